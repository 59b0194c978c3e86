/*
 * Module entry that hands out a default repo context with the local-file driver registered. It
 * also builds a local-file object bank from a base directory, a hash algorithm, a path generator
 * and a temp directory.
 */
package impl.ananas.xgit4.repo;

import ananas.xgit4.HashAlgorithmProvider;
import ananas.xgit4.repo.HashPathGenerator;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.RepoModule;

import impl.ananas.xgit4.repo.localfile.LFObjectBank;

import java.io.File;

public class ThisModule implements RepoModule {


    @Override
    public RepoContext defaultRepoContext() {
        // Each call builds a new context with its own registry and tools.
        return DefaultRepoContext.newInstance();
    }

    @Override
    public ObjectBank createLocalFileObjectBank(File base_dir, HashAlgorithmProvider hap, HashPathGenerator hpg, File tmp_dir) {
        return LFObjectBank.newInstance(base_dir, hap, hpg, tmp_dir);
    }

}
