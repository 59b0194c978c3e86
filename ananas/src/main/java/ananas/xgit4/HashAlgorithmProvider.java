/*
 * Supplies a named hash algorithm and creates MessageDigest instances; SHA_1 and SHA_256 hold
 * standard algorithm names.
 */
package ananas.xgit4;

import java.security.MessageDigest;

public interface HashAlgorithmProvider {

    public final static String SHA_1 = "SHA-1";
    public final static String SHA_256 = "SHA-256";

    String getName();

    MessageDigest createMessageDigest();

}
