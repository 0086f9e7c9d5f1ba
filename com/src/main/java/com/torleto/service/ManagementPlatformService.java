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
 * index and limit as primitive ints. getSubUnitId takes both a start unit and a list of unit
 * ids. Callers should pass the list they expect to receive back.
 */
public interface ManagementPlatformService extends CommonManagerPlatformService {
	/**
	 * M2经理平台 -单位列表Service
	 * @param unitId
	 * @param ids
	 * @return
	 * @throws Exception
	 */
	public JsonPage getUnitList(String unitId, String ids) throws Exception ;
	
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
	 * @param projectList
	 * @return
	 * @throws Exception
	 */
	public List<Project> listProjProgressReport(List<Project> projectList, String unitId, List<Integer> chiefUnit,  List<Integer> researchUnit)
			throws Exception;


	/**
	 * M4 项目跟踪报表(里程碑预警)
	 * @param projectList
	 * @return
	 */
	public List<ProjectMonitoringReportBean> projectMonitoringReport(List<Project> projectList) throws Exception;
	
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
	 * Takes project ids as Integers and the view kind st as a string. It declares a checked
	 * Exception.
	 */
	public JsonPage listProjectSearchData(List<Integer> projectList, String st) throws Exception;

	/**
	 * 获取动态模板内的查询条件进行查询
	 * @param unitId
	 * @return
	 * @throws Exception
	 */
	public JsonPage listCollectReport(Integer unitId) throws Exception;


	/**
	 * M2 根据情况检索项目信息及人员信息
	 * @param projectid
	 * @param userid
	 * @return
	 */
	public JsonPage listProjectPersonInfo(String projectid,String userid) throws Exception;

	/**
	 * M2 根据项目信息及人员信息展现默认批次其下信息
	 * @param recurringTaskUid
	 * @param checkable
	 * @return
	 */
	public JsonPage findDefaultRecurringReportBatch(String recurringTaskUid, boolean checkable)  throws Exception;

	/**
	 * M2 根据项目信息及人员信息展现默认项目其下信息
	 * @param recurringTaskUid
	 * @return
	 */
	public JsonPage findDefaultRecurringReportProject(String recurringTaskUid,boolean checkable)  throws Exception;
	
	/**
	 * M2 根据项目信息及人员信息展现默认人员其下信息
	 * @param recurringTaskUid
	 * @return
	 */
	public JsonPage findDefaultRecurringReportPerson(String recurringTaskUid,boolean checkable) throws Exception;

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
	 * @param personId
	 * @return
	 */
	public Integer getTopedUnitId(Integer personId);

	/**
	 * m4 项目跟踪报表根据搜索条件拼接展示内容
	 * @param projectList
	 * @param chiefUnit
	 * @param researchUnit
	 * @param startDate
	 * @param endDate
	 * @param type
	 * @return
	 * @throws Exception
	 */
	public JsonPage showPlanTrackTable(List<Project> projectList,
			List<Integer> chiefUnit, List<Integer> researchUnit,
			String startDate, String endDate, String type)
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
	 * @param index
	 * @param limit
	 * @return 
	 * @throws Exception
	 */
    public JsonPage loadProjectScheme(User loginUser, int index, int limit) throws Exception ;
    
    /**
     * 删除制定方案
     * @param schemeid 方案ID集合字符串
     * @return
     * @throws Exception
     */
    public int deleteSchemeData(String schemeid) throws Exception ;
    
    /**
     * 查询出所有方案
     * @param schemeid
     * @return
     * @throws Exception
     */
    public JsonPage loadSimpleScheme(String schemeid) throws Exception ; 

    /**
     * 修改方案
     * @param schemeId 方案ID
     * @param params 顺序
     * @param name 方案名称
     * @return 1（或者方案ID）  0 5 7
     * @throws Exception
     */
    public int modifySchemeData(String schemeId, String params, String name) throws Exception ; 
	
    
    /**
	 * 根据用户信息及查询方案ID展现项目信息
	 * @param schemeId 查询方案ID
	 * @param full
	 * @return 
	 * @throws Exception
	 */
    public JsonPage loadSchemeProjects(String schemeId, boolean full) throws Exception ;
    
	
}
