/*
 * Builds the left panel, a titled pane holding a scrollable DbTree driven by a DbTreeController,
 * with a search panel above it and a combo box of recent tree selections below it. Search clear
 * and next requests wrap a TreeSearchFilter in a FilterTreeTask and hand it to the parent frame to
 * start. The combo keeps entries newest first, and picking one sends it back to the tree. If
 * construction throws, the frame handles the error and any field not yet assigned stays null.
 */
package garvoro.ui.panel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import garvoro.cmd.sql.DbTreeController;
import garvoro.cmd.sql.dom.CurrentSelection;
import garvoro.cmd.sql.dom.IResult;
import garvoro.cmd.sql.task.FilterTreeTask;
import garvoro.cmd.sql.treemodel.DbTreeModel;
import garvoro.cmd.sql.treemodel.TreeSearchFilter;
import garvoro.ui.dbtree.DbTree;
import garvoro.ui.dbtree.IDbTree;
import garvoro.ui.dbtree.node.ConnectionNode;
import garvoro.ui.frame.MainJFrame;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.utils.StringUtils;

/**
 * Left panel. Contains Db connection tree.
 * 
 */
@SuppressWarnings("serial")
public class TreePanel extends JPanel implements SimpleSearchable {

	/**
	 * The size is checked before each insert, so with 8 entries the last is dropped and the new
	 * one added, keeping the combo at 8 entries at most.
	 */
	private static final Integer TREE_MAX_SIZE = 7;
	private DbTree dbTree = null;
	private JPanel pane = null;
	private MainJFrame parentFrame = null;
	private DbTreeController treeController = null;
	private JScrollPane treeView = null;
	private SimpleSearchPanel search = null;
	private JComboBox<TreeSelection> treeSelection = null;
	/**
	 * Listener now attached to the combo; updateTreeSelection replaces it on each call.
	 */
	private ItemListener itemListener = null;

	/**
	 * Main constructor.
	 * 
	 * @param r
	 *            MainJFrame
	 */
	public TreePanel(final MainJFrame r) {
		super(new BorderLayout());
		parentFrame = r;
		try {
			treeController = new DbTreeController(r);
			dbTree = new DbTree(treeController);
			pane = new JPanel(new BorderLayout());
			treeView = new JScrollPane(dbTree);
			pane.setBorder(BorderFactory.createTitledBorder(UiUtils
					.localize("dbtree.root")));
			pane.add(treeView, BorderLayout.CENTER);
			this.add(pane, BorderLayout.CENTER);
			// Needs pane to exist already, because the search panel is added to its NORTH side.
			showSearch();
			// below tree.
			treeSelection = new JComboBox<>();
			pane.add(treeSelection, BorderLayout.SOUTH);
		} catch (GarvoRoException e) {
			parentFrame.handleException(e);
		}
	}

	/**
	 * Initializes tree and logs messages of the result.
	 * 
	 * @return result holding tree connection nodes
	 * @throws GarvoRoException
	 */
	public IResult<ConnectionNode> init() throws GarvoRoException {
		// The result's messages go to the frame's error log before the result is returned.
		IResult<ConnectionNode> r = dbTree.init();
		parentFrame.logErr(r.getMessages());
		return r;
	}

	/**
	 * Sets size.
	 * 
	 * @param d
	 *            Dimension
	 */
	public void setComponentSize(final Dimension d) {
		setSize(d);
		setPreferredSize(d);
	}

	public DbTreeModel getTreeModel() {
		return dbTree.getModel();
	}

	/**
	 * Returns current connection (used in db tree).
	 * 
	 * @return ConnectionObject
	 */
	public ConnectionObject getCurrentConnection() {
		return dbTree.getCurrentConnection();
	}

	public boolean isSomethingConnected() {
		return dbTree.isSomethingConnected();
	}

	/**
	 * Disconnects from all connections by destorying all db connection tree
	 * nodes from root.
	 * 
	 * @throws GarvoRoException
	 */
	public void disconnectAll() throws GarvoRoException {
		dbTree.disconnectAll();
		// Combo history is emptied along with the tree.
		treeSelection.removeAllItems();
	}

	public void refreshTree() throws GarvoRoException {
		dbTree.refreshTree();
	}

	public IDbTree getDbTree() {
		return dbTree;
	}

	public void refreshTreeAfterTableCreation(final ConnectionObject conn,
			final String dbName, final String tbName) {
		DbTreeModel dbtm = treeController.getModel();
		dbtm.setCurrentConnection(conn, dbName, tbName);
		treeController.refreshTreeAfterTableCreation(conn, dbName, tbName);
	}

	@Override
	public void clear() {
		TreeSearchFilter f = new TreeSearchFilter();
		// A clear filter carries no text; the task goes to the frame to run.
		f.setClear(true);
		FilterTreeTask task = new FilterTreeTask(f, treeController, false,
				false);
		parentFrame.addTaskPanelAndStart(task);
	}

	public TreeSearchFilter getFilter() {
		TreeSearchFilter f = new TreeSearchFilter();
		// Null or empty text gives a clear filter with null text, so "" resets the tree instead of
		// filtering on nothing.
		if (StringUtils.isNullOrEmptyString(search.getSearchText())) {
			f.setFilterText(null);
			f.setClear(true);
		} else {
			f.setFilterText(search.getSearchText());
			f.setClear(false);
		}
		return f;
	}

	@Override
	public void next() {
		TreeSearchFilter f = new TreeSearchFilter();
		// Unlike getFilter, the text is passed as is and the clear flag is left untouched.
		f.setFilterText(search.getSearchText());
		FilterTreeTask task = new FilterTreeTask(f, treeController, false,
				false);
		parentFrame.addTaskPanelAndStart(task);
	}

	public void hideSearch() {
		// Does nothing before the search panel exists; it is only hidden, so showSearch can later
		// make it visible again.
		if (search != null) {
			search.setVisible(false);
			pane.validate();
			pane.repaint();
		}
	}

	public void showSearch() {
		// Only the first call builds, adds and focuses the panel; later calls just make it visible
		// again, without moving focus.
		if (search == null) {
			search = new SimpleSearchPanel(this);
			pane.add(search, BorderLayout.NORTH);
			pane.validate();
			pane.repaint();
			search.grabFocusForSearchField();
		} else {
			if (!search.isVisible()) {
				search.setVisible(true);
			}
		}
	}

	public void grabFocusForSearchField() {
		// Relies on search being set, which the constructor does through showSearch.
		if (search.isVisible()) {
			search.grabFocusForSearchField();
		}
	}

	public void updateTreeSelection(final CurrentSelection cs) {
		// The listener is detached first so that the removes, insert and select below do not fire
		// it and call back into the tree.
		if (itemListener != null) {
			treeSelection.removeItemListener(itemListener);
		}

		TreeSelection ts = new TreeSelection(cs);
		DefaultComboBoxModel<TreeSelection> dcbm = (DefaultComboBoxModel<TreeSelection>) treeSelection
				.getModel();
		// Lookup goes through TreeSelection equality; an equal entry is removed so it moves to the
		// top instead of appearing twice.
		int index = dcbm.getIndexOf(ts);
		if (index >= 0) {
			treeSelection.removeItem(ts);
		}

		if (treeSelection.getModel().getSize() > TREE_MAX_SIZE) {
			treeSelection.removeItemAt(treeSelection.getModel().getSize() - 1);
		}
		treeSelection.insertItemAt(ts, 0);
		treeSelection.setSelectedIndex(0);

		itemListener = new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent event) {
				JComboBox cb = (JComboBox) event.getSource();

				// The combo also fires DESELECTED for the previous item, and only the newly
				// selected one is acted on.
				if (event.getStateChange() == ItemEvent.SELECTED) {

					TreeSelection tse = (TreeSelection) cb.getSelectedItem();
					updateTreeSelection(tse);
				}
			}
		};
		treeSelection.addItemListener(itemListener);
	}

	/**
	 * This overload takes a TreeSelection chosen in the combo and passes it straight to the tree.
	 */
	private void updateTreeSelection(TreeSelection tse) {
		dbTree.updateTreeSelection(tse);
	}

	public DbTreeController getTreeController() {
		return treeController;
	}
}
