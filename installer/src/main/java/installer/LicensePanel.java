/*
 * Shows the license text from a class-path resource, with one agree button that gates the Next
 * button. The panel sits between the action choice and the path panel. When it is shown, it sets
 * the frame title from the chosen action.
 */
package installer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * After action choice provides a confirmation from user that the license is accepted.
 */
public class LicensePanel extends InstallPanel {

    /**
     * Not in a ButtonGroup, so clicking it again clears it, and actionPerformed follows both
     * states.
     */
    private JRadioButton rbAgr = null;

    public LicensePanel(InstallChoiseFrame _inp) throws UserException {
        super(_inp);
        panel = createPanel();
    }

    @Override
    protected JPanel createPanel() throws UserException {
        JPanel panel = new JPanel();
        // license text
        panel.setLayout(new BorderLayout());
        Border titled = getBorderForPanel();
        panel.setBorder(titled);

        JLabel label = new JLabel(FieldConst.LCNS_LAB);
        panel.add(label, BorderLayout.NORTH);

        JTextArea area = new JTextArea();
        Util.readLinesFromFileToTextArea(FieldConst.LICENSE_FILE, area);

        // Places the caret at the start so the scroll pane shows the beginning of the license.
        area.setCaretPosition(0);
        area.setEditable(false);
        panel.add(new JScrollPane(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));

        JPanel pnl = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        //  agree  to license
        rbAgr = new JRadioButton(FieldConst.AGR_LAB);
        rbAgr.setMnemonic(KeyEvent.VK_A);
        rbAgr.setActionCommand(FieldConst.AGR_ACTION);
        rbAgr.addActionListener(this);
        pnl.add(rbAgr);

        panel.add(pnl, BorderLayout.SOUTH);
        return panel;
    }

    @Override
    protected String getNextPanelId() {
        // Fixed for every action, because only install and upgrade reach this panel.
        return InstallPanel.PATH_PANEL;
    }

    @Override
    protected String getPreviousPanelId() {
        return InstallPanel.CHOOSE_PANEL;
    }

    @Override
    protected void updatePanelBeforeShow() {
        // Throws UnsupportedOperationException if no action is set, which ChooseActionPanel
        // prevents by preselecting upgrade.
        getParent().setTitleByAction();
        // Keeps the earlier agreement when the user comes back via Back and then forward again,
        // for example agree, Back, then Next enables Next at once.
        if (rbAgr != null && rbAgr.isSelected()) {
            getParent().setAccessToNextButton(true);
        } else {
            getParent().setAccessToNextButton(false);
        }

        getParent().setAccessToBackButton(true);
    }

    @Override
    public void actionPerformed(ActionEvent _e) {
        String cmd = _e.getActionCommand();
        if (FieldConst.AGR_ACTION.equals(cmd)) {
            // Next follows the button's current state, so clearing the agreement disables it
            // again.
            getParent().setAccessToNextButton(rbAgr.isSelected());
        }
    }
}
