<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Map,com.opensymphony.xwork2.ActionContext"%><!DOCTYPE html>
<%-- The one shared page view: shows each value the action put into the action context, and its messages. --%>
<html><head><meta charset="UTF-8"><title>${pageTitle}</title></head>
<body>
<%
	ActionContext context = ActionContext.getContext();
	if (context != null && context.getActionInvocation() != null) {
%><h1 id="view"><%= context.getName() %>: <%= context.getActionInvocation().getResultCode() %></h1>
<%
	}
%><dl id="values">
<%
	if (context != null) {
		for (Map.Entry<String, Object> entry : context.getContextMap().entrySet()) {
			String key = entry.getKey();
			if (key.indexOf('.') >= 0 || key.startsWith("__") || key.equals("request") || key.equals("session")
					|| key.equals("application") || key.equals("parameters") || key.equals("attr")) {
				continue;
			}
%><dt><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(key) %></dt><dd><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(String.valueOf(entry.getValue())) %></dd>
<%
		}
	}
%>
</dl>
<p id="message">${message}</p>
</body></html>
