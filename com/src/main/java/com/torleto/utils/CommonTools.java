/*
 * Static helpers for turning delimited text into typed arrays, joining collections, building
 * random strings from one shared SecureRandom, escaping text for HTML or for a backslash-escaped
 * syntax, and formatting amounts; apart from that random source the methods share no state.
 */
package com.torleto.utils;

import java.lang.reflect.Array;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Random;

/**
 * 常用工具方法：字符串拆分转换、拼接、随机串、HTML转义、金额格式化
 */
public class CommonTools {
	private static final String RAND_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	private static final String REG_SPECIAL = "\\+-&|!(){}[]^\"~*?:/.$";
	private static final Random random = new SecureRandom();

	/**
	 * 把以delimiter分隔的字符串转为clazz类型的数组(元素由clazz.valueOf(String)转换)，
	 * 空串(或null)为null：绑定到HQL的in (:x)时不选任何行(空数组生成的in ()不能执行)
	 */
	public static Object[] stringToObjectArr(String str, String delimiter, Class<?> clazz) {
		if (str == null || str.trim().length() == 0) {
			return null;
		}
		// Pattern.quote makes the delimiter literal, so "|" or "." split as plain characters; each
		// part is trimmed below, so "1, 2" with Integer.class gives {1, 2}.
		String[] parts = str.split(java.util.regex.Pattern.quote(delimiter));
		Object[] result = (Object[]) Array.newInstance(clazz, parts.length);
		try {
			for (int i = 0; i < parts.length; i++) {
				result[i] = clazz == String.class ? parts[i].trim()
						: clazz.getMethod("valueOf", String.class).invoke(null, parts[i].trim());
			}
		} catch (Exception e) {
			// Any reflection or valueOf failure, such as "a" for Integer, is rethrown with the
			// whole input string in the message.
			throw new IllegalArgumentException("不能转换为" + clazz.getSimpleName() + "：" + str, e);
		}
		return result;
	}

	/**
	 * 以delimiter拼接集合元素
	 * @param head 是否在开头加分隔符
	 * @param tail 是否在结尾加分隔符
	 */
	public static String join(Collection<?> collection, String delimiter, boolean head, boolean tail) {
		StringBuilder sb = new StringBuilder();
		for (Object o : collection) {
			// With head false the first element gets no leading delimiter; e.g. [a, b] with ",",
			// head false and tail true gives "a,b,".
			if (sb.length() > 0 || head) {
				sb.append(delimiter);
			}
			sb.append(o);
		}
		if (tail) {
			sb.append(delimiter);
		}
		return sb.toString();
	}

	/** 指定长度的随机字母数字串 */
	public static String getRandStr(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(RAND_CHARS.charAt(random.nextInt(RAND_CHARS.length())));
		}
		return sb.toString();
	}

	/** 指定长度的随机数字串 */
	public static String getRandomNumberStr(int length) {
		StringBuilder sb = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	/** 文本转为HTML：转义特殊字符，换行转为&lt;br&gt; */
	public static String docToHtml(String text) {
		if (text == null) {
			return null;
		}
		// & is replaced first so the entities added by later replacements are not escaped a second
		// time; \r\n is replaced before \n so a CRLF pair becomes a single <br>.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;").replace("\r\n", "<br>").replace("\n", "<br>");
	}

	/** 在检索语法的特殊字符前加反斜杠 */
	public static String escapeRegSpecial(String text) {
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (REG_SPECIAL.indexOf(c) >= 0) {
				sb.append('\\');
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** 金额格式化为千分位、两位小数 */
	public static String amountToFormatString(double amount) {
		return new DecimalFormat("#,##0.00").format(amount);
	}
}
