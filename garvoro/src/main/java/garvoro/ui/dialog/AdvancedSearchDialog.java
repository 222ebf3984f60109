/*
 * Builds a SQL query for the table shown in a sortable table panel from a stack of condition rows,
 * previews it in a text view, and runs it. Rows live both in the vertical box and in the comps
 * list, in the same order. Adding and removing rows change both together, and at least one row
 * always remains. runQuery needs at least one valid row; it regenerates the statement with its
 * SELECT start and then either runs a count through the main frame's SQL pane or reloads the data
 * pane.
 */
package garvoro.ui.dialog;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.panel.AdvancedSearchItemPanel;
import garvoro.ui.panel.SortableTablePanel;
import garvoro.ui.table.TableDataTable;
import garvoro.ui.textarea.LogView;
import garvoro.ui.toolbar.AdvancedSearchDialogToolbar;
import garvoro.utils.UiUtils;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;
import sk.ralrevik.utils.StringUtils;

public class AdvancedSearchDialog extends AbstractJDialog {

	private final SortableTablePanel pane;
	private final AdvancedSearchDialogToolbar toolbar;
	private final LogView taCond;
	private Box condPanel;
	/**
	 * Parallel to the children of condPanel: index i here is the i-th row shown.
	 */
	private List<AdvancedSearchItemPanel> comps;
	private final MainJFrame parentFrame; 
	private ButtonGroup bg;
	private JRadioButton rbSelAll;
	private JRadioButton rbSelCount;
	
	public AdvancedSearchDialog( MainJFrame parentFrame, SortableTablePanel pane ) {
		super( parentFrame );
		this.pane = pane;
		this.parentFrame = parentFrame;
		Box top = Box.createVerticalBox();
        top.add( new JScrollPane( addConditionItemToPanel(), ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED ));
        this.toolbar = new AdvancedSearchDialogToolbar( this );
        top.add( this.toolbar );
        top.add( createSqlChoisePanel() );
        // The text view is both the preview and the source of the SQL that gets run, because
        // runQuery and insertSqlIntoSqlArea read their statement back from it.
        this.taCond = new LogView( this.parentFrame, getTitle());
        JScrollPane scrollPane = new JScrollPane( taCond, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize( new Dimension( 250, 50 ));
        top.add(scrollPane);
        getContentPane().add( top );
        pack();
	}
	
	private Box addConditionItemToPanel() {
		this.comps = new ArrayList<>();
		this.condPanel = Box.createVerticalBox();
		this.condPanel.add(addConditionItem());
		return this.condPanel;
	}

	private JPanel createSqlChoisePanel() {
		JPanel pane = new JPanel( new FlowLayout());
		this.rbSelAll = UiUtils.createJRadioButton( "garvoro.AdvancedSearchDialog.select", true );
		pane.add( this.rbSelAll ); 
        this.rbSelCount = UiUtils.createJRadioButton( "garvoro.AdvancedSearchDialog.selectCount", false );
        pane.add( this.rbSelCount ); 
        this.bg = new ButtonGroup();
        this.bg.add( this.rbSelAll );
        this.bg.add( this.rbSelCount );
		return pane;
	}	
	
	private JPanel addConditionItem() {
		AdvancedSearchItemPanel panel = new AdvancedSearchItemPanel( this );
		this.comps.add( panel );
		return panel;
	}

	public TableDataTable getTable() {
		return pane.getContent();
	}

	public void addCondition() {
		condPanel.add(addConditionItem());
		repaint();
		this.pack();
	}

	public void removeLastCondition() {
		// Removal stops at one row, so comps is never empty after construction. The last entry is
		// removed from both the box and the list so they stay aligned.
		if ( condPanel.getComponentCount() > 1 ) {
			condPanel.remove( condPanel.getComponentCount() - 1 );
			this.comps.remove( this.comps.size() - 1 );
			repaint();
			this.pack();
		}
	}
	
	private boolean isCountSelected() {
		return this.rbSelCount.isSelected();
	}
	
	public void runQuery() {
		// Checked first because with no valid row the regenerated text would still hold the
		// statement start and would not be empty.
		if ( !isValidMinOneCondition() ) {
			this.parentFrame.logMessage( new LogMessage( "Condition is not valid." ));
			return;
		}

		try {
			boolean isCount = isCountSelected();
			// Always regenerates with the statement start so the text read back is a full query,
			// for example the selected start text and table name followed by the conditions.
			refreshSqlInPane( isCount );
			String sql = StringUtils.trimTextFromWhiteSpaces( this.taCond.getText());
			if ( !isNotEmptySql( sql )) return;

			// A count goes to the main frame's SQL pane. Otherwise the data pane reloads from the
			// current connection and the data tab is selected. Both paths log the executed
			// command.
			if ( isCount ) {
				SQLCommandResult cmdResult = this.parentFrame.refreshSqlPane( sql );
				this.parentFrame.logUserSql( cmdResult );
			} else {
				SQLCommandResult cmdResult = this.pane.refreshData( this.parentFrame.getCurrentConnection(), sql, true, true );
				this.parentFrame.setSelectedTabDataPane();
				this.parentFrame.logUserSql( cmdResult );
			}
		} catch (GarvoRoException exc) {
			this.parentFrame.logErr( exc );
		}
	}
	
	public void insertSqlIntoSqlArea() {
		// The statement start is always included here. Whether a limit is appended still depends
		// on the toolbar flag and the count choice.
		refreshSqlInPane( true );
		String sql = StringUtils.trimTextFromWhiteSpaces( this.taCond.getText());
		if ( isNotEmptySql( sql )) {
			parentFrame.appendSqlWindowToEnd( sql );
		}
	}
	
	private boolean isNotEmptySql( String sql ) {
		if ( StringUtils.isNullOrEmptyString( sql )) {
			this.parentFrame.logMessage( new LogMessage( "Condition is not valid." ));
			return false;
		}
		return true;
	}

	/**
	 * Only the first row is asked, and one row always exists after construction, so the exception
	 * is reached only if comps is emptied some other way.
	 */
	public boolean tableColumnsChanged() {
		if ( !this.comps.isEmpty()) {
			return this.comps.get( 0 ).tableColumnsChanged();
		}
		throw new IllegalArgumentException( "no items added yet" );
	}
	
	public void close() {
		setVisible( false );
	}
	
	public void refreshSqlInPane() {
		refreshSqlInPane( false );
	}
	
	/**
	 * The view is cleared first so each call shows just the latest statement. Without the start,
	 * only the conditions and any limit are shown.
	 */
	protected void refreshSqlInPane( boolean withStart ) {
		this.taCond.clear();
		StringBuilder bf = new StringBuilder();
		if ( withStart ) {
			bf.append( SQLUtils.prepareSqlStmtBegin( getSqlStart(), getTableName() ));
		}
		try {
			// No limit clause is added when the toolbar ignores limits or a count is selected.
			bf.append( getValidSqlConditions( toolbar.isIgnoreLimit() || isCountSelected()).toString());
			this.taCond.logMsg( bf );
		} catch ( GarvoRoException exc ) {
			getParent().logErr( exc );
		}
	}
	
	/**
	 * first validation - if any of components are valid 
	 * @return
	 */
	private boolean isValidMinOneCondition() {
		boolean isValid = false;
		for ( int i = 0; i < this.comps.size(); i++ ) {
			if ( this.comps.get(i).isValidSqlCond()) {
				isValid = true;
				break;
			}
		}
		return isValid;
	}
	
	/**
	 * Valid rows are joined with the chain string of the previous valid row, and invalid rows are
	 * skipped without using their chain. For example, with A valid (chain AND), B invalid and C
	 * valid, the result is "A AND C " followed by the limit. The chain of the last valid row is
	 * never used.
	 */
	private StringBuilder getValidSqlConditions( boolean ignoreLimit ) throws GarvoRoException {
		StringBuilder result = new StringBuilder();
		String chainSql = null;
		boolean valid = false;
		for ( int i = 0; i < this.comps.size(); i++ ) {
			AdvancedSearchItemPanel item = this.comps.get(i);
			if ( item.isValidSqlCond()) {
				valid = true;
				if ( chainSql != null ) {
					result.append( chainSql );
					result.append( " " );
				}
				result.append(item.getSqlCond().toString()).append(" ");
				chainSql = item.getChainString();
			}
		}
		
		// With no valid row the text is emptied and no limit is added, so only the start (if
		// requested) reaches the view.
		if ( !valid ) {
			result = new StringBuilder();
		} else {
			if ( !ignoreLimit) {
				result.append(" ").append(SQLUtils.sqlLimitSql( this.pane.getFromLimit(), this.pane.getHowManyLimit()).toString());
			}
		}
		return result;
	}

	/**
	 * The shown labels of the radio buttons are used as the SQL start text. Null only arises if
	 * neither is selected, and the group starts with "select" chosen.
	 */
	private String getSqlStart() {
		if ( this.rbSelAll != null && this.rbSelAll.isSelected()) {
			return this.rbSelAll.getText();
		}
		if ( this.rbSelCount != null && this.rbSelCount.isSelected()) {
			return this.rbSelCount.getText();
		}
		return null;
	}

	private String getTableName() {
		return getTable().getTableModel().getTableName();
	}
}
