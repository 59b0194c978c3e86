/*
 * Registry of DAOs, filled with put and looked up for a driver by name or by model class.
 */
package ananas.sf4lib.server.store;

public interface StoreDAOManager {
	void put(StoreDAO dao);

	StoreDAO get(StoreDriver driver, String name);

	StoreDAO get(StoreDriver driver, Class<?> modelClass);
}
