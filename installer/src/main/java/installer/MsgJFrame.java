/*
 * Shows a message in a modal dialog with a scrolling text area that cannot be edited. It builds
 * and shows itself in the constructor, so creating one is the whole call.
 */
package installer;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A frame to show various types of messages.
 */
public class MsgJFrame extends JDialog {

    private static final long serialVersionUID = -1577409618237594461L;

    public MsgJFrame(AbstractJFrame _parent, String _title, String _msg) {
        // Modal, with an owner that may be null, as InstallMain passes.
        super(_parent, _title, true);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        JTextArea area = new JTextArea();
        area.setEditable(false);
        area.setWrapStyleWord(true);
        area.setText(_msg);

        JScrollPane sp = new JScrollPane(area,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        sp.setPreferredSize(new Dimension(400, 100));
        getContentPane().add(sp);

        setLocation(200, 200);
        pack();
        // On a modal dialog this blocks until it is closed, so the constructor returns only then.
        setVisible(true);
    }
}
