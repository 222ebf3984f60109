/*
 * Keeps tree-level expanded and loaded flags plus per-database state keyed by database name. Every
 * per-database getter and setter goes through getDbSettings, which creates and stores a DbSettings
 * on first lookup, so even a read such as isDatabaseExpanded adds an entry for an unseen name.
 * Table marks are delegated to the DbSettings of their database.
 */
package sk.ralrevik.sql;

import java.util.HashMap;
import java.util.Map;

public class TreeSettings {

    /**
     * One entry per database name ever queried or set; nothing in this class removes entries.
     */
    private Map<String, DbSettings> settings = new HashMap<String, DbSettings>();
    /**
     * These two flags describe the tree as a whole and are independent of each database's own
     * flags.
     */
    private boolean expanded = false;
    private boolean loaded = false;

    public TreeSettings() {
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

    /**
     * Lazily creates and registers the DbSettings so callers always get a non-null object; HashMap
     * also accepts a null name as a key.
     */
    private DbSettings getDbSettings(String databaseName) {
        DbSettings dbSettings = settings.get(databaseName);

        if (dbSettings == null) {
            dbSettings = new DbSettings(databaseName);
            settings.put(databaseName, dbSettings);
        }

        return dbSettings;
    }

    public boolean isDatabaseExpanded(String databaseName) {
        DbSettings dbSettings = getDbSettings(databaseName);

        return dbSettings.isExpanded();
    }

    public boolean isDatabaseLoaded(String databaseName) {
        DbSettings dbSettings = getDbSettings(databaseName);

        return dbSettings.isLoaded();
    }

    public void setTableMarked(String databaseName, String tableName, boolean isMarked) {
        DbSettings dbSettings = getDbSettings(databaseName);
        dbSettings.setTableMarked(tableName, isMarked);
    }

    public boolean isTableMarked(String databaseName, String tableName) {
        DbSettings dbSettings = getDbSettings(databaseName);
        return dbSettings.isTableMarked(tableName);
    }

    public boolean isDatabaseMarked(String databaseName) {
        DbSettings dbSettings = getDbSettings(databaseName);
        return dbSettings.isMarked();
    }

    public void setDatabaseLoaded(String databaseName, boolean isLoaded) {
        DbSettings dbSettings = getDbSettings(databaseName);
        dbSettings.setLoaded(isLoaded);
    }

    public void setDatabaseExpanded(String databaseName, boolean isExpanded) {
        DbSettings dbSettings = getDbSettings(databaseName);
        dbSettings.setExpanded(isExpanded);
    }

    public void setDatabaseMarked(String databaseName, boolean isMarked) {
        DbSettings dbSettings = getDbSettings(databaseName);
        dbSettings.setMarked(isMarked);
    }
}
