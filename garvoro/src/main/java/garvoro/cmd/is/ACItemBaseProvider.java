package garvoro.cmd.is;

import java.util.Collections;
import java.util.List;

import sk.ralrevik.exception.GarvoRoException;

/**
 * Base for suggestion providers that always supplies an empty simple list, leaving
 * getSuggestionsAsMap to subclasses.
 */
public abstract class ACItemBaseProvider implements IACItemProvider{

	
	public List<String> getSuggestionsAsSimpleList(String wordInput)
												throws GarvoRoException {
		return Collections.emptyList();
	}
	
}
