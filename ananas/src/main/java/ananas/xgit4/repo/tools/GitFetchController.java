/*
 * Fetch controller that is given local and remote ref names before it is run.
 */
package ananas.xgit4.repo.tools;

public interface GitFetchController extends RepoController {

    void setLocalFetchRef(String ref);

    void setRemoteFetchRef(String ref);


}
