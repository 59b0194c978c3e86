/*
 * Controller for an add run: callers set a target file and the recursion flag, run it, then read
 * the resulting tree id and tree offset.
 */
package ananas.xgit4.repo.tools;

import ananas.xgit4.HashID;

import java.io.File;

public interface GitAddController extends RepoController {

    /**
     * 设置是否递归添加
     */
    void set_R(boolean r);

    boolean is_R();

    void setTarget(File file);

    File getTarget();

    HashID getResultTreeId();

    String getResultTreeOffset();

}
