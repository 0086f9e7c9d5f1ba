/*
 * Tests, saves and deletes a project's connection settings for third-party SVN tools. A path is
 * saved only after its repository resolves, its connection test passes and the duplicate-path
 * check allows it. The test handler builds its client through SvnOtherConfigUtil, while the save
 * handler builds a fresh SVNClientManipulator. In both cases the client uses the user sent with
 * the request, not the session user. Loading and deleting go through SVNConfigOtherToolsService
 * for the session's project.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.SvnOtherToolsConfig;
import com.torleto.svnconfig.service.SVNConfigOtherToolsService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.SvnOtherConfigUtil;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * 三方工具配置
 * 
 */
@Controller("svnConfigOhterToolsAction")
@Scope("prototype")
public class SVNConfigOhterToolsAction extends BaseAction {

	private static final long serialVersionUID = -15856850909480508L;
	
	private static final JtyLogger logger = JtyLogger.getLogger(SVNConfigOhterToolsAction.class, "配置管理模块", JtyLogger.PROJECT_LOG);
	
	@Resource
	private SVNConfigOtherToolsService svnConfigOtherToolsService;
	
	/**
	 * Bound from the request, not the session, and used only to build the SVN client for the path
	 * being tested or saved.
	 */
	private User user;
	private String svnPath;
	private SvnOtherToolsConfig svnOtherToolsConfig;

	/**
	 * 测试其它工具svn工具连接是否可用
	 * @return
	 */
	public String testOtherSvnConnect(){
		try {
			SVNClientManager svnClientManager = SvnOtherConfigUtil.getSVNClientManager(user,svnPath);
			// A null repository means the path could not be resolved, which is reported as a
			// failed test without trying to connect.
			SVNRepository repositoryByRealPath = SvnOtherConfigUtil.getRepositoryByRealPath(svnClientManager,svnPath);
			if (repositoryByRealPath == null) {
				this.setMessage("测试失败，请检查配置信息！");
				this.setSuccess(false);
				return "success";
			}
			// SVNKit's testConnection throws on failure, which sends control to the catch block
			// below.
			repositoryByRealPath.testConnection();
			this.setSuccess(true);
			this.setMessage("测试成功！");
			return "success";
		} catch (Exception e) {
			// Any exception, from building the client through connecting, gives the same failure
			// message and the "success" view.
			this.setSuccess(false);
			this.setMessage("测试失败，请检查配置信息！");
			e.printStackTrace();
			return "success";
		}
	}
	
	/**
	 * 加载其它svn工具的配置信息
	 * @return
	 */
	public String loadOtherToolsConfig(){
		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		try {
			// On failure nothing is set into jsonPage; the error is only logged.
			this.setJsonPage(this.svnConfigOtherToolsService.loadOtherToolsConfig(projectId));
		} catch (Exception e) {
			logger.error("加载第三方工具配置时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 保存/修改其它svn工具配置信息
	 * @return
	 */
	public String addOtherToolsConfig(){
		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		try {
			// A new client is built on every save and not cached in the session, unlike the other
			// actions' getSvnClientManipulator.
			SVNClientManipulator svnClientManipulator = new SVNClientManipulator(user);
			SVNRepository repositoryByRealPath = svnClientManipulator.getRepositoryByRealPath(svnPath);
			if (repositoryByRealPath == null) {
				this.setMessage("保存失败，请检查配置信息！");
				this.setSuccess(false);
				return "success";
			}
			repositoryByRealPath.testConnection();
			boolean isExistsPath = this.svnConfigOtherToolsService.isExistsPath(svnOtherToolsConfig, projectId);
			//判断该路径是否存在，如果存在且是新加的配置信息，返回false
			if (isExistsPath && svnOtherToolsConfig.getId() == null) {
				this.setMessage("保存失败，svn地址已存在！");
				this.setSuccess(false);
				return "success";
			}
			Integer isFlag = this.svnConfigOtherToolsService.addOtherToolsConfig(svnOtherToolsConfig,projectId);
			// A non-null Integer returned by the service is passed back to the client as the
			// message text.
			if (isFlag != null) {
				this.setMessage(isFlag.toString());
			}
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("保存失败,请检查配置信息是否正确");
			logger.error("加载第三方工具配置时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 删除配置信息
	 * @return
	 */
	public String deleteOtherToolsConfig(){
		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		try {
			// The config object and the session's project id are handed to the service; any
			// exception gives a failure flag and message.
			this.svnConfigOtherToolsService.deleteOtherToolsConfig(svnOtherToolsConfig, projectId);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("删除出错");
			logger.error("删除第三方工具配置时发生异常", e);
		}
		return "success";
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getSvnPath() {
		return svnPath;
	}

	public void setSvnPath(String svnPath) {
		this.svnPath = svnPath;
	}

	public SvnOtherToolsConfig getSvnOtherToolsConfig() {
		return svnOtherToolsConfig;
	}

	public void setSvnOtherToolsConfig(SvnOtherToolsConfig svnOtherToolsConfig) {
		this.svnOtherToolsConfig = svnOtherToolsConfig;
	}
	
}
