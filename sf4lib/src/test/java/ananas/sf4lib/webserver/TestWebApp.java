/*
 * Starts the web app in an embedded Jetty server on a free loopback port, with annotation scanning
 * placed before jetty-web.xml processing so that @WebServlet and @WebFilter classes in
 * target/classes register. The single test gets a token, sends it back only through the client's
 * cookie store, checks that UTF-8 parameters in the query and in the form body arrive decoded, and
 * fetches the auth page.
 */
package ananas.sf4lib.webserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.net.CookieManager;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.JettyWebXmlConfiguration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.Test;

/**
 * The web app in Jetty as jetty:run joins it: @WebServlet/@WebFilter scanned from target/classes.
 */
public class TestWebApp {

	@Test
	public void tokenCookieEncodingAndPage() throws Exception {
		// Port 0 lets the system pick a free port; server.getURI later gives the one actually
		// bound.
		Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
		// AnnotationConfiguration goes into the server's default configuration list ahead of
		// JettyWebXmlConfiguration.
		Configuration.ClassList.setServerDefault(server).addBefore(
				JettyWebXmlConfiguration.class.getName(), AnnotationConfiguration.class.getName());
		WebAppContext web = new WebAppContext("src/main/webapp", "/");
		// Both paths are relative, so the test relies on running from the module folder.
		web.setExtraClasspath("target/classes");
		server.setHandler(web);
		server.start();
		try {
			URI base = server.getURI();
			// The CookieManager keeps the cookie set by the first response, and that cookie is the
			// only way the second request carries the token.
			HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

			String token = send(client, HttpRequest.newBuilder(base.resolve("/token?class=Token&do=new")))
					.getString("set_token");
			// the token goes back only as the cookie; "é" as UTF-8 in the query and in the form
			JSONObject got = send(client, HttpRequest.newBuilder(base.resolve("/token?q=%C3%A9"))
					.header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString("class=Token&do=get&f=%C3%A9")));
			assertEquals(token, got.getString("set_token"));
			assertEquals("é", got.getJSONObject("request").getString("q"));
			assertEquals("é", got.getJSONObject("request").getString("f"));

			String page = client.send(HttpRequest.newBuilder(base.resolve("/auth")).build(),
					HttpResponse.BodyHandlers.ofString()).body();
			assertTrue(page, page.contains("<form action=\"auth\""));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	private static JSONObject send(HttpClient client, HttpRequest.Builder req) throws Exception {
		JSONObject json = JSON.parseObject(client.send(req.build(), HttpResponse.BodyHandlers.ofString()).body());
		// Every JSON reply must report success; on failure the whole reply is shown as the
		// message.
		assertTrue(json.toString(), json.getBooleanValue("success"));
		return json;
	}

}
