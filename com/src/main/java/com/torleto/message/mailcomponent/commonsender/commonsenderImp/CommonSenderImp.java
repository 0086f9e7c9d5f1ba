/*
 * Sends aspect advice on to adapter beans by a naming rule. The adapter is the Spring bean named
 * after the simple name of the intercepted method's declaring type. Its hooks are the intercepted
 * method name with "Before" or "After" appended. beforeInvoke returns whatever the Before hook
 * returns. afterInvoke passes its third argument to the After hook and hands any non-empty list of
 * messages to MessageServerHub. If the bean or the hook is missing, nothing happens.
 */
package com.torleto.message.mailcomponent.commonsender.commonsenderImp;

import com.torleto.domain.Message;
import com.torleto.message.mailcomponent.AbstractMessageCreator;
import com.torleto.message.mailcomponent.MessageServerHub;
import com.torleto.message.mailcomponent.commonsender.CommonSender;

import java.lang.reflect.Method;
import java.util.List;

import javax.annotation.Resource;

import org.aspectj.lang.ProceedingJoinPoint;
import org.springframework.stereotype.Repository;

/**
 * 
 * @ClassName: CommonSenderImp
 * @Description: 消息通知的实现类
 *
 */
@Repository("commonSender")
public class CommonSenderImp extends CommonSender{
	
	@Resource private MessageServerHub messageServerHub;

	/**
	 * 在切入点执行前运行，获取执行切入点之前的一些信息，便于进行切入点执行后的更新操作
	 */
	@Override
	public Object beforeInvoke(ProceedingJoinPoint joinPoint) throws Exception {
		Object beforeInvoke = null;
		//切入点对应的类名
		String target = joinPoint.getSignature().getDeclaringType().getSimpleName();
		//方法名
		String methodBefore = joinPoint.getSignature().getName() + "Before";  
		// getAdapter returns null when no context is set or no bean has that name, and then the
		// method returns null.
		AbstractMessageCreator bean = this.getAdapter(target);
		if(bean != null){
			// Only a missing hook is ignored. An exception thrown inside the hook comes back
			// wrapped in InvocationTargetException and is passed on to the caller.
			try {
				//获取javaBean适配器中的beforeInvoke方法
				Method method = bean.getClass().getMethod(methodBefore, ProceedingJoinPoint.class);
				beforeInvoke = method.invoke(bean, joinPoint); //使用invoke反射
			} catch (NoSuchMethodException e) {
				
			}
		}
		return beforeInvoke;
	}
	/**
	 * 在切入点执行后运行，用于获取执行之后的一些信息，便于判断更新操作是否成功，是否进行消息发送操作
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void afterInvoke(ProceedingJoinPoint joinPoint, Object returnValue,
			Object originPerson) throws Exception {
		List<Message> items = null;
		//切入点对应的类名
		String target = joinPoint.getSignature().getDeclaringType().getSimpleName();
		//方法名
		String methodAfter = joinPoint.getSignature().getName() + "After";
		//获取切入点标识的java bean
		AbstractMessageCreator bean = this.getAdapter(target);
		if(bean != null){
			// getMethod finds only a public hook with exactly these three parameter types.
			try {
				//获取javaBean适配器中的afterInvoke方法
				Method method = bean.getClass().getMethod(methodAfter, 
						ProceedingJoinPoint.class, Object.class, Object.class);
				//使用invoke反射调用
				items = (List<Message>) method.invoke(bean, joinPoint, returnValue, originPerson);
			} catch (NoSuchMethodException e) {
				
			} catch (Exception e) {
				// A failing After hook is printed, and items stays null, so nothing is sent.
				e.printStackTrace();
			}
			// The messages go to the hub only when the hook returned at least one message.
			if(items != null && !items.isEmpty()) messageServerHub.serverHub(items);
		}
	}

}
