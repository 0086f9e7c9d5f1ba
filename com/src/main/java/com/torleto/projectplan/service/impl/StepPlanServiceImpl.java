/*
 * Splits a combined JSON payload into existing and new stage plans and hands them to the DAO for
 * batch update and batch save, and builds a month-by-month view of a project. findStepPlanList
 * loads the project's plans, milestone tasks and visible events for a date range, then walks the
 * months produced by createMonthBeans. For each month it matches records by year and month through
 * extractYear and extractMonth and collects their attachments through loadAttachments. The result
 * is seven parallel lists, where index i of every list describes the i-th month of the range.
 */
package com.torleto.projectplan.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Events;
import com.torleto.domain.File;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.project.beans.PlanInfoByMonthBean;
import com.torleto.projectplan.domain.Plan;
import com.torleto.projectplan.service.StepPlanService;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.ezmorph.object.DateMorpher;
import net.sf.json.JSONArray;
import net.sf.json.util.JSONUtils;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>Title: StepPlanServiceImpl</p>
 * <p>Description: 阶段计划管理模块业务实现类</p>
 */
@SuppressWarnings("unchecked")
@Service("stepPlanService")
public class StepPlanServiceImpl implements StepPlanService{
    @Resource
    private CommonDao commonDao;

    /**
     * 新建或修改阶段计划
     * @param stepPlanJsonStr 阶段计划JSON字符串
     */
    @Override
    public void saveAndUpdateStepPlan(String stepPlanJsonStr) {
        if(stepPlanJsonStr != null){
            //获取更新的阶段计划、新增的阶段计划
            String[] stepPlanArr = stepPlanJsonStr.split("####");
            // Text before "####" is a JSON array of plans to update, and text after it is an array
            // of new plans. With no marker, everything is treated as updates. Because split drops
            // trailing empty strings, "[...]####" yields one element and newStepPlans stays null,
            // while "####[...]" gives a blank first part that is skipped.
            String updateStepPlans = stepPlanArr[0];
            String newStepPlans = stepPlanArr.length > 1 ? stepPlanArr[1] : null;
            //定义更新的阶段计划List和新增的阶段计划List
            List<Plan> updateStepPlanList = null;
            List<Plan> newStepPlanList = null;

            //将字符串转换为对象List
            if(StringUtils.isNotBlank(updateStepPlans)){
                updateStepPlanList = parseStepPlans(updateStepPlans, Plan.class);
            }
            if(StringUtils.isNotBlank(newStepPlans)){
                newStepPlanList = parseStepPlans(newStepPlans, Plan.class);
            }

            //将更新和新增的阶段计划持久化到数据库中
            if(!BlankUtil.isBlank(updateStepPlanList)){
                commonDao.batchUpdate(updateStepPlanList);
            }
            if(!BlankUtil.isBlank(newStepPlanList)){
                commonDao.batchSave(newStepPlanList);
            }
        }
    }

    /**
     * 将阶段计划JSON字符串转换为Plan类型的List返回
     * @param stepConfigStr 阶段计划JSON字符串
     * @return List<Plan>
     */
    private static List<Plan> parseStepPlans(String stepConfigStr, Class<Plan> planCls){
        // Lets date strings in either full date-time or date-only form be turned into Date
        // properties while toList fills each Plan.
        JSONUtils.getMorpherRegistry().registerMorpher(new DateMorpher(new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }));
        JSONArray stepPlans = JSONArray.fromObject(stepConfigStr);
        // Each JSON object in the array becomes one Plan populated from its bean properties.
        List<Plan> list = JSONArray.toList(stepPlans, planCls);
        return list;
    }

    /**
     * 加载项目阶段计划
     * @param projectId 项目ID
     * @param user 用户
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List
     */
    @Override
    public List<List<String>> findStepPlanList(Integer projectId, User user, Date startTime, Date endTime) {
    	List<List<String>> resultLists = new ArrayList<List<String>>();
    	// The date-range filter is appended only when both bounds are given, so with either bound
    	// null every plan of the project is loaded.
    	String hql = "from Plan p where p.id.projectId=:projectId ";
    	Map<String, Object> params = new HashMap<String, Object>();
		params.put("projectId", projectId);
    	if(startTime != null && endTime != null){
			params.put("startTime", startTime);
			params.put("endTime", endTime);
			hql += " and p.planTime>=:startTime and  p.planTime<=:endTime";
    	}
    	List<Plan> planList = commonDao.findObjectsByQueryNamedParam(hql, params, 0);
    	// Milestones and events are sorted by date, so the 1、2、… numbering built below follows
    	// date order within each month. Events are those owned by the user or already published.
    	List<Task> taskList = commonDao.findObjectsByQuery("from Task t where t.milestone = 1 and t.project.id = ? and t.start>=? and t.start <=? order by t.start", new Object[]{ projectId,startTime,endTime }, 0);
    	List<Events> eventsList = commonDao.findObjectsByQuery("from Events e where e.projectId = ? and e.memoDate>=? and e.memoDate<=? and (e.user.id=? or e.publishStatus=true) order by e.memoDate", new Object[]{projectId,startTime,endTime,user.getId()}, 0);
    	List<String> uidList = new ArrayList<String>();
    	List<String> planContentList = new ArrayList<String>();
    	List<String> planProgressList = new ArrayList<String>();
    	List<String> planChangesList = new ArrayList<String>();
    	List<String> milestoneList = new ArrayList<String>();
    	List<String> eventsInfoList = new ArrayList<String>();
    	List<String> fileList = new ArrayList<String>();
		// When either date is null, createMonthBeans returns no months, so all seven result lists
		// come back empty.
		for (PlanInfoByMonthBean b : createMonthBeans(startTime, endTime)) {
			// The counters restart at 1 for every month, so each month's links are numbered on
			// their own.
			int i = 1; //记录里程碑
			int j = 1; //记录事件
			int k = 1; //记录文件
			
			String uid = "";
			String planContent = "";
			String planProgress = "";
			String planChanges = "";
			StringBuffer taskNames = new StringBuffer();
			StringBuffer eventsNames = new StringBuffer();
			StringBuffer allFiles = new StringBuffer();
			List<File> allFileList = new ArrayList<File>();
			// When several plans fall in the same month, the last one in planList supplies uid and
			// the text fields, but the attachments of all of them are collected.
			for (Plan p : planList) {
				int year = extractYear(p.getPlanTime());
				int month = extractMonth(p.getPlanTime());
				if (b.getYear() == year && b.getMonth() == month) {
					uid = p.getId().getPlanUid();
					planContent = p.getPlanContent();
					planChanges = p.getPlanChanges();
					planProgress = p.getPlanProgress();
					allFileList.addAll(loadAttachments(1, uid));
				}
			}
			for (Task t : taskList) {
				int year = extractYear(t.getStart());
				int month = extractMonth(t.getStart());
				if (b.getYear() == year && b.getMonth() == month) {
					String status = "";
					// Status id 1 is shown with the fixed label 未完成, and every other status shows
					// its own name.
					if(t.getSTaskStatus().getId() == 1){
						status = "未完成";
					}else{
						status = t.getSTaskStatus().getName();
					}
					// Produces e.g. "1、<a … milestoneInfo("uid")>name</a>【status】<br/>", with the
					// task name HTML-escaped so it cannot break the markup.
					taskNames.append(i++).append("、<a href='#' onclick='jty.lookoperate.milestoneInfo(\"")
							 .append(t.getUid()).append("\")' >").append(StringEscapeUtils.escapeHtml(t.getName()))
							 .append("</a>【").append(status).append("】").append("<br/>");
					allFileList.addAll(loadAttachments(3,t.getUid()));
				}
			}
			for (Events e : eventsList) {
				int year = extractYear(e.getMemoDate());
				int month = extractMonth(e.getMemoDate());
				if(b.getYear() == year && b.getMonth() == month){
					String publishStatus = ""; 
					publishStatus = e.isPublishStatus()?"发布":"未发布";
					eventsNames.append(j++).append("、<a href='#' onclick='jty.lookoperate.eventInfo(").append(e.getId())
							   .append(")'>").append(StringEscapeUtils.escapeHtml(e.getTitle())).append("</a>【")
							   .append(publishStatus).append("】").append("<br/>");
					// Event attachments are looked up by event id with type 2, while plans and
					// milestones are looked up by uid.
					allFileList.addAll(loadAttachments(2,e.getId()));
				}
			}
			// The file list holds plan files first, then milestone files, then event files,
			// numbered in that order.
			for (File f : allFileList) {
				allFiles.append(k++).append("、<a href='#' onclick='jty.lookoperate.downloadFile(\"").append(f.getId())
						.append("\")'>").append(StringEscapeUtils.escapeHtml(f.getName())).append(".").append(StringEscapeUtils.escapeHtml(f.getSuffix())).append("</a><br/>");
			}
			
			// Every month adds exactly one entry to each list, keeping the lists aligned. A month
			// with no plan gets empty strings.
			uidList.add(uid);
			planContentList.add(planContent);
			planChangesList.add(planChanges);
			planProgressList.add(planProgress);
			milestoneList.add(taskNames.toString());
			eventsInfoList.add(eventsNames.toString());
			fileList.add(allFiles.toString());
		}
		// Callers read the lists by position: uid, content, progress, changes, milestones, events,
		// files. Progress comes before changes here.
		resultLists.add(uidList);
		resultLists.add(planContentList);
		resultLists.add(planProgressList);
		resultLists.add(planChangesList);
		resultLists.add(milestoneList);
		resultLists.add(eventsInfoList);
		resultLists.add(fileList);
		return resultLists;
	}
    
    /**
     * 加载附件
     * @param type 类型 1--阶段计划 2--事件 3--里程碑
     * @param obj 阶段计划uid，事件id，具体任务(里程碑)的uid
     * @return List<File>
     */
    private List<File> loadAttachments(Integer type,Object obj){
    	List<File> fileList = new ArrayList<File>();
    	// The three type checks are independent, so a type outside 1–3 matches none of them and
    	// yields an empty list.
    	if(type == 1){
    		List<File> list1 = commonDao.findObjectsByQuery("from File f where f.id in (select rpf.id.fileId from RPlanFile rpf where rpf.id.planUid=?)", obj, 0);
    		if(list1.size() > 0){
    			fileList.addAll(list1);
    		}
    	}
    	if(type == 2){
    		List<File> list2 = commonDao.findObjectsByQuery("from File f where f.id in (select rmf.file.id from RMemorabiliaFile rmf where rmf.events.id=?)", obj, 0);
    		if(list2.size() > 0){
    			fileList.addAll(list2);
    		}
    	}
    	if(type == 3){
    		List<File> list3 = commonDao.findObjectsByQuery("from File f where f.id in (select rtf.file.id from RTaskFile rtf where rtf.task.uid=?)", obj, 0);
    		if(list3.size() > 0){
    			fileList.addAll(list3);
    		}
    	}
    	return fileList;
    }
    
    /**
     * 创建年月的beans
     * @param startDate 开始时间(项目的开始时间)
     * @param endDate 结束时间(项目的结束时间)
     * @return List<PlanInfoByMonthBean>
     */
    private List<PlanInfoByMonthBean> createMonthBeans(Date startDate, Date endDate){
		List<PlanInfoByMonthBean> beans = new ArrayList<PlanInfoByMonthBean>();
		if(startDate == null || endDate == null){
			return beans;
		}
		//按 年*12+月 计数，以便跨年的时间段也能逐月生成
		int start = extractYear(startDate) * 12 + extractMonth(startDate) - 1;
		int end = extractYear(endDate) * 12 + extractMonth(endDate) - 1;
		// The range includes both ends. If end is before start, no months are produced.
		for (int i = start; i <= end; i++) {
			PlanInfoByMonthBean bean = new PlanInfoByMonthBean();
			// Integer division recovers the year, and the remainder plus 1 gives the month from 1
			// to 12.
			bean.setYear(i / 12);
			bean.setMonth(i % 12 + 1);
			beans.add(bean);
		}
		return beans;
	}
	
	/**
	 * Uses the default Calendar, so the year and month follow the JVM's default time zone.
	 */
	private static int extractYear(Date source){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(source);
		return calendar.get(Calendar.YEAR);
	}
	
	/**
	 * 由于月份从0开始,所以这里加1.
	 */
	private static int extractMonth(Date source){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(source);
		return calendar.get(Calendar.MONTH) + 1;
	}
}
