/*
 * Declares the branch manager type that Repo returns; it has no members.
 */
package ananas.xgit4.repo;

public interface BranchManager {

}
