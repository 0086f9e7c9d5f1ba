/*
 * Base for Struts2 actions that answer the front end with JSON. success, message and jsonPage are
 * the reply values. The accessors marked @JSON(serialize = false) reach the current request,
 * response, session and servlet context through the Struts context bound to the handling thread,
 * and are kept out of the reply. Subclasses set success and message, fill jsonPage with a page of
 * rows, and use the cookie and client-IP helpers. Cookie values are URL-encoded in UTF-8 on write
 * and decoded on read, so a value stored by setCookie comes back unchanged from getCookie.
 */
package com.torleto.Core;

import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts2.ServletActionContext;
import org.apache.struts2.json.annotations.JSON;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

/**
 * 所有Action的基类：success、message、jsonPage为返回前台的JSON数据，
 * 并提供请求、响应、会话、Cookie等的访问方法
 */
public class BaseAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	protected boolean success;
	protected String message;
	/**
	 * Starts as an empty page with no rows and a total of 0, so getJsonPage returns an object
	 * rather than null until a subclass replaces it.
	 */
	protected JsonPage jsonPage = new JsonPage();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public JsonPage getJsonPage() {
		return jsonPage;
	}

	public void setJsonPage(JsonPage jsonPage) {
		this.jsonPage = jsonPage;
	}

	/** 当前请求的ActionContext，页面所需的值放入其中 */
	@JSON(serialize = false)
	public ActionContext getActionContext() {
		// The context is bound to the thread handling the current action invocation, so this and
		// the other context accessors give request data only on that thread.
		return ActionContext.getContext();
	}

	/** ActionContext中的会话Map */
	@JSON(serialize = false)
	public Map<String, Object> getACSession() {
		return ActionContext.getContext().getSession();
	}

	@JSON(serialize = false)
	public HttpServletRequest getRequest() {
		return ServletActionContext.getRequest();
	}

	@JSON(serialize = false)
	public HttpServletResponse getResponse() {
		return ServletActionContext.getResponse();
	}

	@JSON(serialize = false)
	public HttpSession getSession() {
		// getSession() without an argument creates a session when the request has none, so calling
		// this can start a new session.
		return getRequest().getSession();
	}

	@JSON(serialize = false)
	public ServletContext getServletContext() {
		return ServletActionContext.getServletContext();
	}

	/** 请求参数的值数组，没有该参数时为null */
	public Object getRequestParameter(String name) {
		// Returns the raw String[] typed as Object, so all values of a repeated parameter are
		// kept: ?id=3&id=5 gives {"3","5"}, and a missing parameter gives null.
		return getRequest().getParameterValues(name);
	}

	/** 客户端IP，经过代理时取代理传来的原始地址 */
	public String getIpAddr() {
		HttpServletRequest request = getRequest();
		String ip = request.getHeader("x-forwarded-for");
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
			ip = request.getRemoteAddr();
		}
		return ip;
	}

	/**
	 * 写Cookie
	 * @param maxAge 秒数，负数为浏览器关闭即失效
	 */
	public void setCookie(String name, String value, int maxAge) {
		// Encoding lets characters a cookie value cannot carry as-is survive, such as Chinese
		// text, spaces and semicolons; "a b" is stored as "a+b". value must not be null, because
		// URLEncoder cannot encode null.
		Cookie cookie = new Cookie(name, encode(value));
		cookie.setMaxAge(maxAge);
		// Path "/" sends the cookie with every request to the host, so getCookie can read it from
		// any action.
		cookie.setPath("/");
		getResponse().addCookie(cookie);
	}

	/** 读Cookie的值，没有时为null */
	public String getCookie(String name) {
		// getCookies() returns null, not an empty array, when the request carries no cookies,
		// which is why the null check is needed.
		Cookie[] cookies = getRequest().getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				// The name match is case-sensitive and the first matching cookie wins; its value
				// is decoded back from the UTF-8 URL encoding applied by setCookie.
				if (cookie.getName().equals(name)) {
					return decode(cookie.getValue());
				}
			}
		}
		return null;
	}

	/** 是否存在有值的Cookie */
	public boolean exitsCookieWithValue(String name) {
		String value = getCookie(name);
		// True only for a non-null, non-empty decoded value, so a cookie that exists but holds ""
		// counts as absent.
		return value != null && value.length() > 0;
	}

	private static String encode(String value) {
		try {
			return java.net.URLEncoder.encode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			// The Java platform always supports UTF-8, so this branch is not expected to run; the
			// checked exception is wrapped only to satisfy the compiler.
			throw new IllegalStateException(e);
		}
	}

	private static String decode(String value) {
		try {
			return java.net.URLDecoder.decode(value, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
