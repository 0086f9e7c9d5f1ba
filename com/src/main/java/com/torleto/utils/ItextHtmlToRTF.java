/*
 * Turns HTML fragments into iText elements for Word or PDF export, and fills test-description
 * templates with values from test results. Each HTML entry point first strips hidden and
 * "unexport" blocks with regexes, then parses the rest with HTMLWorker. For general content,
 * images are scaled down to a share of the A4 width before the parts are joined into one Paragraph
 * through add. For test content, each parsed table goes through fillTestDescriptionTable. That
 * method swaps "{{field}}" placeholders for getter results and replaces a "[[...]]" marker row
 * with one row per step through insertStepRows. subStringValue and getBrokenWordsForPdfGeneration
 * serve both of those paths.
 */
package com.torleto.utils;

import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.html.simpleparser.HTMLWorker;
import com.lowagie.text.html.simpleparser.StyleSheet;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPRow;
import com.lowagie.text.pdf.PdfPTable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;

public class ItextHtmlToRTF {
	private static JtyLogger logger = JtyLogger.getLogger(ItextHtmlToRTF.class, "Html输出到Word");

	/**
	 * Same as the four-argument overload with alignCenter false.
	 */
	public static boolean convertContent(HttpServletRequest request, Document document, String html) {
		return convertContent(request, document, html, false);
	}
	
	/**
	 * 将字符串按20个字符分段，段内不含空格时在段后补一个空格，使过长的单词可以换行
	 */
	public static String getBrokenWordsForPdfGeneration(String words) {
		// Each pass removes the first min(20, length) characters from the buffer until it is
		// empty; empty input returns "".
		StringBuffer wordsBuffer = new StringBuffer(words);
		String resultWords = "";
		while (wordsBuffer.length() > 0 && wordsBuffer.substring(0, wordsBuffer.length() > 20 ? 20 : wordsBuffer.length()) != null) {
			// Trimming first means a space only at a segment's edge does not count. For
			// "abcdefghijklmnopqrstuvwxyz" the first 20 characters hold no space and become
			// "abcdefghijklmnopqrst ", then "uvwxyz" becomes "uvwxyz ".
			if(wordsBuffer.substring(0, wordsBuffer.length() > 20 ? 20 : wordsBuffer.length()).trim().contains(" ")) {
				resultWords += wordsBuffer.substring(0, wordsBuffer.length() > 20 ? 20 : wordsBuffer.length());
				wordsBuffer.delete(0, wordsBuffer.length() > 20 ? 20 : wordsBuffer.length());
			} else {
				resultWords += wordsBuffer.substring(0, wordsBuffer.length() > 20 ? 20 : wordsBuffer.length()).trim() + " ";
				wordsBuffer.delete(0, wordsBuffer.length() > 20 ? 20 : wordsBuffer.length());
			}
		}
		return resultWords;
	}
	
	
	@SuppressWarnings("unchecked")
	public static boolean convertContent(HttpServletRequest request, Document document, String html, boolean alignCenter) {
		// Drops every DIV whose opening tag contains "unexport", up to the first closing DIV; (?i)
		// makes the rest of the pattern case-insensitive, the closing tag included.
		String pattern = "<(?i)DIV[^>]*unexport[\\s\\S]+?</DIV>";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(html);
		html = m.replaceAll("");
		// Removes td/th cells whose opening tag holds "display:" and "none", lazily up to the next
		// closing td or th; the next line does the same for divs.
		html = html.replaceAll("<(?i)(td|th)[^>]+?display\\:\\s*?none[\\s\\S]+?</(td|th)>", "");
		html = html.replaceAll("<(?i)(div)[^>]+?display\\:\\s*?none[\\s\\S]+?</(div)>", "");
		
		Paragraph p1 = new Paragraph();
		StyleSheet styles = new StyleSheet();
		FileInputStream fis = null;
		try {
			String contextPath = request.getContextPath();
			String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + contextPath + "/";
			HashMap map = new HashMap();
			map.put("img_provider", new ItextImageProvider(basePath, request.getSession().getId()));
			
			List<Element> eles = HTMLWorker.parseToList(new StringReader(html), styles,map);
			if(!BlankUtil.isBlank(eles)) {
				int len = eles.size();
				for (int i = 0; i < len; i++) {
					Element el = eles.get(i);
					if(el instanceof PdfPTable){
						// Images inside tables, nested tables included, are capped at 30% of the
						// A4 width; chunk images of the element itself are capped at 70% below.
						scaleTableImages((PdfPTable) el);
					}
					
					List<Chunk> chks = el.getChunks();
					if(chks != null && chks.size() > 0){
						for(Chunk ck : chks){
							Image img = ck.getImage();
							if(img != null){
								// A4 width is 595 points, so the limit is 416.5; an 833-point-wide
								// image gets scalePercent(416.5 * 100 / 833) = 50.
								if(img.getWidth() >= PageSize.A4.getWidth() * 0.7f){
									img.scalePercent(PageSize.A4.getWidth() * 0.7f * 100 / img.getWidth());
								}
							}
						}
					}
					
					// Only the last element passes newLine false, so its paragraph items are
					// merged without a trailing line break.
					add(p1, el, i != len - 1);
				}
				if(alignCenter){
					// CJK font with horizontal UCS-2 encoding, not embedded; it is used only for
					// centred output.
					BaseFont bf = BaseFont.createFont("STSongStd-Light","UniGB-UCS2-H", false);
					Font fontStyle = new Font(bf, 11.5f, Font.NORMAL);
					p1.setAlignment(Element.ALIGN_CENTER);// 字体居中
					p1.setSpacingAfter(20f);
					p1.setFont(fontStyle);
				}
				// Nothing is added to the document when parsing yields no elements, and true is
				// still returned.
				document.add(p1);
			}
				
		} catch (FileNotFoundException e) {
			logger.error("未找到文件：", e);
			return false;
		} catch (DocumentException e) {
			logger.error("产生文档异常：", e);
			return false;
		} catch (IOException e) {
			logger.error("IO异常：", e);
			return false;
		}
		return true;
	}
	
	@SuppressWarnings("unchecked")
	public static boolean convertTestContent(HttpServletRequest request,Paragraph p1, String html, boolean alignCenter, TestDescriptionCaseResult descriptionCaseResult,List<TestDescStepResult> testDescStepResults,Map<String, String> getterNames, Map<String, String> stepGetterNames) 
			throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		String pattern = "<(?i)DIV[^>]*unexport[\\s\\S]+?</DIV>";
		Pattern p = Pattern.compile(pattern);
		Matcher m = p.matcher(html);
		html = m.replaceAll("");
		html = html.replaceAll("<(?i)(td|th)[^>]+?display\\:\\s*?none[\\s\\S]+?</(td|th)>", "");
		html = html.replaceAll("<(?i)(div)[^>]+?display\\:\\s*?none[\\s\\S]+?</(div)>", "");
		
		StyleSheet styles = new StyleSheet();
		FileInputStream fis = null;
		try {
			String contextPath = request.getContextPath();
			String basePath = request.getScheme() + "://" + request.getServerName() + ":" + request.getServerPort() + contextPath + "/";
			HashMap map = new HashMap();
			map.put("img_provider", new ItextImageProvider(basePath, request.getSession().getId()));
			
			// Failures inside fillTestDescriptionTable are no IOExceptions: they pass these catches
			// and go on to the caller.
			List<Element> eles = HTMLWorker.parseToList(new StringReader(html), styles,map);
			if(!BlankUtil.isBlank(eles)) {
				int len = eles.size();
				for (int i = 0; i < len; i++) {
					Element el = eles.get(i);
					if(el instanceof PdfPTable){
						// Placeholders and step markers in the table are filled in place before
						// the table is appended to the caller's paragraph; this method never adds
						// to a Document.
						fillTestDescriptionTable((PdfPTable) el,descriptionCaseResult,testDescStepResults,getterNames,stepGetterNames);
					}
					
					add(p1, el, i != len - 1);
				}
			}
		} catch (FileNotFoundException e) {
			logger.error("未找到文件：", e);
			return false;
		} catch (IOException e) {
			logger.error("IO异常：", e);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Gives an empty paragraph for blank input, plain text in font f when no markup is found, else
	 * the parsed elements with every chunk set to f.
	 */
	public static Paragraph htmlLineFeed2Doc(String html, Font f){
		
		Paragraph p1 = new Paragraph();
		try {
			if(BlankUtil.isBlank(html)){
				return p1;
			}

			// The regex dot does not match line breaks, so they are removed before the markup
			// test; the unchanged html is still what gets parsed.
			String singleLine = html.replaceAll("\r|\n","");
			// Treats the text as HTML if it holds something shaped like a tag or any ampersand,
			// which can start an entity.
			if(singleLine.matches("(.*<[^<>]*>.*)|(.*&.*)")){
				StyleSheet styles = new StyleSheet();
				List<Element> eles = HTMLWorker.parseToList(new StringReader(html), styles);
				if(!BlankUtil.isBlank(eles)) {
					int len = eles.size();
					for (int i = 0; i < len; i++) {
						Element el = eles.get(i);
						
						List<Chunk> chks = el.getChunks();
						if(!BlankUtil.isBlank(chks)){
							for(Chunk ck : chks){
								ck.setFont(f);
							}
						}
						
						add(p1, el, i != len - 1);
					}
					// If parsing returns no elements, control reaches the final return and the
					// empty paragraph comes back; on I/O errors the paragraph is logged and
					// returned as built so far.
					return p1;
				} 
			} else {
				p1 = new Paragraph(html, f);
				return p1;
			}
				
		} catch (FileNotFoundException e) {
			logger.error("未找到文件：", e);
		} catch (IOException e) {
			logger.error("IO异常：", e);
		}
		return p1;
	}
	@SuppressWarnings("unused")
	private static void fillTestDescriptionTable(PdfPTable table,TestDescriptionCaseResult descriptionCaseResult,List<TestDescStepResult> testDescStepResults,Map<String, String> getterNames, Map<String, String> stepGetterNames) throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException{
		// Both flags are set together when a "[[" marker chunk is found; endIndex is the first row
		// after the inserted step rows.
		boolean isNeedDestroy = false;
		boolean isStepsDestroy = false;
		int endIndex = 0;
		try {
			//保存步骤模块的跨列数、占位内容、字体
			Map<Integer, Object> pdfpcellSpan = new HashMap<Integer, Object>();
			// pdfpcellIndex maps a column index in the marker row to the pieces split out of its
			// "[[...]]" text.
			Map<Integer, Object> pdfpcellIndex = new HashMap<Integer, Object>();
			Map<Integer, Object> pdfpcellFont = new HashMap<Integer, Object>();
			int tableCell = 0;
			// orderIndex is the row index of the marker row, later used as the insert point and
			// for the header row count.
			int orderIndex = 0;
			int tableRowsLen = table.getRows().size();
			List<PdfPRow> table_rows = table.getRows();
			for(int i=0;i<tableRowsLen;i++){
				// tableRowsLen was read before the step rows were inserted, so the scan stops on
				// the row after the marker, and the second loop below handles the rows that
				// follow. With the marker at row 3 and two steps, the steps end up at rows 3 and
				// 4; i is 4, and endIndex = 4 + 2 - 1 = 5.
				if(isStepsDestroy){
					endIndex = i+(testDescStepResults == null ? 0 : testDescStepResults.size())-1;
					break;
				}
					
				PdfPRow tr = table_rows.get(i);
				tableCell = 0;
				for(int k=0;k<tr.getCells().length;k++){
					PdfPCell td = tr.getCells()[k];
					List<Element> list = null;
					if(td != null) {
						list = td.getCompositeElements();
					}
					boolean containTable = false;
					if(list != null && list.size() > 0) {
						for(Object o : list) {
							if(o instanceof PdfPTable) {
								containTable = true;
								// Nested tables get the same result data, so a nested table can
								// carry its own placeholders and step marker.
								fillTestDescriptionTable((PdfPTable)o, descriptionCaseResult, testDescStepResults, getterNames, stepGetterNames);
							}
							if(o instanceof Paragraph) {
								List<Chunk> chunkList = ((Paragraph) o).getChunks();
								if(chunkList != null && chunkList.size() > 0) {
									List<String> subSymbol = new ArrayList<String>();
									for(Chunk chunk : chunkList) {
										String html = chunk.getContent();
										if(StringUtils.isNotBlank(html)) {
											int indexStart = html.indexOf("[[");
											int indexEnd = html.indexOf("]]");
											// The first "[[" and the first "]]" decide; a marker
											// chunk keeps its text here, because its whole row is
											// deleted by insertStepRows.
											if(indexStart != -1 && indexEnd != -1) {
												subStringValue(subSymbol, html, "[[", "]]");
												orderIndex = i;
												isNeedDestroy = true;
												isStepsDestroy = true;
												pdfpcellSpan.put(k, td.getColspan());
												pdfpcellFont.put(k, chunk.getFont());
												// The cell count of the marker row becomes the width
												// of every inserted step row.
												tableCell = tr.getCells().length;
											}else{
												indexStart = html.indexOf("{{");
												indexEnd = html.indexOf("}}");
												List<String> subValue = new ArrayList<String>();
												if(indexStart != -1 && indexEnd != -1){
													td.setHorizontalAlignment(Element.ALIGN_LEFT);//内容居左
													subStringValue(subValue, html, "{{", "}}");
													StringBuffer ppb = new StringBuffer();
													for(String str : subValue){
														String substr = str;
														StringBuffer ucfirst = new StringBuffer(str);
														// A piece such as "tester" becomes "getTester"; it
														// is invoked only if that name is a key of
														// getterNames, otherwise the piece is printed as
														// literal text.
														ucfirst.setCharAt(0,Character.toUpperCase(str.charAt(0)));
														String useGetter = "get"+ucfirst.toString();
														
														String subValueStr = "";
														if(getterNames.containsKey(useGetter)){
															// These four fields are read as Date and printed as
															// "yyyy-MM-dd HH:mm:ss"; every other listed getter
															// is cast to String, and a blank value becomes a
															// single space.
															if("designDate".equals(substr)) {
																subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
															}else if("testDate".equals(substr)) {
																subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
															}else if("runBegin".equals(substr)) {
																subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
															}else if("runFinish".equals(substr)) {
																subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
															}else {
																subValueStr = (String)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult));
																if(StringUtils.isBlank(subValueStr)){
																	subValueStr = " ";
																}
															}
														}else{
															// Literal text between placeholders, such as "Name:
															// " in "Name: {{tester}}", is kept; a blank piece
															// becomes one space.
															if(StringUtils.isNotBlank(substr)) {
																subValueStr = substr;
															}else {
																subValueStr = " ";
															}
														}
															
														// HTML line breaks in values become newlines,
														// because the chunk holds plain text.
														if(subValueStr.indexOf("<br>") != -1) {	
															ppb.append(subValueStr.replaceAll("<br>", "\n"));
														}else {
															ppb.append(subValueStr);
														}
													}
													
													StringBuffer sb= new StringBuffer();
													// The joined text is broken into 20-character
													// segments, then written over the chunk's content in
													// place.
													String valueResult = getBrokenWordsForPdfGeneration(ppb.toString());
													sb.append(valueResult);
													setContent(chunk, sb);
												}
											}
										}
										// Stores the list under the column index after each chunk;
										// the same list object is stored each time.
										if(subSymbol.size() > 0) {
											pdfpcellIndex.put(k, subSymbol);
										}
									}
								}
							}
						}
						
						// A cell holding a nested table also gets a space chunk appended after its
						// content.
						if(containTable) {
							if(td != null){
								Chunk chk = new Chunk();
								chk.append(" ");
								td.addElement(chk);
							}
						}
					}else {
						// 单元格为空时补充空格
						if(td != null){
							// Cells with no composite elements get a single-space chunk.
							Chunk chk = new Chunk();
							chk.append(" ");
							td.addElement(chk);
						}
					}
					if(td != null){
						// Every non-null cell visited gets a 0.75 border width, whether or not it
						// held a placeholder.
						td.setBorderWidth(0.75f);
					}
				}
				
				// Runs only once, because the next pass of the row loop breaks on isStepsDestroy.
				if(isNeedDestroy) {
					//用步骤结果行替换标记行
					insertStepRows(table, testDescStepResults, orderIndex, stepGetterNames, pdfpcellIndex, pdfpcellSpan, tableCell, pdfpcellFont);	
					// A marker at row 3 makes 2 header rows, the rows above the marker except the
					// one just before it.
					table.setHeaderRows(orderIndex - 1);
				}
			}
			
			if(isStepsDestroy) {
				//递归解析step模块内容
				for(int i=endIndex;i<table.getRows().size();i++) {
					PdfPRow tr = (PdfPRow) table.getRows().get(i);
					for(int k=0;k<tr.getCells().length;k++){
						PdfPCell td = tr.getCells()[k];
						List<Element> list = null;
						if(td != null) {
							list = td.getCompositeElements();
						}
						boolean containTable = false;
						if(list != null && list.size() > 0) {
							for(Object o : list) {
								if(o instanceof PdfPTable) {
									containTable = true;
									fillTestDescriptionTable((PdfPTable)o, descriptionCaseResult, testDescStepResults, getterNames, stepGetterNames);
								}
								if(o instanceof Paragraph) {
									List<Chunk> chunkList = ((Paragraph) o).getChunks();
									if(chunkList != null && chunkList.size() > 0) {
										for(Chunk chunk : chunkList) {
											String html = chunk.getContent();
		
											int indexStart = html.indexOf("{{");
											int indexEnd = html.indexOf("}}");
											List<String> subValue = new ArrayList<String>();
											if(indexStart != -1 && indexEnd != -1){
												td.setHorizontalAlignment(Element.ALIGN_LEFT);//内容居左
												subStringValue(subValue, html, "{{", "}}");
												StringBuffer ppb = new StringBuffer();
												for(String str : subValue){
													String substr = str;
													StringBuffer ucfirst = new StringBuffer(str);
													ucfirst.setCharAt(0,Character.toUpperCase(str.charAt(0)));
													String useGetter = "get"+ucfirst.toString();
													
													String subValueStr = "";
													if(getterNames.containsKey(useGetter)){
														if("designDate".equals(substr)) {
															subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
														}else if("testDate".equals(substr)) {
															subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
														}else if("runBegin".equals(substr)) {
															subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
														}else if("runFinish".equals(substr)) {
															subValueStr = DateUtil.format((Date)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult)), "yyyy-MM-dd HH:mm:ss");
														}else {
															subValueStr = (String)(TestDescriptionCaseResult.class.getMethod(useGetter).invoke(descriptionCaseResult));
															if(StringUtils.isBlank(subValueStr)){
																subValueStr = " ";
															}
														}
													}else{
														if(StringUtils.isNotBlank(substr)) {
															subValueStr = substr;
														}else {
															subValueStr = " ";
														}
													}
														
													if(subValueStr.indexOf("<br>") != -1) {	
														ppb.append(subValueStr.replaceAll("<br>", "\n"));
													}else {
														ppb.append(subValueStr);
													}
												}
												
												StringBuffer sb= new StringBuffer();
												String valueResult = getBrokenWordsForPdfGeneration(ppb.toString());
												sb.append(valueResult);
												setContent(chunk, sb);
											}
										}
									}
								}
							}
							
							if(containTable) {
								if(td != null){
									Chunk chk = new Chunk();
									chk.append(" ");
									td.addElement(chk);
								}
							}
						}else {
							// 单元格为空时补充空格
							if(td != null){
								Chunk chk = new Chunk();
								chk.append(" ");
								td.addElement(chk);
							}
						}
						if(td != null){
							td.setBorderWidth(0.75f);
						}
					}
				}
				
			}
		}catch (Exception e) {
			// Any exception stops filling and goes on to the caller.
			throw e;
		}
	}
	
	/*******
	 * 字符串遍历
	 * @param subSymbol 累加结果
	 * @param value 检索文案
	 * @param tag 开始标记
	 * @param endTag 结束标记
	 */
	public static void subStringValue(List<String> subSymbol, String value, String tag, String endTag){
		// Splits value on the first tag and the first endTag and recurses on the rest.
		// "a{{name}}b{{x}}" adds "a", "name", "b", "x". The offsets of 2 match the two-character
		// markers every caller passes.
		String subValueStr = "";
		
		int indexStart = value.indexOf(tag);
		int indexEnd = value.indexOf(endTag);
		
		if(indexStart != -1 && indexEnd != -1){
			// Text before the tag is added even when it is only whitespace; only a remainder after
			// endTag is checked for blankness.
			if(indexStart != 0){
				subSymbol.add(value.substring(0, indexStart));
			}
			
			subSymbol.add(value.substring(indexStart+2, indexEnd));
			subValueStr = value.substring(indexEnd+2);
			if(StringUtils.isNotBlank(subValueStr)){
				subStringValue(subSymbol, subValueStr, tag, endTag);
			}
		} else {
			// Without a complete tag pair, non-blank text is kept as one literal piece.
			if(StringUtils.isNotBlank(value)) {
				subSymbol.add(value);
			}
		}
	}
	
	@SuppressWarnings("unused")
	private static void insertStepRows(PdfPTable table, List<TestDescStepResult> testDescStepResults, int rowIndex, Map<String, String> stepGetterNames, Map<Integer, Object> indexOf, Map<Integer, Object> colSpan, int tableCell, Map<Integer, Object> pdfpcellFont) 
			throws IllegalArgumentException, SecurityException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		
		// Rows go in at rowIndex+i+1 so the steps keep their list order below the marker; the
		// marker row is then deleted, which moves them up to start at rowIndex. With a null list,
		// only the marker row is removed.
		if(testDescStepResults != null) {
			for(int i=0;i<testDescStepResults.size();i++) {
				TestDescStepResult stepResult = testDescStepResults.get(i);
				// Only columns that held a marker get a cell; the other array slots stay null.
				PdfPCell[] cells = new PdfPCell[tableCell];
				boolean isCenterCell = false;
				for(int k=0;k<tableCell;k++) {
					boolean isInIndex = indexOf.containsKey(k);
					if(isInIndex) {
						List<String> subValue = (List<String>)indexOf.get(k);
						Chunk chunk = new Chunk();
						StringBuffer ppb = new StringBuffer();
						if(subValue != null) {
							for(String str : subValue) {
								String substr = str;
								// "order" prints the 1-based step number, so the first step shows
								// 1 and centres the cell; "blank" prints two spaces.
								if("order".equals(substr)) {
									ppb.append(i+1);
									isCenterCell = true;
								}else if("blank".equals(substr)) {
									ppb.append("  ");
									isCenterCell = false;
								}else {
									isCenterCell = false;
									StringBuffer ucfirst = new StringBuffer(str);
									ucfirst.setCharAt(0,Character.toUpperCase(str.charAt(0)));
									String useGetter = "get"+ucfirst.toString();
									// Pieces naming a getter of TestDescStepResult listed in
									// stepGetterNames are replaced by its value, blank values by a
									// space; other pieces print as literal text.
									if(stepGetterNames.containsKey(useGetter)) {
										substr = (String)(TestDescStepResult.class.getMethod(useGetter).invoke(stepResult));
										if(StringUtils.isBlank(substr)){
											substr = " ";
										}
									}
									
									// Each piece except "order" and "blank" is followed by a
									// newline.
									if(substr.indexOf("<br>") != -1) {	
										String valueResult = substr.replaceAll("<br>", "\n");
										ppb.append(valueResult + "\n");
									}else {
										ppb.append(substr + "\n");
									}
								}
							}
						}
						
						// isCenterCell reflects only the last piece; when it is false, the final
						// character, usually the trailing newline, is cut off. An all-blank result
						// becomes a single space.
						String valueResult = " ";
						if(StringUtils.isNotBlank(ppb.toString())){

							if(isCenterCell){
								valueResult = ppb.toString();
							}else{

								valueResult = ppb.toString().substring(0, ppb.toString().length()-1);
							}
								
						}
						
						valueResult = getBrokenWordsForPdfGeneration(valueResult);
						StringBuffer sb= new StringBuffer();
						sb.append(valueResult);
						setContent(chunk, sb);
						
						PdfPCell cell = new PdfPCell();
						
						if(colSpan.containsKey(k)) {
							// Colspan and font are taken from the marker cell of the same column.
							cell.setColspan(Integer.parseInt(colSpan.get(k).toString()));
						}
						
						if(pdfpcellFont.containsKey(k)) {
							chunk.setFont((Font)pdfpcellFont.get(k));
						}
						
						cell.addElement(chunk);
						
						if(isCenterCell) {
							cell.setHorizontalAlignment(Element.ALIGN_CENTER);//内容居中
							cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
						}
						
						cells[k] = cell;
						
					}
					
					
				}
				
				//将列添加到行中
				PdfPRow pdfRow = new PdfPRow(cells);
				
				//添加至table
				table.getRows().add(rowIndex+i+1, pdfRow);
				
			}
		}
		
		//删除标记行
		table.deleteRow(rowIndex);
		
	}

	/**
	 * Adds el to p. iText 2.1.7 always ends an added Paragraph with a newline; here that newline
	 * comes only when newLine is set, else the paragraph's items are added as they are.
	 */
	private static void add(Paragraph p, Element el, boolean newLine) {
		// A paragraph that is not the last element is added whole, as described above; only the
		// last one has its items merged into p.
		if (el instanceof Paragraph && !newLine) {
			for (Object o : (Paragraph) el) p.add(o);
		} else {
			p.add(el);
		}
	}

	/** Replaces the chunk's text (append hands back the chunk's own buffer). */
	private static void setContent(Chunk chunk, StringBuffer content) {
		// Chunk.append returns the chunk's own buffer, so clearing and refilling it changes the
		// chunk text while keeping its font and attributes.
		StringBuffer buf = chunk.append("");
		buf.setLength(0);
		buf.append(content);
	}

	/**
	 * 缩小表格中的图片
	 */
	private static void scaleTableImages(PdfPTable table){
		// Walks every cell of every row and recurses into nested tables.
		int len1 = table.getRows().size();
		for(int i=0;i<len1;i++){
			PdfPRow tr = (PdfPRow) table.getRows().get(i);
			PdfPCell[] tr_cells = tr.getCells();
			int len2 = tr_cells.length;
			for(int j=0;j<len2;j++){
				PdfPCell td = tr_cells[j];
				List<Element> list = null;
				if(td != null) {
					list = td.getCompositeElements();
				}
				boolean containTable = false;
				if(list != null && list.size() > 0) {
					for(Object o : list) {
						if(o instanceof PdfPTable) {
							containTable = true;
							scaleTableImages((PdfPTable)o);
						}
						if(o instanceof Paragraph) {
							List<Chunk> chunkList = ((Paragraph) o).getChunks();
							if(chunkList != null && chunkList.size() > 0) {
								for(Chunk chunk : chunkList) {
									Image img = chunk.getImage();
									if(img != null){
										// The limit is 0.3 × 595 = 178.5 points; a 357-point-wide
										// image gets scalePercent(50), and narrower images are
										// left alone.
										if(img.getWidth() >= PageSize.A4.getWidth() * 0.3f){
											img.scalePercent(PageSize.A4.getWidth() * 0.3f * 100 / img.getWidth());
										}
									}
								}
							}
						}
					}
					
					// Same space padding as in fillTestDescriptionTable: after a nested table, and
					// in cells with no composite elements.
					if(containTable) {
						if(td != null){
							Chunk chk = new Chunk();
							chk.append(" ");
							td.addElement(chk);
						}
					}
				}else {
					// 单元格为空时补充空格
					if(td != null){
						Chunk chk = new Chunk();
						chk.append(" ");
						td.addElement(chk);
					}
				}
			}
		}
	}
}
