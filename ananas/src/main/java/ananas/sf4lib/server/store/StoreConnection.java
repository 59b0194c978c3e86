/*
 * Store connection contract with one accessor, getSyncObject, which returns a plain Object.
 */
package ananas.sf4lib.server.store;

public interface StoreConnection {

	Object getSyncObject();

}
