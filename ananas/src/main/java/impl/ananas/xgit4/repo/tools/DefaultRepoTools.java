/*
 * Maps each repository tool request to a concrete class. The controller methods return a new
 * controller on every call, and the object getters wrap a repository and a hash in the local-file
 * object classes. No fields are kept, so repeated calls never share an instance.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitBlob;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTag;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.tools.GitAddController;
import ananas.xgit4.repo.tools.GitCheckoutController;
import ananas.xgit4.repo.tools.GitCommitController;
import ananas.xgit4.repo.tools.GitFetchController;
import ananas.xgit4.repo.tools.GitPushController;
import ananas.xgit4.repo.tools.GitResetController;
import ananas.xgit4.repo.tools.RepoTools;

import impl.ananas.xgit4.repo.localfile.LFGitBlob;
import impl.ananas.xgit4.repo.localfile.LFGitCommit;
import impl.ananas.xgit4.repo.localfile.LFGitTag;
import impl.ananas.xgit4.repo.localfile.LFGitTree;

public class DefaultRepoTools implements RepoTools {

    public DefaultRepoTools() {
        super();
    }

    @Override
    public GitAddController add(Repo repo) {
        return new ControllerAdd(repo);
    }

    @Override
    public GitCheckoutController checkout(Repo repo) {
        return new ControllerCheckout(repo);
    }

    @Override
    public GitCommitController commit(Repo repo) {
        return new ControllerCommit(repo);
    }

    @Override
    public GitResetController reset(Repo repo) {
        return new ControllerReset(repo);
    }

    @Override
    public GitBlob getBlob(Repo repo, HashID id) {
        // A new wrapper is built on every call, so two calls with the same id yield distinct
        // instances over the same stored object.
        return new LFGitBlob(repo, id);
    }

    @Override
    public GitTree getTree(Repo repo, HashID id) {
        return new LFGitTree(repo, id);
    }

    @Override
    public GitTag getTag(Repo repo, HashID id) {
        return new LFGitTag(repo, id);
    }

    @Override
    public GitCommit getCommit(Repo repo, HashID id) {
        return new LFGitCommit(repo, id);
    }

    @Override
    public GitFetchController fetch(Repo local, Repo remote) {
        // Arguments are passed in (local, remote) order, which matches the constructor's parameter
        // order.
        return new ControllerFetch(local, remote);
    }

    @Override
    public GitPushController push(Repo local, Repo remote) {
        // Push receives the same (local, remote) pair as fetch; ControllerPush reverses it when
        // run, so data moves from local into remote.
        return new ControllerPush(local, remote);
    }


}
