/*
 * Gives subclasses the Spring ApplicationContext, which Spring injects through
 * setApplicationContext when the bean is created. It also gives a publish helper that forwards
 * events to that context, so publish relies on the injection having happened.
 */
package com.torleto.service.impl;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.context.ApplicationEvent;

/**
 * 公共方法抽象类
 *
 */
public abstract class CommonMethodInvoker  implements ApplicationContextAware{

	//spring上下文对象
	public  ApplicationContext applicationContext;
	/**
	 * 设置上下文对象
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext=applicationContext;
		
	}
	/**
	 * 发布事件
	 * @param event
	 */
	protected void publish(ApplicationEvent event){
		applicationContext.publishEvent(event);
	}
}
