/*
 * Streams an RTF download of posted HTML: headers are set first, then an iText document writing
 * RTF to the response stream is opened, filled by ItextHtmlToRTF from the content parameter, and
 * closed.
 */
package com.torleto.servlet;

import com.torleto.utils.ItextHtmlToRTF;
import com.lowagie.text.Document;
import com.lowagie.text.PageSize;
import com.lowagie.text.rtf.RtfWriter2;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExportWordServlet extends RTFServlet {
	
	private static final long serialVersionUID = 5657989504202577701L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		setResponseHeader(request, response, "报表", true);
		String content=request.getParameter("content");
		// The parameter's ISO-8859-1 bytes are re-read as UTF-8; a missing content parameter
		// throws here.
		content=new String(content.getBytes("iso8859-1"),"utf-8");
		ServletOutputStream sos=response.getOutputStream();
		Document document = new Document(PageSize.A4, 90.2f, 90.2f, 72, 72);
        RtfWriter2.getInstance(document, sos);
        document.open();
		ItextHtmlToRTF.convertContent(request, document, content,true);
		document.close();
	}
}
