/*
 * Plugin registry: plugins are registered by class name, listed as info records and fetched by
 * info.
 */
package ananas.sf4lib.server.plugin;

public interface PluginManager {

	void registerPlugin(String className);

	PluginInfo[] listPlugins();

	Plugin getPlugin(PluginInfo info);

}
