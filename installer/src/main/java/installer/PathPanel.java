/*
 * A wizard panel where the user picks or types a target directory, then runs the chosen install,
 * upgrade or remove action on a background SwingWorker. process() first offers to create a missing
 * folder, then starts a Task that validates the directory, reads a classpath list of entries for
 * the action and, for each entry, copies a bundled resource, creates or deletes a directory, or
 * deletes files. Progress reaches the bar through propertyChange, and text lines reach the details
 * area through appendProgresDetails, which queues them on the event thread. The panel and the
 * worker share destDir, path and task, and the task's success flag decides whether the next
 * process() call exits or starts a new run.
 */
package installer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Komponent do wybierania katalogu docelowego instalacji lub podawania nazwy
 * nowego katalogu.
 **/
public class PathPanel extends InstallPanel implements PropertyChangeListener,
        KeyListener {
    /**
     * Marks a pattern entry: text after the last occurrence is a regular expression matched
     * against names inside the directory given before the last '/'. It is only recognised past
     * position 0.
     */
    public static final String REGEX_STR = "#regex#";

    /**
     * Separates an entry name from its flag letter, and only when found past position 0; for
     * example "conf/app.xml|#|I" gives name "conf/app.xml" and flag "I".
     */
    public static final String FLAG_DELIM = "|#|";

    /**
     * Flag telling the task to copy a file only when the destination does not already exist.
     */
    public static final String FLAG_INSERT_IF_NOT_EX = "I";

    /**
     * Flag telling the task to delete the named file, or the named directory when the entry starts
     * with '@'.
     */
    public static final String FLAG_DELETE = "D";

    /**
     * Flag telling the task to copy a file and replace any existing one.
     */
    public static final String FLAG_UPDATE = "U";

    /**
     * Base for every relative entry. The chooser and checkBeforeProcess set it, and Task.check
     * overwrites it from the text field, so the typed path wins.
     */
    private File destDir = null;

    private JTextField path = null;

    private JTextArea progDetails = null;

    private JButton bFC = null;

    private JProgressBar progBar = null;

    /**
     * Most recently started worker; process() reads its success flag to choose between exiting and
     * starting a new run.
     */
    private Task task = null;

    public PathPanel(InstallChoiseFrame parent) {
        super(parent);
        panel = createPanel();
    }

    @Override
    protected JPanel createPanel() {

        JPanel mainPanel = new JPanel();

        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
        mainPanel.setBorder(getBorderForPanel());

        mainPanel.add(new JLabel(FieldConst.CHS_DEST_DIR_LAB));
        mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

        // ADD DIR PATH FIELD
        path = new JTextField(30);
        path.addKeyListener(this);
        mainPanel.add(path);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

        // ADD BUTTON
        bFC = new JButton(FieldConst.BRWS_LAB);
        bFC.setActionCommand(FieldConst.BRWS_ACTION);
        bFC.addActionListener(this);
        mainPanel.add(bFC);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

        // PROGRESS BAR
        progBar = new JProgressBar(0, 100);
        progBar.setValue(0);
        progBar.setStringPainted(true);
        mainPanel.add(progBar);
        mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));

        // ADD INSTALLATION PROGRES DETAILS
        progDetails = new JTextArea();
        progDetails.setEditable(false);
        mainPanel.add(new JScrollPane(progDetails,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
        // The text area's parent is the scroll pane's viewport and its grandparent is the scroll
        // pane, so this fixes the scroll pane's preferred height at 150.
        progDetails.getParent().getParent()
                .setPreferredSize(new Dimension(40, 150));
        mainPanel.add(Box.createRigidArea(new Dimension(0, 20)));
        return mainPanel;
    }

    @Override
    protected String getNextPanelId() {
        return null;
    }

    /**
     * Only install and upgrade return to the license panel; any other action, such as remove, goes
     * back to the choice panel.
     */
    @Override
    protected String getPreviousPanelId() {
        // Actions: 0 - install, 1 - upgrade, 2 - remove
        if (InstallPanel.ACTION_INSTALL != getParent().getAction()
                && InstallPanel.ACTION_UPGRADE != getParent().getAction()) {
            return InstallPanel.CHOOSE_PANEL;
        } else {
            return InstallPanel.LICENSE_PANEL;
        }
    }

    /**
     * Can be called from the worker thread because the append runs later on the event thread. The
     * caret moves to the last character so the view scrolls to the newest line.
     */
    protected void appendProgresDetails(String line) {
        SwingUtilities.invokeLater(() -> {
            progDetails.append(line);
            progDetails.append("\n");
            // The text is at least the newline just appended, so length minus one is never
            // negative.
            progDetails.setCaretPosition(progDetails.getText().length() - 1);
        });
    }

    @Override
    protected void updatePanelBeforeShow() {
        // Next is enabled only once a directory has been chosen through the chooser.
        getParent().setTitleByAction();
        getParent().setAccessToBackButton(true);
        if (this.destDir != null) {
            getParent().setAccessToNextButton(true);
        } else {
            getParent().setAccessToNextButton(false);
            getParent().setAccessToBackButton(true);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (FieldConst.BRWS_ACTION.equals(e.getActionCommand())) {
            openDestination();
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {

    }

    /**
     * Next follows the field content on every key release: "   " trims to empty and disables it,
     * while any visible character enables it.
     */
    @Override
    public void keyReleased(KeyEvent e) {
        if (this.path.getText() != null
                && this.path.getText().trim().length() > 0) {
            getParent().setAccessToNextButton(true);
        } else {
            getParent().setAccessToNextButton(false);
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {

    }

    /**
     * Opens a directory chooser preset to the typed path if that path exists. showSaveDialog also
     * lets a name for a folder that does not yet exist be entered.
     */
    private void openDestination() {

        // Get destination dir
        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fc.setDialogTitle(FieldConst.CHS_DEST_DIR_LAB);

        // Set the selected directory when textfield is not empty
        if (this.path.getText() != null
                && this.path.getText().trim().length() > 0) {
            File selectedDir = new File(this.path.getText().trim());
            if (selectedDir.exists()) {
                fc.setSelectedFile(selectedDir);
            }
        }

        int returnVal = fc.showSaveDialog(parent);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            destDir = fc.getSelectedFile();

            // If user selects another action it is not allowed to create
            // directory
            if (InstallPanel.ACTION_INSTALL != getParent().getAction()
                    && !destDir.exists()) {
                JOptionPane.showMessageDialog(fc, Msg.MSG0015,
                        Msg.MSG0009, JOptionPane.ERROR_MESSAGE);
                return;
            }
            this.path.setText(this.destDir.getAbsolutePath());
            getParent().setAccessToNextButton(true);

        } else {
            // On cancel the field is cleared, but destDir and the Next button state are left as
            // they were.
            this.path.setText(Util.BLANK);
        }
    }

    /**
     * Restores editing after a failed run; it is called from done() and, through invokeLater, from
     * the worker's failure path, so it runs on the event thread.
     */
    private void reinitPanel() {
        getParent().setAccessToBackButton(true);
        getParent().setAccessToNextButton(true);
        getParent().setAccessToCnclButton(false);
        this.path.setEditable(true);
        this.bFC.setEnabled(true);
    }

    /**
     * Locks the path field and browse button while the worker runs; Back and Cancel are also
     * disabled.
     */
    protected void disableBeforeProcess() {
        getParent().setAccessToBackButton(false);
        getParent().setAccessToNextButton(true);
        getParent().setAccessToCnclButton(false);
        this.path.setEditable(false);
        this.bFC.setEnabled(false);
    }

    /**
     * After a successful run the same call exits the installer. Otherwise, including after a
     * failed run, it prompts for a missing folder and starts a fresh Task whose progress this
     * panel listens to.
     */
    protected void process() {
        if (task != null && task.success) {
            this.getParent().setAccessToCnclButton(false);
            this.getParent().exitInstallation();
        } else {
            disableBeforeProcess();
            checkBeforeProcess();
            task = new Task();
            task.addPropertyChangeListener(this);
            task.execute();
        }

    }

    /**
     * Runs on the calling thread before the worker starts, and never for removal. If the user
     * declines or mkdirs fails, the folder stays missing and Task.check then fails with MSG0001.
     */
    private void checkBeforeProcess() {
        String pathDir = this.path.getText();

        StringBuilder sb = new StringBuilder();
        sb.append("Folder: '").append(pathDir).append(
                "' does not exists. Do you want to create folder?");
        File destFile = new File(pathDir);

        if (!destFile.exists()
                && getParent().getAction() != InstallPanel.ACTION_REMOVE) {

            if (JOptionPane.YES_OPTION == JOptionPane.showConfirmDialog(
                    getParent(), sb.toString(), Msg.MSG0009,
                    JOptionPane.YES_NO_OPTION)) {
                boolean created = destFile.mkdirs();
                if (created) {
                    appendProgresDetails(Msg.getMessage(Msg.MSG0017,
                            destFile.getAbsolutePath()));
                    this.destDir = destFile;
                } else {
                    appendProgresDetails(Msg.getMessage(Msg.MSG0014,
                            destFile.getAbsolutePath()));
                }
            }

        }
    }

    /**
     * Called for every worker property change, including state changes; it simply copies the
     * latest task's progress into the bar.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        int p = task.getProgress();
        this.progBar.setValue(p);
    }

    /**
     * Background job; success is written on the worker thread and read by done() and by process().
     */
    final class Task extends SwingWorker<Void, Void> {
        private boolean success = false;

        private Task() {
        }

        @Override
        public Void doInBackground() {
            try {
                // Progress goes 0, then 20 after check, then 100 after updateFiles.
                setProgress(0);

                // Check conditions before proccess
                check();

                // Processs
                updateFiles();

                // Process finished successfull
                success = true;

            } catch (UserException e) {
                // A failure resets the bar and re-enables the controls. done() also sees success
                // false and calls reinitPanel again.
                success = false;
                setProgress(0);
                SwingUtilities.invokeLater(() -> reinitPanel());
                appendProgresDetails(e.toString());
            }
            return null;
        }

        /**
         * Check whether directory exists and is writtable for current user
         * 
         * @throws UserException
         */
        private void check() throws UserException {
            if (path.getText() != null) {
                destDir = new File(path.getText());
            }
            if (destDir == null) {
                throw new UserException(Msg.MSG0001);
            } else if (!destDir.exists()) {
                throw new UserException(Msg.MSG0001);
            } else if (!destDir.isDirectory() || !destDir.canWrite()) {
                throw new UserException(Msg.MSG0002);
            } else {
                setProgress(getProgress() + 20);
            }
        }

        /**
         * Picks the list resource for the current action and handles its entries in file order.
         * Removal entries go straight to removeFile, where only the regex marker is interpreted.
         * Progress is set to 100 even when the list is empty.
         */
        public void updateFiles() throws UserException {
            List<String> lines = null;

            if (InstallPanel.ACTION_INSTALL == getParent().getAction()) {
                appendProgresDetails(Msg.MSG0004);
                lines = Util.readLinesFromFile(FieldConst.INSTALL_FILES_LIST);

            } else if (InstallPanel.ACTION_UPGRADE == getParent().getAction()) {
                appendProgresDetails(Msg.MSG0005);
                lines = Util.readLinesFromFile(FieldConst.UPGRADE_FILES_LIST);

            } else if (InstallPanel.ACTION_REMOVE == getParent().getAction()) {
                appendProgresDetails(Msg.MSG0006);
                lines = Util.readLinesFromFile(FieldConst.REMOVE_FILES_LIST);
            }

            if (lines != null && lines.size() > 0) {
                Iterator<String> it = lines.iterator();
                while (it.hasNext()) {
                    String fileName = it.next();
                    if (InstallPanel.ACTION_INSTALL == parent.getAction()
                            || InstallPanel.ACTION_UPGRADE == parent.getAction()) {
                        copyFile(fileName);
                    } else if (InstallPanel.ACTION_REMOVE == parent.getAction()) {
                        removeFile(fileName);
                    }
                }
            }
            setProgress(100);
        }

        /**
         * Copy files to destination directory
         * 
         * @param fileName
         *            - name of file
         * @throws UserException
         */
        public void copyFile(String fileName) throws UserException {
            if (fileName.startsWith("@")) {
                // Built from the whole entry, but used only when no delimiter is present.
                File newDir = new File(destDir, fileName.substring(1, fileName
                        .length()));
                int index = fileName.indexOf(PathPanel.FLAG_DELIM);
                if (index > 0) {
                    // For "@logs|#|D" the delimiter sits at index 5, so the flag starts at 8 and
                    // is "D"; the value "@logs" loses its '@' and becomes "logs".
                    String flag = fileName.substring(index
                            + PathPanel.FLAG_DELIM.length());
                    if (PathPanel.FLAG_DELETE.equals(flag)) {
                        String value = fileName.substring(0, index);
                        removeDir(value.substring(1));
                    } else {
                        new File(destDir, fileName.substring(1, index)).mkdir();
                    }
                } else {
                    newDir.mkdir();
                }
            } else if (fileName.indexOf(PathPanel.FLAG_DELIM) > 0) {

                String flag = fileName.substring(fileName
                        .indexOf(PathPanel.FLAG_DELIM)
                        + PathPanel.FLAG_DELIM.length());
                // For "conf/app.xml|#|I" the delimiter index is 12, so the name is the first 12
                // characters.
                String name = fileName.substring(0, fileName
                        .indexOf(PathPanel.FLAG_DELIM));
                if (PathPanel.FLAG_DELETE.equals(flag)) {
                    removeFile(name);
                    success = true;
                } else if (PathPanel.FLAG_INSERT_IF_NOT_EX.equals(flag)) {
                    copyFile(new File(destDir, name), name, false);
                    success = true;
                } else if (PathPanel.FLAG_UPDATE.equals(flag)) {
                    copyFile(new File(destDir, name), name, true);
                    success = true;
                }
            } else {
                copyFile(new File(destDir, fileName), fileName, true);
                success = true;
            }
        }

        /**
         * Copy file from jar file to destination directory
         * 
         * @param destFile
         *            - destination file (this include path)
         * @param fileName
         *            - name of file in jar
         * @param overwriteExisting
         *            - whether an existing file is replaced
         */
        private void copyFile(File destFile, String fileName,
                boolean overwriteExisting) throws UserException {

            InputStream is = null;
            OutputStream out = null;
            IOException failure = null;

            try {
                is = getClass().getClassLoader().getResourceAsStream(
                        FieldConst.FILES_DIR + fileName);
                if (is == null) {
                    throw new UserException(Msg.getMessage(Msg.MSG0008, fileName));
                }

                if (destFile.isDirectory()) {
                    destFile.mkdir();

                } else {
                    if (destFile.exists()) {
                        if (overwriteExisting) {
                            destFile.delete();
                        } else {
                            is.close();
                            return;
                        }
                    }

                    boolean created = destFile.createNewFile();
                    if (destFile.getName().endsWith(".sh")) {
                        // Passing false for ownerOnly makes ".sh" files executable for all users,
                        // not just the owner.
                        destFile.setExecutable(true, false);
                    }
                    // A failed createNewFile only reports MSG0014; the copy below still tries to
                    // open the file.
                    if (!created) {
                        SwingUtilities.invokeLater(() -> {
                            getParent().setAccessToBackButton(true);
                            getParent().setAccessToNextButton(true);

                            progDetails.append(Msg.getMessage(
                                    Msg.MSG0014, destFile.getName()));
                        });
                    }
                }

            } catch (FileNotFoundException e) {
                appendProgresDetails(e.toString());
                e.printStackTrace();

            } catch (IOException e) {
                appendProgresDetails(e.toString());
                e.printStackTrace();
            }

            try {
                // Opening an output stream on a directory fails with an IOException, which ends as
                // a UserException after the streams are closed.
                out = new FileOutputStream(destFile);
                byte[] buff = new byte[1024];
                int count = 0;
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((count = is.read(buff)) > 0) {
                    out.write(buff, 0, count);
                }
                appendProgresDetails(Msg.getMessage(Msg.MSG0013, destFile
                        .getName()));

            } catch (IOException e) {
                e.printStackTrace();
                appendProgresDetails(e.toString());
                failure = e;
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                appendProgresDetails(e.toString());
                e.printStackTrace();
                failure = e;
            }
            // Any failure while copying or closing becomes one user-facing MSG0014 error, thrown
            // only after both streams have been closed.
            if (failure != null) {
                throw new UserException(Msg.getMessage(Msg.MSG0014, destFile.getName()));
            }
        }

        /**
         * For "plugins/#regex#old-.*", the directory read is destDir/plugins and each subdirectory
         * whose whole name matches "old-.*" is deleted. The entry needs a '/' before the marker,
         * otherwise substring(0, -1) throws. Because File.delete removes only empty directories, a
         * non-empty match fails with MSG0007 and stops the run.
         */
        private void removeDir(final String dirName) throws UserException {
            if (dirName.indexOf(PathPanel.REGEX_STR) > 0) {
                String regex = dirName.substring(dirName
                        .lastIndexOf(PathPanel.REGEX_STR)
                        + PathPanel.REGEX_STR.length());
                File read = new File(destDir, dirName.substring(0, dirName
                        .lastIndexOf('/')));
                if (read.canRead() && read.isDirectory()) {
                    File[] files = read.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            if (f.isDirectory() && match(regex, f.getName())) {
                                deleteFile(f);
                            }
                        }
                    }
                }
            } else {
                File delFile = new File(destDir, dirName);
                deleteFile(delFile);
            }
        }

        /**
         * Remove files from destination directory
         * 
         * @param fileName
         *            - name of file or regular expression
         */
        public void removeFile(final String fileName) throws UserException {

            if (fileName.indexOf(PathPanel.REGEX_STR) > 0) {
                String regex = fileName.substring(fileName
                        .lastIndexOf(PathPanel.REGEX_STR)
                        + PathPanel.REGEX_STR.length());
                File read = new File(destDir, fileName.substring(0, fileName
                        .lastIndexOf('/')));
                if (read.canRead() && read.isDirectory()) {
                    File[] files = read.listFiles();
                    if (files != null && files.length > 0) {
                        for (int i = 0; i < files.length; i++) {
                            File f = files[i];
                            if (f.isFile() && match(regex, f.getName())) {
                                deleteFile(f);
                                success = true;
                            }
                        }
                    }
                }
            } else {
                File delFile = new File(destDir, fileName);
                deleteFile(delFile);
                success = true;
            }
        }

        /**
         * A missing target only logs MSG0008 and is not an error; an existing file that cannot be
         * deleted throws MSG0007.
         */
        private void deleteFile(final File delFile) throws UserException {
            if (delFile.exists()) {
                boolean deleted = delFile.delete();
                if (deleted) {
                    appendProgresDetails(Msg.getMessage(Msg.MSG0016,
                            delFile.getAbsolutePath()));
                } else {
                    throw new UserException(Msg.getMessage(
                            Msg.MSG0007, delFile));
                }
            } else {
                appendProgresDetails(Msg.getMessage(Msg.MSG0008,
                        delFile.getAbsoluteFile()));
            }
        }

        /**
         * Execute when process in worker thread finished
         */
        @Override
        public void done() {
            if (success) {
                progBar.setValue(100);
                appendProgresDetails(Msg.MSG0012);
                getParent().setNextAsFinishButton();
            }
            getParent().setAccessToNextButton(true);
            if (!success) {
                reinitPanel();
            }
        }
    }

    /**
     * Uses matches(), so the pattern must cover the whole name: "old-.*" matches "old-1" but not
     * "my-old-1". The pattern is compiled again on every call.
     */
    private boolean match(String regex, String name) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(name);
        return m.matches();
    }

}
