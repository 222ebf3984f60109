/*
 * Builds grouped autocompletion suggestions: SQL keywords read from a file, plus database and
 * table names taken from the given connection. Each group is filtered by the word being typed and
 * is put into the map only when it has entries, so callers see only categories with matches, and a
 * null connection yields keywords alone.
 */
package garvoro.cmd.is;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import garvoro.ui.frame.GarvoRoConst;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.sql.Database;
import sk.ralrevik.sql.Table;
import sk.ralrevik.utils.FileUtils;

public class ACMockProvider extends ACItemBaseProvider implements IACItemProvider{

	public Map<ACItemType, List<String>> getSuggestionsAsMap(ACSuggestionInput input,
						ConnectionObject connObj) throws GarvoRoException {
		
		Map<ACItemType, List<String>> result = new HashMap<ACItemType, List<String>>();
		
		// A null word, or one of length zero, becomes the empty string, which every name starts
		// with, so filter then keeps all database and table names.
		String toComplete = 
			(input.getWordToComplete() != null && input.getWordLength() > 0?
					input.getWordToComplete():""
			);
		
		// Keywords get null instead of the empty prefix so that getClassicKeywords takes its
		// truncating branch rather than returning every line of the file.
		addIfNotEmpty(ACItemType.SQLKEYWORLDS, getClassicKeywords(toComplete.length() > 0 ? toComplete : null), result); 
		addIfNotEmpty(ACItemType.DATABASES, getDatabases(connObj, toComplete), result);
		addIfNotEmpty(ACItemType.TABLES, getTables(connObj, toComplete), result);
		
		return result;
	}

	private void addIfNotEmpty(ACItemType aType, List<String> list,
	   							Map<ACItemType, List<String>> result) {
		if (list.size() > 0){
			result.put(aType, list);
		}
	}

	private List<String> getTables(ConnectionObject connObj, String toComplete) {
		List<String> tnames = new ArrayList<String>();
		if (connObj != null && connObj.getDatabases() != null){
			Iterator<Database> it = connObj.getDatabases().iterator();
			while(it.hasNext()){
				for (Table t: (it.next()).getTables()){
					tnames.add(t.getName());
				}
			}
		}
		return filter(tnames, toComplete);	
	}

	private List<String> getDatabases(ConnectionObject connObj, String toComplete) {
		List<String> dbs = new ArrayList<String>();
		
		if (connObj != null && connObj.getDatabases() != null){
			
			for (Database d: connObj.getDatabases()){
				// Duplicate database names are listed once; table names are not deduplicated, so
				// one name in two databases appears twice.
				if (!dbs.contains(d.getName())){
					dbs.add(d.getName());
				}
			}
		}
		
		return filter(dbs, toComplete);
	}

	/**
	 * Returns the items starting with the given prefix, case insensitive.
	 * @param all
	 * @param toComplete
	 * @return
	 */
	protected List<String> filter(List<String> all, String toComplete){

		List<String> filtered = new ArrayList<String>();
		
		for (String s: all){
			// toComplete must not be null; both sides are upper cased, so the prefix sel matches
			// SELECT.
			if (s.toUpperCase().startsWith(toComplete.toUpperCase())){
				filtered.add(s);
			}
		}
		return filtered;
	}

	private List<String> getClassicKeywords(String wordPart) throws GarvoRoException{
		List<String> keywords = getClassicKeywords();
		if (wordPart != null){
			return filter(keywords, wordPart);
		} else {
			// without a prefix only the first 20 keywords are offered
			if (keywords != null && keywords.size() > 20){
				keywords = keywords.subList(0, 20);
			}
			return keywords;
		}
	}
	
	private List<String> getClassicKeywords() throws GarvoRoException {
	
		return FileUtils.readLinesFromFileAsList(GarvoRoConst.IS_SQL_KEY_WORDS_PATH);
	}
	
}
