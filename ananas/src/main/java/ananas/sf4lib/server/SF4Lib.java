/*
 * Startup entry point: builds the default configuration, asks its factory for a ServiceContext,
 * then opens a store session and requests its driver.
 */
package ananas.sf4lib.server;

import ananas.sf4lib.server.store.StoreSession;

public class SF4Lib
{
	public static void main(String[] arg)
	{
		ServiceConfiguration conf = new DefaultServiceConfiguration();
		ServiceContextFactory fact = conf.getServiceContextFactory();
		// 创建 Service 会根据 conf 初始化各功能模块
		ServiceContext service = fact.createServiceContext(conf);

		StoreSession ss = service.openStoreSession();
		ss.getDriver();
	}
}
