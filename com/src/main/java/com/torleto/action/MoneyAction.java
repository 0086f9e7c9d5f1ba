/*
 * Handles fund allocation: it lists the allocation grid and distribution batches, applies edits to
 * allocations, and creates, edits, exports and deletes batches. Most inputs are read straight from
 * request parameters; only projectId and expContent are bound through setters. Failures are logged
 * and, in most handlers, reported as success false with message "error". Every handler returns
 * "success".
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.DistributeBatch;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.service.MoneyService;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class MoneyAction extends BaseAction {

	private static final long serialVersionUID = 4204367954516565460L;
	private static JtyLogger logger = JtyLogger.getLogger(MoneyAction.class, "经费管理");
	
	@Resource
	private MoneyService moneyService;
	/**
	 * Used by listMoneyBatch and addBatch; listMoneyGrid reads its own projectId parameter into a
	 * local instead.
	 */
	private Integer projectId;
	private String expContent;

	public String getExpContent() {
		return expContent;
	}
	public void setExpContent(String expContent) {
		this.expContent = expContent;
	}
	/**
	 * 资金分配界面
	 */
	public String openMoney(){
		return "success";
	}
	/**
	 * 查找分配经费列表
	 */
	public String listMoneyGrid(){
		HttpServletRequest request = this.getRequest();
		String batch = request.getParameter("batchId");
		// batchId defaults to 0 when null or empty, but projectId only when null. For example
		// batchId="" and projectId="4" query project 4 with batch 0; an empty projectId throws
		// outside the try.
		if(batch == null || batch.length() == 0){
			batch = "0";
		}
		int batchId = Integer.valueOf(batch);
		String project = request.getParameter("projectId");
		if(project == null){
			project = "0";
		}
		int projectId = Integer.valueOf(project);
		try {
			jsonPage = moneyService.listMoneyGrid(projectId, batchId);
		} catch (Exception e) {
			logger.error("查找分配经费列表时出错！！！", e);
		}
		return "success";
	}
	/**
	 * 查找经费分配批次列表
	 */
	public String listMoneyBatch(){
		HttpServletRequest request = this.getRequest();
		String date = request.getParameter("batchId");
		try {
			// The request's batchId text goes to the service unchanged as its second argument.
			jsonPage = moneyService.listMoneyBatch(projectId, date);
		} catch (Exception e) {
			logger.error("查找经费分配批次列表时出错！！！", e);
		}
		return "success";
	}
	/**
	 * 修改经费分配
	 */
	public String modifyMoney(){
		HttpServletRequest request = this.getRequest();
		String updateData = request.getParameter("str_update");
		try {
			// The raw str_update text is handed over as is; on success the flags stay untouched
			// and only the info log is written.
			moneyService.modifyMoney(updateData);
		} catch (Exception e) {
			logger.error("修改经费分配列表时出错！！！", e);
			this.setSuccess(false);
			this.setMessage("error");
			return "success";
		}
		logger.jtyInfo("修改了项目经费");
		return "success";
	}
	/**
	 * 添加批次
	 */
	public String addBatch(){
		HttpServletRequest request = this.getRequest();
		String name = request.getParameter("name");
		String description = request.getParameter("description");
		User user = (User) this.getSession().getAttribute("user");
		DistributeBatch batch = new DistributeBatch();
		Project project = null;
		try {
			// The batch is attached to the project returned by getRootProject; if that lookup
			// throws, nothing is saved.
			project = moneyService.getRootProject(projectId);
		} catch (Exception e) {
			logger.error("获得跟项目时发生错误！！！", e);
			this.setSuccess(false);
			this.setMessage("error");
			return "success";
		}
		batch.setProject(project);
		// With no session user, the batch user stays unset.
		if (user != null) {
			batch.setUser(user);
		}
		batch.setDescription(description);
		batch.setName(name);
		// The create date is taken when the request is handled.
		batch.setCreateDate(DateUtil.getDate());
		try {
			moneyService.addBatch(batch);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("error");
			logger.error("添加经费批次:"+name+"时发生错误", e);
			return "success";
		}
		this.setSuccess(true);
		logger.jtyInfo("添加了经费批次:"+name);
		return "success";
	}
	/**
	 * 
	 * 根据ID查找批次
	 */
	public String getBatch(){
		HttpServletRequest request = this.getRequest();
		jsonPage = new JsonPage();
		String id = request.getParameter("id");
		// Without an id, the page has no root. If the lookup throws, the root is an empty list,
		// because add is never reached.
		if (id != null && id.length() > 0) {
			
			List list = new ArrayList();
			try {
				list.add(moneyService.getBatch(Integer.parseInt(id)));
			} catch (Exception e) {
				logger.error("根据ID查找经费分配批次列表时出错！！！", e);
			}
			jsonPage.setRoot(list);
		}
		return "success";
	}
	/**
	 * 
	 * 修改批次
	 * 
	 */
	public String modifyBatch(){
		HttpServletRequest request = this.getRequest();
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String description = request.getParameter("description");

		// Without an id no update happens, yet success is set true and the change is logged.
		if (id != null && id.length() > 0) {
			DistributeBatch batch = null;
			try {
				// The batch is loaded and its name and description overwritten, then saved in a
				// separate step. A failed load sets message "error" but not success.
				batch = moneyService.getBatch(Integer.parseInt(id));
				batch.setDescription(description);
				batch.setName(name);
			} catch (Exception e) {
				logger.error("根据ID查找经费分配批次列表时出错！！！", e);
				this.setMessage("error");
				return "success";
			}
			try {
				moneyService.modifyBatch(batch);
			} catch (Exception e) {
				this.setSuccess(false);
				logger.error("修改经费批次:"+name+"时发生错误", e);
				this.setMessage("error");
				return "success";
			}
		}
		this.setSuccess(true);
		logger.jtyInfo("修改了经费批次:"+name);
		return "success";
	}
	/**
	 * 把导出内容存入会话
	 */
	public String exportMoney(){
		// Stores the content under the session key "exportcontent", replacing any earlier value,
		// for a later request to read.
		this.getSession().setAttribute("exportcontent",expContent);
		return "success";
	}
	/**
	 * 删除批次
	 */
	public String deleteBatch(){
		HttpServletRequest request = this.getRequest();
		String batchId = request.getParameter("batchId");
		// A missing or empty batchId does nothing and sets no flags; the service's returned string
		// is only logged.
		if (batchId != null && batchId.length() > 0) {
			try {
				String result = moneyService.deleteBatch(Integer.parseInt(batchId));
				logger.jtyInfo("删除了经费批次:"+result);
			} catch (Exception e) {
				logger.error("删除费分配批次时出错！", e);
				this.setSuccess(false);
				this.setMessage("error");
			}
		}
		return "success";
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
}
