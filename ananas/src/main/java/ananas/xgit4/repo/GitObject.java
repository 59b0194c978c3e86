/*
 * A ZippedObject that also reports the repository that owns it.
 */
package ananas.xgit4.repo;

public interface GitObject extends ZippedObject {

    Repo ownerRepo();

}
