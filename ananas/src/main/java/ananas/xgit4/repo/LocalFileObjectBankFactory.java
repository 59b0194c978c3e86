/*
 * Creates an ObjectBank kept in local files by handing the base directory, hash provider, path
 * generator and temp directory to the repo module.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashAlgorithmProvider;

import java.io.File;

public class LocalFileObjectBankFactory {


    public static ObjectBank create(File base_dir, HashAlgorithmProvider hap, HashPathGenerator hpg, File tmp_dir) {
        return ThisModule.getModule().createLocalFileObjectBank(base_dir, hap,hpg, tmp_dir);
    }
}
