/*
 * Declares the operations of the resource module: categories (facets), resources and their
 * editions, attached files, downloads, comments, scoring, concerns, quality reports, roles and
 * per-user authorities, tags, trusted grades, category feeds and analysis reports. Most lookups
 * return a JsonPage, many writes return an int, boolean or Boolean, and nearly every method
 * declares throws Exception, so callers must handle checked failures. Listing methods either take
 * and return a JsonPage or take explicit page and row numbers. Several analysis reports come in
 * pairs: one method returns tabular JsonPage data and another builds a JFreeChart dataset for the
 * same report.
 */
package com.torleto.resource.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.resource.domain.Resource;
import com.torleto.resource.domain.ResourceComment;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.domain.ResourceQualityReport;
import com.torleto.resource.domain.ResourceRole;

import java.io.File;
import java.util.List;

import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;

/**
 * Every member is implicitly public and abstract, so methods declared without the public modifier,
 * such as getTagResourceAnalysisDataSet, are still part of the public contract. Many methods take
 * a User object, while the role and authority methods take user and role uids as strings instead;
 * resources, editions, facets and files are named by String uids, and units and resource types by
 * Integer ids.
 */
public interface ResourceService {

	// 查找资源分类
	public JsonPage loadResourceFacet() throws Exception;

	// 新增资源分类
	public int addResourceFacet(ResourceFacet resourceFacet, User user)
			throws Exception;

	// 删除资源分类
	public boolean deleteResourceFacet(String resourceFacetUid) throws Exception;

	// 查找资源分类
	public JsonPage findResourceFacet(String resourceFacetUid) throws Exception;

	// 修改资源分类
	public int modifyResourceFacet(ResourceFacet resourceFacet, User user)
			throws Exception;

	// 重置资源分类ord
	public boolean modifyAdjustFacetOrd(String facetUid) throws Exception;

	// 加载我上传的资源列表(按资源分类)
	public JsonPage loadMyResourceList(User user, JsonPage jsonPage)
			throws Exception;

	// 新增资源
	public int addResource(Resource resource) throws Exception;

	// 查找资源出处分类
	public JsonPage loadSResourceType() throws Exception;

	// 查找有权限用户选择的资源分类
	public JsonPage loadSelectResourceFacet(User user, String resourceUid)
			throws Exception;

	// 查找资源列表(按资源版本中的最新更新时间排序)
	public JsonPage loadSearchResourceList(String facetUid, String keywords,
			String resourceTypeUid, Integer unitId, User user,
			JsonPage jsonPage) throws Exception;

	// 查找资源保密等级
	public JsonPage loadSResourceSecret() throws Exception;

	// 查找上传的附件信息(已上传文件到服务器,返回文件信息)
	public JsonPage loadSResourceFileUser(String resourceFileUid)
			throws Exception;

	// 发布资源(新增+修改(没通过),只有通过后才能全部展示给所有人)
	public String addPublishedResource(ResourceEdition resourceEdition,
			Resource resource, String resourceFileUid, User user, String str)
			throws Exception;

	// 新增资源版本文件(已传到服务器,只是检查,重命名,删除该uid的多余文件,以及生成水印图片等等)
	public int addResourceEditionFile(String resourceFileUid,
			File[] resourceFile, String[] resourceFileName,
			String resourceEditionUid, String filePath, User user)
			throws Exception;

	// 上传并删除资源(需要在index页面上查询时去处除删除的资源,表deleteable = 0 标识没有删除)
	public String deleteResource(String resourceUid, String Userid,
			Person person) throws Exception;

	// 查找资源列表(按资源版本创建时间排序)
	public JsonPage loadResourceEditionList(String resourceUid) throws Exception;

	// 删除资源版本(原来所有版本为0,表示没有被删除,如果该资源没有版本,则资源自动删除;)
	public String[] deleteResourceEdition(String resourceEditionUid,
			String Userid, Person person) throws Exception;

	// 下载资源(正常下载)ajaxfileUpload
	public String[] downLoadResource(String resourceUid, String resourceFileUid)
			throws Exception;

	// 增加资源下载记录(点击了下载后的操作,点击下载后才增加记录)
	public void addResourceDownLoader(String resourceUid, User user)
			throws Exception;

	// 查询资源信息(无权限的会隐藏附件,与增加下载无关)
	public Object[] loadResourceInfo(String resourceUid, User user)
			throws Exception;

	// 增加下载记录,刷新查询资源版本信息(同时添加下载,明细,附件到内存以获得评分)
	public JsonPage addDownloaderAndLoadResourceEditionInfo(
			String resourceUid, User user) throws Exception;

	// 查询资源版本评论
	public JsonPage loadResourceEditionComments(String resourceEditionUid)
			throws Exception;

	// 发布评论
	public int addSubmitResourceComment(ResourceComment resourceComment, User user)
			throws Exception;

	// 关注资源
	public boolean addConcernResource(String resourceEditionUid, User user)
			throws Exception;

	// 为资源打分
	public Float addResourceEditionAssess(String resourceEditionUid,
			short scorevalue, User user) throws Exception;

	// 查找我下载的资源
	public JsonPage loadMyDownLoadResourceList(User user, JsonPage jsonPage)
			throws Exception;

	// 查找我关注的资源
	public JsonPage loadMyConcernResourceList(User user, JsonPage jsonPage)
			throws Exception;

	// 删除关注资源
	public boolean deleteConcernResource(String resourceUid, User user)
			throws Exception;

	// 查找资源
	public JsonPage findResource(String resourceUid) throws Exception;

	// 修改资源
	public int modifyResource(Resource resource) throws Exception;

	// 修改资源版本(修改后直接可见,没有审核)
	public int modifyResourceEdition(ResourceEdition resourceEdition,
			String filePath, String fileRouteUid, User user) throws Exception;

	// 查找资源质量属性
	public JsonPage loadSResourceQualityAttribute() throws Exception;

	// 提交资源报告(提交完之后,需要把评论信息全部获得)
	public int addResourceQualityReport(ResourceQualityReport report,
			String qualityUid, User user) throws Exception;

	// 查找资源质量报告
	public JsonPage loadResourceQualityReport(String resourceEditionUid)
			throws Exception;

	// 查找资源关注者
	public JsonPage loadResourceConcernerList(String resourceUid)
			throws Exception;

	// 查找资源下载者
	public JsonPage loadResourceDownloaderList(String resourceEditionUid)
			throws Exception;

	// 查找提交的资源质量报告详情
	public JsonPage loadQualityReportDetail(String QualityReportUid,
			String ResourceEdition_uid) throws Exception;

	// 加载某一资源版本
	public JsonPage loadOneResourceEditionInfo(String resourceEditionUid)
			throws Exception;

	/**
	 * 高级检索
	 */
	public JsonPage loadAdvancedSearchResourceList(Resource resource,
			String unitUid, String facetUid, Integer resourceTypeId,
			User user, JsonPage jsonPage) throws Exception;

	// 查找资源角色
	public JsonPage loadResourceRole() throws Exception;

	// 查找资源权限
	public JsonPage loadResourceAuth() throws Exception;

	// 查找资源分类对应权限
	public JsonPage loadSResourceFacetAuth() throws Exception;

	// 将角色添加到权限(返回不为空添加成功了)
	public Boolean addResourceRole(ResourceRole resourceRole) throws Exception;

	// 添加角色资源权限
	public Boolean addRResourceRoleAuth(String roleUid, String facetUid,
			String Authpage) throws Exception;

	// 删除资源角色
	public Boolean deleteResourceRole(String roleUid) throws Exception;// 删除资源角色

	// 删除角色资源权限
	public Boolean deleteRResourceRoleAuth(String resourceRoleUid,
			String resourceRoleAuthUid) throws Exception;

	// 修改资源角色
	public boolean modifyResourceRole(ResourceRole resourceRole)
			throws Exception;

	// 查找指定角色拥有权限
	public JsonPage loadRResourceRoleAuth(String roldUid) throws Exception;

	// 根据资源查找角色(站点管理用)
	public JsonPage loadRResourceRoleAuthByResourceUid(String resourceFacetUid)
			throws Exception;

	// 根据页面查找页面分类名及包含的角色(页面权限定义)
	public JsonPage loadRResourceRoleFacet(String roldUid) throws Exception;

	// 根据页面感念分配角色-页面权限
	public boolean addRResourceRoleFacet(String roleUid, String facetUid,
			String authUid, User user) throws Exception;

	// 查找指定人的角色 
	public String loadRUserResourcerole(String roleUid) throws Exception;

	// 添加
	public int addRUserResourcerole(String userUid, String roleUid)
			throws Exception;

	// 删除
	public int deleteRUserResourcerole(String userUid, String roleUid)
			throws Exception;

	// 加载用户对应页面管理权限定义结果
	public JsonPage loadRUserFacetAuth(String keyword) throws Exception;
	/**
	 * Unlike its neighbours, this takes a user uid string together with a User object, an
	 * authority uid and a facet uid, and it returns an int rather than a boolean, so
	 * implementations can report a count or status code instead of a plain flag.
	 */
	public int modifyRUserFacetAuth(String UserUid, String authUid,
			String facetUid, User user) throws Exception;

	// 用户对某个资源可以有哪些权限
	public JsonPage loadRUserResourceauth(String userUid, String resourceUid)
			throws Exception;

	// 添加用户在资源上的权限
	public int addRUserResourceauth(String userUid, String authUid,
			String resourceUid) throws Exception;

	// 修改用户在资源上的权限
	public int modifyRUserResourceauth(String userUid, String authUid,
			String resourceUid) throws Exception;

	// 删除用户在资源上的权限
	public int deleteRUserResourceauth(String userUid, String authUid)
			throws Exception;

	// 加载资源标签
	public JsonPage loadResourceTags() throws Exception;

	// 修改资源标签
	public int modifyResourceTag(String oldTag, String newTag) throws Exception;

	// 删除资源标签
	public int deleteResourceTag(String tag) throws Exception;

	// 分析报表查询(分析 部门人员 上传的资源页面)
	public JsonPage loadPersonResourceAnalysis(Integer page, Integer rows,
			String Department, String Personinformation, Integer currentUnitId)
			throws Exception;

	/**
	 * DefaultCategoryDataset is JFreeChart's mutable CategoryDataset, so the caller receives a
	 * dataset it can still change, for example by adding values with addValue before plotting. It
	 * covers the same per-person upload report as loadPersonResourceAnalysis but takes only a unit
	 * id, with no paging, department or person filter.
	 */
	public DefaultCategoryDataset getPersonResourceAnalysisDataSet(
			Integer unitId) throws Exception;

	// 分析报表查询(分析 下载资源 页面)
	public JsonPage loadDownloadResourceAnalysis(Integer page, Integer rows,
			String Department, String Personinformation, Integer currentUnitId)
			throws Exception;

	/**
	 * Chart counterpart of loadDownloadResourceAnalysis: it also returns a mutable
	 * DefaultCategoryDataset, but drops the page, rows, department and person arguments, so its
	 * only input is the unit id given.
	 */
	public DefaultCategoryDataset getDownloadResourceAnalysisDataSet(
			Integer unitId) throws Exception;

	// 分析报表查询(分析 资源标签 页面)
	public JsonPage loadTagResourceAnalysis(Integer page, Integer rows,
			String ResourceTagName, String pieoption, Integer currentUnitId)
			throws Exception;

	// 分析报表查询(分析 资源分类 页面)
	public JsonPage loadResourceFacetAnalysis(String unitUid,
			Integer currentUnitId) throws Exception;

	/**
	 * Returns the CategoryDataset interface instead of the DefaultCategoryDataset used by the
	 * person and download reports, so callers see only its reading methods for row keys, column
	 * keys and values. Its input is the current unit id alone, while loadResourceFacetAnalysis
	 * also takes a unit uid string.
	 */
	public CategoryDataset getResourceFacetAnalysisDataSet(Integer currentUnitId)
			throws Exception;

	// 根绝机构查找对应人员(返回是一个集合)JsonPage
	public JsonPage loadUserForResource(Integer currentUnitId, Integer resourceid)
			throws Exception;

	// 获得下载文件(文件uid，须属于所给资源，未给资源时属于所给版本)
	public com.torleto.domain.File getDownLoadFile(String FileUid, String resourceUid, String editionUid) throws Exception;

	// 查询用户页面管理页面权限
	public String findRUserFacetAuth(String userId) throws Exception;

	// 查询资源分类对应 角色
	public String findRResourceRoleFacet(String userId) throws Exception;

	/**
	 * Declared without public and without throws Exception, yet still public as an interface
	 * member; because it has no throws clause, implementations may not throw checked exceptions
	 * from it and must handle them or wrap them in unchecked ones. It is the chart counterpart of
	 * loadTagResourceAnalysis, keyed only by unit id.
	 */
	CategoryDataset getTagResourceAnalysisDataSet(Integer currentUnitId);

	// 删除资源文件(假删除)
	public int deleteResourceFile(String resourceFileUid) throws Exception;

	// 页面资源分类(新闻)管理资源查询
	public JsonPage loadFacetMaintainResources(String resourceFacetId)
			throws Exception;

	// 资源重置到新的分类
	public int modifyResetResourceFacet(String Startuid, String Enduid,
			String resourceUidArray) throws Exception;

	/**
	 * Takes no arguments, so its result cannot depend on the calling user or on any filter;
	 * per-user checks such as isResourceManager, which takes a User, are separate methods.
	 */
	public JsonPage loadMaintainResourceFacet() throws Exception;

	// 页面资源分类管理权限
	public boolean isResourceManager(User user);

	/**
	 * 判断该资源能不能再给该用户查看到,如果限制,就是哪些单位的哪些人或者哪些角色可以查看,没有限制,就只有累加用户权限可以查看和创建资源的用户可查看
	 */
	public boolean checkResourceCanView(String resourceUid,
			String resourceEditionUid, User user) throws Exception;

	/**
	 * 返回可信等级
	 */
	public JsonPage loadTrustedGradeResource(JsonPage jsonPage,
			Integer TrustedGradeUid) throws Exception;

	/**
	 * 返回可信等级小于等于当前用户可信程度的文件
	 */
	public JsonPage loadSResourceTrustedGrade() throws Exception;

	/**
	 * 添加资源可信度
	 */
	public int addResourceTrustedGrade(String name, String remark)
			throws Exception;

	/**
	 * 加入资源关注列表
	 */
	public int addRFacetFeeds(String facetUid, User user) throws Exception;

	/**
	 * 删除资源订阅
	 */
	public int deleteRFacetFeeds(String facetUid, User user) throws Exception;
	/**
	 * 返回我订阅的分类
	 */
	public JsonPage loadRFacetFeeds(User user) throws Exception;

	/**
	 * 资源单位分析(数据加载)
	 */
	public JsonPage loadResourceUnitAnalysisData(Integer Row,Integer page,Integer unitId)
			throws Exception;

	/**
	 * 资源单位分析(图形加载)
	 */
	public CategoryDataset getUnitResourceAnalysisDataSet(Integer unitId,Integer page,Integer Row)
			throws Exception;

	/**
	 * 资源/仪器时间分析(图形加载)
	 */
	public XYDataset getUnitTimeResourceAnalysisDataSet(Integer unitId,Integer page,Integer Row)
			throws Exception;

	/**
	 * 按照序列，查询某条资源最新版本
	 */
	public JsonPage loadResourceAnalysis(Resource resource,
			JsonPage jsonPage) throws Exception;
	
	/**
	 * 只用于获得资源版本
	 */
	public List<Object[]> getResourceAnalysisData(Resource resource)
			throws Exception;

	/**
	 * 根据facetId 返回资源分类名
	 */
	public String getResourceFacetName(String facetId) throws Exception;
	/**
	 * 加载资源的版本的文件,根据资源版本UID
	 */
	public JsonPage loadResourceEditionFiles(String ResourceEditionUid)
			throws Exception;

	/**
	 * 查询系统中所有可检索的分类
	 */
	public JsonPage loadAllCheckResourceFacet() throws Exception;

	/**
	 * 测试上再资源时候的md5 和已有md5是否存在相同的
	 */
	public String checkUploadResource(String md5) throws Exception;
	

}
