/*
 * Builds one SELECT * query for a single table from a stored WHERE condition, per-column sorts and
 * a row limit, producing the text only when getSql is called. addSort and removeSort step a
 * column's sort type forward or back, and update then drops columns whose type reached NONE, so
 * the map holds only active sorts. getOrderedSorts gives the ORDER BY sequence.
 */
package sk.ralrevik.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sk.ralrevik.table.Column;
import sk.ralrevik.utils.StringUtils;

public class SqlStatement implements ISqlStatement {

    private String tableName;
    /**
     * Created lazily on the first addSort; null counts as no sorts everywhere.
     */
    private Map<String, ColumnSort> sorts;
    private int limitFrom;
    /**
     * Both limits start at 0, and getSql adds a limit only when this is non-zero and limitFrom is
     * at least 0, so a fresh statement has none.
     */
    private int limitHowMany;
    private boolean keepColSettings;
    private Map<String, Column> columnsMap;
    private String condition;
    private String encoding;

    public SqlStatement() {
        columnsMap = new HashMap<String, Column>();
    }

    /**
     * Unlike the no-argument constructor, this leaves columnsMap null until setColumnsMap is
     * called.
     */
    public SqlStatement(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void addSort(String columnName) {
        ColumnSort sort;

        if (sorts == null) {
            sorts = new HashMap<String, ColumnSort>();
        }

        // An existing sort advances its type; a new column gets position getSortSize() + 1, so
        // adding a then b to an empty map gives 1 and 2.
        sort = sorts.get(columnName);

        if (sort != null) {
            sort.nextSortType();
            sorts.put(columnName, sort);
        } else {
            sort = new ColumnSort(columnName, getSortSize() + 1);
            sorts.put(columnName, sort);
        }

        update();
    }

    // drops sorts that have cycled back to NONE
    private void update() {
        // Keys are collected first and removed afterwards, since removing while iterating the key
        // set would throw ConcurrentModificationException.
        List<String> toRemove = new ArrayList<String>();
        if (sorts != null) {
            for (String key : sorts.keySet()) {
                ColumnSort sort = sorts.get(key);

                if (ColumnSort.SortType.NONE.equals(sort.getSortType())) {
                    toRemove.add(key);
                }
            }

            for (String key : toRemove) {
                sorts.remove(key);
            }
        }
    }

    public boolean hasSort() {
        if (getSortSize() > 0) {
            return true;
        }
        return false;
    }

    public void removeSort(String columnName) {
        ColumnSort sort;

        if (sorts == null) {
            return; // nothing to do
        }

        sort = sorts.get(columnName);

        if (sort == null) {
            return; // nothing to do
        }

        // The entry is only stepped back here; update removes it once its type reaches NONE.
        sort.previousSortType();

        update();
    }

    public ColumnSort.SortType getSortForColumn(String columnName) {
        ColumnSort sort;

        if (sorts == null) {
            return ColumnSort.SortType.NONE;
        }

        sort = sorts.get(columnName);

        if (sort != null) {
            return sort.getSortType();
        }

        return ColumnSort.SortType.NONE;
    }

    public int getSortSize() {
        return sorts == null ? 0 : sorts.size();
    }

    /**
     * Copies the values and sorts them by ColumnSort's natural ordering, leaving the map
     * untouched; with no map it returns an immutable empty list.
     */
    public List<ColumnSort> getOrderedSorts() {
        if (sorts != null) {
            List<ColumnSort> orderedSorts = new ArrayList<ColumnSort>();

            for (ColumnSort sort : sorts.values()) {
                orderedSorts.add(sort);
            }

            Collections.sort(orderedSorts);
            return orderedSorts;
        }

        return Collections.emptyList();
    }

    public int getLimitFrom() {
        return limitFrom;
    }

    public void setLimitFrom(int limitFrom) {
        this.limitFrom = limitFrom;
    }

    public int getLimitHowMany() {
        return limitHowMany;
    }

    public void setLimitHowMany(int limitHowMany) {
        this.limitHowMany = limitHowMany;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    @Override
    public boolean isKeepColSettings() {
        return keepColSettings;
    }

    public void setKeepColSettings(boolean keepColSettings) {
        this.keepColSettings = keepColSettings;
    }

    @Override
    public Map<String, Column> getColumnsMap() {
        return columnsMap;
    }

    public void setColumnsMap(Map<String, Column> columnsMap) {
        this.columnsMap = columnsMap;
    }

    @Override
    public List<String> getSql() {
        StringBuilder stringBuilder = new StringBuilder(SQLConst.SELECT.toUpperCase());

        stringBuilder.append(" ").append("*").append(" ");
        stringBuilder.append(SQLConst.FROM.toUpperCase()).append(" ");
        stringBuilder.append("`").append(getTableName()).append("`").append(" ");

        // The condition is inserted verbatim, so it must already be valid SQL.
        if (condition != null) {
            stringBuilder.append(SQLConst.WHERE).append(" ").append(condition).append(" ");
        }

        if (hasSort()) {
            stringBuilder.append(SQLConst.ORDER_BY).append(" ");
            List<ColumnSort> orderedSorts = getOrderedSorts();
            // getSortSize matches the size of orderedSorts because both read the same map; a comma
            // precedes every sort after the first.
            for (int i = 0; i < getSortSize(); i++) {        
                ColumnSort s = orderedSorts.get(i);
                
                if (i > 0) stringBuilder.append(",").append(" ");
                stringBuilder.append("`").append(s.getName()).append("`").append(" ").append(s.getSortType());
            }
        }

        // For example limitFrom 10 and limitHowMany 20 pass this check, and
        // SQLUtils.sqlLimitSql(10, 20) supplies the clause.
        if (getLimitFrom() >= 0 && getLimitHowMany() != 0) {
            stringBuilder.append(" ").append(SQLUtils.sqlLimitSql(getLimitFrom(), getLimitHowMany()));
        }
        
        List<String> sqlStrings = new ArrayList<String>();
        sqlStrings.add(StringUtils.trimTextFromWhiteSpaces(stringBuilder.toString()));
        
        return sqlStrings;
    }

    @Override
    public void setSqlString(String sqlString) {
        // The SQL is always derived from the fields, so raw text is refused.
        throw new IllegalArgumentException("this method should be not called for this class");
    }
}
