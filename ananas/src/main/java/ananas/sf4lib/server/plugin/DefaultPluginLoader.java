/*
 * Registrar that reads plugin.properties from the class path, relative to its own runtime class,
 * and registers with the plugin manager each key whose value is exactly plugin, treating the key
 * as a plugin class name.
 */
package ananas.sf4lib.server.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DefaultPluginLoader implements PluginRegistrar {

	@Override
	public void register(PluginManager pm) {
		Properties prop = this.loadProp("plugin.properties");
		List<Object> keys = new ArrayList<Object>(prop.keySet());
		for (Object k : keys) {
			String key = k.toString();
			String val = prop.getProperty(key);
			// The comparison is exact and case sensitive; keys with any other value are skipped
			// silently.
			if ("plugin".equals(val)) {
				pm.registerPlugin(key);
			}
		}
	}

	private Properties loadProp(String propFileName) {
		Class<?> cls = this.getClass();
		// The resource name is relative, and getClass() returns the runtime class, so a subclass
		// looks in its own package. A missing file fails with the class and file name in the
		// message.
		InputStream in = cls.getResourceAsStream(propFileName);
		if (in == null) {
			String s = "cannot find properties file : ";
			throw new RuntimeException(s + cls.getName() + "/" + propFileName);
		}
		try {
			Properties prop = new Properties();
			prop.load(in);
			in.close();
			return prop;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

}
