package com.torleto.projectMonitor.service;

import com.torleto.Core.JsonPage;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;

/**
 * 监控resource或者案例子模块业务接口
 *
 */
public interface ProjectMonitorBunitService {

    public int addBunit(ProjectMonitorBUnits pbu, Integer projectId) throws Exception;

    public JsonPage loadBunit(Integer projectId) throws Exception;

    public int modifyBunit(ProjectMonitorBUnits pbu, Integer projectId) throws Exception;

    /**
     * Deletion is keyed by the bunit ids. Add and modify take the whole ProjectMonitorBUnits.
     */
    public void deleteBunit(String ids, Integer projectId) throws Exception;

}
