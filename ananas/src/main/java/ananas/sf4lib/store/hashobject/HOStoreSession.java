/*
 * Session for the hash-object store that pairs the driver and DAO manager with one connection
 * created here, and starts transactions on itself.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import java.util.Properties;

public class HOStoreSession
        implements StoreSession
{
    public HOStoreSession(StoreDAOManager daoMan, StoreDriver driver, Properties prop)
    {
        this._driver = driver;
        this._conn = new HOStoreConnImpl();
        this._dao_man = daoMan;
    }

    @Override
    public StoreTransaction beginTransaction()
    {
        // After close no new transactions start; transactions already begun are unaffected.
        if (this._is_closed) {
            return null;
        }
        return new HOSTransaction(this);
    }

    @Override
    public Object get(Class<?> aClass, Object id)
    {
        // Reads straight through the DAO without any transaction cache, and still works after
        // close.
        StoreDAO dao = this._dao_man.get(this._driver, aClass);
        return dao.get(this._conn, aClass, id);
    }

    @Override
    public void close()
    {
        // Only sets the flag; the connection and any repository it has opened are kept.
        this._is_closed = true;
    }

    @Override
    public StoreDriver getDriver()
    {
        return this._driver;
    }

    @Override
    public StoreConnection getConnection()
    {
        return this._conn;
    }

    @Override
    public StoreDAOManager getDAOManager()
    {
        return this._dao_man;
    }

    private final StoreDriver _driver;
    private final StoreDAOManager _dao_man;
    private final StoreConnection _conn;
    private boolean _is_closed;

}
