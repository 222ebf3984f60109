/*
 * Base panel that puts a MyTable in a scroll pane and uses a list of row numbers as its row
 * header, keeping the two linked. The list model reads its size from the table, and clicks on the
 * numbers select the same rows in the table. setSelection selects a row in both. The panel also
 * writes the table's rows to a delimited text file, and passes exceptions, log messages and the
 * current connection through to the parent frame. Subclasses can override keepColsSettings to
 * change what refreshData asks the table to keep.
 */
package garvoro.ui.panel;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.MyTable;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.gui.LogMessage;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.SQLCommandResult;

public abstract class TablePanel extends JPanel {

	protected MyTable content;
	protected JList<Integer> rowHeader;
	protected MainJFrame parentFrame;
	protected List<Integer> selectedIndexes = null;
	
	public TablePanel(MainJFrame parentFrame, MyTable contentTable) {
		super(new BorderLayout());
		this.parentFrame = parentFrame;
		this.content = contentTable;
		// The model holds no data of its own: its size is the table's current row count and
		// element i shows i+1, so row 0 is labelled 1.
		AbstractListModel<Integer> rowIndex = new AbstractListModel<Integer>() {
			public int getSize() {
				return getContent().getRowCount();
			}
			public Integer getElementAt(int index) {
				return Integer.valueOf(index + 1);
			}
		};
		rowHeader = new JList<Integer>(rowIndex);
		rowHeader.setFixedCellWidth(50);
		// The row height is read once here; matching it keeps each number level with its table
		// row.
		rowHeader.setFixedCellHeight(getContent().getRowHeight());
		rowHeader.setCellRenderer(new TablePanelRowHeaderRenderer(getContent().getTableHeader()));
		rowHeader.setSelectedIndex(2);
		rowHeader.addMouseListener(new MouseAdapter() {

			public void mouseClicked(MouseEvent e) {	
					// mirror the row header selection in the table
					int[] selectedIndices = rowHeader.getSelectedIndices();
					getContent().setSelectedIndices(selectedIndices);
					getContent().requestFocus();					
			}

		});

		JScrollPane scrollPane = new JScrollPane(contentTable, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.setWheelScrollingEnabled(true);
		scrollPane.setRowHeaderView(rowHeader);
		this.add(scrollPane, BorderLayout.CENTER);
		// Gives the table a reference back to this panel once the scroll pane is in place.
		this.content.setFrame(this);
	}

	public MainJFrame getParentFrame() {
		return parentFrame;
	}

	public void setSelectedRows (int[] rows) {
		rowHeader.setSelectedIndices(rows);
		rowHeader.repaint();
	}

	public MyTable getContent() {
		return content;
	}

	public ConnectionObject getCurrentConnection() {
		return parentFrame.getCurrentConnection();
	}

	public void handleException(GarvoRoException e) {
		parentFrame.handleException(e);
	}
	
	protected void setSelection(int currentRow) {
		// An index past the last row selects nothing, but the panel is revalidated in every case.
		if (getContent().getRowCount() > currentRow) {
			rowHeader.setSelectedIndex(currentRow);						
			getContent().setRowSelectionInterval(currentRow, currentRow);
			getContent().requestFocus();				
		}
		this.revalidate();
	}

  public void writeTableContentDelimToFile(File file, String delimForParts, String delimForString, boolean withColumnNames, String charsetName) throws IOException {
    // When the table is null or empty, nothing is written and no file is created, because the
    // stream is opened only inside this check.
    if (getContent() != null && getContent().getRowCount()>0) {
      FileOutputStream fileStream = new FileOutputStream(file);
      OutputStreamWriter fileWriter = null;
      // A null charset name falls back to the platform default encoding of OutputStreamWriter.
      if (charsetName!=null) {
          fileWriter = new OutputStreamWriter(fileStream, charsetName);
      } else {
          fileWriter = new OutputStreamWriter(fileStream);
      }      
      if (withColumnNames) {
        StringBuilder sb = new StringBuilder();
        for (String colName : getContent().getColNames()) {
          // The delimiter is added only once the builder already holds text, so names a, b, c with
          // ";" give a;b;c.
          sb.append(sb.length() > 0 ? delimForParts : "").append(colName);
        }
        fileWriter.write(sb.toString());
        fileWriter.write("\n");
      }
      for (int rowIndex = 0; rowIndex < getContent().getRowCount(); rowIndex++) {
        // A newline goes between rows but not after the last one, so the data ends without a
        // trailing line break.
        if (rowIndex != 0) {
          fileWriter.write("\n");
        }
        fileWriter.write(getContent().getLineAsString(rowIndex, delimForParts, delimForString, charsetName));
      }
      // The writer is closed first so its buffered characters are flushed into the stream.
      fileWriter.close();
      fileStream.close();
    }
  }

  public void clear() {
	getContent().clear();
	finishTable();
  }
    
	private void finishTable() {
		getContent().finishTable();
	}

	protected void repaintHeader() {
		rowHeader.repaint();
		rowHeader.revalidate();
		this.repaint();
	}

	public JList<Integer> getRowHeader() {
		return rowHeader;
	}

	public void handleMessages(List<LogMessage> messages) {
		for (LogMessage message : messages) {
			getParentFrame().logMessage(message);
		}		
	}

	/**
	 * The base panel returns false; refreshData passes this value as the table's third argument.
	 */
	public boolean keepColsSettings() {
		return false;
	}

	public SQLCommandResult refreshData(ConnectionObject currentConnection) throws GarvoRoException {
		return getContent().refreshData(currentConnection, null, keepColsSettings());		
	}

}
