/*
 * Serves the personal-center pages. Each public method reads values held in this action's fields,
 * plus the User stored in the session under "user", and calls PersonalInfoService. It leaves the
 * result in jsonPage, in the action context, or in a field the view reads through a getter. The
 * report and history loaders share one pattern that widens startDate and finishDate to whole days.
 * The report-page methods flatten each RecurringPersonalReport into a TempRecurringPersonalReport
 * through toTempRecurringReport. Most loaders catch and log every exception and still return
 * "success", while the message-template methods let exceptions propagate and set success only
 * after the service call returns.
 */
package com.torleto.personalinfo.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.RRecurringreportSection;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.TempRecurringPersonalReport;
import com.torleto.domain.User;
import com.torleto.personalinfo.domain.MessageTemplate;
import com.torleto.personalinfo.domain.RPersonMessageTemplateConfig;
import com.torleto.personalinfo.domain.SMessageSource;
import com.torleto.personalinfo.service.PersonalInfoService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes the container create a new instance on each lookup, which this class
 * relies on because every input and result of a request lives in instance fields.
 */
@Controller
@Scope("prototype")
public class PersonalInfoAction extends BaseAction {

	private static final long serialVersionUID = 3238812613436679522L;
	
	/**
	 * Logger tagged with a module label; each catch block below writes its error through it.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(PersonalInfoAction.class, "个人中心");
	
	@Resource
	private PersonalInfoService personalInfoService;
	
	/**
	 * The fields below are the inputs and outputs of the action methods, reached through the
	 * getters and setters. Several are also rewritten by the methods themselves, notably
	 * startDate, finishDate, otherPersonId, batchTime, projectName and the report fields.
	 */
	private Person person;
	private Date startDate;
	private Date finishDate;
	/**
	 * Passed unchanged as the boolean flag to findBatchTimeByPerson and to the three
	 * message-configuration updates.
	 */
	private boolean checkBox; // 勾选框
	private Date date;
	
	private boolean commited;
	private String personName;
	private String projectName;
	private RecurringReport recurringReport;
	private List<TempRecurringPersonalReport> tempRecurringReportList;
	private String personalReportUid;
	/**
	 * Holds the batch filter for openMyRecurringReport and a comma-separated list for
	 * openProjectGroupReport, which strips single quotes from it when it holds exactly one value.
	 */
	private String batchTime;
	private String taskUid;
	private String recurringTaskUid;
	/**
	 * Comma-separated id lists; openProjectGroupReport counts their pieces to choose a view.
	 */
	private String userIds;
	private String projectIds;
	private Integer projectId;
	private Integer personId;
	private Integer otherPersonId;
	/**
	 * Primitive paging values default to 0 when never set and are passed straight to the paged
	 * history queries.
	 */
	private int limit;
	private int start;
	/**
	 * type is passed to the period-based loaders and the report-tree queries; searchType goes only
	 * to the report-tree and batch queries.
	 */
	private Integer type;
	private Integer searchType;
	private String reportType;
	private String order;
	private boolean showName;
	private boolean showBatch;
	
	
	public boolean isShowName() {
		return showName;
	}

	public void setShowName(boolean showName) {
		this.showName = showName;
	}

	public boolean isShowBatch() {
		return showBatch;
	}

	public void setShowBatch(boolean showBatch) {
		this.showBatch = showBatch;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}

	public String getProjectIds() {
		return projectIds;
	}

	public void setProjectIds(String projectIds) {
		this.projectIds = projectIds;
	}

	public String getRecurringTaskUid() {
		return recurringTaskUid;
	}

	public void setRecurringTaskUid(String recurringTaskUid) {
		this.recurringTaskUid = recurringTaskUid;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public Integer getPersonId() {
		return personId;
	}

	public void setPersonId(Integer personId) {
		this.personId = personId;
	}

	public Integer getSearchType() {
		return searchType;
	}

	public void setSearchType(Integer searchType) {
		this.searchType = searchType;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getPersonName() {
		return personName;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public RecurringReport getRecurringReport() {
		return recurringReport;
	}

	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}

	public boolean isCommited() {
		return commited;
	}

	public void setCommited(boolean commited) {
		this.commited = commited;
	}

	public List<TempRecurringPersonalReport> getTempRecurringReportList() {
		return tempRecurringReportList;
	}

	public void setTempRecurringReportList(
			List<TempRecurringPersonalReport> tempRecurringReportList) {
		this.tempRecurringReportList = tempRecurringReportList;
	}

	public String getPersonalReportUid() {
		return personalReportUid;
	}

	public void setPersonalReportUid(String personalReportUid) {
		this.personalReportUid = personalReportUid;
	}

	public String getBatchTime() {
		return batchTime;
	}

	public void setBatchTime(String batchTime) {
		this.batchTime = batchTime;
	}

	/**
	 * Page-opening actions like this one do no work and only return "success".
	 */
	public String openPersonalInfo() {
		return "success";
	}
	
	public String getTaskUid() {
		return taskUid;
	}

	public void setTaskUid(String taskUid) {
		this.taskUid = taskUid;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String openPersonalInfoFrame() {
		return "success";
	}
	
	public String openPersonalPassword() {
		return "success";
	}
	
	public String openPersonalRpt() {
		return "success";
	}
	
	public String openPersonWin() {
		return "success";
	}
	public String openPersonalSoftware() {
		return "success";
	}
	public String recieveMessageType() {
		return "success";
	}
	public String openPersonalTaskRecord()
	{
		return "success";
	}
	public String openPersonalTicketHistory()
	{
		return "success";	
	}
	/**
	 * Looks the person up by the session user's id and puts it into the action context under
	 * "person" rather than jsonPage. A missing session user throws a NullPointerException that is
	 * only logged, so the page renders without a person.
	 */
	public String loadPersonInfo() {
		try {
			//  加载当前登录用户的信息
			User user = (User)this.getSession().getAttribute("user");
			Person person = this.personalInfoService.loadPersonInfo(user.getId());
			this.getActionContext().put("person", person);
		} catch (Exception e) {
			logger.error("加载个人信息时出现错误", e);
		}
		return "success";
	}
	
	
	/**
	 * Loads reports of otherPersonId, or of the session user when none is given, across whole days
	 * from startDate to finishDate.
	 */
	public String loadPersonalReprot() {
		try {
			//分别传递开始日期、结束日期、开始时间、结束时间到service
			if(otherPersonId==null)  otherPersonId=((User)this.getSession().getAttribute("user")).getId();
			// When neither bound is given, date picks a single day, and with no date both bounds
			// fall back to DateUtil.getDate(). startDate is then date itself, so the time resets
			// below also change date.
			if(startDate==null&&finishDate==null)
				if(date==null)
				{
					startDate=DateUtil.getDate();
					finishDate=DateUtil.getDate();
				}else{
					startDate=date;
					finishDate=DateUtil.addDate(date, 0);
				}
			// With only one bound given, the other is derived from it through
			// DateUtil.addDate(..., 0), giving a one-day range.
			if(startDate==null) startDate=DateUtil.addDate(finishDate, 0);
			if(finishDate==null) finishDate=DateUtil.addDate(startDate, 0);
			// This widens the range to full days, so a single chosen day is queried from 00:00:00
			// to 23:59:59. These deprecated setters work in the default time zone and leave
			// milliseconds untouched.
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			finishDate.setHours(23);
			finishDate.setMinutes(59);
			finishDate.setSeconds(59);
			// On any exception jsonPage keeps its previous value and the method still returns
			// "success".
			this.jsonPage = this.personalInfoService.loadPersonalReprot(otherPersonId,startDate,finishDate);
		} catch (Exception e) {
			logger.error("加载个人报告时出现错误", e);
		}
		return "success";
	}
	
	public String loadPersonInfoForModify() {
		try {
			//  加载当前登录用户的信息
			User user = (User)this.getSession().getAttribute("user");
			// Unlike loadPersonInfo, the data goes to jsonPage for an edit form.
			this.jsonPage = this.personalInfoService.loadPersonInfoForModify(user.getId());
		} catch (Exception e) {
			logger.error("加载个人信息时出现错误", e);
		}
		return "success";
	}

	public String modifyPersonPhotoUrl()
	{
		try {
			User user=(User)this.getSession().getAttribute("user");
			// success is set only when the service returns true; a false result leaves it
			// unchanged.
			boolean result=this.personalInfoService.modifyPersonPhotoUrl(user.getId(), person);
			if(result) this.setSuccess(true);
			
		} catch (Exception e) {
			logger.error("修改头像出现错误", e);
		}
		return "success";
	}

	/**
	 * This loader does no date handling: the period comes from type alone, which is passed on
	 * unchanged and may be null.
	 */
	public String loadPersonalReprotByTime() {
		try {
			if(otherPersonId==null)  otherPersonId=((User)this.getSession().getAttribute("user")).getId();
			this.jsonPage = this.personalInfoService.loadPersonalReprotByTime(otherPersonId,type);
		} catch (Exception e) {
			logger.error("按时间段加载个人报告时出现错误", e);
		}
		return "success";
	}
	/**
	 * Uses the same whole-day range rules as loadPersonalReprot, with limit and start added for
	 * paging.
	 */
	public String loadTicketHistory() {
		try {
			//分别传递开始日期、结束日期、开始时间到service
			if(otherPersonId==null)  otherPersonId=((User)this.getSession().getAttribute("user")).getId();
			if(startDate==null&&finishDate==null)
				if(date==null)
				{
					startDate=DateUtil.getDate();
					finishDate=DateUtil.getDate();
				}else{
					startDate=date;
					finishDate=DateUtil.addDate(date, 0);
				}
			if(startDate==null) startDate=DateUtil.addDate(finishDate, 0);
			if(finishDate==null) finishDate=DateUtil.addDate(startDate, 0);
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			finishDate.setHours(23);
			finishDate.setMinutes(59);
			finishDate.setSeconds(59);
			this.jsonPage = this.personalInfoService.loadTicketHistory(otherPersonId,startDate,finishDate,limit,start);
		} catch (Exception e) {
			logger.error("加载个人报告时出现错误", e);
		}
		return "success";
	}
	/**
	 * Paged ticket history for a period chosen by type; otherPersonId defaults to the session
	 * user.
	 */
	public String loadTicketHistoryByTime() {
		try {
			//按时间段加载历史工单
			if(otherPersonId==null)  otherPersonId=((User)this.getSession().getAttribute("user")).getId();
			this.jsonPage = this.personalInfoService.loadTicketHistoryByTime(otherPersonId,limit,start,type);
		} catch (Exception e) {
			logger.error("按时间段加载个人报告时出现错误", e);
		}
		return "success";
	}
	public String loadPersonalTaskLogByTime() {
		try {
			if(otherPersonId==null)  otherPersonId=((User)this.getSession().getAttribute("user")).getId();
			// Paged task log for a period chosen by type, with the same default for otherPersonId.
			this.jsonPage = this.personalInfoService.loadPersonalTaskLogByTime(otherPersonId,limit,start,type);
		} catch (Exception e) {
			logger.error("按时间段加载历史任务时出现错误", e);
		}
		return "success";
	}
	/**
	 * Uses the same whole-day range rules as loadPersonalReprot, with limit and start for paging.
	 */
	public String loadPersonalTaskLog() {
		try {
			//分别传递开始日期、结束日期、开始时间到service
			if(otherPersonId==null)  otherPersonId=((User)this.getSession().getAttribute("user")).getId();
			if(startDate==null&&finishDate==null)
				if(date==null)
				{
					startDate=DateUtil.getDate();
					finishDate=DateUtil.getDate();
				}else{
					startDate=date;
					finishDate=DateUtil.addDate(date, 0);
				}
			if(startDate==null) startDate=DateUtil.addDate(finishDate, 0);
			if(finishDate==null) finishDate=DateUtil.addDate(startDate, 0);
			startDate.setHours(0);
			startDate.setMinutes(0);
			startDate.setSeconds(0);
			finishDate.setHours(23);
			finishDate.setMinutes(59);
			finishDate.setSeconds(59);
			this.jsonPage = this.personalInfoService.loadPersonalTaskLog(otherPersonId,startDate,finishDate,limit,start);
		} catch (Exception e) {
			logger.error("加载个人任务记录时出现错误", e);
		}
		return "success";
	}
	
	public String modifyPersonInfo() {
		try {
			//  加载当前登录用户的信息
			User user = (User)this.getSession().getAttribute("user");
			// The id is always overwritten with the session user's person id, so any id sent with
			// the form is ignored. A null person field throws here and ends in setSuccess(false).
			this.person.setId(user.getPerson().getId());
			this.personalInfoService.modifyPersonInfo(this.person);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("修改个人信息时出现错误", e);
		}
		return "success";
	}
	
	//根据选择的条件查询个人报告树
	public String findBatchNameByPerson(){
		try {
			User user = (User)this.getSession().getAttribute("user");
			Integer uid = user.getId();
			if(personId!=null)
				uid = personId;
			//finishDate为结束日期 默认设置成23点59分59秒
			finishDate.setHours(23);
			finishDate.setMinutes(59);
			finishDate.setSeconds(59);
			this.setJsonPage(this.personalInfoService.findBatchNameByPerson(uid, startDate, finishDate, type, searchType));
		} catch (Exception e) {
			logger.error("根据选择的条件查询个人报告批次树时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * Takes the same inputs and rules as findBatchNameByPerson, but asks the service for reports
	 * instead of batch names.
	 */
	public String findReportByPerson(){
		try {
			User user = (User)this.getSession().getAttribute("user");
			Integer uid = user.getId();
			if(personId!=null)
				uid = personId;
			//finishDate为结束日期 默认设置成23点59分59秒
			finishDate.setHours(23);
			finishDate.setMinutes(59);
			finishDate.setSeconds(59);
			this.setJsonPage(this.personalInfoService.findReportByPerson(uid, startDate, finishDate, type, searchType));
		} catch (Exception e) {
			logger.error("根据选择的条件查询个人报告批次树时发生异常", e);
		}
		return "success";
	}
	
	public String findBatchTimeByPerson(){
		try {
			User user = (User)this.getSession().getAttribute("user");
			Integer uid = user.getId();
			if(personId!=null)
				uid = personId;
			// The query runs only when both dates and a non-blank taskUid are present. Otherwise
			// jsonPage is left untouched and the method still returns "success".
			if(startDate != null && finishDate != null && StringUtils.isNotBlank(taskUid)){
				//finishDate为结束日期 默认设置成23点59分59秒
				finishDate.setHours(23);
				finishDate.setMinutes(59);
				finishDate.setSeconds(59);
				this.setJsonPage(this.personalInfoService.findBatchTimeByPerson(uid,  startDate, finishDate, projectId,taskUid, checkBox, type, searchType));
			}
		} catch (Exception e) {
			logger.error("根据报告任务/项目以及时间段查询已提交的报告批次时发生异常", e);
		}
		return "success";
	}
	
	// 将RecurringPersonalReport转为TempRecurringPersonalReport
	private TempRecurringPersonalReport toTempRecurringReport(RecurringPersonalReport recurringPersonalReport) {
		// Created before the try, so a failure midway still returns the partly filled object while
		// the catch only logs.
		TempRecurringPersonalReport tempRecurringReport = new TempRecurringPersonalReport();
		try {
			// Name and uid are set first, so they survive a failure in any later step.
			tempRecurringReport.setPersonName(recurringPersonalReport.getUser().getPerson().getName());
			tempRecurringReport.setPersonalReportUid(recurringPersonalReport.getUid());
			
			// 批次时间
			Date batchTime_ = recurringPersonalReport.getBatchTime();
			String batchTime = DateUtil.format(batchTime_, "yyyy-MM-dd HH:mm:ss");
			
			// 项目信息
			Project project = recurringPersonalReport.getProject();
			// This also overwrites this action's projectName field, so after a loop over several
			// reports it holds the last one's project name. A missing project yields an empty
			// string.
			this.projectName = (project==null)?"":project.getName();
			tempRecurringReport.setProjectName(this.projectName);
			tempRecurringReport.setBatchTime(batchTime);
			// 项目类型
			if(project!=null) {
				if(project.getSProjectType() != null)
					tempRecurringReport.setProjectTypeName(project.getSProjectType().getName());
				if(project.getSProjectImportance()!=null)
					tempRecurringReport.setProjectImportance(project.getSProjectImportance().getName());
			}
			
			// 是否提交
			Byte isCommitted = recurringPersonalReport.getIsCommitted();
			// A Byte of 0 becomes "0" and counts as committed. Any other value counts as not
			// committed, and so does null, which becomes "null".
			boolean commited = "0".equals(isCommitted+"");
			tempRecurringReport.setCommited(commited);
			
			if(commited) { // 已提交,显示附件链接
				// Attachment links and section text are filled only for committed reports;
				// uncommitted ones keep them empty.
				List fileList = this.personalInfoService.getFileList(recurringPersonalReport.getUid());
				tempRecurringReport.setFileArea(FileUtil.createDownloadFileUrl(fileList));
				
				Iterator<?> sectionIterator = recurringPersonalReport.getRRecurringreportSections().iterator();
				while(sectionIterator.hasNext()) {
					RRecurringreportSection rr = (RRecurringreportSection) sectionIterator.next();
					// The section order selects one of sixteen fixed slots, 0 to 15. A section
					// with any other order is dropped silently, and a later section with the same
					// order overwrites an earlier one.
					int o = rr.getId().getSectionOrd();
					switch (o) {
					case 0:
						tempRecurringReport.setSectionContent0(rr.getSectionContent());
						break;
					case 1:
						tempRecurringReport.setSectionContent1(rr.getSectionContent());
						break;
					case 2:
						tempRecurringReport.setSectionContent2(rr.getSectionContent());
						break;
					case 3:
						tempRecurringReport.setSectionContent3(rr.getSectionContent());
						break;
					case 4:
						tempRecurringReport.setSectionContent4(rr.getSectionContent());
						break;
					case 5:
						tempRecurringReport.setSectionContent5(rr.getSectionContent());
						break;
					case 6:
						tempRecurringReport.setSectionContent6(rr.getSectionContent());
						break;
					case 7:
						tempRecurringReport.setSectionContent7(rr.getSectionContent());
						break;
					case 8:
						tempRecurringReport.setSectionContent8(rr.getSectionContent());
						break;
					case 9:
						tempRecurringReport.setSectionContent9(rr.getSectionContent());
						break;
					case 10:
						tempRecurringReport.setSectionContent10(rr.getSectionContent());
						break;
					case 11:
						tempRecurringReport.setSectionContent11(rr.getSectionContent());
						break;
					case 12:
						tempRecurringReport.setSectionContent12(rr.getSectionContent());
						break;
					case 13:
						tempRecurringReport.setSectionContent13(rr.getSectionContent());
						break;
					case 14:
						tempRecurringReport.setSectionContent14(rr.getSectionContent());
						break;
					case 15:
						tempRecurringReport.setSectionContent15(rr.getSectionContent());
						break;
					}
				}
				
			}
		} catch (Exception e) {
			logger.error("临时个人的周期性报告，以便在前台进行遍历", e);
		}
		return tempRecurringReport;
	}
	
	// 根据任务和批次时间显示一个周期性报告页面
	public String openMyRecurringReport() {
		try {
			Iterator<RecurringPersonalReport> iterator;
			User user = (User)this.getSession().getAttribute("user");
			// Defaults to the session user and that user's name. With personId set, both the query
			// and the displayed name switch to that person, and a null from getPerson throws at
			// getName, which is only logged.
			Integer uid = user.getId();
			String personName = user.getPerson().getName();
			if(personId!=null){
				uid = personId;
				Person person = this.personalInfoService.getPerson(personId);
				personName = person.getName();
			}
			// Reports matching the task, person, batch time and project are each converted and
			// collected in tempRecurringReportList.
			iterator = this.personalInfoService.findReport(taskUid, uid,this.batchTime,projectId).iterator();
			RecurringPersonalReport recurringPersonalReport;
			tempRecurringReportList = new ArrayList<TempRecurringPersonalReport>();
			while(iterator!=null && iterator.hasNext()) {
				recurringPersonalReport = iterator.next();
				// These fields are overwritten on every pass. After the loop, recurringReport,
				// personName, personalReportUid and commited describe the last report only, and an
				// empty result leaves them as they were.
				this.recurringReport = recurringPersonalReport.getRecurringReport();
				this.personName = recurringPersonalReport.getUser().getPerson().getName();
				this.personalReportUid = recurringPersonalReport.getUid();
				// 是否提交
				Byte isCommitted = recurringPersonalReport.getIsCommitted();
				this.commited = "0".equals(isCommitted+"");
				tempRecurringReportList.add(this.toTempRecurringReport(recurringPersonalReport));
			}
			// The context entry gets the name chosen above, not this.personName from the loop.
			this.getActionContext().put("personName", personName);
		} catch (Exception e) {
			logger.error("生成个人定期报告报表时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * Loads reports filtered by recurringTaskUid, userIds, batchTime and projectIds, sorted by
	 * order. It then chooses a result view by which filters hold exactly one value.
	 */
	public String openProjectGroupReport() {
		try {
			Iterator<RecurringPersonalReport> iterator;
			iterator = this.personalInfoService.findReportbyPersonal(recurringTaskUid, userIds, batchTime, projectIds, order).iterator();
			RecurringPersonalReport recurringPersonalReport;
			tempRecurringReportList = new ArrayList<TempRecurringPersonalReport>();
			while(iterator!=null && iterator.hasNext()) {
				recurringPersonalReport = iterator.next();
				this.recurringReport = recurringPersonalReport.getRecurringReport();
				this.personName = recurringPersonalReport.getUser().getPerson().getName();
				this.personalReportUid = recurringPersonalReport.getUid();
				// 是否提交
				Byte isCommitted = recurringPersonalReport.getIsCommitted();
				this.commited = "0".equals(isCommitted+"");
				tempRecurringReportList.add(this.toTempRecurringReport(recurringPersonalReport));
			}
			
			boolean projectSingle = false; //项目只包含一个
			boolean batchTimeSingle = false; //批次时间只包含一个
			boolean userSingle = false; //用户只包含一个
			// A filter counts as single when it is not blank and splits on commas into one piece.
			// "7" is single and "7,9" is not, and "7," is still single because split drops
			// trailing empty strings.
			if(!BlankUtil.isBlank(projectIds)){
				if(projectIds.split(",").length == 1){
					projectSingle = true;
				}
			}
			if(!BlankUtil.isBlank(batchTime)){
				if(batchTime.split(",").length == 1){
					batchTimeSingle = true;
				}
			}
			if(!BlankUtil.isBlank(userIds)){
				if(userIds.split(",").length == 1){
					userSingle = true;
				}
			}
			// Both flags are placed before any return, so every result view receives them.
			this.getActionContext().put("isShowName", showName);
			this.getActionContext().put("isShowBatch", showBatch);
			// Paired cases are tested before single ones, so the order of these tests decides the
			// view. For example, one project and one user with two batch times give
			// "byProjectAndUser", while only a single project gives "byProject". All three single,
			// or none, ends in "success".
			if(projectSingle && batchTimeSingle && userSingle){
				return "success";
			}
			if(projectSingle && userSingle && !batchTimeSingle){
				return "byProjectAndUser";
			}
			if(projectSingle && !userSingle && batchTimeSingle){
				// Quotes are stripped only for views that show one batch, so getBatchTime returns
				// the bare value there.
				batchTime = batchTime.replace("'", "");
				return "byProjectAndBatchTime";
			}
			if(!projectSingle && userSingle && batchTimeSingle){
				batchTime = batchTime.replace("'", "");
				return "byUserAndBatchTime";
			}
			if(projectSingle){
				return "byProject";
			}
			if(batchTimeSingle){
				batchTime = batchTime.replace("'", "");
				return "byBatchTime";
			}
			if(userSingle){
				return "byUser";
			}
		} catch (Exception e) {
			// On failure no view is chosen and the method returns "success".
			logger.error("查看项目组报告报表时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * Ids of a message source, an outport and a template, used as keys by the
	 * message-configuration actions below.
	 */
	private Integer messageSourceId;
	
	private Integer messageOutportId;
	
	private Integer messageTemplateId;
	
	public Integer getMessageSourceId() {
		return messageSourceId;
	}
	public void setMessageSourceId(Integer messageSourceId) {
		this.messageSourceId = messageSourceId;
	}
	
	public Integer getMessageOutportId() {
		return messageOutportId;
	}
	public void setMessageOutportId(Integer messageOutportId) {
		this.messageOutportId = messageOutportId;
	}	
	
	
	private RPersonMessageTemplateConfig rpersonMessageTemplate;
	
	public RPersonMessageTemplateConfig getRpersonMessageTemplate() {
		return rpersonMessageTemplate;
	}
	public void setRpersonMessageTemplate(
			RPersonMessageTemplateConfig rpersonMessageTemplate) {
		this.rpersonMessageTemplate = rpersonMessageTemplate;
	}
	
	public Integer getMessageTemplateId() {
		return messageTemplateId;
	}
	public void setMessageTemplateId(Integer messageTemplateId) {
		this.messageTemplateId = messageTemplateId;
	}	
	private MessageTemplate messageTemplate;

	public MessageTemplate getMessageTemplate() {
		return messageTemplate;
	}
	public void setMessageTemplate(MessageTemplate messageTemplate) {
		this.messageTemplate = messageTemplate;
	}	
	private SMessageSource messageSource;

	public SMessageSource getMessageSource() {
		return messageSource;
	}
	public void setMessageSource(SMessageSource messageSource) {
		this.messageSource = messageSource;
	}
	public String messageSourceList() {
		User user = (User)this.getSession().getAttribute("user");
		// Lists sources for messageTemplateId as seen by the session user's person.
		this.jsonPage=this.personalInfoService.messageSourceList(this.messageTemplateId,user.getPerson());
		// Reached only when the service call returns normally, since the message methods have no
		// try/catch and a failure propagates.
		this.success=true;
		return "success";
	}	
	
	public String recieveMessage() {
		User user = (User)this.getSession().getAttribute("user");
		// checkBox is passed as the flag for this source and outport pair, stored for the session
		// user's person.
		this.personalInfoService.modifyRecieveMessage(this.messageSourceId, this.messageOutportId, user.getPerson(),this.checkBox);
		this.success=true;
		return "success";
	}	
	
	public String personMessgeTemplateConfig() {
		User user = (User)this.getSession().getAttribute("user");
		// Same flag rule, applied to the person's choice of messageTemplateId.
		this.personalInfoService.modifyPersonMessgeTemplateConfig(user.getPerson(), this.messageTemplateId, this.checkBox);
		this.success=true;
		return "success";
	}
	
	public String messageTemplateList() {
		this.jsonPage=this.personalInfoService.messageTemplateList();
		return "success";
	}
	
	public String getPersonMessageTemplate() {
		User user = (User)this.getSession().getAttribute("user");
		// The result goes into rpersonMessageTemplate rather than jsonPage, for the view to read
		// through its getter.
		this.rpersonMessageTemplate=this.personalInfoService.getPersonMessageTemplate(user.getPerson());
		return "success";
	}
	
	public String openMessageTemplateMaintain() {
		return "success";
	}
	
	public String messageSourceListForMessageTemplate() {
		
		// Lists sources for a template with no session lookup, unlike messageSourceList.
		this.jsonPage=this.personalInfoService.messageSourceListForMessageTemplate(this.messageTemplateId);
		return "success";
	}
	public String setMessageSourceAndOutport() {
		// Sets the source and outport pair on the template itself, with checkBox as the flag.
		this.personalInfoService.modifySetMessageSourceAndOutport(this.messageTemplateId, this.messageSourceId, this.messageOutportId, this.checkBox);
		this.success=true;
		return "success";
	}
	
	public String getDefaultMessageTemplate() {
		// This fills messageTemplate for the view to read back; nothing is stored.
		this.messageTemplate=this.personalInfoService.getDefaultMessageTemplate();
		return "success";
	}
	
	public String addMessageTemplate() {
		// messageTemplate must already be set through its setter, and it is passed to the service
		// as is.
		this.personalInfoService.addMessageTemplate(this.messageTemplate);
		this.success=true;
		return "success";
	}
	
	public String loadMessageTemplate() {
		// Loads by messageTemplateId into messageTemplate, which the edit view reads.
		this.messageTemplate=this.personalInfoService.loadMessageTemplate(this.messageTemplateId);
		return "success";
	}
	
	public String modifyMessageTemplate() {
		this.personalInfoService.modifyMessageTemplate(this.messageTemplate);
		this.success=true;
		return "success";
	}
	
	public String deleteMessageTemplate() {
		// The template is chosen only by messageTemplateId; success is set once the service
		// returns.
		this.personalInfoService.deleteMessageTemplate(this.messageTemplateId);
		this.success=true;
		return "success";
	}
	
	public Person getPerson() {
		return person;
	}

	public void setPerson(Person person) {
		this.person = person;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(Date finishDate) {
		this.finishDate = finishDate;
	}
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getOtherPersonId() {
		return otherPersonId;
	}

	public void setOtherPersonId(Integer otherPersonId) {
		this.otherPersonId = otherPersonId;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public boolean isCheckBox() {
		return checkBox;
	}

	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}
}
