/*
 * Handles the page requests that manage SVN directory access rights: it loads the directory tree,
 * lists the users granted a directory, adds, changes and removes grants, lists one user's grants
 * and writes the config file. Request data arrives in the fields through their setters, and the
 * project id and user come from the HTTP session. Each request is handed to SVNConfigAuthService.
 * Results go back either in jsonPage or in the success flag, and every handler returns the
 * "success" view name. Calls that reach SVN share one client, cached in the session by
 * getSvnClientManipulator.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.RSvnUserconfigAuth;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.service.SVNConfigAuthService;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import javax.annotation.Resource;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring build a new instance for each lookup, so the request fields below
 * are never shared between requests.
 */
@Controller("svnConfigAuthAction")
@Scope("prototype")
public class SVNConfigAuthAction extends BaseAction {

	private static final long serialVersionUID = 1195318476930641315L;
	
	/**
	 * All persistence and SVN work is delegated to this injected service; the action only gathers
	 * its arguments.
	 */
	@Resource
	private SVNConfigAuthService svnConfigAuthService;
	
	private Integer level;	//加载节点
	private Short libraryId;//加载权限时需要用到的其中一个参数，表示配置库id
	
	private String commonId;//加载权限时需要用到的其中一个参数，表示：配置目录ID
	private String repos;	//加载权限时需要用到的其中一个参数，repos:配置库地址+项目名称
	private String path;	//加载权限时需要用到的其中一个参数，path：配置目录路径
	private String productUid; //产品
	/**
	 * -----------------------------------------拓展结点
	 */
	private boolean notFile;//点击节点是否为文件夹
	private String nodeVersionInfo;//选中节点版本信息
	
	
	/**
	 * listAuthUserGrid and modifySvnCfgAuthUser read getId() from this without a null check, so
	 * those requests must send it.
	 */
	private SvnConfigDirectory svnConfigDirectory;
	/**
	 * addSvnCfgAuthUser, modifySvnCfgAuthUser and listSvnCfgUserAuth dereference this directly, so
	 * it must be present in those requests.
	 */
	private RSvnUserconfigAuth rsvnUserconfigAuth;
	
	public String openSVNAuth(){
		return "success";
	}

	/**
	 * 加载左边的目录树
	 * @return
	 */
	public String loadAuthDirTree(){
		
		// The project and user are taken from the session, not from request fields, so the tree is
		// always built for the logged-in context.
		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		User user=(User)getSession().getAttribute("user");
		try {
			// Any failure is printed and jsonPage is flagged unsuccessful, but the method still
			// returns "success" so the view renders with that flag.
			jsonPage = svnConfigAuthService.loadDirTree(projectId,path,repos,user,getSvnClientManipulator(),notFile,nodeVersionInfo);
		} catch (Exception e) {
			e.printStackTrace();
			jsonPage.setSuccess(false);
		}
		return "success";
	}
	
	/**
	 * 加载目录权限列表
	 * @return
	 */
	public String listAuthUserGrid(){

		Integer projectId = (Integer) this.getSession().getAttribute("projectId");
		
		try {
			// The directory id and repository come from svnConfigDirectory here, not from the
			// commonId and repos fields used by addSvnCfgAuthUser.
			jsonPage = svnConfigAuthService.listAuthUser(projectId, productUid, svnConfigDirectory.getId(), libraryId, svnConfigDirectory.getRepository(),path,getSvnClientManipulator());
		} catch (Exception e) {
			e.printStackTrace();
			jsonPage.setSuccess(false);
		}
		
		return "success";
	}

	/**
     * 加载项目用户
     * @return
     */
    public String listProjectUser(){
    	
    	Integer projectId = (Integer) getSession().getAttribute("projectId");
    	
    	// No try block is used here, so any exception from the service propagates to the
    	// framework.
    	jsonPage = svnConfigAuthService.listUser(projectId);
    	
    	return "success";
    }
    
	public String addSvnCfgAuthUser(){
		
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// The grant is stored with only the canwrite flag from rsvnUserconfigAuth; the directory
		// is identified by commonId, repos and path.
		svnConfigAuthService.addSvnCfgAuthUser(projectId,commonId, productUid, libraryId,repos, path, rsvnUserconfigAuth.isCanwrite());
		
		setSuccess(true);
		return "success";
	}
	
	public String deleteSvnCfgAuthUser(){
		
		// commonId is the only key passed for removal.
		svnConfigAuthService.deleteSvnCfgAuthUser(commonId);
		
		setSuccess(true);
		return "success";
	}
	
	public String modifySvnCfgAuthUser(){
		
		// Unlike deleteSvnCfgAuthUser, this keys the change by svnConfigDirectory.getId() rather
		// than commonId.
		svnConfigAuthService.modifySvnCfgAuthUser(svnConfigDirectory.getId(), rsvnUserconfigAuth.isCanwrite());
		
		setSuccess(true);
		return "success";
	}
	
	public String listSvnCfgUserAuth(){
		
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// The user whose grants are listed comes from the request-bound rsvnUserconfigAuth, not
		// from the session user.
		jsonPage = svnConfigAuthService.listSvnCfgUserAuth(rsvnUserconfigAuth.getUser().getId(), projectId);
		return "success";
	}
	
	public String writeConfigFile() {
		// The success flag mirrors the boolean returned by the service.
		setSuccess(svnConfigAuthService.writeConfigFile());
		return "success";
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public SvnConfigDirectory getSvnConfigDirectory() {
		return svnConfigDirectory;
	}

	public void setSvnConfigDirectory(SvnConfigDirectory svnConfigDirectory) {
		this.svnConfigDirectory = svnConfigDirectory;
	}

	public RSvnUserconfigAuth getRsvnUserconfigAuth() {
		return rsvnUserconfigAuth;
	}

	public void setRsvnUserconfigAuth(RSvnUserconfigAuth rsvnUserconfigAuth) {
		this.rsvnUserconfigAuth = rsvnUserconfigAuth;
	}

	public String getCommonId() {
		return commonId;
	}

	public void setCommonId(String commonId) {
		this.commonId = commonId;
	}

	// 从会话中取SVN客户端，没有则为当前用户新建并缓存
	private SVNClientManipulator getSvnClientManipulator() {
		SVNClientManipulator svnClientManipulator = (SVNClientManipulator) getSession().getAttribute("SVNUtil");
		if (svnClientManipulator == null) {
			User user=(User)getSession().getAttribute("user");
			// The client is bound to the user in session at creation time and is reused for the
			// rest of the session under the "SVNUtil" key, which SVNConfigControlledAction also
			// reads and writes.
			svnClientManipulator = new SVNClientManipulator(user);
			getSession().setAttribute("SVNUtil", svnClientManipulator);
		}
		return svnClientManipulator;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	public boolean isNotFile() {
		return notFile;
	}

	public void setNotFile(boolean notFile) {
		this.notFile = notFile;
	}

	public String getNodeVersionInfo() {
		return nodeVersionInfo;
	}

	public void setNodeVersionInfo(String nodeVersionInfo) {
		this.nodeVersionInfo = nodeVersionInfo;
	}

	
}
