/*
 * Blob object read from the local object bank; it adds nothing to LFGitObject.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitBlob;
import ananas.xgit4.repo.Repo;

public class LFGitBlob extends LFGitObject implements GitBlob {

    public LFGitBlob(Repo repo, HashID id) {
        super(repo, id);
    }
}
