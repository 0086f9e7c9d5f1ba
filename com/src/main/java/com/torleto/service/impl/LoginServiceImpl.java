/*
 * Authenticates a username and password into a User by one of three paths chosen in login. An
 * empty username means a client key is looked up in OpenFire. When LdapUtil.isLdapValidate is on,
 * every name except admin goes to LDAP, and all other cases use a local MD5 password check. The
 * LDAP-backed paths share one fallback: when LDAP accepts a name unknown locally, the
 * ldapSynchronousTrigger bean from the injected ApplicationContext is run through reflection and
 * the lookup is retried once.
 */
package com.torleto.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.utils.OkitToOpenFireUtils;
import com.torleto.service.LoginService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.LDAPLoginValidate;
import com.torleto.utils.LdapUtil;
import com.torleto.utils.MD5Crypt;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Service;

@Service("loginService")
public class LoginServiceImpl implements LoginService,ApplicationContextAware{
	
	@Resource
	private CommonDao commonDao;
	
	/**
	 * Set by Spring through setApplicationContext and used only to fetch the LDAP synchronisation
	 * bean on demand.
	 */
	private ApplicationContext applicationContext;
	/**
	 * 注入ApplicationContext
	 */
	public void setApplicationContext(ApplicationContext applicationContext)
			throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	public User login(String username, String password) {
		if("".equals(username)){		//如果用户名为空则使用客户端key登入
			return loginByClientKey(password);	//如果用户名为空，则密码为key
		}else if(LdapUtil.isLdapValidate && !"admin".equals(username)){	//是否启用ldap
			return loginWithLdap(username,password);
		}else{
			return loginWithPassword(username,password);
		}
	}
	
	private User loginWithPassword(String username, String password) {
		if(username == null || password == null){
			return null;
		}
		username = CommonTools.docToHtml(username);
		User user = null;
		List userList;
		try {
			// The projection loads only the id, username, stored password hash and user type id,
			// and only for users whose person is not marked deleted.
			userList = commonDao.findObjectsByQuery("select new User(id,username,password,SUserType.id) from User as u where u.person.deleted=false and u.username = ?",username,1);
			if(userList.isEmpty()){	//根据用户名获取user
				return null;
			}
			user = (User) userList.iterator().next();
			if(MD5Crypt.passwordValidate(password, user.getPassword())){	
				// The person is looked up with the user's own id, so user and person rows share
				// ids. A missing or deleted person makes the login fail.
				List personList = commonDao.findObjectsByQuery("select new Person(id,name) from Person as p where p.deleted=false and p.id = ?",user.getId(),1);
				if(personList.isEmpty()){
					return null;
				}
				Person p = (Person) personList.iterator().next();
				user.setPerson(p);
				// The returned user carries the plain password just entered in place of the stored
				// hash. A wrong password falls through to return null, while database errors are
				// rethrown.
				user.setPassword(password);
				return user;
			}				
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return null;
	}
	/**
	 * 使用ldap登入系统
	 * 用户名或密码错误时返回null
	 */
	private User loginWithLdap(String username, String password) {
		if(username == null || password == null){
			return null;
		}
		username = CommonTools.docToHtml(username);
		User user = null;
		try {
			//1.用户名密码正确
			String ldapUserName = username + "@" + LdapUtil.dnsDomain;
			boolean flag = LDAPLoginValidate.ldapValidate(ldapUserName,password);
			if(!flag)
				return null;
			//2.本系统判断登录
			user = (User) commonDao.uniqueResultHQL("from User user where user.username = ? and user.person.deleted=false",username);
			if(user == null){
				Object object = applicationContext.getBean("ldapSynchronousTrigger");
				if (object != null) {
					object.getClass().getMethod("synchronous").invoke(object);
					user = (User) commonDao.uniqueResultHQL("from User user where user.username = ? and user.person.deleted=false",username);
				}
			}
			if(user != null){
				user.setPassword(password);
			}
		} catch (Exception e) {
			// Unlike the local path, any failure here, including one in the synchronisation call,
			// yields null rather than an exception.
			e.printStackTrace();
			return null;
		}
				
		return user;
	}
	/**
	 * 根据openFire中获取的key值，登入客户端系统
	 */
	private User loginByClientKey(String clientKey){
		if(clientKey == null){
			return null;
		}
		
		User user = null;
		try {
			// Index 0 holds the username and index 1 the password returned for the key; an empty
			// username means the key is unknown.
			String[] openFireSearchResult = OkitToOpenFireUtils.getUsernameByClientKeyFromOpenFire(clientKey);
			String username = openFireSearchResult[0];
			if (username == null || username.isEmpty()) {
				return null;
			} else {
				String password = openFireSearchResult[1];
				// Neither branch compares a password, so the key lookup alone decides the login.
				// The LDAP branch returns the user without setting its password.
				if (LdapUtil.isLdapValidate && !"admin".equals(username)) {
					//ldap统一认证登入
					user = (User) commonDao.uniqueResultHQL("from User user where user.username = ? and user.person.deleted=false",username);
					if(user == null){
						Object object = applicationContext.getBean("ldapSynchronousTrigger");
						if (object != null) {
							object.getClass().getMethod("synchronous").invoke(object);
							user = (User) commonDao.uniqueResultHQL("from User user where user.username = ? and user.person.deleted=false",username);
						}
					}
					return user;
				} else {
					//本系统登入
					List userList = commonDao.findObjectsByQuery("select new User(id,username,password,SUserType.id) from User as u where u.person.deleted=false and u.username = ?",username,1);
					if(userList.isEmpty()){	//根据用户名获取user
						return null;
					}
					user = (User) userList.iterator().next();
					List personList = commonDao.findObjectsByQuery("select new Person(id,name) from Person as p where p.deleted=false and p.id = ?",user.getId(),1);
					if(personList.isEmpty()){
						return null;
					}
					Person p = (Person) personList.iterator().next();
					user.setPerson(p);
					user.setPassword(password);
					return user;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
