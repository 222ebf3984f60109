/*
 * Starts the installer by loading the install properties from the class path and then building the
 * main frame on the Swing event thread. Any load failure or UserException is shown in an error
 * dialog.
 */
package installer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.swing.SwingUtilities;

/**
 * The only main class used in the installation. Creates and displays the gui.
 * 
 * Loads properties file specified in FieldConst class.
 * 
 * @see installer.FieldConst
 */
public final class InstallMain {

	private InstallMain() {
	}

	private static Properties props = null;

	public static void main(String args[]) {
		try {
			System.out.println(Msg.getMessage(Msg.MSG0011, System.getProperty("java.version")));
			// Loaded before the GUI so the frame constructor can read its title and other keys.
			props = loadProps(FieldConst.INSTALL_PROPS);

			Runnable runnable = new Runnable() {
				public void run() {
					try {
						new InstallChoiseFrame(props).setVisible(true);
					} catch (UserException uEx) {
						new MsgJFrame(null, FieldConst.ERROR_DET, uEx.toString());
					}
				}
			};
			// Builds the frame on the event dispatch thread, as Swing requires.
			SwingUtilities.invokeLater(runnable);
		} catch (IOException e) {
			new MsgJFrame(null, FieldConst.ERROR_DET, e.toString());
		}
	}

	/**
	 * Loads specified properties.
	 */
	public static Properties loadProps(String fileproperties) throws IOException {
		Properties props = new Properties();
		InputStream inPrpts = null;
		try {
			inPrpts = AbstractJFrame.class.getClassLoader().getResourceAsStream(fileproperties);
			props.load(inPrpts);
		} finally {
			// Checked because getResourceAsStream returns null when the resource is missing.
			if (inPrpts != null) {
				inPrpts.close();
			}
		}
		return props;
	}
}
