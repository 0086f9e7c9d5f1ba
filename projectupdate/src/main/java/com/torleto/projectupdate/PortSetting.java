/*
 * Reads and rewrites the listening port of three services, chosen by an index into NAMES. Type 0
 * is held in the home page URL and type 1 in the database URL; both are kept in Config and in
 * configFile. Type 1 is also written to the web program's jdbc.url and to my.ini. Type 2, and any
 * other index passed to setPort, is the HTTP/1.1 Connector in server.xml. createShell prefills its
 * field through getPort and saves through setPort, whose IllegalArgumentException messages are
 * shown to the user.
 */
package com.torleto.projectupdate;

import com.torleto.projectupdate.config.Config;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 设置端口：0 Apache（主页地址的端口），1 MySQL（数据库连接地址的端口，本程序与web程序的config.properties
 * 及数据库安装目录下的my.ini），2 Tomcat（serverPath/conf/server.xml中HTTP连接器的端口）。
 */
public class PortSetting {
	static final String CONFIG_FILE = "config/config.properties";
	private static final String KEY_HOMEPAGE = "com.torleto.projectupdate.homePage";
	private static final String KEY_DBURL = "com.torleto.projectupdate.dbUrl";
	/**
	 * Group 1 is the scheme plus the host, and group 2 is the optional colon and port: in a URL
	 * ending host:3306/db, group 1 runs through host and group 2 is :3306.
	 */
	private static final Pattern URL_PORT = Pattern.compile("^([a-zA-Z:]+//[^/:?]+)(:\\d+)?");
	/**
	 * Group 2 is the port digits of the first Connector tag whose port attribute comes before
	 * protocol="HTTP/1.1"; groups 1 and 3 hold the text around it.
	 */
	private static final Pattern CONNECTOR_PORT = Pattern
			.compile("(<Connector\\s[^>]*?port=\")(\\d+)(\"[^>]*protocol=\"HTTP/1\\.1\")");
	private static final String[] NAMES = { "Apache", "Mysql", "Tomcat" };
	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static PortSetting instance;
	private final Config config;
	private String configFile = CONFIG_FILE;

	private PortSetting(Config config) {
		this.config = config;
	}

	public static synchronized PortSetting getInstance(Config config) {
		// A different Config object gives a fresh instance, which also resets configFile to the
		// default.
		if (instance == null || instance.config != config) {
			instance = new PortSetting(config);
		}
		return instance;
	}

	void setConfigFile(String configFile) {
		this.configFile = configFile;
	}

	public Shell createShell(final int type) {
		final Shell shell = new Shell(SWT.ON_TOP | SWT.DIALOG_TRIM);
		shell.setText("设置" + NAMES[type] + "端口");
		shell.setLayout(new GridLayout(2, false));
		new Label(shell, SWT.NONE).setText(NAMES[type] + "端口:");
		final Text portText = new Text(shell, SWT.BORDER);
		portText.setLayoutData(new GridData(120, SWT.DEFAULT));
		String current = getPort(type);
		portText.setText(current == null ? "" : current);
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("确定");
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("取消");
		ok.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				String message;
				boolean saved = false;
				try {
					setPort(type, portText.getText());
					message = NAMES[type] + "端口已设置为" + portText.getText().trim() + "，重新启动服务后生效";
					saved = true;
				} catch (IllegalArgumentException e) {
					message = e.getMessage();
				} catch (IOException e) {
					message = "保存端口失败:" + e.getMessage();
				}
				MessageBox box = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
				box.setText("提示");
				box.setMessage(message);
				box.open();
				// On an error the dialog stays open so the value can be corrected.
				if (saved) {
					shell.dispose();
				}
			}
		});
		cancel.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				shell.dispose();
			}
		});
		return shell;
	}

	/**
	 * 当前端口，未设置时为null
	 */
	public String getPort(int type) {
		if (type == 2) {
			File serverXml = new File(config.getServerPath(), "conf/server.xml");
			if (!serverXml.isFile()) {
				return null;
			}
			try {
				Matcher m = CONNECTOR_PORT.matcher(new String(Files.readAllBytes(serverXml.toPath()), UTF8));
				return m.find() ? m.group(2) : null;
			} catch (IOException e) {
				return null;
			}
		}
		String url = type == 0 ? config.getHomePage() : config.getDbUrl();
		Matcher m = URL_PORT.matcher(url == null ? "" : url);
		if (m.find()) {
			// A URL without a port gets the scheme default: 80 for the home page, 3306 for the
			// database.
			return m.group(2) == null ? (type == 0 ? "80" : "3306") : m.group(2).substring(1);
		}
		return null;
	}

	public void setPort(int type, String portText) throws IOException {
		int port;
		try {
			// The text is trimmed, so " 3307 " gives 3307. Values such as 0 and 70000 fail the
			// range check before any file is touched.
			port = Integer.parseInt(portText.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException("请输入正确的端口号");
		}
		if (port < 1 || port > 65535) {
			throw new IllegalArgumentException("端口号应在1到65535之间");
		}
		if (type == 0) {
			config.setHomePage(withPort(config.getHomePage(), port));
			replaceLine(new File(configFile), KEY_HOMEPAGE, config.getHomePage());
		} else if (type == 1) {
			config.setDbUrl(withPort(config.getDbUrl(), port));
			replaceLine(new File(configFile), KEY_DBURL, config.getDbUrl());
			File projectConfig = new File(config.getProjectPath(), "WEB-INF/classes/config.properties");
			if (projectConfig.isFile()) {
				String jdbcUrl = readValue(projectConfig, "jdbc.url");
				// jdbc.url is rewritten only when the web program's file already has that key.
				if (jdbcUrl != null) {
					replaceLine(projectConfig, "jdbc.url", withPort(jdbcUrl, port));
				}
			}
			File myIni = new File(config.getDbInstallPath(), "my.ini");
			if (myIni.isFile()) {
				// replaceLine rewrites every port line in my.ini, whatever section it sits in.
				replaceLine(myIni, "port", String.valueOf(port));
			}
		} else {
			File serverXml = new File(config.getServerPath(), "conf/server.xml");
			if (!serverXml.isFile()) {
				throw new IllegalArgumentException("未找到Tomcat配置文件:" + serverXml.getPath());
			}
			String xml = new String(Files.readAllBytes(serverXml.toPath()), UTF8);
			Matcher m = CONNECTOR_PORT.matcher(xml);
			if (!m.find()) {
				throw new IllegalArgumentException("Tomcat配置文件中没有HTTP连接器");
			}
			// Only the digits are spliced in, so the rest of server.xml stays as it was: 8080
			// becomes 8181.
			xml = xml.substring(0, m.start(2)) + port + xml.substring(m.end(2));
			Files.write(serverXml.toPath(), xml.getBytes(UTF8));
		}
	}

	private static String withPort(String url, int port) {
		Matcher m = URL_PORT.matcher(url == null ? "" : url);
		if (!m.find()) {
			throw new IllegalArgumentException("地址格式错误:" + url);
		}
		// The text after the match is kept, so a URL ending host:3306/db?x with port 3307 ends
		// host:3307/db?x, and a URL with no port gains one.
		return m.group(1) + ":" + port + url.substring(m.end());
	}

	private static String readValue(File file, String key) throws IOException {
		for (String line : Files.readAllLines(file.toPath(), UTF8)) {
			if (line.matches("\\s*" + Pattern.quote(key) + "\\s*[=:].*")) {
				// The value starts after the first = if the line has one anywhere, otherwise after
				// the first colon, and it is trimmed.
				return line.substring(line.indexOf(line.contains("=") ? '=' : ':') + 1).trim();
			}
		}
		return null;
	}

	/**
	 * 只改写 key=value 这一行，其他行（注释等）原样保留；没有该键时追加一行
	 */
	static void replaceLine(File file, String key, String value) throws IOException {
		java.util.List<String> lines = file.isFile() ? Files.readAllLines(file.toPath(), UTF8)
				: new java.util.ArrayList<String>();
		boolean found = false;
		for (int i = 0; i < lines.size(); i++) {
			// Leading spaces and either = or : are accepted, but the rewritten line always has the
			// form key=value with no indent.
			if (lines.get(i).matches("\\s*" + Pattern.quote(key) + "\\s*[=:].*")) {
				lines.set(i, key + "=" + value);
				found = true;
			}
		}
		if (!found) {
			lines.add(key + "=" + value);
		}
		// Files.write ends every line, the last one included, with the platform line separator.
		Files.write(file.toPath(), lines, UTF8);
	}
}
