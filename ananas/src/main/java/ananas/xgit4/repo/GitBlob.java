/*
 * Marks a Git object that is a blob; it adds no members.
 */
package ananas.xgit4.repo;

public interface GitBlob extends GitObject {

}
