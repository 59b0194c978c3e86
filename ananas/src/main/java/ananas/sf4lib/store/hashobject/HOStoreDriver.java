/*
 * Store driver named "HashObject" whose connection type is HOStoreConnection; each session it
 * opens gets its own HOStoreConnImpl.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreDriverInfo;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.hashobject.HOStoreConnection;

import java.util.Properties;

public class HOStoreDriver implements StoreDriver
{
    @Override
    public StoreDriverInfo getInfo() {
        return this._info;
    }


    static class MyInfo implements StoreDriverInfo {

        @Override
        public String getName() {
            return "HashObject";
        }

        @Override
        public Class<?> getConnectionClass() {
            return HOStoreConnection.class;
        }
    }

    @Override
    public StoreSession openStoreSession(StoreDAOManager daoMan, Properties prop) {
        // Each call builds a separate session, and with it a separate connection and commit lock.
        return new HOStoreSession(daoMan, this, prop);
    }


    /**
     * One info instance per driver, returned on every getInfo call.
     */
    private final MyInfo _info = new MyInfo();
}
