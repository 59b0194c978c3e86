/*
 * Drives a table-based request test: it loads a JSON test case named after the test class, starts
 * a service context with one endpoint, and sends each step's request through the endpoint
 * controller. For every step, the handler's onBegin and onEnd bracket the call. A proxy around the
 * handler carries the most recently issued token into later requests. The real response is
 * compared with the expected one after the token keys are removed. openServer must run before any
 * step, because steps use the stored context and endpoint.
 */
package ananas.sf4lib.test.util;

import ananas.sf4lib.server.DefaultServiceConfiguration;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.store.hashobject.Util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import junit.framework.Assert;

public class RequestTestRunner {

    /**
     * Class of the test object; it gives the name of the test case resource and is used to locate
     * it.
     */
    private final Class<?> _tar;
    /**
     * The endpoint and service context are set together by openServer and used by every step, so
     * they stay null until it runs.
     */
    private JRPEndpoint _ep;
    private ServiceContext _sc;

    public RequestTestRunner(Object testTarget) {
        _tar = testTarget.getClass();
    }

    /**
     * Loads the case before opening the server, so a missing resource fails before any server is
     * built. The resource must hold a "test" array of step objects. Steps run in array order and
     * all share one proxy, which is what lets a token set in one step reach the next.
     */
    public void runTest(RequestTestHandler h) {

        h = new MyHandlerProxy(h);

        JSONObject tc = loadTestCase();
        JSONArray array = tc.getJSONArray("test");
        int cnt = array.size();

        this.openServer();

        for (int i = 0; i < cnt; i++) {

            JSONObject step = array.getJSONObject(i);
            this.runTest(step, h);
        }

    }

    /**
     * Wraps the test's handler and keeps the session token in _token across steps. Example: if
     * step 1's real response has set_token "t1", step 2's request gets token=t1 unless it already
     * carries a token.
     */
    class MyHandlerProxy implements RequestTestHandler {

        private final RequestTestHandler hander;
        private String _token;

        public MyHandlerProxy(RequestTestHandler h) {
            this.hander = h;
        }

        @Override
        public void onBegin(String id, Map<String, String> request, JSONObject responseReal, JSONObject responseRef) {
            this.hander.onBegin(id, request, responseReal, responseRef);
            {
                // Runs after the wrapped handler, so a token that the handler or the case file put
                // in the request is kept; only a missing token is filled in.
                String token = request.get("token");
                if (token == null) {
                    if (_token != null) {
                        request.put("token", _token);
                    }
                }
            }
        }

        @Override
        public void onEnd(String id, Map<String, String> request, JSONObject respRT, JSONObject respRef) {
            {
                // Saves the new token before delegating. A response without set_token keeps the
                // previous token.
                String token = respRT.getString("set_token");
                if (token != null) {
                    _token = token;
                }
            }
            this.hander.onEnd(id, request, respRT, respRef);
        }

    }

    /**
     * Builds a fresh DefaultServiceConfiguration, a service context from its factory and one
     * endpoint, and all three are reused for every step.
     */
    private void openServer() {

        ServiceConfiguration conf = new DefaultServiceConfiguration();
        ServiceContext sc = conf.getServiceContextFactory().createServiceContext(conf);
        JRPEndpoint ep = sc.newEndpoint();
        this._ep = ep;
        this._sc = sc;
    }

    /**
     * Runs one step. It builds a string request from "request", lets onBegin adjust it, then
     * creates the RequestContext; onBegin must come first so that injected tokens are part of the
     * request. respRT starts empty and is handed to the request context. After the controller
     * responds and onEnd runs, respRT is printed and checked against "response".
     */
    private void runTest(JSONObject step, RequestTestHandler h) {

        String id = step.getString("id");
        JSONObject respRT = new JSONObject();
        JSONObject req = step.getJSONObject("request");
        JSONObject resp = step.getJSONObject("response");

        Map<String, String> request = this.buildRequest(req);

        h.onBegin(id, request, respRT, resp);
        {
            RequestContext context = this._sc.createRequestContext(request, respRT);
            this._ep.getEndpointController().response(context);
        }
        h.onEnd(id, request, respRT, resp);

        System.out.println(JSON.toJSONString(respRT, true));
        this.doResultTest(id, req, resp, respRT);
    }

    private void doResultTest(String id, JSONObject req, JSONObject resp, JSONObject respRT) {

        // Drops the echoed request and the token keys from both sides, so token values do not
        // affect the result. Both objects are changed in place.
        respRT.remove("request");
        respRT.remove("set_token");
        respRT.remove("set_token_expire");

        resp.remove("request");
        resp.remove("set_token");
        resp.remove("set_token_expire");

        // Compares pretty-printed JSON text rather than objects. On a mismatch the step id goes to
        // stderr and assertEquals fails, showing both texts.
        String s1 = JSON.toJSONString(resp, true);
        String s2 = JSON.toJSONString(respRT, true);
        if (s1.equals(s2)) {
            return;
        }

        System.err.println("assert: " + id);
        Assert.assertEquals(s1, s2);
    }

    /**
     * Copies each top-level key into a string map. getString turns non-string values such as
     * numbers into text, and keys whose value is null map to null.
     */
    private Map<String, String> buildRequest(JSONObject req) {
        Map<String, String> map = new HashMap<String, String>();
        Set<String> keys = req.keySet();
        for (String key : keys) {
            String val = req.getString(key);
            map.put(key, val);
        }
        return map;
    }

    private JSONObject loadTestCase() {
        try {
            // Looks for <SimpleName>.js resolved relative to the test class's package; for
            // TestRequestToken that is TestRequestToken.js beside the class.
            String name = this._tar.getSimpleName() + ".js";
            InputStream in = this._tar.getResourceAsStream(name);
            // A missing resource becomes a RuntimeException naming the class and the file; an
            // IOException from reading is wrapped the same way.
            if (in == null) {
                String path = this._tar.getName();
                String msg = "cannot load json : " + path + "/" + name;
                throw new RuntimeException(msg);
            }
            JSONObject json = this.loadJSON(in);
            in.close();
            return json;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private JSONObject loadJSON(InputStream in) throws IOException {
        // Cuts the text down to the span from the first '{' to the last '}', so a leading
        // assignment or a trailing semicolon is skipped. Example: for x = {"test":[]}; the first
        // loop stops i0 at 4 and the second stops i1 at 15, leaving the 11 characters {"test":[]}.
        char[] chs = Util.loadString(in).toCharArray();
        int i0 = 0, i1 = chs.length;
        for (; i0 < i1; i0++) {
            char ch = chs[i0];
            if (ch == '{') {
                break;
            }
        }
        // i1 is an exclusive end that stops just past the last '}'. If no '{' was found, i0
        // already equals i1, so the loop does not run and the text handed to the parser is empty.
        for (; i0 < i1; i1--) {
            char ch = chs[i1 - 1];
            if (ch == '}') {
                break;
            }
        }
        final String str = new String(chs, i0, (i1 - i0));
        return JSON.parseObject(str);
    }

}
