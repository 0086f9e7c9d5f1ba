/*
 * Keeps the automatic backup settings in a Properties object that the constructor loads once.
 * Getters parse the stored strings on every call and fall back to defaults, set trims, and save
 * writes the whole set back. getInstance shares one instance for the default file, while the
 * public constructor lets another file be used.
 */
package com.torleto.projectupdate.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * 自动备份设置，保存在 config/autoBackup.properties：
 * 备份目录；数据库与整个系统各自的开关、星期（0为星期一 … 6为星期日，逗号分隔）、时间（HH:mm）；
 * 清理旧备份的开关、时机（0备份之前，1备份之后）与保留份数。
 */
public class AutoBackupConfig {
	public static final String FILE = "config/autoBackup.properties";
	/** 设置窗口中依次显示的键 */
	public static final String[] KEYS = { "path", "autoBackupDb", "dbDays", "dbTime", "clearDb", "clearDbType",
			"clearDbNum", "autoBackupAll", "allDays", "allTime", "clearAll", "clearAllType", "clearAllNum" };

	private static AutoBackupConfig instance;

	private final File file;
	private final Properties prop = new Properties();

	public static synchronized AutoBackupConfig getInstance() {
		if (instance == null) {
			instance = new AutoBackupConfig(new File(FILE));
		}
		return instance;
	}

	public AutoBackupConfig(File file) {
		this.file = file;
		// A missing file leaves the settings empty: text getters return empty text, flags return
		// false and numbers return their defaults.
		if (file.isFile()) {
			try {
				InputStream in = new FileInputStream(file);
				try {
					prop.load(in);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public synchronized void save() throws IOException {
		// The absolute form gives a relative path such as FILE a parent directory to create.
		File parent = file.getAbsoluteFile().getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			// Properties.store writes ISO 8859-1, and other characters become Unicode escapes that
			// load reads back.
			prop.store(out, "auto backup settings");
		} finally {
			out.close();
		}
	}

	public String get(String key) {
		return prop.getProperty(key, "");
	}

	public void set(String key, String value) {
		prop.setProperty(key, value == null ? "" : value.trim());
	}

	private boolean bool(String key) {
		// Only true, in any letter case, counts as on.
		return Boolean.parseBoolean(get(key).trim());
	}

	private int integer(String key, int def) {
		try {
			// Blank or non-numeric text gives def, so an unset clearDbType means 1 and an unset
			// clearDbNum means 0.
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private int[] days(String key) {
		// For " 0, 3,x,9" the result is [0, 3]. An empty value splits into one empty part and
		// yields an empty array. Order and duplicates stay as written.
		String[] parts = get(key).split(",");
		int[] days = new int[parts.length];
		int n = 0;
		for (String p : parts) {
			try {
				int d = Integer.parseInt(p.trim());
				if (d >= 0 && d <= 6) {
					days[n++] = d;
				}
			} catch (NumberFormatException e) {
			}
		}
		int[] result = new int[n];
		System.arraycopy(days, 0, result, 0, n);
		return result;
	}

	public String getPath() {
		return get("path");
	}

	public boolean isAutoBackupDb() {
		return bool("autoBackupDb");
	}

	public int[] getDbDays() {
		return days("dbDays");
	}

	public String getDbTime() {
		return get("dbTime");
	}

	public boolean isClearDb() {
		return bool("clearDb");
	}

	public int getClearDbType() {
		return integer("clearDbType", 1);
	}

	public int getClearDbNum() {
		return integer("clearDbNum", 0);
	}

	public boolean isAutoBackupAll() {
		return bool("autoBackupAll");
	}

	public int[] getAllDays() {
		return days("allDays");
	}

	public String getAllTime() {
		return get("allTime");
	}

	public boolean isClearAll() {
		return bool("clearAll");
	}

	public int getClearAllType() {
		return integer("clearAllType", 1);
	}

	public int getClearAllNum() {
		return integer("clearAllNum", 0);
	}
}
