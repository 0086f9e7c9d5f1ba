/*
 * Controller action that forwards its trayMessage property to TrayService and reports the outcome
 * through the inherited success flag.
 */
package com.torleto.tray.action;

import com.torleto.Core.ExternalRequestAction;
import com.torleto.tray.service.TrayService;

import javax.annotation.Resource;

import org.springframework.stereotype.Controller;

@Controller
public class TrayAction extends ExternalRequestAction {
	private static final long serialVersionUID = -5032225295105324010L;

	@Resource
	private TrayService trayService;

	public String trayMessage;

	public String getTrayMessage() {
		return trayMessage;
	}

	public void setTrayMessage(String trayMessage) {
		this.trayMessage = trayMessage;
	}

	/**
	 * Always returns "success"; a thrown exception is swallowed and shows only as success false.
	 */
	public String sendTrayMessage() {
		try {
			trayService.sendTrayMessage(trayMessage);
			// 成功后提示
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
		}
		return "success";
	}
}
