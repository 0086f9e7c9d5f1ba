/*
 * Summarises test-case work for one area: a case-count string, four long totals and two lists of
 * ShowTestSubBean rows, one for document entries and one for form-filled entries. The totals are
 * not computed from the lists here, so whoever fills the bean has to keep them consistent with the
 * rows.
 */
package com.torleto.projectMonitor.beans;

import java.util.ArrayList;
import java.util.List;

public class ShowTestBean {

	private String unitName;//片区名称
	/**
	 * Primitive int, so it reads 0 before setUnitId is called, unlike the boxed Integer ids in
	 * ProcessMonitorShowBean and ShowProjectNodesBean.
	 */
	private int unitId;//片区ID
	private String caseCountStr;//片区的用例执行情况
	/**
	 * The four totals are long primitives that start at 0, so an unfilled bean shows zero counts
	 * rather than null.
	 */
	private long docAddCaseTotal;//该片区中文档新增测试用例数
	private long docModCaseTotal;//该片区中文档修改测试用例数
	private long personAddCaseTotal;//该片区中网上人员表单填写的新增测试用例数
	private long personModCaseTotal;//该片区中网上人员表单填写的修改测试用例数
	/**
	 * Both lists start empty, and their getters hand out the live list rather than a copy.
	 */
	private List<ShowTestSubBean> docsubList = new ArrayList<ShowTestSubBean>();//存储文档子bean
	private List<ShowTestSubBean> personsubList = new ArrayList<ShowTestSubBean>();//存储在线文档子bean
	public String getUnitName() {
		return unitName;
	}
	public void setUnitName(String unitName) {
		this.unitName = unitName;
	}
	public List<ShowTestSubBean> getDocsubList() {
		return docsubList;
	}
	public void setDocsubList(List<ShowTestSubBean> docsubList) {
		this.docsubList = docsubList;
	}
	public List<ShowTestSubBean> getPersonsubList() {
		return personsubList;
	}
	public void setPersonsubList(List<ShowTestSubBean> personsubList) {
		this.personsubList = personsubList;
	}
	public long getDocAddCaseTotal() {
		return docAddCaseTotal;
	}
	public void setDocAddCaseTotal(long docAddCaseTotal) {
		this.docAddCaseTotal = docAddCaseTotal;
	}
	public long getDocModCaseTotal() {
		return docModCaseTotal;
	}
	public void setDocModCaseTotal(long docModCaseTotal) {
		this.docModCaseTotal = docModCaseTotal;
	}
	public long getPersonAddCaseTotal() {
		return personAddCaseTotal;
	}
	public void setPersonAddCaseTotal(long personAddCaseTotal) {
		this.personAddCaseTotal = personAddCaseTotal;
	}
	public long getPersonModCaseTotal() {
		return personModCaseTotal;
	}
	public void setPersonModCaseTotal(long personModCaseTotal) {
		this.personModCaseTotal = personModCaseTotal;
	}
	public int getUnitId() {
		return unitId;
	}
	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}
	public String getCaseCountStr() {
		return caseCountStr;
	}
	public void setCaseCountStr(String caseCountStr) {
		this.caseCountStr = caseCountStr;
	}
	
	
}
