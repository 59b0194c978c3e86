/*
 * Servlet at /ep4t that passes every GET and POST to a dispatcher from a new DefaultServiceAgent.
 * The dispatcher answers JRP calls with JSON and otherwise shows page-ep4t.html.
 */
package ananas.sf4lib.webserver.servlet;

import ananas.sf4lib.webserver.DefaultServiceAgent;
import ananas.sf4lib.webserver.ServiceAgent;

import java.io.IOException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@WebServlet("/ep4t")
public class Endpoint4Test extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * @see HttpServlet#HttpServlet()
	 */
	public Endpoint4Test() {
		super();
		// Asking the agent for a dispatcher creates the shared service context on first use, so a
		// factory failure surfaces while the servlet is constructed.
		ServiceAgent agent = new DefaultServiceAgent();
		String path = "page-ep4t.html";
		this._disp = agent.getRequestDispatcher(path);
	}

	/**
	 * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// GET and POST are handled alike, since the dispatcher decides between a JSON call and the
		// page.
		_disp.forward(request, response);
	}

	/**
	 * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
	 *      response)
	 */
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		_disp.forward(request, response);
	}

	private final RequestDispatcher _disp;
	
}
