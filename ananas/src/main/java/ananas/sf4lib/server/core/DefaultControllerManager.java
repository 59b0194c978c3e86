/*
 * Keeps a table from names to controllers for JRP dispatch. Controllers are registered as
 * instances, classes or class names. The latter two build one instance with the no-argument
 * constructor, so each name maps to a single shared instance. Looking up an unknown name throws,
 * and listNames returns the names in sorted order.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPControllerManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

final class DefaultControllerManager implements JRPControllerManager {

    /**
     * Hashtable synchronizes each put and get, and it throws on a null key or value.
     */
    private final Map<String, JRPController> _ctrl_table;

    public DefaultControllerManager() {
        _ctrl_table = new Hashtable<String, JRPController>();
    }

    public JRPController getController(String class_name) {
        // A null class_name would make Hashtable.get throw NullPointerException rather than reach
        // this message.
        JRPController ctrl = _ctrl_table.get(class_name);
        if (ctrl == null) {
            throw new RuntimeException(
                    "cannot find controller for class: " + class_name);
        }
        return ctrl;
    }

    public void putController(String name, Class<?> aClass) {
        try {
            // Class.newInstance needs an accessible no-argument constructor. Any failure,
            // including a class that does not implement JRPController, is wrapped in a
            // RuntimeException.
            JRPController ctrl = (JRPController) aClass.newInstance();
            putController(name, ctrl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void putController(String name, JRPController ctrl) {
        // Registering a name again replaces the earlier controller.
        _ctrl_table.put(name, ctrl);
    }

    public void putController(String name, String className) {
        try {
            Class<?> cc = Class.forName(className);
            JRPController ctrl = (JRPController) cc.newInstance();
            putController(name, ctrl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public String[] listNames() {
        List<String> list = new ArrayList<String>(_ctrl_table.keySet());
        Collections.sort(list);
        return list.toArray(new String[list.size()]);
    }

}
