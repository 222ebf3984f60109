package garvoro.cmd.utils;

import garvoro.cmd.sql.dom.Constraint;
import garvoro.cmd.sql.dom.CreateTableWzrdColumn;

import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.utils.StringUtils;

/**
 * SQL texts of the create table wizard and of explain.
 */
public final class SQLStringUtils {

	private SQLStringUtils() {
	}

	/**
	 * Appends the definition of the column, e.g. `price` DECIMAL(10,2) UNSIGNED NOT NULL DEFAULT '0'.
	 */
	public static void appendColDef(StringBuilder sb, CreateTableWzrdColumn col) {
		sb.append(SQLUtils.quote(col.getName())).append(" ").append(col.getType());
		// E.g. size 10 and decimals 2 give (10,2); without a size nothing is written in
		// parentheses.
		if (col.getSize() != null) {
			sb.append("(").append(col.getSize());
			if (col.getDecimals() != null) {
				sb.append(",").append(col.getDecimals());
			}
			sb.append(")");
		}
		// "_" is the choice for no attribute, so neither it nor empty text is written.
		if (!StringUtils.isNullOrEmptyString(col.getUnsigBin()) && !"_".equals(col.getUnsigBin())) {
			sb.append(" ").append(col.getUnsigBin());
		}
		if (col.isNotNull()) {
			sb.append(" NOT NULL");
		}
		if (!StringUtils.isNullOrEmptyString(col.getDefaultValue())) {
			sb.append(" DEFAULT ");
			// Written bare because quoting would make it a plain string default; all other
			// defaults go through literal.
			if ("CURRENT_TIMESTAMP".equalsIgnoreCase(col.getDefaultValue())) {
				sb.append(col.getDefaultValue());
			} else {
				sb.append(SQLUtils.literal(col.getDefaultValue()));
			}
		}
		if (col.isAutoIncrement()) {
			sb.append(" AUTO_INCREMENT");
		}
		if (!StringUtils.isNullOrEmptyString(col.getComment())) {
			sb.append(" COMMENT ").append(SQLUtils.literal(col.getComment()));
		}
	}

	/**
	 * Appends ",\n" and the constraint, e.g. UNIQUE `u_name` (`name`, `surname`);
	 * a primary key has no name.
	 */
	public static void appendConstraint(StringBuilder sb, Constraint cons) {
		// Starts with the separator, so the caller has already written at least one column
		// definition.
		sb.append(",\n").append(cons.getType());
		// A primary key never gets a name, even when one is set.
		if (cons.getName() != null && !"PRIMARY KEY".equalsIgnoreCase(cons.getType())) {
			sb.append(" ").append(SQLUtils.quote(cons.getName()));
		}
		sb.append(" (");
		for (int i = 0; i < cons.getColumns().size(); i++) {
			sb.append(i > 0 ? ", " : "").append(SQLUtils.quote(cons.getColumns().get(i)));
		}
		sb.append(")");
	}

	public static String getExplainSql(String sql) {
		return "explain " + sql;
	}
}
