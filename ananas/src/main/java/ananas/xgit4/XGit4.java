/*
 * Builds HashID values from a text form or from raw bytes.
 */
package ananas.xgit4;

public interface XGit4 {

    HashID newHashID(String idStr);

    HashID newHashID(byte[] idBin);

}
