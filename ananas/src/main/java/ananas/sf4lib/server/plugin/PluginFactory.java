/*
 * Factory contract that produces a Plugin through createPlugin.
 */
package ananas.sf4lib.server.plugin;

public interface PluginFactory {

	Plugin createPlugin();

}
