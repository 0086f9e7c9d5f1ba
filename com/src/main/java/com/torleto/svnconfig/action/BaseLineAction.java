/*
 * Struts-style controller for the baseline module: request parameters are bound into the fields
 * through the setters, each action method reads the project id or user from the session where
 * needed and calls BaseLineService. JSON results go into the inherited JSON page, and integer or
 * string result codes from the service become a success flag and a user-facing message. Every
 * action method catches service exceptions, logs them and returns "success". Because the bean is
 * prototype-scoped, Spring gives each instance its own fields, so the bound values are state for a
 * single request.
 */
package com.torleto.svnconfig.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.Baseline;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.BaseLineService;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @see: 【基线模块控制器】
 */
@Controller
@Scope("prototype")
public class BaseLineAction extends BaseAction {
	private static final long serialVersionUID = -5739713974485412826L;
	private static JtyLogger logger = JtyLogger.getLogger(BaseLineAction.class, "基线模块管理", JtyLogger.PROJECT_LOG);
	@Resource
	private BaseLineService baseLineService; // 基线管理逻处理类
	private Baseline baseLine;
	private SvnVersion svnVersion;
	private String formatDocUid; //文档缓存fromat_uid
	private String formatEditionUids; //版本ID字符串，如：11,12,13
	
	/**
	 * Holds different kinds of ids depending on the action; some actions parse it as an integer
	 * and others pass it on as a string.
	 */
	private String commonId; //普通字符串ID(软件基线/基础基线ID ，每个节点的基线列表ID，配置项字库ID)
	private Short libraryId; //基线字库ID
	
	public Short getLibraryId() {
		return libraryId;
	}
	public void setLibraryId(Short libraryId) {
		this.libraryId = libraryId;
	}
	public String getCommonId() {
		return commonId;
	}
	public void setCommonId(String commonId) {
		this.commonId = commonId;
	}
	/**
	 * Both getBaseline/setBaseline and getBaseLine/setBaseLine use the same field, so a parameter
	 * bound under either property name fills it.
	 */
	public Baseline getBaseline() {
		return baseLine;
	}
	public void setBaseline(Baseline baseLine) {
		this.baseLine = baseLine;
	}
	public SvnVersion getSvnVersion() {
		return svnVersion;
	}
	public void setSvnVersion(SvnVersion svnVersion) {
		this.svnVersion = svnVersion;
	}
	public Baseline getBaseLine() {
		return baseLine;
	}
	public void setBaseLine(Baseline baseLine) {
		this.baseLine = baseLine;
	}
	public String getFormatDocUid() {
		return formatDocUid;
	}
	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}
	public String getFormatEditionUids() {
		return formatEditionUids;
	}
	public void setFormatEditionUids(String formatEditionUids) {
		this.formatEditionUids = formatEditionUids;
	}
	/***************************************************************************************
	 * ---------------------------- 基线管理页面跳转管理----------------------------------
	 **************************************************************************************/
	/**
	 * @see: 【基线管理】
	 */
	public String openBaseLine() throws Exception {

		return "success";
	}
	/**
	 * @see: 【打开节点的基线列表】
	 */
	public String openMilestoneBaseline() throws Exception {
		
		return "success";
	}
	/***************************************************************************************
	 * ---------------------------- 基线管理JSON处理方法----------------------------------
	 **************************************************************************************/

	/**
	 * 基线中某一配置项的所有版本
	 * @see: 【基线管理 行点击查询】
	 */
	public String listbaseLinConfigVersionGrid(){		
		try {
			// A missing or non-numeric commonId makes parseInt throw NumberFormatException; it is
			// caught below, so the JSON page stays unset.
			setJsonPage(baseLineService.listBaseLineConfigVersion(Integer.parseInt(commonId)));
		} catch (Exception e) {
			logger.error("查询配置项版本时出现错误！", e);
		}
		return "success";
	}	
	/**
	 * @see: 【基线管理】
	 */
	public String listBaseLineGrid() {	
		// The project id comes from the session, not from the request.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			setJsonPage(baseLineService.listBaseLines(projectId,libraryId));
		} catch (Exception e) {
			logger.error("查询基线列表时出现错误！", e);
		}
		return "success";
	}	
	/**
	 * @see: 【项目里程碑节点基线管理】
	 */
	public String listMilestoneBaseLineGrid() {	
		try {
			this.setJsonPage(baseLineService.listMilestoneBaseLineGrid(commonId));
		} catch (Exception e) {
			logger.error("查询节点的基线列表时出现错误！", e);
		}
		return "success";
	}	
	/**
	 * @see: 【软件基线管理添加】
	 */
	public String addBaseLine() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		User user = (User) getSession().getAttribute("user");
		try {
			int i = baseLineService.addBaseLine(projectId, user, baseLine);
		    // Result codes: 0 means added, 1 a system error, 2 a duplicate name; any other value
		    // leaves the success flag and message untouched.
		    switch (i) {
		    case 0:
		    	this.setSuccess(true);
		    	logger.jtyInfo("添加了基线："+baseLine.getName());
		    	break;
		    case 1:this.setSuccess(false);this.setMessage("系统错误");break;
		    case 2:this.setSuccess(false);this.setMessage("存在同名基线");break;
		    }
		} catch (Exception e) {
			logger.error("添加基线时出现错误！", e);
			// On an exception only the message is set; the success flag is left at its prior
			// value.
			this.setMessage("系统错误");
		}
		return "success";
	}		
	/**
	 * @see: 【项目基础基线管理根据ID查找基线】
	 */
	public String findBaseLine() {
		try {
			setJsonPage(baseLineService.findBaseLine(Integer.parseInt(commonId)));
		} catch (Exception e) {
			logger.error("根据ID查找基线时出现错误！", e);
		}
		return "success";
	}	
	/**
	 * @see: 【项目基础基线管理修改】
	 */
	public String modifyBaseLine() {
		User user = (User) getSession().getAttribute("user");
		try {
			int i = baseLineService.modifyBaseLine( user, baseLine);
			  // Same codes as addBaseLine, plus 3 when the baseline to change no longer exists.
			  switch (i) {
			    case 0:
			    	this.setSuccess(true);
			    	logger.jtyInfo("修改了基线："+baseLine.getName());
			    	break;
			    case 1:this.setSuccess(false);this.setMessage("系统错误");break;
			    case 2:this.setSuccess(false);this.setMessage("存在同名基线");break;
			    case 3:this.setSuccess(false);this.setMessage("该记录不存在或已被删除");break;
			    }
		} catch (Exception e) {
			logger.error("修改基线时出现错误！", e);
			this.setMessage("系统错误");
		}
		return "success";
	}
	/**
	 * @see: 【项目里程碑基础基线管理删除】
	 */
	public String deleteBaseLine() {
		try {
			int i = baseLineService.deleteBaseLine(commonId);
		    // 0 means deleted, 1 a system error, 2 already gone.
		    switch (i) {
		    case 0:this.setSuccess(true);break;
		    case 1:this.setSuccess(false);this.setMessage("系统错误");break;
		    case 2:this.setSuccess(false);this.setMessage("记录不存在或已被删除");break;
		    }
		} catch (Exception e) {
			logger.error("删除基线时出现错误！", e);
			this.setMessage("系统错误");
		}
		return "success";
	}	
	/**
	 * @see: 【项目文档基础基线基础全部】
	 */
	public String loadFormatdocForBaseLine() {
		// 获取项目ID和用户ID
		Integer projectId=Integer.valueOf(((String[]) getRequestParameter("selectedProjectId"))[0]);
		// The project id parse and user.getId() run before the try block, so a missing parameter
		// or session user throws out of the action instead of being logged.
		User user = (User) getSession().getAttribute("user");
		Integer userId = user.getId();
		try {
			setJsonPage(baseLineService.loadFormatdocForBaseLine(projectId,Integer.parseInt(commonId),userId));
		} catch (Exception e) {
			logger.error("查询文档列表时出现错误！", e);
		}
		return "success";
	}
	/**
	 * @see: 【项目基础基线管理给基础基线添加配置项或配置项版】
	 */
	public String addConfig2BaseLine() {
		try {
			int i = baseLineService.addConfigVersion2BaseLine(baseLine, svnVersion);
			  // Code 2 rejects a config item whose version is already in the baseline.
			  switch (i) {
			    case 0:this.setSuccess(true);this.setMessage("添加成功！");break;
			    case 1:this.setSuccess(false);this.setMessage("请重新添加！");break;
			    case 2:this.setSuccess(false);this.setMessage("基线中已存在该配置项的版本！");break;
			    }
		} catch (Exception e) {
			logger.error("向基线中加入配置项时出现错误！", e);
			this.setMessage("向基线中加入配置项时出现错误！");
		}
		return "success";
	}
	/**
	 * @see: 【项目基础基线管理给基线添加文档版本】
	 */
	public String addFormatEditionBaseLine() {
		try {
			// formatEditionUids is passed as one comma-separated string, e.g. "11,12,13", and the
			// service splits it.
			int i = baseLineService.addFormatEditionBaseLine(baseLine,formatEditionUids);
			  switch (i) {
			    case 0:this.setSuccess(true);this.setMessage("添加成功！");break;
			    case 1:this.setSuccess(false);this.setMessage("错误！请重新添加！");break;
			    case 2:this.setSuccess(false);this.setMessage("错误！基线中已存在该配置项的版本！");break;
			    }
		} catch (Exception e) {
			logger.error("向基线中加入文档版本时出现错误！", e);
		}
		return "success";
	}	
	/**
	 * @see: 【里程碑基线管理 删除基线中的配置项】
	 */
	public String delConfigVersion(){
		try {
			int i = baseLineService.deleteConfigVersion(commonId);
			  switch (i) {
			    case 0:this.setSuccess(true);break;
			    case 1:this.setSuccess(false);this.setMessage("系统错误");break;
			    case 2:this.setSuccess(false);this.setMessage("记录不存在或已被删除");break;
			    }
		} catch (Exception e) {
			// Here the exception is only logged; no message is set for the client.
			logger.error("删除基线中的配置项时出现错误！", e);
		}
		return "success";
	}
	/**
	 * @see: 【打包基线】
	 */
	public String compressBaseLine() {
		User user = (User) getSession().getAttribute("user");
		// The archive path is the current epoch milliseconds, a slash, then the sanitized name,
		// e.g. a baseline named "v1/2" gives "<millis>/v1_2". A null baseline is dereferenced
		// before the try.
		String fullPath=new Date().getTime()+"/"+archiveName(baseLine.getName());//压缩包名
		try {
			String i = baseLineService.compressConfigBaseLine(baseLine.getId(),fullPath,user);
			// The service returns null for a system failure, "1" for missing files, "2" for a
			// compression failure, or a longer string that is treated as the result and sent back
			// as the message with success true. A one-character value other than "1" or "2" leaves
			// the flag and message unchanged.
			if (i==null) {
				this.setSuccess(false); this.setMessage("系统运行错误！");
			}
			if (i!=null && i.equals("1")) {
				this.setSuccess(false); this.setMessage("无法找到要下载的文件！");
			}
			if (i!=null && i.equals("2")) {
				this.setSuccess(false); this.setMessage("压缩文件时发生错误！");
			}			
			if (i!=null && i.length()>1) {
				this.setMessage(i);
				this.setSuccess(true);
			}			
		} catch (Exception e) {
			logger.error("打包基线时出现错误！", e);
		}
		return "success";
	}	
	/**
	 * Makes the baseline name a single path segment: "/" and "\" become "_", e.g. "a/b\c" becomes
	 * "a_b_c", and a name that is exactly "." or ".." becomes "_" or "__". A null name returns
	 * null, which string concatenation then turns into "null".
	 */
	private static String archiveName(String name) {
		if (name == null) {
			return null;
		}
		String n = name.replace('/', '_').replace('\\', '_');
		if (n.equals(".") || n.equals("..")) {
			n = n.replace('.', '_');
		}
		return n;
	}
	/**
	 * @see: 【项目基础基线管理】加载所有没有当前版本的所有版本列表
	 */
	public String loadDocEditionNoCurrent() {
		try {
			setJsonPage(baseLineService.loadDocEditionNoCurrent(formatDocUid));
		} catch (Exception e) {
			logger.error("无当前版本的版本列表时出现错误！", e);
		}
		return "success";
	}
	/**
	 * @see: 【生成被勾中的基线的版本对比报表】
	 */
	public String createBaseLineReport() {
		try {
			// The report goes into the action context under "baseLineReport" for the view to
			// render, not into the JSON page.
			getActionContext().put("baseLineReport", baseLineService.createBaseLineReport(commonId));
		} catch (Exception e) {
			logger.error("生成基线的报表时出现错误！", e);
		}
		return "success";
	}
}
