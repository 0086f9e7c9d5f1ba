/*
 * Backs the pop-up views about a single person. Most methods check personId and, when it is
 * present, put it or the loaded Person into the action context for the view to render, or fill
 * jsonPage from PopPersonService. When personId is null, nothing is added, and every method still
 * returns "success". openAssessmentInfo instead passes the applicantId and batchIds request
 * parameters on to its view.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.service.PopPersonService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class PopPersonAction extends BaseAction {

	private static final long serialVersionUID = -7945880745912178152L;

	@Resource
	private PopPersonService popPersonService;
	
	private Integer personId;

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}
	
	/**
	 * 显示人员的基本信息
	 * @return
	 */
	public String popPersonInfo(){
		if(personId!=null){
			//获取人员的基本信息
			Person person = popPersonService.getPersonInfo(personId);
			// Exposes the loaded Person to the view under the key "person".
			this.getActionContext().put("person", person);
		}
		return "success";
	}
	
	/**
	 * 弹出当前该人员正在进行的任务和在信息中心的求助信息
	 * @return
	 */
	public String popCurrentTaskAndTicket(){
		if(personId!=null){
			this.getActionContext().put("personId", personId);
		}
		return "success";
	}
	
	/**
	 * 显示参加了哪些项目
	 * @return
	 */
	public String popAttachProject(){
		if(personId!=null){
			this.getActionContext().put("personId", personId);
		}
		return "success";
	}
	
	/**
	 * 显示考核信息
	 * @return
	 */
	public String popAssessementInfo(){
		if(personId!=null){
			this.getActionContext().put("personId", personId);
		}
		return "success";
	}
	
	public String openAssessmentInfo(){
		// applicantId is parsed with parseInt, so it has to be a numeric parameter.
		int applicantId = Integer.parseInt(this.getRequest().getParameter("applicantId"));
		String batchIds = this.getRequest().getParameter("batchIds");
		this.getActionContext().put("batchIds", batchIds);
		this.getActionContext().put("applicantId", applicantId);
		return "success";
	}
	
	/**
	 * 获取特定人当前参加的项目
	 * @return
	 */
	public String listPopPersonAttachProject(){
		if(personId!=null){
			jsonPage = popPersonService.listPopPersonAttachProject(personId);
		}
		return "success";
	}
	
	/**
	 * 获取显示人员的R列表
	 * @return
	 */
	public String listPersonAssessmentPostRole(){
		// The session's logged-in user goes to the service together with personId when building
		// the role list.
		User user = (User)this.getSession().getAttribute("user");
		if(personId!=null){
			jsonPage = popPersonService.listPersonAssessmentPostRole(personId, user);
		}
		return "success";
	}
}
