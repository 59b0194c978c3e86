/*
 * Supplies MessageDigest instances for a named algorithm from the standard java.security
 * providers.
 */
package impl.ananas.xgit4.repo;

import ananas.xgit4.HashAlgorithmProvider;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultHashAlgorithmProvider implements HashAlgorithmProvider {

    private final String _name;


    ///////////////////////////////////////////////////////////////////////////
    // inner

    public DefaultHashAlgorithmProvider(String name) {
        super();
        this._name = name;
    }


    ///////////////////////////////////////////////////////////////////////////
    // methods

    public MessageDigest createMessageDigest() {
        try {
            // A new digest is created on each call because a MessageDigest holds running state.
            // The name is only checked here, so an unknown algorithm fails on first use with an
            // unchecked exception.
            return MessageDigest.getInstance(this._name);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    public String getName() {
        return this._name;
    }


}
