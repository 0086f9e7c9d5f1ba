package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Post;

/**
 * Post maintenance within units. listPostByUnitId and listPostByUnitID differ only in one letter's
 * case and in their parameters. Java treats them as separate methods, so choose by signature.
 * Multiple post ids arrive as one comma-separated string, for example "2012,2022" in
 * addPostsByDrag.
 */
public interface PostService {
	
	/**
	 * 判断岗位是否在机构下已存在
	 * @param postNameFixed
	 * @param unitIdFixed
	 * @param postId
	 * @throws Exception 
	 */
	public boolean isExistPost(String postNameFixed, Integer unitIdFixed,  Integer postId)throws Exception;

	/**
	 * 添加岗位
	 * @param post
	 * @return 
	 * @throws Exception
	 */
	public int addPost(Post post) throws Exception ;

	/**
	 * 修改岗位信息
	 * @param post
	 * @return 
	 * @throws Exception
	 */
	public int modifyPost(Post post)throws Exception;
	
	
	/**
	 * 展现岗位信息
	 * @param postId
	 * @return
	 * @throws Exception
	 */
	public JsonPage findPost(Integer postId) throws Exception;

	/**
	 * 删除某个岗位
	 * @param postId
	 * @return boolean true 删除成功 false 失败
	 * @throws Exception
	 */
	public boolean deletePost(Integer postId)throws Exception;
	
	/**
	 * 批量删除岗位信息
	 * @param postIds
	 * @return  boolean true 制定删除岗位id已被为空 反之 ECHO_RESULT_OPERATE_DB_ERROR
	 * @throws Exception
	 */
	public boolean deleteBatchPost(String postIds)throws Exception;
	
	/**
	 * 根据单位ID展现出单位下所有岗位信息(在machine中新增人员 展现岗位角色定制模块) 父级岗位未定义情况下
	 * @param unitId
	 * @return
	 * @throws Exception
	 * String key=postName重定义名称  postNameFixed原始名称 unitName单位名称
	 */
	public JsonPage listPostByUnitId(Integer unitId,Post post, JsonPage page) throws Exception;
	
	/**
	 * 根据单位ID展现出单位下所有岗位信息(在machine中新增人员 展现岗位角色定制模块) 父级岗位已定义情况下
	 * @param argUnitIdFixed
	 * @param argPostName
	 * @return
	 * @throws Exception
	 * String key=postName重定义名称  postNameFixed原始名称 unitName单位名称
	 */
	public JsonPage listPostByUnitID(Integer argUnitIdFixed, String argPostName)throws Exception;
	
	/**
	 * Takes a boxed Integer post id and declares a checked Exception, like the rest of this
	 * interface.
	 */
	public boolean isExitsSubPost(Integer postId)throws Exception;
	
	/**
	 * 岗位拖动排序方法
	 * @param point
	 * @param sourceNodeId 拖拽岗位ID 
	 * @return boolean true 拖拽操作成功   false 失败
	 * @throws Exception
	 */
	public boolean modifyDragAndDrop(int point, String sourceNodeId) throws Exception;

	
	/**
	 * 根据左侧树tree依次选择岗位添加至某机构下
	 * @param postNameFixed，2012,2022,20032,2034 （对应 r_post表主键post_id）
	 * @param targetNodeId
	 * @return boolean true 添加成功   false 失败
	 * @throws Exception
	 */
	public boolean addPostsByDrag(String postNameFixed, String targetNodeId) throws Exception;

	/**
	 * M1 在此机构中已存在此岗位名称
	 * @param unitId
	 * @param postNameReDefined
	 */
	public boolean isExistPostNameInUnitByPostIds(int unitId, String postNameReDefined) throws Exception;
}
