/*
 * Per-model data access contract: it reports its model class, connection class and store name, and
 * reads, inserts, updates and deletes models through a StoreConnection passed on every call.
 */
package ananas.sf4lib.server.store;

public interface StoreDAO {

	Class<?> getModelClass();

	Class<?> getConnectionClass();

	String getStoreName();

	Object get(StoreConnection conn, Class<?> modelClass, Object id);

	Object getId(StoreConnection conn, Object obj);

	Object insert(StoreConnection conn, Object obj);

	void update(StoreConnection conn, Object obj);

	void delete(StoreConnection conn, Object obj);
}
