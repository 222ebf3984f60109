package sk.ralrevik.sql;

import java.util.List;
import java.util.Map;

import sk.ralrevik.table.Column;

public interface ISqlStatement {
  boolean isKeepColSettings();

  /**
   * A list, so one statement may carry several SQL strings.
   */
  List<String> getSql();

  /**
   * @deprecated this way is not too smart. Now I've not found better way so far then get/setSqlSting !!
   */
  @Deprecated
  void setSqlString(String sqlString);

  /**
   * this method might needed only when working with table/column information.
   *
   * @param encoding
   */
  void setEncoding(String encoding);

  String getEncoding();

  /**
   * Columns keyed by string; the implementation defines the key.
   */
  Map<String, Column> getColumnsMap();
}
