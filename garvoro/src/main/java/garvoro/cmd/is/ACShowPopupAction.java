package garvoro.cmd.is;

import java.awt.event.ActionEvent;

import javax.swing.text.TextAction;

/**
 * Text action that, when fired, asks the linked autocompletion area to open its suggestion popup.
 */
public class ACShowPopupAction extends TextAction {

	private final IACTextArea textArea;
	
	public ACShowPopupAction(IACTextArea area, String aName){
		super(aName);
		this.textArea = area;
	}
	
	public void actionPerformed(ActionEvent e) {
		this.textArea.showSuggestionsAsPopup();
	}
}
