/*
 * Web controller for change management of format documents. Request values arrive through the
 * setters into the fields. Each action method passes them to ChangeManagementService and puts the
 * result into the action context or the JSON page. Every action method returns "success", whether
 * or not its work succeeded. Prototype scope gives a new instance each time the container supplies
 * one, so the fields hold that request's values only.
 */
package com.torleto.formatdoc.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.formatdoc.service.ChangeManagementService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class ChangeManamentAction extends BaseAction {
	private static final long serialVersionUID = -2029580070242576301L;
	/**
	 * Logger tagged with the module label, used by the methods that catch exceptions.
	 */
	private static JtyLogger log = JtyLogger
			.getLogger(ChangeManamentAction.class,
					"需求管理-变更管理", JtyLogger.PROJECT_LOG);

	@Resource
	private ChangeManagementService changeManagementService;
	
	private String formatDocUid;
	private int limit;
	private int start;
	
	private String params;
	private String docEditionUid;
	private String itemUid;
	private String sectionUid;
	private Integer itemEdition;
	private Integer itemEditionId;
	private Integer alterationUid;
	private String changeRecordUid;
	
	public String getChangeRecordUid() {
		return changeRecordUid;
	}

	public void setChangeRecordUid(String changeRecordUid) {
		this.changeRecordUid = changeRecordUid;
	}

	/**
	 * If the lookup fails, tagPrefix is not put into the context, but the view still gets
	 * "success".
	 */
	public String openChangeManagement() {
		String tag;
		try {
			tag = changeManagementService.getDocTagPrefix(formatDocUid);
			this.getActionContext().put("tagPrefix", tag);
		} catch (Exception e) {
			log.error("根据文档UID查询文档标识时发生异常", e);
		}
		return "success";
	}
	
	public String loadChangeItem() {
		try {
			JsonPage jp = changeManagementService.loadChangeItem(formatDocUid, limit, start);
			this.setJsonPage(jp);
		} catch (Exception e) {
			// Marks failure on the inherited jsonPage, not on a new page.
			jsonPage.setSuccess(false);
			log.error("加载疑似变更条目列表时发生异常", e);
		}
		return "success";
	}
	
	public String modifyItemChangeStatus() {
		try {
			// projectId and user are read from the session. If either is absent, null is passed to
			// the service.
			Integer projectId = (Integer)this.getSession().getAttribute("projectId");
			User user = (User) this.getSession().getAttribute("user");
			changeManagementService.modifyItemChangeStatus(docEditionUid, params, user, formatDocUid,projectId);
			// success is set to true only after the service call returns; a caught exception
			// leaves it unset.
			this.setSuccess(true);
		} catch (Exception e) {
			log.error("设置条目变更状态时发生异常", e);
		}
		return "success";
	}
	
	public String deleteItemChangeStatus() {
		try {
			User user = (User) this.getSession().getAttribute("user");
			changeManagementService.deleteItemChangeStatus(docEditionUid, params, user);
			this.setSuccess(true);
		} catch (Exception e) {
			log.error("设置条目变更状态时发生异常", e);
		}
		return "success";
	}
	
	public String loadHistoryItemContent() {
		try {
			// Passes the itemEdition field directly, so null can reach the service here, unlike
			// getItemEdition, which turns null into 0.
			JsonPage jp = changeManagementService.loadHistoryItemContent(itemUid, docEditionUid, sectionUid, itemEdition, formatDocUid);
			this.setJsonPage(jp);
			this.setSuccess(true);
		} catch (Exception e) {
			log.error("设置条目变更状态时发生异常", e);
		}
		return "success";
	}

	/**
	 * 功能描述：显示详细变更记录信息
	 */
	public String openChangeMsgInfo() {
		// If alterationUid is set, the item is compared against that historical change; otherwise
		// compareItemInfo is used. In both cases the first root element becomes "result". This
		// method catches nothing, so service exceptions and an empty root propagate to the caller.
		if (alterationUid != null) {
			JsonPage jp =  changeManagementService.compareHistoryContent(itemUid, docEditionUid, sectionUid, itemEditionId, formatDocUid, alterationUid);
			this.getActionContext().put("result", jp.getRoot().get(0));
		} else {
			JsonPage jp = changeManagementService.compareItemInfo(itemUid, docEditionUid, sectionUid, itemEditionId, formatDocUid);
			this.getActionContext().put("result", jp.getRoot().get(0));
		}
		// The change record and its files are loaded by changeRecordUid in both branches.
		this.getActionContext().put("record", changeManagementService.loadChangeRecord(changeRecordUid));
		this.getActionContext().put("files", changeManagementService.loadChangeRecordFiles(changeRecordUid));
		return "success";
	}

	public String openChangeContentPage() {
		// Same comparison as the else branch of openChangeMsgInfo, without the record and file
		// lookups.
		JsonPage jp =  changeManagementService.compareItemInfo(itemUid, docEditionUid, sectionUid, itemEditionId, formatDocUid);
		this.getActionContext().put("result", jp.getRoot().get(0));
		return "success";
	}
	
	public String getFormatDocUid() {
		return formatDocUid;
	}

	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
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

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getItemUid() {
		return itemUid;
	}

	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	/**
	 * Returns 0 when no edition was bound.
	 */
	public int getItemEdition() {
		return itemEdition == null ? 0 : itemEdition;
	}

	public void setItemEdition(int edition) {
		this.itemEdition = edition;
	}

	public Integer getItemEditionId() {
		return itemEditionId;
	}

	public void setItemEditionId(Integer itemEditionId) {
		this.itemEditionId = itemEditionId;
	}

	/**
	 * Overload of the int setter that also accepts null, which clears the field.
	 */
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}

	public Integer getAlterationUid() {
		return alterationUid;
	}

	public void setAlterationUid(Integer alterationUid) {
		this.alterationUid = alterationUid;
	}

	
}
