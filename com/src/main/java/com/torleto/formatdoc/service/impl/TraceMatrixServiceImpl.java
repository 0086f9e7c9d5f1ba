/*
 * Builds an HTML trace matrix for one document edition: one row per item in that edition, with
 * columns for linked items in other document editions, for covering test cases and, optionally,
 * for linked tickets. loadMatrixInfo parses a semicolon-separated request, runs the queries and
 * gathers their results into insertion-ordered maps. buildMatrixHtml then renders the table from
 * those maps. Two escaping helpers prepare text for HTML and for JavaScript string literals inside
 * link attributes.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.formatdoc.beans.FormatItemRelativeFormatItemBean;
import com.torleto.formatdoc.beans.TestCaseRelativeFormatItemBean;
import com.torleto.formatdoc.beans.TicketRelativeFormatItemBean;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.service.TraceMatrixService;
import com.torleto.test.domain.TestDesc;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("traceMatrixService")
public class TraceMatrixServiceImpl implements TraceMatrixService {

	@Resource
	private CommonDao commonDao;

	/**
	 * Expects "editionUids;testDescUids;docEditionUid;docUid[;relateTicket]", where the first two
	 * fields are comma lists, for example "e1,e2;p1;ed9;d3;true". Returns null when the edition
	 * uid or document uid is empty, and params[0] to params[3] must exist.
	 */
	@Override
	public String loadMatrixInfo(String requestParam) throws Exception {
		String html = null;
		String[] publicDocUid = new String[0];
		String[] planDocUid = new String[0];
		String[] params = requestParam.split(";");
		boolean isRelateTicket = false;
		if (params[0] != null && !"".equals(params[0])) {
			publicDocUid = params[0].split(",");
		}
		if (params[1] != null && !"".equals(params[1])) {
			planDocUid = params[1].split(",");
		}
		if (params[2] != null && !"".equals(params[2])) {
			String docEditionUid = params[2];
			if (params[3] != null && !"".equals(params[3])) {
				String docUid = params[3];
				// The fifth field is optional; any value other than "true", in any letter case,
				// leaves the ticket column off.
				if (params.length > 4 && params[4] != null && !"".equals(params[4])) {
					isRelateTicket = Boolean.parseBoolean(params[4]);
				}
				FormatEdition formatEdition = commonDao.getObject(docEditionUid, FormatEdition.class);
				// Selects the non-deleted items placed in this edition's sections for the given
				// document, ordered by tag; these become the matrix rows.
				String hql = "select fie from RFormatSectionItem rfsi,FormatItemEdition fie where rfsi.id.docEditionUid=? and rfsi.id.itemEdition=fie.id.edition and rfsi.id.itemUid=fie.id.uid "
						+ "and fie.id.docUid=? and rfsi.deleted=false order by fie.tag";
				List<FormatItemEdition> fieList = commonDao.findObjectsByQuery(hql, new Object[] { docEditionUid, docUid }, 0);
				// Pairs items of this edition (referencedbyItem) with linked items of another
				// edition. Each entry of publicDocUid is bound twice: as the referenced edition in
				// the link table and as the edition whose tag prefix and uid go into the bean.
				hql = "select new com.torleto.formatdoc.beans.FormatItemRelativeFormatItemBean(referencedItem,referencedbyItem,formatEdition.formatDoc.tagPrefix,formatEdition.uid)"
						+ "from FormatItemEdition referencedbyItem,RFormatItems rfi,FormatItemEdition referencedItem,FormatEdition formatEdition where  rfi.id.referencedbyDocEditionUid=? "
						+ " and rfi.id.referencedbyEdition=referencedbyItem.id.edition and rfi.id.referencedbyItemUid=referencedbyItem.id.uid and rfi.id.referenceDocEditionUid=? and rfi.id.referenceEdition=referencedItem.id.edition " +
						"and rfi.id.referenceItemUid=referencedItem.id.uid and formatEdition.uid=? order by referencedItem.tag";
				List<FormatItemRelativeFormatItemBean> fie2Pb = null;
				// LinkedHashMap keeps request order, so header columns and body cells, which both
				// iterate keySet, stay in the same order.
				Map<FormatEdition, List<FormatItemRelativeFormatItemBean>> refCountMap = new LinkedHashMap<FormatEdition, List<FormatItemRelativeFormatItemBean>>();
				for (String pDocUid : publicDocUid) {
					if (pDocUid == null || "".equals(pDocUid)) {
						continue;
					}
					fie2Pb = commonDao.findObjectsByQuery(hql, new Object[] { docEditionUid, pDocUid, pDocUid }, 0);
					FormatEdition rfe = commonDao.getObject(pDocUid, FormatEdition.class);
					refCountMap.put(rfe, fie2Pb);
				}
				Map<TestDesc, List<TestCaseRelativeFormatItemBean>> testCaseMap = null;
				// Finds test case results linked to non-deleted items of this edition for one test
				// description, highest ord first.
				hql = "select new com.torleto.formatdoc.beans.TestCaseRelativeFormatItemBean(rtdcit.id.testDescriptionCaseResult,referencedbyItem) from  RFormatSectionItem rfsi,FormatItemEdition "
						+ "referencedbyItem, RTestDescCaseItemEdition rtdcit where  rfsi.id.docEditionUid=? and rfsi.id.itemEdition=referencedbyItem.id.edition and "
						+ "rfsi.id.itemUid=referencedbyItem.id.uid and rfsi.deleted=false and rtdcit.id.formatItemEdition.id.edition=referencedbyItem.id.edition and" +
						" rtdcit.id.formatItemEdition.id.uid = referencedbyItem.id.uid and rtdcit.id.testDescriptionCaseResult.id.testDescUid=?  order by rtdcit.id.testDescriptionCaseResult.ord desc";
				List<TestCaseRelativeFormatItemBean> tcfie2Pb = null;
				testCaseMap = new LinkedHashMap<TestDesc, List<TestCaseRelativeFormatItemBean>>();
				for (String pPlansUid : planDocUid) {
					if (pPlansUid == null || "".equals(pPlansUid)) {
						continue;
					}
					tcfie2Pb = commonDao.findObjectsByQuery(hql, new Object[] { docEditionUid, pPlansUid }, 0);
					TestDesc rfe = commonDao.getObject(pPlansUid, TestDesc.class);
					testCaseMap.put(rfe, tcfie2Pb);
				}
				List<TicketRelativeFormatItemBean> tfid2fiePb= null;
				hql = "select new com.torleto.formatdoc.beans.TicketRelativeFormatItemBean(rtfi.id.ticket,referencedbyItem) from "
						+ " FormatItemEdition referencedbyItem,RTicketFormatItem rtfi where  rtfi.id.docEditionUid=? and " +
						"rtfi.id.itemEdition=referencedbyItem.id.edition and rtfi.id.itemUid=referencedbyItem.id.uid order by rtfi.id.ticket.tag desc";
				// When tickets are off the list stays null, which tells buildMatrixHtml to leave
				// out the ticket column entirely.
				if(isRelateTicket){
					tfid2fiePb = commonDao.findObjectsByQuery(hql, new Object[] { docEditionUid}, 0);
				}
				html = buildMatrixHtml(formatEdition, fieList, refCountMap,testCaseMap, tfid2fiePb);
			} else {
				return null;
			}
		} else {
			return null;
		}
		return html;
	}

	/**
	 * Writes a two-row header and then one row per item. Each cell scans a whole bean list and
	 * keeps the beans whose referencedbyItem matches the row item on edition, uid and docUid, so
	 * the work grows with the number of rows times the number of beans.
	 */
	private static String buildMatrixHtml(FormatEdition formatEdition, List<FormatItemEdition> fieList,Map<FormatEdition, List<FormatItemRelativeFormatItemBean>> refCountMap,
			Map<TestDesc, List<TestCaseRelativeFormatItemBean>> testCaseMap,List<TicketRelativeFormatItemBean> tfilist) {
		StringBuilder str = new StringBuilder();
		Set<FormatEdition> releatedDoclist = refCountMap.keySet();
		Set<TestDesc> testDescs = testCaseMap.keySet();
		Iterator<FormatEdition> reDocList = releatedDoclist.iterator();
		Iterator<TestDesc> testDescIterator = testDescs.iterator();
		str.append("<table class='tableStyle'>");
		str.append("<tr class='trStyle'>");
		str.append("<th rowspan=2 width=35px>");
		str.append("<B>序号</B>");
		str.append("</th>");
		str.append("<th rowspan=2>");
		str.append("<B>");
		str.append(escapeHtml(formatEdition.getFormatDoc().getName()));
		str.append("(");
		str.append(escapeHtml(formatEdition.getEdition()));
		str.append(")");
		str.append("</B>");
		str.append("</th>");
		// This group header spans exactly as many columns as the second header row adds for
		// related editions, and is skipped when there are none.
		if (releatedDoclist.size() > 0) {
			str.append("<th colspan=");
			str.append(releatedDoclist.size());
			str.append(">");
			str.append("<B>被以下文档依赖</B>");
			str.append("</th>");
		}
		// Same rule for test descriptions: colspan equals the number of names written in the
		// second header row.
		if (testDescs.size() > 0) {
			str.append("<th colspan=");
			str.append(testDescs.size());
			str.append(">");
			str.append("<B>被以下测试用例覆盖</B>");
			str.append("</th>");
		}
		// The ticket header spans both header rows because it has no sub-columns.
		if (tfilist != null) {
			str.append("<th  rowspan=2>");
			str.append("<B>关联缺陷</B>");
			str.append("</th>");
		}
		str.append("</tr>");
		str.append("<tr class='trStyle'>");
		FormatEdition rFormatEdition = null;
		TestDesc testDesc = null;
		while (reDocList.hasNext()) {
			rFormatEdition = reDocList.next();
			str.append("<th>");
			str.append("<B>");
			str.append(escapeHtml(rFormatEdition.getFormatDoc().getName()));
			str.append("(");
			str.append(escapeHtml(rFormatEdition.getEdition()));
			str.append(")");
			str.append("</B>");
			str.append("</th>");
		}
		while (testDescIterator.hasNext()) {
			testDesc = testDescIterator.next();
			str.append("<th>");
			str.append("<B>");
			str.append(escapeHtml(testDesc.getName()));
			str.append("</B>");
			str.append("</th>");
		}
		str.append("</tr>");
		FormatItemEdition fie;
		FormatItemRelativeFormatItemBean pe;
		TestCaseRelativeFormatItemBean ct;
		List<FormatItemRelativeFormatItemBean> fiePbList;
		List<TestCaseRelativeFormatItemBean> testList;
		for (int i = 0; i < fieList.size(); i++) {
			fie = fieList.get(i);
			str.append("<tr class='trStyle'>");
			str.append("<td   class='tdStyle' style='text-align:center;width:35px'>");
			str.append(i + 1);
			str.append("</td>");
			str.append("<td class='tdStyle'>");
			// Uids go straight into the JavaScript call arguments, while prefixes and tags are
			// HTML-escaped; the preview content is appended without escaping.
			str.append("<a href='javascript:jty.lookTraceMatrixInfo.lookItemInfo(\"");
			str.append(fie.getId().getUid());
			str.append("\",\"");
			str.append(formatEdition.getUid());
			str.append("\")'>");
			str.append("(");
			str.append(escapeHtml(formatEdition.getFormatDoc().getTagPrefix()));
			str.append("-");
			str.append(escapeHtml(fie.getTag()));
			str.append(")");
			str.append("</a>");
			str.append(fie.getPreviewContent());
			str.append("</td>");
			for (FormatEdition pd : releatedDoclist) {
				fiePbList = refCountMap.get(pd);
				str.append("<td class='tdStyle'>");
				for (FormatItemRelativeFormatItemBean fiepe : fiePbList) {
					pe = fiepe;
					if (pe.getReferencedbyItem().getId().getEdition().equals(fie.getId().getEdition())
							&& pe.getReferencedbyItem().getId().getUid().equals(fie.getId().getUid())
							&& pe.getReferencedbyItem().getId().getDocUid().equals(fie.getId().getDocUid())) {
						str.append("<a href='javascript:jty.lookTraceMatrixInfo.lookItemInfo(\"");
						str.append(pe.getReferenceItem().getId().getUid());
						str.append("\",\"");
						str.append(pe.getReferenceFormatEditionUid());
						str.append("\")'>");
						str.append("(");
						str.append(escapeHtml(pe.getReferenceFormatdocPrefix()));
						str.append("-");
						str.append(escapeHtml(pe.getReferenceItem().getTag()));
						str.append(")");
						str.append("</a>");
						str.append(pe.getReferenceItem().getPreviewContent());
						str.append("<br>");
					}
				}
				str.append("</td>");
			}
			for (TestDesc t : testDescs) {
				testList = testCaseMap.get(t);
				str.append("<td class='tdStyle'>");
				for (TestCaseRelativeFormatItemBean tcfiepe : testList) {
					ct = tcfiepe;
					if (ct.getReferencedbyItem().getId().getEdition().equals(fie.getId().getEdition())
							&& ct.getReferencedbyItem().getId().getUid().equals(fie.getId().getUid())
							&& ct.getReferencedbyItem().getId().getDocUid().equals(fie.getId().getDocUid())) {
						str.append("<a href='javascript:jty.lookTraceMatrixInfo.lookTestDescCase(\"");
						str.append(ct.getTestDescriptionCaseResult().getId().getDescCaseUid());
						str.append("\",\"");
						str.append(ct.getTestDescriptionCaseResult().getId().getTestDescUid());
						str.append("\",\"");
						// The name sits inside a JavaScript string inside a single-quoted
						// attribute, so it is JavaScript-escaped first and HTML-escaped second.
						// For example, O'Neil becomes O\'Neil, then O\&#39;Neil; the browser
						// decodes the attribute back to O\'Neil and the script reads O'Neil.
						str.append(escapeHtml(escapeJsString(ct.getTestDescriptionCaseResult().getName())));
						str.append("\")'>");
						str.append("(");
						str.append(escapeHtml(ct.getTestDescriptionCaseResult().getIdentifier()));
						str.append(")");
						str.append("</a>");
						str.append(escapeHtml(ct.getTestDescriptionCaseResult().getName()));
						str.append("<br>");
					}
				}
				str.append("</td>"); 
			}
			TicketRelativeFormatItemBean t2i;
			if (tfilist != null) {
				str.append("<td class='tdStyle'>");
				for (int j = 0; j < tfilist.size(); j++) {
					t2i = tfilist.get(j);
					if (t2i.getReferencedbyItem().getId().getEdition().equals(fie.getId().getEdition())
							&& t2i.getReferencedbyItem().getId().getUid().equals(fie.getId().getUid())
							&& t2i.getReferencedbyItem().getId().getDocUid().equals(fie.getId().getDocUid())) {
						str.append("<a href='javascript:jty.lookTraceMatrixInfo.lookTicket(\"");
						str.append(t2i.getTicket().getUid());
						str.append("\")'>");
						str.append("(");
						// The tag is shown as an integer, so "007" appears as 7, and a tag that is
						// not an integer makes parseInt throw NumberFormatException, ending the
						// whole render.
						str.append(Integer.parseInt(t2i.getTicket().getTag()));
						str.append(")");
						str.append("</a>");
						str.append(escapeHtml(t2i.getTicket().getTitle()));
						str.append("<br>");
					}
				}
				str.append("</td>");
			}

			str.append("</tr>");
		}
		str.append("</table>");
		return str.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities, for example "a<b & 'c'" becomes
	 * "a&lt;b &amp; &#39;c&#39;". A null value renders as the text "null".
	 */
	private static String escapeHtml(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJsString(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<':
			case '>':
			case '%':
			case '&':
				sb.append(String.format("\\u%04x", (int) c));
				break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
