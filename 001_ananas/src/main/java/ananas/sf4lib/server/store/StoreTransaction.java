package ananas.sf4lib.server.store;

/**
 * Created by a session and bound to it.
 */
public interface StoreTransaction {

	StoreSession getOwnerSession();

	void close();

	void commit();

	Object insert(Object obj);

	void update(Object obj);

	void delete(Object obj);

	Object get(Class<?> modelClass, Object id);
}
