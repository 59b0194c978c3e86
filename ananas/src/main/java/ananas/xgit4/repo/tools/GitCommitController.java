/*
 * Controller for a commit run: callers supply a ref, a tree (as an object or as an id), a tree
 * offset and a message, run it, and then read the resulting commit. The parent commits are exposed
 * as a list.
 */
package ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.GitCommit;
import ananas.xgit4.repo.GitTree;
import ananas.xgit4.repo.Ref;

import java.util.List;

public interface GitCommitController extends RepoController {

    void setRef(Ref ref);

    void setTree(GitTree tree);

    void setTree(HashID tree);

    void setTreeOffset(String tree_off);

    void setMessage(String message);

    List<GitCommit> getParentList();

    GitCommit getResultCommit();

}
