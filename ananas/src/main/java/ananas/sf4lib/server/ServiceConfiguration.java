/*
 * Source of service settings: property lookup with optional defaults, plus creation of the
 * ServiceContextFactory whose class is named in the settings. The key_ constants name the expected
 * entries.
 */
package ananas.sf4lib.server;

import java.util.Properties;

public interface ServiceConfiguration
{
	// key_
	// ServiceContextFactory : String 类型全路径
	// StoreDriverName : String
	// MasterPluginLoader : String

	String cannot_be_null = "aba53bc8cd20";

	String key_ServiceContextFactory = "ServiceContextFactory";
	String key_StoreDriverName = "StoreDriverName";
	String key_MasterPluginLoader = "MasterPluginLoader";

	ServiceContextFactory getServiceContextFactory();
	
	Properties getProperties();
	
	String getProperty(String key);

	String getProperty(String key, String defValue);

}
