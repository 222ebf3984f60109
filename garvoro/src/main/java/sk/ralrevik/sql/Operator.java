/*
 * Maps value classes to the filter operators offered for them, and turns a column, an operator and
 * a text value into a SQL condition string. getSqlCond picks a branch by operator. getValue then
 * writes the value bare as a number or quoted with escape applied, adding % wildcards for the
 * starts-with, ends-with and contains forms.
 */
package sk.ralrevik.sql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import sk.ralrevik.exception.GarvoRoException;

public final class Operator {

	public static final String	LIKE			= "like";
	public static final String	NOT_LIKE		= "not like";
	public static final String	STARTS_WITH		= "starts with";
	public static final String	NOT_STARTS_WITH	= "not starts with";
	public static final String	ENDS_WITH		= "ends with";
	public static final String	NOT_ENDS_WITH	= "not ends with";
	public static final String	CONTAINS		= "contains";
	public static final String	NOT_CONTAINS	= "not contains";

	public static final String	GREATER			= ">";
	public static final String	GREATER_EQUAL	= ">=";
	public static final String	LESS			= "<";
	public static final String	LESS_EQUAL		= "<=";

	public static final String	EQUAL			= "=";
	public static final String	NOT_EQUAL		= "!=";
	public static final String	DIFFERENT		= "<>";

	public static final String	IN				= "in";
	public static final String	NOT_IN			= "not in";

	public static final String	IS_NULL			= "is null";
	public static final String	IS_NOT_NULL		= "is not null";

	public static final String	AND				= "and";
	public static final String	OR				= "or";


	/**
	 * Connectors for joining several conditions.
	 */
	public static final String[] CHAIN = new String[]{AND,OR};

	/**
	 * Every operator; the fallback list for classes with no specific list.
	 */
	private static final String[] ALL = { LIKE, NOT_LIKE, STARTS_WITH, NOT_STARTS_WITH, ENDS_WITH, NOT_ENDS_WITH,
			CONTAINS, NOT_CONTAINS, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL, EQUAL, NOT_EQUAL, DIFFERENT, IN, NOT_IN,
			IS_NULL, IS_NOT_NULL };

	private static final String[] NUMERIC = { EQUAL, NOT_EQUAL, GREATER, GREATER_EQUAL, LESS, LESS_EQUAL, DIFFERENT,
			IN, NOT_IN, IS_NULL, IS_NOT_NULL };
	
	private static final String[] DATETIME = { LIKE, NOT_LIKE, EQUAL, NOT_EQUAL, GREATER, GREATER_EQUAL, LESS,
			LESS_EQUAL, DIFFERENT, IN, NOT_IN, IS_NULL, IS_NOT_NULL };

	private static final String[] STRING = { CONTAINS, NOT_CONTAINS, STARTS_WITH, NOT_STARTS_WITH, ENDS_WITH,
			NOT_ENDS_WITH, LIKE, NOT_LIKE, IN, NOT_IN, IS_NULL, IS_NOT_NULL };

	/**
	 * Matched with contains, i.e. by exact class, so Long, Double and other Number types fall
	 * through to ALL.
	 */
	private static final List<Class<? extends Object>> NUMERIC_CLASSES = new ArrayList<Class<? extends Object>>() {
		{
			add(Integer.class);
			add(BigInteger.class);
			add(BigDecimal.class);
		}
	};

	private Operator() {
		// default constructor.
	}

	public static String[] getOperatorForClass(Class<? extends Object> clazz) {
		String[] operators = null;
		if (clazz != null) {
			if (String.class.equals(clazz)) {
				operators = STRING;
			} else if (NUMERIC_CLASSES.contains(clazz)) {
				operators = NUMERIC;
			} else if (Calendar.class.equals(clazz) || Date.class.equals(clazz)) {
				operators = DATETIME;
			}
		}
		// Returns a copy, so callers may change the array without altering the shared lists; a
		// null or unmatched class gets all operators.
		return operators == null ? Arrays.copyOf(ALL, ALL.length) : Arrays.copyOf(operators, operators.length);
	}

	public static String getSqlCond(String columnName, String operator, String value, Class<? extends Object> clazz) throws GarvoRoException {
		// Returns null when any of the three arguments is null, even for is null and is not null,
		// which ignore the value.
		if (columnName != null && operator != null && value != null) {
			StringBuilder sqlValue = new StringBuilder();
			sqlValue.append("`").append(columnName).append("`").append(" ");

			if (LIKE.equals(operator)) {
				sqlValue.append(operator).append(" ").append(getValue(value, clazz));
			} else if (NOT_LIKE.equals(operator)) {
				sqlValue.append(operator).append(" ").append(getValue(value, clazz));
			} else if (STARTS_WITH.equals(operator)) {
				// Example: column "name", starts with, value "ab" gives "`name` like 'ab%'"; a
				// wildcard part forces quoting even for number classes.
				sqlValue.append(LIKE).append(" ").append(getValue(null, value, "%", clazz));
			} else if (NOT_STARTS_WITH.equals(operator)) {
				sqlValue.append(NOT_LIKE).append(" ").append(getValue(null, value, "%", clazz));
			} else if (ENDS_WITH.equals(operator)) {
				sqlValue.append(LIKE).append(" ").append(getValue("%", value, null, clazz));
			} else if (NOT_ENDS_WITH.equals(operator)) {
				sqlValue.append(NOT_LIKE).append(" ").append(getValue("%", value, null, clazz));
			} else if (CONTAINS.equals(operator)) {
				sqlValue.append(LIKE).append(" ").append(getValue("%", value, "%", clazz));
			} else if (NOT_CONTAINS.equals(operator)) {
				sqlValue.append(NOT_LIKE).append(" ").append(getValue("%", value, "%", clazz));

			} else if (GREATER.equals(operator) || GREATER_EQUAL.equals(operator) || LESS.equals(operator) || LESS_EQUAL.equals(operator)
					|| EQUAL.equals(operator) || NOT_EQUAL.equals(operator) || DIFFERENT.equals(operator)) {
				// Example: column "id", ">=", value "5" and class Integer give "`id` >= 5"; with
				// class String the result is "`id` >= '5'".
				sqlValue.append(operator).append(" ").append(getValue(value, clazz));
			} else if (IN.equals(operator) || NOT_IN.equals(operator)) {
				sqlValue.append(operator).append(" ").append("(");
				
				// Every item before the last comma is quoted and escaped, and only the last goes
				// through getValue. Example: "1, 2,3" with Integer gives "in ('1', '2', 3)". The
				// loop needs a comma past index 0, so a value starting with a comma goes whole to
				// getValue.
				while (value.indexOf(",") > 0) {
					sqlValue.append("'").append(escape(value.substring(0, value.indexOf(",")).trim())).append("'").append(",").append(" ");
					value = value.substring(value.indexOf(",")+1).trim();
				}

				sqlValue.append(getValue(value, clazz)).append(")");
			} else if (IS_NULL.equals(operator) || IS_NOT_NULL.equals(operator)) {
				sqlValue.append(operator);
			} else {
				// Any text outside the listed operators is rejected with GarvoRoException.
				throw new GarvoRoException("Undefined operator!");
			}
			return sqlValue.toString();
		}

		return null;
	}

	private static String getValue(String beforeStr, String value, String afterStr, Class<? extends Object> clazz) {
		StringBuilder sql = new StringBuilder();

		// clazz must be non-null here, since isAssignableFrom receives it. A value is written
		// unquoted only when the class is a Number subtype, the text parses as BigDecimal and no
		// wildcard is added.
		if (Number.class.isAssignableFrom(clazz) && isNumber(value) && beforeStr == null && afterStr == null) {
			sql.append(value);
		} else {
			sql.append("'");
			if (beforeStr != null) {
				sql.append(beforeStr);
			}
			sql.append(escape(value));
			if (afterStr != null) {
				sql.append(afterStr);
			}
			sql.append("'");
		}

		return sql.toString();
	}

	private static String getValue(String value, Class<? extends Object> clazz) {
		return getValue(null, value, null, clazz);
	}

	private static boolean isNumber(String value) {
		if (value == null) {
			return false;
		}
		try {
			// Parsing with BigDecimal accepts forms such as "-1.5" and "1e3" after trimming.
			new BigDecimal(value.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	// escapes backslashes and single quotes for use inside a quoted SQL literal
	private static String escape(String value) {
		// Example: it's becomes it''s.
		return value == null ? null : value.replace("\\", "\\\\").replace("'", "''");
	}

}
