package com.torleto;

import com.torleto.dao.CommonDao;
import com.torleto.domain.User;

import java.util.concurrent.Callable;

import javax.annotation.Resource;
import javax.servlet.http.HttpSession;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionProxy;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.apache.struts2.StrutsStatics;
import org.apache.struts2.dispatcher.SessionMap;
import org.hibernate.FlushMode;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.junit.runner.RunWith;
import org.springframework.orm.hibernate3.SessionFactoryUtils;
import org.springframework.orm.hibernate3.SessionHolder;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Calls actions through the real struts.xml, interceptors, Spring beans and MariaDB.
 * Each test runs in a transaction that is rolled back, which also holds the Hibernate
 * session open as the web program's OpenSessionInViewFilter does.
 * executeAction answers the body a JSON or stream result wrote; run answers the result code
 * (a page result only forwards to /WEB-INF/page.jsp, which the mock request does not render).
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext.xml")
@WebAppConfiguration
@Transactional
public abstract class ActionTestBase extends StrutsSpringJUnit4TestCase<Object> {

	@Resource
	protected CommonDao commonDao;

	@Resource(name = "mySessionFactory")
	private SessionFactory viewSessionFactory;

	/** A new request, response and session for the next call; the last call's action context is let go. */
	@Override
	protected void initServletMockObjects() {
		ActionContext.setContext(null);
		super.initServletMockObjects();
	}

	/** An action proxy that sees the request's session, as the Struts filter gives it. */
	protected ActionProxy proxy(String uri) {
		// getActionProxy gives the request a new, empty session: keep the one the test filled
		HttpSession session = request.getSession();
		ActionProxy proxy = getActionProxy(uri);
		request.setSession(session);
		ActionContext context = proxy.getInvocation().getInvocationContext();
		context.setSession(new SessionMap<String, Object>(request));
		context.put(StrutsStatics.HTTP_REQUEST, request);
		context.put(StrutsStatics.HTTP_RESPONSE, response);
		context.put(StrutsStatics.SERVLET_CONTEXT, servletContext);
		return proxy;
	}

	/** Runs the action through its interceptors and result, and answers the result code. */
	protected String run(String uri) throws Exception {
		return proxy(uri).execute();
	}

	/**
	 * Runs one request as the web program does, once the test's own transaction is committed and ended
	 * (TestTransaction.flagForCommit(), end()): one session held open over the request as OpenSessionInViewFilter
	 * holds it (flush mode MANUAL), so that only the services' own transactions store anything. What is stored
	 * stays: the test removes it.
	 */
	protected <T> T inView(Callable<T> request) throws Exception {
		Session session = SessionFactoryUtils.getSession(viewSessionFactory, true);
		session.setFlushMode(FlushMode.MANUAL);
		TransactionSynchronizationManager.bindResource(viewSessionFactory, new SessionHolder(session));
		try {
			return request.call();
		} finally {
			TransactionSynchronizationManager.unbindResource(viewSessionFactory);
			SessionFactoryUtils.closeSession(session);
		}
	}

	/** Puts the seeded administrator into the session, as LoginAction.login does. */
	protected User loginAsAdmin() {
		return loginAs("admin");
	}

	protected User loginAs(String username) {
		User user = (User) commonDao.uniqueResultHQL("from User u where u.username = ?", username);
		request.getSession().setAttribute("user", user);
		return user;
	}
}
