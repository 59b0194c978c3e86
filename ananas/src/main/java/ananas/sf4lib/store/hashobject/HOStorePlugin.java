/*
 * Plugin that, on load, registers a new HashObject store driver with the service's driver manager;
 * unload leaves it registered.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.plugin.PluginFactory;
import ananas.sf4lib.server.plugin.PluginInfo;
import ananas.sf4lib.server.store.StoreDriverManager;

public class HOStorePlugin implements Plugin
{
    @Override
    public void load(ServiceContext sc) {
        StoreDriverManager sdm = sc.getStoreDriverManager();
        // Each load call passes a new driver instance.
        sdm.putDriver(new HOStoreDriver());
    }

    @Override
    public void unload(ServiceContext sc) {

    }

    @Override
    public PluginInfo getInfo() {
        return this._info;
    }

    /**
     * Serves as both plugin info and factory: getFactory returns the same object, createPlugin
     * builds a fresh HOStorePlugin, and the name is the plugin class's simple name.
     */
    private static class MyInfo
            implements PluginInfo, PluginFactory
    {
        @Override
        public PluginFactory getFactory() {
            return this;
        }

        @Override
        public Class<?> getPluginClass() {
            return HOStorePlugin.class;
        }

        @Override
        public String getName() {
            return this.getPluginClass().getSimpleName();
        }

        @Override
        public String getDiscription() {
            return "HashObjectStorePlugin";
        }

        @Override
        public Plugin createPlugin() {
            return new HOStorePlugin();
        }
    }


    final MyInfo _info = new MyInfo();

}
