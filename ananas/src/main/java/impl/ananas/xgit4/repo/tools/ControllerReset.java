/*
 * Satisfies the reset controller contract without keeping state: the constructor and setters
 * discard their arguments, both getters return null, and run returns without acting.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.tools.GitResetController;
import ananas.xgit4.repo.tools.RepoControlEventListener;

public class ControllerReset implements GitResetController {

    public ControllerReset(Repo repo) {
    }

    @Override
    public Repo getRepo() {
        return null;
    }

    @Override
    public void setRepo(Repo repo) {
    }

    @Override
    public void setControlListener(RepoControlEventListener listener) {
    }

    @Override
    public RepoControlEventListener getControlListener() {
        return null;
    }

    @Override
    public void run() {
    }
}
