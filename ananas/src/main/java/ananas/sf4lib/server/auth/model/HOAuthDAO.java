/*
 * Maps Auth objects to and from a hash-object store record through a delegate handed to
 * AbstractDao4HOString. The record has three parts: an id, a fixed string that packs mechanism and
 * user_id as "mechanism:user_id", and a mutable JSON object holding the password hash, the account
 * id as text, and ext. setModel reverses both halves, and it leaves the mutable fields alone when
 * no mutable object is given.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.store.hashobject.AbstractDao4HOString;
import ananas.sf4lib.server.store.hashobject.Dao4HOString;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

public class HOAuthDAO extends AbstractDao4HOString<Auth> {

    public HOAuthDAO() {
        super(new MyDelegate());
    }

    static class MyDelegate implements
            Dao4HOString<Auth> {

        public Class<Auth> modelClass() {
            return Auth.class;
        }

        public HashID getId(Auth obj) {
            return obj.id;
        }

        /**
         * With mechanism "email" and user_id "a@b", the result is "email:a@b". A null field prints
         * as "null". setModel splits on the first colon, so a colon inside mechanism would move
         * the split point.
         */
        public String getStatic(Auth obj) {
            StringBuilder sb = new StringBuilder();
            sb.append(obj.mechanism);
            sb.append(':');
            sb.append(obj.user_id);
            return sb.toString();
        }

        public JSONObject getMutable(Auth obj) {
            JSONObject json = new JSONObject();
            json.put(Key.mut_password, obj.password_sha1);
            // The account id is stored as its text or as null, and Helper.getHashID reads it back.
            json.put(Key.mut_account, Helper.toString(obj.account_id));
            json.put(Key.mut_extends, obj.ext);

            return json;
        }

        public void setModel(Auth obj, HashID id, String static_,
                JSONObject mutable) {
            obj.id = id;
            {
                // index > 0 requires a non-empty mechanism. For ":x" or a string with no colon,
                // mechanism and user_id keep whatever values they had before.
                int index = static_.indexOf(':');
                if (index > 0) {
                    obj.mechanism = static_.substring(0, index);
                    obj.user_id = static_.substring(index + 1);
                }
            }

            if (mutable == null) { // create
                return;
            }
            obj.password_sha1 = mutable.getString(Key.mut_password);
            obj.account_id = Helper.getHashID(mutable, Key.mut_account);
            obj.ext = mutable.getJSONObject(Key.mut_extends);
        }

        public void setModel(Auth obj, HashID id) {
            obj.id = id;
        }
    }

    static class Helper {
        /**
         * An absent key gives null rather than a HashID, so an unset account comes back as null.
         */
        public static HashID getHashID(JSONObject json, String key) {
            String s = json.getString(key);
            if (s == null) {
                return null;
            }
            return HashID.Factory.create(s);
        }

        public static String toString(HashID id) {
            if (id == null) {
                return null;
            }
            return id.toString();
        }
    }

    interface Key {

        // mutable
        public static final String mut_account = "account";
        public static final String mut_password = "password";
        public static final String mut_extends = "ext";

    }
}
