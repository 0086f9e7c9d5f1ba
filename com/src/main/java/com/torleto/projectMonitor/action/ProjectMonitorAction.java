/*
 * Opens the project monitor page; its one handler does no work and always returns "success".
 */
package com.torleto.projectMonitor.action;

import com.torleto.Core.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目监控
 * 
 */
@Controller
@Scope("prototype")
public class ProjectMonitorAction extends BaseAction {

	private static final long serialVersionUID = -8672094126403747893L;

	/**
	 * 点击项目监控按钮
	 * 
	 * @return
	 */
	public String openProjectMonitor(){
		return "success";
	} 
}
