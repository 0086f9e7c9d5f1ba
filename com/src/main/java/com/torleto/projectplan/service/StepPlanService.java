package com.torleto.projectplan.service;

import com.torleto.domain.User;

import java.util.Date;
import java.util.List;

/**
 * <p>Title: StepPlanService</p>
 * <p>Description: 阶段计划管理模块业务接口类</p>
 */
public interface StepPlanService {
    /**
     * 新建或修改阶段计划
     * @param stepPlanJsonStr 阶段计划JSON字符串
     */
    void saveAndUpdateStepPlan(String stepPlanJsonStr);

    /**
     * 加载项目阶段计划
     * @param projectId 项目ID
     * @param user 用户
     * @param startTime 开始时间
     * @param endTime 结束时间
     * @return List
     */
    List<List<String>> findStepPlanList(Integer projectId, User user, Date startTime, Date endTime);
}
