/*
 * Web action for the product library of the SVN configuration module. It takes request values
 * through its setters, reads the project id, the user and a cached SVN client from the HTTP
 * session, and hands them to SVNConfigProductService, which does the actual work. Query methods
 * put the service result into the JSON page, while the delete and status-change methods report
 * back through the success flag and message. Methods that touch SVN get their client from
 * getSvnClientManipulator, so one client object is built per session and reused by later requests.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.service.SVNConfigProductService;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNErrorMessage;
import org.tmatesoft.svn.core.SVNException;

/**
 * SVN配置管理中操作产品目录树的Action
 */
@Controller("svnConfigProductAction")
@Scope("prototype")
public class SVNConfigProductAction extends BaseAction {
	private static final long serialVersionUID = -5739713974485412826L;

	@Resource
	private SVNConfigProductService svnConfigProductService;

	private String type;//配置项库待提交的类型 01：design，02：product， 03：test
	private Integer commonId;//提交id，删除待提交记录和提交操作是必需的
	private String repos;// 仓库id
	private String path;// 对应的节点并不使用服务器存储路径，而是自定义路径
	private Integer projectId;// 项目id
	private Integer level;

	private Short libraryId;// 库id，02 产品库 03 测试史料
	private String productUid;// 已经check入库的产品uid
	private String fullpath;// 单个产品的全路径

	private SvnApproval svnApproval;// 提交审批单对象

	public SvnApproval getSvnApproval() {
		return svnApproval;
	}

	public void setSvnApproval(SvnApproval svnApproval) {
		this.svnApproval = svnApproval;
	}

	public String getFullpath() {
		return fullpath;
	}

	public void setFullpath(String fullpath) {
		this.fullpath = fullpath;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public Integer getCommonId() {
		return commonId;
	}

	public void setCommonId(Integer commonId) {
		this.commonId = commonId;
	}

	/**
	 * 器材库操作首页
	 * 
	 * @return
	 * @throws Exception
	 */
	public String openSVNProduct() throws Exception {
		return SUCCESS;
	}

	/**
	 * 产品库操作首页
	 * 
	 * @return
	 * @throws Exception
	 */
	public String openSVNProductConfigItem() throws Exception {
		return SUCCESS;
	}

	/**
	 * 打开待提交产品库
	 * 
	 * @return
	 * @throws Exception
	 */
	public String openSVN_product_submit_audit() throws Exception {
		// Exposes the product library id to the view through the action context; it is stored as
		// an Integer here, while the libraryId field is a Short.
		getActionContext().put("libraryId", 2);// 产品库的库id为2
		return SUCCESS;
	}

	/**
	 * 查询待提交的记录，审批中的记录，已审批通过的记录
	 * 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String loadSvnSubmitAudit() throws Exception {
		// type, libraryId and projectId are passed on as received; unlike loadImportDirTree, there
		// is no fallback to the session when projectId is missing.
		this.setJsonPage(this.svnConfigProductService.loadSvnSubmitAudit(type,
				libraryId, projectId));
		return SUCCESS;
	}

	/**
	 * 删除未审批通过的记录（待提交，审批中，不通过）
	 * 
	 * @return
	 */
	public String deleteUnApprovalledSubmit() {
		// Any exception from the service propagates out of this method, so success is set true
		// only after the delete returns.
		this.svnConfigProductService.deleteUnApprovalledSubmit(commonId);
		success = true;
		return SUCCESS;
	}

	/**
	 * 修改待提交的记录的状态
	 * 
	 * @return
	 */
	public String modifySvnSubmitAuditStatus() {
		try {
			// The approval is bound to the session's current project rather than to a request
			// value; only the id is filled in on this new Project.
			Project project = new Project();
			project.setId((Integer) this.getSession().getAttribute("projectId"));
			// svnApproval is optional; when it is absent, null is passed on to the service and no
			// project is attached.
			if (svnApproval != null) {
				svnApproval.setProject(project);
			}
			User user = (User) this.getSession().getAttribute("user");
			// The service receives both the submit record (type, commonId) and the SVN target
			// (repos, path, fullpath), using the client shared by the session.
			svnConfigProductService.modifySvnSubmitAuditStatus(type, commonId,
					user, getSvnClientManipulator(), repos, path, fullpath,
					svnApproval);
			setSuccess(true);
		} catch (Exception e) {
			// Every failure is caught here; success stays unset and the generic message is kept
			// unless the more specific case below applies.
			setMessage("审批出错!");
			// Only the direct cause is inspected, so an SVNException thrown as e itself, or nested
			// deeper, keeps the generic message.
			if (e.getCause() instanceof SVNException) {
				SVNErrorMessage error = ((SVNException) e.getCause())
						.getErrorMessage();
				// RA_DAV_ALREADY_EXISTS is reported to the user as a file already existing in that
				// directory.
				if (error.getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					setMessage("该目录下文件已存在!");
				}
			}
		}
		return SUCCESS;
	}

	/**
	 * 从session中获取svn工具对象
	 * 
	 * @return
	 */
	private SVNClientManipulator getSvnClientManipulator() {
		// Caches one client per HTTP session under the key SVNUtil, built from the session user on
		// first use; later calls, including those from the report action, which uses the same key,
		// reuse that object.
		SVNClientManipulator svnClient = (SVNClientManipulator) this
				.getSession().getAttribute("SVNUtil");
		if (svnClient == null) {
			User user = (User) this.getSession().getAttribute("user");
			svnClient = new SVNClientManipulator(user);
			this.getSession().setAttribute("SVNUtil", svnClient);
		}
		return svnClient;
	}

	/**
	 * 加载交付产品和svn配置项库的中节点数据合并后的导入目录树
	 */
	public String loadImportDirTree() throws Exception {
		// A projectId sent with the request takes priority; the session's current project is used
		// only when none is given.
		if (projectId == null) {
			projectId = (Integer) this.getSession().getAttribute("projectId");
		}
		User user = (User) this.getSession().getAttribute("user");
		this.setJsonPage(this.svnConfigProductService.loadImportDirTree(
				projectId, level, productUid, libraryId, repos, path, user,
				this.getSvnClientManipulator()));
		return SUCCESS;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRepos() {
		return repos;
	}

	public void setRepos(String repos) {
		this.repos = repos;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Short getLibraryId() {
		return libraryId;
	}

	public void setLibraryId(Short libraryId) {
		this.libraryId = libraryId;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}
}
