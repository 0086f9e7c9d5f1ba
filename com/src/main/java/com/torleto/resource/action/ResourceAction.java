/*
 * Web controller for a resource library: each public action reads request inputs held in this
 * instance's fields and the session "user" attribute, hands them to ResourceService, and reports
 * the outcome through the inherited success, message and jsonPage state, action-context
 * attributes, the chart field or the download fields. Each action returns the result name
 * "success" or "none". Most actions catch every exception, log it and still return "success", so
 * the client must check success or the page contents, not the result name. Downloads take two
 * steps: an action sets downFilePath and downFileName, then getInputStream opens that path. The
 * chart actions build a JFreeChart into the chart field, which getChart exposes.
 */
package com.torleto.resource.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.resource.domain.RResourceRoleAuth;
import com.torleto.resource.domain.RResourceTag;
import com.torleto.resource.domain.ResourceComment;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.domain.ResourceQualityReport;
import com.torleto.resource.domain.ResourceRole;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a new instance on each lookup of this bean, so the request
 * fields below belong to one instance and are not shared between lookups.
 */
@Controller
@Scope("prototype")
public class ResourceAction extends BaseAction {

	/**
	 * Fixed serialization id for this serializable action class.
	 */
	private static final long serialVersionUID = -1519409109516964665L;

	@Resource
	private ResourceService resourceService;

	/**
	 * Static, so one logger serves all instances; jtyInfo records completed changes such as
	 * additions and deletions, and error records failures together with the exception.
	 */
	private static JtyLogger logger = JtyLogger
			.getLogger(ResourceAction.class, "资源库模块");

	// 分析父节点详细信息
	private String parentInfo;

	/**
	 * Input for addResourceFacet and modifyResourceFacet; after a successful add its uid is sent
	 * back as the message, and the length of its ord string picks the duplicate message.
	 */
	private ResourceFacet resourceFacet;

	/**
	 * General-purpose input whose meaning depends on the action: a search keyword, one or more
	 * uids passed whole to the service, or a number that the unit analysis actions parse with
	 * Integer.valueOf.
	 */
	private String commonStr;

	// 资源信息
	private com.torleto.resource.domain.Resource resource;

	// 标签
	private RResourceTag resourceTag;

	/**
	 * In loadAdvancedSearchResourceList only null versus non-null matters, so an empty string
	 * still takes the keyword-search branch; other actions pass it to the service unchanged.
	 */
	private String condition;

	// 资源版本
	private ResourceEdition resourceEdition;

	// 资源版本Uid
	private String resourceEditionUid;

	// 上传文件用途
	private String fileUseUids;

	// 资源评论
	private ResourceComment resourceComment;

	// 资源质量报告
	private ResourceQualityReport resourceQualityReport;

	// 资源角色
	private ResourceRole resourceRole;

	// 资源角色权限
	private RResourceRoleAuth resourceRoleAuth;

	/**
	 * Paired with editionUid in every checkResourceCanView call; it also identifies the resource
	 * in role and user authorisation actions.
	 */
	private String resourceUid;

	/**
	 * downLoadResource returns "none" when this is blank, while downLoadResourceFile accepts a
	 * blank value and then skips recording the downloader.
	 */
	private String editionUid;

	/**
	 * Role identifier for the role, role-authorisation, role-facet and user-role actions.
	 */
	private String roleUid;

	/**
	 * Secondary code passed to several service calls; the unit analysis actions parse it as an
	 * integer, and in the time chart the values "1" and "3" select a coarser y-axis minimum range.
	 */
	private String commonTypeUid;

	/**
	 * Passed unchanged to the search, analysis and chart dataset calls; it is boxed, so it may be
	 * null when the request omits it.
	 */
	private Integer type;

	/**
	 * start, limit, dir and sort describe paging and ordering; list actions copy them into a fresh
	 * JsonPage, while the analysis actions and loadUserForResource pass them as separate
	 * arguments.
	 */
	private Integer start;

	private Integer limit;

	private String dir;

	private String sort;

	// 图片
	private JFreeChart chart;

	// 资源文件
	private File[] attachments;

	// 文件名称
	private String[] fileName;

	private String[] attachmentsContentType;

	// 下载资源名称
	private String downFileName;

	// 下载资源路径
	private String downFilePath;

	// 保存路径
	private String savePath;

	// 资源评分
	private String assess;

	/**
	 * resourceId and levelId are the two inputs of addResourceEditionAssess; levelId is a
	 * primitive short, so it stays 0 when never set.
	 */
	private String resourceId;

	// 评分等级
	private short levelId;

	/**
	 * Opens a new stream on downFilePath on every call, so it depends on a download action having
	 * set that path first; a null path makes new File throw NullPointerException, and a missing
	 * file gives FileNotFoundException. The reader of the stream is responsible for closing it.
	 */
	public InputStream getInputStream() throws FileNotFoundException {
		return new FileInputStream(new File(this.downFilePath));
	}

	/**
	 * 打开资源界面
	 * 
	 * @return
	 */
	public String openResource() {
		// Only selects the view; no service call and no state change.
		return "success";
	}

	/**
	 * 打开全文检索界面
	 * 
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	public String openFullTextSearch() throws UnsupportedEncodingException {
		// Nothing here sits in a try block, so a null commonStr or an encoding failure propagates
		// out of the action instead of being logged.
		User user = (User) this.getSession().getAttribute("user");
		// Reinterprets the bytes of a string that was decoded as ISO-8859-1 as UTF-8. For example,
		// "é" sent as UTF-8 bytes C3 A9 and read as Latin-1 becomes the two characters "Ã©";
		// getBytes("iso8859-1") recovers C3 A9, and decoding them as UTF-8 gives "é" again.
		String para = new String(commonStr.getBytes("iso8859-1"), "UTF-8");

		// The "manager" attribute is set only for resource managers, so the view can test for its
		// presence; "keyword" is always set.
		if (resourceService.isResourceManager(user))
			this.getActionContext().put("manager", "manager");
		this.getActionContext().put("keyword", para);

		logger.jtyInfo("进入全文检索界面！");
		return "success";
	}

	/**
	 * 资源中心
	 * 
	 * @return
	 */
	public String openResourceCenter() {
		// Same manager flag as the full-text search page, without a keyword.
		User user = (User) this.getSession().getAttribute("user");

		if (resourceService.isResourceManager(user))
			this.getActionContext().put("manager", "manager");
		return "success";
	}

	/**
	 * 高级检索资源
	 * 
	 * @return
	 */
	public String openSearchResource() {
		return "success";
	}

	/**
	 * 资源分析报表
	 * 
	 * @return
	 */
	public String openResourceAnalysisReport() {
		// A null resource, or an encoding failure, is caught below; the view then gets no
		// "resource" attribute yet the action still returns "success".
		try {
			// Name and tags are re-decoded from ISO-8859-1 to UTF-8 only when non-blank, so null
			// or whitespace values reach the service as they are.
			if (StringUtils.isNotBlank(resource.getName())) {
				resource.setName(new String(resource.getName().getBytes(
						"iso8859-1"), "UTF-8"));
			}
			if (StringUtils.isNotBlank(resource.getTags())) {
				resource.setTags(new String(resource.getTags().getBytes(
						"iso8859-1"), "UTF-8"));
			}
			// The service builds the report rows from the decoded filter object and the raw list
			// is placed in the action context under "resource".
			List rs = resourceService.getResourceAnalysisData(resource);
			this.getActionContext().put("resource", rs);
		} catch (Exception e) {
			logger.error("打开资源报表出错！", e);
		}
		return "success";
	}

	/**
	 * 打开资源信息界面
	 * 
	 * @return
	 */
	public String openResourceInfo() {
		// A null result from loadResourceInfo returns "none"; an exception is logged and falls
		// through to "success" with no "resource" attribute.
		try {
			User user = (User) this.getSession().getAttribute("user");
			Object[] result = resourceService
					.loadResourceInfo(resourceUid, user);
			if (result == null)
				return "none";
			this.getActionContext().put("resource", result);
		} catch (Exception e) {
			logger.error("打开资源信息界面错误！", e);
		}
		return "success";
	}

	/**
	 * 打开版本信息界面
	 * 
	 * @return
	 */
	public String openResourceEditionInfo() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// A true result from checkResourceCanView leads to "none" and a false result to
			// "success"; an exception also ends in "success".
			boolean rs = resourceService.checkResourceCanView(resourceUid,
					editionUid, user);
			if (!rs)
				return "success";
			return "none";
		} catch (Exception e) {
			logger.error(" 打开版本信息界面错误！", e);
		}
		return "success";
	}

	/**
	 * 加载资源分类
	 * 
	 * @return
	 */
	public String loadResourceFacet() {
		// Pattern shared by the plain load and find actions below: the service builds the JsonPage
		// and it becomes the response; on an exception the error is logged, jsonPage keeps its
		// earlier value and the result is still "success".
		try {
			JsonPage page = resourceService.loadResourceFacet();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载资源分类错误！", e);
		}
		return "success";
	}

	/**
	 * 加载资源分类的分类树
	 * 
	 * @return
	 */
	public String loadMaintainResourceFacet() {
		try {
			JsonPage page = resourceService.loadMaintainResourceFacet();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载维护资源分类的分类树错误！", e);
		}
		return "success";
	}

	/**
	 * 加载用户有权限的资源分类
	 * 
	 * @return
	 */
	public String loadSelectResourceFacet() {
		try {

			// Passes the session user and commonStr, so the facet list depends on who asks; a null
			// session user reaches the service as null.
			User user = (User) getSession().getAttribute("user");
			JsonPage page = resourceService.loadSelectResourceFacet(user,
					commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载资源分类错误！", e);
		}
		return "success";
	}

	/**
	 * 加载所有资源分类
	 * 
	 * @return
	 */
	public String loadAllCheckResourceFacet() {
		try {

			// Same facet load without any user, unlike loadSelectResourceFacet.
			JsonPage page = resourceService.loadAllCheckResourceFacet();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载资源分类错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源分类
	 * 
	 * @return
	 */
	public String addResourceFacet() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// The service returns a status code: 1 means the add failed, 2 means a duplicate, and
			// any other value, including 0, takes the default success branch.
			int rs = resourceService.addResourceFacet(resourceFacet, user);
			switch (rs) {
			default:
				logger.jtyInfo("添加了分类方式：" + resourceFacet.getName());
				this.setSuccess(true);
				// On success the message carries the new facet's uid, which the service is
				// expected to have set on the bound object.
				this.setMessage(resourceFacet.getUid());
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("添加失败！");
				break;
			case 2:
				this.setSuccess(false);
				// Integer division of the ord length by two picks the duplicate message: an ord of
				// length 2 gives 1, below 2, so "分类方式已经存在"; length 4 gives 2, so "分类已经存在". An ord
				// of length 3 also gives 1.
				if ((resourceFacet.getOrd().length() / 2) < 2) {
					this.setMessage("分类方式已经存在！");
				} else {
					this.setMessage("分类已经存在！");
				}
				break;
			}
		} catch (Exception e) {
			// Failures are only logged; success and message are left as they were, with no
			// explicit failure flag.
			logger.error("添加分类错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源
	 * 
	 * @return
	 */
	public String addResource() {
		try {
			// The session user becomes the creator before the service sees the resource.
			User user = (User) this.getSession().getAttribute("user");
			resource.setUserByCreatorId(user);
			// Code 1 is a duplicate name, 2 a missing facet, and any other value is success with
			// the new uid as the message.
			int rs = resourceService.addResource(resource);
			switch (rs) {
			default:
				logger.jtyInfo("添加了资源：" + resource.getName());
				this.setSuccess(true);
				this.setMessage(resource.getUid());
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("资源名称已存在！");
				break;
			case 2:
				this.setSuccess(false);
				this.setMessage("分类已经不存在！");
				break;
			}
		} catch (SecurityException ex) {
			this.setMessage(ex.getMessage());
			this.setSuccess(false);
		} catch (Exception e) {
			// Unlike most actions here, a general failure sets an explicit failure flag and
			// message.
			logger.error("添加资源错误！", e);
			this.setMessage("添加资源错误！");
			this.setSuccess(false);
		}
		return "success";
	}

	/**
	 * 修改资源分类
	 * 
	 * @return
	 */
	public String modifyResourceFacet() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// Codes 2 and 3 tell a duplicate facet type from a duplicate facet, rather than using
			// the ord length as addResourceFacet does; 1 is a general failure and any other value
			// is success.
			int rs = resourceService.modifyResourceFacet(resourceFacet, user);
			switch (rs) {
			default:
				logger.jtyInfo("修改了分类：" + resourceFacet.getName());
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("修改失败！");
				break;
			case 2:
				this.setSuccess(false);
				this.setMessage("分类方式已经存在！");
				break;
			case 3:
				this.setSuccess(false);
				this.setMessage("分类已经存在！");
				break;
			}
		} catch (Exception e) {
			logger.error("修改分类错误！", e);
		}
		return "success";
	}

	/**
	 * 删除资源分类
	 * 
	 * @return
	 */
	public String deleteResourceFacet() {
		try {
			// The name is read before the delete call so the log line can still name the removed
			// facet; a blank name suppresses the log line only, not the delete.
			String name = resourceService.getResourceFacetName(commonStr);
			boolean rs = resourceService.deleteResourceFacet(commonStr);
			this.setSuccess(rs);
			if (StringUtils.isNotBlank(name))
				logger.jtyInfo("删除分类：" + name);
		} catch (Exception e) {
			logger.error("删除分类错误！", e);
		}
		return "success";
	}

	/**
	 * 删除资源版本
	 * 
	 * @return
	 */
	public String deleteResourceEdition() {
		// User and IP are read before the try block, so a missing session user throws at
		// user.getPerson() outside the catch; the IP is passed to the service with the person.
		User user = (User) this.getSession().getAttribute("user");
		String ip = this.getIpAddr();
		try {
			String[] rs = resourceService.deleteResourceEdition(commonStr, ip,
					user.getPerson());
			// A non-null result holds the resource name at index 0 and the edition at index 1, as
			// the log line reads them; null means the delete did not happen.
			if (rs != null) {
				this.setSuccess(true);
				logger.jtyInfo("删除资源：" + rs[0] + " 下的版本：" + rs[1]);
			} else
				this.setSuccess(false);
		} catch (Exception e) {
			logger.error("删除资源版本错误！", e);
		}
		return "success";
	}

	/**
	 * 获得分类信息
	 * 
	 * @return
	 */
	public String findResourceFacet() {
		try {
			JsonPage rs = resourceService.findResourceFacet(commonStr);
			this.setJsonPage(rs);
		} catch (Exception e) {
			logger.error("获得分类信息错误！", e);
		}
		return "success";
	}

	/**
	 * 拖动移动位置
	 * 
	 * @return
	 */
	public String adjustFacetOrd() {
		try {
			// commonStr carries the whole move description to the service; the boolean result is
			// passed straight to the client.
			boolean rs = resourceService.modifyAdjustFacetOrd(commonStr);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("拖动移动位置错误！", e);
		}
		return "success";
	}

	/**
	 * 获得分类下资源列表
	 * 
	 * @return
	 */
	public String loadFacetMaintainResources() {
		try {
			// commonStr identifies the facet whose resources are listed for maintenance.
			JsonPage page = resourceService.loadFacetMaintainResources(commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得分类下资源列表错误！", e);
		}
		return "success";
	}

	/**
	 * 获得我的资源列表
	 * 
	 * @return
	 */
	public String loadMyResourceList() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// Replaces the inherited jsonPage with a new one holding only the paging inputs, then
			// swaps in the page the service returns.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setStart(start);
			JsonPage page = resourceService.loadMyResourceList(user, jsonPage);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error(" 获得我的资源列表错误！", e);
		}
		return "success";
	}

	/**
	 * 高级检索资源
	 * 
	 * @return
	 */
	public String loadAdvancedSearchResourceList() {
		try {
			User user = (User) this.getSession().getAttribute("user");

			// Fresh paging request; the same four values are used by both search branches.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setStart(start);

			// Without a condition the structured fields of the bound resource drive the search;
			// with one, the condition string is the query. commonStr, commonTypeUid, type and the
			// user are passed in both cases.
			if (condition == null) {
				JsonPage page = resourceService.loadAdvancedSearchResourceList(
						resource, commonStr, commonTypeUid, type, user,
						jsonPage);
				this.setJsonPage(page);
			} else {
				JsonPage page = resourceService.loadSearchResourceList(
						condition, commonStr, commonTypeUid, type, user,
						jsonPage);
				this.setJsonPage(page);
			}
		} catch (Exception e) {
			logger.error("检索资源列表错误！", e);
		}
		return "success";
	}

	/**
	 * 修改前获得资源信息
	 * 
	 * @return
	 */
	public String findResource() {
		try {
			// commonStr is the uid of the resource loaded for editing.
			JsonPage rs = resourceService.findResource(commonStr);
			this.setJsonPage(rs);
		} catch (Exception e) {
			logger.error("修改前获得资源信息错误！", e);
		}
		return "success";
	}

	/**
	 * 修改资源信息
	 * 
	 * @return
	 */
	public String modifyResource() {
		try {
			// No user is passed here, unlike addResource; code 1 is a duplicate name and any other
			// value is success.
			int rs = resourceService.modifyResource(resource);
			switch (rs) {
			default:
				logger.jtyInfo("修改资源：" + resource.getName());
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("资源名称已存在！");
			}
		} catch (Exception e) {
			logger.error("修改资源错误！", e);
		}
		return "success";
	}

	/**
	 * 修改资源版本信息
	 * 
	 * @return
	 */
	public String modifyResourceEdition() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// savePath and commonStr are passed with the bound edition and the session user; code
			// 1 is a duplicate edition name.
			int rs = resourceService.modifyResourceEdition(resourceEdition,
					savePath, commonStr, user);
			switch (rs) {
			default:
				// The log line runs before setSuccess(true), so if the bound edition carries no
				// resource the resulting NullPointerException is caught and success is never set.
				logger.jtyInfo("修改资源：" + resourceEdition.getResource().getName() + " 下的版本：" + resourceEdition.getEdition());
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("版本名称已存在！");
			}
		} catch (Exception e) {
			logger.error("修改资源错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源版本信息
	 * 
	 * @return
	 */
	public String loadResourceEditionInfo() {
		try {
			User user = (User) this.getSession().getAttribute("user");

			// Success is set before the service call, so it remains true even when the call throws
			// and jsonPage stays unchanged.
			this.setSuccess(true);

			JsonPage page = resourceService
					.addDownloaderAndLoadResourceEditionInfo(commonStr, user);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源版本信息错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源版本评论信息
	 * 
	 * @return
	 */
	public String loadResourceEditionComments() {
		try {
			// Here success is set only after the page arrives, the reverse of
			// loadResourceEditionInfo.
			JsonPage page = resourceService.loadResourceEditionComments(commonStr);
			this.setJsonPage(page);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("获得资源版本评论信息错误！", e);
		}
		return "success";
	}

	/**
	 * 版本列表
	 * 
	 * @return
	 */
	public String loadResourceEditionList() {
		try {
			// commonStr selects the resource whose editions are listed.
			JsonPage page = resourceService.loadResourceEditionList(commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("版本列表错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源类型
	 * 
	 * @return
	 */
	public String loadSResourceType() {
		try {
			JsonPage page = resourceService.loadSResourceType();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源类型错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源文件用途
	 * 
	 * @return
	 */
	public String loadSResourceFileUser() {
		try {
			// commonStr is passed as a filter for the file-use lookup, while the type and
			// secret-level lookups take no input.
			JsonPage page = resourceService.loadSResourceFileUser(commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源文件用途错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源密级
	 * 
	 * @return
	 */
	public String loadSResourceSecret() {
		try {
			JsonPage page = resourceService.loadSResourceSecret();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源密级错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源版本
	 * 
	 * @return
	 */
	public String addPublishedResource() {
		try {
			User user = (User) this.getSession().getAttribute("user");

			// The service creates the edition under the bound resource and returns either the
			// marker "same" for a duplicate edition name or a value sent back as the message.
			String result = resourceService.addPublishedResource(
					resourceEdition, resource, savePath, user, commonStr);
			// A null result is not "same", so it takes the success branch with a null message.
			if ("same".equals(result))
				{
					this.setSuccess(false);
					this.setMessage("版本名称已存在！");
					
				}
			else
			{
				this.setMessage(result);
				this.setSuccess(true);
				// Logged only on success; it reads the resource name through the edition, so that
				// link must be set.
				logger.jtyInfo("发布资源：" + resourceEdition.getResource().getName() + " 下的版本：" + resourceEdition.getEdition());
			}
		} catch (Exception e) {
			logger.error("发布资源版本错误！", e);
		}
		return "success";
	}

	/**
	 * 加载资源文件信息
	 * 
	 * @return
	 */
	public String loadResourceEditionFiles() {
		try {
			// Lists files of the edition identified by resourceEditionUid; the error text matches
			// addPublishedResource.
			JsonPage page = resourceService.loadResourceEditionFiles(resourceEditionUid);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("发布资源版本错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源文件
	 * 
	 * @return
	 */
	public String addResourceEditionFile() {
		try {
			User user = (User) this.getSession().getAttribute("user");

			// attachments and fileName are handed over together with fileUseUids and savePath; a
			// return of 0 is the only success, and any other value is a failure.
			int rs = resourceService.addResourceEditionFile(resourceEditionUid,
					attachments, fileName, savePath, fileUseUids, user);
			if (rs == 0) {
				this.setSuccess(true);
				this.setMessage("上传文件成功！");
			} else {
				this.setSuccess(false);
				this.setMessage("上传文件失败！");
			}
		} catch (Exception e) {
			logger.error("上传文件错误！", e);
		}
		return "success";
	}

	/**
	 * 判断用户是否有权限查看
	 * 
	 * @return
	 */
	public String checkResourceCanView() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// checkResourceCanView returning true is treated as a denial, with a not-found
			// message; false means the user may view.
			boolean rs = resourceService.checkResourceCanView(resourceUid,
					editionUid, user);
			if (rs) {
				this.setSuccess(false);
				this.setMessage("资源没有找到或者该资源已经不存在!");
			} else
				this.setSuccess(true);
		} catch (Exception e) {
			logger.error("删除资源错误！", e);
		}
		return "success";
	}

	/**
	 * 删除资源
	 * 
	 * @return
	 */
	public String deleteResource() {
		// User and IP are read before the try block; the service returns the removed resource's
		// name, and a blank result means failure.
		User user = (User) this.getSession().getAttribute("user");
		String ip = this.getIpAddr();
		try {
			String rs = resourceService.deleteResource(commonStr, ip,
					user.getPerson());
			if (StringUtils.isNotBlank(rs)) {
				this.setSuccess(true);
				logger.jtyInfo("删除资源：" + rs);
			} else
				this.setSuccess(false);
		} catch (Exception e) {
			logger.error("删除资源错误！", e);
		}
		return "success";
	}

	/**
	 * 判断资源是否可以上传
	 * 
	 * @return
	 */
	public String checkUploadResource() {
		try {
			// An empty string from the service means the upload may go ahead; any other text
			// becomes the message. A null result throws inside the try, so success stays false and
			// the message is untouched.
			success=false;
			String rs = resourceService.checkUploadResource(resourceEditionUid);
			if(rs.length()==0)
			{
				success=true;
			}
			if(!success)
			{
				this.message = rs;
			}
		} catch (Exception e) {
			// This catch prints the stack trace instead of logging it, unlike the other actions.
			e.printStackTrace();
		}
		return "success";
	}

	/**
	 * 下载资源
	 * 
	 * @return
	 */
	public String downLoadResource() {
		// Cleared first so every early "none" return leaves no path behind, and getInputStream
		// cannot open a file from this instance without the checks below passing.
		this.downFilePath = null;
		try {
			User user = (User) this.getSession().getAttribute("user");

			if (BlankUtil.isBlank(editionUid))
				return "none";

			// A true result denies the download.
			boolean rs = resourceService.checkResourceCanView(resourceUid,
					editionUid, user);
			if (rs)
				return "none";

			// The service returns the file path at index 0 and the download name at index 1, or
			// null when nothing is available.
			String[] filePath = resourceService.downLoadResource(editionUid,
					savePath);
			if (filePath == null)
				return "none";
			this.setDownFilePath(filePath[0]);

			// The file on disk is checked before the name is set and before the download is
			// recorded, so a missing file returns "none" without counting a download.
			rs = FileUtil.checkFileExists(new File(downFilePath));

			if (!rs)
				return "none";

			this.setDownFileName(filePath[1]);
			// Recorded last, only after every check has passed; an exception here still leaves the
			// path and name set and the action returns "success".
			resourceService.addResourceDownLoader(editionUid, user);
		} catch (Exception e) {
			logger.error("下载资源错误！", e);
		}
		return "success";
	}

	/**
	 * 下载资源文件
	 * 
	 * @return
	 */
	public String downLoadResourceFile() {
		// Same two-step download as downLoadResource, but the file is chosen by the file uid in
		// commonStr.
		this.downFilePath = null;
		try {
			User user = (User) this.getSession().getAttribute("user");

			if (BlankUtil.isBlank(commonStr))
				return "none";

			boolean rs = resourceService.checkResourceCanView(resourceUid,
					editionUid, user);
			if (rs)
				return "none";

			// Looks up the file by its uid within the given resource and edition; null gives
			// "none".
			com.torleto.domain.File f = resourceService.getDownLoadFile(commonStr, resourceUid, editionUid);
			if (f == null)
				return "none";
			// The stored relative path is appended directly to the configured upload root, so the
			// separator must come from one of them; for example a root "/data/up/" and a path
			// "a/b.doc" give "/data/up/a/b.doc".
			this.setDownFilePath(ConfigUtil.fileUploadPath + f.getPath());

			rs = FileUtil.checkFileExists(new File(downFilePath));

			if (!rs)
				return "none";

			// The download name is the stored name plus a dot and the suffix, for example "report"
			// and "pdf" give "report.pdf"; setDownFileName then encodes it for the browser.
			this.setDownFileName(f.getName() + "." + f.getSuffix());
			
			// A download is recorded only when an edition uid was given, so a file fetched by file
			// uid alone is not counted.
			if (StringUtils.isNotBlank(editionUid))
				resourceService.addResourceDownLoader(editionUid, user);
		} catch (Exception e) {
			logger.error("下载资源文件错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源评论
	 * 
	 * @return
	 */
	public String addSubmitResourceComment() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// The session user is set on the comment and also passed separately to the service.
			resourceComment.setUser(user);
			Integer rs = resourceService.addSubmitResourceComment(
					resourceComment, user);
			// A positive Integer means success and is sent back as text; zero or negative means
			// failure. Unboxing a null result throws and lands in the catch.
			if (rs > 0) {
				this.setSuccess(true);
				this.setMessage(rs.toString());
			} else
				this.setSuccess(false);
		} catch (Exception e) {
			// A failure sets an explicit failure flag and message as well as logging.
			this.setSuccess(false);
			this.setMessage("添加评论错误！");
			logger.error("添加评论错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源评分
	 * 
	 * @return
	 */
	public String addResourceEditionAssess() {
		// The user is read before the try block; resourceId and levelId identify what is rated and
		// the chosen level.
		User user = (User) this.getSession().getAttribute("user");
		try {
			Float rs = resourceService.addResourceEditionAssess(resourceId,
					levelId, user);
			this.setSuccess(true);
			// The message carries the service's Float as text, for example 4.5 becomes "4.5".
			this.setMessage(rs.toString());
		} catch (Exception e) {
			logger.error("添加资源评分错误！", e);
		}
		return "success";
	}

	/**
	 * 关注资源
	 * 
	 * @return
	 */
	public String addConcernResource() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// false means the user already follows this resource, and the message says so.
			boolean rs = resourceService.addConcernResource(commonStr, user);
			if (rs) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
				this.setMessage("您已经关注了此资源！");
			}
		} catch (Exception e) {
			logger.error("关注资源错误！", e);
		}
		return "success";
	}

	/**
	 * 查看我下载的资源
	 * 
	 * @return
	 */
	public String loadMyDownLoadResourceList() {
		try {
			// Builds the paging request from the shared inputs before reading the session user.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setStart(start);

			User user = (User) this.getSession().getAttribute("user");
			JsonPage page = resourceService.loadMyDownLoadResourceList(user,
					jsonPage);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("查看我下载的资源错误！", e);
		}
		return "success";
	}

	/**
	 * 查看我关注的资源
	 * 
	 * @return
	 */
	public String loadMyConcernResourceList() {
		try {
			// Same paging setup as the download list, for followed resources.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setStart(start);

			User user = (User) this.getSession().getAttribute("user");
			JsonPage page = resourceService.loadMyConcernResourceList(user,
					jsonPage);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("查看我关注的资源错误！", e);
		}
		return "success";
	}

	/**
	 * 取消关注资源
	 * 
	 * @return
	 */
	public String deleteConcernResource() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// false means the user was not following the resource, so the message says it is
			// already unfollowed.
			boolean rs = resourceService.deleteConcernResource(commonStr, user);
			if (rs) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
				this.setMessage("您已经取消关注了此资源！");
			}
		} catch (Exception e) {
			logger.error("取消关注资源错误！", e);
		}
		return "success";
	}

	/**
	 * 添加资源质量报告
	 * 
	 * @return
	 */
	public String addResourceQualityReport() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			int rs = resourceService.addResourceQualityReport(
					resourceQualityReport, commonStr, user);
			// Unlike most int-returning actions here, only 0 is success; 1 means the user already
			// filed a report and every other code is a general failure.
			switch (rs) {
			case 0:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("每个人只能添加一次质量报告！");
				break;
			default:
				this.setSuccess(false);
				this.setMessage("添加质量报告错误！");
			}
		} catch (Exception e) {
			logger.error("添加质量报告错误！", e);
		}
		return "success";
	}

	/**
	 * 获得质量属性标准表
	 * 
	 * @return
	 */
	public String loadSResourceQualityAttribute() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// The attribute table is loaded only when the check returns false; otherwise the
			// action returns "success" with jsonPage unchanged.
			boolean check = resourceService.checkResourceCanView(resourceUid,
					editionUid, user);
			if (!check) {
				JsonPage page = resourceService.loadSResourceQualityAttribute();
				this.setJsonPage(page);
			}
		} catch (Exception e) {
			logger.error("获得质量属性标准表错误！", e);
		}
		return "success";
	}

	/**
	 * 获得质量报告
	 * 
	 * @return
	 */
	public String loadResourceQualityReport() {
		try {
			// resourceEditionUid identifies the edition whose reports are listed.
			JsonPage page = resourceService
					.loadResourceQualityReport(resourceEditionUid);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得质量报告误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源关注者
	 * 
	 * @return
	 */
	public String loadResourceConcernerList() {
		try {
			// commonStr is the resource uid whose followers are listed.
			JsonPage page = resourceService.loadResourceConcernerList(commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源关注者错误！", e);
		}
		return "success";
	}

	/**
	 * 获得下载者信息
	 * 
	 * @return
	 */
	public String loadResourceDownloaderList() {
		try {
			// The error text mentions users rather than downloaders, but the call lists
			// downloaders for commonStr.
			JsonPage page = resourceService
					.loadResourceDownloaderList(commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源使用者错误！", e);
		}
		return "success";
	}

	/**
	 * 获得质量报告细目
	 * 
	 * @return
	 */
	public String loadQualityReportDetail() {
		try {
			// Report details need both the edition uid and the report key in commonStr.
			JsonPage page = resourceService.loadQualityReportDetail(
					resourceEditionUid, commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得质量报告细目错误！", e);
		}
		return "success";
	}

	/**
	 * 获得一个版本的信息
	 * 
	 * @return
	 */
	public String loadOneResourceEditionInfo() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// Loads the edition only when the view check returns false, the same gate as
			// loadSResourceQualityAttribute.
			boolean rs = resourceService.checkResourceCanView(resourceUid,
					editionUid, user);
			if (!rs) {
				JsonPage page = resourceService.loadOneResourceEditionInfo(editionUid);
				this.setJsonPage(page);
			}
		} catch (Exception e) {
			logger.error("获得一个资源版本的信息错误！", e);
		}
		return "success";
	}

	/**
	 * 获得角色列表
	 * 
	 * @return
	 */
	public String loadResourceRole() {
		try {
			// Returns all roles with no filter.
			JsonPage page = resourceService.loadResourceRole();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得角色列表错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源 角色 权限列表
	 * 
	 * @return
	 */
	public String loadRResourceRoleAuth() {
		try {
			// Authorisations are keyed by role here and by resource in the next action.
			JsonPage page = resourceService.loadRResourceRoleAuth(roleUid);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源 角色 权限列表错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源 角色 权限列表
	 * 
	 * @return
	 */
	public String loadRResourceRoleAuthByResourceUid() {
		try {
			JsonPage page = resourceService
					.loadRResourceRoleAuthByResourceUid(resourceUid);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得资源 角色 权限列表错误！", e);
		}
		return "success";
	}

	/**
	 * 添加角色
	 * 
	 * @return
	 */
	public String addResourceRole() {
		try {
			// The boolean from the service is passed straight to the client; no message is set on
			// failure.
			boolean rs = resourceService.addResourceRole(resourceRole);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("添加角色错误！", e);
		}
		return "success";
	}

	/**
	 * 修改角色
	 * 
	 * @return
	 */
	public String modifyResourceRole() {
		try {
			boolean rs = resourceService.modifyResourceRole(resourceRole);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("修改角色错误！", e);
		}
		return "success";
	}

	/**
	 * 添加角色与权限关系
	 * 
	 * @return
	 */
	public String addRResourceRoleAuth() {
		try {
			// Links roleUid and resourceUid under the permission type in commonTypeUid.
			boolean rs = resourceService.addRResourceRoleAuth(roleUid,
					resourceUid, commonTypeUid);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("添加角色与权限关系错误！", e);
		}
		return "success";
	}

	/**
	 * 删除角色
	 * 
	 * @return
	 */
	public String deleteResourceRole() {
		try {
			// commonStr holds the role identifier or identifiers to delete.
			boolean rs = resourceService.deleteResourceRole(commonStr);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("删除角色错误！", e);
		}
		return "success";
	}

	/**
	 * 删除角色与权限关系
	 * 
	 * @return
	 */
	public String deleteRResourceRoleAuth() {
		try {
			// Removes the role link for one resource; both uids are required.
			boolean rs = resourceService.deleteRResourceRoleAuth(roleUid,
					resourceUid);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("删除角色与权限关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得权限类型
	 * 
	 * @return
	 */
	public String loadResourceAuth() {
		try {
			// Lists permission types; loadSResourceFacetAuth lists the facet permission types.
			JsonPage page = resourceService.loadResourceAuth();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得权限类型错误！", e);
		}
		return "success";
	}

	/**
	 * 获得分类权限类型
	 * 
	 * @return
	 */
	public String loadSResourceFacetAuth() {
		try {
			JsonPage page = resourceService.loadSResourceFacetAuth();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得分类权限类型错误！", e);
		}
		return "success";
	}

	/**
	 * 获得订阅分类
	 * 
	 * @return
	 */
	public String loadRFacetFeeds() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// Subscriptions are those of the session user.
			JsonPage page = resourceService.loadRFacetFeeds(user);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得订阅分类错误！", e);
		}
		return "success";
	}

	/**
	 * 获得分类 角色 权限列表
	 * 
	 * @return
	 */
	public String loadRResourceRoleFacet() {
		try {
			// Facet permissions for one role; addRResourceRoleFacet writes them.
			JsonPage page = resourceService.loadRResourceRoleFacet(roleUid);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得分类 角色 权限列表错误！", e);
		}
		return "success";
	}

	/**
	 * 添加分类与权限关系
	 * 
	 * @return
	 */
	public String addRResourceRoleFacet() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// Passes the permission type, the facet list in commonStr, the role and the session
			// user.
			boolean rs = resourceService.addRResourceRoleFacet(commonTypeUid,
					commonStr, roleUid, user);
			this.setSuccess(rs);
		} catch (Exception e) {
			logger.error("添加分类与权限关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得用户 角色列表
	 * 
	 * @return
	 */
	public String loadRUserResourcerole() {
		try {
			// Success is set before the call; the service result is a string sent back in the
			// message field, not a JsonPage.
			this.setSuccess(true);
			String rs = resourceService.loadRUserResourcerole(commonStr);
			this.setMessage(rs);
		} catch (Exception e) {
			logger.error("获得用户 角色列表错误！", e);
		}
		return "success";
	}

	/**
	 * 添加用户与角色关系
	 * 
	 * @return
	 */
	public String addRUserResourcerole() {
		try {
			int rs = resourceService.addRUserResourcerole(commonStr, roleUid);
			// Only code 1 is a failure; 0 and any other value take the default success branch. The
			// later int-returning actions follow this same rule unless noted.
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("添加用户与角色关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("添加用户与角色关系错误！", e);
		}
		return "success";
	}

	/**
	 * 删除用户与角色关系
	 * 
	 * @return
	 */
	public String deleteRUserResourcerole() {
		try {
			// Same rule as the add: code 1 fails, every other code succeeds.
			int rs = resourceService.deleteRUserResourcerole(commonStr, roleUid);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("删除用户与角色关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("删除用户与角色关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得用户和分类关系
	 * 
	 * @return
	 */
	public String loadRUserFacetAuth() {
		try {
			// commonStr is the user key; this returns a JsonPage while findRUserFacetAuth returns
			// a string in the message.
			JsonPage page = resourceService.loadRUserFacetAuth(commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得用户和分类关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得用户和分类关系
	 * 
	 * @return
	 */
	public String findRUserFacetAuth() {
		try {
			// The result string travels in the message field with success true.
			String rs = resourceService.findRUserFacetAuth(commonStr);
			this.setMessage(rs);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("获得用户和分类关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得角色和分类关系
	 * 
	 * @return
	 */
	public String findRResourceRoleFacet() {
		try {
			// Same string-in-message form, keyed by role.
			String rs = resourceService.findRResourceRoleFacet(roleUid);
			this.setMessage(rs);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("获得角色和分类关系错误！", e);
		}
		return "success";
	}

	/**
	 * 修改用户分类关系
	 * 
	 * @return
	 */
	public String modifyRUserFacetAuth() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// condition, commonStr and commonTypeUid are passed with the session user; code 1
			// fails.
			int rs = resourceService.modifyRUserFacetAuth(condition, commonStr,
					commonTypeUid, user);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("修改用户与分类关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("修改用户 分类关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得用户 资源 权限列表
	 * 
	 * @return
	 */
	public String loadRUserResourceauth() {
		try {
			// Lists permissions of the user in commonStr on the resource in resourceUid.
			JsonPage page = resourceService.loadRUserResourceauth(resourceUid,
					commonStr);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得用户 资源 权限列表错误！", e);
		}
		return "success";
	}

	/**
	 * 添加用户 资源和权限关系
	 * 
	 * @return
	 */
	public String addRUserResourceauth() {
		try {
			// Add and modify take the same arguments in the same order and share a failure
			// message.
			int rs = resourceService.addRUserResourceauth(commonStr,
					commonTypeUid, resourceUid);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("修改用户 资源和权限关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("修改用户 资源 权限关系错误！", e);
		}
		return "success";
	}

	/**
	 * 修改用户 资源权限关系
	 * 
	 * @return
	 */
	public String modifyRUserResourceauth() {
		try {
			// Code 1 fails; every other code is success.
			int rs = resourceService.modifyRUserResourceauth(commonStr,
					commonTypeUid, resourceUid);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("修改用户 资源和权限关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("修改用户 资源 权限关系错误！", e);
		}
		return "success";
	}

	/**
	 * 添加用户 订阅分类关系
	 * 
	 * @return
	 */
	public String addRFacetFeeds() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// commonStr names the facet or facets subscribed for the session user.
			int rs = resourceService.addRFacetFeeds(commonStr, user);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("添加用户 订阅分类关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("添加用户 订阅分类关系错误！", e);
		}
		return "success";
	}

	/**
	 * 删除用户 订阅分类关系
	 * 
	 * @return
	 */
	public String deleteRFacetFeeds() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			// The failure message here starts with a space, as written.
			int rs = resourceService.deleteRFacetFeeds(commonStr, user);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage(" 删除用户 订阅分类关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("删除用户 订阅分类关系错误！", e);
		}
		return "success";
	}

	/**
	 * 删除用户 资源和权限关系
	 * 
	 * @return
	 */
	public String deleteRUserResourceauth() {
		try {
			// Removes the user's permissions on the given resource.
			int rs = resourceService.deleteRUserResourceauth(commonStr,
					resourceUid);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("删除用户 资源和权限关系失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("删除用户 资源 权限关系错误！", e);
		}
		return "success";
	}

	/**
	 * 获得标签列表
	 * 
	 * @return
	 */
	public String loadResourceTags() {
		try {
			// Lists all tags with no filter.
			JsonPage page = resourceService.loadResourceTags();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得标签列表错误！", e);
		}
		return "success";
	}

	/**
	 * 修改资源标签
	 * 
	 * @return
	 */
	public String modifyResourceTag() {
		try {
			// commonStr and condition go to the service unchanged; code 1 fails.
			int rs = resourceService.modifyResourceTag(commonStr, condition);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("修改资源标签失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("修改资源标签错误！", e);
		}
		return "success";
	}

	/**
	 * 删除资源标签
	 * 
	 * @return
	 */
	public String deleteResourceTag() {
		try {
			// commonStr identifies the tag or tags to delete.
			int rs = resourceService.deleteResourceTag(commonStr);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("删除资源标签失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("删除资源标签错误！", e);
		}
		return "success";
	}

	/**
	 * 删除资源文件
	 * 
	 * @return
	 */
	public String deleteResourceFile() {
		try {
			// commonStr identifies the file record to delete.
			int rs = resourceService.deleteResourceFile(commonStr);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("删除文件失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("删除文件错误！", e);
		}
		return "success";
	}

	/**
	 * 获得贡献者统计分析
	 * 
	 * @return
	 */
	public String loadPersonResourceAnalysis() {
		try {
			// Paging and ordering values go as separate arguments, not in a JsonPage, together
			// with type.
			JsonPage page = resourceService.loadPersonResourceAnalysis(start,
					limit, dir, sort, type);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得贡献者统计分析错误！", e);
		}
		return "success";
	}

	/**
	 * 获得下载统计分析
	 * 
	 * @return
	 */
	public String loadDownloadResourceAnalysis() {
		try {
			// Same argument order as the contributor analysis.
			JsonPage page = resourceService.loadDownloadResourceAnalysis(start,
					limit, dir, sort, type);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得下载统计分析错误！", e);
		}
		return "success";
	}

	/**
	 * 获得标签统计分析
	 * 
	 * @return
	 */
	public String loadTagResourceAnalysis() {
		try {
			// Same argument order, for tag statistics.
			JsonPage page = resourceService.loadTagResourceAnalysis(start,
					limit, dir, sort, type);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("获得标签统计分析错误！", e);
		}
		return "success";
	}

	/**
	 * 加载资源分类分析
	 * 
	 * @return
	 */
	public String loadResourceFacetAnalysis() {
		try {
			// parentInfo describes the parent node whose facet breakdown is wanted.
			JsonPage page = resourceService
					.loadResourceFacetAnalysis(parentInfo, type);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载资源分类分析错误！", e);
		}
		return "success";
	}

	/**
	 * 加载资源分析结果
	 * 
	 * @return
	 */
	public String loadResourceAnalysis() {
		try {
			// The bound resource acts as the filter, with the paging request built from the shared
			// inputs.
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setStart(start);
			JsonPage page = resourceService.loadResourceAnalysis(resource,
					jsonPage);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载资源分析错误！", e);
		}
		return "success";
	}

	/**
	 * 获得贡献者统计分析
	 * 
	 * @return
	 */
	public String loadPersonResourceAnalysisChart() {
		try {
			// Arguments are title, category-axis label, value-axis label, dataset, horizontal
			// bars, legend on, tooltips on, URLs off; the dataset is built by the service from
			// type.
			chart = ChartFactory.createBarChart("人员统计分析", "贡献者", "数量",
					resourceService.getPersonResourceAnalysisDataSet(type),
					PlotOrientation.HORIZONTAL, true, true, false);

			// 设置图标的样式
			chart.getTitle().setFont(new java.awt.Font("宋体", Font.BOLD, 12));
			// Index 0 is the legend that createBarChart adds when its legend flag is true.
			LegendTitle legend = chart.getLegend(0); // 按索引取得，或者 chart.getLegend();
			// 是默认第一个显示区
			legend.setItemFont(new java.awt.Font("宋体", Font.BOLD, 12)); // 设定图例说明字样
			// The cast holds because createBarChart always builds a CategoryPlot; the axis labels
			// and tick labels get a font able to draw the Chinese text.
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.getDomainAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴字样大小
			plot.getDomainAxis().setTickLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴坐标上的字样大小
			plot.getRangeAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // Y轴字样大小

			// 0.9 alpha blends the grey background slightly with what lies beneath it.
			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(206, 206, 206));
			// Shown instead of bars when the dataset is empty.
			plot.setNoDataMessage("没有数据");
			plot.setOutlineVisible(false);
			// 设置Y轴上的刻度
			NumberAxis nb = (NumberAxis) plot.getRangeAxis();
			// Integer tick units keep the count axis on whole numbers, so a largest value of 3 is
			// marked 0, 1, 2, 3 instead of 0.5 steps.
			nb.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			// 取得其绘图对象，以便设定bar的样式
			BarRenderer renderer = (BarRenderer) plot.getRenderer();
			// Caps each bar at 2% of the available axis length, so a few categories do not produce
			// very wide bars.
			renderer.setMaximumBarWidth(.02); // 柱子宽度
			// Each bar shows its value as a label built by the standard category label generator.
			renderer.setBaseItemLabelsVisible(true); // 是否显示数值
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

		} catch (Exception e) {
			logger.error("获得贡献者统计分析图错误！", e);
		}
		return "success";
	}

	/*
	 * 下载统计分析图
	 */
	public String loadDownloadResourceAnalysisChart() {
		try {
			// Same styling as the contributor chart, with a dataset of download counts; failures
			// are logged and the chart field keeps its previous value.
			chart = ChartFactory.createBarChart("下载统计分析", "资源", "下载量",
					resourceService.getDownloadResourceAnalysisDataSet(type),
					PlotOrientation.HORIZONTAL, true, true, false);
			// 设置图标的样式
			chart.getTitle().setFont(new java.awt.Font("宋体", Font.BOLD, 12));

			LegendTitle legend = chart.getLegend(0); // 按索引取得，或者 chart.getLegend();
			// 是默认第一个显示区
			legend.setItemFont(new java.awt.Font("宋体", Font.BOLD, 12)); // 设定图例说明字样
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.getDomainAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴字样大小
			plot.getDomainAxis().setTickLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴坐标上的字样大小
			plot.getRangeAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // Y轴字样大小

			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(206, 206, 206));
			plot.setNoDataMessage("没有数据");
			plot.setOutlineVisible(false);
			// 设置Y轴上的刻度
			NumberAxis nb = (NumberAxis) plot.getRangeAxis();
			nb.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			// 取得其绘图对象，以便设定bar的样式
			BarRenderer renderer = (BarRenderer) plot.getRenderer();
			renderer.setMaximumBarWidth(.02); // 柱子宽度
			renderer.setBaseItemLabelsVisible(true); // 是否显示数值
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		} catch (Exception e) {
			logger.error("获得贡献者统计分析图错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源分类分析图
	 * 
	 * @return
	 */
	public String loadResourceFacetAnalysisChart() {
		try {
			// Same styling again, with per-facet resource counts.
			chart = ChartFactory.createBarChart("分类统计分析", "分类", "资源数",
					resourceService.getResourceFacetAnalysisDataSet(type),
					PlotOrientation.HORIZONTAL, true, true, false);
			// 设置图标的样式
			chart.getTitle().setFont(new java.awt.Font("宋体", Font.BOLD, 12));

			LegendTitle legend = chart.getLegend(0); // 按索引取得，或者 chart.getLegend();
			// 是默认第一个显示区
			legend.setItemFont(new java.awt.Font("宋体", Font.BOLD, 12)); // 设定图例说明字样
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.getDomainAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴字样大小
			plot.getDomainAxis().setTickLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴坐标上的字样大小
			plot.getRangeAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // Y轴字样大小

			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(206, 206, 206));
			plot.setNoDataMessage("没有数据");
			plot.setOutlineVisible(false);
			// 设置Y轴上的刻度
			NumberAxis nb = (NumberAxis) plot.getRangeAxis();
			nb.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			// 取得其绘图对象，以便设定bar的样式
			BarRenderer renderer = (BarRenderer) plot.getRenderer();
			renderer.setMaximumBarWidth(.02); // 柱子宽度
			renderer.setBaseItemLabelsVisible(true); // 是否显示数值
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		} catch (Exception e) {
			logger.error("获得分类统计分析图错误！", e);
		}
		return "success";
	}

	/**
	 * 获得标签统计分析图
	 * 
	 * @return
	 */
	public String loadTagResourceAnalysisChart() {
		// This chart has no try block, so any failure in building or styling it propagates out of
		// the action.
		chart = ChartFactory.createBarChart("标签统计分析", "标签", "资源数",
				resourceService.getTagResourceAnalysisDataSet(type),
				PlotOrientation.HORIZONTAL, true, true, false);
		// 设置图标的样式
		chart.getTitle().setFont(new java.awt.Font("宋体", Font.BOLD, 12));

		LegendTitle legend = chart.getLegend(0); // 按索引取得，或者 chart.getLegend();
		// 是默认第一个显示区
		legend.setItemFont(new java.awt.Font("宋体", Font.BOLD, 12)); // 设定图例说明字样
		CategoryPlot plot = (CategoryPlot) chart.getPlot();
		plot.getDomainAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴字样大小
		plot.getDomainAxis().setTickLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴坐标上的字样大小
		plot.getRangeAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // Y轴字样大小

		plot.setBackgroundAlpha(0.9f);
		plot.setBackgroundPaint(new Color(206, 206, 206));
		plot.setNoDataMessage("没有数据");
		plot.setOutlineVisible(false);
		// 设置Y轴上的刻度
		NumberAxis nb = (NumberAxis) plot.getRangeAxis();
		nb.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		// 取得其绘图对象，以便设定bar的样式
		BarRenderer renderer = (BarRenderer) plot.getRenderer();
		renderer.setMaximumBarWidth(.02); // 柱子宽度
		renderer.setBaseItemLabelsVisible(true); // 是否显示数值
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

		return "success";
	}

	/**
	 * 获得按单位统计分析图
	 * 
	 * @return
	 */
	public String loadUnitResourceAnalysisChart() {
		try {
			// commonStr and commonTypeUid are parsed with Integer.valueOf; a null or non-numeric
			// value throws NumberFormatException, which is caught below. Bars here are vertical,
			// and no value labels are turned on.
			chart = ChartFactory
					.createBarChart(
							"各单位统计分析图",
							"单位",
							"数量",
							resourceService
									.getUnitResourceAnalysisDataSet(Integer
											.valueOf(commonStr), Integer
											.valueOf(commonTypeUid), type),
							PlotOrientation.VERTICAL, true, true, false);

			// 设置图标的样式
			chart.getTitle().setFont(new java.awt.Font("宋体", Font.BOLD, 12));
			LegendTitle legend = chart.getLegend(0); // 按索引取得，或者 chart.getLegend();
			// 是默认第一个显示区
			legend.setItemFont(new java.awt.Font("宋体", Font.BOLD, 12)); // 设定图例说明字样
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.getDomainAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴字样大小
			plot.getDomainAxis().setTickLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴坐标上的字样大小
			plot.getRangeAxis().setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // Y轴字样大小

			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(206, 206, 206));
			plot.setNoDataMessage("没有数据");
			plot.setOutlineVisible(false);
			// 设置Y轴上的刻度
			NumberAxis nb = (NumberAxis) plot.getRangeAxis();
			nb.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			// 取得其绘图对象，以便设定bar的样式
			BarRenderer renderer = (BarRenderer) plot.getRenderer();
			renderer.setMaximumBarWidth(.02); // 柱子宽度
		} catch (Exception e) {
			logger.error("获得单位统计分析图错误！", e);
		}
		return "success";
	}

	/**
	 * 按时间段统计分析
	 * 
	 * @return
	 */
	public String loadUnitTimeResourceAnalysisChart() {
		try {

			// Arguments are title, an empty time-axis label, value-axis label, dataset, legend
			// off, tooltips on, URLs off; both codes are parsed as in the unit bar chart.
			chart = ChartFactory
					.createTimeSeriesChart(
							"按时间段统计图",
							"",
							"数量",
							resourceService
									.getUnitTimeResourceAnalysisDataSet(Integer
											.valueOf(commonStr), Integer
											.valueOf(commonTypeUid), type),
							false, true, false);

			// 设置图标的样式
			chart.getTitle().setFont(new java.awt.Font("宋体", Font.BOLD, 14)); // 设置面板标题字体

			// Time-series charts use an XYPlot whose domain axis is a DateAxis, which makes the
			// cast below hold.
			XYPlot plot = chart.getXYPlot();
			DateAxis axis = (DateAxis) plot.getDomainAxis();
			// Tick labels print as year-month-day, with no time of day.
			axis.setDateFormatOverride(new SimpleDateFormat("yyyy-MM-dd"));

			axis.setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // X轴字样
			// The axis ends at the moment the chart is built, so any later points in the dataset
			// fall off the right edge.
			axis.setMaximumDate(new Date()); // 设施X轴的最大时间

			// 设置Y轴的字体
			ValueAxis axisY = plot.getRangeAxis();
			axisY.setLabelFont(new java.awt.Font("宋体", Font.BOLD, 12)); // Y轴字样
			axisY.setAutoRangeMinimumSize(0.0000001);
			// commonTypeUid "1" or "3" gives a minimum auto-range of 1 and any other value gives
			// 0.1; for a flat series of 5s the axis then spans at least 1 or 0.1 units instead of
			// collapsing.
			if (("1".equals(commonTypeUid)) || ("3".equals(commonTypeUid)))
				axisY.setAutoRangeMinimumSize(1);
			else
				axisY.setAutoRangeMinimumSize(0.1);
		} catch (Exception e) {
			logger.error("获得单位统计分析图错误！", e);
		}
		return "success";
	}

	/**
	 * 获得候选用户
	 * 
	 * @return
	 */
	public String loadUserForResource() {
		try {
			// Any exception is discarded without logging, and jsonPage keeps whatever value it
			// had.
			JsonPage page = resourceService.loadUserForResource(start, limit);
			this.setJsonPage(page);
		} catch (Exception e) {

		}
		return "success";
	}

	/**
	 * 重置资源分类
	 * 
	 * @return
	 */
	public String resetResourceFacet() {
		try {
			// resourceUid, commonStr and condition go to the service in that order; code 1 fails.
			int rs = resourceService.modifyResetResourceFacet(resourceUid,
					commonStr, condition);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("重置资源分类失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("重置资源分类失败！", e);
		}
		return "success";
	}

	/**
	 * Lists resources by trusted grade using the shared paging inputs and type; errors are logged
	 * under the method name.
	 */
	public String loadTrustedGradeResource() {
		try {
			jsonPage = new JsonPage();
			jsonPage.setDir(dir);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setStart(start);

			JsonPage page = resourceService.loadTrustedGradeResource(jsonPage,
					type);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("loadTrustedGradeResource", e);
		}
		return "success";
	}

	/**
	 * 添加资源可信等级
	 * 
	 * @return
	 */
	public String addResourceTrustedGrade() {
		try {
			// commonStr selects the resources and commonTypeUid the grade to set; code 1 fails.
			int rs = resourceService.addResourceTrustedGrade(commonStr,
					commonTypeUid);
			switch (rs) {
			default:
				this.setSuccess(true);
				break;
			case 1:
				this.setSuccess(false);
				this.setMessage("设置可信等级失败！");
				break;
			}
		} catch (Exception e) {
			logger.error("设置可信等级错误！", e);
		}
		return "success";
	}

	/**
	 * 获得资源可信等级
	 * 
	 * @return
	 */
	public String loadSResourceTrustedGrade() {
		try {
			// Returns the list of available trusted grades.
			JsonPage page = resourceService.loadSResourceTrustedGrade();
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("loadSResourceTrustedGrade", e);
		}
		return "success";
	}

	/**
	 * 加载按单位分析结果
	 * 
	 * @return
	 */
	public String loadResourceUnitAnalysisData() {
		try {
			// Both codes are parsed as in the unit charts, so a non-numeric value is caught as
			// NumberFormatException and only logged.
			JsonPage page = resourceService.loadResourceUnitAnalysisData(
					Integer.valueOf(commonStr), Integer.valueOf(commonTypeUid),
					type);
			this.setJsonPage(page);
		} catch (Exception e) {
			logger.error("加载按单位分析结果！", e);
		}
		return "success";
	}

	public String getParentInfo() {
		return parentInfo;
	}

	public void setParentInfo(String parentInfo) {
		this.parentInfo = parentInfo;
	}

	public ResourceFacet getResourceFacet() {
		return resourceFacet;
	}

	public void setResourceFacet(ResourceFacet resourceFacet) {
		this.resourceFacet = resourceFacet;
	}

	public String getCommonStr() {
		return commonStr;
	}

	public void setCommonStr(String commonStr) {
		this.commonStr = commonStr;
	}

	public com.torleto.resource.domain.Resource getResource() {
		return resource;
	}

	public void setResource(com.torleto.resource.domain.Resource resource) {
		this.resource = resource;
	}

	public RResourceTag getResourceTag() {
		return resourceTag;
	}

	public void setResourceTag(RResourceTag resourceTag) {
		this.resourceTag = resourceTag;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Uploaded files, passed to the service together with fileName at the same positions.
	 */
	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public String[] getFileName() {
		return fileName;
	}

	public void setFileName(String[] fileName) {
		this.fileName = fileName;
	}

	public String[] getAttachmentsContentType() {
		return attachmentsContentType;
	}

	public void setAttachmentsContentType(String[] attachmentsContentType) {
		this.attachmentsContentType = attachmentsContentType;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public String getDownFileName() {
		return downFileName;
	}

	/**
	 * The name is encoded for the requesting browser from its User-Agent header before being
	 * stored; if encoding throws, the error is logged and the raw name is stored instead.
	 */
	public void setDownFileName(String downFileName) {
		try {
			downFileName = FileUtil.encodeDownFileName(downFileName, this
					.getRequest().getHeader("User-Agent"));
		} catch (UnsupportedEncodingException e) {
			logger.error("设置下载文件名时出现错误！", e);
		}
		this.downFileName = downFileName;
	}

	public String getFileUseUids() {
		return fileUseUids;
	}

	public void setFileUseUids(String fileUseUids) {
		this.fileUseUids = fileUseUids;
	}

	public ResourceEdition getResourceEdition() {
		return resourceEdition;
	}

	public void setResourceEdition(ResourceEdition resourceEdition) {
		this.resourceEdition = resourceEdition;
	}

	public String getResourceEditionUid() {
		return resourceEditionUid;
	}

	public void setResourceEditionUid(String resourceEditionUid) {
		this.resourceEditionUid = resourceEditionUid;
	}

	public ResourceComment getResourceComment() {
		return resourceComment;
	}

	public void setResourceComment(ResourceComment resourceComment) {
		this.resourceComment = resourceComment;
	}

	public ResourceQualityReport getResourceQualityReport() {
		return resourceQualityReport;
	}

	public void setResourceQualityReport(
			ResourceQualityReport resourceQualityReport) {
		this.resourceQualityReport = resourceQualityReport;
	}

	public ResourceRole getResourceRole() {
		return resourceRole;
	}

	public void setResourceRole(ResourceRole resourceRole) {
		this.resourceRole = resourceRole;
	}

	public RResourceRoleAuth getResourceRoleAuth() {
		return resourceRoleAuth;
	}

	public void setResourceRoleAuth(RResourceRoleAuth resourceRoleAuth) {
		this.resourceRoleAuth = resourceRoleAuth;
	}

	public String getResourceUid() {
		return resourceUid;
	}

	public void setResourceUid(String resourceUid) {
		this.resourceUid = resourceUid;
	}

	public String getRoleUid() {
		return roleUid;
	}

	public void setRoleUid(String roleUid) {
		this.roleUid = roleUid;
	}

	public String getCommonTypeUid() {
		return commonTypeUid;
	}

	public void setCommonTypeUid(String commonTypeUid) {
		this.commonTypeUid = commonTypeUid;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	/**
	 * Exposes the chart built by one of the chart actions; it is null when no chart action has run
	 * on this instance or when building failed before the assignment.
	 */
	public JFreeChart getChart() {
		return chart;
	}

	public void setChart(JFreeChart chart) {
		this.chart = chart;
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

	public String getEditionUid() {
		return editionUid;
	}

	public void setEditionUid(String editionUid) {
		this.editionUid = editionUid;
	}

	public String getAssess() {
		return assess;
	}

	public void setAssess(String assess) {
		this.assess = assess;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	/**
	 * Primitive short, so a missing level reaches the service as 0.
	 */
	public short getLevelId() {
		return levelId;
	}

	public void setLevelId(short levelId) {
		this.levelId = levelId;
	}

	public String getDownFilePath() {
		return downFilePath;
	}

	/**
	 * Plain setter with no check; the download actions call it only after the service has returned
	 * a path, and getInputStream opens whatever is stored here.
	 */
	public void setDownFilePath(String downFilePath) {
		this.downFilePath = downFilePath;
	}

}
