package com.torleto.Core;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

/**
 * Has Jetty decode query strings as ISO-8859-1, as the code's host (Tomcat) did: the code turns
 * Chinese GET parameters back into UTF-8 itself. Jetty 9.4 reads no setting for it but this
 * request attribute; bodies keep the encoding filter's UTF-8.
 */
public class QueryEncodingFilter implements Filter {

	public void init(FilterConfig filterConfig) {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		request.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", "ISO-8859-1");
		chain.doFilter(request, response);
	}

	public void destroy() {
	}
}
