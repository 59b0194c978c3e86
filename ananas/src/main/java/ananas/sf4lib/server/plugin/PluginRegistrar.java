/*
 * Contract for code that registers plugins into a given PluginManager, as DefaultPluginLoader
 * does.
 */
package ananas.sf4lib.server.plugin;

public interface PluginRegistrar {

	void register(PluginManager pm);

}
