/*
 * Holds the installer's fixed strings in one place: visible labels, action commands compared in
 * the panels' and frame's listeners, resource paths and property keys. The private constructor
 * leaves only the static fields.
 */
package installer;

/**
 * Contains all labels Strings.
 *
 */
public final class FieldConst {

    // choose destination directory panel
    public static final String CHS_DEST_DIR_LAB = "Choose destination directory";

    // license panel
    public static final String LCNS_LAB = "License";
    /**
     * Label constants end in LAB and are shown to the user, while those ending in ACTION are
     * action commands matched with equals.
     */
    public static final String DN_AGR_LAB = "I do not agree";
    public static final String AGR_LAB = "I agree";
    /**
     * Matched in LicensePanel.actionPerformed to update the Next button.
     */
    public static final String AGR_ACTION = "agree";

    // install path panel
    public static final String BRWS_LAB = "Browse";
    public static final String BRWS_ACTION = "browse";

    // action panel
    public static final String INSTL_LAB = "install";
    /**
     * These labels double as action commands, so ChooseActionPanel matches on the displayed text.
     */
    public static final String UPGR_LAB = "upgrade";
    public static final String RMV_LAB = "remove";
    public static final String CHS_ACT_LAB = "Choose action:";

    // directories
    public static final String INSTALL_PROPS = "props/install.properties";
    /**
     * Resource paths are resolved through the class loader, relative to the class path root.
     */
    public static final String LICENSE_FILE = "props/license";
    public static final String INSTALL_FILES_LIST = "props/installFiles";
    public static final String REMOVE_FILES_LIST = "props/removeFiles";
    public static final String UPGRADE_FILES_LIST = "props/upgradeFiles";
    public static final String FILES_DIR = "files/";

    // lower button panel
    public static final String CNCL_LAB = "Cancel";
    public static final String CNCL_ACTION = "cncl";
    public static final String FNSH_LAB = "Exit";
    /**
     * InstallChoiseFrame.setNextAsFinishButton sets this command on the Next button, and the frame
     * then disposes itself when it arrives.
     */
    public static final String FNSH_ACTION = "fnsh";
    public static final String BCK_LAB = "<<";
    public static final String BCK_TL_TIP = "Back";
    public static final String BCK_ACTION = "back";
    public static final String NXT_LAB = ">>";
    public static final String NXT_TL_TIP = "Next";
    public static final String NXT_ACTION = "next";

    // exception dialog frame
    public static final String ERROR_DET = "Error details";

    // dynamic frame titles keys
    public static final String TITLE_ACTION_INSTALL = "installer.InstallChoiseFrame.install";
    /**
     * These are keys into the loaded properties, not titles; setTitleByAction looks them up for
     * the chosen action.
     */
    public static final String TITLE_ACTION_UPGRADE = "installer.InstallChoiseFrame.upgrade";
    public static final String TITLE_ACTION_REMOVE = "installer.InstallChoiseFrame.remove";
    
    /**
     * Property key for the Next button's text once it becomes the finish button.
     */
    public static final String ACTION_FINISH = "action.finish";
    
    /**
     * Private so the class cannot be instantiated.
     */
    private FieldConst() {
    }
}
