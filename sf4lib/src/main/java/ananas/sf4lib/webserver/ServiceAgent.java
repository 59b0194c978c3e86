/*
 * Contract for handing servlets a service's configuration, its shared context, a JRP endpoint and
 * a page request dispatcher.
 */
package ananas.sf4lib.webserver;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPEndpoint;

import javax.servlet.RequestDispatcher;

public interface ServiceAgent {

	ServiceConfiguration getConfiguration();
	
	ServiceContext getServiceContext();

	JRPEndpoint getEndpoint();
	
	RequestDispatcher getRequestDispatcher(String page);
	
}
