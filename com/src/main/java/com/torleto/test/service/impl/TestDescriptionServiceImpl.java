/*
 * Spring service that manages test descriptions and test templates through a shared CommonDao:
 * creating, soft-deleting, listing, copying, and linking descriptions to format-document editions.
 * A description is exported with its sections, case results, step results, case files and
 * item-edition links to an XML document inside a zip. On import the description is rebuilt under a
 * freshly generated uid, while section and case uids are kept so the rows still point at each
 * other. Import runs in a fixed order because later steps look up rows saved by earlier ones. The
 * tree view builds nested section nodes recursively, labelling each with direct and cumulative
 * case counts. Templates are stored per project and kind, and their export and import carry the
 * images referenced by their HTML content.
 */
package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.OkitEventForProductExport;
import com.torleto.beans.OkitEventForProductImport;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.SFileType;
import com.torleto.domain.TestsTemplate;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.beans.TestDescActivityStageBean;
import com.torleto.test.beans.TestExtJsonTreeNode;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseFileId;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.RTestDescCaseItemEditionId;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.STestType;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescFormatDoc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescSectionId;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescStepResultId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.service.TestDescriptionService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.WarningUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.apache.ojb.broker.cache.RuntimeCacheException;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;

/**
 * 测试描述操作
 * 
 */
@Service("testDescriptionService")
public class TestDescriptionServiceImpl extends CommonMethodInvoker implements TestDescriptionService {
	/**
	 * Project-log logger under the "测试管理" category; addTestDescRelative and deleteTestDescRelative
	 * write their link messages through jtyInfo.
	 */
	private static JtyLogger log = JtyLogger.getLogger(TestDescriptionServiceImpl.class, "测试管理", JtyLogger.PROJECT_LOG);
	
	/**
	 * Data-access object injected by Spring; every database query, save, update and delete in this
	 * service goes through it.
	 */
	@Resource
	private CommonDao commonDao;
	
	@Override
	public void addTestDescription(TestDesc testDescription, User loginUser) throws RuntimeException {
		Project project;
		try {
			// A null description is silently ignored. Otherwise the uid is generated here, and
			// both the operator and the creator are set to the login user's person. Creation and
			// operate time share one Date instance, so a freshly added description has createTime
			// equal to operateDate and a tag count of 0.
			if (testDescription == null) {
				return;
			}
			Date currentDate = new Date();
			testDescription.setTestDescUid(RandomUUID32.getUUID32());
			testDescription.setOperatorName(loginUser.getPerson().getName());
			testDescription.setPersonByOperatorId(loginUser.getPerson());
			testDescription.setCreatorName(loginUser.getPerson().getName());
			testDescription.setPersonByUserId(loginUser.getPerson());
			testDescription.setCreateTime(currentDate);
			testDescription.setOperateDate(currentDate);
			testDescription.setTagCount(Integer.valueOf(0));
			// projectName is copied from the Project row only when projectId is set; otherwise it
			// keeps whatever the caller supplied.
			if (testDescription.getProjectId() != null) {
				project = this.commonDao.getObject(testDescription.getProjectId(), Project.class);
				testDescription.setProjectName(project.getName());
			}
			this.commonDao.saveObject(testDescription);
		} catch (Exception e) {
			// Any failure, including a checked DAO exception, is rethrown wrapped in an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public JsonPage loadTestDescription(Integer projectId) throws RuntimeException {
		JsonPage jsonPage = new JsonPage();
		try {
			String hql;
			// The right join keeps descriptions that have no activity stage. Each description
			// appears once per linked stage, or once with a null stage, and each row is wrapped in
			// a TestDescActivityStageBean. Deleted descriptions are excluded and the newest come
			// first. When projectId is null the project filter is dropped and all non-deleted
			// descriptions are selected.
			if (projectId != null) {
				hql = "select new com.torleto.test.beans.TestDescActivityStageBean(t,testStage)" + " FROM TestActivityStage testStage right join testStage.testDesc t " + "WHERE t.projectId = ? and "
						+ " t.deleted = false order by t.createTime desc";
			} else {
				hql = "select new com.torleto.test.beans.TestDescActivityStageBean(t,testStage)" + " FROM TestActivityStage testStage right join testStage.testDesc t " + "WHERE  "
						+ " t.deleted = false order by t.createTime desc";
			}
			List objects;
			// The root list is only replaced when the query returns rows, so an empty result
			// leaves the JsonPage's default root in place.
			if (!(objects = this.commonDao.findObjectsByQuery(hql, projectId, Integer.MAX_VALUE)).isEmpty()) {
				jsonPage.setRoot(objects);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}
	
	@Override
	public JsonPage loadStageTestDescription(Integer projectId) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// Filtering on a null stage uid after the right join selects only the project's
		// descriptions that are linked to no activity stage.
		String hql = "select t from TestActivityStage testStage right join testStage.testDesc t " + "where t.projectId=? and  testStage.id.stageUid is null and "
				+ "t.deleted=false order by t.createTime desc";
		List objects;
		if (!(objects = this.commonDao.findObjectsByQuery(hql, projectId, Integer.MAX_VALUE)).isEmpty()) {
			jsonPage.setRoot(objects);
		}
		return jsonPage;
	}
	
	@Override
	public void deleteTestDescription(TestDesc testDescription) throws RuntimeException {
		try {
			TestDesc dbTestDescription;
			// Deletion is soft: the stored row is flagged deleted and records the IP and reason
			// taken from the argument. Only the uid, deleteIp and deleteReason of the argument are
			// read, and an unknown uid is a no-op.
			if ((dbTestDescription = this.commonDao.getObject(testDescription.getTestDescUid(), TestDesc.class)) == null) {
				return;
			}
			dbTestDescription.setDeleted(true);
			dbTestDescription.setDeleteIp(testDescription.getDeleteIp());
			dbTestDescription.setDeleteReason(testDescription.getDeleteReason());
			this.commonDao.updateObject(dbTestDescription);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void modifyTestDescription(TestDesc testDescription, Integer projectId) throws RuntimeException {
		try {
			Project project = this.commonDao.getObject(projectId, Project.class);
			TestDesc dbTestDescription;
			if ((dbTestDescription = this.commonDao.getObject(testDescription.getTestDescUid(), TestDesc.class)) == null) {
				return;
			}
			// Only name, comment, tag prefix, project name, operate date and operator name are
			// copied from the argument. The operate date is then overwritten with the current time
			// two lines below.
			dbTestDescription.setComm(testDescription.getComm());
			dbTestDescription.setName(testDescription.getName());
			dbTestDescription.setTagPrefix(testDescription.getTagPrefix());
			dbTestDescription.setProjectName(testDescription.getProjectName());
			dbTestDescription.setOperateDate(testDescription.getOperateDate());
			dbTestDescription.setOperatorName(testDescription.getOperatorName());
			dbTestDescription.setOperateDate(new Date());
			// When projectId resolves to a project, the description moves to it and projectName is
			// taken from the Project row, replacing the value copied from the argument.
			if (project != null) {
				dbTestDescription.setProjectId(projectId);
				dbTestDescription.setProjectName(project.getName());
			}
			this.commonDao.updateObject(dbTestDescription);
		} catch (Exception e) {
			throw new RuntimeCacheException(e);
		}
	}
	
	@Override
	public TestDesc getTestDescByUid(String testDescUid) throws RuntimeException {
		try {
			return this.commonDao.getObject(testDescUid, TestDesc.class);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public String exportTestDesc(String testDescUid, String dir, Integer projectId) throws Exception {
		// Gathers everything that belongs to the description: the File entities of its case-file
		// links, the description itself, its sections, its edition links, the item-edition links,
		// its case results, their case-file links and their step results. These lists feed
		// exportDoc, and descCaseFiles also drives copying the physical files into the package.
		String hql = "select rt.id.file from RTestDescCaseFile rt where rt.id.testDescUid = ?";
		List descCaseFiles = this.commonDao.findObjectsByQuery(hql, testDescUid, Integer.MAX_VALUE);
		String caseFilePrefix = ConfigUtil.fileUploadPath;
		
		TestDesc testDescription = this.commonDao.getObject(testDescUid, TestDesc.class);
		
		hql = "from TestDescSection where id.testDesc=?";
		List sectionList = this.commonDao.findObjectsByQuery(hql, testDescription, Integer.MAX_VALUE);
		
		hql = "from TestDescFormatDoc tdfd where tdfd.id.testDesc.testDescUid = ?";
		List formatdocList = this.commonDao.findObjectsByQuery(hql, testDescription.getTestDescUid(), 0);
		
		// All three placeholders take the same description uid. A link qualifies only if it
		// belongs to this description, to one of its case results, and to an item that
		// RFormatSectionItem places in an edition linked to it. distinct removes the duplicates
		// produced by the joins, and rows are ordered by item tag.
		hql = "select distinct tdie from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc where tdie.id.testDescriptionCaseResult.id.testDescUid = ? and tdie.id.testDescriptionCaseResult.id.descCaseUid in "
				+ "(select tdcr.id.descCaseUid from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=?) and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=? order by tdie.id.formatItemEdition.tag";
		List rTestDescCaseItemEditionList = this.commonDao.findObjectsByQuery(hql, new Object[] { testDescription.getTestDescUid(), testDescription.getTestDescUid(), testDescription.getTestDescUid() }, 0);
		
		hql = "from TestDescriptionCaseResult where id.testDescUid=?";
		List caseResultList = this.commonDao.findObjectsByQuery(hql, testDescUid, Integer.MAX_VALUE);
		
		// Builds a comma-separated list of case uids for the IN clause and takes the description
		// uid from the last case result. With cases "c1" and "c2", ids becomes "c1,c2". With no
		// case results, both strings stay empty.
		String ids = "";
		String dbTestDescUid = "";
		for (int i = 0; i < caseResultList.size(); i++) {
			TestDescriptionCaseResult testDescriptionCaseResult = (TestDescriptionCaseResult) caseResultList.get(i);
			ids = String.valueOf(ids) + testDescriptionCaseResult.getId().getDescCaseUid();
			if (i < caseResultList.size() - 1) {
				ids = String.valueOf(ids) + ",";
			} else {
				dbTestDescUid = testDescriptionCaseResult.getId().getTestDescUid();
			}
		}
		// The named parameter receives the array from splitting ids, so the case-file links
		// exported are those of this description's case results.
		hql = "from RTestDescCaseFile rt where  rt.id.testDescUid=:testDescUid and rt.id.descCaseUid in (:descCaseUids)";
		Map param = new HashMap(1);
		param.put("descCaseUids", ids.split(","));
		param.put("testDescUid", dbTestDescUid);
		List rTestDescCaseFileList = this.commonDao.findObjectsByQueryNamedParam(hql, param, Integer.MAX_VALUE);
		
		hql = "from TestDescStepResult where id.testDescriptionCaseResult.id.testDescUid=?";
		List testDescStepResultList = this.commonDao.findObjectsByQuery(hql, testDescUid, Integer.MAX_VALUE);
		
		Document doc = exportDoc(testDescription, sectionList, rTestDescCaseItemEditionList, rTestDescCaseFileList, formatdocList, projectId, caseResultList, testDescStepResultList, descCaseFiles);
		// The package lives under the upload root as dir/randStr/testDesc. The XML sits at its top
		// and the physical case files go in its fileName subfolder. The 12-character random
		// segment gives each export its own folder.
		String randStr = CommonTools.getRandStr(12);
		String path = String.valueOf(dir) + "/" + randStr + "/" + "testDesc";
		String ziPath = FileUtil.mkDirs(new String[] { ConfigUtil.fileUploadPath, path });
		String docPath = FileUtil.mkDirs(new String[] { ConfigUtil.fileUploadPath, path, "fileName" });
		ImportAndExportUtil.copyFileToDisk(descCaseFiles, caseFilePrefix, docPath);
		ImportAndExportUtil.storeDoc(doc, String.valueOf(ziPath) + "/testDesc.xml");
		// The returned path is dir/randStr/testDesc.zip, without the upload root prefix.
		ApacheZipTool.doZip(ziPath, String.valueOf(ConfigUtil.fileUploadPath) + "/" + dir + "/" + randStr);
		return String.valueOf(path) + ".zip";
	}
	
	private Document exportDoc(TestDesc testDescription, List sectionList, List rTestDescCaseItemEditionList, List rTestDescCaseFileList, List formatdocList,
			Integer projectId, List descResultList, List stepResultList, List descCaseFiles) throws Exception {
		// Builds the XML in a fixed order under the datas root: testDesc, testDescFormatDocs,
		// rTestDescCaseItemEditions, testDescSections, testDescCaseResults, testDescStepResults,
		// caseFiles, then the file part added by ImportAndExportUtil. The import methods read
		// these sections by absolute XPath, so element names here and there must change together.
		Document doc = DocumentHelper.createDocument();
		doc.addElement("datas");
		formatTestDesc(testDescription, doc);
		writeFormatDocs(doc, formatdocList);
		writeCaseItemEditions(doc, rTestDescCaseItemEditionList);
		writeSections(doc, sectionList);
		writeCaseResults(doc, descResultList);
		writeStepResults(doc, stepResultList);
		writeCaseFiles(doc, rTestDescCaseFileList);
		ImportAndExportUtil.createFilePart(doc, descCaseFiles);
		// An export event carrying the document and the project id is published before the
		// document is returned for storing; addAndDecodeXMLFile publishes the matching import
		// event.
		publish(new OkitEventForProductExport(new Object[] { doc, projectId }));
		return doc;
	}
	
	private static void writeFormatDocs(Document doc, List<TestDescFormatDoc> formatdocList) {
		Element root = doc.getRootElement();
		// A null or empty list adds no testDescFormatDocs element at all, and the import then
		// links no editions.
		if ((formatdocList == null) || (formatdocList.size() <= 0)) {
			return;
		}
		Element formatdocEditionTestDesc = root.addElement("testDescFormatDocs");
		for (TestDescFormatDoc td : formatdocList) {
			Element formatdoc = formatdocEditionTestDesc.addElement("testDescFormatDoc");
			// Only the edition uid is read back on import, where it is relinked to the new
			// description; the testDescUid written here is not read by addAndDecodeXMLFile.
			formatdoc.addElement("formatEditionUid").addText(td.getFormatEdition().getUid());
			formatdoc.addElement("testDescUid").addText(td.getTestDesc().getTestDescUid());
		}
	}
	
	private static void writeCaseItemEditions(Document doc, List<RTestDescCaseItemEdition> caseItemEditions) {
		Element root = doc.getRootElement();
		// An empty list writes no element, and importCaseItemEditions then does nothing.
		if ((caseItemEditions == null) || (caseItemEditions.size() <= 0)) {
			return;
		}
		Element rTestDescCaseItemEdition = root.addElement("rTestDescCaseItemEditions");
		for (RTestDescCaseItemEdition r : caseItemEditions) {
			Element rTestDescCaseItemEditio = rTestDescCaseItemEdition.addElement("rTestDescCaseItemEdition");
			rTestDescCaseItemEditio.addElement("testDescUid").addText(r.getId().getTestDescriptionCaseResult().getId().getTestDescUid());
			rTestDescCaseItemEditio.addElement("descCaseUid").addText(r.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
			// The item is identified by doc uid, item uid and edition. Import concatenates the
			// same three values into a map key to find the project's FormatItemEdition, so all
			// three must be present.
			rTestDescCaseItemEditio.addElement("docUid").addText(r.getId().getFormatItemEdition().getId().getDocUid());
			rTestDescCaseItemEditio.addElement("itemUid").addText(r.getId().getFormatItemEdition().getId().getUid());
			rTestDescCaseItemEditio.addElement("edition").addText(r.getId().getFormatItemEdition().getId().getEdition() + "");
			rTestDescCaseItemEditio.addElement("beChanged").addText(r.isBeChanged() + "");
			// comm is omitted when blank, and the import then leaves the link's comment unset.
			if (StringUtils.isNotBlank(r.getComm())) {
				rTestDescCaseItemEditio.addElement("comm").addText(r.getComm());
			}
		}
	}
	
	private static Document writeCaseFiles(Document doc, List<RTestDescCaseFile> descCaseFileList) {
		Element files = null;
		Element root = doc.getRootElement();
		// Unlike the other writers, this one always adds the caseFiles element, even for an empty
		// list.
		files = root.addElement("caseFiles");
		for (RTestDescCaseFile d : descCaseFileList) {
			Element file = files.addElement("caseFile");
			if (d.getId().getDescCaseUid() != null) {
				// The case uid goes in an attribute rather than a child element, because
				// importCaseResults selects the links with the XPath predicate
				// [@descCaseUid='...'].
				file.setAttributeValue("descCaseUid", d.getId().getDescCaseUid());
			}
			if (!BlankUtil.isBlank(d.getId().getTestDescUid())) {
				file.addElement("testDescUid").addText(d.getId().getTestDescUid());
			}
			if (d.getId().getFile() != null) {
				// fileId is the database id of the File row. Import matches it against the id
				// attribute of /datas/files/file to recover name, suffix, type, path, size and
				// creation time.
				file.addElement("fileId").addText(String.valueOf(d.getId().getFile().getId()));
			}
		}
		return doc;
	}
	
	private static Document writeSections(Document doc, List<TestDescSection> sectionList) throws Exception {
		// A blank list leaves out the testDescSections element.
		if (!BlankUtil.isBlank(sectionList)) {
			Element root = doc.getRootElement();
			Element sections = root.addElement("testDescSections");
			for (TestDescSection t : sectionList) {
				Element section = sections.addElement("testDescSection");
				section.addElement("testDescUid").addText(t.getId().getTestDesc().getTestDescUid());
				// Section uids are written unchanged and import keeps them, so parentNodeUid
				// references between sections stay valid after the description gets a new uid.
				section.addElement("sectionUid").addText(t.getId().getSectionUid());
				if (!BlankUtil.isBlank(t.getPreviewContent())) {
					section.addElement("previewContent").addText(t.getPreviewContent());
				}
				if (!BlankUtil.isBlank(t.getTag())) {
					section.addElement("tag").addText(t.getTag());
				}
				if (!BlankUtil.isBlank(t.getParentNodeUid())) {
					section.addElement("parentNodeUid").addText(t.getParentNodeUid());
				}
				if (t.getOrd() != null) {
					// Numeric fields are written only when non-null. Import parses them with
					// Integer.valueOf only when the text is not blank, so absent values stay null
					// on the other side.
					section.addElement("ord").addText(String.valueOf(t.getOrd()));
				}
				if (t.getSelfItemSum() != null) {
					section.addElement("selfItemSum").addText(String.valueOf(t.getSelfItemSum()));
				}
				if (t.getItemSum() != null) {
					section.addElement("itemSum").addText(String.valueOf(t.getItemSum()));
				}
			}
			return doc;
		}
		return doc;
	}
	
	private static Document writeCaseResults(Document doc, List<TestDescriptionCaseResult> descResultList) throws Exception {
		if (!BlankUtil.isBlank(descResultList)) {
			Element root = doc.getRootElement();
			Element descResultListTestDesc = root.addElement("testDescCaseResults");
			for (TestDescriptionCaseResult t : descResultList) {
				Element descResultListTestde = descResultListTestDesc.addElement("testDescCaseResult");
				descResultListTestde.addElement("testDescUid").addText(t.getId().getTestDescUid());
				descResultListTestde.addElement("descCaseUid").addText(t.getId().getDescCaseUid());
				// sectionUid and name are always written; sectionUid is what ties a case to a
				// section in the tree counts built by loadDescSection.
				descResultListTestde.addElement("sectionUid").addText(t.getSectionUid());
				if (t.getOrd() != null) {
					descResultListTestde.addElement("ord").addText(String.valueOf(t.getOrd()));
				}
				descResultListTestde.addElement("name").addText(t.getName());
				if (!BlankUtil.isBlank(t.getIdentifier())) {
					descResultListTestde.addElement("identifier").addText(t.getIdentifier());
				}
				if (!BlankUtil.isBlank(t.getModuleName())) {
					descResultListTestde.addElement("moduleName").addText(t.getModuleName());
				}
				// Module, product and product-version uids are written together, because import
				// needs all three to look up the ProductVersionModule. Without a module id, none
				// of them is written.
				if ((t.getProductVersionModule() != null) && (t.getProductVersionModule().getId() != null)) {
					descResultListTestde.addElement("moduleUid").addText(t.getProductVersionModule().getId().getModuleUid());
					descResultListTestde.addElement("productUid").addText(t.getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid());
					descResultListTestde.addElement("productVersionUid").addText(t.getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid());
				}
				// typeId is always written. Import parses it with Short.valueOf without a blank
				// check, so a case result needs a test type to make the round trip.
				descResultListTestde.addElement("typeId").addText(String.valueOf(t.getSTestType().getId()));
				if (!BlankUtil.isBlank(t.getRefRequirements())) {
					descResultListTestde.addElement("refRequirements").addText(t.getRefRequirements());
				}
				if (!BlankUtil.isBlank(t.getComm())) {
					descResultListTestde.addElement("comm").addText(t.getComm());
				}
				if (!BlankUtil.isBlank(t.getPreconditionRestriction())) {
					descResultListTestde.addElement("preconditionRestriction").addText(t.getPreconditionRestriction());
				}
				if (!BlankUtil.isBlank(t.getEndCondition())) {
					descResultListTestde.addElement("endCondition").addText(t.getEndCondition());
				}
				if (!BlankUtil.isBlank(t.getEvaluationStandard())) {
					descResultListTestde.addElement("evaluationStandard").addText(t.getEvaluationStandard());
				}
				if (!BlankUtil.isBlank(t.getDesignerName())) {
					descResultListTestde.addElement("designerName").addText(t.getDesignerName());
				}
				if ((t.getPersonByDesignerId() != null) && (t.getPersonByDesignerId().getId() != null)) {
					descResultListTestde.addElement("designerId").addText(String.valueOf(t.getPersonByDesignerId().getId()));
				}
				if (t.getDesignDate() != null) {
					// Dates use the pattern yyyy-MM-dd HH-mm-ss, with hyphens in the time part.
					// importCaseResults parses designDate with the same pattern, so the two must
					// stay in step.
					descResultListTestde.addElement("designDate").addText(DateUtil.format(t.getDesignDate(), "yyyy-MM-dd HH-mm-ss"));
				}
			}
			return doc;
		}
		return doc;
	}
	
	private static Document writeStepResults(Document doc, List<TestDescStepResult> stepResults) throws Exception {
		if (!BlankUtil.isBlank(stepResults)) {
			Element root = doc.getRootElement();
			Element stepResultList = root.addElement("testDescStepResults");
			for (TestDescStepResult t : stepResults) {
				Element stepResul = stepResultList.addElement("testDescStepResult");
				stepResul.addElement("testDescUid").addText(t.getId().getTestDescriptionCaseResult().getId().getTestDescUid());
				stepResul.addElement("descCaseUid").addText(t.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
				stepResul.addElement("stepUid").addText(t.getId().getStepUid());
				if (t.getOrd() != null) {
					stepResul.addElement("ord").addText(String.valueOf(t.getOrd()));
				}
				
				// Unlike the other writers, these fields are checked only for null, so an empty
				// string is exported as an empty element. importStepResults also checks only for
				// null and restores it as an empty string rather than null.
				if (t.getPreconditionRestriction() != null) {
					stepResul.addElement("preconditionRestriction").addText(t.getPreconditionRestriction());
				}
				if (t.getTestPurpose() != null) {
					stepResul.addElement("testPurpose").addText(t.getTestPurpose());
				}
				if (t.getInput() != null) {
					stepResul.addElement("input").addText(t.getInput());
				}
				if (t.getOperation() != null) {
					stepResul.addElement("operation").addText(t.getOperation());
				}
				if (t.getExpectedResult() != null) {
					stepResul.addElement("expectedResult").addText(t.getExpectedResult());
				}
				if (t.getComm() != null) {
					stepResul.addElement("comm").addText(t.getComm());
				}
			}
			return doc;
		}
		return doc;
	}
	
	private static void formatTestDesc(TestDesc testDescription, Document doc) {
		Element root = doc.getRootElement();
		Element testDesc = root.addElement("testDesc");
		// The original uid is exported, but importTestDesc ignores it and generates a new one.
		testDesc.addElement("testDescUid").addText(testDescription.getTestDescUid());
		testDesc.addElement("name").addText(testDescription.getName());
		if (!BlankUtil.isBlank(testDescription.getProjectName())) {
			testDesc.addElement("projectName").addText(testDescription.getProjectName());
		}
		if (testDescription.getProjectId() != null) {
			testDesc.addElement("projectId").addText(String.valueOf(testDescription.getProjectId()));
		}
		testDesc.addElement("tagPrefix").addText(testDescription.getTagPrefix());
		if (testDescription.getTagCount() != null) {
			testDesc.addElement("tagCount").addText(String.valueOf(testDescription.getTagCount()));
		}
		if (!BlankUtil.isBlank(testDescription.getCreatorName())) {
			testDesc.addElement("creatorName").addText(testDescription.getCreatorName());
		}
		if ((testDescription.getPersonByUserId() != null) && (testDescription.getPersonByUserId().getId() != null)) {
			testDesc.addElement("personId").addText(String.valueOf(testDescription.getPersonByUserId().getId()));
		}
		if (testDescription.getDocNameVersion() != null) {
			testDesc.addElement("docNameVersion").addText(testDescription.getDocNameVersion());
		}
		if ((testDescription.getFormatEdition() != null) && (testDescription.getFormatEdition().getUid() != null)) {
			testDesc.addElement("formatEditionUid").addText(testDescription.getFormatEdition().getUid());
		}
		testDesc.addElement("createTime").addText(DateUtil.format(testDescription.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
		if (!BlankUtil.isBlank(testDescription.getComm())) {
			testDesc.addElement("comm").addText(testDescription.getComm());
		}
		if (!BlankUtil.isBlank(testDescription.getOperatorName())) {
			testDesc.addElement("operatorName").addText(testDescription.getOperatorName());
		}
		if ((testDescription.getPersonByOperatorId() != null) && (testDescription.getPersonByOperatorId().getId() != null)) {
			testDesc.addElement("operatorId").addText(String.valueOf(testDescription.getPersonByOperatorId().getId()));
		}
		if (testDescription.getOperateDate() != null) {
			testDesc.addElement("operateDate").addText(DateUtil.format(testDescription.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));
		}
		// deleted and beInfluenced are always written as true or false. Import reads deleted back,
		// but sets beInfluenced itself when edition links are created.
		testDesc.addElement("deleted").addText(String.valueOf(testDescription.isDeleted()));
		if (!BlankUtil.isBlank(testDescription.getDeleteIp())) {
			testDesc.addElement("deleteIp").addText(testDescription.getDeleteIp());
		}
		if (!BlankUtil.isBlank(testDescription.getDeleteReason())) {
			testDesc.addElement("deleteReason").addText(testDescription.getDeleteReason());
		}
		testDesc.addElement("beInfluenced").addText(Boolean.toString(testDescription.getBeInfluenced()));
	}
	
	@Override
	public JsonPage loadMergeTestDescs(Integer projectId, String testDescUid) throws Exception {
		String hql;
		List parameters;
		// Lists candidate descriptions to merge with: every non-deleted description except the
		// given one, limited to the project when projectId is set, most recently operated first.
		// The parameter list is sized to match the placeholders of the chosen query.
		if (projectId != null) {
			hql = "from TestDesc where projectId=? and testDescUid<>? and deleted=false order by operateDate desc";
			parameters = new ArrayList();
			parameters.addAll(Arrays.asList(new Object[] { projectId, testDescUid }));
		} else {
			hql = "from TestDesc where testDescUid<>? and deleted=false order by operateDate desc";
			parameters = new ArrayList();
			parameters.addAll(Arrays.asList(new Object[] { testDescUid }));
		}
		return this.commonDao.getPageByHql(hql, parameters.toArray(), -1, -1);
	}
	
	@Override
	public String uploadCaseFile(File myFile, String fileName, String exportDir) throws Exception {
		String filePath = null;
		// The uploaded name loses its last extension and gets .zip, and getName strips any
		// directory part, so "dir/suite.v2.tar" becomes "suite.v2.zip".
		String realFileName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
		realFileName = new File(String.valueOf(realFileName) + ".zip").getName();
		try {
			if (myFile == null) {
				return "";
			}
			String randStr = CommonTools.getRandStr(12);
			// Each upload lands in its own random folder under exportDir.
			filePath = String.valueOf(exportDir) + "/" + randStr + "/" + realFileName;
			
			FileUtil.saveFile2Disk(myFile, String.valueOf(ConfigUtil.fileUploadPath) + filePath);
			// Returns two comma-joined absolute paths, the saved zip and its folder. With upload
			// root U, exportDir "/imp" and random segment R, the result is
			// "U/imp/R/suite.v2.zip,U/imp/R".
			return String.valueOf(ConfigUtil.fileUploadPath) + filePath + "," + ConfigUtil.fileUploadPath + exportDir + "/" + randStr;
		} catch (Exception e) {
			// A failed save yields "" after an attempt to remove the partial file; a null file
			// also yields "" without touching the disk.
			FileUtil.deleteFileFromDisk(filePath);
		}
		return "";
	}
	
	@Override
	public String unPackingData(String zipPath, String exportDir) throws Exception {
		try {
			// Returns exportDir when unzipping succeeds and null when it fails. The exception is
			// only printed, so callers must check for null.
			ApacheZipTool.unZip(zipPath, exportDir);
			return exportDir;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public String checkExitis(String xmlPath) throws Exception {
		try {
			Document doc = null;
			// Returns "" when the file parses as XML. A missing or malformed file makes
			// readXmlFile throw, and that exception reaches the caller unchanged.
			if ((doc = readXmlFile(xmlPath)) != null) {
				return "";
			}
		} catch (Exception e) {
			throw e;
		}
		return null;
	}
	
	private static Document readXmlFile(String filePath) throws Exception {
		try {
			// Parses the file with a SAXReader configured the same way as the one in getDocument.
			SAXReader reader = new SAXReader();
			// imported files are not trusted: external entities and DTDs are not loaded
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return reader.read(new File(filePath));
		} catch (Exception e) {
			throw e;
		}
	}
	
	@Override
	public Document getDocument(File file) throws RuntimeException {
		FileInputStream inputStream = null;
		try {
			// The stream is closed quietly in finally whether parsing succeeds or fails; parse
			// errors come back wrapped in RuntimeException.
			inputStream = new FileInputStream(file);
			SAXReader reader = new SAXReader();
			// imported files are not trusted: external entities and DTDs are not loaded
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document doc = reader.read(inputStream);
			return doc;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			IOUtils.closeQuietly(inputStream);
		}
	}
	
	private String importTestDesc(Document doc, Integer projectId) throws RuntimeException {
		try {
			Element root = (Element) doc.selectSingleNode("/datas/testDesc");
			String name = root.elementTextTrim("name");
			String projectName = root.elementTextTrim("projectName");
			String tagPrefix = root.elementTextTrim("tagPrefix");
			String tagCount = root.elementTextTrim("tagCount");
			String creatorName = root.elementTextTrim("creatorName");
			String personId = root.elementTextTrim("personId");
			String docNameVersion = root.elementTextTrim("docNameVersion");
			// comm is read untrimmed, unlike the other fields, so leading and trailing whitespace
			// of the comment survives the import.
			String comm = root.elementText("comm");
			String operatorName = root.elementTextTrim("operatorName");
			String operatorId = root.elementTextTrim("operatorId");
			String deleted = root.elementTextTrim("deleted");
			String deleteIp = root.elementTextTrim("deleteIp");
			String deleteReason = root.elementTextTrim("deleteReason");
			
			// Names must be unique among the project's non-deleted descriptions. While a clash
			// exists, "[导入复件]" is appended again, so importing "Suite" when both "Suite" and
			// "Suite[导入复件]" exist yields "Suite[导入复件][导入复件]".
			String hql = "from TestDesc td where td.name =? and td.projectId=? and td.deleted=false ";
			List testDescList;
			if ((testDescList = this.commonDao.findObjectsByQuery(hql, new Object[] { name, projectId }, Integer.MAX_VALUE)).size() != 0) {
				while (testDescList.size() != 0) {
					name = String.valueOf(name) + "[导入复件]";
					testDescList = this.commonDao.findObjectsByQuery(hql, new Object[] { name, projectId }, Integer.MAX_VALUE);
				}
			}
			TestDesc testDesc = new TestDesc();
			name = StringUtils.isNotBlank(name) ? name : name;
			testDesc.setName(name);
			// Operator and owner are resolved by the numeric person ids from the file.
			// Integer.parseInt fails on non-numeric text, which aborts the whole import.
			if (StringUtils.isNotBlank(operatorId)) {
				Person person = this.commonDao.getObject(Integer.parseInt(operatorId), Person.class);
				testDesc.setPersonByOperatorId(person);
			}
			if (StringUtils.isNotBlank(personId)) {
				Person person = this.commonDao.getObject(Integer.parseInt(personId), Person.class);
				testDesc.setPersonByUserId(person);
			}
			// When projectId is given, the description joins that project rather than the one
			// recorded in the file, while projectName is still taken from the file.
			if (projectId != null) {
				testDesc.setProjectId(projectId.intValue());
			}
			if (StringUtils.isNotBlank(tagPrefix)) {
				testDesc.setTagPrefix(tagPrefix);
			}
			if (StringUtils.isNotBlank(tagCount)) {
				testDesc.setTagCount(Integer.valueOf(tagCount));
			}
			if (StringUtils.isNotBlank(projectName)) {
				testDesc.setProjectName(projectName);
			}
			if (StringUtils.isNotBlank(comm)) {
				testDesc.setComm(comm);
			}
			// Creation and operate times are set to now rather than to the exported values.
			testDesc.setCreateTime(new Date());
			if (StringUtils.isNotBlank(creatorName)) {
				testDesc.setCreatorName(creatorName);
			}
			if (StringUtils.isNotBlank(deleted)) {
				testDesc.setDeleted(Boolean.valueOf(deleted).booleanValue());
			}
			if (StringUtils.isNotBlank(deleteIp)) {
				testDesc.setDeleteIp(deleteIp);
			}
			if (StringUtils.isNotBlank(deleteReason)) {
				testDesc.setDeleteReason(deleteReason);
			}
			if (StringUtils.isNotBlank(docNameVersion)) {
				testDesc.setDocNameVersion(docNameVersion);
			}
			if (StringUtils.isNotBlank(operatorName)) {
				testDesc.setOperatorName(operatorName);
			}
			testDesc.setOperateDate(new Date());
			// A fresh uid is generated and returned; every later import step keys its rows on it.
			String testDescUid = RandomUUID32.getUUID32();
			testDesc.setTestDescUid(testDescUid);
			this.commonDao.saveObject(testDesc);
			return testDescUid;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void importSections(Document doc, String testDescUid) throws RuntimeException {
		try {
			List sectionList = doc.selectNodes("/datas/testDescSections/testDescSection");
			List dbSectionList = new ArrayList();
			for (int k = 0; k < sectionList.size(); k++) {
				Element section = (Element) sectionList.get(k);
				String sectionUid = section.elementTextTrim("sectionUid");
				String previewContent = section.elementTextTrim("previewContent");
				String tag = section.elementTextTrim("tag");
				String parentNodeUid = section.elementTextTrim("parentNodeUid");
				String ord = section.elementTextTrim("ord");
				String selfItemSum = section.elementTextTrim("selfItemSum");
				String itemSum = section.elementTextTrim("itemSum");
				// Each section is keyed by its original section uid plus a TestDesc stub that
				// carries only the new uid, which is enough to fill the composite key.
				TestDescSection testDescSection = new TestDescSection();
				TestDescSectionId id = new TestDescSectionId();
				TestDesc testDescription = new TestDesc();
				testDescription.setTestDescUid(testDescUid);
				id.setSectionUid(sectionUid);
				id.setTestDesc(testDescription);
				testDescSection.setId(id);
				if (StringUtils.isNotBlank(itemSum)) {
					testDescSection.setItemSum(Integer.valueOf(itemSum));
				}
				if (StringUtils.isNotBlank(ord)) {
					testDescSection.setOrd(Integer.valueOf(ord));
				}
				testDescSection.setPreviewContent(previewContent);
				if (StringUtils.isNotBlank(selfItemSum)) {
					testDescSection.setSelfItemSum(Integer.valueOf(selfItemSum));
				}
				if (StringUtils.isNotBlank(parentNodeUid)) {
					testDescSection.setParentNodeUid(parentNodeUid);
				}
				if (StringUtils.isNotBlank(tag)) {
					testDescSection.setTag(tag);
				}
				dbSectionList.add(testDescSection);
			}
			// All sections are saved in one batch after parsing, so a parse error in any section,
			// such as a non-numeric ord, saves none of them.
			if (!dbSectionList.isEmpty()) {
				this.commonDao.batchSave(dbSectionList);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void importCaseResults(Document doc, String exportDir, String fileUploadPath, String testDescUid) throws Exception {
		try {
			List descCaseList = doc.selectNodes("/datas/testDescCaseResults/testDescCaseResult");
			List descCaseResultList = new ArrayList();
			List rDescCaseFileList = new ArrayList();
			for (int i = 0; i < descCaseList.size(); i++) {
				Element descCase = (Element) descCaseList.get(i);
				// descCaseUid is kept from the file. Step results and item-edition links are
				// imported later by the same uid, so changing it here would break their match.
				String descCaseUid = descCase.elementTextTrim("descCaseUid");
				String sectionUid = descCase.elementTextTrim("sectionUid");
				String ord = descCase.elementTextTrim("ord");
				String name = descCase.elementTextTrim("name");
				String identifier = descCase.elementTextTrim("identifier");
				String moduleName = descCase.elementTextTrim("moduleName");
				String moduleUid = descCase.elementTextTrim("moduleUid");
				// typeId is parsed without a blank check, so a missing typeId makes the whole
				// case-result import fail.
				Short typeId = Short.valueOf(descCase.elementTextTrim("typeId"));
				String refRequirements = descCase.elementTextTrim("refRequirements");
				String comm = descCase.elementText("comm");
				String preconditionRestriction = descCase.elementTextTrim("preconditionRestriction");
				String endCondition = descCase.elementTextTrim("endCondition");
				String evaluationStandard = descCase.elementTextTrim("evaluationStandard");
				String designerName = descCase.elementTextTrim("designerName");
				String designerId = descCase.elementTextTrim("designerId");
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				String designDate = descCase.elementTextTrim("designDate");
				String productUid = descCase.elementTextTrim("productUid");
				String productVersionUid = descCase.elementTextTrim("productVersionUid");
				
				TestDescriptionCaseResult resultCase = new TestDescriptionCaseResult();
				TestDescriptionCaseResultId testDescriptionCaseResultId = new TestDescriptionCaseResultId();
				STestType sTestType = new STestType();
				sTestType.setId(typeId);
				testDescriptionCaseResultId.setDescCaseUid(descCaseUid);
				testDescriptionCaseResultId.setTestDescUid(testDescUid);
				resultCase.setId(testDescriptionCaseResultId);
				resultCase.setSectionUid(sectionUid);
				if (StringUtils.isNotBlank(ord)) {
					resultCase.setOrd(Integer.valueOf(ord));
				}
				resultCase.setName(name);
				resultCase.setIdentifier(identifier);
				resultCase.setSTestType(sTestType);
				if (StringUtils.isNotBlank(designDate)) {
					Date createDate = format.parse(designDate);
					resultCase.setDesignDate(createDate);
				}
				if (StringUtils.isNotBlank(moduleName)) {
					resultCase.setModuleName(moduleName);
				}
				if (StringUtils.isNotBlank(refRequirements)) {
					resultCase.setRefRequirements(refRequirements);
				}
				if (StringUtils.isNotBlank(comm)) {
					resultCase.setComm(comm);
				}
				if (StringUtils.isNotBlank(preconditionRestriction)) {
					resultCase.setPreconditionRestriction(preconditionRestriction);
				}
				if (StringUtils.isNotBlank(endCondition)) {
					resultCase.setEndCondition(endCondition);
				}
				if (StringUtils.isNotBlank(evaluationStandard)) {
					resultCase.setEvaluationStandard(evaluationStandard);
				}
				if (StringUtils.isNotBlank(designerName)) {
					resultCase.setDesignerName(designerName);
				}
				if (StringUtils.isNotBlank(moduleUid)) {
					// The module is looked up by module, product and product-version uid in the
					// target database, instead of being created from the file.
					Object productVersionModule = this.commonDao.uniqueResultHQL("from ProductVersionModule m where m.id.moduleUid=? and m.id.productVersion.id.product.productUid = ? and m.id.productVersion.id.productVersionUid=?", new Object[] { moduleUid, productUid, productVersionUid });
					resultCase.setProductVersionModule((ProductVersionModule) productVersionModule);
				}
				if (StringUtils.isNotBlank(designerId)) {
					Person person = this.commonDao.getObject(Integer.parseInt(designerId), Person.class);
					resultCase.setPersonByDesignerId(person);
				}
				descCaseResultList.add(resultCase);
				// Case-file links for this case are found by the descCaseUid attribute written by
				// writeCaseFiles, and each link's fileId is resolved through
				// /datas/files/file[@id].
				Object descCaseFileList = WarningUtil.getListByCast(doc.selectNodes("/datas/caseFiles/caseFile[@descCaseUid='" + descCaseUid + "']"));
				for (int l = 0; l < ((List) descCaseFileList).size(); l++) {
					Element descCaseFile = (Element) ((List) descCaseFileList).get(l);
					String fileId = descCaseFile.elementTextTrim("fileId");
					List fileList = WarningUtil.getListByCast(doc.selectNodes("/datas/files/file[@id='" + fileId + "']"));
					com.torleto.domain.File file = new com.torleto.domain.File();
					if (fileList.size() > 0) {
						Element fileElement = (Element) fileList.get(0);
						file.setName(fileElement.elementTextTrim("name"));
						file.setSuffix(fileElement.elementTextTrim("suffix"));
						SFileType sFileType = new SFileType();
						sFileType.setId(Short.parseShort(fileElement.elementTextTrim("typeId")));
						
						file.setType(sFileType);
						file.setPath(fileElement.elementTextTrim("path"));
						file.setSize(Long.valueOf(fileElement.elementTextTrim("size")));
						file.setCreateDate(DateUtil.parse(fileElement.elementTextTrim("createTime")));
						// When exportDir is an existing directory, its top-level entries are
						// indexed by name. The one named name.suffix is mapped to the stored path
						// and then copied under fileUploadPath at that path.
						java.io.File fileCaseDir = new java.io.File(exportDir);
						if ((fileCaseDir.exists()) && (fileCaseDir.isDirectory())) {
							java.io.File[] fileCase = fileCaseDir.listFiles();
							String casePath = fileElement.elementTextTrim("path").toString();
							// maps the stored path of the case file to the unpacked file named "name.suffix"
							HashMap filesDescCases;
							if (BlankUtil.isBlank(fileCase)) {
								filesDescCases = null;
							} else {
								Map pathFileMap = new HashMap();
								Map nameFileMap = MapFilesByPath(fileCase);
								String caseFileName = String.valueOf(fileElement.elementTextTrim("name")) + "." + fileElement.elementTextTrim("suffix");
								if (nameFileMap.containsKey(caseFileName)) {
									pathFileMap.put(casePath, nameFileMap.get(caseFileName));
									nameFileMap.remove(caseFileName);
								}
								filesDescCases = (HashMap) pathFileMap;
							}
							copyCaseFiles(filesDescCases, fileUploadPath);
						}
						// The File row is saved as a new entity; the exported fileId is used only
						// to find the metadata in the XML.
						this.commonDao.saveObject(file);
					}
					RTestDescCaseFile rTestDescCaseFile = new RTestDescCaseFile();
					RTestDescCaseFileId rTestDescCaseFileId = new RTestDescCaseFileId();
					rTestDescCaseFileId.setDescCaseUid(descCaseUid);
					rTestDescCaseFileId.setFile(file);
					rTestDescCaseFileId.setTestDescUid(testDescUid);
					rTestDescCaseFile.setId(rTestDescCaseFileId);
					rDescCaseFileList.add(rTestDescCaseFile);
				}
			}
			// Case results and their file links are batch-saved only after the loop, while the
			// File rows were saved one by one inside it.
			if (!descCaseResultList.isEmpty()) {
				this.commonDao.batchSave(descCaseResultList);
			}
			if (rDescCaseFileList.size() > 0) {
				this.commonDao.batchSave(rDescCaseFileList);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private boolean copyCaseFiles(Map<String, Object> map, String exportDir) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		java.io.File fileCopy = null;
		String path = null;
		// The canonical base folder is the reference point for the containment check below.
		java.io.File baseFolder = new java.io.File(String.valueOf(exportDir) + "/").getCanonicalFile();
		
		Iterator iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			// Each key is a stored relative path and its value the unpacked source file; the
			// target is exportDir/key.
			path = String.valueOf(exportDir) + "/" + key;
			try {
				fileCopy = (java.io.File) map.get(key);
				
				String targetFile = path;
				// Targets that resolve outside the base folder, such as a key containing
				// "../../x", are skipped without copying.
				if (!isWithinFolder(new java.io.File(targetFile), baseFolder)) {
					continue;
				}
				try {
					java.io.File to = new java.io.File(targetFile);
					// Missing parent folders of the target are created first, since
					// FileOutputStream does not create them.
					if (!to.getParentFile().exists()) {
						to.getParentFile().mkdirs();
					}
					in = new FileInputStream(fileCopy);
					out = new FileOutputStream(targetFile);
					IOUtils.copy(in, out);
				} catch (Exception e) {
					throw e;
				} finally {
					// Both streams are closed after each copy, whether it succeeded or not; a
					// failure closing the input is ignored.
					try {
						if (in != null) {
							in.close();
						}
					} catch (Exception e) {
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					}
				}
			} catch (Exception e) {
				throw e;
			}
		}
		// Returns true once every entry has been copied or skipped; a copy failure propagates
		// instead.
		return true;
	}
	
	/**
	 * Resolves the file canonically, removing "." and ".." segments and symbolic links, then tests
	 * whole-element path prefix containment. With folder /data/up, /data/up/a/b.txt is inside,
	 * while /data/up/../x resolves to /data/x and is outside. /data/upload/x is also outside,
	 * because Path.startsWith compares whole name elements.
	 */
	private static boolean isWithinFolder(java.io.File file, java.io.File folder) throws IOException {
		return file.getCanonicalFile().toPath().startsWith(folder.toPath());
	}
	
	/**
	 * Indexes a directory listing by plain file name, so a lookup by "name.suffix" finds the
	 * unpacked file; subfolders appear as entries but their contents are not listed.
	 */
	private static Map<String, Object> MapFilesByPath(java.io.File[] list) throws Exception {
		java.io.File[] fileList = list;
		Map map = Collections.synchronizedMap(new HashMap());
		for (java.io.File file : fileList) {
			map.put(file.getName(), file);
		}
		return map;
	}
	
	private void importStepResults(Document doc, String testDescUid) throws RuntimeException {
		try {
			List stepList = doc.selectNodes("/datas/testDescStepResults/testDescStepResult");
			List dbStepList = new ArrayList();
			for (int i = 0; i < stepList.size(); i++) {
				Element descCase = (Element) stepList.get(i);
				String descCaseUid = descCase.elementTextTrim("descCaseUid");
				String stepUid = descCase.elementTextTrim("stepUid");
				String ord = descCase.elementTextTrim("ord");
				String refRequirements = descCase.elementTextTrim("refRequirements");
				String preconditionRestriction = descCase.elementTextTrim("preconditionRestriction");
				String testPurpose = descCase.elementTextTrim("testPurpose");
				String input = descCase.elementTextTrim("input");
				String operation = descCase.elementTextTrim("operation");
				String expectedResult = descCase.elementTextTrim("expectedResult");
				String result = descCase.elementTextTrim("result");
				String evaluateStd = descCase.elementTextTrim("evaluateStd");
				String comm = descCase.elementText("comm");
				
				TestDescStepResult testDescStepResult = new TestDescStepResult();
				TestDescStepResultId testDescStepResultId = new TestDescStepResultId();
				// The step's key needs the parent case result only for its composite id, so a stub
				// is used that holds the new description uid and the original case uid.
				TestDescriptionCaseResult testDescriptionCaseResult = new TestDescriptionCaseResult();
				TestDescriptionCaseResultId testDescriptionCaseResultId = new TestDescriptionCaseResultId();
				testDescriptionCaseResultId.setTestDescUid(testDescUid);
				testDescriptionCaseResultId.setDescCaseUid(descCaseUid);
				testDescriptionCaseResult.setId(testDescriptionCaseResultId);
				testDescStepResultId.setTestDescriptionCaseResult(testDescriptionCaseResult);
				testDescStepResultId.setStepUid(stepUid);
				testDescStepResult.setId(testDescStepResultId);
				// Fields are set whenever the element exists, even when empty, so empty strings
				// exported by writeStepResults come back as empty strings. Elements absent from
				// the file stay null.
				if (comm != null) {
					testDescStepResult.setComm(comm);
				}
				if (evaluateStd != null) {
					testDescStepResult.setEvaluateStd(evaluateStd);
				}
				if (refRequirements != null) {
					testDescStepResult.setRefRequirements(refRequirements);
				}
				if (result != null) {
					testDescStepResult.setResult(result);
				}
				if (operation != null) {
					testDescStepResult.setOperation(operation);
				}
				if (expectedResult != null) {
					testDescStepResult.setExpectedResult(expectedResult);
				}
				if (input != null) {
					testDescStepResult.setInput(input);
				}
				if (testPurpose != null) {
					testDescStepResult.setTestPurpose(testPurpose);
				}
				if (preconditionRestriction != null) {
					testDescStepResult.setPreconditionRestriction(preconditionRestriction);
				}
				if (StringUtils.isNotBlank(ord)) {
					testDescStepResult.setOrd(Integer.valueOf(ord));
				}
				dbStepList.add(testDescStepResult);
			}
			if (!dbStepList.isEmpty()) {
				this.commonDao.batchSave(dbStepList);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void addAndDecodeXMLFile(Document doc, String exportDir, String fileUploadPath, String testDescUid, Integer projectId) throws RuntimeException {
		try {
			// The import event is published before anything is saved, carrying the document and
			// the target project.
			publish(new OkitEventForProductImport(new Object[] { doc, projectId }));
			
			// The testDescUid argument is replaced by the uid of the newly created description,
			// and all following steps use that new uid.
			testDescUid = importTestDesc(doc, projectId);
			List formatdocList;
			if (((formatdocList = doc.selectNodes("/datas/testDescFormatDocs/testDescFormatDoc")) != null) && (formatdocList.size() > 0)) {
				TestDesc newtestDesc = this.commonDao.getObject(testDescUid, TestDesc.class);
				
				List formatdocTestDescList = new ArrayList();
				
				Map formatdocTestDescMap = new HashMap();
				// Existing links are indexed by description uid and edition uid concatenated, and
				// the project's non-deleted edition uids are collected. An exported edition is
				// linked only if it is among those and not yet linked, so editions from another
				// project are dropped.
				String hql = "from TestDescFormatDoc tdfd where tdfd.formatEdition.formatDoc.project.id=?";
				
				String testFormatdocHql = "select fe.uid from FormatEdition fe where fe.deleted=false and fe.formatDoc.project.id=?";
				List formatdocTestDescList1 = this.commonDao.findObjectsByQuery(hql, projectId, 0);
				List formatEditionUidList = this.commonDao.findObjectsByQuery(testFormatdocHql, projectId, 0);
				if ((formatdocTestDescList1 != null) && (formatdocTestDescList1.size() > 0)) {
					for (Iterator iterator = formatdocTestDescList1.iterator(); iterator.hasNext();) {
						TestDescFormatDoc dbTd = (TestDescFormatDoc) iterator.next();
						formatdocTestDescMap.put(dbTd.getTestDesc().getTestDescUid() + dbTd.getFormatEdition().getUid(), dbTd);
					}
				}
				for (Iterator iteratorSection = formatdocList.iterator(); iteratorSection.hasNext();) {
					Element tdfd = (Element) iteratorSection.next();
					String formatEditionUid = tdfd.elementTextTrim("formatEditionUid");
					// only link editions that exist in the project and are not yet linked
					if (!formatdocTestDescMap.containsKey(testDescUid + formatEditionUid) && formatEditionUidList.contains(formatEditionUid)) {
						TestDescFormatDoc newtdfd = new TestDescFormatDoc();
						FormatEdition formatEdition = new FormatEdition();
						formatEdition.setUid(formatEditionUid);
						newtdfd.setTestDesc(newtestDesc);
						newtdfd.setFormatEdition(formatEdition);
						formatdocTestDescList.add(newtdfd);
						// Linking any edition marks the new description as influenced.
						newtestDesc.setBeInfluenced(Boolean.valueOf(true));
					}
				}
				if (formatdocTestDescList.size() > 0) {
					this.commonDao.batchSave(formatdocTestDescList);
				}
			}
			// The order matters: importCaseItemEditions loads the case results saved by
			// importCaseResults, and importStepResults keys its rows on the same case uids.
			importSections(doc, testDescUid);
			importCaseResults(doc, exportDir, fileUploadPath, testDescUid);
			importStepResults(doc, testDescUid);
			importCaseItemEditions(doc, testDescUid, projectId);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private void importCaseItemEditions(Document doc, String testDescUid, Integer projectId) {
		List caseItemEditions;
		if (((caseItemEditions = doc.selectNodes("/datas/rTestDescCaseItemEditions/rTestDescCaseItemEdition")) != null) && (caseItemEditions.size() > 0)) {
			List rTestDescCaseItemEditionList = new ArrayList();
			
			Map map_rTestDescCaseItemEdition = new HashMap();
			Map map_testDescriptionCaseResult = new HashMap();
			Map map_formatItemEdition = new HashMap();
			
			// Existing links (all of them, with no filter), the new description's case results and
			// the project's item editions are each loaded once and indexed by concatenated uid
			// strings, so each XML row needs only map lookups.
			String testDescCaseItemEditionHql = "from RTestDescCaseItemEdition";
			String testDescCaseResultHql = "from TestDescriptionCaseResult tcr where tcr.id.testDescUid=?";
			String formatItemEditionHql = "select tie from FormatItemEdition tie,FormatDoc fd where tie.id.docUid=fd.uid and fd.project.id=?";
			
			List testDescCaseItemEditionList = this.commonDao.findObjectsByQuery(testDescCaseItemEditionHql, null, 0);
			List testDescCaseResultList = this.commonDao.findObjectsByQuery(testDescCaseResultHql, testDescUid, 0);
			List formatItemEditionList = this.commonDao.findObjectsByQuery(formatItemEditionHql, projectId, 0);
			if ((testDescCaseItemEditionList != null) && (testDescCaseItemEditionList.size() > 0)) {
				for (Iterator iterator = testDescCaseItemEditionList.iterator(); iterator.hasNext();) {
					RTestDescCaseItemEdition rTestDescCaseItemEdition = (RTestDescCaseItemEdition) iterator.next();
					// Keys are plain concatenations in the order description uid, case uid, item
					// uid, edition, doc uid, matching itemKey below; item "i1", edition "2" and
					// doc "d" give the item part "i12d".
					String testDescCaseResult = rTestDescCaseItemEdition.getId().getTestDescriptionCaseResult().getId().getTestDescUid() + rTestDescCaseItemEdition.getId().getTestDescriptionCaseResult().getId().getDescCaseUid();
					String itemEdition = rTestDescCaseItemEdition.getId().getFormatItemEdition().getId().getUid() + rTestDescCaseItemEdition.getId().getFormatItemEdition().getId().getEdition() + rTestDescCaseItemEdition.getId().getFormatItemEdition().getId().getDocUid();
					
					map_rTestDescCaseItemEdition.put(testDescCaseResult + itemEdition, rTestDescCaseItemEdition);
				}
			}
			if ((testDescCaseResultList != null) && (testDescCaseResultList.size() > 0)) {
				for (Iterator iterator = testDescCaseResultList.iterator(); iterator.hasNext();) {
					TestDescriptionCaseResult result = (TestDescriptionCaseResult) iterator.next();
					map_testDescriptionCaseResult.put(result.getId().getTestDescUid() + result.getId().getDescCaseUid(), result);
				}
			}
			if ((formatItemEditionList != null) && (formatItemEditionList.size() > 0)) {
				for (Iterator iterator = formatItemEditionList.iterator(); iterator.hasNext();) {
					FormatItemEdition formatItemEdition = (FormatItemEdition) iterator.next();
					map_formatItemEdition.put(formatItemEdition.getId().getUid() + formatItemEdition.getId().getEdition() + formatItemEdition.getId().getDocUid(), formatItemEdition);
				}
			}
			for (int i = 0; i < caseItemEditions.size(); i++) {
				Element descCase = (Element) caseItemEditions.get(i);
				
				String descCaseUid = descCase.elementTextTrim("descCaseUid");
				String docUid = descCase.elementTextTrim("docUid");
				String itemUid = descCase.elementTextTrim("itemUid");
				String edition = descCase.elementTextTrim("edition");
				String beChanged = descCase.elementTextTrim("beChanged");
				String comm = descCase.elementTextTrim("comm");
				
				TestDescriptionCaseResult testDescriptionCaseResult = (TestDescriptionCaseResult) map_testDescriptionCaseResult.get(testDescUid + descCaseUid);
				FormatItemEdition formatItemEdition = (FormatItemEdition) map_formatItemEdition.get(itemUid + edition + docUid);
				String itemKey = testDescUid + descCaseUid + itemUid + edition + docUid;
				// A new link is made only when both the case result and the item edition exist.
				// For a key that already exists, beChanged and comm are set on the loaded link,
				// with no explicit save. Rows that fit neither case are dropped.
				if ((!map_rTestDescCaseItemEdition.containsKey(itemKey)) && (testDescriptionCaseResult != null) && (formatItemEdition != null)) {
					RTestDescCaseItemEdition item = new RTestDescCaseItemEdition();
					RTestDescCaseItemEditionId rTestDescCaseItemEditionId = new RTestDescCaseItemEditionId();
					rTestDescCaseItemEditionId.setFormatItemEdition(formatItemEdition);
					rTestDescCaseItemEditionId.setTestDescriptionCaseResult(testDescriptionCaseResult);
					item.setId(rTestDescCaseItemEditionId);
					if (StringUtils.isNotBlank(beChanged)) {
						item.setBeChanged(Boolean.parseBoolean(beChanged));
					}
					if (StringUtils.isNotBlank(comm)) {
						item.setComm(comm);
					}
					
					rTestDescCaseItemEditionList.add(item);
				} else if (map_rTestDescCaseItemEdition.containsKey(itemKey)) {
					RTestDescCaseItemEdition rTestDescCaseItemEdition = (RTestDescCaseItemEdition) map_rTestDescCaseItemEdition.get(itemKey);
					if (StringUtils.isNotBlank(beChanged)) {
						rTestDescCaseItemEdition.setBeChanged(Boolean.parseBoolean(beChanged));
					}
					if (StringUtils.isNotBlank(comm)) {
						rTestDescCaseItemEdition.setComm(comm);
					}
				}
			}
			if (rTestDescCaseItemEditionList.size() > 0) {
				this.commonDao.batchSave(rTestDescCaseItemEditionList);
			}
		}
	}
	
	@Override
	public void deletePackage(String deletePath) throws RuntimeException {
		try {
			// Deletes a folder tree depth first. Plain files are deleted, and subfolders are
			// handled by a recursive call that ends by deleting the subfolder itself. Finally the
			// given path is deleted.
			String path = deletePath;
			java.io.File file = new java.io.File(path);
			java.io.File[] array;
			if (!BlankUtil.isBlank(array = file.listFiles())) {
				for (int i = 0; i < array.length; i++) {
					if (array[i].isFile()) {
						array[i].delete();
					} else if (array[i].isDirectory()) {
						deletePackage(array[i].getPath());
					}
					if (array[i].length() == 0L) {
						array[i].delete();
					}
				}
			}
			file.delete();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void modifyDescription(String testDescUid, Integer projectId, String dir) throws Exception {
		// Copies a description with all of its data into projectId under one new uid. The copy
		// gets "(复件)" appended to its name and fresh timestamps. Its edition links, sections, case
		// results, item-edition links, case files and step results are copied, keeping the
		// section, case and step uids.
		String testDescHql = "from TestDesc testDesc where testDesc.testDescUid=?";
		String descSectionHql = "from TestDescSection tds where tds.id.testDesc.testDescUid=?";
		String descResultHql = "from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=?";
		String stepResultHql = "from TestDescStepResult tdsr where tdsr.id.testDescriptionCaseResult.id.testDescUid=?";
		String rDescCaseFileHql = "select rFile,f from RTestDescCaseFile rFile left join rFile.id.file f where rFile.id.testDescUid=?";
		String testDescFormatEditionHql = "from TestDescFormatDoc tdfd where tdfd.id.testDesc.testDescUid = ?";
		String hql = "select tdie from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc where tdie.id.testDescriptionCaseResult.id.descCaseUid in (select tdcr.id.descCaseUid from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=?) and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=? order by tdie.id.formatItemEdition.tag";
		
		List dbTestDescList = this.commonDao.findObjectsByQuery(testDescHql, testDescUid, 0);
		List dbSectionList = this.commonDao.findObjectsByQuery(descSectionHql, testDescUid, 0);
		List dbDescResultList = this.commonDao.findObjectsByQuery(descResultHql, testDescUid, 0);
		List dbStepResultList = this.commonDao.findObjectsByQuery(stepResultHql, testDescUid, 0);
		List dbDescCaseFileList = this.commonDao.findObjectsByQuery(rDescCaseFileHql, testDescUid, Integer.MAX_VALUE);
		List dbTestDescFormatDocsList = this.commonDao.findObjectsByQuery(testDescFormatEditionHql, testDescUid, 0);
		List rTestDescCaseItemEditionList = this.commonDao.findObjectsByQuery(hql, new Object[] { testDescUid, testDescUid }, 0);
		
		String newTestDescUid = null;
		newTestDescUid = RandomUUID32.getUUID32();
		TestDesc newDbTestDesc = null;
		// The query is by primary key, so this loop runs at most once; newDbTestDesc is then
		// reused by the section copies below.
		for (TestDesc oldDbTestDesc : (List<TestDesc>) dbTestDescList) {
			String name = oldDbTestDesc.getName();
			name = String.valueOf(name) + "(复件)";
			
			newDbTestDesc = new TestDesc();
			BeanUtils.copyProperties(newDbTestDesc, oldDbTestDesc);
			newDbTestDesc.setTestDescUid(newTestDescUid);
			newDbTestDesc.setProjectId(projectId);
			newDbTestDesc.setName(name);
			newDbTestDesc.setCreateTime(new Date());
			newDbTestDesc.setOperateDate(new Date());
			this.commonDao.saveObject(newDbTestDesc);
			if ((dbTestDescFormatDocsList != null) && (dbTestDescFormatDocsList.size() > 0)) {
				for (Iterator iterator = dbTestDescFormatDocsList.iterator(); iterator.hasNext();) {
					TestDescFormatDoc dbTestDescFormatDoc = (TestDescFormatDoc) iterator.next();
					if (dbTestDescFormatDoc.getTestDesc().getTestDescUid().equals(oldDbTestDesc.getTestDescUid())) {
						TestDescFormatDoc NewDbTestDescFormatDoc = new TestDescFormatDoc();
						PropertyUtils.copyProperties(NewDbTestDescFormatDoc, dbTestDescFormatDoc);
						NewDbTestDescFormatDoc.setTestDesc(newDbTestDesc);
						this.commonDao.saveObject(NewDbTestDescFormatDoc);
					}
				}
			}
			
		}
		TestDescSection newDbSection = null;
		for (TestDescSection oldDbSection : (List<TestDescSection>) dbSectionList) {
			newDbSection = new TestDescSection();
			BeanUtils.copyProperties(newDbSection, oldDbSection);
			TestDescSectionId newSectionId = new TestDescSectionId();
			newSectionId.setSectionUid(oldDbSection.getId().getSectionUid());
			newSectionId.setTestDesc(newDbTestDesc);
			newDbSection.setId(newSectionId);
			this.commonDao.saveObject(newDbSection);
		}
		
		TestDescriptionCaseResult newDbDescCaseResult = null;
		for (TestDescriptionCaseResult oldDbDescCaseResult : (List<TestDescriptionCaseResult>) dbDescResultList) {
			String oldDescCaseUid = oldDbDescCaseResult.getId().getDescCaseUid();
			newDbDescCaseResult = new TestDescriptionCaseResult();
			BeanUtils.copyProperties(newDbDescCaseResult, oldDbDescCaseResult);
			TestDescriptionCaseResultId newCaseResultId = new TestDescriptionCaseResultId();
			newCaseResultId.setDescCaseUid(oldDescCaseUid);
			newCaseResultId.setTestDescUid(newTestDescUid);
			newDbDescCaseResult.setId(newCaseResultId);
			// Copied case results get status id 3 and lose their result, recover time, monitor and
			// test person names, test date, and run begin and finish.
			STestCaseStatus sTestCaseStatus = new STestCaseStatus();
			sTestCaseStatus.setId(Integer.valueOf(3));
			newDbDescCaseResult.setSTestCaseStatus(sTestCaseStatus);
			newDbDescCaseResult.setRecoverTime(null);
			newDbDescCaseResult.setResult(null);
			newDbDescCaseResult.setMonitorPersonName(null);
			newDbDescCaseResult.setTestPersonName(null);
			newDbDescCaseResult.setTestDate(null);
			newDbDescCaseResult.setRunBegin(null);
			newDbDescCaseResult.setRunFinish(null);
			this.commonDao.saveObject(newDbDescCaseResult);
			// Item-edition links are matched to the old case by description uid and case uid, and
			// re-pointed to the copied case result with the same item edition.
			for (Iterator iterator = rTestDescCaseItemEditionList.iterator(); iterator.hasNext();) {
				RTestDescCaseItemEdition rTestDescCaseItemEdition = (RTestDescCaseItemEdition) iterator.next();
				if ((rTestDescCaseItemEdition.getId().getTestDescriptionCaseResult().getId().getTestDescUid().equals(oldDbDescCaseResult.getId().getTestDescUid())) && (rTestDescCaseItemEdition.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(oldDbDescCaseResult.getId().getDescCaseUid()))) {
					RTestDescCaseItemEdition newRTestDescCaseItemEdition = new RTestDescCaseItemEdition();
					PropertyUtils.copyProperties(newRTestDescCaseItemEdition, rTestDescCaseItemEdition);
					RTestDescCaseItemEditionId newItemEditionId = new RTestDescCaseItemEditionId();
					newItemEditionId.setFormatItemEdition(rTestDescCaseItemEdition.getId().getFormatItemEdition());
					newItemEditionId.setTestDescriptionCaseResult(newDbDescCaseResult);
					newRTestDescCaseItemEdition.setId(newItemEditionId);
					this.commonDao.saveObject(newRTestDescCaseItemEdition);
				}
			}
			// Each case file is physically copied into dir through FileUtil.uploadFileToServer.
			// The new File row gets a null id so that saving inserts a new row, and the link is
			// created only if that save produced an id.
			if ((dbDescCaseFileList != null) && (dbDescCaseFileList.size() > 0)) {
				for (Iterator iterator = dbDescCaseFileList.iterator(); iterator.hasNext();) {
					Object[] result = (Object[]) iterator.next();
					RTestDescCaseFile rTestDescCaseFile = (RTestDescCaseFile) result[0];
					if (rTestDescCaseFile.getId().getDescCaseUid().equals(oldDescCaseUid)) {
						com.torleto.domain.File newDbFile = new com.torleto.domain.File();
						BeanUtils.copyProperties(newDbFile, result[1]);
						java.io.File oldRealFile = new java.io.File(String.valueOf(ConfigUtil.fileUploadPath) + ((com.torleto.domain.File) result[1]).getPath());
						String newRealPath = FileUtil.uploadFileToServer(oldRealFile, oldRealFile.getName(), dir);
						newDbFile.setPath(newRealPath);
						newDbFile.setId(null);
						this.commonDao.saveObject(newDbFile);
						if (newDbFile.getId() != null) {
							RTestDescCaseFile newRDescCaseFile = new RTestDescCaseFile();
							BeanUtils.copyProperties(newRDescCaseFile, result[0]);
							RTestDescCaseFileId newCaseFileId = new RTestDescCaseFileId();
							newCaseFileId.setTestDescUid(newTestDescUid);
							newCaseFileId.setDescCaseUid(newDbDescCaseResult.getId().getDescCaseUid());
							newCaseFileId.setFile(newDbFile);
							newRDescCaseFile.setId(newCaseFileId);
							this.commonDao.saveObject(newRDescCaseFile);
						}
					}
				}
			}
			// Step results are matched by case uid alone, which is enough because they were loaded
			// for this description only.
			for (TestDescStepResult oldDbStepResult : (List<TestDescStepResult>) dbStepResultList) {
				if (oldDbStepResult.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(newDbDescCaseResult.getId().getDescCaseUid())) {
					TestDescStepResult newDbStepResult = new TestDescStepResult();
					BeanUtils.copyProperties(newDbStepResult, oldDbStepResult);
					TestDescStepResultId newStepResultId = new TestDescStepResultId();
					newStepResultId.setStepUid(oldDbStepResult.getId().getStepUid());
					newStepResultId.setTestDescriptionCaseResult(newDbDescCaseResult);
					newDbStepResult.setId(newStepResultId);
					this.commonDao.saveObject(newDbStepResult);
				}
			}
		}
	}

	@Override
	public void addTestDescRelative(String testDescUid, String formatEditionUids) throws Exception {
		// formatEditionUids is a comma-separated list. Uids already linked to the description,
		// with a count above zero, are skipped. The rest are batch-saved together, and then one
		// log line is written for each new link.
		if (BlankUtil.isBlank(formatEditionUids)) {
			return;
		}
		String hql = "select count(*) from TestDescFormatDoc tdf where tdf.formatEdition.uid=? and tdf.testDesc.testDescUid=?";
		long version = 0L;
		TestDesc testDesc = this.commonDao.getObject(testDescUid, TestDesc.class);
		List formatDocs = new ArrayList();
		List logList = new ArrayList();
		if (!BlankUtil.isBlank(formatEditionUids)) {
			String[] uids = formatEditionUids.split(",");
			
			for (int i = 0; i < uids.length; i++) {
				if ((version = this.commonDao.getResultCountByHql(hql, new Object[] { uids[i], testDescUid })) <= 0L) {
					FormatEdition edition = this.commonDao.getObject(uids[i], FormatEdition.class);
					TestDescFormatDoc testDescFormatDoc = new TestDescFormatDoc();
					testDescFormatDoc.setTestDesc(testDesc);
					testDescFormatDoc.setFormatEdition(edition);
					formatDocs.add(testDescFormatDoc);
					logList.add(String.valueOf(testDesc.getName()) + " 测试文档与 " + edition.getFormatDoc().getName() + "的版本" + edition.getEdition() + " 建立关联");
				}
			}
			this.commonDao.batchSave(formatDocs);
			for (int i = 0; i < logList.size(); i++) {
				String logInfo = (String) logList.get(i);
				log.jtyInfo(logInfo);
			}
			
		}
	}
	
	@Override
	public JsonPage loadRelacivedTestDescFormatdocs(String testDescUid) throws Exception {
		// Returns copies of the linked editions whose project, document and edition are not
		// deleted. Copies are used so that the uid and edition changes below do not touch the
		// loaded editions.
		JsonPage jsonPage = new JsonPage();
		List formatEditions = new ArrayList();
		List testDescFormatDocs = this.commonDao.findObjectsByQuery("from TestDescFormatDoc rf where rf.testDesc.testDescUid=? and rf.formatEdition.project.isDeleted = 0 and rf.formatEdition.formatDoc.deleted = false and rf.formatEdition.deleted = false", testDescUid, Integer.MAX_VALUE);
		FormatEdition dbFormatEdition;
		for (Iterator iterator = testDescFormatDocs.iterator(); iterator.hasNext();) {
			TestDescFormatDoc td = (TestDescFormatDoc) iterator.next();
			dbFormatEdition = new FormatEdition();
			PropertyUtils.copyProperties(dbFormatEdition, td.getFormatEdition());
			List list;
			// If the same document has a later non-current, non-deleted edition, the newest one is
			// appended after a semicolon: a linked edition V1 with uid a and a later V3 with uid c
			// becomes edition "V1;V3" and uid "a;c".
			if ((list = this.commonDao.findObjectsByQuery("from FormatEdition fe where fe.createTime>? and fe.formatDoc.uid=? and fe.deleted=false and fe.current=false order by fe.createTime desc", new Object[] { dbFormatEdition.getCreateTime(), dbFormatEdition.getFormatDoc().getUid() }, 1)).size() > 0) {
				dbFormatEdition.setEdition(String.valueOf(dbFormatEdition.getEdition()) + ";" + ((FormatEdition) list.get(0)).getEdition());
				dbFormatEdition.setUid(String.valueOf(dbFormatEdition.getUid()) + ";" + ((FormatEdition) list.get(0)).getUid());
			}
			formatEditions.add(dbFormatEdition);
		}
		jsonPage.setRoot(formatEditions);
		return jsonPage;
	}
	
	@Override
	public void deleteTestDescRelative(String formatEditionUid, String testDescUid) throws Exception {
		// Removes the description's link to one edition and logs it using the first deleted link.
		// It then deletes the description's item-edition links whose item RFormatSectionItem
		// places in that edition; this second delete runs even when no link was found.
		String hql = "from TestDescFormatDoc r where r.formatEdition.uid=? and r.testDesc.testDescUid=?";
		List formatDocs = this.commonDao.findObjectsByQuery(hql, new Object[] { formatEditionUid, testDescUid }, Integer.MAX_VALUE);
		if (formatDocs.size() > 0) {
			this.commonDao.deleteAll(formatDocs);
			TestDescFormatDoc formatDoc = (TestDescFormatDoc) formatDocs.get(0);
			String logInfo = "解除了文档 " + formatDoc.getTestDesc().getName() + " 与" + formatDoc.getFormatEdition().getEdition() + "版的文档 " + formatDoc.getFormatEdition().getFormatDoc().getName() + " 的关联及文档下的条目关联";
			log.jtyInfo(logInfo);
		}
		hql = "select rf from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=? " + " and rf.id.testDescriptionCaseResult.id.testDescUid=? and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition";
		List rTestDescCaseItemEditionList = this.commonDao.findObjectsByQuery(hql, new Object[] {
				
				formatEditionUid, testDescUid }, Integer.MAX_VALUE);
		if ((rTestDescCaseItemEditionList != null) && (rTestDescCaseItemEditionList.size() > 0)) {
			this.commonDao.deleteAll(rTestDescCaseItemEditionList);
		}
	}
	
	@Override
	public JsonPage loadFormatDocEdition(Integer projectId, String docUid, String testDescUid) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// With a docUid, lists that document's non-deleted, non-current editions in the project.
		// Without one, lists the project's non-deleted, non-current editions of documents that
		// have no edition linked to the description yet, newest first.
		if (docUid != null) {
			String hql = "from FormatEdition f where f.project.id=? and f.deleted is false and f.current = false and f.formatDoc.uid=?  order by f.createTime desc";
			jsonPage.setRoot(this.commonDao.findObjectsByQuery(hql, new Object[] { projectId, docUid }, Integer.MAX_VALUE));
		} else {
			String hql = "from FormatEdition f where f.project.id=?  and f.formatDoc.uid not in (select tdfd.formatEdition.formatDoc.uid from TestDescFormatDoc tdfd where " + "tdfd.testDesc.testDescUid=?) and f.deleted=?  and f.current =? order by f.createTime desc";
			jsonPage = this.commonDao.getPageByHql(hql, new Object[] { projectId, testDescUid, Boolean.valueOf(false), Boolean.valueOf(false) }, -1, -1);
		}
		return jsonPage;
	}
	
	@Override
	public void modifyEditionRelation(String testDescUid, String formatDocEditionUid, String newFormatDocEditionUid) throws Exception {
		// Moves the description from one edition to another. The link found under the old edition,
		// and only if project, document and edition are not deleted, is re-pointed to the new
		// edition on the loaded object.
		String hql = "from TestDescFormatDoc rfd where  rfd.testDesc.testDescUid=? and rfd.formatEdition.uid=? and rfd.formatEdition.project.isDeleted = 0 and rfd.formatEdition.formatDoc.deleted = false and rfd.formatEdition.deleted = false";
		List lst = this.commonDao.findObjectsByQuery(hql, new Object[] { testDescUid, formatDocEditionUid }, 1);
		if (lst.size() > 0) {
			TestDescFormatDoc oldOBJ = (TestDescFormatDoc) lst.get(0);
			
			oldOBJ.setFormatEdition(this.commonDao.getObject(newFormatDocEditionUid, FormatEdition.class));
		}
		// The case links to items of the old edition are collected. Each one gets a new link for
		// every item of the new edition with the same doc uid and item uid, using a copy of the
		// same case result and carrying over only the comment. Old links are deleted before the
		// new ones are saved, so an item missing from the new edition loses its link.
		hql = "select rf from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=?  " + "and rf.id.testDescriptionCaseResult.id.testDescUid=? and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid " + "and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition and rfsi.deleted=false";
		List objectsByQuery = this.commonDao.findObjectsByQuery(hql, new Object[] { formatDocEditionUid, testDescUid }, Integer.MAX_VALUE);
		
		hql = "select fi from  FormatItemEdition fi,RFormatSectionItem rfsi where rfsi.id.docEditionUid=? and rfsi.id.itemUid= fi.id.uid" + " and rfsi.id.itemEdition= fi.id.edition and rfsi.deleted=false";
		List formatItemEditionList = this.commonDao.findObjectsByQuery(hql, newFormatDocEditionUid, 0);
		
		List rTestDescCaseItemEdition = new ArrayList();
		if ((!BlankUtil.isBlank(objectsByQuery)) && (!BlankUtil.isBlank(formatItemEditionList))) {
			for (Iterator iterator_docItemTag = objectsByQuery.iterator(); iterator_docItemTag.hasNext();) {
				RTestDescCaseItemEdition rTestDescCaseItemEditions = (RTestDescCaseItemEdition) iterator_docItemTag.next();
				for (Iterator iterator = formatItemEditionList.iterator(); iterator.hasNext();) {
					FormatItemEdition fie = (FormatItemEdition) iterator.next();
					if ((rTestDescCaseItemEditions.getId().getFormatItemEdition().getId().getDocUid().equals(fie.getId().getDocUid())) && (rTestDescCaseItemEditions.getId().getFormatItemEdition().getId().getUid().equals(fie.getId().getUid()))) {
						TestDescriptionCaseResult testDescriptionCaseResult = new TestDescriptionCaseResult();
						TestDescriptionCaseResultId testDescriptionCaseResultId = new TestDescriptionCaseResultId();
						
						testDescriptionCaseResultId.setDescCaseUid(rTestDescCaseItemEditions.getId().getTestDescriptionCaseResult().getId().getDescCaseUid());
						testDescriptionCaseResultId.setTestDescUid(rTestDescCaseItemEditions.getId().getTestDescriptionCaseResult().getId().getTestDescUid());
						// The case result is copied into a new object with a fresh id object
						// rather than reused.
						PropertyUtils.copyProperties(testDescriptionCaseResult, rTestDescCaseItemEditions.getId().getTestDescriptionCaseResult());
						testDescriptionCaseResult.setId(testDescriptionCaseResultId);
						RTestDescCaseItemEditionId id = new RTestDescCaseItemEditionId();
						id.setTestDescriptionCaseResult(testDescriptionCaseResult);
						id.setFormatItemEdition(fie);
						RTestDescCaseItemEdition rTe = new RTestDescCaseItemEdition();
						rTe.setComm(rTestDescCaseItemEditions.getComm());
						rTe.setId(id);
						rTestDescCaseItemEdition.add(rTe);
					}
				}
			}
		}
		if (!BlankUtil.isBlank(objectsByQuery)) {
			this.commonDao.deleteAll(objectsByQuery);
		}
		if (!BlankUtil.isBlank(rTestDescCaseItemEdition)) {
			this.commonDao.batchSave(rTestDescCaseItemEdition);
		}
	}
	
	@Override
	public FormatDoc getFormatDoc(String formatEditionUid) throws Exception {
		FormatEdition formatEdition = this.commonDao.getObject(formatEditionUid, FormatEdition.class);
		return formatEdition.getFormatDoc();
	}
	
	@Override
	public FormatEdition getFormatEdition(String uid) throws Exception {
		FormatEdition formatEdition = this.commonDao.getObject(uid, FormatEdition.class);
		return formatEdition;
	}
	
	@Override
	public String findProjectName(Integer id) throws Exception {
		Project project = this.commonDao.getObject(id, Project.class);
		return project.getName();
	}
	
	@Override
	public void modifyBeInfluencedTestdesc(String testDescUid) {
		try {
			// Clears the influenced flag and every beChanged mark on the description's
			// item-edition links. Both changes are made on loaded objects with no explicit update
			// call.
			TestDesc testDesc = this.commonDao.getObject(testDescUid, TestDesc.class);
			testDesc.setBeInfluenced(Boolean.valueOf(false));
			
			List lst = this.commonDao.findObjectsByQuery("from RTestDescCaseItemEdition  tdcr where tdcr.id.testDescriptionCaseResult.id.testDescUid=? and tdcr.beChanged=true", testDescUid, 0);
			for (RTestDescCaseItemEdition rTestDescCaseItemEdition : (List<RTestDescCaseItemEdition>) lst)
				rTestDescCaseItemEdition.setBeChanged(false);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public JsonPage loadTestDescByFormatdoc(String formatDocUid) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// The parameter is matched against the edition uid, and descriptions are returned only
		// while that edition's document is not deleted.
		String hql = "select tdfd.testDesc from TestDescFormatDoc tdfd where tdfd.formatEdition.uid=? and tdfd.formatEdition.formatDoc.deleted=false";
		jsonPage.setRoot(this.commonDao.findObjectsByQuery(hql, formatDocUid, 0));
		return jsonPage;
	}
	
	@Override
	public JsonPage loadTestDescriptionTree(Integer projectId) throws RuntimeException {
		JsonPage jsonPage = new JsonPage();
		try {
			String hql;
			// Uses the same description query as loadTestDescription. Each row becomes a root node
			// whose children are the top-level sections from loadDescSection.
			if (projectId != null) {
				hql = "select new com.torleto.test.beans.TestDescActivityStageBean(t,testStage)" + " FROM TestActivityStage testStage right join testStage.testDesc t " + "WHERE t.projectId = ? and "
						+ " t.deleted = false order by t.createTime desc";
			} else {
				hql = "select new com.torleto.test.beans.TestDescActivityStageBean(t,testStage)" + " FROM TestActivityStage testStage right join testStage.testDesc t " + "WHERE  "
						+ " t.deleted = false order by t.createTime desc";
			}
			List objects;
			if (!(objects = this.commonDao.findObjectsByQuery(hql, projectId, Integer.MAX_VALUE)).isEmpty()) {
				List<TestExtJsonTreeNode> root = new ArrayList();
				for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
					TestDescActivityStageBean descActivityStageBean = (TestDescActivityStageBean) iterator.next();
					TestExtJsonTreeNode returnJsonTreeNode = new TestExtJsonTreeNode();
					
					returnJsonTreeNode.setIcon("images/business/testFormattedoc.gif");
					returnJsonTreeNode.setId(descActivityStageBean.getTestDesc().getTestDescUid());
					// A description named "Login" with prefix "TD" is shown as "Login(TD)".
					returnJsonTreeNode.setText(String.valueOf(descActivityStageBean.getTestDesc().getName()) + "(" + descActivityStageBean.getTestDesc().getTagPrefix() + ")");
					returnJsonTreeNode.setExpanded(true);
					
					returnJsonTreeNode.setTestDescUid(descActivityStageBean.getTestDesc().getTestDescUid());
					returnJsonTreeNode.setTag(descActivityStageBean.getTestDesc().getTagPrefix());
					
					returnJsonTreeNode.setChildren(loadDescSection(descActivityStageBean.getTestDesc().getTestDescUid()));
					root.add(returnJsonTreeNode);
				}
				if (!objects.isEmpty()) {
					jsonPage.setRoot(root);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return jsonPage;
	}
	
	public List<TestExtJsonTreeNode> loadDescSection(String testDescUid) throws RuntimeException {
		List root = new ArrayList();
		try {
			// Top-level sections are those without a parent, taken in ord order.
			String hql = "FROM TestDescSection t WHERE t.id.testDesc.testDescUid =? and t.parentNodeUid is NULL " + " ORDER BY t.ord ";
			List objects;
			if (!(objects = this.commonDao.findObjectsByQuery(hql, testDescUid, Integer.MAX_VALUE)).isEmpty()) {
				long count = 0L;
				String hql2 = "select count(*) from TestDescriptionCaseResult result where result.sectionUid=? and result.id.testDescUid=?";
				for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
					TestDescSection testDescSection = (TestDescSection) iterator.next();
					TestExtJsonTreeNode returnJsonTreeNode = new TestExtJsonTreeNode();
					returnJsonTreeNode.setQtip(testDescSection.getPreviewContent());
					returnJsonTreeNode.setTreeText(testDescSection.getPreviewContent());
					returnJsonTreeNode.setId(testDescSection.getId().getSectionUid());
					returnJsonTreeNode.setLeaf(false);
					returnJsonTreeNode.setExpandable(true);
					
					returnJsonTreeNode.setOrd(testDescSection.getOrd());
					returnJsonTreeNode.setItemSum(testDescSection.getItemSum());
					returnJsonTreeNode.setSelfItemSum(testDescSection.getSelfItemSum());
					
					returnJsonTreeNode.setExpanded(true);
					returnJsonTreeNode.setTestDescUid(testDescUid);
					returnJsonTreeNode.setIconCls("treeNode_descSection");
					
					// count is the number of cases directly in this section; loadChildSections
					// adds the cases of all descendants, so the label shows [direct/total].
					count = this.commonDao.getResultCountByHql(hql2, new Object[] { returnJsonTreeNode.getId(), testDescUid });
					long resultCount2 = loadChildSections(returnJsonTreeNode, testDescUid, count);
					String tagPrefix;
					if (StringUtils.isNotBlank(tagPrefix = testDescSection.getTag())) {
						// Preview content and tag are HTML-escaped because the label is rendered
						// as HTML with a blue count suffix, for example "Setup(S1)<font
						// color=blue>[2/6]</font>".
						returnJsonTreeNode.setText(String.valueOf(StringEscapeUtils.escapeHtml(testDescSection.getPreviewContent())) + "(" + StringEscapeUtils.escapeHtml(tagPrefix) + ")" + "<font color=" + "blue" + ">[" + count + "/" + resultCount2 + "]" + "</font>");
					} else {
						returnJsonTreeNode.setText(String.valueOf(StringEscapeUtils.escapeHtml(testDescSection.getPreviewContent())) + "<font color=" + "blue" + ">[" + count + "/" + resultCount2 + "]" + "</font>");
					}
					returnJsonTreeNode.setTag(tagPrefix);
					root.add(returnJsonTreeNode);
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return root;
	}
	
	/**
	 * Attaches the children of parentNode and returns count plus the totals of all descendants.
	 * For a section with 2 direct cases and childless children A (1 case) and B (3 cases), A and B
	 * return 1 and 3, resultCount is 4, and 6 is returned. A section without children is marked
	 * not expandable and returns count unchanged.
	 */
	private long loadChildSections(TestExtJsonTreeNode parentNode, String testDescUid, long count) throws RuntimeException {
		List root = new ArrayList();
		long resultCount = 0L;
		try {
			String hql = "FROM TestDescSection t WHERE t.parentNodeUid = ? and t.id.testDesc.testDescUid =? ORDER BY t.ord";
			List objects;
			if (!(objects = this.commonDao.findObjectsByQuery(hql, new Object[] { parentNode.getId(), testDescUid }, Integer.MAX_VALUE)).isEmpty()) {
				long resultCount2 = 0L;
				long count2 = 0L;
				String hql2 = "select count(*) from TestDescriptionCaseResult result where result.sectionUid=? and result.id.testDescUid=?";
				for (Iterator iterator = objects.iterator(); iterator.hasNext();) {
					TestDescSection testDescSection = (TestDescSection) iterator.next();
					TestExtJsonTreeNode returnJsonTreeNode = new TestExtJsonTreeNode();
					returnJsonTreeNode.setQtip(testDescSection.getPreviewContent());
					returnJsonTreeNode.setTreeText(testDescSection.getPreviewContent());
					returnJsonTreeNode.setId(testDescSection.getId().getSectionUid());
					returnJsonTreeNode.setLeaf(false);
					returnJsonTreeNode.setOrd(testDescSection.getOrd());
					returnJsonTreeNode.setItemSum(testDescSection.getItemSum());
					returnJsonTreeNode.setSelfItemSum(testDescSection.getSelfItemSum());
					returnJsonTreeNode.setExpandable(true);
					returnJsonTreeNode.setExpanded(true);
					returnJsonTreeNode.setIconCls("treeNode_descSection");
					returnJsonTreeNode.setTestDescUid(testDescUid);
					
					count2 = this.commonDao.getResultCountByHql(hql2, new Object[] { returnJsonTreeNode.getId(), testDescUid });
					resultCount2 = loadChildSections(returnJsonTreeNode, testDescUid, count2);
					
					resultCount += resultCount2;
					String tagPrefix;
					if (StringUtils.isNotBlank(tagPrefix = testDescSection.getTag())) {
						returnJsonTreeNode.setText(String.valueOf(StringEscapeUtils.escapeHtml(testDescSection.getPreviewContent())) + "(" + StringEscapeUtils.escapeHtml(tagPrefix) + ")" + "<font color=" + "blue" + ">[" + count2 + "/" + resultCount2 + "]" + "</font>");
					} else {
						returnJsonTreeNode.setText(String.valueOf(StringEscapeUtils.escapeHtml(testDescSection.getPreviewContent())) + "<font color=" + "blue" + ">[" + count2 + "/" + resultCount2 + "]" + "</font>");
					}
					returnJsonTreeNode.setTag(testDescSection.getTag());
					root.add(returnJsonTreeNode);
				}
				parentNode.setChildren(root);
			} else {
				parentNode.setExpandable(false);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return count + resultCount;
	}
	
	@Override
	public JsonPage findTestDesc(String testDescUid) throws RuntimeException {
		JsonPage jsonPage = new JsonPage();
		TestDesc testDesc = this.commonDao.getObject(testDescUid, TestDesc.class);
		jsonPage.getRoot().add(testDesc);
		return jsonPage;
	}
	
	@Override
	public int validateTestDescription(String testDescUid) throws RuntimeException {
		// Returns 1 when any non-deleted activity stage uses the description and 0 otherwise.
		String hql = "from TestActivityStage tas where tas.testDesc.testDescUid=? and tas.deleted=0";
		List tasList;
		if (!(tasList = this.commonDao.findObjectsByQuery(hql, new Object[] { testDescUid }, 0)).isEmpty()) {
			return 1;
		}
		return 0;
	}
	
	@Override
	public void addTestsTemplate(TestsTemplate template, Integer projectId, User loginUser) {
		try {
			// A null template is ignored; otherwise the uid, project, owner and creation time are
			// set here before saving.
			if (template == null) {
				return;
			}
			Project project = this.commonDao.getObject(projectId, Project.class);
			template.setTemplateUid(RandomUUID32.getUUID32());
			template.setProject(project);
			template.setUser(loginUser);
			template.setCreateTime(new Date());
			this.commonDao.saveObject(template);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public void modifyTestsTemplate(Integer projectId, TestsTemplate template) {
		// Only title and content change, and only when the uid belongs to the given project;
		// otherwise nothing happens.
		String hql = "FROM TestsTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		TestsTemplate dbTemplate;
		if ((dbTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { projectId, template.getTemplateUid() })) != null) {
			dbTemplate.setTitle(template.getTitle());
			dbTemplate.setContent(template.getContent());
			this.commonDao.updateObject(dbTemplate);
		}
	}
	
	@Override
	public void addTemplateByFile(Document doc, String imageDataDir, String exportDir, String filePath, Integer projectId, boolean isTestUseCaseis) throws URISyntaxException {
		String hql;
		Element root = (Element) doc.selectSingleNode("/datas/testsTemplate");
		String title = root.elementTextTrim("title");
		String content = root.elementTextTrim("content");
		
		Project project = this.commonDao.getObject(projectId, Project.class);
		
		TestsTemplate testsTemplate = new TestsTemplate();
		TestsTemplate dbTestsTemplate = null;
		// A title clash is checked across all projects for the same template kind. On a clash,
		// "(复件)" is appended once with no second check, so "Plan" becomes "Plan(复件)".
		hql = "FROM TestsTemplate pt WHERE pt.title =? and pt.testusecaseis=? ";
		if ((dbTestsTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { title, Boolean.valueOf(isTestUseCaseis) })) != null) {
			testsTemplate.setTitle(String.valueOf(dbTestsTemplate.getTitle()) + "(复件)");
		} else {
			testsTemplate.setTitle(title);
		}
		testsTemplate.setTemplateUid(RandomUUID32.getUUID32());
		testsTemplate.setContent(content);
		testsTemplate.setProject(project);
		// An imported template starts as not default.
		testsTemplate.setDefaultis(Boolean.valueOf(false));
		testsTemplate.setTestusecaseis(Boolean.valueOf(isTestUseCaseis));
		testsTemplate.setCreateTime(new Date());
		File zipImagePath;
		// Images are copied only when the unpacked image folder exists. The img src URLs in the
		// content decide which files of that folder are copied to the server under exportDir.
		if (((zipImagePath = new File(imageDataDir)).exists()) && (zipImagePath.isDirectory())) {
			List fileUrls = extractImageUrls(testsTemplate);
			Map fileUrlsAndPathsMap = ImportAndExportUtil.chooseCopyFileList(exportDir, fileUrls, zipImagePath.listFiles());
			
			ImportAndExportUtil.copyZipImageToServerDisk(fileUrlsAndPathsMap, exportDir);
		}
		this.commonDao.saveObject(testsTemplate);
	}

	@Override
	public void deleteTestsTemplate(Integer projectId, TestsTemplate template) {
		// Bulk HQL delete scoped to the project, so a uid from another project deletes nothing.
		String hql = "DELETE FROM TestsTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		this.commonDao.excuteUpdateOrDelete(hql, new Object[] { projectId, template.getTemplateUid() });
	}
	
	@Override
	public String exportTestsTemplate(String exportDir, Integer projectId, String templateUid) throws IOException {
		String hql = "FROM TestsTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		TestsTemplate exportTestTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { projectId, templateUid });
		
		Document doc = DocumentHelper.createDocument();
		doc.addElement("datas");
		// Builds upload/exportDir/randStr/testsTemplate with an images subfolder. It writes
		// testsTemplate.xml there with every value in CDATA, copies the images referenced by the
		// content into images, and zips the folder.
		String xmlImageUrl = "testsTemplate";
		String xmlImagFile = "images";
		
		Element root = doc.getRootElement();
		Element testsTemplate = root.addElement("testsTemplate");
		String randStr = CommonTools.getRandStr(12);
		String baseDir = String.valueOf(ConfigUtil.fileUploadPath) + exportDir;
		String path = FileUtil.mkDirs(new String[] { baseDir, randStr, xmlImageUrl });
		String xmlPath = FileUtil.mkDirs(new String[] { baseDir, randStr, xmlImageUrl, xmlImagFile });
		// imageUrl records the relative image folder inside the package.
		testsTemplate.addElement("imageUrl").addCDATA(String.valueOf(xmlImageUrl) + "/" + xmlImagFile);
		testsTemplate.addElement("templateUid").addCDATA(templateUid);
		testsTemplate.addElement("title").addCDATA(exportTestTemplate.getTitle());
		testsTemplate.addElement("content").addCDATA(exportTestTemplate.getContent());
		testsTemplate.addElement("projectName").addCDATA(exportTestTemplate.getProject().getName());
		testsTemplate.addElement("projectId").addCDATA(String.valueOf(exportTestTemplate.getProject().getId()));
		// The kind flag is written as "1" or "0".
		testsTemplate.addElement("testusecaseis").addCDATA(exportTestTemplate.getTestusecaseis().booleanValue() ? "1" : "0");

		String subPath = String.valueOf(exportDir) + "/" + randStr + "/" + "testsTemplate";
		String ziPath = FileUtil.mkDirs(new String[] { ConfigUtil.fileUploadPath, subPath });
		List ImageUrlLists = extractImageUrls(exportTestTemplate);
		ImportAndExportUtil.copyImageToFolder(ImageUrlLists, ConfigUtil.fileUploadPath, xmlPath);
		
		ImportAndExportUtil.storeDoc(doc, String.valueOf(ziPath) + "/testsTemplate.xml");
		ApacheZipTool.doZip(path, String.valueOf(baseDir) + "/" + randStr);
		// The returned path exportDir/randStr/testsTemplate.zip has no upload root prefix.
		return String.valueOf(subPath) + ".zip";
	}

	@Override
	public JsonPage loadDefaultTestsTemplate(Integer projectId, boolean isTestUseCaseis) {
		String hql = "FROM TestsTemplate pt WHERE pt.project.id=? and pt.testusecaseis=? AND pt.defaultis=1";
		TestsTemplate testsTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { projectId, Boolean.valueOf(isTestUseCaseis) });
		JsonPage json = new JsonPage();
		// The root stays empty when the project has no default template of this kind.
		if (testsTemplate != null) {
			json.getRoot().add(testsTemplate);
		}
		return json;
	}
	
	@Override
	public JsonPage loadTestsTemplate(Integer projectId, boolean isTestUseCaseis) {
		String hql = "FROM TestsTemplate pt WHERE pt.project.id=? and pt.testusecaseis=? ORDER BY pt.createTime DESC";
		// Templates of one project and kind, newest first; an empty result leaves the default
		// root.
		List objects = this.commonDao.findObjectsByQuery(hql, new Object[] { projectId, Boolean.valueOf(isTestUseCaseis) }, 0);
		JsonPage jsonPage = new JsonPage();
		if (!BlankUtil.isBlank(objects)) {
			jsonPage.setRoot(objects);
		}
		return jsonPage;
	}
	
	@Override
	public void modifyDefaultTestsTemplate(String templateUid, Integer projectId, boolean isDefault, boolean isTestUseCaseis) {
		// When a template is made default, the existing default of the same project and kind is
		// cleared first, so this method keeps one default per project and kind.
		if (isDefault) {
			String hql = "FROM TestsTemplate pt WHERE pt.defaultis = 1 AND pt.project.id=? and pt.testusecaseis=?";
			TestsTemplate dbDefaultTestTemplate;
			if ((dbDefaultTestTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { projectId, Boolean.valueOf(isTestUseCaseis) })) != null) {
				dbDefaultTestTemplate.setDefaultis(Boolean.valueOf(false));
				this.commonDao.updateObject(dbDefaultTestTemplate);
			}
		}
		// The target is found by uid and kind only; when isDefault is false, its flag is simply
		// unset.
		String hql = "FROM TestsTemplate pt WHERE pt.templateUid=? and pt.testusecaseis=?";
		TestsTemplate dbTestTemplate;
		if ((dbTestTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { templateUid, Boolean.valueOf(isTestUseCaseis) })) != null) {
			dbTestTemplate.setDefaultis(Boolean.valueOf(isDefault));
			this.commonDao.updateObject(dbTestTemplate);
		}
	}
	
	public void modifyTemplate(Integer projectId, TestsTemplate template) {
		// Performs the same project-scoped title and content update as modifyTestsTemplate.
		String hql = "FROM TestsTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		TestsTemplate dbTemplate;
		if ((dbTemplate = (TestsTemplate) this.commonDao.uniqueResultHQL(hql, new Object[] { projectId, template.getTemplateUid() })) != null) {
			dbTemplate.setTitle(template.getTitle());
			dbTemplate.setContent(template.getContent());
			this.commonDao.updateObject(dbTemplate);
		}
	}
	
	@Override
	public String uploadDataFile(File myFile, String fileName, String exportDir) {
		String filePath = null;
		// Names the upload the same way as uploadCaseFile and returns the same comma-joined pair
		// of zip path and folder, or "" when there is no file or saving fails.
		String realFileName = fileName.lastIndexOf(".") >= 0 ? fileName.substring(0, fileName.lastIndexOf(".")) : fileName;
		realFileName = new File(String.valueOf(realFileName) + ".zip").getName();
		if (myFile != null) {
			String randStr = CommonTools.getRandStr(12);
			filePath = String.valueOf(exportDir) + "/" + randStr + "/" + realFileName;
			try {
				FileUtil.saveFile2Disk(myFile, String.valueOf(ConfigUtil.fileUploadPath) + filePath);
			} catch (Exception e) {
				if (filePath != null) {
					FileUtil.deleteFileFromDisk(filePath);
				}
				return "";
			}
			return String.valueOf(ConfigUtil.fileUploadPath) + filePath + "," + ConfigUtil.fileUploadPath + exportDir + "/" + randStr;
		}
		return "";
	}
	
	/**
	 * Collects the src values of img tags in the template's HTML content. The (?i) after "<" makes
	 * the rest of the pattern case-insensitive, and only double-quoted src values match: <IMG
	 * alt="x" src="/up/a.png"> gives "/up/a.png", while src='/up/b.png' is not found.
	 */
	private static List<String> extractImageUrls(TestsTemplate textIntro) {
		String regex = "<(?i)img[^>]+?src=" + "\"" + "([^\">]+)" + "\"";
		
		Pattern pattern = Pattern.compile(regex);
		List list = new ArrayList();
		Matcher matcher = pattern.matcher(textIntro.getContent());
		while (matcher.find()) {
			list.add(matcher.group(1));
		}
		return list;
	}

	@Override
	public void modifyTestDescTagPrefix(String testDescUid, String tagPrefix) throws Exception {
		TestDesc testDesc;
		// An unknown uid is ignored; otherwise only the tag prefix changes.
		if ((testDesc = this.commonDao.getObject(testDescUid, TestDesc.class)) != null) {
			testDesc.setTagPrefix(tagPrefix);
			this.commonDao.updateObject(testDesc);
		}
	}
}
