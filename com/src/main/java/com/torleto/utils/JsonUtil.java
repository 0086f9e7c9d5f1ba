/*
 * Turns JSON text into Java collections with the json-lib library: a JSON object becomes a HashMap
 * of its top-level keys, and a JSON array becomes an Object array.
 */
package com.torleto.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * JSON字符串转换工具
 */
public class JsonUtil {

	/** JSON对象字符串转为Map，值保留JSON库的类型 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Map getMapFromJson(String json) {
		Map map = new HashMap();
		// Null or blank input gives an empty map instead of a parse error.
		if (json == null || json.trim().length() == 0) {
			return map;
		}
		JSONObject jsonObject = JSONObject.fromObject(json);
		for (Iterator it = jsonObject.keys(); it.hasNext();) {
			String key = (String) it.next();
			map.put(key, jsonObject.get(key));
		}
		return map;
	}

	/** JSON数组字符串转为对象数组 */
	public static Object[] getObjectArrayFromJson(String json) {
		return JSONArray.fromObject(json).toArray();
	}
}
