/*
 * Forms a key joining a quality attribute and a quality report. Equality and hashing use the
 * attribute's uid rather than the attribute object, together with the report object itself. As a
 * result, keys built from different attribute instances that share a uid still match.
 */
package com.torleto.resource.domain;

import java.io.Serializable;
import java.util.Objects;

public class QualityReportDetailId implements Serializable {

	private static final long serialVersionUID = 2439629661712133375L;
	private SResourceQualityAttribute SResourceQualityAttribute;
	private ResourceQualityReport resourceQualityReport;

	public QualityReportDetailId() {
	}

	public QualityReportDetailId(
			SResourceQualityAttribute SResourceQualityAttribute,
			ResourceQualityReport resourceQualityReport) {
		this.SResourceQualityAttribute = SResourceQualityAttribute;
		this.resourceQualityReport = resourceQualityReport;
	}

	public SResourceQualityAttribute getSResourceQualityAttribute() {
		return SResourceQualityAttribute;
	}

	public void setSResourceQualityAttribute(
			SResourceQualityAttribute sResourceQualityAttribute) {
		// Assigns without "this.": the parameter starts with a lowercase s, so its name differs
		// from the field's and the assignment reaches the field.
		SResourceQualityAttribute = sResourceQualityAttribute;
	}

	public ResourceQualityReport getResourceQualityReport() {
		return this.resourceQualityReport;
	}

	public void setResourceQualityReport(
			ResourceQualityReport resourceQualityReport) {
		this.resourceQualityReport = resourceQualityReport;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because classes are compared with getClass, a subclass instance never equals a
		// QualityReportDetailId, even when it holds the same values.
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		QualityReportDetailId other = (QualityReportDetailId) obj;
		// For example, two keys whose attributes are distinct objects that both have uid "q1", and
		// that hold the same report, are equal. A null attribute matches only another null
		// attribute.
		return Objects.equals(this.SResourceQualityAttribute == null ? null : this.SResourceQualityAttribute.getUid(),
				other.SResourceQualityAttribute == null ? null : other.SResourceQualityAttribute.getUid())
				&& Objects.equals(this.resourceQualityReport, other.resourceQualityReport);
	}

	@Override
	public int hashCode() {
		// Hashes the same two values that equals compares, so equal keys always give equal hashes.
		// Changing either field after the key is put in a hash set or map changes its hash.
		return Objects.hash(this.SResourceQualityAttribute == null ? null : this.SResourceQualityAttribute.getUid(),
				this.resourceQualityReport);
	}
}
