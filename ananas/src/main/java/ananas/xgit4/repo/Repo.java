/*
 * Gathers a repository's parts: its info, object bank, indexer, branch and reference managers,
 * extensions and working tree directory.
 */
package ananas.xgit4.repo;

import ananas.xgit4.repo.ext.XGitExtends;

import java.io.File;

public interface Repo {


    RepoInfo getInfo();

    ObjectBank getBank();

    FileIndexer getIndexer();

    BranchManager getBranchManager();

    ReferenceManager getReferenceManager();

    XGitExtends getExtends();

    File getWorkingTree();

}
