/*
 * Plugin contract: load and unload receive the service context, and getInfo describes the plugin.
 */
package ananas.sf4lib.server.plugin;

import ananas.sf4lib.server.ServiceContext;

public interface Plugin {

	void load(ServiceContext service);

	void unload(ServiceContext service);

	PluginInfo getInfo();
}
