package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.project.beans.ProjectMonitoringReportBean;

import java.util.List;

import org.jfree.data.general.PieDataset;

/**
 * Manager platform operations. Extends CommonManagerPlatformService, so implementations must also
 * provide its three matrix queries. Some methods return plain lists, or a JFreeChart PieDataset,
 * instead of JsonPage, for building reports and charts. getProjectTicketScatterData and
 * getReportPieData declare no checked exception, so callers only see unchecked failures from them.
 * Scheme ids, names and orders cross this interface as strings, while loadProjectScheme takes
 * unitId and schemeId as primitive ints. getSubUnitId takes both a start unit and a list of unit
 * ids. Callers should pass the list they expect to receive back.
 */
public interface ManagementPlatformService extends CommonManagerPlatformService {
	/**
	 * M2经理平台 -单位列表Service
	 * @param name
	 * @param code
	 * @return
	 * @throws Exception
	 */
	public JsonPage getUnitList(String name, String code) throws Exception ;
	
	/**
	 * M2经理平台 -获取机构下人员信息
	 * @param unitId
	 * @return
	 * @throws Exception
	 */
	public JsonPage getPersonInUnit(Integer unitId) throws Exception;
	
	/**
	 * M2经理平台 -选中人员查看项目列表
	 * @param personId
	 * @return
	 * @throws Exception
	 */
	public JsonPage getPersonInfo(int personId) throws Exception;
	
	/**
	 * M3 项目管理平台 -项目进度报表
	 * @param projectInfos
	 * @return
	 * @throws Exception
	 */
	public List<Project> listProjProgressReport(List<Project> projectInfos, String searchYear, List<Integer> searchUnitId,  List<Integer> selectUnits)
			throws Exception;


	/**
	 * M4 项目跟踪报表(里程碑预警)
	 * @param errLists
	 * @return
	 */
	public List<ProjectMonitoringReportBean> projectMonitoringReport(List<Project> errLists) throws Exception;
	
	/**
	 * 为每一个项目添加编号
	 */
	public List<Project> setProjectSerialNum(List<Project> projects) throws Exception;
	
	/**
	 * 通过项目ID查询出该项目有无父级，若有设置父级项目的项目编号及项目ID
	 * @param projects
	 * @return
	 * @throws Exception
	 */
	public JsonPage setProjectParentInfo(List<Project> projects) throws Exception;


	/**
	 * M11 根据org信息经理平台，单位信息 getting 过程
	 * @param unitId
	 * @param unitIds
	 * @return
	 * @throws Exception
	 */
	public List<Integer> getSubUnitId(int unitId, List<Integer> unitIds) throws Exception;

	/**
	 * Takes project ids as Integers and the year as a string, the same form listProjProgressReport
	 * uses. It declares a checked Exception.
	 */
	public JsonPage listProjectSearchData(List<Integer> projects, String year) throws Exception;

	/**
	 * 获取动态模板内的查询条件进行查询
	 * @param unitId
	 * @return
	 * @throws Exception
	 */
	public JsonPage listCollectReport(Integer unitId) throws Exception;


	/**
	 * M2 根据情况检索项目信息及人员信息
	 * @param unitId
	 * @param typeFlagSingle
	 * @return
	 */
	public JsonPage listProjectPersonInfo(String unitId,String typeFlagSingle) throws Exception;

	/**
	 * M2 根据项目信息及人员信息展现默认批次其下信息
	 * @param batchId
	 * @param flag
	 * @return
	 */
	public JsonPage findDefaultRecurringReportBatch(String batchId, boolean flag)  throws Exception;

	/**
	 * M2 根据项目信息及人员信息展现默认项目其下信息
	 * @param personProjectId
	 * @return
	 */
	public JsonPage findDefaultRecurringReportProject(String personProjectId,boolean personIsChecked)  throws Exception;
	
	/**
	 * M2 根据项目信息及人员信息展现默认人员其下信息
	 * @param personProjectId
	 * @return
	 */
	public JsonPage findDefaultRecurringReportPerson(String personProjectId,boolean personIsChecked) throws Exception;

	/**
	 * M2 根据项目信息及人员信息调用存储过程生成报表
	 * @param projectIdsOrPersonIds
	 * @return
	 */
	public String createProjPersonReport(List<Project> projectIdsOrPersonIds) throws Exception;
	
	/**
	 * 获取项目的散点图数据
	 * @param unitIds
	 * @return
	 */
	public List<Object[]> getProjectTicketScatterData(List<Integer> unitIds) throws RuntimeException;
	
	/**
	 * M4 单位选择报表(规范性神通情况饼状图)
	 * @param unitIds
	 * @return
	 */
	public PieDataset getReportPieData(List<Integer> unitIds);

	/**
	 * M4 根据登陆者情况，判断其本身所在单位的根父级unit
	 * @param myUnitUpId
	 * @return
	 */
	public Integer getTopedUnitId(Integer myUnitUpId);

	/**
	 * m4 项目跟踪报表根据搜索条件拼接展示内容
	 * @param proInfos
	 * @param searchUnitIds
	 * @param selectUnits
	 * @param searchYear
	 * @param selectFirstTime
	 * @param selectSecondTime
	 * @return
	 * @throws Exception
	 */
	public JsonPage showPlanTrackTable(List<Project> proInfos,
			List<Integer> searchUnitIds, List<Integer> selectUnits,
			String searchYear, String selectFirstTime, String selectSecondTime)
			throws Exception;

	  /**
     * ###########################################################################
     * 								  M4 经理平台-项目跟踪实验三
     * ###########################################################################    
     */
    /**
     * 经理平台跟踪"首页"创建方案
     * @param schemeName 方案名称
     * @param schemeData 顺序
     * @return 1 成功 0 失败
     * @throws Exception
     */
    public int addSchemeData(String schemeName, String schemeData, User loginUser)
            throws Exception;

	/**
	 * 根据用户信息及查询方案ID展现项目信息
	 * @param loginUser
	 * @param unitId
	 * @param schemeId
	 * @return 
	 * @throws Exception
	 */
    public JsonPage loadProjectScheme(User loginUser, int unitId, int schemeId) throws Exception ;
    
    /**
     * 删除制定方案
     * @param str 方案ID集合字符串
     * @return
     * @throws Exception
     */
    public int deleteSchemeData(String str) throws Exception ;
    
    /**
     * 查询出所有方案
     * @param projInfoIds
     * @return
     * @throws Exception
     */
    public JsonPage loadSimpleScheme(String projInfoIds) throws Exception ; 

    /**
     * 修改方案
     * @param schemeId 方案ID
     * @param schemeName 方案名称
     * @param projInfoIds 顺序
     * @return 1（或者方案ID）  0 5 7
     * @throws Exception
     */
    public int modifySchemeData(String schemeId, String schemeName, String projInfoIds) throws Exception ; 
	
    
    /**
	 * 根据用户信息及查询方案ID展现项目信息
	 * @param search 查询方案ID
	 * @param isSearchResult
	 * @return 
	 * @throws Exception
	 */
    public JsonPage loadSchemeProjects(String search, boolean isSearchResult) throws Exception ;
    
	
}
