package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectSearchScheme;
import com.torleto.domain.SProjectType;
import com.torleto.domain.User;
import com.torleto.project.beans.ExtProjectTreeNode;
import com.torleto.project.beans.ProjectNodeBean;
import com.torleto.projectMonitor.domain.ProjectMonitorConfig;
import com.torleto.service.ProjectService;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestsActivity;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import net.sf.json.JSONObject;
import net.sf.json.util.JSONUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service("projectService")
public class ProjectServiceImpl implements ProjectService {
	
	@Resource
	private CommonDao commonDao;
	
	/**
	 * <p>
	 * 获取本机所在单位名称
	 * </p>
	 * @param projectId
	 * @return
	 */
	@Override
	public String loadLoacalHostUnitName(Integer projectId) throws Exception{
		ProjectMonitorConfig projectMonitorConfig = (ProjectMonitorConfig)commonDao.uniqueResultHQL("FROM ProjectMonitorConfig pc WHERE pc.project.id=?", projectId);
		// Returns null when the project has no monitor config.
		if(projectMonitorConfig != null){
			return projectMonitorConfig.getUnitName();
		}
		return null;
	}
	
	
	
	/**
	 * <p>
	 * 管理单位
	 * </p>
	 * @param projectId
	 * @param unitName
	 * @throws Exception
	 */
	@Override
	public void modifyMonitorConfig(Integer projectId, String unitName)throws Exception{
		// Upsert: at most one config per project is expected, since uniqueResultHQL is used. A
		// missing config is created and linked to the project.
		ProjectMonitorConfig projectMonitorConfig = (ProjectMonitorConfig)commonDao.uniqueResultHQL("FROM ProjectMonitorConfig pc WHERE pc.project.id=?", projectId);
		if(projectMonitorConfig != null){
			projectMonitorConfig.setUnitName(unitName);
			commonDao.updateObject(projectMonitorConfig);
		}else{
			Project project = (Project)commonDao.getObject(projectId, Project.class);
			projectMonitorConfig = new ProjectMonitorConfig();
			projectMonitorConfig.setUnitName(unitName);
			projectMonitorConfig.setProject(project);
			commonDao.saveObject(projectMonitorConfig);
		}
	}
	
	
	
	@Override
	public JsonPage listProjectTreeForScheme(Integer userId, boolean selectorLevel, boolean myProject, String searchSchemeId) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// Root projects are the index entries under a null parent; the tree is then grouped into
		// one folder per project type.
		List<ProjectNodeBean> projects = loadProjectNodes(userId, selectorLevel, myProject);
		ProjectNodeIndex index = new ProjectNodeIndex(projects);
		List<ExtProjectTreeNode> projectNodes = buildProjectTree(index, null, searchSchemeId);
		List<SProjectType> types = findProjectTypes();
		jsonPage.setRoot(buildProjectTypeFolders(types, projectNodes));
		return jsonPage;
	}
	
	
	
	/**
	 * Recursive: returns the children of projectId (null gives the roots), or null when there are
	 * none, which is what makes a node a leaf. The search scheme is loaded and parsed again at
	 * every level of the recursion.
	 */
	private List<ExtProjectTreeNode> buildProjectTree(ProjectNodeIndex index,Integer projectId, String searchSchemeId) throws Exception{
		List<ExtProjectTreeNode> list = null;
		List<ProjectNodeBean> children = index.get(projectId);
		String projectIds[] = null;
		
		if(StringUtils.isNotBlank(searchSchemeId)){
			// searchSchemeId must name an existing scheme whose jsonCondition is a JSON object.
			ProjectSearchScheme scheme = (ProjectSearchScheme)commonDao.getObject(searchSchemeId, ProjectSearchScheme.class);
			
			JSONObject jsonCondition = JSONObject.fromObject(scheme.getJsonCondition());
			// The projectId condition must be stored as a string; a numeric JSON value fails this
			// cast.
			String procjectId = (String)jsonCondition.get("projectId");
			if(StringUtils.isNotBlank(procjectId)){
				// Comma-separated ids: "3,7" checks the nodes with ids 3 and 7. Each entry must be
				// a bare integer, because " 7" or "" makes Integer.parseInt throw.
				projectIds = procjectId.split(",");
			}
		}
		
		
		if(!BlankUtil.isBlank(children)){
			list =  new ArrayList<ExtProjectTreeNode>();
			for (ProjectNodeBean child : children) {
				ExtProjectTreeNode node = new ExtProjectTreeNode();
				node.setId(child.getId().toString());
				node.setText(child.getName());
				
				StringBuilder icon = new StringBuilder("images/business/project/project");
				Short importanceId = child.getImportanceId();
				// importanceId must not be null; it is unboxed here. Importance 2 gives
				// project2.gif, any other value project1.gif.
				if(importanceId.shortValue() == 2){
					icon.append(2);
				}else{
					icon.append(1);
				}
				
				icon.append(".gif");
				node.setIcon(icon.toString());
				
				if(child.isArchived()){
					node.setIconCls("project_parentMask_icon");
				}
				
				// The archived flag is passed to the client as the string "true" or "false".
				node.setDescription(child.isArchived() ? "true" : "false");		
				
				node.setFolderis(false);
				
				node.setCls(child.getImportanceName());//用于记录每个节点的重要度
				
				node.setType(child.getTypeId());//项目类型
				
				if(projectIds!=null){
					for (String string : projectIds) {
						Integer i=Integer.parseInt(string);
						if(i.equals(child.getId())){
							node.setChecked(true);
						}
					}
				}
				
				// One type lookup per node; the type's name becomes the tooltip.
				SProjectType sProjectType = (SProjectType)commonDao.getObject(child.getTypeId(), SProjectType.class);
				node.setQtip(sProjectType.getName());
				
				node.setChildren(buildProjectTree(index ,child.getId(), searchSchemeId));
				// Set after the recursive call, since the leaf flag depends on whether any
				// children were built.
				node.setLeaf(BlankUtil.isBlank(node.getChildren()));
				list.add(node);
			}
		}
		return list;
	}

	
	@Override
	public JsonPage deleteProjectList(Integer pageSize, Integer start) throws Exception {
		 JsonPage pageByHql  = commonDao.getPageByHql("from Project p where p.isDeleted=1", null, start, pageSize);
		 List<Project> projects = pageByHql.getRoot();
		 if(projects!=null&&!projects.isEmpty()){
			 for (Project project : projects) {
				 // A deleted project whose parent is also deleted is returned with no parent, so
				 // the page never points at another deleted project.
				 if(project.getProject()!=null&&project.getProject().getIsDeleted().intValue()==1){
					 project.setProject(null);
				 }
			}
		 }
		return pageByHql;
	}
	@Override
	public void modifyRestoreProject(Integer deleteProjectId,Integer parentProjectId,Short projectTypeId) throws Exception {
		Project deleteProject = (Project)commonDao.getObject(deleteProjectId, Project.class);
		 // An unknown id does nothing.
		 if(deleteProject!=null){
			 // The type is referenced by id only; a new SProjectType carrying just that id is
			 // attached.
			 SProjectType sProjectType = new SProjectType();
			 sProjectType.setId(projectTypeId);
			 deleteProject.setSProjectType(sProjectType);
			 // A null parentProjectId restores the project as a root.
			 if(parentProjectId!=null){
				 deleteProject.setProject(new Project(parentProjectId));
			 }else{
				 deleteProject.setProject(null);
			 }
			 // Restoring clears every deletion audit field and sets the deleted flag back to 0.
			 deleteProject.setDeleteDate(null);
			 deleteProject.setDeleteIp(null);
			 deleteProject.setDeletePersonId(null);
			 deleteProject.setDeleteReason(null);
			 deleteProject.setIsDeleted(0);
		 }
		 
	}
	
	/**
	 * <p>
	 * 统计未删除的子项目数量；非管理员只统计其参与（不在白名单中）的项目
	 * </p>
	 */
	static long countChildProjects(ProjectServiceImpl service, Integer userId, Integer parentId, boolean excludeArchived) throws Exception {
		// A static method, so the service instance supplies both the admin check and the DAO.
		boolean superAuth = service.hasSystemAdminAuth(userId);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deleted", 0);
		params.put("parentId", parentId);
		String hql;
		// The named parameters must match the chosen HQL exactly. "archived" is added only with
		// excludeArchived, and "userId" only for non-admins.
		if(superAuth){
			if(excludeArchived){
				hql = "select count(p.id) from Project p where p.project.id=:parentId and p.isDeleted=:deleted and p.archivedis=:archived";
				params.put("archived", false);
			}else{
				hql = "select count(p.id) from Project p where p.project.id=:parentId and p.isDeleted=:deleted ";
			}
		}else{
			if(excludeArchived){
				// Non-admins count only children they are linked to through a ProjectPerson row
				// with whiteList false.
				hql = "select count(p.id)  from  Project as  p, ProjectPerson as pp where p.project.id=:parentId and p.isDeleted=:deleted and p.archivedis=:archived and p = pp.project  and pp.user.id=:userId and pp.whiteList=false";
				params.put("archived", false);
			}else{
				hql = "select count(p.id)  from  Project as  p, ProjectPerson as pp where p.project.id=:parentId and p.isDeleted=:deleted and p = pp.project  and pp.user.id=:userId and pp.whiteList=false";
			}
			params.put("userId", userId);
		}
		Object count = service.commonDao.uniqueResultHQLNamedParam(hql, params);
		// A missing count is reported as zero.
		if(count == null){
			return 0L;
		}
		return (Long)count;
	}

	
	/**
	 * <p>
	 * 导入测试步骤到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendStepNodes(Document document, List<TestDescStepResult> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find stepNode,
		// possibly empty.
		Element stepNode = root.addElement("stepNode");
		if(list == null){
			return document;
		}
		
		for (TestDescStepResult entry : list) {
			Element child = stepNode.addElement("step");
			child.addElement("testDescUid").addText(entry.getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			child.addElement("caseUid").addText(entry.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			child.addElement("stepUid").addText(entry.getId().getStepUid());
			if(StringUtils.isNotBlank(entry.getRefRequirements())){
				child.addElement("refRequirements").addText(entry.getRefRequirements());
			}
			child.addElement("ord").addText(String.valueOf(entry.getOrd()));
			if(StringUtils.isNotBlank(entry.getPreconditionRestriction())){
				child.addElement("preconditionRestriction").addText(entry.getPreconditionRestriction());
			}
			if(StringUtils.isNotBlank(entry.getTestPurpose())){
				child.addElement("testPurpose").addText(entry.getTestPurpose());
			}
			if(StringUtils.isNotBlank(entry.getInput())){
				child.addElement("input").addText(entry.getInput());
			}
			
			if(StringUtils.isNotBlank(entry.getOperation())){
				child.addElement("operation").addText(entry.getOperation());
			}
			if(StringUtils.isNotBlank(entry.getExpectedResult())){
				child.addElement("expectedResult").addText(entry.getExpectedResult());
			}
			if(StringUtils.isNotBlank(entry.getEvaluateStd())){
				child.addElement("evaluateStd").addText(entry.getEvaluateStd());
			}
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}
			if(StringUtils.isNotBlank(entry.getResult())){
				child.addElement("result").addText(entry.getResult());
			}
		}
		return document;
	}
	
	/**
	 * <p>
	 * 导入测试用例到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendCaseNodes(Document document, List<TestDescriptionCaseResult> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find caseNode,
		// possibly empty.
		Element caseNode = root.addElement("caseNode");
		if(list == null){
			return document;
		}
		
		for (TestDescriptionCaseResult entry : list) {
			Element child = caseNode.addElement("case");
			child.addElement("testDescUid").addText(entry.getId().getTestDescUid());
			child.addElement("caseUid").addText(entry.getId().getDescCaseUid());
			if(entry.getProductVersionModule() != null){
				child.addElement("module").addText(entry.getProductVersionModule().getName());
			}
			if(entry.getProduct() != null){
				child.addElement("product").addText(entry.getProduct().getName());
			}
			if(entry.getPersonByTestPersonId() != null){
				child.addElement("testPerson").addText(entry.getPersonByTestPersonId().getName());
			}
			if(entry.getSTestCaseStatus() != null){
				child.addElement("status").addText(entry.getSTestCaseStatus().getName());
				child.addElement("statusId").addText(String.valueOf(entry.getSTestCaseStatus().getId()));
			}
			if(entry.getPersonByMonitorPersonId() != null){
				child.addElement("monitorPerson").addText(entry.getPersonByMonitorPersonId().getName());
			}
			// Unlike the optional fields, the test type, section, ord, name and identifier are
			// written unguarded, so a case must have them.
			child.addElement("testType").addText(entry.getSTestType().getName());
			// A case can carry two designer elements, one from the linked person and one from
			// designerName.
			if(entry.getPersonByDesignerId() != null){
				child.addElement("designer").addText(entry.getPersonByDesignerId().getName());
			}
			if(StringUtils.isNotBlank(entry.getDesignerName())){
				child.addElement("designer").addText(entry.getDesignerName());
			}
			child.addElement("sectionUid").addText(entry.getSectionUid());
			child.addElement("ord").addText(entry.getOrd().toString());
			child.addElement("name").addText(entry.getName());
			child.addElement("identifier").addText(entry.getIdentifier());
			if(StringUtils.isNotBlank(entry.getModuleName())){
				child.addElement("moduleName").addText(entry.getModuleName());
			}
			if(StringUtils.isNotBlank(entry.getRefRequirements())){
				child.addElement("refRequirements").addText(entry.getRefRequirements());
			}
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}
			if(StringUtils.isNotBlank(entry.getHardwareConfiguration())){
				child.addElement("hardwareConfiguration").addText(entry.getHardwareConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getSoftwareConfiguration())){
				child.addElement("softwareConfiguration").addText(entry.getSoftwareConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getTestConfiguration())){
				child.addElement("testConfiguration").addText(entry.getTestConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getParameterConfiguration())){
				child.addElement("parameterConfiguration").addText(entry.getParameterConfiguration());
			}
			if(StringUtils.isNotBlank(entry.getPreconditionRestriction())){
				child.addElement("preconditionRestriction").addText(entry.getPreconditionRestriction());
			}
			if(StringUtils.isNotBlank(entry.getEndCondition())){
				child.addElement("endCondition").addText(entry.getEndCondition());
			}
			if(StringUtils.isNotBlank(entry.getEvaluationStandard())){
				child.addElement("evaluationStandard").addText(entry.getEvaluationStandard());
			}
			if(entry.getDesignDate() != null){
				// Dates use hyphens in the time part as well ("HH-mm-ss"), so anything reading
				// this XML must parse the same pattern.
				child.addElement("designDate").addText(DateUtil.format(entry.getDesignDate(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getModifyDate() != null){
				child.addElement("modifyDate").addText(DateUtil.format(entry.getModifyDate(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(StringUtils.isNotBlank(entry.getModifyPerson())){
				child.addElement("modifyPerson").addText(entry.getModifyPerson());
			}
			if(entry.getBeRestart() != null){
				child.addElement("beRestart").addText(entry.getBeRestart().toString());
			}
			if(entry.getBeRestartSuccess() != null){
				child.addElement("beRestartSuccess").addText(entry.getBeRestartSuccess().toString());
			}
			if(entry.getBeInvalidate() != null){
				child.addElement("beInvalidate").addText(String.valueOf(entry.getBeInvalidate()));
			}
			if(entry.getRecoverTime() != null){
				child.addElement("recoverTime").addText(String.valueOf(entry.getRecoverTime()));
			}
			if(StringUtils.isNotBlank(entry.getResult())){
				child.addElement("result").addText(entry.getResult());
			}
			if(entry.getTestDate() != null){
				child.addElement("testDate").addText(DateUtil.format(entry.getTestDate(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getRunBegin() != null){
				child.addElement("runBegin").addText(DateUtil.format(entry.getRunBegin(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getRunFinish() != null){
				child.addElement("runFinish").addText(DateUtil.format(entry.getRunFinish(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getProjectId() != null){
				child.addElement("projectId").addText(entry.getProjectId().toString());
			}
			child.addElement("beInfluenced").addText(String.valueOf(entry.getBeInfluenced()));
			// Product and module are written a second time under productName and versionModule, in
			// addition to product and module above.
			if(entry.getProduct() != null){
				child.addElement("productName").addText(entry.getProduct().getName());
			}
			if(entry.getProductVersionModule()!=null){
				child.addElement("versionModule").addText(entry.getProductVersionModule().getName());
			}
			if(StringUtils.isNotBlank(entry.getTestPersonName())){
				child.addElement("testPersonName").addText(entry.getTestPersonName());
			}
		}
		return document;
	}
	
	/**
	 * <p>
	 * 导入测试过程到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendStageNodes(Document document, List<TestActivityStage> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find stageNode,
		// possibly empty.
		Element stageNode = root.addElement("stageNode");
		if(list == null){
			return document;
		}
		
		for (TestActivityStage entry : list) {
			Element child = stageNode.addElement("stage");
			child.addElement("activityUid").addText(entry.getId().getTestActivity().getUid());
			child.addElement("stageUid").addText(entry.getId().getStageUid());
			// A stage must have a status, name, ord and createTime; these are written unguarded.
			child.addElement("status").addText(entry.getSTestActivityStatus().getName());
			child.addElement("name").addText(entry.getName());
			if(entry.getTestDesc() != null){
				child.addElement("testDescUid").addText(entry.getTestDesc().getTestDescUid());
				child.addElement("testDescName").addText(entry.getTestDesc().getName());
			}
			child.addElement("ord").addText(entry.getOrd().toString());
			if(entry.getStartTime() != null) {
				// Unlike the other appenders, a stage always emits startTime, dueTime and comm,
				// left empty when absent, so every stage has the same elements.
				child.addElement("startTime").addText(DateUtil.format(entry.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				child.addElement("startTime").addText("");
			}
			if(entry.getDueTime() != null) {
				child.addElement("dueTime").addText(DateUtil.format(entry.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
			}else{
				child.addElement("dueTime").addText("");
			}
			child.addElement("createTime").addText(DateUtil.format(entry.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}else{
				child.addElement("comm").addText("");
			}
		}
		return document;
	}
	
	/**
	 * <p>
	 * 导入测试活动到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendActivityNodes(Document document, List<TestsActivity> list) throws Exception{
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find
		// activityNode, possibly empty.
		Element activityNode = root.addElement("activityNode");
		if(list == null){
			return document;
		}
		
		for (TestsActivity entry : list) {
			Element child = activityNode.addElement("activity");
			child.addElement("uid").addText(entry.getUid());
			if(entry.getProject()!=null){
				child.addElement("projectId").addText(entry.getProject().getId().toString());//项目的id
			    child.addElement("projectName").addText(entry.getProject().getName());//project name
			}
			if(entry.getPerson()!=null){
				child.addElement("creator").addText(entry.getPerson().getName());
			}
			if(entry.getSTestActivityLevel()!=null){
				child.addElement("STestActivityLevel").addText(entry.getSTestActivityLevel().getName());
				
			}
			if(entry.getSTestActivityStatus()!=null){
				child.addElement("status").addText(entry.getSTestActivityStatus().getName());
			}
			child.addElement("name").addText(entry.getName());
			child.addElement("ord").addText(entry.getOrd().toString());
			if(entry.getStartTime()!=null){
				child.addElement("startTime").addText(DateUtil.format(entry.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(entry.getCreateTime()!=null){
				child.addElement("createTime").addText(DateUtil.format(entry.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			}
		
			if(entry.getDueTime()!=null){
				child.addElement("dueTime").addText(DateUtil.format(entry.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
			}
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());
			}
			// defaultis is always written, as "true" or "false".
			child.addElement("defaultis").addText(String.valueOf(entry.isDefaultis()));
		}
		return document;
	}
	/**
	 * <p>
	 * 导入测试说明到xml
	 * </p>
	 * @param document
	 * @param list
	 * @return
	 */
	private static Document appendTestDescNodes(Document document, List<TestDesc> list)throws Exception {
		Element root = document.getRootElement();
		// The container element is added even for a null list, so readers always find
		// testDescNode, possibly empty.
		Element testDescNode = root.addElement("testDescNode");
		if(list == null){
			return document;
		}
		
		for (TestDesc entry : list) {
			Element child = testDescNode.addElement("testDesc");
			child.addElement("testDescUid").addText(entry.getTestDescUid());
			if(entry.getPersonByUserId()!=null){
				child.addElement("personName").addText(entry.getPersonByUserId().getName());
			}
			if(StringUtils.isNotBlank(entry.getOperatorName())){
				child.addElement("operatorName").addText(entry.getOperatorName());//操作人名称
			}
			child.addElement("name").addText(entry.getName());
			if(StringUtils.isNotBlank(entry.getProjectName())){
				child.addElement("projectName").addText(entry.getProjectName());//项目名称
			}
			child.addElement("tagPrefix").addText(entry.getTagPrefix());
			// tagCount must not be null; it is written with toString.
			child.addElement("tagCount").addText(entry.getTagCount().toString());
			if(StringUtils.isNotBlank(entry.getCreatorName())){
				child.addElement("creatorName").addText(entry.getCreatorName());//测试说明创建人名称
			}
			child.addElement("createTime").addText(DateUtil.format(entry.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			if(StringUtils.isNotBlank(entry.getComm())){
				child.addElement("comm").addText(entry.getComm());//备注
			}
			child.addElement("operateDate").addText(DateUtil.format(entry.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));//操作时间
		}
		return document;
	}
	
	
	/**
	 * A non-static inner class, so it can call the outer service's hasSystemAdminAuth. It maps
	 * JSON condition keys to SQL columns (conditionMapping) and operators (conditionChar).
	 */
	final class ProjectQueryBuilder {
		private Map<String, String> conditionMapping = null;
		
		private Map<String, String> conditionValues = new HashMap<String, String>();
		
		private Map<String, String> conditionChar = null;
		
		private String conditionPart = null;
		
		private final Map<String, Object> queryParameters = new HashMap<String, Object>();
		
		private boolean haveCondition = false;
		
		private static final String CHIEF = "chiefUnitIds";
		private static final String RESEARCH = "researchUnitIds";
		
		private boolean superAuth = false;
		
		private Set<Short> types = null;
		
	
		public ProjectQueryBuilder(String condition) {
			if (!BlankUtil.isBlank(condition)) {
				conditionValues = JSONObject.fromObject(condition);
			}
			// The column and operator maps exist only when conditionValues is not JSON null.
			// Otherwise they stay null and haveCondition stays false.
			if (!JSONUtils.isNull(conditionValues)) {
				this.conditionMapping = new HashMap<String, String>();
				this.conditionChar = new HashMap<String, String>();
				// Targets are table columns such as project.importance_id, not entity properties,
				// so these keys feed SQL rather than HQL.
				conditionMapping.put("projectImportanceId", "project.importance_id");
				conditionChar.put("projectImportanceId", "in");
				conditionMapping.put("projectTypeId", "project.type_id");
				conditionChar.put("projectTypeId", "in");
				conditionMapping.put("projectStatusId", "project.status_id");
				conditionChar.put("projectStatusId", "in");
				conditionMapping.put("projectLevelId", "project.level_id");
				conditionChar.put("projectLevelId", "in");
				conditionMapping.put("personByLeaderId", "project.leader_id");
				conditionChar.put("personByLeaderId", "in");
				conditionMapping.put("personByOfficerId", "project.officer_id");
				conditionChar.put("personByOfficerId", "in");
				conditionMapping.put("personByQualityLeaderId", "project.quality_leader_id");
				conditionChar.put("personByQualityLeaderId", "in");
				conditionMapping.put("projectName", "project.name");
				conditionChar.put("projectName", "like");
				// Both date bounds are strict: the start date must be after the given value and
				// the end date before it.
				conditionMapping.put("projectStartDate", "project.start_date");
				conditionChar.put("projectStartDate", ">");
				conditionMapping.put("projectEndDate", "project.end_date");
				conditionChar.put("projectEndDate", "<");
				// The chief and research unit filters use columns of the link tables
				// r_project_chiefunit and r_project_researchunit, so those tables must be joined
				// in the query.
				conditionMapping.put(CHIEF, "r_project_chiefunit.unit_id");
				conditionChar.put(CHIEF, "in");
				
				conditionMapping.put(RESEARCH, "r_project_researchunit.unit_id");
				conditionChar.put(RESEARCH, "in");
				
				conditionMapping.put("projectId", "project.id");
				conditionChar.put("projectId", "in");
				

				haveCondition = true;
				applyConditions();
			}
		}

		public ProjectQueryBuilder(String condition, Integer userId)
				throws Exception {
			this(condition);
			// applyConditions already ran inside this(condition), before this line, so it always
			// sees superAuth false and types null.
			superAuth = hasSystemAdminAuth(userId);
		}

	}
	
	/**
	 * Holds a project, a user and a date together; it has a constructor and getters only.
	 */
	final class ProjectUserEntry {
		private Project project;
		private User user;
		private Date createDate;
		
		public ProjectUserEntry(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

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
}
