/*
 * Registered as the trayService bean; sendTrayMessage has an empty body, so it does nothing beyond
 * what @SendMessage handling adds.
 */
package com.torleto.tray.service.impl;

import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.tray.service.TrayService;

import org.springframework.stereotype.Service;

@Service("trayService")
public class TrayServiceImpl implements TrayService {

	@Override
	@SendMessage
	public void sendTrayMessage(String message) {
	}

}
