/*
 * A small JavaMail demo: sendMail sends two plain-text messages through an authenticating SMTP
 * host, getMail prints the contents of a POP3 inbox, and main runs only getMail. Both methods
 * write their settings into the JVM-wide system properties and use the default Session, so
 * whichever call creates that session first fixes its settings for the other. transferChinese
 * encodes subject text as a MIME encoded word for headers.
 */
package com.torleto.utils;

import java.io.IOException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

public class HelloJMail {

	public static void sendMail() {

		final String SMTP_HOST_NAME = "localhost"; // smtp服务器
		final String FROM_ADDRESS = "sender@mail.example"; // 发件人地址
		final String TO_ADDRESS = "recipient@mail.example";
		// 创建Properties 类用于记录邮箱的一些属性  

		/**  
		*因为与服务器建立的SMTP连接需要提供安全验证，您传递给Java Mail API 的每条消息都  
		*可能具有不同的“匿名”SMTP 服务器、用户名和密码，所以，必须用编程的方式向其 javax.mail.Session  
		*对象提供这一信息。您可以使用Authenticator 对象执行此操作，该对象收集这些信息<BR>  
		* 在Properties里预先设置这些信息，然后通过授权验证类返回到 smtp服务器进行验证.  
		*/ 
		Properties props = System.getProperties();  

		// System.getProperties returns the live JVM properties, so these puts are visible to all
		// other code in the process.
		props.put("mail.smtp.host", SMTP_HOST_NAME); // 存放邮件服务器  

		// With auth on, the SMTP transport logs in using the credentials returned by the
		// Authenticator below.
		props.put("mail.smtp.auth", "true");


		// The session calls this when the SMTP server asks for authentication.
		Authenticator authenticator = new Authenticator() {

			public final PasswordAuthentication getPasswordAuthentication() {

				return new PasswordAuthentication("mailuser", "PASSWORD");

			}

		};


		// 创建一个Session对象  

		Session session = Session.getDefaultInstance(props, authenticator);

		try {

			// Two messages are sent, each carrying its loop index, 0 or 1, in the subject and
			// body.
			for (int i = 0; i < 2; i++) {

				// 创建一个message   消息

				MimeMessage message = new MimeMessage(session);

				// 设置发信人

				message.setFrom(new InternetAddress(FROM_ADDRESS));

				// 设置收件人

				message.addRecipient(Message.RecipientType.TO, new InternetAddress(TO_ADDRESS));

				// 设置邮件主题

				message.setSubject(transferChinese("我的第一个邮件服务器搭建成功了 " + i + " ！"));

				// 设置邮件内容

				message.setText("我拥有自己的邮件服务器了 " + i + " ！");  

				Transport transport = session.getTransport("smtp");

				// The static send opens a connection from the message's session, then sends and
				// closes it for each message.
				Transport.send(message);

			}

			System.out.println("SendMail Process Over!");

		} catch (MessagingException e) {

			// Any MessagingException ends the loop, so a failure on the first message skips the
			// second.
			e.printStackTrace();

		}

	}

	

	public static void getMail() {  

		String RECEIVE_HOST_NAME = System.getProperty("mail.pop3.host", "192.168.1.104"); // -Dmail.pop3.host points it at a server

		Properties props = System.getProperties();  

		// The chosen host is written back into system properties before the session is obtained.
		props.put("mail.pop3.host", RECEIVE_HOST_NAME);  

		Session session = Session.getDefaultInstance(props);  

		Store store = null;

		Folder folder = null;

		try {

			store = session.getStore("pop3");

			store.connect(RECEIVE_HOST_NAME, "mailuser", "PASSWORD");

			folder = store.getFolder("INBOX");

			// Opened read-only, so no flags are changed; close(false) later also removes nothing.
			folder.open(Folder.READ_ONLY);

			Message[] message = folder.getMessages();

			System.out.println("收件箱的邮件数：" + message.length);

			System.out.println("未读邮件数：" + folder.getUnreadMessageCount());

			System.out.println("新邮件数：" + folder.getNewMessageCount());

			System.out.println("邮件数：" + folder.getMessageCount());

			System.out.println("---------------------------------------------");

			System.out.println("邮件列表：");

			int max = message.length;

			for (int i = 0; i < max; i++) {

				System.out.println("第 " + (i + 1) + " 份邮件");

				System.out.println("邮件发送者: " + message[i].getFrom()[0]);

				System.out.println("邮件主题: " + message[i].getSubject());

				try {

					// Multipart messages print only their first body part; getContent is called
					// again for the printed value.
					if (message[i].getContent() instanceof Multipart) {
						System.out.println("邮件内容: " + ((Multipart) message[i].getContent()).getBodyPart(0).getContent());
					} else {
						System.out.println("邮件内容: " + message[i].getContent());
					}
					System.out.println("-----------");

				} catch (IOException e) {
					e.printStackTrace();
				}

			}

		} catch (MessagingException e) {

			e.printStackTrace();

		} finally {

			// The folder and store are closed in separate try blocks, so a failure closing the
			// folder still lets the store close.
			try {
				if (folder != null && folder.isOpen()) {
					folder.close(false);
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			}
			try {
				if (store != null) {
					store.close();
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			}

		}

		System.out.println("GetMail Process Over!");

	}



	public static String transferChinese(String strText) {

		try {

			// The text is wrapped as a Base64 "B" encoded word in GB2312. On any exception, the
			// trace is printed and the text is returned unchanged.
			strText = MimeUtility.encodeText(strText, "GB2312", "B");

		} catch (Exception e) {

			e.printStackTrace();

		}

		return strText;

	}

	

	/**
	 * Only the receiving side runs; sendMail is never called from here.
	 */
	public static void main(String[] args) {

		getMail();

	}

}
