/*
 * Opens the system-management view; the handler does no work and just returns "success" for the
 * configured result.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 公共功能类
 */
@Controller
@Scope("prototype")
public class PublicAction extends BaseAction {

	/**
	 * 版本号
	 */
	private static final long serialVersionUID = -3610279825007087936L;

	/**
	 * 打开系统管理的方法
	 * @return 成功信息
	 * @throws Exception
	 */
	public String openSystemManage() throws Exception {
		return "success";
	}
}
