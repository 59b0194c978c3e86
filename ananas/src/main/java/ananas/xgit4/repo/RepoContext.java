package ananas.xgit4.repo;

import ananas.xgit4.repo.tools.RepoTools;

import java.net.URI;

/**
 * Opens repositories by URI and holds the drivers and tools they use.
 */
public interface RepoContext {

    /**
     * @param uri the uri of the repo to open
     * @return the repo with the specified uri
     */
    Repo openRepo(URI uri);

    RepoDriverManager getDriverManager();

    RepoTools getTools();

    static class Factory {

        /**
         * Goes through the module, so all callers share its context.
         */
        public static RepoContext defaultContext() {
            return ThisModule.getModule().defaultRepoContext();
        }

    }

}
