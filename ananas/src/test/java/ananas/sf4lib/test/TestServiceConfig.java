/*
 * Checks a chain of three steps, each of which must return a non-null object. A default service
 * configuration must yield a context factory, the factory must build a service context from that
 * configuration, and the context must open a store session.
 */
package ananas.sf4lib.test;

import ananas.sf4lib.server.DefaultServiceConfiguration;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.ServiceContextFactory;
import ananas.sf4lib.server.store.StoreSession;

import org.junit.Assert;
import org.junit.Test;

public class TestServiceConfig {

    @Test
    public void test() {
        ServiceConfiguration conf = new DefaultServiceConfiguration();
        ServiceContextFactory fact = conf.getServiceContextFactory();
        this.testObject(fact);

        ServiceContext service = fact.createServiceContext(conf);
        this.testObject(service);

        StoreSession ss = service.openStoreSession();
        this.testObject(ss);
    }

    /**
     * Fails the test when obj is null.
     */
    private void testObject(Object obj) {
        Assert.assertNotNull(obj);
    }
}
