/*
 * Stores one Integer value against a QualityReportDetailId. Equality and hashing of that key are
 * defined by its own equals and hashCode.
 */
package com.torleto.resource.domain;

import java.io.Serializable;

public class QualityReportDetail implements Serializable {

	private static final long serialVersionUID = -8117916318197633793L;
	private QualityReportDetailId id;
	private Integer value;

	/**
	 * Leaves both id and value null, for filling through setters.
	 */
	public QualityReportDetail() {
	}

	public QualityReportDetail(
			QualityReportDetailId id, Integer value) {
		this.id = id;
		this.value = value;
	}
	
	public QualityReportDetailId getId() {
		return id;
	}

	public void setId(QualityReportDetailId id) {
		this.id = id;
	}

	public Integer getValue() {
		return this.value;
	}

	public void setValue(Integer value) {
		this.value = value;
	}
}
