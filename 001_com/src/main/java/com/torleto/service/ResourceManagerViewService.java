package com.torleto.service;

import com.torleto.Core.JsonPage;

import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Builds chart data as JFreeChart datasets for the resource view. Start date, end date and weight
 * all arrive as raw Strings, so any parsing happens in implementations. batchId is a String in
 * these methods, while reportUid is an Integer. No method here declares a checked exception.
 */
public interface ResourceManagerViewService {

	/**
	 * 画饼图(人员工作点数饼图)
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @param batchId
	 * @return
	 */
	public PieDataset getPersonWorkPointDataSet(String details_param,String details_type,String startDate_param,String endDate_param,String weight_param,String batchId);
	
	/**
	 * 画饼图  (项目工作点数饼图)
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @param batchId
	 * @return
	 */
	public PieDataset getProjectWorkPointDataSet(String details_param,String details_type,String startDate_param,String endDate_param,String weight_param,String batchId);
	
	/**
	 * 画折线点数图
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @return
	 */
	public XYDataset getResourceManagerDataSet(String details_param,String details_type,String startDate_param,String endDate_param,String weight_param);
	
	/**
	 * 画饼图 (项目点数)
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @return
	 */
	public Object[] getWorkPointInTimesDataSet(String details_param,String details_type,String startDate_param,String endDate_param,String weight_param);
	
	
	/**
	 * 抽象  饼图   都为 TaskList
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @return
	 */
	public String findAllTask(String details_param, String details_type,String startDate_param, String endDate_param,String weight_param);
	
	/**
	 * 查找满足条件的人员列表
	 * @param projectId
	 * @param reportUid
	 * @return
	 */
	public JsonPage listPersonsOfResourceManager(Integer projectId, Integer reportUid);
	
	/**
	 * 查找满足条件的项目树
	 * @param personId
	 * @return
	 */
	public JsonPage listProjectsOfResourceManager(Integer personId,String title,boolean tree);

	/**
	 * 打开资源视图汇报内容
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @param batchId
	 * @return
	 */
	public Object[] openResManagerViewReport(String details_param,String details_type,String startDate_param,String endDate_param,String weight_param, String batchId);
	
	
	/**
	 * 资源视图树上选择项目时，填充其关联的人员
	 * @param reportUid
	 * @return
	 */
	public JsonPage listPersonInResManView(Integer reportUid);
	
	/**
	 * 生成资源管理视图周期汇报
	 * @param personId
	 * @param deadlineTime
	 */
	public String createPersonManageReportInResManView(Integer personId,String deadlineTime);

	/**
	 * 获取 项目试图项目和人员树保存id
	 * @param reportUid
	 * @return
	 */
	public String[] getProjectIdsAndUnitIds(Integer reportUid);

	/**
	 * 饼图全部任务资源视图饼图
	 * @param details_param
	 * @param details_type
	 * @param startDate_param
	 * @param endDate_param
	 * @param weight_param
	 * @param batchId
	 * @return
	 */
	public PieDataset getAllTaskDataSet(String details_param,String details_type,String startDate_param,String endDate_param,String weight_param,String batchId);
	
	/**
	 * 记录周期个人汇报打开
	 * @param reportUid
	 * @param person_param
	 * @param deadlineTime_param
	 */
	public String getPersonAnalysisReport(Integer reportUid,String person_param, String deadlineTime_param);
	
	
	/**
	 * 单位分析  chat图   
	 * @param unitId
	 * @param startDate_param
	 * @param endDate_param
	 * @return
	 */
	public Object[] getUnitAnalysisDataSet(Integer unitId,  String startDate_param, String endDate_param);
}
