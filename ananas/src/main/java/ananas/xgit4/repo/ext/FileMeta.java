/*
 * Associates a target file with a HashID value that callers can read and replace.
 */
package ananas.xgit4.repo.ext;

import ananas.xgit4.HashID;

import java.io.File;

public interface FileMeta {

    File getTarget();

    HashID getHit();

    void setHit(HashID hit);
}
