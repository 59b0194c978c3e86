/*
 * Base type for repository operations: a Runnable bound to a Repo, with a listener slot for
 * control events.
 */
package ananas.xgit4.repo.tools;

import ananas.xgit4.repo.Repo;

public interface RepoController extends Runnable {

    Repo getRepo();

    void setRepo(Repo repo);

    void setControlListener(RepoControlEventListener ctlLsn);

    RepoControlEventListener getControlListener();
}
