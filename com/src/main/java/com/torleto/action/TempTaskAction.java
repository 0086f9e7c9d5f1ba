/*
 * Handles temporary tasks for the user stored in the session under "user". The list method records
 * a baseline count and the current time in the session. isNeedRefreshTempTask later passes that
 * baseline to the service, so it stays false until a list has been loaded. addTempTask turns the
 * one bound tempTask into one saved task per processor id. Every method returns SUCCESS, and
 * results travel in jsonPage, success, message or flag.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.TempTask;
import com.torleto.domain.User;
import com.torleto.plan.domain.STaskStatus;
import com.torleto.service.TempTaskService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.DateUtil;

import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class TempTaskAction extends BaseAction{

	private static JtyLogger logger= JtyLogger.getLogger(TempTaskAction.class,"临时任务");
	
	private static final long serialVersionUID = -7945880745912178152L;
	
	@Resource private TempTaskService tempTaskService;
	
	private TempTask tempTask;
	private String startTime;
	/**
	 * start, limit, sort and dir are copied unchanged into the JsonPage sent to the list service.
	 */
	private int limit;
	private int start;
	private String dir;
	private String sort;
	/**
	 * Parsed with the same "yyyy-MM-dd HH:mm:ss" pattern as startTime.
	 */
	private String finish;
	private Integer tempTaskUid;
	private Integer toUserId;
	private Short status;
	private String procDesc;
	private String tempTaskSrc;
	/**
	 * Comma-separated processor user ids; each one produces its own task.
	 */
	private String strUserid;
	/**
	 * Defaults to false and stays false when isNeedRefreshTempTask lacks a user or a baseline.
	 */
	private boolean flag;
	
	public String listTempTaskByProcessorId(){
		User user= (User) getSession().getAttribute("user");
		try {
			// Built before the user check, so a request with no session user gets a page holding
			// only the paging values.
			jsonPage = new JsonPage();
			jsonPage.setStart(start);
			jsonPage.setLimit(limit);
			jsonPage.setSort(sort);
			jsonPage.setDir(dir);
			if(user != null){
				// The count is taken before the list is loaded, and the time is stored after it;
				// together they form the baseline read by isNeedRefreshTempTask.
				long count = tempTaskService.getTempTaskCountOfUser(user.getId());
				jsonPage = tempTaskService.listTempTaskByUserId(user.getId(), this.tempTaskSrc,jsonPage);
				getSession().setAttribute("findTime", new Date());
				getSession().setAttribute("count", count);

			}
		} catch (Exception e) {
			logger.error("根据用户的ID查找临时任务列表时出现错误！", e);
		}
		
		return SUCCESS;
	}
	
	/**
	 * 是否需要刷新临时任务列表
	 */
	public String isNeedRefreshTempTask(){
		User user= (User) getSession().getAttribute("user");
		try {
			Date findTime = (Date) getSession().getAttribute("findTime");
			Long count = (Long) getSession().getAttribute("count");
			// All three values must be present; otherwise flag keeps its prior value.
			if(user != null && findTime != null && count != null){
				if(tempTaskService.isNeedRefreshTempTask(user.getId(), findTime, count)){
					this.setFlag(true);
				}else{
					this.setFlag(false);
				}
			}
		} catch (Exception e) {
			logger.error("判断是否需要刷新临时任务列表时出现错误！", e);
		}
		
		return SUCCESS;
	}
	
	public String addTempTask(){
		User user= (User) getSession().getAttribute("user");
		int s= 1;
		try {
			if(user != null){
				tempTask.setUserByCreatorId(user);
			}
			// A string that does not fit the pattern makes the date parsing fail and lands in the
			// catch block.
			tempTask.setStart(DateUtil.parse(startTime,"yyyy-MM-dd HH:mm:ss"));
			tempTask.setFinish(DateUtil.parse(finish, "yyyy-MM-dd HH:mm:ss"));
			if(strUserid != null){
				// For example, "3,7" saves two tasks, identical except that one goes to user 3 and
				// one to user 7. A non-numeric entry throws, but tasks saved before it remain.
				String[] ss = strUserid.split(",");
				for(int i=0;i<ss.length;i++){
					// A stub holding only the id, enough to link the task to its processor.
					User user_p = new User();
					user_p.setId(Integer.valueOf(ss[i]));
					// Each processor gets its own TempTask built from the bound template, so
					// setting the processor never changes tempTask itself.
					TempTask task = (TempTask) BeansUtil.copyProperties(tempTask, new TempTask());
					task.setUserByProcessorId(user_p);
					int add_i = tempTaskService.addTempTask(task);
					if(add_i == 0)
						s = 0;
				}
			}

			if(s > 0){
				this.setSuccess(false);
				this.setMessage("添加临时任务失败!");
			}else{
				logger.jtyInfo("添加临时任务");
				this.setSuccess(true);
			}
		} catch (Exception e) {
			logger.error("添加临时任务时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 据当前用户所在的单位去查找同一个单位的人员作为临时任务的人员
	 */
	public String listTempTaskUser(){
		User user= (User) getSession().getAttribute("user");
		if(user != null){
			try {
				jsonPage = tempTaskService.listTempTaskUser(user);
			} catch (Exception e) {
				logger.error("据当前用户所在的单位去查找同一个单位的人员作为临时任务的人员时出现错误！",e);
			}
		}
		return SUCCESS;
	}
	
	/**
	 * 修改当前临时任务的处理人
	 */
	public String modifyTempTaskUser(){
		try {
			tempTaskService.modifyTempTaskUser(tempTaskUid,toUserId);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setMessage("操作失败!");
			logger.error("修改当前临时任务的处理人时出现错误", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据临时任务的UID修改临时任务的状态
	 */
	public String modifyTempTaskStatus(){
		try {
			tempTaskService.modifyTempTaskStatus(tempTaskUid,status);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("操作失败!");
			logger.error("根据临时任务的UID修改临时任务的状态时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 据tempTask的id去到数据库查找，然后进行修改
	 */
	public String processTempTask(){
		try {
			// The stored task is loaded first; if that fails the method returns at once and
			// nothing is changed.
			this.tempTask= tempTaskService.getTempTask(tempTaskUid);
		} catch (Exception e) {
			logger.error("查找临时任务时出现错误", e);
			this.setSuccess(false);
			this.setMessage("操作失败!");
			return SUCCESS;
		}
		STaskStatus taskStatus=new STaskStatus();
		// The Short status goes through toString and back into a Short to become the status id.
		taskStatus.setId(Short.valueOf(status.toString()));
		tempTask.setSTaskStatus(taskStatus);
		// Only the status and procDesc fields are changed on the loaded task before it is saved.
		tempTask.setProcDesc(procDesc);
		try {
			tempTaskService.modifyTempTask(tempTask);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("操作失败!");
			logger.error("处理临时任务时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据临时任务的UID删除临时任务
	 */
	public String deleteTempTask(){
		try {
			int n = tempTaskService.deleteTempTask(tempTaskUid);
			// The service returns -1 when the task is already gone; any other value counts as
			// success.
			if(n == -1){
				this.setSuccess(false);
				this.setMessage("临时任务已删除");
			}else{
				logger.jtyInfo("删除临时任务");
				this.setSuccess(true);
			}
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("操作失败!");
			logger.error("根据临时任务的UID删除临时任务时出现错误！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 如果临时任务存在则根据临时任务的uid删除临时任务
	 */
	public String deleteTempTaskIfExist(){
		try {
			// Whatever the service does when no task matches, success is set whenever it does not
			// throw.
			tempTaskService.deleteTempTaskIfExist(tempTaskUid);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("如果临时任务存在则根据临时任务的uid删除临时任务！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 创建当前用户的临时任务树
	 */
	public String listTempTaskTree(){
		// Reset first so that a request with no session user returns an empty page, not a leftover
		// one.
		jsonPage = new JsonPage();
		User user= (User) getSession().getAttribute("user");
		if(user != null){
			Integer id = user.getId();
			try {
				jsonPage = tempTaskService.listTempTaskTree(id);
			} catch (Exception e) {
				logger.error("创建临时任务树时出现错误！", e);
			}
		}
		return SUCCESS;
	}

	public TempTask getTempTask() {
		return tempTask;
	}

	public void setTempTask(TempTask tempTask) {
		this.tempTask = tempTask;
	}

	public String getFinish() {
		return finish;
	}

	public void setFinish(String finish) {
		this.finish = finish;
	}

	public Integer getToUserId() {
		return toUserId;
	}

	public void setToUserId(Integer toUserId) {
		this.toUserId = toUserId;
	}

	public Short getStatus() {
		return status;
	}

	public void setStatus(Short status) {
		this.status = status;
	}

	public Integer getTempTaskUid() {
		return tempTaskUid;
	}

	public void setTempTaskUid(Integer tempTaskUid) {
		this.tempTaskUid = tempTaskUid;
	}

	public String getProcDesc() {
		return procDesc;
	}

	public void setProcDesc(String procDesc) {
		this.procDesc = procDesc;
	}

	public String getStrUserid() {
		return strUserid;
	}

	public void setStrUserid(String strUserid) {
		this.strUserid = strUserid;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getTempTaskSrc() {
		return tempTaskSrc;
	}

	public void setTempTaskSrc(String tempTaskSrc) {
		this.tempTaskSrc = tempTaskSrc;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}
	
	
}
