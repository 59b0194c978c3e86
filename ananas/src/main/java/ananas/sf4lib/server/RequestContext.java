/*
 * Per-request view handed to controllers: string parameters in, a JSON result object out, the
 * parsed request fields, the caller's token, and access to the store transaction and session.
 */
package ananas.sf4lib.server;

import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.store.StoreSession;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.util.Enumeration;

// 主要参数从 parameter 中取得

public interface RequestContext {

    static final String cannot_be_null = "cbn_4d25db98L";

    SessionContext getSessionContext();

    // -----------------------------------------------------
    // argument

    void setParameter(String n, String v);

    String getParameter(String name);

    /**
     * Callers in this code pass null as defValue, so an absent parameter comes back as null
     * instead of an error.
     */
    String getParameter(String name, String defValue);

    // -----------------------------------------------------
    // result

    JSONObject getResultJSON();

    // -----------------------------------------------------
    // request

    String getRequestClass();

    String getRequestThis();

    String getRequestToken();

	Token getToken();

    String getRequestMethod();

    // Enum & Filter

    Enumeration<String> getParameterNames();

    // -----------------------------------------------------
    // store

    StoreTransaction openStoreTransaction();

    /**
     * AuthPlainCtrl calls openStoreTransaction in its dispatcher before its handlers call this
     * getter.
     */
    StoreTransaction getStoreTransaction();

    StoreSession getStoreSession();

	// -----------------------------------------------------
    // error

    void setError(String line);
}
