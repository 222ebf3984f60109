/*
 * Keeps the tree flags of one database node and a map of per-table marks keyed by table name,
 * filled only through setTableMarked.
 */
package sk.ralrevik.sql;

import java.util.HashMap;
import java.util.Map;

/**
 * Tree state of one database: expanded, loaded, marked, and its marked tables.
 */
public class DbSettings {

    private final String name;
    private final Map<String, TbSettings> tables = new HashMap<String, TbSettings>();
    private boolean expanded = false;
    private boolean loaded = false;
    private boolean marked = false;

    public DbSettings(String name) {
        this.name = name;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public void setTableMarked(String tableName, boolean isMarked) {
        // Creates the table's entry on first use, so unmarking a table that was never marked still
        // stores an entry, with its mark off.
        tables.computeIfAbsent(tableName, name -> new TbSettings()).setMarked(isMarked);
    }

    public boolean isTableMarked(String tableName) {
        TbSettings tbSettings = tables.get(tableName);
        // A table without an entry counts as unmarked, for example before any setTableMarked call
        // for it.
        return tbSettings != null && tbSettings.isMarked();
    }
}
