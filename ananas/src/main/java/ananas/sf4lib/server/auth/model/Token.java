/*
 * Holds a token's stored state. The id and the fields fixed at creation sit next to the bound
 * account, bound auth ids, current auth and ext, which HOTokenDAO saves as the mutable part.
 * Access is an inner helper that changes the bound fields of this token in place.
 */
package ananas.sf4lib.server.auth.model;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Token {

    public HashID id;
    /**
     * Absolute expiry time in epoch milliseconds, checked against System.currentTimeMillis.
     */
    public long expire;
    public int random_id;
    public int random_index;

    public HashID bind_account_id;
    public Set<HashID> bind_auth_ids;
    public JSONObject auth_now;
    public JSONObject ext;

    public final Access access = new Access();

    public class Access {

        /**
         * Ignores a null auth or an auth with no id. The set is created on first use, so
         * bind_auth_ids stays null until an auth is added.
         */
        public void putAuth(Auth auth) {
            if (auth == null) {
                return;
            }
            HashID id = auth.id;
            if (id == null) {
                return;
            }
            Set<HashID> ids = bind_auth_ids;
            if (ids == null) {
                ids = new HashSet<HashID>();
                bind_auth_ids = ids;
            }
            ids.add(id);
        }

        /**
         * An account whose id is null clears the binding rather than leaving it as it was.
         */
        public void bindAccount(Account account) {
            if (account == null) {
                return;
            }
            bind_account_id = account.id;
        }

    }

}
