/*
 * Tree node bean that extends ExtJsonTree with a type string and the id of the SVN repository the
 * folder belongs to.
 */
package com.torleto.svnconfig.beans;

import com.torleto.Core.extTree.ExtJsonTree;

public class ExtJsonSvnFolderTreeNode extends ExtJsonTree {
	private String type;
	private String repos;// svn仓库id

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRepos() {
		return repos;
	}

	public void setRepos(String repos) {
		this.repos = repos;
	}
}
