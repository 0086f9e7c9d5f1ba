/*
 * Defines the project id and numeric permission codes. At class load it fills a map from each
 * code's constant name to its value, which serves as the default set of project permissions.
 */
package com.torleto.configclasses;

import java.util.HashMap;

public class SecurityConfig {
	//项目id
	public static final String PROJECT_ID="project_manage";
	
	//老板权限最高权限
	public static final int BOSS_AUTH_CODE=99;
	//项目下权限相关配置
	public static final int PROJECT_AUTH_CODE=93;
	public static final int PROJECT_DELETE_CODE=107;
	public static final int PROJECT_MODIFY_CODE=105;
	public static final int PROJECT_ADDSUBPROJ_CODE=108;
	public static final int PROJECT_ARCHIVE_CODE=106;
	public static final int PROJECT_COPYPRO_CODE=109;
	
	public static final int PROJECT_SUPER_CODE=120;	
	//加载具备项目新建时默认的项目权限角色
	public static final HashMap<String, Integer> defaultProjectPowers=new HashMap<String, Integer>();
	static{
		// Six codes are loaded here. BOSS_AUTH_CODE and PROJECT_SUPER_CODE are left out, so they
		// are not part of the default set.
		defaultProjectPowers.put("PROJECT_AUTH_CODE", PROJECT_AUTH_CODE);//对项目授权权限；
		defaultProjectPowers.put("PROJECT_DELETE_CODE", PROJECT_DELETE_CODE);//删除项目权限；
		defaultProjectPowers.put("PROJECT_MODIFY_CODE", PROJECT_MODIFY_CODE);// 修改项目权限；
		defaultProjectPowers.put("PROJECT_ADDSUBPROJ_CODE", PROJECT_ADDSUBPROJ_CODE);// 添加子项目权限；
		defaultProjectPowers.put("PROJECT_ARCHIVE_CODE", PROJECT_ARCHIVE_CODE);// 归档项目权限；
		defaultProjectPowers.put("PROJECT_COPYPRO_CODE", PROJECT_COPYPRO_CODE);// 拷贝项目权限；
	}
	

}
