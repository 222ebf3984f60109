package garvoro.cmd.utils;

import garvoro.cmd.sql.dom.Constraint;
import garvoro.cmd.sql.dom.CreateTableWzrdColumn;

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
		sb.append(quote(col.getName())).append(" ").append(col.getType());
		if (col.getSize() != null) {
			sb.append("(").append(col.getSize());
			if (col.getDecimals() != null) {
				sb.append(",").append(col.getDecimals());
			}
			sb.append(")");
		}
		if (!isEmpty(col.getUnsigBin()) && !"_".equals(col.getUnsigBin())) {
			sb.append(" ").append(col.getUnsigBin());
		}
		if (col.isNotNull()) {
			sb.append(" NOT NULL");
		}
		if (!isEmpty(col.getDefaultValue())) {
			sb.append(" DEFAULT ");
			if ("CURRENT_TIMESTAMP".equalsIgnoreCase(col.getDefaultValue())) {
				sb.append(col.getDefaultValue());
			} else {
				sb.append(literal(col.getDefaultValue()));
			}
		}
		if (col.isAutoIncrement()) {
			sb.append(" AUTO_INCREMENT");
		}
		if (!isEmpty(col.getComment())) {
			sb.append(" COMMENT ").append(literal(col.getComment()));
		}
	}

	/**
	 * Appends ",\n" and the constraint, e.g. UNIQUE `u_name` (`name`, `surname`);
	 * a primary key has no name.
	 */
	public static void appendConstraint(StringBuilder sb, Constraint cons) {
		sb.append(",\n").append(cons.getType());
		if (cons.getName() != null && !"PRIMARY KEY".equalsIgnoreCase(cons.getType())) {
			sb.append(" ").append(quote(cons.getName()));
		}
		sb.append(" (");
		for (int i = 0; i < cons.getColumns().size(); i++) {
			sb.append(i > 0 ? ", " : "").append(quote(cons.getColumns().get(i)));
		}
		sb.append(")");
	}

	public static String getExplainSql(String sql) {
		return "explain " + sql;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String quote(String name) {
		return "`" + name.replace("`", "``") + "`";
	}

	private static String literal(String text) {
		return "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'";
	}
}
