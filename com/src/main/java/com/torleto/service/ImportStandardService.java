package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.beans.StandardExtendedBean;

import java.io.File;
import java.util.List;

/**
 * M06 标准化相关service
 *
 */
public interface ImportStandardService {

	/**
	 * 上传标准化源文件
	 * @param file
	 * @param fileName
	 * @return
	 */
	public String uploadModuleFile(File file, String fileName,String folder);
	/**
	 * 将zip文件解压到指定文件下
	 * @param zipFile
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public String unPackingData(String zipFile, String filePath) throws Exception;
	
	/**
	 * 判断zip文件内是否存在xml文件
	 * @param filePath
	 * @return
	 * @throws Exception
	 */
	public String checkExitis(String filePath) throws Exception;
	
	/**
	 * 读取要显示的标准化数据
	 * @param dlgSelectedTreeNodePath
	 */
	public List<StandardExtendedBean> loadXMLData(String dlgSelectedTreeNodePath) throws Exception;
	/**
	 * 验证后与数据库内容进行比较
	 * @param parentId
	 * @return 该父级分类下是否有不同的数据
	 */
	public boolean checkXMLDataDifference(String parentId)throws Exception;
	/**
	 * 读取文件夹内文件及文件夹名字，之后做区分
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public List<String> getStandardFiles(String path) throws Exception;
	
	
	/**
	 * 根据XML文件路径读取正确的XML文件
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public String getClassName(String path) throws Exception ;
	
	
	/**
	 * 判断当前节点是否可勾选
	 * @param treeGridItem 标准类别id_标准id_标准元素id  或者标准类别id_标准id
	 * @throws Exception
	 */
	public boolean isLevel(String treeGridItem)throws Exception;
	
	/**
	 * 获取xml模板信息
	 * @param treeGridItem
	 * @return {"total":"",rows:[{id:"",code:"",name:"",valuetype:"",ranges:""}]}
	 * @throws Exception
	 */
	public JsonPage getxmlStandardData(String treeGridItem)throws Exception;
}
