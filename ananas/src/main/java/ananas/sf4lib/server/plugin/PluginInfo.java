/*
 * Plugin descriptor: name, description text, implementing class and the factory that builds it.
 */
package ananas.sf4lib.server.plugin;

public interface PluginInfo {

	String getName();

	String getDiscription();

	Class<?> getPluginClass();

	PluginFactory getFactory();

}
