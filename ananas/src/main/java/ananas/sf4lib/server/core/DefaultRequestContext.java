/*
 * Holds the state of one JRP request: its parameter map, the result JSON, and a store transaction
 * and token that are created lazily. Parameter reads throw unless a default is given.
 * openStoreTransaction opens a store session from the service context on its first call and reuses
 * that transaction for the rest of the request. getToken reads the token parameter, loads the
 * token through that transaction, and caches it only when it is found and not expired.
 */
package ananas.sf4lib.server.core;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.SessionContext;
import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

final class DefaultRequestContext implements RequestContext {

    class ParamNames implements Enumeration<String> {

        public ParamNames(Map<String, String> map) {
            // The keys are copied, so a later setParameter does not change an enumeration already
            // handed out.
            _keys = new ArrayList<String>(map.keySet());
            // _ptr starts at the count and nextElement decrements it before reading, so names come
            // out last to first: keys [a, b, c] yield c, b, a.
            _ptr = _keys.size();
        }

        private final List<String> _keys;
        private int _ptr;

        public boolean hasMoreElements() {
            if (_ptr > 0) {
                return true;
            } else {
                return false;
            }
        }

        public String nextElement() {
            return _keys.get(--_ptr);
        }

    }

    private final SessionContext _session_context;
    private final ServiceContext _service_context;
    private final Map<String, String> _param;
    private final JSONObject _json;

    private StoreTransaction _store_trans;
    private Token _token;

    public DefaultRequestContext(ServiceContext sc,
            Map<String, String> param, JSONObject json) {
        _session_context = new MySessionContext();
        _param = param;
        _json = json;
        _service_context = sc;
    }

    public SessionContext getSessionContext() {
        return _session_context;
    }

    public String getRequestClass() {
        return getParameter(JRP.Param.class_);
    }

    public String getRequestToken() {
        return getParameter(JRP.Param.token_);
    }

    public String getRequestMethod() {
        return getParameter(JRP.Param.method_);
    }

    class MySessionContext implements SessionContext {

        public ServiceContext getServiceContext() {
            return _service_context;
        }
    }

    public String getParameter(String key) {
        // sentinel default: a missing value is an error
        return getParameter(key, cannot_be_null);
    }

    public String getParameter(String key, String defval) {
        String val = _param.get(key);
        if (val == null) {
            // Compared with equals, so any default equal to the sentinel string also throws. For
            // example, with x absent, getParameter("x") throws "need value for key: x", while
            // getParameter("x", null) returns null.
            if (cannot_be_null.equals(defval)) {
                throw new RuntimeException("need value for key: " + key);
            } else {
                val = defval;
            }
        }
        return val;
    }

    public JSONObject getResultJSON() {
        return _json;
    }

    public String getRequestThis() {
        return getParameter(JRP.Param.this_);
    }

    public Enumeration<String> getParameterNames() {
        return new ParamNames(_param);
    }

    /**
     * A null key is ignored, and a null value removes the key. _param is the map given to the
     * constructor, so these changes show in that map as well.
     */
    public void setParameter(String key, String value) {
        if (key == null) {
            return;
        }
        if (value == null) {
            _param.remove(key);
        } else {
            _param.put(key, value);
        }
    }

    public StoreTransaction openStoreTransaction() {
        // The session and transaction are created only on the first call. Until then
        // getStoreTransaction returns null.
        if (_store_trans == null) { // init store transaction
            StoreSession ss;
            {
                ServiceContext service = getSessionContext()
                        .getServiceContext();
                ss = service.openStoreSession();
            }
            _store_trans = ss.beginTransaction();
        }
        return _store_trans;
    }

    public StoreTransaction getStoreTransaction() {
        return _store_trans;
    }

    /**
     * Calls openStoreSession on each call rather than keeping the result, unlike
     * openStoreTransaction.
     */
    public StoreSession getStoreSession() {
        return getSessionContext().getServiceContext().openStoreSession();
    }

    public void setError(String error) {
        final JSONObject json = getResultJSON();
        json.put(JRP.Result.error_, error);
    }

    public Token getToken() {
        // The token is cached only after a successful lookup, so a missing or expired one is
        // looked up again on every call.
        Token token = _token;
        if (token != null) {
            return token;
        }
        final String id = getParameter(JRP.Param.token_, null);
        if (id == null) {
            return null;
        }
        final StoreTransaction tran = openStoreTransaction();
        token = tran.get(Token.class, id);
        if (token == null) {
            return null;
        }
        // Uses the same strict comparison as TokenCtrl.isExpired, so a token is still valid in its
        // final millisecond.
        if (token.expire < System.currentTimeMillis()) {
            return null;
        }
        _token = token;
        return token;
    }

}
