/*
 * Copies files between disk folders and builds or reads the XML that lists them, for export and
 * import. On export, createFilePart adds a "files" element with one "file" child per stored file,
 * storeDoc writes the XML, and copyFileToDisk and copyImageToFolder copy the data and image files.
 * On import, getDocument parses the XML, and imageFileArrayToMap, chooseCopyFileList and
 * copyFileList match extracted files to entries by bare file name before moveFilesToDir copies
 * them. The zip and image methods check each target built from a map key or URL query with
 * isInsideDir, and skip it if it would fall outside the target folder.
 */
package com.torleto.utils;

import com.torleto.domain.File;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.IOUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

/**
 * @Description 拷贝文件的工具类
 */
public class ImportAndExportUtil {
	/**
	 * @Description 拷贝文件到磁盘
	 * @param fileList
	 *            文件信息列表
	 * @param originalPath
	 *            原始路径
	 * @param newPath
	 *            新路径
	 */
	public static void copyFileToDisk(List<File> fileList, String originalPath, String newPath) {
		java.io.File fromFile = null;
		for (File file : fileList) {
			try {
				// The source is the stored relative path under originalPath, and the target name
				// is rebuilt from name and suffix; name "report" with suffix "pdf" gives
				// newPath/report.pdf.
				fromFile = new java.io.File(originalPath, file.getPath());
				String toPath = newPath + "/" + file.getName() + "." + file.getSuffix();
				// A failure on one file is caught here, so the remaining files are still copied.
				FileUtil.saveFile2Disk(fromFile, toPath);
			} catch (Exception e) {
			}
		}
		return;
	}

	/**
	 * @Description 将ZIP包里的数据文件保存在指定目录下
	 * @param fileMap
	 *            ZIP包里的文件Map
	 * @param newPath
	 *            新路径
	 */
	public static boolean copyZipFileToServerDisk(Map<String, Object> fileMap, String newPath) {
		java.io.File file = null;
		Set keySet = fileMap.keySet();
		String tempName = null;
		boolean success = true;
		for (Object key : keySet) {
			tempName = key.toString();
			try {
				file = (java.io.File) fileMap.get(key);
				String destFilePath = newPath + "/" + tempName;
				// Keys that resolve outside newPath are skipped without marking the result as
				// failed.
				if (!isInsideDir(newPath, destFilePath)) {
					continue;
				}
				moveFilesToDir(destFilePath, file);
			} catch (Exception e) {
				// A failed copy sets the result to false, but the loop goes on with the other
				// entries.
				success = false;
			}
		}
		return success;
	}

	/**
	 * @Description 将ZIP包里的图片文件移动至指定的服务器磁盘目录下
	 * @param imageMap
	 *            图像文件Map
	 * @param newPath
	 *            目的目录
	 * @return 是否成功
	 */
	public static boolean copyZipImageToServerDisk(Map<String, Object> imageMap, String newPath)
			throws URISyntaxException {
		// An empty map counts as success.
		if (BlankUtil.isBlank(imageMap)) {
			return true;
		}
		java.io.File file = null;
		Set keySet = imageMap.keySet();
		String tempName = null;
		boolean success = true;
		for (Object key : keySet) {
			tempName = key.toString();
			// The URI is built outside the try, so a malformed key ends the whole method with
			// URISyntaxException.
			URI uri = new URI(tempName);
			String path = uri.getPath();
			String query = uri.getQuery();
			if (path != null && path.endsWith("servlet/image")) {
				try {
					// A query of "file=a.png" splits into ["file", "a.png"], so the target is
					// newPath/a.png; keys whose path does not end in servlet/image are ignored.
					String[] tempArray = query.split("=");
					String targetFilePath = newPath + "/" + tempArray[1];
					if (!isInsideDir(newPath, targetFilePath)) {
						continue;
					}
					file = (java.io.File) imageMap.get(tempName);
					moveFilesToDir(targetFilePath, file);
				} catch (Exception e) {
					success = false;
				}
			}
		}
		return success;
	}

	/**
	 * Compares canonical forms, so ".." and symbolic links are resolved first: with base
	 * /data/out, /data/out/../x.png becomes /data/x.png and fails. Appending the separator stops
	 * /data/outer/a from passing as a plain prefix match on /data/out.
	 */
	private static boolean isInsideDir(String baseDir, String filePath) throws IOException {
		String base = new java.io.File(baseDir).getCanonicalPath();
		String target = new java.io.File(filePath).getCanonicalPath();
		return target.equals(base) || target.startsWith(base.endsWith(java.io.File.separator) ? base : base + java.io.File.separator);
	}

	/**
	 * @Description 筛选出可以拷贝到磁盘某文件夹的图片
	 * @param path
	 *            根路径
	 * @param imageUrls
	 *            图片路径
	 * @param fileArray
	 *            文件数组
	 */
	public static Map<String, Object> chooseCopyFileList(String path, List<String> imageUrls, java.io.File[] fileArray) {
		if (BlankUtil.isBlank(fileArray)) {
			return null;
		}
		Map<String, Object> iconMap = new HashMap<String, Object>();
		Map<String, Object> fileMap = imageFileArrayToMap(fileArray);
		String fileName = null;
		for (String imageUrl : imageUrls) {
			// 切割数据文件名
			fileName = cutFileName(path, imageUrl);
			// Only the last name element of the URL is used for matching, so folders in the URL
			// play no part.
			if (fileName == null) {
				continue;
			}
			// The matched file is removed, so when several URLs share a file name only the first
			// of them gets the file.
			if (fileMap.containsKey(fileName)) {
				iconMap.put(imageUrl, fileMap.get(fileName));
				fileMap.remove(fileName);
			}
		}
		return iconMap;
	}

	/**
	 * @Description 切割文件路径，获取文件名
	 * @param path
	 *            根目录
	 * @param imageUrl
	 *            切割文件URL
	 */
	public static String cutFileName(String path, String imageUrl) {
		java.io.File file = new java.io.File(path, imageUrl);
		return file.getName();
	}

	/**
	 * @Description 拷贝可用文件
	 * @param xElement
	 *            文件信息元素
	 * @param fileArray
	 *            文件数组
	 * @return 可用文件Map
	 */
	public static Map<String, Object> copyFileList(Element xElement, java.io.File[] fileArray) throws Exception {
		// The path text is read before fileArray is checked and becomes the key of the returned
		// entry.
		String key = xElement.elementTextTrim("path").toString();
		if (BlankUtil.isBlank(fileArray)) {
			return null;
		}
		Map<String, Object> iconMap = new HashMap<String, Object>();
		Map<String, Object> fileMap = imageFileArrayToMap(fileArray);
		// The lookup name is name.suffix, built from the same child elements that createFilePart
		// writes, so the result holds at most one entry.
		String val = xElement.elementTextTrim("name") + "." + xElement.elementTextTrim("suffix");
		if (fileMap.containsKey(val)) {
			iconMap.put(key, fileMap.get(val));
			fileMap.remove(val);
		}
		return iconMap;
	}

	/**
	 * @Description 转换文件列表至Map
	 * @param fileArray
	 *            文件列表对象
	 */
	public static Map<String, Object> imageFileArrayToMap(java.io.File[] fileArray) {
		Map<String, Object> fileMap = Collections.synchronizedMap(new HashMap<String, Object>());
		for (java.io.File file : fileArray) {
			// Files with the same name overwrite each other, so the last one in the array wins.
			fileMap.put(file.getName(), file);
		}
		return fileMap;
	}

	/**
	 * @Description 将源文件拷贝到指定路径
	 * @param filePath
	 *            拷贝至新路径
	 * @param originFile
	 *            源文件
	 */
	public static void moveFilesToDir(String filePath, java.io.File originFile) throws Exception {
		InputStream in = null;
		OutputStream out = null;
		try {
			java.io.File destFile = new java.io.File(filePath);
			// Missing parent folders are created before the output stream opens.
			if (!destFile.getParentFile().exists()) {
				destFile.getParentFile().mkdirs();
			}
			in = new FileInputStream(originFile);
			out = new FileOutputStream(filePath);
			IOUtils.copy(in, out);
		} catch (Exception e) {
			throw e;
		} finally {
			// Each stream is closed in its own try, so an error closing the input still lets the
			// output close; errors on close are ignored.
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * @Description 将图片文件路径里的图片拷贝至指定的文件夹
	 * @param imageUrls
	 *            需拷贝图片文件路径
	 * @param originalPath
	 *            磁盘中的原始图标文件路径
	 * @param newPath
	 *            新路径
	 */
	public static void copyImageToFolder(List<String> imageUrls, String originalPath, String newPath) {
		java.io.File file = null;
		String filePath = null;
		String query = null;
		for (String imageUrl : imageUrls) {
			try {
				// 截取资源URL
				URI uri = new URI(imageUrl);
				String path = uri.getPath();
				query = uri.getQuery();
				// The URL is parsed as in copyZipImageToServerDisk, but here a malformed URL is
				// caught and only that URL is skipped.
				if (path.endsWith("servlet/image")) {
					String[] tempArray = query.split("=");
					filePath = originalPath + "/" + tempArray[1];
					if (!isInsideDir(originalPath, filePath)) {
						continue;
					}
					file = new java.io.File(filePath);
					// Source images that do not exist are passed over; the copy keeps the source
					// file name.
					if (file.exists()) {
						String toPath = newPath + "/" + file.getName();
						FileUtil.saveFile2Disk(file, toPath);
					}
				}
			} catch (Exception e) {
				continue;
			}
		}
		return;
	}

	/**
	 * @Description 解析导入文件列表
	 * @param fileXml
	 *            文件XML路径
	 */
	public static Document getDocument(String fileXml) throws DocumentException {
		Document document = null;
		SAXReader reader = new SAXReader();
		// 禁止加载外部实体和外部DTD
		try {
			// The features are set before read; if the parser rejects one, the SAXException is
			// ignored and parsing still goes ahead.
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
		}
		document = reader.read(new java.io.File(fileXml));
		return document;
	}

	/**
	 * @Description 构建所上传文件信息的层次结构(文件层级)
	 * @param document
	 *            父文件
	 * @param fileList
	 *            上传文件类
	 */
	public static Element createFilePart(Document document, List<File> fileList) {
		Element fileListElement = null;
		Element element = document.getRootElement();
		// Each call appends another "files" element under the root rather than reusing an existing
		// one.
		fileListElement = element.addElement("files");
		Element fileElement = null;
		for (File file : fileList) {
			fileElement = fileListElement.addElement("file");
			fileElement.setAttributeValue("id", String.valueOf(file.getId()));
			fileElement.addElement("name").addText(file.getName());
			fileElement.addElement("suffix").addText(file.getSuffix());
			fileElement.addElement("typeId").addText(String.valueOf(file.getType().getId()));
			fileElement.addElement("path").addText(file.getPath());
			fileElement.addElement("size").addText(String.valueOf(file.getSize()));
			// createDate goes through String.valueOf, so a null date is written as the text
			// "null".
			fileElement.addElement("createTime").addText(String.valueOf(file.getCreateDate()));
		}
		return fileListElement;
	}

	/**
	 * @Description 保存xml文件至磁盘
	 * @param document
	 *            文档
	 * @param xmlPath
	 *            存入路径
	 */
	public static void storeDoc(Document document, String xmlPath) throws IOException {
		java.io.File file = new java.io.File(xmlPath);
		FileOutputStream fs = new FileOutputStream(file);
		try {
			Writer os = new OutputStreamWriter(fs, "utf-8");
			OutputFormat format = OutputFormat.createPrettyPrint();
			// Turning off text trimming keeps the whitespace inside text nodes as given while
			// elements are still indented.
			format.setTrimText(false);
			XMLWriter writer = new XMLWriter(os, format);
			writer.write(document);
			// Closing the writer flushes the OutputStreamWriter buffer into fs; closing only fs in
			// the finally block would drop any characters still buffered.
			os.close();
		} finally {
			fs.close();
		}
	}

}
