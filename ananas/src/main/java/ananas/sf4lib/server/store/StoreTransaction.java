/*
 * Transaction contract tied to its owning session, offering insert, update, delete and typed get,
 * plus commit and close.
 */
package ananas.sf4lib.server.store;

public interface StoreTransaction {

	StoreSession getOwnerSession();

	void close();

	void commit();

	Object insert(Object obj);

	void update(Object obj);

	void delete(Object obj);

	<T> T get(Class<T> modelClass, Object id);
}
