/*
 * Keeps per-project unit records in step through the shared CommonDao: it adds, lists, modifies
 * and deletes them, and every query is limited to the given projectId. addBunit and modifyBunit
 * first look for another unit with the same name in the project and return 1 without saving if one
 * exists. Otherwise they return 0, and modifyBunit also returns 0 when no record with that id
 * exists in the project. deleteBunit takes a comma-separated list of ids.
 */
package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.service.ProjectMonitorBunitService;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("projectMonitorBunitService")
public class ProjectMonitorBunitServiceImpl implements ProjectMonitorBunitService{
	
	@Resource
	private CommonDao commonDao;

	@Override
	public int addBunit(ProjectMonitorBUnits pbu,Integer projectId) {
		//根据单位名称查询单位
		List result= commonDao.findObjectsByQuery("from ProjectMonitorBUnits p where p.unitName=? AND p.projectId=?", new Object[]{pbu.getUnitName(), projectId}, 0);
		// Any row with the same unitName in this project counts as a duplicate, so nothing is
		// saved and the caller gets 1.
		if (result.size()>0) {
			//则说明已存在该单位
			return 1;
		}
		//设置项目id
		pbu.setProjectId(projectId);
		//新建一条记录
		commonDao.saveObject(pbu);
		return 0;
		
	}

	@Override
	public JsonPage loadBunit(Integer projectId)
			throws Exception {
		JsonPage jp=new JsonPage();
		// The whole project's list comes back newest id first, because it is ordered by BUnitId
		// descending, with no paging.
		List pbuList=commonDao.findObjectsByQuery("from ProjectMonitorBUnits p WHERE p.projectId=? order by p.BUnitId desc", projectId, 0);
		jp.setRoot(pbuList);
		return jp;
		
	}

	@Override
	public int modifyBunit(ProjectMonitorBUnits pbu,Integer projectId) throws Exception {
		//根据单位名称、ID查询单位
		List result= commonDao.findObjectsByQuery("from ProjectMonitorBUnits p where p.unitName=? and p.BUnitId<>? AND p.projectId=?", new Object[]{pbu.getUnitName(), pbu.getBUnitId(), projectId}, 0);
		// The BUnitId<> condition leaves out the record being edited, so saving a unit under its
		// own unchanged name is not a duplicate.
		if (result.size()>0) {
			//则说明已存在该单位
			return 1;
		}
		//根据pbu的ID查询该条对象
		ProjectMonitorBUnits pbu1=(ProjectMonitorBUnits) commonDao.uniqueResultHQL("FROM ProjectMonitorBUnits pb WHERE pb.BUnitId=? AND pb.projectId=?", pbu.getBUnitId(), projectId);
		// The lookup is also limited by projectId, so an id that belongs to another project
		// updates nothing.
		if(pbu1==null){
			return 0;
		}
		//根据pbu参数更新对象
		pbu1.setUnitName(pbu.getUnitName());
		// Only name, address, phone and comm are copied onto the stored row; its other fields keep
		// their stored values.
		pbu1.setAddress(pbu.getAddress());
		pbu1.setPhone(pbu.getPhone());
		pbu1.setComm(pbu.getComm());
		//更新该条对象
		commonDao.saveOrUpdate(pbu1);
		return 0;
		
	}

	@Override
	public void deleteBunit(String ids,Integer projectId) throws Exception {
		// A null or blank ids string deletes nothing.
		if(StringUtils.isNotBlank(ids)){
			
			//获取要删除的id
			String[] idst=ids.split(",");
			// split drops trailing empty tokens, so "3,5," yields 3 and 5, but an inner empty
			// token as in "3,,5" makes Integer.valueOf throw NumberFormatException.
			for (String str : idst) {
				//根据id获得单位的对象
				ProjectMonitorBUnits pbuTemp1=(ProjectMonitorBUnits) commonDao.uniqueResultHQL("FROM ProjectMonitorBUnits pb WHERE pb.BUnitId=? AND pb.projectId=?", Integer.valueOf(str), projectId);
				// Ids not found within this project are skipped silently.
				if(pbuTemp1!=null){
					//根据对象删除
					commonDao.deleteObject(pbuTemp1);
				}
			}
			
		}
		
	}

}
