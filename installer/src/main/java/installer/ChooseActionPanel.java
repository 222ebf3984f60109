/*
 * Offers the first installer step, a choice among install, upgrade and remove shown as three radio
 * buttons in one group. Each choice is stored on the parent frame as an action constant, which the
 * frame later reads to set the title. Each choice also decides the next step: install and upgrade
 * go to the license panel, while remove skips straight to the path panel. Upgrade is preselected
 * when the panel is built, so the frame holds a valid action before the user clicks anything.
 */
package installer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Choose action: install, upgrade or remove
 */
public class ChooseActionPanel extends InstallPanel {

    /**
     * Set in createPanel and read by the navigation methods, so they stay null until the
     * constructor has built the panel.
     */
    protected JRadioButton rbInst = null;
    protected JRadioButton rbUpg = null;
    protected JRadioButton rbRmv = null;

    public ChooseActionPanel(InstallChoiseFrame parent) {
        super(parent);
        panel = createPanel();
    }

    /** {@inheritDoc} */
    @Override
    protected JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(getBorderForPanel());

        panel.add(Box.createHorizontalGlue());
        panel.add(new JLabel(FieldConst.CHS_ACT_LAB));
        panel.add(Box.createRigidArea(new Dimension(10, 0)));

        rbInst = new JRadioButton(FieldConst.INSTL_LAB);
        rbInst.setMnemonic(KeyEvent.VK_I);
        rbInst.setActionCommand(FieldConst.INSTL_LAB);
        rbInst.addActionListener(this);
        panel.add(rbInst);

        rbUpg = new JRadioButton(FieldConst.UPGR_LAB, true);
        // Preselecting upgrade records the matching action at once, because the button's initial
        // selection fires no action event.
        getParent().setAction(InstallPanel.ACTION_UPGRADE);

        rbUpg.setMnemonic(KeyEvent.VK_U);
        rbUpg.setActionCommand(FieldConst.UPGR_LAB);
        rbUpg.addActionListener(this);
        rbUpg.grabFocus();
        panel.add(rbUpg);

        rbRmv = new JRadioButton(FieldConst.RMV_LAB);
        rbRmv.setMnemonic(KeyEvent.VK_R);
        rbRmv.setActionCommand(FieldConst.RMV_LAB);
        rbRmv.addActionListener(this);
        panel.add(rbRmv);

        // The group makes the three choices exclusive, so exactly one stays selected once upgrade
        // is preselected.
        ButtonGroup bg = new ButtonGroup();
        bg.add(rbInst);
        bg.add(rbUpg);
        bg.add(rbRmv);
        return panel;
    }

    /** {@inheritDoc} */
    @Override
    protected void updatePanelBeforeShow() {
        getParent().resetTitle();
        // With upgrade preselected, this condition holds and Next is enabled; the null checks only
        // matter if the panel is shown before createPanel runs.
        if ((rbInst != null && rbInst.isSelected()) || (rbUpg != null && rbUpg.isSelected())
                || (rbRmv != null && rbRmv.isSelected())) {
            getParent().setAccessToNextButton(true);
        } else {
            getParent().setAccessToNextButton(false);
        }
        // This is the first panel, and getPreviousPanelId returns null, so Back has nowhere to go.
        getParent().setAccessToBackButton(false);
    }

    /** {@inheritDoc} */
    @Override
    protected String getNextPanelId() {
        // Remove skips the license step, for example remove leads to the path panel while upgrade
        // leads to the license panel.
        if (rbInst.isSelected() || rbUpg.isSelected()) {
            return InstallPanel.LICENSE_PANEL;
        } else if (rbRmv.isSelected()) {
            return InstallPanel.PATH_PANEL;
        } else {
            // The frame's Next handler ignores a null id and keeps the current panel.
            return null;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String getPreviousPanelId() {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public void actionPerformed(ActionEvent ae) {
        // Commands are the button labels set in createPanel, so changing a label constant changes
        // the match here too.
        String cmd = ae.getActionCommand();
        if (FieldConst.INSTL_LAB.equals(cmd)) {
            getParent().setAccessToNextButton(true);
            getParent().setAction(InstallPanel.ACTION_INSTALL);
        } else if (FieldConst.UPGR_LAB.equals(cmd)) {
            getParent().setAccessToNextButton(true);
            getParent().setAction(InstallPanel.ACTION_UPGRADE);
        } else if (FieldConst.RMV_LAB.equals(cmd)) {
            getParent().setAccessToNextButton(true);
            getParent().setAction(InstallPanel.ACTION_REMOVE);
        }
    }
}
