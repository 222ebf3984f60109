package garvoro.cmd;

import java.io.File;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import garvoro.cmd.file.in.xml.ConnectionListFromXmlLoader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionAttribute;
import sk.ralrevik.sql.ConnectionConst;
import sk.ralrevik.sql.ConnectionObject;

/**
 * Entry point for reading and writing the connections of {@link ConnectionConst#PATH}.
 */
public final class CommandFasade {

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
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement(ConnectionConst.CONNECTIONS);
			doc.appendChild(root);
			for (ConnectionObject co : connections) {
				Element item = doc.createElement(ConnectionConst.ITEM);
				setAttribute(item, ConnectionConst.ALIAS, co.getAlias());
				setAttribute(item, ConnectionConst.SERVER, co.getServer());
				setAttribute(item, ConnectionConst.PORT, co.getPort());
				setAttribute(item, ConnectionConst.LOGIN, co.getLogin());
				setAttribute(item, ConnectionConst.COMMENT, co.getComment());
				for (ConnectionAttribute attr : co.getAttributes()) {
					Element attribute = doc.createElement(ConnectionConst.ATRIBUTE);
					setAttribute(attribute, ConnectionConst.PROPERTY_NAME, attr.getAttrKey());
					setAttribute(attribute, ConnectionConst.PROPERTY_VALUE, attr.getAttrValue());
					item.appendChild(attribute);
				}
				root.appendChild(item);
			}
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(doc), new StreamResult(new File(ConnectionConst.PATH)));
		} catch (ParserConfigurationException e) {
			throw new GarvoRoException(e);
		} catch (TransformerException e) {
			throw new GarvoRoException(e);
		}
	}

	private void setAttribute(Element element, String name, String value) {
		if (value != null) {
			element.setAttribute(name, value);
		}
	}
}
