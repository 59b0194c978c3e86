/*
 * Indexes StoreDAO objects by keys of the form "name@connectionClassName", so a DAO can be found
 * for a given store driver. put registers each DAO under up to three keys: its model class name,
 * its own class name and its store name. get builds the key from the driver's connection class
 * plus either a name or a class, and throws when nothing matches.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.StoreDAOManager;
import ananas.sf4lib.server.store.StoreDriver;

import java.util.Hashtable;

public class DefaultDaoManager implements StoreDAOManager {

    private final Hashtable<String, StoreDAO> _table;

    public DefaultDaoManager() {
        _table = new Hashtable<String, StoreDAO>();
    }

    public void put(StoreDAO dao) {
        // For model class Token and connection class C, k1 is Token's full class name, then "@",
        // then C's full name. k2 uses the DAO's class and k3 the store name in the same layout.
        Class<?> cc = dao.getConnectionClass();
        final String k1 = KeyGen.keyFor(cc, dao.getModelClass());
        final String k2 = KeyGen.keyFor(cc, dao.getClass());
        final String k3 = KeyGen.keyFor(cc, dao.getStoreName());
        // A null key from KeyGen is skipped. A later DAO with the same key replaces the earlier
        // one, so a shared store name keeps only the last DAO put.
        if (k1 != null) {
            _table.put(k1, dao);
        }
        if (k2 != null) {
            _table.put(k2, dao);
        }
        if (k3 != null) {
            _table.put(k3, dao);
        }
    }

    /**
     * Since both key forms share one layout, a name equal to a class's full name also finds the
     * DAO registered under that class.
     */
    public StoreDAO get(StoreDriver driver, String name) {
        Class<?> cc = driver.getInfo().getConnectionClass();
        final String key = KeyGen.keyFor(cc, name);
        StoreDAO dao = _table.get(key);
        if (dao == null) {
            throw new RuntimeException("cannot find dao for name : " + key);
        }
        return dao;
    }

    public StoreDAO get(StoreDriver driver, Class<?> cls) {
        Class<?> cc = driver.getInfo().getConnectionClass();
        final String key = KeyGen.keyFor(cc, cls);
        StoreDAO dao = _table.get(key);
        if (dao == null) {
            throw new RuntimeException("cannot find dao for class : " + key);
        }
        return dao;
    }

    static class KeyGen {
        public static String keyFor(Class<?> cc, Class<?> cls) {
            if (cls == null) {
                // A missing class or name prints a warning and yields null, and put then skips
                // that key.
                System.err.println("warning: not class object@" + cc);
                return null;
            }
            final String ccName = cc.getName();
            return cls.getName() + "@" + ccName;
        }

        public static String keyFor(Class<?> cc, String name) {
            if (name == null) {
                System.err.println("warning: not name@" + cc);
                return null;
            }
            final String ccName = cc.getName();
            return name + "@" + ccName;
        }
    }

}
