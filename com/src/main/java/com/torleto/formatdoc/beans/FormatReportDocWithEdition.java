/*
 * Groups one document, identified by uid and name, with a list of edition report rows and a list
 * of item statuses for report output.
 */
package com.torleto.formatdoc.beans;

import com.torleto.formatdoc.domain.SFormatItemStatus;

import java.util.ArrayList;
import java.util.List;

public class FormatReportDocWithEdition {

	private String formatdocName;
	private String formatdocUid;
	/**
	 * Stays null until setEditionInfo is called, unlike statusList, which starts as an empty
	 * ArrayList. Readers must null-check this one.
	 */
	private List<FormatReportEditionInfo> editionInfo;
	/**
	 * getStatusList returns this same list object, so callers can add to it in place.
	 * setStatusList replaces the list, and passing null makes the getter return null.
	 */
	private List<SFormatItemStatus> statusList = new ArrayList<SFormatItemStatus>();
	
	
	public List<FormatReportEditionInfo> getEditionInfo() {
		return editionInfo;
	}
	public void setEditionInfo(List<FormatReportEditionInfo> editionInfo) {
		this.editionInfo = editionInfo;
	}
	public String getFormatdocName() {
		return formatdocName;
	}
	public void setFormatdocName(String formatdocName) {
		this.formatdocName = formatdocName;
	}
	public String getFormatdocUid() {
		return formatdocUid;
	}
	public void setFormatdocUid(String formatdocUid) {
		this.formatdocUid = formatdocUid;
	}
	public List<SFormatItemStatus> getStatusList() {
		return statusList;
	}
	public void setStatusList(List<SFormatItemStatus> statusList) {
		this.statusList = statusList;
	}
	
}
