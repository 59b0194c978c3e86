/*
 * Serves the token controller's four request methods, chosen by the request's method parameter:
 * get, new, open and close. A null or unknown method throws. new creates a token that expires in
 * seven days, inserts it through the request's store transaction, and writes its id and expiry to
 * the result JSON. open returns an existing unexpired token or falls back to new, get returns one
 * or writes the need_token error, and close deletes the token. Expiry is judged only by comparing
 * expire with the current clock.
 */
package ananas.sf4lib.server.auth.model;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

public class TokenCtrl implements JRPController {

    public void response(RequestContext context) {
        // A null method and an unknown name both end in the same exception, which
        // DefaultMasterController catches and reports under exception_.
        boolean noMethod = false;
        {
            String method = context.getRequestMethod();
            if (method == null) {
                noMethod = true;
            } else {
                if (method.equals(Method.get)) {
                    doGet(context);
                } else if (method.equals(Method.new_)) {
                    doNew(context);
                } else if (method.equals(Method.close)) {
                    doClose(context);
                } else if (method.equals(Method.open)) {
                    doOpen(context);
                } else {
                    noMethod = true;
                }
            }
            if (noMethod) {
                throw new RuntimeException("no method: " + method);
            }
        }
    }

    private void doClose(RequestContext context) {
        // The one-argument getParameter throws when token_ is absent, unlike open and get, which
        // pass a null default.
        String tokenId = context.getParameter(JRP.Param.token_);
        StoreSession ss = context.getStoreSession();
        // close begins its own transaction on the store session rather than using the request's
        // openStoreTransaction.
        StoreTransaction tran = ss.beginTransaction();
        Token token = tran.get(Token.class, tokenId);
        tran.delete(token);
        tran.commit();
    }

    private void doOpen(RequestContext context) {
        // When the parameter is absent, null is passed to the store lookup instead of throwing.
        String tokenId = context.getParameter(JRP.Param.token_, null);
        StoreSession ss = context.getStoreSession();
        Token token = (Token) ss.get(Token.class, tokenId);
        JSONObject json = context.getResultJSON();
        if (token == null || isExpired(token)) {
            // no usable token: create a fresh one
            doNew(context);
        } else {
            // Writes the same two result fields as doNew, so a client can handle open's reply the
            // same way whether or not a token was reused.
            json.put(JRP.Result.set_token_, token.id.toString());
            json.put(JRP.Result.set_token_exp_, token.expire);
        }
    }

    private void doNew(RequestContext context) {
        System.out.println(this + ".doNew");
        // Reuses the transaction shared by the whole request, and this method commits it after the
        // result is written.
        StoreTransaction tran = context.openStoreTransaction();
        Token token = new Token();
        {
            // 1000*60*60*24*7 = 604,800,000 ms, which fits in an int before being added to the
            // long clock value.
            long alive = 1000 * 60 * 60 * 24 * 7; // 7 days
            token.expire = System.currentTimeMillis() + alive;
            // unpredictable part of the token content, so its id cannot be guessed
            token.random_id = _random.nextInt();
            // Comes from the static counter, so every TokenCtrl instance in the process shares it.
            // The values run 1, 2, 3 and so on.
            token.random_index = _id_gen.nextIndex();
            // insert returns the stored token, and its id is what the response below reports.
            token = (Token) tran.insert(token);
        }
        JSONObject json = context.getResultJSON();
        {
            json.put(JRP.Result.set_token_, token.id.toString());
            json.put(JRP.Result.set_token_exp_, token.expire);
        }

        tran.commit();

    }

    private void doGet(RequestContext context) {
        String tokenId = context.getParameter(JRP.Param.token_, null);
        StoreSession ss = context.getStoreSession();
        Token token = (Token) ss.get(Token.class, tokenId);

        JSONObject json = context.getResultJSON();

        // A missing or expired token waits 100 ms and then sets error_ to need_token instead of
        // throwing, so the master controller sets success_ to false.
        if (token == null || isExpired(token)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            json.put(JRP.Result.error_, JRP.Error.need_token);
        } else {
            json.put(JRP.Result.set_token_, token.id.toString());
            json.put(JRP.Result.set_token_exp_, token.expire);
        }
    }

    /**
     * Strictly less than: a token whose expire equals the current millisecond still counts as
     * valid.
     */
    private static boolean isExpired(Token token) {
        return token.expire < System.currentTimeMillis();
    }

    interface Method {
        public static final String close = "close";
        public static final String get = "get";
        public static final String new_ = "new";
        public static final String open = "open";
    }

    private static final MyIdGen _id_gen = new MyIdGen();
    private static final SecureRandom _random = new SecureRandom();

    /**
     * nextIndex is synchronized, so concurrent requests get distinct values. The count lives only
     * in memory and starts again at 1 when the class is loaded.
     */
    private static class MyIdGen {
        private int _index;

        public MyIdGen() {
            _index = 0;
        }

        public synchronized int nextIndex() {
            _index += 1;

            return _index;
        }
    }

}
