/*
 * Holds a sentence and derives from it the word to complete. The start index comes from
 * StringUtil, the word is the tail of the sentence from that index, and the word is null when the
 * text before it is part of a comment line or no start is found.
 */
package garvoro.cmd.is;

import garvoro.utils.StringUtil;

import sk.ralrevik.utils.StringUtils;

public class ACSuggestionInput {

	private String wholeSentence;
	
	private String wordToComplete;

	private int wordStartIndex;
	
	private int wordEndIndex;
	
	
	public ACSuggestionInput(String wholeSentence, int wordEndIndex){
		this.wholeSentence = wholeSentence;
		this.wordStartIndex = getWordStart(wholeSentence);
		this.wordToComplete = getWord(wholeSentence, this.wordStartIndex);
		// wordEndIndex is stored as passed and is not checked against the sentence or the computed
		// start.
		this.wordEndIndex = wordEndIndex;
	}
	
	/**
	 * Returns the word starting at startIndex, or null inside a comment line.
	 * @param aString
	 * @param startIndex
	 * @return
	 */
	private String getWord(String aString, int startIndex){
		String word = null;
		if (startIndex>=0 && !StringUtils.isNullOrEmptyString(aString)){
			word = aString.substring(startIndex);
			
			if (StringUtil.isPartOfCommentLine(aString.substring(0, startIndex))){
				word = null; // comentary should skip
			}
			
		}
		return word; 
	}
	
	
	protected int getWordStart(String sentence){
		return StringUtil.getWordOrLineStartIndex(sentence);
	}


	public String getWholeSentence() {
		return wholeSentence;
	}


	public String getWordToComplete() {
		return wordToComplete;
	}


	public int getWordStartIndex() {
		return wordStartIndex;
	}


	public int getWordEndIndex() {
		return wordEndIndex;
	}
	
	public String getWord(){
		return wordToComplete;
	}
	
	public int getWordLength(){
		// -1 marks a missing word, as distinct from 0 for an empty one; a start index equal to the
		// sentence length gives an empty word.
		return (wordToComplete != null?wordToComplete.length():-1);
	}
	
	
}
