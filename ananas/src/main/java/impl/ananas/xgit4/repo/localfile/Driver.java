/*
 * Local-file driver that supplies a finder bound to itself and wraps repository info in an LFRepo.
 */
package impl.ananas.xgit4.repo.localfile;

import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoFinder;
import ananas.xgit4.repo.RepoInfo;

public class Driver implements RepoDriver {

    @Override
    public RepoFinder getFinder() {
        return new LFRepoFinder(this);
    }

    @Override
    public Repo open(RepoInfo info) {
        return new LFRepo(info);
    }

    /**
     * init and open do the same thing here: both construct an LFRepo from the info.
     */
    @Override
    public Repo init(RepoInfo info) {
        return new LFRepo(info);
    }

}
