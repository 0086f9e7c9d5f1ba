/*
 * Adds, deletes, lists and checks the other-tool configuration entries of a project through
 * commonDao. Each read and delete query filters on the project id, so a call can only reach that
 * project's entries.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.svnconfig.domain.SvnOtherToolsConfig;
import com.torleto.svnconfig.service.SVNConfigOtherToolsService;

import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("svnConfigOtherToolsService")
public class SVNConfigOtherToolsServiceImpl implements SVNConfigOtherToolsService{
	
	@Resource
	private CommonDao commonDao;

	/**
	 * 添加其他工具配置
	 * @throws Exception 
	 */
	@Override
	public Integer addOtherToolsConfig(SvnOtherToolsConfig o, Integer projId) throws Exception {
		// A null config returns null. Otherwise the create time and project id are set here,
		// replacing the caller's values, and the id is returned after saveOrUpdate.
		if(o!=null){
			o.setCreateTime(new Date());
			o.setProjectId(projId);
			commonDao.saveOrUpdate(o);
			return o.getId();
		}
		return null;
	}

	@Override
	public void deleteOtherToolsConfig(SvnOtherToolsConfig o, Integer projId) throws Exception {
		// The entry is reloaded by both project id and id, so an id from another project matches
		// nothing and no delete happens.
		o=(SvnOtherToolsConfig)commonDao.uniqueResultHQL("FROM SvnOtherToolsConfig s WHERE s.projectId=? AND s.id=?", projId,o.getId());
		if(o!=null){
			commonDao.deleteObject(o);
		}
	}

	@Override
	public JsonPage loadOtherToolsConfig(Integer projId) throws Exception {
		// Entries come back oldest first; the root is set only when the list is not empty.
		List<SvnOtherToolsConfig> lst=commonDao.findObjectsByQuery("FROM SvnOtherToolsConfig sc WHERE sc.projectId=? ORDER BY sc.createTime", projId, 0);
		JsonPage page=new JsonPage();
		if(!lst.isEmpty()){
			page.setRoot(lst);
		}
		return page;
	}

	@Override
	public boolean isExistsPath(SvnOtherToolsConfig o, Integer projId)  throws Exception{
		// Returns true when the project already has an entry with the same linkPath.
		o=(SvnOtherToolsConfig)commonDao.uniqueResultHQL("FROM SvnOtherToolsConfig s WHERE s.projectId=? AND s.linkPath=?", projId,o.getLinkPath());
		if(o!=null){
			return true;
		}
		return false;
	}

}
