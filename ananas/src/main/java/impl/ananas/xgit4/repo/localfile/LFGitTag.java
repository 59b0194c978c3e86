/*
 * Tag object backed by the local object bank, built on LFGitObject like the other local-file
 * object types.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTag;
import ananas.xgit4.repo.Repo;

public class LFGitTag extends LFGitObject implements GitTag {

    public LFGitTag(Repo repo, HashID id) {
        super(repo, id);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public GitCommit getCommit() {
        return null;
    }
}
