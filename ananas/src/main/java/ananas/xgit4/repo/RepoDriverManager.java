/*
 * Looks up repository drivers by name or by URI. A driver can be registered under a base
 * directory, or a URI can be mapped to a driver name.
 */
package ananas.xgit4.repo;

import java.net.URI;

public interface RepoDriverManager {

    RepoDriver getDriver(String driverName);

    RepoDriver getDriver(URI uri);

    void registerDriver(String baseDir, RepoDriver driver);

    void registerDriver(String uri, String driverName);

}
