/*
 * Endpoint contract exposing its controller along with the service context and configuration it
 * works within.
 */
package ananas.sf4lib.server.jrp;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;

public interface JRPEndpoint {

	JRPController getEndpointController();

	ServiceContext getServiceContext();

	ServiceConfiguration getServiceConfig();

}
