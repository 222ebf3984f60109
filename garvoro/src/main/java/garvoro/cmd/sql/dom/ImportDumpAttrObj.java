/*
 * Holds the file chosen for a dump import; null until set.
 */
package garvoro.cmd.sql.dom;

import java.io.File;

public class ImportDumpAttrObj {

	/* import dump */
	private File dumpFile = null;

	public File getDumpFile() {
		return dumpFile;
	}

	public void setDumpFile(File dumpFile) {
		this.dumpFile = dumpFile;
	}
	
}
