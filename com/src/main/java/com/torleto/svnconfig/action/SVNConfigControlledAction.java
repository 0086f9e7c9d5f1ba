/*
 * Serves the controlled-library pages: the library report, configuration audit records, adding
 * controlled and downloaded versions, client submit audits, a total-file-size check and approval
 * log records. Request fields set through the setters carry ids, paging values and domain objects.
 * The work is passed to SVNConfigControlledService. Results return through the action context,
 * jsonPage, or the success and message fields, and every handler returns the "success" view name.
 * Some handlers use the projectId field, while listApprovalCfg and addNewLogRecord read the
 * project from the session instead. Calls that need SVN access share one session-cached client.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.domain.SvnConfigAudit;
import com.torleto.svnconfig.domain.SvnSubmitAudit;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.SVNConfigControlledService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.opensymphony.xwork2.ActionContext;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * SVN受控库Action
 * 
 */
@Controller("svnConfigControlledAction")
@Scope("prototype")
public class SVNConfigControlledAction extends BaseAction {
	
	/**
	 * Errors are logged under the configuration-management module label into the project log.
	 */
	private static final JtyLogger logger = JtyLogger.getLogger(SVNConfigControlledAction.class, "配置管理模块", JtyLogger.PROJECT_LOG);

	private static final long serialVersionUID = -5739713974485412826L;
	
	@Resource
	private SVNConfigControlledService svnConfigControlledService;
	
	/**
	 * Filled from the request and used by openCtrlReport, loadSvnConfigAudit and
	 * addSvnSubmitAudit; listApprovalCfg and addNewLogRecord shadow it with the session value.
	 */
	private Integer projectId;
	private Short libraryId;    //受控库ID
	private String logRecordIDS;
	private String logType;     //日志类型
	private String repos;	    
	private String svnUrl;
    private Integer start; 
    private Integer limit;
    private String dir;
    private String sort;
    /**
     * Primitive long, so it is 0 when the request does not send it.
     */
    private long version;
    private SvnVersion svnVersion;
    private SvnApproval  svnApproval;
    private SvnConfigAudit svnConfigAudit;

    private SvnSubmitAudit svnSubmitAudit;

	/**
	 * 关闭窗口之前的客户端交互记录界面
	 */
	public String openSVN_controlled_submit_audit(){
		// Puts a fixed library id of 1 into the context, whereas openSVNControlled_Approval passes
		// the requested libraryId.
		getActionContext().put("libraryId", 1);
		return "success";
	}
	
	/**
	 * 打开受控库报告
	 * @return
	 */
	public String openCtrlReport(){
		// Seven record lists go into the context under the keys the view reads. An exception stops
		// the remaining loads, but the lists already put stay, and the page still renders.
		ActionContext context = getActionContext();
		try {
			context.put("configItemRecords", svnConfigControlledService.loadConfigItemRecords(projectId, libraryId));
			context.put("changeRecords", svnConfigControlledService.loadConfigChangeRecords(projectId, libraryId));
			context.put("baselineRecords", svnConfigControlledService.loadBaselineRecords(projectId, libraryId));
			context.put("inRecords", svnConfigControlledService.loadInCtrlRecords(projectId, libraryId));
			context.put("outRecords", svnConfigControlledService.loadOutCtrlRecords(projectId, libraryId));
			context.put("versionRecords", svnConfigControlledService.loadVersionRecords(projectId, libraryId));
			context.put("auditRecords", svnConfigControlledService.loadCtrlAuditRecords(projectId, libraryId));
		} catch (Exception e) {
			logger.error("受控库报告", e);
		}
		return "success";
	}
	
	/**
	 * 加载svn配置审核表格
	 * @return
	 */
	public String loadSvnConfigAudit(){
		try {
			// On success the service's page replaces jsonPage; on failure the existing jsonPage is
			// only flagged unsuccessful.
			setJsonPage(this.svnConfigControlledService.loadSvnConfigAudit(projectId, libraryId));
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("加载配置审核列表", e);
		}
		return "success";
	}
	
	/**
	 * 添加svn配置审核记录
	 * @return
	 */
	public String addSvnConfigAudit(){
		try {
			User user = (User) this.getSession().getAttribute("user");
			// The session user overwrites any user bound from the request, so the audit is always
			// recorded under the logged-in user.
			svnConfigAudit.setUser(user);
			this.svnConfigControlledService.addSvnConfigAudit(svnConfigAudit);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("保存出错");
			logger.error("添加配置审核记录", e);
		}
		return "success";
	}
	
	/**
	 * 加载受控库审核报告的分析
	 * @return
	 */
	public String loadSvnConfigCtrlReport() {
		
		// No data is loaded; the view is returned as is.
		return "success";
	}

	/**
	 * 打开SVN 受控库
	 * 
	 * @return
	 * @throws Exception
	 */
	public String openSVNControlled() throws Exception {
		return "success";
	}
	
	/**
	 * 打开SVN 受控库配置项页面--配置项加入受控库和取出受控库之间数据共用
	 * 
	 * @return
	 * @throws Exception
	 */
	public String openSVNControlledConfigItem() throws Exception {
		return "success";
	}

	/**
	 * 添加一个受控版本
	 */
	public String addControlSVNConfigVersion() throws Exception {
		
		User user = (User) getSession().getAttribute("user");
		// The service's status code is mapped to the success flag and message: 0 is success, and 1
		// to 4 are failures, for example 2 means the version number already exists. A code outside
		// 0 to 4 matches no case and leaves success and message unchanged.
		int code = svnConfigControlledService.addSvnVersion(repos, svnVersion,
				user, logRecordIDS, getSvnClientManipulator());
		switch (code) {
		case 0:
			setSuccess(true);
			break;
		case 1:
			setSuccess(false);
			setMessage("错误");
			break;
		case 2:
			setSuccess(false);
			setMessage("版本号已存在");
			break;
		case 3:
			setSuccess(false);
			setMessage("版本已发布");
			break;
		case 4:
			setSuccess(false);
			setMessage("配置项版本为0");
			break;
		}

		return "success";
	}	
	
	/**
	 * 添加一次客户端交互记录
	 */
	public String addSvnSubmitAudit() throws Exception {
		
		User user = (User) getSession().getAttribute("user");
		// The submitter comes from the session, and the project is built from the projectId
		// request field.
		svnSubmitAudit.setUserBySubmitUser(user);
		svnSubmitAudit.setProject(new Project(projectId));
		// Only codes 0 and 1 are mapped; any other code leaves success and message as they were.
		int code = svnConfigControlledService.addSvnSubmitAudit(svnSubmitAudit, getSvnClientManipulator(), version);
		switch (code) {
		case 0:
			setSuccess(true);
			break;
		case 1:
			setSuccess(false);
			setMessage("错误");
			break;
		}

		return "success";
	}
	
	/**
	 * 检测文件是否超过最大文件大小 
	 */
	public String checkFileTotalSize(){
		try {
			// success takes the service's result for this audit, the session client and the
			// requested version.
			success = svnConfigControlledService.checkFileTotalSize(svnSubmitAudit, getSvnClientManipulator(),version);
		} catch (Exception e) {
			success = true;
			message = "导出出错！";
			e.printStackTrace();
		}
		return "success";
	}


	
	//------------------------------------------------------------------------
	//----------------------日志审查----------------------
	
	/**
	 * 打开受控库审批的界面
	 * @return
	 * @throws Exception
	 */
	public String openSVNControlled_Approval() throws Exception {
		getActionContext().put("libraryId", libraryId);
		return "success";
	}
	
	/**
	 * 受控库日志审批记录
	 */
	public String listApprovalCfg() throws Exception{
		// This local shadows the projectId field, so approval records always come from the
		// session's project.
		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		
		// Paging and sort values are passed straight through; absent ones arrive as null.
		jsonPage = svnConfigControlledService.listConfigApprovalGrid(projectId, logType, libraryId, start, limit, dir, sort);
		
		return "success";
	}
	
	/**
	 * 删除审查记录
	 */
	public String deleteControlLogRecord() {
		// Only the id of the request-bound svnApproval is used.
		setSuccess(svnConfigControlledService.deleteControlLogRecode(svnApproval.getId()));
		return "success";
	}

	public String addNewLogRecord() {
		// The project carries only the session's id, attached to the approval before saving.
		Project project = new Project();
		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		project.setId(projectId);
		svnApproval.setProject(project);
		setSuccess(svnConfigControlledService.addNewLogRecord(svnApproval));
		return "success";
	}
	
	//获取变化的信息
	public String findSvnApprovalInfor() throws Exception {
		jsonPage = svnConfigControlledService.findSvnApprovalInfor(svnApproval.getId());
		// The result is flagged successful whenever the service returns without throwing.
		jsonPage.setSuccess(true);
		return "success";
	}
	
	/**
	 * 添加一个下载受控版本
	 */
	public String addDownloadControlSVNConfigVersion(){
		// Uses no session data or SVN client; the version, log record ids and svnUrl all come from
		// the request.
		setSuccess(svnConfigControlledService.addDownloadSvnVersion(svnVersion, logRecordIDS, svnUrl));
		return "success";
	}	
	
//------------------------------------------------------------------------

	public SvnVersion getSvnVersion() {
		return svnVersion;
	}

	public void setSvnVersion(SvnVersion svnVersion) {
		this.svnVersion = svnVersion;
	}

	public SvnConfigAudit getSvnConfigAudit() {
		return svnConfigAudit;
	}

	public void setSvnConfigAudit(SvnConfigAudit svnConfigAudit) {
		this.svnConfigAudit = svnConfigAudit;
	}

	public SvnApproval getSvnApproval() {
		return svnApproval;
	}

	public void setSvnApproval(SvnApproval svnApproval) {
		this.svnApproval = svnApproval;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Short getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(Short libraryId) {
		this.libraryId = libraryId;
	}
	
	public String getRepos() {
		return repos;
	}

	public void setRepos(String repos) {
		this.repos = repos;
	}
	
	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}
	
	public String getLogRecordIDS() {
		return logRecordIDS;
	}

	public void setLogRecordIDS(String logRecordIDS) {
		this.logRecordIDS = logRecordIDS;
	}

	public long getVersion() {
		return version;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public String getSvnUrl() {
		return svnUrl;
	}

	public void setSvnUrl(String svnUrl) {
		this.svnUrl = svnUrl;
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

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
	
	// 从会话中取SVN客户端，没有则为当前用户新建并缓存
	private SVNClientManipulator getSvnClientManipulator() {
		// Shares the "SVNUtil" session key with SVNConfigAuthAction, so both actions reuse the
		// same client, bound to the user in session when it was first made.
		SVNClientManipulator svnClientManipulator = (SVNClientManipulator) getSession()
				.getAttribute("SVNUtil");
		if (svnClientManipulator == null) {
			User user = (User) getSession().getAttribute("user");
			svnClientManipulator = new SVNClientManipulator(user);
			getSession().setAttribute("SVNUtil", svnClientManipulator);
		}
		return svnClientManipulator;
	}

	public SvnSubmitAudit getSvnSubmitAudit() {
		return svnSubmitAudit;
	}

	public void setSvnSubmitAudit(SvnSubmitAudit svnSubmitAudit) {
		this.svnSubmitAudit = svnSubmitAudit;
	}
	
}
