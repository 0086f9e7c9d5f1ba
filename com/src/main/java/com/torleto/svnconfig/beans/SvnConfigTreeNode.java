/*
 * Adds only the item's path inside its repository to the shared configuration node fields.
 */
package com.torleto.svnconfig.beans;

/**
 * SVN配置项及其目录的树节点
 */
public class SvnConfigTreeNode extends ExtJsonConfigTreeNode {
	private String filePath;// 仓库内路径

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
