package ananas.sf4lib.webserver;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;

/**
 * ServletToJrpAdapterDisp re-reads every parameter from ISO-8859-1 as UTF-8, so the container must
 * hand form and query parameters over as ISO-8859-1. Jetty 9.4 decodes the query as UTF-8 unless
 * its request attribute below names another charset; it has no server-wide setting for it.
 */
@WebFilter("/*")
public class Iso88591ParamFilter implements Filter {

	@Override
	public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
			throws IOException, ServletException {
		// This must run before any parameter is read, because the container fixes the encoding
		// when it first parses the parameters.
		req.setCharacterEncoding("ISO-8859-1");
		req.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
		chain.doFilter(req, resp);
	}

	@Override
	public void init(FilterConfig conf) {
	}

	@Override
	public void destroy() {
	}

}
