/*
 * Loads plugins by class name and keeps them in a table keyed by name. registerPlugin creates the
 * class with its no-argument constructor and accepts four kinds of object: a Plugin itself, a
 * PluginInfo or PluginFactory that supplies one, or a PluginRegistrar that is handed this manager
 * to register plugins itself. Plugins are stored under getInfo().getName(), and listPlugins
 * returns their infos sorted by that name.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.plugin.Plugin;
import ananas.sf4lib.server.plugin.PluginFactory;
import ananas.sf4lib.server.plugin.PluginInfo;
import ananas.sf4lib.server.plugin.PluginManager;
import ananas.sf4lib.server.plugin.PluginRegistrar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DefaultPluginManager implements PluginManager {

    final Map<String, Plugin> _table;

    public DefaultPluginManager() {
        _table = new Hashtable<String, Plugin>();
    }

    public void registerPlugin(String pluginClass) {
        try {
            final Class<?> cc = Class.forName(pluginClass);
            Object obj = cc.newInstance();

            Plugin plugin = null;

            // The checks run in order, so an object that is both a Plugin and a PluginInfo is
            // taken as a Plugin.
            if (obj instanceof Plugin) {
                plugin = (Plugin) obj;
            } else if (obj instanceof PluginInfo) {
                PluginFactory factory = ((PluginInfo) obj).getFactory();
                plugin = factory.createPlugin();
            } else if (obj instanceof PluginFactory) {
                plugin = ((PluginFactory) obj).createPlugin();
            } else if (obj instanceof PluginRegistrar) {
                ((PluginRegistrar) obj).register(this);
            } else {
                throw new RuntimeException("cannot load by name: "
                        + pluginClass);
            }

            // A registrar leaves plugin null, so nothing is stored here beyond what its own
            // register call added.
            if (plugin != null) { // register
                String name = plugin.getInfo().getName();
                // A plugin with the same name as an earlier one replaces it.
                _table.put(name, plugin);
            }

        } catch (Exception e) {
            // This also wraps the "cannot load by name" exception, so callers find it as the cause
            // of a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * Lookup uses only the name, and an unknown name gives null.
     */
    public Plugin getPlugin(PluginInfo info) {
        return _table.get(info.getName());
    }

    public PluginInfo[] listPlugins() {
        List<String> keys = new ArrayList<String>(_table.keySet());
        List<PluginInfo> infolist = new ArrayList<PluginInfo>(keys.size());

        Collections.sort(keys);
        for (String key : keys) {
            PluginInfo info = _table.get(key).getInfo();
            infolist.add(info);
        }

        return infolist.toArray(new PluginInfo[infolist.size()]);
    }

}
