/*
 * Serves the recurring-task report screens and JSON calls. The framework binds request values into
 * the fields through the setters, and each action method passes them to RecurringReportService.
 * The method then puts the result into jsonPage, the success flag and message, or the action
 * context, and returns a result name. @Scope("prototype") makes Spring build a new instance each
 * time the bean is requested, so the fields act as per-request state. openRecurringReportReport
 * loads reports, turns each one into a display row with buildTempReport, and picks a view from how
 * many projects, batches and users are selected.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.RRecurringreportSection;
import com.torleto.domain.RRecurringreportSectionId;
import com.torleto.domain.RRecurringtaskProcessor;
import com.torleto.domain.RUserRecurringReport;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.RecurringReport;
import com.torleto.domain.TempRecurringPersonalReport;
import com.torleto.domain.User;
import com.torleto.service.RecurringReportService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 周期性任务报告显示处理层
 * 
 */
@Controller
@Scope("prototype")
public class RecurringReportAction extends BaseAction {
	private static final long serialVersionUID = -2626516820828908131L;
	/**
	 * Static logger shared by every instance, created with a category label that is attached to
	 * the log output.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(RecurringReportAction.class, "定期报告");
	@Resource
	private RecurringReportService recurringReportService;
	
	/**
	 * Both an input, read by deleteRecurringReport, and an output, overwritten by the load methods
	 * from the loaded personal reports.
	 */
	private RecurringReport recurringReport;
	private String recurringTaskUid;
	private Integer userId;
	private String order;
	private Integer projectId;
	private String jsonData;
	private String projectName;
	private String personName;
	/**
	 * Passed unchanged to the service's findRecurringReport* lookups.
	 */
	private boolean checkBox;
	/**
	 * start and limit are the paging offset and page size copied into the JsonPage before the list
	 * queries.
	 */
	private int start;
	private int limit;
	/**
	 * Passed as one string to deleteRecurringPersonalReport; the service interprets its format.
	 */
	private String uids;
	/**
	 * Read as input by the open and add methods, but openRecurringReportReport overwrites it with
	 * each row's committed state.
	 */
	private boolean commited;
	/**
	 * isShowName and isShowBatch are only echoed into the action context by
	 * openRecurringReportReport for the chosen view.
	 */
	private boolean isShowName;
	private boolean isShowBatch;
	
	/**
	 * savePath, attachPackage and attachPackageFileName feed recurringReportFileUpload; filesUid
	 * and deleteFileUids are passed on by addPersonalReport.
	 */
	private String savePath;
	private File attachPackage;
    private String attachPackageFileName;
	private String filesUid;
	private String deleteFileUids;
	
	private String startTime;
	private String endTime;
	
	private String personalReportUid;
	private Integer tempTaskUID;
	private RecurringPersonalReport personalReport;//个人周期性任务报告
	/**
	 * batchTime, userIds and projectIds are comma-separated filters; when both userIds and
	 * batchTime are null, openRecurringReportReport fills all three from the service's default
	 * selection.
	 */
	private String batchTime;
	private String userIds;
	private String projectIds;
	
	//多批次时显示日期报告操作属性
	private List<TempRecurringPersonalReport> tempRecurringReportList;
	
	/**
	 * Optional range for loadPersonalHistoryReport; it is widened to whole days only when both
	 * ends are present.
	 */
	private Date startDate;
	private Date finishDate;
	/**
	 * 加载定期报告内容模板
	 * 
	 * @return
	 */
	public String loadTemplate(){
		// Success is set only after the service call returns; on an exception it is logged, the
		// flag is left untouched, and SUCCESS is still returned.
		try {
			this.setJsonPage(this.recurringReportService.loadTemplate(this.recurringTaskUid));
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("加载定期报告内容模板时发生异常",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载历史报告列表
	 * 
	 * @return
	 */
	public String loadPersonalHistoryReport(){
		try {
			// The deprecated setters change the bound Date objects in place, using the default
			// time zone. The start moves to 00:00:00 and the finish to 23:59:59, so reports on the
			// finish day are included. If only one date is given, neither is changed and both are
			// passed as they are.
			if (this.startDate != null && this.finishDate != null) {
				this.startDate.setHours(0);
				this.startDate.setMinutes(0);
				this.startDate.setSeconds(0);
				this.finishDate.setHours(23);
				this.finishDate.setMinutes(59);
				this.finishDate.setSeconds(59);
			}
			// The logged-in user comes from the session; if it is missing, getId throws, and the
			// exception is caught and logged below.
			User user = (User) this.getSession().getAttribute("user");
			TempRecurringPersonalReport temp;
			this.tempRecurringReportList = new ArrayList<TempRecurringPersonalReport>();
			List<RecurringPersonalReport> rrList = this.recurringReportService.loadPersonalHistoryReport(user.getId(), this.recurringTaskUid, this.startDate, this.finishDate);
			// When nothing is found, tempRecurringReportList stays empty and recurringReport keeps
			// its previous value.
			if (!BlankUtil.isBlank(rrList)) {
				
				// The first row's report is taken as the report for the whole list.
				this.recurringReport = rrList.get(0).getRecurringReport();
			
				for (RecurringPersonalReport recurringPersonalReport : rrList) {
					temp = this.buildTempReport(recurringPersonalReport);
					this.tempRecurringReportList.add(temp);
				}
				
			}else {
				return SUCCESS;
			}
		} catch (Exception e) {
			logger.error("加载报告列表", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 打开个人定期报告主页面
	 * 
	 * @return
	 */
	public String openRecurringReport(){
		// Only copies the request values into the action context for the page; nothing is loaded
		// here.
		this.getActionContext().put("startTime", this.startTime);
		this.getActionContext().put("endTime", this.endTime);
		this.getActionContext().put("recurringTaskUid", this.recurringTaskUid);
		return SUCCESS;
	}
	
	/**
	 * 打開個人周期性任務報告 
	 * @return
	 */
	public String openPersonalReport(){
		try {
			this.getActionContext().put("personalReportUid", this.personalReportUid);
			this.getActionContext().put("tempTaskUID", this.tempTaskUID);
		} catch (Exception e) {
			logger.error("打开个人周期性任务报告错误", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 打开报告页面
	 * 
	 */
	public String openReportForPersonal() {
		// The uid and committed flag are put before the lookup, so the page gets them even when
		// the lookup throws and recurringPersonalReport is absent.
		this.getActionContext().put("personalReportUid", this.personalReportUid);
		this.getActionContext().put("isCommited", commited);
		try {
			RecurringPersonalReport rpr = this.recurringReportService.findRecurringPersonalReport(this.personalReportUid);
			this.getActionContext().put("recurringPersonalReport", rpr);
		} catch (Exception e) {
			logger.error("打开报告页面错误", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 打开个人周期性任务报告
	 * 
	 * @return
	 */
	public String openReport(){
		// Same steps as openReportForPersonal; only the log text differs.
		this.getActionContext().put("personalReportUid", this.personalReportUid);
		this.getActionContext().put("isCommited", commited);
		try {
			RecurringPersonalReport rpr = this.recurringReportService.findRecurringPersonalReport(this.personalReportUid);
			this.getActionContext().put("recurringPersonalReport", rpr);
		} catch (Exception e) {
			logger.error("打开个人周期性任务报告错误", e);
		}
		return SUCCESS;
	}

	
	
	/**
	 * 打开報告報錶頁面
	 * 
	 */
	public String openRecurringReportReport(){
		try {
			Iterator<RecurringPersonalReport> recurringPersonalReportIter = null;
			
			List<List<RecurringPersonalReport>> reportsList = null;
			
			//第一次加载数据
			if((this.userIds == null)&&(this.batchTime == null)){
				// The service result is read as a two-element list: index 0 holds the default
				// reports, and index 1 holds the default selection in the order batch time, user
				// ids, project ids.
				reportsList = (List) this.recurringReportService.findReportByBossFocus(this.recurringTaskUid);
				List<RecurringPersonalReport> defaultReport = null;
				if(reportsList.size() > 0){
					defaultReport = reportsList.get(0);
				}
				if(defaultReport!=null){
					recurringPersonalReportIter = defaultReport.iterator();
				}
				
				// If the result has fewer than two elements, get(1) throws; the RuntimeException
				// is caught at the end, and SUCCESS is returned with whatever rows were built.
				List<?> reportDefaultBox = reportsList.get(1);
				if(reportDefaultBox != null){
					if(reportDefaultBox.get(0)!=null){
						this.batchTime = reportDefaultBox.get(0).toString();
					}
					if(reportDefaultBox.get(1)!=null){
						this.userIds = reportDefaultBox.get(1).toString();
					}
					if(reportDefaultBox.get(2)!=null){
						this.projectIds = reportDefaultBox.get(2).toString();
					}
				}
			}else{ //非第一次点击查询按钮
			
				// After the first load, the query uses the current filters and the requested
				// order.
				recurringPersonalReportIter = this.recurringReportService.findReport(
						this.recurringTaskUid, this.userIds, 
						this.batchTime, this.projectIds, this.order).iterator();
			}
			TempRecurringPersonalReport temp;
			RecurringPersonalReport rPersonalReport;
			this.tempRecurringReportList = new ArrayList<TempRecurringPersonalReport>();		
				while ((recurringPersonalReportIter != null) && recurringPersonalReportIter.hasNext()) {
					rPersonalReport = recurringPersonalReportIter.next();
					// These fields are overwritten on every row, so after the loop they hold the
					// last row's values.
					this.recurringReport = rPersonalReport.getRecurringReport();
					this.personName = rPersonalReport.getUser().getPerson().getName();
					this.personalReportUid = rPersonalReport.getUid();
					// A row counts as committed when its isCommitted value equals the byte 0.
					this.commited = Byte.valueOf("0").equals(rPersonalReport.getIsCommitted());
					temp = buildTempReport(rPersonalReport);
					this.tempRecurringReportList.add(temp);
				}
			// Each flag is true only when its filter names exactly one item; a blank filter counts
			// as not single. For example, projectIds "3", batchTime "'x','y'" and userIds "5" give
			// w1 true, w2 false and w3 true, which selects "byProjectAndUser".
			boolean w1 = false, w2 = false, w3 = false;
			if (!BlankUtil.isBlank(this.projectIds))
				w1 = this.projectIds.split(",").length == 1;
			if (!BlankUtil.isBlank(this.batchTime))
				w2 = this.batchTime.split(",").length == 1;
			if (!BlankUtil.isBlank(this.userIds))
				w3 = this.userIds.split(",").length == 1;
			// The three-way and two-way cases are checked before the single ones. That order lets
			// each single-item branch below be reached only when the other two flags are false.
			if (w1 && w2 && w3) {
				this.getActionContext().put("isShowName", this.isShowName);
				this.getActionContext().put("isShowBatch", this.isShowBatch);
				return SUCCESS;
			}
			if (w1 && w3 && !w2) {
				this.getActionContext().put("isShowName", this.isShowName);
				return "byProjectAndUser";
			}
			if (w1 && !w3 && w2) {
				this.getActionContext().put("isShowBatch", this.isShowBatch);
				// Quotes are stripped only on branches that lead to a batch-specific view; other
				// results keep the quoted form.
				this.batchTime = this.batchTime.replace("'", "");
				return "byProjectAndBatchTime";
			}
			if (!w1 && w3 && w2) {
				this.batchTime = this.batchTime.replace("'", "");
				this.getActionContext().put("isShowName", this.isShowName);
				this.getActionContext().put("isShowBatch", this.isShowBatch);
				return "byUserAndBatchTime";
			}
			

			// Reached only with w2 and w3 false. If no filter is single, the method falls through
			// to the final SUCCESS.
			if (w1)
				return "byProject";
			if (w2) {
				this.getActionContext().put("isShowBatch", this.isShowBatch);
				this.getActionContext().put("isShowName", this.isShowName);
				this.batchTime = this.batchTime.replace("'", "");
				return "byBatchTime";
			}
			if (w3) {
				this.getActionContext().put("isShowBatch", this.isShowBatch);
				return "byUser";
			}
			
		} catch (RuntimeException e) {
			logger.error("打开报告报表页面", e);
		}
		return SUCCESS;
	}
	
	
	/**
	 * Flattens one personal report into a display row, looking up its file list through the
	 * service. As a side effect it also overwrites this.projectName with the row's project name.
	 */
	private TempRecurringPersonalReport buildTempReport(RecurringPersonalReport rPersonalReport){
		TempRecurringPersonalReport temp = new TempRecurringPersonalReport();
		
		temp.setPersonName(rPersonalReport.getUser().getPerson().getName());
		temp.setPersonalReportUid(rPersonalReport.getUid());
	
		// The batch time is rendered as text in the pattern yyyy-MM-dd HH:mm:ss.
		String time = DateUtil.format(rPersonalReport.getBatchTime(), "yyyy-MM-dd HH:mm:ss");
		// A report without a project gets an empty name, and its type and importance are left
		// unset.
		this.projectName = rPersonalReport.getProject() == null ? "" : rPersonalReport.getProject().getName();	
		
		temp.setProjectName(this.projectName);
		temp.setBatchTime(time);
		if(rPersonalReport.getProject()!=null){
			if(rPersonalReport.getProject().getSProjectType()!=null){
				temp.setProjectTypeName(rPersonalReport.getProject().getSProjectType().getName());
			}
			if(rPersonalReport.getProject().getSProjectImportance()!=null){
				temp.setProjectImportance(rPersonalReport.getProject().getSProjectImportance().getName());
			}
		}
		// Section texts and the file area are filled only for reports whose isCommitted equals 0;
		// other rows carry just the header fields.
		boolean bool = Byte.valueOf("0").equals(rPersonalReport.getIsCommitted());
		temp.setCommited(bool);
		if (bool) {
			Iterator<RRecurringreportSection> recurringReportIter = rPersonalReport.getRRecurringreportSections().iterator();
			RRecurringreportSection rrSection = null;
			while (recurringReportIter.hasNext()) {
				rrSection = recurringReportIter.next();
					// Section orders 0 to 15 map to the matching setter, and any other order is
					// skipped. If two sections share an order, the one iterated last wins.
					switch (rrSection.getId().getSectionOrd()) {
					case 0:
						temp.setSectionContent0(rrSection.getSectionContent());
						break;
					case 1:
						temp.setSectionContent1(rrSection.getSectionContent());
						break;
					case 2:
						temp.setSectionContent2(rrSection.getSectionContent());
						break;
					case 3:
						temp.setSectionContent3(rrSection.getSectionContent());
						break;
					case 4:
						temp.setSectionContent4(rrSection.getSectionContent());
						break;
					case 5:
						temp.setSectionContent5(rrSection.getSectionContent());
						break;
					case 6:
						temp.setSectionContent6(rrSection.getSectionContent());
						break;
					case 7:
						temp.setSectionContent7(rrSection.getSectionContent());;
						break;
					case 8:
						temp.setSectionContent8(rrSection.getSectionContent());
						break;
					case 9:
						temp.setSectionContent9(rrSection.getSectionContent());
						break;
					case 10:
						temp.setSectionContent10(rrSection.getSectionContent());
						break;
					case 11:
						temp.setSectionContent11(rrSection.getSectionContent());
						break;
					case 12:
						temp.setSectionContent12(rrSection.getSectionContent());
						break;
					case 13:
						temp.setSectionContent13(rrSection.getSectionContent());
						break;
					case 14:
						temp.setSectionContent14(rrSection.getSectionContent());
						break;
					case 15:
						temp.setSectionContent15(rrSection.getSectionContent());
						break;
				}
			}
			// The report's files are fetched by its uid and turned into download-link content for
			// the row.
			List<com.torleto.domain.File> files = this.recurringReportService.getFileList(rPersonalReport.getUid());
			temp.setFileArea(FileUtil.createDownloadFileUrl(files));
		}
		return temp;
	}
		
	/**
	 * 用于查看查看定期报告里面的某个个人的周期性任务报告
	 * 
	 * @return
	 */
	public String viewPersonalReport(){
		try {
			// The looked-up report is added as the single root element; if the lookup throws, the
			// root stays empty.
			this.jsonPage = new JsonPage();
			RecurringPersonalReport rr = this.recurringReportService.findRecurringPersonalReport(this.personalReportUid);
			this.jsonPage.getRoot().add(rr);
		} catch (Exception e) {
			logger.error("查看个人的周期性报告", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 保存定期报告(新增)
	 * 
	 * @return
	 */
	public String addPersonalReport() {
		// jsonData holds entries split by "&&&", each shaped "order###content". For example,
		// "0###done&&&1###" gives order 0 with "done" and order 1 with "". The limit of -1 keeps
		// empty content, but an entry without "###" or with a non-numeric order throws, and that
		// exception is not caught here.
		Set<RRecurringreportSection> recurringReportSections = new HashSet<RRecurringreportSection>();
		String[] str = this.jsonData.split("&&&");
		for (int i = 0; i < str.length; i++) {
			String[] fields = str[i].split("###", -1);
			Integer ord = Integer.valueOf(fields[0]);// 序号
			String content = fields[1];// 报告内容
			RRecurringreportSection r = new RRecurringreportSection();
			r.setSectionContent(content);
			RRecurringreportSectionId id = new RRecurringreportSectionId();
			// Each section key points at the bound personalReport, so the whole set belongs to
			// that report before it is saved.
			id.setRecurringPersonalReport(this.personalReport);
			id.setSectionOrd(ord);
			r.setId(id);
			recurringReportSections.add(r);
		}
		this.personalReport.setRRecurringreportSections(recurringReportSections);
		//保存个人周期性报告原表
		User user = (User) this.getSession().getAttribute("user");
		// Without a session user, personName is left unchanged and a null user is passed to the
		// service.
		if(user!=null)
			this.personName = user.getPerson().getName();
		// Result codes: 0 means success, 2 is returned to the client as the message "2", and any
		// other value reports a failure.
		int type=this.recurringReportService.addPersonalReport(this.personalReport,this.tempTaskUID, user,this.commited,this.filesUid,this.deleteFileUids);
		if(type==0)
			this.setSuccess(true);
		else if(type==2){
			this.setMessage("2");
			this.setSuccess(false);
		}
		else{
			this.setMessage("添加失败");
			this.setSuccess(false);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除周期性任务报告
	 * 
	 * @return
	 */
	public String deleteRecurringReport(){
		try {
			User user = (User) this.getSession().getAttribute("user");
			// The service gets the user's person and the client IP, and 0 means success; a missing
			// session user throws, and the exception is caught and logged.
			int type=this.recurringReportService.deleteRecurringReport(this.recurringReport, user.getPerson(),this.getIpAddr());
			if(type==0)
				this.setSuccess(true);
			else
				this.setMessage("删除失败");
		} catch (Exception e) {
			logger.error("删除周期性任务报告", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除报告某批次
	 * 
	 * @return
	 */
	public String deleteReportBatch(){
		User user = (User) this.getSession().getAttribute("user");
		// There is no try block here, so exceptions propagate; a non-zero result leaves both the
		// success flag and the message unset.
		int type=this.recurringReportService.deleteReportBatch(this.recurringTaskUid,this.batchTime,user.getPerson(),this.getIpAddr());
		if(type==0)
			this.setSuccess(true);
		return SUCCESS;
	}
	
	
	/**
	 * 获得周期性报告列表
	 * 
	 * @return
	 */
	public String listRecurringReport (){
		this.jsonPage = new JsonPage();
		User user = (User) this.getSession().getAttribute("user");
		// The empty page built first is replaced by the service result.
		this.jsonPage = this.recurringReportService.listRecurringReport(user.getId());
		return SUCCESS;
	}
	
	
	/**
	 * 根据客户选项查找某个定期任务报告的具体报告
	 * 
	 * @return
	 */
	public String findPersonalReportByRecurringTaskUid(){
		try {
			this.jsonPage = new JsonPage();
			RecurringPersonalReport recurringPersonalReport = this.recurringReportService.findRecurringPersonalReport(this.personalReportUid);
			this.jsonPage.getRoot().add(recurringPersonalReport);	
		} catch (Exception e) {
			logger.error("获得定期报告错误！",e);
		}
		return SUCCESS;
	}
	/**
	 * 获取某个项目所产生的所有定期报告的详细内容
	 * 
	 * @return
	 */
	public String listReportByRecurringReport(){
		this.jsonPage = new JsonPage();
		
		// Sort direction and field come straight from the raw request parameters, not from bound
		// fields.
		String dir = this.getRequest().getParameter("dir");
		String sort = this.getRequest().getParameter("sort");

		this.jsonPage.setDir(dir);
		this.jsonPage.setSort(sort);
		this.jsonPage.setStart(this.start);
		this.jsonPage.setLimit(this.limit);
		// A projectId of zero or more marks this as a project report; a null projectId makes
		// intValue throw.
		boolean isProjectReport = this.projectId.intValue() >= 0;
		this.jsonPage = this.recurringReportService.listReportByRecurringReport(this.recurringTaskUid, this.userId, isProjectReport, this.jsonPage);
		return SUCCESS;
	}
	/**
	 * 删除定期报告
	 * 
	 * @return
	 */
	public String deleteRecurringPersonalReport(){
		User user = (User) this.getSession().getAttribute("user");
		int type=this.recurringReportService.deleteRecurringPersonalReport(this.uids,user.getPerson(),this.getIpAddr());
		if(type==0)
			this.setSuccess(true);
		else
			this.setMessage("删除失败");
		return SUCCESS;
	}
	
	/**
	 * 添加周期性任务报告权限
	 * 
	 * @return
	 */
	public String addRecurringReportPermissions() {
		// jsonData is a JSON array of user-permission objects converted to RUserRecurringReport.
		// Arrays.asList gives a fixed-size list view of the converted array.
		JSONArray jsonArray = JSONArray.fromObject(this.jsonData);
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		jsonConfig.setRootClass(RUserRecurringReport.class);
		List<RUserRecurringReport> lists = Arrays.asList((RUserRecurringReport[]) JSONSerializer.toJava(jsonArray, jsonConfig));
		int type=-1;
		// An empty array deletes every permission for the task instead of adding nothing.
		if(lists.isEmpty()){
			type=this.recurringReportService.deleteRUserRecurringReport(this.recurringTaskUid);
		}else
			type = this.recurringReportService.addRecurringReportPermissions(lists);
		if(type==0){
			this.setSuccess(true);
		}else{
			this.setSuccess(false);
			this.setMessage("对不起！保存失败");
		}
		return SUCCESS;
	}
	
	/**
	 * 根据周期性任务的ID获得拥有创建权限的用户
	 * 
	 * @return
	 */
	public String findRUserRecurringReport(){
		this.jsonPage = this.recurringReportService.findRUserRecurringReport(this.recurringTaskUid);
		return SUCCESS;
	}
	
	
	/**
	 * 根据周期性任务的uid查找周期性任务已经产生的批次
	 * 
	 * @return
	 */
	public String findRecurringReportBatch(){  
		try {
			this.jsonPage = new JsonPage();
			// Without a task uid, an empty page is returned and the service is not called.
			if(this.recurringTaskUid != null){
				this.jsonPage = this.recurringReportService.findRecurringReportBatch(this.recurringTaskUid,this.checkBox);
			}
		} catch (Exception e) {
			logger.error("根据周期性任务的uid查找周期性任务已经产生的批次",e);
		}
		return SUCCESS;
	}
	/**
	 * 获得周期性任务报告的项目列表
	 * 
	 * @return
	 */
	public String findRecurringReportProject(){      
		this.jsonPage = new JsonPage();
		if(this.recurringTaskUid != null){
			this.jsonPage = this.recurringReportService.findRecurringReportProject(this.recurringTaskUid,this.checkBox);
		}
		return SUCCESS;
	}
	/**
	 * 判断是否为项目周期性任务报告 
	 * @return
	 */
	public String findRecurringProject(){
		try {
			// The success flag itself carries the yes/no answer, rather than saying whether the
			// call worked.
			this.setSuccess(this.recurringReportService.findRecurringProject(this.recurringTaskUid));
		} catch (Exception e) {
			logger.error("查询周期性报表是否是项目报告时发生异常", e);
		}
		return SUCCESS;
	}
	/**
	 * 根据周期性任务的ID查找人员
	 * 
	 * @return
	 */
	public String findRecurringReportPerson(){    
		this.jsonPage = new JsonPage();
		try {
			if(this.recurringTaskUid != null){
				// The projectIds filter narrows the person list along with the checkBox flag.
				this.jsonPage = this.recurringReportService.findRecurringReportPerson(this.recurringTaskUid,this.checkBox, this.projectIds);
			}
		} catch (Exception e) {
			logger.error("根据周期性任务的uid查找人员时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 获取周期性任务中按批次时间查找
	 * 
	 * @return
	 */
	public String listReportByBatchTime(){
		this.jsonPage = new JsonPage();
		String dir = this.getRequest().getParameter("dir");
		String sort = this.getRequest().getParameter("sort");
		// Sorting is set in all cases, but paging and the query run only when a task uid is given.
		this.jsonPage.setDir(dir);
		this.jsonPage.setSort(sort);
		if(this.recurringTaskUid != null){
			this.jsonPage.setStart(this.start);
			this.jsonPage.setLimit(this.limit);
			this.jsonPage = this.recurringReportService.listReportByBatchTime(this.recurringTaskUid,this.batchTime,this.jsonPage);
		}
		return SUCCESS;
	}
	
	/**
	 * 获取周期性任务中按项目查找
	 * 
	 * @return
	 */
	public String listReportByProject(){
		this.jsonPage = new JsonPage();
		String dir = this.getRequest().getParameter("dir");
		String sort = this.getRequest().getParameter("sort");
		this.jsonPage.setDir(dir);
		this.jsonPage.setSort(sort);
		if(this.recurringTaskUid != null){		
			this.jsonPage.setStart(this.start);
			this.jsonPage.setLimit(this.limit);
			// When no task uid is given, the page returned has sorting set but no results.
			this.jsonPage = this.recurringReportService.listReportByProject(this.recurringTaskUid,this.projectId,this.jsonPage);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据用户ID获取周期性任务查看报告的权限
	 * @return
	 */
	public String findDataPrivilegeByUserId(){
		User user = (User) this.getSession().getAttribute("user");
		// The service's permission code is sent back to the client as the message text.
		int type=this.recurringReportService.findDataPrivilegeByUserId(this.recurringTaskUid, user.getId());
		this.setMessage(type+"");
		return SUCCESS;
	}
	
	/**
	 * 根据定期报告的uid加载周期性报告
	 * 
	 * @return
	 */
	public String loadRecurringReportByUid(){
		try {
			this.jsonPage = new JsonPage();
			this.recurringReport = this.recurringReportService.loadRecurringReportByUid(this.recurringTaskUid);
			// The ids and names are built in the same loop, so position n in one list matches
			// position n in the other; users 7 and 9 give "7,9".
			StringBuilder personName = new StringBuilder();
			StringBuilder personId = new StringBuilder();
			List<RRecurringtaskProcessor> list = this.recurringReportService.listReportProjectAndUser(this.recurringTaskUid).getRoot();
			for(RRecurringtaskProcessor re:list){
				personId.append(re.getUser().getId()).append(",");
				personName.append(re.getUser().getPerson().getName()).append(",");
			}
			String personIds = personId.toString();
			String personNames = personName.toString();
			// 去掉末尾的逗号
			personIds = personIds.length() > 0 ? personIds.substring(0, personIds.length()-1) : personIds;
			personNames = personNames.length() > 0 ? personNames.substring(0, personNames.length()-1) : personNames;
			// The joined lists and the inherit setting are placed on the loaded report object
			// before it goes into the page.
			this.recurringReport.getRecurringTask().setProcessors(personNames);
			this.recurringReport.getRecurringTask().setProcessorsId(personIds);
			this.recurringReport.setInherits(this.recurringReportService.getInherits(this.recurringTaskUid));
			this.jsonPage.getRoot().add(this.recurringReport);
			return SUCCESS;
		} catch (Exception e) {
			logger.error("根据周期任务的uid加载周期性报告",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询该周期任务类型的所有项目以及项目负责人
	 * 
	 */
	public String listReportProjectAndUser() {
		try {
			this.jsonPage = new JsonPage();
			User user = (User) this.getSession().getAttribute("user");
			// This calls listReportProjectPerson with the session user, not the
			// listReportProjectAndUser method used in loadRecurringReportByUid.
			this.jsonPage = this.recurringReportService.listReportProjectPerson(this.recurringTaskUid, user.getId());
		} catch (Exception e) {
			logger.error("查找项目报告人员时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 继承本项目中本报告的上一批次内容
	 * 
	 * @return
	 */
	public String loadProjectReportLastBatch(){
		try {
			// The service result replaces jsonPage entirely; if the call throws, jsonPage keeps
			// its earlier value.
			this.setJsonPage(this.recurringReportService.loadProjectReportLastBatch(this.recurringTaskUid,this.projectId));
		} catch (Exception e) {
			logger.error("继承本项目中本报告的上一批次内容时发生异常",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 提交报告上传附件
	 * @return 
	 */
	public String recurringReportFileUpload() {
		try {
			// A blank uid from the service is treated as an upload failure; otherwise the uid is
			// returned in the message.
			String filesUid = this.recurringReportService.addUploadAccessFile(this.attachPackage, this.attachPackageFileName, this.savePath);
			if(StringUtils.isBlank(filesUid)){
				this.setSuccess(false);
				this.setMessage("上传出错！");
			}else{
				this.setSuccess(true);
				this.setMessage(filesUid);
			}
			return SUCCESS;
		} catch (Exception e) {
			logger.error("提交报告上传附件时出现错误！", e);
		}
		// ERROR is returned only when the upload throws.
		return ERROR;
	}
	/**
	 * These accessors are the binding points for request values and the values read by the views;
	 * the boolean pairs use getIs/setIs, which makes the property names isShowName and
	 * isShowBatch.
	 */
	public RecurringReport getRecurringReport() {
		return recurringReport;
	}
	public void setRecurringReport(RecurringReport recurringReport) {
		this.recurringReport = recurringReport;
	}
	public String getRecurringTaskUid() {
		return recurringTaskUid;
	}
	public void setRecurringTaskUid(String recurringTaskUid) {
		this.recurringTaskUid = recurringTaskUid;
	}
	public RecurringPersonalReport getPersonalReport() {
		return personalReport;
	}
	public void setPersonalReport(RecurringPersonalReport personalReport) {
		this.personalReport = personalReport;
	}
	public Integer getTempTaskUID() {
		return tempTaskUID;
	}
	public void setTempTaskUID(Integer tempTaskUID) {
		this.tempTaskUID = tempTaskUID;
	}
	public String getPersonalReportUid() {
		return personalReportUid;
	}
	public void setPersonalReportUid(String personalReportUid) {
		this.personalReportUid = personalReportUid;
	}
	public Integer getUserId() {
		return userId;
	}
	public void setUserId(Integer userId) {
		this.userId = userId;
	}
	public String getJsonData() {
		return jsonData;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public String getBatchTime() {
		return batchTime;
	}
	public void setBatchTime(String batchTime) {
		this.batchTime = batchTime;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public boolean isCheckBox() {
		return checkBox;
	}
	public void setCheckBox(boolean checkBox) {
		this.checkBox = checkBox;
	}
	public List<TempRecurringPersonalReport> getTempRecurringReportList() {
		return tempRecurringReportList;
	}
	public void setTempRecurringReportList(
			List<TempRecurringPersonalReport> tempRecurringReportList) {
		this.tempRecurringReportList = tempRecurringReportList;
	}
	public String getProjectIds() {
		return projectIds;
	}
	public void setProjectIds(String projectIds) {
		this.projectIds = projectIds;
	}
	public String getUserIds() {
		return userIds;
	}
	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
	public String getPersonName() {
		return personName;
	}
	public void setPersonName(String personName) {
		this.personName = personName;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getUids() {
		return uids;
	}
	public void setUids(String uids) {
		this.uids = uids;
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
	public boolean isCommited() {
		return commited;
	}
	public void setCommited(boolean commited) {
		this.commited = commited;
	}
	public boolean getIsShowName() {
		return isShowName;
	}
	public void setIsShowName(boolean isShowName) {
		this.isShowName = isShowName;
	}
	public boolean getIsShowBatch() {
		return isShowBatch;
	}
	public void setIsShowBatch(boolean isShowBatch) {
		this.isShowBatch = isShowBatch;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public File getAttachPackage() {
		return attachPackage;
	}
	public void setAttachPackage(File attachPackage) {
		this.attachPackage = attachPackage;
	}
	public String getAttachPackageFileName() {
		return attachPackageFileName;
	}
	public void setAttachPackageFileName(String attachPackageFileName) {
		this.attachPackageFileName = attachPackageFileName;
	}
	public String getFilesUid() {
		return filesUid;
	}
	public void setFilesUid(String filesUid) {
		this.filesUid = filesUid;
	}
	public String getDeleteFileUids() {
		return deleteFileUids;
	}
	public void setDeleteFileUids(String deleteFileUids) {
		this.deleteFileUids = deleteFileUids;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
