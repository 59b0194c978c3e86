/*
 * Runs the steps in TestRequestToken.js through RequestTestRunner. The runner carries tokens from
 * step to step, and this handler copies the issued token data into each expected response.
 */
package ananas.sf4lib.test;

import ananas.sf4lib.test.util.RequestTestHandler;
import ananas.sf4lib.test.util.RequestTestRunner;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.Test;

public class TestRequestToken {

    @Test
    public void test() {
        RequestTestRunner tools = new RequestTestRunner(this);
        RequestTestHandler h = new MyTestHandler();
        tools.runTest(h);
    }

    class MyTestHandler implements RequestTestHandler {

        @Override
        public void onBegin(String id, Map<String, String> req, JSONObject respRT, JSONObject respRef) {
        }

        /**
         * Reads set_token and set_token_expire from the real response and writes them into the
         * expected one, so both sides agree on those keys. getLongValue gives 0 when the expiry is
         * absent.
         */
        @Override
        public void onEnd(String id, Map<String, String> req, JSONObject respRT, JSONObject respRef) {
            String st = respRT.getString("set_token");
            long st_e = respRT.getLongValue("set_token_expire");
            respRef.put("set_token", st);
            respRef.put("set_token_expire", st_e);
        }

    }

}
