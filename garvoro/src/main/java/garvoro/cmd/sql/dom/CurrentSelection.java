package garvoro.cmd.sql.dom;

import java.util.ArrayList;
import java.util.List;

import garvoro.utils.StringUtil;

import sk.ralrevik.sql.ConnectionObject;

/**
 * Remembers the last selected connection, database and table, and which of them changed on the
 * latest selection.
 */
public class CurrentSelection {
	private ConnectionObject currentConnObj = null;

	/* zapamatame si, ci sa zmenila db, alebo tabulka (ak sa zmenila db, nemusime kontrolovat aj tabulku) */
	private boolean dbChanged = true;
	/**
	 * All flags start true, so the first selection always counts as a full change.
	 */
	private boolean tbChanged = true;
	private boolean conChanged = true;

	public boolean isDbChanged() {
		return dbChanged;
	}

	public boolean isTbChanged() {
		return tbChanged;
	}

	private void setTbChanged(final boolean tbChanged) {
		this.tbChanged = tbChanged;
	}

	public boolean isConChanged() {
		return conChanged;
	}

	private void setConChanged(final boolean conChanged) {
		this.conChanged = conChanged;
	}

	private void setDbChanged(final boolean dbChanged) {
		this.dbChanged = dbChanged;
	}

	public ConnectionObject getCurrentConnObj() {
		return currentConnObj;
	}

	public void setCurrentConnection(final ConnectionObject conObj,
			final String dbName, final String tbName) {
		// Same connection by equals: the stored object is kept, but it takes the incoming
		// connection handle.
		if (getCurrentConnObj() != null && getCurrentConnObj().equals(conObj)) {// je to rovnaka
			setConChanged(false);
			getCurrentConnObj().setConnection(conObj.getConnection());

			// A missing last database counts as a change. A database change also marks the table
			// as changed without comparing table names.
			if (getCurrentConnObj().getLastSelectedDb() == null
					|| !getCurrentConnObj().getLastSelectedDb().equals(dbName)) {
				// zmena databazy
				setDbChanged(true);
				setTbChanged(true);

				getCurrentConnObj().setLastSelected(dbName, tbName);
				// ale ja ich zaroven chcem (aj samostatne nastavit)
				conObj.setLastSelectedDb(dbName);
				conObj.setLastSelectedTb(tbName);
			} else {
				setDbChanged(false);
				getCurrentConnObj().setLastSelectedDb(dbName);
				conObj.setLastSelectedDb(dbName);

				// A null stored table also counts as a change.
				if ((getCurrentConnObj().getLastSelectedTb() == null)
						|| (!getCurrentConnObj().getLastSelectedTb().equals(
								tbName))) {
					// zmena tabulky
					setTbChanged(true);

					getCurrentConnObj().setLastSelectedTb(tbName);
					conObj.setLastSelectedTb(tbName);
				} else {
					setTbChanged(false);
				}
			}
		} else {// je to dalsia connection
			// A new connection, or the very first one, marks everything as changed and replaces
			// the stored object.
			setConChanged(true);
			setDbChanged(true);
			setTbChanged(true);
			currentConnObj = conObj;

			conObj.setLastSelected(dbName, tbName);
			// ale ja ich zaroven chcem (aj samostatne nastavit)
			conObj.setLastSelectedDb(dbName);
			conObj.setLastSelectedTb(tbName);
		}
	}

	/**
	 * Pomocna metoda, ktora vrati alias, poslednu vybranu db a tabulku
	 * spojene oddelovacom "//".
	 * 
	 * @return alias//db//tabulka
	 */
	@Override
	public String toString() {
		// Must not be called before the first setCurrentConnection, because the stored connection
		// is null until then. The output looks like alias//db//table.
		final List<String> strList = new ArrayList<String>();
		strList.add(getCurrentConnObj().getAlias());
		strList.add(getCurrentConnObj().getLastSelectedDb());
		strList.add(getCurrentConnObj().getLastSelectedTb());
		return StringUtil.concatWithDelim(strList, "//");
	}
}
