/*
 * Runs the directory-to-local sync on a schedule and logs the change report it returns.
 */
package com.torleto.ldap.synchronoustrigger;

import com.torleto.ldap.service.SynchronousLDAP;
import com.torleto.utils.LdapUtil;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;

@Controller
public class LdapSynchronousTrigger{

	private static JtyLogger logger = JtyLogger.getLogger(LdapSynchronousTrigger.class, "LDAP与OKIT中单位和人员数据同步");
	
	@Resource
	private SynchronousLDAP synchronousLDAP;
	
	//判断AD域中是否有修改 (every hour, and at an LDAP login of a user not yet here)
	@Scheduled(cron = "0 0 * * * ?")
	public void synchronous(){
		try{
			String isModify = synchronousLDAP.modifySynchronous(null, LdapUtil.ldapQuery, 1, "(!(objectClass=group))");
			if(isModify==null){
				return;
			}else{
				logger.jtyInfo(isModify);
			}
		}catch(Exception e){
			logger.error("LDAP与OKIT单位和人员数据同步时出现错误！", e);
		}
	}
}
