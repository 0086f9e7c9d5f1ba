/*
 * Declares WBS decomposition: loading a task, reading a user's assignment type on it, taking an
 * edit lock, and building a node's child tree.
 */
package com.torleto.plan.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Lockedup;
import com.torleto.plan.domain.Task;

/**
 * 任务WBS分解
 *
 */
public interface TaskDecompositionService {

	public Task loadTask(String taskUID) ;

	public Byte loadTaskAssignmentType(Integer id, String taskUID);

	public String addDecompositonTaskLock(Lockedup lockedp) throws RuntimeException;

	/**
	 * 某父任務下的子任務樹
	 */
	public JsonPage taskTree(Integer projectId, String nodeId) throws Exception;
}
