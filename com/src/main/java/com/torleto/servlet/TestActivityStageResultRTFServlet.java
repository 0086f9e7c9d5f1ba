/*
 * Streams a test description's execution results to the client as an RTF download. doPost reads
 * the request, opens a Hibernate session and an iText Document tied to the response through
 * RtfWriter2, then writes a title and the body. ExportData does all loading in its constructor: it
 * groups sections by parent, builds hyphenated tag prefixes and dotted heading marks, picks the
 * sections to export, and attaches case results, requirement items, attachments, step results and
 * tickets to entities and maps. buildDocumentBody then walks the chosen sections in order, writing
 * a styled heading for each section and a numbered table for each case result through
 * ItextHtmlToRTF.
 */
package com.torleto.servlet;

import com.torleto.domain.File;
import com.torleto.domain.Project;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.servlet.rtfstyle.RrfHeadStyle;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ItextHtmlToRTF;
import com.torleto.utils.WarningUtil;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.RectangleReadOnly;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfParagraphStyle;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 试验活动阶段执行结果取得
 * 
 */
public class TestActivityStageResultRTFServlet extends RTFServlet {

	private static final long serialVersionUID = -3144128944736094300L;

	/**
	 * Looked up lazily by openSession and then reused by every request this servlet instance
	 * handles.
	 */
	private SessionFactory sessionFactory = null;

	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// GET requests are handled exactly like POST, reading the same parameters.
		doPost(req, resp);
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		// Any of these may be null; tableType and testStageName are later re-read as UTF-8 from
		// their ISO-8859-1 bytes, so a missing one makes getBytes throw NullPointerException,
		// which doPost turns into a ServletException.
		String sectionUid = req.getParameter("sectionUid");
		String testDescUid = req.getParameter("testDescUid");
		String tableType = req.getParameter("tableType");
		String testStageName = req.getParameter("testStageName");
		// true 时为横向页面
		boolean portraitFormat = Boolean.parseBoolean(req
				.getParameter("formatType"));
		boolean subSection = false;
		try {
			// parseBoolean returns false for null or for any text other than "true" in any case,
			// so subSection is false unless the request says true.
			subSection = Boolean.parseBoolean(req.getParameter("subSection"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A blank sectionUid later forces subsections on regardless of this flag, inside
		// ExportData.
		ExportParams params = new ExportParams(testDescUid, sectionUid, subSection);
		Session session = null;
		Document doc = null;
		try {
			session = openSession();
			// The description's name serves as both the download name and the document title;
			// uniqueResult gives null when nothing matches.
			Query query = session.createQuery("select name from TestDesc where testDescUid=:testDescUid");
			query.setString("testDescUid", params.getTestDescUid());
			String title = (String) query.uniqueResult();
			//添加文件头以下载文件
			setResponseHeader(req, resp, title, false);
			//填写文档
			Rectangle pageSize = null;
			if (portraitFormat) {
				// The two branches use the same page size with width and height swapped.
				pageSize = new RectangleReadOnly(842, 595);
			} else {
				pageSize = new RectangleReadOnly(595, 842);
			}
			// Margins are in points: 90.2 left and right, 72 top and bottom.
			doc = new Document(pageSize, 90.2f, 90.2f, 72, 72);
			// The writer streams into the response body, so the response headers are set before
			// anything is written; it is attached before open() so it receives all content.
			RrfHeadStyle.registerWith(RtfWriter2.getInstance(doc, resp.getOutputStream()));
			doc.open();

			// The header goes first so the title is the document's first paragraph.
			doc = buildDocumentHeader(title, doc);
			doc = buildDocumentBody(req, params, doc, session, tableType, testStageName);
			//释放所占资源
			session.close();
			// Closing the document finishes writing the RTF into the response stream.
			doc.close();
		} catch (Exception e) {
			// Any failure, including a NumberFormatException from a ticket tag, is wrapped so the
			// container reports it.
			e.printStackTrace();
			throw new ServletException(e);
		} finally {
			// Exceptions are printed and passed on. This block closes whatever the try block left open, and
			// isOpen stops a second close.
			if (session != null && session.isOpen()) {
				session.close();
			}
			if (doc != null && doc.isOpen()) {
				doc.close();
			}
		}
	}

	private Document buildDocumentHeader(String title, Document doc)
			throws DocumentException, IOException {
		// An iText Asian font and encoding pair that covers Chinese characters; false leaves the
		// font unembedded.
		BaseFont bf = BaseFont.createFont("STSongStd-Light",
				"UniGB-UCS2-H", false);
		// The title is centred, bold and 20 point, with 50 points of space after it.
		Font docTitleFont = new Font(bf, 20, Font.BOLD);
		//创建标题
		Paragraph docTitle = new Paragraph(title, docTitleFont);
		docTitle.setAlignment(Element.ALIGN_CENTER);
		docTitle.setSpacingAfter(50);
		docTitle.setFont(docTitleFont);
		doc.add(docTitle);

		// new Phrase(25) is an empty phrase with 25-point leading, and false turns page numbering
		// off for the header.
		HeaderFooter header = new HeaderFooter(new Phrase(25), false);
		doc.setHeader(header);
		// The two-phrase constructor numbers pages, placing the page number between the two empty
		// phrases.
		HeaderFooter footer = new HeaderFooter(new Phrase(25),
				new Phrase(22));
		footer.setAlignment(Element.ALIGN_RIGHT);
		doc.setFooter(footer);
		return doc;
	}

	/**
	 * 生成文档内容
	 */
	private Document buildDocumentBody(HttpServletRequest req,
			ExportParams params, Document doc, Session session,
			String tableType, String testStageName) throws Exception {

		String testDescUid = params.getTestDescUid();
		String sectionUid = params.getSectionUid();
		boolean subSection = params.isSubSection();
		// Every query for sections, cases, steps and tickets runs inside this constructor; the
		// rest of this method only reads its maps and makes one more query, for the project.
		ExportData exportData = new ExportData(session, sectionUid, testDescUid, subSection);
		List<TestDescSection> sections = exportData.getSections();
		// 用例执行结果MAP KEY:testDescsectionUid values:测试描述用例执行结果List
		Map<String, List<TestDescriptionCaseResult>> cResultMap = exportData.getCaseResultMap();
		
		// 试验大纲各节段序号
		Map<String, String> sectionBaseMarkMap = exportData.getSectionBaseMarkMap();
		
		// 用例的测试步骤执行结果MAP KEY:testDescriptionCaseResultId values: 测试步骤执行结果List
		Map<TestDescriptionCaseResultId, List<TestDescStepResult>> stepResultListMap = exportData.getCaseResultStepMap();
		
		// 测试描述各项的TagMap KEY:Section UId
		Map<String, String> sectionTagMap = exportData.getSectionTagMap();
		
		// Supplies the caption prefix and the project id; getProjectId is called without a null
		// check, so the description must exist.
		TestDesc testDesc = exportData.getTestDesc();
		//项目名称
		String projectName = "";
		//项目编号
		String projectId = "";
		Query projectQuery = session.createQuery("from Project where id=? ");
		projectQuery.setParameter(0, testDesc.getProjectId());
		Project project = (Project) projectQuery.uniqueResult();
		// Project name and code stay empty strings when no project matches.
		if (project != null) {
			projectName = project.getName();
			projectId = project.getProjectCode();
		}
		BaseFont.createFont("STSongStd-Light",
				"UniGB-UCS2-H", false);
		//获取TestDescriptionCaseResult的方法
		Method[] testDescriptionCaseResultMethods = TestDescriptionCaseResult.class.getDeclaredMethods();
		// key、value均为方法的名称
		Map<String, String> testDescriptionCaseResultMethodsMap = new HashMap<String, String>();
		// Only method names are kept, so overloaded methods collapse to one entry; these name sets
		// go to ItextHtmlToRTF with each case.
		for(Method m : testDescriptionCaseResultMethods){
			testDescriptionCaseResultMethodsMap.put(m.getName(), m.getName());
		}
		//获取TestDescStepResult的方法
		Method[] testDescStepResultMethods = TestDescStepResult.class.getDeclaredMethods();
		// key、value均为方法的名称
		Map<String, String> testDescStepResultMethodsMap = new HashMap<String, String>();
		for(Method m : testDescStepResultMethods){
			testDescStepResultMethodsMap.put(m.getName(), m.getName());
		}
		//文档内容构建
		if (!BlankUtil.isBlank(sections)) {
			// 设置表名序号
			int footerCount = 0;
			// Caption numbers run on across sections instead of restarting: two results in the
			// first section and one in the second are numbered 1, 2 and 3.
			for(TestDescSection section:sections ){
				String key = section.getId().getSectionUid();
				String tag = sectionBaseMarkMap.get(key);
				
				// The number of dot-separated parts gives the heading level: "1.2.3" has 3 parts
				// and uses HEAD_3. Past 9 levels UNKNOW is used. RrfHeadStyle must define every
				// such name, or valueOf throws. The tag is never null here, because
				// a mark is recorded for every section that is listed.
				String tags[] = tag.split("\\.");
				String style = "";
				if(tags.length <=9){
					style = "HEAD_"+tags.length;
				}else{
					style = "UNKNOW";
				}
				//设置样式
				RtfParagraphStyle docParStyle = RrfHeadStyle.valueOf(style).getFont();
				// The heading text is the dotted mark, a full stop and the section's preview
				// content, such as "1.2. " followed by the content.
				doc.add(new Paragraph(tag+". "+section.getPreviewContent(),docParStyle));
				
				//获取在TestDescSection下的TestDescriptionCaseResult
				List<TestDescriptionCaseResult> cList = cResultMap.get(key);
				
				// 描述内容构建
				String tableTypeStr = new String(tableType.getBytes("iso8859-1"), "utf-8");
				// A section without results still gets its heading but no tables.
				if (!BlankUtil.isBlank(cList)) {
					for (int n = 0; n < cList.size(); n++) {
						TestDescriptionCaseResult caseResult = cList.get(n);
						// Caption format is "表 ", the description's tag prefix, a hyphen, the
						// running count and the case name; prefix TD and the third table give "表
						// TD-3 " plus the name.
						Paragraph tableName = new Paragraph("表 " + testDesc.getTagPrefix() + "-" + (++footerCount) + " " + caseResult.getName());
						tableName.setAlignment(Paragraph.ALIGN_CENTER);
						// 试验阶段
						caseResult.setTestStageName(new String(testStageName.getBytes("iso8859-1"), "utf-8"));
						// 项目称呼
						caseResult.setProjectName(projectName);
						// 项目编号
						caseResult.setProjectTag(projectId);
						// 层次结构
						String sectionTag = sectionTagMap.get(caseResult.getSectionUid());
						sectionTag = sectionTag + '-' + caseResult.getIdentifier();
						// Each hyphen gets a trailing space, so "TD-A-3" becomes "TD- A- 3".
						sectionTag = sectionTag.replaceAll("-", "- ");
						caseResult.setTag(sectionTag);
						// 测试类型
						caseResult.setTestType(caseResult.getSTestType().getName());
						//将\r\n换成\\\n
						if(null != caseResult.getRefRequirements()){
							// In the replacement "\\\n" the backslash only escapes the following
							// newline, so each CRLF becomes a single LF; hyphens get a trailing
							// space, as in the tag.
							caseResult.setRefRequirements(caseResult.getRefRequirements().replaceAll("\r\n", "\\\n").replaceAll("-", "- "));
						}
						if(null != caseResult.getPreconditionRestriction()){
							caseResult.setPreconditionRestriction(caseResult.getPreconditionRestriction().replaceAll("\r\n", "\\\n"));
						}
						if(null != caseResult.getEndCondition()){
							caseResult.setEndCondition(caseResult.getEndCondition().replaceAll("\r\n", "\\\n"));
						}
						if(null != caseResult.getComm()){
							caseResult.setComm(caseResult.getComm().replaceAll("\r\n", "\\\n"));
						}
						// The caption paragraph goes in with the case, its step list and the name
						// sets, and is added to the document only after this call returns; the
						// step list is null for a case with no step results.
						ItextHtmlToRTF.convertTestContent(req, tableName, tableTypeStr, true, caseResult, stepResultListMap.get(caseResult.getId()), 
								testDescriptionCaseResultMethodsMap, testDescStepResultMethodsMap);
						doc.add(tableName);
					}
				}
			}
		}
		return doc;
	}

	/**
	 * synchronized because one servlet instance serves concurrent requests and the field is filled
	 * lazily; each call still opens a new Session that the caller must close.
	 */
	private synchronized Session openSession() {
		if (sessionFactory == null) {
			ApplicationContext applicationContext = (ApplicationContext) WebApplicationContextUtils
					.getWebApplicationContext(this.getServletContext());
			sessionFactory = (SessionFactory) applicationContext
					.getBean("mySessionFactory");
		}
		return sessionFactory.openSession();
	}

	/**
	 * Carries the three request values that doPost hands to buildDocumentBody.
	 */
	final class ExportParams {
		private String testDescUid;
		private String sectionUid;
		private boolean subSection;

		public ExportParams(String testDescUid, String sectionUid,
			boolean subSection) {
			this.testDescUid = testDescUid;
			this.sectionUid = sectionUid;
			this.subSection = subSection;
		}

		public final String getTestDescUid() {
			return testDescUid;
		}

		public final String getSectionUid() {
			return sectionUid;
		}

		public final boolean isSubSection() {
			return subSection;
		}
	}

	/**
	 * The constructor does all the loading and arranging; the getters only return the collections
	 * it filled.
	 */
	final class ExportData {
		/** 导出的节段集合 */
		private List<TestDescSection> sections = new ArrayList<TestDescSection>(0);
		/** 使用父节点分组的节段数据表 key:父节段UID,value:子节段数据表 */
		private Map<String, List<TestDescSection>> allSectionMap = new LinkedHashMap<String, List<TestDescSection>>(0);
		/** 节段对应的Tag前缀表 key:节段UID,value:前缀字符串 */
		private Map<String, String> sectionTagMap = new HashMap<String, String>(0);
		/**测试描述Tag */
		private String testDescTag = null;
		/**
		 * Maps a parent uid to the child list recorded by assignSubSections, plus the chosen
		 * section under its own parent; loadCaseResults loads cases for every section in its
		 * values, which can include children that are not listed in sections.
		 */
		private Map<String, List<TestDescSection>> sectionMap = new LinkedHashMap<String, List<TestDescSection>>(0);
		/** 用例执行结果MAP KEY:testDescsectionUid values:测试描述用例执行结果List */
		private Map<String, List<TestDescriptionCaseResult>> caseResultMap = new LinkedHashMap<String, List<TestDescriptionCaseResult>>(0);
		/** 用例的测试步骤执行结果MAP KEY:testDescriptionCaseResultId values: 测试步骤执行结果List */
		private Map<TestDescriptionCaseResultId, List<TestDescStepResult>> caseResultStepMap = new LinkedHashMap<TestDescriptionCaseResultId, List<TestDescStepResult>>(0);
		/** 层次基值表 key:节段UID,values:编号索引 */
		private Map<String, String> sectionBaseMarkMap = new HashMap<String, String>(0);
		/** 是否导出子节点 */
		private final boolean subSection;
		private TestDesc testDesc;

		public final TestDesc getTestDesc() { return testDesc; }
		public final void setTestDesc(TestDesc testDesc) { this.testDesc = testDesc; }

		public ExportData(Session session, String sectionUid, String testDescUid, boolean subSection) {
			// A full export always includes subsections, because otherwise assignSubSections(null,
			// null) would add nothing to sections.
			this.subSection = subSection || BlankUtil.isBlank(sectionUid);
			// 测试描述Tag
			Query tagQuery = session.createQuery("select tagPrefix from TestDesc where testDescUid=:uid");
			tagQuery.setParameter("uid", testDescUid);
			// testDescTag must be set before assignSectionTags, which builds every prefix from it.
			testDescTag = (String) tagQuery.uniqueResult();
			// 获取试验节段层次构造
			Query sectionQuery = session.createQuery("from TestDescSection where id.testDesc.testDescUid =:testDescUid order by ord");
			Map<String, String> sectionParameter = new HashMap<String, String>(1);
			sectionParameter.put("testDescUid", testDescUid);
			sectionQuery.setProperties(sectionParameter);
			List<TestDescSection> tmpSections = WarningUtil.getListByCast(sectionQuery.list());
			groupByParent(tmpSections);
			// The walk starts at the group of sections whose parent uid is null; LinkedHashMap
			// accepts null as a key.
			assignSectionTags(null);

			if (BlankUtil.isBlank(sectionUid)) {// 全导出
				// Top-level sections are numbered 1, 2 and so on, and each level down appends
				// ".n".
				assignSubSections(null, null);
			} else {
				// The chosen section itself is given mark "1" and listed first. Its descendants
				// follow, numbered "1.1", "1.2" and so on.
				for (TestDescSection s : tmpSections) {
					// If no section matches, sections holds only the children grouped under that
					// uid, if there are any.
					if (sectionUid.equals(s.getId().getSectionUid())) {
						sections.add(s);
						List<TestDescSection> chosen = new ArrayList<TestDescSection>(1);
						chosen.add(s);
						sectionMap.put(s.getParentNodeUid(), chosen);
					}
				}
				assignSubSections(sectionUid, "1");
				// The chosen section's own mark is stored after the walk; its children already
				// built their marks from the literal "1".
				sectionBaseMarkMap.put(sectionUid, "1");
			}
			sectionQuery = session.createQuery(" from TestDesc  where testDescUid=:testDescUid");
			Map<String, String> map = new HashMap<String, String>();
			map.put("testDescUid", testDescUid);
			sectionQuery.setProperties(map);
			// The full description entity is loaded for buildDocumentBody, separately from the tag
			// prefix read above.
			testDesc = (TestDesc) sectionQuery.uniqueResult();
			// 获取该试验描述下所有的试验描述/用例节点
			loadCaseResults(session, testDescUid);
		}

		/**
		 * Recursive pre-order walk: a parent's tag is stored before its children are visited, and
		 * the deeper branch reads that stored tag. With description tag TD, top section tag A and
		 * child tag B, the tags are TD-A and TD-A-B; a child with a blank tag inherits TD-A.
		 */
		private void assignSectionTags(String parentNodeUid) {
			List<TestDescSection> subSectionList = this.allSectionMap.get(parentNodeUid);
			if (BlankUtil.isBlank(subSectionList)) {
				return;
			}
			// Top-level children build on testDescTag because the root has no entry in
			// sectionTagMap.
			if (BlankUtil.isBlank(parentNodeUid)) {// 顶层节点
				for (TestDescSection child : subSectionList) {
					String currentUid = child.getId().getSectionUid();
					String tag = BlankUtil.isBlank(child.getTag()) ? this.testDescTag
								: this.testDescTag + '-' + child.getTag();
					this.sectionTagMap.put(currentUid, tag);
					assignSectionTags(currentUid);
				}
			} else {
				for (TestDescSection child : subSectionList) {
					String currentUid = child.getId().getSectionUid();
					String tag = BlankUtil.isBlank(child.getTag()) ? this.sectionTagMap.get(child.getParentNodeUid())
								: this.sectionTagMap.get(child.getParentNodeUid()) + '-' + child.getTag();
					this.sectionTagMap.put(currentUid, tag);
					assignSectionTags(currentUid);
				}
			}
		}

		private void loadCaseResults(Session session, String testDescUid) {
			/** 1. 获取该试验描述下所有用例结果 */
			List<String> sectionUids = new ArrayList<String>(0);
			// Fills caseResultMap, caseResultStepMap and display fields on the entities; if no
			// section uid is collected it returns and leaves them empty.
			for (List<TestDescSection> listSection : this.sectionMap.values()) {
				if (!BlankUtil.isBlank(listSection)) {
					for (TestDescSection section : listSection) {
						sectionUids.add(section.getId().getSectionUid());
					}
				}
			}
			if (BlankUtil.isBlank(sectionUids)) {
				return;
			}
			// Cases come back ordered by ord, and the grouping loops below keep that order within
			// each section's list.
			String sql = "from TestDescriptionCaseResult where id.testDescUid=:testDescUid and sectionUid in(:sectionUids) order by ord";
			Map<String, Object> para = new HashMap<String, Object>(2);
			para.put("testDescUid", testDescUid);
			para.put("sectionUids", sectionUids);
			Query caseQuery = session.createQuery(sql);
			caseQuery.setProperties(para);
			List<TestDescriptionCaseResult> cResultList = WarningUtil.getListByCast(caseQuery.list());
			/** 2.分别检索用例下所有的关联需求菜单和式样菜单，并分包装到相应的用例下 */
			if (cResultList != null && cResultList.size() > 0) {
				// Each row pairs a requirement item linked to one of these cases with a format
				// edition whose document belongs to this description; distinct drops repeated
				// pairs, and rows are sorted by item tag.
				String qlString = "select distinct tdie,tdfc.formatEdition from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc "
						+ "where tdie.id.testDescriptionCaseResult in "
						+ "(from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=:testDescUid and tdcr.sectionUid in (:sectionUids)) "
						+ "and tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition and "
						+ "rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=:testDescUid "
						+ "order by tdie.id.formatItemEdition.tag";
				para.put("testDescUid", testDescUid);
				caseQuery = session.createQuery(qlString);
				caseQuery.setProperties(para);
				List<Object[]> caseItems = caseQuery.list();
				if (caseItems != null && caseItems.size() > 0) {
					for (Object[] itemEditions : caseItems) {
						RTestDescCaseItemEdition itemEdition = (RTestDescCaseItemEdition)itemEditions[0];
						FormatEdition formatEdition = (FormatEdition)itemEditions[1];
						end:
						for (TestDescriptionCaseResult caseResult : cResultList) {
							// A case matches on both descCaseUid and testDescUid; the labeled
							// break stops at the first match, so each row updates one case.
							if (caseResult.getId().getDescCaseUid().equals(itemEdition.getId().getTestDescriptionCaseResult().getId().getDescCaseUid())
									&& caseResult.getId().getTestDescUid().equals(itemEdition.getId().getTestDescriptionCaseResult().getId().getTestDescUid()))
							{
								// Rows for the same case add up: existing text R and a row with
								// document prefix FD, item tag 3 and content C give "R\n(FD-3) C",
								// and a further row is appended after another newline.
								StringBuilder procce = new StringBuilder(StringUtils.isNotBlank(caseResult.getRefRequirements()) ? caseResult.getRefRequirements()+"\n" : "");
								procce
									.append("(")
									.append(formatEdition.getFormatDoc().getTagPrefix())
									.append("-")
									.append(itemEdition.getId().getFormatItemEdition().getTag())
									.append(") ")
									.append(itemEdition.getId().getFormatItemEdition().getPreviewContent());
									// A changed item marks the whole case as influenced; nothing
									// here clears the flag.
									if(itemEdition.isBeChanged()){
										caseResult.setBeInfluenced(true);
									}
									caseResult.setRefRequirements(procce.toString());
									break end;
							}
						}
					}
				}
				//组装<TestDescSectionUid, List<TestDescriptionCaseResult>>与附件文件列表
				for (TestDescriptionCaseResult caseResult : cResultList) {
					// subProjectName is the product's "name(tag)", followed by "<br>" and the
					// module's "name(tag)" when a non-deleted module matches the product, version
					// and module uid.
					if(caseResult.getProduct() != null){
						String subProjectStr = caseResult.getProduct().getName()+"("+caseResult.getProduct().getTag()+")";
						//获取产品版本模块信息
						if(caseResult.getModuleUid() != null){
							Query pvmQuery = session.createQuery("from ProductVersionModule p where p.deleted=false "+
									" and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? and p.id.moduleUid=?");
							pvmQuery.setParameter(0, caseResult.getProduct().getProductUid());
							pvmQuery.setParameter(1, caseResult.getProductVersionUid());
							pvmQuery.setParameter(2, caseResult.getModuleUid());
							ProductVersionModule pvm = (ProductVersionModule)pvmQuery.uniqueResult();
							if(pvm != null){
								subProjectStr = subProjectStr+"<br>"+pvm.getName()+"("+pvm.getTag()+")";
							}
						}
						caseResult.setSubProjectName(subProjectStr);
					}
					String sectionUid = caseResult.getSectionUid();
					// Keys are the case's sectionUid, which buildDocumentBody looks up for each
					// section.
					if (caseResultMap.containsKey(sectionUid)) {
						caseResultMap.get(sectionUid).add(caseResult);
					} else {
						List<TestDescriptionCaseResult> tmp = new ArrayList<TestDescriptionCaseResult>(1);
						tmp.add(caseResult);
						caseResultMap.put(sectionUid, tmp);
					}
					//获取其下的附件文件列表
					Query queryFile = session.createQuery("from RTestDescCaseFile rf where rf.id.testDescUid=? and rf.id.descCaseUid=?");
					queryFile.setParameter(0, caseResult.getId().getTestDescUid());
					queryFile.setParameter(1, caseResult.getId().getDescCaseUid());
					List<RTestDescCaseFile> rcfs = WarningUtil.getListByCast(queryFile.list());
					// Each attachment adds "name.suffix" and a newline, such as "a.doc\nb.pdf\n";
					// the trailing newline is kept, and fileStr is left unset when there are none.
					if (!rcfs.isEmpty()){
						String fileStr = "";
						for(RTestDescCaseFile rf:rcfs){
							File fileTmp = rf.getId().getFile();
							fileStr = fileStr+fileTmp.getName()+"."+fileTmp.getSuffix()+"\n";
						}
						caseResult.setFileStr(fileStr);
					}
				}
				// 获取用例下的步骤执行结果并按照步骤顺序存放到以TestDescriptionCaseResultId为Key，以步骤执行结果列表为Value的Map容器中
				for (TestDescriptionCaseResult cResult : cResultList) {
					// One query per case, ordered by ord so steps appear in their defined order.
					qlString = "from TestDescStepResult where id.testDescriptionCaseResult in(:caseResult) order by ord";
					Map<String, Object> parameterMap = new HashMap<String, Object>();
					Query query = session.createQuery(qlString);
					parameterMap.put("caseResult", cResult);
					query.setProperties(parameterMap);

					List<TestDescStepResult> stepResultList = WarningUtil
							.getListByCast(query.list());
					StringBuilder stepTicketNums = new StringBuilder();
					StringBuilder stepTicketNames = new StringBuilder();
					if (!BlankUtil.isBlank(stepResultList)) {
						for (TestDescStepResult stepResult : stepResultList) {
							// Blank results become empty strings, and the stored entity text
							// "&radic;" becomes the check-mark character itself.
							if(StringUtils.isBlank(stepResult.getResult())){
								stepResult.setResult("");
							}else if ("&radic;".equals(stepResult.getResult())){
								stepResult.setResult("√");
							}
							sql = "from RTestDescStepTicket rdt where rdt.id.testDescStepResult.id.testDescriptionCaseResult.id.descCaseUid=:descCaseUid " 
								+"and rdt.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid=:testDescUid and rdt.id.testDescStepResult.id.stepUid=:stepUid ";
							Map<String, Object> parameter = new HashMap<String, Object>();
							parameter.put("descCaseUid",cResult.getId().getDescCaseUid());
							parameter.put("testDescUid", testDescUid);
							parameter.put("stepUid", stepResult.getId().getStepUid());
							Query que = session.createQuery(sql);
							que.setProperties(parameter);
							List<RTestDescStepTicket> list = WarningUtil.getListByCast(que.list());
							
							if(!BlankUtil.isBlank(list)){
								StringBuilder numStr = new StringBuilder();
								StringBuilder nameStr = new StringBuilder();
								
								for(RTestDescStepTicket tt : list){
									// Parsing the tag as a long drops leading zeros, so "007"
									// prints as 7; a non-numeric tag throws NumberFormatException
									// and ends the export.
									numStr.append(Long.toString(Long.parseLong(tt.getId().getTicket().getTag()))).append("\n");
									nameStr.append("【").append(Long.toString(Long.parseLong(tt.getId().getTicket().getTag()))).append("】");
									nameStr.append(tt.getId().getTicket().getTitle()).append("\n");
								}
								// Step values drop only the last newline: tickets 12 and 7 give
								// num "12\n7" and names "【12】A\n【7】B".
								if(StringUtils.isNotBlank(nameStr.toString())){
									stepResult.setStepTicketName(nameStr.substring(0, nameStr.length()-1));
								}else{
									stepResult.setStepTicketName(nameStr.toString());
								}
								if(StringUtils.isNotBlank(numStr.toString())){
									stepResult.setStepTicketNum(numStr.substring(0, numStr.length()-1));
								}else{
									stepResult.setStepTicketNum(numStr.toString());
								}
								// The untrimmed strings, which end in a newline, go into the
								// case-level builders so the next step's tickets start on a new
								// line.
								if(!"".equals(nameStr.toString())){
									stepTicketNames.append(nameStr);
								}
								if(!"".equals(numStr.toString())){
									stepTicketNums.append(numStr);
								}
							}
							
							// The key equals cResult's own id, since the query returned only steps
							// of that case.
							TestDescriptionCaseResultId cResultId = stepResult.getId().getTestDescriptionCaseResult().getId();
							if (caseResultStepMap.containsKey(cResultId)) {
								caseResultStepMap.get(cResultId).add(stepResult);
							} else {
								List<TestDescStepResult> tmp = new ArrayList<TestDescStepResult>(1);
								tmp.add(stepResult);
								caseResultStepMap.put(cResultId, tmp);
							}
						}
						// Case-level values lose one trailing newline in the same way; steps with
						// tickets 12 and 7 give caseTicketNum "12\n7".
						if(StringUtils.isNotBlank(stepTicketNames.toString())){
							cResult.setCaseTicketName(stepTicketNames.substring(0, stepTicketNames.length()-1));
						}else{
							cResult.setCaseTicketName(stepTicketNames.toString());
						}
						if(StringUtils.isNotBlank(stepTicketNums.toString())){
							cResult.setCaseTicketNum(stepTicketNums.substring(0, stepTicketNums.length()-1));
						}else{
							cResult.setCaseTicketNum(stepTicketNums.toString());
						}
						//用例执行状态
						if(cResult.getSTestCaseStatus() != null){
							cResult.setCaseStatus(cResult.getSTestCaseStatus().getName());
						}
					}
				}
			}
		}

		/**
		 * 拼装节段前基础符
		 */
		private void assignSubSections(String parent, String serialNumber) {
			// The child list is recorded in sectionMap before the subSection check, so with
			// subsections off the chosen section's direct children are still registered there even
			// though they are not listed or numbered.
			List<TestDescSection> child = this.allSectionMap.get(parent);
			sectionMap.put(parent, child);
			if (!this.subSection) {
				return;
			}
			if (BlankUtil.isBlank(child)) {
				return;
			} else {
				// Marks follow the position among siblings: under "1" the second child becomes
				// "1.2", and top-level children with a null serialNumber get "1", "2". Each child
				// is listed before its own descendants, which gives depth-first order.
				for (int index = 0; index < child.size(); index++) {
					String str;
					if (serialNumber == null) {
						str = String.valueOf(index + 1);
					} else {
						str = serialNumber + "." + (index + 1);
					}
					TestDescSection section = child.get(index);
					sectionBaseMarkMap.put(section.getId().getSectionUid(), str);
					sections.add(section);
					assignSubSections(section.getId().getSectionUid(), str);
				}
			}
		}

		/**
		 * 按父节点进行分组
		 */
		private void groupByParent(List<TestDescSection> allSections) {
			// Groups keep the ord order of the query, which assignSubSections turns into sibling
			// numbers; sections with a null parent uid are grouped under the null key.
			for (TestDescSection section : allSections) {
				String key = section.getParentNodeUid();
				if (allSectionMap.containsKey(key)) {
					allSectionMap.get(key).add(section);
				} else {
					List<TestDescSection> child = new ArrayList<TestDescSection>(1);
					child.add(section);
					allSectionMap.put(key, child);
				}
			}
		}

		public final Map<String, List<TestDescriptionCaseResult>> getCaseResultMap() {
			return caseResultMap;
		}

		public final Map<String, String> getSectionBaseMarkMap() {
			return sectionBaseMarkMap;
		}

		public final Map<TestDescriptionCaseResultId, List<TestDescStepResult>> getCaseResultStepMap() {
			return caseResultStepMap;
		}
		public final Map<String, String> getSectionTagMap() {return sectionTagMap; }
		public final List<TestDescSection> getSections() { return sections; }
	}
}
