/*
 * Manages a tree of organisational units, where each Unit points to its parent through getUnit()
 * and top-level units have a null parent. Operations run through CommonDao HQL queries and cover
 * several tasks: soft deletion and restore, validated create and edit, sibling reordering through
 * the ord field, paged grid listings and ExtJS tree node lists. Siblings are always the units that
 * share one parent, or all top-level units when the parent is null or 0. Reordering works by
 * reading sibling ids sorted by ord, rearranging them in memory, and writing ord values back as
 * 1..n. Several methods signal their outcome through small integer codes instead of exceptions.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.Core.extTree.ExtJsonTreeExpandedNode;
import com.torleto.beans.UnitInfoForDelete;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.Person;
import com.torleto.domain.Post;
import com.torleto.domain.SUnitType;
import com.torleto.domain.Unit;
import com.torleto.service.UnitService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.JsonUtil;
import com.torleto.utils.Utils;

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

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("unitService")
public class UnitServiceImpl implements UnitService{

	/**
	 * Audit logger with a fixed category label; jtyInfo records the names of deleted units.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(UnitServiceImpl.class, "单位管理");
	@Resource
	private CommonDao commonDao;
	@Resource
	private UnitDao unitDao;
	
	@Override
	public int deleteUnitById(Integer id,Person person,String ip,String reason) throws RuntimeException {
		try {
			// 删除单位
			if(id ==null || id==0){return 1;}
			//查看是否有人员，有则无法删除
			Integer[] childDirectionIds = new Integer[]{id};
			// childDirectionIds always holds exactly the one id, so the person count always runs;
			// child units are not checked here.
			if(childDirectionIds != null && childDirectionIds.length != 0){
				long cnt = commonDao.getResultCountByHql("select count(u.id) from Person as u where u.deleted=false and u.unit.id = ?",id);
				if(cnt != 0){return 3;}
			}
			Unit unit = commonDao.getObject(id, Unit.class);
			// Soft delete: the row stays in place, flagged deleted and stamped with who, from
			// which ip, when and why. Queries elsewhere filter on deleted=false.
			unit.setDeleted(true);
			unit.setDeletePersonId(person.getId());
			unit.setDeleteIp(ip);
			unit.setDeleteDate(new Date());
			unit.setDeleteReason(reason);
			commonDao.updateObject(unit);
			logger.jtyInfo("删除了单位："+unit.getName());
			return 0;
		} catch (Exception e) {
			// Every failure, including checked DAO exceptions, reaches the caller as an unchecked
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	@Override
	public int deleteUnits(String idsStr,Person person,String ip,String reason) throws RuntimeException {
		try {
			// idsStr is a JSON array such as [3,5]; the object-array mode with root class Integer
			// makes JSONSerializer return an Integer[].
			JSONArray jsonArray = JSONArray.fromObject(idsStr);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jsonConfig.setRootClass(Integer.class);
			Integer[] ids = (Integer[])JSONSerializer.toJava(jsonArray, jsonConfig);
			if(ids == null || ids.length == 0){return 1;}
			StringBuffer unitName = new StringBuffer();
			String hql = "from Unit u where u.id in (:unitIds)";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("unitIds", ids);
			// Ids with no matching Unit are silently skipped, because only the returned rows are
			// updated and named. Unlike deleteUnitById, no person check is made.
			List<Unit> list = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
			int cnt = list.size();
			List<Unit> updateList = new ArrayList<Unit>();
			for(int i=0;i<cnt;i++){
				Unit unit = list.get(i);
				unit.setDeleted(true);
				unit.setDeletePersonId(person.getId());
				unit.setDeleteIp(ip);
				unit.setDeleteDate(new Date());
				unit.setDeleteReason(reason);
				updateList.add(unit);
				// The comma goes after every name but the last, so units A, B and C log as A,B,C.
				if(i != cnt-1){
					unitName.append(unit.getName()+",");
				} else {
					unitName.append(unit.getName());
				}
			}
			commonDao.batchUpdate(updateList);
			logger.jtyInfo("批量删除了单位"+unitName.toString());
			return 0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private Integer[] getAllSubUnitIds(Integer[] ids) throws Exception{
		// Returns the given ids followed by all their non-deleted descendants, or null for null or
		// empty input. For example, if 1 has child 2 and 2 has child 3: [1] finds [2], the
		// recursion on [2] finds [3], [3] finds nothing, so the result is [1,2,3]. The recursion
		// goes one query deep per tree level. Input that holds both a parent and its child yields
		// that child twice.
		if(ids != null && ids.length>0){
			Integer[] children = null;
			String hql="select unit.id from Unit unit where unit.unit.id in (:ids) and unit.deleted=false";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("ids", ids);
			List<Integer> allChildNodes	= commonDao.findObjectsByQueryNamedParam(hql, params, 0);
			if(allChildNodes!=null && allChildNodes.size()>0){
				children = allChildNodes.toArray(new Integer[0]);	   
				children = getAllSubUnitIds(children); 
				Integer[] tem = Arrays.copyOf(ids, ids.length+children.length);
				System.arraycopy(children, 0, tem, ids.length, children.length);
				return tem;
			} else {
				return ids;
			}
		} else {
			return null;
		}
	}
	
	@Override
	public JsonPage getUnitInfoForDelete(String ids) throws Exception {
		// ids is a comma-separated string such as 4,7; each of its units is expanded to its whole
		// subtree before lookup.
		String[] idStrs = ids.split(",");
		Integer[] deleteIds = Utils.toIntegerArray(idStrs);
		deleteIds = getAllSubUnitIds(deleteIds);
		List<Unit> units = null;
		if(deleteIds != null && deleteIds.length > 0){
			String hql="select distinct unit from Unit unit where unit.id in (:ids) and unit.deleted=false";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("ids", deleteIds);
			units =commonDao.findObjectsByQueryNamedParam(hql, params, 0);
		}
		List<Person> persons = null;
		if(deleteIds != null && deleteIds.length > 0){
			String hql = "from Person p where p.unit.id in (:unitIds) and p.deleted=false";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("unitIds", deleteIds);
			persons = commonDao.findObjectsByQueryNamedParam(hql, params, 0);
		}
		JsonPage page = new JsonPage();
		List<UnitInfoForDelete> data = new ArrayList<UnitInfoForDelete>();
		page.setRoot(data);
		// Either list stays null only when no ids survived expansion. An empty person list still
		// yields one row per unit, with null id and name lists.
		if(units==null || persons==null){return page;}
		for(Unit unit : units) {
			UnitInfoForDelete dto = new UnitInfoForDelete();
			dto.setUnit(unit);
			for(Person person : persons) {
				if(person.getUnit().getId().equals(unit.getId())) {
					// Person ids and names are joined per unit with commas: the first match gives
					// 12, and a second gives 12,15. The nested loop costs units times persons
					// comparisons.
					dto.setPersonIdList((dto.getPersonIdList()!=null?dto.getPersonIdList()+",":"")+person.getId());
					dto.setNameList((dto.getNameList()!=null?dto.getNameList()+",":"")+person.getName());
				}
			}
			data.add(dto);
		}
		return page;
	}

	@Override
	public JsonPage findUnitById(Integer id) throws Exception {
		// A null or zero id gives a null page rather than an empty one.
		if(id == null || id == 0) { return null; }
		Unit unit = commonDao.getObject(id, Unit.class);
		JsonPage jsonPage = new JsonPage();
		jsonPage.getRoot().add(unit);
		return jsonPage;
	}

	@Override
	public JsonPage listUnitsByParentForGrid(Integer parentId, boolean showUnitForLookAt,
			JsonPage json) throws Exception {
		JsonPage jsonPage = json;
		String hqlCount= "";
		Map<String,Object> params = new HashMap<String,Object>();	    
		List<Unit> cList = new ArrayList<Unit>();
		// cList is filled here before the branching. Only the showUnitForLookAt paths keep this
		// content; the other paths replace it.
		unitDao.getAllUnitsById(parentId,cList);
		int start=json.getStart();
		int limit = json.getLimit();
		int end =0;
		// The in-memory paging at the end uses start and end. For example, start 20 and limit 10
		// over 25 rows clamps end to 25, returning rows 20 to 24 with a total of 25.
		end = start + limit;
		if(json.getConditions()!=null && json.getConditions().length()>0){
			Map<String,Object>  conditions=JsonUtil.getMapFromJson(json.getConditions());
			String fieldName = conditions.get("keyname")==null?"":conditions.get("keyname").toString().trim();	//查询字段
			String keyword = conditions.get("keyvalue")==null?"":conditions.get("keyvalue").toString().trim();	//查询内容
			//字段名直接拼入HQL，只允许属性名字符
			if(!fieldName.matches("[\\w.]*")){
				throw new IllegalArgumentException("invalid field name: "+fieldName);
			}
			hqlCount+= " and u."+fieldName+" like :keyword";
			params.put("keyword", "%"+keyword+"%");
			List<Integer> unitIds = new ArrayList<Integer>();
			// The parent itself joins the filtered candidates, so it can appear in the result when
			// it matches the keyword.
			if(parentId != 0) {
				unitIds.add(parentId);
			}
			if(!showUnitForLookAt){
				if(parentId!=0){
					cList =commonDao.findObjectsByQuery("from Unit unit where unit.deleted=false and unit.unit.id =?",parentId,Integer.MAX_VALUE);
				}else{
					cList =commonDao.findObjectsByQuery("from Unit unit where unit.deleted=false and unit.unit is null",null,Integer.MAX_VALUE); 
				}
			}
			// With no candidate units the filter query is skipped and the page stays empty, parent
			// included.
			if(cList.size()>0){
				for (Unit unit : cList) {
					unitIds.add(unit.getId());
				}
				String hql = "from Unit u where u.deleted=false and u.id in (:ids) "+hqlCount;
				// params already carries keyword, so the named query binds both :ids and :keyword.
				params.put("ids",unitIds);
				cList=commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
			}
		}else{
			// Without a filter and without showUnitForLookAt, paging is done by the database over
			// the direct children in ord order, and the method returns here.
			if(!showUnitForLookAt){
				if(parentId==0){
					jsonPage=commonDao.getPageByHql("from Unit as u where u.deleted=false and u.unit is null order by u.ord asc", null, json.getLimit(), json.getStart());
				}else{
					jsonPage=commonDao.getPageByHql("from Unit u where u.deleted=false and u.unit.id = ? order by u.ord asc",parentId,json.getLimit(), json.getStart());
					Unit parent = commonDao.getObject(parentId, Unit.class);
					// When the parent exists, root is replaced by a fresh ArrayList copy of the
					// page rows, which is empty when there were none.
					if(parent != null){
						List<Unit> units = new ArrayList<Unit>();
						if(jsonPage.getRoot()!=null && !jsonPage.getRoot().isEmpty()){
							units.addAll(jsonPage.getRoot());
							jsonPage.setRoot(units);
							jsonPage.setTotalProperty(jsonPage.getTotalProperty());
						}
						jsonPage.setRoot(units);
					}
				}
				return jsonPage;
			}else{
				if(parentId!=0){
					Unit parent = commonDao.getObject(parentId, Unit.class);
					if(parent != null){
						// In look-at mode the parent is put first, ahead of the list unitDao
						// filled.
						cList.add(0,parent);
					}
				}
			}			
		}
		if(end>cList.size()){
			end=cList.size(); 
		}
		// The returned page is the caller's json object, with root and total overwritten.
		List<Unit> list =cList.subList(start, end);
		// Leader posts are looked up only for the rows on this page, with one query per row.
		fillLeaderPosts(list);
		jsonPage.setRoot(list);
		jsonPage.setTotalProperty(cList.size());
		return jsonPage;
	}
	
	private void fillLeaderPosts(List<Unit> units) throws Exception{
		for (Unit item : units) {
			if (item !=null){
				// Takes at most one post marked as leader for the unit; a unit with no such post
				// keeps its current leaderPost value.
				List<Post> posts= commonDao.findObjectsByQuery("select new Post(p.id,p.name) from Post p where p.unit.id=? and p.leaderis=true",item.getId(),1);
				if(!BlankUtil.isBlank(posts)){
					item.setLeaderPost(posts.get(0).getName());
				}
			}
		}
	}

	@Override
	public JsonPage listUnitsTreeForSelect(Integer parentId, boolean showAllSubNodes)
			throws Exception {
		JsonPage jsonPage = new JsonPage();
		List<Unit> list = null;
		// Loads one level of non-deleted units, at most 1000, as lightweight Unit objects that
		// hold only id, type and name.
		if(parentId==null || parentId==0){
			list = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit is null order by u.ord asc", null, 1000);
		} else {
			list = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit.id=? order by u.ord asc", parentId, 1000);
		}
		if(list!=null && !list.isEmpty()){
			ExtJsonTreeExpandedNode treeDto;
			for(Unit unit: list){
			   	treeDto = new ExtJsonTreeExpandedNode();
			   	treeDto.setId(unit.getId().toString());
			   	treeDto.setText(unit.getName());
			   	// Every node starts as a leaf. With showAllSubNodes, buildChildNodes corrects the
			   	// flag and attaches the full subtree, fully expanded.
			   	treeDto.setLeaf(true);
			   	// Type id 1 gets the parent-unit icon; any other type gets the department icon.
			   	if(unit.getSUnitType().getId()==1){
			   		treeDto.setIconCls("unit_parent_icon");
			   	}else{
			   		treeDto.setIconCls("unit_department_icon");
			   	}
			   	
			   	if(showAllSubNodes){
			   		buildChildNodes(unit.getId(),treeDto);
			   		treeDto.setExpandable(false);
			   	}
			   	jsonPage.getRoot().add(treeDto);
			    }
		} else {
			// An empty level returns null, not an empty page.
			return null;
		}
		return jsonPage;
	}

	@Override
	public JsonPage searchUnitByNameForTooltip(String keyword)
			throws Exception {
		String hql = "from Unit as u where u.deleted=false and u.name like ? order by u.ord asc";
		// The match is a contains match, so % and _ inside the keyword also act as LIKE wildcards.
		keyword = "%"+keyword+"%";
		JsonPage page =new JsonPage();
		page = commonDao.getPageByHql(hql, keyword, 0, -1);
		return page;
	}

	@Override
	public JsonPage listUnitsByParentForTree(Integer parentId, boolean showAllSubNodes) throws Exception {
		JsonPage jsonPage = new JsonPage();
		List<Unit> list = null;
		if(parentId==null || parentId==0){
			list = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit is null order by u.ord asc", null, 1000);
		} else {
			list = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit.id=? order by u.ord asc", parentId, 1000);
		}
		if(list!=null && !list.isEmpty()){
			ExtJsonTree treeDto;
			for(Unit unit: list){
			   	treeDto = new ExtJsonTree();
				treeDto.setId(unit.getId().toString());
			   	treeDto.setText(unit.getName());
			   	if(unit.getSUnitType().getId()==1){
			   		treeDto.setIconCls("unit_parent_icon");
			   	}else{
			   		treeDto.setIconCls("unit_department_icon");
			   	}
			   	Integer childParentId = unit.getId();
			   	List<Unit> units = null;
			   	// childParentId comes from a loaded unit id, so the top-level branch runs only for
			   	// id 0.
			   	if(childParentId==null || childParentId==0){
			   		units = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit is null order by u.ord asc", null, 1000);
			   	} else {
			   		units = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit.id=? order by u.ord asc", childParentId, 1000);
			   	}
				treeDto.setLeaf(units.isEmpty());
			   	jsonPage.getRoot().add(treeDto);
			 }
		}else{
			return null;
		}
		return jsonPage;
	}
	
	/**
	 * 递归树节点
	 * @param id
	 * @param parentNode
	 */
	private void buildChildNodes(Integer id,ExtJsonTreeExpandedNode parentNode)throws Exception {
		List<Unit> list = null;
		if(id == null || id == 0){
			list = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name)  from Unit as u where u.deleted=false and u.unit is null order by u.ord asc", null, 1000);
		} else {
			list = commonDao.findObjectsByQuery("select new Unit(u.id,u.SUnitType,u.name) from Unit as u where u.deleted=false and u.unit.id=? order by u.ord asc", id, 1000);
		}
		// A unit with no live children becomes a leaf with css class leaf. Every visited node is
		// marked expanded.
		if(list.isEmpty()){
			parentNode.setLeaf(true);
			parentNode.setCls("leaf");
		}else{
			parentNode.setLeaf(false);
		}
		parentNode.setExpanded(true);
		ExtJsonTreeExpandedNode treeDto = null;
		List<ExtJsonTreeExpandedNode> tree = new ArrayList<ExtJsonTreeExpandedNode>();
		for(Unit unit: list){
		   	treeDto = new ExtJsonTreeExpandedNode();
		   	treeDto.setId(unit.getId().toString());
		   	treeDto.setText(unit.getName());
		   	if(unit.getSUnitType().getId()==1){
		   		treeDto.setIconCls("unit_parent_icon");
		   	}else{
		   		treeDto.setIconCls("unit_department_icon");
		   	}
		   	// Depth-first recursion makes one query per unit in the subtree, so the cost grows
		   	// with the total number of descendants.
		   	buildChildNodes(unit.getId(),treeDto);
		   	treeDto.setExpandable(false);
		   	tree.add(treeDto);
		}
		parentNode.setChildren(tree);
	}

	@Override
	public int modifyMoveToChild(Integer id) throws Exception {
		Unit nowChooseUnit = commonDao.getObject(id, Unit.class);
		// Siblings come back in ascending ord order; a null result or an empty list returns code
		// 1.
		List<Unit> list = listSiblingUnits(nowChooseUnit.getUnit()==null?null:nowChooseUnit.getUnit().getId(), "up");
		if(list==null||list.isEmpty()){
			return 1;
		}
		int index =0;
		for(int t=0;t<list.size();t++){
			if(nowChooseUnit.getId().equals(list.get(t).getId())){
				index=t;
				break;
			}
		}
		// The unit becomes the last child of its preceding sibling. For siblings A(1), B(2), C(3),
		// moving C puts it under B with B's highest child ord plus 1. A unit that is first, or not
		// found, is left unchanged but still returns 0.
		if(index>0){
			Unit toParent = list.get(index-1);
			nowChooseUnit.setUnit(toParent);
			nowChooseUnit.setOrd(getNextOrd(toParent));
			commonDao.updateObject(nowChooseUnit);
		}
		return 0;
	}

	@Override
	public int modifyMoveToParent(Integer id) throws Exception {
		Unit nowChooseUnit = commonDao.getObject(id, Unit.class);
		Unit toParent=null;
		if(nowChooseUnit.getUnit()!=null){
			// The new parent is the grandparent, which is null when the parent is top-level. An
			// already top-level unit keeps a null parent and only gets a new ord among the roots.
			Unit parent = commonDao.getObject(nowChooseUnit.getUnit().getId(), Unit.class);
			toParent= parent.getUnit();
		}
		nowChooseUnit.setOrd(getNextOrd(toParent));
		nowChooseUnit.setUnit(toParent);
		return 0;
	}

	@Override
	public int modifyMoveTopOrBottom(Integer id, String to) throws Exception {
		Unit newOne = commonDao.getObject(id, Unit.class);
		String hql = "select unit.id from Unit unit where unit.unit is null order by unit.ord asc";
		Integer parentId =null;
		if(newOne.getUnit()!=null){
			hql ="select unit.id from Unit unit where unit.unit.id = ? order by unit.ord asc";
			parentId = newOne.getUnit().getId();
		}
		// These sibling ids include deleted units, because this query has no deleted filter.
		List<Integer> data = commonDao.findObjectsByQuery(hql, parentId, Integer.MAX_VALUE);
		// id is an Integer, so remove(Object) deletes that value rather than an index.
		data.remove(id);
		// Any value of to other than up moves the unit to the bottom. For example, moving 9 up in
		// [4,7,9] gives [9,4,7], so ords become 9:1, 4:2, 7:3.
		if(to.equals("up")){
			data.add(0,id);
		}else{
			data.add(id);
		}
		for(int i=0;i<data.size();i++){
			String updatehql ="update Unit as unit set unit.ord=? where unit.id = ?";
			// Each sibling's ord is rewritten as its 1-based position, one update statement per
			// sibling.
			commonDao.excuteUpdateOrDelete(updatehql, i+1,data.get(i));
		}
		return 0;
	}
	
	public Unit getSwitchUnit(Unit parentUnit,String operation) throws Exception{
		String hql ="";
		// Looks among the siblings of parentUnit, meaning units that share its parent, not among
		// its children.
		if(parentUnit.getUnit()==null){//查询本级
			hql="from Unit unit where unit.unit is null ";
		}else{
			hql="from Unit unit where unit.unit.id =? ";
		}
		if(operation.equals("up")){
			hql +=" order by unit.ord ASC";
		}else{
			hql +=" order by unit.ord DESC";
		}
		List<Unit> list =commonDao.findObjectsByQuery(hql, parentUnit.getUnit()==null?null:parentUnit.getUnit().getId(),1);
		// The query is limited to one row, so this returns the lowest ord for up and otherwise the
		// highest; an empty result makes get(0) throw.
		return list.get(0);
	}

	@Override
	public int modifyMoveUpOrDown(Integer id, String to) throws Exception {
		if(id == null || id == 0) return 1;
		Unit unit = commonDao.getObject(id, Unit.class);
		// up sorts siblings by ascending ord and down by descending ord; any other value gives
		// null and code 1.
		List<Unit> list = listSiblingUnits(unit.getUnit()==null?null:unit.getUnit().getId(), to);
		if(list==null||list.isEmpty()){
			return 1;
		}
		int now=0;
		for(int i=0;i<list.size();i++){
			if(unit.getId().equals(list.get(i).getId())){
				now=i;
				break;
			}
		}
		// The unit swaps ord with the element before it in the chosen order. For A1, B2, C3, down
		// on B reads [C,B,A], so the mate is C and the result is B3, C2. A unit already at the
		// edge returns 1.
		if(now>0){
			Unit mate = list.get(now-1);
			int nowOrd =mate.getOrd();
			mate.setOrd(unit.getOrd());
			unit.setOrd(nowOrd);
			commonDao.updateObject(mate);
			commonDao.updateObject(unit);
		}else{
			return 1;
		}
		return 0;
	}

	@Override
	public boolean checkUnitNameIsExist(Integer parentId,Integer tempId, String name) throws Exception {
		if(parentId==null || parentId==0){
			// True when another live unit under the same parent, or at top level, has exactly this
			// name, excluding tempId; the name is not trimmed here.
			List<Unit> list = commonDao.findObjectsByQuery("select u.id from Unit u where u.unit is null and u.name=? and u.deleted=false and u.id!=?", new Object[]{name,tempId}, 0);
			if(list.size()>0){
				return true;
			}
		}else{
			List<Unit> list = commonDao.findObjectsByQuery("select u.id from Unit u where u.unit.id=? and u.name=? and u.deleted=false and u.id!=?", new Object[]{parentId,name,tempId}, 0);
			if(list.size()>0){
				return true;
			}
		}
		return false;
	}

	@Override
	public int modifyUnit(Unit unit) throws Exception {
		// Returns code 1 for invalid input (no id, unknown type, a name that is empty or longer
		// than 100 characters, or a missing unit), code 2 for a duplicate sibling name, code 3 for
		// a blocked type change, and code 0 on success.
		if(unit.getId()!=null && unit.getId()!=0){
			boolean type = getSUnitType(unit);//判断单位类型是否存在
			if(!type){ return 1; }//不存在单位类型，return 1
			
			if(unit.getName()==null||unit.getName().equals("")||unit.getName().length()>100){
				return 1;
			}
			Unit u = commonDao.getObject(unit.getId(), Unit.class);
			if(u == null){
				return 1;
			}
			// Uniqueness is checked under the stored parent, since the incoming unit's parent is
			// ignored.
			if(isUnitNameDuplicate(unit.getName(), u.getUnit(), unit.getId())) {
				return 2; //名称不能重复
			}
			SUnitType unitType =commonDao.getObject(unit.getSUnitType().getId(), SUnitType.class);
			// Changing to type id 2 is refused while the unit has children of the type named in
			// hasChildUnits.
			if(unitType.getId()==2&&hasChildUnits(u.getId())){
				return 3;
			}
			// Only type, address, name, phone and comm are copied; the parent, ord and delete
			// fields stay as stored.
			u.setSUnitType(unitType);
			u.setAddress(unit.getAddress());
			u.setName(unit.getName());
			u.setPhone(unit.getPhone());
			u.setComm(unit.getComm());
			commonDao.updateObject(u);
		} else {
			return 1;
		}
		return 0;
	}
	
	public boolean getSUnitType(Unit unit){
		// Existence check on the type id through a one-row projection; unit.getSUnitType() must be
		// non-null.
		List<SUnitType> count = commonDao.findObjectsByQuery("select new SUnitType(unittype.name)  from SUnitType as unittype where unittype.id=?", unit.getSUnitType().getId(), 1);
		if(count.size()<=0) {
			return false;
		}
		return true;
	}
	
	@Override
	public int addUnit(Unit unit, Integer parentId) throws Exception {
		Unit parent = null;
		boolean type = getSUnitType(unit);//判断单位类型是否存在
		if(!type){ return 1; }
		
		if(unit.getName() == null || unit.getName().equals("") || unit.getName().length() > 100) {
			return 1;
		}
		if(parentId==null || parentId==0){
			unit.setUnit(null);
		}else{
			// This placeholder parent carries only an id, which is all the duplicate-name check
			// reads; the loaded parent replaces it afterwards.
			Unit parentUnit =new Unit();
			parentUnit.setId(parentId);
			unit.setUnit(parentUnit);
		}
		// -1 is passed as the id to exclude, so every same-named live sibling counts.
		if(isUnitNameDuplicate(unit.getName(), unit.getUnit(), -1)) {
			return 2;//同级别下单位名称不能重复
		}
		if(parentId!=null && parentId!=0){
			parent = commonDao.getObject(parentId, Unit.class);
			unit.setUnit(parent);
		}
		unit.setSUnitType(commonDao.getObject(unit.getSUnitType().getId(), SUnitType.class));
		unit.setCreateDate(new Date());
		String hql="from Unit unit where "+(parent == null?" unit.unit is null":"unit.unit.id = "+parent.getId())+" order by unit.ord";
		List<Unit> getList = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
		// ord is one past the last sibling's ord in ascending order, or 1 when there are none. For
		// example, ords 1, 2 and 5 give 6. This sibling query includes deleted units.
		unit.setOrd((getList==null||getList.size()==0)?1:(getList.get(getList.size()-1).getOrd()+1));
		commonDao.saveObject(unit);
		// A save that leaves the id null returns code 1.
		if(unit.getId()==null)return 1;
		commonDao.updateObject(unit);
		return 0;
	}
	
	private boolean hasChildUnits(Integer unitId) throws Exception{
		// A one-row existence check for child units whose type name equals the literal in the
		// query.
		List<Unit> listUnit=commonDao.findObjectsByQuery("select new Unit(unit.id) from Unit as unit where unit.unit.id =? and unit.SUnitType.name = '单位'", unitId, 1);
		if(listUnit.isEmpty()){
			return false;
		}
		return true;
	}
	
	
	@SuppressWarnings("unchecked")
	private boolean isUnitNameDuplicate(String name, Unit parent, Integer unitId) throws Exception {
		boolean nameIsExist = false;		//名称是否重复标志
		String hql = "";
		List<Unit> list = null;
		Map<String,Object> params = new HashMap<String,Object>();
		if(parent == null) {
			// A null parent limits the check to top-level units; otherwise it covers the parent's
			// children.
			hql = " and u.id != :unitId and u.unit is null ";
		} else {
			hql = " and u.id!= :unitId and u.unit.id = :parentUnitId";
			params.put("parentUnitId", parent.getId());
		}
		params.put("unitId", unitId);
		hql ="from Unit u where u.deleted=false and u.name = :unitName "+hql;
		// The name is trimmed before comparison, so surrounding spaces do not avoid a match; a
		// null name throws.
		params.put("unitName", name.trim());
		list = commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
		if(list != null && !list.isEmpty()) {
			nameIsExist = true;
		}
		return nameIsExist;
	}
	

	@Override
	public boolean valiUnitNameExist(Unit unit) throws Exception {
		// Checks the unit's own name against its own siblings, excluding the unit itself.
		return isUnitNameDuplicate(unit.getName(), unit.getUnit(), unit.getId());
	}
	
	/**
	 * 列出所有兄弟单位
	 * @param parentId
	 * @return
	 */
	private List<Unit> listSiblingUnits(Integer parentId,String type) throws Exception{
		List<Unit> list =null;
		// type must be up or down to set the ord direction; anything else returns null. Only
		// non-deleted siblings are listed.
		if(parentId==null||parentId==0){
			String hql="from Unit as u where u.deleted=false and u.unit is null";
			if("up".equals(type)){
				hql+=" order by u.ord asc";
			}else if("down".equals(type)){
				hql+=" order by u.ord desc";
			}else{
				return null;
			}
			list=commonDao.findObjectsByQuery(hql, null, 0);
		}else{
			String hql ="from Unit as u where u.deleted=false and u.unit.id=?";
			if("up".equals(type)){
				hql+=" order by u.ord asc";
			}else if("down".equals(type)){
				hql+=" order by u.ord desc";
			}else{
				return null;
			}
			list=commonDao.findObjectsByQuery(hql, parentId, 0);
		}
		return list;
	}
	
	
	/**
	 * 
	 * @param parent
	 * @return 最大顺序号加一
	 * @throws Exception 
	 */
	private Integer getNextOrd(Unit parent) throws Exception {
		// With no siblings the result is 0, so the first child moved in gets ord 0, unlike
		// addUnit, which starts at 1. For sibling ords 3 and 7 the result is 8.
		Integer ord = 0;
		String hql="from Unit as u where u.deleted=false and u.unit=? order by u.ord desc";
		if(parent==null){
			// The top-level branch does not filter deleted units, while the child branch does.
			hql="from Unit as u where u.unit is null order by u.ord desc";
		}
		List<Unit> list=commonDao.findObjectsByQuery(hql, parent, 0);
		if(list!=null && !list.isEmpty()){
			Unit unit=list.get(0);
			ord=unit.getOrd()+1;
		}
		return ord;
	}
	
	@Override
	public int getUnitState(Integer unitId) throws Exception {
		// State 3 means type id 2; state 2 means type id 1 with matching children; state 1 covers
		// type id 1 without them and any other type.
		int unitState=1;
		//查询单位的信息
		Unit unit= commonDao.getObject(unitId, Unit.class);
		//当前节点是部门
		if(unit.getSUnitType().getId().shortValue()==2){
			unitState=3;
		}else if(unit.getSUnitType().getId().shortValue()==1){
			unitState=1;
			//判断是否有子节点
			boolean hasChild = hasChildUnits(unitId);
			if(hasChild){
				unitState=2;
			}
		}
		return unitState;
	}

	@Override
	public boolean modifyDragAndDrop(String parentId, String ids,int type)
			throws Exception {
		boolean result = false;
		if(BlankUtil.isBlank(parentId) || BlankUtil.isBlank(ids))return result;
		// Ords are rewritten first; the returned unit is the new parent for every dragged unit. A
		// parentId that is not numeric throws NumberFormatException.
		Unit parentUnit = generateOrdForDragAndDrop(Integer.parseInt(parentId),ids,type);
		String hql ="from Unit u where u.deleted=false and u.id in ("+ids+")";
		List<Unit> dataUpdate = commonDao.findObjectsByQuery(hql, null, 0);
		Unit update = null;
		for(Iterator<Unit> toupdate=dataUpdate.iterator();toupdate.hasNext();){
			update = toupdate.next();
			update.setUnit(parentUnit);
			commonDao.updateObject(update);
			// Returns true only when at least one live dragged unit was updated.
			result = true;
		}
		return result;
	}

	@Override
	public JsonPage listUnitsTreeForCommonSelect(Integer parent,boolean droptree) throws RuntimeException {
		try {
			JsonPage json = new JsonPage();
			String hql = (parent != null && parent != 0)?"select new Unit(u.id,u.SUnitType,u.name) from Unit u where u.deleted=false and u.unit.id = "+parent+"  order by u.ord asc":"select new Unit(u.id,u.SUnitType,u.name) from Unit u where u.deleted=false and u.unit.id is null order by u.ord asc";
			List<Unit> units = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
			ExtJsonCheckTreeNode treeNode = null;
			for (Unit unit : units) {
				treeNode = new ExtJsonCheckTreeNode();
				treeNode.setId(unit.getId().toString());
				// Names are shortened through Utils.subStr with a limit of 30 for display.
				treeNode.setText(Utils.subStr(unit.getName(), 30));	
				
				if(unit.getSUnitType().getId()==1){
					treeNode.setIconCls("unit_parent_icon");
				}else{
					treeNode.setIconCls("unit_department_icon");
				}
				Integer unitId=unit.getId();
				long count = 0;
				boolean result = false;
				if(unitId != null && unitId != 0) {
					// A node is a leaf exactly when it has no live children; a null or zero id
					// counts as having none.
					count = commonDao.getResultCountByHql("select count(u.id) from Unit as u where u.deleted=false and u.unit.id=?",unitId);
				}
				if(count != 0){
					result = true;
				}
				if(result) {
					treeNode.setLeaf(false);
				} else {
					treeNode.setLeaf(true);
				}
				json.getRoot().add(treeNode);
			}
			return json;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 拖拽排序计算
	 * @param from 目标单位
	 * @param ids
	 * @param type 1或3时放到目标单位同级（1插在其前，3插在其后），其余放到目标单位下
	 * @return
	 */
	public Unit generateOrdForDragAndDrop(int from,String ids,int type){
		Unit nowChooseUnit = commonDao.getObject(from, Unit.class);
		// Types 1 and 3 reorder the target's siblings; any other type reorders the target's own
		// children. Deleted units are included in both cases.
		String querySql = "select unit.id from Unit as unit where unit.unit.id = ?";
		Integer parentId = from; 
		if(type==1||type==3){
			parentId = nowChooseUnit.getUnit()==null?null:nowChooseUnit.getUnit().getId();
			if(parentId == null) querySql = "select unit.id from Unit as unit where unit.unit.id is null ";
		}
		querySql +=" order by unit.ord";
		List<Integer> allSiblingOrd =commonDao.findObjectsByQuery(querySql, parentId,Integer.MAX_VALUE);
		String[] idStr = ids.split(",");
		
		List<Integer> idList = new ArrayList<Integer>();
		Integer nowId = null;
		for(String aid : idStr){
			nowId = Integer.valueOf(aid);
			int index=allSiblingOrd.indexOf(nowId);
			if(index!=-1){//如果存在的话，剔除
				// nowId is an Integer, so remove(Object) drops the value. The dragged ids are then
				// collected to be reinserted as one block in their given order.
				allSiblingOrd.remove(nowId);
			}
			idList.add(nowId);
		}
		int index=allSiblingOrd.indexOf(from);

		// For a drop into the target, the target is not among its own children, so the block goes
		// to the end. The same happens when the target itself was among the dragged ids.
		if(index==-1){//不存在则追加到末尾
			allSiblingOrd.addAll(idList);
		}else{
			if(type==1){//往上拖放
				allSiblingOrd.addAll(index,idList);
			}else{
				// For example, siblings [10,11,12,13] with 13 dragged before 11 (type 1, from 11)
				// become [10,11,12] after removal, 11 sits at index 1, and the result is
				// [10,13,11,12] with ords 1 to 4. Type 3 would insert at index 2 instead.
				allSiblingOrd.addAll(index+1,idList);
			}
		}
		for(int i=0;i<allSiblingOrd.size();i++){
			String hql ="update Unit as unit set unit.ord=? where unit.id = ?";
			commonDao.excuteUpdateOrDelete(hql, i+1,allSiblingOrd.get(i));
		}
		// The single | is a non-short-circuit boolean or, giving the same result as || here.
		return ((type==1|type==3) ? nowChooseUnit.getUnit() : nowChooseUnit);
	}

	@Override
	public JsonPage listUnitGridForSort(Integer parentId) throws Exception {
		String hql="from Unit unit where unit.deleted=false and  unit.unit is null order by unit.ord asc";
		// Returns every live child in ord order, or every top-level unit for 0, on one unpaged
		// page.
		if(parentId==0){
			return commonDao.getPageByHql(hql, null, Integer.MAX_VALUE, 0);
		}else{
			hql="from Unit unit where unit.deleted=false and unit.unit.id = ? order by unit.ord asc";
			return commonDao.getPageByHql(hql, parentId, Integer.MAX_VALUE, 0);
		}
	}

	@Override
	public JsonPage deleteUnitList(Integer start, Integer limit) throws Exception {
		// Pages over soft-deleted units only, in ord order.
		JsonPage pager =commonDao.getPageByHql("from Unit unit where unit.deleted=true order by unit.ord asc", null, limit, start);
		List<Unit> list = pager.getRoot();
		if((list!=null)&&(!list.isEmpty())){
			for(Unit unit:list){
				// A parent that is itself deleted is cleared from the loaded entity before the
				// page is returned.
				if((unit.getUnit()!=null)&&(unit.getUnit().isDeleted())){
					unit.setUnit(null);
				}
			}
		}
		fillLeaderPosts(list);
		return pager;
	}

	@Override
	public void modifyRestoreUnit(Unit nowUnit) throws Exception {
		Unit unit =commonDao.getObject(nowUnit.getId(), Unit.class);
		// The name is always overwritten, while the parent changes only when one is supplied. All
		// four delete audit fields are reset to null.
		unit.setName(nowUnit.getName());
		if(nowUnit.getUnit()!=null){
			unit.setUnit(nowUnit.getUnit());
		}
		unit.setDeleted(false);
		unit.setDeleteDate(null);
		unit.setDeleteIp(null);
		unit.setDeletePersonId(null);
		unit.setDeleteReason(null);
	}
	

}
