/*
 * Drives the service endpoint in-process: each test builds a parameter map, lets the endpoint
 * controller fill a JSON object and asserts on its fields. One service context and endpoint,
 * opened before any test runs, are shared by all tests, so each test uses its own user names and
 * new tokens. Tokens come from Token new and are tied to accounts through Auth register and login
 * with the PLAIN mechanism.
 */
package ananas.sf4lib.test;

import ananas.sf4lib.server.DefaultServiceConfiguration;
import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.jrp.JRPEndpoint;
import ananas.sf4lib.server.store.StoreTransaction;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Log out, account info and the error paths of token and login, through the endpoint as the
 * program joins it; account ids change from run to run, so they are compared here.
 */
public class TestRequestAccount {

    private static ServiceContext _sc;
    private static JRPEndpoint _ep;

    @BeforeClass
    public static void openServer() {
        ServiceConfiguration conf = new DefaultServiceConfiguration();
        _sc = conf.getServiceContextFactory().createServiceContext(conf);
        _ep = _sc.newEndpoint();
    }

    @Test
    public void logout() {
        String token = newToken();
        Assert.assertTrue(auth("register", token, "bob", "pw").getBooleanValue("success"));
        Assert.assertTrue(auth("login", token, "bob", "pw").getBooleanValue("success"));
        Assert.assertNotNull(call("class", "Account", "do", "getInfo", "token", token).getString("account"));

        // After logout the same token no longer yields an account and getInfo fails.
        JSONObject out = call("class", "Auth", "mechanism", "PLAIN", "do", "logout", "token", token);
        Assert.assertTrue(out.getBooleanValue("success"));
        JSONObject info = call("class", "Account", "do", "getInfo", "token", token);
        Assert.assertNull(info.getString("account"));
        Assert.assertFalse(info.getBooleanValue("success"));

        // Each hex digit becomes 0, giving a token of the same form that the test expects to be
        // unknown, and logout answers need_token.
        String noSuchToken = token.replaceAll("[0-9a-f]", "0");
        Assert.assertEquals("need_token", call("class", "Auth", "mechanism", "PLAIN", "do", "logout", "token", noSuchToken).getString("error"));
    }

    @Test
    public void accountInfo() {
        String token1 = login("carol");
        String token2 = login("dave");
        JSONObject own = call("class", "Account", "do", "getInfo", "token", token1);
        String account1 = own.getString("account");
        // private_info is true when a token asks about its own account and false when it names
        // another account by id.
        Assert.assertTrue(own.getBooleanValue("private_info"));
        String account2 = call("class", "Account", "do", "getInfo", "token", token2).getString("account");
        Assert.assertNotEquals(account1, account2);

        JSONObject other = call("class", "Account", "do", "getInfo", "token", token1, "id", account2);
        Assert.assertEquals(account2, other.getString("account"));
        Assert.assertFalse(other.getBooleanValue("private_info"));

        // Uses the same zeroing to make an id that the test expects to match no account.
        String noSuchId = account1.replaceAll("[0-9a-f]", "0");
        JSONObject none = call("class", "Account", "do", "getInfo", "token", token1, "id", noSuchId);
        Assert.assertEquals("account_not_found", none.getString("error"));
        // An unknown do value comes back as an error string naming the method, not as an exception
        // field.
        JSONObject bad = call("class", "Account", "do", "xyz", "token", token1);
        Assert.assertEquals("unsupported method : xyz", bad.getString("error"));
    }

    @Test
    public void loginToAnotherAccountsToken() {
        String token1 = login("erin");
        login("frank");
        // token1 is already logged in as erin, so logging it in as frank is refused with
        // account_not_match.
        JSONObject res = auth("login", token1, "frank", "pw");
        Assert.assertEquals("account_not_match", res.getString("error"));
    }

    @Test
    public void expiredToken() {
        // Stores an already expired token straight through a store transaction; the object
        // returned by insert is kept because it carries the id.
        StoreTransaction tran = _sc.openStoreSession().beginTransaction();
        Token token = new Token();
        token.expire = System.currentTimeMillis() - 1000;
        token = (Token) tran.insert(token);
        tran.commit();
        String id = token.id.toString();

        // get rejects the expired token, while open answers with a different token in set_token.
        Assert.assertEquals("need_token", call("class", "Token", "do", "get", "token", id).getString("error"));
        String opened = call("class", "Token", "do", "open", "token", id).getString("set_token");
        Assert.assertNotNull(opened);
        Assert.assertNotEquals(id, opened);
    }

    @Test
    public void loginErrors() {
        String token = newToken();
        Assert.assertEquals("auth_not_found", auth("login", token, "nobody", "pw").getString("error"));
        auth("register", token, "heidi", "pw");
        // heidi is registered first, so the need_token error comes from the zeroed token and not
        // from an unknown user.
        Assert.assertEquals("need_token", auth("login", token.replaceAll("[0-9a-f]", "0"), "heidi", "pw").getString("error"));
        // The auth text has no password line; this shows up in the exception field, whose message
        // names password.
        String noPassword = encode("username=grace");
        JSONObject res = call("class", "Auth", "mechanism", "PLAIN", "do", "login", "token", token, "auth", noPassword);
        Assert.assertTrue(res.getString("exception").contains("password"));
    }

    @Test
    public void unknownClassOrMethod() {
        // Unknown classes and unknown Token methods both give an exception message that names
        // them.
        Assert.assertTrue(call("class", "Nothing", "do", "new").getString("exception").contains("Nothing"));
        Assert.assertTrue(call("class", "Token", "do", "nothing").getString("exception").contains("nothing"));
    }

    private static String login(String user) {
        String token = newToken();
        auth("register", token, user, "pw");
        Assert.assertTrue(auth("login", token, user, "pw").getBooleanValue("success"));
        return token;
    }

    private static String newToken() {
        return call("class", "Token", "do", "new").getString("set_token");
    }

    private static JSONObject auth(String method, String token, String user, String password) {
        // PLAIN credentials are the two lines "username=..." and "password=..." encoded as Base64.
        String auth = encode("username=" + user + "\npassword=" + password);
        return call("class", "Auth", "mechanism", "PLAIN", "do", method, "token", token, "auth", auth);
    }

    private static String encode(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Takes alternating keys and values: an odd count throws ArrayIndexOutOfBoundsException and a
     * repeated key keeps its last value.
     */
    private static JSONObject call(String... keyValues) {
        Map<String, String> param = new HashMap<String, String>();
        for (int i = 0; i < keyValues.length; i += 2) {
            param.put(keyValues[i], keyValues[i + 1]);
        }
        JSONObject json = new JSONObject();
        // The controller writes its answer into the json object passed in, which is then returned.
        _ep.getEndpointController().response(_sc.createRequestContext(param, json));
        return json;
    }
}
