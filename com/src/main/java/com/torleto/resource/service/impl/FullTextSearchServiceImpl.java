/*
 * Builds and queries a Lucene full-text index over resources, editions, facets, tags and uploaded
 * files. A full rebuild empties the main index directory and re-adds documents built from database
 * queries and from text pulled out of each file by a reader chosen by its suffix. An incremental
 * update replays the unindexed rows of full_text_source as adds or deletes, keyed by uid fields
 * stored in the documents. A search opens every index directory under the indexer folder and runs
 * the keyword against the content field. It folds the highlighted hits into one result bean per
 * key in a shared map, filters the beans by the user's permissions and slices them into a page.
 * Each document written here carries a type code from 1 to 6, and that code picks the handler that
 * reads a hit back.
 */
package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.resource.beans.FullTextSearchResultBean;
import com.torleto.resource.domain.RResourceFile;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.service.FullTextSearchService;
import com.torleto.resource.utils.WordExtractor;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.WarningUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.CorruptIndexException;
import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.Term;
import org.apache.lucene.queryParser.QueryParser;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.MultiSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.highlight.Highlighter;
import org.apache.lucene.search.highlight.InvalidTokenOffsetsException;
import org.apache.lucene.search.highlight.QueryScorer;
import org.apache.lucene.search.highlight.SimpleFragmenter;
import org.apache.lucene.search.highlight.SimpleHTMLFormatter;
import org.apache.pdfbox.pdfparser.PDFParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.util.PDFTextStripper;
import org.apache.poi.POIXMLDocument;
import org.apache.poi.POIXMLTextExtractor;
import org.apache.poi.hslf.HSLFSlideShow;
import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.model.TextRun;
import org.apache.poi.hslf.usermodel.SlideShow;
import org.apache.poi.hssf.extractor.ExcelExtractor;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xslf.XSLFSlideShow;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.htmlparser.Parser;
import org.htmlparser.filters.NodeClassFilter;
import org.htmlparser.filters.OrFilter;
import org.htmlparser.nodes.TextNode;
import org.htmlparser.tags.LinkTag;
import org.htmlparser.util.NodeList;
import org.htmlparser.visitors.HtmlPage;
import org.openxmlformats.schemas.drawingml.x2006.main.CTRegularTextRun;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextBody;
import org.openxmlformats.schemas.drawingml.x2006.main.CTTextParagraph;
import org.openxmlformats.schemas.presentationml.x2006.main.CTGroupShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTShape;
import org.openxmlformats.schemas.presentationml.x2006.main.CTSlide;
import org.springframework.stereotype.Service;

/**
 * Spring bean registered as fullTextSearchService. Its only fields are the injected DAO and the
 * static logger, so calls share state only through the database and the index directories on disk.
 */
@Service("fullTextSearchService")
public class FullTextSearchServiceImpl implements FullTextSearchService {

	/**
	 * Injected by Spring. Every database read and the indexed-flag update go through this DAO, as
	 * HQL or SQL strings with positional parameters.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Static logger created against the interface class, with a module label that is passed on
	 * every log call.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(FullTextSearchService.class, "全文检索模块");

	/**
	 * 应用一：创建索引
	 */
	@Override
	public void createFullTextSearchIndexer() {
		// Declared outside the try block so the finally block can close whichever of the two was
		// actually created.
		IndexWriter writer = null;
		Analyzer analyzer = null;
		try {
			logger.info("开始建立索引！");
			// A rebuild writes only to the main subdirectory. A search opens every index directory
			// under the indexer folder, so other indexes placed beside main are searched too.
			File indexDirectory = new File(ConfigUtil.fileUploadPath
					+ "/upload/resource/indexer/main");
			analyzer = new StandardAnalyzer();
			// With the create flag true, a new empty index is started in the directory. deleteAll
			// then drops anything the writer already holds, so a rebuild always starts from
			// nothing.
			writer = new IndexWriter(indexDirectory, analyzer, true);
			writer.deleteAll();
			// Document numbers follow insertion order, and the resourceIds path of
			// loadFullTextSearchResult looks documents up by number. Numbers handed out before a
			// rebuild therefore stop pointing at the same documents once the rebuild is done.
			indexResourceMetadata(writer);
			indexResourceFiles(writer, ConfigUtil.fileUploadPath);
			// Segments are merged first, then commit makes the new index visible to readers opened
			// afterwards.
			writer.optimize();
			writer.commit();
		} catch (Exception e) {
			// Any failure is logged and rethrown unchecked, so the caller learns the rebuild
			// failed; the finally block still closes the writer.
			logger.error("建立索引失败！", e);
			throw new RuntimeException(e);
		} finally {
			// Close failures are only logged, so they do not replace an exception that is already
			// propagating from the try block.
			if (writer != null) {
				try {
					writer.close();
				} catch (CorruptIndexException e) {
					logger.error("建立索引失败！", e);
				} catch (IOException e) {
					logger.error("建立索引失败！", e);
				}
			}
			if (analyzer != null) {
				analyzer.close();
			}
		}
		// Reached only on success, because the catch block rethrows.
		logger.info("建立索引完成！");
	}

	@Override
	public void modifyFullTextSourceIndexed() throws Exception {
		// Flags every FullTextSource row as indexed, not just the rows updateLuceneIndexer read.
		// Call it only after the pending rows have been applied to the index.
		String sql = "update FullTextSource fts set fts.isIndexed=1";
		commonDao.excuteUpdateOrDelete(sql);
	}

	/**
	 * For each live file link (resource, edition and link all have isDeleted=0) whose file exists
	 * on disk, this adds a type 6 document holding the file name. It also adds a type 5 document
	 * holding the extracted text, but only when that text is not blank. Both documents carry an
	 * editionUid key of the form edition_file_flag: edition E7 with file 42 gives "E7_42_2" for
	 * content and "E7_42_1" for the name, the same strings deleteFileDocuments builds.
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	private void indexResourceFiles(IndexWriter writer, final String filePath)
			throws IOException {
		// 查询所有的文件路径
		List<Object[]> resourceFiles = commonDao
				.findObjectsByQuery(
						"select rrf.file.id," + "rrf.resourceEdition.uid,"
								+ "rrf.file.path,"
								+ "concat(rrf.file.name,'.',rrf.file.suffix) "
								+ "from RResourceFile rrf "
								+ "where rrf.resourceEdition.resource.isDeleted=0 "
								+ "and rrf.resourceEdition.isDeleted=0 "
								+ "and rrf.isDeleted=0", null, 0);
		// Row columns are file id, edition uid, stored path and name.suffix. The path is appended
		// directly to the upload root, so root /data with path /a/b.doc gives /data/a/b.doc.
		for (Object[] file : resourceFiles) {
			// 对该文件建立索引
			File resourceFile = new File(filePath + file[2].toString());
			// A row whose file is missing, or whose path is a directory, adds no document at all,
			// not even the name document.
			if (resourceFile.exists() && resourceFile.isFile()) {
				logger.info("对文件 " + file[3].toString() + " 建立索引！");
				// The result is null for unlisted suffixes and can be empty or null after a failed
				// read. isNotBlank skips all of these, so only the content document is left out
				// and the name document is still written below.
				String contentText = extractFileText(resourceFile);
				if (StringUtils.isNotBlank(contentText)) {
					Document document = new Document();
					// The content is stored because collectSearchHit reads it back from the hit
					// and re-analyzes it to build the highlighted fragment.
					Field fileContent = new Field("content", contentText,
							Field.Store.YES, Field.Index.TOKENIZED,
							Field.TermVector.WITH_POSITIONS_OFFSETS);
					// Stored but not indexed: a hit can read the file id back, but it cannot be
					// searched on or used as a delete term.
					Field fileId = new Field("fileId", file[0].toString(),
							Field.Store.YES, Field.Index.NO);
					// The _2 suffix marks file content, matching flag "2" in addFileDocument and
					// fileEditionUid in deleteFileDocuments.
					Field editionUid = new Field("editionUid",
							file[1].toString() + "_" + file[0].toString()
									+ "_2", Field.Store.YES,
							Field.Index.TOKENIZED);
					// Type 5 sends hits on this document to grabFileContent.
					document.add(new Field("type", "5", Field.Store.YES,
							Field.Index.NO));
					document.add(fileId);
					document.add(editionUid);
					document.add(fileContent);
					writer.addDocument(document);
				}

				// 对文件名建立索引
				Document document = new Document();
				Field fileContent;
				// The file name, with its suffix, becomes searchable content, so a keyword found
				// in a name yields a type 6 hit.
				fileContent = new Field("content", file[3].toString(),
						Field.Store.YES, Field.Index.TOKENIZED,
						Field.TermVector.WITH_POSITIONS_OFFSETS);
				Field fileId = new Field("fileId", file[0].toString(),
						Field.Store.YES, Field.Index.NO);
				// The _1 suffix marks the file name, matching origEditionUid in
				// deleteFileDocuments.
				Field editionUid = new Field("editionUid", file[1].toString()
						+ "_" + file[0].toString() + "_1", Field.Store.YES,
						Field.Index.TOKENIZED);
				// Type 6 sends hits on this document to grabFileName.
				document.add(new Field("type", "6", Field.Store.YES,
						Field.Index.NO));
				document.add(fileId);
				document.add(editionUid);
				document.add(fileContent);
				writer.addDocument(document);
			}
		}
	}

	/**
	 * 抽取一个文件中的文本
	 * 
	 * @param file
	 *            File 被抽取的文件
	 * 
	 * @return String 抽取文件得到的文本数据
	 * @throws IOException
	 */
	private String extractFileText(File file) throws IOException {
		// Picks a reader by the lowercased suffix. For example, "Report.DOCX" becomes
		// "report.docx", which does not end with ".doc" and so reaches the docx branch. The result
		// stays null when the path is missing, is not a regular file, or has a suffix not listed
		// here.
		String extractedText = null;
		if (file.exists() && file.isFile()) {
			String fileName = file.getName().toLowerCase();
			if (fileName.endsWith(".html") || fileName.endsWith(".htm")) {
				// HTML files are read as UTF-8 from the absolute path; every other reader gets the
				// canonical path.
				extractedText = readHtmlText(file.getAbsolutePath(), "utf-8");
			} else if (fileName.endsWith(".doc")) {
				// Word 2003
				extractedText = readWordText(file.getCanonicalPath());
			} else if (fileName.endsWith(".docx")) {
				// Word 2007
				extractedText = readDocxText(file.getCanonicalPath());
			} else if (fileName.endsWith(".pdf")) {
				// PDF文件
				extractedText = readPdfText(file.getCanonicalPath());
			} else if (fileName.endsWith(".ppt")) {
				// PowerPoint 2003
				extractedText = readPptText(file.getCanonicalPath());
			} else if (fileName.endsWith(".pptx")) {
				// PowerPoint 2007
				extractedText = readPptxText(file.getCanonicalPath());
			} else if (fileName.endsWith(".xls")) {
				// Excel 2003
				extractedText = readXlsText(file.getCanonicalPath());
			} else if (fileName.endsWith(".xlsx")) {
				// Excel 2007
				extractedText = readXlsxText(file.getCanonicalPath());
			} else if (fileName.endsWith(".rtf")) {
				// RTF 文件
				extractedText = readRtfText(file.getCanonicalPath());
			} else if (fileName.endsWith(".txt") || fileName.endsWith(".log")
					|| fileName.endsWith(".java") || fileName.endsWith(".js")
					|| fileName.endsWith(".cpp") || fileName.endsWith(".c")
					|| fileName.endsWith(".sql") || fileName.endsWith(".cs")
					|| fileName.endsWith(".cfg") || fileName.endsWith(".xml")
					|| fileName.endsWith(".ini")
					|| fileName.endsWith(".properties")
					|| fileName.endsWith(".sn") || fileName.endsWith(".css")
					|| fileName.endsWith(".jsp") || fileName.endsWith(".php")
					|| fileName.endsWith(".asp") || fileName.endsWith(".csv")
					|| fileName.endsWith(".cxx") || fileName.endsWith(".dtd")
					|| fileName.endsWith(".h") || fileName.endsWith(".hpp")
					|| fileName.endsWith(".inf") || fileName.endsWith(".inl")
					|| fileName.endsWith(".s") || fileName.endsWith(".asm")) {
				// All text-like suffixes share the line-based reader, which rewrites line endings
				// as \n.
				extractedText = readTxtFile(file.getCanonicalPath(), "GBK");
			}
		}
		// null here means the suffix was not recognised or the chosen reader returned null.
		return extractedText;
	}

	/**
	 * 对资源相关的元数据建立索引
	 * 
	 * @param writer
	 */
	@SuppressWarnings({ "unchecked" })
	private void indexResourceMetadata(IndexWriter writer)
			throws CorruptIndexException, IOException {
		// 对资源的信息建立索引
		logger.info("对所有资源的信息建立索引！");
		// Adds two type 1 documents for each live resource and two type 2 documents for each live
		// edition, one for the name (key suffix _1) and one for the description (suffix _2). It
		// adds one type 3 document per facet, keyed by the bare facet uid, and one type 4 document
		// per tag row. Query columns are uid, name and comm in that order.
		List<Object[]> resources = commonDao
				.findObjectsByQuery(
						"select r.uid,r.name,r.comm  from Resource r where r.isDeleted=0",
						null, 0);
		for (Object[] resource : resources) {
			Document document = new Document();
			document.add(new Field("type", "1", Field.Store.YES, Field.Index.NO));
			// grabResourceMeta splits this key on "_" and reads the second part to choose which
			// field the highlight replaces: "R9_1" sets the name, "R9_2" the description.
			document.add(new Field("resourceUid", resource[0].toString() + "_"
					+ 1, Field.Store.YES, Field.Index.TOKENIZED));
			document.add(new Field("content", resource[1].toString(),
					Field.Store.YES, Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			writer.addDocument(document);

			document = new Document();
			document.add(new Field("type", "1", Field.Store.YES, Field.Index.NO));
			document.add(new Field("resourceUid", resource[0].toString() + "_"
					+ 2, Field.Store.YES, Field.Index.TOKENIZED));
			// A null description becomes an empty string so the Field always gets a value.
			// collectSearchHit skips such documents when they come up as hits, because their
			// content is blank.
			document.add(new Field("content", resource[2] == null ? "" : resource[2].toString(),
					Field.Store.YES, Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			writer.addDocument(document);
		}
		// 对资源所有版本的信息建立索引
		logger.info("对所有资源版本的信息建立索引！");
		List<Object[]> editions = commonDao
				.findObjectsByQuery(
						"select re.uid,re.edition,re.comm  from ResourceEdition re where re.isDeleted=0",
						null, 0);
		for (Object[] edition : editions) {
			Document document = new Document();
			document.add(new Field("type", "2", Field.Store.YES, Field.Index.NO));
			// The keys E_1 and E_2 match deleteEditionDocuments. Flag 3 for edition file content
			// is written only by the incremental update.
			document.add(new Field("editionUid", edition[0].toString() + "_"
					+ 1, Field.Store.YES, Field.Index.TOKENIZED));
			document.add(new Field("content", edition[1].toString(),
					Field.Store.YES, Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			writer.addDocument(document);

			document = new Document();
			document.add(new Field("type", "2", Field.Store.YES, Field.Index.NO));
			document.add(new Field("editionUid", edition[0].toString() + "_"
					+ 2, Field.Store.YES, Field.Index.TOKENIZED));
			document.add(new Field("content", edition[2] == null ? "" : edition[2].toString(),
					Field.Store.YES, Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			writer.addDocument(document);
		}
		// 对分类
		logger.info("对所有分类建立索引！");
		// Every facet row is indexed, since the query has no deleted filter. The facetUid value is
		// the exact term deleteFacetDocument removes.
		List<Object[]> facets = commonDao.findObjectsByQuery(
				"select rf.uid,rf.name  from ResourceFacet rf", null, 0);
		for (Object[] facet : facets) {
			Document document;
			document = new Document();
			document.add(new Field("type", "3", Field.Store.YES, Field.Index.NO));
			document.add(new Field("facetUid", facet[0].toString(),
					Field.Store.YES, Field.Index.TOKENIZED));
			document.add(new Field("content", facet[1].toString(),
					Field.Store.YES, Field.Index.TOKENIZED,
					Field.TermVector.WITH_POSITIONS_OFFSETS));
			writer.addDocument(document);
		}

		// 对标签的索引
		logger.info("对所有标签建立索引！");
		// One document per RResourceTag row, so a tag used by three resources yields three
		// identical documents. collectTagResults skips resources already in the result map, so the
		// repeats add no beans. "tag_"+tag is the key deleteTagDocument uses.
		List<String> tags = commonDao.findObjectsByQuery(
				"select rrt.id.tag  from RResourceTag rrt", null, 0);
		for (String tag : tags) {
			Document document;
			document = new Document();
			document.add(new Field("tagflag", "tag_" + tag, Field.Store.YES,
					Field.Index.TOKENIZED));
			document.add(new Field("type", "4", Field.Store.YES,
					Field.Index.TOKENIZED));
			document.add(new Field("content", tag, Field.Store.YES,
					Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
			writer.addDocument(document);
		}
	}

	/**
	 * 读取RTF文本
	 * 
	 * @param fileName
	 * @return
	 * @throws IOException
	 */
	private static String readRtfText(String fileName) throws IOException {
		// Parses the file with Swing's RTFEditorKit into a styled document and returns all of its
		// text. A parse error is logged and gives null; only a failure while closing the stream
		// propagates as IOException.
		String content = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(fileName);
			DefaultStyledDocument styledDoc = new DefaultStyledDocument();
			// Offset 0 inserts the parsed content at the start of the empty document.
			new RTFEditorKit().read(fis, styledDoc, 0);
			content = styledDoc.getText(0, styledDoc.getLength());
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (fis != null) {
				fis.close();
			}
		}
		return content;
	}

	/**
	 * Public helper that never returns null. A read error is logged, and whatever lines were read
	 * before it are returned.
	 */
	public static String readTxtFile(String filePath, String code) {
		StringBuffer buf = new StringBuffer();
		BufferedReader in = null;
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		try {
			fis = new FileInputStream(filePath);
			bis = new BufferedInputStream(new FileInputStream(filePath));
			in = new BufferedReader(new InputStreamReader(bis), 10240);
			String s;
			// readLine drops \n, \r or \r\n, and each line gets a single \n back: "a\r\nb" becomes
			// "a\nb\n", even when the file has no final newline.
			while ((s = in.readLine()) != null) {
				buf.append(s).append("\n");
			}
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			// Close failures are logged rather than thrown, so the text already collected is still
			// returned.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					logger.error("读取文件失败！", e);
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("读取文件失败！", e);
				}
			}
		}
		return buf.toString();
	}

	/**
	 * 读取PDF文件
	 * 
	 * @param filename
	 * @return
	 */
	private static String readPdfText(String filename) {
		// Returns the stripped text, or null for an encrypted document or one whose header version
		// is above 1.6. It returns "" when parsing or stripping throws, because pdftext starts as
		// "".
		FileInputStream fis = null;
		PDFParser parser = null;
		PDDocument doc = null;
		String pdftext = "";
		try {
			fis = new FileInputStream(filename);
			parser = new PDFParser(fis);
			parser.parse();
			PDFTextStripper stripper = new PDFTextStripper();
			doc = parser.getPDDocument();
			// Returning inside the try block still runs the finally block, so the stream and the
			// document are closed on these early exits too.
			if (doc.isEncrypted()) {
				logger.info("该文件是加密文件！");
				return null;
			} else if (doc.getDocument().getVersion() > 1.6) {
				logger.info("该文件版本较高，无法处理！");
				return null;
			} else {
				pdftext = stripper.getText(doc);
			}
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					logger.error("读取文件失败！", e);
				}
			}
			// Closing the PDDocument releases the parser's resources, which the stream close alone
			// does not cover.
			if (doc != null) {
				try {
					doc.close();
				} catch (Exception e) {
					logger.error("读取文件失败！", e);
				}
			}
		}
		return pdftext;
	}

	/**
	 * 读取Word 2003文件
	 * 
	 * @param filePath
	 * @return
	 * @throws IOException
	 */
	private static String readWordText(String filePath) throws IOException {

		// Reads through a 10240-byte buffer with the project's WordExtractor, then passes the
		// result through its removeGarbledCode before returning. Extraction failures are logged
		// and give null; only a failure while closing the stream propagates.
		String resultFromFile = null;
		InputStream is = null;
		try {
			is = new BufferedInputStream((new FileInputStream(filePath)), 10240);

			// 使用WordExtractor完成对Word的文本内容的抽取
			WordExtractor wordExtractor = new WordExtractor();
			resultFromFile = wordExtractor.extractText(is);
			// 去除文本中的乱码
			resultFromFile = wordExtractor.removeGarbledCode(resultFromFile);
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (is != null) {
				is.close();
			}
		}
		return resultFromFile;
	}

	/**
	 * 读取docx原文件
	 * 
	 * @param fileName
	 * @return
	 */
	private static String readDocxText(String fileName) {

		// Opens the file as an OOXML package and reads the text with XWPFWordExtractor. Any
		// failure is logged and gives null, and the package is closed in the finally block whether
		// or not extraction succeeded.
		String resultFromFile = null;
		OPCPackage opcPackage = null;
		try {
			opcPackage = POIXMLDocument.openPackage(fileName);
			POIXMLTextExtractor extractor = new XWPFWordExtractor(opcPackage);
			resultFromFile = extractor.getText();
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (opcPackage != null) {
				try {
					opcPackage.close();
				} catch (IOException e) {
					logger.error("读取文件失败！", e);
				}
			}
		}

		return resultFromFile;
	}

	/**
	 * 读取HTML类型文件
	 * 
	 * @param filePath
	 * @param encoding
	 * @return
	 */
	private static String readHtmlText(String filePath, String encoding) {
		// The parser loads the file from its path, and the HtmlPage visitor collects the nodes of
		// the body. The plain text of each body node is concatenated with no separator. On failure
		// it returns whatever was appended before the error, which may be "".
		StringBuffer sb = new StringBuffer();
		try {
			Parser parser = new Parser(filePath);
			// The encoding is set before visiting, so the nodes are decoded with the charset the
			// caller passes, UTF-8 from extractFileText.
			parser.setEncoding(encoding);
			HtmlPage visitor = new HtmlPage(parser);
			parser.visitAllNodesWith(visitor);
			NodeList nodes = visitor.getBody();
			for (int i = 0, count = nodes.size(); i < count; i++) {
				sb.append(nodes.elementAt(i).toPlainTextString());
			}
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		}
		return sb.toString();
	}

	/**
	 * 读取PowerPoint 2003文件
	 * 
	 * @param filePath
	 * @return
	 */
	private static String readPptText(String filePath) {
		// Reads the binary slide show through HSLF and appends the text runs of every slide in
		// order, with no separators, so a title "Plan" followed by a body "Q1" gives "PlanQ1". Any
		// failure is logged and the text gathered so far is returned.
		FileInputStream fis = null;
		StringBuffer sb = new StringBuffer();
		try {
			fis = new FileInputStream(filePath);
			// 使用POI提供的扩展类完成对PowerPoint文本内容的抽取
			SlideShow slideShow = new SlideShow(new HSLFSlideShow(fis));
			Slide[] slides = slideShow.getSlides();
			for (int i = 0; i < slides.length; i++) {
				TextRun[] runs = slides[i].getTextRuns();
				for (int j = 0; j < runs.length; j++) {
					sb.append(runs[j].getText());
				}
			}
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					logger.error("读取文件失败！", e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 读取PowerPoint 2007文件
	 * 
	 * @param pptxFile
	 * @return
	 */
	private static String readPptxText(String pptxFile) {
		// Walks the raw slide XML. For each slide it takes the direct sp children of the shape
		// tree, and from each text body every paragraph's regular runs, appended with no
		// separators. Grouped shapes and graphic frames are not among these children, so their
		// text is not collected. Failures are logged and the partial text is returned.
		StringBuilder sb = new StringBuilder();
		XSLFSlideShow org = null;
		try {
			org = new XSLFSlideShow(pptxFile);
			XMLSlideShow slide = new XMLSlideShow(org);
			XSLFSlide[] slides = slide.getSlides();
			for (XSLFSlide slide2 : slides) {
				CTSlide rawSlide = slide2._getCTSlide();
				CTGroupShape gs = rawSlide.getCSld().getSpTree();
				CTShape[] shapes = gs.getSpArray();
				for (CTShape shape : shapes) {
					CTTextBody tb = shape.getTxBody();
					if (null != tb) {
						CTTextParagraph[] paras = tb.getPArray();
						for (CTTextParagraph textParagraph : paras) {
							CTRegularTextRun[] textRuns = textParagraph
									.getRArray();
							for (CTRegularTextRun ctRegularTextRun : textRuns) {
								sb.append(ctRegularTextRun.getT());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (org != null) {
				try {
					// Closes the package opened by the XSLFSlideShow constructor; the slide-show
					// objects hold no separate handle.
					org.getPackage().close();
				} catch (IOException e) {
					logger.error("读取文件失败！", e);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * 读取Excel 2003文件 <br/>
	 * 这里忽略所有数字格式
	 * 
	 * @param filePath
	 * @return
	 */
	private static String readXlsText(String filePath) {

		// Reads the workbook through HSSF and the stock ExcelExtractor. Failures are logged and
		// give null, and the stream is closed in the finally block.
		String resultFromFile = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(filePath);
			HSSFWorkbook workbook = new HSSFWorkbook(fis);
			ExcelExtractor excelExtractor = new ExcelExtractor(workbook);
			// Formula cells contribute their formula text rather than the computed value.
			excelExtractor.setFormulasNotResults(true);
			// Sheet names are left out, so only cell contents are indexed.
			excelExtractor.setIncludeSheetNames(false);
			resultFromFile = excelExtractor.getText();
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
					logger.error("读取文件失败！", e);
				}
			}
		}
		return resultFromFile;
	}

	/**
	 * 读取Excel 2007文件 <br/>
	 * 这里忽略所有数字格式
	 * 
	 * @param filePath
	 * @return
	 */
	private static String readXlsxText(String filePath) {
		// Visits every sheet, every row index up to getLastRowNum and every cell index up to
		// getLastCellNum, skipping null rows and cells. Cells are appended with no separator:
		// booleans as true/false, numbers as Java double text, anything else through toString. A
		// numeric 12 followed by text "x" gives "12.0x".
		StringBuffer sb = new StringBuffer();
		XSSFWorkbook xssfWorkbook = null;
		try {
			xssfWorkbook = new XSSFWorkbook(filePath);
			for (int numSheet = 0; numSheet < xssfWorkbook
					.getNumberOfSheets(); numSheet++) {
				XSSFSheet sheet = xssfWorkbook.getSheetAt(numSheet);
				if (sheet == null) {
					continue;
				}

				for (int rowNum = 0; rowNum <= sheet.getLastRowNum(); rowNum++) {

					XSSFRow row = sheet.getRow(rowNum);
					if (row == null) {
						continue;
					}

					// getLastCellNum is one past the last cell, so the final pass gets null from
					// getCell and is skipped.
					for (int cellNum = 0; cellNum <= row.getLastCellNum(); cellNum++) {

						XSSFCell cell = row.getCell(cellNum);
						if (cell == null) {
							continue;
						} else {
							if (cell.getCellType() == XSSFCell.CELL_TYPE_BOOLEAN) {
								sb.append(cell.getBooleanCellValue());
							} else if (cell.getCellType() == XSSFCell.CELL_TYPE_NUMERIC) {
								sb.append(cell.getNumericCellValue());
							} else {
								sb.append(cell.toString());
							}
						}
					}
				}
			}
		} catch (Exception e) {
			logger.error("读取文件失败！", e);
		} finally {
			if (xssfWorkbook != null) {
				try {
					// Closing the package releases the file that the XSSFWorkbook constructor
					// opened.
					xssfWorkbook.getPackage().close();
				} catch (IOException e) {
					logger.error("读取文件失败！", e);
				}
			}
		}
		return sb.toString();
	}

	@Override
	@SuppressWarnings({ "unchecked" })
	public JsonPage loadFullTextSearchResult(Integer start, Integer limit,
			String keyword, String resourceIds, String resourceUid, User user) {
		// A JsonPage is always returned. It keeps its default fields when the keyword is blank, no
		// indexer folder exists, nothing survives filtering, or any step throws (the error is
		// logged).
		JsonPage resultPage = new JsonPage();
		List<IndexSearcher> indexSearchers = new ArrayList<IndexSearcher>();
		List<IndexReader> indexReaders = new ArrayList<IndexReader>();
		MultiSearcher multiSearcher = null;
		Analyzer analyzer = null;

		try {
			if (StringUtils.isNotBlank(keyword)) {
				// The escaped keyword is used both for query parsing and later for
				// highlightKeyword's replaceAll on facet and tag strings.
				keyword = CommonTools.escapeRegSpecial(keyword);
				long startTime = System.currentTimeMillis();
				Map<String, FullTextSearchResultBean> tempResultMap = new HashMap<String, FullTextSearchResultBean>();
				// Every subdirectory of this folder that holds an index is opened, including main.
				File all = new File(ConfigUtil.fileUploadPath
						+ "/upload/resource/indexer");
				// 遍历所有索引目录的路径，并且创建IndexReader,IndexSearcher
				if (!all.exists()) {
					// Nothing has been opened yet, so the finally block finds empty lists and a
					// null MultiSearcher.
					return resultPage;
				}

				File[] files = all.listFiles();
				if (!BlankUtil.isBlank(files)) {
					for (int i = 0; i < files.length; i++) {
						// Document numbers from the MultiSearcher are offset by sub-index in the
						// order listFiles returns the directories. With main first holding 100
						// documents, document 5 of the second index becomes 105, so docIds depend
						// on that listing order.
						if (IndexReader.indexExists(files[i])) {
							// Readers are kept in their own list so the finally block can close
							// them after the searchers that wrap them.
							IndexReader reader = IndexReader.open(files[i].getCanonicalPath());
							indexReaders.add(reader);
							indexSearchers.add(new IndexSearcher(reader));
						}
					}
				}

				// 分词器
				analyzer = new StandardAnalyzer();

				// content is the default field, so unqualified terms match the content field. A
				// parse error is caught below and yields the empty page.
				QueryParser queryParser = new QueryParser("content", analyzer);
				Query query = queryParser.parse(keyword);

				IndexSearcher[] isarray = new IndexSearcher[indexSearchers
						.size()];
				// 封装多个索引目录的通用传输类。
				multiSearcher = new MultiSearcher(indexSearchers
						.toArray(isarray));
				// 设置查询关键字高亮样式
				SimpleHTMLFormatter formatter = new SimpleHTMLFormatter(
						"<span style='color:red;'>", "</span>");
				// Matching terms are wrapped in a red span. SimpleFragmenter cuts the text into
				// fragments of about 200 characters, and getBestFragment returns the best-scoring
				// one, or null when no fragment matches.
				Highlighter highlighter = new Highlighter(formatter,
						new QueryScorer(query));
				highlighter.setTextFragmenter(new SimpleFragmenter(200));

				List<FullTextSearchResultBean> resultList = null;

				// Without resourceIds the query runs and each hit is collected with its document
				// number. With resourceIds, the comma list of document numbers is fetched directly
				// and passed with a null docId. A null docId makes the edition, file-name and
				// file-content handlers key their beans by edition or file id instead of resource
				// uid.
				if (StringUtils.isBlank(resourceIds)) {
					// 按关键字检索全部索引
					Hits hits = multiSearcher.search(query);
					// Every hit is collected before paging, so the work grows with the total
					// number of matches rather than with limit.
					for (int i = 0; i < hits.length(); i++) {
						// 对各个版本的内容进行累计加总
						Document doc = hits.doc(i);
						int docId = hits.id(i);
						this.collectSearchHit(docId, doc, analyzer,
								highlighter, tempResultMap, keyword, resourceUid);
					}
					// 1.检索出的所有结果
					resultList = this.filterAuthorizedResults(tempResultMap, user);
				} else {
					// 按给定的文档编号逐个读取
					String[] resourceUidArray = resourceIds.split(",");
					int docId;
					for (int i = 0; i < resourceUidArray.length; i++) {
						// A blank or non-numeric piece such as the middle of "12,,40", or a number
						// outside the index, throws. That exception is caught below and gives the
						// empty page.
						docId = Integer.valueOf(resourceUidArray[i]);
						Document doc = multiSearcher.doc(docId);
						// A null docId is passed, so no document numbers are appended to the beans
						// built in this mode.
						this.collectSearchHit(null, doc, analyzer,
								highlighter, tempResultMap, keyword, resourceUid);
					}
					// 1.检索出的所有结果
					resultList = this.filterAuthorizedResults(tempResultMap, user);
				}

				// total counts beans after permission filtering, and their order is the HashMap
				// iteration order rather than the Lucene score. The end is min(start+limit,
				// total): total 23, start 20, limit 10 gives beans 20 to 22. A start above total
				// makes subList throw, which ends in the empty page.
				if (resultList != null && !resultList.isEmpty()) {
					int total = resultList.size();
					// 1.起始位置
					int startPosition = start;
					// 2.结束位置
					int endPosition;
					if (startPosition + limit <= total) {
						endPosition = startPosition + limit;
					} else {
						endPosition = total;
					}
					resultPage.setRoot(resultList
							.subList(startPosition, endPosition));
					resultPage.setLimit(limit);
					resultPage.setStart(start);
					// Elapsed milliseconds since keyword handling began, followed by a unit
					// suffix.
					resultPage.setConditions(System.currentTimeMillis()
							- startTime + "毫秒");
					resultPage.setTotalProperty(total);
				}
			}
		} catch (Exception e) {
			logger.error("全文检索失败！", e);
		} finally {
			// Searchers and the MultiSearcher are closed before the readers they wrap; the
			// analyzer is closed only once the MultiSearcher exists.
			try {
				for (IndexSearcher indexSearcher : indexSearchers) {
					indexSearcher.close();
				}
				if (multiSearcher != null) {
					multiSearcher.close();
					analyzer.close();
				}
				for (IndexReader indexReader : indexReaders) {
					indexReader.close();
				}
			} catch (Exception e) {
				logger.error("全文检索失败！", e);
			}
		}
		return resultPage;
	}

	/**
	 * 过滤有权限查看的资源
	 * 
	 * @param tempResultMap
	 * @param user
	 * @return List<FullTextSearchResultBean>
	 */
	@SuppressWarnings("unchecked")
	private List<FullTextSearchResultBean> filterAuthorizedResults(
			Map<String, FullTextSearchResultBean> tempResultMap, User user) {
		// Returns null for an empty map; the caller checks for null before paging.
		if (tempResultMap.isEmpty()) {
			return null;
		}
		// 5.权限控制
		// 检索返回时的过滤（处理用户对某个资源可读性的控制）
		List<?> first = commonDao
				.findObjectsByQuery(
						"select rus.id from RUserSystemauth rus where rus.user.id=? and rus.aclOperation.id=?",
						new Object[] { user.getId(), 117 }, 0);
		// A user counts as admin when operation id 117 is granted directly (RUserSystemauth) or
		// through one of their system roles (RRoleSystemauth). Admins keep every bean.
		List<?> second = commonDao
				.findObjectsByQuery(
						"select rus.id from RUserSystemrole rus where rus.user.id=? "
								+ "and rus.systemRole.id in (select rrs.systemRole.id from RRoleSystemauth rrs where rrs.aclOperation.id=?)",
						new Object[] { user.getId(), 117 }, 0);

		// isAdmin is false only when both queries come back empty.
		boolean isAdmin = !(first.isEmpty() && second.isEmpty());

		List<String> userVisbileResources = new ArrayList<String>();
		if (!isAdmin) {
			// For a non-admin, the visible resources are the uids listed for the user in
			// ViewResourceAuthRole, plus resources they created, resources with no secret level,
			// and resources whose secret uid is '1'.
			List<String> resourceRole = commonDao
					.findObjectsByQuery(
							"select vr.id.resourceUid from ViewResourceAuthRole vr where vr.id.userId=?",
							user.getId(), 0);
			List<String> resourceVis = commonDao.findObjectsByQuery(
					"select r.uid from Resource r "
							+ "where r.userByCreatorId.id=? "
							+ "or r.SResourceSecret is NULL "
							+ "or r.SResourceSecret.uid='1'", user.getId(), 0);
			// The role list is reused as the accumulator, so the two query results end up in one
			// list that contains() scans linearly.
			userVisbileResources = resourceRole;
			userVisbileResources.addAll(resourceVis);
		}

		List<FullTextSearchResultBean> resultList = new ArrayList<FullTextSearchResultBean>();
		for (Map.Entry<String, FullTextSearchResultBean> entry : tempResultMap
				.entrySet()) {
			FullTextSearchResultBean bean = entry.getValue();
			String beanResourceUid = bean.getResourceUid();
			// 只保留有权查看的资源
			if (isAdmin || userVisbileResources.contains(beanResourceUid)) {
				resultList.add(bean);
			}
		}
		return resultList;
	}

	private void collectSearchHit(Integer docId, Document doc,
			Analyzer analyzer, Highlighter highlighter,
			Map<String, FullTextSearchResultBean> tempResultMap,
			String keyword, String resourceUid) throws IOException,
			InvalidTokenOffsetsException {
		// Reads the stored type and content, skips blank content, strips HTML, and re-tokenizes
		// the plain text to take the best highlighted fragment, then dispatches by type. For a
		// type 2 hit with editionUid "E7_2", grabEditionMeta puts the fragment into the edition
		// description.
		String type = doc.get("type");
		String content = null;
		// 过滤硬回车
		content = doc.getField("content").stringValue().trim();
		if (StringUtils.isBlank(content)) {
			return;
		}
		// 过滤html代码
		String plainContent = FullTextSearchServiceImpl.stripHtmlTags(content, "utf-8");
		if (StringUtils.isBlank(plainContent)) {
			return;
		}
		// 开始处理高亮答案
		TokenStream tokenStream = analyzer.tokenStream("content",
				new StringReader(plainContent));
		// 高亮查询正确答案
		String answer = highlighter.getBestFragment(tokenStream, plainContent);

		if ("1".equals(type)) { // 资源信息
			String resourceUidFromIndex = doc.get("resourceUid");
			grabResourceMeta(answer, docId, resourceUidFromIndex, "utf-8",
					tempResultMap, keyword, resourceUid);
		} else if ("2".equals(type)) { // 资源版本信息
			String editionUidFromIndex = doc.get("editionUid");
			grabEditionMeta(answer, docId, editionUidFromIndex, "utf-8",
					tempResultMap, keyword, resourceUid);
		} else if ("3".equals(type)) { // 分类
			String facetUidFromIndex = doc.get("facetUid");
			collectFacetResults(docId, facetUidFromIndex, keyword,
					tempResultMap, resourceUid);
		} else if ("4".equals(type)) { // 标签
			// The tag handler receives the raw tag rather than the fragment, because it looks up
			// RResourceTag rows by exact tag value.
			String tag = content;
			collectTagResults(docId, tag, keyword, tempResultMap, resourceUid);
		} else if ("5".equals(type)) { // 文件内容
			String editionUidFromIndex = doc.get("editionUid");
			String fileIdFromIndex = doc.get("fileId");
			grabFileContent(answer, docId, editionUidFromIndex,
					fileIdFromIndex, "utf-8", tempResultMap, keyword,
					resourceUid);
		} else if ("6".equals(type)) { // 文件名字
			String editionUidFromIndex = doc.get("editionUid");
			String fileIdFromIndex = doc.get("fileId");
			grabFileName(answer, docId, editionUidFromIndex, fileIdFromIndex,
					"utf-8", tempResultMap, keyword, resourceUid);
		}
	}

	/**
	 * 过滤html代码
	 * 
	 * @param tagString
	 *            含html标签的字符串
	 * @param encoding
	 * @return 不含html标签的字符串
	 */
	private static String stripHtmlTags(String tagString, String encoding) {
		// null becomes "". The string is parsed as HTML and the plain text of link tags and text
		// nodes is kept: "<b>Hi</b> there" gives "Hi there". If no such node is found the input
		// comes back unchanged. A parse error is logged and gives whatever was appended before it.
		StringBuffer sb = new StringBuffer();
		if (tagString == null) {
			return "";
		}
		try {
			Parser parser = new Parser();
			parser.setInputHTML(tagString);
			parser.setEncoding(encoding);

			NodeClassFilter linkFilter = new NodeClassFilter(LinkTag.class);
			NodeClassFilter textFilter = new NodeClassFilter(TextNode.class);
			OrFilter lastFilter = new OrFilter(linkFilter, textFilter);

			NodeList nodeList = parser.extractAllNodesThatMatch(lastFilter);
			// 如果没有链接、文本，就返回原字符串
			if (nodeList.size() == 0) {
				return tagString;
			}
			for (int j = 0, count = nodeList.size(); j < count; j++) {
				sb.append(nodeList.elementAt(j).toPlainTextString());
			}
		} catch (Exception e) {
			logger.error("过滤链接标签失败！", e);
		}
		return sb.toString();
	}

	/**
	 * 处理[6]文件名字的命中情况
	 */
	@SuppressWarnings("unchecked")
	private void grabFileName(String answer, Integer docId,
			String editionUidFromIndex, String fileIdFromIndex,
			String charset,
			Map<String, FullTextSearchResultBean> tempResultMap, String keyword,
			String resourceUid) {
		// The stored key edition_file_1 is split on "_", and its first part is looked up as the
		// edition. Missing editions are dropped, as are editions whose resource has type uid "4".
		String[] tempArray = editionUidFromIndex.split("_");
		String editionUid = tempArray[0];
		ResourceEdition edition = commonDao.getObject(editionUid,
				ResourceEdition.class);
		if (edition == null || edition.getResource().getSResourceType().getUid().equals("4")) {
			return;
		}
		String editionResourceUid = edition.getResource().getUid();
		String resourceUidFromIndex = editionResourceUid;
		// With a docId (query mode) the key stays the resource uid, so all hits on one resource
		// merge into one bean. Without one (resourceIds mode) each file gets its own bean, keyed
		// by file id.
		if (docId != null) {
			// 当为全局检索时（单个），应该以资源uid进行排重
			// 多资源，多版本的结果排重使用文件id
			resourceUidFromIndex = resourceUidFromIndex;
		} else {
			resourceUidFromIndex = fileIdFromIndex;
		}
		FullTextSearchResultBean bean = null;
        // When a bean for the key exists, only its file name is replaced, with the new fragment,
        // which may be null.
        if(tempResultMap.containsKey(resourceUidFromIndex)){
          bean = tempResultMap.get(resourceUidFromIndex);
          // 设置文件名字
		  bean.setFileName(answer);
        }else{
        bean = new FullTextSearchResultBean();
		bean.setMatchCount(0);
		bean.setResourceUid(editionResourceUid);
		bean.setResourceName(edition.getResource().getName());
		bean.setResourceType(edition.getResource().getSResourceType().getUid());
		bean.setResourceTypeName(edition.getResource().getSResourceType().getName());
		bean.setResourceComm(edition.getResource().getComm());
		// 分类和标签，关键词高亮
		bean.setFacets(FullTextSearchServiceImpl
				.highlightKeyword(joinResourceFacets(editionResourceUid),
						keyword));
		bean
				.setTags(FullTextSearchServiceImpl.highlightKeyword(
						joinResourceTags(editionResourceUid), keyword));
		bean.setEditionUid(editionUid);
		bean.setEditionName(edition.getEdition());
		bean.setEditionComm(edition.getComm());
		bean.setFileId(fileIdFromIndex);
		bean.setResourceTime(edition.getResource().getUpdateTime());
		bean.setResourceDownCount(edition.getResource().getDownloads());
		bean.setPersonName(edition.getResource().getUserByCreatorId()
				.getPerson().getName());
		bean.setPersonId(edition.getResource().getUserByCreatorId().getId());
		bean.setEditionTime(edition.getCreateTime());
		bean.setFileName(answer);
		bean.setContent("");
		bean.setFileUploadTime(edition.getCreateTime());
		// Suffix, size and source come from the first live link row for this file id. If there is
		// none, those fields stay unset but the bean is still stored.
		List<RResourceFile> rfiles = commonDao
				.findObjectsByQuery(
						"from RResourceFile rrf where rrf.file.id=? and rrf.isDeleted=0",
						Integer.valueOf(fileIdFromIndex), 0);
		if(rfiles != null && !rfiles.isEmpty()) {
		bean.setFileSuffix(rfiles.get(0).getFile().getSuffix());
		bean.setFileSize(formatFileSize(rfiles.get(0).getFile().getSize()));
		bean.setSource(rfiles.get(0).getSResourceFileUse().getName());
		}
		tempResultMap.put(resourceUidFromIndex, bean);
        }
		// 设置检索结果排重的度量
		if (docId != null) {
			if (bean.getDocIds() == null) {
				bean.setDocIds(docId.toString());
			} else {
				bean.setDocIds(bean.getDocIds() + "," + docId);
			}
		}
	}

	/**
	 * 处理[5]文件内容的命中情况
	 * 
	 * @param answer
	 * @param docId
	 * @param editionUidFromIndex
	 * @param fileIdFromIndex
	 * @param charset
	 * @param tempResultMap
	 */
	@SuppressWarnings("unchecked")
	private void grabFileContent(String answer, Integer docId,
			String editionUidFromIndex, String fileIdFromIndex,
			String charset,
			Map<String, FullTextSearchResultBean> tempResultMap, String keyword,
			String resourceUid) {
		// The edition is taken from the first part of the stored key edition_file_2. The hit is
		// dropped when the edition is missing or its resource is flagged deleted.
		String[] tempArray = editionUidFromIndex.split("_");
		// 如果该版本所属资源被删除则过滤
		String editionUid = tempArray[0];
		ResourceEdition edition = commonDao.getObject(editionUid,
				ResourceEdition.class);
		if (edition == null || edition.getResource().getIsDeleted().byteValue() == 1) {
			return;
		}

		String editionResourceUid = edition.getResource().getUid();
		String resourceUidFromIndex = editionResourceUid;
		// Keyed by resource uid in query mode and by file id in resourceIds mode, as in
		// grabFileName.
		if (docId != null) {
			// 当为全局检索时（单个），应该以资源uid进行排重
			// 多资源，多版本的结果排重，使用文件id
			resourceUidFromIndex = resourceUidFromIndex;
		} else {
			resourceUidFromIndex = fileIdFromIndex;
		}

		// File details are filled in before the map lookup. If the key already exists, this bean
		// is replaced by the stored one and these details are dropped.
		FullTextSearchResultBean bean = new FullTextSearchResultBean();
		List<RResourceFile> rfiles = commonDao
				.findObjectsByQuery(
						"from RResourceFile rrf where rrf.file.id=? and rrf.isDeleted=0",
						Integer.valueOf(fileIdFromIndex), 0);
		// A file with no live link row adds nothing to the results.
		if (rfiles.isEmpty()) {
			return;
		}
		// A link whose file-use uid is "6" gets a fixed source label and no file fields; any other
		// use copies name, suffix, size, use name, id and upload time.
		if (rfiles.get(0).getSResourceFileUse().getUid().equals("6")) {
			bean.setSource("版本信息");
		} else {
			bean.setFileName(rfiles.get(0).getFile().getName());
			bean.setFileSuffix(rfiles.get(0).getFile().getSuffix());
			bean
					.setFileSize(formatFileSize(rfiles.get(0).getFile()
							.getSize()));
			bean.setSource(rfiles.get(0).getSResourceFileUse().getName());
			bean.setFileId(fileIdFromIndex);
			bean.setFileUploadTime(edition.getCreateTime());
		}

		// An existing bean only gets its content replaced by the new fragment.
		if (tempResultMap.containsKey(resourceUidFromIndex)) {
			bean = tempResultMap.get(resourceUidFromIndex);
			// 设置文件内容
			bean.setContent(answer);
		} else {
			bean.setMatchCount(0);
			bean.setResourceUid(editionResourceUid);
			bean.setResourceName(edition.getResource().getName());
			bean.setResourceType(edition.getResource().getSResourceType()
					.getUid());
			bean.setResourceTypeName(edition.getResource().getSResourceType()
					.getName());
			bean.setPersonName(edition.getResource().getUserByCreatorId()
					.getPerson().getName());
			bean.setPersonId(edition.getResource().getUserByCreatorId().getId());
			bean.setResourceComm(edition.getResource().getComm());
			// 分类和标签，关键词高亮
			bean.setFacets(FullTextSearchServiceImpl.highlightKeyword(
					joinResourceFacets(editionResourceUid), keyword));
			bean.setTags(FullTextSearchServiceImpl.highlightKeyword(
					joinResourceTags(editionResourceUid), keyword));
			bean.setResourceDownCount(edition.getResource().getDownloads());
			bean.setResourceTime(edition.getResource().getUpdateTime());
			bean.setEditionUid(editionUid);
			bean.setEditionName(edition.getEdition());
			bean.setEditionComm(edition.getComm());
			bean.setEditionTime(edition.getCreateTime());
			// Each new bean runs one extra query to count the edition's downloads.
			bean.setEditionDownCount(countEditionDownloads(editionUid));
			bean.setContent(answer);
			tempResultMap.put(resourceUidFromIndex, bean);
		}

		// 设置检索结果排重的度量
		if (docId != null) {
			if (bean.getDocIds() == null) {
				bean.setDocIds(docId.toString());
			} else {
				bean.setDocIds(bean.getDocIds() + "," + docId);
			}
		}
	}

	/**
	 * 处理[4]标签的命中情况
	 * 
	 * @param docId
	 * @param tag
	 * @param tempResultMap
	 */
	@SuppressWarnings("unchecked")
	private void collectTagResults(Integer docId, String tag, String keyword,
			Map<String, FullTextSearchResultBean> tempResultMap,
			String resourceUid) {
		// Finds live resources carrying this exact tag and adds a bean for each one not yet in the
		// map, with empty content and a fixed source label. Beans already present keep their
		// highlights, and the map key is the resource uid in both modes.
		List<com.torleto.resource.domain.Resource> taggingResources;

		String sql = "select rrt.id.resource from RResourceTag rrt where rrt.id.tag=? and rrt.id.resource.isDeleted=0";
		Object[] vals = new Object[] { tag };
		// When resourceUid is given, the HQL gains a uid condition and a second bound value, so
		// only that resource can be added.
		if (resourceUid != null) {
			sql += " and rrt.id.resource.uid=?";
			vals = new Object[] { tag, resourceUid };
		}

		taggingResources = commonDao.findObjectsByQuery(sql, vals, 0);
		if (taggingResources.isEmpty()) {
			return;
		}
		for (com.torleto.resource.domain.Resource resource : taggingResources) {
			String resourceUidFromTag = resource.getUid();
			if (!tempResultMap.containsKey(resourceUidFromTag)) {
				FullTextSearchResultBean bean = new FullTextSearchResultBean();
				bean.setResourceUid(resourceUidFromTag);
				bean.setResourceName(resource.getName());
				bean.setResourceType(resource.getSResourceType().getUid());
				bean.setResourceTypeName(resource.getSResourceType().getName());
				bean.setResourceComm(resource.getComm());
				// 分类和标签，关键词高亮
				bean.setFacets(FullTextSearchServiceImpl.highlightKeyword(
						joinResourceFacets(resourceUidFromTag), keyword));
				bean.setTags(FullTextSearchServiceImpl.highlightKeyword(
						joinResourceTags(resourceUidFromTag), keyword));
				bean.setContent("");
				bean.setResourceDownCount(resource.getDownloads());
				bean.setResourceTime(resource.getUpdateTime());
				bean.setPersonId(resource.getUserByCreatorId().getId());
				bean.setPersonName(resource.getUserByCreatorId().getPerson().getName());
				bean.setSource("资源信息");
				tempResultMap.put(resourceUidFromTag, bean);
				// 设置检索结果排重的度量
				if (docId != null) {
					if (bean.getDocIds() == null) {
						bean.setDocIds(docId.toString());
					} else {
						bean.setDocIds(bean.getDocIds() + "," + docId);
					}
				}
			}
		}
	}

	/**
	 * 处理[3]分类的命中情况
	 * 
	 * @param docId
	 * @param facetUid
	 * @param tempResultMap
	 */
	@SuppressWarnings("unchecked")
	private void collectFacetResults(Integer docId, String facetUid, String keyword,
			Map<String, FullTextSearchResultBean> tempResultMap,
			String resourceUid) {
		// Same flow as the tag handler, but it finds live resources through RResourceFacet by
		// facet uid.
		List<com.torleto.resource.domain.Resource> facetResources;
		String sql = "select rrf.id.resource from RResourceFacet rrf where rrf.id.resourceFacet.uid=? and rrf.id.resource.isDeleted =0";
		Object[] vals = new Object[] { facetUid };
		if (resourceUid != null) {
			sql += " and rrf.id.resource.uid=?";
			vals = new Object[] { facetUid, resourceUid };
		}
		
		facetResources = commonDao.findObjectsByQuery(sql, vals, 0);
		if (facetResources.isEmpty()) {
			return;
		}
		for (com.torleto.resource.domain.Resource resource : facetResources) {
			String resourceUidFromFacet = resource.getUid();
			if (!tempResultMap.containsKey(resourceUidFromFacet)) {
				FullTextSearchResultBean bean = new FullTextSearchResultBean();
				bean.setResourceUid(resourceUidFromFacet);
				bean.setResourceName(resource.getName());
				bean.setResourceType(resource.getSResourceType().getUid());
				bean.setResourceTypeName(resource.getSResourceType().getName());
				bean.setResourceComm(resource.getComm());
				// 分类和标签，关键词高亮
				bean
						.setFacets(FullTextSearchServiceImpl.highlightKeyword(
								joinResourceFacets(resourceUidFromFacet),
								keyword));
				bean
						.setTags(FullTextSearchServiceImpl.highlightKeyword(
								joinResourceTags(resourceUidFromFacet), keyword));
				bean.setContent("");
				bean.setResourceDownCount(resource.getDownloads());
				bean.setResourceTime(resource.getUpdateTime());
				bean.setPersonId(resource.getUserByCreatorId().getId());
				bean.setPersonName(resource.getUserByCreatorId().getPerson().getName());
				bean.setSource("资源信息");
				tempResultMap.put(resourceUidFromFacet, bean);
				// 设置检索结果排重的度量
				if (docId != null) {
					if (bean.getDocIds() == null) {
						bean.setDocIds(docId.toString());
					} else {
						bean.setDocIds(bean.getDocIds() + "," + docId);
					}
				}
			}
		}
	}

	/**
	 * 处理[2]资源版本信息的命中情况
	 * 
	 * @param answer
	 * @param docId
	 * @param editionUidFromIndex
	 * @param charset
	 * @param tempResultMap
	 */
	private void grabEditionMeta(String answer, Integer docId,
			String editionUidFromIndex, String charset,
			Map<String, FullTextSearchResultBean> tempResultMap, String keyword,
			String resourceUid) {
		// A stored key "E7_2" gives edition E7 and field 2. A key with no suffix counts as field
		// 1. Field 1 is the name, 2 the description, and any other value such as 3 (edition file
		// content from the incremental update) goes to content.
		String[] tempArray = editionUidFromIndex.split("_");
		// 1.名字 2.描述 其他为内容
		int editionField = 1;
		if (tempArray.length > 1) {
			editionField = Integer.valueOf(tempArray[1]);
		}
		ResourceEdition edition = commonDao.getObject(tempArray[0],
				ResourceEdition.class);
		// Hits on a missing edition, or on an edition whose resource is flagged deleted, are
		// dropped.
		if (edition == null || edition.getResource().getIsDeleted().byteValue() == 1) {
			return;
		}
		String resourceUidFromIndex = edition.getResource().getUid();

		// Keyed by resource uid in query mode and by edition uid in resourceIds mode.
		if (docId != null) {
			// 当为全局检索时（单个），应该以资源uid进行排重
			// 多资源，多版本的结果排重使用版本id
			resourceUidFromIndex = resourceUidFromIndex;
		} else {
			resourceUidFromIndex = tempArray[0];
		}

		FullTextSearchResultBean bean = null;
		// An existing bean only gets the hit field replaced; the other fields keep what earlier
		// hits put there.
		if (tempResultMap.containsKey(resourceUidFromIndex)) {
			bean = tempResultMap.get(resourceUidFromIndex);
			// 设置命中的字段
			if (editionField == 1) {
				bean.setEditionName(answer);
			} else if (editionField == 2) {
				bean.setEditionComm(answer);
			} else {
				bean.setContent(answer);
			}
		} else {
			// A new bean takes the fragment for the hit field and database values for the other
			// edition fields.
			bean = new FullTextSearchResultBean();
			bean.setMatchCount(0);
			bean.setResourceUid(edition.getResource().getUid());
			bean.setResourceName(edition.getResource().getName());
			bean.setResourceType(edition.getResource().getSResourceType()
					.getUid());
			bean.setResourceTypeName(edition.getResource().getSResourceType()
					.getName());
			bean.setResourceComm(edition.getResource().getComm());

			// 分类和标签，关键词高亮
			bean.setFacets(FullTextSearchServiceImpl.highlightKeyword(
					joinResourceFacets(edition.getResource().getUid()), keyword));
			bean.setTags(FullTextSearchServiceImpl.highlightKeyword(
					joinResourceTags(edition.getResource().getUid()), keyword));

			bean.setResourceDownCount(edition.getResource().getDownloads());
			bean.setResourceTime(edition.getResource().getUpdateTime());
			bean.setPersonId(edition.getResource().getUserByCreatorId().getId());
			bean.setPersonName(edition.getResource().getUserByCreatorId()
					.getPerson().getName());

			bean.setEditionUid(tempArray[0]);
			bean.setEditionTime(edition.getCreateTime());
			bean.setEditionDownCount(countEditionDownloads(tempArray[0]));

			bean.setContent("");
			if (editionField == 1) {
				bean.setEditionName(answer);
				bean.setEditionComm(edition.getComm());
			} else if (editionField == 2) {
				bean.setEditionName(edition.getEdition());
				bean.setEditionComm(answer);
			} else {
				bean.setEditionName(edition.getEdition());
				bean.setEditionComm(edition.getComm());
				bean.setContent(answer);
			}
			bean.setSource("版本信息");
			tempResultMap.put(resourceUidFromIndex, bean);
		}

		// 设置检索结果排重的度量
		if (docId != null) {
			if (bean.getDocIds() == null) {
				bean.setDocIds(docId.toString());
			} else {
				bean.setDocIds(bean.getDocIds() + "," + docId);
			}
		}
	}

	/**
	 * 处理[1]资源信息的命中情况
	 * 
	 * @param answer
	 * @param docId
	 * @param resourceUidFromIndex
	 * @param charset
	 * @param tempResultMap
	 */
	private void grabResourceMeta(String answer, Integer docId,
			String resourceUidFromIndex, String charset,
			Map<String, FullTextSearchResultBean> tempResultMap, String keyword,
			String resourceUid) {
		// A stored key "R9_2" gives resource R9 and field 2, the description; a key with no suffix
		// counts as the name. The map key is the resource uid in both modes, and docId only
		// controls whether its number is recorded.
		FullTextSearchResultBean bean = null;
		String[] tempArray = resourceUidFromIndex.split("_");
		int nameOrComm = 1;
		if(tempArray.length > 1){
			 nameOrComm = Integer.valueOf(tempArray[1]);
		}
		String resourceUidFuture = tempArray[0];
		// An existing bean only gets the name or the description replaced by the fragment.
		if (tempResultMap.containsKey(resourceUidFuture)) {
			bean = tempResultMap.get(resourceUidFuture);
			if (nameOrComm == 1) {
				bean.setResourceName(answer);
			} else {
				bean.setResourceComm(answer);
			}
		} else {
			bean = new FullTextSearchResultBean();
			com.torleto.resource.domain.Resource resource = commonDao.getObject(resourceUidFuture,
					com.torleto.resource.domain.Resource.class);
			// Returning here leaves nothing in the map for this uid, so a later hit on the same
			// resource looks it up again.
			if (resource == null) {
				return;
			}
			bean.setMatchCount(0);
			bean.setResourceUid(resourceUidFuture);
			// 分类和标签，关键词高亮
			bean.setFacets(FullTextSearchServiceImpl.highlightKeyword(
					joinResourceFacets(resourceUidFuture), keyword));
			bean.setTags(FullTextSearchServiceImpl.highlightKeyword(
					joinResourceTags(resourceUidFuture), keyword));
			bean.setResourceDownCount(resource.getDownloads());
			bean.setResourceTime(resource.getUpdateTime());
			bean.setPersonId(resource.getUserByCreatorId().getId());
			bean.setPersonName(resource.getUserByCreatorId().getPerson()
					.getName());
			bean.setResourceType(resource.getSResourceType().getUid());
			bean.setResourceTypeName(resource.getSResourceType().getName());
			if (nameOrComm == 1) {
				bean.setResourceComm(resource.getComm());
				bean.setResourceName(answer);
			} else {
				bean.setResourceComm(answer);
				bean.setResourceName(resource.getName());
			}
			bean.setSource("资源信息");
			bean.setContent("");
			tempResultMap.put(resourceUidFuture, bean);
		}
		// 设置检索结果排重的度量
		if (docId != null) {
			if (bean.getDocIds() == null) {
				bean.setDocIds(docId.toString());
			} else {
				bean.setDocIds(bean.getDocIds() + "," + docId);
			}
		}
	}

	/**
	 * 统计版本下载次数
	 * 
	 * @param editionUid
	 * @return Integer 版本的下载次数
	 */
	private Integer countEditionDownloads(String editionUid) {
		// Loads the id of every download row for the edition and returns how many there are, 0
		// when none.
		List<?> downloads = commonDao
				.findObjectsByQuery(
						"select rrd.id from RResourceDownload rrd where rrd.resourceEdition.uid=?",
						editionUid, 0);
		return downloads.size();
	}

	/**
	 * 高亮关键词
	 * 
	 * @param origianl
	 *            :原始文本
	 * @param keyword
	 *            :搜索词
	 * @return
	 */
	private static String highlightKeyword(String origianl, String keyword) {
		// 高亮样式：红色
		String style = "<span style='color:red;'>";
		// replaceAll treats the keyword as a regex and matches case-sensitively: facets "Java,Web"
		// with keyword "Java" gives the span-wrapped "Java" followed by ",Web".
		return origianl.replaceAll(keyword, style + keyword + "</span>");
	}

	/**
	 * 连接该资源的标签
	 * 
	 * @param resourceUid
	 */
	@SuppressWarnings("unchecked")
	private String joinResourceTags(String resourceUid) {
		// Tags are ordered by ord and joined with commas, with the trailing comma removed: a and b
		// give "a,b". No tags gives "".
		List<?> tags = commonDao
				.findObjectsByQuery(
						"select rrt.id.tag from RResourceTag rrt where rrt.id.resource.uid=? order by rrt.ord",
						resourceUid, 0);
		if (tags.isEmpty()) {
			return "";
		}
		StringBuffer tagString = new StringBuffer();
		for (Object object : tags) {
			tagString.append(object.toString()).append(",");
		}
		// 去掉最后一个逗号
		tagString.deleteCharAt(tagString.length() - 1);
		return tagString.toString();
	}

	/**
	 * 连接该资源的分类
	 * 
	 * @param resourceUidFuture
	 * @return String 以逗号分隔的分类名称
	 */
	@SuppressWarnings("unchecked")
	private String joinResourceFacets(String resourceUidFuture) {
		// Same joining as the tags, but the query has no ORDER BY, so the facet order is whatever
		// the database returns.
		List<String> facets = commonDao
				.findObjectsByQuery(
						"select rrf.id.resourceFacet.name from RResourceFacet rrf where rrf.id.resource.uid=?",
						resourceUidFuture, 0);
		if (!facets.isEmpty()) {
			StringBuffer facetString = new StringBuffer();
			for (String facetName : facets) {
				facetString.append(facetName).append(",");
			}
			// 去掉最后一个逗号
			facetString.deleteCharAt(facetString.length() - 1);
			return facetString.toString();
		}
		return "";
	}

	/**
	 * 格式化文件大小
	 * 
	 * @param fileSize
	 * @return String 文件的大小
	 */
	private static String formatFileSize(Long fileSize) {
		// One decimal place, with strictly-greater thresholds: 1536 bytes gives "1.5 KB", and
		// exactly 1048576 gives "1024.0 KB", not "1.0 MB". null gives "0 KB".
		if (fileSize != null) {
			DecimalFormat decimalFormat = new DecimalFormat("#0.0");
			if (fileSize > 1024 * 1024 * 1024) {
				double file = fileSize.longValue() / (1024.0 * 1024 * 1024);
				return decimalFormat.format(file) + " GB";
			} else if (fileSize > 1024 * 1024) {
				double file = fileSize.longValue() / (1024.0 * 1024);
				return decimalFormat.format(file) + " MB";
			} else {
				double file = fileSize.longValue() / 1024.0;
				return decimalFormat.format(file) + " KB";
			}
		} else {
			return "0 KB";
		}

	}

	/**
	 * 应用二(二):更新indexer
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void updateLuceneIndexer() {
		// Reads full_text_source rows not yet indexed, oldest first, and applies them to the main
		// index. With no pending rows it returns before opening a writer. The rows are not flagged
		// here; modifyFullTextSourceIndexed does that separately. Failures are logged and rethrown
		// unchecked.
		IndexWriter writer = null;
		Analyzer analyzer = null;
		try {
			SQLQuery query = commonDao
					.findObjectsBySQL("select "
							+ "fts.source_uid as sourceUid,"
							+ "fts.type_uid as typeUid,"
							+ "fts.content as content,"
							+ "fts.status as status"
							+ " from full_text_source fts"
							+ " where fts.is_indexed=0 "
							+ "ORDER BY fts.create_time");
			// Declaring the scalars makes list() return four-string rows: source uid, type uid,
			// content and status.
			query.addScalar("sourceUid", Hibernate.STRING).addScalar("typeUid",
					Hibernate.STRING).addScalar("content", Hibernate.STRING)
					.addScalar("status", Hibernate.STRING);
			List<Object[]> changes = WarningUtil.getListByCast(query.list());
			if (changes.isEmpty()) {
				return;
			}
			logger.info("开始更新索引！");
			analyzer = new StandardAnalyzer();
			File indexDirectory = new File(ConfigUtil.fileUploadPath
					+ "/upload/resource/indexer/main");

			// The existing index is appended to only when the directory has files; otherwise the
			// create flag starts a new index, so the first update works on an empty folder.
			if (indexDirectory.exists()
					&& (!BlankUtil.isBlank(indexDirectory.listFiles()))) {
				writer = new IndexWriter(indexDirectory, analyzer, false);
			} else {
				writer = new IndexWriter(indexDirectory, analyzer, true);
			}
			applyIndexChanges(writer, changes, ConfigUtil.fileUploadPath);
			writer.optimize();
			writer.commit();
		} catch (Exception e) {
			logger.error("更新索引可能失败！", e);
			throw new RuntimeException(e);
		} finally {
			if (writer != null) {
				try {
					// The analyzer is closed inside the writer check, just before the writer
					// itself.
					analyzer.close();
					writer.close();
				} catch (CorruptIndexException e) {
					logger.error("更新索引失败！", e);
				} catch (IOException e) {
					logger.error("更新索引失败！", e);
				}
			}
		}
		logger.info("更新索引完成！");
	}

	private void applyIndexChanges(IndexWriter writer, List<Object[]> changes,
			String filePath) throws CorruptIndexException, IOException {
		// The type uid picks the target and status "0" means add; any other status means delete. A
		// row ("R9","3","text","0") adds description document R9_2. Adds do not remove an existing
		// document with the same key, so replacing a value needs a delete row ahead of the add row
		// in create_time order. Unknown type uids are ignored.
		for (Object[] change : changes) {
			switch (Integer.parseInt(change[1].toString())) {
			case 2:
				// 资源名字
				if ("0".equals(change[3].toString())) {
					addResourceDocument(writer, change[0].toString(), change[2]
							.toString(), "1");
				} else {
					deleteResourceDocuments(writer, change[0].toString(), "1");
				}
				break;
			case 3:
				// 资源描述
				if ("0".equals(change[3].toString())) {
					addResourceDocument(writer, change[0].toString(), change[2]
							.toString(), "2");
				} else {
					deleteResourceDocuments(writer, change[0].toString(), "2");
				}
				break;
			case 4:
				// 版本名字
				if ("0".equals(change[3].toString())) {
					addEditionDocument(writer, change[0].toString(), change[2]
							.toString(), "1");
				} else {
					deleteEditionDocuments(writer, change[0].toString(), "1");
				}
				break;
			case 5:
				// 版本描述
				if ("0".equals(change[3].toString())) {
					addEditionDocument(writer, change[0].toString(), change[2]
							.toString(), "2");
				} else {
					deleteEditionDocuments(writer, change[0].toString(), "2");
				}
				break;
			// Here the source uid is a file id. The name document is added whenever the file
			// resolves. The content document is added whenever extraction returns non-null, blank
			// text included. A delete removes both the _1 and the _2 document.
			case 6:
				// 文件名字及内容
				String[] editionInfo = loadEditionFileInfo(change[0]
						.toString(), filePath);
				if (editionInfo != null) {
					if ("0".equals(change[3].toString())) {
						addFileDocument(writer, editionInfo[0], change[0]
								.toString(), editionInfo[1], "1");
						// 文件内容处理
						if (editionInfo[2] != null) {
							logger.info("对文件 " + editionInfo[1] + " 建立索引！");
							addFileDocument(writer, editionInfo[0], change[0]
									.toString(), editionInfo[2], "2");
						}
					} else {
						deleteFileDocuments(writer, editionInfo[0], change[0]
								.toString());
					}
				}
				break;
			case 7:
				// 分类名称
				if ("0".equals(change[3].toString())) {
					addFacetDocument(writer, change[0].toString(), change[2]
							.toString());
				} else {
					deleteFacetDocument(writer, change[0].toString());
				}
				break;
			// Tags are keyed by their text rather than a uid. A delete removes every document with
			// that tagflag, whichever resources they came from.
			case 8:
				// 标签名称
				if ("0".equals(change[3].toString())) {
					addTagDocument(writer, change[2].toString());
				} else {
					deleteTagDocument(writer, change[2].toString());
				}
				break;
			// File text is added as an edition document with flag 3 (type 2, key edition_3), so
			// its hits go through grabEditionMeta into content. A delete removes every edition_3
			// document of that edition.
			case 9:
				// 版本文件内容
				String[] editionInfoSize = loadEditionFileInfo(change[0]
						.toString(), filePath);
				if (editionInfoSize != null) {
					if ("0".equals(change[3].toString())) {
						addEditionDocument(writer, editionInfoSize[0],
								editionInfoSize[2], "3");
					} else {
						deleteEditionDocuments(writer, editionInfoSize[0], "3");
					}
				}
				break;
			}
		}
	}

	/**
	 * @param fileId
	 * @param filePath
	 * @return editionUid,fileName,fileContent
	 */
	@SuppressWarnings("unchecked")
	private String[] loadEditionFileInfo(String fileId, String filePath) {
		// fileId must parse as an int. Returns edition uid, name.suffix and extracted text
		// (possibly null) from the first matching link row. It returns null when there is no row
		// or anything throws; the text is extracted for delete changes too.
		String[] editionFileInfo;
		try {
			// The query has no isDeleted condition, so delete changes for files whose link is
			// already flagged deleted still resolve an edition uid.
			List<Object[]> editionFileList = commonDao
					.findObjectsByQuery(
							"select rrf.resourceEdition.uid,"
									+ "concat(rrf.file.name,'.',rrf.file.suffix),"
									+ "rrf.file.path "
									+ "from RResourceFile rrf "
									+ "where rrf.file.id=?", Integer.valueOf(fileId), 0);
			if (!editionFileList.isEmpty()) {
				Object[] temp = editionFileList.get(0);
				File file = new File(filePath + temp[2].toString());
				editionFileInfo = new String[3];
				editionFileInfo[0] = temp[0].toString();
				editionFileInfo[1] = temp[1].toString();
				editionFileInfo[2] = extractFileText(file);
				return editionFileInfo;
			} else {
				return null;
			}
		} catch (Exception e) {
			logger.error("获取版本文件信息！" + filePath, e);
			return null;
		}
	}

	/**
	 * Flag "1" writes a type 6 name document and any other flag a type 5 content document, both
	 * keyed edition_file_flag. A null content adds nothing.
	 */
	private static void addFileDocument(IndexWriter writer, String editionUid,
			String fileId, String content, String flag)
			throws CorruptIndexException, IOException {
		if(content!=null){
		Document originalDoc = new Document();
		originalDoc.add(new Field("type", "1".equals(flag) ? "6" : "5",
				Field.Store.YES, Field.Index.NO));
		originalDoc
				.add(new Field("fileId", fileId, Field.Store.YES, Field.Index.NO));
		originalDoc.add(new Field("editionUid", editionUid + "_" + fileId + "_"
				+ flag, Field.Store.YES, Field.Index.TOKENIZED));
		originalDoc.add(new Field("content", content, Field.Store.YES,
				Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		writer.addDocument(originalDoc);
		}
	}

	/**
	 * Writes a type 2 document keyed editionUid_flag; a null content adds nothing.
	 */
	private static void addEditionDocument(IndexWriter writer,
			String editionUid, String content, String flag)
			throws CorruptIndexException, IOException {
		if(content!=null){
		Document doc = new Document();
		doc.add(new Field("type", "2", Field.Store.YES, Field.Index.NO));
		doc.add(new Field("editionUid", editionUid + "_" + flag, Field.Store.YES,
				Field.Index.TOKENIZED));
		doc.add(new Field("content", content, Field.Store.YES,
				Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		writer.addDocument(doc);
		}
	}

	/**
	 * Writes a type 1 document keyed resourceUid_flag; a null content adds nothing.
	 */
	private static void addResourceDocument(IndexWriter writer,
			String resourceUid, String content, String flag)
			throws CorruptIndexException, IOException {
		if(content!=null){
		Document doc = new Document();
		doc.add(new Field("type", "1", Field.Store.YES, Field.Index.NO));
		doc.add(new Field("resourceUid", resourceUid + "_" + flag,
				Field.Store.YES, Field.Index.TOKENIZED));
		doc.add(new Field("content", content, Field.Store.YES,
				Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		writer.addDocument(doc);
		}
	}

	/**
	 * Deletes by the exact editionUid_flag term that addEditionDocument stores.
	 */
	private static void deleteEditionDocuments(IndexWriter writer,
			String editionUid, String flag) throws CorruptIndexException,
			IOException {
		// Delete documents containing editionUid:
		// 1.名字 2.描述 3.文件内容
		writer.deleteDocuments(new Term("editionUid", editionUid + "_"+flag));
	}

	/**
	 * Deletes by the exact resourceUid_flag term that addResourceDocument stores.
	 */
	private static void deleteResourceDocuments(IndexWriter writer,
			String resourceUid, String flag) throws CorruptIndexException,
			IOException {
		// Delete documents containing resourceUid:
		// 1.名字 2.描述
		writer.deleteDocuments(new Term("resourceUid", resourceUid + "_"+flag ));
	}

	/**
	 * Writes a type 3 document keyed by the bare facet uid; a null content adds nothing.
	 */
	private static void addFacetDocument(IndexWriter writer, String facetUid,
			String content) throws CorruptIndexException, IOException {
		if(content!=null){
		Document doc = new Document();
		doc.add(new Field("type", "3", Field.Store.YES, Field.Index.NO));
		doc.add(new Field("facetUid", facetUid, Field.Store.YES,
				Field.Index.TOKENIZED));
		doc.add(new Field("content", content, Field.Store.YES,
				Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		writer.addDocument(doc);
		}
	}

	/**
	 * Deletes by the bare facet uid, as stored by addFacetDocument and by the rebuild.
	 */
	private static void deleteFacetDocument(IndexWriter writer, String facetUid)
			throws CorruptIndexException, IOException {
		writer.deleteDocuments(new Term("facetUid", facetUid));
	}

	/**
	 * One document per tag is enough here, because collectTagResults looks up every resource that
	 * carries the tag.
	 */
	private static void addTagDocument(IndexWriter writer, String content)
			throws CorruptIndexException, IOException {
		if(content!=null){
		String flaged = "tag_" + content;
		Document doc = new Document();
		doc.add(new Field("tagflag", flaged, Field.Store.YES,
				Field.Index.TOKENIZED));
		doc.add(new Field("type", "4", Field.Store.YES, Field.Index.TOKENIZED));
		doc.add(new Field("content", content, Field.Store.YES,
				Field.Index.TOKENIZED, Field.TermVector.WITH_POSITIONS_OFFSETS));
		writer.addDocument(doc);
		}
	}

	private static void deleteTagDocument(IndexWriter writer, String content)
			throws CorruptIndexException, IOException {
		// The "tag_" prefix must match the one addTagDocument and the rebuild store.
		String flaged = "tag_" + content;
		writer.deleteDocuments(new Term("tagflag", flaged));
	}

	private static void deleteFileDocuments(IndexWriter writer,
			String editionUid, String fileId) throws CorruptIndexException,
			IOException {
		// Delete documents containing editionUid:
		String origEditionUid = new StringBuilder(editionUid).append("_")
				.append(fileId).append("_1").toString();
		String fileEditionUid = new StringBuilder(editionUid).append("_")
				.append(fileId).append("_2").toString();
		writer.deleteDocuments(new Term[] { new Term("editionUid", origEditionUid),
				new Term("editionUid", fileEditionUid) });
	}
}
