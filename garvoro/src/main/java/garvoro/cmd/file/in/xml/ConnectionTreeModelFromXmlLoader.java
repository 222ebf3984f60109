/*
 * Adds the connection from each parsed ITEM element to a DbTreeModel, and getTreeModel() returns
 * the filled model after load(); the model's connection count sets each new serial number.
 */
package garvoro.cmd.file.in.xml;

import java.util.Properties;

import garvoro.cmd.sql.treemodel.DbTreeModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Loads connections into a tree model.
 *
 * @see ConnectionBaseLoader
 */
public class ConnectionTreeModelFromXmlLoader extends ConnectionBaseLoader {

	protected DbTreeModel treeModel = new DbTreeModel();

	public ConnectionTreeModelFromXmlLoader(Properties p)
	{
		super(p);
	}
	
	
	protected void processItem(Attributes atts)
	{
		// The count before adding is the position, so with 2 connections already present the new
		// one gets serial number 3.
		this.currentlyCreated = getConnectionObj(atts, this.treeModel.getConnCount());
		this.treeModel.addConnectionObj(currentlyCreated);		
	}
	
	
	
	/** 
	 * @see ConnectionBaseLoader#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String namespaceURI, 
							String localName,
							String qName) throws SAXException
	{
		super.endElement(namespaceURI, localName, qName);
	}




	public DbTreeModel getTreeModel() {
		return this.treeModel;
	}


	/**
	 * Swapping the model before load() makes new items append to it, with serial numbers
	 * continuing from its count.
	 */
	public void setTreeModel(DbTreeModel treeModel) {
		this.treeModel = treeModel;
	}
	

}
