/*
 * Supplies the download headers for servlets that stream RTF files; subclasses call
 * setResponseHeader before writing any body, so the attachment name and content type reach the
 * client.
 */
package com.torleto.servlet;

import com.torleto.utils.FileUtil;

import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class  RTFServlet extends HttpServlet{

	
	private static final long serialVersionUID = 6466233924105409548L;

	/**
	 * Servlet:设置ResponseHeader
	 * 
	 * @param name String 文件名
	 * @throws UnsupportedEncodingException 
	 */
	protected void setResponseHeader(HttpServletRequest request , HttpServletResponse response,
			String name,boolean nocache) throws UnsupportedEncodingException {
		name = name + ".rtf";
		name = FileUtil.encodeDownFileName(name, request.getHeader("User-Agent"));
		response.setCharacterEncoding("utf-8");
		response.setHeader("Content-Type", "application/rtf; charset=iso8859-1");
		response.setHeader("Content-Disposition", "attachment; filename=" + name);
		// With nocache, Expires is set to time 0, so alongside the no-cache directives the file
		// counts as already expired.
		if(nocache){
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
		}
	}
	

}
