/*
 * Manages test descriptions for a test-management web service: the section tree of a description,
 * the test cases and steps under each section, their attachments, tickets raised against steps,
 * and links from cases to item editions of format documents. Almost every method reads or writes
 * entities through the injected CommonDao using HQL with positional or named parameters, and wraps
 * checked exceptions in RuntimeException. After any change to cases in a section, the stored
 * procedure pro_test_update_case_identifier is called with the description uid and section uid.
 * Item-edition links carry a beChanged flag, and the description a beInfluenced flag;
 * onApplicationEvent sets them and modifyBeInfluencedTestcase clears them. Tree and list loaders
 * return JsonPage objects whose root list is filled with nodes, beans or entities.
 */
package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.OkitEvent;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.SFileType;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.DocRelationInfo;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.product.domain.Product;
import com.torleto.test.beans.DescriptionTestCaseBean;
import com.torleto.test.beans.TestExtJsonTreeNode;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseFileId;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.RTestDescCaseItemEditionId;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.RTestDescStepTicketId;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.STestType;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescStepResultId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.service.TestDescCaseService;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.service.impl.TicketServiceImpl;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.WarningUtil;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

/**
 * Registered as the Spring bean "testDescCaseService". It inherits ticket handling (addNewTicket,
 * getTicketAndSourceUnitInfo) from TicketServiceImpl. It also listens for application events, but
 * only events of type OkitEvent are acted on.
 */
@Service("testDescCaseService")
public class TestDescCaseServiceImpl extends TicketServiceImpl implements TestDescCaseService, ApplicationListener {
    @Resource
    private CommonDao commonDao;

    @Override
    public void addDescSection(TestDescSection testDescSection) throws RuntimeException {
        try {
            if (testDescSection == null) {
                return;
            }
            // A new section starts with both item counters at zero; a null argument is ignored and
            // nothing is saved.
            testDescSection.setItemSum(0);
            testDescSection.setSelfItemSum(0);
            commonDao.saveObject(testDescSection);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void modifyDescSection(TestDescSection testDescSection) throws RuntimeException {
        try {
            // Only the preview content is copied onto the stored section; every other field sent
            // by the caller is ignored. An unknown id makes the getter's result null, and the
            // resulting exception is rethrown as RuntimeException.
            TestDescSection tectDescSection = commonDao.getObject(testDescSection.getId(), TestDescSection.class);
            tectDescSection.setPreviewContent(testDescSection.getPreviewContent());
            commonDao.updateObject(tectDescSection);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public JsonPage loadDescSectionTree(String testDescUid) throws RuntimeException {
        JsonPage page = new JsonPage();

        List<TestExtJsonTreeNode> nodeList = new ArrayList<TestExtJsonTreeNode>();
        //初始化结果+条件
        long resultSum = 0L;
        long conditionSum = 0L;
        try {
            //初始化结果+条件
            resultSum = 0L;
            conditionSum = 0L;
            // Counts the cases whose sectionUid is the given section, within one description; it
            // is reused for every top-level node.
            String hqlOfResult = "select count(*) from TestDescriptionCaseResult result where result.sectionUid=? and result.id.testDescUid=?";
            // Only top-level sections (parentNodeUid is NULL) are read here, in ord order; their
            // descendants are attached by buildChildSections.
            List<TestDescSection> sections = commonDao.findObjectsByQuery("FROM TestDescSection t WHERE t.id.testDesc.testDescUid =? and t.parentNodeUid is NULL  ORDER BY t.ord ", testDescUid, Integer.MAX_VALUE);
            if (!sections.isEmpty()) {
                for (TestDescSection section : sections) {
                    TestExtJsonTreeNode treeNode = new TestExtJsonTreeNode();
                    treeNode.setQtip(section.getPreviewContent());
                    treeNode.setTreeText(section.getPreviewContent());
                    treeNode.setId(section.getId().getSectionUid());
                    treeNode.setLeaf(false);
                    treeNode.setExpandable(true);
                    treeNode.setOrd(section.getOrd());
                    treeNode.setItemSum(section.getItemSum());
                    treeNode.setSelfItemSum(section.getSelfItemSum());
                    treeNode.setExpanded(true);
                    treeNode.setIconCls("treeNode_descSection");
                    treeNode.setTestDescUid(testDescUid);
                    // The description is fetched again for every section just to copy its tag
                    // prefix onto the node; a missing description causes a NullPointerException
                    // that surfaces as RuntimeException.
                    TestDesc testDesc=commonDao.getObject(testDescUid, TestDesc.class);
                    treeNode.setTagPrefix(testDesc.getTagPrefix());
                    // resultSum is this section's own case count; conditionSum is the total for
                    // the whole subtree, including resultSum, as returned by buildChildSections.
                    resultSum = commonDao.getResultCountByHql(hqlOfResult, treeNode.getId(), testDescUid);
                    conditionSum = buildChildSections(treeNode, testDescUid, resultSum);

                    String tag = section.getTag();
                    // Label format: escaped preview, then "(tag)" when a tag is present, then
                    // "[own/subtree]" in blue. For example, preview "Login", tag "1", 2 own cases
                    // and 6 in the subtree give Login(1)<font color=blue>[2/6]</font>. Content and
                    // tag are HTML-escaped; the counts are numbers.
                    if (StringUtils.isNotBlank(tag)) {
                        treeNode.setText(StringEscapeUtils.escapeHtml(section.getPreviewContent()) + "(" + StringEscapeUtils.escapeHtml(tag) + ")" + "<font color=blue>[" + resultSum + "/" + conditionSum + "]</font>");
                    } else {
                        treeNode.setText(StringEscapeUtils.escapeHtml(section.getPreviewContent()) + "<font color=blue>[" + resultSum + "/" + conditionSum + "]</font>");
                    }

                    treeNode.setTag(tag);
                    nodeList.add(treeNode);
                }
                // The root list is set only when top-level sections exist; otherwise an empty
                // JsonPage is returned.
                page.setRoot(nodeList);
                return page;
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return page;
    }

    @SuppressWarnings("unused")
	@Override
    public JsonPage loadTestActivityStageSectionTree(String testDescUid) throws RuntimeException {

        // page stays null unless the description exists, so callers must handle a null return.
        JsonPage page = null;

        List<TestExtJsonTreeNode> nodeList = new ArrayList<TestExtJsonTreeNode>();
        //初始化结果+条件
        long resultSum = 0L;
        long conditionSum = 0L;
        try {
            //初始化结果+条件
            resultSum = 0L;
            conditionSum = 0L;
            String hqlOfResult = "select count(*) from TestDescriptionCaseResult result where result.sectionUid=? and result.id.testDescUid=?";
            List<TestDescSection> sections = commonDao.findObjectsByQuery("FROM TestDescSection t WHERE t.id.testDesc.testDescUid =? and t.parentNodeUid is NULL  ORDER BY t.ord ", testDescUid, Integer.MAX_VALUE);
            TestDesc testDesc = commonDao.getObject(testDescUid, TestDesc.class);
            TestExtJsonTreeNode treeNodeRoot = new TestExtJsonTreeNode();

            // The root node stands for the description itself (docNode true), labelled
            // "name(tagPrefix)" without escaping; section nodes are hung beneath it.
            if (testDesc != null) {
                treeNodeRoot.setQtip(testDesc.getName());
                treeNodeRoot.setText(testDesc.getName() + "(" + testDesc.getTagPrefix() + ")");
                treeNodeRoot.setId(testDesc.getTestDescUid());
                treeNodeRoot.setLeaf(false);
                treeNodeRoot.setExpandable(true);
                treeNodeRoot.setExpanded(true);
                treeNodeRoot.setIconCls("root_folder");
                treeNodeRoot.setTestDescUid(testDescUid);
                treeNodeRoot.setTagPrefix(testDesc.getTagPrefix());
                treeNodeRoot.setDocNode(true);
            }

            if (!sections.isEmpty()) {
                for (TestDescSection section : sections) {
                    TestExtJsonTreeNode treeNode = new TestExtJsonTreeNode();
                    treeNode.setQtip(section.getPreviewContent());
                    treeNode.setTreeText(section.getPreviewContent());
                    treeNode.setId(section.getId().getSectionUid());
                    treeNode.setLeaf(false);
                    treeNode.setDocNode(false);
                    treeNode.setExpandable(true);
                    treeNode.setOrd(section.getOrd());
                    treeNode.setItemSum(section.getItemSum());
                    treeNode.setSelfItemSum(section.getSelfItemSum());
                    treeNode.setExpanded(true);
                    treeNode.setIconCls("treeNode_descSection");
                    treeNode.setTestDescUid(testDescUid);
                    TestDesc testDesc1 = commonDao.getObject(testDescUid, TestDesc.class);
                    treeNode.setTagPrefix(testDesc1.getTagPrefix()); //设置文档前缀标识
                    resultSum = commonDao.getResultCountByHql(hqlOfResult, treeNode.getId(), testDescUid);
                    conditionSum = buildChildSections(treeNode, testDescUid, resultSum);

                    String tag = section.getTag();
                    if (StringUtils.isNotBlank(tag)) {
                        treeNode.setText(StringEscapeUtils.escapeHtml(section.getPreviewContent()) + "(" + StringEscapeUtils.escapeHtml(tag) + ")" + "<font color=blue>[" + resultSum + "/" + conditionSum + "]</font>");
                    } else {
                        treeNode.setText(StringEscapeUtils.escapeHtml(section.getPreviewContent()) + "<font color=blue>[" + resultSum + "/" + conditionSum + "]</font>");
                    }

                    treeNode.setTag(tag);
                    nodeList.add(treeNode);
                }
                treeNodeRoot.setChildren(nodeList);
            }

            List<TestExtJsonTreeNode> nodeRootList = new ArrayList<TestExtJsonTreeNode>();
            // The root node only gets an id when the description was found, so a missing
            // description produces a null page even if sections exist.
            if (treeNodeRoot.getId() != null) {
                nodeRootList.add(treeNodeRoot);
                page = new JsonPage();
                page.setRoot(nodeRootList);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return page;
    }

    /**
     * 构建parentNode的子节点，返回其子树中用例总数（含parentNode自身的resultSum）
     */
    private long buildChildSections(TestExtJsonTreeNode parentNode, String testDescUid, long resultSum) throws RuntimeException {
        List<TestExtJsonTreeNode> nodeList = new ArrayList<TestExtJsonTreeNode>();
        //初始化结果+条件
        long resultSum1 = 0L;
        long childSum = 0L;
        long parentSum = 0L;
        try {
            //初始化结果+条件
            resultSum1 = 0L;
            childSum = 0L;
            parentSum = 0L;
            String hqlOfResult = "select count(*) from TestDescriptionCaseResult result where result.sectionUid=? and result.id.testDescUid=?";

            // Children of the given node are found through their parentNodeUid, restricted to the
            // same description, in ord order.
            List<TestDescSection> sections = commonDao.findObjectsByQuery("FROM TestDescSection t WHERE t.parentNodeUid = ? and t.id.testDesc.testDescUid =? ORDER BY t.ord", new Object[]{parentNode.getId(), testDescUid}, Integer.MAX_VALUE);
            if (!sections.isEmpty()) {
                for (TestDescSection section : sections) {
                    TestExtJsonTreeNode treeNode = new TestExtJsonTreeNode();
                    treeNode.setQtip(section.getPreviewContent());
                    treeNode.setTreeText(section.getPreviewContent());
                    treeNode.setId(section.getId().getSectionUid());
                    treeNode.setLeaf(false);
                    treeNode.setOrd(section.getOrd());
                    treeNode.setItemSum(section.getItemSum());
                    treeNode.setSelfItemSum(section.getSelfItemSum());
                    treeNode.setExpandable(true);
                    treeNode.setExpanded(true);
                    treeNode.setIconCls("treeNode_descSection");
                    treeNode.setTestDescUid(testDescUid);
                    TestDesc testDesc = commonDao.getObject(testDescUid, TestDesc.class);
                    treeNode.setTagPrefix(testDesc.getTagPrefix());
                    resultSum1 = commonDao.getResultCountByHql(hqlOfResult, treeNode.getId(), testDescUid);
                    // Recursion fills the child's own children before its label is built, because
                    // the label shows the child's subtree total. Example: a node with 2 own cases
                    // whose children have subtree totals 3 and 1 gets parentSum 4 and returns 4 +
                    // 2 = 6.
                    childSum = buildChildSections(treeNode, testDescUid, resultSum1);
                    parentSum = parentSum + childSum;
                    String tag = section.getTag();
                    if (StringUtils.isNotBlank(tag)) {
                        // Unlike the top level, resultSum1 and childSum here are per child, so
                        // each child's label shows its own count and its own subtree total.
                        treeNode.setText(StringEscapeUtils.escapeHtml(section.getPreviewContent()) + "(" + StringEscapeUtils.escapeHtml(tag) + ")" + "<font color=blue>[" + resultSum1 + "/" + childSum + "]</font>");
                    } else {
                        treeNode.setText(StringEscapeUtils.escapeHtml(section.getPreviewContent()) + "<font color=blue>[" + resultSum1 + "/" + childSum + "]</font>");
                    }

                    treeNode.setTag(section.getTag());
                    nodeList.add(treeNode);
                }
                parentNode.setChildren(nodeList);
            } else {
                // A node with no children is marked non-expandable, and its total is just its own
                // resultSum.
                parentNode.setExpandable(false);
            }
            // The returned total adds the parent's own count, which the caller passed in, to the
            // sum of its children's subtree totals.
            return parentSum + resultSum;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteDescSection(String testDescUid, String sectionUids) throws RuntimeException {
        try {
            // sectionUids is a comma-separated list; each value must be a section uid of the given
            // description. Rows are removed with one bulk HQL delete, bound as a named list
            // parameter.
            String[] sectionUid = sectionUids.split(",");
            if (BlankUtil.isBlank(sectionUid)) {
                return;
            }
            String hql = "delete from TestDescSection  t where t.id.testDesc.testDescUid =:testDescUid and t.id.sectionUid in (:sectionUids)";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("testDescUid", testDescUid);
            map.put("sectionUids", sectionUid);
            commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }


    @Override
    public void addTestDescCaseTest(TestDescriptionCaseResult testDescCaseTest, String jsonSteps, File[] files, String[] filesFileName, String uploadDir) throws RuntimeException {
        try {
            JSONArray jsonArr = null;
            JsonConfig config = new JsonConfig();
            config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
            // A product with a blank uid is dropped before saving, so the case is stored without a
            // product reference.
            if (testDescCaseTest.getProduct() != null && StringUtils.isBlank(testDescCaseTest.getProduct().getProductUid())) {
                testDescCaseTest.setProduct(null);
            }
            commonDao.saveObject(testDescCaseTest);
            // Attachments are saved after the case, because their relation rows take the case's
            // composite id.
            saveAttachments(testDescCaseTest, files, filesFileName, uploadDir);
            // Steps arrive as a JSON array; an empty "[]" or a blank string means no steps. Tabs
            // and line breaks are stripped before parsing, and each element is converted to a
            // TestDescStepResult, whose own id must point at the case.
            if (!BlankUtil.isBlank(jsonSteps) && !jsonSteps.equals("[]")) {
                jsonSteps = jsonSteps.replace("\t", "");
                jsonSteps = jsonSteps.replace("\r", "");
                jsonSteps = jsonSteps.replace("\n", "");
                jsonArr = JSONArray.fromObject(jsonSteps);
                config.setRootClass(TestDescStepResult.class);
                List<TestDescStepResult> steps = Arrays.asList((TestDescStepResult[]) JSONSerializer.toJava(jsonArr, config));
                commonDao.batchSave(steps);
            }
            String testDescUid = testDescCaseTest.getId().getTestDescUid();
            String sectionUid = testDescCaseTest.getSectionUid();
            // Called once the case and its steps are stored, with the case's description and
            // section.
            commonDao.callProcedure("pro_test_update_case_identifier(?,?)", new Object[]{testDescUid, sectionUid});
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * files and filesFileName are parallel arrays: the i-th name belongs to the i-th uploaded
     * file, so the name array must be at least as long as the file array.
     */
    private void saveAttachments(TestDescriptionCaseResult testCaseTest, File[] files, String[] filesFileName, String uploadDir) {
        if (BlankUtil.isBlank(files)) {
            return;
        }
        List<RTestDescCaseFile> relations = new ArrayList<RTestDescCaseFile>();
        for (int i = 0; i < files.length; i++) {
            com.torleto.domain.File file = new com.torleto.domain.File();
            Date createDate = new Date();
            String fileSuffix = null;
            String fileName = null;
            String oriFileName = filesFileName[i];
            // Name and suffix split at the last dot: "report.final.pdf" gives name "report.final"
            // and suffix "pdf"; a name without a dot keeps the whole name and a null suffix.
            int index = oriFileName.lastIndexOf(".");
            if (index >= 0) {
                fileName = oriFileName.substring(0, index);
                fileSuffix = oriFileName.substring(index + 1);
            } else {
                fileName = oriFileName;
            }
            // When the upload returns no path, no File row is saved, so its id stays null and no
            // relation is created for that file.
            String path = FileUtil.uploadFileToServer(files[i], oriFileName, uploadDir);
            if (path != null) {
                file.setName(fileName);
                file.setPath(path);
                file.setSize(files[i].length());
                file.setSuffix(fileSuffix);

                // Suffixes are compared case-insensitively and mapped to fixed SFileType ids; a
                // null or unlisted suffix falls through to the last group.
                if ("exe".equalsIgnoreCase(fileSuffix)) {
                    short typeid = 3;
                    file.setType(this.commonDao.getObject(typeid, SFileType.class));
                } else if ("txt".equalsIgnoreCase(fileSuffix) || "doc".equalsIgnoreCase(fileSuffix) || "ppt".equalsIgnoreCase(fileSuffix) || "xml".equalsIgnoreCase(fileSuffix)
                        || "xls".equalsIgnoreCase(fileSuffix) || "docx".equalsIgnoreCase(fileSuffix) || "pptx".equalsIgnoreCase(fileSuffix) || "pdf".equalsIgnoreCase(fileSuffix)) {
                    short typeid = 1;
                    file.setType(this.commonDao.getObject(typeid, SFileType.class));
                } else if ("rar".equalsIgnoreCase(fileSuffix) || "zip".equalsIgnoreCase(fileSuffix)) {
                    short typeid = 2;
                    file.setType(this.commonDao.getObject(typeid, SFileType.class));
                } else {
                    short typeid = 99;
                    file.setType(this.commonDao.getObject(typeid, SFileType.class));
                }
                file.setCreateDate(createDate);
                this.commonDao.saveObject(file);
            }
            //给列表里每个文件保存一个与testDesc和testDescCase的关联
            if (file.getId() != null) {
                // Each stored file gets one relation row keyed by the file plus the case's
                // description uid and case uid; all relations are saved in one batch after the
                // loop.
                RTestDescCaseFile relation = new RTestDescCaseFile();
                RTestDescCaseFileId id = new RTestDescCaseFileId();
                id.setFile(file);
                id.setTestDescUid(testCaseTest.getId().getTestDescUid());
                id.setDescCaseUid(testCaseTest.getId().getDescCaseUid());
                relation.setId(id);
                relations.add(relation);
            }
        }
        if (relations.size() > 0) {
            this.commonDao.batchSave(relations);
        }
    }

    /**
     * Both the upload root and root+relativePath are resolved to canonical paths, so ".." segments
     * and symbolic links are resolved before the comparison. Failure to resolve counts as outside.
     */
    private static boolean isInsideUploadPath(String relativePath) {
        try {
            String base = new File(ConfigUtil.fileUploadPath).getCanonicalPath();
            String target = new File(ConfigUtil.fileUploadPath + relativePath).getCanonicalPath();
            // A trailing separator is added to the base so that a sibling directory sharing the
            // prefix does not match: with base /data/up, the target /data/upload2/x fails because
            // it does not start with "/data/up/".
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 去掉字符串中所有的换行符
     */
    private static String removeLineBreaks(String originString) {
        // Null, empty and whitespace-only strings are returned unchanged, so null fields stay
        // null.
        if (StringUtils.isBlank(originString)) return originString;
        Pattern p = Pattern.compile("[\r\n]");
        Matcher m = p.matcher(originString);
        return m.replaceAll("");
    }

    /**
     * Turns rows of (case, step, ticket count) into an insertion-ordered map from case to its
     * steps, so cases keep the order of the query (tcase.ord, then step.ord).
     */
    private Map<TestDescriptionCaseResult, List<TestDescStepResult>> groupStepResults(List<Object[]> testStepsList) {
        Map<TestDescriptionCaseResult, List<TestDescStepResult>> map = new LinkedHashMap<TestDescriptionCaseResult, List<TestDescStepResult>>(0);
        if (BlankUtil.isBlank(testStepsList)) {
            return map;
        }
        for (Object o[] : testStepsList) {
            // Rows are grouped by map key lookup, so every row of one case must give a key equal
            // to the first; later rows only add their step.
            if (map.containsKey((TestDescriptionCaseResult) o[0])) {
                TestDescStepResult temp = (TestDescStepResult) o[1];
                temp.setComm(removeLineBreaks(temp.getComm()));
                temp.setEvaluateStd(removeLineBreaks(temp.getEvaluateStd()));
                temp.setExpectedResult(removeLineBreaks(temp.getExpectedResult()));
                temp.setInput(removeLineBreaks(temp.getInput()));
                temp.setOperation(removeLineBreaks(temp.getOperation()));
                temp.setPreconditionRestriction(removeLineBreaks(temp.getPreconditionRestriction()));
                temp.setRefRequirements(removeLineBreaks(temp.getRefRequirements()));
                temp.setResult(removeLineBreaks(temp.getResult()));
                temp.setTestPurpose(removeLineBreaks(temp.getTestPurpose()));
                // o[2] is the COUNT of tickets linked to that step and is stored on the step as
                // ticketNum.
                temp.setTicketNum((Long) o[2]);
                map.get((TestDescriptionCaseResult) o[0]).add(temp);
            } else {
                List<TestDescStepResult> temp = new ArrayList<TestDescStepResult>(1);
                TestDescStepResult stepResult = (TestDescStepResult) o[1];
                // A case with no steps comes back from the right join with a null step; it still
                // gets an entry with an empty list.
                if (stepResult != null) {
                    stepResult.setComm(removeLineBreaks(stepResult.getComm()));
                    stepResult.setEvaluateStd(removeLineBreaks(stepResult.getEvaluateStd()));
                    stepResult.setExpectedResult(removeLineBreaks(stepResult.getExpectedResult()));
                    stepResult.setInput(removeLineBreaks(stepResult.getInput()));
                    stepResult.setOperation(removeLineBreaks(stepResult.getOperation()));
                    stepResult.setPreconditionRestriction(removeLineBreaks(stepResult.getPreconditionRestriction()));
                    stepResult.setRefRequirements(removeLineBreaks(stepResult.getRefRequirements()));
                    stepResult.setResult(removeLineBreaks(stepResult.getResult()));
                    stepResult.setTestPurpose(removeLineBreaks(stepResult.getTestPurpose()));
                    stepResult.setTicketNum((Long) o[2]);
                    temp.add((TestDescStepResult) o[1]);
                }

                TestDescriptionCaseResult result = (TestDescriptionCaseResult) o[0];
                String hql = "from RTestDescCaseFile rf where rf.id.testDescUid=? and rf.id.descCaseUid=?";
                List<RTestDescCaseFile> files = commonDao.findObjectsByQuery(hql, new Object[]{result.getId().getTestDescUid(), result.getId().getDescCaseUid()}, Integer.MAX_VALUE);
                if (files.isEmpty() == false) {
                    // Attachments are packed into one string per case: for each file,
                    // "name.suffix", then "@##@", then the file id, then "@##@", then the path,
                    // ending with "#%@%#". Example with one file: "a.txt@##@7@##@/x/a.txt#%@%#".
                    // The case's fileStr is left untouched when the case has no files.
                    String fileStr = "";
                    for (RTestDescCaseFile rf : files) {
                        com.torleto.domain.File f = rf.getId().getFile();
                        fileStr += (f.getName() + "." + f.getSuffix());
                        fileStr += "@##@";
                        fileStr += f.getId();
                        fileStr += "@##@";
                        fileStr += f.getPath();
                        fileStr += "#%@%#";
                    }
                    result.setFileStr(fileStr);
                }
                map.put(result, temp);
            }

        }
        return map;
    }

    @Override
    public JsonPage loadDescTestCase(String sectionUid, String testDescUid, String descCaseUid, Boolean beInfluenced) throws RuntimeException {
        JsonPage page = new JsonPage();
        try {
            List<Object[]> testStepsList;
            // With a case uid, only that case's rows are read, grouped by step, so each step
            // appears once with its ticket count.
            if (StringUtils.isNotBlank(descCaseUid)) {
                testStepsList = commonDao.findObjectsByQuery("select tcase,step,COUNT(rTicket.id.ticket.uid) FROM  RTestDescStepTicket rTicket RIGHT JOIN rTicket.id.testDescStepResult step RIGHT JOIN step.id.testDescriptionCaseResult tcase  WHERE tcase.sectionUid=? and tcase.id.testDescUid =?" +
                        " and tcase.id.descCaseUid=? GROUP BY  step.id.stepUid order by tcase.ord,step.ord", new Object[]{sectionUid, testDescUid, descCaseUid}, Integer.MAX_VALUE);
            } else {
                // Without a case uid, grouping falls back to the case uid when a case has no
                // steps, so stepless cases still produce exactly one row instead of being merged.
                testStepsList = commonDao.findObjectsByQuery("select tcase,step,COUNT(rTicket.id.ticket.uid)  FROM  RTestDescStepTicket rTicket RIGHT JOIN rTicket.id.testDescStepResult step " +
                        "RIGHT JOIN step.id.testDescriptionCaseResult tcase  WHERE tcase.sectionUid=? " +
                        "and tcase.id.testDescUid =? GROUP BY  case when step.id.stepUid is not null then step.id.stepUid else tcase.id.descCaseUid end order by tcase.ord,step.ord"
                        , new Object[]{sectionUid, testDescUid}, Integer.MAX_VALUE);
            }

            if (BlankUtil.isBlank(testStepsList)) {
                // Returns null rather than an empty page when the section has no cases.
                return null;
            }
            // Links each case of the section to the format item editions it references, but only
            // for editions of format documents attached to this description; rows come ordered by
            // item tag.
            List<Object[]> edition = commonDao.findObjectsByQuery("select tdie,tdfc.formatEdition from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc where tdie.id.testDescriptionCaseResult in "
                    + "(from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=? and tdcr.sectionUid=?) and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition "
                    + "and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=? order by tdie.id.formatItemEdition.tag", new Object[]{testDescUid, sectionUid, testDescUid}, 0);
            if (edition != null && edition.size() > 0) {

                for (Object[] obs : edition) {
                    RTestDescCaseItemEdition disEdition = (RTestDescCaseItemEdition) obs[0];
                    FormatEdition formatEdition = (FormatEdition) obs[1];
                    for (Object o[] : testStepsList) {
                        TestDescriptionCaseResult result = (TestDescriptionCaseResult) o[0];
                        // Matches a link to a case row by comparing both parts of the case's
                        // composite key.
                        if (result.getId().getDescCaseUid().equals(disEdition.getId().getTestDescriptionCaseResult().getId().getDescCaseUid())
                                && result.getId().getTestDescUid().equals(disEdition.getId().getTestDescriptionCaseResult().getId().getTestDescUid())) {
                            String refRequirementsWithHtml = "";
                            if (StringUtils.isNotBlank(result.getRefRequirementsWithHtml()))
                                refRequirementsWithHtml = result.getRefRequirementsWithHtml() + "<br>";
                            // An HTML link calling the client-side showItemDetail is appended to
                            // the case's HTML requirement text, with "<br>" between entries. A red
                            // star is added only when the link is changed and beInfluenced is
                            // true; beInfluenced is unboxed only in that case, so a null there
                            // then throws.
                            refRequirementsWithHtml += "(<a href='javascript:jty.test.util.showItemDetail(\"" + disEdition.getId().getFormatItemEdition().getId().getUid() + "\",\""
                                    + formatEdition.getUid() + "\")'>" + formatEdition.getFormatDoc().getTagPrefix() + "-" + disEdition.getId().getFormatItemEdition().getTag() + "</a>) "
                                    + (disEdition.isBeChanged() && beInfluenced ? "<span name='beInfluenced" + result.getId().getDescCaseUid() + "'>(<font color=red>\u2605</font>)</span>" : "")
                                    + disEdition.getId().getFormatItemEdition().getPreviewContent();


                            String requirement = "";
                            // The plain-text requirement gets the same "(prefix-tag) content"
                            // text, with CRLF between entries. Example: prefix "SRS", tag "3.1"
                            // gives "(SRS-3.1) " followed by the item's preview content.
                            if (StringUtils.isNotBlank(result.getRefRequirements())) requirement = result.getRefRequirements() + "\r\n";
                            requirement += "(" + formatEdition.getFormatDoc().getTagPrefix() + "-" + disEdition.getId().getFormatItemEdition().getTag() + ") " + disEdition.getId().getFormatItemEdition().getPreviewContent();
                            if (disEdition.isBeChanged()) result.setBeInfluenced(true);
                            result.setRefRequirementsWithHtml(refRequirementsWithHtml);
                            result.setRefRequirements(requirement);
                            FormatItemEdition item = disEdition.getId().getFormatItemEdition();
                            // Looks up which section of that document edition holds the item
                            // edition, so the client can open the item in place.
                            String sectionID = (String) commonDao.uniqueResultHQL("select r.id.sectionUid from RFormatSectionItem r where r.id.itemUid =? and r.id.docEditionUid=? and r.id.itemEdition=?", item.getId().getUid(), formatEdition.getUid(), item.getId().getEdition());
                            result.setItemSectionUid(sectionID);
                            result.setDocEditionUid(formatEdition.getUid());
                            result.setItemEdition(item.getId().getEdition());
                            result.setItemUid(item.getId().getUid());
                            result.setItemTag(formatEdition.getFormatDoc().getTagPrefix() + "-" + disEdition.getId().getFormatItemEdition().getTag());
                            // Stops at the first row of the matching case, so each link is applied
                            // once even when the case has several step rows.
                            break;
                        }
                    }
                }
            }
            // Grouping runs after the requirement text is added, so the case objects placed in the
            // beans carry it.
            Map<TestDescriptionCaseResult, List<TestDescStepResult>> map = groupStepResults(testStepsList);
            Iterator<Map.Entry<TestDescriptionCaseResult, List<TestDescStepResult>>> iter = map.entrySet().iterator();
            List<DescriptionTestCaseBean> descriptionTestCaseBeanList = new ArrayList<DescriptionTestCaseBean>();
            while (iter.hasNext()) {
                Map.Entry<TestDescriptionCaseResult, List<TestDescStepResult>> entry = iter.next();
                DescriptionTestCaseBean berTest = new DescriptionTestCaseBean();
                TestDescriptionCaseResult test = entry.getKey();
                berTest.setTestCase(test);
                List<TestDescStepResult> berTestTestStep = entry.getValue();
                berTest.setTestCaseSteps(berTestTestStep);
                descriptionTestCaseBeanList.add(berTest);
            }
            //加ticket编号
            @SuppressWarnings("rawtypes")
            List rList = commonDao.findObjectsByQuery("from RTestDescStepTicket rt where rt.id.testDescStepResult.id.testDescriptionCaseResult.id.descCaseUid=? and rt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid =?", new Object[]{descCaseUid, testDescUid}, Integer.MAX_VALUE);
            // The uids of all tickets linked to steps of the given case are joined with commas
            // into conditions, for example "a,b,c"; with no tickets, conditions is left unset.
            if (!rList.isEmpty()) {
                Ticket ticket;
                String uids = "";
                for (int i = 0; i < rList.size(); i++) {
                    ticket = ((RTestDescStepTicket) rList.get(i)).getId().getTicket();
                    uids += ticket.getUid();
                    if (i < rList.size() - 1) {
                        uids += ",";
                    }
                }

                page.setConditions(uids);
            }
            page.setRoot(descriptionTestCaseBeanList);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return page;

    }

    @Override
    public void deleteDescTestCase(String descTestCaseUid, String sectionUids, String testDescUid) throws RuntimeException {
        try {
            // Nothing happens unless both lists are non-blank.
            if (StringUtils.isNotBlank(descTestCaseUid) && StringUtils.isNotBlank(sectionUids)) {
                String[] uids = descTestCaseUid.split(",");
                String[] sectionIds = sectionUids.split(",");
                String hql = null;
                for (int i = 0; i < uids.length; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("testDescUid", testDescUid);
                    map.put("descCaseUid", uids[i]);
                    // Case uids and section uids are paired by position, so the i-th case is
                    // deleted only within the i-th section; the section list must be at least as
                    // long as the case list.
                    map.put("sectionUid", sectionIds[i]);
                    //在RTaskCase中删除TestDescriptionCaseResult
                    List<?> list = commonDao.findObjectsByQueryNamedParam("from RTaskCase r where r.testDescriptionCaseResult.id.testDescUid=:testDescUid and r" +
                            ".testDescriptionCaseResult.id.descCaseUid=:descCaseUid and r.testDescriptionCaseResult.sectionUid=:sectionUid ", map, 0);
                    // Task-case links are removed before the case itself, because they refer to
                    // the case.
                    if (list.size() > 0)
                        commonDao.deleteAll(list);
                    //再删TestDescriptionCase

                    hql = "delete FROM TestDescriptionCaseResult t WHERE t.id.testDescUid=:testDescUid and t.id.descCaseUid = :descCaseUid and t.sectionUid=:sectionUid";
                    commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
                    String hql4 = "pro_test_update_case_identifier(?,?)";
                    // Called once per deleted case with that case's section, so the same section
                    // may be handled several times.
                    commonDao.callProcedure(hql4, new Object[]{testDescUid, sectionIds[i]});
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    //修改测试用例，可能需要删除测试用例已经关联的附件及对应的物理文件
    @Override
    public void modifyDescCaseTest(TestDescriptionCaseResult testDescCaseTest, String jsonSteps, String deleteSteps, File[] files, String[] filesFileName, String uploadDir, String deleteFiles, User user) throws RuntimeException {
        JSONArray jsonArr = null;
        JsonConfig config = new JsonConfig();
        config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
        try {
            //1、修改测试用例
            String hql = "from TestDescriptionCaseResult t where t.sectionUid =? and t.id.descCaseUid=? and t.id.testDescUid=?";
            String sectionUid = testDescCaseTest.getSectionUid();
            String descCaseUid = testDescCaseTest.getId().getDescCaseUid();
            String testDescUid = testDescCaseTest.getId().getTestDescUid();
            // The stored case is found by section, case uid and description uid; when none
            // matches, the field updates are skipped but attachments and steps are still
            // processed.
            TestDescriptionCaseResult test = (TestDescriptionCaseResult) commonDao.uniqueResultHQL(hql, sectionUid, descCaseUid, testDescUid);
            if (test != null) {
                test.setComm(testDescCaseTest.getComm());
                test.setDesignerName(testDescCaseTest.getDesignerName());
                test.setEndCondition(testDescCaseTest.getEndCondition());
                test.setEvaluationStandard(testDescCaseTest.getEvaluationStandard());
                test.setHardwareConfiguration(testDescCaseTest.getHardwareConfiguration());
                test.setIdentifier(testDescCaseTest.getIdentifier());
                // The module name and product are only replaced when the caller sends non-blank
                // values, so blank input keeps the stored ones; every other field is overwritten,
                // even with null.
                if (StringUtils.isNotBlank(testDescCaseTest.getModuleName())) {
                    test.setModuleName(testDescCaseTest.getModuleName());
                }
                if (testDescCaseTest.getProduct() != null && StringUtils.isNotBlank(testDescCaseTest.getProduct().getProductUid())) {
                    Product product = new Product();
                    product.setProductUid(testDescCaseTest.getProduct().getProductUid());
                    test.setProduct(product);
                }
                test.setProductVersionUid(testDescCaseTest.getProductVersionUid());
                test.setModuleUid(testDescCaseTest.getModuleUid());
                test.setName(testDescCaseTest.getName());
                test.setParameterConfiguration(testDescCaseTest.getParameterConfiguration());
                test.setRefRequirements(testDescCaseTest.getRefRequirements());
                test.setPreconditionRestriction(testDescCaseTest.getPreconditionRestriction());
                test.setSoftwareConfiguration(testDescCaseTest.getSoftwareConfiguration());
                test.setTestConfiguration(testDescCaseTest.getTestConfiguration());
                test.setSTestType(testDescCaseTest.getSTestType());
                test.setDesignDate(testDescCaseTest.getDesignDate());
                test.setModifyDate(new Date());
                test.setModifyPerson(user.getPerson().getName());
                commonDao.updateObject(test);
            }
            //2、删除附件：先删除关联和P_file里面的纪录，再删除物理文件
            if (StringUtils.isNotBlank(deleteFiles)) {
                // deleteFiles has the form "id###id@@@path###path": file ids before "@@@",
                // relative paths after it. Both parts must be non-blank, or the whole deletion is
                // skipped.
                String[] temp = deleteFiles.split("@@@");
                if (temp.length > 1 && StringUtils.isNotBlank(temp[0]) && StringUtils.isNotBlank(temp[1])) {
                    Object[] deleteFilesId = CommonTools.stringToObjectArr(temp[0], "###", Integer.class);
                    String[] deleteFilePath = temp[1].split("###");
                    String hqlDeleteRel = "delete from RTestDescCaseFile rdc where rdc.id.testDescUid=:testDescUid and rdc.id.descCaseUid=:descCaseUid and rdc.id.file.id in (:fileId)";
                    String hqlDeleteFiles = "delete from com.torleto.domain.File f where f.id in (:fId)";
                    Map<String, Object> first = new HashMap<String, Object>();
                    Map<String, Object> second = new HashMap<String, Object>();
                    first.put("testDescUid", testDescUid);
                    first.put("descCaseUid", descCaseUid);
                    first.put("fileId", deleteFilesId);
                    // Only files actually linked to this case are kept: their ids drive the File
                    // row delete and their paths limit which physical files may be removed.
                    List<?> ownedFiles = commonDao.findObjectsByQueryNamedParam("select rdc.id.file from RTestDescCaseFile rdc where rdc.id.testDescUid=:testDescUid and rdc.id.descCaseUid=:descCaseUid and rdc.id.file.id in (:fileId)", first, Integer.MAX_VALUE);
                    List<Object> ownedIds = new ArrayList<Object>();
                    Set<String> ownedPaths = new HashSet<String>();
                    for (Object owned : ownedFiles) {
                        ownedIds.add(((com.torleto.domain.File) owned).getId());
                        ownedPaths.add(((com.torleto.domain.File) owned).getPath());
                    }
                    second.put("fId", ownedIds.toArray());
                    // Relation rows are deleted first because they refer to the File rows; the
                    // File delete runs only when some owned id was found, so an empty "in" list is
                    // never bound.
                    commonDao.excuteUpdateOrDeleteByNamedParam(hqlDeleteRel, first);
                    if (!ownedIds.isEmpty()) commonDao.excuteUpdateOrDeleteByNamedParam(hqlDeleteFiles, second);
                    //	删除物理文件
                    for (String s : deleteFilePath) {
                        // Physical files are removed only when they are attachments of this case
                        // and their path resolves inside the upload root. Other paths are skipped.
                        if (!ownedPaths.contains(s) || !isInsideUploadPath(s)) {
                            continue;
                        }
                        // Paths are stored relative to the upload root, so the root is prepended
                        // only after the ownership and containment checks have passed.
                        s = ConfigUtil.fileUploadPath + s;
                        FileUtil.deleteFileFromDisk(s);
                    }
                }
            }

            //3、测试用例的附件重新指定
            saveAttachments(test, files, filesFileName, uploadDir);
            // Steps are merged by step uid: an existing step of this case gets its editable fields
            // and ord overwritten and is batch-updated, while an unknown uid is batch-saved as a
            // new step. The result field is not copied here.
            if (!BlankUtil.isBlank(jsonSteps) && !jsonSteps.equals("[]")) {
                jsonSteps = jsonSteps.replace("\t", "");
                jsonSteps = jsonSteps.replace("\r", "");
                jsonSteps = jsonSteps.replace("\n", "");
                jsonArr = JSONArray.fromObject(jsonSteps);
                config.setRootClass(TestDescStepResult.class);
                List<TestDescStepResult> steps = Arrays.asList((TestDescStepResult[]) JSONSerializer.toJava(jsonArr, config));
                String hqlTestStep = "from TestDescStepResult ts where ts.id.stepUid =? and ts.id.testDescriptionCaseResult" +
                        ".id.descCaseUid =? and ts.id.testDescriptionCaseResult.id.testDescUid=? ";
                List<TestDescStepResult> steps2Update = new ArrayList<TestDescStepResult>();
                List<TestDescStepResult> steps2Save = new ArrayList<TestDescStepResult>();
                for (int i = 0; i < steps.size(); i++) {
                    TestDescStepResult tempUpdate1 = steps.get(i);
                    TestDescStepResult tempUpdate2 = (TestDescStepResult) commonDao.uniqueResultHQL(hqlTestStep, tempUpdate1.getId().getStepUid(), descCaseUid, testDescUid);
                    if (tempUpdate2 != null) {
                        tempUpdate2.setComm(tempUpdate1.getComm());
                        tempUpdate2.setEvaluateStd(tempUpdate1.getEvaluateStd());
                        tempUpdate2.setExpectedResult(tempUpdate1.getExpectedResult());
                        tempUpdate2.setInput(tempUpdate1.getInput());
                        tempUpdate2.setOperation(tempUpdate1.getOperation());
                        tempUpdate2.setPreconditionRestriction(tempUpdate1.getPreconditionRestriction());
                        tempUpdate2.setRefRequirements(tempUpdate1.getRefRequirements());
                        tempUpdate2.setTestPurpose(tempUpdate1.getTestPurpose());
                        tempUpdate2.setOrd(tempUpdate1.getOrd());
                        steps2Update.add(tempUpdate2);
                    } else {
                        steps2Save.add(tempUpdate1);
                    }
                }
                commonDao.batchSave(steps2Save);
                commonDao.batchUpdate(steps2Update);
            }
            //4、删除测试步骤
            if (!StringUtils.isNotBlank(deleteSteps)) {
                // deleteSteps is a comma-separated list of step uids; only steps belonging to this
                // case in this description are loaded and deleted.
                return;
            }
            String hqlForStep = "from TestDescStepResult ts where ts.id.stepUid in(:stepUids) and ts.id.testDescriptionCaseResult" +
                    ".id.descCaseUid =:descCaseUid and ts.id.testDescriptionCaseResult.id.testDescUid=:descUid";
            Map<String, Object> namedParams = new HashMap<String, Object>();
            namedParams.put("stepUids", deleteSteps.split(","));
            namedParams.put("descCaseUid", testDescCaseTest.getId().getDescCaseUid());
            namedParams.put("descUid", testDescUid);
            List<?> steps = commonDao.findObjectsByQueryNamedParam(hqlForStep, namedParams, Integer.MAX_VALUE);
            if (steps.isEmpty()) {
                return;
            }
            commonDao.deleteAll(steps);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void addSectionTag(String sectionUid, String testDescUid, String tag) throws RuntimeException {
        try {
            TestDescSection section = (TestDescSection) commonDao.uniqueResultHQL("from TestDescSection td where td.id.sectionUid=? and td.id.testDesc.testDescUid=?", sectionUid, testDescUid);
            if (section == null) {
                return;
            }
            section.setTag(tag);
            commonDao.updateObject(section);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void modifyDragTestDescCase(String args, String testDescUid) throws Exception {
        //字符串args以';'分隔：前部分是以','分隔的三元组（节点id、父节点id、ord号），
        //后部分是要查询的节点id数组，用','做分隔。
        String[] argStrs = args.split(";");
        if (argStrs == null || argStrs.length <= 0) {
            return;
        }
        // Example args "s1,,2;s1" gives nodeInfo ["s1","","2"] and descCaseUids ["s1"]. The part
        // after ';' must exist, or reading argStrs[1] throws.
        String[] nodeInfo = argStrs[0].split(",");
        String[] descCaseUids = argStrs[1].split(",");
        String sqlFind = "from TestDescSection td where td.id.sectionUid in (:nodeId) and td.id.testDesc.testDescUid=:testDescUid ORDER" +
                " BY td.ord";
        Map<String, Object> nodemap = new HashMap<String, Object>();
        nodemap.put("nodeId", descCaseUids);
        nodemap.put("testDescUid", testDescUid);
        List<?> nodes = commonDao.findObjectsByQueryNamedParam(sqlFind, nodemap, 0);
        for (Iterator<?> iterator2 = nodes.iterator(); iterator2.hasNext(); ) {
            TestDescSection node2 = (TestDescSection) iterator2.next();
            // nodeInfo is read in steps of three (uid, parent uid, ord). For the example, section
            // s1 gets a null parent because the middle value is blank, and ord 2; a non-numeric
            // ord throws NumberFormatException.
            for (int j = 0; j < nodeInfo.length; j += 3) {
                if (nodeInfo[j].equals(node2.getId().getSectionUid())) {
                    if (StringUtils.isBlank(nodeInfo[j + 1])) node2.setParentNodeUid(null);
                    else node2.setParentNodeUid(nodeInfo[j + 1]);
                    node2.setOrd(Integer.parseInt(nodeInfo[j + 2]));
                }
            }

        }

    }

    /**
     * 有两种操作，上移和下移
     */
    @Override
    public void modifyMoveUpAndDown(String jsonSteps) throws Exception {
        JSONArray jsonArr = null;
        JsonConfig config = new JsonConfig();
        String testDescUid = null;
        config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
        if (BlankUtil.isBlank(jsonSteps) || jsonSteps.equals("[]")) {
            return;
        }
        jsonSteps = jsonSteps.replace("\t", "");
        jsonSteps = jsonSteps.replace("\r", "");
        jsonSteps = jsonSteps.replace("\n", "");
        // The JSON holds case objects carrying their new sectionUid and ord; blank input or "[]"
        // is ignored before any parsing.
        jsonArr = JSONArray.fromObject(jsonSteps);
        config.setRootClass(TestDescriptionCaseResult.class);
        List<TestDescriptionCaseResult> testDescUids = Arrays.asList((TestDescriptionCaseResult[]) JSONSerializer.toJava(jsonArr, config));
        String sql = "from TestDescriptionCaseResult td where td.id.testDescUid=:testDescUid  and td.id.descCaseUid in (:descCaseUid)  ORDER BY td.ord ";
        String[] descCaseUids = new String[testDescUids.size()];
        int i = 0;
        for (TestDescriptionCaseResult test : testDescUids) {
            // The description uid is taken from the cases; when several differ, the last element's
            // uid is used for the query.
            testDescUid = test.getId().getTestDescUid();
            descCaseUids[i++] = test.getId().getDescCaseUid();
        }
        Map<String, Object> namedMap = new HashMap<String, Object>();
        namedMap.put("descCaseUid", descCaseUids);
        namedMap.put("testDescUid", testDescUid);
        List<?> testsDescUids = commonDao.findObjectsByQueryNamedParam(sql, namedMap, 0);
        Set<String> setSectionUid = new HashSet<String>(1);
        for (Iterator<?> i1 = testsDescUids.iterator(); i1.hasNext(); ) {
            TestDescriptionCaseResult descUid = (TestDescriptionCaseResult) i1.next();
            for (Iterator<?> i2 = testDescUids.iterator(); i2.hasNext(); ) {
                TestDescriptionCaseResult descUid2 = (TestDescriptionCaseResult) i2.next();
                // Each stored case takes the section and ord sent for it. Both the old and the new
                // section uids are collected, so a case moved from section A to B leads to
                // procedure calls for both A and B.
                if (descUid.getId().getDescCaseUid().equals(descUid2.getId().getDescCaseUid()) && descUid.getId().getTestDescUid().equals(descUid2.getId().getTestDescUid())) {
                    setSectionUid.add(descUid2.getSectionUid());
                    setSectionUid.add(descUid.getSectionUid());
                    descUid.setSectionUid(descUid2.getSectionUid());
                    descUid.setOrd(descUid2.getOrd());
                }
            }
        }
        for (String sectionUid : setSectionUid) {
            String descCaseUid = testDescUid;
            String sectionUidString = sectionUid;
            // The first argument is the description uid, despite the local name, paired with each
            // affected section.
            commonDao.callProcedure("pro_test_update_case_identifier(?,?)", new Object[]{descCaseUid, sectionUidString});
        }

    }

    @Override
    public JsonPage loadTestDescStepResultInfo(String stepUid, String testDescUid, String descCaseUid) throws Exception {
        JsonPage page = new JsonPage();
        // At most one step is loaded; when none matches, an empty page is returned.
        List<?> conditionList = commonDao.findObjectsByQuery("from TestDescStepResult tcs where tcs.id.stepUid=? and tcs.id.testDescriptionCaseResult.id.testDescUid=? and tcs.id.testDescriptionCaseResult.id.descCaseUid=?", new Object[]{stepUid, testDescUid, descCaseUid}, 1);
        if (conditionList.isEmpty()) {
            return page;
        }
        // The page root holds the step first, then one row per activity stage of its description:
        // stage name, activity uid, activity name.
        List<?> stageList = commonDao.findObjectsByQuery("select tas.name,tas.id.testActivity.uid,tas.id.testActivity.name from TestActivityStage tas where tas.testDesc.testDescUid=?", ((TestDescStepResult) conditionList.get(0)).getId().getTestDescriptionCaseResult().getId().getTestDescUid(), 0);
        page.getRoot().add(conditionList.get(0));
        page.getRoot().addAll(stageList);
        return page;
    }


    @Override
    public void addNewTicketForTest(Ticket ticket, Integer projectVersioId, User user, String unitUids, String stepUid, String testDescUid, String descCaseUid, String filePath, String fileName, String personUid, String priorityStr) throws Exception {
        Integer priority = 0;
        // A blank priority means 0; a non-numeric one throws NumberFormatException.
        if (StringUtils.isNotBlank(priorityStr)) {
            priority = Integer.parseInt(priorityStr);
        }

        ticket.setUid(RandomUUID32.getUUID32());
        if (StringUtils.isNotBlank(testDescUid)) {
            // When a description is given, the ticket is attached to that description's activity
            // stage; otherwise it is created without a stage. The uid is set first so that the
            // link row below can refer to the ticket.
            TestActivityStage stage = (TestActivityStage) commonDao.uniqueResultHQL("from TestActivityStage ts where ts.testDesc.testDescUid =?", testDescUid);
            addNewTicket(ticket, projectVersioId, user, unitUids, stage, filePath, fileName, personUid, priority);
        } else {
            addNewTicket(ticket, projectVersioId, user, unitUids, null, filePath, fileName, personUid, priority);
        }
        //将每个工单与测试项对应起来
        TestDescStepResult testDescStepResult = new TestDescStepResult(stepUid, descCaseUid, testDescUid);
        // Links the step, identified by step, case and description uids, to the new ticket.
        // loadDescTestCase later counts these links per step.
        RTestDescStepTicketId rTestDescStepTicketId = new RTestDescStepTicketId(testDescStepResult, ticket);
        RTestDescStepTicket rTestDescStepTicket = new RTestDescStepTicket(rTestDescStepTicketId);
        commonDao.saveObject(rTestDescStepTicket);
    }


    @Override
    public JsonPage loadTestDescStepTickets(String stepUid, String descCaseUid, String testDescUid) throws Exception {
        // Native MySQL. Rows with a status id other than 3 come first, oldest born_time first,
        // because the negated timestamp is sorted descending. Rows with status id 3 follow, newest
        // first. Ties are broken by tag, descending.
        String hql = "select t.*,u.name as sourceUnitName FROM r_test_desc_step_ticket rt left join ticket t on (t.uid = rt.ticket_uid) LEFT JOIN unit u ON (u.id = t.source_unit_id) "
        + "WHERE  rt.step_uid = ? and rt.test_desc_uid=? and rt.desc_case_uid=? "
                + "order by t.status_id=3, (CASE t.status_id WHEN 3 THEN UNIX_TIMESTAMP(t.born_time) ELSE (-1)*UNIX_TIMESTAMP(t.born_time) END) DESC,t.tag Desc";
        SQLQuery query = commonDao.findObjectsBySQL(hql, -1, -1);
        query.setParameter(0, stepUid);
        query.setParameter(1, testDescUid);
        query.setParameter(2, descCaseUid);
        // Each result row is a Ticket entity plus the sourceUnitName string; the inherited helper
        // turns these pairs into the ticket list.
        query.addEntity(Ticket.class);
        query.addScalar("sourceUnitName" , Hibernate.STRING);
        List<?> list = query.list();
        List tickets = this.getTicketAndSourceUnitInfo(WarningUtil.getListByCast(list));
        JsonPage page = new JsonPage();
        page.setRoot(tickets);
        return page;
    }


    @Override
    public void modifyDescCaseTestResult(TestDescriptionCaseResult test, String deleteSteps, Boolean changeRunFinish, Boolean beModifyTestDate) throws RuntimeException {

        TestDescriptionCaseResult temp1 = this.commonDao.getObject(test.getId(), TestDescriptionCaseResult.class);
        //设置TestDescriptionCaseResult
        temp1.setTestPersonName(test.getTestPersonName());
        temp1.setMonitorPersonName(test.getMonitorPersonName());
        temp1.setRunBegin(test.getRunBegin());
        // The finish time is always the moment of saving. The test date is the caller's value only
        // when beModifyTestDate is true; a null flag throws on unboxing.
        temp1.setRunFinish(new Date());
        if (beModifyTestDate) { //如果指定了测试时间
            temp1.setTestDate(test.getTestDate());
        } else {
            temp1.setTestDate(new Date());
        }
        temp1.setSTestCaseStatus(test.getSTestCaseStatus());
        this.commonDao.updateObject(temp1);
        //设置每个步骤的结果
        if (deleteSteps != null) {
            JSONArray jsonArr = null;
            // Despite its name, deleteSteps is a JSON array of step results whose results are to
            // be stored; a null value skips step handling.
            jsonArr = JSONArray.fromObject(deleteSteps);
            JsonConfig config = new JsonConfig();
            config.setRootClass(TestDescStepResult.class);
            config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
            List<TestDescStepResult> testSteps = Arrays.asList((TestDescStepResult[]) JSONSerializer.toJava(jsonArr, config));
            Map<TestDescStepResultId, TestDescStepResult> testStepMap = new HashMap<TestDescStepResultId, TestDescStepResult>(0);
            List<TestDescStepResultId> testStepIds = new ArrayList<TestDescStepResultId>();
            for (TestDescStepResult tempTestStep : testSteps) {
                // Each incoming step id is given the stored case, so its id can be used to find
                // the stored step.
                tempTestStep.getId().setTestDescriptionCaseResult(temp1);
                testStepMap.put(tempTestStep.getId(), tempTestStep);
                testStepIds.add(tempTestStep.getId());
            }

            String hql = "from TestDescStepResult where id in(:stepIds)";
            HashMap<String, Object> map = new HashMap<String, Object>(1);
            map.put("stepIds", testStepIds);

            List<?> tempStepList = this.commonDao.findObjectsByQueryNamedParam(hql, map, Integer.MAX_VALUE);        //待修改的步骤
            if (!BlankUtil.isBlank(tempStepList)) {
                for (TestDescStepResult tempTestStep1 : (List<TestDescStepResult>) tempStepList) {
                    // Only the result is copied from the incoming step to the stored step found by
                    // the same id; all other step fields are left unchanged.
                    tempTestStep1.setResult(testStepMap.get(tempTestStep1.getId()).getResult());
                }
            }
            this.commonDao.batchUpdate(tempStepList);
        }
    }

    @Override
    public void modifyTestCase(String testCaseUids, String uploadDir) throws Exception {
        JSONArray jsonArr = null;
        JsonConfig config = new JsonConfig();
        // Input has the form "JSON&&&uid###uid": the JSON array lists the new cases, and the uid
        // list the source cases in the same order, so new case j is copied from source uid j.
        // Missing "&&&" makes testDescUids[1] throw.
        String[] testDescUids = testCaseUids.split("&&&");
        String[] descCaseUids = testDescUids[1].split("###");
        String descUid = "";
        String sectionUid = "";
        config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
        if (!BlankUtil.isBlank(testDescUids[0]) && !testDescUids[0].equals("[]")) {
            testDescUids[0] = testDescUids[0].replace("\t", "");
            testDescUids[0] = testDescUids[0].replace("\r", "");
            testDescUids[0] = testDescUids[0].replace("\n", "");
            jsonArr = JSONArray.fromObject(testDescUids[0]);
            config.setRootClass(TestDescriptionCaseResult.class);
            List<TestDescriptionCaseResult> TestDescUidList = Arrays.asList((TestDescriptionCaseResult[]) JSONSerializer.toJava(jsonArr, config));
            String hql = "from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=:testDescUid and tdcr.id.descCaseUid in (:descCaseUid)";
            String hql2 = "from TestDescStepResult tdsr where tdsr.id.testDescriptionCaseResult.id.testDescUid=:testDescUid and tdsr.id.testDescriptionCaseResult.id.descCaseUid in (:descCaseUid)";
            String hql3 = "select rFile,f from RTestDescCaseFile rFile left join rFile.id.file f where rFile.id.testDescUid=:testDescUid and rFile.id.descCaseUid in (:descCaseUid)";
            String hql4 = "select tdie from RTestDescCaseItemEdition tdie where tdie.id.testDescriptionCaseResult.id.descCaseUid in (:descCaseUid) and tdie.id.testDescriptionCaseResult.id.testDescUid =:testDescUid";
            // The description uid and target section are taken from the first new case, so every
            // copy is placed in that section.
            descUid = TestDescUidList.get(0).getId().getTestDescUid();
            sectionUid = TestDescUidList.get(0).getSectionUid();
            Map<String, Object> namedMap = new HashMap<String, Object>();
            namedMap.put("testDescUid", descUid);
            namedMap.put("descCaseUid", descCaseUids);
            List<?> testCaseList = commonDao.findObjectsByQueryNamedParam(hql, namedMap, Integer.MAX_VALUE);
            List<?> testStepList = commonDao.findObjectsByQueryNamedParam(hql2, namedMap, Integer.MAX_VALUE);
            List<?> listFile = commonDao.findObjectsByQueryNamedParam(hql3, namedMap, Integer.MAX_VALUE);
            List<?> listRItem = commonDao.findObjectsByQueryNamedParam(hql4, namedMap, 0);
            for (Iterator<?> i1 = testCaseList.iterator(); i1.hasNext(); ) {
                TestDescriptionCaseResult case1 = (TestDescriptionCaseResult) i1.next();
                TestDescriptionCaseResult case2 = new TestDescriptionCaseResult();
                // commons-beanutils copies properties from case1 into case2; the composite id is
                // then rebuilt so the copy does not share the source's id object.
                BeanUtils.copyProperties(case2, case1);
                TestDescriptionCaseResultId case2Id = new TestDescriptionCaseResultId();
                case2Id.setTestDescUid(case1.getId().getTestDescUid());
                case2Id.setDescCaseUid(case1.getId().getDescCaseUid());
                case2.setId(case2Id);
                for (int j = 0; j < descCaseUids.length; j++) {
                    if (case2.getId().getDescCaseUid().equals(descCaseUids[j])) {
                        case2.getId().setDescCaseUid(TestDescUidList.get(j).getId().getDescCaseUid());
                        case2.setSectionUid(sectionUid);
                        case2.setBeRestart(false);
                        case2.setBeRestartSuccess(false);
                        case2.setBeInvalidate(false);
                        // Copies restart in status id 3 with restart, invalidate and result
                        // fields, runner names, test date and run times cleared, and take their
                        // ord from the matching JSON entry.
                        STestCaseStatus sTestStatus = new STestCaseStatus();
                        sTestStatus.setId(3);
                        case2.setSTestCaseStatus(sTestStatus);
                        case2.setRecoverTime(null);
                        case2.setResult(null);
                        case2.setMonitorPersonName(null);
                        case2.setTestPersonName(null);
                        case2.setTestDate(null);
                        case2.setRunBegin(null);
                        case2.setRunFinish(null);
                        case2.setOrd(TestDescUidList.get(j).getOrd());
                        commonDao.saveObject(case2);
                        //关联条件改成保存相同的
                        for (Iterator<?> i5 = listRItem.iterator(); i5.hasNext(); ) {
                            RTestDescCaseItemEdition RitemEdition = (RTestDescCaseItemEdition) i5.next();
                            RTestDescCaseItemEdition item = new RTestDescCaseItemEdition();
                            if (RitemEdition.getId().getTestDescriptionCaseResult().getId().getTestDescUid().equals(case1.getId().getTestDescUid())
                                    && RitemEdition.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(case1.getId().getDescCaseUid())) {
                                PropertyUtils.copyProperties(item, RitemEdition);
                                item.setId(new RTestDescCaseItemEditionId());
                                item.getId().setFormatItemEdition(RitemEdition.getId().getFormatItemEdition());
                                item.getId().setTestDescriptionCaseResult(case2);
                                commonDao.saveObject(item);
                            }
                        }
                        if (listFile != null && listFile.size() > 0) {
                            for (Iterator<?> i1f = listFile.iterator(); i1f.hasNext(); ) {
                                Object[] pfo = (Object[]) i1f.next();
                                RTestDescCaseFile pttefo = (RTestDescCaseFile) pfo[0];
                                if (pttefo.getId().getDescCaseUid().equals(descCaseUids[j])) {
                                    com.torleto.domain.File ft = new com.torleto.domain.File();
                                    BeanUtils.copyProperties(ft, pfo[1]);
                                    // Each attached file is uploaded again from its path under the
                                    // upload root into uploadDir. A new File row and relation are
                                    // made, and the relation is saved only when the new File
                                    // received an id.
                                    File sourceFile = new File(ConfigUtil.fileUploadPath + ((com.torleto.domain.File) pfo[1]).getPath());
                                    String path = FileUtil.uploadFileToServer(sourceFile, sourceFile.getName(), uploadDir);
                                    ft.setPath(path);
                                    commonDao.saveObject(ft);
                                    if (ft.getId() != null) {
                                        RTestDescCaseFile tf = new RTestDescCaseFile();
                                        BeanUtils.copyProperties(tf, pfo[0]);
                                        tf.setId(new RTestDescCaseFileId());
                                        tf.getId().setTestDescUid(pttefo.getId().getTestDescUid());
                                        tf.getId().setDescCaseUid(TestDescUidList.get(j).getId().getDescCaseUid());
                                        tf.getId().setFile(ft);
                                        commonDao.saveObject(tf);
                                    }
                                }
                            }
                        }
                        // Steps are copied with fresh random step uids, so the copy's steps do not
                        // collide with the source's.
                        for (Iterator<?> i2 = testStepList.iterator(); i2.hasNext(); ) {
                            TestDescStepResult testStep1 = (TestDescStepResult) i2.next();
                            TestDescStepResult testStep2 = new TestDescStepResult();
                            if (testStep1.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(descCaseUids[j])) {
                                BeanUtils.copyProperties(testStep2, testStep1);
                                testStep2.setId(new TestDescStepResultId());
                                testStep2.getId().setTestDescriptionCaseResult(case2);
                                testStep2.getId().setStepUid(RandomUUID32.getUUID32());
                                commonDao.saveObject(testStep2);
                            }

                        }

                    }
                }
            }
        }

        // The procedure runs only when the JSON part was processed and produced a description and
        // section.
        if (StringUtils.isNotBlank(descUid) && StringUtils.isNotBlank(sectionUid)) {
            commonDao.callProcedure("pro_test_update_case_identifier(?,?)", new Object[]{descUid, sectionUid});
        }
    }

    @Override
    public JsonPage findAttachment(String descCaseUid, String testDescUid) throws Exception {
        JsonPage page = new JsonPage();
        // Returns the File entities linked to one case of one description.
        String hql = "select f from RTestDescCaseFile rFile right join rFile.id.file f where rFile.id.testDescUid = ? and rFile.id.descCaseUid = ?";
        page.setRoot(commonDao.findObjectsByQuery(hql, new Object[]{testDescUid, descCaseUid}, Integer.MAX_VALUE));
        return page;
    }

    @Override
    public JsonPage loadTestCaseList(String testDescUid, String sectionUid, String preText, String formatItemUid, String edition, String docUid) throws Exception {
        JsonPage page = new JsonPage();
        List<?> list = commonDao.findObjectsByQuery("from TestDescriptionCaseResult tds where tds.id.testDescUid=? and tds.sectionUid=?   ORDER BY tds.ord ", new Object[]{testDescUid, sectionUid}, Integer.MAX_VALUE);
        if (list != null && !list.isEmpty()) {
            // Identifiers are computed from position only: with preText "TC-", the cases in ord
            // order get "TC-1", "TC-2" and so on.
            for (int i = 0; i < list.size(); i++) {
                ((TestDescriptionCaseResult) list.get(i)).setIdentifier(preText + (i + 1));
            }
        }


        String hql = "from RTestDescCaseItemEdition rf where   rf.id.formatItemEdition.id.uid =?  and rf.id.formatItemEdition.id.edition =? and rf.id.formatItemEdition.id.docUid =?";
        List<?> formatItemlist = null;
        // Only when an item uid is given, its links for the given edition and document are loaded;
        // a non-numeric edition throws.
        if (!BlankUtil.isBlank(formatItemUid)) formatItemlist = commonDao.findObjectsByQuery(hql, new Object[]{formatItemUid, Integer.parseInt(edition), docUid}, Integer.MAX_VALUE);
        if (!BlankUtil.isBlank(formatItemlist)) {
            for (Iterator<?> ifoiter = formatItemlist.iterator(); ifoiter.hasNext(); ) {
                RTestDescCaseItemEdition rtdcie = (RTestDescCaseItemEdition) ifoiter.next();
                for (Iterator<?> titer = list.iterator(); titer.hasNext(); ) {
                    TestDescriptionCaseResult tk = (TestDescriptionCaseResult) titer.next();
                    // A case linked to that item edition is flagged with relationInfo; the inner
                    // loop stops at the first match.
                    if (rtdcie.getId().getTestDescriptionCaseResult().getId().getDescCaseUid().equals(tk.getId().getDescCaseUid()) && rtdcie.getId().getTestDescriptionCaseResult().getId()
                            .getTestDescUid().equals(tk.getId().getTestDescUid())) {
                        tk.setRelationInfo(true);
                        break;
                    }
                }
            }
        }
        page.setRoot(list);
        return page;
    }

    @Override
    //需要指定itemEdition确定描述录入文件的版本
    public void addTestCaseItemsHorizonalRelative(String descCaseUid, String testDescUid, String formatItemUid, String itemEdition, String disEditionuid, String docUid) {
        try {
            // The link row is built purely from key values, without loading the item or the case;
            // its composite key is document uid, item uid, edition and the case's description and
            // case uids.
            RTestDescCaseItemEdition rds = new RTestDescCaseItemEdition();
            RTestDescCaseItemEditionId rdcieid = new RTestDescCaseItemEditionId();
            FormatItemEdition fie = new FormatItemEdition();
            FormatItemEditionId fieid = new FormatItemEditionId();
            fieid.setDocUid(docUid);
            fieid.setUid(formatItemUid);
            fieid.setEdition(Integer.parseInt(itemEdition));
            fie.setId(fieid);
            rdcieid.setFormatItemEdition(fie);
            TestDescriptionCaseResult testDescriptionCase = new TestDescriptionCaseResult();
            TestDescriptionCaseResultId id = new TestDescriptionCaseResultId();
            id.setDescCaseUid(descCaseUid);
            id.setTestDescUid(testDescUid);
            testDescriptionCase.setId(id);
            rdcieid.setTestDescriptionCaseResult(testDescriptionCase);
            rds.setId(rdcieid);
            commonDao.saveObject(rds);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void deleteTestCaseItemsHorizonalRelative(String descCaseUid, String testDescUid, String formatItemUid, String itemEdition, String disEditionuid, String docUid) {
        try {
            // Deletion uses a transient object with the same composite key as in
            // addTestCaseItemsHorizonalRelative, so the same six key values must be given.
            RTestDescCaseItemEdition rds = new RTestDescCaseItemEdition();
            RTestDescCaseItemEditionId rdcieid = new RTestDescCaseItemEditionId();
            FormatItemEdition fie = new FormatItemEdition();
            FormatItemEditionId fieid = new FormatItemEditionId();
            fieid.setDocUid(docUid);
            fieid.setUid(formatItemUid);
            fieid.setEdition(Integer.parseInt(itemEdition));
            fie.setId(fieid);
            rdcieid.setFormatItemEdition(fie);
            TestDescriptionCaseResult testDescriptionCase = new TestDescriptionCaseResult();
            TestDescriptionCaseResultId id = new TestDescriptionCaseResultId();
            id.setDescCaseUid(descCaseUid);
            id.setTestDescUid(testDescUid);
            testDescriptionCase.setId(id);
            rdcieid.setTestDescriptionCaseResult(testDescriptionCase);
            rds.setId(rdcieid);
            commonDao.deleteObject(rds);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    //在描述录入点"关联文件树点"显示所有关联的项目，包括修改
    @Override
    public JsonPage showRelactivedFormatItem(String testDescUid, String formatDocUid) {
        JsonPage jp = new JsonPage();
        try {
            // Item editions linked to any case of the description that appear, not deleted, in the
            // given document edition, ordered by tag.
            List<?> sList = commonDao.findObjectsByQuery("select rf.id.formatItemEdition from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=?  and rfsi.deleted = false and rf.id.testDescriptionCaseResult.id.testDescUid=? and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition order by rf.id.formatItemEdition.tag", new Object[]{formatDocUid, testDescUid}, Integer.MAX_VALUE);
            // The LinkedHashSet removes repeats, since one item edition linked to several cases
            // comes back once per link, while keeping the tag order.
            Set<FormatItemEdition> exists = new LinkedHashSet<FormatItemEdition>((List<FormatItemEdition>) sList);
            List<FormatItemEdition> l1 = new ArrayList<FormatItemEdition>(exists);
            jp.setRoot(l1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return jp;
    }

    @Override
    public JsonPage showTestcaseRelationResult(String testDescUid, String formatDocUid, String formatDocItemUid) {
        JsonPage jp = new JsonPage();
        try {
            DocRelationInfo di = new DocRelationInfo();
            FormatDoc fdoc = commonDao.getObject(formatDocUid, FormatDoc.class);
            // formatDocItemUid is used as the document edition uid for both the link query and the
            // edition lookup.
            List<?> formatItemlist = commonDao.findObjectsByQuery("select rf from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=?  and rfsi.deleted = false and rf.id.testDescriptionCaseResult.id.testDescUid=? and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition", new Object[]{formatDocItemUid, testDescUid}, Integer.MAX_VALUE);
            Map<String, RTestDescCaseItemEdition> map = new HashMap<String, RTestDescCaseItemEdition>();
            if (formatItemlist.size() > 0) {
                for (Iterator<?> ifoiter = formatItemlist.iterator(); ifoiter.hasNext(); ) {
                    RTestDescCaseItemEdition rtdcie = (RTestDescCaseItemEdition) ifoiter.next();
                    // Keyed by item uid, so an item linked by several cases counts once in the
                    // coverage.
                    map.put(rtdcie.getId().getFormatItemEdition().getId().getUid(), rtdcie);
                }
                List<?> list2 = commonDao.findObjectsByQuery("select tfd.formatEdition from TestDescFormatDoc tfd where tfd.testDesc.testDescUid=? and tfd.formatEdition.uid=?", new Object[]{testDescUid, formatDocItemUid}, 1);
                if (list2 != null && list2.size() > 0) {
                    FormatEdition fe = (FormatEdition) list2.get(0);
                    // Coverage is distinct linked items divided by the edition's item count, times
                    // 100, rounded half-up to two decimals. Example: 3 of 8 gives 37.5. An item
                    // count of zero makes the quotient infinite, and the BigDecimal constructor
                    // then throws.
                    Float proportionFloat = (float) map.size() / fe.getItemNum();
                    BigDecimal bd = new BigDecimal(proportionFloat * 100);
                    String proportionStr = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    float proportion = Float.parseFloat(proportionStr);
                    di.setItemNum(map.size());
                    di.setCoverProportion(proportion);
                    di.setDocName(fdoc.getName());
                }
            } else {
                // Without any links, coverage is 0 and the document name is still reported.
                di.setItemNum(0);
                di.setCoverProportion(0.0F);
                di.setDocName(fdoc.getName());
            }
            di.setItemNum(map.size());
            jp.getRoot().add(di);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return jp;
    }


    @Override
    public List<Object[]> relationTestcaseReport(String testDescUid, String rootJsonData) {
        try {
            // Each row holds description name, document name, edition, two placeholder zeros,
            // description uid and edition uid; slots 3 and 4 are filled in below.
            List<Object[]> olist = commonDao.findObjectsByQuery(" select tdfd.testDesc.name, tdfd.formatEdition.formatDoc.name,tdfd.formatEdition.edition,0,0, tdfd.testDesc.testDescUid,tdfd.formatEdition.uid  " +
                    "from  TestDescFormatDoc tdfd  where tdfd.testDesc.testDescUid=? order by tdfd.testDesc.createTime ASC", testDescUid, Integer.MAX_VALUE);
            if (olist.size() > 0) {
                for (int i = 0; i < olist.size(); i++) {
                    List<?> formatItemlist = commonDao.findObjectsByQuery("select rf.id.formatItemEdition from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=?  and rf.id.testDescriptionCaseResult.id.testDescUid=? and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition"
                            , new Object[]{olist.get(i)[6], testDescUid}, Integer.MAX_VALUE);
                    Map<String, FormatItemEdition> map = new HashMap<String, FormatItemEdition>();
                    float proportion = 0.0F;
                    if (formatItemlist.size() > 0) {
                        for (Iterator<?> ifoiter = formatItemlist.iterator(); ifoiter.hasNext(); ) {
                            FormatItemEdition fie = (FormatItemEdition) ifoiter.next();
                            map.put(fie.getId().getUid(), fie);
                        }
                        // Uses the same coverage formula as showTestcaseRelationResult, with slot
                        // 6 as the edition uid.
                        FormatEdition fObject = commonDao.getObject((String) olist.get(i)[6], FormatEdition.class);
                        Float proportionFloat = (float) map.size() / fObject.getItemNum();
                        BigDecimal bd = new BigDecimal(proportionFloat * 100);
                        String proportionStr = bd.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                        proportion = Float.parseFloat(proportionStr);
                    }
                    // Slot 4 becomes the percentage text, for example "37.5%", and slot 3 the
                    // number of distinct linked items; rows without links get 0 and "0.0%".
                    olist.get(i)[4] = (proportion + "%");
                    olist.get(i)[3] = map.size();
                }
            }
            return olist;
        } catch (RuntimeException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Object[]> showTestcaseReportItemInfo(String firstTestDescUid, String secondDescUid) {
        try {
            // Each row holds case uid, description uid, case name, document edition uid, item
            // edition number, item uid, item tag and item preview, in case ord order.
            // secondDescUid is the document edition uid and firstTestDescUid the description uid.
            return commonDao.findObjectsByQuery(
                    "select rf.id.testDescriptionCaseResult.id.descCaseUid," +
                            "rf.id.testDescriptionCaseResult.id.testDescUid," +
                            "rf.id.testDescriptionCaseResult.name," +
                            "rfsi.id.docEditionUid," +
                            "rf.id.formatItemEdition.id.edition," +
                            "rf.id.formatItemEdition.id.uid," +
                            "rf.id.formatItemEdition.tag," +
                            "rf.id.formatItemEdition.previewContent " +
                            "from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=?  and rf.id.testDescriptionCaseResult.id.testDescUid=? and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition " +
                            " order by rf.id.testDescriptionCaseResult.ord"
                    , new Object[]{secondDescUid, firstTestDescUid}, Integer.MAX_VALUE);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @SuppressWarnings("unused")
	@Override
    public String getNameForEdition(String firstTestDescUid) {
        try {
            FormatEdition fe = null;
            // The argument is used as a FormatEdition id; the result is "docName,tagPrefix", and a
            // missing edition surfaces as RuntimeException.
            fe = this.commonDao.getObject(firstTestDescUid, FormatEdition.class);
            String string = fe.getFormatDoc().getName();
            string += ",";
            string += fe.getFormatDoc().getTagPrefix();
            return string;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    //报告时用  单条测试用例
    @Override
    public TestDescriptionCaseResult showReportSingleTestcase(String descCaseUid,
                                                              String testDescUid) throws Exception {
        // Looks a single case up by its case uid and description uid.
        String fHql = "from TestDescriptionCaseResult tdcr where tdcr.id.descCaseUid=? and tdcr.id.testDescUid=?";
        TestDescriptionCaseResult tdcr = (TestDescriptionCaseResult) this.commonDao.uniqueResultHQL(fHql, descCaseUid, testDescUid);
        return tdcr;
    }

    @Override
    public void modifyBeInfluencedTestcase(String firstTestDescUid, String secondTestDescUid) {
        try {
            // firstTestDescUid is matched as the case uid and secondTestDescUid as the description
            // uid; every link of that case is marked unchanged.
            List<?> olist = commonDao.findObjectsByQuery("from RTestDescCaseItemEdition tcr where tcr.id.testDescriptionCaseResult.id.descCaseUid=? and tcr.id.testDescriptionCaseResult.id.testDescUid=?", new Object[]{firstTestDescUid, secondTestDescUid}, 0);
            if (olist != null && olist.size() > 0) {
                for (RTestDescCaseItemEdition trel : (List<RTestDescCaseItemEdition>) olist) {
                    trel.setBeChanged(false);
                }
            }
            // Counts the changed links still left across the whole description to decide its
            // beInfluenced flag.
            long num = (Long) this.commonDao.uniqueResultHQL("select count(*) from RTestDescCaseItemEdition tcr where tcr.id.testDescriptionCaseResult.id.testDescUid=? and tcr.beChanged=true", secondTestDescUid);
            TestDesc td = this.commonDao.getObject(secondTestDescUid, TestDesc.class);
            // With no changed links left the description is cleared; otherwise it stays marked
            // influenced.
            if (num == 0) {
                td.setBeInfluenced(false);
                return;
            }
            if (num <= 0) return;


            td.setBeInfluenced(true);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void onApplicationEvent(ApplicationEvent event) {
        try {
            if (event instanceof OkitEvent) {
                String hql = null;
                String hql2 = null;
                // The event source must be a map from document edition uid to a comma-separated
                // list of item uids; another source type fails the cast and is rethrown.
                HashMap<String, Object> source = (HashMap<String, Object>) event.getSource();
                /*将与被修改条目关联的用例条目关系及对应的描述录入标记为受影响*/
                Set<String> keySet = source.keySet();
                Iterator<String> it = keySet.iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    String temps = (String) source.get(key);
                    String[] itemUidArr = temps.split(",");
                    // Finds case links to those items in that edition, ignoring items flagged
                    // deleted there.
                    hql = "select rf from RTestDescCaseItemEdition rf,RFormatSectionItem rfsi where rfsi.id.docEditionUid=:docEditionUid  and rfsi.id.itemUid in (:itemUidArr) and rf.id.formatItemEdition.id.uid = rfsi.id.itemUid and rf.id.formatItemEdition.id.edition = rfsi.id.itemEdition and rfsi.deleted=false";
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("docEditionUid", key);
                    params.put("itemUidArr", itemUidArr);
                    List<?> tlist = this.commonDao.findObjectsByQueryNamedParam(hql, params, 0);
                    if (tlist.size() > 0) {
                        for (RTestDescCaseItemEdition trel : (List<RTestDescCaseItemEdition>) tlist) {
                            // Each matching link is marked changed, and then every description
                            // owning one of those links is marked influenced.
                            trel.setBeChanged(true);
                        }
                        hql2 = "select distinct td from TestDesc td,RTestDescCaseItemEdition tcr where tcr in (:testDescUidArr) and tcr.id.testDescriptionCaseResult.id.testDescUid=td.testDescUid";
                        params.put("testDescUidArr", tlist);
                        List<?> templist = this.commonDao.findObjectsByQueryNamedParam(hql2, params, 0);
                        if (templist.size() > 0) {
                            for (TestDesc td : (List<TestDesc>) templist) {
                                td.setBeInfluenced(true);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 生成sectionUid的目录树标识
     *
     * @param sectionUid
     * @param testDescUid
     * @return
     */
    private String buildSectionTagPath(String sectionUid, String testDescUid) {
        // Builds a section's tag path by recursing up through parentNodeUid; the description's tag
        // prefix comes first, then the tags of each section down to this one.
        TestDescSection section = (TestDescSection) this.commonDao.uniqueResultHQL("from TestDescSection tds where tds.id.sectionUid = ? and tds.id.testDesc.testDescUid = ? ", sectionUid, testDescUid);
        String tag = section.getTag();                  //获取当前section的标识号
        String preTag = "";                //返回值
        // Example: prefix "TD", a top-level section tagged "1" and its child tagged "2" give
        // "TD-1-2"; a section with a blank tag adds nothing, so an untagged child of the same
        // section gives "TD-1".
        if (StringUtils.isNotBlank(section.getParentNodeUid())) {
            preTag = buildSectionTagPath(section.getParentNodeUid(), testDescUid);
        } else {
            TestDesc testDesc = (TestDesc) this.commonDao.uniqueResultHQL("from TestDesc td where td.testDescUid = ?", testDescUid);
            if (StringUtils.isNotBlank(preTag)) {
                preTag = testDesc.getTagPrefix() + "-" + preTag;
            } else {
                preTag = testDesc.getTagPrefix();
            }
        }

        if (StringUtils.isNotBlank(tag)) {
            preTag = preTag + "-" + tag;
        }
        return preTag;
    }

    @Override
    public JsonPage loadTestCaseBySection(String testDescUid, String sectionUid, Integer statusId, JsonPage page) throws Exception {
    	// The same FROM/WHERE/ORDER text is used for both the page query and the count query, so
    	// both see the same filters.
    	String preHql = "select count(*) ";
    	String subHql = "SELECT td.desc_case_uid descCaseUid,td.test_desc_uid testDescUid,td.section_uid sectionUid,td.name name,td.ord ord,td.identifier identifier"
    			+ ",td.designer_name designerName,td.design_date designDate,td.module_name moduleName,st.id sttId,st.name typeName,s.name STestCaseStatusName"
    			+ ",p.name executor,t.Name taskName,td.run_begin runBegin";
    	String lastHql = " FROM test_description_case_result td LEFT JOIN r_task_case r ON td.desc_case_uid = r.desc_case_uid AND td.section_uid = r.section_uid "
				+ "AND td.test_desc_uid = r.test_desc_uid LEFT JOIN task t ON t.uid = r.task_uid LEFT JOIN s_test_case_status s ON s.id = td.status_id "
				+ "LEFT JOIN s_test_type st ON st.id = td.type_id LEFT JOIN USER u ON u.id = td.executor LEFT JOIN person p ON p.id=u.id ";
    	Map<String,Object> map = new HashMap<String,Object>();
    	map.put("testDescUid", testDescUid);
    	// A blank section lists every case of the description; otherwise only the cases of that
    	// section.
    	if(StringUtils.isBlank(sectionUid)){
    		lastHql += " WHERE td.test_desc_uid=:testDescUid ";	
    	}else {
    		map.put("sectionUid", sectionUid);
    		lastHql += " WHERE td.test_desc_uid=:testDescUid and td.section_uid=:sectionUid";
    	}
    	// 根据状态筛选用例
        if(statusId!=null&&statusId>0){
        	// A status filter is applied only for a positive status id; null or zero means all
        	// statuses.
        	lastHql += " and td.status_id=:statusId";
        	map.put("statusId", statusId);
        }
        //根据page参数排序
        if(StringUtils.isNotBlank(page.getSort())) {
        	// 排序方向只允许asc/desc，防止SQL注入
        	String dir = "desc".equalsIgnoreCase(StringUtils.trim(page.getDir())) ? "desc" : "asc";
        	// Known sort names map to joined columns. Any other name made only of word characters
        	// becomes a column of td, and anything else falls back to design date descending. The
        	// direction is "desc" only for a case-insensitive "desc" after trimming, otherwise
        	// "asc"; for example sort "ord" with dir "DESC " gives " order by td.ord desc".
        	if("STestCaseStatusName".equals(page.getSort())) {
        		lastHql += " order by s.name "+dir;
        	}else if("taskName".equals(page.getSort())) {
        		lastHql += " order by t.name "+dir;
        	}else if("executor".equals(page.getSort())) {
        		lastHql += " order by p.name "+dir;
        	}else if("typeName".equals(page.getSort())) {
        		lastHql += " order by st.name "+dir;
        	}else if("designerName".equals(page.getSort())) {
        		lastHql += " order by td.designer_name "+dir;
        	}else if("designDate".equals(page.getSort())) {
        		lastHql += " order by td.design_date "+dir;
        	}else if("moduleName".equals(page.getSort())) {
        		lastHql += " order by td.module_name "+dir;
        	}else if(page.getSort().matches("\\w+")){
        		lastHql += " order by td."+page.getSort()+" "+dir;
        	}else{
        		lastHql += " order by td.design_date desc";
        	}
        }else {
        	// 默认按设计日期由近及远排序
        	lastHql += " order by td.design_date desc";
        }
    	// The page's limit and start are passed to the DAO for paging; each selected column is
    	// read back as a string.
    	SQLQuery query = this.commonDao.findObjectsBySQL(subHql + lastHql,page.getLimit(),page.getStart());
    	query.setProperties(map);
    	query.addScalar("descCaseUid", Hibernate.STRING);
    	query.addScalar("testDescUid", Hibernate.STRING);
    	query.addScalar("sectionUid", Hibernate.STRING);
    	query.addScalar("name", Hibernate.STRING);
    	query.addScalar("ord",Hibernate.STRING);
    	query.addScalar("identifier", Hibernate.STRING);
    	query.addScalar("designerName", Hibernate.STRING);
    	query.addScalar("designDate", Hibernate.STRING);
    	query.addScalar("moduleName", Hibernate.STRING);
    	query.addScalar("sttId", Hibernate.STRING);
    	query.addScalar("typeName", Hibernate.STRING);
    	query.addScalar("STestCaseStatusName", Hibernate.STRING);
    	query.addScalar("executor", Hibernate.STRING);
    	query.addScalar("taskName", Hibernate.STRING);
    	query.addScalar("runBegin", Hibernate.STRING);
    	List<?> tcs  = query.list();
    	List<TestDescriptionCaseResult> changedTcs = new ArrayList<TestDescriptionCaseResult>();
    	for(Object tc : tcs){
    		TestDescriptionCaseResult temp = new TestDescriptionCaseResult();
    		Object[] aCase = (Object[]) tc;
    		String caseUid = (String) aCase[0];
    		String caseTestDescUid = (String) aCase[1];
    		String sectionUid1 = (String) aCase[2];
    		String name = (String) aCase[3];
    		// ord, the type id and the design date are parsed without null checks, so a row
    		// missing any of them throws; run begin and executor may be blank.
    		Integer ord = Integer.parseInt((String) aCase[4]);
    		String identifier = (String) aCase[5];
    		String designerName = (String) aCase[6];
    		String designDate = (String) aCase[7];
    		String moduleName = (String) aCase[8];
    		Short typeId = Short.parseShort((String) aCase[9]);
    		String typeName = (String) aCase[10];
    		String sTestCaseStatusName = (String) aCase[11];
    		String executor = (String) aCase[12];
    		String taskName = (String) aCase[13];
    		String runBegin = (String) aCase[14];
    		
    		TestDescriptionCaseResultId id = new TestDescriptionCaseResultId();
    		id.setTestDescUid(caseTestDescUid);
    		id.setDescCaseUid(caseUid);
    		temp.setId(id);
    		temp.getId().setDescCaseUid(caseUid);
    		temp.setName(name);
    		temp.setSectionUid(sectionUid1);
    		temp.setOrd(ord);
    		// The identifier shown is the section's tag path plus the stored identifier, for
    		// example "TD-1-2-" followed by the stored value; this costs one or more queries per
    		// row.
    		String sectionPathTag = buildSectionTagPath(sectionUid1, caseTestDescUid);
    		temp.setIdentifier(sectionPathTag + "-" + identifier);
    		temp.setDesignerName(designerName);
    		temp.setDesignDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(designDate));
    		temp.setModuleName(moduleName);
    		temp.setTaskName(taskName);
    		
    		STestType stt = new STestType();
    		stt.setId(typeId);
    		stt.setName(typeName);
    		temp.setSTestType(stt);
    		if (StringUtils.isNotBlank(executor)) {
    			Person person = new Person();
        		person.setName(executor);
        		User user = new User();
        		user.setPerson(person);
        		temp.setExecutor(user);
			}
    		
    		STestCaseStatus sTestCaseStatus = new STestCaseStatus();
    		sTestCaseStatus.setName(sTestCaseStatusName);
    		temp.setSTestCaseStatus(sTestCaseStatus);
    		if (StringUtils.isNotBlank(runBegin)) {
    			temp.setRunBegin(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(runBegin));
			}
    		
    		changedTcs.add(temp);
    	}
    	// The total for paging comes from running count(*) over the same FROM and WHERE text with
    	// the same named parameters.
    	page.setTotalProperty(Long.valueOf(this.commonDao.uniqueResultSQLNamedParam(preHql + lastHql,map).toString()));
    	page.setRoot(changedTcs);
    	return page;
    }
}
