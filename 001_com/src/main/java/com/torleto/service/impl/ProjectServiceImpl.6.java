package com.torleto.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectPerson;
import com.torleto.domain.User;
import com.torleto.domain.ViewProjectRole;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.projectMonitor.domain.ProjectMonitorConfig;
import com.torleto.projectplan.domain.RPlanFile;
import com.torleto.service.ProjectService;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.wc.SVNClientManager;

/**
 * Registered under the bean name "projectService", so lookups by that name resolve to this class.
 */
@Service(value = "projectService")
public class ProjectServiceImpl implements ProjectService {
	/**
	 * Injected by Spring; every query in this class goes through this DAO.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Holds a project, user and creation date that are set once in the constructor. It is an inner
	 * (non-static) class, so each instance also keeps a reference to the enclosing service.
	 */
	final class ProjectUserEntry {
		public ProjectUserEntry(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		private Project project;
		private User user;
		private Date createDate;

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}

	// 根据用例结果加载关联数据
	private Object[] loadTestDescData(
			final List<TestDescriptionCaseResult> caseList, Integer projectId) {
		// 程序关联的object
		// TestDesc
		// TestActivity
		// TestActivityStage
		// TestDescStep
		List<String> lstUids = new ArrayList<String>();

		Map<String, String> map = new HashMap<String, String>();
		List lstTestDescs = null;
		List lstActivites = null;
		List lstActivityStage = null;
		if (!caseList.isEmpty()) {
			for (TestDescriptionCaseResult caseResult : caseList) {
				String uid = caseResult.getId().getTestDescUid();
				// The map works as a set: repeated test descriptions are dropped and first-seen
				// order is kept.
				if (map.containsKey(uid))
					continue;
				lstUids.add(uid);
				map.put(uid, uid);
			}
		}
		Map map2 = new HashMap();
		String hql = "FROM TestDesc t WHERE t.testDescUid in (:testDescUid) AND t.projectId=:projectId";
		map2.put("testDescUid", lstUids.toArray());
		map2.put("projectId", projectId);
		lstTestDescs = commonDao.findObjectsByQueryNamedParam(hql, map2, 0);
		List lstTestActivityUids = null;
		// Activities are looked up only when matching descriptions exist. Otherwise the activity
		// and stage slots of the result stay null.
		if (lstTestDescs != null && !lstTestDescs.isEmpty()) {
			hql = "SELECT  distinct(t.id.testActivity.uid) FROM TestActivityStage t WHERE t.testDesc.testDescUid in (:testDescUid) AND t.id.testActivity.project.id=:projectId";
			// This reuses map2, which already binds both testDescUid and projectId.
			lstTestActivityUids = commonDao.findObjectsByQueryNamedParam(hql,
					map2, 0);
		}

		if (lstTestActivityUids != null && !lstTestActivityUids.isEmpty()) {
			hql = "FROM TestsActivity t WHERE t.uid in (:activityUids)";
			// A fresh map is needed because these queries bind only activityUids.
			map2 = new HashMap();
			map2.put("activityUids", lstTestActivityUids.toArray());
			lstActivites = commonDao.findObjectsByQueryNamedParam(hql, map2, 0);
			// This returns every stage of the found activities that has a description, not only
			// stages of the exported descriptions.
			hql = "FROM TestActivityStage t WHERE t.id.testActivity.uid in (:activityUids) AND t.testDesc IS NOT NULL";
			lstActivityStage = commonDao.findObjectsByQueryNamedParam(hql,
					map2, 0);
		}
		// Not deduplicated; a repeated uid in the IN list does not change the result.
		List<String> lstCaseUids = new ArrayList<String>();
		for (TestDescriptionCaseResult caseResult : caseList) {
			lstCaseUids.add(caseResult.getId().getDescCaseUid());
		}

		List<RTestDescStepTicket> lstRTicket = null;
		List<Ticket> lstTickets = null;
		if (!lstCaseUids.isEmpty()) {
			hql = "FROM RTestDescStepTicket r WHERE r.id.testDescStepResult.id.testDescriptionCaseResult.id.descCaseUid in (:caseUids)";
			Map map3 = new HashMap();
			map3.put("caseUids", lstCaseUids.toArray());
			lstRTicket = commonDao.findObjectsByQueryNamedParam(hql, map3, 0);
			lstTickets = new ArrayList<Ticket>();
			// lstTickets parallels lstRTicket one-to-one, so a ticket linked to several steps
			// appears several times.
			for (RTestDescStepTicket rTicket : lstRTicket) {
				lstTickets.add(rTicket.getId().getTicket());
			}
		}

		List lstTestDescStep = null;
		// One query per case result, because a step result is keyed by the pair (descCaseUid,
		// testDescUid).
		if (caseList != null && !caseList.isEmpty()) {
			// key组合
			hql = "FROM TestDescStepResult t WHERE t.id.testDescriptionCaseResult.id.descCaseUid=? AND t.id.testDescriptionCaseResult.id.testDescUid=?";
			lstTestDescStep = new ArrayList();
			for (TestDescriptionCaseResult caseResult : caseList) {
				String descCaseUid = caseResult.getId().getDescCaseUid();
				String descUid = caseResult.getId().getTestDescUid();
				List memList2 = commonDao.findObjectsByQuery(hql, new Object[] {
						descCaseUid, descUid }, 0);
				lstTestDescStep.addAll(memList2);
			}
		}
		// Callers read this array by position: 0 descs, 1 activities, 2 stages, 3 step-ticket
		// links, 4 tickets, 5 steps. Keep that order.
		return (new Object[] { lstTestDescs, lstActivites, lstActivityStage,
				lstRTicket, lstTickets, lstTestDescStep });
	}

	/**
	 * Collects one project's data for d1..d2, writes it to projectMonitor.xml plus copied files,
	 * and zips the result. Returns {display file name, zip path relative to the upload root}.
	 */
	@Override
	public Object[] exportProjectData(String filePath, Integer proId, Date d1,
			Date d2, SVNClientManager clientManager) throws Exception {
		// 简报信息
		// 大事信息
		// 系统外信息
		// 当前人员
		// 工单信息
		// SVN信息
		// 任务信息
		String hql = "FROM ProjectMonitorBrief pb WHERE pb.id.project.id=? AND pb.projectMonitorBatch.reportTime>=? AND  pb.projectMonitorBatch.reportTime<=? AND pb.bunitBriefs IS FALSE ";
		// Brief report times are compared as full timestamps. The queries below compare day
		// strings instead, so they include the whole of d2's day.
		List lstBrief = commonDao.findObjectsByQuery(hql,
				new Object[] { proId, d1, d2 }, 0);
		// Zero-padded yyyy-MM-dd strings sort in the same order as dates, so the string
		// comparisons select a day range.
		hql = "FROM RMemorabiliaFile re WHERE re.events.projectId=? AND DATE_FORMAT(re.events.memoDate,'%Y-%m-%d') >= ? AND DATE_FORMAT(re.events.memoDate,'%Y-%m-%d') <=?";
		List lstMemo = commonDao.findObjectsByQuery(hql,
				new Object[] { proId, DateUtil.format(d1, "yyyy-MM-dd"),
						DateUtil.format(d2, "yyyy-MM-dd") }, 0);
		hql = "FROM Events e WHERE DATE_FORMAT(e.memoDate,'%Y-%m-%d')>=? AND DATE_FORMAT(e.memoDate,'%Y-%m-%d') <=? AND e.projectId=? and e.publishStatus=true";
		List lstEvent = commonDao.findObjectsByQuery(hql, new Object[] {
				DateUtil.format(d1, "yyyy-MM-dd"),
				DateUtil.format(d2, "yyyy-MM-dd"), proId }, 0);
		hql = "from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id=? and pp.whiteList=? order by pp.user.id";
		List<ProjectPerson> lstPerson = commonDao.findObjectsByQuery(hql,
				new Object[] { proId, Boolean.valueOf(false) }, Integer.MAX_VALUE);
		// 按用户合并角色
		Map roleMap = new HashMap();
		hql = "select new ViewProjectRole(vpr.id.user.id,vpr.roles) from ViewProjectRole vpr where vpr.id.project.id=? order by vpr.id.user.id";
		List<ViewProjectRole> lstRole = commonDao.findObjectsByQuery(hql,
				proId, Integer.MAX_VALUE);
		// Merges all role rows of one user into a comma list, skipping blanks. Rows "A", "", "B"
		// give "A,B".
		for (ViewProjectRole role : lstRole) {
			if (roleMap.containsKey(role.getUserId())
					&& StringUtils.isNotBlank(role.getRoles())) {
				roleMap.put(role.getUserId(),
						(String) roleMap.get(role.getUserId()) + ","
								+ role.getRoles());
				continue;
			}
			if (StringUtils.isNotBlank(role.getRoles())) {
				roleMap.put(role.getUserId(), role.getRoles());
			}
		}
		for (ProjectPerson person : lstPerson) {
			if (roleMap.containsKey(person.getUser().getId())) {
				person.setRoles(((String) roleMap.get(person.getUser().getId()))
						.toString());
			}
			// Post names are loaded with one call per person.
			person.getUser().getPerson().setPostNames(
					getPersonPostNames(person.getUser().getPerson().getId()
							.intValue()));
		}
		hql = "SELECT * FROM ticket t WHERE DATE_FORMAT(t.born_time,'%Y-%m-%d')>=:startTime AND DATE_FORMAT(t.born_time,'%Y-%m-%d')<=:endTime AND t.project_id=:projectId";
		Map map = new HashMap();
		map.put("startTime", DateUtil.format(d1));
		map.put("endTime", DateUtil.format(d2));
		map.put("projectId", proId);
		// Native SQL mapped to Ticket through addEntity, filtered on the day of born_time.
		SQLQuery queryTotal = commonDao.findObjectsBySQL(hql);
		queryTotal.addEntity(Ticket.class);
		queryTotal.setProperties(map);
		List<Ticket> lstTicket = WarningUtil.getListByCast(queryTotal.list());

		List lstSvnLog = collectSvnLogsByProject(clientManager,
				d1, d2, proId);
		hql = "FROM Task t WHERE DATE_FORMAT(t.finish,'%Y-%m-%d')>=? AND DATE_FORMAT(t.finish,'%Y-%m-%d')<=? AND t.project.id=?";
		List lstRTaskStage = commonDao.findObjectsByQuery(hql,
				new Object[] { DateUtil.format(d1), DateUtil.format(d2), proId },
				0);
		// Unlike the Task query above, a task file needs its task's start on or after d1 and its
		// finish on or before d2. The {rf.*} alias must match addEntity("rf").
		hql = "SELECT {rf.*} from r_task_file rf LEFT JOIN task t ON (t.UID = rf.taskUID) WHERE DATE_FORMAT(t.Start,'%Y-%m-%d')>=:startTime AND DATE_FORMAT(t.Finish,'%Y-%m-%d')<=:endTime AND t.project_id=:projectId";
		Map map1 = new HashMap();
		map1.put("startTime", DateUtil.format(d1));
		map1.put("endTime", DateUtil.format(d2));
		map1.put("projectId", proId);

		SQLQuery query = commonDao.findObjectsBySQL(hql);
		query.addEntity("rf", RTaskFile.class);
		query.setProperties(map1);
		List<RTaskFile> lstRTaskFile = WarningUtil.getListByCast(query.list());

		hql = "FROM Plan p WHERE DATE_FORMAT(p.planTime,'%Y-%m-%d')>=? AND DATE_FORMAT(p.planTime,'%Y-%m-%d')<=? AND p.id.projectId=?";
		List lstPlans = commonDao.findObjectsByQuery(hql, new Object[] {
				DateUtil.format(d1), DateUtil.format(d2), proId }, 0);
		hql = "SELECT {rf.*} from r_plan_file rf LEFT JOIN plan p ON (p.plan_uid = rf.plan_uid) WHERE DATE_FORMAT(p.plan_time,'%Y-%m-%d')>=:startTime AND DATE_FORMAT(p.plan_time,'%Y-%m-%d')<=:endTime AND p.project_id=:projectId";
		map1 = new HashMap();
		map1.put("startTime", DateUtil.format(d1));
		map1.put("endTime", DateUtil.format(d2));
		map1.put("projectId", proId);

		query = commonDao.findObjectsBySQL(hql);
		query.addEntity("rf", RPlanFile.class);
		query.setProperties(map1);
		List<RPlanFile> lstRPlanFile = WarningUtil.getListByCast(query.list());
		// 查询存在统计的操作结果
		hql = "SELECT {t.*} FROM test_description_case_result t LEFT JOIN test_desc td ON (t.test_desc_uid = td.test_desc_uid) "
				+ "WHERE (( DATE_FORMAT(t.design_date,'%Y-%m-%d') >=:dStartTime AND  DATE_FORMAT(t.design_date,'%Y-%m-%d') <=:dEndTime ) OR ( DATE_FORMAT(t.modify_date,'%Y-%m-%d')>=:mStartTime AND  DATE_FORMAT(t.modify_date,'%Y-%m-%d') <=:mEndTime ) OR "
				+ "( DATE_FORMAT(t.test_date,'%Y-%m-%d') >=:tStartTime AND  DATE_FORMAT(t.test_date,'%Y-%m-%d') <=:tEndTime )) AND td.project_id=:projectId AND td.is_deleted =0";
		map = new HashMap();
		map.put("dStartTime", DateUtil.format(d1));
		map.put("dEndTime", DateUtil.format(d2));
		map.put("mStartTime", DateUtil.format(d1));
		map.put("mEndTime", DateUtil.format(d2));
		map.put("tStartTime", DateUtil.format(d1));
		map.put("tEndTime", DateUtil.format(d2));
		map.put("projectId", proId);

		query = commonDao.findObjectsBySQL(hql);
		query.setProperties(map);
		// The alias "t" must match {t.*} in the query.
		query.addEntity("t", TestDescriptionCaseResult.class);
		List<TestDescriptionCaseResult> lstDescCaseResult = query.list();
		List listTestDesc = null;
		List listActivity = null;
		List listActivityStage = null;
		List<RTestDescStepTicket> listRTest = null;
		List<Ticket> listTicket = null;
		List listStep = null;
		// With no case results, all test-related lists stay null and their XML sections are
		// skipped.
		if (!lstDescCaseResult.isEmpty()) {
			Object[] obj = loadTestDescData(lstDescCaseResult, proId);
			listTestDesc = (List) obj[0];
			listActivity = (List) obj[1];
			listActivityStage = (List) obj[2];
			listRTest = (List<RTestDescStepTicket>) obj[3];
			listTicket = (List<Ticket>) obj[4];
			listStep = (List) obj[5];
		}
		// A monitor config must exist for the project; its unit name is used for both the XML root
		// text and the file name.
		ProjectMonitorConfig projectConfig = (ProjectMonitorConfig) commonDao
				.uniqueResultHQL(
						"FROM ProjectMonitorConfig pc WHERE pc.project.id=?",
						proId);
		String imagesPath = "images";
		// The random segment gives each export its own directory under filePath.
		String randomVal = CommonTools.getRandStr(12);
		String fileName = projectConfig.getUnitName() + "("
				+ DateUtil.format(new Date(), "yyyy-MM-dd") + ")";
		String proUploadDir = "projectData";
		String dir = filePath + "/" + randomVal + "/" + proUploadDir;
		String dir2 = ConfigUtil.fileUploadPath + filePath;
		String fileDir = ConfigUtil.fileUploadPath;
		// 创建文件夹
		String imageDir = FileUtil.mkDirs(new String[] { dir2, randomVal,
				proUploadDir, imagesPath });
		// zip临时
		String zipDir = FileUtil.mkDirs(new String[] {
				ConfigUtil.fileUploadPath, dir });
		// 创建文件名文件夹
		String fileNameDir = FileUtil.mkDirs(new String[] {
				ConfigUtil.fileUploadPath, dir, "fileName" });
		// 注意使用相对路径
		String path = proUploadDir + "/" + imagesPath;
		Document doc = DocumentHelper.createDocument();
		doc.addElement("datas");
		Element rootElement = doc.getRootElement();
		Element nameElement = rootElement.addElement("unitName");
		nameElement.addText(projectConfig.getUnitName());

		// Sections are appended in call order, which fixes their order in the XML.
		Document docProject = appendReportSections(doc, lstBrief, lstMemo,
				lstEvent, lstPerson, lstTicket, lstSvnLog, lstRTaskStage,
				lstPlans, lstRPlanFile, lstRTaskFile, path, imageDir, proId,
				fileDir, fileNameDir);
		// 关联信息 统计
		if (!lstDescCaseResult.isEmpty()) {
			docProject = appendTestDescNodes(docProject, listTestDesc);
			docProject = appendActivityNodes(docProject, listActivity);
			docProject = appendStageNodes(docProject, listActivityStage);
			docProject = appendCaseNodes(docProject, lstDescCaseResult);
			docProject = appendStepNodes(docProject, listStep);
			docProject = appendTestStepTicketNodes(docProject, listRTest);
			docProject = appendTicketNodes(docProject, listTicket);
		}
		// Attachments are copied into fileNameDir, inside zipDir, so they end up in the archive.
		copyFileToDisk(lstMemo, fileDir, fileNameDir);
		copyTaskFileToDisk(lstRTaskFile, fileDir, fileNameDir);
		// 存储数据
		// 指定xml文件

		String xmlname = zipDir + "/projectMonitor.xml";
		// The XML must be written into zipDir before zipping, or it is left out of the archive.
		ImportAndExportUtil.storeDoc(docProject, xmlname);
		ApacheZipTool.doZip(zipDir, ConfigUtil.fileUploadPath + "/" + filePath
				+ "/" + randomVal);

		// The display name is the unit name plus today's date, e.g. "Unit(yyyy-MM-dd)".
		return (new Object[] { fileName, dir + ".zip" });
	}

	/**
	 * The ticketNode element is added even when list is null, so the document always contains it.
	 * Optional fields are omitted when null or blank. The project is read without a null check.
	 */
	private static Document appendTicketNodes(Document doc, List<Ticket> list)
			throws Exception {
		Element ticketNode = doc.getRootElement().addElement("ticketNode");
		if (list == null)
			return doc;
		Element t = null;
		for (Ticket rm : list) {
			t = ticketNode.addElement("ticket");
			t.addElement("ticketUid").addText(rm.getUid());
			if (rm.getSTicketType() != null) {
				t.addElement("STicketType").addText(rm.getSTicketType().getName());
				t.addElement("STicketTypeId").addText(String.valueOf(rm.getSTicketType().getId()));
			}
			if (rm.getReleaseVersion()!=null) {
				t.addElement("releaseVersion").addText(rm.getReleaseVersion().getName());
			}
			t.addElement("projectId").addText(String.valueOf(rm.getProject().getId()));
			t.addElement("projectName").addText(rm.getProject().getName());
			if (rm.getSTicketSource() != null) {
				t.addElement("STicketSource").addText(rm.getSTicketSource().getName());
			}
			if (rm.getTestsActivity() != null) {
				t.addElement("testsActivity").addText(rm.getTestsActivity().getName());
			}
			if (rm.getSTicketSeverity() != null) {
				t.addElement("STicketSeverity").addText(rm.getSTicketSeverity().getName());
				t.addElement("STicketSeverityId").addText(String.valueOf(rm.getSTicketSeverity().getId()));
			}
			if (StringUtils.isNotBlank(rm.getSourceUnitName()))
				t.addElement("sourceUnit").addText(rm.getSourceUnitName());
			if (rm.getPersonByReporterId() != null) {
				t.addElement("personByReporter")
						.addText(rm.getPersonByReporterId().getName());
			}
			if (rm.getSTicketResolution() != null) {
				t.addElement("STicketResolution").addText(rm.getSTicketResolution().getName());
			}
			if (rm.getPersonByDisposerId() != null) {
				t.addElement("personByDisposer").addText(rm.getPersonByDisposerId().getName());
			}
			if(rm.getSTicketStatus()!=null){
				t.addElement("STicketStatus").addText(rm.getSTicketStatus().getName());
				t.addElement("STicketStatusId").addText(String.valueOf(rm.getSTicketStatus().getId()));
			}
			if (rm.getMilestone() != null)
				t.addElement("milestone").addText(rm.getMilestone().getName());
			if (rm.getSTicketPriority() != null)
				t.addElement("STicketPriority").addText(rm.getSTicketPriority().getName());
			if (rm.getSTicketCategory() != null)
				t.addElement("STicketCategory").addText(rm.getSTicketCategory().getName());
			if (rm.getSTicketFrequency() != null)
				t.addElement("STicketFrequency").addText(rm.getSTicketFrequency().getName());
			if (StringUtils.isNotBlank(rm.getTag()))
				t.addElement("tag").addText(rm.getTag());
			if (StringUtils.isNotBlank(rm.getTitle()))
				t.addElement("title").addText(rm.getTitle());
			if (StringUtils.isNotBlank(rm.getProblemDesc()))
				t.addElement("problemDesc").addText(rm.getProblemDesc());
			if (StringUtils.isNotBlank(rm.getEnvironmentDesc()))
				t.addElement("environmentDesc")
						.addText(rm.getEnvironmentDesc());
			if (StringUtils.isNotBlank(rm.getPlanResolvedProductVersionName()))
				t.addElement("planResolvedProductVersionName").addText(rm.getPlanResolvedProductVersionName());
			if (rm.getDisposeTime() != null)
				t.addElement("disposeTime").addText(DateUtil.format(rm.getDisposeTime(), "yyyy-MM-dd HH-mm-ss"));
			if (StringUtils.isNotBlank(rm.getBornAddress()))
				t.addElement("bornAddress").addText(rm.getBornAddress());
			if (rm.getBornTime() != null)
				t.addElement("bornTime").addText(DateUtil.format(rm.getBornTime(), "yyyy-MM-dd HH-mm-ss"));
			if (StringUtils.isNotBlank(rm.getFoundBuild()))
				t.addElement("foundBuild").addText(rm.getFoundBuild());
			if (StringUtils.isNotBlank(rm.getResolveBuild()))
				t.addElement("resolveBuild").addText(rm.getResolveBuild());
			if (rm.getProduct() != null) {
				t.addElement("product").addText(rm.getProduct().getName());
			}
			if(rm.getProductVersion()!=null){
				t.addElement("productVersion").addText(rm.getProductVersion().getVersion());
			}
			if(rm.getProductVersionModule()!=null){
				t.addElement("productVersionModule").addText(rm.getProductVersionModule().getName());
			}
			if(rm.getResolvedProductVersion()!=null){
				t.addElement("resolvedProductVersion").addText(rm.getResolvedProductVersion().getVersion());
			}
			if(rm.getPlanResolvedProductVersion()!=null){
				t.addElement("planResolvedProductVersion").addText(rm.getPlanResolvedProductVersion().getVersion());
			}
			if(StringUtils.isNotBlank(rm.getFinder())){
				t.addElement("finder").addText(rm.getFinder());
			}
			if(StringUtils.isNotBlank(rm.getModuleName())){
				t.addElement("moduleName").addText(rm.getModuleName());
			}
		}
		return doc;
	}

	/**
	 * Writes one step element per link row. ticketUid matches the ticket elements; testDescUid and
	 * caseUid identify the case result. The rTicketNode element is present even for a null list.
	 */
	private static Document appendTestStepTicketNodes(Document doc,
			List<RTestDescStepTicket> list) throws Exception {
		Element ticketNode = doc.getRootElement().addElement("rTicketNode");
		if (list == null)
			return doc;
		Element t = null;
		for (RTestDescStepTicket rm : list) {
			t = ticketNode.addElement("step");
			t.addElement("testDescUid").addText(rm.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			t.addElement("caseUid").addText(rm.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			t.addElement("ticketUid").addText(rm.getId().getTicket().getUid());
		}
		return doc;
	}

}
