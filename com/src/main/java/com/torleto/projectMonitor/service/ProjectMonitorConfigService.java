/*
 * Declares saving a ProjectMonitorConfig through one add-or-modify call, looking up a project's
 * config as a JsonPage, and replacing oldModule with newModule within one project.
 */
package com.torleto.projectMonitor.service;

import com.torleto.Core.JsonPage;
import com.torleto.projectMonitor.domain.ProjectMonitorConfig;

/**
 * 监控项目的一些配置信息的业务接口
 *
 */
public interface ProjectMonitorConfigService {

    public void addOrModifyMonitorConfig(ProjectMonitorConfig config) throws Exception;

    public JsonPage findMonitorConfig(Integer projectId) throws Exception;

    public void modifyMergeUnit(String oldModule, String newModule, Integer projectId) throws Exception;
}
