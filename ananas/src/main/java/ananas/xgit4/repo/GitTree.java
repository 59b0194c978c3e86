/*
 * A Git tree object whose items are read by index, with countItem giving their number.
 */
package ananas.xgit4.repo;

public interface GitTree extends GitObject {

    GitTreeItem getItem(int index);

    int countItem();
}
