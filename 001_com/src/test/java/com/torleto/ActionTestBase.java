package com.torleto;

import com.torleto.dao.CommonDao;
import com.torleto.domain.User;

import javax.annotation.Resource;

import org.apache.struts2.StrutsSpringJUnit4TestCase;
import org.junit.runner.RunWith;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.transaction.annotation.Transactional;

/**
 * Calls actions through the real struts.xml, interceptors, Spring beans and MariaDB.
 * Each test runs in a transaction that is rolled back, which also holds the Hibernate
 * session open as the web program's OpenSessionInViewFilter does.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@ContextConfiguration(locations = "classpath:applicationContext.xml")
@Transactional
public abstract class ActionTestBase extends StrutsSpringJUnit4TestCase<Object> {

	@Resource
	protected CommonDao commonDao;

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
