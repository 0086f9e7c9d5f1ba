/*
 * Backs the sortable report screens: request values are bound into this action's fields through
 * its setters. Each action method reads the logged-in user from the session attribute "user" and
 * hands the bound UserReportConfig or table id to SorttableReportService. Results reach the page
 * either through the action context (initReport) or as a JSON page (loadUserConfig,
 * loadReportTemplate). Every action returns "success" whatever happens. Exceptions are logged and
 * swallowed, and only loadUserConfig also sets success to false.
 */
package com.torleto.sorttable.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.sorttable.domain.UserReportConfig;
import com.torleto.sorttable.service.SorttableReportService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class SorttableReportAction extends BaseAction {
	private static JtyLogger logger = JtyLogger.getLogger(
			SorttableReportAction.class, "报表工具", JtyLogger.PROJECT_LOG);

	private static final long serialVersionUID = 3878914686895153687L;
	@Resource
	private SorttableReportService sorttableReportService;
	// 报表配置ID
	private String tableUids;
	// action 和参数
	private String actionName;

	private String params;
	// 前台传送回来的格式
	private String columnMapping;

	private String tableUid;

	private String title;
	private String pageTitle;
	private String imageSrc;

	/**
	 * Stays null unless bound from the request; the add, modify and delete actions pass it to the
	 * service unchanged.
	 */
	private UserReportConfig userReportConfig;

	// 触发前台打开报表
	public String initReport() {
		try {
			// Copies the bound request values into the action context so the view that opens the
			// report can read them.
			getActionContext().put("actionName", actionName);
			getActionContext().put("params", params);
			getActionContext().put("imageSrc", imageSrc);
			getActionContext().put("columnMapping", columnMapping);
			getActionContext().put("tableUid", tableUid);
			getActionContext().put("title", title);
			getActionContext().put("pageTitle", pageTitle);

			// Read after the context values are put, so if the session has no user the exception
			// is logged, the values already put remain, and only personName is missing.
			User user = (User) getSession().getAttribute("user");
			getActionContext().put("personName", user.getPerson().getName());
		} catch (Exception e) {
			logger.error("初始化报表URL和参数时发生异常", e);
		}
		return "success";
	}

	// 加载用户配置
	public String loadUserConfig() {
		User user = (User) getSession().getAttribute("user");
		try {
			// tableUids is forwarded unchanged. A null session user makes user.getId() throw
			// inside the try, so the error is logged and success is set to false.
			setJsonPage(sorttableReportService.loadUserConfig(user.getId(),
					tableUids));
		} catch (Exception e) {
			setSuccess(false);
			logger.error("初始化用户配置时发生异常", e);

		}
		return "success";
	}

	// 添加用户配置
	public String addUserReportConfig() {
		User user = (User) getSession().getAttribute("user");
		try {
			sorttableReportService.addUserReportConfig(userReportConfig, user);
			// Reached only when the service returns normally; on an exception success is not
			// touched here and keeps whatever value it already had.
			setSuccess(true);
		} catch (Exception e) {
			logger.error("添加用户配置时发生异常", e);
		}
		return "success";
	}

	public String modifyReportConfig() {
		User user = (User) getSession().getAttribute("user");
		try {
			sorttableReportService.modifyReportConfig(userReportConfig, user);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("添加用户配置时发生异常", e);
		}
		return "success";
	}

	public String addNewTemplate() {
		User user = (User) getSession().getAttribute("user");
		try {
			sorttableReportService.addNewTemplate(userReportConfig, user);
			setSuccess(true);
		} catch (Exception e) {
			logger.error("添加用户配置时发生异常", e);
		}
		return "success";
	}

	public String modifyConfigTemplate() {
		User user = (User) getSession().getAttribute("user");
		try {
			sorttableReportService.modifyReportTemplate(userReportConfig, user);
			setSuccess(true);
		} catch (Exception e) {
			logger.error(" 修改模板标题、默认设置时发生异常", e);
		}
		return "success";
	}

	public String deleteReportTemplate() {
		User user = (User) getSession().getAttribute("user");
		try {
			sorttableReportService.deleteReportTemplate(userReportConfig, user);
			setSuccess(true);
		} catch (Exception e) {
			logger.error(" 删除配置模板时发生异常", e);
		}
		return "success";
	}
	
	public String loadReportTemplate() {
		User user = (User) getSession().getAttribute("user");
		try {
			// Uses the single tableUid field, not the tableUids value read by loadUserConfig.
			setJsonPage(sorttableReportService.loadReportTemplate(tableUid, user));
		} catch (Exception e) {
			logger.error("加载用户配置模板列表时发生异常", e);
		}
		return "success";
	}

	public String getColumnMapping() {
		return columnMapping;
	}

	public void setColumnMapping(String columnMapping) {
		this.columnMapping = columnMapping;
	}

	public String getTableUid() {
		return tableUid;
	}

	public void setTableUid(String tableUid) {
		this.tableUid = tableUid;
	}

	public String getActionName() {
		return actionName;
	}

	public void setActionName(String actionName) {
		this.actionName = actionName;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getTableUids() {
		return tableUids;
	}

	public void setTableUids(String tableUids) {
		this.tableUids = tableUids;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public UserReportConfig getUserReportConfig() {
		return userReportConfig;
	}

	public void setUserReportConfig(UserReportConfig userReportConfig) {
		this.userReportConfig = userReportConfig;
	}

	public String getImageSrc() {
		return imageSrc;
		
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

}
