/*
 * A Spring application event that adds no fields and carries only the source object its publisher
 * passes.
 */
package com.torleto.beans;

import org.springframework.context.ApplicationEvent;

public class OkitEvent extends ApplicationEvent {

	private static final long serialVersionUID = -7603976086846164021L;
	
	
	public OkitEvent(Object paramObject) {
		super(paramObject);
	}

}
