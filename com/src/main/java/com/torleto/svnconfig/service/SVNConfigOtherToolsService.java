/*
 * Declares loading, saving, path-existence checks and deletion for other-tool configuration
 * records, each of which may throw Exception.
 */
package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.svnconfig.domain.SvnOtherToolsConfig;

public interface SVNConfigOtherToolsService 
{
	JsonPage loadOtherToolsConfig(Integer configId)throws Exception;
	
	Integer addOtherToolsConfig(SvnOtherToolsConfig otherToolsConfig, Integer configId)throws Exception;
	
	/**
	 * The status argument narrows which records the path check considers.
	 */
	boolean isExistsPath(SvnOtherToolsConfig otherToolsConfig, Integer status) throws Exception;
	
	void deleteOtherToolsConfig(SvnOtherToolsConfig otherToolsConfig, Integer isUsed) throws Exception;
}
