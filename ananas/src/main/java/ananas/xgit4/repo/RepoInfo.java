/*
 * Describes a located repository: its context, URI and driver, and flags for bare, remote, file
 * mode and existence. String parameters are read one key at a time or as a map for a set of keys.
 */
package ananas.xgit4.repo;

import java.net.URI;
import java.util.Map;
import java.util.Set;

public interface RepoInfo {

    RepoContext getContext();

    URI getURI();

    boolean isBare();

    boolean isRemote();

    boolean isFileMode();

    boolean exists();

    RepoDriver getDriver();

    String getParameter(String key);

    Map<String, String> getParameters(Set<String> keys);

}
