/*
 * Repository context that holds one tool set and one driver registry. openRepo picks a driver by
 * the URI's scheme, asks that driver's finder to discover repository info for this context, and
 * then has the driver open it.
 */
package impl.ananas.xgit4.repo;

import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoDriverManager;
import ananas.xgit4.repo.RepoFinder;
import ananas.xgit4.repo.RepoInfo;
import ananas.xgit4.repo.tools.RepoTools;

import impl.ananas.xgit4.repo.tools.DefaultRepoTools;

import java.net.URI;

public class DefaultRepoContext implements RepoContext {

    private final RepoTools _tools;
    private final RepoDriverManager _drv_man;

    ///////////////////////////////////////////////////////////////////////////
    // inner

    public static RepoContext newInstance() {
        // newInstance registers the local-file driver for "file" URIs by class name, so it is
        // loaded by reflection. The plain constructor registers no drivers at all.
        DefaultRepoContext rc = new DefaultRepoContext();
        String cls = "impl.ananas.xgit4.repo.localfile.Driver";
        rc.getDriverManager().registerDriver("file", cls);
        return rc;
    }


    ///////////////////////////////////////////////////////////////////////////
    // inner

    public DefaultRepoContext() {
        super();
        this._tools = new DefaultRepoTools();
        this._drv_man = new DefaultDriverManager();
    }


    @Override
    public RepoDriverManager getDriverManager() {
        return this._drv_man;
    }

    @Override
    public Repo openRepo(URI uri) {
        // getDriver returns null for an unregistered scheme, and the following call on the driver
        // then throws a NullPointerException.
        RepoDriver driver = this.getDriverManager().getDriver(uri);
        RepoFinder finder = driver.getFinder();
        RepoInfo ri = finder.discover(this, uri);
        return driver.open(ri);
    }

    @Override
    public RepoTools getTools() {
        return this._tools;
    }



}
