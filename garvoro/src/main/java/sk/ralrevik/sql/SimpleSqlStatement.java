/*
 * Holds one or more ready-made SQL strings and returns them unchanged through ISqlStatement, with
 * no column settings and an encoding that is only stored and handed back.
 */
package sk.ralrevik.sql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import sk.ralrevik.table.Column;

public class SimpleSqlStatement implements ISqlStatement {

    /**
     * getSql returns this list as is, so a caller that modifies the returned list changes this
     * statement's SQL.
     */
    private List<String> sqlString = new ArrayList<String>();
    private String encoding = null;

    public SimpleSqlStatement(String sqlString) {
        this.sqlString.add(sqlString);
    }

    public SimpleSqlStatement(List<String> sqls) {
        this.sqlString.addAll(sqls);
    }

    @Override
    public void setSqlString(String sqlString) {
        this.sqlString.clear();
        this.sqlString.add(sqlString);
    }

    @Override
    public List<String> getSql() {
        return sqlString;
    }

    @Override
    public boolean isKeepColSettings() {
        return false;
    }

    @Override
    public Map<String, Column> getColumnsMap() {
        return Collections.emptyMap();
    }

    @Override
    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    @Override
    public String getEncoding() {
        return encoding;
    }

}
