package com.torleto.product.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.product.beans.ProductTreeNode;
import com.torleto.product.beans.ProductVersionModuleTreeNode;
import com.torleto.product.domain.Product;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.product.domain.RProductProject;

import java.io.File;
import java.util.List;

import net.sf.json.JSONObject;

import org.dom4j.Document;

/**
 * 产品模块操作的service接口
 * 
 */
public interface ProductService {

	/**
	 * 在选中的树节点下添加新的模块
	 * 
	 * @param rProductProject
	 * @param userId
	 */
	void addModule(RProductProject rProductProject, Integer userId)
			throws RuntimeException;

	/**
	 * 修改模块信息
	 * 
	 * @param rProductProject
	 * @param userId
	 */
	void modifyModule(RProductProject rProductProject, Integer userId)
			throws RuntimeException;

	/**
	 * 删除模块信息
	 * 
	 * @param productId
	 * @param moduleId
	 * @param delPerson
	 * @param reason
	 * @param clientId
	 */
	RProductProject deleteModule(String productId, String moduleId,
			Person delPerson, String reason, Integer clientId)
			throws RuntimeException;

	/**
	 * 导出产品的模块树
	 * 
	 * @param productId
	 * @param clientId
	 */
	String exportModule(Integer productId, String clientId)
			throws RuntimeException;

	/**
	 * 加载用户拥有的产品的树结构（产品级别，模块级别）
	 * 
	 * @param clientId
	 * @param version
	 * @param showMyProduct
	 * @return
	 */
	List<ProductTreeNode> loadModuleTree(Integer clientId, String version,
			boolean showMyProduct) throws Exception;

	/**
	 * 加载用户拥有的产品的树结构（产品节点不带复选框，模块节点带复选框）
	 * 
	 * @param clientId
	 * @param version
	 * @param showMyProduct
	 * @param showLink
	 * @return
	 */
	List<ProductTreeNode> loadModuleCheckTree(Integer clientId,
			String version, boolean showMyProduct, boolean showLink)
			throws Exception;

	/**
	 * 加载所有的模块级别
	 * 
	 * @return
	 */
	public JsonPage loadModuleLevels();

	/**
	 * 根据项目VOId获取项目信息
	 * 
	 * @param productServiceId
	 * @return
	 */
	Project getProjectName(Integer productServiceId);

	/**
	 * 修改可拖拽的模块树
	 * 
	 * @param clientId
	 * @param modules
	 */
	void modifyDraggableModuleTree(Integer clientId, JSONObject modules);

	/**
	 * Loads one module as an RProductProject. The module id is a String here, while goToModuleInfo
	 * takes it as an Integer, so callers may need to convert it. Unlike most loaders in this
	 * interface, it declares no checked exception.
	 */
	RProductProject loadModule(String moduleId,
			Integer projectArchitectureTreeID);

	/**
	 * 判断该产品下是否存在对应的模块标记
	 * 
	 * @param moduleSign
	 *            模块标记
	 * @param productIdStr
	 *            vo实例idStr
	 * @return
	 */
	boolean isExistModuleTag(String moduleSign, Integer productIdStr)
			throws Exception;

	/**
	 * 修改产品模块信息时，如果是修改的模块，则跳转到相应选中的项目模块所在的产品VO中
	 * 
	 * @param moduleId
	 * @param clientId
	 * @return
	 */
	Product goToModuleInfo(Integer moduleId, String clientId)
			throws RuntimeException;

	/**
	 * 
	 * 添加产品的模块树根节点
	 * 
	 * @param productId
	 * @param currentUser
	 */
	void addModuleRoot(Integer productId, User currentUser) throws RuntimeException;

	/**
	 * 删除（产品、模块）节点的有效性检查
	 * 
	 * @param id
	 * @param version
	 * @return
	 */
	boolean allowDelete(String id, Integer version) throws Exception;

	/**
	 * 上传并读取导入的文件信息
	 * 
	 * @param file
	 * @param clientId
	 * @param imports
	 */
	String uploadModuleFile(File file, String clientId, String imports)
			throws Exception;

	/**
	 * 解压
	 * 
	 * @param fileName
	 * @param loadFileName
	 * @throws Exception
	 */
	String unPackingData(String fileName, String loadFileName) throws Exception;

	/**
	 * 临时文件下是否存在xml
	 * 
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	String checkExitis(String filePath) throws Exception;

	/**
	 * 返回加载的临时文件
	 * 
	 * @param xmlFile
	 * @return
	 * @throws Exception
	 */
	Document getDocument(File xmlFile) throws Exception;

	/**
	 * 递归添加、修改XML中的数据
	 * 
	 * @param document
	 * @param parentId
	 */
	public void addAndDecodeXMLFile(Document document, Integer parentId);

	/**
	 * 删除生成的ZIP包和解压的文件夹
	 * 
	 * @param fileNameString
	 */
	void deletePackage(String fileNameString) throws RuntimeException;

	/**
	 * 加载所有产品版本状态
	 */
	public JsonPage listProductVersionStatus() throws Exception;

	/**
	 * 验证产品版本名称是否存在
	 * 
	 * @param versionName
	 * @param productId
	 * @return
	 */
	boolean isExistVersionName(String versionName, String productId)
			throws Exception;

	/**
	 * 添加一个产品版本
	 * 
	 * @param productVersion
	 * @param clientId
	 * @param copyModule
	 */
	void addProductVersion(ProductVersion productVersion, Integer clientId,
			boolean copyModule) throws Exception;

	/**
	 * 逻辑删除产品版本
	 * 
	 * @param vid
	 * @param pid
	 * @param remark
	 * @param delPerson
	 * @param pwd
	 * @param clientId
	 */
	void deleteProductVersion(String vid, String pid, String remark,
			Person delPerson, String pwd, Integer clientId) throws Exception;

	/**
	 * 验证产品版本下的模块名称是否存在
	 * 
	 * @param moduleName
	 *            模块名称
	 * @param versionId
	 *            产品版本id
	 * @param clientId
	 * @return
	 */
	boolean isExistModuleName(String moduleName, String versionId,
			String clientId) throws Exception;

	/**
	 * 添加产品版本关联的模块
	 * 
	 * @param rProductVersionModule
	 * @param clientId
	 */
	void addProductVersionModule(ProductVersionModule rProductVersionModule,
			Integer clientId) throws Exception;

	/**
	 * 修改产品版本与模块的关系
	 * 
	 * @param rProductVersionModule
	 */
	void modifyProductVersionModule(
			ProductVersionModule rProductVersionModule) throws Exception;

	/**
	 * 加载产品版本的树结构
	 * 
	 * @param productId
	 *            产品id
	 * @param versionId
	 *            版本id
	 * @param clientId
	 * @param isEffective
	 * @return
	 */
	List<ProductVersionModuleTreeNode> loadProductVersionModuleTreeList(
			String productId, String versionId, Integer clientId,
			boolean isEffective) throws Exception;

	/**
	 * 删除产品版本的关联的模块信息
	 * 
	 * @param rProductId
	 * @param rVersionId
	 * @param moduleId
	 * @param reason
	 * @param delPerson
	 * @param pwd
	 * @param clientId
	 */
	void deleteProductVersionModule(String rProductId, String rVersionId,
			String moduleId, String reason, Person delPerson, String pwd,
			Integer clientId) throws Exception;

	/**
	 * 获取改产品版本下的模块信息
	 * 
	 * @param productId
	 * @param versionId
	 * @param moduleId
	 * @return
	 */
	ProductVersionModule loadProductVersionModule(String productId,
			String versionId, String moduleId) throws Exception;

	/**
	 * 加载产品版本下的模块树
	 * 
	 * @param versionId
	 * @param clientId
	 * @return
	 */
	JsonPage loadProductVersionTree(String versionId, Integer clientId)
			throws Exception;

	/**
	 * 获取产品版本经过选中的模块西信息
	 * 
	 * @param moduleTags
	 * @param clientId
	 * @return
	 */
	public JsonPage loadProductVersionList(String moduleTags, Integer clientId);

	/**
	 * 更新产品版本的拖拽树
	 * 
	 * @param versionId
	 * @param productId
	 * @param clientId
	 * @param productArray
	 */
	void modifyDraggableProductVersionModuleTree(String versionId,
			String productId, Integer clientId, JSONObject productArray);
}
