/*
 * Plugin that installs authentication support into a ServiceContext: on load it registers the
 * Token, Auth and Account controllers, their store DAOs, and the PLAIN auth mechanism. Its nested
 * info object also serves as the factory that creates new plugin instances.
 */
package ananas.sf4lib.server.auth;

import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.auth.model.AccountCtrl;
import ananas.sf4lib.server.auth.model.AuthCtrl;
import ananas.sf4lib.server.auth.model.AuthPlainCtrl;
import ananas.sf4lib.server.auth.model.HOAccountDAO;
import ananas.sf4lib.server.auth.model.HOAuthDAO;
import ananas.sf4lib.server.auth.model.HOTokenDAO;
import ananas.sf4lib.server.auth.model.TokenCtrl;
import ananas.sf4lib.server.jrp.JRPControllerManager;
import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.plugin.PluginFactory;
import ananas.sf4lib.server.plugin.PluginInfo;
import ananas.sf4lib.server.store.StoreDAOManager;

public class AuthPlugin implements Plugin
{
	private final PluginInfo _info = new MyPlugin();

	/**
	 * One object fills both roles, so getFactory returns itself and createPlugin builds a fresh
	 * AuthPlugin on each call.
	 */
	static class MyPlugin implements PluginInfo, PluginFactory
	{
		@Override
		public PluginFactory getFactory()
		{
			return this;
		}

		@Override
		public Class<?> getPluginClass()
		{
			return AuthPlugin.class;
		}

		@Override
		public String getName()
		{
			return "AuthPlugin";
		}

		@Override
		public String getDiscription()
		{
			return "AuthPlugin";
		}

		@Override
		public Plugin createPlugin()
		{
			return new AuthPlugin();
		}

	}

	@Override
	public void load(ServiceContext sc)
	{
		{
			JRPControllerManager cm = sc.getControllerManager();
			// These controllers are registered as classes, whereas the PLAIN mechanism below is
			// registered as a ready instance.
			cm.putController("Token", TokenCtrl.class);
			cm.putController("Auth", AuthCtrl.class);
			cm.putController("Account", AccountCtrl.class);
		}
		{
			StoreDAOManager daom = sc.getStoreDAOManager();
			daom.put(new HOTokenDAO());
			daom.put(new HOAuthDAO());
			daom.put(new HOAccountDAO());
		}
		{
			JRPControllerManager amm = sc.getAuthMechanismManager();
			// AuthCtrl looks this name up from the mechanism parameter and forwards the request to
			// this instance.
			amm.putController("PLAIN", new AuthPlainCtrl());
		}
	}


	@Override
	public void unload(ServiceContext sc)
	{
		// drop

	}


	@Override
	public PluginInfo getInfo()
	{
		return _info;
	}
}
