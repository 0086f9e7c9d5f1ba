/*
 * Loads, saves and switches each user's saved layout configurations for report tables, reading and
 * writing them through CommonDao as UserReportConfig entities tied to a user by an
 * RUserReportConfig link row. Every lookup joins through that link, so a user only sees and
 * changes configs linked to their own id. For a given table, at most one linked config is meant to
 * carry usedConfig = 1, and the methods that switch or create an active config clear the current
 * one first. When a user has no active config, loadUserConfig falls back to a shared
 * UserReportDefaultConfig.
 */
package com.torleto.sorttable.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.sorttable.domain.RUserReportConfig;
import com.torleto.sorttable.domain.RUserReportConfigId;
import com.torleto.sorttable.domain.UserReportConfig;
import com.torleto.sorttable.domain.UserReportDefaultConfig;
import com.torleto.sorttable.service.SorttableReportService;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

/**
 * @see: 【高级报表服务实现】
 */
@Service("sorttableReportService")
public class SorttableReportServiceImpl implements SorttableReportService{

	/**
	 * Shared DAO for every query, update, save and delete below; HQL parameters bind positionally
	 * to the '?' marks in the order passed.
	 */
	@Resource private CommonDao commonDao;
	
	/* ***********************调整表格**************************** */
	/**
	 * 加载用户表格配置信息
	 * @param userId : 用户ID
	 * @param configUids : 表格ID，逗号分隔
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public JsonPage loadUserConfig(Integer userId , String configUids) throws Exception{
		JsonPage page = new JsonPage();
		String[] ids = configUids.split(",");
		if(ids.length == 0){
			return page;
		}
		else{
			// Selects only the user's active config for a table (usedConfig = 1) through the user
			// link row; inactive saved templates are ignored here.
			String userConfigHql = "SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.tableId=? AND ruc.id.user.id=? AND ruc.id.userReportConfig.usedConfig =1";
			String defaultConfigHql = "FROM UserReportDefaultConfig u WHERE u.tableUid=?";
			List userReportConfigList = new ArrayList();
			for(int i = 0 ; i < ids.length ; i++){
				String uid = ids[i]; 
				// uniqueResultHQL expects at most one row, so this relies on the user having a
				// single active config per table.
				UserReportConfig reportConfig = (UserReportConfig) commonDao.uniqueResultHQL(userConfigHql, uid, userId);
				if(reportConfig != null)
					userReportConfigList.add(reportConfig);
				else{
					// The default is keyed by the second '_'-separated part of the table id, e.g.
					// "grid_orders_2" looks up tableUid "orders"; an id without '_' gets no
					// default.
					String[] uidParts = uid.split("_");
					UserReportDefaultConfig reportDefaultConfig = uidParts.length > 1 ? (UserReportDefaultConfig) commonDao.uniqueResultHQL(defaultConfigHql, uidParts[1]) : null;
					if(reportDefaultConfig != null){
						// Builds an unsaved config that carries only the requested table id and
						// the default JSON, so the caller gets the same shape whether the layout
						// is personal or default.
						UserReportConfig config = new UserReportConfig();
						config.setTableId(uid);
						config.setJsonConfig(reportDefaultConfig.getJsonConfig());
						userReportConfigList.add(config);
					}
				}
			}

			page.setRoot(userReportConfigList);
		}
		return page;
	}
	
	/**
	 * 设置用户调整表格
	 * @throws Exception
	 */
	public void addUserReportConfig(UserReportConfig userReportConfig , User user) throws Exception{
		String configUid = userReportConfig.getConfigUid();
		String tableId = userReportConfig.getTableId();
		String jsonConfig = userReportConfig.getJsonConfig();
		String queryHql = "SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.configUid=? AND ruc.id.userReportConfig.tableId =? ";
		String setDisabled = "SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.usedConfig = 1 AND ruc.id.userReportConfig.tableId =? ";
		// Looks up the target template by configUid and table, limited to this user.
		UserReportConfig config = (UserReportConfig) commonDao.uniqueResultHQL(queryHql + " AND ruc.id.user.id=?" , configUid , tableId , user.getId());
		//将此用户此表当前使用的配置去掉
		UserReportConfig current = (UserReportConfig) commonDao.uniqueResultHQL(setDisabled+" AND ruc.id.user.id=? " , tableId , user.getId());
		// The current active config is cleared only when the target template exists, so an unknown
		// configUid changes nothing at all.
		if(current != null && config != null){
			current.setUsedConfig(false);
			commonDao.updateObject(current);
		}
		
		// Nothing is created when the template is missing; only addNewTemplate inserts new
		// configs.
		if(config != null){
			config.setJsonConfig(jsonConfig);
			config.setTableId(tableId);
			config.setUsedConfig(true);// 设置为使用配置
			commonDao.updateObject(config);
		}
	}
	
	/**************************** 报表模板管理 ****************************/
	public JsonPage loadReportTemplate(String tableId , User user) throws Exception{
		JsonPage page = new JsonPage();
		// Sorting by usedConfig descending puts the active template first in the list.
		String hql = "SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.tableId =?  AND ruc.id.user.id=? order by ruc.id.userReportConfig.usedConfig DESC";
		List list = commonDao.findObjectsByQuery(hql, new Object[]{tableId,user.getId()}, Integer.MAX_VALUE);
		
		// With no templates, the page is returned without a root list.
		if(!list.isEmpty())
			page.setRoot(list);
		
		return page;
	}
	
	/**
	 * 修改配置模板标题
	 * @throws Exception
	 */
	public void modifyReportTemplate(UserReportConfig userReportConfig , User user) throws Exception{
		String configUid = userReportConfig.getConfigUid();
		String tableId = userReportConfig.getTableId();
		String title = userReportConfig.getTitle();
		UserReportConfig config = (UserReportConfig) commonDao.uniqueResultHQL("SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.configUid=? AND ruc.id.userReportConfig.tableId =?  AND ruc.id.user.id=?" , configUid , tableId,user.getId());
		if(config != null){
			config.setTitle(title);
			commonDao.updateObject(config);
		}
	}

	/**************************** 报表模板管理 ****************************/
	/**
	 * 删除配置模板
	 * @throws Exception
	 */
	public void deleteReportTemplate(UserReportConfig userReportConfig , User user) throws Exception{
		String configUid = userReportConfig.getConfigUid();
		String tableId = userReportConfig.getTableId();
		UserReportConfig config = (UserReportConfig) commonDao.uniqueResultHQL("SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.configUid=? AND ruc.id.userReportConfig.tableId =?  AND ruc.id.user.id=?" , configUid , tableId,user.getId());
		if(config != null){
			commonDao.deleteObject(config);
		}
	}
	
	public void addNewTemplate(UserReportConfig userReportConfig , User user) throws Exception{
		String configUid = userReportConfig.getConfigUid();
		String tableId = userReportConfig.getTableId();
		String jsonConfig = userReportConfig.getJsonConfig();
		String title = userReportConfig.getTitle();
		boolean usedConfig = userReportConfig.isUsedConfig();
		// Deactivating the current config before saving the new one keeps a single active config
		// for this user and table.
		if(usedConfig){
			UserReportConfig current = (UserReportConfig) commonDao.uniqueResultHQL("SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.usedConfig = 1 AND ruc.id.userReportConfig.tableId =?  AND ruc.id.user.id=?" , tableId , user.getId());
			if(current != null){
				current.setUsedConfig(false);
				commonDao.updateObject(current);
			}
		}
		
		RUserReportConfig rUserReportConfig = new RUserReportConfig();
		UserReportConfig config = new UserReportConfig();
		config.setConfigUid(configUid);
		config.setTableId(tableId);
		config.setJsonConfig(jsonConfig);
		config.setUsedConfig(usedConfig);
		config.setTitle(title);
		// The config is saved before the link row because the link's composite id refers to it.
		commonDao.saveObject(config);
		
		RUserReportConfigId id = new RUserReportConfigId();
		id.setUser(user);
		id.setUserReportConfig(config);
		rUserReportConfig.setId(id);
		// Without this link row, the user-scoped queries here would never find the new config.
		commonDao.saveObject(rUserReportConfig);
	}
	
	public void modifyReportConfig(UserReportConfig userReportConfig , User user) throws Exception{
		String configUid = userReportConfig.getConfigUid();
		String tableId = userReportConfig.getTableId();
		String jsonConfig = userReportConfig.getJsonConfig();
		// Replaces only the JSON layout; title and active flag stay as they are.
		UserReportConfig config = (UserReportConfig) commonDao.uniqueResultHQL("SELECT ruc.id.userReportConfig FROM RUserReportConfig ruc WHERE ruc.id.userReportConfig.configUid=? AND ruc.id.userReportConfig.tableId =?  AND ruc.id.user.id=?" , configUid , tableId,user.getId());
		if(config != null){
			config.setJsonConfig(jsonConfig);
			commonDao.updateObject(config);
		}
	}
}
