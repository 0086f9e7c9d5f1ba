/*
 * Static helpers that store uploaded files and text under a randomized directory tree, delete them
 * again, read text back, and format file names for HTML links and download headers.
 * uploadFileToServer and uploadContentToServer build a relative path from getRandDir3 plus a
 * random name. They pass ConfigUtil.fileUploadPath plus that path to saveFile2Disk or
 * saveContent2Disk. On a write IOException those savers call deleteFileFromDisk, which also prunes
 * emptied parent directories. Callers get back the relative path, or null on failure.
 */
package com.torleto.utils;

import com.torleto.domain.File;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

import org.apache.commons.codec.binary.Base64;

public class FileUtil {

	/**
	 * Shared 5120-element buffer size for the byte copy loop and the char read loop.
	 */
	public static final int BUFFER_SIZE = 1024 * 5;
	
	/**
	 * 
	 * @Title: createDownloadFileUrl 
	 * @Description: 创建文件下载地址 
	 * @param files
	 * @return String    返回类型 
	 */
	public static String createDownloadFileUrl(List<File> files){
		
		// Produces numbered anchors joined by "<br/>", e.g. a file with name "a" and suffix "txt"
		// becomes "1<a href='downloadFileById.action?fileId=ID', '_self'>.a.txt</a>"; an empty
		// list yields "".
		StringBuffer sb = new StringBuffer();
		if(!files.isEmpty()){
			for(int i = 0; i < files.size(); i ++){
				File f = files.get(i);
				sb.append( (i + 1) );
				sb.append("<a href='downloadFileById.action?fileId=");
				sb.append(f.getId());
				sb.append("', '_self'>");
				// String.valueOf turns a null name or suffix into the text "null" rather than
				// throwing before escaping.
				sb.append("."+escapeHtml(String.valueOf(f.getName()))+"."+escapeHtml(String.valueOf(f.getSuffix())));
				sb.append("</a>");
				// The separator goes only between entries, never after the last one.
				if(i < files.size() - 1){
					sb.append("<br/>");
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Replaces each of the five HTML-special characters with its entity and copies every other
	 * character unchanged, e.g. "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String s){
		StringBuilder out = new StringBuilder(s.length());
		for(int i = 0; i < s.length(); i ++){
			char c = s.charAt(i);
			switch(c){
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}
	
	/**
	 * 上传文件
	 * @Title: uploadFileToServer 
	 * @Description: 上传文件
	 * @param uploadFile 上传文件
	 * @param uploadFileFileName 文件名称
	 * @param prefix 上传目录
	 * @return String 上传成功之后返回文件路径, 否则返回 null
	 */
	public static String uploadFileToServer(java.io.File uploadFile, String uploadFileFileName, String prefix){
		// A null uploadFile returns null without touching the disk.
		String path = null;
		
		if(null != uploadFile){
			Date now = new Date();
			String suffix = "";
			// The suffix keeps the dot, so "report.pdf" gives ".pdf"; a name without a dot gives
			// no suffix; a null name throws outside the try.
			int pos = uploadFileFileName.lastIndexOf(".");
			if(pos >= 0){
				suffix = uploadFileFileName.substring(pos);
			}
			// The original name is discarded except for its suffix; the stored name is 10 random
			// characters plus the current millisecond timestamp.
			String fileName = CommonTools.getRandStr(10) + now.getTime();
			
			try {
				// The relative result looks like "prefix/x/y/z/name.suffix", with three random
				// segments from getRandDir3.
				path = FileUtil.getRandDir3(prefix) + "/" + fileName + suffix;
				
				//保存到磁盘
				if(!FileUtil.saveFile2Disk(uploadFile, ConfigUtil.fileUploadPath + path)){
					return null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}			
		}
		
		return path;
	}
	
	/**
	 * 保存到磁盘
	 * @Title: saveFile2Disk 
	 * @param srcFile 源文件
	 * @param targetFileName 保存的文件名称
	 * @return boolean 是否保存成功
	 */
	public static boolean saveFile2Disk(java.io.File srcFile, String targetFileName) throws Exception{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		
		java.io.File targetFile = new java.io.File(targetFileName);
		// Parent directories are created first because FileOutputStream cannot create missing
		// directories.
		if(!targetFile.exists()){
			targetFile.getParentFile().mkdirs();
		}
		
		InputStream fileInputStream = null;
		
		// An empty source replaces any existing target with a new empty file and skips the streams
		// entirely.
		if(srcFile.length() == 0){
			if(targetFile.exists()){
				if(targetFile.isFile()){
					targetFile.delete();
				}
			}
			targetFile.createNewFile();
			return true;
		}
		
		try {
			inputStream = new BufferedInputStream(new FileInputStream(srcFile),BUFFER_SIZE);
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			
			byte[] buffer = new byte[BUFFER_SIZE];
			int length = 0;
			// read returns -1 at end of stream, which ends the loop; only the filled part of the
			// buffer is written.
			while((length = inputStream.read(buffer)) > 0){
				outputStream.write(buffer, 0, length);
			}
			outputStream.flush();
			inputStream.close();
			outputStream.close();
			
			
		}catch (IOException e) {
			e.printStackTrace();
			// The partial target and its emptied parents are removed before reporting failure;
			// exceptions raised by the close calls in finally still propagate to the caller.
			deleteFileFromDisk(targetFileName);
			return false;
		}finally{
			if(inputStream != null){
				inputStream.close();
			}
			
			if(outputStream != null){
				outputStream.close();
			}
		}
		
		return true;
	}
	
	/**
	 * 从磁盘删除文件
	 * @Title: deleteFileFromDisk 
	 * @param absolutePath 文件路径
	 * @return boolean 出现异常时返回 false
	 */
	public static boolean deleteFileFromDisk(String absolutePath){
		// The result is false only when an exception is caught; a missing file still counts as
		// success.
		boolean flag = true;
		try {
			java.io.File file = new java.io.File(absolutePath);
			if(file.exists()){
				if(file.isFile()){
					file.delete();
				}
			}
			// Each pass cuts the last "/" segment and deletes that directory if it is empty, e.g.
			// deleting root/img/1/2/3/f.pdf removes 3, then 2, then 1, but never img; the walk
			// stops at the first missing, non-directory or non-empty path.
			int i = 3;// 依次删除最多三级空的上级目录
			while(i > 0){
				// A path with no "/" left makes substring throw, which is caught and turns the
				// result into false.
				absolutePath = absolutePath.substring(0, absolutePath.lastIndexOf("/"));
				file = new java.io.File(absolutePath);
				if(!file.exists() || !file.isDirectory()){
					return flag;
				}
				// If list() returns null, the check passes and a delete is attempted anyway.
				if(null != file.list() && file.list().length != 0){
					return flag;
				}
				file.delete();
				i--;
			}
		} catch (Exception e) {
			flag = false;
		}
		
		return flag;
		
	}
	
	/**
	 * 删除所在目录集合及其文件
	 * @Title: deletePackage 
	 * @param absolutePath void
	 */
	public static void deletePackage(String absolutePath){
		try {
			java.io.File f = new java.io.File(absolutePath);
			// listFiles returns null for a missing path or a plain file, in which case nothing is
			// deleted, not even f itself.
			java.io.File[] files = f.listFiles();
			if(null == files){
				return;
			}
			for(int i = 0; i < files.length; i ++){
				if(files[i].isFile()){
					files[i].delete();
				}else if(files[i].isDirectory()){
					// The recursion empties and deletes the subdirectory before this loop
					// continues.
					deletePackage(files[i].getPath());
				}
				if(files[i].length() == 0){
					files[i].delete();
				}
			}
			f.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取上传文件的路径
	 * @Title: getRandDir3 
	 * @param prefix
	 * @return String    返回类型 
	 */
	public static String getRandDir3(String prefix) throws Exception{
		// Three random segments spread stored files over many directories.
		return prefix + "/" + 
		CommonTools.getRandomNumberStr(3) + "/" + 
		CommonTools.getRandomNumberStr(3) + "/" + 
		CommonTools.getRandomNumberStr(3);
	}
	
	/**
	 * 创建目录
	 * @Title: mkDirs 
	 * @Description: 创建目录
	 * @param  paths
	 * @return String    返回类型 为paths拼接的总路径
	 */
	public static String mkDirs(String[] paths){
		// Null or empty input returns null; a single element is returned as is, without creating
		// any directory.
		if(null == paths || paths.length == 0){
			return null;
		}
		
		if(paths.length == 1){
			return paths[0];
		}
		
		StringBuffer buffer = new StringBuffer();
		for(int i = 0; i < paths.length; i ++){
			// Elements are joined with "/", e.g. {"a","b","c"} gives "a/b/c", which is created if
			// absent.
			buffer.append(paths[i]);
			if(i != paths.length - 1){
				buffer.append("/");
			}
		}
		
		java.io.File file = new java.io.File(buffer.toString());
		if(!file.exists()){
			file.mkdirs();
		}
		
		return buffer.toString();
	}
	
	/**
	 * 获取文件后缀名
	 * @Title: getExtName 
	 * @param fileFullName
	 * @return String    返回类型 
	 */
	public static String getExtName(String fileFullName){
		int pos = -1;
		String ext = "";
		if(null != fileFullName){
			if(fileFullName.length() > 0){
				pos = fileFullName.lastIndexOf('.');
				// The dot must be neither the first nor the last character, so "a.tar.gz" gives
				// "gz", while ".bashrc" and "a." give "".
				if(pos > 0 && pos < fileFullName.length() - 1){
					ext = fileFullName.substring(pos + 1);
				}
			}
		}
		return ext;
	}
	
	/**
	 * 获取文件除去后缀名的全名称
	 * @Title: getFirstName 
	 * @param fileFullName
	 * @return String    返回类型 
	 */
	public static String getFirstName(String fileFullName){
		int pos = -1;
		String ext = "";
		if(null != fileFullName){
			if(fileFullName.length() > 0){
				pos = fileFullName.lastIndexOf('.');
				// The same rule applies here: "a.tar.gz" gives "a.tar", but a name without a
				// usable dot gives "" rather than the name itself.
				if(pos > 0 && pos < fileFullName.length() - 1){
					ext = fileFullName.substring(0, pos);
				}
			}
		}
		return ext;
	}
	
	/**
	 * 保存文本内容到上传目录
	 * @Title: uploadContentToServer 
	 * @Description: 保存文本内容到上传目录
	 * @return String 保存成功之后返回文件路径, 否则返回 null
	 */
	public static String uploadContentToServer(String content, String uploadFileFileName, String prefix){
		java.io.File local = null;
		Date now = new Date();
		String suffix = "";
		// The naming matches uploadFileToServer, except that the file content comes from a string.
		int pos = uploadFileFileName.lastIndexOf(".");
		if(pos >= 0){
			suffix = uploadFileFileName.substring(pos);
		}
		String fileName = CommonTools.getRandStr(10) + now.getTime();
		String path = null;
		
		String tmp = null;
		try {
			tmp = FileUtil.getRandDir3(prefix);
			path = tmp + "/" + fileName + suffix;
			
			//保存到磁盘
			if(!FileUtil.saveContent2Disk(content, ConfigUtil.fileUploadPath + path)){
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}			
		
		return path;
	}
	
	/**
	 * 保存文本到磁盘
	 * @Title: saveContent2Disk 
	 * @Description: 保存文本到磁盘
	 * @param content
	 * @param targetFileName
	 * @return boolean true 成功
	 */
	public static boolean saveContent2Disk(String content, String targetFileName) throws Exception{
		OutputStream outputStream = null;
		
		java.io.File targetFile = new java.io.File(targetFileName);
		if(!targetFile.exists()){
			targetFile.getParentFile().mkdirs();
		}
		
		// Empty content produces an empty file, replacing any existing one.
		if(content.length() == 0){
			if(targetFile.exists()){
				if(targetFile.isFile()){
					targetFile.delete();
				}
			}
			targetFile.createNewFile();
			return true;
		}
		
		try {
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
			// getBytes uses the platform default charset, so the bytes written depend on the JVM
			// setting.
			outputStream.write(content.getBytes(), 0, content.getBytes().length);
			outputStream.flush();
			
			outputStream.close();
		}catch (IOException e) {
			e.printStackTrace();
			deleteFileFromDisk(targetFileName);
			return false;
		}finally{
			if(outputStream != null){
				outputStream.close();
			}
		}
		
		return true;
	}
	
	/**
	 * 从文件获取内容
	 * @Title: getContentFromFile 
	 * @param filePath
	 * @return String
	 * @throws IOException
	 */
	public static String getContentFromFile(String filePath) throws IOException{
		java.io.File file = new java.io.File(filePath);
		// A missing file and an empty file both give ""; FileReader decodes with the platform
		// default charset.
		if(!file.exists()){
			return "";
		}
		BufferedReader reader = null;
		FileReader fr = null;
		
		StringBuffer content = new StringBuffer();
		try {
			fr = new FileReader(filePath);
			reader = new BufferedReader(fr);
			char[] buf = new char[BUFFER_SIZE];
			int n = 0;
			while((n = reader.read(buf)) > 0){
				content.append(buf, 0, n);
			}
			reader.close();
			fr.close();
		} catch (IOException e) {
			// A read error is printed, and the characters read so far are still returned.
			e.printStackTrace();
		}finally{
			if(reader != null){
				reader.close();
			}
			if(fr != null){
				fr.close();
			}
		}
		return content.toString();
	}
	
	/**
	 * 修改文件名(对中文支持更好)
	 * @Title: encodeFileNameByBase64 
	 * @param name
	 * @param charset
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeFileNameByBase64(String name, String charset) throws UnsupportedEncodingException{
		StringBuffer sbuffer = new StringBuffer();
		// This produces a MIME encoded-word, "=?UTF-8?B?<base64>?=". The label is always UTF-8, so
		// the charset argument must match it, as encodeDownFileName's "utf-8" does.
		sbuffer.append("=?UTF-8?B?");  
        sbuffer.append(new String(Base64.encodeBase64((name).getBytes(charset))));  
        sbuffer.append("?=");  
		return sbuffer.toString();
	}
	
	/**
	 * 编码下载文件名
	 * @Title: encodeDownFileName 
	 * @Description: 编码下载文件名
	 * @param filename 修改后的文件名称
	 * @param agent 请求头
	 * @return String
	 * @throws UnsupportedEncodingException
	 */
	public static String encodeDownFileName(String filename, String agent) throws UnsupportedEncodingException{
	    //解决不同浏览器的中文乱码 
		if(!agent.contains("MSIE")){
			// Agents without "MSIE" get the encoded-word form; a null agent throws.
			filename = FileUtil.encodeFileNameByBase64(filename,"utf-8");
		}
		// The GBK bytes are reinterpreted one byte per char as ISO-8859-1 so that they pass
		// unchanged into a header; the ASCII-only encoded-word is unaffected by this step.
		filename = new String(filename.getBytes("GBK"),"ISO8859-1");
		return filename;
	}
	
	/**
	 * 判断给定路径是否存在文件
	 * @Title: checkFileExists 
	 * @param file
	 * @return boolean
	 */
	public static boolean checkFileExists(java.io.File file){
		// The file must exist, be a regular file and be readable; a directory fails the check.
		if(file.exists() && file.isFile() && file.canRead()){
			return true;
		}
		return false;
	}
}
