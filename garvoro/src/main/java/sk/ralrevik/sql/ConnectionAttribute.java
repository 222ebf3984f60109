package sk.ralrevik.sql;

import sk.ralrevik.utils.StringUtils;

/**
 * JDBC attribute of a connection (key and value), appended to the connection URL.
 */
public class ConnectionAttribute {

  private String attrKey;
  private String attrValue;

  public ConnectionAttribute() {
  }

  public ConnectionAttribute(String attrKey, String attrValue) {
    this.attrKey = attrKey;
    this.attrValue = attrValue;
  }

  public String getAttrKey() {
    return attrKey;
  }

  public void setAttrKey(String attrKey) {
    this.attrKey = attrKey;
  }

  public String getAttrValue() {
    return attrValue;
  }

  public void setAttrValue(String attrValue) {
    this.attrValue = attrValue;
  }

  /**
   * @return true if the attribute has a key
   */
  public boolean isValid() {
    // Only the key is checked; an empty value still counts as valid, though buildConnectionString
    // skips attributes with blank values.
    return !StringUtils.isNullOrEmptyString(attrKey);
  }
}
