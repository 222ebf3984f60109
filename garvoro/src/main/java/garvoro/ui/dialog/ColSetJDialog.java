/*
 * A dialog listing each table column as a checkbox so the user can pick which columns are visible.
 * The checkboxes are created in column order and start checked when the column's size is non-zero.
 * Toolbar actions (invert, hide all, show all) change only the checkboxes. Ok then applies each
 * checkbox to the column at the same position, calls finishTable and closes the dialog, while
 * Cancel closes it without changes.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import garvoro.ui.frame.MainJFrame;
import garvoro.ui.table.MyTable;
import garvoro.ui.toolbar.ColumnsMngToolbar;

public class ColSetJDialog extends AbstractJDialog {

	private final MyTable table;
	private List<JCheckBox> comps;
    
	public ColSetJDialog( MainJFrame parent, MyTable table ) {
		super( parent );
		this.table = table;
		setLayout( new BorderLayout());
		JScrollPane pane = new JScrollPane( createMainPanel());
		pane.setPreferredSize( new Dimension( 200, 200 ));
		getContentPane().add( pane, BorderLayout.CENTER );
		getContentPane().add( createButtonPanel(), BorderLayout.SOUTH );
		getContentPane().add( new ColumnsMngToolbar( this ), BorderLayout.PAGE_START );
		pack();
	}
	
	public JPanel createMainPanel() {
		JPanel pane = new JPanel();
		pane.setLayout( new BoxLayout( pane, BoxLayout.Y_AXIS ));
		JCheckBox cb = null;
		this.comps = new ArrayList<>();
		for ( int i = 0; i < this.table.getColumnCount(); i++ ) {
			cb = new JCheckBox( this.table.getColumnName( i ));
			// A column size of 0 counts as hidden, so such columns start unchecked.
			cb.setSelected( this.table.getColSize( i ) != 0 );
			pane.add( cb );
			this.comps.add( cb );
		}
		return pane;
	}

	public JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout( new FlowLayout( FlowLayout.RIGHT ));
		JButton btn = new JButton( "Ok" );
		btn.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent aE ) {
				updateTable();
			}
		});
		panel.add( btn );
		btn = new JButton( "Cancel" );
		btn.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent aE ) {
				dispose();
			}
		});
		panel.add( btn );
		return panel;
	}
	 
	/**
	 * Relies on comps being in column order: the n-th checkbox sets the visibility of column n.
	 */
	public void updateTable() {
		int index = 0;
		for ( JCheckBox cb : this.comps ) {
			this.table.getColumn( index ).setVisible( cb.isSelected());
			index++;
		}
		// finishTable runs once after every visibility flag is set, rather than after each column.
		this.table.finishTable();
		this.dispose();
	}

	public void revertSelection() {
		for ( JCheckBox cb : this.comps ) {
			cb.setSelected( !cb.isSelected());
		}
	}
	
	public void hideAll() {
		for ( JCheckBox cb : this.comps ) {
			cb.setSelected( false );
		}
	}
	
	public void showAll() {
		for ( JCheckBox cb : this.comps ) {
			cb.setSelected( true );
		}
	}
}
