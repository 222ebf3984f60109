/*
 * A single loading step that reports failures as GuiException.
 */
package sk.ralrevik.xml.in;

import sk.ralrevik.exception.GuiException;

public interface Loader {

    public abstract void load() throws GuiException;

}
