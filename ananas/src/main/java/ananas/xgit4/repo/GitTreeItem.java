/*
 * One tree entry with a mode, name and id, which can be viewed as a subtree or as a blob.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

public interface GitTreeItem {

    int getMode();

    String getName();

    HashID getId();

    GitTree toTree();

    GitBlob toBlob();

}
