/*
 * Serves as the JRP endpoint for one service context and also as its own controller. Each response
 * call is handed to a DefaultMasterController created with the endpoint, which dispatches the
 * request by its class parameter.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPEndpoint;

public class DefaultJRPEndpoint implements JRPEndpoint, JRPController {

    private final JRPController _master_ctrl;
    private final ServiceContext _sc;

    public DefaultJRPEndpoint(ServiceContext sc) {
        _master_ctrl = new DefaultMasterController();
        _sc = sc;
    }

    /**
     * Returns the endpoint itself, so a caller that invokes response through it reaches the master
     * controller.
     */
    public JRPController getEndpointController() {
        return this;
    }

    public ServiceContext getServiceContext() {
        return _sc;
    }

    public ServiceConfiguration getServiceConfig() {
        return _sc.getConfiguration();
    }

    public void response(RequestContext context) {
        _master_ctrl.response(context);
    }

}
