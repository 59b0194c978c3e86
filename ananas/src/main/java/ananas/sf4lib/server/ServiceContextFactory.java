/*
 * Builds a ServiceContext from configuration; its class is named in the configuration properties.
 */
package ananas.sf4lib.server;

public interface ServiceContextFactory
{
	ServiceContext createServiceContext(ServiceConfiguration conf);
}
