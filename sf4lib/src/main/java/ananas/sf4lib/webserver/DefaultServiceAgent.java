/*
 * Lazily builds and caches a JRP endpoint and a request dispatcher for each agent, while all
 * agents share one service context held by the static Core. getRequestDispatcher calls
 * getEndpoint, which calls getServiceContext, which asks Core. On Core's first call, the calling
 * agent's configuration and its factory create the context, and later agents reuse it whatever
 * configuration they return.
 */
package ananas.sf4lib.webserver;

import ananas.sf4lib.server.DefaultServiceConfiguration;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPEndpoint;

import javax.servlet.RequestDispatcher;

public class DefaultServiceAgent implements ServiceAgent {

	@Override
	public ServiceConfiguration getConfiguration() {
		// Each call returns a new configuration object, which Core reads only once.
		return new DefaultServiceConfiguration();
	}

	@Override
	public final ServiceContext getServiceContext() {
		return s_core.getService(this);
	}

	@Override
	public final JRPEndpoint getEndpoint() {
		JRPEndpoint ep = this._ep;
		if (ep == null) {
			ServiceContext sc = this.getServiceContext();
			this._ep = ep = sc.newEndpoint();
		}
		return ep;
	}

	@Override
	public final RequestDispatcher getRequestDispatcher(String page) {
		RequestDispatcher rd = this._req_disp;
		if (rd == null) {
			JRPEndpoint ep = this.getEndpoint();
			// The dispatcher is built once, with the first page passed in, and later calls with
			// another page get this same dispatcher back.
			this._req_disp = rd = new ServletToJrpAdapterDisp(ep, page);
		}
		return rd;
	}

	private JRPEndpoint _ep;
	private RequestDispatcher _req_disp;

	private static final Core s_core = new Core();

	private static class Core {

		public ServiceContext getService(ServiceAgent agent) {
			ServiceContext sc = this._sc;
			// The volatile read skips the lock once a context exists, and the synchronized method
			// makes racing threads create only one.
			if (sc == null) {
				this._sc = sc = this.getServiceSync(agent);
			}
			return sc;
		}

		public synchronized ServiceContext getServiceSync(ServiceAgent agent) {
			if (this._sc_sync == null) {
				ServiceConfiguration conf = agent.getConfiguration();
				this._sc_sync = conf.getServiceContextFactory().createServiceContext(conf);
			}
			return this._sc_sync;
		}

		private volatile ServiceContext _sc;
		private ServiceContext _sc_sync;
	}

}
