/*
 * A Git object that carries a tag name and points at a commit.
 */
package ananas.xgit4.repo;

public interface GitTag extends GitObject {

    String getName();

    GitCommit getCommit();

}
