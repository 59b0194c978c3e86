/*
 * Callbacks run around each request step: onBegin before the request is sent and onEnd after the
 * real response is produced, both given the expected response as well.
 */
package ananas.sf4lib.test.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public interface RequestTestHandler {

    void onBegin(String id, Map<String, String> request, JSONObject responseReal, JSONObject responseRef);

    void onEnd(String id, Map<String, String> request, JSONObject responseReal, JSONObject responseRef);
}
