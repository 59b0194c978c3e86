/*
 * A named reference file in a repo that points at a HashID; it can be created, checked for
 * existence and updated.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

public interface Ref extends FileNode {

    String getName();

    Repo ownerRepo();

    HashID getTargetId();

    HashID getTargetId(boolean recursive);

    void updateTargetId(HashID id);

    boolean create();

    boolean exists();
}
