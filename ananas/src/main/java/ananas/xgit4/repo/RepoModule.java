/*
 * Entry points of the repo package, reached through the package's ThisModule: the default
 * RepoContext and a local-file ObjectBank.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashAlgorithmProvider;

import java.io.File;

public interface RepoModule {

    RepoContext defaultRepoContext();

    ObjectBank createLocalFileObjectBank(File baseDir, HashAlgorithmProvider hap, HashPathGenerator hpg, File tmpDir) ;
}
