/*
 * Builds an RTF requirement trace table for one test description and streams it as a download.
 * doPost opens a Hibernate session from the lazily looked-up factory, writes title, header and
 * footer, then buildTraceTable fills a ten-column table. Rows come from findCaseResults, which
 * walks the section tree depth-first (via collectSubSections) into "uid#&&#tag#&&#number" strings,
 * and collectCaseResults, which turns each string into that section's cases with identifier,
 * section text and requirement lines filled in. One session is shared by every query and closed by
 * doPost.
 */
package com.torleto.servlet;

import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.test.domain.RTestDescCaseItemEdition;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescSectionId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Table;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

public class RequirementTraceTableServlet extends RTFServlet {
	private static final long serialVersionUID = -3144128944736094300L;
	private SessionFactory sessionFactory=null;
	/**
	 * Holder for the request parameters passed from doPost to buildTraceTable; the uid strings are
	 * kept as received and may be null.
	 */
	final class TraceRequest{
		private String testDescUid;
		private String sectionUid;
		private boolean subSection;
		public TraceRequest(String testDescUid, String sectionUid,boolean subSection) {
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
	
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		String sectionUid=request.getParameter("sectionUid");
		String testDescUid=request.getParameter("testDescUid");
		boolean subSection=false;
		try{
			// Boolean.parseBoolean gives true only for "true" in any letter case; a missing
			// parameter gives false.
			subSection=Boolean.parseBoolean(request.getParameter("subSection"));
		}catch(Exception e){
			e.printStackTrace();
		}
		TraceRequest traceRequest=new TraceRequest(testDescUid, sectionUid,subSection);
		Session session=null;
		Document document=null;
		//生成文档
		try {
			session=this.getSession();
			String name="";
			Query query=session.createQuery("select name from TestDesc where testDescUid=:testDescUid");
			query.setString("testDescUid", traceRequest.getTestDescUid());
			// uniqueResult returns null when no TestDesc has this uid, so the download is then
			// named "null.rtf"; several matches throw and end in the ServletException below.
			name=(String) query.uniqueResult();
			// Headers are set before the output stream is obtained, so they go out with the file;
			// nocache is false here.
			setResponseHeader(request, response, name, false);
		    // A4 page with 90.2 pt (about 3.18 cm) side margins and 72 pt (1 inch) top and bottom
		    // margins.
		    document = new Document(PageSize.A4, 90.2f, 90.2f, 72, 72);
			RtfWriter2.getInstance(document, response.getOutputStream());
			document.open();
			//添加标题
			Paragraph title;
	        BaseFont bfChinese;
			// STSongStd-Light with UniGB-UCS2-H is an iText Asian CJK font, used so the Chinese
			// title and cells render.
			bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
			Font f=new Font(bfChinese,20f,Font.BOLD);
		    title = new Paragraph(name);
		    title.setAlignment(Paragraph.ALIGN_CENTER);
		    title.setSpacingAfter(50);
		    title.setFont(f);
		    document.add(title);
			//设置页眉，页脚
			HeaderFooter header=new HeaderFooter(new Phrase(25f),false);
			document.setHeader(header);
	        HeaderFooter footer=new HeaderFooter(new Phrase(25),new Phrase(22));
	        footer.setAlignment(HeaderFooter.ALIGN_RIGHT);
	        document.setFooter(footer);
			//添加需求追踪表
			buildTraceTable(traceRequest, document,session);
			// The session stays open until after buildTraceTable, since every query behind the
			// table runs on it.
			session.close();
			document.close();
		} catch (Exception e){
			// Both resources are closed before rethrowing; the isOpen checks keep the finally
			// block from closing them twice.
			if (session!=null &&session.isOpen()) session.close();
			if (document!=null&&document.isOpen()) document.close();
			throw new ServletException(e);
		}finally{
			if (session!=null && session.isOpen()) session.close();
			if (document!=null&&document.isOpen()) document.close();
		}
	}
	
	/**
	 * Writes the trace table inside a centred caption paragraph: two header rows (serial number;
	 * test case split into name, identifier and section number in this document; requirement split
	 * into system/component under test and requirement section number), then one row per case
	 * result in findCaseResults order.
	 */
	private Document buildTraceTable(TraceRequest traceRequest,Document document ,Session session) throws Exception{
		List<TestDescriptionCaseResult> caseResults=findCaseResults(traceRequest.getTestDescUid(),session);
		BaseFont bfChinese;
		bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
		Font headerFont=new Font(bfChinese,10.5f,Font.NORMAL);
		Font cellFont=new Font(bfChinese,10.5f,Font.NORMAL);
		Paragraph title=new Paragraph("需求追踪表");
		title.setAlignment(Paragraph.ALIGN_CENTER);
		Table table=new Table(10);
		// Relative widths summing to 84, stretched to 100% of the page width.
		float columns[]={9f,9f,9f,8f,9f,9f,8f,9f,8f,6};
		table.setWidths(columns);
		table.setWidth(100);
		table.setBorderWidth(1f);
		table.setBorderColor(new Color(0,0,0));
	    Cell cell=new Cell(new Paragraph("序号",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    // First header row: 1 (rowspan 2) + 5 + 4 = 10 columns; the second row fills columns 2–10
	    // with 2+2+1+2+2, the same split each data row uses after its serial cell.
	    cell.setRowspan(2);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("测试用例",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    cell.setColspan(5);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("需求",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    cell.setColspan(4);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("用例名称",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    cell.setColspan(2);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("用例标识",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    cell.setColspan(2);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("本文档的章节号",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("被测系统/构件",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    cell.setColspan(2);
	    table.addCell(cell);
	    cell=new Cell(new Paragraph("需求章节号(需求追踪)",headerFont));
	    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
	    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
	    cell.setColspan(2);
	    table.addCell(cell);
	    // When BlankUtil reports the list blank, only the header rows are written.
	    if(!BlankUtil.isBlank(caseResults)){
	    	for(int i=0;i<caseResults.size();i++){
	    		TestDescriptionCaseResult caseResult=caseResults.get(i);
	    	    // Serial numbers run from 1 across the whole table, not per section.
	    	    cell=new Cell(new Paragraph(String.valueOf(i+1),cellFont));
			    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			    table.addCell(cell);
			    // Name and comm are dereferenced with toString, so a null value throws; the module
			    // name falls back to an empty string.
			    cell=new Cell(new Paragraph(caseResult.getName().toString(),cellFont));
			    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			    cell.setColspan(2);
			    table.addCell(cell);
			    String identifier=caseResult.getIdentifier();
			    cell=new Cell(new Paragraph(identifier,cellFont));
			    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			    cell.setHorizontalAlignment(Cell.ALIGN_CENTER);
			    cell.setColspan(2);
			    table.addCell(cell);
			    // comm and identifier hold the section number and tag prefix written into them by
			    // collectCaseResults.
			    cell=new Cell(new Paragraph(caseResult.getComm().toString(),cellFont));
			    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			    table.addCell(cell);
			    cell=new Cell(new Paragraph(caseResult.getModuleName()!=null?caseResult.getModuleName():"",cellFont));
			    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			    cell.setColspan(2);
			    table.addCell(cell);
			    // Holds the case's own requirement text followed by one "(prefix-tag) preview"
			    // line per matched format item.
			    cell=new Cell(new Paragraph(caseResult.getRefRequirements(),cellFont));
			    cell.setColspan(2);
			    cell.setVerticalAlignment(Cell.ALIGN_MIDDLE);
			    cell.setHorizontalAlignment(Cell.ALIGN_LEFT);
			    table.addCell(cell);
	    	}
		}
	    title.add(table);
	    document.add(title);
		return document;		
	}
	/**
	 * Looks up the mySessionFactory bean from the Spring web context on first call and caches it;
	 * synchronized so concurrent first requests do not race on the field. Each call opens a new
	 * session the caller must close.
	 */
	private synchronized Session getSession(){
		Session session=null;
		if(sessionFactory==null){
			ApplicationContext applicationContext=WebApplicationContextUtils.getWebApplicationContext(getServletContext());
			sessionFactory=(SessionFactory) applicationContext.getBean("mySessionFactory");
		}
		session=sessionFactory.openSession();
		return session;
	}
	/**
	 * 查询测试案例
	 * @param testDescUid
	 * @param session
	 * @return
	 * @throws Exception
	 */
	private List<TestDescriptionCaseResult> findCaseResults(String testDescUid,Session session) throws Exception{
		List<TestDescriptionCaseResult> caseResults=new ArrayList<TestDescriptionCaseResult>();
		try{
			List<String> sectionUidList=new ArrayList<String>();
			TestDesc testDesc=null;
			Query q=session.createQuery("from TestDesc t where t.testDescUid=?");
			q.setParameter(0, testDescUid);
			// If no TestDesc matches but top-level sections exist, getTagPrefix throws and the
			// error leaves wrapped in an Exception.
			testDesc =(TestDesc)q.uniqueResult();
			//查询测试说明表
			{
				// Top-level sections (no parent) in ord order, each numbered i+1.
				q=session.createQuery("FROM TestDescSection t WHERE t.parentNodeUid IS NULL AND t.id.testDesc.testDescUid=? ORDER BY t.ord");
				q.setParameter(0, testDescUid);
				List<TestDescSection> sections=WarningUtil.getListByCast(q.list());
				if(sections.size()>0){
					for(int i=0;i<sections.size();i++){
						TestDescSection section=sections.get(i);
						String tags="";
						if(StringUtils.isNotBlank(section.getTag())){
							// Example: prefix "SYS" and section tag "B" give "SYS-B".
							tags=testDesc.getTagPrefix()+"-"+section.getTag();
						}else{
							//被测试系统（构建）没有tag值时，标签前缀是被测试系统（构建）标记
							tags=testDesc.getTagPrefix();
						}
						//存储
						sectionUidList.add(section.getId().getSectionUid()+"#&&#"+tags+"#&&#"+(i+1));
						// Writing the composite tag back onto the section lets collectSubSections
						// extend it for the children.
						section.setTag(tags);
						// Recursing right after adding the parent gives depth-first pre-order, so
						// a section's cases come before those of its subsections.
						collectSubSections(section, sectionUidList, String.valueOf(i+1),session);
					}
				}
			}
			caseResults.addAll(collectCaseResults(testDescUid,sectionUidList, session));
		}catch(Exception  e){
			throw new Exception(e);
		}
		return caseResults;
	}
	
	/**
	 * Prepares two queries once and rebinds only parameter 1 (the section uid) per entry:
	 * caseQuery loads the section's cases by ord; formatQuery loads distinct pairs of
	 * case-to-format-item links and their format edition, limited to format documents attached to
	 * this test description, ordered by item tag.
	 */
	private static List<TestDescriptionCaseResult> collectCaseResults(String testDescUid,List<String> descSectionUidList,Session session) throws Exception{
		List<TestDescriptionCaseResult> caseResults=new ArrayList<TestDescriptionCaseResult>();
		try{
			// An empty outline yields an empty list without any query.
			if(descSectionUidList.size()>0){
				String hql="FROM TestDescriptionCaseResult tc WHERE tc.id.testDescUid=? and tc.sectionUid=? ORDER BY tc.ord";
				Query caseQuery=session.createQuery(hql);
				caseQuery.setParameter(0, testDescUid);
				
				StringBuilder sql=new StringBuilder(256);
				sql.append("select distinct tdie,tdfc.formatEdition from RTestDescCaseItemEdition tdie,RFormatSectionItem rfsi,TestDescFormatDoc tdfc");
				sql.append(" where tdie.id.testDescriptionCaseResult in (from TestDescriptionCaseResult tdcr where tdcr.id.testDescUid=? and tdcr.sectionUid =?) and");
				sql.append(" tdie.id.formatItemEdition.id.uid=rfsi.id.itemUid and tdie.id.formatItemEdition.id.edition=rfsi.id.itemEdition and");     
				sql.append(" rfsi.id.docEditionUid =  tdfc.formatEdition.uid and tdfc.testDesc.testDescUid=?");
				sql.append(" order by tdie.id.formatItemEdition.tag");
				Query formatQuery=session.createQuery(sql.toString());
				formatQuery.setParameter(0, testDescUid);
				formatQuery.setParameter(2, testDescUid);    
				for(int i=0;i<descSectionUidList.size();i++){
					String item=descSectionUidList.get(i);
					String uid=item.split("#&&#")[0];//需求uid
					caseQuery.setParameter(1, uid);
        			List<TestDescriptionCaseResult> testCases=WarningUtil.getListByCast(caseQuery.list());
					if(testCases!=null || testCases.size()>0){
						formatQuery.setParameter(1, uid);
						List<Object []> lists=formatQuery.list();
						if(lists!=null && lists.size()>0){
							for(Object[] objs :lists){
								RTestDescCaseItemEdition edition=(RTestDescCaseItemEdition) objs[0];
								FormatEdition formatEdition=(FormatEdition) objs[1];
								for(Iterator<TestDescriptionCaseResult> itr=testCases.iterator();itr.hasNext();){
									TestDescriptionCaseResult cases=itr.next();
									// A pair matches a case only when both descCaseUid and
									// testDescUid agree with the case in the link's key.
									if(cases.getId().getDescCaseUid().equals(edition.getId().getTestDescriptionCaseResult().getId().getDescCaseUid())
											&&cases.getId().getTestDescUid().equals(edition.getId().getTestDescriptionCaseResult().getId().getTestDescUid())){
										// Appends "(docPrefix-itemTag) preview" after any existing
										// text, e.g. existing "R1", prefix "FMT", tag "3" give
										// "R1\n(FMT-3) preview".
										String src=(StringUtils.isNotBlank(cases.getRefRequirements())?cases.getRefRequirements()+"\n":"")+"("+ formatEdition.getFormatDoc().getTagPrefix()+"-"+edition.getId().getFormatItemEdition().getTag()+")"+" "
												+ edition.getId().getFormatItemEdition().getPreviewContent();
										// No path here resets beInfluenced to false; one changed
										// edition marks the case.
										if(edition.isBeChanged()){
											cases.setBeInfluenced(true);
										}
										cases.setRefRequirements(src);
										// The break stops scanning cases for this pair only; later
										// pairs still match, so a case linked to several items
										// gets several lines.
										break;//对于同一测试案例只需得到一个格式化项的信息
									}
								}
							}
						}
						//设置编号,需求
						for(TestDescriptionCaseResult r:testCases){
							// For entry "u1#&&#SYS-A#&&#2.1", identifier "001" becomes "SYS-A-001"
							// and comm becomes "2.1 " plus the section preview.
							r.setIdentifier(item.split("#&&#")[1] +"-"+ r.getIdentifier());
							// The section is fetched again by composite key (its uid plus a
							// TestDesc holding only testDescUid); session.get returns null when
							// none exists, making getPreviewContent throw.
							r.setComm(item.split("#&&#")[2]+" "+((TestDescSection)session.get(TestDescSection.class, new TestDescSectionId(r.getSectionUid(),new TestDesc(testDescUid)))).getPreviewContent());
						}
						// Cases are appended per section in outline order, which becomes the
						// table's row order.
						caseResults.addAll(testCases);
					}
				}
			}
		}catch(Exception e){
			throw new Exception(e);
		}
		return caseResults;
	}
	
	/**
	 * Appends every descendant of section depth-first, children in ord order; a child's tag is the
	 * parent's composite tag plus "-" and its own tag (the parent's tag alone when blank), and its
	 * number is prefixTag plus "." and its 1-based position, e.g. the second child of "2" is
	 * "2.2". Recursion stops at sections without children.
	 */
	private void collectSubSections(TestDescSection section , List<String> sectionList ,String prefixTag,Session session) throws Exception{
		try{
			StringBuilder hql=new StringBuilder(256);
			hql.append("FROM TestDescSection t WHERE t.parentNodeUid =? AND t.id.testDesc.testDescUid=? ORDER BY t.ord");
			Query q=session.createQuery(hql.toString());
			q.setParameter(0, section.getId().getSectionUid());
			q.setParameter(1, section.getId().getTestDesc().getTestDescUid());
			List<TestDescSection> sections=WarningUtil.getListByCast(q.list());
			if(sections.size()>0){
				for(int i=0;i<sections.size();i++){
					String tag="";
					if(StringUtils.isNotBlank(sections.get(i).getTag())){
						tag=section.getTag()+"-"+sections.get(i).getTag();					
					}else{
						tag= section.getTag();
					}
					sections.get(i).setTag(tag);
					sectionList.add(sections.get(i).getId().getSectionUid()+"#&&#"+tag+"#&&#"+prefixTag+"."+(i+1));
					this.collectSubSections(sections.get(i), sectionList, prefixTag+"."+(i+1),session);
				}
			}
		}catch(Exception e){
		   throw new Exception(e);
		}
	}
}
