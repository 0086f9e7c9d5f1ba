package com.torleto.test.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.service.TestActivityService;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.DateUtil;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * Spring service registered as "testActivityService". The helpers shown build dom4j XML: each one
 * appends a named wrapper element under the document root, with one child element per record.
 */
@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements
		TestActivityService {

	/**
	 * This DAO is used only by queryTypeRows. The static helpers work purely on the documents and
	 * lists they are given.
	 */
	@Resource
	private CommonDao commonDao;
	
	
	/**
	 * Appends one ticket element per list entry under the given root and returns that same root,
	 * so calls can be chained. An empty list adds nothing, and the list itself must not be null.
	 */
	private static Element addTicketElements(Element root, List<Ticket> ticketList) {
		Element ticketEle = null;
		for(Ticket ticket : ticketList){
			ticketEle = root.addElement("ticket");
			ticketEle.addElement("uid").addText(ticket.getUid());
			ticketEle.addElement("tag").addText(ticket.getTag());
			ticketEle.addElement("title").addText(ticket.getTitle());
			// The problem description is written as CDATA, so markup inside it survives as literal
			// text. The other ticket fields go through addText instead.
			ticketEle.addElement("problemDesc").addCDATA(ticket.getProblemDesc());
			ticketEle.addElement("environmentDesc").addText(ticket.getEnvironmentDesc());
			if(ticket.getMilestone() != null){
				ticketEle.addElement("sticketMilestoneUid").addText(String.valueOf(ticket.getMilestone().getUid()));
			}
			if(ticket.getTestsActivity() != null){
				ticketEle.addElement("sticketTestActivityId").addText(String.valueOf(ticket.getTestsActivity().getUid()));
			}
			if(ticket.getReleaseVersion() != null){
				ticketEle.addElement("sticketVersionId").addText(String.valueOf(ticket.getReleaseVersion().getUid()));
			}
			// Only the module itself is checked here. Its id, product version and product are
			// assumed present, because all three elements are built from that chain.
			if(ticket.getProductVersionModule() != null){
				ticketEle.addElement("targetModleId").addText(String.valueOf(ticket.getProductVersionModule().getId().getModuleUid()));
				ticketEle.addElement("targetProductVersionUid").addText(String.valueOf(ticket.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid()));
				ticketEle.addElement("targetProductUid").addText(String.valueOf(ticket.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid()));
			}
			if(ticket.getSTicketType() != null){
				ticketEle.addElement("typeId").addText(String.valueOf(ticket.getSTicketType().getId()));
			}
			if(ticket.getSTicketSeverity() != null){
				ticketEle.addElement("severityId").addText(String.valueOf(ticket.getSTicketSeverity().getId()));
			}
			if(ticket.getSTicketSource() != null){
				ticketEle.addElement("sourceId").addText(String.valueOf(ticket.getSTicketSource().getId()));
			}
			if(ticket.getSTicketPriority() != null){
				ticketEle.addElement("priorityId").addText(String.valueOf(ticket.getSTicketPriority().getId()));
			}
			if(ticket.getSTicketStatus() != null){
				ticketEle.addElement("statusId").addText(String.valueOf(ticket.getSTicketStatus().getId()));
			}
			if(ticket.getSTicketResolution() != null){
				ticketEle.addElement("resolutionId").addText(String.valueOf(ticket.getSTicketResolution().getId()));
			}
			if(StringUtils.isNotBlank(String.valueOf(ticket.getDisposeTime()))){
				ticketEle.addElement("disposeTime").addText(String.valueOf(ticket.getDisposeTime()));
			}
			ticketEle.addElement("bornAddress").addText(ticket.getBornAddress());
			ticketEle.addElement("bornTime").addText(String.valueOf(ticket.getBornTime()));
			if(!BlankUtil.isBlank(ticket.getFoundBuild())){
				ticketEle.addElement("foundBuild").addText(ticket.getFoundBuild());
			}
			if(!BlankUtil.isBlank(ticket.getResolveBuild())){
				ticketEle.addElement("resolveBuild").addText(ticket.getResolveBuild());
			}
		}
		return root;
	}
	
	/**
	 * 查询小类信息
	 * @param tableClass 小类表
	 */
	private List<Object[]> queryTypeRows(Class<?> tableClass){
		StringBuilder sqlBuilder = new StringBuilder();
		// The select list order is a contract: buildTypesDocument reads the columns by position as
		// id, name, ord and comm, so reordering or adding columns here shifts every field it
		// writes. The target is the entity's fully qualified class name.
		sqlBuilder.append("select id,name,ord,comm from ").append(tableClass.getName());
		// Integer.MAX_VALUE as the row limit means every row of the type table is returned, with
		// no paging.
		return commonDao.findObjectsByQuery(sqlBuilder.toString(), null, Integer.MAX_VALUE);
	}
	
	/**
	 * 构建小类树  // types[className/isLevel]/type[*id,name,ord,comm]
	 * @param tableClass 小类表
	 * @param obRows	小类记录
	 * @param isLevel	是否含有level字段
	 * @throws Exception
	 */
	private Document buildTypesDocument(Class<?> tableClass, List<Object[]> obRows, boolean isLevel) throws Exception{
		Document document = null;
		Element root = null;
		Element type = null;
		document = DocumentHelper.createDocument();
		root = document.addElement("types");
		root.addElement("className").addText(tableClass.getName());
		root.addElement("isLevel").addText(String.valueOf(false));
		for(Object[] ob : obRows){
			type = root.addElement("type");
			// String.valueOf turns a null column into the text "null" rather than omitting the
			// element.
			type.addElement("id").addText(String.valueOf(ob[0]));
			type.addElement("name").addText(String.valueOf(ob[1]));
			type.addElement("ord").addText(String.valueOf(ob[2]));
			type.addElement("comm").addText(String.valueOf(ob[3]));
		}
		return document;
	}
	
	
	/**
	 * 添加测试活动阶段缺陷关联
	 * @param parentDocument  // root / testActivityStageTickets/testActivityStageTicket [testDescUid/descCaseUid/stageUid/ticketUid/comm]
	 * @param testDescStepTickets
	 */
	private static void appendStageTickets(Document parentDocument, List<RTestDescStepTicket> testDescStepTickets) {
		// A null or empty list adds no testActivityStageTickets wrapper at all, so consumers must
		// treat that section as optional. This method returns nothing, unlike the other append
		// methods.
		if(BlankUtil.isBlank(testDescStepTickets)) {
			return;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element elementTasTickets = parentElement.addElement("testActivityStageTickets");
		for(RTestDescStepTicket rTestDescStepTicket: testDescStepTickets){
			Element eleStageTicket = elementTasTickets.addElement("testActivityStageTicket");
			// Each relation must carry the full id chain from step result to case result. The uids
			// are read through it without null checks.
			eleStageTicket.addElement("testDescUid").addText(rTestDescStepTicket.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			eleStageTicket.addElement("descCaseUid").addText(rTestDescStepTicket.getId().getTestDescStepResult().getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			// stageUid here holds the step uid of the step result, not an activity stage uid.
			eleStageTicket.addElement("stageUid").addText(rTestDescStepTicket.getId().getTestDescStepResult().getId().getStepUid());//用例步骤序号
			eleStageTicket.addElement("ticketUid").addText(rTestDescStepTicket.getId().getTicket().getUid());
			if (StringUtils.isNotBlank(rTestDescStepTicket.getComm())) {
				eleStageTicket.addElement("comm").addText(rTestDescStepTicket.getComm());
			}
		}
	}

	/**
	 * 
	 * @param parentDocument  // root / testActivityStages/ testActivityStage[activityUid/stageUid/name/statusId/statusName/baselineId/baselineName/startTime/dueTime/createTime/comm/deleted/ord/testDescUid]
	 * @param testActivityStageList
	 */
	private static Document appendTestActivityStages(Document parentDocument, List<TestActivityStage> testActivityStageList) {
		// When the list is blank, the document comes back unchanged and no testActivityStages
		// wrapper is added. The other list-based append methods follow the same rule.
		if(BlankUtil.isBlank(testActivityStageList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testActivityStagesElement = parentElement.addElement("testActivityStages");
		for(TestActivityStage testActivityStage: testActivityStageList){
			Element eleTestActivityStage = testActivityStagesElement.addElement("testActivityStage");
			// activityUid, stageUid and name are written for every stage without a guard, so these
			// must be present on each stage.
			eleTestActivityStage.addElement("activityUid").addText(testActivityStage.getId().getTestActivity().getUid());//测试活动号	
			eleTestActivityStage.addElement("stageUid").addText(testActivityStage.getId().getStageUid());//测试活动阶段号
			eleTestActivityStage.addElement("name").addText(testActivityStage.getName());//测试活动阶段名称
			if (testActivityStage.getSTestActivityStatus() != null && StringUtils.isNotBlank(String.valueOf(testActivityStage.getSTestActivityStatus().getId()))) {
				eleTestActivityStage.addElement("statusId").addText(String.valueOf(testActivityStage.getSTestActivityStatus().getId()));//测试活动状态
			}
			if (testActivityStage.getSTestActivityStatus() != null && StringUtils.isNotBlank(testActivityStage.getSTestActivityStatus().getName())) {
				eleTestActivityStage.addElement("statusName").addText(String.valueOf(testActivityStage.getSTestActivityStatus().getName()));//测试活动状态名称
			}
			if (testActivityStage.getBaseline() != null && StringUtils.isNotBlank(String.valueOf(testActivityStage.getBaseline().getId()))) {
				eleTestActivityStage.addElement("baselineId").addText(String.valueOf(testActivityStage.getBaseline().getId()));//基线ID
			}
			if (testActivityStage.getBaseline() != null && StringUtils.isNotBlank(testActivityStage.getBaseline().getName())) {
				eleTestActivityStage.addElement("baselineName").addText(String.valueOf(testActivityStage.getBaseline().getName()));//基线名称
			}
			// All timestamps in these documents use the pattern "yyyy-MM-dd HH-mm-ss", with
			// hyphens in the time part. For example, 14:05:09 is written as "14-05-09", so any
			// reader must parse with this same pattern.
			eleTestActivityStage.addElement("startTime").addText(DateUtil.format(testActivityStage.getStartTime(), "yyyy-MM-dd HH-mm-ss"));//计划开始日期
			eleTestActivityStage.addElement("dueTime").addText(DateUtil.format(testActivityStage.getDueTime(), "yyyy-MM-dd HH-mm-ss"));//计划到期日期
			eleTestActivityStage.addElement("createTime").addText(DateUtil.format(testActivityStage.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));//创建日期
			if (!BlankUtil.isBlank(testActivityStage.getComm())) {
				eleTestActivityStage.addElement("comm").addText(testActivityStage.getComm());//备注描述
			}
			if (!BlankUtil.isBlank(String.valueOf(testActivityStage.isDeleted()))) {
				eleTestActivityStage.addElement("deleted").addText(String.valueOf(testActivityStage.isDeleted()));//逻辑删除标志
			}
			if (!BlankUtil.isBlank(String.valueOf(testActivityStage.getOrd()))) {
				eleTestActivityStage.addElement("ord").addText(String.valueOf(testActivityStage.getOrd()));//排序序号
			}
			// testDescUid links this stage to an entry in the testDescs section, which
			// extractTestDescs fills from the same stage list.
			if (testActivityStage.getTestDesc() != null && !BlankUtil.isBlank(testActivityStage.getTestDesc().getTestDescUid())) {
				eleTestActivityStage.addElement("testDescUid").addText(testActivityStage.getTestDesc().getTestDescUid());//测试设计说明号
			}
		}
		return parentDocument;
	}

	
	/**
	 * 
	 * @param parentDocument  // root / testDescs / testDesc[testDescUid/name/projectName/projectId/tagPrefix/tagCount/creatorName/personId/docNameVersion/formatEditionUid/createTime/comm/operatorName/operatorId/operateDate/deleted/deleteIp/deleteReason]
	 * @param testDescList
	 */
	private static Document appendTestDescs(Document parentDocument, List<TestDesc> testDescList) throws Exception {
		if(BlankUtil.isBlank(testDescList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescsElement = parentElement.addElement("testDescs");
		for(TestDesc testDesc: testDescList){
			Element elementTestDesc = testDescsElement.addElement("testDesc");
			// testDescUid, name, tagPrefix and createTime are written for every description
			// without a guard. The remaining fields appear only when set.
			elementTestDesc.addElement("testDescUid").addText(testDesc.getTestDescUid());//测试设计说明号
			elementTestDesc.addElement("name").addText(testDesc.getName());//名称-测试设计说明名称
			if (!BlankUtil.isBlank(testDesc.getProjectName())) {
				elementTestDesc.addElement("projectName").addText(testDesc.getProjectName());//所属项目名称
			}
			if (testDesc.getProjectId() != null) {
				elementTestDesc.addElement("projectId").addText(String.valueOf(testDesc.getProjectId()));//所属项目ID
			}
			elementTestDesc.addElement("tagPrefix").addText(testDesc.getTagPrefix());//标识前缀
			if (testDesc.getTagCount() != null) {
				elementTestDesc.addElement("tagCount").addText(String.valueOf(testDesc.getTagCount()));//标识数
			}
			if (!BlankUtil.isBlank(testDesc.getCreatorName())) {
				elementTestDesc.addElement("creatorName").addText(testDesc.getCreatorName());//创建人名称
			}
			if (testDesc.getPersonByUserId() != null && testDesc.getPersonByUserId().getId() != null) {
				elementTestDesc.addElement("personId").addText(String.valueOf(testDesc.getPersonByUserId().getId()));//创建人工号
			}
			if (testDesc.getDocNameVersion() != null) {
				elementTestDesc.addElement("docNameVersion").addText(testDesc.getDocNameVersion());//文档名称/版本
			}
			if (testDesc.getFormatEdition() != null && testDesc.getFormatEdition().getUid() != null) {
				elementTestDesc.addElement("formatEditionUid").addText(testDesc.getFormatEdition().getUid());//文档规范号
			}
			elementTestDesc.addElement("createTime").addText(DateUtil.format(testDesc.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));//创建时间
			if (!BlankUtil.isBlank(testDesc.getComm())) {
				elementTestDesc.addElement("comm").addText(testDesc.getComm());//备注描述
			}
			if (!BlankUtil.isBlank(testDesc.getOperatorName())) {
				elementTestDesc.addElement("operatorName").addText(testDesc.getOperatorName());//操作人名称
			}
			if (testDesc.getPersonByOperatorId() != null && testDesc.getPersonByOperatorId().getId() != null) {
				elementTestDesc.addElement("operatorId").addText(String.valueOf(testDesc.getPersonByOperatorId().getId()));//操作人工号
			}
			if (testDesc.getOperateDate() != null) {
				elementTestDesc.addElement("operateDate").addText(DateUtil.format(testDesc.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));//操作日期
			}
			elementTestDesc.addElement("deleted").addText(String.valueOf(testDesc.isDeleted()));//逻辑删除标志
			if (!BlankUtil.isBlank(testDesc.getDeleteIp())) {
				elementTestDesc.addElement("deleteIp").addText(testDesc.getDeleteIp());//删除ip
			}
			if (!BlankUtil.isBlank(testDesc.getDeleteReason())) {
				elementTestDesc.addElement("deleteReason").addText(testDesc.getDeleteReason());//删除理由
			}
		}
		return parentDocument;
	}
	
	/**
	 * 
	 * @param parentDocument  // root / testDescSections / testDescSection[testDescUid/sectionUid/previewContent/tag/parentNodeUid/ord/selfItemSum/itemSum]
	 * @param testDescSectionList
	 */
	private static Document appendTestDescSections(Document parentDocument, List<TestDescSection> testDescSectionList) throws Exception {
		if(BlankUtil.isBlank(testDescSectionList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescSectionsElement = parentElement.addElement("testDescSections");
		for(TestDescSection tds: testDescSectionList){
			Element eleTestDescSection = testDescSectionsElement.addElement("testDescSection");
			// The section's testDescUid comes from its composite id, so every section must
			// reference a TestDesc.
			eleTestDescSection.addElement("testDescUid").addText(tds.getId().getTestDesc().getTestDescUid());//测试设计说明
			eleTestDescSection.addElement("sectionUid").addText(tds.getId().getSectionUid());//章节号
			if (!BlankUtil.isBlank(tds.getPreviewContent())) {
				eleTestDescSection.addElement("previewContent").addText(tds.getPreviewContent());//描述预览内容
			}
			if (!BlankUtil.isBlank(tds.getTag())) {
				eleTestDescSection.addElement("tag").addText(tds.getTag());//末端标识
			}
			if (!BlankUtil.isBlank(tds.getParentNodeUid())) {
				eleTestDescSection.addElement("parentNodeUid").addText(tds.getParentNodeUid());//父节点号
			}
			if (tds.getOrd() != null) {
				eleTestDescSection.addElement("ord").addText(String.valueOf(tds.getOrd()));//顺序
			}
			if (tds.getSelfItemSum() != null) {
				eleTestDescSection.addElement("selfItemSum").addText(String.valueOf(tds.getSelfItemSum()));//本级试验项数目
			}
			if (tds.getItemSum() != null) {
				eleTestDescSection.addElement("itemSum").addText(String.valueOf(tds.getItemSum()));//下级试验项目数目
			}
		}
		return parentDocument;
	}
	
	/**
	 * 
	 * @param parentDocument  // root / testDescCaseResults /testDescCaseResult [testDescUid/descCaseUid/sectionUid/ord/name/identifier/moduleName/moduleUid/productVersionUid/productUid/typeId/refRequirements/comm/preconditionRestriction/endCondition/evaluationStandard/designerName/designerId/designDate/testPersonName/monitorPersonName/testDate/testCaseStatusId/testCaseStatusName/runBegin/runFinish]
	 * @param testDescriptionCaseResultList
	 */
	private static Document appendTestDescCaseResults(Document parentDocument, List<TestDescriptionCaseResult> testDescriptionCaseResultList) throws Exception {
		if(BlankUtil.isBlank(testDescriptionCaseResultList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescCaseResultsElement = parentElement.addElement("testDescCaseResults");
		for(TestDescriptionCaseResult tdcr: testDescriptionCaseResultList){
			
			Element eleTestDescCaseResult = testDescCaseResultsElement.addElement("testDescCaseResult");
		
			// testDescUid, descCaseUid, sectionUid and name are always written. These are the keys
			// that step results and stage tickets refer back to.
			eleTestDescCaseResult.addElement("testDescUid").addText(tdcr.getId().getTestDescUid());//测试设计说明
			eleTestDescCaseResult.addElement("descCaseUid").addText(tdcr.getId().getDescCaseUid());//设计用例uid
			eleTestDescCaseResult.addElement("sectionUid").addText(tdcr.getSectionUid());//章节号
			if(tdcr.getOrd() != null) {
				eleTestDescCaseResult.addElement("ord").addText(String.valueOf(tdcr.getOrd()));//序号
			}
			eleTestDescCaseResult.addElement("name").addText(tdcr.getName());//测试用例名称
			if(!BlankUtil.isBlank(tdcr.getIdentifier())) {
				eleTestDescCaseResult.addElement("identifier").addText(tdcr.getIdentifier());//标识
			}
			if(!BlankUtil.isBlank(tdcr.getModuleName())) {
				eleTestDescCaseResult.addElement("moduleName").addText(tdcr.getModuleName());//模块名称
			}
			// Unlike the ticket export, the module, product version and product ids are written
			// only when the whole chain down to the product uid is non-null. All three elements
			// appear together or none do.
			if (tdcr.getProductVersionModule() != null && tdcr.getProductVersionModule().getId().getModuleUid() != null
					&& tdcr.getProductVersionModule().getId().getProductVersion() != null && tdcr.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid() != null
					&& tdcr.getProductVersionModule().getId().getProductVersion().getId().getProduct() != null && tdcr.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid() != null) {
				eleTestDescCaseResult.addElement("moduleUid").addText(tdcr.getProductVersionModule().getId().getModuleUid());//模块UID
				eleTestDescCaseResult.addElement("productVersionUid").addText(tdcr.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid());//产品版本UID
				eleTestDescCaseResult.addElement("productUid").addText(tdcr.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid());//产品UID
			}
			// This line has no null check on the test type, so every case result passed in must
			// carry one.
			eleTestDescCaseResult.addElement("typeId").addText(String.valueOf(tdcr.getSTestType().getId()));//试验类别ID
			if(!BlankUtil.isBlank(tdcr.getRefRequirements())) {
				eleTestDescCaseResult.addElement("refRequirements").addText(tdcr.getRefRequirements());//相关需求关联
			}
						
			if(!BlankUtil.isBlank(tdcr.getComm())) {
				eleTestDescCaseResult.addElement("comm").addText(tdcr.getComm());//备注描述
			}
			if(!BlankUtil.isBlank(tdcr.getPreconditionRestriction())) {
				eleTestDescCaseResult.addElement("preconditionRestriction").addText(tdcr.getPreconditionRestriction());//前提约束
			}
			if(!BlankUtil.isBlank(tdcr.getEndCondition())) {
				eleTestDescCaseResult.addElement("endCondition").addText(tdcr.getEndCondition());//终止条件
			}
			if(!BlankUtil.isBlank(tdcr.getEvaluationStandard())) {
				eleTestDescCaseResult.addElement("evaluationStandard").addText(tdcr.getEvaluationStandard());//评估通过标准
			}
			if(!BlankUtil.isBlank(tdcr.getDesignerName())) {
				eleTestDescCaseResult.addElement("designerName").addText(tdcr.getDesignerName());//设计人名称
			}
			if(tdcr.getPersonByDesignerId() != null && tdcr.getPersonByDesignerId().getId() != null) {
				eleTestDescCaseResult.addElement("designerId").addText(String.valueOf(tdcr.getPersonByDesignerId().getId()));//设计人工号
			}
			if(tdcr.getDesignDate() != null) {
				eleTestDescCaseResult.addElement("designDate").addText(DateUtil.format(tdcr.getDesignDate(), "yyyy-MM-dd HH-mm-ss"));//设计完成日期
			}
			if(StringUtils.isNotBlank(tdcr.getTestPersonName())) {
				eleTestDescCaseResult.addElement("testPersonName").addText(tdcr.getTestPersonName());//测试人名称
			}
			if(StringUtils.isNotBlank(tdcr.getMonitorPersonName())) {
				eleTestDescCaseResult.addElement("monitorPersonName").addText(tdcr.getMonitorPersonName());//监督人名称
			}
			if(tdcr.getTestDate() != null) {
				eleTestDescCaseResult.addElement("testDate").addText(DateUtil.format(tdcr.getTestDate(), "yyyy-MM-dd HH-mm-ss"));//测试日期
			}
			if(tdcr.getSTestCaseStatus() != null && !BlankUtil.isBlank(tdcr.getSTestCaseStatus().getId())) {
				eleTestDescCaseResult.addElement("testCaseStatusId").addText(String.valueOf(tdcr.getSTestCaseStatus().getId()));//测试用例状态ID
			}
			if(tdcr.getSTestCaseStatus() != null && !BlankUtil.isBlank(tdcr.getSTestCaseStatus().getName())) {
				eleTestDescCaseResult.addElement("testCaseStatusName").addText(tdcr.getSTestCaseStatus().getName());//测试用例状态名称
			}
			if(tdcr.getRunBegin() != null) {
				eleTestDescCaseResult.addElement("runBegin").addText(DateUtil.format(tdcr.getRunBegin(), "yyyy-MM-dd HH-mm-ss"));//运行开始时间
			}
			if(tdcr.getRunFinish() != null) {
				eleTestDescCaseResult.addElement("runFinish").addText(DateUtil.format(tdcr.getRunFinish(), "yyyy-MM-dd HH-mm-ss"));//运行结束时间
			}
		}
		return parentDocument;
	}

	/**
	 * 
	 * @param parentDocument // root / testDescStepResults / testDescStepResult [testDescUid/descCaseUid/stepUid/ord/preconditionRestriction/testPurpose/input/operation/expectedResult/comm/result/ticketNum]
	 * @param testDescStepResultList
	 * @throws Exception
	 */
	private static Document appendTestDescStepResults(Document parentDocument, List<TestDescStepResult> testDescStepResultList) throws Exception {
		if(BlankUtil.isBlank(testDescStepResultList)) {
			return parentDocument;
		}
		Element parentElement = parentDocument.getRootElement();//root element
		Element testDescStepResultsElement = parentElement.addElement("testDescStepResults");
		for(TestDescStepResult tdsr: testDescStepResultList){
			Element eleTestDescStepResult = testDescStepResultsElement.addElement("testDescStepResult");
			// testDescUid and descCaseUid are taken from the parent case result's id, so they
			// match the keys written in testDescCaseResults.
			eleTestDescStepResult.addElement("testDescUid").addText(tdsr.getId().getTestDescriptionCaseResult().getId().getTestDescUid());//测试设计说明
			eleTestDescStepResult.addElement("descCaseUid").addText(tdsr.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());//设计用例uid
			eleTestDescStepResult.addElement("stepUid").addText(tdsr.getId().getStepUid());//用例步骤序号
			if(tdsr.getOrd() != null) {
				eleTestDescStepResult.addElement("ord").addText(String.valueOf(tdsr.getOrd()));//序号
			}
			// Step fields are guarded by null checks only, not blank checks. An empty string still
			// produces an empty element, unlike the case-result export, which drops blank text.
			if(tdsr.getPreconditionRestriction() != null) {
				eleTestDescStepResult.addElement("preconditionRestriction").addText(tdsr.getPreconditionRestriction());//前提约束
			}
			if(tdsr.getTestPurpose() != null) {
				eleTestDescStepResult.addElement("testPurpose").addText(tdsr.getTestPurpose());//测试目的
			}
			if(tdsr.getInput() != null) {
				eleTestDescStepResult.addElement("input").addText(tdsr.getInput());//输入
			}
			if(tdsr.getOperation() != null) {
				eleTestDescStepResult.addElement("operation").addText(tdsr.getOperation());//操作
			}
			if(tdsr.getExpectedResult() != null) {
				eleTestDescStepResult.addElement("expectedResult").addText(tdsr.getExpectedResult());//预期结果
			}
			if(tdsr.getComm() != null) {
				eleTestDescStepResult.addElement("comm").addText(tdsr.getComm());//备注描述
			}
			if(tdsr.getResult() != null) {
				eleTestDescStepResult.addElement("result").addText(tdsr.getResult());//执行结果
			}
			if(tdsr.getTicketNum() != null) {
				eleTestDescStepResult.addElement("ticketNum").addText(tdsr.getTicketNum().toString());//关联缺陷数
			}
		}
		return parentDocument;
	}
	
	/**
	 * @param parentDocument // root / caseFiles / caseFile [descCaseUid+testDescUid/fileId]
	 * @param rTestDescCaseFileList
	 */
	private static Document appendCaseFiles(Document parentDocument, List<RTestDescCaseFile> rTestDescCaseFileList) {
		Element parentElement = parentDocument.getRootElement();//root element
		Element caseFilesElement = parentElement.addElement("caseFiles");
		for(RTestDescCaseFile rtdcf : rTestDescCaseFileList){
			Element eleRTestDescCaseFile = caseFilesElement.addElement("caseFile"); 
			if(rtdcf.getId().getDescCaseUid() != null) {
				// descCaseUid goes on the caseFile element as an attribute, while testDescUid and
				// fileId are child elements. A reader must look in both places to get the
				// composite key.
				eleRTestDescCaseFile.setAttributeValue("descCaseUid", rtdcf.getId().getDescCaseUid());//属性
			}
			if(!BlankUtil.isBlank(rtdcf.getId().getTestDescUid())) {
				eleRTestDescCaseFile.addElement("testDescUid").addText(rtdcf.getId().getTestDescUid());
			}
			if(rtdcf.getId().getFile() != null) {
				eleRTestDescCaseFile.addElement("fileId").addText(String.valueOf(rtdcf.getId().getFile().getId()));
			}
		}
		return parentDocument;
	}
	
	/**
	 * 提取测试活动阶段列表关联的测试用例设计说明
	 * @param testActivityStageList2
	 * @return 列表为空时返回null
	 */
	private static List<TestDesc> extractTestDescs(List<TestActivityStage> testActivityStageList2) {
		if(BlankUtil.isBlank(testActivityStageList2)) {
			return null;
		}
		List<TestDesc> testDescList = new ArrayList<TestDesc>();
		TestDesc testDesc = null;
		for(TestActivityStage tas : testActivityStageList2){
			if(tas == null) {
				continue;
			}
			testDesc = tas.getTestDesc();
			if(testDesc != null) {
				testDescList.add(testDesc);
			}
		}
		return testDescList;
	}
}
