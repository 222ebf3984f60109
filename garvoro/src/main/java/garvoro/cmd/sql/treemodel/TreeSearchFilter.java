/*
 * Carries lowercased filter text plus a flag that asks the filtering task to clear the filter
 * instead of applying it.
 */
package garvoro.cmd.sql.treemodel;

public class TreeSearchFilter {
	private String filterText;
	private boolean clear = false;

	public String getFilterText() {
		return filterText;
	}

	public void setFilterText(String filterText) {
		// Null passes through unchanged.
		this.filterText = filterText != null ? filterText.toLowerCase() : null;
	}

	public boolean isClear() {
		return clear;
	}

	public void setClear(boolean clear) {
		this.clear = clear;
	}
}
