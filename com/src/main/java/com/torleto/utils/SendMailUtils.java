/*
 * Sends HTML mail through an external SMTP server held in static state. initMail must run first:
 * it stores the settings, derives a mail session from a configured HtmlEmail and opens then closes
 * a transport, so unreachable settings throw there. sendMail builds each message on that shared
 * session. Calling initMail again replaces the settings for every caller.
 */
package com.torleto.utils;

import com.torleto.domain.ExternalMailboxSetting;
import com.torleto.domain.Message;

import java.util.Arrays;
import java.util.Collection;

import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeUtility;

import org.apache.commons.mail.HtmlEmail;

/**
 * 外部邮件发送
 * 
 */
public class SendMailUtils {
	private static Session session;
	private static String from;
	private static String senderName;
	private static String userName;
	private static String password;
	private static String host;
	private static Integer port;
	private static boolean isSSL;
	private static boolean isTSL;
	private static Transport transport;
	private static HtmlEmail email;

	public static void initMail(ExternalMailboxSetting externalMailboxSetting)
			throws Exception {
		email = new HtmlEmail();
		host = externalMailboxSetting.getExternalEmailHost(); // 必须设置smtp的服务器地址
		port = externalMailboxSetting.getExternalEmailPort();
		from = externalMailboxSetting.getExternalSenderEmail();// 默认邮箱地址
		senderName = externalMailboxSetting.getExternalSenderName();// 默认邮箱名称
		userName = externalMailboxSetting.getExternalSendEmailName();// 邮件发送人帐户
		password = externalMailboxSetting.getExternalSendEmailPassword();// 邮件发送人密码
		isSSL = false;
		isTSL = false;
		// "SSL" sets SSL, "TLS" sets TLS, "SSL_TLS" sets both; any other mode leaves both off.
		if ("SSL".equals(externalMailboxSetting.getExternalSmtpEncryptMode())) {
			isSSL = true;
		}
		if ("TLS".equals(externalMailboxSetting.getExternalSmtpEncryptMode())) {
			isTSL = true;
		}
		if ("SSL_TLS".equals(externalMailboxSetting.getExternalSmtpEncryptMode())) {
			isTSL = true;
			isSSL = true;
		}
		// Credentials are sent only when the verify setting is exactly "true".
		if ("true".equals(externalMailboxSetting.getExternalEmailVerify())) {
			email.setAuthentication(userName, password);
		}
		email.setSmtpPort(port);
		email.setHostName(host);
		email.setTLS(isTSL);
		email.setSSL(isSSL);
		// Port must be non-null; any port other than 25, such as 465, is also used as the SSL
		// port.
		if (!port.equals(25)) {
			email.setSslSmtpPort(port.toString());
		}
		session = email.getMailSession();
		transport = session.getTransport();
		transport.connect();
		transport.close();
	}

	public static void sendMail(String emails, Message message) throws Exception {
		// commons-email builds the message of an HtmlEmail only once: each mail gets its own, on initMail's session
		HtmlEmail email = new HtmlEmail();
		email.setMailSession(session);
		email.setFrom(from, senderName);
		Collection l = Arrays.asList(InternetAddress.parse(emails));
		email.setTo(l);
		email.setSubject(encodeMimeText(message.getTitle()));
		email.setCharset("UTF-8");
		email.setHtmlMsg(message.getContent());
		email.buildMimeMessage();
		email.sendMimeMessage();
	}
	/**
	 * Base64-encodes the subject as a UTF-8 MIME word; if encoding fails the text is returned
	 * unchanged.
	 */
	private static String encodeMimeText(String text){
		try {
			text = MimeUtility.encodeText(text,"UTF-8","B");
		} catch (Exception ex) {
		}
		return text;
	}

}
