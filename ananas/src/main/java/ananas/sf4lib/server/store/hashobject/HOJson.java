/*
 * HOStatic that also yields its static content and a mixed view as JSON.
 */
package ananas.sf4lib.server.store.hashobject;

import com.alibaba.fastjson.JSONObject;

public interface HOJson extends HOStatic {

    public JSONObject getStaticJSONObject();

    public JSONObject getMixedJSONObject();
}
