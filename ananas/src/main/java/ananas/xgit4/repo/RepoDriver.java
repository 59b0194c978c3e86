/*
 * Opens or initialises a repository from RepoInfo and supplies a RepoFinder.
 */
package ananas.xgit4.repo;

public interface RepoDriver {

    RepoFinder getFinder();

    Repo open(RepoInfo param);
    Repo init(RepoInfo param);

}
