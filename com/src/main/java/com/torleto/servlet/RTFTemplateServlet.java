/*
 * Serves an RTF download of a document edition: a cover page built from request parameters, then
 * each selected section as a numbered heading followed by its items, their HTML content and
 * optional detail lines. doPost reads the parameters and a fixed-position array of flags, opens a
 * Hibernate session from a lazily cached factory, and builds an ordered section list. That list is
 * either one section's subtree (loadSectionTree) or the levels below a parent (numberSections).
 * Both assign outline strings such as "2.1.3" in list order, and writeSectionBody later turns each
 * outline's dot count into a heading level. The iText document streams straight into the response,
 * and the session and document are closed in a finally block.
 */
package com.torleto.servlet;

import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatSection;
import com.torleto.formatdoc.domain.ViewFormatItemBaseInfo;
import com.torleto.servlet.rtfstyle.RrfHeadStyle;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ItextHtmlToRTF;
import com.torleto.utils.WarningUtil;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.graphic.RtfShape;
import com.lowagie.text.rtf.graphic.RtfShapePosition;
import com.lowagie.text.rtf.style.RtfParagraphStyle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * The container normally runs one instance of a servlet for all requests, so the cached session
 * factory is the only state those requests share.
 */
public class RTFTemplateServlet extends HttpServlet {
	/**
	 * Generate rtf document to client according to requested specs
	 */
	private static final long serialVersionUID = 3536021895768857025L;
	/**
	 * Filled on the first getSession call and reused afterwards; reads and writes happen inside
	 * that synchronized method.
	 */
	private SessionFactory sessionFactory = null;

	/**
	 * Returns one level of sections of the edition, ordered by ord. These are the top-level ones
	 * (parent_node_uid null) when parentNodeUid is blank, otherwise the direct children of that
	 * parent.
	 */
	private static List<FormatSection> loadSections(Session sess,String parentNodeUid,String formatEditionUid) throws Exception {
		Map paramter = new HashMap();
		paramter.put("edition", formatEditionUid);
		String sql = "select * from format_section as fs where fs.parent_node_uid is null " +
				" and fs.edition_uid=:edition  " +
				"order by fs.ord";
		// The parent query replaces the null-parent query only when a parent uid is given; the
		// edition parameter is bound in both cases.
		if(!BlankUtil.isBlank(parentNodeUid)){
			paramter.put("parentUid", parentNodeUid);
			sql = "select * from format_section as fs where fs.parent_node_uid=:parentUid " +
					"and fs.edition_uid=:edition  " +
					"order by fs.ord";
		}
		SQLQuery sqlQuery = sess.createSQLQuery(sql);
		sqlQuery.setProperties(paramter);
		sqlQuery.addEntity(FormatSection.class);
		// numberSections inserts children into this returned list while iterating over it, so
		// callers get it back grown.
		List<FormatSection> sectionLIst = (List<FormatSection>)WarningUtil.getListByCast(sqlQuery.list());
		return sectionLIst;
	}
	/**
	 * Collects every descendant of uid in depth-first pre-order, each child followed at once by
	 * its own subtree, e.g. children A and B with A owning A1 give [A, A1, B]. The section uid
	 * itself is not included.
	 */
	private List<FormatSection> loadChildSections(Session sess,String uid,String formatEditionUid) throws Exception {
		Map paramter = new HashMap();
		paramter.put("edition", formatEditionUid);
		paramter.put("parentUid", uid);
		String sql = "select * from format_section as fs where fs.parent_node_uid=:parentUid " +
					"and fs.edition_uid=:edition  " +
					"order by fs.ord";
		SQLQuery sqlQuery = sess.createSQLQuery(sql);
		sqlQuery.setProperties(paramter);
		sqlQuery.addEntity(FormatSection.class);
		List<FormatSection> sectionLIst = (List<FormatSection>)WarningUtil.getListByCast(sqlQuery.list());
		List<FormatSection> childList = new ArrayList<FormatSection>();
		if(sectionLIst.size()>0){
			for (FormatSection formatSection : sectionLIst) {
				childList.add(formatSection);
				String uidd = formatSection.getId().getUid();
				// A row whose uid equals the parent uid is kept but not descended into, so a
				// section that names itself as parent cannot recurse without end.
				if(!uidd.equals(uid)){
					List<FormatSection> childSubList = this.loadChildSections(sess, uidd, formatEditionUid);
					childList.addAll(childSubList);
				}
			}
		}
		return childList;
	}

	// This method creates a part of the document (the cover page)
	private static Document writeCoverPage(String doctitle,String projectName,String docType,String version,String creator, Document doc) 
	{
		// The cover is written in a fixed order: title, divider shape, project name, document
		// type, version and creator lines, then the divider again. Any failure, including font
		// loading, is printed and rethrown as a RuntimeException.
		try {			
			// Top and bottom are both 50 and the shape spans 0 to 12500 across, so it has no
			// height; the paragraph holding it is used as a divider.
			RtfShapePosition  top = new RtfShapePosition(50, 0, 12500, 50);
			top.setXRelativePos(1);
			top.setYRelativePos(2);
			RtfShape shape = new RtfShape(20, top);
			Paragraph paragraphhh = new Paragraph();
			paragraphhh.add(shape);
			
			// createFont throws when the named font and encoding cannot be loaded, which ends the
			// whole export through the catch below.
			BaseFont bfSong = BaseFont.createFont("STSongStd-Light","UniGB-UCS2-H",false);	
			Font font20 = new Font(bfSong, 20, Font.BOLD);
			Font font12 = new Font(bfSong, 12, Font.BOLD);
			
			 	//create the title of the cover page
				Paragraph paragraph = new Paragraph(doctitle);
				// Alignment 1 centres the title; the 50 points after it separate it from the
				// divider.
				paragraph.setAlignment(1);
				paragraph.setSpacingAfter(50);
				paragraph.setFont(font20);
				
				//项目名称
				Paragraph paragraph2 = new Paragraph(new StringBuffer("项目名称 :")
				.append("       ").append(projectName).toString());
				paragraph2.setFont(font12);
				paragraph2.setAlignment(7);
				paragraph2.setSpacingBefore(7);
				
				//文档类型
				Paragraph paragraph3 = new Paragraph(new StringBuffer("文档类型 :")
				.append("       ").append(docType).toString());
				paragraph3.setFont(font12);
				paragraph3.setAlignment(7);
				paragraph3.setSpacingBefore(10);
				
				//版本号
				Paragraph paragraph4 = new Paragraph(new StringBuffer("版 本 号 :")
				.append("       ").append(version).toString());
				paragraph4.setFont(font12);
				paragraph4.setAlignment(7);
				paragraph4.setSpacingBefore(10);
				
				
				//文档创建人
				Paragraph paragraph5 = new Paragraph(new StringBuffer("创 建 人 :")
				.append("       ").append(creator).toString());
				paragraph5.setFont(font12);
				paragraph5.setAlignment(7);
				paragraph5.setSpacingBefore(10);
				paragraph5.setSpacingAfter(7);

				//add paragraphs
				doc.add(paragraph);
				doc.add(paragraphhh);
				doc.add(paragraph2);
				doc.add(paragraph3);
				doc.add(paragraph4);
				doc.add(paragraph5);
				// The same divider paragraph object is added twice. The 20 points of spacing after
				// it are set only between the two adds.
				paragraphhh.setSpacingAfter(20);
				doc.add(paragraphhh);
           return doc; 
		}    
		catch (Exception e) {
			e.printStackTrace();
			
			// Wrapping keeps the signature free of checked exceptions; doPost's catch still sees
			// the failure.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Opens a new session on every call, looking up the "mySessionFactory" bean from the web
	 * application context only on the first one. The caller owns the session and must close it, as
	 * doPost does.
	 */
	private synchronized Session getSession() {
		if(this.sessionFactory == null){
			ApplicationContext context  = WebApplicationContextUtils.getWebApplicationContext(this.getServletContext());
			this.sessionFactory = (SessionFactory) context.getBean("mySessionFactory");
		}
        return sessionFactory.openSession();
    }
	/**
	 * Loads the sections below the given parent and assigns their outline numbers
	 */
	private List<FormatSection> numberSections(Session sess,String parentUid,String formatEditionUid) throws Exception {
		// The loop below walks this list by index while, at the end of each step, inserting the
		// current section's children right after it. The list therefore grows and is visited in
		// depth-first pre-order, and every section's parent and earlier siblings are numbered
		// before it.
		List<FormatSection> sections = this.loadSections(sess, parentUid, formatEditionUid);
		// Same list object under a second name, not a copy.
		List<FormatSection> dedicateSections = sections;
		// The two branches differ only in which sections count as top level. Here that is those
		// whose parent is null or equals parentUid, and the string "null" is treated like no
		// parent at all.
		if(parentUid!=null && !parentUid.equals("null")){//根据ord排序号重新生成outline
			for (int i = 0; i < dedicateSections.size(); i++) {
				FormatSection dedicateSection = dedicateSections.get(i);
				if(dedicateSection.getParentNodeUid()==null || parentUid.equals(dedicateSection.getParentNodeUid())){//如果是1.0的大章节首节点
					if(i==0){//就不需要再经过判断那里是否是点了,0是首节点
						dedicateSection.setOutLine("1");
					}else{//如果不是首节点,也就是首节点前面还有节点
						// Scans back past deeper entries to the nearest outline without a dot, the
						// previous top-level section, and adds one: after "2", "2.1", "2.1.1" the
						// next top-level section gets "3".
						for(Integer a=i-1;a>=0;a--){
							//找到该节点的前面第一个前面无点的节点,然后获取它的outLine,加一得到该节点的outLine
							FormatSection checkSection = dedicateSections.get(a);
							if(charCountInString(checkSection.getOutLine(), '.')==0){
								dedicateSection.setOutLine(Integer.valueOf(Integer.parseInt(checkSection.getOutLine())+1).toString());
								break;
							}
						}
					}
				}else{//如果不是后辈的大章节首节点
					// Entry 0 always comes from the first query and is top level, so a nested
					// section always has a predecessor here.
					FormatSection lastSection = dedicateSections.get(i-1);
					// When the previous entry is not this section's parent, an earlier sibling's
					// subtree lies in between. The nearest earlier entry with the same parent is
					// that sibling, and its last number is incremented, so "2.1" gives "2.2" and
					// "1.3.4" gives "1.3.5".
					if(!dedicateSection.getParentNodeUid().equals(lastSection.getId().getUid())){
						//如果父节点outLine发生变化
						for(Integer a=i-1;a>=0;a--){
							FormatSection checkSection = dedicateSections.get(a);
							if(checkSection.getParentNodeUid().equals(dedicateSection.getParentNodeUid())){
								String []count = checkSection.getOutLine().split("\\.");
								Integer lastOut = Integer.parseInt(count[count.length-1])+1;
								count[count.length-1]=lastOut.toString();
								// Rejoins the parts with dots; the substring below drops the
								// trailing dot.
								StringBuffer outLine = new StringBuffer();
								for (int j = 0; j < count.length; j++) {
									outLine.append(count[j]).append(".");
								}
								dedicateSection.setOutLine(outLine.substring(0, outLine.length()-1));
								break;
							}
						}
					}else{//如果父节点没变，就加父节点的outLine加1
						// The preceding entry is this section's parent, so this is its first
						// child: parent "2.1" gives "2.1.1".
						dedicateSection.setOutLine(lastSection.getOutLine() + ".1");
					}
				}
				// Children are loaded with the section's own edition uid and spliced in just after
				// it, so the loop numbers them next; a section without children adds nothing.
				List<FormatSection> nextLevelSections = loadSections(sess,dedicateSection.getId().getUid(),dedicateSection.getId().getEditionUid());
				int nextLevelIndex = i + 1;
				dedicateSections.addAll(nextLevelIndex, nextLevelSections);
			}
			return dedicateSections;
		}else{
			// Without a parent uid the first level is the null-parent sections, numbered by the
			// same sibling and first-child rules as above.
			for (int i = 0; i < dedicateSections.size(); i++) {
				FormatSection dedicateSection = dedicateSections.get(i);
				if(dedicateSection.getParentNodeUid()==null){//如果是1.0的大章节首节点
					if(i==0){//就不需要再经过判断那里是否是点了,0是首节点
						dedicateSection.setOutLine("1");
					}else{//如果不是首节点,也就是首节点前面还有节点
						for(Integer a=i-1;a>=0;a--){
							//找到该节点的前面第一个前面无点的节点,然后获取它的outLine,加一得到该节点的outLine
							FormatSection checkSection = dedicateSections.get(a);
							if(charCountInString(checkSection.getOutLine(), '.')==0){
								dedicateSection.setOutLine(Integer.valueOf(Integer.parseInt(checkSection.getOutLine())+1).toString());
								break;
							}
						}
					}
				}else{//如果不是后辈的大章节首节点
					FormatSection lastSection = dedicateSections.get(i-1);
					if(!dedicateSection.getParentNodeUid().equals(lastSection.getId().getUid())){
						//如果父节点outLine发生变化
						for(Integer a=i-1;a>=0;a--){
							FormatSection checkSection = dedicateSections.get(a);
							if(checkSection.getParentNodeUid().equals(dedicateSection.getParentNodeUid())){
								String []count = checkSection.getOutLine().split("\\.");
								Integer lastOut = Integer.parseInt(count[count.length-1])+1;
								count[count.length-1]=lastOut.toString();
								StringBuffer outLine = new StringBuffer();
								for (int j = 0; j < count.length; j++) {
									outLine.append(count[j]).append(".");
								}
								dedicateSection.setOutLine(outLine.substring(0, outLine.length()-1));
								break;
							}
						}
					}else{//如果父节点没变，就加父节点的outLine加1
						dedicateSection.setOutLine(lastSection.getOutLine() + ".1");
					}
				}
				List<FormatSection> nextLevelSections = loadSections(sess,dedicateSection.getId().getUid(),dedicateSection.getId().getEditionUid());
				int nextLevelIndex = i + 1;
				dedicateSections.addAll(nextLevelIndex, nextLevelSections);
			}
			return dedicateSections;
		}
	}
	/**
	 * Exports one section with its whole subtree: the section itself, then loadChildSections'
	 * pre-order descendants. The numbering then makes the root "1" and its descendants "1.1",
	 * "1.1.1", "1.2" and so on. An unknown uid gives an empty list.
	 */
	private List<FormatSection> loadSectionTree(Session sess,String uid,String formatEditionUid) throws Exception {
		Map paramter = new HashMap();
		paramter.put("edition", formatEditionUid);
		paramter.put("sectionUid", uid);
		String sql = "select * from format_section as fs where fs.uid=:sectionUid " +
						"and fs.edition_uid=:edition";
		SQLQuery sqlQuery = sess.createSQLQuery(sql);
		sqlQuery.setProperties(paramter);
		sqlQuery.addEntity(FormatSection.class);
		List<FormatSection> sectionLIst = (List<FormatSection>)WarningUtil.getListByCast(sqlQuery.list());
		List<FormatSection> sectionTreeList =new ArrayList<FormatSection>();
		if(sectionLIst.size()>0){
			sectionTreeList.addAll(sectionLIst);
			// Only the first matching row is used as the root whose descendants are loaded.
			FormatSection formatSection = sectionLIst.get(0);
			List<FormatSection> sectionSubLIst = this.loadChildSections(sess, formatSection.getId().getUid(), formatEditionUid);
			sectionTreeList.addAll(sectionSubLIst);
		}
		List<FormatSection> dedicateSections = sectionTreeList;
		for (int i = 0; i < dedicateSections.size(); i++) {
			FormatSection dedicateSection = dedicateSections.get(i);
			// The root sits at index 0 and therefore gets "1"; the dot-free scan is the same rule
			// numberSections uses for later top-level sections.
			if(dedicateSection.getId().getUid().equals(uid)){
				if(i==0){//就不需要再经过判断那里是否是点了,0是首节点
					dedicateSection.setOutLine("1");
				}else{//如果不是首节点,也就是首节点前面还有节点
					for(Integer a=i-1;a>=0;a--){
						//找到该节点的前面第一个前面无点的节点,然后获取它的outLine,加一得到该节点的outLine
						FormatSection checkSection = dedicateSections.get(a);
						if(charCountInString(checkSection.getOutLine(), '.')==0){
							dedicateSection.setOutLine(Integer.valueOf(Integer.parseInt(checkSection.getOutLine())+1).toString());
							break;
						}
					}
				}
			}else{
				// Every other entry is a descendant loaded by parent uid, so its parent uid is
				// non-null and it has a predecessor to compare against.
				FormatSection lastSection = dedicateSections.get(i-1);
				if(!dedicateSection.getParentNodeUid().equals(lastSection.getId().getUid())){
					//如果父节点outLine发生变化
					for(Integer a=i-1;a>=0;a--){
						FormatSection checkSection = dedicateSections.get(a);
						if(checkSection.getParentNodeUid().equals(dedicateSection.getParentNodeUid())){
							String []count = checkSection.getOutLine().split("\\.");
							Integer lastOut = Integer.parseInt(count[count.length-1])+1;
							count[count.length-1]=lastOut.toString();
							StringBuffer outLine = new StringBuffer();
							for (int j = 0; j < count.length; j++) {
								outLine.append(count[j]).append(".");
							}
							dedicateSection.setOutLine(outLine.substring(0, outLine.length()-1));
							break;
						}
					}
				}else{//如果父节点没变，就加父节点的outLine加1
					dedicateSection.setOutLine(lastSection.getOutLine() + ".1");
				}
			}
		}
		return dedicateSections;
	}
	/**
	 * 数出"."的数目来判定标题大小
	 */
	public static int charCountInString(String value,char c)
	{
		// Counts occurrences of c. For outlines the dot count is the depth below top level,
		// "3.2.1" giving 2. A null value throws NullPointerException.
		int len = value.length();
		int count = 0;
		for (int i = 0; i < len; i++) 
			count = value.charAt(i) == c ?  count + 1 : count;
		return count;
	}
	
	//writes the sections to the document文件部分
	private Document writeSectionBody(HttpServletRequest request, Document doc,List<FormatSection> sectionList,Session sess,String [] filter) throws Exception
	{
		// Reassigned for every section: the dot-count cases below cover every count from zero
		// upward, so a heading is always built before it is added.
		Paragraph paragraph1 = null;
		// Same zero-height divider as on the cover but at 150; it is added after every item.
		RtfShapePosition  top = new RtfShapePosition(150, 0, 12500, 150);
		top.setXRelativePos(1);
		top.setYRelativePos(2);
		RtfShape shape = new RtfShape(20, top);
		Paragraph paragraphhh = new Paragraph();
		paragraphhh.add(shape);
		// write the document text
			String formatEditionUid = request.getParameter("formatEditionUid");
			// 标签前缀
			FormatDoc formatDoc = null;
			// The tag prefix comes from the edition named in the request, not from each section.
			// It is read only when filter[12] is "true", and formatDoc must then be non-null.
			Query query1 = sess
					.createQuery("select f.formatDoc from FormatEdition f where f.uid=?")
					.setParameter(0, formatEditionUid);
			formatDoc = (FormatDoc) query1.uniqueResult();
		for (int i = 0; i < sectionList.size(); i++) {
			FormatSection section = sectionList.get(i);
			// The dot count picks the style. None starts a new page with heading 1, one and two
			// dots use headings 2 and 3, three to seven use HEAD_4 to HEAD_8 fonts, and eight or
			// more HEAD_9. Outline "4.2" therefore becomes a heading 2 reading "4.2 " plus the
			// preview text.
			if (charCountInString(section.getOutLine(), '.') == 0) {
				doc.newPage();//大标题前面换页
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RtfParagraphStyle.STYLE_HEADING_1);
			}
			else if (charCountInString(section.getOutLine(), '.') == 1)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RtfParagraphStyle.STYLE_HEADING_2);
			else if (charCountInString(section.getOutLine(), '.') == 2)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RtfParagraphStyle.STYLE_HEADING_3);
			else if (charCountInString(section.getOutLine(), '.') == 3)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RrfHeadStyle.HEAD_4.getFont());
			else if (charCountInString(section.getOutLine(), '.') == 4)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RrfHeadStyle.HEAD_5.getFont());
			else if (charCountInString(section.getOutLine(), '.') == 5)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RrfHeadStyle.HEAD_6.getFont());
			else if (charCountInString(section.getOutLine(), '.') == 6)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RrfHeadStyle.HEAD_7.getFont());
			else if (charCountInString(section.getOutLine(), '.') == 7)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RrfHeadStyle.HEAD_8.getFont());
			else if (charCountInString(section.getOutLine(), '.') >= 8)
				paragraph1 = new Paragraph(new StringBuffer(section.getOutLine()).append(" ").append(section.getPreviewContent().toString()).toString(),RrfHeadStyle.HEAD_9.getFont());
			doc.add(paragraph1);
			//输出该章节所含的条目
			FormatSection formatSection = sectionList.get(i);
			// Each row pairs an item with its change record; the record is null when the left join
			// finds none.
			List<Object[]> itemList = this.loadItemRows(sess,formatSection.getId().getUid(),formatSection.getId().getEditionUid());
			for (int j = 0; j < itemList.size(); j++) {
				Object [] object = itemList.get(j);
				ViewFormatItemBaseInfo viewFormatItemBaseInfo = (ViewFormatItemBaseInfo) object[0];
				FormatItemChangedRecord formatItemChangedRecord = (FormatItemChangedRecord) object[1];
				// Font objects are rebuilt for each item; the base font is also reused for the
				// 10-point italic lines below.
				BaseFont bfSong = BaseFont.createFont("STSongStd-Light","UniGB-UCS2-H",false);	
				Font font12 = new Font(bfSong, 12, Font.BOLD);
				// The item's preview text is written as a left-aligned bold line above its
				// converted HTML content.
				Paragraph content = new Paragraph(viewFormatItemBaseInfo.getPreviewContent());//previewContent
				content.setAlignment(0);
				content.setSpacingAfter(10);
				content.setFont(font12);
				content.setSpacingBefore(5);
				doc.add(content);
				//Content内容
				ItextHtmlToRTF.convertContent(request, doc, viewFormatItemBaseInfo.getContent());
				//附加信息
				boolean isFirst = true;
				// Collects the chosen fields into one line. isFirst puts the separator only
				// between fields, never before the first. A field shows only when its filter entry
				// is exactly "true", and fields appear in this fixed order, not in filter index
				// order.
				StringBuffer additional = new StringBuffer();
				
				// filter[7], [8] and [9] select product name, version and module; blank values
				// print as 无.
				if(filter[7].equals("true")){
					isFirst = false;
					String productName ="无";
					if(StringUtils.isNotBlank(viewFormatItemBaseInfo.getProductName())){
						productName=viewFormatItemBaseInfo.getProductName();
					}
					additional.append(new StringBuffer("产品 :").append(productName).toString());
				}
				if(filter[8].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					String productVersion ="无";
					if(StringUtils.isNotBlank(viewFormatItemBaseInfo.getProductVersion())){
						productVersion=viewFormatItemBaseInfo.getProductVersion();
					}
					additional.append(new StringBuffer("产品版本:").append(productVersion).toString());
				}
				if(filter[9].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					String productModuleName ="无";
					if(StringUtils.isNotBlank(viewFormatItemBaseInfo.getProductVersionModuleName())){
						productModuleName=viewFormatItemBaseInfo.getProductVersionModuleName();
					}
					additional.append(new StringBuffer("产品模块:").append(productModuleName).toString());
				}
				if(filter[12].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					String tag ="无";
					// The printed tag is the document's prefix followed by the item's own tag.
					if(StringUtils.isNotBlank(formatDoc.getTagPrefix()+viewFormatItemBaseInfo.getTag())){
						tag=formatDoc.getTagPrefix()+viewFormatItemBaseInfo.getTag();
					}
					additional.append(new StringBuffer("条目标识:").append(tag).toString());
				}
				if (filter[0].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("条目类型 :").append(viewFormatItemBaseInfo.getItemTypeName()).toString());
				}
				if(filter[1].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("拟制人 :").append(viewFormatItemBaseInfo.getCreatorName()).toString());
				}
				if(filter[2].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					if(viewFormatItemBaseInfo.getApproverName()==null){
						additional.append("批准人 :无 ");
					}else{
						additional.append(new StringBuffer("批准人 :").append(viewFormatItemBaseInfo.getApproverName()).toString());
					}
				}
				if(filter[3].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					String date = "创建时间 :";
					// A null creation time leaves only the label; otherwise the time is printed
					// with the server's default locale.
					if(viewFormatItemBaseInfo.getCreateTime()!=null){
						date= date + viewFormatItemBaseInfo.getCreateTime().toLocaleString();
					}
					additional.append(date);
				}
				if(filter[4].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					// Boolean fields print 是 or 否 rather than true or false.
					String test = viewFormatItemBaseInfo.isTest()?"是":"否";
					additional.append(new StringBuffer("是否可测 :").append(test).toString());
				}
				if(filter[5].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("条目状态 :").append(viewFormatItemBaseInfo.getStatusName()).toString());
				}
				if(filter[6].equals("true")){
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("优先级 :").append(viewFormatItemBaseInfo.getPriority()).toString());
				}
				if (filter[10].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("是否受影响:").append(viewFormatItemBaseInfo.isBeInfluenced()?"是":"否").toString());
				}
				if (filter[11].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("变更状态:").append(viewFormatItemBaseInfo.getAlteredStatusName()).toString());
				}
				if (filter[13].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("规模:").append(viewFormatItemBaseInfo.getScale()).toString());
				}
				if (filter[14].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("工作量:").append(viewFormatItemBaseInfo.getWorkload()).toString());
				}
				if (filter[15].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					if(viewFormatItemBaseInfo.getPlanNodeName()==null){
						additional.append("计划完成节点:无");
					}else{
						additional.append(new StringBuffer("计划完成节点:").append(viewFormatItemBaseInfo.getPlanNodeName()).toString());
					}
				}
				if (filter[16].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					if(viewFormatItemBaseInfo.getManagerName()==null){
						additional.append("负责人:无");
					}else{
						additional.append(new StringBuffer("负责人:").append(viewFormatItemBaseInfo.getManagerName()).toString());
					}
				}
				if (filter[17].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					if(BlankUtil.isBlank(viewFormatItemBaseInfo.getTenderer())){
						additional.append("提出人:无");
					}else{
						additional.append(new StringBuffer("提出人:").append(viewFormatItemBaseInfo.getTenderer()).toString());
					}
				}
				if (filter[18].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("稳定度:").append(viewFormatItemBaseInfo.getStabilityName()).toString());
				}
				if (filter[19].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("困难度").append(viewFormatItemBaseInfo.getDifficultyName()).toString());
				}
				if (filter[20].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					additional.append(new StringBuffer("期望等级:").append(viewFormatItemBaseInfo.getExpectedLevelName()).toString());
				}
				if (filter[21].equals("true")) {
					if(!isFirst){
						additional.append("　｜　");
					}
					isFirst = false;
					if(BlankUtil.isBlank(viewFormatItemBaseInfo.getItemSource())){
						additional.append("条目来源:无");
					}else{
						additional.append(new StringBuffer("条目来源:").append(viewFormatItemBaseInfo.getItemSource()).toString());
					}
				}
				// Trimming catches the case of no selected fields, so no empty italic paragraph is
				// written.
				if(StringUtils.isNotBlank(additional.toString().trim())){
					Font font10 = new Font(bfSong, 10, Font.ITALIC);
					Paragraph additionalInfo = new Paragraph(additional.toString());
					additionalInfo.setAlignment(0);
					additionalInfo.setFont(font10);
					additionalInfo.setSpacingBefore(7);
					doc.add(additionalInfo);
				}
				// filter[22] may be null, since changeRecord is read without new String, so the
				// comparison is written constant-first.
				if("true".equals(filter[22])){
					StringBuffer alteredRecord = new StringBuffer();
					// The change paragraph is written only when the item's altered-status id is 3
					// and the join found a record; that record's request time must then be
					// non-null.
					if(viewFormatItemBaseInfo.getAlteredStatusId()==3 && formatItemChangedRecord!=null){
						alteredRecord.append(new StringBuffer("[变更依据]  标题： ").append(formatItemChangedRecord.getTitle()).toString());
						alteredRecord.append("    |   ");
						alteredRecord.append(new StringBuffer("提出人：").append(formatItemChangedRecord.getRequestPerson()).toString());
						alteredRecord.append("    |   ");
						alteredRecord.append(new StringBuffer("提出时间：").append(formatItemChangedRecord.getRequestDatetime().toLocaleString()).toString());
						alteredRecord.append("    |   ");
						alteredRecord.append(new StringBuffer("接受人：").append(formatItemChangedRecord.getAcceptor()).toString());
						Font font10 = new Font(bfSong, 10, Font.ITALIC);
						Paragraph additionalInfo = new Paragraph(alteredRecord.toString());
						additionalInfo.setAlignment(0);
						additionalInfo.setFont(font10);
						additionalInfo.setSpacingBefore(7);
						doc.add(additionalInfo);
					}
				}
				// Closes every item with the shared divider, including the last one in a section.
				doc.add(paragraphhh);
			}
		}
		return doc;
	}
	/**
	 * Loads the items of a section together with their change records
	 */
	private static List<Object[]> loadItemRows(Session sess,String sectionUid,String docEditionUid) throws RuntimeException
	{
		// A null section uid gives null rather than an empty list.
		if (sectionUid == null)
			return null;

		List<Object[]> itemRows = null;

		try {
			Map paramter = new HashMap();
			paramter.put("sectionUid", sectionUid);
			paramter.put("editionUid", docEditionUid);
			// {view.*} and {frecord.*} let Hibernate expand each alias's columns, so every row is
			// an Object[] of [ViewFormatItemBaseInfo, FormatItemChangedRecord] in addEntity order,
			// items sorted by ord.
			String sql = "select {view.*},{frecord.*} from view_format_item_base_info view left join format_item_changed_record frecord on view.changed_record_uid=frecord.uid " +
					" where view.section_uid=:sectionUid and view.doc_edition_uid=:editionUid order by view.ord";
			SQLQuery sqlQuery = sess.createSQLQuery(sql);
			sqlQuery.setProperties(paramter);
			sqlQuery.addEntity("view",ViewFormatItemBaseInfo.class);
			sqlQuery.addEntity("frecord",FormatItemChangedRecord.class);
			itemRows = WarningUtil.getListByCast(sqlQuery.list());
		}
		catch(Exception ex) {
			// Query failures reach writeSectionBody as unchecked exceptions and end the export.
			throw new RuntimeException(ex);
		}

		return itemRows;
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException 
	{
		// GET and POST produce the same export from the same parameters.
		doPost(request, response);
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException 
	{  
		try{
			// These text parameters are re-decoded: the container's ISO-8859-1 reading is turned
			// back into bytes, which are then read as UTF-8. This assumes the client sent UTF-8
			// and the container decoded it as ISO-8859-1.
			String creatorName = new String(request.getParameter("creatorName").getBytes("iso-8859-1"),"UTF-8");
			String formatEdition = new String(request.getParameter("formatEdition").getBytes("iso-8859-1"),"UTF-8");
			String formatDocName = new String(request.getParameter("formatDocName").getBytes("iso-8859-1"),"UTF-8");
			String projectName = new String(request.getParameter("projectName").getBytes("iso-8859-1"),"UTF-8");
			String formatEditionUid = request.getParameter("formatEditionUid");
			String formatDocType = new String(request.getParameter("formatDocTypeName").getBytes("iso-8859-1"),"UTF-8");
			String uid = request.getParameter("sectionUid");
			String parentUid = request.getParameter("parentUid");
			String versionName = formatEdition;
			String formatDocTypeName = formatDocType;
			String fileName = new StringBuffer(formatDocName)
			.append("(").append(versionName).append(").rtf").toString();//输出doc名字
			// new String(null) throws, so each of these flag parameters must be sent; the outer
			// catch only prints that exception.
			String test = new String(request.getParameter("test"));
			String itemStatus = new String(request.getParameter("itemStatus"));
			String priority = new String(request.getParameter("priority"));
			String createTime = new String(request.getParameter("createTime"));
			String creator = new String(request.getParameter("creatorPerson"));
			String approver = new String(request.getParameter("approver"));
			String type = new String(request.getParameter("itemType"));
			String productName = new String(request.getParameter("productName"));
			String productVsersion = new String(request.getParameter("productVersion"));
			String product = new String(request.getParameter("productModule"));
			String influence = new String(request.getParameter("beInfluenced"));
			String alteration = new String(request.getParameter("alteredStatus"));
			String tag = new String(request.getParameter("tag"));
			String scale = new String(request.getParameter("scale"));
			String workload = new String(request.getParameter("workload"));
			String plan = new String(request.getParameter("plan"));
			String manager = new String(request.getParameter("manager"));
			String tenderer = new String(request.getParameter("tenderer"));
			String stability = new String(request.getParameter("stability"));
			String difficute=new String(request.getParameter("difficulty"));
			String expectedLevel= new String(request.getParameter("expectedLevel"));
			String source = new String(request.getParameter("itemSource"));
			String changeRecord = request.getParameter("changeRecord");
			
			// Positions are fixed and read by index in writeSectionBody: 0 type, 1 creator, 2
			// approver, 3 createTime, 4 test, 5 itemStatus, 6 priority, 7-9 product name, version
			// and module, 10 beInfluenced, 11 alteredStatus, 12 tag, 13 scale, 14 workload, 15
			// plan, 16 manager, 17 tenderer, 18 stability, 19 difficulty, 20 expectedLevel, 21
			// source, 22 changeRecord.
			String[] filter ={type,creator,approver,createTime,test,itemStatus,priority,productName,productVsersion,product,influence,alteration,tag,scale,workload,plan,manager,tenderer,stability,difficute,expectedLevel,source,changeRecord};
			
			// The file name's bytes in the platform default charset are read back as ISO-8859-1,
			// so the header carries those bytes one character each.
			String encodeName =new String(fileName.getBytes(), "iso8859-1");  
		          
			
			response.setCharacterEncoding("utf-8");
		    response.setHeader("Content-Type", "application/rtf; charset=iso8859-1");   
		    response.setHeader("Content-Disposition",   
		       "attachment; filename="+encodeName);
		    // Declared outside the try so the finally block can close whatever was opened before a
		    // failure.
		    Session sess = null;
		    Document doc = null;
		try {
			sess = this.getSession();
			List<FormatSection> sectionList = null;
			// A non-blank sectionUid exports that section's subtree numbered from "1"; otherwise
			// the sections below parentUid, or all top-level sections, are exported.
			if (!BlankUtil.isBlank(uid)) {
				// 加载指定章节的子树(生成从指定章节到本条的树结构)
				sectionList = this.loadSectionTree(sess,uid,formatEditionUid);
			} else {
				// 加载指定章节的子章节(本级)
				sectionList = this.numberSections(sess,parentUid,formatEditionUid);
			}
			// Once the writer has sent data through this stream the response may be committed,
			// after which the catch below can no longer reset it and send an error.
			ServletOutputStream os = response.getOutputStream();
		     //Create a new Document.
		     doc = new Document(PageSize.TABLOID,90.0f,90.0f,72.0f,72.0f);
		    
		     // The RTF writer is attached before open(), as iText needs, so every later add goes
		     // into the response stream.
		     RrfHeadStyle.registerWith(RtfWriter2.getInstance(doc, os));
			    
			 //Open the Document.
			 doc.open();
			 //Write document contents here.
			 
			 doc = writeCoverPage(formatDocName, projectName, formatDocTypeName, formatEdition, creatorName,doc);//生成封面页，并写入
			 // The cover comes first; the body then starts each top-level section on a new page.
			 doc = writeSectionBody(request, doc, sectionList,sess,filter);
			 //Close the Document.
			doc.close();
			// The finally block checks isOpen, so it does not close the session a second time.
			sess.close();
		}catch (Exception e) {
			e.printStackTrace();
			// Only an uncommitted response can be reset and turned into a 500; otherwise the
			// client receives a truncated file.
			if(!response.isCommitted()){
				response.reset();
				response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
		}finally{
			// Runs on both success and failure so that neither the session nor the document stays
			// open.
			if(sess!=null && sess.isOpen()){
				sess.close();
			}
			if(doc!=null && doc.isOpen()){
				doc.close();
			}
		}	
		}catch(Exception e)
		{
			// Catches failures while reading parameters or setting headers; it only prints them
			// and sends no error status.
			e.printStackTrace();

		}	
	}	
}
