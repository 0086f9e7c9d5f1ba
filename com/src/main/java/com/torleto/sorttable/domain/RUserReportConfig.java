/*
 * Ties a user to one UserReportConfig through a single composite RUserReportConfigId, which holds
 * both references and supplies the equality for the pair.
 */
package com.torleto.sorttable.domain;

import java.io.Serializable;

public class RUserReportConfig implements Serializable {

	private static final long serialVersionUID = 6795618323650412702L;
	private RUserReportConfigId id;

	public RUserReportConfig() {
	}

	public RUserReportConfig(RUserReportConfigId id) {
		this.id = id;
	}

	public RUserReportConfigId getId() {
		return this.id;
	}

	public void setId(RUserReportConfigId id) {
		this.id = id;
	}
}
