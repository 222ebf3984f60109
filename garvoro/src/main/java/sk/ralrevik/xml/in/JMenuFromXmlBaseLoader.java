/*
 * Builds a Swing menu tree while the file is parsed, with a stack of open menus whose top is the
 * parent of each new entry. Folder elements push a menu on start and pop it on end, while items
 * and separators attach to the current top.
 */
package sk.ralrevik.xml.in;

import java.util.Stack;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class JMenuFromXmlBaseLoader extends AbstractLoader implements IJMenuFromXmlLoader {

    /**
     * Must already hold a root menu before load, since the first entry peeks it and peeking an
     * empty stack throws.
     */
    protected Stack<JMenu> menus = null;

    public JMenuFromXmlBaseLoader(final String path) {
        super(path);
    }

    protected abstract JMenu createJMenu(final Attributes attributes, final JMenu parentMenu);

    protected abstract JMenuItem createJMenuItem(final Attributes attributes, final JMenu parentMenu);

    @Override
    public void startElement(final String uri, final String localName, final String qName, final Attributes attributes) throws SAXException {

        // A name that matches several predicates counts as a folder first, then an item, then a
        // separator.
        if (isFolderType(qName)) {
            final JMenu menu = createJMenu(attributes, menus.peek());
            menus.push(menu);
        } else if (isItemType(qName)) {
            createJMenuItem(attributes, menus.peek());
        } else if (isSeparator(qName)) {
            menus.peek().addSeparator();
        } else {
            proceedStartElement(qName, attributes);
        }
    }

    // Hook for elements that are neither folders, items nor separators.
    protected void proceedStartElement(final String qName, final Attributes attributes) {
    }

    @Override
    public void endElement(final String uri, final String localName, final String qName) throws SAXException {
        if (isFolderType(qName)) {
            menus.pop();
        }
    }
}
