/*
 * Contract for the ticket module, grouped into tickets, attachments, per-project basic data,
 * templates, workflows with their transitions and person grants, XML import and export, and
 * statistics. Most lists come back as JsonPage rows built from plain maps. Project ids arrive as
 * Integer, except in several workflow methods, which take them as strings that must parse as
 * integers. In TicketServiceImpl, many int and Integer results also use 2 for a missing record or
 * a blank name.
 */
package com.torleto.ticket.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.ticket.beans.ExportCondition;
import com.torleto.ticket.domain.RTicketFile;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.domain.TicketStatusTransition;
import com.torleto.ticket.domain.TicketTemplate;
import com.torleto.ticket.domain.TicketWorkflows;

import java.io.File;
import java.util.Date;
import java.util.List;

import net.sf.json.JSONObject;

import org.dom4j.Document;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;

/**
 * 缺陷管理：缺陷的新建、查询、处置，工作流与动作，模板，基础数据，导入导出与统计。
 * 返回int的方法：0 成功，其它值失败（1 为重名或仍被使用）。
 */
public interface TicketService {

	// ---------------- 缺陷 ----------------
	/** 新建缺陷，返回缺陷uid */
	String addNewTicket(Ticket ticket, Integer projectId, User user, String filesUid, TestActivityStage stage,
			String docEditionUid, String sectionUid, String itemUid, Integer itemEdition) throws Exception;

	/** 修改缺陷内容（标题、描述、分类等），记录变更 */
	void modifyTicket(Ticket ticket, Person person, User user, Integer projectId, String docEditionUid,
			String sectionUid, String itemUid, Integer itemEdition) throws Exception;

	/** 修改缺陷的联想信息（处理人、节点、测试活动、版本），返回原处理人id */
	Integer modifyTicketInfo(Ticket ticket, User user, Integer projectId) throws Exception;

	/** 处置缺陷：改变状态、解决方案、处理人并记录历史，返回写入的历史条数 */
	Integer addTicketHistory(Ticket ticket, Person person, String action, User user, Integer projectId,
			Short statusId) throws Exception;

	/**
	 * Returns null for a blank uid without querying; otherwise returns the stored ticket, or null
	 * if there is none.
	 */
	Ticket getTicket(String ticketUid) throws Exception;

	/** 当前处置缺陷的信息：缺陷、历史、附件 */
	JsonPage listOneTicket(String ticketUid) throws Exception;

	/**
	 * Active tickets (status other than closed) assigned to the given person, newest first,
	 * unpaged.
	 */
	JsonPage listCommPersonTickets(Integer personDisposerId) throws Exception;

	/** tabType：1 我的活动缺陷，2 我的全部缺陷，3 项目全部缺陷，4 项目活动缺陷 */
	JsonPage listPersonAllTickets(Integer projectId, User user, int tabType, JsonPage page) throws Exception;

	/** 按关键字(page.conditions)与高级查询条件(json)查询缺陷 */
	JsonPage listSearchTickets(String ticketBean, JsonPage page) throws Exception;

	/**
	 * Name of the project, or null when the id is null or unknown.
	 */
	String getProjectName(Integer projectId);

	ProductVersion getProductVersion(String productUid, String productVersionUid, Integer projectId)
			throws Exception;

	ProductVersionModule getProductVersionModule(String productUid, String productVersionUid, String moduleUid,
			Integer projectId) throws Exception;

	// ---------------- 附件 ----------------
	String addUploadAccessFile(File file, String fileName, String savePath) throws Exception;

	/**
	 * Uploads the file and records it. Returns the attachment id and stored path joined by a
	 * comma, or null when nothing was uploaded.
	 */
	String addAttachmentForTicket(RTicketFile ticketFile, File file, String fileName, String savePath)
			throws Exception;

	/**
	 * filesUid is a comma list of attachment ids; the names of removed files are recorded in the
	 * ticket's history.
	 */
	void deleteTicketFile(String ticketUid, String filesUid, Person person) throws Exception;

	// ---------------- 基础数据 ----------------
	JsonPage listTicketBasicData(String tableName, Integer projectId, boolean showNull) throws Exception;

	/**
	 * Same as listTicketBasicData, with an empty first row for search forms.
	 */
	JsonPage listTicketBasicDataForSearch(String tableName, Integer projectId) throws Exception;

	JsonPage listMilestoneData(Integer projectId, JsonPage page) throws Exception;

	JsonPage listTestactivityData(Integer projectId, JsonPage page) throws Exception;

	JsonPage listVersionData(Integer projectId, JsonPage page) throws Exception;

	/** type：1 节点，2 软件版本，3 测试活动 */
	boolean deleteDatas(String dataUid, int type) throws Exception;

	/**
	 * The add and modify methods for basic data return 0 when saved, 1 for a duplicate name in the
	 * project, and 2 for a blank name or an unknown uid.
	 */
	Integer addMilestoneData(String name, Date dueTime, String isDefault, String comm, Integer projectId, User user)
			throws Exception;

	Integer addReleaseVersionData(String name, Date startTime, String isDefault, String comm, Integer projectId,
			User user) throws Exception;

	Integer addTestActivityData(String name, Date startTime, Date dueTime, String isDefault, String comm,
			Integer projectId, User user) throws Exception;

	Integer modifyMilestoneData(String uid, String name, Date dueTime, String isDefault, String comm)
			throws Exception;

	Integer modifyReleaseVersionData(String uid, String name, Date startTime, String isDefault, String comm)
			throws Exception;

	Integer modifyTestActivityData(String uid, String name, Date startTime, Date dueTime, String isDefault,
			String comm) throws Exception;

	/**
	 * type is 1, 2 or 3 as a string, in the same order deleteDatas uses; returns false for an
	 * unknown record or type.
	 */
	boolean modifyIsDefault(String uid, String isDefault, String type) throws Exception;

	JsonPage listPlanResolvedVersion(String productUid, Integer projectId) throws Exception;

	// ---------------- 模板 ----------------
	JsonPage loadTicketTemplate(Integer projectId) throws Exception;

	JsonPage loadTicketTemplateType(String templateUid) throws Exception;

	/**
	 * ticketTypeIds is a comma list of type ids. Here and in modifyTicketTemplate, it replaces the
	 * template's type links.
	 */
	void addTicketTemplate(TicketTemplate template, String ticketTypeIds, Integer projectId, User user)
			throws Exception;

	void modifyTicketTemplate(TicketTemplate template, String ticketTypeIds) throws Exception;

	void deleteTicketTemplate(String templateUid) throws Exception;

	/**
	 * Templates of the project linked to the given type; ticketTypeId must parse as a short.
	 */
	JsonPage listTemplateByTicketType(String ticketTypeId, Integer projectId) throws Exception;

	// ---------------- 工作流 ----------------
	JsonPage loadTicketWorkflows(Integer limit, Integer start) throws Exception;

	/**
	 * Workflows loaded with limit and start both passed as 0.
	 */
	JsonPage loadTicketWorkflowsData() throws Exception;

	int addTicketWorkflows(TicketWorkflows workflows) throws Exception;

	int modifyTicketWorkflows(TicketWorkflows workflows) throws Exception;

	int deleteTicketWorkflows(String workflowUid) throws Exception;

	/**
	 * Makes this the only default workflow, which projects without their own link fall back to.
	 */
	int setDefaultWorkflow(String workflowUid) throws Exception;

	JsonPage findWorkflowByUid(String workflowUid) throws Exception;

	/**
	 * The project's linked workflow, or the default one when there is no link; projectId must
	 * parse as an integer.
	 */
	JsonPage loadProjectWorkflow(String projectId) throws Exception;

	/**
	 * Replaces the project's workflow link, so a project has one workflow.
	 */
	int addProjectWorkflow(String workflowUid, String projectId) throws Exception;

	/**
	 * statusIds is a comma list; statuses that are already present or unknown are skipped.
	 */
	int addTicketWorkflowsStatus(String workflowUid, String statusIds) throws Exception;

	/**
	 * Returns 1 while a transition of the workflow uses the status, and 2 when the status was not
	 * linked.
	 */
	int deleteWorkflowsStatus(String workflowUid, Short statusId) throws Exception;

	JsonPage listWorkflowStatusByWorkflowUid(String workflowUid) throws Exception;

	JsonPage listWorkflowStatus(String workflowUid) throws Exception;

	/**
	 * Statuses of the workflow the project uses, ordered by id.
	 */
	JsonPage listWorkflowStatusByProjectId(String projectId, User user) throws Exception;

	JsonPage listProjectWorkflowStatus(String projectId) throws Exception;

	JsonPage loadWorkflowTransition(String workflowUid) throws Exception;

	JsonPage findTransitionByUid(String transitionUid) throws Exception;

	/** 返回空串为成功，否则为错误信息 */
	String addTicketStatusTransition(TicketStatusTransition transition, Short destinationId, Short currentStatusId,
			String workflowUid) throws Exception;

	/**
	 * Changes only the name and remark; returns an empty string on success, as adding does.
	 */
	String modifyTicketStatusTransition(TicketStatusTransition transition) throws Exception;

	int deleteTicketStatusTransition(String transitionUids) throws Exception;

	/** upOrBottom：1 上移，其它 下移 */
	int modifyTransitionOrd(String workflowUid, String transitionUid, Integer upOrBottom) throws Exception;

	/**
	 * Each non-null argument sets the matching flag (assign disposer, back to former, clear
	 * disposer) on every listed transition.
	 */
	int modifyTransitionDisposer(String transitionUids, Short disposer, Short former, Short disposerNull)
			throws Exception;

	/** 当前人员在当前状态下可做的动作 */
	JsonPage listNextStatusTransition(String projectId, Short currentStatusId, Integer userId) throws Exception;

	/** conditions：[{personId,statusId,checked}] */
	int addOrCancelPersonStatus(String projectId, String conditions) throws Exception;

	/**
	 * One row per person, with the granted status ids and names as comma lists.
	 */
	JsonPage listTicketStatusByPerson(String personIds, Integer projectId) throws Exception;

	// ---------------- 导入导出 ----------------
	Document getDocument(File file) throws Exception;

	/**
	 * Imports ticket elements from the document into the project with the given milestone,
	 * activity, version and product.
	 */
	void addAndDecodeXMLFile(Document document, String zipPath, JSONObject jsonObject, String importPackage,
			Integer sourceUnitId, Integer projectId, String milestoneUid, String testActivityUid,
			String versionUid, String moduleUid, String productVersionUid, String productUid) throws Exception;

	/**
	 * Removes a package path; blank input is ignored.
	 */
	void deletePackage(String zipPath) throws Exception;

	/** 导出符合条件的缺陷为zip包，返回zip包相对路径 */
	String exportTicketData(ExportCondition condition, String savePath) throws Exception;

	// ---------------- 统计 ----------------
	JsonPage listMilestoneTicketInfoStatistics(Integer projectId, String currentMilestoneDate) throws Exception;

	/**
	 * Open tickets of the milestones due on the given day, or of all milestones when the date is
	 * blank.
	 */
	List<?> listMilestoneRemainTicketInfo(Integer projectId, String currentMilestoneDate) throws Exception;

	List<?> getBugsLeaveSeverityData(Integer projectId, String severityId);

	/**
	 * Counts tickets per group named by type, such as BugsPerStatus, optionally within one test
	 * activity.
	 */
	PieDataset getTicketReportPieData(String type, Integer projectId, String activityUid) throws Exception;

	CategoryDataset getTicketReportCategoryData(String type, Integer projectId) throws Exception;

	/** 返回 {"true"/"false", 数据json, 总数} */
	String[] getStatisticalData(String datatype, String[] flagCount, Integer projectId, String activityUid)
			throws Exception;

	/**
	 * Unpaged report rows for a tab type, as in listPersonAllTickets; 0 means all tickets of the
	 * project.
	 */
	List<?> getTicketSimpleReportData(Integer projectId, User user, int tabType, String sort, String dir);

	/**
	 * Unpaged report rows for advanced conditions given as a JSON string.
	 */
	List<?> getTicketReportData(String otherConditions, Integer projectId, User user, String sort, String dir);
}
