/*
 * Loads test-case results of a test description, with their step results, ticket counts, attached
 * files and linked requirement items, and wraps them in JsonPage objects for the caller. Case/step
 * queries return rows of [case result, step result or null, ticket count]; groupStepResults folds
 * those rows into an ordered map of case to steps. The load methods first append requirement
 * references to the case objects found in those rows, then turn each map entry into a
 * DescriptionTestCaseBean. Other methods remove step–ticket links, assign executors and page case
 * results by executor or by task assignment, prefixing identifiers with a section tag path built
 * by buildSectionPath. Client-supplied sort names pass isSafeSortField and safeDirection before
 * being joined into a query.
 */
package com.torleto.test.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.test.beans.DescriptionTestCaseBean;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.STestType;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.service.TestDescCaseResultService;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * Spring service whose only state is the injected DAO, so one instance can serve concurrent calls;
 * entities returned by queries are changed in place by several methods.
 */
@Service("testDescCaseResultService")
public class TestDescCaseResultServiceImpl implements TestDescCaseResultService {
    /**
     * Every query, update and lookup in this class goes through this DAO.
     */
    @Resource
    private CommonDao commonDao;

    /**
     * Groups rows of [case result, step result, ticket count] by case, keeping first-seen order
     * from the LinkedHashMap, which follows the callers' ORDER BY tcase.ord, step.ord; a case met
     * for the first time also gets its attached-file string.
     */
    @SuppressWarnings("unchecked")
    private Map<TestDescriptionCaseResult, List<TestDescStepResult>> groupStepResults(List<Object[]> stepResults) {
        Map<TestDescriptionCaseResult, List<TestDescStepResult>> steps = new LinkedHashMap<TestDescriptionCaseResult, List<TestDescStepResult>>(0);
        // A null or empty row list gives an empty map, so callers iterate nothing.
        if (BlankUtil.isBlank(stepResults)) {
            return steps;
        }
        for (Object[] result : stepResults) {
            // Matching uses the map's key equality on the case object in column 0, not row
            // adjacency, so a case's rows need not be consecutive.
            if (!steps.containsKey(result[0])) {
                List<TestDescStepResult> step = new ArrayList<TestDescStepResult>(1);
                TestDescStepResult stepResult = (TestDescStepResult) result[1];
                // The step is null when the right join found a case with no steps; that null is
                // still added, so such a case maps to a one-element list holding null.
                if (stepResult != null) {
                    stepResult.setTicketNum((Long) result[2]);
                }
                step.add(stepResult);
                TestDescriptionCaseResult case_Result = (TestDescriptionCaseResult) result[0];
                // Runs once per distinct case, looking up its attached files by both parts of its
                // composite key.
                String hql = "from RTestDescCaseFile rf where rf.id.testDescUid=? and rf.id.descCaseUid=?";
                Object[] objects = {case_Result.getId().getTestDescUid(), case_Result.getId().getDescCaseUid()};
                List<RTestDescCaseFile> list = commonDao.findObjectsByQuery(hql, objects, Integer.MAX_VALUE);
                if (!list.isEmpty()) {
                    // Each file adds name.suffix, then "@##@", then the file id, then "#%@%#"; two
                    // files a.txt (id 3) and b.doc (id 7) give "a.txt@##@3#%@%#b.doc@##@7#%@%#".
                    String str = "";
                    for (RTestDescCaseFile re : list) {
                        File f = re.getId().getFile();
                        str = str + f.getName() + "." + f.getSuffix();
                        str += "@##@";
                        str += f.getId();
                        str += "#%@%#";
                    }
                    // Set only when files exist, so a case with no files keeps whatever fileStr it
                    // already had.
                    case_Result.setFileStr(str);
                }
                steps.put(case_Result, step);
            } else {
                // Later rows of an already-seen case only add their step and its ticket count; no
                // second file lookup is made.
                TestDescStepResult stepResult = (TestDescStepResult) result[1];
                if (stepResult != null) {
                    stepResult.setTicketNum((Long) result[2]);
                }
                steps.get(result[0]).add(stepResult);
            }
        }
        return steps;
    }

    /**
     * Only plain property names are accepted as sort fields.
     */
    private static boolean isSafeSortField(String sort) {
        // A null would fail here, so callers test for blank first; "designDate" passes, while
        // "t.name" or "name desc" fails and falls back to the default ordering.
        return sort.matches("[A-Za-z0-9_]+");
    }

    private static String safeDirection(String dir) {
        // Anything other than "desc" (ignoring case and surrounding spaces), including null,
        // yields "asc", so only these two words ever reach a query.
        return "desc".equalsIgnoreCase(StringUtils.trim(dir)) ? "desc" : "asc";
    }

    /**
     * Loads every case of one section of a test description with its steps and requirement
     * references, and labels each case with its result in the previous stage of the same activity;
     * returns null when the section has no case rows.
     */
    @Override
    public JsonPage loadDescTestCaseResult(String sectionUid, String testDescUid, String stageUid)
            throws RuntimeException {
        JsonPage page = new JsonPage();
        DescriptionTestCaseBean bean = null;
        /**
         * 获取此准备阶段紧邻的上一准备阶段
         */
        String hql = "SELECT tdcs FROM TestDescriptionCaseResult  tdcs WHERE tdcs.id.testDescUid=(SELECT tt.testDesc.testDescUid FROM TestActivityStage tt,TestActivityStage tta " +
                "  WHERE tta.id.stageUid=? AND tta.id.testActivity.uid=tt.id.testActivity.uid AND tt.ord=( SELECT MAX(ta.ord) FROM TestActivityStage ta   " +
                "WHERE ta.ord<(SELECT tas.ord FROM TestActivityStage tas  WHERE tas.deleted=false AND tas.id.stageUid=? AND tas.testDesc.testDescUid=?) " +
                "AND ta.deleted=false AND ta.id.testActivity.uid=(SELECT tas.id.testActivity.uid FROM TestActivityStage tas  WHERE tas.deleted=false AND tas.id.stageUid=? AND tas.testDesc.testDescUid=?)))";
        // The placeholders take stageUid, then stageUid and testDescUid, then stageUid and
        // testDescUid again; the query finds the non-deleted stage of the same activity with the
        // largest ord below the current stage, e.g. current ord 3 among 1, 2, 3 picks ord 2. For
        // the first stage the MAX is null and the list comes back empty. This runs before the try,
        // so its exceptions are not wrapped.
        List<TestDescriptionCaseResult> beforeAllCusResult = commonDao.findObjectsByQuery(hql, new Object[]{stageUid, stageUid, testDescUid, stageUid, testDescUid},
                Integer.MAX_VALUE);
        // Indexes the previous stage's results by case uid for the lookup made while building each
        // bean.
        Map<String, TestDescriptionCaseResult> beforeCusResult = new HashMap<>();
        if (!beforeAllCusResult.isEmpty()) {
            for (TestDescriptionCaseResult tresutl : beforeAllCusResult) {
                beforeCusResult.put(tresutl.getId().getDescCaseUid(), tresutl);
            }
        }
        try {
            /**
             * 测试用例的内容
             */
            List<Object[]> stepResults = commonDao
                    .findObjectsByQuery(
                            "SELECT tcase,step,COUNT(rTicket.id.ticket.uid) FROM  RTestDescStepTicket rTicket RIGHT JOIN rTicket.id.testDescStepResult step RIGHT JOIN step.id.testDescriptionCaseResult tcase  WHERE tcase.sectionUid=? " +
                                    "AND tcase.id.testDescUid =? " +
                                    "GROUP BY  case when step.id.stepUid is not null then step.id.stepUid else tcase.id.descCaseUid end  " +
                                    "ORDER BY tcase.ord,step.ord",
                            new Object[]{sectionUid, testDescUid}, Integer.MAX_VALUE);
            // Callers must handle null here, which differs from the empty page
            // loadSingleTestCaseResult returns for blank keys.
            if (BlankUtil.isBlank(stepResults)) {
                return null;
            }
            /**
             * 测试用例需求关联
             */
            List<Object> list = commonDao.findObjectsByQuery(
                    "select tdie,tdfc.formatEdition from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc "
                            + "where tdie.id.testDescriptionCaseResult.id.descCaseUid in "
                            + "(select tdcr.id.descCaseUid from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=? and tdcr.sectionUid=?) "
                            + "and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition "
                            + "and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=? " + "order by tdie.id.formatItemEdition.tag",
                    new Object[]{testDescUid, sectionUid, testDescUid}, 0);
            if (list != null && list.size() > 0) {
                for (Object obj : list) {
                    RTestDescCaseItemEdition rtdcie = (RTestDescCaseItemEdition) ((Object[]) obj)[0];
                    FormatEdition edition = (FormatEdition) ((Object[]) obj)[1];
                    // Scans the rows for the first whose case matches both key parts, updates that
                    // case object and stops.
                    for (Object object : stepResults) {
                        TestDescriptionCaseResult tdcr = (TestDescriptionCaseResult) ((Object[]) object)[0];
                        if (tdcr.getId().getDescCaseUid()
                                .equals(rtdcie.getId().getTestDescriptionCaseResult().getId().getDescCaseUid())
                                && tdcr.getId().getTestDescUid()
                                .equals(rtdcie.getId().getTestDescriptionCaseResult().getId().getTestDescUid())) {
                            // Text is appended to any existing value, so several linked items
                            // accumulate: prefix "REQ" with tags 3 then 5 gives plain text
                            // "(REQ-3) preview" then CRLF then "(REQ-5) preview", and the HTML
                            // form joins them with <br>.
                            String refReq = StringUtils.isNotBlank(tdcr.getRefRequirementsWithHtml())
                                    ? tdcr.getRefRequirementsWithHtml() + "<br>"
                                    : "";
                            // The HTML form wraps the prefixed tag in an anchor that calls a
                            // client-side script with the item uid and edition uid; the plain form
                            // below carries the same tag without markup.
                            refReq += "(<a href='";
                            refReq += "javascript:jty.test.util.showItemDetail(\"";
                            refReq += rtdcie.getId().getFormatItemEdition().getId().getUid();
                            refReq += "\",\"";
                            refReq += edition.getUid();
                            refReq += "\")";
                            refReq += "'>";
                            refReq += edition.getFormatDoc().getTagPrefix();
                            refReq += "-";
                            refReq += rtdcie.getId().getFormatItemEdition().getTag();
                            refReq += "</a>) ";
                            refReq += rtdcie.getId().getFormatItemEdition().getPreviewContent();
                            String refReq1 = StringUtils.isNotBlank(tdcr.getRefRequirements())
                                    ? tdcr.getRefRequirements() + "\r\n"
                                    : "";
                            refReq1 += "(";
                            refReq1 += edition.getFormatDoc().getTagPrefix();
                            refReq1 += "-";
                            refReq1 += rtdcie.getId().getFormatItemEdition().getTag();
                            refReq1 += ") ";
                            refReq1 += rtdcie.getId().getFormatItemEdition().getPreviewContent();
                            // Set to true when any linked item is flagged as changed; this method
                            // never sets it back to false.
                            if (rtdcie.isBeChanged()) {
                                tdcr.setBeInfluenced(true);
                            }
                            tdcr.setRefRequirementsWithHtml(refReq);
                            tdcr.setRefRequirements(refReq1);
                            break;
                        }
                    }
                }
            }
            /**
             * 组装
             */
            Iterator<Entry<TestDescriptionCaseResult, List<TestDescStepResult>>> descStep = groupStepResults(stepResults).entrySet()
                    .iterator();
            List<DescriptionTestCaseBean> descCase = new ArrayList<DescriptionTestCaseBean>();
            while (descStep.hasNext()) {
                Entry<TestDescriptionCaseResult, List<TestDescStepResult>> resObject = descStep.next();
                bean = new DescriptionTestCaseBean();
                TestDescriptionCaseResult result = resObject.getKey();
                /**
                 * 本用例
                 */
                if (beforeCusResult.containsKey(result.getId().getDescCaseUid())) {
                    TestDescriptionCaseResult resultBe = beforeCusResult.get(result.getId().getDescCaseUid());
                    if (resultBe.getSTestCaseStatus() != null) {
                        result.setBeforeStageResult(resultBe.getSTestCaseStatus().getName());
                        result.setBeforeStageTestDescUid(resultBe.getId().getTestDescUid());
                    } else {
                        result.setBeforeStageResult("未测试");
                        result.setBeforeStageTestDescUid(resultBe.getId().getTestDescUid());
                    }
                } else {
                    // A different fixed label is used only when the previous stage had results but
                    // not this case; with no previous-stage results the field is left untouched.
                    if (beforeAllCusResult.size() > 0) {
                        result.setBeforeStageResult("无本用例");
                    }
                }
                bean.setTestCase(result);
                bean.setTestCaseSteps(resObject.getValue());
                descCase.add(bean);
            }
            page.setRoot(descCase);
        } catch (Exception e) {
            // Checked and unchecked exceptions from the queries are rethrown wrapped in a
            // RuntimeException.
            throw new RuntimeException(e);
        }
        return page;
    }

    /**
     * 描述测试用例加载的方法
     */
    @Override
    public JsonPage loadSingleTestCaseResult(String descCaseUid, String testDescUid) {
        JsonPage page = new JsonPage();
        DescriptionTestCaseBean bean = null;
        try {
            // Blank keys return an empty page, while a valid key with no rows returns null below.
            if (descCaseUid == null || "".equals(descCaseUid) || testDescUid == null || "".equals(testDescUid)) {
                return page;
            }
            List<Object[]> stepResults = commonDao
                    .findObjectsByQuery(
                            "SELECT tcase,step,COUNT(rTicket.id.ticket.uid) FROM  RTestDescStepTicket rTicket RIGHT JOIN rTicket.id.testDescStepResult step RIGHT JOIN step.id.testDescriptionCaseResult tcase " +
                                    " WHERE tcase.id.descCaseUid=? and tcase.id.testDescUid=?  GROUP BY  case when step.id.stepUid is not null then step.id.stepUid else tcase.id.descCaseUid end ORDER BY tcase.ord,step.ord ",
                            new Object[]{descCaseUid, testDescUid}, Integer.MAX_VALUE);
            if (BlankUtil.isBlank(stepResults)) {
                return null;
            }
            /**
             * 测试用例需求关联
             */
            List<Object> list = commonDao.findObjectsByQuery(
                    "select tdie,tdfc.formatEdition from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc "
                            + "where tdie.id.testDescriptionCaseResult.id.descCaseUid = ?  and tdie.id.testDescriptionCaseResult.id.testDescUid = ? "
                            + "and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition "
                            + "and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=? " + "order by tdie.id.formatItemEdition.tag",
                    new Object[]{descCaseUid, testDescUid, testDescUid}, 0);
            if (list != null && list.size() > 0) {
                for (Object obj : list) {
                    RTestDescCaseItemEdition rtdcie = (RTestDescCaseItemEdition) ((Object[]) obj)[0];
                    FormatEdition edition = (FormatEdition) ((Object[]) obj)[1];
                    for (Object object : stepResults) {
                        TestDescriptionCaseResult tdcr = (TestDescriptionCaseResult) ((Object[]) object)[0];
                        if (tdcr.getId().getDescCaseUid()
                                .equals(rtdcie.getId().getTestDescriptionCaseResult().getId().getDescCaseUid())
                                && tdcr.getId().getTestDescUid()
                                .equals(rtdcie.getId().getTestDescriptionCaseResult().getId().getTestDescUid())) {
                            String refReq = StringUtils.isNotBlank(tdcr.getRefRequirementsWithHtml())
                                    ? tdcr.getRefRequirementsWithHtml() + "<br>"
                                    : "";
                            // The HTML form here is an anchor opening the item detail page in a
                            // new window, with item uid and edition uid passed as request
                            // parameters.
                            refReq += "(<a href='";
                            refReq += "loadItemInfoPage.action?formatItemUid=";
                            refReq += rtdcie.getId().getFormatItemEdition().getId().getUid();
                            refReq += "&editionUid=";
                            refReq += edition.getUid();
                            refReq += "' target='_blank'>";
                            refReq += edition.getFormatDoc().getTagPrefix();
                            refReq += "-";
                            refReq += rtdcie.getId().getFormatItemEdition().getTag();
                            refReq += "</a>) ";
                            refReq += rtdcie.getId().getFormatItemEdition().getPreviewContent();
                            String refReq1 = StringUtils.isNotBlank(tdcr.getRefRequirements())
                                    ? tdcr.getRefRequirements() + "\r\n"
                                    : "";
                            refReq1 += "(";
                            refReq1 += edition.getFormatDoc().getTagPrefix();
                            refReq1 += "-";
                            refReq1 += rtdcie.getId().getFormatItemEdition().getTag();
                            refReq1 += ") ";
                            refReq1 += rtdcie.getId().getFormatItemEdition().getPreviewContent();
                            if (rtdcie.isBeChanged()) {
                                tdcr.setBeInfluenced(true);
                            }
                            tdcr.setRefRequirementsWithHtml(refReq);
                            tdcr.setRefRequirements(refReq1);
                            break;
                        }
                    }
                }
            }
            /**
             * 组装
             */
            Iterator<Entry<TestDescriptionCaseResult, List<TestDescStepResult>>> descStep = groupStepResults(stepResults).entrySet()
                    .iterator();
            List<DescriptionTestCaseBean> descCase = new ArrayList<DescriptionTestCaseBean>();
            while (descStep.hasNext()) {
                Entry<TestDescriptionCaseResult, List<TestDescStepResult>> resObject = descStep.next();
                bean = new DescriptionTestCaseBean();
                TestDescriptionCaseResult result = resObject.getKey();
                // Each entry looks up its own section, so this issues one query per case.
                TestDescSection section = (TestDescSection) commonDao.uniqueResultHQL(
                        "from TestDescSection tds " + "where tds.id.sectionUid=? " + "and tds.id.testDesc.testDescUid=?", result.getSectionUid(),
                        result.getId().getTestDescUid());
                // Builds prefix-sectionTag-identifier, skipping a blank section tag: prefix "TD",
                // tag "2", identifier "5" gives "TD-2-5", and a blank identifier gives "TD-2-".
                // Only the direct section is used, unlike buildSectionPath; with no section found
                // the identifier stays as stored.
                String tag = "";
                if (section != null) {
                    if (section.getId() != null) {
                        tag += section.getId().getTestDesc().getTagPrefix() + "-";
                    }
                    if (StringUtils.isNotBlank(section.getTag())) {
                        tag += section.getTag() + "-";
                    }
                    if (StringUtils.isNotBlank(result.getIdentifier())) {
                        tag += result.getIdentifier();
                    }
                    result.setIdentifier(tag);
                }
                bean.setTestCase(result);
                bean.setTestCaseSteps(resObject.getValue());
                descCase.add(bean);
            }
            page.setRoot(descCase);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return page;
    }

    /**
     * 删除关联的单据
     */
    @Override
    @SuppressWarnings("unchecked")
    public void deleteDescCaseStageTicket(String testDescUid, String descCaseUid, String testDescSutpUid, String ticketUid) throws Exception {
        if (StringUtils.isNotBlank(ticketUid)) {
            String[] strArr = ticketUid.split(";");
            String hql = "delete from RTestDescStepTicket rdt where rdt.id.testDescStepResult.id.testDescriptionCaseResult.id.descCaseUid=:descCaseUid and rdt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid=:testDescUid and rdt.id.testDescStepResult.id.stepUid=:stepUid and rdt.id.ticket.uid in (:uids)";
            String hql1 = "from Ticket t where t.uid in (:uids)";

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("descCaseUid", descCaseUid);
            params.put("testDescUid", testDescUid);
            params.put("stepUid", testDescSutpUid);
            // The array is bound to the IN list, so "a;b" matches ticket uids a and b.
            params.put("uids", strArr);
            commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
            // The ticket query declares only :uids, so the other entries are removed before the
            // map is reused.
            params.remove("descCaseUid");
            params.remove("testDescUid");
            params.remove("stepUid");
            List<Ticket> tickets = commonDao.findObjectsByQueryNamedParam(hql1, params, Integer.MAX_VALUE);
            for (Ticket ticket : tickets) {
                ticket.setTestsActivity(null);
                String problemDesc = ticket.getProblemDesc();
                // Each marker is five characters long; the text is kept up to and including the
                // first marker, then only the second marker, then everything from the third marker
                // on, so the values that followed the first two markers are dropped, with
                // paragraph tags inserted between the pieces.
                int firIndex = problemDesc.indexOf("测试活动：");
                int secIndex = problemDesc.indexOf("测试阶段：");
                int lastIndex = problemDesc.indexOf("测试用例名称：");
                problemDesc = problemDesc.substring(0, firIndex + 5) + "</b><br></p>" + "<p><b>" + problemDesc.substring(secIndex, secIndex + 5) + "</b><br></p>"
                        + "<p><b>" + problemDesc.substring(lastIndex);
                ticket.setProblemDesc(problemDesc);
            }
        }
    }

    /**
     * 删除测试用例关联的单据
     *
     * @param testDescUid
     * @param descCaseUid
     * @param ids
     */
    @Override
    public void deleteRTickets(String testDescUid, String descCaseUid, String ids) throws RuntimeException {
        try {
            // Blank ids return without deleting, so this call cannot remove all links of a case.
            if (!StringUtils.isNotBlank(ids)) {
                return;
            }
            String hql = "delete from RTestDescStepTicket rdt where rdt.id.testDescStepResult.id.testDescriptionCaseResult.id.descCaseUid=:descCaseUid and rdt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid=:testDescUid  and rdt.id.ticket.uid not in (:uids)";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("descCaseUid", descCaseUid);
            params.put("testDescUid", testDescUid);
            // "t1,t2" keeps links to t1 and t2 and deletes the rest for this case.
            params.put("uids", ids.split(","));
            commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 导入测试用例的执行人关联到测试用例结果中
     *
     * @param id
     * @param fullTrUid
     * @param descCaseUid
     */
    @Override
    public void modifyTestCaseUser(Integer id, String fullTrUid, String descCaseUid) throws RuntimeException {
        if (StringUtils.isNotBlank(fullTrUid) && StringUtils.isNotBlank(descCaseUid)) {
            String[] trUid = fullTrUid.split(",");
            String[] caseUid = descCaseUid.split(",");
            // The loop follows the case list, so "d1,d2" with "c1,c2" updates cases (d1,c1) and
            // (d2,c2).
            for (int i = 0; i < caseUid.length; i++) {
                TestDescriptionCaseResult result = (TestDescriptionCaseResult) commonDao.uniqueResultHQL(
                        "from TestDescriptionCaseResult t where t.id.testDescUid=? and t.id.descCaseUid=?", trUid[i], caseUid[i]);
                // A missing case result or a null id skips that pair; the user is loaded again for
                // each pair.
                if (result != null && id != null) {
                    User user = commonDao.getObject(id, User.class);
                    result.setExecutor(user);
                    commonDao.updateObject(result);
                }
            }
        }
    }

    /**
     * 通过执行人加载测试用例
     *
     * @param id
     * @param page
     * @param projectId
     * @param statusID
     * @return
     */
    @Override
    public JsonPage loadTestCaseByExecutor(Integer id, JsonPage page, Integer projectId, Integer statusID) throws Exception {
        String hql = "from TestDescriptionCaseResult t where t.executor.id=? and t.id.testDescUid in (select td.testDescUid from TestDesc td where td.projectId =? and td.deleted is false)";
        Object[] objects = {id, projectId};
        // The status filter is added only for a positive id, and the parameter array is rebuilt to
        // match the extra placeholder.
        if (statusID != null && statusID > 0) {
            hql += " and t.STestCaseStatus.id=?";
            objects = new Object[]{id, projectId, statusID};
        }
        // A blank or non-conforming sort name falls back to ord ascending.
        if (StringUtils.isBlank(page.getSort()) || !isSafeSortField(page.getSort())) {
            hql += " order by t.ord asc";
        } else {
            // typeName and STestCaseStatusName are display columns, so they sort by the id of
            // their relation; any other accepted name is used as a property of the case result.
            if ("typeName".equals(page.getSort())) {
                hql += " order by t.STestType.id " + safeDirection(page.getDir());
            } else if ("STestCaseStatusName".equals(page.getSort())) {
                hql += " order by t.STestCaseStatus.id " + safeDirection(page.getDir());
            } else {
                hql += " order by t." + page.getSort() + " " + safeDirection(page.getDir());
            }
        }
        // Paging uses the page's limit and start, and a new JsonPage holding that slice is
        // returned.
        JsonPage pageByHql = commonDao.getPageByHql(hql, objects, page.getLimit(), page.getStart());
        List<TestDescriptionCaseResult> list = pageByHql.getRoot();
        // Each row costs at least two queries in buildSectionPath, one per section level plus one
        // for the test description, e.g. path "TD-1-2" and identifier "7" give "TD-1-2-7".
        for (TestDescriptionCaseResult t : list) {
            String path = buildSectionPath(t.getSectionUid(), t.getId().getTestDescUid());
            t.setIdentifier(path + "-" + t.getIdentifier());
        }
        return pageByHql;
    }

    /**
     * Recursively walks from a section up to the root, so the result reads root to leaf: the test
     * description's tag prefix, then each non-blank section tag, joined by "-".
     */
    private String buildSectionPath(String sectionUid, String testDescUid) {
        String path = "";
        TestDescSection parentSection = (TestDescSection) commonDao.uniqueResultHQL("from TestDescSection tds where tds.id.sectionUid = ? and tds.id.testDesc.testDescUid = ? ", sectionUid, testDescUid);
        String tag = parentSection.getTag();
        // Recursion ends at a section with a blank parent uid; the root level starts the path with
        // the test description's tag prefix.
        if (StringUtils.isNotBlank(parentSection.getParentNodeUid())) {
            path = buildSectionPath(parentSection.getParentNodeUid(), testDescUid);
        } else {
            TestDesc t = (TestDesc) commonDao.uniqueResultHQL("from TestDesc td where td.testDescUid = ?", testDescUid);
            if (StringUtils.isNotBlank(path)) {
                path = t.getTagPrefix() + "-" + path;
            } else {
                path = t.getTagPrefix();
            }
        }
        // A section with a blank tag adds nothing, so no empty segment or double dash appears:
        // prefix "TD", root tag "1", blank middle tag, leaf tag "3" give "TD-1-3".
        if (StringUtils.isNotBlank(tag)) {
            path = path + "-" + tag;
        }

        return path;
    }

    /**
     * 通过主键加载测试用例结果
     *
     * @param trUid
     * @param caseUid
     * @param testDescSectionUid
     * @return
     */
    @Override
    public JsonPage loadTestCaseByUid(String trUid, String caseUid, String testDescSectionUid) throws Exception {
        JsonPage page = new JsonPage();
        List<TestDescriptionCaseResult> list = new ArrayList<TestDescriptionCaseResult>();
        // Any blank argument returns a page with an empty list rather than null.
        if (StringUtils.isNotBlank(trUid) && StringUtils.isNotBlank(caseUid) && StringUtils.isNotBlank(testDescSectionUid)) {
            String[] trUid1 = trUid.split(",");
            String[] caseUid1 = caseUid.split(",");
            String[] testDescSectionUid1 = testDescSectionUid.split(",");
            for (int i = 0; i < trUid1.length; i++) {
                TestDescriptionCaseResult result = (TestDescriptionCaseResult) commonDao.uniqueResultHQL(
                        "from TestDescriptionCaseResult t where t.id.testDescUid=? and t.id.descCaseUid=? and t.sectionUid =?", trUid1[i], caseUid1[i],
                        testDescSectionUid1[i]);
                if (result != null) {
                    list.add(result);
                }
            }
        }
        page.setRoot(list);
        return page;
    }

    @Override
    public JsonPage loadTestCaseByMyTask(User user, Integer projectId, JsonPage page, Integer statusID) throws Exception {
        Map<String, Object> params = new HashMap<String, Object>();
        // The same parameter map serves the list and count queries, so both are filtered alike.
        params.put("ResourceUID", user.getId());
        params.put("projectId", projectId);
        String countSql = " SELECT count(*) ";
        String selectSql = "SELECT s.testDescUid,s.descCaseUid,s.sectionUid,s.name,s.ord,s.identifier,s.designerName,s.designDate,s.moduleName,s.sttId,s.typeName,s.STestCaseStatusName,s.stcsId,s.executor,s.taskName,s.runBegin ";
        // The inner select joins cases to tasks through the task–case link table, restricted to
        // task assignments of type 1 for the user in the project and to non-deleted test
        // descriptions; status, type and executor come from left joins, so they may be null.
        String centerSql = "FROM (SELECT tr.test_desc_uid as testDescUid,tr.desc_case_uid as descCaseUid,tr.section_uid as sectionUid,tr.name as name" +
                ",tr.ord as ord,tr.identifier as identifier,tr.designer_name as designerName, tr.design_date as designDate,tr.module_name as moduleName" +
                ",stt.id AS sttId,stt.name AS typeName,stcs.id AS stcsId,stcs.name AS STestCaseStatusName,p.name AS executor,t.Name as taskName,tr.run_begin as runBegin FROM r_task_case rc, task t,test_description_case_result tr " +
                "LEFT JOIN s_test_case_status stcs ON tr.status_id = stcs.id LEFT JOIN s_test_type stt ON stt.id=tr.type_id " +
                "LEFT JOIN USER u ON tr.executor = u.id LEFT JOIN person p ON u.person_id = p.id," +
                "test_desc td " +
                "WHERE t.uid = rc.task_uid AND td.test_desc_uid = tr.test_desc_uid " +
                "AND TD.is_deleted = 0 AND rc.test_desc_uid = tr.test_desc_uid AND rc.desc_case_uid = tr.desc_case_uid AND rc.task_uid IN(" +
                "SELECT ta.TaskUID FROM task_assignment ta LEFT JOIN task t ON ta.TaskUID = t.UID " +
                "WHERE ta.TaskUID = t.UID AND ta.ResourceUID=:ResourceUID " +
                "AND ta.type = 1  AND t.project_id=:projectId)) s where 1=1 ";
        // Adds the status filter and its named parameter only for a positive status id.
        if (statusID != null && statusID > 0) {
            centerSql += " and  s.stcsId=:stcsId ";
            params.put("stcsId", statusID);
        }
        String endSql = "";
        // An accepted sort name must match an alias of the inner select, such as designDate or
        // typeName; otherwise the newest design date comes first.
        if (StringUtils.isNotBlank(page.getSort()) && isSafeSortField(page.getSort())) {
            endSql = centerSql + " order by s." + page.getSort() + " " + safeDirection(page.getDir());
        } else {
            endSql = centerSql + " order by s.designDate desc";
        }
        // Every column is read as a string and converted below; the scalar order fixes the record
        // indexes used there.
        SQLQuery query = commonDao.findObjectsBySQL(selectSql + endSql);
        query.setProperties(params);
        query.addScalar("testDescUid", Hibernate.STRING);
        query.addScalar("descCaseUid", Hibernate.STRING);
        query.addScalar("sectionUid", Hibernate.STRING);
        query.addScalar("name", Hibernate.STRING);
        query.addScalar("ord", Hibernate.STRING);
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
        List<Object[]> records = query.list();
        List<TestDescriptionCaseResult> list = new ArrayList<TestDescriptionCaseResult>();
        for (Object[] record : records) {
            TestDescriptionCaseResult t = new TestDescriptionCaseResult();

            String testDescUid = (String) record[0];
            String descCaseUid = (String) record[1];
            String sectionUid = (String) record[2];
            String name = (String) record[3];
            // ord and sttId arrive as strings and are parsed into Integer and Short.
            Integer ord = Integer.parseInt((String) record[4]);
            String identifier = (String) record[5];
            String designerName = (String) record[6];
            String designDate = (String) record[7];
            String moduleName = (String) record[8];
            Short typeId = Short.parseShort((String) record[9]);
            String typeName = (String) record[10];
            String stcsName = (String) record[11];
            String executor = (String) record[12];
            // runBegin is index 14 and taskName 13, matching the addScalar order rather than the
            // order of these lines.
            String runBegin = (String) record[14];
            String taskName = (String) record[13];

            TestDescriptionCaseResultId id = new TestDescriptionCaseResultId();
            id.setTestDescUid(testDescUid);
            id.setDescCaseUid(descCaseUid);
            t.setId(id);
            t.getId().setDescCaseUid(descCaseUid);
            t.setName(name);
            t.setSectionUid(sectionUid);
            t.setOrd(ord);
            // Identifier becomes the section path plus the stored identifier, as in
            // loadTestCaseByExecutor.
            String path = buildSectionPath(sectionUid, testDescUid);
            t.setIdentifier(path + "-" + identifier);

            t.setDesignerName(designerName);
            // The date string must match yyyy-MM-dd HH:mm:ss, otherwise parse throws and the whole
            // call fails.
            t.setDesignDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(designDate));
            t.setModuleName(moduleName);
            t.setTaskName(taskName);
            STestType st = new STestType();
            st.setId(typeId);
            st.setName(typeName);
            t.setSTestType(st);
            // An executor is attached only when a person name came back; the User carries nothing
            // but that Person's name.
            if (StringUtils.isNotBlank(executor)) {
                Person person = new Person();
                person.setName(executor);
                User u = new User();
                u.setPerson(person);

                t.setExecutor(u);
            }
            // The status object carries only its name; its id is not set even though stcsId was
            // selected.
            STestCaseStatus STestCaseStatus = new STestCaseStatus();
            STestCaseStatus.setName(stcsName);
            t.setSTestCaseStatus(STestCaseStatus);
            if (StringUtils.isNotBlank(runBegin)) {
                t.setRunBegin(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(runBegin));
            }
            list.add(t);
        }
        // The count query reuses the filtered inner select and the ORDER BY; no paging is applied
        // to the list, so root holds every matching row while totalProperty holds their count.
        page.setTotalProperty(Long.valueOf(commonDao.uniqueResultSQLNamedParam(countSql + endSql, params).toString()));
        page.setRoot(list);
        return page;
    }
}
