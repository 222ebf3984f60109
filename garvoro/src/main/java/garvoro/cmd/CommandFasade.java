package garvoro.cmd;

import java.util.List;

import garvoro.cmd.file.in.xml.ConnectionListFromXmlLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionAttribute;
import sk.ralrevik.sql.ConnectionConst;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.utils.FileUtils;

/**
 * Entry point for reading and writing the connections of {@link ConnectionConst#PATH}.
 */
public final class CommandFasade {

	/**
	 * Created eagerly; the private constructor keeps this the only instance.
	 */
	private static final CommandFasade INSTANCE = new CommandFasade();

	private CommandFasade() {
	}

	public static CommandFasade getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the connections stored in the connections file
	 * @throws GarvoRoException if the file can not be read
	 */
	public List<ConnectionObject> loadConnections() throws GarvoRoException {
		// A new loader on each call, so every call reads the file again.
		ConnectionListFromXmlLoader loader = new ConnectionListFromXmlLoader(null);
		loader.load();
		return loader.getConnections();
	}

	/**
	 * Writes the connections, in their order, to the connections file.
	 * @param connections connections to store
	 * @throws GarvoRoException if the file can not be written
	 */
	public void updateChangesToXmlConnections(List<ConnectionObject> connections) throws GarvoRoException {
		// The document is built only from the given list, so a connection left out of the list is
		// not written.
		Document doc = FileUtils.newXmlDocument();
		Element root = doc.createElement(ConnectionConst.CONNECTIONS);
		doc.appendChild(root);
		for (ConnectionObject co : connections) {
			Element item = doc.createElement(ConnectionConst.ITEM);
			setAttribute(item, ConnectionConst.ALIAS, co.getAlias());
			setAttribute(item, ConnectionConst.SERVER, co.getServer());
			setAttribute(item, ConnectionConst.PORT, co.getPort());
			setAttribute(item, ConnectionConst.LOGIN, co.getLogin());
			setAttribute(item, ConnectionConst.COMMENT, co.getComment());
			// Extra attributes are stored as child elements of the item, each with a name and a
			// value attribute.
			for (ConnectionAttribute attr : co.getAttributes()) {
				Element attribute = doc.createElement(ConnectionConst.ATRIBUTE);
				setAttribute(attribute, ConnectionConst.PROPERTY_NAME, attr.getAttrKey());
				setAttribute(attribute, ConnectionConst.PROPERTY_VALUE, attr.getAttrValue());
				item.appendChild(attribute);
			}
			root.appendChild(item);
		}
		FileUtils.storeXmlToFile(doc, ConnectionConst.PATH);
	}

	/**
	 * A null value is left out rather than written, so on reading, SAX getValue returns null for
	 * it again.
	 */
	private void setAttribute(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}
}
