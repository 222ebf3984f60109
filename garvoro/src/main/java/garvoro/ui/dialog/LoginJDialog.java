/*
 * Shows a connection's name, server:port and login beside a password field, and keeps the typed
 * characters only when OK is pressed; getPassword then returns them, or null after Cancel or a
 * close.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

import sk.ralrevik.sql.ConnectionObject;

/**
 * Asks the password of a connection that has none stored.
 */
@SuppressWarnings("serial")
public class LoginJDialog extends AbstractLoginJDialog {

	private final JPasswordField passwordField = new JPasswordField(20);
	private char[] password = null;

	public LoginJDialog(MainJFrame parent, ConnectionObject conObj) {
		super(parent);
		setTitle(getTitle() + " - " + conObj.getCurrentName());
		JPanel fields = new JPanel(new GridLayout(4, 2, 5, 5));
		fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
		fields.add(new JLabel("Connection:"));
		fields.add(new JLabel(conObj.getCurrentName()));
		fields.add(new JLabel("Server:"));
		fields.add(new JLabel(conObj.getServer() + ":" + conObj.getPort()));
		fields.add(new JLabel("Login:"));
		fields.add(new JLabel(conObj.getLogin()));
		fields.add(new JLabel("Password:"));
		fields.add(passwordField);

		// The dialog itself is the listener, so focusGained below selects the whole field and new
		// typing replaces its content.
		passwordField.addFocusListener(this);
		// Enter in the field presses the default button
		JButton okButton = UiUtils.createButton("OK", null, e -> {
			// The password is set only here; Cancel and closing the window leave it null.
			password = passwordField.getPassword();
			dispose();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(okButton);
		buttons.add(UiUtils.createButton("Cancel", null, e -> dispose()));

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setDefaultButton(okButton);
		pack();
	}

	/**
	 * @return the password entered, null if the dialog was cancelled
	 */
	public char[] getPassword() {
		// Returns the array read from the field itself, not a copy.
		return password;
	}

	public void focusGained(FocusEvent e) {
		passwordField.selectAll();
	}

	public void focusLost(FocusEvent e) {
		// nothing to do
	}
}
