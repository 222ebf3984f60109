/*
 * Swing action that, when fired, looks up a public method with the configured name taking one
 * ActionEvent on the parent object, and invokes it reflectively with the event. The longer
 * constructor also sets the label, icon and mnemonic.
 */
package garvoro.ui.frame.action;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

/**
 * Action that calls the named method of the parent object by reflection.
 */
public class MethodAction extends AbstractAction {

    private String methodName = null;
    private Object parent = null;

    /**
     *
     * @param methodName
     */
    public MethodAction(Object parent, String methodName) {
        this.parent = parent;
        this.methodName = methodName;
    }

    public MethodAction(Object parent, String methodName, String text,
        Icon icon, Integer mnemonic, boolean showIconOnly) {
        this.parent = parent;
        this.methodName = methodName;

        // With an icon and showIconOnly, no NAME is set, so components built from this action show
        // just the icon.
        if (icon != null && showIconOnly) {
            putValue(Action.SMALL_ICON, icon);
        } else {
            if (text != null) {
                putValue(Action.NAME, text);
            }
            if (icon != null) {
                putValue(Action.SMALL_ICON, icon);
            }
        }
        if (mnemonic != null) {
            putValue(Action.MNEMONIC_KEY, mnemonic);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // A null method name makes the action do nothing.
        if (methodName != null) {
            try {
                // getMethod finds only public methods, inherited ones included, with exactly one
                // ActionEvent parameter; lookup or invocation failures are reported through
                // handleException.
                getObject().getClass().getMethod(methodName,
                    ActionEvent.class).invoke(getObject(), e);
            } catch (NoSuchMethodException nsme) {
                handleException(nsme.getMessage());
            } catch (InvocationTargetException ite) {
                handleException(ite.getMessage());
                ite.printStackTrace();
            } catch (IllegalAccessException iae) {
                handleException(iae.getMessage());
            }
        }
    }

    /**
     * Return object
     * @return
     */
    public Object getObject() {
        return parent;
    }

    /**
     *
     * @param message
     */
    public void handleException(final String message) {
        // Failures are only printed to standard output, not rethrown.
        System.out.println(message);
    }
}
