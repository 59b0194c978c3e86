/*
 * Driver descriptor: a name, which DefaultStoreDriverManager keys on, and a connection class.
 */
package ananas.sf4lib.server.store;

public interface StoreDriverInfo {

	String getName();

	Class<?> getConnectionClass();

}
