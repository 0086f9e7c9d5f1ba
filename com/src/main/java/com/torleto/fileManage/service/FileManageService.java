/*
 * Declares file-management operations: paging module files by project, type, time range and users,
 * turning model uids into file uids, fetching file info by uids, and two int-returning permission
 * checks.
 */
package com.torleto.fileManage.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;

import java.util.Date;

public interface FileManageService {
	
	JsonPage listModuleFile(String type,Integer projectId, String typeNameKey, String typeName, Date startTime, Date endTime,
			User user, String userIds, Integer conditionType) throws Exception;
	
	/**
	 * Uid lists go in and come back as a single String.
	 */
	String listFileUidsByModel(String modelUids) throws Exception;
	
	int checkConfigAuth(Integer projectId,User user) throws Exception;
	
	JsonPage listFileInfoByIds(String fileUids) throws Exception;

	int checkConfigDirectoryIsWrite(String repo, User user) throws Exception ;
}
