/*
 * A Spring application event type for product import; listeners select it by type, and it carries
 * only its source.
 */
package com.torleto.beans;

import org.springframework.context.ApplicationEvent;

public class OkitEventForProductImport extends ApplicationEvent {

	private static final long serialVersionUID = -7603976086846164021L;
	
	
	public OkitEventForProductImport(Object paramObject) {
		super(paramObject);
	}

}
