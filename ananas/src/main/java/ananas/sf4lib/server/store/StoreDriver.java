/*
 * Store driver contract: opens a session from a DAO manager and configuration properties, and
 * describes itself through getInfo.
 */
package ananas.sf4lib.server.store;

import java.util.Properties;

public interface StoreDriver {

	StoreSession openStoreSession(StoreDAOManager dao_man, Properties config);

	StoreDriverInfo getInfo();

}
