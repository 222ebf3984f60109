package installer;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * An abstract class for all the installation panels in menu.
 */
public abstract class InstallPanel implements ActionListener {

    /**
     * Panel ids, used as keys in the parent's panel stack and returned by getNextPanelId and
     * getPreviousPanelId.
     */
    public static final String CHOOSE_PANEL = "action";
    public static final String LICENSE_PANEL = "license";
    public static final String PATH_PANEL = "path";
    /**
     * Action codes passed to the parent's setAction; ChooseActionPanel starts with upgrade.
     */
    public static final int ACTION_INSTALL = 0;
    public static final int ACTION_UPGRADE = 1;
    public static final int ACTION_REMOVE = 2;

    protected InstallChoiseFrame parent = null; // frame where is this panel shown
    // basic panel containing all elements of this part of installation
    protected JPanel panel = null;

    // constructor and getters
    public InstallPanel(InstallChoiseFrame parnt) {
        super();
        parent = parnt;
    }

    public InstallChoiseFrame getParent() {
        return parent;
    }

    /**
     * Null until the subclass constructor stores the result of createPanel.
     */
    public JPanel getPanel() {
        return panel;
    }

    protected Border getBorderForPanel() {
        // Insets: 20 top, 20 left, 10 bottom, 10 right.
        return BorderFactory.createEmptyBorder(20, 20, 10, 10);
    }

    // methods to be implemented by all subclasses
    /**
     * Provides a string which is a key for other panel in panels stack.
     * 
     * This panel will be displayed after all neccessary operations are done. 
     * 
     * @see InstallFrameSettings.getCurrentPanel()
     */
    protected abstract String getNextPanelId();

    /**
     * Provides a string which is a key for other panel in panels stack.
     * 
     * This panel will be displayed after all neccessary operations are done if 
     * user clicked on "back" button.
     * 
     * @see InstallFrameSettings.getCurrentPanel()
     */
    protected abstract String getPreviousPanelId();

    /**
     * Update gui before panel is shown. Needs to be implemented by all subclasses.
     */
    protected abstract void updatePanelBeforeShow();

    /**
     * Creates the panel in each subclass and includes all elements therof.
     */
    protected abstract JPanel createPanel() throws UserException;
}
