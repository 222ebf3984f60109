package garvoro.cmd.file.in.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import sk.ralrevik.exception.GarvoRoException;
import sk.ralrevik.sql.ConnectionConst;
import sk.ralrevik.sql.ConnectionObject;
import sk.ralrevik.xml.in.Loader;

/**
 * Base SAX loader of connections stored in an XML file.
 * @see Loader
 */
public abstract class ConnectionBaseLoader extends DefaultHandler implements Loader
{

	/** File with data source */
	protected String path = ConnectionConst.PATH;


	/** Connection object currently being loaded */
	protected ConnectionObject currentlyCreated = null;

	/** Some common properties */
	protected Properties props = null;

	
	/**
	 * The properties are kept as given and may be null.
	 */
	public ConnectionBaseLoader(Properties p)
	{
		this.props = p;
	}

	
	@Override
	public void load() throws GarvoRoException {
		try {
	
			File f = new File(this.path);
		
			// Only a file that exists and can be written is parsed. Otherwise load returns without
			// creating any connection.
			if (f.exists() && f.canWrite()) {
				
				InputSource is = new InputSource( new FileInputStream(f));
	
				// A new factory on each load. Validation is off, so the file needs no DTD.
				SAXParserFactory spf = SAXParserFactory.newInstance();
				spf.setValidating(false);
				// external entities are not resolved
				spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();
				xr.setContentHandler(this);
				try {
					xr.parse(is);
				} finally {
					// Closes the file stream even when parsing throws.
					is.getByteStream().close();
				}
				
			}
		} 
		catch (ParserConfigurationException pcex) {
			// Parser setup, parse and IO failures all become GarvoRoException with the cause kept.
			throw new GarvoRoException(pcex);
		}
		catch (SAXException saex) {
			throw new GarvoRoException(saex);
		}
		catch (IOException ioex) {
			throw new GarvoRoException(ioex);
		}
	}	
	
	
	/** 
	 * Creates a connection object from the attributes of an ITEM element.
	 * @param atts
	 */
	protected abstract void processItem(Attributes atts);

	
	@Override
	public void startElement(String namespaceURI, String localName,String qName, Attributes atts) throws SAXException 
	{
		
		// ITEM starts a connection. An ATRIBUTE is attached only while a connection is open, so
		// one outside an ITEM is ignored.
		if (ConnectionConst.ITEM.equals(qName)) {
			processItem(atts);
		}
		// for set more attributes to connection
		else if (ConnectionConst.ATRIBUTE.equals(qName)) {
			if (this.currentlyCreated != null) {
				addAttribute(currentlyCreated, atts);
			}
		}
		
		
	}
	
	@Override
	public void endElement(String namespaceURI, String localName,String qName) throws SAXException {
		// Closing an ITEM ends the current connection, so later ATRIBUTE elements cannot attach to
		// it.
		if (ConnectionConst.ITEM.equals(qName)) {
			this.currentlyCreated = null;
		}
	}
	
	
	/**
	 * Builds a connection object from the given attributes.
	 * @param atts
	 * @param position zero based position, serial number is position + 1
	 * @return
	 */
	protected ConnectionObject getConnectionObj(Attributes atts, int position)
	{
		// XML attributes that are missing leave their fields null. Example: position 0 gives
		// serial number 1.
		ConnectionObject co = new ConnectionObject();
		
		co.setAlias( atts.getValue(ConnectionConst.ALIAS) );
		co.setServer( atts.getValue(ConnectionConst.SERVER) );  
		co.setPort( atts.getValue(ConnectionConst.PORT) );
		
		co.setLogin( atts.getValue(ConnectionConst.LOGIN) );
		co.setComment( atts.getValue(ConnectionConst.COMMENT) );
		co.setSerialNumber(position +1);
		return co;
	}
	
	protected void addAttribute(ConnectionObject co, Attributes atts) {
		// A missing name or value is passed on as null.
		co.addAttribute(atts.getValue(ConnectionConst.PROPERTY_NAME), atts.getValue(ConnectionConst.PROPERTY_VALUE)); 	
	}
	
}
