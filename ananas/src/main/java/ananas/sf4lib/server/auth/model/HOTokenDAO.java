/*
 * Converts Token objects to and from the hash-object store's JSON form through a delegate passed
 * to AbstractDao4HOJson. The static JSON holds expire, random_id and random_index, and setModel
 * always reads it. The mutable JSON holds the current auth object, the bound account id, the bound
 * auth ids as an array of strings, and ext; setModel reads it only when a mutable object is
 * supplied. Helper turns HashID values and sets into strings and back, and at each step a null
 * input stays null.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.store.StoreDAO;
import ananas.sf4lib.server.store.hashobject.AbstractDao4HOJson;
import ananas.sf4lib.server.store.hashobject.Dao4HOJson;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HOTokenDAO extends AbstractDao4HOJson<Token> implements
        StoreDAO {

    public HOTokenDAO() {
        super(new MyDelegate());
    }

    static class MyDelegate implements Dao4HOJson<Token> {

        public Class<Token> modelClass() {
            return Token.class;
        }

        public HashID getId(Token obj) {
            return obj.id;
        }

        /**
         * Only the three fields that TokenCtrl sets at creation go here. The bound account, the
         * auth ids and ext, which Token.Access edits later, go in the mutable part.
         */
        public JSONObject getStatic(Token obj) {
            JSONObject json = new JSONObject();
            json.put(Key.expire, obj.expire);
            json.put(Key.random_id, obj.random_id);
            json.put(Key.random_index, obj.random_index);

            return json;
        }

        public JSONObject getMutable(Token obj) {
            JSONObject json = new JSONObject();
            {
                HashID account = obj.bind_account_id;
                JSONObject auth = obj.auth_now;

                Set<HashID> auths = obj.bind_auth_ids;
                JSONArray a2 = Helper.setToArray(auths);

                json.put(Key.mut_current_auth, auth);
                json.put(Key.mut_current_account, Helper.toString(account));
                json.put(Key.mut_active_auth, a2);
                json.put(Key.mut_extends, obj.ext);
            }

            return json;
        }

        public void setModel(Token obj, HashID id, JSONObject static_,
                JSONObject mutable) {
            obj.id = id;
            // getLongValue and getIntValue give 0 for an absent key, so a static object without
            // random_index yields 0 instead of failing.
            obj.expire = static_.getLongValue(Key.expire);
            obj.random_id = static_.getIntValue(Key.random_id);
            obj.random_index = static_.getIntValue(Key.random_index);
            if (mutable == null) { // create
                return;
            }
            {
                // Each mutable field is read on its own, and a missing key leaves only that field
                // null.
                obj.bind_account_id = Helper.getHashID(mutable,
                        Key.mut_current_account);
                obj.bind_auth_ids = Helper.getHashIDSet(mutable,
                        Key.mut_active_auth);
                obj.auth_now = mutable.getJSONObject(Key.mut_current_auth);
                obj.ext = mutable.getJSONObject(Key.mut_extends);
            }
        }

        public void setModel(Token obj, HashID id) {
            obj.id = id;
        }

    }

    static class Helper {
        public static String toString(HashID id) {
            if (id == null) {
                return null;
            }
            return id.toString();
        }

        public static HashID getHashID(JSONObject json, String key) {
            String str = json.getString(key);
            if (str == null) {
                return null;
            }
            return HashID.Factory.create(str);
        }

        /**
         * A null set stays null, while an empty set becomes an empty array. Each id is stored as
         * its toString text, which HashID.Factory.create parses back in getHashIDSet.
         */
        public static JSONArray setToArray(Set<HashID> aSet) {
            if (aSet == null) {
                return null;
            }
            JSONArray a = new JSONArray();
            for (final HashID id : aSet) {
                String s = id.toString();
                a.add(s);
            }
            return a;
        }

        /**
         * Each element goes through toString before parsing, so the array may hold values of any
         * JSON type. The result is a new HashSet, so the array's order is not kept.
         */
        public static Set<HashID> getHashIDSet(JSONObject json, String key) {
            JSONArray array = json.getJSONArray(key);
            if (array == null) {
                return null;
            }
            Set<HashID> set = new HashSet<HashID>();
            for (Object obj : array) {
                String s = obj.toString();
                HashID id = HashID.Factory.create(s);
                set.add(id);
            }
            return set;
        }

    }

    interface Key {
        // static
        public static final String expire = "expire";
        public static final String random_id = "random_id";
        public static final String random_index = "random_index";
        // mutable
        public static final String mut_current_auth = "current_auth";
        public static final String mut_active_auth = "active_auth";
        public static final String mut_current_account = "current_account";

        public static final String mut_extends = "ext";

    }

}
