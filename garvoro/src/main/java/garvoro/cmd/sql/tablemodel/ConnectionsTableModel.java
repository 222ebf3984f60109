package garvoro.cmd.sql.tablemodel;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import garvoro.cmd.CommandFasade;
import garvoro.cmd.sql.dom.IResult;
import garvoro.cmd.sql.dom.Result;
import garvoro.ui.table.ConnAttributeTable;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.exception.ResultMessageSeverity;
import sk.ralrevik.sql.ConnectionAttribute;
import sk.ralrevik.sql.ConnectionConst;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.ConnectionUtils;
import sk.ralrevik.table.AbstractTableModelImpl;

/**
 * Table model representing available connections.
 * Saved at conn.xml.
 */
public class ConnectionsTableModel extends AbstractTableModelImpl {

  /**
   * These indexes are the cases of getValueAt. PROPERTIES_INDEX gets no column in the constructor
   * and falls to the default branch there.
   */
  public static final int ALIAS_INDEX = 0;
  public static final int SERVER_INDEX = 1;
  public static final int PORT_INDEX = 2;
  public static final int LOGIN_INDEX = 3;
  public static final int PASSWORD_INDEX = 4;
  public static final int COMMENT_INDEX = 5;
  public static final int PROPERTIES_INDEX = 6;
  private List<ConnectionObject> connections = new ArrayList<>();

  /**
   * Constructor.
   */
  public ConnectionsTableModel() throws GarvoRoException {
    this(true);
  }

  /**
   * Constructor.
   * @throws GarvoRoException if there is reading problems.
   */
  public ConnectionsTableModel(final boolean load) throws GarvoRoException {
    // With load false the list stays empty, but the columns are still built.
    if (load) {
      this.connections = CommandFasade.getInstance().loadConnections();
    }
    this.columns = new ArrayList<>();
    this.columns.add(createColumn(Long.valueOf(ALIAS_INDEX), "Alias", String.class));
    this.columns.add(createColumn(Long.valueOf(SERVER_INDEX), "Server", String.class));
    this.columns.add(createColumn(Long.valueOf(PORT_INDEX), "Port", String.class));
    this.columns.add(createColumn(Long.valueOf(LOGIN_INDEX), "Login", String.class));
    this.columns.add(createColumn(Long.valueOf(PASSWORD_INDEX), "Password", String.class));
    this.columns.add(createColumn(Long.valueOf(COMMENT_INDEX), "Comment", String.class));
  }

  /**
   * Constructor.
   * @param connections {@link  #connections}.
   */
  public ConnectionsTableModel(final List<ConnectionObject> connections) {
    // No columns are built here, and the given list itself is kept, so every insert, move or
    // delete also changes the caller's list.
    this.connections = connections;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getRowCount() {
    if (!this.connections.isEmpty()) {
      return this.connections.size();
    }
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object getValueAt(final int rowIndex, final int columnIndex) {
    String s = null;
    // On an empty list every cell is null, whatever the row or column.
    if (!this.connections.isEmpty()) {
      final ConnectionObject connectionObject = getRow(rowIndex);
      switch (columnIndex) {
        case ALIAS_INDEX:
          s = connectionObject.getAlias();
          break;
        case SERVER_INDEX:
          s = connectionObject.getServer();
          break;
        case PORT_INDEX:
          s = connectionObject.getPort();
          break;
        case LOGIN_INDEX:
          s = connectionObject.getLogin();
          break;
        case PASSWORD_INDEX:
          // The password itself is never shown: "#" when one is stored for encoding, otherwise an
          // empty cell.
          if (connectionObject.hasPasswordForEncoding()) {
            s = "#";
          }
          else {
            s = null;
          }
          break;
        case COMMENT_INDEX:
          s = connectionObject.getComment();
          break;
        default:
          throw new ArrayIndexOutOfBoundsException();
      }
    }
    return s;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setValueAt(final Object aValue, final int rowIndex, final int columnIndex) {
  }

  /**
   * Retrieve table row by index.
   * @param rowIndex row index.
   * @return ConnectionObject
   */
  @Override
  public ConnectionObject getRow(final int rowIndex) {
    // An empty list gives null for any index; otherwise an out-of-range index throws from
    // List.get.
    if (!this.connections.isEmpty()) {
      return this.connections.get(rowIndex);
    }
    return null;
  }

  /**
   * @return connections
   */
  public List<ConnectionObject> getValues() {
    return this.connections;
  }

  /**
   * Delete record designated by index.
   * @param index row index to delete.
   * @throws GarvoRoException
   */
  public void deleteObj(final int index) throws GarvoRoException {
    // An index of -1 is ignored; any other out-of-range index throws from List.get.
    if (index != -1) {
      deleteObj(this.connections.get(index));
    }
  }

  /**
   * Delete record from tableModel and xmlDocument.
   * If {@link  ConnectionObject#getKeyForPasswordProps} exists in properties file
   * it will be deleted from file aslong as password for conn.
   * @param connectionObject ConnectionObject
   * @throws GarvoRoException if there is no connectionObject.
   */
  public void deleteObj(final ConnectionObject connectionObject) throws GarvoRoException {
    if (connectionObject == null) {
      throw new GarvoRoException("Problems by deleting object.");
    }
    // The stored password is removed under the old key before the row leaves the list and the file
    // is rewritten. An object not in the list changes nothing, but the table event still fires.
    if (this.connections.contains(connectionObject)) {
      ConnectionUtils.updatePassword(connectionObject.getKeyForPasswordProps(), null, null);
      this.connections.remove(connectionObject);
      updateDocument();
    }
    fireTableDataChanged();
  }

  /**
   * Move record one position up.
   * @param index row index
   * @return new row index.
   * @throws GarvoRoException
   */
  public int moveObjUp(final int index) throws GarvoRoException {
    // Index must be at least 1, because 0 gives get(-1). Moving row 3 swaps rows 3 and 2 and
    // returns 2, which the caller can select again.
    final ConnectionObject tmp = this.connections.get(index);
    this.connections.set(index, this.connections.get(index - 1));
    this.connections.set(index - 1, tmp);
    updateDocument();
    fireTableDataChanged();
    return index - 1;
  }

  /**
   * Move record one position down.
   * @param index row index
   * @return new row index.
   * @throws GarvoRoException
   */
  public int moveObjDown(final int index) throws GarvoRoException {
    // Index must be below size - 1. Moving row 2 swaps rows 2 and 3 and returns 3.
    final ConnectionObject tmp = this.connections.get(index);
    this.connections.set(index, this.connections.get(index + 1));
    this.connections.set(index + 1, tmp);
    updateDocument();
    fireTableDataChanged();
    return index + 1;
  }

  /**
   * Add cronfigObjest to the table model and xml document.
   * @param obj ConnectionObject
   * @throws GarvoRoException
   */
  public void insertObj(final ConnectionObject obj) throws GarvoRoException {
    // Null only when the list constructor was given null.
    if (this.connections == null) {
      this.connections = new ArrayList<>();
    }
    this.connections.add(obj);
    updateDocument();
    fireTableDataChanged();
  }

  /**
   * Update existing configObject
   * @param gridRowIndex grid row index which represends update object.
   * @param obj ConnectionObject
   * @param plainTextPassword for encoding
   * @throws GarvoRoException
   */
  public void updateObj(final int gridRowIndex, final ConnectionObject obj, final char[] plainTextPassword) throws GarvoRoException {
    // The old object is read before it is replaced, so updatePassword gets both the old and the
    // new key and can move the stored password from one to the other.
    final ConnectionObject oldObject = this.connections.get(gridRowIndex);
    this.connections.set(gridRowIndex, obj);
    ConnectionUtils.updatePassword(oldObject.getKeyForPasswordProps(), obj.getKeyForPasswordProps(), plainTextPassword);
    updateDocument();
    fireTableDataChanged();
  }

  /**
   * Check if aliases are unique in connection table model.
   * @return IResult
   */
  public IResult<Void> checkUnique() {
    Result<Void> result = new Result<>();
    // Duplicates show as a smaller set. For aliases a, b, a the set has 2 entries and the list has
    // 3, so an error is reported. Null aliases count as one value.
    final Set<String> s = new HashSet<>();
    for (ConnectionObject conn : getValues()) {
      s.add(conn.getAlias());
    }
    if (s.size() != getValues().size()) {
      result.addMessage("Connection aliases contains duplicates, please, correct or remove file (###) \n or update with \"Manage conections\" dialog.",
          ResultMessageSeverity.ERROR, ConnectionConst.PATH);
    }
    return result;
  }

  /**
   * Update connection attributes.
   * @param gridRow data grid row index.
   * @param table ConnAttributeTable
   * @throws GarvoRoException
   */
  public void updateAttributes(final int gridRow, final ConnAttributeTable table) throws GarvoRoException {
    final ConnectionObject connObj = getRow(gridRow);
    // Old attributes are cleared first, so a null or empty table removes them all. Only non-null,
    // valid rows are kept. No table event fires, because attributes are not among the shown
    // columns.
    connObj.getAttributes().clear();
    if (table != null && table.getRowCount() > 0) {
      for (int i = 0; i < table.getRowCount(); i++) {
        final ConnectionAttribute attr = table.getRow(i);
        if (attr!= null && attr.isValid()) {
          connObj.addAttribute(attr.getAttrKey(), attr.getAttrValue());
        }
      }
    }
    updateDocument();
  }

  /**
   * Write connections to the xml document.
   * @throws GarvoRoException
   */
  private void updateDocument() throws GarvoRoException {
    // Every change writes the whole list, in its current order.
    CommandFasade.getInstance().updateChangesToXmlConnections(this.connections);
  }

}
