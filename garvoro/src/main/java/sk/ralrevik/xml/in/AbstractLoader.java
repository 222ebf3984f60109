/*
 * Reads an XML file with a SAX parser and feeds its events to the subclass itself, which acts as
 * the content handler. The path comes from the constructor or from setPath before load runs, and
 * any configuration, parse or I/O failure reaches the caller as a GuiException.
 */
package sk.ralrevik.xml.in;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import sk.ralrevik.exception.GuiException;

public abstract class AbstractLoader extends DefaultHandler implements Loader {

    /**
     * Path read by load; it must be non-null when load runs, since new File rejects a null path.
     */
    protected String path = null;

    public AbstractLoader(final String path) {
        this.path = path;
    }

    protected final void setPath(final String path) {
        this.path = path;
    }

    @Override
    public void load() throws GuiException {
        try {
            final File file = new File(path);
            // Try-with-resources closes the stream whether parsing ends normally or throws.
            try (final FileInputStream input = new FileInputStream(file)) {
                final InputSource source = new InputSource(input);
                final SAXParserFactory factory = SAXParserFactory.newInstance();

                factory.setValidating(false);
                // do not resolve external entities or DTDs
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                // If the parser does not support a feature, setFeature throws
                // ParserConfigurationException, which is wrapped below.
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                final XMLReader xmlReader = factory.newSAXParser().getXMLReader();
                // Registering this object routes the events to the subclass's overridden
                // startElement and endElement.
                xmlReader.setContentHandler(this);
                xmlReader.parse(source);
            }
        } catch (final ParserConfigurationException e) {
            throw new GuiException(e);
        } catch (final SAXException e) {
            throw new GuiException(e);
        } catch (final IOException e) {
            throw new GuiException(e);
        }
    }
}
