/*
 * Streams a test description's plan table to the HTTP response as an RTF document. The request
 * parameters are wrapped in a PlanRequest, and a Hibernate session is opened from a Spring
 * SessionFactory that is looked up once and then kept in a field shared by all requests. The
 * heading, header and footer are written first, then writePlanTable adds the table. Its rows come
 * from loadCaseResults, which walks the section tree depth-first through collectSubSectionTags and
 * then loads the results of each section in that order with loadResultsForSections. The session
 * and the document are closed in a finally block if either is still open.
 */
package com.torleto.servlet;

import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ItextHtmlToRTF;
import com.torleto.utils.WarningUtil;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Element;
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

/**
 * 测试计划文档导出
 * 生成RTF格式Doc文档：测试计划表
 */
public class TestCasePlanRTFServlet extends RTFServlet 
{
	private static final long serialVersionUID = -3144128944736094300L;

	// session factory from Spring
	private SessionFactory sessionFactory = null;
	
	
	/**
	 * GET is passed to doPost, so both methods produce the same export.
	 */
	@Override
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}
	
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException 
	{		
		//获取参数
		String sectionUid    = request.getParameter("sectionUid");		
		String testDescUid   = request.getParameter("testDescUid");//测试描述文档UID
		boolean subSection   = false;								//是否为子节点
		try
		{
			// Boolean.parseBoolean gives false for null or any value other than "true" (case
			// ignored), so a missing parameter leaves subSection false.
			subSection		= Boolean.parseBoolean(request.getParameter("subSection"));	
		}
		catch(Exception ex) 
		{
			ex.printStackTrace();
		}		
		
		PlanRequest planRequest	= new PlanRequest(testDescUid, sectionUid, subSection);
		
		Session session = null;
		Document doc = null;
		try
		{	
			// A new session is opened for each request and must be closed on every path, which the
			// finally block below ensures.
			session = getSession();
			//查询用例描述文档名称
			Query query = session.createQuery("select name from TestDesc where testDescUid=:testDescUid");
			query.setString("testDescUid", planRequest.getTestDescUid());
			// uniqueResult gives null when no TestDesc has this UID; the name is used as both the
			// file name and the heading.
			String testDesName = (String)query.uniqueResult();
			
			//文档设置名称
			String filename = testDesName;
			// The response headers are set before the output stream is fetched and written to.
			setResponseHeader(request, response, filename, false);
			// A4 page with 90.2pt left and right margins and 72pt (one inch) top and bottom
			// margins.
			doc = new Document(PageSize.A4, 90.2f, 90.2f, 72F, 72F);
			// The RTF writer must be attached before open so that everything added later goes to
			// the response stream as RTF.
			RtfWriter2.getInstance(doc, response.getOutputStream());
			doc.open();
	
			//设置测试文档名称标题
			String heading  = testDesName;
			// A non-embedded Chinese CID font is needed to render the Chinese text; writePlanTable
			// creates the same font again for the table.
			BaseFont bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
			Font headingFont = new Font(bfChinese, 20, Font.BOLD);
			Paragraph paraHaed = new Paragraph(heading, headingFont);
			paraHaed.setAlignment(Paragraph.ALIGN_CENTER);
			paraHaed.setSpacingAfter(50);
			paraHaed.setFont(headingFont);	
			doc.add(paraHaed);
			
			//设置页眉页脚
			doc.setHeader(new HeaderFooter(new Phrase(25), false));
			HeaderFooter footer = new HeaderFooter(new Phrase(25), new Phrase(22));
			footer.setAlignment(Element.ALIGN_RIGHT);
			doc.setFooter(footer);
			
			//生成测试计划书
			doc = writePlanTable(planRequest, doc, session);	
			
			// Closing here on success means the isOpen checks in finally find both closed and skip
			// them.
			session.close();
			doc.close();
		}
		catch (Exception e)
		{
			// 导出失败时释放资源并上报错误
			throw new ServletException(e);
		}
		finally
		{
			if(session != null && session.isOpen())
			{
				session.close();
			}
			if(doc != null && doc.isOpen())
			{
				doc.close();
			}
		}
		
	}
	

	/**
	 * 测试计划表
	 */
	private Document writePlanTable(PlanRequest planRequest, Document document, Session session)
		throws Exception
	{
		List<TestDescriptionCaseResult> caseResults 	= loadCaseResults(planRequest.getTestDescUid(), session);
		BaseFont bfChinese = BaseFont.createFont("STSongStd-Light", "UniGB-UCS2-H", false);
		Font headFont 	= new Font(bfChinese, 10.5f, Font.NORMAL);
		Font tableFont 	= new Font(bfChinese, 10.5f, Font.NORMAL);
		
		Paragraph title = new Paragraph("测试计划表");
		title.setAlignment(Paragraph.ALIGN_CENTER);
		
		// Ten columns whose widths are relative weights (sum 84), with the table filling 100
		// percent of the available width.
		Table table = new Table(10);
		float[] widths	= {9f, 9f, 9f, 8f, 9f, 9f, 8f, 9f, 8f, 6f};
		table.setWidths(widths);
		table.setWidth(100);
		table.setBorderWidth(1);
		table.setBorderColor(new Color(0, 0, 0));
		
		Cell cell;
		
		// First header row: 序号 and 测试点 each span two rows, and 测试用例 spans the other 8 columns
		// (1+1+8=10); the second row fills those 8 columns with four 2-column cells.
		cell = new Cell(new Paragraph("序号", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setRowspan(2);
		table.addCell(cell);
		
		cell = new Cell(new Paragraph("测试点", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setRowspan(2);
		table.addCell(cell);
		
		cell = new Cell(new Paragraph("测试用例", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setColspan(8);
		table.addCell(cell);

		cell = new Cell(new Paragraph("用例名称", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setColspan(2);
		table.addCell(cell);
		
		cell = new Cell(new Paragraph("用例标识", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setColspan(2);
		table.addCell(cell);
		
		cell = new Cell(new Paragraph("测试类型", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setColspan(2);
		table.addCell(cell);
		
		cell = new Cell(new Paragraph("用例描述", headFont));
		cell.setVerticalAlignment("Middle");
		cell.setHorizontalAlignment("Center");
		cell.setColspan(2);
		table.addCell(cell);		
		
		
		// Each data row also fills ten columns: 1+1+2+2+2+2.
		if(!BlankUtil.isBlank(caseResults))
		{
			for(int i=0; i<caseResults.size(); i++)
			{
				TestDescriptionCaseResult result = caseResults.get(i);
				
				// The serial number is 1-based, so the first result shows 1.
				cell = new Cell(new Paragraph(String.valueOf(i+1), tableFont));
				cell.setVerticalAlignment("Middle");
				cell.setHorizontalAlignment("Center");
				table.addCell(cell);
				
				// The test point column and the case name column both show the result's name.
				cell = new Cell(new Paragraph(result.getName().toString(), tableFont));
				cell.setVerticalAlignment("Middle");
				cell.setHorizontalAlignment("Center");
				table.addCell(cell);
				
				cell = new Cell(new Paragraph(result.getName().toString(), tableFont));
				cell.setVerticalAlignment("Middle");
				cell.setHorizontalAlignment("Center");
				cell.setColspan(2);
				table.addCell(cell);	
				
				//标识
				String identf = result.getIdentifier();
				cell = new Cell(new Paragraph(identf, tableFont));
				cell.setColspan(2);
				cell.setVerticalAlignment("Middle");
				cell.setHorizontalAlignment("Center");
				table.addCell(cell);	
				
				cell = new Cell(new Paragraph(result.getSTestType().getName().toString(), tableFont));
				cell.setVerticalAlignment("Middle");
				cell.setHorizontalAlignment("Center");
				cell.setColspan(2);
				table.addCell(cell);
				
				// A null comment becomes an empty string so the replaceAll below and the RTF
				// conversion always receive a string.
				if(result.getComm() == null)
				{
					result.setComm("");
				}
				
				if(null != result.getComm())
				{
					// The replacement "\\\n" is a backslash-escaped newline, so each CRLF becomes
					// a single LF; this changes the loaded result object itself.
					result.setComm(result.getComm().replaceAll("\r\n","\\\n"));//目前手动是\r\n,替换为linux下的\n
				}	
			
				Paragraph pra = ItextHtmlToRTF.htmlLineFeed2Doc(result.getComm().toString(), tableFont);
				cell = new Cell(pra);
				cell.setColspan(2);
				cell.setVerticalAlignment("Middle");
				cell.setHorizontalAlignment("Center");
				table.addCell(cell);
			}
		}
		
		// The table is added inside the title paragraph, and that paragraph is added to the
		// document.
		title.add(table);
		document.add(title);
		
		return document;
	}
	
	/**
	 * Synchronized so that concurrent requests do a single bean lookup; each call opens a new
	 * session that the caller owns and must close.
	 */
	private synchronized Session getSession() 
	{
		if (sessionFactory == null) 
		{
			final ApplicationContext wac = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());

			sessionFactory = (SessionFactory) wac.getBean("mySessionFactory");
		}
		return sessionFactory.openSession();
	}
	
	private  List<TestDescriptionCaseResult> loadCaseResults(String testDescUid, Session s) throws Exception
	{
		List<TestDescriptionCaseResult> ret = new ArrayList<TestDescriptionCaseResult>();

		try
		{
			// 通过Section分类获取测试用例
			List<String> sectTagList = new ArrayList<String>();
			
			// 获取根节点
			Query query = s.createQuery("from TestDesc t where t.testDescUid=?");
			query.setParameter(0, testDescUid);
			TestDesc testDesc = ((TestDesc) query.uniqueResult());
			// Root sections are those with no parent node, read in ord order.
			query = s.createQuery("FROM TestDescSection t WHERE t.parentNodeUid IS NULL AND t.id.testDesc.testDescUid=? ORDER BY t.ord");
			query.setParameter(0, testDescUid);
			List<TestDescSection> sections = WarningUtil.getListByCast(query.list());

			if (sections.size() > 0)
			{
				for (int i = 0; i < sections.size(); i++)
				{
					TestDescSection section = sections.get(i);
					String tagName = "";
					if (StringUtils.isNotBlank(section.getTag()))
					{
						// Tags build on the description's prefix: prefix "TP" and tag "A" give
						// "TP-A"; a blank tag gives just "TP".
						tagName = testDesc.getTagPrefix()+"-"+section.getTag();
					}
					else
					{
						tagName = testDesc.getTagPrefix();
					}

					// 放入sectionUid和标签
					sectTagList.add(section.getId().getSectionUid() + "#&&#" + tagName);
					// The composed tag is stored back on the section so that collectSubSectionTags
					// extends it for the children.
					section.setTag(tagName);
					
					// Depth-first pre-order: a section's entry is added before its children's, and
					// a root's whole subtree comes before the next root.
					collectSubSectionTags(section, sectTagList, s);
				}
			}

			// Results are added only after every tag is collected, and any failure above is passed
			// on to the caller.
			ret.addAll(loadResultsForSections(testDescUid, sectTagList, s));
		}
		catch (Exception e)
		{
			// Any failure is rethrown wrapped, with the original as cause.
			throw new Exception(e);
		}

		return ret;
	}
	
	private static List<TestDescriptionCaseResult> loadResultsForSections(String testDescUid, List<String> sectionsTag,
			Session s) throws Exception
	{
		List<TestDescriptionCaseResult> ret = new ArrayList<TestDescriptionCaseResult>();

		try
		{
			// An empty tag list gives an empty result list without running a query.
			if (sectionsTag.size() > 0)
			{
				String queryStr1 = "FROM TestDescriptionCaseResult tc WHERE tc.id.testDescUid=? and tc.sectionUid=? ORDER BY tc.ord";
				Query query = s.createQuery(queryStr1);

				// The description UID is bound once; parameter 1 is rebound for each section,
				// reusing one query.
				query.setParameter(0, testDescUid);

				for (int i = 0; i < sectionsTag.size(); i++)
				{
					String temp = sectionsTag.get(i);

					// The first part of each "uid#&&#tag" entry is the section UID; the second
					// part, the tag, is used below.
					query.setParameter(1, temp.split("#&&#")[0]);
					List<TestDescriptionCaseResult> temps = WarningUtil.getListByCast(query.list());

					for (TestDescriptionCaseResult r : temps)
					{
						// 设置标签
						r.setIdentifier(temp.split("#&&#")[1] + "-" + r.getIdentifier());
					}

					// Results keep section order and then ord order within each section.
					ret.addAll(temps);
				}
			}
		}
		catch (Exception e)
		{
			throw new Exception(e);
		}

		return ret;
	}
	
	//递归调用获取前缀和标签
	private void collectSubSectionTags(TestDescSection section, List<String> sectionUidTags, Session s) throws Exception
	{
		try
		{
			// Only direct children of this section within the same description are read, in ord
			// order; recursion then handles deeper levels.
			Query query = s.createQuery("FROM TestDescSection t WHERE t.parentNodeUid =? AND t.id.testDesc.testDescUid=? ORDER BY t.ord");
			query.setParameter(0, section.getId().getSectionUid());
			query.setParameter(1, section.getId().getTestDesc().getTestDescUid());
			
			List<TestDescSection> subsectList = WarningUtil.getListByCast(query.list());

			if (subsectList.size() > 0)
			{
				for (TestDescSection subSection : subsectList)
				{
					String tagName = "";
					if (StringUtils.isNotBlank(subSection.getTag()))
					{
						// A child tag extends its parent's composed tag: "TP-A" and "1" give
						// "TP-A-1"; a blank child tag inherits the parent's tag.
						tagName = section.getTag()+"-"+subSection.getTag();
					}
					else
					{
						tagName = section.getTag();
					}
					
					subSection.setTag(tagName);

					sectionUidTags.add(subSection.getId().getSectionUid() + "#&&#" + tagName);

					// 获取子节点
					collectSubSectionTags(subSection, sectionUidTags, s);
				}
			}
		}
		catch (Exception e)
		{
			throw new Exception(e);
		}
	}
	
	/**
	 * Holds the export parameters read in doPost; writePlanTable reads only the description UID
	 * from it.
	 */
	final class PlanRequest
	{
		private String testDescUid; 
		private String sectionUid;	
		private boolean subSection;	
		
		public PlanRequest(String testDescUid, String sectionUid, boolean subSection)
		{
			this.testDescUid 	= testDescUid;
			this.sectionUid		= sectionUid;
			this.subSection		= subSection;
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
