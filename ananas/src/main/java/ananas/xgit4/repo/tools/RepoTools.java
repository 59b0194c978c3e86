/*
 * Entry point for repository work. Each factory method returns a controller bound to the given
 * repo or repos, which the caller configures and then runs. The get methods load a typed object by
 * its HashID.
 */
package ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitBlob;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTag;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.Repo;

public interface RepoTools {

    GitFetchController fetch(Repo local, Repo remote);

    GitPushController push(Repo local, Repo remote);

    GitAddController add(Repo repo);

    GitCheckoutController checkout(Repo repo);

    GitCommitController commit(Repo repo);

    GitResetController reset(Repo repo);


    /**
     * getTree and getCommit are how LFGitCommit turns its stored tree and parent ids into objects.
     */
    GitBlob getBlob(Repo repo, HashID id);

    GitTree getTree(Repo repo, HashID id);

    GitTag getTag(Repo repo, HashID id);

    GitCommit getCommit(Repo repo, HashID id);

}
