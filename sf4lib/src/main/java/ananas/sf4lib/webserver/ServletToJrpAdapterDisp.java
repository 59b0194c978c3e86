/*
 * Adapts servlet requests to an endpoint's JRP controller. A request without the method parameter
 * is forwarded to the default page. For any other request, the parameters are gathered into a map,
 * with the token taken from a cookie when it is not a parameter. The map is passed to the
 * controller through a request context that writes into a JSON object. A token the controller sets
 * is returned as a cookie, and the JSON object is written pretty-printed as the UTF-8 response
 * body.
 */
package ananas.sf4lib.webserver;

import ananas.sf4lib.core.JRP;
import ananas.sf4lib.server.RequestContext;
import ananas.sf4lib.server.ServiceContext;
import ananas.sf4lib.server.jrp.JRPController;
import ananas.sf4lib.server.jrp.JRPEndpoint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

final class ServletToJrpAdapterDisp implements RequestDispatcher {

	public ServletToJrpAdapterDisp(JRPEndpoint ep, String defPage) {
		this._service_context = ep.getServiceContext();
		this._ep_ctrl = ep.getEndpointController();
		this._def_page = defPage;
	}

	@Override
	public void forward(ServletRequest req, ServletResponse resp) throws ServletException, IOException {

		// The method parameter marks a JRP call, and without it the request is a plain page view.
		String action = req.getParameter(JRP.Param.method_);
		if (action == null) {
			String path = this._def_page;
			req.getRequestDispatcher(path).forward(req, resp);
			System.out.println("response page : " + path);
			return;
		}

		Map<String, String> param = new HashMap<>();

		Enumeration<String> keys = req.getParameterNames();
		while (keys.hasMoreElements()) {
			String key = keys.nextElement();
			// For a repeated name, getParameter yields only the first value, so the map keeps one
			// value per key.
			String val = req.getParameter(key);
			// parameters arrive as ISO-8859-1, re-decode them as UTF-8
			byte[] bytes = val.getBytes("ISO-8859-1");
			// A two-byte UTF-8 character that the container read as two ISO-8859-1 characters
			// becomes one character again here.
			String decoded = new String(bytes, "UTF-8");
			param.put(key, decoded);
		}

		/* Get Token From Cookies */
		String token = req.getParameter(JRP.Param.token_);
		if (token == null) {
			// This cast makes the cookie lookup require an HTTP request.
			HttpServletRequest htreq = (HttpServletRequest) req;
			Cookie[] cookies = htreq.getCookies();
			if (cookies != null) {
				for (Cookie cookie : cookies) {
					String key = cookie.getName();
					if (JRP.Param.token_.equals(key)) {
						token = cookie.getValue();
						// The cookie token is copied into the map so the controller sees it as if
						// it were a parameter.
						param.put(key, token);
						break;
					}
				}
			}
		}

		JSONObject json = new JSONObject();
		try {
			RequestContext rc = this._service_context.createRequestContext(param, json);
			// A failure here is printed and answered as an "exception", as the controllers' are.
			_ep_ctrl.response(rc);
		} catch (Exception e) {
			e.printStackTrace();
			// The exception text goes into the same JSON object, so any result already written
			// before the failure is sent along with it.
			json.put(JRP.Result.exception_, "" + e);
		}

		/* Set Token To Cookies */
		String set_token = json.getString(JRP.Result.set_token_);
		if (set_token != null) {
			int exp = 0;
			long set_token_exp = json.getLongValue(JRP.Result.set_token_exp_);
			long now = System.currentTimeMillis();
			// With the expiry 90,000 ms ahead this gives 90 seconds, while an absent or past
			// expiry gives a negative value, which falls back to 24 hours.
			exp = (int) ((set_token_exp - now) / 1000);
			if (exp < 0) {
				exp = 24 * 60 * 60; // 24h
			}
			HttpServletResponse htresp = (HttpServletResponse) resp;
			Cookie cookie = new Cookie(JRP.Param.token_, set_token);
			cookie.setMaxAge(exp);
			htresp.addCookie(cookie);
		}

		boolean pretty_format = true;
		resp.setContentType("application/json");
		OutputStream out = resp.getOutputStream();
		String str = JSON.toJSONString(json, pretty_format);
		Writer wtr = new OutputStreamWriter(out, "UTF-8");
		wtr.write(str);
		// The writer buffers characters, so without this flush the body could stay unsent.
		wtr.flush();

	}

	@Override
	public void include(ServletRequest req, ServletResponse resp) throws ServletException, IOException {
		// Every include call is rejected, so this dispatcher works only through forward.
		throw new RuntimeException("unsupported.");

	}

	private final ServiceContext _service_context;
	private final JRPController _ep_ctrl;
	private final String _def_page;

}
