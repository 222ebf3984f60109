/*
 * Lazily created single-instance holder with a private constructor and no other members.
 */
package garvoro.ui.frame.action;

/**
 * Description provide all factories
 *
 */
public final class FactoryProvider {

    /* OBJECTS */
    private static FactoryProvider factory = null;

    /**
     * Constructor
     *
     */
    private FactoryProvider() {

    }

    /**
     *
     * @return
     */
    public static FactoryProvider getInstance() {
        // Created on the first call; later calls return that same object.
        if (FactoryProvider.factory == null) {
            FactoryProvider.factory = new FactoryProvider();
        }
        return FactoryProvider.factory;
    }

}
