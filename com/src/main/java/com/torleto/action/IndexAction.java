/*
 * Login landing and about-box actions. index routes on the session user: no user goes to "login"
 * and user type id 1 goes to "admin". Any other user gets a "sysAuth" cookie of the system
 * elements they may see and is then routed to "bossview" or "business". about reads registration
 * details from the classpath resource license.lic.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.service.SecurityControl;
import com.torleto.utils.CommonTools;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 登陆Action
 */
@Controller
@Scope("prototype")
public class IndexAction extends BaseAction {

	private static final long serialVersionUID = 4455154129765636235L;

	private static JtyLogger logger = JtyLogger.getLogger(IndexAction.class, "登录");
	@Resource
	private SecurityControl securityControl;

	/**
	 * 系统首页
	 */
	public String index() {

		User user = (User) getSession().getAttribute("user");

		if (user == null) {
			return "login";
		}
		
		// Admins return before the permission cookie is written.
		if(user.getSUserType().getId()==1){
			return "admin";
		}

		int userId = ((User) getSession().getAttribute("user")).getId();
		try {
			Set<String> list = this.securityControl.listSystemShowElements(Integer.valueOf(userId));
			String delimiter = "/";
			// The element set is joined with "/"; a failure to read permissions is only logged,
			// and routing continues without the cookie.
			setCookie("sysAuth", CommonTools.join(list, delimiter, true, true), -1);
		} catch (Exception e) {
			logger.error("读出系统权限时出现错误", e);
		}
		// The boss-view branch also puts the leaderReset flag into the action context.
		if (this.securityControl.isBossView(user.getId())) {
			getActionContext().put("leaderReset", "reset");
			return "bossview";
		}

		logger.jtyInfo("登录到项目管理系统");
		return "business";
	}

	/**
	 * 管理员首页
	 */
	public String adminHome() {
		return "success";
	}

	/**
	 * 显示系统关于信息。
	 */
	public String about() throws IOException {

		Properties p = new Properties();
		InputStreamReader inStream = null;
		try {
			// The file is read as ISO8859-1 and the name's bytes are decoded again as GBK to
			// recover multibyte text. A missing resource makes the reader constructor throw, which
			// is logged, and the page still returns "success" with no values set.
			inStream = new InputStreamReader(this.getClass().getClassLoader().getResourceAsStream("license.lic"),
					"ISO8859-1");
			p.load(inStream);
			inStream.close();
			String registerUnit = null;
			if (p.getProperty("name") != null) {
				registerUnit = new String(p.getProperty("name").getBytes("ISO8859-1"), "GBK");
			}

			String expirationDate = p.getProperty("expirationDate");

			getActionContext().put("registerUnit", registerUnit);
			getActionContext().put("expirationDate", expirationDate);
		} catch (Exception e) {
			logger.error("关于对话框出错", e);
		} finally {
			// Closes the reader when an exception skipped the earlier close; a second close on the
			// success path has no effect.
			if (inStream != null)
				inStream.close();
		}
		return "success";
	}


}
