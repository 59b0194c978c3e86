/*
 * Push controller that is given local and remote push and fetch ref names before it is run.
 */
package ananas.xgit4.repo.tools;

public interface GitPushController extends RepoController {

    void setLocalPushRef(String ref);
    void setLocalFetchRef(String ref);

    void setRemotePushRef(String ref);
    void setRemoteFetchRef(String ref);
}
