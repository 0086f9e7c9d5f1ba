/*
 * A quality report keyed by a ResourceQualityReportId, with its report time, an optional comm
 * string and an isFinal marker.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Date;

public class ResourceQualityReport implements Serializable {
	private static final long	serialVersionUID	= -1385366024602538753L;
	private ResourceQualityReportId	id;
	private Date				reportTime;
	private String				comm;
	/*
	 * is a final version
	 */
	private Short				isFinal;

	public ResourceQualityReport() {
	}

	/**
	 * Leaves comm null; the four-argument form also sets it.
	 */
	public ResourceQualityReport(ResourceQualityReportId id, Date reportTime, Short isFinal) {
		this.id = id;
		this.reportTime = reportTime;
		this.isFinal = isFinal;
	}

	public ResourceQualityReport(ResourceQualityReportId id, Date reportTime, String comm, Short isFinal) {
		this.id = id;
		this.reportTime = reportTime;
		this.comm = comm;
		this.isFinal = isFinal;
	}

	/**
	 * Returns the key object held here, so changes made through it affect this report.
	 */
	public ResourceQualityReportId getId() {
		return this.id;
	}

	public void setId(ResourceQualityReportId id) {
		this.id = id;
	}

	public Date getReportTime() {
		return this.reportTime;
	}

	public void setReportTime(Date reportTime) {
		this.reportTime = reportTime;
	}

	public String getComm() {
		return this.comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
	 * A Short rather than a boolean, so it may be null; the code here gives no meaning to
	 * particular values.
	 */
	public Short getIsFinal() {
		return this.isFinal;
	}

	public void setIsFinal(Short isFinal) {
		this.isFinal = isFinal;
	}

}
