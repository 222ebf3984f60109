/*
 * Holds the options of a dump export: whether to drop or create the table, the dump and table
 * encodings, the target table name, and the compression mode, kept as a number but read and
 * written as a name.
 */
package garvoro.cmd.sql.dom;

public class ExportDumpAttrObj {

	private boolean dropTbIfEx = false;

	private boolean createTbIfNEx = false;

	private String encoding = null;

	/* 0 = None, 1 = Gzip, 2 = Zip */
	private int compress = 0;

	private String tbname = null;

	private String tbEncoding = null;

	public boolean isDropTbIfEx() {
		return dropTbIfEx;
	}

	public void setDropTbIfEx(boolean dropTbIfEx) {
		this.dropTbIfEx = dropTbIfEx;
	}

	public boolean isCreateTbIfNEx() {
		return createTbIfNEx;
	}

	public void setCreateTbIfNEx(boolean createTbIfNEx) {
		this.createTbIfNEx = createTbIfNEx;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * Maps 1 to "Gzip", 2 to "Zip" and every other value to "None".
	 */
	public String getCompress() {
		if (compress == 1)
			return "Gzip";
		else if (compress == 2)
			return "Zip";
		else
			return "None";
	}

	/**
	 * Matching is case-sensitive; "gzip", null or any unknown name all set compression to none.
	 */
	public void setCompress(String c) {
		if ("Gzip".equals(c))
			compress = 1;
		else if ("Zip".equals(c))
			compress = 2;
		else
			compress = 0;
	}

	public String getTbname() {
		return tbname;
	}

	public void setTbname(String tbname) {
		this.tbname = tbname;
	}

	public String getTbEncoding() {
		return tbEncoding;
	}

	public void setTbEncoding(String tbEncoding) {
		this.tbEncoding = tbEncoding;
	}
	
}
