/*
 * Parses the named XML file into a normalized DOM document each time execute() is called and
 * returns it; a missing or empty file yields null, and any failure is wrapped in GarvoRoException.
 */
package garvoro.cmd.file.in.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import garvoro.cmd.AbstractCommand;

import org.w3c.dom.Document;
import org.xml.sax.SAXParseException;

import sk.ralrevik.exception.GarvoRoException;

/**
 * Parses an XML file into a DOM document.
 */
public class DocFromXmlCommand extends AbstractCommand 
{

	private Document doc = null;
	
	private final String fileName;
	
	public DocFromXmlCommand(String fName)
	{
		this.fileName = fName;
	}

	
	
	public Object execute() throws GarvoRoException {

	    try {
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	// external entities are not resolved
	    	dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    	dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        DocumentBuilder db = dbf.newDocumentBuilder();
	        
	        File f = new File(this.fileName);
	        
	        // A zero length file is skipped rather than parsed, because it is not well formed XML
	        // and would throw; doc then stays null, or keeps the earlier result on a repeated
	        // call.
	        if (f.exists() && f.length() >0){
		        doc = db.parse(f);
		        doc.getDocumentElement().normalize();
	        }
	        
	    }
	    catch (SAXParseException err) 
	    {
	    	throw new GarvoRoException(err);
	    }
	    catch (Exception t) 
	    {
	    	throw new GarvoRoException(t);
	    }
		return doc;
	}
}
