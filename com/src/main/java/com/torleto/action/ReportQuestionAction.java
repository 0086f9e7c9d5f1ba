/*
 * Serves a per-project question forum: listing posts with start/limit paging, listing lookup
 * values, reading a post with its replies, posting questions and replies, deleting and closing.
 * Results go out through jsonPage, the success and message flags, or ActionContext entries. The
 * project id comes from a bound Project, a request parameter or the session attribute "projectId".
 * Delete and close compare the session user's id with the post owner's id before calling the
 * service. Question and reply content over 2048 characters is refused before any service call.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Project;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.User;
import com.torleto.service.QuestionService;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 报告论坛访问控制类
 */
@Controller
@Scope("prototype")
public class ReportQuestionAction extends BaseAction {

	private static final long serialVersionUID = -3128137954117513212L;

	private static JtyLogger logger = JtyLogger.getLogger(LoginAction.class, "论坛模块");

	@Resource
	private QuestionService questionService;

	/**
	 * Parallel to attachmentsFileName; both go to addQuestion together with savePath, while the
	 * content types are not passed on.
	 */
	private File[] attachments;// 附件
	private String savePath;// 文件存放目录
	private String[] attachmentsFileName;// 存放文件名数组
	private String[] attachmentsContentType;// 存放文件类型数组

	private ReportQuestion question;
	private Integer fatherId;
	private Project project;

	/**
	 * Id of the post that deleteInvitation checks and removes.
	 */
	private Integer reportId;

	/**
	 * Paging offset and page size passed straight to listQuestion.
	 */
	private int start;
	private int limit;

	/**
	 * @return the start
	 */
	public int getStart() {
		return start;
	}

	/**
	 * @param start
	 *            the start to set
	 */
	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * @return the limit
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * @param limit
	 *            the limit to set
	 */
	public void setLimit(int limit) {
		this.limit = limit;
	}

	public Integer getReportId() {
		return reportId;
	}

	public void setReportId(Integer reportId) {
		this.reportId = reportId;
	}

	public Integer getFatherId() {
		return fatherId;
	}

	public void setFatherId(Integer fatherId) {
		this.fatherId = fatherId;
	}

	

	/**
	 * 论坛插件Action
	 * @return
	 */
	public String listQuestions() {
		// With no project in the session, jsonPage is left untouched.
		Integer projectId = (Integer)getSession().getAttribute("projectId");
		if(projectId==null){
			return SUCCESS;
		}
		try {
			jsonPage = questionService.listQuestion(projectId, start, limit);
		} catch (Exception e) {
			logger.error(e);
			jsonPage.setSuccess(false);
		}
		return SUCCESS;
	}

	/**
	 * 论坛删除帖子
	 * 
	 * @return SUCCESS
	 */
	public String deleteInvitation() {
		try {
			// 只有发帖人可以删除帖子（同isInvitationPower）
			User myUser = (User) getSession().getAttribute("user");
			// A mismatched owner gets a failure result, and deleteInvitation is never called.
			if (!myUser.getId().equals(questionService.findReportQuestion(reportId).getUser().getId())) {
				setSuccess(false);
				return SUCCESS;
			}
			boolean isDelete = questionService.deleteInvitation(reportId);
			setSuccess(isDelete);
		} catch (Exception e) {
			logger.error("删除帖子时出现错误", e);
		}
		return SUCCESS;
	}

	/**
	 * 判断是否有删除帖子的权限
	 * @return
	 */
	public String isInvitationPower() {
		// A missing or non-numeric userId parameter makes parseInt throw, because there is no
		// catch here.
		Integer userId = Integer.parseInt(getRequest().getParameter("userId"));
		User myUser = (User) getSession().getAttribute("user");
		if (userId.equals(myUser.getId())) {
			setSuccess(true);
		} else {
			setSuccess(false);
		}
		return SUCCESS;
	}

	/**
	 * 泡泡论坛control
	 * @return
	 */
	public String listpopQuestions() {
		String popProjectIdParam = getRequest().getParameter("popProjectId");
		// Without the parameter, the method returns without listing anything.
		if(popProjectIdParam==null){
			return SUCCESS;
		}
		Integer popProjectId = Integer.parseInt(popProjectIdParam);
		jsonPage = questionService.listQuestion(popProjectId, start, limit);
		return SUCCESS;
	}

	/**
	 * 查询问题类型
	 * @return Data
	 */
	public String listQuestionType() {
		jsonPage = questionService.listQuestionType();
		return SUCCESS;
	}

	/**
	 * 查询问题状态
	 * @return Data
	 */
	public String listQuestionStatus() {
		jsonPage = questionService.listQuestionStatus();
		return SUCCESS;
	}

	/**
	 * 查询问题优先级
	 * @return Data
	 */
	public String listQuestionPriority() {
		jsonPage = questionService.listQuestionPriority();
		return SUCCESS;
	}

	/**
	 * 论坛回复
	 * @return SUCCESS
	 */
	public String listAnswer() {
		List answers = null;
		if (fatherId != null) {
			// The presence of the parameter alone, with any value, makes isFirstRead true.
			boolean isFirstRead = getRequest().getParameter("isFirstRead") == null ? false : true;
			question = questionService.readQuestion(fatherId, isFirstRead);
			answers = questionService.listQuestionAnswers(fatherId);
		}
		ActionContext ctx = getActionContext();
		ctx.put("question", question);
		ctx.put("answers", answers);
		// num is only put when there is at least one answer.
		if (answers != null && !answers.isEmpty()) {
			ctx.put("num", answers.size());
		}
		return SUCCESS;
	}

	/**
	 * 添加问题回复
	 * 
	 * @return
	 */
	public String addAnswer() {
		User user = (User) getSession().getAttribute("user");

		// The length is counted in Java chars; 2048 passes and 2049 is refused.
		if (question.getContent().length() > 2048) {
			setSuccess(false);
			setMessage("问题内容过长");
			return SUCCESS;
		}

		// The service returns 0 for success; any other value is reported as a failed answer.
		int flag = questionService.addAnswerOfQuestion(question, user, fatherId);
		if (flag == 0) {
			setSuccess(true);
		} else {
			setSuccess(false);
			setMessage("回答失败");
		}

		return SUCCESS;
	}

	/**
	 * 添加问题
	 * @return SUCCESS
	 */
	public String addQuestion() {
		User user = (User) getSession().getAttribute("user");
		Integer projectId;
		// A bound project id takes precedence over the session's projectId.
		if (project != null && project.getId() != null) {
			projectId = project.getId();
		} else {
			projectId = (Integer)getSession().getAttribute("projectId");
		}

		if (question.getContent().length() > 2048) {
			setSuccess(false);
			setMessage("问题内容过长");
			return SUCCESS;
		}

		int flag = questionService.addQuestion(question, attachments, savePath, attachmentsFileName, projectId, user);
		if (flag == 0) {
			setSuccess(true);
			logger.jtyInfo("发帖："+question.getTitle());
		} else {
			setSuccess(false);
			setMessage("保存失败");
		}
		return SUCCESS;
	}

	/**
	 * 关闭问题
	 * 
	 * @return
	 */
	public String closeQuestion() {
		// With no fatherId nothing is done and success is not set.
		if (fatherId != null) {
			// 只有提问人可以关闭问题（同isInvitationPower）
			User myUser = (User) getSession().getAttribute("user");
			ReportQuestion closing = questionService.findReportQuestion(fatherId);
			// When the post is not found, the owner check is skipped and the status call still
			// runs.
			if (closing != null && !myUser.getId().equals(closing.getUser().getId())) {
				setSuccess(false);
				setMessage("关闭失败");
				return SUCCESS;
			}
			int flag = questionService.modifyQuestionStatus(fatherId);
			if (flag == 0) {
				// 关闭成功
				setSuccess(true);
			} else {
				setSuccess(false);
				setMessage("关闭失败");
			}
		}

		return SUCCESS;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public ReportQuestion getQuestion() {
		return question;
	}

	public void setQuestion(ReportQuestion question) {
		this.question = question;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}

	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}

	public String[] getAttachmentsContentType() {
		return attachmentsContentType;
	}

	public void setAttachmentsContentType(String[] attachmentsContentType) {
		this.attachmentsContentType = attachmentsContentType;
	}

	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
}
