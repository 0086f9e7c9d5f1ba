/*
 * Declares operations on a project's plan tasks: tree and filtered listings, adding and reordering
 * tasks, moving a task under a new parent, and the files, progress, people and report questions
 * attached to tasks. Tasks are addressed by String UIDs, projects by id, and listings return
 * JsonPage.
 */
package com.torleto.plan.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.User;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.Task;

import java.io.File;
import java.util.Date;

public interface ProjectPlanService {

	public JsonPage listTaskTree(Integer projectId, String taskUID) throws Exception;

	/**
	 * The property name and its new value are untyped, so a wrong name or value type only shows up
	 * at run time.
	 */
	public void modifyByProperty(String uids, String property,
			Object newValue, Integer fileimport) throws Exception;

	/**
	 * Filters, paging (startIndex, limit) and sorting (dateSort, sortDir, sort) all arrive as
	 * separate arguments, together with the isCritical and isContainOwn flags.
	 */
	public JsonPage listTask(Integer projectId, String parentUID, Integer[] status,
			Short[] priorities, String queryName, Integer startIndex, Integer limit,
			boolean dateSort, String sortDir, String sort, String command,
			boolean isCritical, boolean isContainOwn) throws Exception;

	public void addTask(Task taskForm, User loginUser, int projectId) throws Exception;

	/**
	 * 查询选中行以下所有任务的UID,并去掉死循环
	 */
	public String getSummaryTaskUidsByParentUid(String taskUid)  throws Exception;
	/**
	 * 根据ORD重新排列相关任务的顺序
	 */
	public void modifyTaskOrdByUid(String noOrdTaskUid)  throws Exception;

	/**
	 * 更新任务的顺序和父任务
	 */
	public void modifyParentUidAndOrd(String from_task_uid,
			String to_task_uid, int parent_ord, int projectId, User loginUser)  throws Exception;

	public Task getTask(String uid) throws Exception;

	public String[] addGetRootTaskUid(User loginUser, int projectId) throws Exception;

	public boolean isNeedReLoadTask(int projectId, Date compareDate) throws Exception;

	/**
	 * Receives the uploaded File together with a target path, a generated file name and the
	 * RTaskFile record that describes it.
	 */
	public void addTaskFile(File uploadFile, String path, RTaskFile fileInfo, String uuidFileName)throws Exception;

	public void deleteTaskFile(String fileUids, User loginUser) throws Exception;
	public RTaskFile findRTaskFile(String tmpUid);

	public void modifyTaskProgress(Integer percentComplete, String uid) throws Exception;

	public JsonPage listTaskPerson(Integer projectId, String uid, String type) throws Exception;

	public JsonPage listTaskPersonByTaskUID(String tuid) throws Exception;

	/**
	 * 获取最近问题
	 */
	public JsonPage listTaskReportQuestions(String tuid);

	public void addTaskReportQuestion(ReportQuestion reportQuestion,
			File[] files, String content, String[] targets, User user);

	public ReportQuestion deleteReportQuestion(Integer questionid, User user);

	/**
	 * 将某个任务的所有祖先任务的路径以“，”分隔的字符串返回
	 */
	public String wrapperTaskParentUidPath(String uid);
}
