/*
 * Serves the file named by the f parameter from the configured upload directory as image/jpeg,
 * copying it in 4096-byte chunks. Any IOException, a missing file included, turns into a 404
 * status.
 */
package com.torleto.servlet;

import com.torleto.utils.ConfigUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ShowImageServlet extends HttpServlet {
	private static final long serialVersionUID = -1963216112100080264L;
	
	
	public void doGet(HttpServletRequest request,HttpServletResponse response) throws ServletException {
		response.setContentType("image/jpeg");
		String filename=request.getParameter("f");
		// Without f the response is empty with only the content type set.
		if (filename==null) return;
		String imgName=ConfigUtil.fileUploadPath+"/"+filename;
		try {
			File imgFile=new File(imgName);
			// only serve files inside the upload directory
			String basePath=new File(String.valueOf(ConfigUtil.fileUploadPath)).getCanonicalPath()+File.separator;
			if (!imgFile.getCanonicalPath().startsWith(basePath)) return;
			OutputStream os=response.getOutputStream();
			FileInputStream fis=new FileInputStream(imgFile);
			BufferedInputStream bufferInStream=new BufferedInputStream(fis);
			BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(os);
			try {
				byte[] bytes=new byte[4096];
				int len=bufferInStream.read(bytes);
				while (len!=-1) {
					bufferedOutputStream.write(bytes, 0, len);
					len=bufferInStream.read(bytes);
				}
			} finally {
				// Closing in finally releases the file handle even when writing to the client
				// fails midway.
				bufferInStream.close();
			}
			bufferedOutputStream.flush();
			bufferedOutputStream.close();
			os.close();
		} catch (IOException e){
			response.setStatus(HttpServletResponse.SC_NOT_FOUND);
		}
	}
	
	public void init() throws ServletException {}
	
	protected long getLastModified(HttpServletRequest req){
        // A last-modified time of 1 ms rounds to 0 s in HttpServlet, so any request with an
        // If-Modified-Since header gets 304 instead of reaching doGet.
        return 1;
    }
}
