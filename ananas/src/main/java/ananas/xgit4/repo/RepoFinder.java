/*
 * Turns a URI into RepoInfo within a given RepoContext.
 */
package ananas.xgit4.repo;

import java.net.URI;

public interface RepoFinder {

    RepoInfo discover(RepoContext ctx, URI uri);

}
