/*
 * A panel shown beside a file chooser that gathers options for delimited text files. These are the
 * field delimiter, the quote character for string fields, whether the first row holds column
 * names, and the encoding. Each radio button is placed both in a ButtonGroup, which allows one
 * selection at a time, and in a map from that button to its delimiter value. The getters ask
 * UiUtils to resolve the selected button of a group through its map. Defaults are pipe for fields,
 * no quoting for strings, and no column names.
 */
package garvoro.ui.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import garvoro.utils.UiUtils;

public class AccessoryForFileChooser extends JPanel {
	
	/**
	 * The keys are the button instances themselves, so a lookup works only with the exact button
	 * added by addRadioButton.
	 */
	private Map<JRadioButton, String> fieldDelimMap = null;
	private Map<JRadioButton, String> stringFieldsDelimMap = null;
	private ButtonGroup fieldDelimGroup = null;
	private ButtonGroup stringFieldDelimGroup = null;
	private JCheckBox cbUseColumnNames = null;
	private JComboBox<String> cbEncoding = null;

	
	public AccessoryForFileChooser() {
		super( new BorderLayout());
		fieldDelimMap = new HashMap<JRadioButton, String>();
		fieldDelimGroup = new ButtonGroup(); 
		stringFieldsDelimMap = new HashMap<JRadioButton, String>();
		stringFieldDelimGroup = new ButtonGroup(); 
		// The grid row counts match the buttons added below: 5 field delimiters and 3 string-quote
		// choices.
		JPanel panelFields = new JPanel( new GridLayout( 5, 1, 1, 1 ));
		JPanel panelStringFields = new JPanel( new GridLayout( 3, 1, 1, 1 ) );
		addRadioButton( panelFields, fieldDelimGroup, fieldDelimMap, UiUtils.localize("garvoro.client.FileChooser.pipe"), "|", true );
		addRadioButton( panelFields, fieldDelimGroup, fieldDelimMap, UiUtils.localize("garvoro.client.FileChooser.comma"), "," );
		addRadioButton( panelFields, fieldDelimGroup, fieldDelimMap, UiUtils.localize("garvoro.client.FileChooser.colon"), ":" );
		addRadioButton( panelFields, fieldDelimGroup, fieldDelimMap, UiUtils.localize("garvoro.client.FileChooser.semicolon"), ";" );
		addRadioButton( panelFields, fieldDelimGroup, fieldDelimMap, UiUtils.localize("garvoro.client.FileChooser.tabulator"), "\t" );
		// The "none" choice is stored with a null value in the map, unlike every other button,
		// which maps to a one-character string.
		addRadioButton( panelStringFields, stringFieldDelimGroup, stringFieldsDelimMap, UiUtils.localize("garvoro.client.FileChooser.none"), null, true );
        addRadioButton( panelStringFields, stringFieldDelimGroup, stringFieldsDelimMap, UiUtils.localize("garvoro.client.FileChooser.singlequotes"), "'" );
        addRadioButton( panelStringFields, stringFieldDelimGroup, stringFieldsDelimMap, UiUtils.localize("garvoro.client.FileChooser.doublequotes"), "\"" );
		panelFields.setBorder( BorderFactory.createTitledBorder( UiUtils.localize("garvoro.client.FileChooser.delimFields")));
		// The fixed height leaves room for the five stacked delimiter buttons.
		panelFields.setPreferredSize( new Dimension( 100, 150 ));
		add( panelFields, BorderLayout.NORTH );
		panelStringFields.setBorder( BorderFactory.createTitledBorder( UiUtils.localize("garvoro.client.FileChooser.delimStringFields")));
		add( panelStringFields, BorderLayout.CENTER );
		JPanel panel = new JPanel( new BorderLayout() );
		cbUseColumnNames = UiUtils.createCheckBox(UiUtils.localize("garvoro.client.FileChooser.withColumnNames"), false);
		panel.add( cbUseColumnNames , BorderLayout.NORTH );
		JPanel panelEncoding = new JPanel( new FlowLayout( FlowLayout.LEFT ));
		panelEncoding.add( UiUtils.createLabel("garvoro.client.FileChooser.encoding"));
		cbEncoding = new JComboBox<String>( UiUtils.getSupportedEncodings());
		panelEncoding.add( cbEncoding );
		panel.add( panelEncoding );
		add( panel, BorderLayout.SOUTH );
		setPreferredSize( new Dimension( 250, 290 ));
	}

	private void addRadioButton( JPanel panel, ButtonGroup group, Map<JRadioButton, String> map, String lbl, String value ) {
		addRadioButton(panel, group, map, lbl, value, false );
	}
	
	/**
	 * The button goes into the group, the panel and the map in one step, so all three stay in
	 * step. A button added elsewhere would have no value to resolve to.
	 */
	private void addRadioButton( JPanel panel, ButtonGroup group, Map<JRadioButton, String> map, String lbl, String value, boolean selected ) {
		JRadioButton rb = new JRadioButton( lbl );
		rb.setSelected( selected );
		group.add(rb);
		panel.add(rb);
		map.put( rb, value );
	}
	
	public String getSelectedDelimForFields() {
		return UiUtils.getStringFromMap( fieldDelimGroup, fieldDelimMap );
	}
	
	public String getSelectedDelimForStringFields() {
		return UiUtils.getStringFromMap( stringFieldDelimGroup, stringFieldsDelimMap );
	}
	
	public boolean withColumnNames() {
		return cbUseColumnNames.isSelected();
	}
	
	/**
	 * The "_" entry in the encoding list means no specific encoding and is returned as null. Any
	 * other entry is returned as its name. The cast and the equals call assume the combo box has a
	 * selected String item.
	 */
	public String getSelectedEncoding() {
		String value = (String)cbEncoding.getSelectedItem();
		if ( !value.equals("_")) return value; //NOSONAR
		return null;
	}
}
