/*
 * Struts interceptor that, before each action runs, loads the logged-in user's leader-board
 * configuration and publishes it to LeaderViewConfigContext for the current thread. The
 * configuration is read from the HTTP session, or from the database through Hibernate on first use
 * or when a reset flag is passed. Database results are cached back into the session. The session
 * factory is fetched lazily from the Spring web context on the first request.
 */
package com.torleto.Core;

import com.torleto.domain.BossFocusItem;
import com.torleto.domain.User;
import com.torleto.utils.WarningUtil;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionInvocation;
import com.opensymphony.xwork2.interceptor.AbstractInterceptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.struts2.ServletActionContext;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Controller;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * 领导看板用户视图应用程序配置数据拦截器
 *
 */
@Controller
public class LeaderViewConfigInterceptor extends AbstractInterceptor {

    private static final long serialVersionUID = -4956029257748845916L;

    // 用户重置领导配置
    private static final String LEADER_CONFIG = "reset";

    //hibernate会话工厂
    private SessionFactory sf = null;

    @Override
    public String intercept(ActionInvocation invocation) throws Exception {
        ActionContext context = invocation.getInvocationContext();
        // The factory is looked up on the first request and then reused by every later call on
        // this interceptor instance.
        if(sf == null){
            // 初始化hibernate会话工厂
            initSessionFactory(context);
        }
        // 用户会话数据
        User user = (User)context.getSession().get("user");
        // 用户是否离开领导看板时传递的参数，如果有此参数，无论系统中是否有用户上次的配置（leaderViewAppCfg），都将到数据库中刷新
		String reset = context.get("leaderReset") == null ? null : String.valueOf(context.get("leaderReset"));
		// A value in the action context takes precedence; only when it is absent is the first
		// request parameter named leaderReset used.
		if(reset == null){
			if(context.getParameters().get("leaderReset").isDefined())
				reset = context.getParameters().get("leaderReset").getMultipleValues()[0];
		}
        Map<Object, String> appConfig = null;
        // The database is queried only for a logged-in user, when reset equals "reset" or no
        // config is cached yet; otherwise, including when user is null, the cached session value
        // is used, which may be null.
        if(user != null && (LEADER_CONFIG.equals(reset) || context.getSession().get("leaderViewAppCfg") == null)){
            // 用户在领导看板，从数据库中查询用户领导看板配置数据
            appConfig = this.getLeaderViewAppConfig(user);
            // 将配置数据存到session中，以加快访问速度
            context.getSession().put("leaderViewAppCfg", appConfig);
        }else{
            //从session中获得用户领导看板配置数据
            appConfig = WarningUtil.getMapByCast(context.getSession().get("leaderViewAppCfg"));
        }
        // 暂存用户领导看板配置数据
        LeaderViewConfigContext.setLeaderViewApplicationConfig(appConfig);
        //执行后续拦截器及action
        return invocation.invoke();
    }

    /**
     * 查询用户领导看板配置数据
     * @param user 用户
     * @return 领导看板配置数据
     */
    @SuppressWarnings("unchecked")
    private Map<Object, String> getLeaderViewAppConfig(User user){
        // Stays null when the user has no focus items, so callers get null rather than an empty
        // map.
        Map<Object, String> appConfig = null;
        // 获取用户自定义关注项
        Session session = sf.openSession();
        Transaction tx = null;
        try {
            tx = session.beginTransaction();

        List<BossFocusItem> focusItems = (List<BossFocusItem>)WarningUtil
                .getListByCast(session.createQuery(
                        "from BossFocusItem as bfi where bfi.person.id=?").setInteger(0, user.getId()).list());
        if(focusItems != null && !focusItems.isEmpty()){

            appConfig = new HashMap<Object, String>();
            for(BossFocusItem bossFI : focusItems){
                Short windowKey = bossFI.getSBossProgram().getId();
                // Every program other than 8 keeps one value per key, so a later item with the
                // same program id overwrites an earlier one.
                if(windowKey != 8){
                    appConfig.put(windowKey, bossFI.getWindowConfig());
                }else{
                    // 程序8的多个关注项以“窗口key@配置”形式用“#”连接
                    if(!appConfig.containsKey(windowKey)){
                        appConfig.put(windowKey, formatWindowEntry(bossFI, "@"));
                    }else{
                        // For example, items with window keys a and b and configs x and y give
                        // a@x, then a@x#b@y.
                        String oldVal = appConfig.get(windowKey);
                        String newVal = formatWindowEntry(bossFI, "@");
                        appConfig.put(windowKey, oldVal + "#" + newVal);
                    }
                }
            }
        }

            tx.commit();
        } catch (RuntimeException e) {
            // Rollback happens only if the transaction began and is still active; the original
            // exception is then rethrown.
            if (tx != null && tx.isActive()) {
                tx.rollback();
            }
            throw e;
        } finally {
            session.close();
        }
        return appConfig;
    }

    /**
     * 初始化hibernate会话工厂
     * @param context 当前action上下文
     */
    protected void initSessionFactory(ActionContext context) {
        ServletContext ctx = (ServletContext)context.get(ServletActionContext.SERVLET_CONTEXT);
        ApplicationContext applicationContext = WebApplicationContextUtils.getWebApplicationContext(ctx);
        // Looks up the Spring bean named mySessionFactory, using the servlet context taken from
        // the Struts action context.
        sf = (SessionFactory)applicationContext.getBean("mySessionFactory");
    }

    /**
     * 重定义DB查询结果的字段
     * @param focusItem 自定义关注项
     * @param sp 分隔符
     * @return 重定义后的自定义关注项
     */
    private static String formatWindowEntry(BossFocusItem focusItem, String sp){
        // Key a, config x and separator @ give a@x.
        StringBuilder ret = new StringBuilder();
        ret.append(focusItem.getWindowKey());
        ret.append(sp);
        ret.append(focusItem.getWindowConfig());
        return ret.toString();
    }
}
