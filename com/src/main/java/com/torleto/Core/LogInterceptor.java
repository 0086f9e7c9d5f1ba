/*
 * Struts interceptor that puts the logged-in user's name, person, unit, client address and project
 * name into the log4j MDC while the action runs. It logs any exception with the action's class and
 * name, and clears those MDC keys afterwards.
 */
package com.torleto.Core;

import com.torleto.domain.User;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.apache.log4j.MDC;
import org.apache.struts2.ServletActionContext;
import org.springframework.stereotype.Controller;

/**
 * 定义统一的日志输出
 *
 */
@Controller
public class LogInterceptor extends AbstractInterceptor {

	private static final long serialVersionUID = 1L;
	private static JtyLogger logger = JtyLogger.getLogger("错误日志统一输出");

	@Override
	public String intercept(ActionInvocation ai) throws Exception {

		Map<String, Object> session = ai.getInvocationContext().getSession();

		// 获取从session中的用户,记录日志的使用
		User user = (User) session.get("user");
		// Without a session user no MDC values are set for this request.
		if(user != null){
			String projectname = (String) session.get("project_name");
			String person = "";
			String unit = "";
			String username = user.getUsername();
			if(user.getPerson() != null){
				person = user.getPerson().getName();
				if(user.getPerson().getUnit() != null){
					unit = user.getPerson().getUnit().getName();
				}
			}
			MDC.put("person", person);
			MDC.put("username", username);
			MDC.put("unit_name", unit);
			String ip = ServletActionContext.getRequest().getRemoteAddr();
			MDC.put("address", ip);
			if(StringUtils.isBlank(projectname)){
				projectname = "";
			}
			MDC.put("project_name", projectname);
		}

		String result;
		try {
			//将控制器交给下一个拦截器执行
			result = ai.invoke();
			return result;
		} catch (Exception e) {
			logger.error("程序运行时出现错误！出错位置："
					+ ai.getAction().getClass().getName() + "."
					+ ai.getProxy().getActionName(), e);
			// Only actions whose direct superclass is BaseAction get an error message and success
			// false, with result "success"; other actions rethrow.
			if(ai.getAction().getClass().getSuperclass() == BaseAction.class){	//如果是基类的，统一输出错误信息
				BaseAction action = (BaseAction)ai.getAction();
				if(action.getMessage() == null || action.getMessage().isEmpty()){
					action.setMessage("程序运行时出现错误！");
				}
				action.setSuccess(false);
				return "success";
			}else{
				throw e;
			}
		} finally {
			// Removed in finally so reused request threads don't carry one user's values into
			// another request.
			MDC.remove("person");
			MDC.remove("username");
			MDC.remove("unit_name");
			MDC.remove("address");
			MDC.remove("project_name");
		}
	}
}
