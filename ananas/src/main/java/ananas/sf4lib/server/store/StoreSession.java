/*
 * Session contract over one driver and connection: begins transactions, reads models by class and
 * id, exposes its DAO manager and has close.
 */
package ananas.sf4lib.server.store;

public interface StoreSession {

	StoreTransaction beginTransaction();

	void close();

	StoreDriver getDriver();

	StoreConnection getConnection();

	StoreDAOManager getDAOManager();

	Object get(Class<?> modelClass, Object id);
}
