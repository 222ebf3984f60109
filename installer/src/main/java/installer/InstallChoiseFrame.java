package installer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * An installation class. 
 * Acts a main declarator for instalation state and changes mutable common objects accordingly.
 */
public class InstallChoiseFrame extends AbstractJFrame
	implements ActionListener {

    private JPanel pnl = null;
    private JButton bBck = null;
    private JButton bNxt = null;
    private JButton bCncl = null;
    /**
     * -1 means no action has been chosen yet. setTitleByAction throws until setAction stores one
     * of the InstallPanel action constants.
     */
    private int action = -1;
    private final InstallFrameSettings instllSttngs;

    /**
     * constructor: set section for choosing action, set up frame design.
     */
    public InstallChoiseFrame(Properties props) throws UserException {
    	super(props);
        // Closing asks for confirmation first. InstallFrameSettings sets the close operation to do
        // nothing, so only a Yes answer in exitInstallation disposes the frame.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we) {
                exitInstallation();
            }
        });
        
        // Panels are cards keyed by their InstallPanel id. InstallFrameSettings adds cards to pnl
        // and shows them, so pnl must exist before it is used.
        pnl = new JPanel(new CardLayout());

        instllSttngs = new InstallFrameSettings();

        // panel for choose action
        instllSttngs.addPanelToMapAndGui(InstallPanel.CHOOSE_PANEL, new ChooseActionPanel(
                this));
        // panel for choose license
        instllSttngs.addPanelToMapAndGui(InstallPanel.LICENSE_PANEL, new LicensePanel(this));
        // panel for choose path where to place directories and files
        instllSttngs.addPanelToMapAndGui(InstallPanel.PATH_PANEL, new PathPanel(this));
        
        // blue strip on the left side
        getContentPane().setLayout(new BorderLayout());       
        JPanel pnLeft = new JPanel(new BorderLayout());
        JLabel jLabel = new JLabel("");
        jLabel.setOpaque(true);
        jLabel.setBackground(Color.BLUE);
        jLabel.setForeground(Color.BLUE);
        pnLeft.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        pnLeft.setPreferredSize(new Dimension(80, 500));
        pnLeft.add(jLabel, BorderLayout.CENTER);
        
        getContentPane().add(pnLeft, BorderLayout.WEST);
        getContentPane().add(pnl, BorderLayout.CENTER);
        getContentPane().add(createButtons(), BorderLayout.SOUTH);
        // This must come after createButtons, because a panel's updatePanelBeforeShow may toggle
        // the buttons (PathPanel does).
        instllSttngs.setCurrentPanel(InstallPanel.CHOOSE_PANEL);

        // pack and place
        setPreferredSize(new Dimension(500, 400));
        pack();
        setLocation(200, 200);
    }

    /**
     * create buttons and put them to a new panel
     *
     * @return pnlBnn - panel with buttons
     */
    protected JPanel createButtons() {
        JPanel pnlBnn = new JPanel();
        pnlBnn.setLayout(new BoxLayout(pnlBnn, BoxLayout.X_AXIS));

        pnlBnn.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pnlBnn.add(Box.createHorizontalGlue());
        bCncl = new JButton(FieldConst.CNCL_LAB);
        bCncl.setActionCommand(FieldConst.CNCL_ACTION);
        bCncl.addActionListener(this);
        pnlBnn.add(bCncl);
        pnlBnn.add(Box.createRigidArea(new Dimension(20, 0)));
        bBck = new JButton(FieldConst.BCK_LAB);
        bBck.setToolTipText(FieldConst.BCK_TL_TIP);
        bBck.setActionCommand(FieldConst.BCK_ACTION);
        bBck.addActionListener(this);
        pnlBnn.add(bBck);

        bNxt = new JButton(FieldConst.NXT_LAB);
        bNxt.setToolTipText(FieldConst.NXT_TL_TIP);
        bNxt.setActionCommand(FieldConst.NXT_ACTION);
        bNxt.addActionListener(this);
        pnlBnn.add(bNxt);
        return pnlBnn;
    }

    //**************************implementation of ActionListener****************************************
    @Override
    public void actionPerformed(ActionEvent ae) {
        String cmd = ae.getActionCommand();
        if (FieldConst.CNCL_ACTION.equals(cmd)) {
            exitInstallation();
        } else if (FieldConst.NXT_ACTION.equals(cmd)) {
            InstallPanel currPanel = instllSttngs.getCurrentPanel();
            // A null next id, as PathPanel returns, keeps the current card in place.
            if (currPanel.getNextPanelId() != null) {
                instllSttngs.setCurrentPanel(currPanel.getNextPanelId());
                repaint();
            }
            // after PathPanel step have to start installation
            if (currPanel instanceof PathPanel) {
                ((PathPanel) currPanel).process();
            }
        } else if (FieldConst.BCK_ACTION.equals(cmd)) {
            InstallPanel currPanel = instllSttngs.getCurrentPanel();
            // setCurrentPanel ignores a null id, so Back on a panel without a previous one does
            // nothing.
            instllSttngs.setCurrentPanel(currPanel.getPreviousPanelId());
            repaint();
        } else if (FieldConst.FNSH_ACTION.equals(cmd)) {
            // Finish disposes without asking; only Cancel and closing the window ask for
            // confirmation.
            dispose();
        }
    }

    // ******************************other-services**************************************************
    /**
     * Ends installation. Shows confirmation and disposes the window if the user confirms.
     */
    public void exitInstallation() {
        // A null item is allowed here because neither message contains '#'.
        int user = JOptionPane.showConfirmDialog(this,
                Msg.getMessage(Msg.MSG0010, null),
                Msg.getMessage(Msg.MSG0009, null),
                JOptionPane.YES_NO_OPTION);

        if (user == JOptionPane.YES_OPTION) {
            dispose();
        }
    }

    /**
     * Change the property of next button.
     *
     * @param _cng [in] - indicator of change (true or false)
     */
    public void setAccessToNextButton(boolean _cng) {
        bNxt.setEnabled(_cng);
    }

    /**
     * Change a property of Next button so that it can perform a finish operatin instead of next.
     */
    public void setNextAsFinishButton() {
        // From now on Next sends FNSH_ACTION, so actionPerformed disposes the frame instead of
        // moving to another card.
        bNxt.setText(getProperty(FieldConst.ACTION_FINISH));
        bNxt.setActionCommand(FieldConst.FNSH_ACTION);
    }

    /**
     * Change the property of back button.
     *
     * @param _cng [in] - indicator of change (true or false)
     */
    public void setAccessToBackButton(boolean _cng) {
        bBck.setEnabled(_cng);
    }

    /**
     * Change the property of cancel button.
     *
     * @param _cng [in] - indicator of change (true or false)
     */
    public void setAccessToCnclButton(boolean _cng) {
        bCncl.setEnabled(_cng);
    }

    /**
     * Change the title of install frame according to which action was chosen.
     *
     * @throws UnsupportedOperationException - no action chosen
     */
    public void setTitleByAction() {
        switch (getAction()) {
            case InstallPanel.ACTION_INSTALL:
                refreshTitle(getProperty(FieldConst.TITLE_ACTION_INSTALL));
                break;
            case InstallPanel.ACTION_UPGRADE:
                refreshTitle(getProperty(FieldConst.TITLE_ACTION_UPGRADE));
                break;
            case InstallPanel.ACTION_REMOVE:
                refreshTitle(getProperty(FieldConst.TITLE_ACTION_REMOVE));
                break;
            default:
                throw new UnsupportedOperationException("no action");
        }
    }

    /** Setter for chosen action */
    public void setAction(int action) {
        this.action = action;
    }

    /** Getter for action chosen by user */
    public int getAction() {
        return action;
    }

    /**
     * Inner class for installation frame settings
     */
    private final class InstallFrameSettings {

        private String currentPanelId;
        private Map<String, InstallPanel> mPanels;

        /** Basic constructor */
        private InstallFrameSettings() {
            // Closing is handled by the window listener's confirmation in exitInstallation.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            this.currentPanelId = null;
            mPanels = new HashMap<String, InstallPanel>();
        }

        /** Sets the current panel and shows it */
        public void setCurrentPanel(String panelId) {
            if (panelId == null) {
                return; // do nothing
            }
            currentPanelId = panelId;
            // The id must have been registered through addPanelToMapAndGui. An unknown id gives a
            // null panel and throws here.
            InstallPanel panel = mPanels.get(currentPanelId);
            panel.updatePanelBeforeShow();
            ((CardLayout) pnl.getLayout()).show(pnl, this.currentPanelId);
        }

        /** Gets the current shown panel */
        public String getCurrentPanelId() {
            return currentPanelId;
        }

        /** Gets the object of shown panel */
        public InstallPanel getCurrentPanel() {
            return mPanels.get(getCurrentPanelId());
        }

        /** Adds choosen panel to the whole frame. */
        public void addPanelToMapAndGui(String id, InstallPanel panel) {
            if (id == null || panel == null) {
                return;
            }
            if (mPanels == null) {
                mPanels = new HashMap<String, InstallPanel>();
            }
            // The first panel registered under an id is kept. Later ones are ignored and never
            // reach the card panel.
            if (! mPanels.containsKey(id)) {
                mPanels.put(id, panel);
                pnl.add(panel.getPanel(), id);
            }
        }
    }
}
