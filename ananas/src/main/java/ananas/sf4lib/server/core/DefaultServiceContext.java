/*
 * Builds one service context that owns the configuration and its own plugin, store-driver, DAO and
 * controller managers, and hands out request contexts, endpoints and a store session. The first
 * newEndpoint call loads plugins: it registers the class named by the master-plugin-loader
 * property, then calls load with this context on each plugin the plugin manager lists.
 * openStoreSession makes sure that load has run, looks up the configured driver name in the
 * store-driver manager, and caches the session it opens so later calls get the same one.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPControllerManager;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.plugin.PluginInfo;
import ananas.sf4lib.server.plugin.PluginManager;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreDriverInfo;
import ananas.sf4lib.server.store.StoreDriverManager;
import ananas.sf4lib.server.store.StoreSession;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

final class DefaultServiceContext implements ServiceContext {

	public DefaultServiceContext(ServiceConfiguration conf) {
		_conf = conf;
		_plugin_man = new DefaultPluginManager();
		_store_driver_man = new DefaultStoreDriverManager();
		_store_dao_man = new DefaultDaoManager();
	}

	@Override
	public JRPControllerManager getControllerManager() {
		return _ctrl_man;
	}

	@Override
	public RequestContext createRequestContext(Map<String, String> param,
			JSONObject payload) {
		// A null parameter map or payload is replaced by an empty one, so the request context
		// built here never receives null for either.
		if (param == null) {
			param = new HashMap<String, String>();
		}
		if (payload == null) {
			payload = new JSONObject();
		}
		return new DefaultRequestContext(this, param, payload);
	}

	@Override
	public ServiceConfiguration getConfiguration() {
		return _conf;
	}

	@Override
	public JRPEndpoint newEndpoint() {
		// The flag is set before loadPlugin runs, so a plugin that calls newEndpoint during its
		// own load does not start a second load. If loading throws, the flag stays set and later
		// calls skip loading.
		if (!_is_loaded) {
			_is_loaded = true;
			loadPlugin();
		}
		return new DefaultJRPEndpoint(this);
	}

	@Override
	public StoreSession openStoreSession() {
		// The cached session is returned as is; the cache is filled only after the driver has
		// opened a session without throwing.
		StoreSession ss = this._store_session;
		if (ss == null) {
			// the store driver comes from a plugin, so the plugins are loaded (once) first
			this.newEndpoint();
			ServiceConfiguration conf = this.getConfiguration();
			StoreDriverManager sdm = this.getStoreDriverManager();
			String name = conf.getProperty(ServiceConfiguration.key_StoreDriverName);
			StoreDriverInfo info = sdm.getDriverInfo(name);
			// A name with no registered driver fails here, with that name in the message, instead
			// of reaching a null driver below.
			if (info == null) {
				throw new RuntimeException(
						"no store driver with name: " + name);
			}
			StoreDriver driver = sdm.getDriver(info);
			Properties prop = conf.getProperties();
			ss = driver.openStoreSession(this.getStoreDAOManager(), prop);
			_store_session = ss;
		}
		return ss;
	}

	@Override
	public PluginManager getPluginManager() {
		return _plugin_man;
	}

	@Override
	public StoreDriverManager getStoreDriverManager() {
		return _store_driver_man;
	}

	@Override
	public StoreDAOManager getStoreDAOManager() {
		return _store_dao_man;
	}

	@Override
	public JRPControllerManager getAuthMechanismManager() {
		return _auth_mech_man;
	}

	@Override
	public void loadPlugin() {
		ServiceConfiguration conf = getConfiguration();
		loadPlugin(this, conf);
	}

	/**
	 * The master loader class name is registered first, and the plugin list is read once, after
	 * that registration. Plugins are then loaded in the order the manager lists them.
	 */
	private static void loadPlugin(ServiceContext service,
			ServiceConfiguration conf) {
		String loaderClassName = conf.getProperty(ServiceConfiguration.key_MasterPluginLoader);
		PluginManager pm = service.getPluginManager();
		pm.registerPlugin(loaderClassName);
		final PluginInfo[] list = pm.listPlugins();
		for (PluginInfo info : list) {
			Plugin plugin = pm.getPlugin(info);
			System.out.println("load plugin : " + plugin);
			plugin.load(service);
		}
	}

	/**
	 * Set by the first newEndpoint call and never cleared.
	 */
	private boolean _is_loaded;
	/**
	 * Null until openStoreSession succeeds.
	 */
	private StoreSession _store_session;
	/**
	 * Two separate instances: getControllerManager returns this one and getAuthMechanismManager
	 * returns the next.
	 */
	private final JRPControllerManager _ctrl_man = new DefaultControllerManager();
	private final JRPControllerManager _auth_mech_man = new DefaultControllerManager();
	private final ServiceConfiguration _conf;
	private final StoreDriverManager _store_driver_man;
	private final PluginManager _plugin_man;
	private final StoreDAOManager _store_dao_man;
}
