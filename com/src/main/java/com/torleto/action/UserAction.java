/*
 * Handles user-management requests. Each action method reads the fields bound from the request
 * (user, authStr, roleStr, commStr) and calls UserService. It reports the outcome through
 * setSuccess/setMessage or jsonPage and returns SUCCESS. Exceptions are caught and logged inside
 * each action method, so SUCCESS comes back even after a failure. Password checks and modifyPwd
 * take the id of the logged-in user from the session attribute "user". Prototype scope makes
 * Spring create a new instance on each lookup, so the parameter fields are not reused between
 * lookups.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.service.UserService;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class UserAction extends BaseAction{

	private static final long serialVersionUID = 7936550178835713487L;

	private static JtyLogger logger=JtyLogger.getLogger(UserAction.class, "用户管理模块");

	@Resource
	private UserService userService;

	/**
	 * Filled from request parameters. Most actions pass it straight to UserService, and isMatchPwd
	 * and modifyPwd overwrite its id first.
	 */
	private User user;
	
	/**
	 * Optional in addUser: when null, the matching modifyAuth step is skipped. roleStr works the
	 * same way for modifyRole.
	 */
	private String authStr;
	
	private String roleStr;
	
	//登记人员数组
	private String[] userIds;
	// 页码
	private Integer start;
	// 本页显示记录条数
	private Integer limit;
	private String conditions;
	/**
	 * Passed whole to userService.modifyUsersRights, which defines its format.
	 */
	private String commStr;
	
	public String getCommStr()
	{
		return commStr;
	}

	public void setCommStr(String commStr)
	{
		this.commStr=commStr;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public String getAuthStr() {
		return authStr;
	}

	public void setAuthStr(String authStr) {
		this.authStr = authStr;
	}

	public String getRoleStr() {
		return roleStr;
	}

	public void setRoleStr(String roleStr) {
		this.roleStr = roleStr;
	}

	/**
	 * 显示系统中是否已经存在用户
	 * 
	 * @return
	 */
	public String isExistPerson() {
		try {
			// The service's boolean becomes the success flag. On an exception the flag is not set
			// here, and the error is only logged.
			setSuccess(userService.isExistPerson(user));
		} catch (Exception e) {
			logger.error("检查用户是否存在时出现错误！",e);
		}

		return SUCCESS;
	}
	
	/**
	 * 显示系统中是否已经存在用户
	 * 
	 * @return
	 */
	public String isExistUser() {
		try {
			setSuccess(userService.isExistUser(user));
		} catch (Exception e) {
			logger.error("检查用户是否存在时出现错误！",e);
		}

		return SUCCESS;
	}
	/**
	 * 校验用户密码是否正确
	 * 
	 * @return
	 */
	public String isMatchPwd() {

		try {
			// Needs a logged-in user in the session; without one, getId throws and the exception
			// is caught and logged. The submitted id is replaced, so the password is checked
			// against the session user.
			User sessionUser = (User)getSession().getAttribute("user");
			user.setId(sessionUser.getId());
			
			setSuccess(userService.isMatchPwd(user));
		} catch (Exception e) {
			logger.error("检查密码是否一致时出现错误！",e);
		}

		return SUCCESS;
	}
	
	/**
	 * 添加用户
	 * 
	 * @return
	 */
	public String addUser()
	{
		try {
			int result = 0;

			// Status codes: 0 means success, and each later step runs only while result is still
			// 0, so the first non-zero code stops the chain. Example: addUser returns 0, authStr
			// is set and modifyAuth returns 1; the role step is skipped and the outcome is success
			// false with message "error".
			result = userService.addUser(user);

			// 添加权限
			if ((result == 0) && (authStr != null)) {
				result = userService.modifyAuth(user, authStr);
			}

			if ((result == 0) && (roleStr != null)) {
				result = userService.modifyRole(user, roleStr);
			}

			if (result > 0) {
				setSuccess(false);
				setMessage("error");
			} else {
				setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("添加用户时出现错误！",e);
		}

		return SUCCESS;
	}

	/**
	 * 请求参数limit为空或为0时，返回默认的 pageSize 值 15
	 * 
	 * @return
	 */
	public int getPageSize() {
		// Reads the raw "limit" request parameter, not the limit field. Examples: an absent
		// parameter, an empty one or "0" gives 15, and "30" gives 30. A non-numeric value makes
		// parseInt throw NumberFormatException, which this method does not catch.
		int pageSize = 0;
		String limitParam = getRequest().getParameter("limit");
		if (limitParam != null && limitParam.length() > 0) {
			pageSize = Integer.parseInt(limitParam);
		}

		if (pageSize == 0) {
			return 15;
		} else {
			return pageSize;
		}


	}
	
	/**
	 * 修改用户的角色和权限
	 * @return
	 */
	public String modifyAuthAndRole()
	{
		try {
			
			// All three values go to one service call, and any exception from it turns success to
			// false.
			userService.modifyAuthAndRole(user,authStr,roleStr);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("修改用户的角色和权限时出现错误！",e);
		}

		return SUCCESS;
	}
	
	public String modifyPwd() {

		try {
			int result = 0;
			//未指定用户id时使用当前登录用户
			if(user.getId()==null||user.getId()==0)
			{
				// The session user's id is used only when no id (null or 0) was submitted; a
				// submitted id is updated as given.
				User sessionUser = (User)getSession().getAttribute("user");
				user.setId(sessionUser.getId());			
			}
			// Any result above 0 is reported as "error"; 0 or below is reported as "success".
			result = userService.modifyUser(user);
			
			if(result>0){
				setSuccess(false);
				setMessage("error");
			}else{
				setSuccess(true);
				setMessage("success");
			}
		} catch (Exception e) {
			logger.error("用户修改密码时出现错误！",e);
			setMessage("error");
		}

		return SUCCESS;
	}
	
	public String modifyUser() {

		try {
			int result = 0;
			// Same result rule as modifyPwd but with no session fallback, so the id is whatever
			// the request supplied.
			result = userService.modifyUser(user);			

			if(result>0){
				setSuccess(false);
				setMessage("error");
			}else{
				setSuccess(true);
				setMessage("success");
			}
		} catch (Exception e) {
			logger.error("用户修改密码时出现错误！",e);
		}

		return SUCCESS;
	}
	
	public String listAllAuthUser() {
		try {
			// The result goes to jsonPage, inherited from BaseAction. On an exception jsonPage
			// keeps whatever value it already had.
			jsonPage = userService.listSystemAuth(user);
		} catch (Exception e) {
			logger.error("用户获取权限列表时出现错误！",e);
		}
		return SUCCESS;
	}
	
	public String listAllRole() {
		try {
			jsonPage = userService.listRole(user);
		} catch (Exception e) {
			logger.error("获取角色列表时出现错误！",e);
		}
		return SUCCESS;
	}

	public String listAuthByUser() {
		try {
			jsonPage = userService.listAuthByUser(user);
		} catch (Exception e) {
			logger.error("获取已分配的权限列表时出现错误！",e);
		}
		return SUCCESS;
	}

	public String listRoleByUser() {
		try {
			jsonPage = userService.listRoleByUser(user);
		} catch (Exception e) {
			logger.error("获取已分配的角色列表时出现错误！",e);
		}
		return SUCCESS;
	}
	
	public String listSystemAuthByUserIds() {
		
		// Both id lists come straight from raw request parameters, not from the userIds field, and
		// are passed on as strings.
		String userIds = getRequest().getParameter("userIds");
		String roleIds = getRequest().getParameter("roleIds");
		
		try {
			jsonPage = userService.listSystemAuthByUserIds(userIds,roleIds);
		} catch (Exception e) {
			logger.error("列出对应用用户的复合权限信息时出现错误！",e);
		}
		
		return SUCCESS;
	}
	
	public String listSystemRoleByUserIds() {
		
		String userIds = getRequest().getParameter("userIds");
		
		try {
			jsonPage = userService.listSystemRoleByUserIds(userIds);
		} catch (Exception e) {
			logger.error("列出对应用户的复合角色信息时出现错误！",e);
		}
		
		return SUCCESS;
	}
	
	public String modifyUsersRights()
	{
		try {
			
			// A blank message (null, empty or whitespace) counts as failure. A non-blank one
			// signals success and is also the text logged through jtyInfo.
			String msg = userService.modifyUsersRights(commStr);
			
			if(StringUtils.isBlank(msg))
			{
				setSuccess(false);
			}
			else{
				setSuccess(true);
				// The cached "system_auth" session entry is dropped, so later requests do not read
				// the permissions cached before this change.
				getACSession().remove("system_auth");//清空会话中缓存的权限
				
				logger.jtyInfo(msg);
			}
		} catch (Exception e) {
			logger.error("给指定用户添加或取消用户权限或角色时出现错误！",e);
		}
		
		return SUCCESS;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String[] getUserIds() {
		return userIds;
	}

	public void setUserIds(String[] userIds) {
		this.userIds = userIds;
	}

	

	public Integer getStart() {
		return start;
	}

	public void setStart(Integer start) {
		this.start = start;
	}

	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

}
