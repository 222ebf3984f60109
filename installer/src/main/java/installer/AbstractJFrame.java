package installer;

import java.awt.Font;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * A base frame class with properties and exception handling.
 */
public class AbstractJFrame extends JFrame {

    /**
     * Icon path relative to this class; at startup the .png variant is what gets loaded.
     */
    public static final String ICON_PATH = "images/icon.gif";
    private final Properties props;
    protected ExHandler handler;
    
    public AbstractJFrame(Properties props) {
    	this.props = props;
    	// Called from the constructor, so an overriding getHandler runs before the subclass's own
    	// fields are set and must not depend on them.
    	this.handler = getHandler();
        resetTitle();
       
        // Looks up the PNG beside this class; if it is absent, the default icon stays.
        URL iconUrl = AbstractJFrame.class.getResource(ICON_PATH.replace(".gif", ".png"));
        if (iconUrl != null) {
        	setIconImage(new ImageIcon(iconUrl).getImage());
        }
        setFont(new Font("Arial", Font.BOLD, 13));

    }

    /**
     * Sets the given title.
     */
    protected void refreshTitle(String title) {
        setTitle(title);
    }

    /**
     * Sets the title stored in the properties under this class's name.
     */
    public void resetTitle() {
    	// The key is the runtime class name, so each subclass reads its own entry.
    	setTitle(props.getProperty(getClass().getName()));
    }

    public Properties getProperties() {
        return props;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    /**
     * Creates an appropriate FrameExHandler for this Frame
     */
    protected ExHandler getHandler() {
    	return new FrameExHandler(this);
    }

    public void handleException(UserException uEx) {
    	handler.handleException(uEx);
    }
    
    protected void handleException(String message) {
    	handler.handleException(message);
    }
}
