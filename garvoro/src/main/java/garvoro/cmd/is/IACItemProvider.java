package garvoro.cmd.is;

import java.util.List;
import java.util.Map;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionObject;

/**
 * Contract for suggestion sources: a flat list for a raw word, or suggestions grouped by
 * ACItemType for parsed input and a connection.
 */
public interface IACItemProvider {

	List<String> getSuggestionsAsSimpleList(String wordInput) throws GarvoRoException; 
	
	Map<ACItemType, List<String>> getSuggestionsAsMap(ACSuggestionInput input, ConnectionObject connObj)
		throws GarvoRoException;
}
