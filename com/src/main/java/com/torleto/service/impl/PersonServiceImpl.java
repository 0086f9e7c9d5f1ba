/*
 * Manages people, their login users and their post assignments on top of the shared CommonDao and
 * the unit tree from UnitDao. Deletion is a soft delete: the person is flagged as deleted and
 * stamped with who deleted it, when, from where and why, and most queries filter out flagged
 * people. Within a unit, people are ordered by their ord field, which the move, drag and add
 * methods keep setting. Listing methods load Users or Persons, copy them into PersonUser beans or
 * fill in comma-joined post ids and names, and return them in a JsonPage. Post links live in
 * RPersonPost rows and are replaced wholesale when a person is edited or moved to another unit.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.PersonUser;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.LevelPoint;
import com.torleto.domain.Person;
import com.torleto.domain.Post;
import com.torleto.domain.RPersonPost;
import com.torleto.domain.SLevel;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.service.PersonService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.MD5Crypt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

/**
 * 人员管理
 */
@Service("personService")
public class PersonServiceImpl implements PersonService {

	/**
	 * Operation logger for this module; its jtyInfo messages record each add, delete and password
	 * change by person name.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(PersonServiceImpl.class, "人员管理");

	/**
	 * Data access for every entity here, through HQL with positional or named parameters.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Walks the unit tree; getAllUnitsById appends the descendants of a unit to the list it is
	 * given.
	 */
	@Resource
	private UnitDao unitDao;
	
	/**
	 * 查询人员的 岗位Id集合
	 * @param personId
	 * @return
	 * @throws Exception 
	 */
	private String queryPostIds(int personId) throws Exception {
		// Joins the ids of the person's posts with commas, e.g. posts 3 and 7 give "3,7"; a person
		// with no posts gives an empty string.
		List<Integer> result = commonDao.findObjectsByQuery("select rpp.post.id from RPersonPost rpp where rpp.person.id = ?", personId,Integer.MAX_VALUE);
		StringBuffer rst = new StringBuffer();
		if (!BlankUtil.isBlank(result)) {
			for (int i = 0; i < result.size(); i++) {
				Integer rid = result.get(i);
				rst.append(rid);
				if (i < result.size() -1) {
					rst.append(",");
				}
			}
		}
		return rst.toString();
	}

	/**
	 * 查询人员的岗位名字集合
	 * @param personId
	 * @return
	 * @throws Exception 
	 */
	private String queryPostNames(int personId) throws Exception {
		// Same joining as queryPostIds but with post names, so listings can show "A,B" beside the
		// id string.
		List<String> result = commonDao.findObjectsByQuery("select rpp.post.name from RPersonPost rpp where rpp.person.id = ?", personId,Integer.MAX_VALUE);
		StringBuffer rst = new StringBuffer();
		if (!BlankUtil.isBlank(result)) {
			for (int i = 0; i < result.size(); i++) {
				String name = result.get(i);
				rst.append(name);
				if (i < result.size() -1) {
					rst.append(",");
				}
			}
		}
		return rst.toString();
	}

	/**
	 * 根据人员Id，删除人员
	 * 
	 * @param id, 人员Id
	 * @param ip, 操作者IP
	 * @param curPerson, 操作者
	 * @param reason, 删除原因
	 * @throws RuntimeException 
	 */
	@Override
	public int deletePerson(Integer id,String ip,Person curPerson,String reason) throws RuntimeException {
		// Removes the person's post links, then soft-deletes the person row; any failure is
		// rethrown unchecked and the method otherwise returns 0.
		try {
			Person person = commonDao.getObject(id, Person.class);
			String personId = id.toString();
			if (!BlankUtil.isBlank(personId)) {
				Map<String,Object> params=new HashMap<String,Object>();
				String hql="delete from RPersonPost rpp where rpp.person.id in(:personIds)";
				// The single id goes through the same comma-list parser as the batch methods,
				// giving a one-element Integer array for the IN clause.
				params.put("personIds", CommonTools.stringToObjectArr(personId,",",Integer.class));
				commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
			}
			
			Date date=new Date();
			// The row is kept and only flagged, so the person can later be listed by
			// deletePersonList and restored.
			person.setDeleted(true);
			person.setDeleteIp(ip);
			person.setDeletePersonId(curPerson.getId());
			person.setDeleteDate(date);
			person.setDeleteReason(reason);
			commonDao.updateObject(person);
			
			logger.jtyInfo("删除了人员:"+person.getName());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return 0;
	}

	/**
	 * 根据人员Ids，删除多个人员
	 * 
	 * @param personIds
	 * @param ip, 操作者IP
	 * @param curPerson, 操作者
	 * @param reason, 删除原因
	 * @throws RuntimeException 
	 */
	@Override
	public int deletePersons(String personIds,String ip,Person curPerson,String reason) throws RuntimeException {
		// Returns 1 for a blank id list and 0 after a batch; unlike deletePerson, post links are
		// left in place.
		try {
			if (BlankUtil.isBlank(personIds))
				return 1;
			String hqlPersons = "from Person p where  p.id in(:ids)";
			Map<String, Object> paramPersons = new HashMap<String, Object>();
			paramPersons.put("ids", CommonTools.stringToObjectArr(personIds,",",Integer.class));
			// At most 1000 people are loaded, so only that many of the given ids are flagged in
			// one call.
			List<Person> persons = commonDao.findObjectsByQueryNamedParam(hqlPersons, paramPersons,1000);
			
			StringBuffer sb = new StringBuffer();
			Iterator<Person> it = persons.iterator();
			// One timestamp is shared by the whole batch, so all people deleted together carry the
			// same delete date.
			Date date = new Date();
			List<Person> updatePersons = new ArrayList<Person>();
			while (it.hasNext()) {
				Person person = it.next();
				person.setDeleted(true);
				person.setDeleteIp(ip);
				person.setDeletePersonId(curPerson.getId());
				person.setDeleteDate(date);
				person.setDeleteReason(reason);
				updatePersons.add(person);
				sb.append(person.getName());
				// Names are comma-joined without a trailing comma, for the log line below.
				if (it.hasNext()) {
					sb.append(",");
				}
			}
			commonDao.batchUpdate(updatePersons);
			
			// The log wording depends on whether exactly one person was flagged.
			if (updatePersons.size() == 1) {
				logger.jtyInfo("删除了人员："+sb.toString());
			}else{
				logger.jtyInfo("批量删除了人员："+sb.toString());
			}
			
			return 0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 查询指定单位人员 排除  该项目 人员，即所有指定单位未被加入该项目的人员
	 * @param projectId
	 * @param unitIds, 单位及单位的所有子节点
	 * @return
	 * @throws Exception
	 */
	@Override
	public JsonPage listPersonByUnitNotInProject(int projectId, String unitIds) throws Exception {
		// Returns an empty page when the units have no live users; otherwise every user of those
		// units not yet in the project.
		JsonPage jsonPage = new JsonPage();
		
		Map<String, Object> paramUnits = new HashMap<String, Object>();
		// unitIds is a comma list that should already hold the unit and all its descendants; no
		// tree walk happens here.
		paramUnits.put("uintids", CommonTools.stringToObjectArr(unitIds,",",Integer.class));
		List<User> users = commonDao.findObjectsByQueryNamedParam( "from User u where u.person.deleted=false and u.person.unit.id in (:uintids) order by u.person.unit.id, u.person.ord asc",paramUnits,Integer.MAX_VALUE);
		if (users.size() == 0)
			return jsonPage;
		
		// Only project members with whiteList false count as already in the project, so
		// white-listed users still show up as candidates.
		List<Integer> ids = commonDao.findObjectsByQuery("select pp.user.id from ProjectPerson pp where pp.user.person.deleted=false and pp.project.id = ? and pp.whiteList=false", projectId,  Integer.MAX_VALUE);
		List<PersonUser> rst = new ArrayList<PersonUser>();
		for (User user : users) {
			// Linear lookup of the user id in the member list; users found there are skipped.
			if (ids.indexOf(user.getId()) == -1) {
				PersonUser personUser = new PersonUser();
				personUser.setPersonId(user.getPerson().getId());
				personUser.setPersonName(user.getPerson().getName());
				personUser.setUnitName(user.getPerson().getUnit().getName());
				personUser.setUserId(user.getId());
				personUser.setUserName(user.getUsername());
				rst.add(personUser);
			}
		}
		jsonPage.setRoot(rst);
		return jsonPage;
	}
	
	
	/**
	 * 根据人员id查人
	 */
	@Override
	public JsonPage listPersonsByPersonIds(String personIds) throws Exception {
		// Two steps: first the live persons with the given ids, then the users attached to them;
		// persons without a user give no row.
		Map<String, Object> paramPersons = new HashMap<String, Object>();
		paramPersons.put("personIds", CommonTools.stringToObjectArr(personIds,",",Integer.class));
		List<Person> persons = commonDao.findObjectsByQueryNamedParam("from Person p where p.deleted=false and p.id in(:personIds)", paramPersons, Integer.MAX_VALUE);
		
		// The map is reused for the second query, so it is cleared to leave only the persons
		// parameter.
		paramPersons.clear();
		paramPersons.put("persons", persons);
		List<User> resultUsers = commonDao.findObjectsByQueryNamedParam("from User user where user.person.deleted=false "+ 
						"and user.person in (:persons)",paramPersons,Integer.MAX_VALUE);
		List<PersonUser> rst = new ArrayList<PersonUser>();
		for (User user : resultUsers) {
			PersonUser personUser = new PersonUser();
			personUser.setPersonId(user.getPerson().getId());
			personUser.setPersonName(user.getPerson().getName());
			personUser.setUserId(user.getId());
			personUser.setUserName(user.getUsername());
			rst.add(personUser);
		}
		JsonPage jp = new JsonPage();
		jp.setRoot(rst);
		return jp;
	}
	
	
	/**
	 * 保存人员的岗位
	 * @param person, 要保存的人员
	 * @param postIds, 人员的多个岗位Id，用","或"@"隔开
	 * @throws Exception 
	 */
	private void savePersonPosts(Person person, String postIds) throws Exception {
		// 保存岗位
		if (!BlankUtil.isBlank(postIds)) {
			// Both separators are accepted, e.g. "3@5,7" becomes "3,5,7" before parsing.
			postIds = postIds.replace("@", ",");
			String hqlPosts = "from Post post where post.id in(:theValuesOfPost)";
			Map<String,Object> paramsPosts =new HashMap<String,Object>();
			paramsPosts.put("theValuesOfPost",CommonTools.stringToObjectArr(postIds,",",Integer.class));
			// Ids with no matching post are dropped silently; only posts found are linked.
			List<Post> posts = commonDao.findObjectsByQueryNamedParam(hqlPosts,paramsPosts,Integer.MAX_VALUE);
			List<RPersonPost> rppss=new ArrayList<RPersonPost>();
			if (posts != null && posts.size() > 0) {
				for (Post post : posts) {
					RPersonPost rpp=new RPersonPost();
					rpp.setPerson(person);
					rpp.setPost(post);
					rppss.add(rpp);
				}
			}
			// Links are added, not replaced; callers that edit a person remove old links
			// themselves.
			commonDao.batchSave(rppss);
		}
	}
	
	/**
	 * 修改人员顺序：分置首、置尾
	 * 
	 * @param unitId
	 * @param personIds
	 *            分号分隔
	 * @param moveType,
	 *            first 或 last
	 * @return 返回结果，0 成功，2 人员不存在
	 */
	@Override
	public int modifyPersonMoveFirstLast(Integer unitId, String personIds, String moveType)
			throws Exception {
		// ord and move start at 0, so a moveType other than "first" or "last" gives no sort
		// direction and no offset.
		Integer ord = 0;
		Unit unit =null;
		String order = "";
		Integer move = 0;
		if ("first".equals(moveType)) {
			order = " asc ";
			move = -1;
		} else if ("last".equals(moveType)) {
			order = " desc ";
			move = 1;
		}

		// Person ids here are separated by semicolons, not commas as in the other methods.
		String[] personIdss = personIds.split(";");
		for (int i = 0; i < personIdss.length; i++) {
			Integer personId = Integer.parseInt(personIdss[i]);
			
			// 取单位内排在最前或最后的序号
			String order_query = "select u.ord from Person u where u.deleted=false and u.unit.id = ? order by u.ord "+ order;
			// Reads only the first ord in the chosen direction, that is the lowest for "first" or
			// the highest for "last", among live people of the unit.
			List<Integer> orders = commonDao.findObjectsByQuery(order_query, unitId,1);
			
			// An empty unit gives ord 0; otherwise one step past the extreme, e.g. lowest ord 3
			// with "first" gives 2, highest 9 with "last" gives 10.
			if (BlankUtil.isBlank(orders))
				ord = 0;
			else
				ord = orders.get(0) + move;
			// The extreme is read again for each id, so each later person is measured against the
			// unit as it stands after the earlier updates reach the query.
			Person person = commonDao.getObject(personId, Person.class);
			if(person!=null){
				person.setOrd(ord);
				commonDao.updateObject(person);
			}else{
				// Stops at the first missing person and returns 2; people earlier in the list have
				// already been moved.
				return 2;
			}
			
		}

		return 0;
	}

	/**
	 * 修改人员顺序：向上、向下
	 * 
	 * @param personId
	 * @param moveType,
	 *            up 或 down
	 * @return 返回结果，0 成功，1 无法移动
	 */
	@Override
	public int modifyPersonMoveUpDown(Integer personId, final String moveType)
			throws Exception {
		// Swaps ord with the neighbour in the unit's live, ord-sorted list; returns 1 when there
		// is no neighbour in that direction, and 0 after the swap.
		Person person = commonDao.getObject(personId, Person.class);

		List<Person> persons = commonDao
				.findObjectsByQuery("from Person person where person.deleted=false and person.unit.id =? order by person.ord",
								person.getUnit().getId(),Integer.MAX_VALUE);
		Person targetPerson = null;
		for (int i = 0; i < persons.size(); i++) {
			if (!persons.get(i).getId().equals(person.getId()))
				continue;
			// Any moveType other than "up" is handled as a move down.
			if (moveType.equals("up")) {
				// For "up" the person must not be first; for down not last. A person missing from
				// the list, e.g. already deleted, leaves targetPerson null as well.
				if (i > 0 && i < persons.size()) {
					targetPerson = persons.get(i - 1);
				}
			} else {
				if (i >= 0 && i < persons.size() - 1) {
					targetPerson = persons.get(i + 1);
				}
			}
			break;
		}
		if (targetPerson == null)
			return 1;

		// Example: ords [1,4,7] and the person with 4 moving up; the neighbour gets 4 and the
		// person gets 1.
		int ord = targetPerson.getOrd();
		targetPerson.setOrd(person.getOrd());
		person.setOrd(ord);
		commonDao.updateObject(targetPerson);
		commonDao.updateObject(person);

		return 0;
	}

	/**
	 * 公用人员树和人员列表的查询
	 * 
	 * @param units,
	 *            展开的单位树
	 * @param type
	 *            2 有用户的人员，3 没有用户的人员，4、5 排除指定用户的有用户的人员
	 * @param projectId
	 *            type为4、5时，传递该参数
	 * 
	 */
	@Override
	public JsonPage listPersonsFromUserForCommon(String units, int type, String projectId)throws Exception {
		// Returns an empty page for blank units or for units with no live people.
		JsonPage jsonPage = new JsonPage();
		List<Object> parentNodes=new ArrayList<Object>();
		if (BlankUtil.isBlank(units))
			return jsonPage;
		// units is a JSON array of tree nodes, read as PersonUser objects to get each node id and
		// its expanded flag.
		JSONArray unitsJson=JSONArray.fromObject(units);
		JsonConfig conf=new JsonConfig();
		conf.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		conf.setRootClass(PersonUser.class);
		List<PersonUser> parentPersonNodes=Arrays.asList((PersonUser[]) JSONSerializer.toJava(unitsJson, conf));
		for (PersonUser node : parentPersonNodes) {
			parentNodes.add(commonDao.getObject(node.getId(), Unit.class));
			// A collapsed node stands for its whole subtree, so all its descendant units are added
			// too; an expanded node adds only itself.
			if(!node.isExpaned()){
				unitDao.getAllUnitsById(node.getId(), parentNodes);
			}
		}

		String personHql = "from Person person where person.deleted=false and person.unit in (:units) order by person.ord asc";
		Map<String ,Object> personParams = new HashMap<String, Object>();
		personParams.put("units", parentNodes.toArray());
		List<Person> persons = commonDao.findObjectsByQueryNamedParam(personHql,
				personParams, Integer.MAX_VALUE);
		if (persons.size() == 0)
			return jsonPage;

		String sql = "from User user where user.person.deleted=false and user.person in(:persons)";
		Map<String ,Object> userParams=new HashMap<String,Object>();
		userParams.put("persons", persons.toArray());
		List<User> users = commonDao.findObjectsByQueryNamedParam(sql, userParams,Integer.MAX_VALUE);
		// Indexes users by person id; if a person had several users, the last one read is kept.
		Map<Integer, User> personUsers = new HashMap<Integer, User>();
		for (User u : users) {
			personUsers.put(u.getPerson().getId(), u);
		}

		for (Person person : persons) {
			PersonUser personUser = new PersonUser();
			personUser.setPersonId(person.getId());
			personUser.setUnitName(person.getUnit().getName());
			personUser.setPersonName(person.getName());

			User u = personUsers.get(person.getId());
			if (u != null) {
				personUser.setUserId(u.getId());
				personUser.setUserName(u.getUsername());
				// Type 2 keeps people that have a user, and other types besides 4 and 5 keep none
				// of them.
				if (type != 4 && type != 5) {
					if (type == 2) {
						jsonPage.getRoot().add(personUser);
					}
				} else if (!projectId.equals(u.getId().toString())) {
					jsonPage.getRoot().add(personUser);
				}
			} else if (type == 3) {
				jsonPage.getRoot().add(personUser);
			}
		}

		return jsonPage;
	}

	/**
	 * 拖拽人员节点
	 */
	@Override
	public boolean modifyDragAndDrop(String targetUnitId, String srcPersonIds)
			throws Exception {
		// Moves the given live people to the target unit, placed after everyone already there;
		// returns false and changes nothing when targetUnitId is blank.
		Map<String,Object> paramsPersons =new HashMap<String,Object>();
		String hqlPersons = "from Person p where p.deleted=false and p.id in (:sourceIds)";
		paramsPersons.put("sourceIds", CommonTools.stringToObjectArr(srcPersonIds,",",Integer.class));
		List<Person> srcPersons = commonDao.findObjectsByQueryNamedParam(hqlPersons, paramsPersons,Integer.MAX_VALUE);
		if (StringUtils.isNotBlank(targetUnitId)) {
			Integer targetUid = Integer.parseInt(targetUnitId);
			//移动人员需删除原有的岗位
			String hql="from RPersonPost rpp where rpp.person.id in(:sourceIds)";
			// The same parameter map, holding sourceIds, feeds the query for the people's post
			// links.
			List<RPersonPost> rppss = commonDao.findObjectsByQueryNamedParam(hql, paramsPersons, Integer.MAX_VALUE);
			if(!rppss.isEmpty()){
			// Post links are removed because posts belong to the old unit's context.
			commonDao.deleteAll(rppss);
			}
			//获取该单位下最大的人员序号
			int sourcePersonMaxOrd = 0;
			// The highest ord in the target unit is read without the deleted filter, so
			// soft-deleted people also count.
			List<Integer> ords = commonDao.findObjectsByQuery("select p.ord from Person p where p.unit.id=? order by p.ord desc", targetUid, Integer.MAX_VALUE);
			if (ords.size() > 0) {
				sourcePersonMaxOrd = ords.get(0);
			}
			Unit unit=commonDao.getObject(targetUid, Unit.class);
			for (int i = 0; i < srcPersons.size(); i++) {
				Person person=srcPersons.get(i);
				person.setUnit(unit);
				// 重新组合排序号
				person.setOrd(sourcePersonMaxOrd + i + 1);
				srcPersons.set(i, person);
			}
			commonDao.batchUpdate(srcPersons);
		}else{
			return false;
		}
		return true;
	}

	/**
	 * 判断人名的存在性
	 */
	@Override
	public boolean chkPersonExistInUnit(int unitId, String val)
			throws Exception {
		boolean isRepeat = false;
		// A unitId of 0 or a blank value means false without a query.
		if (unitId != 0 && !BlankUtil.isBlank(val)) {
			String sql = "select count(p.id) from Person p where p.deleted=false and p.unit.id = :unitId and p.name in (:personNames)";
			Map<String,Object> paramPersons = new HashMap<String,Object>();
			paramPersons.put("unitId", unitId);
			// val may hold several comma-separated names; a match on any one of them gives true.
			paramPersons.put("personNames", val.split(","));
			long rst = (Long) commonDao.uniqueResultHQLNamedParam(sql, paramPersons);
			if (rst > 0) {
				isRepeat = true;
			}
		}
		return isRepeat;
	}

	/**
	 * 根据单位查询人员列表
	 */
	@Override
	public JsonPage listPersonByUnit(int unitId, boolean includeSubUnit, int start, int limit,String searchType,String searchValue) throws Exception {
		String username = "";
		Map<String,Object> paramsUsers = new HashMap<String,Object>();
		// searchType doubles as the named parameter key, so it must match the placeholder; only
		// "name" and "username" add a clause, as a contains match.
		if(StringUtils.isNotBlank(searchValue) && StringUtils.isNotBlank(searchType)){
			if(searchType.equals("name")){
				username = "u.person.name like:name and ";
			}else if(searchType.equals("username")){
				username = "u.username like:username and ";
			}
			paramsUsers.put(searchType, "%" + searchValue + "%");
		}
		List<Integer> units = new ArrayList<Integer>();
		units.add(unitId);
		// With includeSubUnit the unit's whole subtree is searched; otherwise only the unit
		// itself.
		if (includeSubUnit) {
			List<Unit> childrenUnits = new ArrayList<Unit>();
			unitDao.getAllUnitsById(unitId, childrenUnits);
			for (Unit child : childrenUnits) {
				units.add(child.getId());
			}
		}
		paramsUsers.put("unitIdList", units);

		String hql = "from User u where "+username+" u.person.deleted=false and u.person.unit.id in (:unitIdList) order by u.person.unit.id,u.person.ord";
		JsonPage page=commonDao.getPageByHqlNamedParam(hql, paramsUsers, start, limit);
		List<Object> list=page.getRoot();
		for (Iterator<Object> iterator = list.iterator(); iterator.hasNext();) {
			User u= (User) iterator.next();
			Person person=u.getPerson();
			// Each returned user costs two extra queries to fill in the post id and name strings
			// of its person.
			person.setPostIds(queryPostIds(person.getId()));
			person.setPostNames(queryPostNames(person.getId()));
		}
		return page;
	}

	/**
	 * Counts live users with the trimmed username; when the user already has an id, that user is
	 * left out so an edit does not clash with itself.
	 */
	public boolean isExistUser(User user) throws Exception {
		 String username = user.getUsername().trim();
		 Integer id = user.getId();
		boolean isExist = false;
		long rst = 0;
		if(StringUtils.isNotBlank(username)){
			String sql = null;
			Object[] obs = null;
			if(id == null){
				sql = "select count(u.id) from User u where u.person.deleted=false and u.username = ?";
				obs = new Object[]{username};
			}else{
				sql = "select count(u.id) from User u where u.person.deleted=false and u.username = ? and u.id != ?";
				obs = new Object[]{username,id};
			}
			 rst = commonDao.getResultCountByHql(sql,obs);
		}
		if(rst > 0) isExist = true;
		return isExist;
	}
	
	/**
	 * 增加人员和用户
	 */
	@Override
	public void addUserAndPerson(User user,String postIds)
			throws Exception {
		// 约束数据
		if(user.getUsername().getBytes().length!=user.getUsername().length()){
			// Rejects names whose byte length in the platform default charset differs from their
			// length in chars, which is so for any multi-byte character.
			throw new RuntimeException("用户名中不允许含有中文!");
		}
		// The uniqueness check runs before anything is saved.
		if(isExistUser(user))throw new RuntimeException("用户名已经存在!");
		
		Date now = DateUtil.getDate();
		// 新增人员
		Person person = user.getPerson();
		
		Integer tempOrd=0;
		Integer targetUid=person.getUnit().getId();
		// New people go after the unit's current last live person, e.g. highest ord 9 gives 10; an
		// empty unit gives 0.
		List<Person> ps=commonDao.findObjectsByQuery("from Person u where u.deleted=false and u.unit.id=? order by u.ord desc", targetUid, 1);
		if(!BlankUtil.isBlank(ps)){
			Person p=ps.get(0);
			tempOrd = p.getOrd()+1;
		}
		person.setOrd(tempOrd);
		person.setCreateDate(now);
		person.setDeleted(false);
		// The person is saved first so that its generated id exists before the user is saved.
		commonDao.saveObject(person);
		// 新增用户
		user.setId(person.getId());

		if (StringUtils.isNotBlank(user.getPassword())) {
			// Only a hash from MD5Crypt is stored; a blank password is stored as null.
			user.setPassword(MD5Crypt.crypt(user.getPassword()));
		} else {
			user.setPassword(null);
		}

		if (StringUtils.isNotBlank(user.getUsername()))
			user.setCreateDate(now);
		// An empty username is stored as null, and a create date is set only when a username is
		// given.
		if (StringUtils.isEmpty(user.getUsername()))
			user.setUsername(null);
		commonDao.saveObject(user);
		
		
		String un = StringUtils.isNotBlank(user.getUsername()) ? user.getUsername() : "";
		logger.jtyInfo("添加了人员:" + person.getName()+";添加了用户名:"+un);

		// 保存岗位
		savePersonPosts(person, postIds);
	}

	/**
	 * 设置用户的密码
	 */
	@Override
	public void modifyUsersPwd(String userIds, String pwd) throws Exception {
		// Hashes one password and writes it to every listed user with a single update, then
		// reloads them only to log their person names.
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("userIds", CommonTools.stringToObjectArr(userIds,",",Integer.class));
		params.put("password", MD5Crypt.crypt(pwd));
		commonDao.excuteUpdateOrDeleteByNamedParam("update User u set u.password = :password where u.id in(:userIds)", params);
		List<User> users = commonDao.findObjectsByQueryNamedParam("from User u where u.id in(:userIds)", params,Integer.MAX_VALUE);
		StringBuffer persons=new StringBuffer();
		for (User u : users) {
			persons.append(u.getPerson().getName()).append(",");
		}
		
		if(users.size()==1){
			// The last char, the trailing comma, is cut off before logging.
			logger.jtyInfo("设置了人员密码:" + persons.toString().substring(0,persons.toString().length()-1));
		}else{
			logger.jtyInfo("批量设置了人员密码:" + persons.toString().substring(0,persons.toString().length()-1));
		}
	}

	/**
	 * 修改用户和人员
	 */
	@Override
	public void modifyUserAndPerson(User user, String postIds)throws RuntimeException {
		// Same single-byte username rule as addUserAndPerson; unlike there, no uniqueness check is
		// made.
		if(user.getUsername().getBytes().length!=user.getUsername().length()){
			throw new RuntimeException("用户名中不允许含有中文!");
		}
		try {
			
			Person person = user.getPerson();
			if(person.getSEducation()==null){
				person.setSEducation(null);
			}
			if(person.getSLevel()==null){
				person.setSLevel(null);
			}
			if(person.getSPoliticalStatus()==null){
				person.setSPoliticalStatus(null);
			}
			if(person.getSSpeciality()==null){
				person.setSSpeciality(null);
			}
			// Fields the edit form does not carry are copied over from the stored records: order,
			// create dates, comm, user type, and the old password when none was given.
			User oldU=commonDao.getObject(user.getId(), User.class);
			Person oldP = oldU.getPerson();
			person.setOrd(oldP.getOrd());
			person.setCreateDate(oldP.getCreateDate());
			user.setCreateDate(oldP.getCreateDate());
			user.setComm(oldU.getComm());
			user.setSUserType(oldU.getSUserType());
			if (StringUtils.isEmpty(user.getPassword())) {
				user.setPassword(oldU.getPassword());
			} else {
				// A new password is hashed before it is stored.
				user.setPassword(MD5Crypt.crypt(user.getPassword()));
			}
			
			// BeanUtils copies the submitted values onto the loaded entities, so the loaded
			// objects are the ones updated.
			BeanUtils.copyProperties(oldP, person);
			BeanUtils.copyProperties(oldU, user);
			
			// Cleared on every edit, after the copy, so a value sent with the form does not stay.
			oldP.setDeletePersonId(null);
			
			commonDao.updateObject(oldP);
			commonDao.updateObject(oldU);
			
			String sql="from RPersonPost rpp where rpp.person.id = ?";
			// All current post links are removed and rebuilt from postIds; a blank postIds leaves
			// the person with no posts.
			List<RPersonPost> rppss = commonDao.findObjectsByQuery(sql, oldP.getId(), 0);
			if(!rppss.isEmpty()){
			commonDao.deleteAll(rppss);
			}
			List<RPersonPost> rpps = new ArrayList<RPersonPost>();
			if (StringUtils.isNotBlank(postIds)) {
				String hql = "from Post p where p.id in(:theValuesOfPost)";
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("theValuesOfPost",CommonTools.stringToObjectArr(postIds,",",Integer.class));
				List<Post> list = commonDao.findObjectsByQueryNamedParam(hql, params,Integer.MAX_VALUE);
				for (Post post : list) {
					RPersonPost rpp = new RPersonPost();
					rpp.setPerson(oldP);
					rpp.setPost(post);
					rpps.add(rpp);
				}
				commonDao.batchSave(rpps);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 查询人员 （模糊）
	 */
	@Override
	public JsonPage searchPersonByName(String name) throws Exception {
		// Contains match on person name over live users whose person has a unit, sorted by name
		// and built straight into PersonUser beans.
		String hql = "select new com.torleto.beans.PersonUser(u.id,u.person.id,u.person.name,u.username,u.person.unit.name) "+
		"from User u where u.person.deleted=false and u.person.name like ?  and u.person.unit is not null order by u.person.name";
		
		return commonDao.getPageByHql(hql, "%" + name + "%", 0, -1);
	}
	
	/**
	 * 根据用户id 查询用户
	 */
	@Override
	public JsonPage searchUserById(Integer[] userIds,int limit,int start)throws Exception {
		// Blank or null userIds means paging over all live users with a unit; otherwise only the
		// given ids.
		JsonPage jsonPage=new JsonPage();
		if(BlankUtil.isBlank(userIds)){
			String hql = "select new com.torleto.beans.PersonUser(u.id,u.person.id,u.person.name,u.username,u.person.unit.name) "+
			"from User u where u.person.deleted=false  and u.person.unit is not null order by u.person.name";
			jsonPage=commonDao.getPageByHqlNamedParam(hql, null, start, limit);
		}else{
			String hql = "select new com.torleto.beans.PersonUser(u.id,u.person.id,u.person.name,u.username,u.person.unit.name) "+
			"from User u where u.id in (:userIds) and u.person.deleted=false and u.person.unit is not null order by u.person.name";
			Map<String,Object> params=new HashMap<String, Object>();
			params.put("userIds", userIds);
			jsonPage=commonDao.getPageByHqlNamedParam(hql, params, start, limit);
		}
		return jsonPage;
	}

	@Override
	public JsonPage listWorkPoint() {
		JsonPage jsonPage = new JsonPage();
		try{
			// Levels that have no LevelPoint yet are looked up so that each can be shown with a
			// point value.
			List<SLevel> levels = commonDao.findObjectsByQuery("from SLevel sl where sl.id not in(select rl.SLevel.id from LevelPoint rl)", null,Integer.MAX_VALUE);
			List<LevelPoint> levelPoints = commonDao.findObjectsByQuery("from LevelPoint", null,Integer.MAX_VALUE);
			for(SLevel slevel : levels){
				LevelPoint lp = new LevelPoint();
				lp.setSLevel(slevel);
				// Unsaved placeholders with 0 points are appended after the stored entries, so
				// every level appears once.
				lp.setPoint(0.0F);
				levelPoints.add(lp);
			}
			jsonPage.setRoot(levelPoints);
		}catch(Exception e){
			throw new RuntimeException(e);
		}
		return jsonPage;
	}

	@Override
	public String addOrUpdateRLevelPoint(String levelPoints) {
		// Parses a JSON array into LevelPoint objects and saves or updates them all in one batch.
		JSONArray levelPointJsonArr = JSONArray.fromObject(levelPoints);
		JsonConfig jsonConfig=new JsonConfig();
		jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		jsonConfig.setRootClass(LevelPoint.class);
		List<LevelPoint> levelPointList = Arrays.asList((LevelPoint[]) JSONSerializer.toJava(levelPointJsonArr, jsonConfig));
		this.commonDao.batchSaveOrUpdate(levelPointList);
		if(!levelPointList.isEmpty()){
			StringBuffer sb = new StringBuffer();
			for(LevelPoint levelPoint : levelPointList){
				// Each level's name is loaded for the return value, e.g. two levels give "A,B"; an
				// empty array returns null.
				sb.append(this.commonDao.getObject(levelPoint.getSLevel().getId(), SLevel.class).getName());
				sb.append(",");
			}
			return sb.deleteCharAt(sb.length()-1).toString();
		}else{
			return null;
		}
	}

	@Override
	public JsonPage deletePersonList(Integer limit, Integer start) throws Exception {
		// Pages over users whose person is soft-deleted, for the restore list.
		String hql="from User u where u.person.deleted=true";
		JsonPage page = commonDao.getPageByHql(hql, null, start, limit);
		List<Object> userlist=page.getRoot();
		if(userlist == null || userlist.isEmpty()){
			return page;
		}
		for(Object obj : userlist){
			User user = (User) obj;
			// A unit that has itself been deleted is cleared from the person so it is not shown.
			if(user.getPerson().getUnit() !=null && user.getPerson().getUnit().isDeleted()){
				user.getPerson().setUnit(null);
			}
		}
		for(Object obj : userlist){
			User user = (User) obj;
			Person person=user.getPerson();
			// Post id and name strings are filled in the same way as in listPersonByUnit.
			person.setPostIds(queryPostIds(person.getId()));
			person.setPostNames(queryPostNames(person.getId()));
		}
		return page;
	}

	@Override
	public void modifyRestorePerson(User user) throws Exception {
		// Copies the chosen username and unit onto the stored user and person, clears the deleted
		// flag and all delete stamps; no explicit update call follows.
		User orderUser = commonDao.getObject(user.getId(), User.class);
		orderUser.setUsername(user.getUsername());
		orderUser.getPerson().setUnit(user.getPerson().getUnit());
		orderUser.getPerson().setDeleted(false);
		orderUser.getPerson().setDeleteReason(null);
		orderUser.getPerson().setDeleteIp(null);
		orderUser.getPerson().setDeleteDate(null);
		orderUser.getPerson().setDeletePersonId(null);
	}
	
}
