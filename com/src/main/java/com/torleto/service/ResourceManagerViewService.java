package com.torleto.service;

import com.torleto.Core.JsonPage;

import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Builds chart data as JFreeChart datasets for the resource view. Start date, end date and status ids
 * all arrive as raw Strings, so any parsing happens in implementations. groupId is a String in
 * these methods, while reportUid is an Integer. No method here declares a checked exception.
 */
public interface ResourceManagerViewService {

	/**
	 * 画饼图(人员工作点数饼图)
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @param groupId
	 * @return
	 */
	public PieDataset getPersonWorkPointDataSet(String personids,String projectids,String startDate_param,String endDate_param,String statusids,String groupId);
	
	/**
	 * 画饼图  (项目工作点数饼图)
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @param groupId
	 * @return
	 */
	public PieDataset getProjectWorkPointDataSet(String personids,String projectids,String startDate_param,String endDate_param,String statusids,String groupId);
	
	/**
	 * 画折线点数图
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @return
	 */
	public XYDataset getResourceManagerDataSet(String personids,String projectids,String startDate_param,String endDate_param,String statusids);
	
	/**
	 * 画饼图 (项目点数)
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @return
	 */
	public Object[] getWorkPointInTimesDataSet(String personids,String projectids,String startDate_param,String endDate_param,String statusids);
	
	
	/**
	 * 抽象  饼图   都为 TaskList
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @return
	 */
	public String findAllTask(String personids, String projectids,String startDate_param, String endDate_param,String statusids);
	
	/**
	 * 查找满足条件的人员列表
	 * @param uid
	 * @param unitId
	 * @return
	 */
	public JsonPage listPersonsOfResourceManager(Integer uid, Integer unitId);
	
	/**
	 * 查找满足条件的项目树
	 * @param uid
	 * @return
	 */
	public JsonPage listProjectsOfResourceManager(Integer uid,String ptype,boolean onlyWhite);

	/**
	 * 打开资源视图汇报内容
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @param groupBy
	 * @return
	 */
	public Object[] openResManagerViewReport(String personids,String projectids,String startDate_param,String endDate_param,String statusids, String groupBy);
	
	
	/**
	 * 资源视图树上选择项目时，填充其关联的人员
	 * @param reportUid
	 * @return
	 */
	public JsonPage listPersonInResManView(Integer reportUid);
	
	/**
	 * 生成资源管理视图周期汇报
	 * @param unitId
	 * @param types
	 */
	public String createPersonManageReportInResManView(Integer unitId,String types);

	/**
	 * 获取 项目试图项目和人员树保存id
	 * @param personId
	 * @return
	 */
	public String[] getProjectIdsAndUnitIds(Integer personId);

	/**
	 * 饼图全部任务资源视图饼图
	 * @param personids
	 * @param projectids
	 * @param startDate_param
	 * @param endDate_param
	 * @param statusids
	 * @param groupId
	 * @return
	 */
	public PieDataset getAllTaskDataSet(String personids,String projectids,String startDate_param,String endDate_param,String statusids,String groupId);
	
	/**
	 * 记录周期个人汇报打开
	 * @param unitId
	 * @param start
	 * @param end
	 */
	public String getPersonAnalysisReport(Integer unitId,String start, String end);
	
	
	/**
	 * 单位分析  chat图   
	 * @param unitId
	 * @param startDate_param
	 * @param endDate_param
	 * @return
	 */
	public Object[] getUnitAnalysisDataSet(Integer unitId,  String startDate_param, String endDate_param);
}
