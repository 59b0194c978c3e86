/*
 * Wraps a zipped bank object whose content is JSON text, adding JSON views on top of the static
 * and mutable handling inherited from AbstractHOStatic. One create method writes a new JSONObject
 * into a bank; the other wraps an object that already exists. The static JSON is parsed once and
 * cached, and the mixed view merges the mutable JSON into a copy of the static one.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

public class AbstractHOJson extends AbstractHOStatic implements HOJson {

	public static HOJson create(ObjectBank bank, String type, JSONObject json) {
		try {
			// The JSON is serialized with fastjson and its bytes are stored under the given type;
			// an IOException is rethrown as RuntimeException.
			String str = JSON.toJSONString(json);
			byte[] ba = Util.stringToByteArray(str);
			InputStream in = new ByteArrayInputStream(ba);
			final ZippedObject zo = bank.addObject(type, ba.length, in);
			in.close();
			return new AbstractHOJson(zo);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static HOJson create(ZippedObject zo) {
		return new AbstractHOJson(zo);
	}

	private AbstractHOJson(ZippedObject tar) {
		super(tar);
	}

	@Override
	public JSONObject getStaticJSONObject() {
		JSONObject json = this._json;
		// The content is parsed on the first call only. A read failure is printed and null is
		// returned, and since nothing was cached, the next call tries again.
		if (json == null) {
			try (InputStream in = this.openPlainInputStream()) {
				json = Util.loadJSON(in);
				this._json = json;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return json;
	}

	@Override
	public JSONObject getMixedJSONObject() {

		final JSONObject json_m = this.getMutableJSON();
		final JSONObject json_s = this.getStaticJSONObject();

		// The merge works on a clone, so adding mutable keys leaves the cached static object
		// unchanged.
		final JSONObject root = (JSONObject) json_s.clone();

		if (json_m == null) {
			return root;
		}

		final Set<String> keys = json_m.keySet();
		for (String key : keys) {
			// Static keys win. For example, static {a:1} merged with mutable {a:2, b:3} gives
			// {a:1, b:3}.
			if (!root.containsKey(key)) { // json_s has priority
				Object val = json_m.get(key);
				root.put(key, val);
			}
		}
		return root;
	}

	/**
	 * Parsed static JSON, null until the first successful parse.
	 */
	private JSONObject _json;
}
