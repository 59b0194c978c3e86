/*
 * Keeps store drivers in a Hashtable keyed by the name their info reports. Putting a driver under
 * a name already present replaces the earlier driver.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.server.store.StoreDriver;
import ananas.sf4lib.server.store.StoreDriverInfo;
import ananas.sf4lib.server.store.StoreDriverManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class DefaultStoreDriverManager implements StoreDriverManager {

	@Override
	public void putDriver(StoreDriver driver) {
		// Hashtable rejects null keys, so a driver whose info name is null cannot be stored.
		String name = driver.getInfo().getName();
		this._table.put(name, driver);
	}

	@Override
	public StoreDriver getDriver(StoreDriverInfo info) {
		String name = info.getName();
		return this._table.get(name);
	}

	@Override
	public StoreDriverInfo getDriverInfo(String name) {
		// An unknown name gives null rather than throwing; a null name makes Hashtable throw
		// NullPointerException.
		StoreDriver driver = this._table.get(name);
		return (driver == null) ? null : driver.getInfo();
	}

	@Override
	public StoreDriverInfo[] list() {
		// The values are copied before the info array is built. The array follows Hashtable
		// iteration order, not insertion order.
		List<StoreDriver> drivers = new ArrayList<StoreDriver>(
				this._table.values());
		List<StoreDriverInfo> list = new ArrayList<StoreDriverInfo>();
		for (StoreDriver sd : drivers) {
			list.add(sd.getInfo());
		}
		return list.toArray(new StoreDriverInfo[list.size()]);
	}

	final Map<String, StoreDriver> _table = new Hashtable<String, StoreDriver>();

}
