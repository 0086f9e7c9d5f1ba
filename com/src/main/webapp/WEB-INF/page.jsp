<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.util.Map,java.util.LinkedHashMap,java.util.Collections,com.opensymphony.xwork2.ActionContext,org.apache.struts2.json.JSONUtil"%><!DOCTYPE html>
<%-- The one shared page view: shows each value the action put into the action context or the request's attributes
     (strings as they are, other values as JSON without passwords; not the action itself), and its messages. --%>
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
		Map<String, Object> values = new LinkedHashMap<String, Object>(context.getContextMap());
		for (String name : Collections.list(request.getAttributeNames())) {
			if (!values.containsKey(name)) {
				values.put(name, request.getAttribute(name));
			}
		}
		JSONUtil json = context.getContainer().getInstance(JSONUtil.class);
		java.util.Set<java.util.regex.Pattern> hidden = Collections.singleton(java.util.regex.Pattern.compile("(?i).*password"));
		for (Map.Entry<String, Object> entry : values.entrySet()) {
			String key = entry.getKey();
			if (key.indexOf('.') >= 0 || key.startsWith("__") || key.equals("request") || key.equals("session")
					|| key.equals("application") || key.equals("parameters") || key.equals("attr") || key.equals("action")) {
				continue;
			}
			String text;
			try {
				text = entry.getValue() instanceof String ? (String) entry.getValue() : json.serialize(entry.getValue(), hidden, null, false, false);
			} catch (Exception e) {
				text = String.valueOf(entry.getValue());
			}
%><dt><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(key) %></dt><dd><%= org.apache.commons.lang3.StringEscapeUtils.escapeHtml4(text) %></dd>
<%
		}
	}
%>
</dl>
<p id="message">${message}</p>
</body></html>
