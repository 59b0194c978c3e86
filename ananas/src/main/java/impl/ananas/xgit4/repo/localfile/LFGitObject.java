/*
 * Base class for local-file objects. It wraps the bank's stored object for the given id in
 * ZippedObjectWrapper and remembers the owning repo for later lookups.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitObject;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.ZippedObjectWrapper;

public class LFGitObject extends ZippedObjectWrapper implements GitObject {

    private final Repo _repo;

    public LFGitObject(Repo repo, HashID id) {
        // The object is fetched from the repo's bank during construction, before the wrapper is
        // used.
        super(repo.getBank().getObject(id));
        this._repo = repo;
    }

    @Override
    public Repo ownerRepo() {
        return this._repo;
    }
}
