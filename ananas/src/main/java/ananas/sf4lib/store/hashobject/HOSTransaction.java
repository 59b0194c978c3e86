/*
 * Unit of work over one session that keeps an identity map from id text to the loaded object, plus
 * update and delete flags. get loads through the DAO and insert writes through it at once, while
 * update and delete only set flags. commit later replays the flags through each object's DAO while
 * it holds the connection's sync object. close only stops commit; the other calls keep working.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class HOSTransaction
        implements StoreTransaction
{

    public HOSTransaction(StoreSession ownerSession)
    {
        this._session = ownerSession;
        this._dao_man = ownerSession.getDAOManager();
        this._conn = ownerSession.getConnection();
        this._driver = ownerSession.getDriver();
        this._cache = new HashMap<Object, InstInfo>();
    }

    @Override
    public StoreSession getOwnerSession()
    {
        return this._session;
    }

    @Override
    public void commit()
    {
        if (this._is_closed) {
            return;
        }
        Object sobj = this._conn.getSyncObject();
        synchronized (sobj) {
            // Flags are not cleared, so a second commit repeats the same DAO calls. Delete wins
            // over update, and entries with neither flag are skipped.
            Collection<InstInfo> list = this._cache.values();
            for (InstInfo info : list) {
                Object obj = info.target;
                Class<?> cls = obj.getClass();
                StoreDAO dao = this._dao_man.get(this._driver, cls);
                if (info.need_delete) {
                    dao.delete(this._conn, obj);
                } else if (info.need_update) {
                    dao.update(this._conn, obj);
                }
            }
        }
    }

    @Override
    public void close()
    {
        this._is_closed = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T get(Class<T> aClass, Object id)
    {
        if (id == null) {
            return null;
        }
        // A cached entry is returned even if it was loaded under another class, so each id maps to
        // one instance per transaction.
        InstInfo info = this.getInfo(id);
        if (info != null) {
            return (T) info.target;
        }

        StoreDAO dao = this._dao_man.get(this._driver, aClass);
        Object obj = dao.get(this._conn, aClass, id);
        // A missing object is not cached, so a later get asks the DAO again.
        if (obj == null) {
            return null;
        }
        info = new InstInfo(id, obj);
        this.putInfo(info);
        return (T) obj;
    }


    private void putInfo(InstInfo info)
    {
        this._cache.put(info.id, info);
    }

    private InstInfo getInfo(Object id)
    {
        if (id == null) {
            return null;
        }
        // Keys are always id.toString(), so different id objects with the same text share one
        // entry.
        return this._cache.get(id.toString());
    }


    @Override
    public Object insert(Object obj)
    {
        Class<?> cls = obj.getClass();
        StoreDAO dao = this._dao_man.get(this._driver, cls);
        // The DAO may return a different instance, and that instance is the one tracked.
        obj = dao.insert(this._conn, obj);
        Object id = dao.getId(this._conn, obj);
        if (id == null) {
            // With no id, the inserted object is not tracked and null is returned.
            return null;
        }
        InstInfo info = this.getInfo(id);
        if (info == null) {
            info = new InstInfo(id, obj);
            info.need_update = true;
            this.putInfo(info);
            return obj;
        } else {
            // An object already cached under this id wins, and the DAO's new instance is neither
            // tracked nor returned.
            return info.target;
        }
    }

    @Override
    public void update(Object obj)
    {
        Class<?> cls = obj.getClass();
        StoreDAO dao = this._dao_man.get(this._driver, cls);
        Object id = dao.getId(this._conn, obj);
        InstInfo info = this.getInfo(id);
        // A null id from the DAO also ends here, because getInfo returns null for it.
        if (info == null) {
            throw new RuntimeException("object not in store : " + obj);
        }
        // Identity check: only the exact instance this transaction handed out can be marked, and
        // an equal copy is rejected.
        if (obj != info.target) {
            throw new RuntimeException("object not in store : " + obj);
        }
        info.need_update = true;
    }

    @Override
    public void delete(Object obj)
    {
        Class<?> cls = obj.getClass();
        StoreDAO dao = this._dao_man.get(this._driver, cls);
        Object id = dao.getId(this._conn, obj);
        InstInfo info = this.getInfo(id);
        if (info == null) {
            throw new RuntimeException("object not in store : " + obj);
        }
        if (obj != info.target) {
            throw new RuntimeException("object not in store : " + obj);
        }
        info.need_delete = true;
    }

    private final StoreSession _session;
    private final StoreDAOManager _dao_man;
    private final StoreDriver _driver;
    private final StoreConnection _conn;
    private final Map<Object, InstInfo> _cache;
    private boolean _is_closed;


    /**
     * Tracking record for one object; its id is stored as text to match the cache key.
     */
    class InstInfo
    {

        public InstInfo(Object id, Object target)
        {
            this.id = id.toString();
            this.target = target;
        }

        public boolean need_update = false;
        public boolean need_delete = false;
        public final String id;
        public final Object target;
    }
}
