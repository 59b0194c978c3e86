/*
 * Reads service settings from a properties resource on the classpath, loaded on first use and then
 * cached, and builds the configured ServiceContextFactory by reflection. A lookup without a
 * default treats a missing key as an error.
 */
package ananas.sf4lib.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DefaultServiceConfiguration implements ServiceConfiguration
{
	@Override
	public ServiceContextFactory getServiceContextFactory()
	{
		try
		{
			String str = this.getProperty(key_ServiceContextFactory);
			// Instantiates the named class through its no-argument constructor; a missing key,
			// unknown class or wrong type is rethrown as a RuntimeException.
			return (ServiceContextFactory) Class.forName(str).newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public DefaultServiceConfiguration()
	{
		_prop_file = "conf.properties";
	}

	public DefaultServiceConfiguration(String propFileName)
	{
		_prop_file = propFileName;
	}

	private final String _prop_file;
	private Properties _prop;

	@Override
	public Properties getProperties()
	{
		Properties prop = _prop;
		if (prop == null)
		{
			prop = new Properties();

			Class<?> cls = this.getClass();
			// A relative name resolves against the package of the runtime class, so a subclass in
			// another package looks in its own package.
			InputStream in = cls.getResourceAsStream(_prop_file);
			if (in == null)
			{
				String s = cls.getName() + "/" + _prop_file;
				throw new RuntimeException("need file : " + s);
			}

			try
			{
				prop.load(in);
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			_prop = prop;
		}
		return prop;
	}

	@Override
	public String getProperty(String key)
	{
		return getProperty(key, cannot_be_null);
	}

	@Override
	public String getProperty(String key, String defValue)
	{
		Properties prop = this.getProperties();
		String value = prop.getProperty(key);
		if (value == null)
		{
			if (cannot_be_null.equals(defValue))
			{
				throw new RuntimeException("need property key : " + key);
			}
			value = defValue;
		}
		return value;
	}
}
