/*
 * Central hub of a running service: holds the configuration, the controller and auth-mechanism
 * registries and the plugin, store driver and DAO managers, and creates endpoints, request
 * contexts and store sessions.
 */
package ananas.sf4lib.server;

import ananas.sf4lib.server.jrp.JRPControllerManager;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.plugin.PluginManager;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriverManager;
import ananas.sf4lib.server.store.StoreSession;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface ServiceContext
{
	ServiceConfiguration getConfiguration();

	JRPControllerManager getControllerManager();

	/**
	 * A second controller registry, keyed by mechanism name such as PLAIN, which AuthCtrl
	 * consults.
	 */
	JRPControllerManager getAuthMechanismManager();

	PluginManager getPluginManager();

	StoreDriverManager getStoreDriverManager();

	StoreDAOManager getStoreDAOManager();

	JRPEndpoint newEndpoint();

	RequestContext createRequestContext(Map<String, String> paras, JSONObject result);

	StoreSession openStoreSession();

	void loadPlugin();
}
