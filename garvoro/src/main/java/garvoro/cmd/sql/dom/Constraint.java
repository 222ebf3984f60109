package garvoro.cmd.sql.dom;

import java.util.List;

/**
 * Constraint of the create table wizard: its kind (PRIMARY KEY, INDEX, UNIQUE, FULLTEXT), name and columns.
 */
public class Constraint {

	/**
	 * Written verbatim as the SQL keyword by SQLStringUtils.appendConstraint; when it equals
	 * PRIMARY KEY in any case, the name is left out.
	 */
	private final String type;
	private final String name;
	private final List<String> columns;

	/**
	 * @param name name of the index, null for none
	 */
	public Constraint(String type, String name, List<String> columns) {
		this.type = type;
		this.name = name;
		this.columns = columns;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public List<String> getColumns() {
		return columns;
	}
}
