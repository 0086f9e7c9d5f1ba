/*
 * Carries one executor's assessment progress for display: how many executors there are and how
 * many have finished, the status as both an id and a name, and the begin and end times. It has
 * plain getters and setters, and no field depends on another.
 */
package com.torleto.beans;

import java.util.Date;

/**
 * 考评执行人进度表
 *
 */
public class AssessmentExecutiveStatus {
    private Integer id;
    //执行人总数
    private Integer totalNum;
    //执行人完成数
    private Integer executiveNum;
    //执行状态id
    private Integer executiveStatusId;
    //执行人
    private String executantName;
    //执行状态
    private String executiveStatusName;
    //开始时间
    private Date beginTime;
    //截至时间
    private Date endTime;

    /**
     * Both counts are boxed Integer values, so a caller that derives a ratio from executiveNum
     * over totalNum must handle a null or zero totalNum; for example, 3 of 4 gives 0.75.
     */
    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public Integer getExecutiveNum() {
        return executiveNum;
    }

    public void setExecutiveNum(Integer executiveNum) {
        this.executiveNum = executiveNum;
    }

    public Integer getExecutiveStatusId() {
        return executiveStatusId;
    }

    public void setExecutiveStatusId(Integer executiveStatusId) {
        this.executiveStatusId = executiveStatusId;
    }

    public String getExecutantName() {
        return executantName;
    }

    public void setExecutantName(String executantName) {
        this.executantName = executantName;
    }

    public String getExecutiveStatusName() {
        return executiveStatusName;
    }

    public void setExecutiveStatusName(String executiveStatusName) {
        this.executiveStatusName = executiveStatusName;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    /**
     * Paired with beginTime; nothing here checks that endTime comes after it.
     */
    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
