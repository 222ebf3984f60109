package sk.ralrevik.sql;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.clazzez.ValueTransformerFactory;
import sk.ralrevik.table.Column;

/**
 * SQL texts of the client and the reading of result sets into {@link Column}s and {@link Row}s.
 */
public final class SQLUtils {

    /**
     * Each pattern from pattern() is anchored at the start, allows leading whitespace and ignores
     * case; "  UPDATE t" matches, but a statement that starts with a comment does not.
     */
    private static final Pattern ROW_ACTION = pattern("(insert|update|delete|replace)\\b");
    private static final Pattern UPD_DEL = pattern("(update|delete)\\b");
    /**
     * Word boundaries keep names such as "nowhere" or "where_id" from counting as a condition.
     */
    private static final Pattern WHERE = Pattern.compile("\\bwhere\\b", Pattern.CASE_INSENSITIVE);
    /* quoted texts and names, where a "where" is not the condition */
    private static final Pattern QUOTED = Pattern.compile("'(?:[^'\\\\]++|\\\\.)*+'|\"(?:[^\"\\\\]++|\\\\.)*+\"|`[^`]*+`");
    /**
     * The words must be separated by whitespace, e.g. "drop schema x" or "CREATE DATABASE x".
     */
    private static final Pattern DB_ACTION = pattern("(create|drop|alter)\\s+(database|schema)\\b");
    /**
     * Also matches "create temporary table" and a bare "truncate", with or without "table" after
     * it.
     */
    private static final Pattern TB_ACTION = pattern("((create|drop|alter|rename)\\s+(temporary\\s+)?table|truncate)\\b");
    /**
     * Matches every statement that starts with drop, whatever is dropped.
     */
    private static final Pattern TRUNC_DROP = pattern("(truncate|drop)\\b");

    private SQLUtils() {
    }

    private static Pattern pattern(String start) {
        return Pattern.compile("^\\s*" + start, Pattern.CASE_INSENSITIVE);
    }

    private static boolean matches(Pattern pattern, String sql) {
        // A null statement never matches.
        return sql != null && pattern.matcher(sql).find();
    }

    /**
     * @return the name quoted for SQL: `name`
     */
    public static String quote(String name) {
        // Inner backticks are doubled: a`b gives `a``b`. A null name throws a
        // NullPointerException.
        return "`" + name.replace("`", "``") + "`";
    }

    /* statements run on a connection */

    public static SQLCommandResult showDatabases(ConnectionObject conObj) throws GarvoRoException {
        return new SQLCommand(SQLConst.SHOW_DB, conObj).execute();
    }

    /**
     * Lists the tables of the current database.
     */
    public static SQLCommandResult showTables(ConnectionObject conObj) throws GarvoRoException {
        return new SQLCommand(SQLConst.SHOW_TB, conObj).execute();
    }

    /**
     * Makes the database the current one of the connection.
     */
    public static SQLCommandResult changeDb(ConnectionObject conObj, String db) throws GarvoRoException {
        // The name is quoted, so a database name with spaces or backticks still makes one
        // identifier.
        return new SQLCommand(SQLConst.USE + " " + quote(db), conObj).execute();
    }

    /* SQL texts */

    public static String sqlShowTbSts() {
        return SQLConst.SHOW_TB_STS;
    }

    public static String getShowCrTb(String table) {
        return SQLConst.SHOW_CRT_TB + " " + quote(table);
    }

    public static String getDescSql(String table) {
        return SQLConst.DESC + " " + quote(table);
    }

    public static String getLockTableSql(String table) {
        return "lock tables " + quote(table) + " write";
    }

    public static String getUnlockAllTablesSql() {
        return "unlock tables";
    }

    public static String sqlLimitSql(int from, int howMany) {
        // from is the offset and howMany the row count: (20, 10) skips 20 rows and returns the
        // next 10.
        return SQLConst.LIMIT + " " + from + ", " + howMany;
    }

    /**
     * @return start of a select of all columns, the table to be written after it
     */
    public static String buildSelectStart() {
        return SQLConst.SELECT + " * " + SQLConst.FROM + " ";
    }

    /**
     * @param table table name as it goes into the SQL (e.g. db.table)
     */
    public static String buildSelectSql(String table) {
        // The table is not quoted here; the caller passes it ready for SQL. The list overload
        // quotes it instead, so "db.table" there becomes one name `db.table`.
        return buildSelectStart() + table;
    }

    /**
     * @return select of the given columns (all when none given) of the table
     */
    public static String buildSelectSql(String table, List<String> columns) {
        // A null or empty list selects all columns.
        if (columns == null || columns.isEmpty()) {
            return buildSelectSql(quote(table));
        }
        StringBuilder sb = new StringBuilder(SQLConst.SELECT).append(" ");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(quote(columns.get(i)));
        }
        return sb.append(" ").append(SQLConst.FROM).append(" ").append(quote(table)).toString();
    }

    /**
     * @param sqlStart beginning of the select, e.g. "select *" or "select count(*)"
     * @return the select up to its where, the conditions to be written after it
     */
    public static String prepareSqlStmtBegin(String sqlStart, String table) {
        return sqlStart + " " + SQLConst.FROM + " " + quote(table) + " " + SQLConst.WHERE + " ";
    }

    public static StringBuilder createStart(String table, boolean ifNotExists) {
        StringBuilder sb = new StringBuilder("create table ");
        if (ifNotExists) {
            sb.append("if not exists ");
        }
        // The parenthesis is left open; the caller appends the column definitions and the closing
        // ")".
        return sb.append(quote(table)).append(" (\n");
    }

    /* kinds of statements */

    /**
     * @return true for insert, update, delete and replace
     */
    public static boolean isActiveActionOnRow(String sql) {
        return matches(ROW_ACTION, sql);
    }

    public static boolean isUpdDelWithoutWhere(String sql) {
        // Quoted texts and backtick names become '' before the search, so update t set a = 'where'
        // still counts as having no where.
        return matches(UPD_DEL, sql) && !WHERE.matcher(QUOTED.matcher(sql).replaceAll("''")).find();
    }

    /**
     * @return true for statements that create, drop or alter a database
     */
    public static boolean isActiveDbSql(String sql) {
        return matches(DB_ACTION, sql);
    }

    /**
     * @return true for statements that create, drop, alter, rename or truncate a table
     */
    public static boolean isActiveTbSql(String sql) {
        return matches(TB_ACTION, sql);
    }

    public static boolean isTruncDropTable(String sql) {
        return matches(TRUNC_DROP, sql);
    }

    /* reading results */

    /**
     * Builds the columns of the result set: text columns get the class String (their values are
     * {@link StringObject}s), dates and timestamps the class {@link Date}, time the class Object,
     * YEAR and TINYINT(1) the class Integer, the others the class the driver gives.
     */
    public static List<Column> processMetaData(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        List<Column> columns = new ArrayList<Column>(md.getColumnCount());
        for (int i = 1; i <= md.getColumnCount(); i++) {
            int type = md.getColumnType(i);
            String typeName = md.getColumnTypeName(i);
            Class<? extends Object> clazz;
            // This test runs before the text and date tests because the driver reports YEAR as a
            // date and TINYINT(1) as BIT.
            if ("YEAR".equals(typeName) || (type == Types.BIT && typeName.startsWith("TINYINT"))) {
                // the driver gives a date for YEAR and a boolean for TINYINT(1), both are numbers
                clazz = Integer.class;
                // The SQL type is rewritten as well, so the column's type agrees with its Integer
                // class. A real BIT column keeps BIT because its type name does not start with
                // TINYINT.
                type = "YEAR".equals(typeName) ? Types.SMALLINT : Types.TINYINT;
            } else if (isText(type)) {
                clazz = String.class;
            } else if (type == Types.DATE || type == Types.TIMESTAMP) {
                clazz = Date.class;
            } else if (type == Types.TIME) {
                clazz = Object.class;
            } else {
                try {
                    // A class name that cannot be loaded falls back to Object.
                    clazz = Class.forName(md.getColumnClassName(i));
                } catch (ClassNotFoundException e) {
                    clazz = Object.class;
                }
            }
            // The label is used, not the name, so a column alias shows in the grid.
            columns.add(new Column(md.getColumnLabel(i), clazz, type));
        }
        return columns;
    }

    private static boolean isText(int type) {
        return type == Types.CHAR || type == Types.VARCHAR || type == Types.LONGVARCHAR || type == Types.NCHAR
                || type == Types.NVARCHAR || type == Types.LONGNVARCHAR || type == Types.CLOB;
    }

    /**
     * Reads the current row of the result set. Text values become {@link StringObject}s: with the encoding
     * of the input they keep the bytes as the server sent them, without it the text as the driver decoded it
     * (in UTF-8).
     *
     * @param isWrite not used
     */
    public static Row getOneRowFromRs(SQLCommandResult result, ResultSet rs, boolean isWrite) throws SQLException {
        List<Column> columns = result.getColumns();
        String encoding = result.getInput().getEncoding();
        // The input's encoding wins; the statement's encoding is used only when the input has
        // none.
        if (encoding == null && result.getInput().getSqlStatement() != null) {
            encoding = result.getInput().getSqlStatement().getEncoding();
        }
        Row row = new Row(columns.size());
        for (int i = 0; i < columns.size(); i++) {
            // JDBC indexes start at 1, so column i is read from index i + 1.
            row.add(getValue(rs, i + 1, columns.get(i), encoding));
        }
        return row;
    }

    private static Object getValue(ResultSet rs, int index, Column column, String encoding) throws SQLException {
        if (Integer.class.equals(column.getClazz())) {
            int value = rs.getInt(index);
            // getInt gives 0 for SQL NULL; wasNull tells the two apart.
            return rs.wasNull() ? null : Integer.valueOf(value);
        }
        if (!String.class.equals(column.getClazz())) {
            return rs.getObject(index);
        }
        if (encoding != null) {
            // Raw bytes are kept, so they can be decoded later with the given encoding.
            byte[] bytes = rs.getBytes(index);
            return bytes == null ? null : new StringObject(bytes, encoding);
        }
        String text = rs.getString(index);
        // The text is turned back into UTF-8 bytes, so a StringObject always holds bytes together
        // with their encoding.
        return text == null ? null : new StringObject(text.getBytes(StandardCharsets.UTF_8), "UTF-8");
    }

    /* insert, update and delete */

    /**
     * @return the value as an SQL literal: NULL, a number, or quoted text
     */
    private static String toSqlValue(Object value, Column column, String encoding) {
        // an emptied date or number cell is NULL
        boolean emptyIsNull = column != null && !String.class.equals(column.getClazz());
        // An empty string in a non-text column becomes NULL. In a text column it stays ''. With no
        // column given, as in key conditions, "" also stays ''.
        if (value == null || (emptyIsNull && "".equals(value))) {
            return "NULL";
        }
        if (value instanceof byte[]) {
            // Bytes become a hex literal: {0x0A, (byte) 0xFF} gives X'0AFF'. An empty array gives
            // X''.
            StringBuilder hex = new StringBuilder("X'");
            for (byte b : (byte[]) value) {
                hex.append(String.format("%02X", b));
            }
            return hex.append("'").toString();
        }
        if (value instanceof BigDecimal) {
            // toPlainString avoids exponent form: new BigDecimal("1E+3") is written as 1000.
            return ((BigDecimal) value).toPlainString();
        }
        // Without an encoding a StringObject's own text is used. Every other value goes through
        // the transformer for its class.
        String text = value instanceof StringObject && encoding == null ? value.toString()
                : ValueTransformerFactory.getValueTransformer(value.getClass(), encoding).transform(value);
        // Numbers and booleans go in unquoted; everything else becomes a quoted literal.
        if (value instanceof Number || value instanceof Boolean) {
            return text;
        }
        return literal(text);
    }

    /**
     * @return the text as a quoted SQL literal, escaped so that it stays on one line
     */
    public static String literal(String text) {
        // Example: it's followed by a new line gives 'it\'s\n'. Backslash comes first in the
        // switch but every char is handled once, so escapes are never doubled.
        StringBuilder sb = new StringBuilder(text.length() + 16).append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\0': sb.append("\\0"); break;
                case '\u001a': sb.append("\\Z"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Appends "insert into `table` (`col`, ...) values " to sb.
     */
    public static void prepareInsertSqlBegin(StringBuilder sb, List<Column> columns, String table) {
        sb.append(SQLConst.INSERT).append(" ").append(SQLConst.INTO).append(" ").append(quote(table)).append(" (");
        for (int i = 0; i < columns.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(quote(columns.get(i).getName()));
        }
        sb.append(") ").append(SQLConst.VALUES).append(" ");
    }

    /**
     * Replaces the content of sb with the values of the current row of the result set: "(value, ...)".
     * Text is taken as the driver decoded it, whatever the column's character set.
     *
     * @param encoding encoding of the dump file, applied by its writer, so not used here
     */
    public static void prepareInsertSql(StringBuilder sb, List<Column> columns, ResultSet rs, String encoding)
            throws SQLException {
        // The builder is cleared for each row, so one builder can be reused. The insert prefix
        // from prepareInsertSqlBegin has to be written by the caller separately.
        sb.setLength(0);
        sb.append("(");
        for (int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            // No encoding is passed, so text values are written as the driver decoded them.
            sb.append(i > 0 ? ", " : "").append(toSqlValue(getValue(rs, i + 1, column, null), column, null));
        }
        sb.append(")");
    }

    /**
     * @return an insert for each new row, with its values that are not null (the others get their defaults)
     */
    public static List<String> getSqlForInCommitRows(List<Row> rows, String table, List<Column> columns) {
        List<String> sqls = new ArrayList<String>();
        for (Row row : rows) {
            StringBuilder names = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < columns.size(); i++) {
                // Null cells are left out so the server fills in their defaults. A row of only
                // nulls gives "() values ()".
                if (row.get(i) != null) {
                    names.append(names.length() > 0 ? ", " : "").append(quote(columns.get(i).getName()));
                    values.append(values.length() > 0 ? ", " : "").append(toSqlValue(row.get(i), columns.get(i), null));
                }
            }
            sqls.add(SQLConst.INSERT + " " + SQLConst.INTO + " " + quote(table) + " (" + names + ") "
                    + SQLConst.VALUES + " (" + values + ")");
        }
        return sqls;
    }

    /**
     * @param keyValues primary key values of the rows before editing, by row index
     * @return an update of all columns for each edited row, found by its primary key
     * @throws GarvoRoException if the table has no primary key
     */
    public static List<String> getSqlForUpdCommitRows(List<Row> rows, List<String> pk,
            Map<Integer, Map<String, Object>> keyValues, String table, List<Column> columns, String encoding)
            throws GarvoRoException {
        // Checked before any statement is built, so the caller gets either all statements or none.
        checkPrimaryKey(pk, table);
        List<String> sqls = new ArrayList<String>();
        for (Row row : rows) {
            StringBuilder sb = new StringBuilder(SQLConst.UPDATE).append(" ").append(quote(table)).append(" ")
                    .append(SQLConst.SET).append(" ");
            for (int i = 0; i < columns.size(); i++) {
                // Every column is set, primary key columns included.
                sb.append(i > 0 ? ", " : "").append(quote(columns.get(i).getName())).append(" = ")
                        .append(toSqlValue(row.get(i), columns.get(i), encoding));
            }
            // The keys are the values from before editing, so a row whose key was changed is still
            // found. keyValues needs an entry for every row; a missing one makes appendPkCondition
            // throw.
            Map<String, Object> keys = keyValues.get(row.getRowIndex());
            appendPkCondition(sb, pk, keys, encoding);
            sqls.add(sb.toString());
        }
        return sqls;
    }

    /**
     * @param tableRows all rows of the table grid
     * @param rowIndexes indexes of the rows to delete
     * @return a delete for each row, found by its primary key
     * @throws GarvoRoException if the table has no primary key
     */
    public static List<String> getSqlForDeleteRows(List<Column> columns, List<Row> tableRows, int[] rowIndexes, String table,
            List<String> pk) throws GarvoRoException {
        checkPrimaryKey(pk, table);
        List<String> sqls = new ArrayList<String>();
        for (int index : rowIndexes) {
            // rowIndexes point into tableRows. The key map is built from the rows' current values.
            Row row = tableRows.get(index);
            Map<String, Object> keys = new HashMap<String, Object>();
            for (int i = 0; i < columns.size(); i++) {
                keys.put(columns.get(i).getName(), row.get(i));
            }
            StringBuilder sb = new StringBuilder(SQLConst.DELETE).append(" ").append(SQLConst.FROM).append(" ")
                    .append(quote(table));
            appendPkCondition(sb, pk, keys, null);
            sqls.add(sb.toString());
        }
        return sqls;
    }

    private static void checkPrimaryKey(List<String> pk, String table) throws GarvoRoException {
        if (pk == null || pk.isEmpty()) {
            throw new GarvoRoException("Table " + table + " has no primary key, its rows cannot be changed here.");
        }
    }

    private static void appendPkCondition(StringBuilder sb, List<String> pk, Map<String, Object> keys,
            String encoding) {
        sb.append(" ").append(SQLConst.WHERE).append(" ");
        // Key columns are joined with "and": pk (a, b) gives where `a` = 1 and `b` = 2.
        for (int p = 0; p < pk.size(); p++) {
            sb.append(p > 0 ? " and " : "").append(quote(pk.get(p))).append(" = ")
                    .append(toSqlValue(keys.get(pk.get(p)), null, encoding));
        }
    }
}
