/*
 * Holds what the user entered in one column row of the create table wizard. All fields start null
 * or false and are set through the setters. SQLStringUtils.appendColDef reads them to build the
 * column definition.
 */
package garvoro.cmd.sql.dom;

import sk.ralrevik.utils.StringUtils;

/**
 * One column row of the create table wizard.
 */
public class CreateTableWzrdColumn {

	private String name = null;
	private String type = null;
	/**
	 * A null size means no parentheses in the definition, and decimals are written only when a
	 * size is set.
	 */
	private Integer size = null;
	private Integer decimals = null;
	/**
	 * Null or empty means no DEFAULT clause. CURRENT_TIMESTAMP, in any case, is written bare; any
	 * other value is written as a literal.
	 */
	private String defaultValue = null;
	private boolean notNull = false;
	/* UNSIGNED, BINARY or "_" for none */
	private String unsigBin = null;
	private boolean autoIncrement = false;
	private String comment = null;

	/**
	 * @return true if the row has a name and a type
	 */
	public boolean isValidRow() {
		// Only name and type are required, and both must be non-null and non-empty; every other
		// field is optional.
		return !StringUtils.isNullOrEmptyString(name) && !StringUtils.isNullOrEmptyString(type);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

	public Integer getDecimals() {
		return decimals;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public boolean isNotNull() {
		return notNull;
	}

	public void setNotNull(boolean notNull) {
		this.notNull = notNull;
	}

	public String getUnsigBin() {
		return unsigBin;
	}

	public void setUnsigBin(String unsigBin) {
		this.unsigBin = unsigBin;
	}

	public boolean isAutoIncrement() {
		return autoIncrement;
	}

	public void setAutoIncrement(boolean autoIncrement) {
		this.autoIncrement = autoIncrement;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
