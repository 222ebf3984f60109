/*
 * Holds shared string constants for the Swing frame: relative paths of icons and configuration
 * files, short keys that name UI components, and an enum that maps log tabs to their positions in
 * a tabbed pane. The class cannot be instantiated and exposes only static final values.
 */
package garvoro.ui.frame;

public final class GarvoRoConst {

	/*
	 * All constructors are private in constants
	 */
	private GarvoRoConst() {}

	/* IMAGES */
	public static final String DBTREE_IMG_CONNECTION = "images/connection.png";
	/**
	 * Image paths are relative, with no leading slash, so they resolve against whatever base the
	 * loading code uses.
	 */
	public static final String DBTREE_IMG_CONNECT = "images/connect.png";
	public static final String DBTREE_IMG_DISCONNECT = "images/disconnect.png";
	public static final String DBTREE_IMG_DB = "images/database.png";
	public static final String DBTREE_IMG_TB = "images/table.png";
	public static final String SAVE_IMG = "images/save.png";
	public static final String QUIT_IMG = "images/quit.png";
	public static final String REFRESH_IMG = "images/refresh.png";
	public static final String DROP_IMG = "images/drop.png";
	public static final String TRUNCATE_IMG = "images/truncate.png";
	public static final String WIZARD_IMG = "images/wizard.png";
	public static final String SHOW_SQL_IMG = "images/showSql.png";

	/* COMPONENTS KEYS */
	public static final String KBS_SQLCONSOLE = "sqlCons";

	/**
	 * The KBS_ values are plain identifier strings; changing one changes the key that every user
	 * of the constant looks up.
	 */
	public static final String KBS_TB_TABLES = "tables";

	public static final String KBS_TB_TABDES = "tabDes";

	public static final String KBS_TB_CONTAB = "conTab";

	public static final String KBS_TB_MYQRY = "myQry";

	public static final String KBS_LG_SQL = "sqlLog";

	public static final String KBS_LG_ERR = "errLog";

	public static final String KBS_LG_GUI = "guiLog";

	public static final String KBS_TB_TEXTVW = "textView";

	public static final String KBS_INS_DBNM = "insDbNm";

	public static final String KBS_INS_TBNM = "insTbNm";

	public static final String KBS_INS_SLALL = "insSlAll";

	public static final String KBS_INS_SLQR = "insSlQr";

	public static final String KBS_INS_SLCL = "inSlCl";

	public static final String KBS_SQL_MARK = "sqlMark";

	public static final String LOGO_IMG = "images/logo.jpg";
	public static final String ADD_IMG = "images/insert.png";
	public static final String SV_IMG = "images/save.png";
	public static final String CLR_IMG = "images/clear.png";
	public static final String UPDATE_IMG = "images/update.png";
	public static final String CONNECT_IMG = "images/connect.png";
	/**
	 * Configuration and property locations are relative paths; INDEXES_PATH, DATATYPES_PATH and
	 * IS_SQL_KEY_WORDS_PATH carry no file extension.
	 */
	public static final String SQLMARKS_PATH = "configs/sqlmarks.xml";
	public static final String PROPERTIES_PATH = "props/client.properties";
	public static final String LAYOUT_PATH = "configs/layout.properties";
	public static final String MENU_PROPS_PATH = "props/menu.properties";
	public static final String MENU_KEYS_PATH = "configs/menukeys.properties";
	public static final String INDEXES_PATH = "configs/indexes";
	public static final String DATATYPES_PATH = "configs/datatypes";
	public static final String PATH_LOG4J = "configs/app/log4j.properties";
	public static final String IS_SQL_KEY_WORDS_PATH = "configs/is/sqlkeywords";

	public enum TabbPaneLogs {

		/**
		 * Each constant's tab index equals its ordinal here, 0 to 4, but callers read getTabIndex,
		 * so reordering the constants would not change the tab they select.
		 */
		SQL(0), TEXT(1), ERR(2), GUI(3), PROCESSES(4);

		private int tabIndex;

		TabbPaneLogs(final int tabIndex) {
			this.tabIndex = tabIndex;
		}

		/**
		 * Returns the fixed index given at declaration; for example, ERR gives 2.
		 */
		public int getTabIndex() {
			return tabIndex;
		}
	}
}
