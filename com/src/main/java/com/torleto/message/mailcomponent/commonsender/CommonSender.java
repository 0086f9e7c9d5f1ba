package com.torleto.message.mailcomponent.commonsender;

import com.torleto.message.mailcomponent.AbstractMessageCreator;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 
 * @ClassName: CommonSender
 * @Description: 消息通知类，邮件发送抽象类
 *
 */
public abstract class CommonSender implements ApplicationContextAware {    
	/**
	 * Spring fills this in through setApplicationContext, and it stays null until then.
	 */
	private ApplicationContext applicationContext;
	
	/**
	 * 实现ApplicationContextAware接口能够得到spring应用上下文
	 */
	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	/**
	 * 
	 * @Title: beforeInvoke
	 * @Description: 方法执行前获取需要比较的值，如果有需要，子类可以重写
	 * @param @param joinPoint 切入点运行时的连接点
	 * @param @throws Exception  
	 * @return Object    
	 * @throws
	 */
	public abstract Object beforeInvoke(ProceedingJoinPoint joinPoint) throws Exception;
	
	/**
	 * 
	 * @Title: afterInvoke
	 * @Description: 方法执行后需要处理的内容，发送消息通知
	 * @param @param joinPoint 切入点运行时的连接点
	 * @param @param returnValue 切入点方法执行的返回值
	 * @param @throws Exception 
	 * @return void
	 * @throws
	 */
	public abstract void afterInvoke(ProceedingJoinPoint joinPoint, Object returnValue, Object originPerson) throws Exception;
	
	/**
	 * 
	 * @Title: getAdapter
	 * @Description: 获取配置的匹配器的适配器
	 * @param @param beanName   适配器的bean名称
	 * @param @return    
	 * @return AbstractMessageCreator    
	 * @throws
	 */
	protected AbstractMessageCreator getAdapter(String beanName) {
		// Returns null when the context is not yet set or has no bean with this name, so callers
		// skip notification. A bean of that name that is not an AbstractMessageCreator makes the
		// cast throw.
		if(applicationContext != null && applicationContext.containsBean(beanName)){
			return (AbstractMessageCreator) applicationContext.getBean(beanName);  //把bean转换成它那样的类
		} else {
			return null;
		}
	}
}
