/*
 * Runs the request steps listed in the TestRequestAuth.js resource beside this class through
 * RequestTestRunner. The handler does nothing, so passing tokens between steps and checking
 * responses are left entirely to the runner.
 */
package ananas.sf4lib.test;

import ananas.sf4lib.test.util.RequestTestHandler;
import ananas.sf4lib.test.util.RequestTestRunner;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import org.junit.Test;

public class TestRequestAuth {

    @Test
    public void test() {
        RequestTestRunner tools = new RequestTestRunner(this);
        RequestTestHandler h = new MyTestHandler();
        tools.runTest(h);
    }

    /**
     * Empty callbacks leave each request and each expected response exactly as loaded.
     */
    class MyTestHandler implements RequestTestHandler {

        @Override
        public void onBegin(String id, Map<String, String> req, JSONObject respRT, JSONObject respRef) {
        }

        @Override
        public void onEnd(String id, Map<String, String> req, JSONObject respRT, JSONObject respRef) {
        }

    }

}
