/*
 * Lists reference names and looks up a Ref by name within its repo.
 */
package ananas.xgit4.repo;

public interface ReferenceManager extends FileNode {

    String[] listRefs();
    String[] listRefs(boolean recursive);

    Ref getRef(String refName);

    Repo ownerRepo();

}
