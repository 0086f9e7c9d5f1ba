/*
 * Implements the ticket service on top of CommonDao: builds HQL with positional parameters and
 * turns entities into LinkedHashMap rows for JsonPage. A new ticket starts in status NEW with the
 * next tag from nextTicketTag and links files uploaded earlier. Each later change writes a
 * TicketHistory row, whose text comes from comparing the stored ticket with the submitted one
 * before fields are copied across. Workflow lookups fall back from the project's link to the
 * default workflow. Export writes the element names that import reads back, and the statistics
 * count tickets in memory per group key.
 */
package com.torleto.ticket.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Milestone;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestsActivity;
import com.torleto.ticket.beans.ExportCondition;
import com.torleto.ticket.beans.TicketReportBean;
import com.torleto.ticket.domain.RPersonTicketStatus;
import com.torleto.ticket.domain.RPersonTicketStatusId;
import com.torleto.ticket.domain.RProjectTicketWorkflow;
import com.torleto.ticket.domain.RProjectTicketWorkflowId;
import com.torleto.ticket.domain.RTicketFile;
import com.torleto.ticket.domain.RTicketFormatItem;
import com.torleto.ticket.domain.RTicketFormatItemId;
import com.torleto.ticket.domain.RTicketTemplateType;
import com.torleto.ticket.domain.RTicketTemplateTypeId;
import com.torleto.ticket.domain.ReleaseVersion;
import com.torleto.ticket.domain.STicketPriority;
import com.torleto.ticket.domain.STicketResolution;
import com.torleto.ticket.domain.STicketSeverity;
import com.torleto.ticket.domain.STicketSource;
import com.torleto.ticket.domain.STicketStatus;
import com.torleto.ticket.domain.STicketType;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.domain.TicketHistory;
import com.torleto.ticket.domain.TicketRow;
import com.torleto.ticket.domain.TicketStatusTransition;
import com.torleto.ticket.domain.TicketTemplate;
import com.torleto.ticket.domain.TicketWorkflows;
import com.torleto.ticket.domain.WorkflowsStatus;
import com.torleto.ticket.domain.WorkflowsStatusId;
import com.torleto.ticket.service.TicketService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.RandomUUID32;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;
import org.springframework.stereotype.Service;

/**
 * 缺陷管理业务实现。缺陷状态3为关闭，其它状态为活动缺陷；状态1为新建。
 */
@Service("ticketService")
@SuppressWarnings({ "unchecked", "rawtypes" })
public class TicketServiceImpl extends CommonMethodInvoker implements TicketService {

	/** 关闭状态 */
	protected static final short CLOSED = 3;
	/** 新建状态 */
	protected static final short NEW = 1;

	// Injected by the container, and every read and write here goes through it. The HQL strings
	// write the closed status as the literal 3 rather than using CLOSED, so the two must be
	// changed together.
	@Resource
	private CommonDao commonDao;

	/** 基础数据表：页面使用的表名 → 实体 */
	private static final Map<String, Class<?>> BASIC_TABLES = new HashMap<String, Class<?>>();
	static {
		// Parallel arrays: each class is registered under its lowercased simple name and under the
		// table name at the same index, so both arrays must keep the same length and order. For
		// example, STicketStatus gets the keys sticketstatus and s_ticket_status.
		Class<?>[] classes = { STicketStatus.class, STicketType.class, STicketSeverity.class, STicketPriority.class,
				STicketSource.class, STicketResolution.class, com.torleto.ticket.domain.STicketCategory.class,
				com.torleto.ticket.domain.STicketFrequency.class };
		String[] tables = { "s_ticket_status", "s_ticket_type", "s_ticket_severity", "s_ticket_priority",
				"s_ticket_source", "s_ticket_resolution", "s_ticket_category", "s_ticket_frequency" };
		for (int i = 0; i < classes.length; i++) {
			BASIC_TABLES.put(classes[i].getSimpleName().toLowerCase(), classes[i]);
			BASIC_TABLES.put(tables[i], classes[i]);
		}
	}

	/** 排序可用的缺陷属性 */
	private static final String[] SORTS = { "bornTime", "disposeTime", "tag", "title" };

	// ===================================================== 缺陷

	@Override
	@SendMessage
	public String addNewTicket(Ticket ticket, Integer projectId, User user, String filesUid, TestActivityStage stage,
			String docEditionUid, String sectionUid, String itemUid, Integer itemEdition) throws Exception {
		// Returns null without saving when there is no title. A uid already set on the submitted
		// ticket is kept; otherwise a new random uid is generated.
		if (ticket == null || StringUtils.isBlank(ticket.getTitle())) {
			return null;
		}
		if (StringUtils.isBlank(ticket.getUid())) {
			ticket.setUid(RandomUUID32.getUUID32());
		}
		// Tag, project and born time are always set here, overriding whatever the form sent.
		ticket.setTag(nextTicketTag());
		ticket.setProject(commonDao.getObject(projectId, Project.class));
		if (user != null) {
			ticket.setPersonByReporterId(user.getPerson());
			// The finder falls back to the reporter's name only when the form left it blank.
			if (StringUtils.isBlank(ticket.getFinder()) && user.getPerson() != null) {
				ticket.setFinder(user.getPerson().getName());
			}
		}
		ticket.setBornTime(new Date());
		// 提交地址与环境描述：页面送来的原样保存，未送时存空串（导出按文本写出二者）
		ticket.setBornAddress(StringUtils.defaultString(ticket.getBornAddress()));
		ticket.setEnvironmentDesc(StringUtils.defaultString(ticket.getEnvironmentDesc()));
		// The dispose time stays null until the first addTicketHistory call stamps it. The status
		// is loaded by NEW, so every ticket starts as new.
		ticket.setDisposeTime(null);
		ticket.setSTicketStatus(commonDao.getObject(NEW, STicketStatus.class));
		// A given test stage replaces any test activity the form sent with the stage's activity.
		if (stage != null) {
			ticket.setTestsActivity(stage.getId().getTestActivity());
		}
		// Must run before saveObject, so that placeholders the form bound without an id are stored
		// as no reference.
		clearEmptyReferences(ticket);
		commonDao.saveObject(ticket);
		// 新建时上传的附件
		if (StringUtils.isNotBlank(filesUid)) {
			// filesUid is a comma list of RTicketFile ids from earlier uploads, which
			// addAttachmentForTicket saves without a ticket. The length check is needed because
			// isNumeric accepts an empty string. Non-numeric and unknown ids are skipped, so
			// 12,,x,13 links only 12 and 13, and only if both exist.
			for (String id : filesUid.split(",")) {
				if (StringUtils.isNumeric(id.trim()) && id.trim().length() > 0) {
					RTicketFile file = commonDao.getObject(Integer.valueOf(id.trim()), RTicketFile.class);
					if (file != null) {
						file.setTicket(ticket);
						commonDao.updateObject(file);
					}
				}
			}
		}
		// Runs after the ticket is saved, because the link's composite key holds the ticket.
		saveFormatItem(ticket, docEditionUid, sectionUid, itemUid, itemEdition);
		// The creation history row has no resolution. It records the initial disposer through
		// setDisposerFromPerson, so the history starts with the first assignee.
		TicketHistory history = new TicketHistory(ticket, ticket.getSTicketStatus(), null,
				user == null ? null : user.getPerson(), null, "新建缺陷", new Date(), null);
		history.setUid(RandomUUID32.getUUID32());
		history.setDisposerFromPerson(ticket.getPersonByDisposerId());
		commonDao.saveObject(history);
		return ticket.getUid();
	}

	/** 缺陷与文档条目的关联 */
	private void saveFormatItem(Ticket ticket, String docEditionUid, String sectionUid, String itemUid,
			Integer itemEdition) {
		// docEditionUid, itemUid and itemEdition are all required; sectionUid may be blank.
		// Looking up the full composite key first keeps repeated calls from modifyTicket from
		// inserting the same link twice.
		if (StringUtils.isNotBlank(docEditionUid) && StringUtils.isNotBlank(itemUid) && itemEdition != null) {
			RTicketFormatItemId id = new RTicketFormatItemId();
			id.setTicket(ticket);
			id.setDocEditionUid(docEditionUid);
			id.setSectionUid(sectionUid);
			id.setItemUid(itemUid);
			id.setItemEdition(itemEdition);
			if (commonDao.getObject(id, RTicketFormatItem.class) == null) {
				commonDao.saveObject(new RTicketFormatItem(id));
			}
		}
	}

	/** 页面提交的空引用（只有空id）置为null */
	private static void clearEmptyReferences(Ticket t) {
		// Uid-keyed references (milestone, activity, version, product) count as empty on a blank
		// uid, and id-keyed ones on a null id. A filled placeholder is left as it is and is not
		// checked against the database.
		if (t.getMilestone() != null && StringUtils.isBlank(t.getMilestone().getUid())) t.setMilestone(null);
		if (t.getTestsActivity() != null && StringUtils.isBlank(t.getTestsActivity().getUid())) t.setTestsActivity(null);
		if (t.getReleaseVersion() != null && StringUtils.isBlank(t.getReleaseVersion().getUid())) t.setReleaseVersion(null);
		if (t.getPersonByDisposerId() != null && t.getPersonByDisposerId().getId() == null) t.setPersonByDisposerId(null);
		if (t.getSTicketType() != null && t.getSTicketType().getId() == null) t.setSTicketType(null);
		if (t.getSTicketSeverity() != null && t.getSTicketSeverity().getId() == null) t.setSTicketSeverity(null);
		if (t.getSTicketPriority() != null && t.getSTicketPriority().getId() == null) t.setSTicketPriority(null);
		if (t.getSTicketSource() != null && t.getSTicketSource().getId() == null) t.setSTicketSource(null);
		if (t.getSTicketResolution() != null && t.getSTicketResolution().getId() == null) t.setSTicketResolution(null);
		if (t.getSTicketCategory() != null && t.getSTicketCategory().getId() == null) t.setSTicketCategory(null);
		if (t.getSTicketFrequency() != null && t.getSTicketFrequency().getId() == null) t.setSTicketFrequency(null);
		if (t.getProduct() != null && StringUtils.isBlank(t.getProduct().getProductUid())) t.setProduct(null);
	}

	/** 下一个缺陷编号：库中最大编号加一，左补零至32位 */
	protected String nextTicketTag() {
		// Taking the maximum of the text column works because every tag is padded to the same 32
		// digits, so text order equals numeric order. An empty table starts at 1001, and a stored
		// maximum ending in 1005 yields one ending in 1006. A non-numeric stored tag makes
		// parseLong throw.
		String max = (String) commonDao.uniqueResultHQL("select max(t.tag) from Ticket t");
		long next = StringUtils.isBlank(max) ? 1001 : Long.parseLong(max.trim()) + 1;
		return StringUtils.leftPad(String.valueOf(next), 32, '0');
	}

	@Override
	public void modifyTicket(Ticket ticket, Person person, User user, Integer projectId, String docEditionUid,
			String sectionUid, String itemUid, Integer itemEdition) throws Exception {
		// Unlike addTicketHistory, a missing ticket here raises IllegalArgumentException instead
		// of returning a code.
		Ticket old = commonDao.getObject(ticket.getUid(), Ticket.class);
		if (old == null) {
			throw new IllegalArgumentException("缺陷不存在：" + ticket.getUid());
		}
		clearEmptyReferences(ticket);
		// The comparison runs before any field is copied, because old is overwritten below. Only
		// title, problem and environment text are recorded, so changing the type or severity alone
		// writes no history. Editing the title and problem text records 修改了标题；问题描述；.
		StringBuilder changed = new StringBuilder();
		if (!StringUtils.equals(old.getTitle(), ticket.getTitle())) changed.append("标题；");
		if (!StringUtils.equals(old.getProblemDesc(), ticket.getProblemDesc())) changed.append("问题描述；");
		if (!StringUtils.equals(old.getEnvironmentDesc(), ticket.getEnvironmentDesc())) changed.append("环境描述；");
		// Title and finder are replaced only when non-blank. Every other field is overwritten even
		// with null, so a form that omits severity clears it.
		if (StringUtils.isNotBlank(ticket.getTitle())) old.setTitle(ticket.getTitle());
		old.setProblemDesc(ticket.getProblemDesc());
		old.setEnvironmentDesc(ticket.getEnvironmentDesc());
		old.setSTicketType(ticket.getSTicketType());
		old.setSTicketSeverity(ticket.getSTicketSeverity());
		old.setSTicketPriority(ticket.getSTicketPriority());
		old.setSTicketSource(ticket.getSTicketSource());
		old.setSTicketCategory(ticket.getSTicketCategory());
		old.setSTicketFrequency(ticket.getSTicketFrequency());
		old.setFoundBuild(ticket.getFoundBuild());
		old.setBornAddress(ticket.getBornAddress());
		if (StringUtils.isNotBlank(ticket.getFinder())) old.setFinder(ticket.getFinder());
		commonDao.updateObject(old);
		// Passes old so that the link refers to the persisted ticket.
		saveFormatItem(old, docEditionUid, sectionUid, itemUid, itemEdition);
		if (changed.length() > 0) {
			TicketHistory history = new TicketHistory(old, old.getSTicketStatus(), old.getSTicketResolution(), person,
					null, "修改了" + changed, new Date(), null);
			history.setUid(RandomUUID32.getUUID32());
			commonDao.saveObject(history);
		}
	}

	@Override
	@SendMessage
	public Integer modifyTicketInfo(Ticket ticket, User user, Integer projectId) throws Exception {
		Ticket old = commonDao.getObject(ticket.getUid(), Ticket.class);
		if (old == null) {
			throw new IllegalArgumentException("缺陷不存在：" + ticket.getUid());
		}
		// The previous disposer id is read before old is overwritten and becomes the return value;
		// it is null when nobody was assigned.
		Integer oldDisposer = old.getPersonByDisposerId() == null ? null : old.getPersonByDisposerId().getId();
		clearEmptyReferences(ticket);
		// These assignment fields are copied as sent, so a blank disposer or milestone (cleared
		// just above) removes it. No history row is written for these changes.
		old.setPersonByDisposerId(ticket.getPersonByDisposerId());
		old.setMilestone(ticket.getMilestone());
		old.setTestsActivity(ticket.getTestsActivity());
		old.setReleaseVersion(ticket.getReleaseVersion());
		old.setResolvedProductVersionUid(ticket.getResolvedProductVersionUid());
		old.setPlanResolvedProductVersionUid(ticket.getPlanResolvedProductVersionUid());
		old.setResolveBuild(ticket.getResolveBuild());
		commonDao.updateObject(old);
		return oldDisposer;
	}

	@Override
	@SendMessage
	public Integer addTicketHistory(Ticket ticket, Person person, String action, User user, Integer projectId,
			Short statusId) throws Exception {
		// Returns 0 without writing in three cases: the ticket is gone; the status the page showed
		// (statusId) no longer matches the stored one; or the requested status does not exist. A
		// return of 1 means one history row was written.
		Ticket old = commonDao.getObject(ticket.getUid(), Ticket.class);
		if (old == null) {
			return 0;
		}
		// 处置时页面上的状态已不是库中状态：已被他人处置
		if (statusId != null && old.getSTicketStatus() != null && !statusId.equals(old.getSTicketStatus().getId())) {
			return 0;
		}
		clearEmptyReferences(ticket);
		StringBuilder changed = new StringBuilder();
		// With no status in the request, the current status is kept, so handling a ticket without
		// changing its status still writes history.
		STicketStatus status = ticket.getSTicketStatus() == null ? old.getSTicketStatus()
				: commonDao.getObject(ticket.getSTicketStatus().getId(), STicketStatus.class);
		if (status == null) {
			return 0;
		}
		// Each changed part is appended to the history text in the form 状态：A → B；, followed by any
		// resolution and disposer parts.
		if (old.getSTicketStatus() == null || !status.getId().equals(old.getSTicketStatus().getId())) {
			changed.append("状态：").append(old.getSTicketStatus() == null ? "" : old.getSTicketStatus().getName())
					.append(" → ").append(status.getName()).append("；");
		}
		STicketResolution resolution = ticket.getSTicketResolution() == null ? null
				: commonDao.getObject(ticket.getSTicketResolution().getId(), STicketResolution.class);
		if (resolution != null) {
			changed.append("解决方案：").append(resolution.getName()).append("；");
		}
		// The disposer is always replaced by the submitted one, so a request without a disposer
		// unassigns the ticket. The first test catches a change where one side is null; the second
		// catches two different people.
		Person disposer = ticket.getPersonByDisposerId() == null ? null
				: commonDao.getObject(ticket.getPersonByDisposerId().getId(), Person.class);
		Person former = old.getPersonByDisposerId();
		if ((disposer == null) != (former == null)
				|| (disposer != null && !disposer.getId().equals(former.getId()))) {
			changed.append("处理人：").append(former == null ? "" : former.getName()).append(" → ")
					.append(disposer == null ? "" : disposer.getName()).append("；");
		}
		old.setSTicketStatus(status);
		// Resolution, priority and resolved version are overwritten only when supplied.
		if (resolution != null) {
			old.setSTicketResolution(resolution);
		}
		old.setPersonByDisposerId(disposer);
		if (ticket.getSTicketPriority() != null) {
			old.setSTicketPriority(ticket.getSTicketPriority());
		}
		if (StringUtils.isNotBlank(ticket.getResolvedProductVersionUid())) {
			old.setResolvedProductVersionUid(ticket.getResolvedProductVersionUid());
		}
		// The ticket's dispose time and the history row use the same instant.
		Date now = new Date();
		old.setDisposeTime(now);
		commonDao.updateObject(old);

		TicketHistory history = new TicketHistory(old, status, resolution, person, null, changed.toString(), now,
				null);
		history.setUid(RandomUUID32.getUUID32());
		// The history keeps the disposer from before this change, while old now holds the new one.
		history.setDisposerFromPerson(former);
		commonDao.saveObject(history);
		return 1;
	}

	@Override
	public Ticket getTicket(String ticketUid) throws Exception {
		// A blank uid returns null without a query.
		if (StringUtils.isBlank(ticketUid)) {
			return null;
		}
		return commonDao.getObject(ticketUid, Ticket.class);
	}

	@Override
	public JsonPage listOneTicket(String ticketUid) throws Exception {
		// An unknown uid gives success false and no rows. Otherwise the page has one row from
		// ticketRow, with histories ordered by dispose time and files by upload time nested under
		// it.
		JsonPage page = new JsonPage();
		Ticket ticket = getTicket(ticketUid);
		if (ticket == null) {
			page.setSuccess(false);
			return page;
		}
		Map<String, Object> row = ticketRow(ticket);
		List<Map<String, Object>> histories = new ArrayList<Map<String, Object>>();
		for (TicketHistory h : (List<TicketHistory>) commonDao.findObjectsByQuery(
				"from TicketHistory th where th.ticket.uid=? order by th.disposeTime", ticketUid, Integer.MAX_VALUE)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("uid", h.getUid());
			m.put("statusName", h.getSTicketStatus() == null ? null : h.getSTicketStatus().getName());
			m.put("resolutionName", h.getSTicketResolution() == null ? null : h.getSTicketResolution().getName());
			m.put("personName", h.getPerson() == null ? null : h.getPerson().getName());
			m.put("changedRecord", h.getChangedRecord());
			m.put("comm", h.getComm());
			m.put("disposeTime", DateUtil.format(h.getDisposeTime(), DateUtil.DATE_TIME_PATTERN));
			histories.add(m);
		}
		row.put("histories", histories);
		List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
		for (RTicketFile f : (List<RTicketFile>) commonDao.findObjectsByQuery(
				"from RTicketFile rt where rt.ticket.uid=? order by rt.uploadTime", ticketUid, Integer.MAX_VALUE)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", f.getId());
			m.put("fileName", f.getFile() == null ? null : f.getFile().getName());
			m.put("path", f.getFile() == null ? null : f.getFile().getPath());
			m.put("comm", f.getComm());
			m.put("uploadTime", DateUtil.format(f.getUploadTime(), DateUtil.DATE_TIME_PATTERN));
			files.add(m);
		}
		row.put("files", files);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		list.add(row);
		page.setRoot(list);
		page.setTotalProperty(1);
		return page;
	}

	/** 缺陷的平面信息（供json显示） */
	protected Map<String, Object> ticketRow(Ticket t) {
		// Key insertion order is the order in the JSON. Every related entity is null-checked, so
		// tickets with missing references still render; disposeTime stays null until it is set.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("uid", t.getUid());
		m.put("tag", t.getTag());
		m.put("title", t.getTitle());
		m.put("problemDesc", t.getProblemDesc());
		m.put("environmentDesc", t.getEnvironmentDesc());
		m.put("projectId", t.getProject() == null ? null : t.getProject().getId());
		m.put("projectName", t.getProject() == null ? null : t.getProject().getName());
		m.put("statusId", t.getSTicketStatus() == null ? null : t.getSTicketStatus().getId());
		m.put("statusName", t.getSTicketStatus() == null ? null : t.getSTicketStatus().getName());
		m.put("typeId", t.getSTicketType() == null ? null : t.getSTicketType().getId());
		m.put("typeName", t.getSTicketType() == null ? null : t.getSTicketType().getName());
		m.put("severityId", t.getSTicketSeverity() == null ? null : t.getSTicketSeverity().getId());
		m.put("severityName", t.getSTicketSeverity() == null ? null : t.getSTicketSeverity().getName());
		m.put("priorityId", t.getSTicketPriority() == null ? null : t.getSTicketPriority().getId());
		m.put("priorityName", t.getSTicketPriority() == null ? null : t.getSTicketPriority().getName());
		m.put("sourceName", t.getSTicketSource() == null ? null : t.getSTicketSource().getName());
		m.put("resolutionName", t.getSTicketResolution() == null ? null : t.getSTicketResolution().getName());
		m.put("disposerId", t.getPersonByDisposerId() == null ? null : t.getPersonByDisposerId().getId());
		m.put("disposerName", t.getPersonByDisposerId() == null ? null : t.getPersonByDisposerId().getName());
		m.put("reporterName", t.getPersonByReporterId() == null ? null : t.getPersonByReporterId().getName());
		m.put("finder", t.getFinder());
		m.put("milestoneName", t.getMilestone() == null ? null : t.getMilestone().getName());
		m.put("testActivityName", t.getTestsActivity() == null ? null : t.getTestsActivity().getName());
		m.put("releaseVersionName", t.getReleaseVersion() == null ? null : t.getReleaseVersion().getName());
		m.put("sourceUnitName", t.getSourceUnitName());
		m.put("bornTime", DateUtil.format(t.getBornTime(), DateUtil.DATE_TIME_PATTERN));
		m.put("disposeTime", t.getDisposeTime() == null ? null : DateUtil.format(t.getDisposeTime(),
				DateUtil.DATE_TIME_PATTERN));
		return m;
	}

	/** 与来源单元名称一起查出的缺陷（Object[]{Ticket, 单元名称}）转为缺陷列表 */
	protected List getTicketAndSourceUnitInfo(List<Object> list) {
		// Accepts either Object[] rows, holding the ticket first and the source unit name second,
		// or plain Ticket objects. A null ticket in an array row is skipped, and the name is set
		// on the ticket before ticketRow reads it.
		List<Map<String, Object>> tickets = new ArrayList<Map<String, Object>>();
		for (Object o : list) {
			Ticket t;
			if (o instanceof Object[]) {
				Object[] row = (Object[]) o;
				t = (Ticket) row[0];
				if (t == null) continue;
				t.setSourceUnitName(row.length > 1 && row[1] != null ? row[1].toString() : null);
			} else {
				t = (Ticket) o;
			}
			tickets.add(ticketRow(t));
		}
		return tickets;
	}

	@Override
	public JsonPage listCommPersonTickets(Integer personDisposerId) throws Exception {
		// Active tickets (status other than 3) assigned to the person, newest first. The total is
		// the list size because nothing is paged.
		List<Ticket> list = commonDao.findObjectsByQuery(
				"from Ticket t where t.personByDisposerId.id=? and t.STicketStatus.id<>3 order by t.bornTime desc",
				personDisposerId, Integer.MAX_VALUE);
		return rows(list, list.size());
	}

	private JsonPage rows(List<Ticket> list, long total) {
		// total is passed separately so that paged results keep the full count rather than the
		// page size.
		List<Map<String, Object>> root = new ArrayList<Map<String, Object>>();
		for (Ticket t : list) {
			root.add(ticketRow(t));
		}
		JsonPage page = new JsonPage(root, total);
		return page;
	}

	/** tab类型对应的查询条件 */
	private static String tabCondition(int tabType, List<Object> params, Integer projectId, User user) {
		// Starts with 1=1 so that each branch can append and clauses. Types 1 and 2 filter by the
		// user's person (null without a user or person) and add the project only when given: tab 1
		// with project 7 binds [personId, 7]. Any other value, including 3, filters by project
		// alone, and 4 also excludes closed tickets.
		StringBuilder where = new StringBuilder(" where 1=1");
		Integer personId = user == null || user.getPerson() == null ? null : user.getPerson().getId();
		if (tabType == 1 || tabType == 2) {
			if (tabType == 1) {
				where.append(" and t.personByDisposerId.id=? and t.STicketStatus.id<>3");
				params.add(personId);
			} else {
				where.append(" and (t.personByDisposerId.id=? or t.personByReporterId.id=?)");
				params.add(personId);
				params.add(personId);
			}
			if (projectId != null) {
				where.append(" and t.project.id=?");
				params.add(projectId);
			}
		} else {
			where.append(" and t.project.id=?");
			params.add(projectId);
			if (tabType == 4) {
				where.append(" and t.STicketStatus.id<>3");
			}
		}
		return where.toString();
	}

	private static String orderBy(String sort, String dir) {
		// Only names in SORTS reach the HQL text; any other sort, including null, falls back to
		// bornTime. dir gives asc only for ASC in any case, otherwise desc. So title with asc
		// gives order by t.title asc, and x with null gives order by t.bornTime desc.
		String s = "bornTime";
		for (String allowed : SORTS) {
			if (allowed.equals(sort)) s = allowed;
		}
		return " order by t." + s + ("ASC".equalsIgnoreCase(dir) ? " asc" : " desc");
	}

	@Override
	public JsonPage listPersonAllTickets(Integer projectId, User user, int tabType, JsonPage page) throws Exception {
		List<Object> params = new ArrayList<Object>();
		// Parameters are collected in the order tabCondition appends its ? markers.
		String hql = "from Ticket t" + tabCondition(tabType, params, projectId, user);
		return pageOf(hql + orderBy(page.getSort(), page.getDir()), params, page);
	}

	private JsonPage pageOf(String hql, List<Object> params, JsonPage page) {
		// getPageByHql returns Ticket entities in its root, which rows turns into maps while
		// keeping the DAO's total. Start and limit are echoed back to the caller.
		JsonPage result = commonDao.getPageByHql(hql, params.toArray(), page.getLimit(), page.getStart());
		JsonPage out = rows(result.getRoot(), result.getTotalProperty());
		out.setStart(page.getStart());
		out.setLimit(page.getLimit());
		return out;
	}

	/** 高级查询条件 */
	private static String searchCondition(String keyword, String ticketBean, List<Object> params, Integer projectId) {
		// ticketBean is a JSON object string, and a non-blank projectId in it overrides the
		// argument.
		StringBuilder where = new StringBuilder(" where 1=1");
		JSONObject json = StringUtils.isBlank(ticketBean) ? new JSONObject() : JSONObject.fromObject(ticketBean);
		if (json.containsKey("projectId") && StringUtils.isNotBlank(json.getString("projectId"))) {
			projectId = Integer.valueOf(json.getString("projectId"));
		}
		if (projectId != null) {
			where.append(" and t.project.id=?");
			params.add(projectId);
		}
		// The keyword matches title, tag or problem text as %keyword%, so it binds three
		// parameters.
		if (StringUtils.isNotBlank(keyword)) {
			where.append(" and (t.title like ? or t.tag like ? or t.problemDesc like ?)");
			String like = "%" + keyword.trim() + "%";
			params.add(like);
			params.add(like);
			params.add(like);
		}
		// Each pair maps a JSON key to the HQL path it filters. Values are parsed to Short,
		// Integer or kept as String to match the id type, and a non-numeric value for a numeric
		// key throws NumberFormatException.
		String[][] shorts = { { "statusId", "t.STicketStatus.id" }, { "severityId", "t.STicketSeverity.id" },
				{ "priorityId", "t.STicketPriority.id" }, { "typeId", "t.STicketType.id" } };
		for (String[] s : shorts) {
			if (json.containsKey(s[0]) && StringUtils.isNotBlank(json.getString(s[0]))) {
				where.append(" and ").append(s[1]).append("=?");
				params.add(Short.valueOf(json.getString(s[0])));
			}
		}
		String[][] ints = { { "disposerId", "t.personByDisposerId.id" }, { "reporterId", "t.personByReporterId.id" } };
		for (String[] s : ints) {
			if (json.containsKey(s[0]) && StringUtils.isNotBlank(json.getString(s[0]))) {
				where.append(" and ").append(s[1]).append("=?");
				params.add(Integer.valueOf(json.getString(s[0])));
			}
		}
		String[][] strs = { { "milestoneUid", "t.milestone.uid" }, { "testActivityUid", "t.testsActivity.uid" },
				{ "releaseVersionUid", "t.releaseVersion.uid" } };
		for (String[] s : strs) {
			if (json.containsKey(s[0]) && StringUtils.isNotBlank(json.getString(s[0]))) {
				where.append(" and ").append(s[1]).append("=?");
				params.add(json.getString(s[0]));
			}
		}
		if (json.containsKey("startTime") && StringUtils.isNotBlank(json.getString("startTime"))) {
			where.append(" and t.bornTime>=?");
			params.add(DateUtil.parse(json.getString("startTime")));
		}
		// The end bound is the day after endTime and is exclusive, so tickets born at any time on
		// the end day are included.
		if (json.containsKey("endTime") && StringUtils.isNotBlank(json.getString("endTime"))) {
			where.append(" and t.bornTime<?");
			params.add(DateUtil.addDate(DateUtil.parse(json.getString("endTime")), 1));
		}
		return where.toString();
	}

	@Override
	public JsonPage listSearchTickets(String ticketBean, JsonPage page) throws Exception {
		List<Object> params = new ArrayList<Object>();
		// The keyword comes from page.conditions and the advanced filters from the JSON string. No
		// project is applied unless the JSON names one.
		String hql = "from Ticket t" + searchCondition(page.getConditions(), ticketBean, params, null);
		return pageOf(hql + orderBy(page.getSort(), page.getDir()), params, page);
	}

	@Override
	public String getProjectName(Integer projectId) {
		if (projectId == null) {
			return null;
		}
		Project project = commonDao.getObject(projectId, Project.class);
		return project == null ? null : project.getName();
	}

	@Override
	public ProductVersion getProductVersion(String productUid, String productVersionUid, Integer projectId)
			throws Exception {
		// Matches on the product uid and version uid parts of the composite id.
		return (ProductVersion) commonDao.uniqueResultHQL(
				"from ProductVersion pv where pv.id.product.productUid=? and pv.id.productVersionUid=?", productUid,
				productVersionUid);
	}

	@Override
	public ProductVersionModule getProductVersionModule(String productUid, String productVersionUid,
			String moduleUid, Integer projectId) throws Exception {
		return (ProductVersionModule) commonDao.uniqueResultHQL(
				"from ProductVersionModule m where m.id.productVersion.id.product.productUid=?"
						+ " and m.id.productVersion.id.productVersionUid=? and m.id.moduleUid=?", productUid,
				productVersionUid, moduleUid);
	}

	// ===================================================== 附件

	@Override
	public String addUploadAccessFile(File file, String fileName, String savePath) throws Exception {
		// Returns null without writing when there is no file or no name. A null savePath becomes
		// ticket, but a blank non-null one is passed through as it is.
		if (file == null || StringUtils.isBlank(fileName)) {
			return null;
		}
		return FileUtil.uploadFileToServer(file, fileName, StringUtils.defaultString(savePath, "ticket"));
	}

	@Override
	public String addAttachmentForTicket(RTicketFile ticketFile, File file, String fileName, String savePath)
			throws Exception {
		String path = addUploadAccessFile(file, fileName, savePath);
		if (StringUtils.isBlank(path)) {
			return null;
		}
		// The File record, with name, path, extension and size, is saved first so that the
		// RTicketFile can refer to it.
		com.torleto.domain.File saved = new com.torleto.domain.File();
		saved.setName(fileName);
		saved.setPath(path);
		saved.setSuffix(FileUtil.getExtName(fileName));
		saved.setSize(file.length());
		saved.setCreateDate(new Date());
		commonDao.saveObject(saved);
		// A ticket reference with a blank uid is dropped, so attachments uploaded before the
		// ticket is saved are stored unlinked. The id in the returned id,path string is what
		// addNewTicket later reads from filesUid.
		if (ticketFile.getTicket() != null && StringUtils.isBlank(ticketFile.getTicket().getUid())) {
			ticketFile.setTicket(null);
		}
		ticketFile.setFile(saved);
		ticketFile.setUploadTime(new Date());
		commonDao.saveObject(ticketFile);
		return ticketFile.getId() + "," + path;
	}

	@Override
	public void deleteTicketFile(String ticketUid, String filesUid, Person person) throws Exception {
		if (StringUtils.isBlank(filesUid)) {
			return;
		}
		StringBuilder names = new StringBuilder();
		for (String id : filesUid.split(",")) {
			if (StringUtils.isBlank(id)) continue;
			// Ids must be numeric here: unlike in addNewTicket, a non-numeric entry makes
			// Integer.valueOf throw. A file linked to another ticket is skipped, while a file with
			// no ticket is deleted.
			RTicketFile file = commonDao.getObject(Integer.valueOf(id.trim()), RTicketFile.class);
			if (file == null || (file.getTicket() != null && !file.getTicket().getUid().equals(ticketUid))) {
				continue;
			}
			if (file.getFile() != null) {
				names.append(file.getFile().getName()).append("；");
			}
			commonDao.deleteObject(file);
		}
		Ticket ticket = getTicket(ticketUid);
		// History is written only when the ticket exists and at least one deleted attachment had a
		// file name.
		if (ticket != null && names.length() > 0) {
			TicketHistory history = new TicketHistory(ticket, ticket.getSTicketStatus(), ticket
					.getSTicketResolution(), person, null, "删除附件：" + names, new Date(), null);
			history.setUid(RandomUUID32.getUUID32());
			commonDao.saveObject(history);
		}
	}

	// ===================================================== 基础数据

	@Override
	public JsonPage listTicketBasicData(String tableName, Integer projectId, boolean showNull) throws Exception {
		List root = new ArrayList();
		// showNull, which listTicketBasicDataForSearch always sets, prepends an empty id/name row
		// so that a selection can be left empty.
		if (showNull) {
			Map<String, Object> empty = new HashMap<String, Object>();
			empty.put("id", "");
			empty.put("name", "");
			root.add(empty);
		}
		// tableName is lowercased before the lookup, so any casing of a registered key works, and
		// a null name throws. Registered tables are checked first, then the prefixes milestone and
		// test, then any name containing version; other names throw.
		String key = tableName.toLowerCase();
		if (BASIC_TABLES.containsKey(key)) {
			// The entity name comes from the fixed map, so only registered entities are queried.
			// Rows are the raw entities, ordered by id.
			root.addAll(commonDao.findObjectsByQuery("from " + BASIC_TABLES.get(key).getName() + " s order by s.id",
					(Object[]) null, Integer.MAX_VALUE));
		} else if (key.startsWith("milestone")) {
			for (Milestone m : (List<Milestone>) commonDao.findObjectsByQuery(
					"from Milestone m where m.project.id=? and (m.isDeleted is null or m.isDeleted=0) order by m.dueTime",
					projectId, Integer.MAX_VALUE)) {
				root.add(basicRow(m.getUid(), m.getName(), m.getDueTime(), m.getIsDefault()));
			}
		} else if (key.startsWith("test")) {
			for (TestsActivity a : (List<TestsActivity>) commonDao.findObjectsByQuery(
					"from TestsActivity a where a.project.id=? and a.deleted is false order by a.ord", projectId,
					Integer.MAX_VALUE)) {
				// TestsActivity keeps its default flag as a boolean, so it is turned into 1 or 0
				// for basicRow to treat all three kinds alike.
				root.add(basicRow(a.getUid(), a.getName(), a.getStartTime(), a.isDefaultis() ? (byte) 1 : (byte) 0));
			}
		} else if (key.contains("version")) {
			for (ReleaseVersion v : (List<ReleaseVersion>) commonDao.findObjectsByQuery(
					"from ReleaseVersion v where v.project.id=? order by v.startTime", projectId, Integer.MAX_VALUE)) {
				root.add(basicRow(v.getUid(), v.getName(), v.getStartTime(), v.getIsDefault()));
			}
		} else {
			throw new IllegalArgumentException("未知的基础数据表：" + tableName);
		}
		return new JsonPage(root, root.size());
	}

	private static Map<String, Object> basicRow(String id, String name, Date time, Byte isDefault) {
		// id/name/time/isDefault row shared by milestones, test activities and versions. time uses
		// DateUtil's default format, and isDefault is true only for the value 1.
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		m.put("name", name);
		m.put("time", time == null ? null : DateUtil.format(time));
		m.put("isDefault", isDefault != null && isDefault.intValue() == 1);
		return m;
	}

	@Override
	public JsonPage listTicketBasicDataForSearch(String tableName, Integer projectId) throws Exception {
		return listTicketBasicData(tableName, projectId, true);
	}

	@Override
	public JsonPage listMilestoneData(Integer projectId, JsonPage page) throws Exception {
		// Uses the same live-milestone filter as listTicketBasicData, but paged, with the remark
		// and the fromTask flag added.
		JsonPage result = commonDao.getPageByHql(
				"from Milestone m where m.project.id=? and (m.isDeleted is null or m.isDeleted=0) order by m.dueTime",
				new Object[] { projectId }, page.getLimit(), page.getStart());
		List root = new ArrayList();
		for (Milestone m : (List<Milestone>) result.getRoot()) {
			Map<String, Object> row = basicRow(m.getUid(), m.getName(), m.getDueTime(), m.getIsDefault());
			row.put("comm", m.getComm());
			row.put("fromTask", m.getIsFromtask() != null && m.getIsFromtask() == 1);
			root.add(row);
		}
		return new JsonPage(root, result.getTotalProperty());
	}

	@Override
	public JsonPage listTestactivityData(Integer projectId, JsonPage page) throws Exception {
		JsonPage result = commonDao.getPageByHql(
				"from TestsActivity a where a.project.id=? and a.deleted is false order by a.ord", new Object[] {
						projectId }, page.getLimit(), page.getStart());
		List root = new ArrayList();
		for (TestsActivity a : (List<TestsActivity>) result.getRoot()) {
			Map<String, Object> row = basicRow(a.getUid(), a.getName(), a.getStartTime(), a.isDefaultis() ? (byte) 1
					: (byte) 0);
			row.put("dueTime", a.getDueTime() == null ? null : DateUtil.format(a.getDueTime()));
			row.put("comm", a.getComm());
			root.add(row);
		}
		return new JsonPage(root, result.getTotalProperty());
	}

	@Override
	public JsonPage listVersionData(Integer projectId, JsonPage page) throws Exception {
		JsonPage result = commonDao.getPageByHql("from ReleaseVersion v where v.project.id=? order by v.startTime",
				new Object[] { projectId }, page.getLimit(), page.getStart());
		List root = new ArrayList();
		for (ReleaseVersion v : (List<ReleaseVersion>) result.getRoot()) {
			Map<String, Object> row = basicRow(v.getUid(), v.getName(), v.getStartTime(), v.getIsDefault());
			row.put("comm", v.getComm());
			root.add(row);
		}
		return new JsonPage(root, result.getTotalProperty());
	}

	@Override
	public boolean deleteDatas(String dataUid, int type) throws Exception {
		// Type 1 soft-deletes the milestone and unlinks its tickets. Type 2 unlinks tickets before
		// deleting the version row, so no ticket keeps a reference to it. Type 3 only flags the
		// test activity as deleted and leaves tickets linked. Unknown uids or types return false.
		switch (type) {
		case 1:
			Milestone m = commonDao.getObject(dataUid, Milestone.class);
			if (m == null) return false;
			m.setIsDeleted((short) 1);
			m.setDeleteDate(new Date());
			commonDao.updateObject(m);
			commonDao.excuteUpdateOrDelete("update Ticket t set t.milestone=null where t.milestone.uid=?", dataUid);
			return true;
		case 2:
			ReleaseVersion v = commonDao.getObject(dataUid, ReleaseVersion.class);
			if (v == null) return false;
			commonDao.excuteUpdateOrDelete("update Ticket t set t.releaseVersion=null where t.releaseVersion.uid=?",
					dataUid);
			commonDao.deleteObject(v);
			return true;
		case 3:
			TestsActivity a = commonDao.getObject(dataUid, TestsActivity.class);
			if (a == null) return false;
			a.setDeleted(true);
			commonDao.updateObject(a);
			return true;
		default:
			return false;
		}
	}

	private static boolean isTrue(String isDefault) {
		// Accepts true and on in any case, or exactly 1, so both checkbox and flag values work;
		// null and anything else are false.
		return "true".equalsIgnoreCase(isDefault) || "1".equals(isDefault) || "on".equalsIgnoreCase(isDefault);
	}

	/** 同一项目中同名（排除自己） */
	private boolean exists(String entity, String deletedCondition, Integer projectId, String name, String uid) {
		// deletedCondition is appended as raw HQL to skip soft-deleted rows. A null uid becomes an
		// empty string, so the e.uid<>? test excludes nothing when adding and excludes the record
		// itself when renaming.
		String hql = "select count(*) from " + entity + " e where e.project.id=? and e.name=? and e.uid<>?"
				+ deletedCondition;
		return commonDao.getResultCountByHql(hql, projectId, name, uid == null ? "" : uid) > 0;
	}

	@Override
	public Integer addMilestoneData(String name, Date dueTime, String isDefault, String comm, Integer projectId,
			User user) throws Exception {
		// Returns 2 for a blank name, 1 when a live milestone in the project has the same name,
		// and 0 after saving. New milestones start as not deleted and not from a task.
		if (StringUtils.isBlank(name)) return 2;
		if (exists("Milestone", " and (e.isDeleted is null or e.isDeleted=0)", projectId, name, null)) return 1;
		Milestone m = new Milestone();
		m.setUid(RandomUUID32.getUUID32());
		m.setName(name);
		m.setDueTime(dueTime);
		m.setComm(comm);
		m.setCreateTime(new Date());
		m.setIsDeleted((short) 0);
		m.setIsFromtask((short) 0);
		m.setIsDefault(isTrue(isDefault) ? (byte) 1 : (byte) 0);
		m.setProject(commonDao.getObject(projectId, Project.class));
		m.setPerson(user == null ? null : user.getPerson());
		commonDao.saveObject(m);
		return 0;
	}

	@Override
	public Integer addReleaseVersionData(String name, Date startTime, String isDefault, String comm,
			Integer projectId, User user) throws Exception {
		if (StringUtils.isBlank(name)) return 2;
		// Versions have no deleted flag, so every version in the project counts for the name
		// check.
		if (exists("ReleaseVersion", "", projectId, name, null)) return 1;
		ReleaseVersion v = new ReleaseVersion();
		v.setUid(RandomUUID32.getUUID32());
		v.setName(name);
		v.setStartTime(startTime);
		v.setComm(comm);
		v.setCreateTime(new Date());
		v.setIsDefault(isTrue(isDefault) ? (byte) 1 : (byte) 0);
		v.setProject(commonDao.getObject(projectId, Project.class));
		v.setPerson(user == null ? null : user.getPerson());
		commonDao.saveObject(v);
		return 0;
	}

	@Override
	public Integer addTestActivityData(String name, Date startTime, Date dueTime, String isDefault, String comm,
			Integer projectId, User user) throws Exception {
		if (StringUtils.isBlank(name)) return 2;
		if (exists("TestsActivity", " and e.deleted is false", projectId, name, null)) return 1;
		// ord is taken as the maximum over all test activities, not only this project's: if the
		// highest ord anywhere is 7, the new one gets 8, and it gets 1 when there are none.
		Integer maxOrd = (Integer) commonDao.uniqueResultHQL("select max(t.ord) from TestsActivity t");
		TestsActivity a = new TestsActivity();
		a.setUid(RandomUUID32.getUUID32());
		a.setName(name);
		a.setStartTime(startTime);
		a.setDueTime(dueTime);
		a.setComm(comm);
		a.setCreateTime(new Date());
		a.setDefaultis(isTrue(isDefault));
		a.setOrd(maxOrd == null ? 1 : maxOrd + 1);
		a.setProject(commonDao.getObject(projectId, Project.class));
		a.setPerson(user == null ? null : user.getPerson());
		commonDao.saveObject(a);
		return 0;
	}

	@Override
	public Integer modifyMilestoneData(String uid, String name, Date dueTime, String isDefault, String comm)
			throws Exception {
		Milestone m = commonDao.getObject(uid, Milestone.class);
		// Returns 2 for an unknown uid or a blank name. The duplicate check uses the stored
		// project and excludes the milestone itself.
		if (m == null || StringUtils.isBlank(name)) return 2;
		if (exists("Milestone", " and (e.isDeleted is null or e.isDeleted=0)", m.getProject().getId(), name, uid))
			return 1;
		m.setName(name);
		m.setDueTime(dueTime);
		m.setComm(comm);
		m.setIsDefault(isTrue(isDefault) ? (byte) 1 : (byte) 0);
		commonDao.updateObject(m);
		return 0;
	}

	@Override
	public Integer modifyReleaseVersionData(String uid, String name, Date startTime, String isDefault, String comm)
			throws Exception {
		ReleaseVersion v = commonDao.getObject(uid, ReleaseVersion.class);
		if (v == null || StringUtils.isBlank(name)) return 2;
		if (exists("ReleaseVersion", "", v.getProject().getId(), name, uid)) return 1;
		v.setName(name);
		v.setStartTime(startTime);
		v.setComm(comm);
		v.setIsDefault(isTrue(isDefault) ? (byte) 1 : (byte) 0);
		commonDao.updateObject(v);
		return 0;
	}

	@Override
	public Integer modifyTestActivityData(String uid, String name, Date startTime, Date dueTime, String isDefault,
			String comm) throws Exception {
		TestsActivity a = commonDao.getObject(uid, TestsActivity.class);
		if (a == null || StringUtils.isBlank(name)) return 2;
		if (exists("TestsActivity", " and e.deleted is false", a.getProject().getId(), name, uid)) return 1;
		a.setName(name);
		a.setStartTime(startTime);
		a.setDueTime(dueTime);
		a.setComm(comm);
		a.setDefaultis(isTrue(isDefault));
		commonDao.updateObject(a);
		return 0;
	}

	@Override
	public boolean modifyIsDefault(String uid, String isDefault, String type) throws Exception {
		// type is the string 1, 2 or 3 for milestone, version and test activity, matching
		// deleteDatas. Only this record's flag changes; others keep theirs.
		boolean on = isTrue(isDefault);
		if ("1".equals(type)) {
			Milestone m = commonDao.getObject(uid, Milestone.class);
			if (m == null) return false;
			m.setIsDefault(on ? (byte) 1 : (byte) 0);
			commonDao.updateObject(m);
		} else if ("2".equals(type)) {
			ReleaseVersion v = commonDao.getObject(uid, ReleaseVersion.class);
			if (v == null) return false;
			v.setIsDefault(on ? (byte) 1 : (byte) 0);
			commonDao.updateObject(v);
		} else if ("3".equals(type)) {
			TestsActivity a = commonDao.getObject(uid, TestsActivity.class);
			if (a == null) return false;
			a.setDefaultis(on);
			commonDao.updateObject(a);
		} else {
			return false;
		}
		return true;
	}

	@Override
	public JsonPage listPlanResolvedVersion(String productUid, Integer projectId) throws Exception {
		// A product's versions, oldest first, as rows whose id is the productVersionUid and whose
		// name is the version text.
		List root = new ArrayList();
		for (ProductVersion pv : (List<ProductVersion>) commonDao.findObjectsByQuery(
				"from ProductVersion pv where pv.id.product.productUid=? order by pv.createTime", productUid,
				Integer.MAX_VALUE)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", pv.getId().getProductVersionUid());
			m.put("name", pv.getVersion());
			root.add(m);
		}
		return new JsonPage(root, root.size());
	}

	// ===================================================== 模板

	@Override
	public JsonPage loadTicketTemplate(Integer projectId) throws Exception {
		List<TicketTemplate> list = commonDao.findObjectsByQuery(
				"from TicketTemplate t where t.project.id=? order by t.createTime", projectId, Integer.MAX_VALUE);
		return templateRows(list);
	}

	private JsonPage templateRows(List<TicketTemplate> list) {
		// One extra query per template collects its linked type names, which are joined with
		// commas into typeNames.
		List root = new ArrayList();
		for (TicketTemplate t : list) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("templateUid", t.getTemplateUid());
			m.put("name", t.getName());
			m.put("content", t.getContent());
			m.put("comm", t.getComm());
			List<String> types = commonDao.findObjectsByQuery(
					"select r.id.STicketType.name from RTicketTemplateType r where r.id.ticketTemplate.templateUid=?",
					t.getTemplateUid(), Integer.MAX_VALUE);
			m.put("typeNames", StringUtils.join(types, ","));
			root.add(m);
		}
		return new JsonPage(root, root.size());
	}

	@Override
	public JsonPage loadTicketTemplateType(String templateUid) throws Exception {
		// Returns the STicketType entities themselves, not maps.
		List<STicketType> types = commonDao.findObjectsByQuery(
				"select r.id.STicketType from RTicketTemplateType r where r.id.ticketTemplate.templateUid=?",
				templateUid, Integer.MAX_VALUE);
		return new JsonPage(types, types.size());
	}

	@Override
	public void addTicketTemplate(TicketTemplate template, String ticketTypeIds, Integer projectId, User user)
			throws Exception {
		// Throws on a missing name. Uid, creation time, project and creator are always set here,
		// and then the type links are written.
		if (template == null || StringUtils.isBlank(template.getName())) {
			throw new IllegalArgumentException("模板名称不能为空");
		}
		template.setTemplateUid(RandomUUID32.getUUID32());
		template.setCreateTime(new Date());
		template.setProject(commonDao.getObject(projectId, Project.class));
		template.setPerson(user == null ? null : user.getPerson());
		commonDao.saveObject(template);
		saveTemplateTypes(template, ticketTypeIds);
	}

	private void saveTemplateTypes(TicketTemplate template, String ticketTypeIds) {
		// Replaces rather than merges: all links of the template are deleted first, so a blank
		// ticketTypeIds leaves it with no types. Each id becomes an STicketType reference holding
		// only the id, and a non-numeric or out-of-range id throws.
		commonDao.excuteUpdateOrDelete("delete from RTicketTemplateType r where r.id.ticketTemplate.templateUid=?",
				template.getTemplateUid());
		if (StringUtils.isBlank(ticketTypeIds)) return;
		for (String id : ticketTypeIds.split(",")) {
			if (StringUtils.isBlank(id)) continue;
			commonDao.saveObject(new RTicketTemplateType(new RTicketTemplateTypeId(template, new STicketType(Short
					.valueOf(id.trim())))));
		}
	}

	@Override
	public void modifyTicketTemplate(TicketTemplate template, String ticketTypeIds) throws Exception {
		TicketTemplate old = commonDao.getObject(template.getTemplateUid(), TicketTemplate.class);
		if (old == null) {
			throw new IllegalArgumentException("模板不存在：" + template.getTemplateUid());
		}
		// The name changes only when non-blank; content and remark are overwritten even with null.
		if (StringUtils.isNotBlank(template.getName())) old.setName(template.getName());
		old.setContent(template.getContent());
		old.setComm(template.getComm());
		commonDao.updateObject(old);
		saveTemplateTypes(old, ticketTypeIds);
	}

	@Override
	public void deleteTicketTemplate(String templateUid) throws Exception {
		TicketTemplate old = commonDao.getObject(templateUid, TicketTemplate.class);
		if (old == null) {
			throw new IllegalArgumentException("模板不存在：" + templateUid);
		}
		// Links are deleted before the template so that none refers to a removed row.
		commonDao.excuteUpdateOrDelete("delete from RTicketTemplateType r where r.id.ticketTemplate.templateUid=?",
				templateUid);
		commonDao.deleteObject(old);
	}

	@Override
	public JsonPage listTemplateByTicketType(String ticketTypeId, Integer projectId) throws Exception {
		// ticketTypeId must parse as a short. Only templates of the given project that are linked
		// to that type are returned.
		List<TicketTemplate> list = commonDao.findObjectsByQuery(
				"select r.id.ticketTemplate from RTicketTemplateType r where r.id.STicketType.id=?"
						+ " and r.id.ticketTemplate.project.id=?", new Object[] { Short.valueOf(ticketTypeId),
						projectId }, Integer.MAX_VALUE);
		return templateRows(list);
	}

	// ===================================================== 工作流

	private static Map<String, Object> workflowRow(TicketWorkflows w) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("workflowUid", w.getWorkflowUid());
		m.put("name", w.getName());
		m.put("comm", w.getComm());
		m.put("isDefault", w.getIsDefault() != null && w.getIsDefault() == 1);
		m.put("createTime", w.getCreateTime() == null ? null : DateUtil.format(w.getCreateTime()));
		return m;
	}

	@Override
	public JsonPage loadTicketWorkflows(Integer limit, Integer start) throws Exception {
		// A null limit or start becomes 0 before paging; loadTicketWorkflowsData passes 0 and 0
		// directly.
		JsonPage result = commonDao.getPageByHql("from TicketWorkflows w order by w.createTime", (Object[]) null,
				limit == null ? 0 : limit, start == null ? 0 : start);
		List root = new ArrayList();
		for (TicketWorkflows w : (List<TicketWorkflows>) result.getRoot()) {
			root.add(workflowRow(w));
		}
		return new JsonPage(root, result.getTotalProperty());
	}

	@Override
	public JsonPage loadTicketWorkflowsData() throws Exception {
		return loadTicketWorkflows(0, 0);
	}

	@Override
	public int addTicketWorkflows(TicketWorkflows workflows) throws Exception {
		// Returns 2 for a blank name, 1 when any workflow already has the name (names are unique
		// across all workflows), and 0 otherwise. isDefault defaults to 0 when the caller left it
		// unset.
		if (workflows == null || StringUtils.isBlank(workflows.getName())) return 2;
		if (commonDao.getResultCountByHql("select count(*) from TicketWorkflows w where w.name=?",
				workflows.getName()) > 0) return 1;
		workflows.setWorkflowUid(RandomUUID32.getUUID32());
		workflows.setCreateTime(new Date());
		if (workflows.getIsDefault() == null) workflows.setIsDefault((byte) 0);
		commonDao.saveObject(workflows);
		return 0;
	}

	@Override
	public int modifyTicketWorkflows(TicketWorkflows workflows) throws Exception {
		TicketWorkflows old = commonDao.getObject(workflows.getWorkflowUid(), TicketWorkflows.class);
		// Only the name and remark change; the default flag is changed through setDefaultWorkflow.
		if (old == null || StringUtils.isBlank(workflows.getName())) return 2;
		if (commonDao.getResultCountByHql("select count(*) from TicketWorkflows w where w.name=? and w.workflowUid<>?",
				workflows.getName(), workflows.getWorkflowUid()) > 0) return 1;
		old.setName(workflows.getName());
		old.setComm(workflows.getComm());
		commonDao.updateObject(old);
		return 0;
	}

	@Override
	public int deleteTicketWorkflows(String workflowUid) throws Exception {
		TicketWorkflows old = commonDao.getObject(workflowUid, TicketWorkflows.class);
		// Returns 2 for an unknown uid and 1 while a project still links to the workflow.
		// Transitions, then status links, are removed before the workflow so that nothing is left
		// pointing at it.
		if (old == null) return 2;
		// 仍被项目使用的工作流不能删除
		if (commonDao.getResultCountByHql(
				"select count(*) from RProjectTicketWorkflow r where r.id.ticketWorkflows.workflowUid=?", workflowUid) > 0)
			return 1;
		commonDao.excuteUpdateOrDelete("delete from TicketStatusTransition t where t.ticketWorkflows.workflowUid=?",
				workflowUid);
		commonDao.excuteUpdateOrDelete("delete from WorkflowsStatus w where w.id.ticketWorkflows.workflowUid=?",
				workflowUid);
		commonDao.deleteObject(old);
		return 0;
	}

	@Override
	public int setDefaultWorkflow(String workflowUid) throws Exception {
		TicketWorkflows w = commonDao.getObject(workflowUid, TicketWorkflows.class);
		if (w == null) return 2;
		// Clears the flag on every other workflow before setting this one, so afterwards this
		// workflow alone has isDefault 1. Returns 2 for an unknown uid.
		commonDao.excuteUpdateOrDelete("update TicketWorkflows w set w.isDefault=0 where w.workflowUid<>?", workflowUid);
		w.setIsDefault((byte) 1);
		commonDao.updateObject(w);
		return 0;
	}

	@Override
	public JsonPage findWorkflowByUid(String workflowUid) throws Exception {
		List root = new ArrayList();
		TicketWorkflows w = StringUtils.isBlank(workflowUid) ? null : commonDao.getObject(workflowUid,
				TicketWorkflows.class);
		if (w != null) root.add(workflowRow(w));
		return new JsonPage(root, root.size());
	}

	/** 项目使用的工作流，未设置时为默认工作流 */
	protected TicketWorkflows projectWorkflow(Integer projectId) {
		// A project's own link wins; otherwise the earliest-created workflow flagged 1 is used,
		// and the result is null when neither exists. listWorkflowStatusByProjectId and
		// listNextStatusTransition both rely on this fallback.
		TicketWorkflows w = (TicketWorkflows) commonDao.uniqueResultHQL(
				"select r.id.ticketWorkflows from RProjectTicketWorkflow r where r.id.project.id=?", projectId);
		if (w == null) {
			List<TicketWorkflows> list = commonDao.findObjectsByQuery(
					"from TicketWorkflows w where w.isDefault=1 order by w.createTime", (Object[]) null, 1);
			w = list.isEmpty() ? null : list.get(0);
		}
		return w;
	}

	@Override
	public JsonPage loadProjectWorkflow(String projectId) throws Exception {
		List root = new ArrayList();
		// projectId arrives as a String and must parse as an integer.
		TicketWorkflows w = projectWorkflow(Integer.valueOf(projectId));
		if (w != null) root.add(workflowRow(w));
		return new JsonPage(root, root.size());
	}

	@Override
	public int addProjectWorkflow(String workflowUid, String projectId) throws Exception {
		TicketWorkflows w = commonDao.getObject(workflowUid, TicketWorkflows.class);
		Project project = commonDao.getObject(Integer.valueOf(projectId), Project.class);
		if (w == null || project == null) return 2;
		// Deleting the project's old link first keeps one workflow per project. Returns 2 when the
		// workflow or the project is missing.
		commonDao.excuteUpdateOrDelete("delete from RProjectTicketWorkflow r where r.id.project.id=?", project.getId());
		commonDao.saveObject(new RProjectTicketWorkflow(new RProjectTicketWorkflowId(project, w)));
		return 0;
	}

	@Override
	public int addTicketWorkflowsStatus(String workflowUid, String statusIds) throws Exception {
		TicketWorkflows w = commonDao.getObject(workflowUid, TicketWorkflows.class);
		if (w == null) return 2;
		// Ids already in the workflow or unknown as statuses are skipped. Each saved id is added
		// to existing, so a repeat in the same list is saved once. With 1 already present and
		// input 1,2,2,9 where 9 is unknown, only 2 is saved.
		List<Short> existing = commonDao.findObjectsByQuery(
				"select ws.id.STicketStatus.id from WorkflowsStatus ws where ws.id.ticketWorkflows.workflowUid=?",
				workflowUid, Integer.MAX_VALUE);
		if (StringUtils.isNotBlank(statusIds)) {
			for (String id : statusIds.split(",")) {
				if (StringUtils.isBlank(id)) continue;
				Short sid = Short.valueOf(id.trim());
				if (!existing.contains(sid) && commonDao.getObject(sid, STicketStatus.class) != null) {
					commonDao.saveObject(new WorkflowsStatus(new WorkflowsStatusId(w, new STicketStatus(sid))));
					existing.add(sid);
				}
			}
		}
		return 0;
	}

	@Override
	public int deleteWorkflowsStatus(String workflowUid, Short statusId) throws Exception {
		// 动作中用到的状态不能删除
		if (commonDao.getResultCountByHql("select count(*) from TicketStatusTransition t where"
				+ " t.ticketWorkflows.workflowUid=? and (t.STicketStatusByCurrentStatusId.id=?"
				+ " or t.STicketStatusByDestinationId.id=?)", workflowUid, statusId, statusId) > 0) {
			return 1;
		}
		// The delete count shows whether the link existed: 0 rows gives 2, any other count gives
		// 0.
		int n = commonDao.excuteUpdateOrDelete("delete from WorkflowsStatus ws where"
				+ " ws.id.ticketWorkflows.workflowUid=? and ws.id.STicketStatus.id=?", workflowUid, statusId);
		return n > 0 ? 0 : 2;
	}

	@Override
	public JsonPage listWorkflowStatusByWorkflowUid(String workflowUid) throws Exception {
		List root = new ArrayList();
		for (STicketStatus s : workflowStatuses(workflowUid)) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("workflowUid", workflowUid);
			m.put("statusId", s.getId());
			m.put("statusName", s.getName());
			root.add(m);
		}
		return new JsonPage(root, root.size());
	}

	private List<STicketStatus> workflowStatuses(String workflowUid) {
		// Returns status entities, ordered by status id.
		return commonDao.findObjectsByQuery("select ws.id.STicketStatus from WorkflowsStatus ws where"
				+ " ws.id.ticketWorkflows.workflowUid=? order by ws.id.STicketStatus.id", workflowUid,
				Integer.MAX_VALUE);
	}

	@Override
	public JsonPage listWorkflowStatus(String workflowUid) throws Exception {
		List<STicketStatus> list = workflowStatuses(workflowUid);
		return new JsonPage(list, list.size());
	}

	@Override
	public JsonPage listWorkflowStatusByProjectId(String projectId, User user) throws Exception {
		TicketWorkflows w = projectWorkflow(Integer.valueOf(projectId));
		// A project with no linked and no default workflow gets an empty list.
		List<STicketStatus> list = w == null ? new ArrayList<STicketStatus>() : workflowStatuses(w.getWorkflowUid());
		return new JsonPage(list, list.size());
	}

	@Override
	public JsonPage listProjectWorkflowStatus(String projectId) throws Exception {
		return listWorkflowStatusByProjectId(projectId, null);
	}

	private static Map<String, Object> transitionRow(TicketStatusTransition t) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("transitionUid", t.getTransitionUid());
		m.put("name", t.getName());
		m.put("comm", t.getComm());
		m.put("ord", t.getOrd());
		// Both status references are read without null checks, so every transition needs a current
		// and a destination status; addTicketStatusTransition always sets them.
		m.put("currentStatusId", t.getSTicketStatusByCurrentStatusId().getId());
		m.put("currentStatusName", t.getSTicketStatusByCurrentStatusId().getName());
		m.put("destinationId", t.getSTicketStatusByDestinationId().getId());
		m.put("destinationName", t.getSTicketStatusByDestinationId().getName());
		m.put("isAssignDisposer", t.getIsAssignDisposer());
		m.put("isToFormer", t.getIsToFormer());
		m.put("isDisposerNull", t.getIsDisposerNull());
		return m;
	}

	private List<TicketStatusTransition> transitions(String workflowUid) {
		// Ordered by ord, the position that modifyTransitionOrd swaps.
		return commonDao.findObjectsByQuery(
				"from TicketStatusTransition t where t.ticketWorkflows.workflowUid=? order by t.ord", workflowUid,
				Integer.MAX_VALUE);
	}

	@Override
	public JsonPage loadWorkflowTransition(String workflowUid) throws Exception {
		List root = new ArrayList();
		for (TicketStatusTransition t : transitions(workflowUid)) {
			root.add(transitionRow(t));
		}
		return new JsonPage(root, root.size());
	}

	@Override
	public JsonPage findTransitionByUid(String transitionUid) throws Exception {
		List root = new ArrayList();
		TicketStatusTransition t = StringUtils.isBlank(transitionUid) ? null : commonDao.getObject(transitionUid,
				TicketStatusTransition.class);
		if (t != null) root.add(transitionRow(t));
		return new JsonPage(root, root.size());
	}

	@Override
	public String addTicketStatusTransition(TicketStatusTransition transition, Short destinationId,
			Short currentStatusId, String workflowUid) throws Exception {
		// Returns an empty string on success, or the first error found, checking in this order:
		// the workflow exists, a name is present, both statuses are chosen, both belong to the
		// workflow, and the name is unused in this workflow.
		TicketWorkflows w = StringUtils.isBlank(workflowUid) ? null : commonDao.getObject(workflowUid,
				TicketWorkflows.class);
		if (w == null) return "工作流不存在！";
		if (transition == null || StringUtils.isBlank(transition.getName())) return "动作名称不能为空！";
		if (destinationId == null || currentStatusId == null) return "请选择当前状态与下一状态！";
		List<Short> statuses = commonDao.findObjectsByQuery(
				"select ws.id.STicketStatus.id from WorkflowsStatus ws where ws.id.ticketWorkflows.workflowUid=?",
				workflowUid, Integer.MAX_VALUE);
		if (!statuses.contains(destinationId) || !statuses.contains(currentStatusId)) return "状态不属于该工作流！";
		if (commonDao.getResultCountByHql("select count(*) from TicketStatusTransition t where"
				+ " t.ticketWorkflows.workflowUid=? and t.name=?", workflowUid, transition.getName()) > 0) {
			return "存在重名动作！";
		}
		// New transitions go last: ord is one past the workflow's highest, or 1 for the first.
		// Unset disposer flags are stored as 0.
		Integer maxOrd = (Integer) commonDao.uniqueResultHQL(
				"select max(t.ord) from TicketStatusTransition t where t.ticketWorkflows.workflowUid=?", workflowUid);
		transition.setTransitionUid(RandomUUID32.getUUID32());
		transition.setTicketWorkflows(w);
		transition.setSTicketStatusByCurrentStatusId(commonDao.getObject(currentStatusId, STicketStatus.class));
		transition.setSTicketStatusByDestinationId(commonDao.getObject(destinationId, STicketStatus.class));
		transition.setCreateTime(new Date());
		transition.setOrd(maxOrd == null ? 1 : maxOrd + 1);
		if (transition.getIsAssignDisposer() == null) transition.setIsAssignDisposer((byte) 0);
		if (transition.getIsToFormer() == null) transition.setIsToFormer((byte) 0);
		if (transition.getIsDisposerNull() == null) transition.setIsDisposerNull((byte) 0);
		commonDao.saveObject(transition);
		return "";
	}

	@Override
	public String modifyTicketStatusTransition(TicketStatusTransition transition) throws Exception {
		// Only the name and remark are editable here; statuses and disposer flags stay as they
		// are, and the flags are changed through modifyTransitionDisposer.
		TicketStatusTransition old = commonDao.getObject(transition.getTransitionUid(), TicketStatusTransition.class);
		if (old == null) return "动作不存在！";
		if (StringUtils.isBlank(transition.getName())) return "动作名称不能为空！";
		if (commonDao.getResultCountByHql("select count(*) from TicketStatusTransition t where"
				+ " t.ticketWorkflows.workflowUid=? and t.name=? and t.transitionUid<>?", old.getTicketWorkflows()
				.getWorkflowUid(), transition.getName(), old.getTransitionUid()) > 0) {
			return "存在重名动作！";
		}
		old.setName(transition.getName());
		old.setComm(transition.getComm());
		commonDao.updateObject(old);
		return "";
	}

	@Override
	public int deleteTicketStatusTransition(String transitionUids) throws Exception {
		// Each uid is deleted with its own statement and missing uids are ignored, so any
		// non-blank input returns 0.
		if (StringUtils.isBlank(transitionUids)) return 2;
		for (String uid : transitionUids.split(",")) {
			if (StringUtils.isBlank(uid)) continue;
			commonDao.excuteUpdateOrDelete("delete from TicketStatusTransition t where t.transitionUid=?", uid.trim());
		}
		return 0;
	}

	@Override
	public int modifyTransitionOrd(String workflowUid, String transitionUid, Integer upOrBottom) throws Exception {
		// Finds the transition in ord order and swaps its ord with the neighbour above (upOrBottom
		// 1) or below. With ords 1, 2 and 3, moving the second up gives it 1 and the first one 2.
		// At the first or last position nothing changes and 0 is returned; an unknown uid returns
		// 2.
		List<TicketStatusTransition> list = transitions(workflowUid);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getTransitionUid().equals(transitionUid)) {
				int j = upOrBottom != null && upOrBottom == 1 ? i - 1 : i + 1;
				if (j < 0 || j >= list.size()) return 0; // 已在首位或末位
				TicketStatusTransition a = list.get(i), b = list.get(j);
				Integer ord = a.getOrd();
				a.setOrd(b.getOrd());
				b.setOrd(ord);
				commonDao.updateObject(a);
				commonDao.updateObject(b);
				return 0;
			}
		}
		return 2;
	}

	@Override
	public int modifyTransitionDisposer(String transitionUids, Short disposer, Short former, Short disposerNull)
			throws Exception {
		if (StringUtils.isBlank(transitionUids)) return 2;
		// A null flag argument leaves that flag as it is, and values are narrowed from short to
		// byte. The loop stops with 2 at the first unknown uid, after the earlier uids in the list
		// have been updated.
		for (String uid : transitionUids.split(",")) {
			TicketStatusTransition t = commonDao.getObject(uid.trim(), TicketStatusTransition.class);
			if (t == null) return 2;
			if (disposer != null) t.setIsAssignDisposer(disposer.byteValue());
			if (former != null) t.setIsToFormer(former.byteValue());
			if (disposerNull != null) t.setIsDisposerNull(disposerNull.byteValue());
			commonDao.updateObject(t);
		}
		return 0;
	}

	@Override
	public JsonPage listNextStatusTransition(String projectId, Short currentStatusId, Integer userId)
			throws Exception {
		List root = new ArrayList();
		TicketWorkflows w = projectWorkflow(Integer.valueOf(projectId));
		if (w != null) {
			User user = userId == null ? null : commonDao.getObject(userId, User.class);
			// An unknown user leaves personId null. The grant query then binds null, which matches
			// no row under SQL comparison, so granted is empty and no grant filter applies.
			Integer personId = user == null || user.getPerson() == null ? null : user.getPerson().getId();
			// 项目中为人员授予了状态时，只能转到授予的状态
			List<Short> granted = commonDao.findObjectsByQuery("select r.id.STicketStatus.id from RPersonTicketStatus r"
					+ " where r.id.project.id=? and r.id.person.id=?", new Object[] { Integer.valueOf(projectId),
					personId }, Integer.MAX_VALUE);
			for (TicketStatusTransition t : transitions(w.getWorkflowUid())) {
				// A null currentStatusId lists every transition of the workflow; otherwise only
				// those leaving that status. When the person has grants, only transitions whose
				// destination is granted are kept.
				if (currentStatusId != null && !currentStatusId.equals(t.getSTicketStatusByCurrentStatusId().getId()))
					continue;
				if (!granted.isEmpty() && !granted.contains(t.getSTicketStatusByDestinationId().getId())) continue;
				root.add(transitionRow(t));
			}
		}
		return new JsonPage(root, root.size());
	}

	@Override
	public int addOrCancelPersonStatus(String projectId, String conditions) throws Exception {
		Project project = commonDao.getObject(Integer.valueOf(projectId), Project.class);
		// conditions is a JSON array of personId, statusId and an optional checked, and a missing
		// checked counts as true. Grants are inserted only if absent and deleted only if present,
		// so repeating a call changes nothing. Returns 2 at the first unknown person or status,
		// after earlier entries have been applied.
		if (project == null || StringUtils.isBlank(conditions)) return 2;
		JSONArray array = JSONArray.fromObject(conditions);
		for (int i = 0; i < array.size(); i++) {
			JSONObject o = array.getJSONObject(i);
			Person person = commonDao.getObject(Integer.valueOf(o.getString("personId")), Person.class);
			STicketStatus status = commonDao.getObject(Short.valueOf(o.getString("statusId")), STicketStatus.class);
			if (person == null || status == null) return 2;
			RPersonTicketStatusId id = new RPersonTicketStatusId(person, status, project);
			RPersonTicketStatus existing = commonDao.getObject(id, RPersonTicketStatus.class);
			boolean checked = !o.containsKey("checked") || o.getBoolean("checked");
			if (checked && existing == null) {
				commonDao.saveObject(new RPersonTicketStatus(id));
			} else if (!checked && existing != null) {
				commonDao.deleteObject(existing);
			}
		}
		return 0;
	}

	@Override
	public JsonPage listTicketStatusByPerson(String personIds, Integer projectId) throws Exception {
		List root = new ArrayList();
		// Unknown person ids are skipped. Each found person gets one row with status ids and names
		// joined by commas in id order, or empty strings when nothing is granted.
		if (StringUtils.isNotBlank(personIds)) {
			for (String pid : personIds.split(",")) {
				if (StringUtils.isBlank(pid)) continue;
				Person person = commonDao.getObject(Integer.valueOf(pid.trim()), Person.class);
				if (person == null) continue;
				List<STicketStatus> statuses = commonDao.findObjectsByQuery("select r.id.STicketStatus from"
						+ " RPersonTicketStatus r where r.id.project.id=? and r.id.person.id=? order by"
						+ " r.id.STicketStatus.id", new Object[] { projectId, person.getId() }, Integer.MAX_VALUE);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("personId", person.getId());
				m.put("personName", person.getName());
				List<Short> ids = new ArrayList<Short>();
				List<String> names = new ArrayList<String>();
				for (STicketStatus s : statuses) {
					ids.add(s.getId());
					names.add(s.getName());
				}
				m.put("statusIds", StringUtils.join(ids, ","));
				m.put("statusNames", StringUtils.join(names, ","));
				root.add(m);
			}
		}
		return new JsonPage(root, root.size());
	}

	// ===================================================== 导入导出

	@Override
	public Document getDocument(File file) throws Exception {
		SAXReader reader = new SAXReader();
		// External general and parameter entities and external DTD loading are switched off before
		// parsing, so reading the file does not fetch outside resources it names.
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader.read(file);
	}

	@Override
	public void addAndDecodeXMLFile(Document document, String zipPath, JSONObject jsonObject, String importPackage,
			Integer sourceUnitId, Integer projectId, String milestoneUid, String testActivityUid, String versionUid,
			String moduleUid, String productVersionUid, String productUid) throws Exception {
		Project project = commonDao.getObject(projectId, Project.class);
		Milestone milestone = StringUtils.isBlank(milestoneUid) ? null : commonDao.getObject(milestoneUid,
				Milestone.class);
		TestsActivity activity = StringUtils.isBlank(testActivityUid) ? null : commonDao.getObject(testActivityUid,
				TestsActivity.class);
		ReleaseVersion version = StringUtils.isBlank(versionUid) ? null : commonDao.getObject(versionUid,
				ReleaseVersion.class);
		// //ticket matches ticket elements at any depth, including the datas/tickets layout that
		// exportTicketData writes. Project, milestone, activity and version are loaded once and
		// shared by every imported ticket.
		List<Element> elements = document.getRootElement().selectNodes("//ticket");
		for (Element e : elements) {
			String uid = e.elementTextTrim("uid");
			// 已导入过的缺陷不再导入
			if (StringUtils.isNotBlank(uid) && commonDao.getObject(uid, Ticket.class) != null) continue;
			Ticket t = new Ticket();
			t.setUid(StringUtils.isBlank(uid) ? RandomUUID32.getUUID32() : uid);
			// The exported tag is not reused; each imported ticket gets the next local tag.
			t.setTag(nextTicketTag());
			t.setTitle(e.elementTextTrim("title"));
			// problemDesc is read without trimming so that its whitespace is kept, unlike the
			// other text fields.
			t.setProblemDesc(e.elementText("problemDesc"));
			t.setEnvironmentDesc(e.elementTextTrim("environmentDesc"));
			t.setBornAddress(e.elementTextTrim("bornAddress"));
			t.setFoundBuild(e.elementTextTrim("foundBuild"));
			t.setResolveBuild(e.elementTextTrim("resolveBuild"));
			t.setProject(project);
			t.setSourceUnitId(sourceUnitId);
			t.setMilestone(milestone);
			t.setTestsActivity(activity);
			t.setReleaseVersion(version);
			// Product, product version and module are set only when a product uid is given; blank
			// version or module uids become null.
			if (StringUtils.isNotBlank(productUid)) {
				t.setProduct(commonDao.getObject(productUid, com.torleto.product.domain.Product.class));
				t.setProductVersionUid(StringUtils.trimToNull(productVersionUid));
				t.setModuleUid(StringUtils.trimToNull(moduleUid));
			}
			t.setSTicketType(lookup(e, "typeId", STicketType.class));
			t.setSTicketSeverity(lookup(e, "severityId", STicketSeverity.class));
			t.setSTicketPriority(lookup(e, "priorityId", STicketPriority.class));
			t.setSTicketSource(lookup(e, "sourceId", STicketSource.class));
			t.setSTicketResolution(lookup(e, "resolutionId", STicketResolution.class));
			STicketStatus status = lookup(e, "statusId", STicketStatus.class);
			// A missing or unknown status falls back to an STicketStatus reference holding only
			// the NEW id.
			t.setSTicketStatus(status == null ? new STicketStatus(NEW) : status);
			// An unparsable or missing bornTime becomes the current time, while disposeTime stays
			// null.
			t.setBornTime(parseTime(e.elementTextTrim("bornTime"), new Date()));
			t.setDisposeTime(parseTime(e.elementTextTrim("disposeTime"), null));
			commonDao.saveObject(t);
		}
	}

	private <T> T lookup(Element e, String name, Class<T> clazz) {
		// Reads the element text as a short id. Missing, empty or non-numeric text gives null; the
		// length check covers isNumeric accepting an empty string. A numeric value beyond the
		// short range makes Short.valueOf throw.
		String id = e.elementTextTrim(name);
		return StringUtils.isNumeric(id) && id.length() > 0 ? commonDao.getObject(Short.valueOf(id), clazz) : null;
	}

	private static Date parseTime(String text, Date defaultValue) {
		// Text longer than 19 characters is cut to 19, dropping anything after the seconds, such
		// as a fractional part. Text longer than 10 characters uses the date-time pattern,
		// otherwise the date pattern. Blank text, the word null or a parse failure gives
		// defaultValue.
		if (StringUtils.isBlank(text) || "null".equals(text)) return defaultValue;
		try {
			return DateUtil.parse(text.length() > 19 ? text.substring(0, 19) : text, text.length() > 10
					? DateUtil.DATE_TIME_PATTERN : DateUtil.DATE_PATTERN);
		} catch (RuntimeException ex) {
			return defaultValue;
		}
	}

	@Override
	public void deletePackage(String zipPath) throws Exception {
		// Blank paths and the literal text null are ignored.
		if (StringUtils.isNotBlank(zipPath) && !"null".equals(zipPath)) {
			FileUtil.deletePackage(zipPath);
		}
	}

	@Override
	public String exportTicketData(ExportCondition condition, String savePath) throws Exception {
		// A project id is required; every other condition is optional.
		if (condition == null || condition.getProjectId() == null) {
			throw new IllegalArgumentException("导出条件缺少项目");
		}
		List<Object> params = new ArrayList<Object>();
		StringBuilder hql = new StringBuilder("from Ticket t where t.project.id=?");
		params.add(condition.getProjectId());
		if (StringUtils.isNotBlank(condition.getMilestoneUid())) {
			hql.append(" and t.milestone.uid=?");
			params.add(condition.getMilestoneUid());
		}
		if (StringUtils.isNotBlank(condition.getTestActivityUid())) {
			hql.append(" and t.testsActivity.uid=?");
			params.add(condition.getTestActivityUid());
		}
		if (StringUtils.isNotBlank(condition.getReleaseVersionUid())) {
			hql.append(" and t.releaseVersion.uid=?");
			params.add(condition.getReleaseVersionUid());
		}
		// Each comma list becomes an IN clause with one marker per value: status ids 1,3 give
		// t.STicketStatus.id in (?,?) with two Short parameters. A non-numeric entry throws.
		String[][] ids = { { condition.getStatusIds(), "t.STicketStatus.id" },
				{ condition.getSeverityIds(), "t.STicketSeverity.id" }, { condition.getTypeIds(), "t.STicketType.id" } };
		for (String[] s : ids) {
			if (StringUtils.isBlank(s[0])) continue;
			hql.append(" and ").append(s[1]).append(" in (");
			String[] parts = s[0].split(",");
			for (int i = 0; i < parts.length; i++) {
				hql.append(i == 0 ? "?" : ",?");
				params.add(Short.valueOf(parts[i].trim()));
			}
			hql.append(")");
		}
		if (StringUtils.isNotBlank(condition.getStartTime())) {
			hql.append(" and t.bornTime>=?");
			params.add(DateUtil.parse(condition.getStartTime()));
		}
		if (StringUtils.isNotBlank(condition.getEndTime())) {
			hql.append(" and t.bornTime<?");
			params.add(DateUtil.addDate(DateUtil.parse(condition.getEndTime()), 1));
		}
		hql.append(" order by t.tag");
		List<Ticket> tickets = commonDao.findObjectsByQuery(hql.toString(), params.toArray(), Integer.MAX_VALUE);

		Document document = DocumentHelper.createDocument();
		// Element names match what addAndDecodeXMLFile reads back. problemDesc goes into CDATA,
		// null ids and blank build fields are omitted, and null texts are written as empty
		// strings.
		Element root = document.addElement("datas").addElement("tickets");
		for (Ticket t : tickets) {
			Element e = root.addElement("ticket");
			e.addElement("uid").addText(t.getUid());
			e.addElement("tag").addText(t.getTag());
			e.addElement("title").addText(StringUtils.defaultString(t.getTitle()));
			e.addElement("problemDesc").addCDATA(StringUtils.defaultString(t.getProblemDesc()));
			e.addElement("environmentDesc").addText(StringUtils.defaultString(t.getEnvironmentDesc()));
			addId(e, "typeId", t.getSTicketType() == null ? null : t.getSTicketType().getId());
			addId(e, "severityId", t.getSTicketSeverity() == null ? null : t.getSTicketSeverity().getId());
			addId(e, "priorityId", t.getSTicketPriority() == null ? null : t.getSTicketPriority().getId());
			addId(e, "sourceId", t.getSTicketSource() == null ? null : t.getSTicketSource().getId());
			addId(e, "statusId", t.getSTicketStatus() == null ? null : t.getSTicketStatus().getId());
			addId(e, "resolutionId", t.getSTicketResolution() == null ? null : t.getSTicketResolution().getId());
			e.addElement("bornAddress").addText(StringUtils.defaultString(t.getBornAddress()));
			e.addElement("bornTime").addText(DateUtil.format(t.getBornTime(), DateUtil.DATE_TIME_PATTERN));
			if (t.getDisposeTime() != null) {
				e.addElement("disposeTime").addText(DateUtil.format(t.getDisposeTime(), DateUtil.DATE_TIME_PATTERN));
			}
			if (StringUtils.isNotBlank(t.getFoundBuild())) e.addElement("foundBuild").addText(t.getFoundBuild());
			if (StringUtils.isNotBlank(t.getResolveBuild())) e.addElement("resolveBuild").addText(t.getResolveBuild());
		}
		// Each export gets its own random directory under savePath or ticketExport, relative to
		// ConfigUtil.fileUploadPath. The XML is written into a ticket subfolder, which is then
		// zipped into that directory.
		String relative = StringUtils.defaultIfEmpty(savePath, "ticketExport") + "/" + RandomUUID32.getUUID32();
		String dir = ConfigUtil.fileUploadPath + "/" + relative;
		new File(dir + "/ticket").mkdirs();
		ImportAndExportUtil.storeDoc(document, dir + "/ticket/tickets.xml");
		ApacheZipTool.doZip(dir + "/ticket", dir);
		// Returns the path, relative to the upload root, of the first zip file found beside the
		// ticket folder; if there is none, returns the XML's relative path instead.
		File[] zips = new File(dir).listFiles();
		for (File f : zips) {
			if (f.isFile() && f.getName().endsWith(".zip")) {
				return relative + "/" + f.getName();
			}
		}
		return relative + "/ticket/tickets.xml";
	}

	private static void addId(Element e, String name, Short id) {
		// Writes the element only when the id is non-null.
		if (id != null) e.addElement(name).addText(String.valueOf(id));
	}

	// ===================================================== 统计

	/** 当天的节点（日期为空时为全部节点） */
	private List<Milestone> milestonesOf(Integer projectId, String currentMilestoneDate) {
		// A blank date returns all live milestones. Otherwise the first 10 characters are parsed
		// as a day, and milestones due from that day up to, but not including, the next day are
		// returned.
		if (StringUtils.isBlank(currentMilestoneDate)) {
			return commonDao.findObjectsByQuery("from Milestone m where m.project.id=? and (m.isDeleted is null or"
					+ " m.isDeleted=0) order by m.dueTime", projectId, Integer.MAX_VALUE);
		}
		Date day = DateUtil.parse(currentMilestoneDate.length() > 10 ? currentMilestoneDate.substring(0, 10)
				: currentMilestoneDate);
		return commonDao.findObjectsByQuery("from Milestone m where m.project.id=? and (m.isDeleted is null or"
				+ " m.isDeleted=0) and m.dueTime>=? and m.dueTime<? order by m.dueTime", new Object[] { projectId,
				day, DateUtil.addDate(day, 1) }, Integer.MAX_VALUE);
	}

	@Override
	public JsonPage listMilestoneTicketInfoStatistics(Integer projectId, String currentMilestoneDate)
			throws Exception {
		List root = new ArrayList();
		for (Milestone m : milestonesOf(projectId, currentMilestoneDate)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("milestoneUid", m.getUid());
			row.put("name", m.getName());
			row.put("dueTime", m.getDueTime() == null ? null : DateUtil.format(m.getDueTime()));
			// Counts cover each milestone's tickets in every status. Open means a status other
			// than 3 and closed is the difference, so a total of 10 with 4 open reports 6 closed.
			long total = commonDao.getResultCountByHql("select count(*) from Ticket t where t.milestone.uid=?",
					m.getUid());
			long open = commonDao.getResultCountByHql("select count(*) from Ticket t where t.milestone.uid=? and"
					+ " t.STicketStatus.id<>3", m.getUid());
			row.put("total", total);
			row.put("open", open);
			row.put("closed", total - open);
			List<Object[]> byStatus = commonDao.findObjectsByQuery("select t.STicketStatus.name, count(*) from Ticket t"
					+ " where t.milestone.uid=? group by t.STicketStatus.id, t.STicketStatus.name", m.getUid(),
					Integer.MAX_VALUE);
			// statusStatistics is name:count pairs separated by spaces, so two groups give A:3
			// B:1.
			StringBuilder s = new StringBuilder();
			for (Object[] o : byStatus) {
				s.append(o[0]).append(":").append(o[1]).append(" ");
			}
			row.put("statusStatistics", s.toString().trim());
			root.add(row);
		}
		return new JsonPage(root, root.size());
	}

	@Override
	public List<?> listMilestoneRemainTicketInfo(Integer projectId, String currentMilestoneDate) throws Exception {
		List rows = new ArrayList();
		// Open tickets of each selected milestone, ordered by tag and concatenated in milestone
		// due-time order.
		for (Milestone m : milestonesOf(projectId, currentMilestoneDate)) {
			for (Ticket t : (List<Ticket>) commonDao.findObjectsByQuery("from Ticket t where t.milestone.uid=? and"
					+ " t.STicketStatus.id<>3 order by t.tag", m.getUid(), Integer.MAX_VALUE)) {
				rows.add(ticketRow(t));
			}
		}
		return rows;
	}

	@Override
	public List<?> getBugsLeaveSeverityData(Integer projectId, String severityId) {
		List<Object> params = new ArrayList<Object>();
		params.add(projectId);
		// The inner join on severity means open tickets without a severity are not counted. Each
		// TicketRow carries the severity id in leave, its name in tr and the open count in num.
		String hql = "select s.id, s.name, count(t.uid) from Ticket t join t.STicketSeverity s where t.project.id=?"
				+ " and t.STicketStatus.id<>3";
		if (StringUtils.isNotBlank(severityId)) {
			hql += " and s.id=?";
			params.add(Short.valueOf(severityId));
		}
		List<Object[]> list = commonDao.findObjectsByQuery(hql + " group by s.id, s.name order by s.id",
				params.toArray(), Integer.MAX_VALUE);
		List<TicketRow> rows = new ArrayList<TicketRow>();
		for (Object[] o : list) {
			TicketRow row = new TicketRow();
			row.setLeave(((Number) o[0]).intValue());
			row.setTr(String.valueOf(o[1]));
			row.setNum(((Number) o[2]).intValue());
			rows.add(row);
		}
		return rows;
	}

	/** 饼图/柱图的分组：HQL的分组表达式 */
	private static String groupOf(String type) {
		// Returns a path beginning with t., which countBy strips down to a bean property path.
		// Types not listed, including BugsPerMonth, return null.
		if ("BugsPerModule".equals(type) || "BugsPerModuleLeave".equals(type)) return "t.product.name";
		if ("BugsPerMilestone".equals(type)) return "t.milestone.name";
		if ("BugsPerTestactivity".equals(type)) return "t.testsActivity.name";
		if ("BugsPerVersion".equals(type)) return "t.releaseVersion.name";
		if ("BugsPerStatus".equals(type)) return "t.STicketStatus.name";
		if ("BugsPerPriority".equals(type)) return "t.STicketPriority.name";
		if ("BugsPerSeverity".equals(type) || "BugsLeaveSeverity".equals(type)) return "t.STicketSeverity.name";
		if ("BugsPerType".equals(type)) return "t.STicketType.name";
		if ("OpenedBugsPerUser".equals(type)) return "t.finder";
		if ("BugsPerResolution".equals(type)) return "t.STicketResolution.name";
		if ("BugsPerPersonUncompeled".equals(type)) return "t.personByDisposerId.name";
		return null;
	}

	/** 分组统计：名称 → 数量 */
	private Map<String, Long> countBy(String type, Integer projectId, String activityUid) {
		Map<String, Long> result = new LinkedHashMap<String, Long>();
		List<Object> params = new ArrayList<Object>();
		params.add(projectId);
		String where = " where t.project.id=?";
		// Types ending in Leave, plus BugsLeaveSeverity and BugsPerPersonUncompeled, count only
		// open tickets. An activity uid narrows the count to that test activity.
		if (type.endsWith("Leave") || "BugsLeaveSeverity".equals(type) || "BugsPerPersonUncompeled".equals(type)) {
			where += " and t.STicketStatus.id<>3";
		}
		if (StringUtils.isNotBlank(activityUid)) {
			where += " and t.testsActivity.uid=?";
			params.add(activityUid);
		}
		// Tickets are counted in memory in born-time order. The LinkedHashMap therefore keeps
		// month keys in time order for BugsPerMonth, and first-seen order for other types.
		List<Ticket> tickets = commonDao.findObjectsByQuery("from Ticket t" + where + " order by t.bornTime",
				params.toArray(), Integer.MAX_VALUE);
		String group = groupOf(type);
		for (Ticket t : tickets) {
			String key;
			// BugsPerMonth groups by born year and month. A type with no group puts every ticket
			// under the project name. Other types read the property, so t.milestone.name becomes
			// milestone.name, and null or empty keys are counted under 未设置.
			if ("BugsPerMonth".equals(type)) {
				key = DateUtil.format(t.getBornTime(), "yyyy-MM");
			} else if (group == null) {
				key = getProjectName(projectId);
			} else {
				key = valueOf(t, group.substring(2));
			}
			if (key == null || key.length() == 0) key = "未设置";
			Long n = result.get(key);
			result.put(key, n == null ? 1L : n + 1);
		}
		return result;
	}

	/** 取缺陷的属性路径（如 STicketStatus.name）的值 */
	private static String valueOf(Ticket t, String path) {
		try {
			// PropertyUtils throws when an object partway along the path is null, such as a ticket
			// without a milestone, and that case is returned as null.
			Object v = org.apache.commons.beanutils.PropertyUtils.getProperty(t, path);
			return v == null ? null : v.toString();
		} catch (Exception e) {
			return null; // 路径中间为空
		}
	}

	@Override
	public PieDataset getTicketReportPieData(String type, Integer projectId, String activityUid) throws Exception {
		DefaultPieDataset dataset = new DefaultPieDataset();
		for (Map.Entry<String, Long> e : countBy(type, projectId, activityUid).entrySet()) {
			dataset.setValue(e.getKey(), e.getValue());
		}
		return dataset;
	}

	@Override
	public CategoryDataset getTicketReportCategoryData(String type, Integer projectId) throws Exception {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		if ("BugsPerMonth".equals(type)) {
			// 每月新提交与关闭的缺陷数
			Map<String, Long> opened = countBy(type, projectId, null);
			// Submitted counts come from countBy by born month, and closed counts from status-3
			// tickets by dispose month. Only months with submissions appear: with submitted A 5, B
			// 2 and closed B 3, C 1, the chart shows A 5 and 0, B 2 and 3, and leaves out C.
			Map<String, Long> closed = new LinkedHashMap<String, Long>();
			for (Ticket t : (List<Ticket>) commonDao.findObjectsByQuery("from Ticket t where t.project.id=? and"
					+ " t.STicketStatus.id=3 and t.disposeTime is not null", projectId, Integer.MAX_VALUE)) {
				String key = DateUtil.format(t.getDisposeTime(), "yyyy-MM");
				Long n = closed.get(key);
				closed.put(key, n == null ? 1L : n + 1);
			}
			for (Map.Entry<String, Long> e : opened.entrySet()) {
				dataset.addValue(e.getValue(), "提交", e.getKey());
				dataset.addValue(closed.containsKey(e.getKey()) ? closed.get(e.getKey()) : 0L, "关闭", e.getKey());
			}
		} else {
			for (Map.Entry<String, Long> e : countBy(type, projectId, null).entrySet()) {
				dataset.addValue(e.getValue(), "数量", e.getKey());
			}
		}
		return dataset;
	}

	@Override
	public String[] getStatisticalData(String datatype, String[] flagCount, Integer projectId, String activityUid)
			throws Exception {
		// Defaults to false, empty data and a total of 0 for a blank type or a missing project.
		String[] result = new String[] { "false", "", "0" };
		if (StringUtils.isBlank(datatype) || projectId == null) {
			return result;
		}
		Map<String, Long> counts = countBy(datatype, projectId, activityUid);
		JSONArray array = new JSONArray();
		long total = 0;
		// With groups X 3 and Y 2, the result holds true, a JSON array of name/count objects and
		// the total 5. flagCount[0] receives the group count 2 when the caller passes an array.
		for (Map.Entry<String, Long> e : counts.entrySet()) {
			JSONObject o = new JSONObject();
			o.put("name", e.getKey());
			o.put("count", e.getValue());
			array.add(o);
			total += e.getValue();
		}
		result[0] = "true";
		result[1] = array.toString();
		result[2] = String.valueOf(total);
		if (flagCount != null && flagCount.length > 0) {
			flagCount[0] = String.valueOf(counts.size());
		}
		return result;
	}

	@Override
	public List<?> getTicketSimpleReportData(Integer projectId, User user, int tabType, String sort, String dir) {
		List<Object> params = new ArrayList<Object>();
		// tabType 0 is treated as 3, all tickets of the project, and the query is unpaged.
		String hql = "from Ticket t" + tabCondition(tabType == 0 ? 3 : tabType, params, projectId, user)
				+ orderBy(sort, dir);
		return reportBeans(commonDao.findObjectsByQuery(hql, params.toArray(), Integer.MAX_VALUE));
	}

	@Override
	public List<?> getTicketReportData(String otherConditions, Integer projectId, User user, String sort, String dir) {
		List<Object> params = new ArrayList<Object>();
		// A project id inside the JSON conditions takes precedence over projectId, and no keyword
		// filter is applied.
		String hql = "from Ticket t" + searchCondition(null, otherConditions, params, projectId) + orderBy(sort, dir);
		return reportBeans(commonDao.findObjectsByQuery(hql, params.toArray(), Integer.MAX_VALUE));
	}

	private static List<TicketReportBean> reportBeans(List<Ticket> tickets) {
		List<TicketReportBean> beans = new ArrayList<TicketReportBean>();
		// Flattens each ticket into a report bean that holds names instead of references. The
		// product's name and tag are reported as the module name and tag, and missing references
		// leave the bean fields unset.
		for (Ticket t : tickets) {
			TicketReportBean b = new TicketReportBean();
			b.setTag(t.getTag());
			b.setTitle(t.getTitle());
			b.setProblemDesc(t.getProblemDesc());
			b.setBornTime(t.getBornTime());
			b.setDisposeTime(t.getDisposeTime());
			b.setFinderName(t.getFinder());
			b.setSourceUnitId(t.getSourceUnitId());
			if (t.getSTicketStatus() != null) b.setSticketStatusName(t.getSTicketStatus().getName());
			if (t.getSTicketSeverity() != null) b.setSticketSeverityName(t.getSTicketSeverity().getName());
			if (t.getSTicketPriority() != null) b.setSticketPriorityName(t.getSTicketPriority().getName());
			if (t.getSTicketType() != null) b.setSticketTypeName(t.getSTicketType().getName());
			if (t.getSTicketCategory() != null) b.setSticketCategoryName(t.getSTicketCategory().getName());
			if (t.getSTicketFrequency() != null) b.setSticketFrequencyName(t.getSTicketFrequency().getName());
			if (t.getPersonByDisposerId() != null) b.setPersonByDisposerName(t.getPersonByDisposerId().getName());
			if (t.getPersonByReporterId() != null) b.setPersonByReporterName(t.getPersonByReporterId().getName());
			if (t.getMilestone() != null) b.setMilestoneName(t.getMilestone().getName());
			if (t.getTestsActivity() != null) b.setTestActivityName(t.getTestsActivity().getName());
			if (t.getProduct() != null) {
				b.setModuleName(t.getProduct().getName());
				b.setModuleTag(t.getProduct().getTag());
			}
			if (t.getPlanResolvedProductVersion() != null) b.setPlanVersionName(t.getPlanResolvedProductVersion()
					.getVersion());
			if (t.getResolvedProductVersion() != null) b.setResolvedVersionName(t.getResolvedProductVersion()
					.getVersion());
			beans.add(b);
		}
		return beans;
	}
}
