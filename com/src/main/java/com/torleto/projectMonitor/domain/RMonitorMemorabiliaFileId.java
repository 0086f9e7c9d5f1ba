/*
 * Pairs a ProjectMonitorMemorabilia with a File to form the identity of one attachment link.
 * Value-based equals and hashCode let instances serve as keys in hash-based sets and maps. Both
 * parts come from the two-argument constructor, or from the setters after the no-argument one.
 */
package com.torleto.projectMonitor.domain;

import com.torleto.domain.File;

import java.io.Serializable;

/**
 * 要监控的项目对应的附件信息类
 *
 */
public class RMonitorMemorabiliaFileId implements Serializable{
	
	/**
	 * Keeping this value fixed lets serialized ids be read back after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = -7274962604215518070L;

	private ProjectMonitorMemorabilia projectMonitorMemorabilia;
	
	private File file;

	public RMonitorMemorabiliaFileId() {}
	
	public RMonitorMemorabiliaFileId(ProjectMonitorMemorabilia projectMonitorMemorabilia, File file) { 
		this.projectMonitorMemorabilia = projectMonitorMemorabilia;
		this.file = file;
	}

	public ProjectMonitorMemorabilia getProjectMonitorMemorabilia() {
		return projectMonitorMemorabilia;
	}

	public void setProjectMonitorMemorabilia(
			ProjectMonitorMemorabilia projectMonitorMemorabilia) {
		this.projectMonitorMemorabilia = projectMonitorMemorabilia;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;

		if (!(obj instanceof RMonitorMemorabiliaFileId))
			return false;

		RMonitorMemorabiliaFileId castObj = (RMonitorMemorabiliaFileId) obj;

		// Both parts must be non-null and equal on each side, so an id with a null part equals
		// only itself.
		if ((this.getProjectMonitorMemorabilia() != null)
				&& (castObj.getProjectMonitorMemorabilia() != null)
				&& (this.getProjectMonitorMemorabilia().equals(castObj.getProjectMonitorMemorabilia()))) {
			if ((this.getFile() != null)
					&& (castObj.getFile() != null)
					&& (this.getFile().equals(castObj.getFile()))) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Starts at 17*37 = 629, adds the memorabilia hash, multiplies by 37, then adds the file
		// hash; with both parts null the result is 23273. Int overflow wraps silently.
		int result = 17;
		result *= 37;

		if (this.getProjectMonitorMemorabilia() != null) {
			result += this.getProjectMonitorMemorabilia().hashCode();
		}
		result *= 37;

		if (this.getFile() != null) {
			result += this.getFile().hashCode();
		}

		return result;
	}

}
