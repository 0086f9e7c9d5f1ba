/*
 * Links one memorabilia entry to one file purely through its composite id, and the search service
 * reads the file as id.file.
 */
package com.torleto.projectMonitor.domain;

import java.io.Serializable;

/**
 * 监测备忘录与附件的关联
 */
public class RMonitorMemorabiliaFile implements Serializable {

	private static final long serialVersionUID = 1L;
	private RMonitorMemorabiliaFileId id;

	public RMonitorMemorabiliaFile() {
	}

	public RMonitorMemorabiliaFileId getId() {
		return id;
	}

	public void setId(RMonitorMemorabiliaFileId id) {
		this.id = id;
	}

}
