/*
 * A controller whose action methods only return a result name, so the framework can render the
 * matching page; none of them touches data. The prototype scope gives each request its own
 * instance. Every action returns "success" except projectManage, which returns "projectFrame" so
 * that it can map to a separate view.
 */
package com.torleto.common.action;

import com.torleto.Core.BaseAction;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 框架控制类
 */
@Controller
@Scope("prototype")
public class FrameAction extends BaseAction {

    private static final long serialVersionUID = 6554023362199676698L;

    public String workPanel() {
        return "success";
    }

    public String systemManage() {
        return "success";
    }

    public String contactManage() {

        return "success";
    }

    public String contactMonitor() {
        return "success";
    }

    public String recurringReport() {
        return "success";
    }

    public String unitManage() {
        return "success";
    }

    public String performance() {
        return "success";
    }
    
    public String leaderView() {
    	return "success";
    }
    
    public String managementPlatform() {
        return "success";
    }
    
    public String projectManage() {
    	return "projectFrame";
    }
    
    public String loadResource() {
    	return "success";
    }
}
