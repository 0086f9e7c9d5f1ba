/*
 * Carries a paged grid query in both directions. The front end sends start, limit, sort and dir,
 * plus optional conditions. The query side fills root with the current page's rows and
 * totalProperty with the count of all matching rows. getGroupStr turns sort and dir into an HQL
 * order by clause, accepting only sort values shaped like a property path.
 */
package com.torleto.Core;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页查询结果与分页参数：root为当前页数据，totalProperty为总条数，
 * start、limit为前台表格传入的起始行与每页条数，sort、dir为排序字段与方向。
 */
@SuppressWarnings({ "rawtypes" })
public class JsonPage {
	// Starts as an empty list, so a page with no rows has an empty root instead of null.
	private List root = new ArrayList();
	private long totalProperty;
	private int start;
	private int limit;
	private String sort;
	private String dir;
	private String conditions;
	private Object objCondition;
	// Defaults to true, so the page reports success unless it is set to false.
	private boolean success = true;

	public JsonPage() {
	}

	public JsonPage(List root, long totalProperty) {
		this.root = root;
		this.totalProperty = totalProperty;
	}

	public List getRoot() {
		return root;
	}

	public void setRoot(List root) {
		this.root = root;
	}

	public long getTotalProperty() {
		return totalProperty;
	}

	public void setTotalProperty(long totalProperty) {
		this.totalProperty = totalProperty;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public Object getObjCondition() {
		return objCondition;
	}

	public void setObjCondition(Object objCondition) {
		this.objCondition = objCondition;
	}

	/**
	 * 按前台传入的排序字段与方向生成HQL排序子句，未传排序字段时按默认字段倒序
	 * @param alias HQL中实体的别名
	 * @param defaultField 默认排序字段
	 */
	public String getGroupStr(String alias, String defaultField) {
		// The pattern admits letters, digits, underscores and dots, not starting with a digit or
		// dot. "person.name" passes; "name desc" or "1name" falls back, so with alias "t" and
		// default "id" the result is " order by t.id desc".
		if (sort == null || !sort.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			return " order by " + alias + "." + defaultField + " desc";
		}
		return getGroupStr(alias);
	}

	/**
	 * 按前台传入的排序字段与方向生成HQL排序子句，未传排序字段时为空串
	 */
	public String getGroupStr(String alias) {
		if (sort == null || !sort.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			// An empty string lets callers append the result to the query unconditionally.
			return "";
		}
		// Only dir "desc", in any case, gives descending order; any other value, null included,
		// gives ascending. With sort "name", dir "DESC" and alias "p" the result is " order by
		// p.name desc". The leading space lets the clause be appended to query text.
		return " order by " + alias + "." + sort + ("desc".equalsIgnoreCase(dir) ? " desc" : " asc");
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
