/*
 * Maps a HashID to a storage path, either as a File under a base directory or as a string. The
 * constants are pattern names for one, two or three leading two-character directory levels.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.File;

public interface HashPathGenerator {

    public final static String xx_xxxx = "xx/xxxx...";
    public final static String xx_xx_xxxx = "xx/xx/xxxx...";
    public final static String xx_xx_xx_xxxx = "xx/xx/xx/xxxx...";

    File gen(File baseDir, HashID id);

    String gen(HashID id);

}
