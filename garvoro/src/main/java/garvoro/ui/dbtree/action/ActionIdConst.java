package garvoro.ui.dbtree.action;

/**
 * Identifiers used for defining Action IDs, which are associated with actions from
 * popup menu used for edtiting databases (DbObjTree in GUI).
 * @see DatabaseAction
 * @see TableAction
 */
public final class ActionIdConst {

    /**
     * Holds constants only and is never instantiated. Every value must be distinct:
     * TreeActionFactory registers actions by ID, and the actions pick their method with equals.
     * The a.con and a.db prefixes are what keep CNN_CRTDB and DB_SHOWCRTDB apart. Each value is
     * also passed to UiUtils.localize as the key for the menu text.
     */
    private ActionIdConst() {
    }    
    
    /**
     * Action ID used for creating action for connecting user to connection node in tree.
     */
    public static final String CNN_CONNECT = "a.con.connect";
    /**
     * Action ID used for creating action for disconnecting user from connection 
     * in tree.
     */
    public static final String CNN_DISCONNECT = "a.con.disconnect";
    /**
     * Action ID used for creating action for refreshing user connection 
     * node in tree.
     */
    public static final String CNN_REFRESH = "a.con.refresh";
    /**
     * Action ID used for creating action for creating new database from 
     * user connection node in tree.
     */
    public static final String CNN_CRTDB = "a.con.createdb";
    /**
     * Action ID used for creating action for colapsing Connection Node (tree)
     */
    public static final String CNN_COLLAPSEDB = "a.con.collapsedb";
    /**
     * Action ID used for creating action for managing connections.
     */
    public static final String CNN_MNGCNN = "a.con.mngcnn";
    
    /**
     * Action ID used for creating action for refreshing Node in tree
     * which is database.
     */
    public static final String DB_REFRESH = "a.db.refresh";
    /**
     * Action ID used for creating action for creating new table.
     */
    public static final String DB_CRTTB = "a.db.createtb";
    /**
     * Action ID used for creating action for showing create statement of database.
     */
    public static final String DB_SHOWCRTDB = "a.db.createdb";
    /**
     * Action ID used for creating action for importing dump file.
     */
    public static final String DB_IMP_DMP = "a.db.importdump";
    /**
     * Action ID used for creating action for dropping database.
     */
    public static final String DB_DROP = "a.db.drop";
    /**
     * Action ID used for creating action for exporting database.
     */
    public static final String DB_DUMP = "a.db.dump";
    /**
     * Action ID used for creating action for expanding database node in tree.
     */
    public static final String DB_EXPD_ALL = "a.db.expdAll";
    /**
     * Action ID used for creating action for collapsing database node in tree.
     */
    public static final String DB_COLL_ALL = "a.db.collAll";
    
    /**
     * Action ID used for creating action for refreshing Table in tree
     * which is table.
     */
    public static final String TB_REFRESH = "a.tb.refresh";
    /**
     * Action ID used for creating action for getting row count from table in tree
     * which is child of database node. 
     */
    public static final String TB_ROWCOUNT = "a.tb.rowcount";
    /**
     * Action ID used for creating action for showing create statement of table
     * which is child of database node.
     */
    public static final String TB_SHOWCRTTB = "a.tb.showcrt";
    /**
     * Action ID used for creating action for analyze table which is child of database node.
     */
    public static final String TB_ANALYZE = "a.tb.analyze";
    /**
     * Action ID used for creating action for optimize table which is child of database node.
     */
    public static final String TB_OPTIMIZE = "a.tb.optimize";
    /**
     * Action ID used for creating action for checking table which is child of database node.
     */
    public static final String TB_CHECK = "a.tb.check";
    /**
     * Action ID used for creating action for repair table which is child of database node.
     */
    public static final String TB_REPAIR = "a.tb.repair";
    /**
     * Action ID used for creating action for dropping table which is child of database node.
     */
    public static final String TB_DROP = "a.tb.drop";
    /**
     * Action ID used for creating action for exporting table which is child of database node.
     */
    public static final String TB_DUMP = "a.tb.dump";
    /**
     * Action ID used for creating action for truncate table which is child of database node.
     */
    public static final String TB_TRUNCATE = "a.tb.truncate";
    
    /**
     * Action ID used for creating action for clearing content of SQL executor output textArea.
     */
    public static final String LOG_SQL_CLEAR = "a.log.clear";
    /**
     * Action ID used for creating action for saving content of SQL executor output textArea.
     */
    public static final String LOG_SQL_SAVE = "a.log.saveAs";
    /**
     * Action ID used for creating action for copying content of SQL executor output textArea.
     */
    public static final String LOG_SQL_COPY = "a.log.copy";
}
