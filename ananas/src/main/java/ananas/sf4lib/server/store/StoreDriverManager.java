/*
 * Driver registry: drivers are put, listed as info records and found by name or by info.
 */
package ananas.sf4lib.server.store;

public interface StoreDriverManager {
	void putDriver(StoreDriver driver);

	StoreDriver getDriver(StoreDriverInfo info);

	StoreDriverInfo getDriverInfo(String name);

	StoreDriverInfo[] list();
}
