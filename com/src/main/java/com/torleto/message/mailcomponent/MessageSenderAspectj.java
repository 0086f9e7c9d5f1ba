package com.torleto.message.mailcomponent;

import com.torleto.message.mailcomponent.commonsender.CommonSender;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.stereotype.Component;

@Aspect
@Component("messageSenderAspectj")
public class MessageSenderAspectj {

	@Resource
	private CommonSender commonSender;
	
	/**
	 * Exceptions from the advised method reach its caller (and roll its transaction back); a message
	 * that fails to be made or sent is printed and does not fail the call.
	 */
	@Around("@annotation(com.torleto.message.mailcomponent.SendMessage)")
	public Object doProcessMessage(ProceedingJoinPoint pjp) throws Throwable{
		Object resultClzz = null;
		Object result = null;
		try {
			// If this fails, the call still proceeds and afterInvoke receives null.
			resultClzz = commonSender.beforeInvoke(pjp);
		}catch (Exception e) {
			e.printStackTrace();
		} 
		result = pjp.proceed();
		try {
			commonSender.afterInvoke(pjp, resultClzz, result); 
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
