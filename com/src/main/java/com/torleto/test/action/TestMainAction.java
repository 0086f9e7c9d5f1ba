/*
 * Prototype-scoped controller whose methods each return "success" without doing any work, so each
 * only picks the result that the action mapping routes to a test-module page.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 测试模块主Action
 *
 */
@Controller
@Scope("prototype")
public class TestMainAction extends BaseAction {

	private static final long serialVersionUID = 1L;

	public String openTestManage() throws Exception {		
		return "success";
	}
	
	public String openTestCasePackage() throws Exception {		
		return "success";
	}
	
	public String openTestDescription() throws Exception {		
		return "success";
	}
	
	public String openTestActivity() throws Exception {		
		return "success";
	}
	
	public String openMyTestCase() throws Exception {		
		return "success";
	}
}
