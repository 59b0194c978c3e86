/*
 * Registry mapping names to controllers, filled from a class name, a class or a ready instance,
 * and read back by name or as a list of names.
 */
package ananas.sf4lib.server.jrp;

public interface JRPControllerManager {

	void putController(String cmd, String ctrl_class_name);

	void putController(String name, Class<?> ctrl_class);

	void putController(String name, JRPController ctrl);

	JRPController getController(String name);

	String[] listNames();

}
