/*
 * Each call creates a new DefaultServiceContext for the given configuration, so every context gets
 * its own managers and its own cached store session.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.ServiceContextFactory;

public class TheServiceFactory implements ServiceContextFactory {

	public TheServiceFactory() {
	}

	@Override
	public ServiceContext createServiceContext(ServiceConfiguration conf) {
		return new DefaultServiceContext(conf);
	}

}
