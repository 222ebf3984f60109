/*
 * Runs a list of parsed SQL statements on one connection as a background task, then reports the
 * results to the parent frame. Statements flagged as affecting a database or table are gathered
 * into batches, while the others run one by one, with any pending batch sent first so the
 * statement order is kept. Flags seen during the run are stored in two fields that processResult
 * reads to decide on a tree refresh. The wait cursor is shown during execution and reset in the
 * finally block or on cancellation.
 */
package garvoro.ui.sqlarea.task;

import java.awt.Cursor;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import garvoro.ui.panel.TablesViewPanel;
import garvoro.ui.panel.Task;
import garvoro.ui.sqlarea.SQLMeta;
import garvoro.ui.sqlarea.SqlJTextArea;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommand;
import sk.ralrevik.sql.SQLCommandResult;
import sk.ralrevik.sql.SQLUtils;

public class ExecuteConsoleQueryTask extends Task<List<SQLCommandResult>> {
	
	private SqlJTextArea textArea=null;
	private List<SQLMeta> sqls=null;
	private ConnectionObject conObj=null;
	
	/**
	 * Set once any statement in the run carries the flag and never reset, so they describe the
	 * whole task for processResult.
	 */
	private boolean isActiveDb=false;
	private boolean isActiveTb=false;
	
	public ExecuteConsoleQueryTask(SqlJTextArea textArea, List<SQLMeta> sqls, ConnectionObject conObj) {
		this.textArea=textArea;
		this.sqls=sqls;
		this.conObj=conObj;
		setNameFromMeta(sqls);
	}
	
	/**
	 * The task name is each statement's SQL followed by a newline, so two statements give
	 * "sql1\nsql2\n".
	 */
	private void setNameFromMeta(List<SQLMeta> metas) {
		StringBuilder sb=new StringBuilder();
		for (SQLMeta meta:metas) {
			sb.append(meta.getSql()).append("\n");
		}
		setName(sb.toString());
	}

	@Override
	public List<SQLCommandResult> executeInBackground() throws GarvoRoException, SQLException {
		List<SQLCommandResult> ls=new ArrayList<SQLCommandResult>();
		textArea.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			List<String> activeSqlList=new ArrayList<String>();
			for (SQLMeta meta:sqls) {
				updateActiveFlags(meta);
			    // For statements A (flagged), B (plain), C (flagged) the loop sends batch [A],
			    // runs B alone, and the final check sends batch [C], giving results [batchA, B,
			    // batchC].
			    if (meta.isDbActive() || meta.isTbActive()) {
			    	activeSqlList.add(meta.getSql());
			    } else {
			    	//ak prisiel nejaky dopyt bez vplyvu na DB alebo TB, na zaciatku spustime
			    	if (!activeSqlList.isEmpty()) {
			    		ls.add(executeBatchSql(activeSqlList));
				    	activeSqlList=new ArrayList<String>(); //pre dalsi batch pouzijeme novy objekt
			    	}
			    	ls.addAll(executeSimpleSql(meta.getSql()));
			    }
			}
			// Flushes flagged statements left after the last plain one, or the whole list when
			// none were plain.
			if (!activeSqlList.isEmpty()) {
				ls.add(executeBatchSql(activeSqlList));	
			}
		} catch (GarvoRoException e) {
			throw e;
		} finally {
		    textArea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));			
		}
		return ls;
	}
	
	@Override
    public void processResult(List<SQLCommandResult> result) {
		try {
			// Every result is logged first; the tree is refreshed only with automatic refresh on,
			// a last selected database and at least one flagged statement.
			textArea.getParentFrame().logUserSql(result);
			if (textArea.getParentFrame().getApplicationSettings().hasAutomaticRefresh() && conObj.getLastSelectedDb()!=null) {
				if (isActiveDb || isActiveTb) {
					textArea.getParentFrame().refreshTreeAfterTableCreation(conObj, conObj.getLastSelectedDb(), conObj.getLastSelectedTb());
				} else if (isActiveTb) {
					textArea.getParentFrame().refreshTabDataPane();
				}
			}
			// Expects at least one result: the last one fills the SQL tab, which is brought to
			// front only when that result has rows.
			SQLCommandResult r=result.get(result.size()-1);
			textArea.getParentFrame().getTabPanel().getTabFromSqlPane().setFromSqlCommandResult(r);
			if (!r.getRows().isEmpty()) {
				textArea.getParentFrame().getTabPanel().setSelectedTab(TablesViewPanel.TABLES.TABSQL);
			}
		} catch (GarvoRoException e) {
			textArea.getParentFrame().logErr(e);
		}
    }
    
    private void updateActiveFlags(SQLMeta sqlMeta) {
    	if (sqlMeta.isDbActive()) {
    		isActiveDb=true;
    	}
    	if (sqlMeta.isTbActive()) {
    		isActiveTb=true;
    	}
    }
    
    @Override
    public void afterTaskCancelation() {
    	textArea.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }

	public String getOddelovac() {
		return ";";
	}
    
	public final List<SQLCommandResult> executeSimpleSql(String sql) throws GarvoRoException {
	    List<SQLCommandResult> ls=new ArrayList<SQLCommandResult>();
	    SQLCommand sqlCommand=new SQLCommand(sql, conObj);
	    // Statements reported by SQLUtils.isActiveActionOnRow run through executeUpdate, all
	    // others through execute; either way the list holds one result.
	    if (SQLUtils.isActiveActionOnRow(sql)) {
	    	ls.add(sqlCommand.executeUpdate());
	    } else {
	    	ls.add(sqlCommand.execute());
	    }
	    return ls;
	}
	
	private SQLCommandResult executeBatchSql(List<String> sql) throws GarvoRoException {
	    return new SQLCommand(sql, conObj).executeBatch();
	}
	

}
