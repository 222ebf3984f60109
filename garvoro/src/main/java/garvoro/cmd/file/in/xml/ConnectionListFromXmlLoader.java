/*
 * Gathers the connection from each ITEM element the base loader parses into a list, which
 * getConnections() returns after load().
 */
package garvoro.cmd.file.in.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.xml.sax.Attributes;

import sk.ralrevik.sql.ConnectionObject;

/**
 * Loads connections into a list.
 * @see ConnectionBaseLoader
 */
public class ConnectionListFromXmlLoader  extends ConnectionBaseLoader
{

	protected List<ConnectionObject> connections = new ArrayList<ConnectionObject>();
	
	public ConnectionListFromXmlLoader(Properties p) {
		super(p);
	}


	/** 
	 * @see ConnectionBaseLoader#processItem(org.xml.sax.Attributes)
	 */
	protected void processItem(Attributes atts)
	{
		// The list size before adding is the zero based position, so the first item gets serial
		// number 1 and the third gets 3; currentlyCreated lets later ATRIBUTE elements attach to
		// it.
		this.currentlyCreated = getConnectionObj(atts, this.connections.size());
		this.connections.add(currentlyCreated);
	}

	public List<ConnectionObject> getConnections() {
		return this.connections;
	}
	
}
