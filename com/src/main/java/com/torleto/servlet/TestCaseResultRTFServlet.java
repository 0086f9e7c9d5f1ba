/*
 * Streams a test description's case results to the HTTP response as an RTF document built with
 * iText. doPost reads the request parameters, opens a Hibernate session and the document, and
 * writes the title, an empty header and a page-number footer. buildDocument then uses
 * TestDescLoader, which loads the section tree, section tags, numbering marks, case results and
 * step results up front. From those it writes one numbered heading per section and one table
 * paragraph per case result. The session factory is looked up once and shared by all requests;
 * each request opens and closes its own session and document.
 */
package com.torleto.servlet;

import com.torleto.domain.File;
import com.torleto.domain.Project;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.servlet.rtfstyle.RrfHeadStyle;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ItextHtmlToRTF;
import com.torleto.utils.WarningUtil;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.RectangleReadOnly;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfParagraphStyle;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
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

public class TestCaseResultRTFServlet extends RTFServlet {

	private static final long serialVersionUID = -3144128944736094300L;
	
	/**
	 * Fetched on first use by openSession from the Spring web context and reused afterwards, so
	 * access to it goes through the synchronized openSession.
	 */
	private SessionFactory sessionFactory = null;

	/**
	 * GET is served exactly like POST, so both accept the same query parameters.
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// get parameters
		String sectionUid = request.getParameter("sectionUid");
		String testDescUid = request.getParameter("testDescUid");
		String tableType =  request.getParameter("tableType");
		// Boolean.parseBoolean yields true only for the text "true" in any case, and false for
		// null or anything else, so a missing parameter gives a portrait page.
		boolean formatType = Boolean.parseBoolean(request.getParameter("formatType"));
		boolean subSection = false;
		try {
			subSection = Boolean.parseBoolean(request.getParameter("subSection"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Bundles the identifiers and the subSection flag so buildDocument and TestDescLoader
		// receive them together.
		ReportArgs reportArgs = new ReportArgs(testDescUid, sectionUid, subSection);
		Session session = null;
		Document doc = null;
		try {
			session = this.openSession();
			Query tagq = session.createQuery("select name from TestDesc where testDescUid=:testDescUid");
			tagq.setString("testDescUid", reportArgs.getTestDescUid());
			// uniqueResult gives null when no test description has this uid; the name is used both
			// for the response header and as the document title.
			String testDescName = (String) tagq.uniqueResult();

			setResponseHeader(request, response, testDescName, false);
			RectangleReadOnly rect = new RectangleReadOnly(595, 842);//A4纸
			// Swapping width and height of the A4 rectangle gives a landscape page of 842 by 595
			// points.
			if(formatType){
				rect = new RectangleReadOnly(842, 595);
			}
			// Left and right margins are 90.20 points and top and bottom margins are 72 points.
			doc = new Document(rect,90.20f, 90.20f, 72, 72);
			
			// The RtfWriter2 is bound to the document and the response stream before doc.open, so
			// every later add is written straight to the client.
			RrfHeadStyle.registerWith(RtfWriter2.getInstance(doc, response.getOutputStream()));
			doc.open();
			// STSongStd-Light with the UniGB-UCS2-H encoding is an iText Asian font for Chinese
			// text; NOT_EMBEDDED leaves the font out of the output.
			BaseFont bfChinese = BaseFont.createFont("STSongStd-Light",
					"UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			Font fontChinese = new Font(bfChinese, 20, Font.BOLD);
			Paragraph  title = new Paragraph (testDescName, fontChinese);
			// Alignment 1 is Element.ALIGN_CENTER.
			title.setAlignment(1);
			title.setSpacingAfter(50f);
			title.setFont(fontChinese);
			doc.add(title);
			// 只显示页码
			doc.setHeader(new HeaderFooter(new Phrase(25), false));
			Phrase ph = new Phrase(25);
			Phrase ph1 = new Phrase(22);
			// The two-phrase HeaderFooter constructor numbers pages and puts the number between
			// both phrases; with both empty, the footer shows only the page number.
			HeaderFooter footerNumbers = new HeaderFooter(ph,ph1);
			footerNumbers.setAlignment(Element.ALIGN_RIGHT);
			doc.setFooter(footerNumbers);
			doc = this.buildDocument(request,reportArgs, doc,session ,tableType);

			// Closing here on success finalizes the RTF output; the finally block checks isOpen so
			// nothing is closed twice, and also closes both when an exception is wrapped into
			// ServletException.
			session.close();
			doc.close();
		} catch (Exception e) {
			throw new ServletException(e);
		} finally {
			if (session != null && session.isOpen()) {
				session.close();
			}
			if (doc != null && doc.isOpen()) {
				doc.close();
			}
		}
	}

	/**
	 * Writes the body: for each loaded section a heading styled by depth, followed by one table
	 * paragraph per case result in that section. Case fields are normalized in place before
	 * ItextHtmlToRTF renders them. Returns the same document it was given.
	 */
	private Document buildDocument(HttpServletRequest request, ReportArgs reportArgs, Document doc,
			Session session,String tableType) throws Exception {
		String testDescUid = reportArgs.getTestDescUid();
		String sectionUid = reportArgs.getSectionUid();
		boolean subSection = reportArgs.isSubSection();
		TestDescLoader testDescLoader = new TestDescLoader(session, sectionUid, testDescUid, subSection);
		List<TestDescSection> sections = testDescLoader.getSections();
		Map<String,List<TestDescriptionCaseResult>> caseMap = testDescLoader.getCaseResultMap();
		Map<String,String> sectionBaseMarkMap = testDescLoader.getSectionBaseMarkMap();
		Map<TestDescriptionCaseResultId,List<TestDescStepResult>> stepMap = testDescLoader.getCaseResultStepMap();
		TestDesc testDesc = testDescLoader.getTestDesc();
		//获取项目
		Query projectq = session.createQuery("from Project where id=? ");
		projectq.setParameter(0, testDesc.getProjectId());
		Project project = (Project)projectq.uniqueResult();
		String projectName = "";
		String projectCode = "";
		if(project!=null){
			projectName = project.getName();
			projectCode = project.getProjectCode();
		}
		
		Map<String, String> secTagMap = testDescLoader.getSectionTagMap();
		BaseFont bf = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H",
				BaseFont.NOT_EMBEDDED);
		// Maps each declared method name to itself for ItextHtmlToRTF to look up by name;
		// overloaded methods collapse into one entry.
		Method[] baseResultMethods = TestDescriptionCaseResult.class.getDeclaredMethods();
		Map<String,String> resultMethodMap = new HashMap<String, String>();
		for (Method method : baseResultMethods) {
			resultMethodMap.put(method.getName(), method.getName());
		}
		Method[] baseStepResultMethods = TestDescStepResult.class.getDeclaredMethods();
		Map<String,String> stepResultMethodMap = new HashMap<String, String>();
		for (Method method : baseStepResultMethods) {
			stepResultMethodMap.put(method.getName(), method.getName());
		}
		if (!BlankUtil.isBlank(sections)) {
			// The table counter is not reset per section, so tables are numbered through the whole
			// document: two cases in the first section and one in the second give tables 1, 2 and
			// 3.
			int k = 0;
			for (TestDescSection testDescSection : sections) {
				String baseUid = testDescSection.getId().getSectionUid();
				//计算标号
				String mark = sectionBaseMarkMap.get(baseUid);
				// split takes a regex, so the dot is escaped; a mark of "2.3.1" gives three parts
				// and style HEAD_3, while more than nine parts falls back to UNKNOW.
				String[] marks = mark.split("\\.");
				String level = "";
				if(marks.length > 9){
					level = "UNKNOW";
				} else {
					level = "HEAD_"+marks.length;
				}
				RtfParagraphStyle paraStyle = RrfHeadStyle.valueOf(level).getFont();
				doc.add(new Paragraph(mark + ". " +testDescSection.getPreviewContent(), paraStyle));
				
				List<TestDescriptionCaseResult> caseList = caseMap.get(baseUid);
				// Re-reads the parameter's bytes as ISO-8859-1 and decodes them as UTF-8, which
				// recovers UTF-8 text that the container decoded as Latin-1.
				String tableTypeName = (new String(tableType.getBytes("iso8859-1"),"utf-8"));//解决乱码问题
				if(BlankUtil.isBlank(caseList)){
					continue;
				}
				for (int i = 0; i < caseList.size(); i++) {
					TestDescriptionCaseResult testDescriptionCaseResult = caseList
							.get(i);
					// The title is built as "表 <tagPrefix>-<k> <case name>"; with prefix "TD",
					// counter 3 and name "Login" it reads "表 TD-3 Login".
					String title = "表 " + testDesc.getTagPrefix() + "-"
							+ (++k) + " " + testDescriptionCaseResult.getName();
					Paragraph tablename = new Paragraph(title);
					tablename.setAlignment(1);
					testDescriptionCaseResult.setProjectName(projectName);
					testDescriptionCaseResult.setProjectTag(projectCode);
					// Splits the first "(...)" entry built in loadCaseResults: for "(SRS-3.1)
					// Login works" the tag becomes "SRS-3.1" and the requirement " Login works",
					// including the leading space and any later lines.
					String reqs = testDescriptionCaseResult.getRefRequirementsWithHtml();
					if(StringUtils.isNotBlank(reqs)){
						reqs = reqs.trim();
						int fIndex = reqs.indexOf("(");
						int lIndex = reqs.indexOf(")");
						if(fIndex != -1 && lIndex != -1){
							testDescriptionCaseResult.setTestRequirementTag(reqs.substring(fIndex+1, lIndex));
							testDescriptionCaseResult.setTestRequirement(reqs.substring(lIndex+1, reqs.length()));
						}
					}
					// Joins the section tag and the case identifier, then adds a space after every
					// hyphen: section tag "TD-A" and identifier "01" give "TD- A- 01".
					testDescriptionCaseResult.setTag( (secTagMap.get(testDescriptionCaseResult.getSectionUid())+"-"+testDescriptionCaseResult.getIdentifier()).replaceAll("-","- ") );
					testDescriptionCaseResult.setTestType(testDescriptionCaseResult.getSTestType().getName());
					if(testDescriptionCaseResult.getRefRequirements() != null){
						// The replacement "\\\n" is a backslash followed by a newline; replaceAll
						// treats the backslash as an escape, so each CRLF becomes a single LF.
						testDescriptionCaseResult.setRefRequirements(testDescriptionCaseResult.getRefRequirements().replaceAll("\r\n", "\\\n").replaceAll("-","- "));
					}
					if(testDescriptionCaseResult.getPreconditionRestriction() != null){
						testDescriptionCaseResult.setPreconditionRestriction(testDescriptionCaseResult.getPreconditionRestriction().replaceAll("\r\n", "\\\n"));
					}
					if(testDescriptionCaseResult.getEndCondition() != null){
						testDescriptionCaseResult.setEndCondition(testDescriptionCaseResult.getEndCondition().replaceAll("\r\n", "\\\n"));
					}
					if(testDescriptionCaseResult.getComm() != null){
						testDescriptionCaseResult.setComm(testDescriptionCaseResult.getComm().replaceAll("\r\n", "\\\n"));
					}
					// Fills the table paragraph from the case, its step results and the
					// method-name maps before it is added; stepMap.get returns null for a case
					// with no steps.
					ItextHtmlToRTF.convertTestContent(request, tablename, tableTypeName, true, testDescriptionCaseResult, stepMap.get(testDescriptionCaseResult.getId()), resultMethodMap, stepResultMethodMap);
					doc.add(tablename);
				}
			}
		}
		return doc;
	}
	
	/**
	 * Synchronized so that concurrent first requests fetch the factory bean only once; each call
	 * returns a new session that the caller must close.
	 */
	private synchronized Session openSession() {
		if(sessionFactory == null) {
			ApplicationContext context =
			        WebApplicationContextUtils.getWebApplicationContext( getServletContext() );
			  sessionFactory = (SessionFactory) context.getBean("mySessionFactory"); 
		}
		return sessionFactory.openSession();
	}

	/**
	 * Does all loading in its constructor, in an order each step depends on. Sections are indexed
	 * by parent before tags are assigned and sections are picked. The picked sections in
	 * sectionMap drive the case-result query, and those case results drive the step-result query.
	 * Its maps are handed to buildDocument through the getters without copying.
	 */
	final class TestDescLoader {

		private TestDesc testDesc;
		private String testDescTag = null;
		private List<TestDescSection> sections = new ArrayList<TestDescSection>(0);
		/**
		 * Parent section uid to child sections in ord order; top-level sections are stored under
		 * their parent uid, which is null for the tree root passed by assignTags and loadSections.
		 */
		private Map<String,List<TestDescSection>> allSectionMap = new LinkedHashMap<String, List<TestDescSection>>(0);
		private Map<String,String> sectionTagMap = new HashMap<String, String>(0);
		/**
		 * Parent uid to the child sections whose case results get loaded; a leaf's entry holds
		 * null.
		 */
		private Map<String,List<TestDescSection>> sectionMap = new LinkedHashMap<String, List<TestDescSection>>(0);
		private Map<String,List<TestDescriptionCaseResult>> caseResultMap = new LinkedHashMap<String, List<TestDescriptionCaseResult>>(0);
		private Map<TestDescriptionCaseResultId,List<TestDescStepResult>> caseResultStepMap = new LinkedHashMap<TestDescriptionCaseResultId, List<TestDescStepResult>>(0);
		/**
		 * Section uid to its printed number, such as "1.2.3".
		 */
		private Map<String,String> sectionBaseMarkMap = new HashMap<String, String>(0);
		private final boolean subSection;
		
		public TestDescLoader(Session session, String sectionUid, String testDescUid, boolean subSection) {
			// With no sectionUid the whole tree is printed, so descent into subsections is forced
			// on.
			this.subSection = BlankUtil.isBlank(sectionUid) || subSection ? true : false;
			Query tagq = session.createQuery("select tagPrefix from TestDesc where testDescUid=:uid");
			tagq.setParameter("uid", testDescUid);
			testDescTag = (String) tagq.uniqueResult();
			String hql ="from TestDescSection where id.testDesc.testDescUid =:testDescUid order by ord";
			Map<String, String> parameters = new HashMap<String, String>(1);
			parameters.put("testDescUid", testDescUid);
			Query query = session.createQuery(hql);
			query.setProperties(parameters);
			List<TestDescSection> testDescSections = WarningUtil.getListByCast(query.list());
			indexSectionsByParent(testDescSections);
			assignTags(null);
			// With one chosen section, it gets mark "1", is listed as its parent's only picked
			// child, and its descendants are numbered beneath it: two children become "1.1" and
			// "1.2".
			if(BlankUtil.isBlank(sectionUid)){
				loadSections(null, null);
			} else {
				for (TestDescSection testDescSection : testDescSections) {
					if (sectionUid.equals(testDescSection.getId().getSectionUid())) {
						sections.add(testDescSection);
						List<TestDescSection> chosen = new ArrayList<TestDescSection>(1);
						chosen.add(testDescSection);
						sectionMap.put(testDescSection.getParentNodeUid(), chosen);
					}
				}
				loadSections(sectionUid, "1");
				sectionBaseMarkMap.put(sectionUid, "1");
			}
			loadCaseResults(session, testDescUid);
			String hqlString = " from TestDesc  where testDescUid=:testDescUid";
			Map<String, String> parameterMap = new HashMap<String, String>();
			parameterMap.put("testDescUid", testDescUid);
			Query testDescQuery = session.createQuery(hqlString);
			testDescQuery.setProperties(parameterMap);
			testDesc = (TestDesc)testDescQuery.uniqueResult();
			loadStepResults(session);
		}

		/**
		 * Recursively builds each section's tag from its parent's tag, starting at the test
		 * description's prefix. A section with a blank tag inherits its parent's tag, and one with
		 * a tag appends "-" and that tag. With prefix "TD", top tag "A", a blank child and a
		 * grandchild tagged "B", the tags are "TD-A", "TD-A" and "TD-A-B".
		 */
		private void assignTags(String parentUid) {
			List<TestDescSection> sections = allSectionMap.get(parentUid);
			String tag = null;
			if(BlankUtil.isBlank(sections)){
				return;
			}
			if(BlankUtil.isBlank(parentUid)){
				for (TestDescSection testDescSection : sections) {
					String uid = testDescSection.getId().getSectionUid();
					if(BlankUtil.isBlank(testDescSection.getTag())){
						tag = testDescTag;
					} else {
						tag = testDescTag + "-" + testDescSection.getTag();
					}
					sectionTagMap.put(uid, tag);
					assignTags(uid);
				}
			} else {
				for (TestDescSection testDescSection : sections) {
					String uid = testDescSection.getId().getSectionUid();
					if(BlankUtil.isBlank(testDescSection.getTag())){
						tag = sectionTagMap.get(testDescSection.getParentNodeUid());
					} else {
						tag = sectionTagMap.get(testDescSection.getParentNodeUid())+"-" + testDescSection.getTag();
					}
					sectionTagMap.put(uid, tag);
					assignTags(uid);
				}
			}
				
		}

		/**
		 * Gathers every loaded case result into one list for a single IN query, returning early
		 * when there are none so no query runs with an empty IN list. The returned steps are
		 * grouped by their case result's id, and each group keeps the query's ord order.
		 */
		private void loadStepResults(Session session) {
			List<TestDescriptionCaseResult> cases = new ArrayList<TestDescriptionCaseResult>();
			for (Collection<TestDescriptionCaseResult> resultTemps :  caseResultMap.values()) {
				cases.addAll(resultTemps);
			}
			if(BlankUtil.isBlank(cases)){
				return;
			}
			
			String hql = "from TestDescStepResult where id.testDescriptionCaseResult in(:caseResult) order by ord";
			Map<String,Object> parameters = new HashMap<String, Object>();
			Query query = session.createQuery(hql);
			parameters.put("caseResult", cases);
			query.setProperties(parameters);
			List<TestDescStepResult> stepResults = WarningUtil.getListByCast(query.list());
			if(BlankUtil.isBlank(stepResults)){
				return;
			} 
			for (TestDescStepResult testDescCaseStep : stepResults) {
				TestDescriptionCaseResultId id = testDescCaseStep.getId().getTestDescriptionCaseResult().getId();
				
				if(caseResultStepMap.containsKey(id)) {
					List<TestDescStepResult> testStepLists = caseResultStepMap.get(id);
					testStepLists.add(testDescCaseStep);
				} else {
					List<TestDescStepResult> testStepLists = new ArrayList<TestDescStepResult>(1);
					testStepLists.add(testDescCaseStep);
					caseResultStepMap.put(id, testStepLists);
				}
			}
		}

		/**
		 * Loads case results for every section uid listed in sectionMap, skipping null lists and
		 * returning early when there are none. It then appends linked format items to each case's
		 * requirement text, fills product and module names, groups the cases by section, and
		 * collects attachment file names.
		 */
		private void loadCaseResults(Session session, String testDescUid) {
			List<String> sectionUids = new ArrayList<String>(0);
			for (List<TestDescSection> temp : sectionMap.values()) {
				if(BlankUtil.isBlank(temp)){
					continue;
				}
				for (TestDescSection testDescSection : temp) {
					sectionUids.add(testDescSection.getId().getSectionUid());
				}
			}
			
			if(BlankUtil.isBlank(sectionUids)){
				return;
			}
			
			String hql = "from TestDescriptionCaseResult where id.testDescUid=:testDescUid and sectionUid in(:sectionUids) order by ord";
			Map<String,Object> parameters = new HashMap<String, Object>(2);
			parameters.put("testDescUid", testDescUid);
			parameters.put("sectionUids", sectionUids);
			Query query = session.createQuery(hql);
			query.setProperties(parameters);
			List<TestDescriptionCaseResult> list = WarningUtil.getListByCast(query.list());
			
			if(list !=null && list.size()>0) {
				//添加变更项条目
				String hql2 = "select distinct tdie,tdfc.formatEdition from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc where tdie.id.testDescriptionCaseResult " +
						"in (from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=:testDescUid and tdcr.sectionUid in (:sectionUids)) and " +
						" tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition and rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=:testDescUid" +
						" order by tdie.id.formatItemEdition.tag";
				// The parameter map already holds both values from the first query; the second
				// query needs the same two names.
				parameters.put("testDescUid", testDescUid);
				Query query2 = session.createQuery(hql2);
				query2.setProperties(parameters);
				List<Object[]> list2 = query2.list();
				if(list2!=null&&list2.size()>0){
					for (Object[] objs : list2) {
						RTestDescCaseItemEdition rtestDescCaseItemEdition = (RTestDescCaseItemEdition) objs[0];
						FormatEdition edition = (FormatEdition) objs[1];
						for (TestDescriptionCaseResult testDescriptionCaseResultTemp : list) {
							TestDescriptionCaseResultId testDescriptionCaseResultIdTemp1 = rtestDescCaseItemEdition.getId().getTestDescriptionCaseResult().getId();
							TestDescriptionCaseResultId testDescriptionCaseResultIdTemp2 = testDescriptionCaseResultTemp.getId();
							if(testDescriptionCaseResultIdTemp2.getDescCaseUid().equals(testDescriptionCaseResultIdTemp1.getDescCaseUid()) && testDescriptionCaseResultIdTemp2.getTestDescUid().equals(testDescriptionCaseResultIdTemp1.getTestDescUid())){
								String refReq = "";
								if(StringUtils.isNotBlank(testDescriptionCaseResultTemp.getRefRequirementsWithHtml())){
									refReq += testDescriptionCaseResultTemp.getRefRequirementsWithHtml()+"\n";
								}
								// Each linked item adds "(<doc tag prefix>-<item tag>) <preview>"
								// and is put on a new line when text already exists; the query's
								// order by item tag sets the line order.
								refReq += "(" +  edition.getFormatDoc().getTagPrefix() + "-" + rtestDescCaseItemEdition.getId().getFormatItemEdition().getTag() + ") " 
										+ rtestDescCaseItemEdition.getId().getFormatItemEdition().getPreviewContent();
								if(rtestDescCaseItemEdition.isBeChanged()){
									testDescriptionCaseResultTemp.setBeInfluenced(true);
								}
								
								testDescriptionCaseResultTemp.setRefRequirementsWithHtml(refReq);
								// only the first matching case result takes the edition
								break;
							}
						}
						
					}
				}
			
				//装填数据
				for (TestDescriptionCaseResult testDescriptionCaseResult : list) {
					if(testDescriptionCaseResult.getProduct() != null){
						// Built as "Name(TAG)", with "<br>ModuleName(MTAG)" added when a
						// non-deleted module of that product version matches.
						String subProjectName = testDescriptionCaseResult.getProduct().getName() + "(" + testDescriptionCaseResult.getProduct().getTag() + ")";
						if(testDescriptionCaseResult.getModuleUid() != null){
							Query querys = session.createQuery("from ProductVersionModule p where p.deleted=false  and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? and p.id.moduleUid=?");
							querys.setParameter(0, testDescriptionCaseResult.getProduct().getProductUid());
							querys.setParameter(1, testDescriptionCaseResult.getProductVersionUid());
							querys.setParameter(2, testDescriptionCaseResult.getModuleUid());
							ProductVersionModule module = (ProductVersionModule)querys.uniqueResult();
							if(module != null){
								subProjectName += "<br>" + module.getName()+"(" + module.getTag() + ")";
							}
						}
						testDescriptionCaseResult.setSubProjectName(subProjectName);
					}
					String sectionUid = testDescriptionCaseResult.getSectionUid();
					// Grouping runs before the attachment lookup because the continue below skips
					// the rest of the loop for cases without files; moving it lower would drop
					// those cases from the report.
					if (caseResultMap.containsKey(sectionUid)) {
						List<TestDescriptionCaseResult> caseResults = caseResultMap
								.get(sectionUid);
						caseResults.add(testDescriptionCaseResult);
					} else {
						List<TestDescriptionCaseResult> caseResults = new ArrayList<TestDescriptionCaseResult>(
								1);
						caseResults.add(testDescriptionCaseResult);
						caseResultMap.put(sectionUid, caseResults);
					}
					//加载附件信息
					String hql1 = "from RTestDescCaseFile rf where rf.id.testDescUid=? and rf.id.descCaseUid=?";
					Query query1 = session.createQuery(hql1);
					query1.setParameter(0, testDescriptionCaseResult.getId().getTestDescUid());
					query1.setParameter(1, testDescriptionCaseResult.getId().getDescCaseUid());
					List<RTestDescCaseFile> fileList = WarningUtil.getListByCast(query1.list());
					if(fileList.isEmpty()){
						continue;
					}
					String fileStr = "";
					// Each attachment adds "name.suffix" and a newline; cases without attachments
					// keep their fileStr unchanged.
					for (RTestDescCaseFile rTestDescCaseFile : fileList) {
						File file = rTestDescCaseFile.getId().getFile();
						fileStr += file.getName()+"."+file.getSuffix();
						fileStr += "\n";
					}
					testDescriptionCaseResult.setFileStr(fileStr);
					
				}
			}
		}

		/**
		 * 加载章节
		 * @param parentUid
		 */
		private void loadSections(String parentUid, String parentMark) {
			// Records the children under the parent in sectionMap before the subSection check, so
			// the parent's list is recorded even when descent stops. It numbers each child as
			// parent mark plus its position: the third child of "2" is "2.3", and top-level
			// children are "1", "2" and so on. Sections are appended depth-first, so the list
			// follows the order the document prints.
			List<TestDescSection> sectionTemps = allSectionMap.get(parentUid);
			sectionMap.put(parentUid, sectionTemps);
			if(!subSection || BlankUtil.isBlank(sectionTemps)){
				return;
			}
			for (int i =0; i<sectionTemps.size(); i++) {
				String secMark = "";
				if(parentMark == null){
					secMark = String.valueOf(i+1);
				} else {
					secMark = parentMark+ "." + (i+1);
				}
				
				TestDescSection testDescSection = sectionTemps.get(i);
				sectionBaseMarkMap.put(testDescSection.getId().getSectionUid(), secMark);
				sections.add(testDescSection);
				loadSections(testDescSection.getId().getSectionUid(), secMark);
			}
			
		}

		/**
		 * Because the query sorts by ord, each parent's child list keeps that order, and numbering
		 * and printing follow it.
		 */
		private void indexSectionsByParent(List<TestDescSection> sections) {
			for (TestDescSection testDescSection : sections) {
				String parentNodeUid = testDescSection.getParentNodeUid();
				if(allSectionMap.containsKey(parentNodeUid)){
					List<TestDescSection> parentTemps = allSectionMap.get(parentNodeUid);
					parentTemps.add(testDescSection);
				} else {
					List<TestDescSection> parentTemps = new ArrayList<TestDescSection>(1);
					parentTemps.add(testDescSection);
					allSectionMap.put(parentNodeUid, parentTemps);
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

		public final Map<String, String> getSectionTagMap() {
			return sectionTagMap;
		}

		public final List<TestDescSection> getSections() {
			return sections;
		}

		public final TestDesc getTestDesc() {
			return testDesc;
		}

		public final void setTestDesc(TestDesc testDesc) {
			this.testDesc = testDesc;
		}
	
	}

	/**
	 * Request values passed from doPost to buildDocument; set once in the constructor and exposed
	 * only through getters.
	 */
	final class ReportArgs {
		
		private String testDescUid;
		private String sectionUid;
		private boolean subSection;

		public ReportArgs(String testDescUid, String sectionUid, boolean subSection) {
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
}
