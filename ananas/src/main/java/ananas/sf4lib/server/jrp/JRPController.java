/*
 * Handler contract: a single method answers a request through its RequestContext.
 */
package ananas.sf4lib.server.jrp;

import ananas.sf4lib.server.RequestContext;

public interface JRPController {

	void response(RequestContext req);

}
