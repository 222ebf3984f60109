package garvoro.cmd.is;

/**
 * Categories under which grouped suggestions are keyed in the result map.
 */
public enum ACItemType {
	SQLKEYWORLDS,
	DATABASES,
	TABLES,
	COLUMNS
}
