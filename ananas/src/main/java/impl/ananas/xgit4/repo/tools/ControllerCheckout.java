/*
 * Checkout controller whose members do nothing: the constructor ignores its repo, both getters
 * return null, and run returns at once.
 */
package impl.ananas.xgit4.repo.tools;

import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.tools.GitCheckoutController;
import ananas.xgit4.repo.tools.RepoControlEventListener;

public class ControllerCheckout implements GitCheckoutController
{

    public ControllerCheckout(Repo repo)
    {
    }


    @Override
    public Repo getRepo()
    {
        return null;
    }


    @Override
    public void setRepo(Repo repo)
    {
    }


    @Override
    public void setControlListener(RepoControlEventListener listener)
    {
    }


    @Override
    public RepoControlEventListener getControlListener()
    {
        return null;
    }


    @Override
    public void run()
    {
    }

}
