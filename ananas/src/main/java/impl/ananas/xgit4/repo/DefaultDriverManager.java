/*
 * Registry mapping a URI scheme to the RepoDriver that handles it. Drivers are registered as
 * instances or by class name. Lookups by scheme string and by a URI's scheme read the same map.
 */
package impl.ananas.xgit4.repo;

import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoDriverManager;

import java.net.URI;
import java.util.Hashtable;
import java.util.Map;

final class DefaultDriverManager implements RepoDriverManager {


    ///////////////////////////////////////////////////////////////////////////
    // fields

    private final Map<String, RepoDriver> _map;


    ///////////////////////////////////////////////////////////////////////////
    // inner

    public DefaultDriverManager() {
        super();
        // Hashtable is synchronized and rejects null keys and values, so a null driver or a URI
        // with no scheme causes a NullPointerException instead of an entry or lookup.
        this._map = new Hashtable<String, RepoDriver>();
    }


    ///////////////////////////////////////////////////////////////////////////
    // methods

    public RepoDriver getDriver(String scheme) {
        // Returns null when no driver is registered for the scheme.
        return this._map.get(scheme);
    }

    public RepoDriver getDriver(URI uri) {
        return this._map.get(uri.getScheme());
    }

    public void registerDriver(String urlSubProtocol, RepoDriver driver) {
        // Registering the same scheme again replaces the earlier driver.
        this._map.put(urlSubProtocol, driver);
    }

    public void registerDriver(String urlSubProtocol, String driverClassName) {
        try {
            Class<?> cls = Class.forName(driverClassName);
            // The named class needs an accessible no-argument constructor and must implement
            // RepoDriver. Any reflection or cast failure is rethrown as an unchecked
            // RuntimeException.
            RepoDriver driver = (RepoDriver) cls.newInstance();
            this.registerDriver(urlSubProtocol, driver);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


}
