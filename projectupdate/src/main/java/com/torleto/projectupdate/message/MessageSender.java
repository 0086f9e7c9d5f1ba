/*
 * Reports finished automatic backups to the web program over HTTP. send formats one line, appends
 * it to pending, and posts every pending line, joined by DELIMITER, in a single form field.
 * pending is cleared only when the reply contains "success":true, so lines from failed posts go
 * out again with the next send. The methods are synchronized, so concurrent sends do not
 * interleave on the list.
 */
package com.torleto.projectupdate.message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 把自动备份的结果告诉web程序（sendTrayMessage.action，trayMessage参数，多条消息以$delimiter$分隔）。
 * 发送失败（如web程序未启动）的消息留下，下次一并发送。
 */
public class MessageSender {
	private static final Logger log = Logger.getLogger(MessageSender.class);
	public static final String ACTION = "/sendTrayMessage.action";
	public static final String DELIMITER = "$delimiter$";

	private final String homePage;
	private final List<String> pending = new ArrayList<String>();

	public MessageSender(String homePage) {
		this.homePage = homePage;
	}

	/**
	 * @param type 0 数据库备份，1 整个系统备份
	 */
	public synchronized void send(Date start, Date end, String path, boolean success, int type) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		StringBuilder text = new StringBuilder();
		// Any type other than 0 is reported as a whole system backup.
		text.append(type == 0 ? "数据库自动备份" : "系统自动备份");
		text.append(success ? "成功" : "失败");
		text.append("，开始时间：").append(format.format(start));
		text.append("，结束时间：").append(format.format(end));
		text.append("，备份目录：").append(path);
		pending.add(text.toString());
		StringBuilder all = new StringBuilder();
		for (String m : pending) {
			if (all.length() > 0) {
				all.append(DELIMITER);
			}
			all.append(m);
		}
		try {
			// A reply without success keeps pending just as an exception does, but logs nothing.
			if (post(all.toString())) {
				pending.clear();
			}
		} catch (IOException e) {
			log.warn("发送托盘消息失败，下次重发: " + e.getMessage());
		}
	}

	public synchronized List<String> getPending() {
		return new ArrayList<String>(pending);
	}

	private boolean post(String message) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(homePage + ACTION).openConnection();
		con.setConnectTimeout(5000);
		con.setReadTimeout(30000);
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = con.getOutputStream();
		out.write(("trayMessage=" + URLEncoder.encode(message, "UTF-8")).getBytes("UTF-8"));
		out.close();
		// For an HTTP error status, getInputStream throws IOException, which send catches.
		InputStream in = con.getInputStream();
		StringBuilder body = new StringBuilder();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.append(new String(buf, 0, n, "UTF-8"));
		}
		in.close();
		// Spaces are removed so that a reply written as "success": true also counts.
		return body.toString().replace(" ", "").contains("\"success\":true");
	}
}
