/*
 * Manages Post records through CommonDao and UnitDao: create, update, delete, moving or copying
 * posts between units by drag, duplicate-name checks, and paged or per-batch listings. Posts form
 * a parent hierarchy, so deleting or moving a post first detaches its child posts. Flagging a post
 * as leader clears the leader flag on the other posts of its unit, through clearOtherLeaders
 * called by addPost and modifyPost before the save. listPostByUnitID passes a batch filter to
 * listPostsByUnitTree, which gathers descendant units through collectSubUnitIds or falls back to
 * listPostsByUnit.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.Post;
import com.torleto.domain.Unit;
import com.torleto.service.PostService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.JsonUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * 岗位类
 *
 */
@Service("postService")
public class PostServiceImpl implements PostService {
	

	// 组织日志
	private static JtyLogger logger=JtyLogger.getLogger(PostServiceImpl.class,"岗位管理");
	

	@Resource
	private CommonDao commonDao;
	
	@Resource
	private UnitDao unitDao;
	
	/***
	 * 新建岗位
	 */
	@Override
	public int addPost(Post post) throws Exception{
		// Returns 0 for a blank name or any failure and 1 on success. A null name throws inside
		// the try and also yields 0. The trim only serves the check; the post is saved with its
		// name as given.
		try {
			String name = post.getName().trim();
			if(name.length()==0){
				return 0;
			}
			//岗位的上级岗位联动处理
			if(post.getPost() == null || post.getPost().getId() == null){
				post.setPost(null);
			}
			//岗位负责人联动处理
			if(post.isLeaderis()){//该岗位为领导岗位
				// The post has no id yet here, so every leader post in its unit is cleared; the
				// new post is then saved as the unit's leader.
				clearOtherLeaders(post);
			}
			commonDao.saveObject(post);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("保存岗位时出错！！！", e);
			return 0;
		}
		return 1;
	}

	/***
	 * 删除岗位
	 */
	@Override
	public boolean deletePost(Integer id) throws Exception{

		// Child posts are detached and updated before the delete, so no child still references the
		// deleted row.
		Post post = commonDao.getObject(id, Post.class);
		//1.子岗位的上级置为null；
		List<Post> cPost = commonDao.findObjectsByQuery("from Post p where p.post.id = ?", id, Integer.MAX_VALUE);
		for(int i = 0;i<cPost.size();i++){
			cPost.get(i).setPost(null);
		}
		commonDao.batchUpdate(cPost);
		commonDao.deleteObject(post);
		
		logger.jtyInfo("删除了岗位"+post.getName());
		return true;
	}

	/**
	 * 批量删除岗位
	 */
	@Override
	public boolean deleteBatchPost(String ids) throws Exception{
		Map<String, Object> param = new HashMap<String, Object>();
		// ids is a comma-separated list of post ids, converted to an Integer array for the IN
		// clause.
		param.put("ids", CommonTools.stringToObjectArr(ids, ",", Integer.class));
		
		//1.子岗位的上级置为null
		
		List<String> postNames = commonDao.findObjectsByQueryNamedParam("select p.name from Post p where p.id in (:ids)", param, Integer.MAX_VALUE);
		// Children are detached first, then the posts are deleted, in two bulk statements sharing
		// the same ids parameter.
		commonDao.excuteUpdateOrDeleteByNamedParam("update Post p set p.post=null where p.post.id in (:ids)", param);
		//2.删除；
		commonDao.excuteUpdateOrDeleteByNamedParam("delete from Post p where p.id in (:ids)", param);
		if(postNames.isEmpty()){
			return true;
		}
		StringBuffer postNameList = new StringBuffer();
		for(String name : postNames){
			postNameList.append(name).append(",");
		}
		// Drops the trailing comma, so "Clerk,Driver," is logged as "Clerk,Driver".
		logger.jtyInfo("批量删除了岗位:" + postNameList.toString().substring(0, postNameList.toString().length() - 1));
		return true;
	}

	/**
	 * 查询岗位
	 *
	 */
	@Override
	public JsonPage findPost(Integer id) throws Exception{
		// A null id yields null rather than an empty page.
		if(id == null) return null;
		List<Post> post = commonDao.findObjectsByQuery("from Post p where p.id = ?", id, Integer.MAX_VALUE);
		JsonPage page = new JsonPage();
		page.setRoot(post);
		return page;
	}
	
	/**
	 * 功能描述:根据单位Id查询岗位
	 * 
	 * @param unitId 单位
	 * @param batchId 批次
	 * @param condition 条件
	 * @return
	 * @throws Exception 
	 */
	private List<Post> listPostsByUnit(Integer unitId, Integer batchId, String condition) throws Exception{
		// With a batch, a native SQL query inner-joins posts to person-post links, persons and
		// users, so only posts with at least one undeleted person appear. count(p.id) per group
		// becomes personNum. condition is inserted raw after the unit filter; it must start with "
		// and" and may use :batchId, which is bound here. Without a batch, condition is appended
		// to an HQL filter on the unit id.
		List<Post> posts = null;
		if(batchId != null){
			posts = new ArrayList<Post>();
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("batchId", batchId);
			param.put("unitId", unitId);
			
			StringBuilder postSql = new StringBuilder();
			postSql.append("select p.*, count(p.id) as personNum ")
			       .append("from post p, r_person_post r, person pe, user u ")
			       .append("where r.post_id = p.id ")
			       .append("and r.person_id = pe.id ")
			       .append("and pe.id = u.id ")
			       .append("and pe.is_deleted = 0 ")
			       .append("and p.unit_id =:unitId ")
			       .append(condition)
			       .append(" group by p.id");
			
			SQLQuery sqlQuery = commonDao.findObjectsBySQL(postSql.toString());
			sqlQuery.setProperties(param);
			sqlQuery.addEntity(Post.class).addScalar("personNum", Hibernate.INTEGER);
			// Each row is [Post entity, personNum scalar], in the order addEntity and addScalar
			// declared them.
			List<Object[]> rows = WarningUtil.getListByCast(sqlQuery.list());
			for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
				Object[] row = (Object[]) iterator.next();
				Post post = (Post)row[0];
				post.setPersonNum(Integer.valueOf(row[1].toString()));
				posts.add(post);
			}
		}else{
			StringBuilder postHql = new StringBuilder();
			postHql.append("from Post as p where p.unit.id = ? ").append(condition);
			posts = commonDao.findObjectsByQuery(postHql.toString(), unitId, Integer.MAX_VALUE);
		}
		return posts;
	}
	
	/**
	 * 功能描述:取单位id为unitId的所有子孙单位的id号到ArrayList中
	 * 
	 * @param unitId 单位
	 * @param ids 单位列表
	 * @return
	 * @throws Exception 
	 */
	private List<Integer> collectSubUnitIds(int unitId, ArrayList<Integer> ids) throws Exception{
		// Depth-first: each child unit of type id 2 is appended and then its own children before
		// the next sibling. If unit 1 has children 2 and 3, and 2 has child 5, ids gains 2, 5, 3.
		// The recursion stops at a unit with no such children, and ids is filled in place.
		StringBuffer subunit = new StringBuffer();
		subunit.append("select new Unit(u.id)");
		subunit.append("from Unit as u ");
		subunit.append("where u.unit.id=? and u.SUnitType.id=2");
		List<Unit> subList = commonDao.findObjectsByQuery(subunit.toString(), Integer.valueOf(unitId), Integer.MAX_VALUE);
		if (subList.isEmpty()) {// 若已经查到最底层单位,直接返回
			return ids;
		}
		Iterator<Unit> s = subList.iterator();
		for (; s.hasNext();) {// 依次取子单位的子单位,同时记录单位树
			Unit su = s.next();
			ids.add(su.getId());
			collectSubUnitIds(su.getId(),ids);
		}
		return ids;
	}
	
	/**
	 * 功能描述:根据单位树查询岗位
	 * 
	 * @param unitId 单位
	 * @param batchId 批次
	 * @param condition 条件
	 * @return
	 * @throws Exception 
	 */
	@SuppressWarnings("unchecked")
	private List<Post> listPostsByUnitTree(Integer unitId, Integer batchId, String condition) throws Exception{
		List<Post> posts = null;
		//unitId是否是单位类型
		long typeCount = commonDao.getResultCountByHql("select count(u.id) from Unit as u where u.id = ? and u.SUnitType.id=1", unitId);
		boolean isUnit = typeCount > 0 ? true : false;
		if(isUnit){	
			posts = new ArrayList<Post>();
			//所有子单位
			ArrayList<Integer> ids = new ArrayList<Integer>();
			// ids already holds unitId before the descendants are added, so its size is at least
			// 1.
			ids.add(unitId);
			collectSubUnitIds(unitId, ids);
			
			//把所有单位id拼接成字符串
			StringBuffer allUnits = new StringBuffer();
			allUnits.append(unitId.toString());
			if(ids.size()>0){
				allUnits.append(",");
				for(int i=0;i<ids.size()-1;i++){
					allUnits.append(ids.get(i).toString()+",");
				}
				allUnits.append(ids.get(ids.size()-1).toString());
			}
			// The batch path binds the ids list as a named parameter; the other path inlines the
			// allUnits text into the SQL.
			if(batchId != null){
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("batchId", batchId);
				param.put("unitIds", ids);
				
				StringBuilder postSql = new StringBuilder();
				postSql.append("select p.*, count(p.id) as personNum ")
				       .append("from post p, r_person_post r, person pe, user u ")
				       .append("where r.post_id = p.id ")
				       .append("and r.person_id = pe.id ")
				       .append("and pe.id = u.id ")
				       .append("and pe.is_deleted = 0 ")
				       .append("and p.unit_id in(:unitIds) ")
				       .append(condition)
				       .append(" group by p.id");
				
				SQLQuery sqlQuery = commonDao.findObjectsBySQL(postSql.toString());
				sqlQuery.setProperties(param);
				sqlQuery.addEntity(Post.class).addScalar("personNum", Hibernate.INTEGER);
				List<Object[]> rows = WarningUtil.getListByCast(sqlQuery.list());
				for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
					Object[] row = (Object[]) iterator.next();
					Post post = (Post)row[0];
					post.setPersonNum(Integer.valueOf(row[1].toString()));
					posts.add(post);
				}
			}else{
				StringBuilder postSql = new StringBuilder();
				postSql.append("select p.* from post p where p.unit_id in(")
				       .append(allUnits.toString())
				       .append(") ")
				       .append(condition);
				SQLQuery sqlQuery = commonDao.findObjectsBySQL(postSql.toString());
				sqlQuery.addEntity(Post.class);
				posts = WarningUtil.getListByCast(sqlQuery.list());
			}
		}else{//如果不是单位类型
			posts = listPostsByUnit(unitId, batchId, condition);
		}
		return posts;
	}
	
	/***
	 * 判断是否存在子岗位
	 *
	 */
	@Override
	public boolean isExitsSubPost(Integer id) throws Exception {
		// True when any post names this id as its parent.
		String hql = "select count(p.id) from Post as p where p.post.id = ?";
		long typeCount = commonDao.getResultCountByHql(hql, id);
		return typeCount > 0 ? true  : false ;
	}
	
	/***
	 * 判断同一单位中是否存在同名岗位
	 *
	 */
	@Override
	public boolean isExistPost(String name, Integer unitId, Integer postId) throws Exception{
		// All spaces are removed before the exact name comparison, so "Team Lead" is searched as
		// "TeamLead".
		name = name.replaceAll(" ", "");
		Map<String, Object> param = new HashMap<String, Object>();
		String postHql = "from Post p where  p.name = :postName and p.unit.id = :unitId";
		param.put("postName", name);
		param.put("unitId", unitId);
		// When editing, the post's own id is excluded so it does not count as its own duplicate.
		if(postId != null){
			postHql = postHql + " and p.id <> :postId";
			param.put("postId", postId);
		}
		List<Post> posts = commonDao.findObjectsByQueryNamedParam(postHql, param, Integer.MAX_VALUE);
		if(posts.size() > 0){
			return true;
		}
		return false;
	}
	
	/***
	 * 取某单位或子单位的岗位信息
	 *
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listPostByUnitId(Integer unitId,Post post,JsonPage jp) throws Exception {
		// Reads the comm, name and showAllStatus keys from the JSON conditions. showAllStatus
		// stays true unless its value is exactly "false".
		Map<String, String> conditions = JsonUtil.getMapFromJson(jp.getConditions());
		String name = "";
		String comm = "";
		boolean showAllStatus = true;
		if(jp.getConditions() != null && jp.getConditions().length() > 0){
			comm = conditions.get("comm") == null ? "" : conditions.get("comm").toString().trim();
			name = conditions.get("name") == null ? "" : conditions.get("name").toString().trim();
			showAllStatus = (conditions.get("showAllStatus") != null && conditions.get("showAllStatus").toString().equals("false")) ? false : true;
		}
		if(showAllStatus){
			List<Unit> unites = new ArrayList<Unit>();
			// unitDao fills unites from unitId, then the unit itself is added as an id-only Unit
			// so its own posts are included.
			unitDao.getAllUnitsById(unitId, unites);
			Unit unit = new Unit();
			unit.setId(unitId);
			unites.add(unit);
			Map<String,Object> param = new HashMap<String, Object>();
			param.put("unites", unites.toArray());
			String hql = "from Post post where post.unit in(:unites)";
			if(post != null){
				// The post's id is concatenated into the HQL to leave that post out of the list.
				hql = hql + " and post.id != " + post.getId();
			}
			// comm takes precedence: the name filter applies only when comm is empty.
			if(comm.length() > 0){
				hql = hql + " and post.comm like :comm";
				param.put("comm", "%"+comm+"%");
			}else if(name.length() > 0){
				hql = hql + " and post.name like :name";
				param.put("name", "%"+name+"%");
			}
			return commonDao.getPageByHqlNamedParam(hql,param,jp.getLimit(),jp.getStart());
		}else{
			// Lists only the unit's own posts and ignores comm and name.
			return commonDao.getPageByHql("from Post post where post.unit.id = ?", unitId, jp.getLimit(), jp.getStart());
		}
	}
	
	
	/***
	 * 取某单位或子单位的岗位信息
	 *
	 */
	@Override
	public JsonPage listPostByUnitID(Integer unitId, String batchId) throws Exception{
		JsonPage page = new JsonPage();
		StringBuilder condition = new StringBuilder();
		// A null batchId returns a page with no root set. Otherwise posts already registered in
		// assessment_post_role for this batch are excluded through :batchId. A non-numeric batchId
		// makes Integer.valueOf throw.
		if(batchId != null){
			//删除掉本批次已经录入的岗位
			condition.append(" and p.id not in (select a.post_id from assessment_post_role a ")
					 .append("where a.post_id is not null and a.assessment_set=:batchId)");
			page.setRoot(listPostsByUnitTree(unitId, Integer.valueOf(batchId), condition.toString()));
		}
		return page;
	}
	
	/**
	 * 功能描述:修改岗位
	 */
	@Override
	public int modifyPost(Post post) throws Exception{
		// Returns 0 on success, 1 when the id is missing or no post exists, 2 when the chosen
		// parent or its own parent is this post.
		if((post.getId() == null) || (post.getId() == 0)){
			return 1;//岗位ID为空
		}
		Post nPost = commonDao.getObject(post.getId(), Post.class);
		if(nPost == null){
			return 1;//岗位不存在
		}
		if(post.getName() != null){
			nPost.setName(post.getName());
		}
		// comm, conditions, postCode and leaderis are always overwritten, even with null, while
		// name and num change only when given. A request without a parent leaves the existing
		// parent unchanged.
		nPost.setComm(post.getComm());
		nPost.setConditions(post.getConditions());
		if(post.getNum() != null){
			nPost.setNum(post.getNum());
		}

		if(post.getPost() != null){
			if(post.getPost().getId() != null){
				// Only the chosen parent and its direct parent are checked against this post.
				Post parentPost = commonDao.getObject(post.getPost().getId(), Post.class);
				//2.上级岗位的上级不能是本岗位
				if(parentPost.getId().equals(nPost.getId()) || (parentPost.getPost() != null && 
						parentPost.getPost().getId().equals(nPost.getId()))){
					return 2;
				}else{
					nPost.setPost(parentPost);
				}
			}
		}
		nPost.setPostCode(post.getPostCode());
		nPost.setLeaderis(post.isLeaderis());
		//岗位负责人联动处理
		if(nPost.isLeaderis()){//该岗位为领导岗位
			clearOtherLeaders(nPost);
		}
		commonDao.updateObject(nPost);
		return 0;
	}

	/**
	 * 拖拽时修改岗位
	 *@param:@param unitId 目标单位
	 *@param:@param targetIds 要修改的岗位主键ID
	 *@return:boolean
	 */
	@Override
	public boolean modifyDragAndDrop(int unitId,String targetIds)
			throws Exception {
		// Each moved post loses its leader flag, num, personNum, parent, person assignments and
		// child links, then gets the target unit. Posts are updated one by one; a failed update
		// sets the result to false but the others are still attempted.
		boolean flag = true;
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("sourceIds", CommonTools.stringToObjectArr(targetIds, ",", Integer.class));
		List<Post> posts = commonDao.findObjectsByQueryNamedParam("from Post p where p.id in (:sourceIds)", param, 0);
		for(int i=0;i<posts.size();i++){
			if(posts.get(i).getUnit() != null){
				posts.get(i).setPost(null);
			}
			posts.get(i).setLeaderis(false);
			posts.get(i).setNum(null);
			posts.get(i).setPersonNum(null);
			posts.set(i, posts.get(i));
		}
		//1.移动岗位之前清空岗位任职人员信息
		List rPosts = commonDao.findObjectsByQueryNamedParam("from RPersonPost rpp where rpp.post.id in (:sourceIds)", param, Integer.MAX_VALUE);
		if(!rPosts.isEmpty()){
			commonDao.deleteAll(rPosts);
		}
		//2.移动岗位之前清空岗位下级信息
		List<Post> cPost = commonDao.findObjectsByQueryNamedParam("from Post p where p.post.id in (:sourceIds)", param, Integer.MAX_VALUE);
		if(!cPost.isEmpty()){
			for(int i = 0;i<cPost.size();i++){
				cPost.get(i).setPost(null);
				cPost.set(i, cPost.get(i));
			}
			commonDao.batchUpdate(cPost);
		}
		// A Unit with only its id set is enough to point each post's unit reference at the target.
		Unit unit = new Unit();
		unit.setId(unitId);
		for(int i=0;i<posts.size();i++){
			posts.get(i).setUnit(unit);
			posts.get(i).setPost(null);//岗位变更单位后,清空目标岗位
			try {
				commonDao.updateObject(posts.get(i));
			} catch (Exception e) {
				e.printStackTrace();
				flag=false;
			}
		}
		return flag;
	}
	
	/**
	 *   拖拽时增加岗位
	 **/
	@Override
	public boolean addPostsByDrag(String unitId, String postIds)
			throws Exception {
		// Each selected post is copied with its id cleared, so saveObject stores a new row; num,
		// leader flag, personNum and parent are reset and the target unit is set. Returns true
		// once at least one copy is saved. A blank unitId makes uId 0, and unit 0 is looked up.
		boolean isAddedPost = false;
		String hql = "from Post  p where p.id in (:postIds)";
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("postIds", CommonTools.stringToObjectArr(postIds, ",", Integer.class));
		List<Post> posts = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		int uId = 0;//未指定单位时默认为0
		if(!BlankUtil.isBlank(unitId)){
			uId = Integer.parseInt(unitId);											
		}
		Unit unit = commonDao.getObject(uId, Unit.class);
		for(int i = 0;i < posts.size();i++){
			Post postNew = (Post)BeansUtil.copyProperties(posts.get(i), Post.class);
			postNew.setNum(null);
			postNew.setLeaderis(false);
			postNew.setPersonNum(null);
			postNew.setId(null);
			postNew.setPost(null);
			postNew.setUnit(unit);
			commonDao.saveObject(postNew);
			isAddedPost = true;
		}
		return isAddedPost;
	}
	
	
	/**
	 *   检验某单位下是否存在该名称岗位
	 **/
	@Override
	public boolean isExistPostNameInUnitByPostIds(int unitId, String postIds)
			throws Exception {
		boolean isExisted = false;
		// Counts posts in the target unit whose name equals the name of any listed post. With
		// posts 3 and 4 named Clerk and Driver, and a Clerk already in the unit, the count is 1
		// and the result is true.
		String post = "select count(post.id) from Post post where post.unit.id =:unitId"
						+" and post.name in (select p.name from Post p where p.id in (:postIds))";
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("postIds", CommonTools.stringToObjectArr(postIds, ",", Integer.class));
		param.put("unitId", unitId);
		
		// The count comes back as an object and is cast to Long.
		long typeCount = (Long)commonDao.uniqueResultHQLNamedParam(post, param);
		if(typeCount > 0){
			isExisted = true;
		}
		return isExisted;
	}
	
	/**
	 *   负责人联动处理
	 **/
	private void clearOtherLeaders(Post post) throws Exception {
		// The post must carry a unit, since its unit id scopes the update. A new post (no id)
		// clears every leader in the unit; an existing post clears all other leaders except
		// itself.
		if(post.getId() == null){//新建该岗位为领导岗位,所有负责人联动
			commonDao.excuteUpdateOrDelete("update Post p set p.leaderis = false where p.unit.id=? and p.leaderis = true",
					                   post.getUnit().getId());
		}else{//修改该岗位为领导岗位, 所有除该岗位外的负责的岗位为非负责人
			commonDao.excuteUpdateOrDelete("update Post p set p.leaderis = false where p.unit.id=? and p.leaderis = true and p.id<>?", 
					                   post.getUnit().getId(), post.getId());
		}
	}
	
	
}
