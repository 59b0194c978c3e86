/*
 * Store DAO for Account records, built on the hash-object JSON DAO base through a delegate. The
 * delegate splits an account into static JSON (create time and creator hash) and mutable JSON
 * (auth ids, token ids and ext), and rebuilds an account from the id and both parts. Id sets are
 * stored as JSON arrays of HashID strings.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.server.store.hashobject.AbstractDao4HOJson;
import ananas.sf4lib.server.store.hashobject.Dao4HOJson;
import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class HOAccountDAO extends AbstractDao4HOJson<Account>
{
	public HOAccountDAO()
	{
		super(new MyDelegate());
	}

	static class MyDelegate implements Dao4HOJson<Account>
	{
		@Override
		public Class<Account> modelClass()
		{
			return Account.class;
		}

		@Override
		public HashID getId(Account obj)
		{
			return obj.id;
		}

		@Override
		public JSONObject getStatic(Account obj)
		{
			JSONObject json = new JSONObject();
			json.put(Key.sta_create_time, obj.create_time);
			json.put(Key.sta_creator_hash, obj.creator_hash);
			return json;
		}

		@Override
		public JSONObject getMutable(Account obj)
		{
			JSONObject json = new JSONObject();
			JSONArray listAuth = Helper.setToArray(obj.authSet);
			JSONArray listToken = Helper.setToArray(obj.tokenSet);
			json.put(Key.mut_auth_set, listAuth);
			json.put(Key.mut_token_set, listToken);
			json.put(Key.mut_extends, obj.ext);
			return json;
		}

		@Override
		public void setModel(Account obj, HashID id, JSONObject static_, JSONObject mutable)
		{
			obj.id = id;
			// fastjson's getLongValue returns 0 when create_time is absent.
			obj.create_time = static_.getLongValue(Key.sta_create_time);
			obj.creator_hash = static_.getString(Key.sta_creator_hash);
			// With no mutable part, the sets and ext keep whatever the object already holds, which
			// is null on a new Account.
			if(mutable != null)
			{
				JSONArray listToken = mutable.getJSONArray(Key.mut_token_set);
				JSONArray listAuth = mutable.getJSONArray(Key.mut_auth_set);
				obj.authSet = Helper.arrayToSet(listAuth);
				obj.tokenSet = Helper.arrayToSet(listToken);
				obj.ext = mutable.getJSONObject(Key.mut_extends);
			}
		}

		@Override
		public void setModel(Account obj, HashID id)
		{
			obj.id = id;
		}

	}

	interface Key {
		String sta_creator_hash = "creator_hash";
		String sta_create_time = "create_time";
		String mut_auth_set = "auth_set";
		String mut_token_set = "token_set";
		String mut_extends = "ext";
	}

	static class Helper {

		/**
		 * Null maps to null and an empty array maps to an empty set, so the two cases stay apart.
		 * Each element is read back through its toString, so an id string becomes a HashID again.
		 */
		public static Set<HashID> arrayToSet(JSONArray array) {
			if (array == null) {
				return null;
			}
			Set<HashID> set = new HashSet<>();
			for (Object obj : array) {
				String s = obj.toString();
				HashID id = HashID.Factory.create(s);
				set.add(id);
			}
			return set;
		}

		/**
		 * Mirror of arrayToSet: each HashID is stored as its string form.
		 */
		public static JSONArray setToArray(Set<HashID> aSet){
			if (aSet == null) {
				return null;
			}
			JSONArray array = new JSONArray();
			for (HashID id : aSet) {
				array.add(id.toString());
			}
			return array;
		}
	}
}
