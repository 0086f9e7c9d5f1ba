package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.File;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.resource.beans.ExtJsonFacetTreeNode;
import com.torleto.resource.beans.TagBean;
import com.torleto.resource.beans.UnitResourceBean;
import com.torleto.resource.domain.RFacetFeeds;
import com.torleto.resource.domain.RFacetFeedsId;
import com.torleto.resource.domain.RResourceFacet;
import com.torleto.resource.domain.RResourceFacetId;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.WarningUtil;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {
	@Resource
	private CommonDao commonDao;
	@Resource
	private UnitDao unitDao;
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadTagResourceAnalysis(Integer start, Integer limit, String dir, String sort, Integer tagStatTimeRange) throws Exception {
		// The caller's sort text never reaches the SQL. "tag2" and blank both sort by the count,
		// and any other value sorts by tag.
		if(StringUtils.isBlank(sort)){
			dir = "desc";
			sort = "count(rrt.resource_uid)";
		}else if("tag2".equals(sort)){
			sort = "count(rrt.resource_uid)";
		}else{
			sort = "rrt.tag";
		}
		// only a fixed sort direction may reach the SQL text
		if(!"asc".equalsIgnoreCase(dir)){
			dir = "desc";
		}
		String sql = "select rrt.tag as tag,count(rrt.tag) as count from r_resource_tag rrt LEFT JOIN resource r on rrt.resource_uid = r.uid where r.is_deleted=0";
		if (tagStatTimeRange == null) {
			tagStatTimeRange = 1;
		}
		// Value 1 and any unknown value add no date filter. Values 2 to 5 keep the last year, 3
		// months, 1 month and 7 days.
		switch (tagStatTimeRange) {
		default:
			sql += " group by rrt.tag";
			break;
		case 2:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.create_time) group by rrt.tag";
			break;
		case 3:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.create_time) group by rrt.tag";
			break;
		case 4:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.create_time) group by rrt.tag";
			break;
		case 5:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.create_time) group by rrt.tag";
			break;
		}
		// sort and dir can only hold the fixed values set above, so this concatenation adds known
		// text only.
		sql+=" order by "+sort+" "+dir;
		SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
		sqlQuery.setMaxResults(Integer.MAX_VALUE);
		sqlQuery.addScalar("tag", Hibernate.STRING).addScalar("count", Hibernate.INTEGER);
		List<Object[]> list = WarningUtil.getListByCast(sqlQuery.list());
		JsonPage jsonPage = new JsonPage();
		TagBean tagBean = null;
		// The page is cut in memory from the full grouped result. For example, start=20, limit=10
		// with 25 rows gives rows 20 to 24. If start is at or past the size, the page is empty. A
		// null start or limit throws NullPointerException on unboxing.
		int tempCount = list.size() < (limit+start) ?  list.size() : (limit+start);
		for (int i = start; i < tempCount; i++) {
			tagBean = new TagBean();
			Object[] obj = list.get(i);
			tagBean.setTag1(obj[0].toString());
			tagBean.setTag2(obj[1].toString());
			jsonPage.getRoot().add(tagBean);
		}
		// The total is the full row count, not the page size.
		jsonPage.setTotalProperty(list.size());
		jsonPage.setStart(start);
		jsonPage.setLimit(limit);
		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadResourceFacetAnalysis(String parentOrd, Integer facetStatTimeRange) throws Exception {
		// The subquery counts resources whose facet ord starts with this facet's ord, so each name
		// shows the total for the facet and all its descendants. The time filter sits in the join
		// condition.
		String sql = "select rf.uid as uid,concat(rf.name,'('," + "(SELECT COUNT(*) FROM "
				+ "resource r LEFT JOIN r_resource_facet rrf ON r.is_deleted = 0";
		if (facetStatTimeRange == null) {
			facetStatTimeRange = 1;
		}
		switch (facetStatTimeRange) {
		case 1:
			break;
		case 2:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.create_time)";
			break;
		case 3:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.create_time)";
			break;
		case 4:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.create_time)";
			break;
		case 5:
			sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.create_time)";
			break;
		}
		sql += " AND rrf.resource_uid = r.uid  LEFT JOIN resource_facet rf1 ON rf1.uid = rrf.facet_uid WHERE rf1.ord LIKE CONCAT(rf.ord,'%')),')') as name,rf.ord as ord "
				+ "from resource_facet rf where rf.ord like ? group by rf.uid";
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(buildFacetTree(parentOrd, sql));
		return jsonPage;
	}

	@SuppressWarnings("unchecked")
	private List<ExtJsonTree> buildFacetTree(String parentOrd, String sql) {
		List<ExtJsonTree> list = new ArrayList<ExtJsonTree>();
		SQLQuery sqlQuery = commonDao.findObjectsBySQL(sql);
		sqlQuery.setMaxResults(Integer.MAX_VALUE);
		sqlQuery.addScalar("uid", Hibernate.STRING).addScalar("name", Hibernate.STRING).addScalar("ord", Hibernate.STRING);
		String iconCls;
		if (StringUtils.isBlank(parentOrd)) {
			iconCls = "treeNode_facet";
			// Each "_" matches exactly one character, so "__" selects ords of length two, the top
			// level. parentOrd plus "__" selects only the direct children.
			sqlQuery.setParameter(0, "__");
		} else {
			iconCls = "treeNode_sub_facet";
			sqlQuery.setParameter(0, parentOrd + "__");
		}
		List<Object[]> list2 = WarningUtil.getListByCast(sqlQuery.list());
		ExtJsonFacetTreeNode etn;
		for (Object[] obj : list2) {
			etn = new ExtJsonFacetTreeNode();
			etn.setId(obj[0].toString());
			etn.setText(obj[1].toString());
			etn.setIconCls(iconCls);
			etn.setOrd(obj[2].toString());

			// The same SQL is rerun for every node, one query per facet, depth first. A node whose
			// query returns nothing is marked as a leaf.
			List<ExtJsonTree> tempList = buildFacetTree(obj[2].toString(), sql);
			if (tempList.isEmpty()) {
				etn.setLeaf(true);
			} else {

				etn.setChildren(tempList);
			}

			list.add(etn);
		}

		return list;
	}

	@Override
	public JsonPage loadUserForResource(Integer limit, Integer start) throws Exception {
		// Non-deleted users of type 0 who hold operation 117 neither directly nor through a role.
		// The same id is bound to both placeholders.
		String hql = "from User as u where u.SUserType.id=0 and u.person.deleted=false"
				+ " and u.id not in (select rus.user.id from RUserSystemauth rus where rus.aclOperation.id=?)" + " and u.id not in"
				+ " (select rusr.user.id from RUserSystemrole rusr where "
				+ "rusr.systemRole.id in (select rrs.systemRole.id from RRoleSystemauth rrs where rrs.aclOperation.id=?))";
		return commonDao.getPageByHql(hql, new Object[] { Integer.valueOf(117), Integer.valueOf(117) }, start,
				limit);
	}

	@Override
	public File getDownLoadFile(String fileUuid) throws Exception {
		return commonDao.getObject(fileUuid, File.class);
	}

	@Override
	public int deleteResourceFile(String fileIds) throws Exception {
		String hql = "update RResourceFile rrf set rrf.isDeleted=1"
				+ " where rrf.file.id in(:fileids)";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("fileids", fileIds.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql, paramsMap);
		return 0;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadFacetMaintainResources(String facetUid) throws Exception {
		String hql = null;
		JsonPage jp = new JsonPage();
		com.torleto.resource.domain.Resource resource;
		String facetName=null;
		// A blank uid lists resources with no facet link. In that branch facetName stays null,
		// because that query has no placeholder.
		if(StringUtils.isBlank(facetUid)){
			hql = "select r from Resource as r where r.isDeleted=0 and r.uid not in "
					+ "(select rf.id.resource.uid from RResourceFacet as rf)";
		}else{
			hql = "select r.id.resource from RResourceFacet r where r.id.resource.isDeleted=0 and r.id.resourceFacet.uid=? ";
			facetName = facetUid; 
		}
		List<com.torleto.resource.domain.Resource> list = commonDao.findObjectsByQuery(hql, facetName, 0);
		for(com.torleto.resource.domain.Resource res:list){
			resource=res;
			// Each resource costs three further lookups.
			resource.setFacet(joinResourceFacetNames(resource.getUid()));
			resource.setTags(joinResourceTags(resource.getUid()));
			resource.setConcern(countResourceConcerns(resource.getUid()));
			jp.getRoot().add(resource);
		}
		return jp;
	}

	@Override
	public int modifyResetResourceFacet(String resourceUids, String facetUids,String defaultFacetName) throws Exception {
		// Every existing facet link of the listed resources is removed first. The new links are
		// then the full cross product, so 2 resources and 3 facets give 6 rows.
		String hql = "delete from RResourceFacet r where r.id.resource.uid in(:resUids)";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("resUids", resourceUids.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql, paramsMap);
		List<RResourceFacet> list = new ArrayList<RResourceFacet>();
		for(String resUid:resourceUids.split(",")){
			for(String facetUid:facetUids.split(",")){
					RResourceFacet rrf = new RResourceFacet(new RResourceFacetId(
							new ResourceFacet(facetUid), 
							new com.torleto.resource.domain.Resource(resUid)));
					list.add(rrf);
			}
		}
		commonDao.batchSaveOrUpdate(list);
		return 0;
	}
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadTrustedGradeResource(JsonPage jsonPage,Integer resourceMaintainType)
			throws Exception {
		String sortField=jsonPage.getSort();
		String dir=jsonPage.getDir();
		if(StringUtils.isBlank(sortField)){
			dir="desc";
			sortField="createTime";
		}else if(!sortField.matches("\\w+(\\.\\w+)*")){
			// only a plain property path may reach the HQL text
			sortField="createTime";
		}
		if(!"asc".equalsIgnoreCase(dir)){
			dir="desc";
		}
		String hql;
		// Type 1 lists all editions. Any other value, including null, lists only editions without
		// a trusted grade.
		if(resourceMaintainType!=null&&resourceMaintainType==1){
			hql="from ResourceEdition r where r.isDeleted=0 order by r."+sortField+" "+dir;
		}else{
			hql="from ResourceEdition r where r.isDeleted=0 and r.SResourceTrustedGrade is null order by r."+sortField+" "+dir;
		}
		JsonPage jp= commonDao.getPageByHql(hql, null, jsonPage.getLimit(), jsonPage.getStart());
		for(Object object:jp.getRoot()){
			ResourceEdition re=(ResourceEdition)object;
			re.getResource().setFacet(joinResourceFacetNames(re.getResource().getUid()));
			re.getResource().setTags(joinResourceTags(re.getResource().getUid()));
		}
		return jp;
	}

	//查询全部资源可信度等级
	@Override
	public JsonPage loadSResourceTrustedGrade() throws Exception {
		JsonPage jp=commonDao.getPageByHql("from SResourceTrustedGrade srtg order by srtg.ord", 
				null, -1, -1);
		return jp;
	}

	@Override
	public int addResourceTrustedGrade(String resourceEditionUids,String SResourceTrustedGradeUid)
			throws Exception {
		// One bulk update sets the grade on every listed edition. The uids are split on commas.
		String hql = "update ResourceEdition re set re.SResourceTrustedGrade.uid=:guid where re.uid in(:editionUid)";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("guid", SResourceTrustedGradeUid);
		paramsMap.put("editionUid", resourceEditionUids.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql, paramsMap);
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadRFacetFeeds(User user) throws Exception {
		JsonPage jp=new JsonPage();
		List<String> feeds=commonDao.findObjectsByQuery("select rff.id.resourceFacet.uid from RFacetFeeds " +
				"rff where rff.id.user.id =? order by rff.id.resourceFacet.ord", user.getId(), 0);
		List<ResourceFacet> rfList=commonDao.findObjectsByQuery("from ResourceFacet as rf order by rf.ord", null, 0);
		int index=0;
		Stack<String> tempStack=new Stack<String>();
		for(int i=0,size=rfList.size();i<size;i++){
			ResourceFacet rf=rfList.get(i);
			if(!feeds.isEmpty()){
				// Both feeds and rfList are ordered by ord, so one index walks them in step, like
				// a merge. A facet is marked "feeded" only when it is the next subscribed uid.
				if(index<feeds.size()&&feeds.get(index).equals(rf.getUid())){
					rf.setCommonUid("feeded");
					index++;
				}
			}
			// An ord carries two characters per level, so half its length is the depth: "0102" is
			// depth 2. The stack holds the uids of the current ancestors. It is trimmed until its
			// size is below the depth, so its top is the parent. This relies on rfList being in
			// ord order, so that a parent always precedes its children.
			int indexL=(int)rf.getOrd().length();
			if(indexL==2){
				tempStack.clear();
			}else if(tempStack.size()>=indexL/2){
				while(tempStack.size()>=indexL/2){
					tempStack.pop();
				}
				rf.setParentUid(tempStack.peek());
			}else{
				rf.setParentUid(tempStack.peek());
			}
			tempStack.push(rf.getUid());
			// A facet is a branch only if the next facet in ord order has a longer ord, meaning it
			// is its child. The last facet is always a leaf.
			if(i+1<size&&rf.getOrd().length()<rfList.get(i+1).getOrd().length()){
				rf.setLeaf(false);
			}else{
				rf.setLeaf(true);
			}
		}
		jp.setRoot(rfList);
		return jp;
	}

	@Override
	public int addRFacetFeeds(String op, User user) throws Exception {
		String hql=null;
		String ordPattern=null;
		List<RFacetFeeds> list=new ArrayList();
		// A blank op subscribes the user to every facet. Otherwise it subscribes to the facet
		// whose ord starts with op and to all its descendants.
		if(StringUtils.isBlank(op)){
			hql="from ResourceFacet as rf";
		}else{
			hql="from ResourceFacet as rf where rf.ord like ?"+" order by rf.ord";
			ordPattern=op+"%";
		}
		List<ResourceFacet> l=commonDao.findObjectsByQuery(hql, ordPattern, 0);
		for(ResourceFacet facet:l){
			list.add(new RFacetFeeds(new RFacetFeedsId(facet,user)));
		}
		commonDao.batchSaveOrUpdate(list);
		return 0;
	}

	@Override
	public int deleteRFacetFeeds(String op, User user) throws Exception {
		String hql=null;
		// A blank op removes all of the user's subscriptions. Otherwise it removes those whose
		// facet ord starts with op.
		if(StringUtils.isBlank(op)){
			hql="delete from RFacetFeeds rff where rff.id.user.id=?";
			commonDao.excuteUpdateOrDelete(hql, user.getId());
		}else{
			hql="delete from RFacetFeeds rff where rff.id.user.id=:userId "
					+ "and rff.id.resourceFacet.uid in(select rf.uid from ResourceFacet rf where rf.ord like :ordPattern)";
			Map<String, Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("userId", user.getId());
			paramsMap.put("ordPattern", op+"%");
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, paramsMap);
		}
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadResourceUnitAnalysisData(Integer unitId,Integer typeId,Integer timeType) throws Exception {
		JsonPage jp = new JsonPage();
		List<Unit> list = new ArrayList<Unit>();
		// Types 5 and 6 start from the direct child units, and the others from getAllUnitsById. An
		// empty unit list gives an empty page. A null typeId throws NullPointerException on
		// unboxing.
		if(typeId==6||typeId==5){
			list = findChildUnits(unitId);
		}else{
			unitDao.getAllUnitsById(unitId, list);	
		}
		if (list.isEmpty()) {
			return jp;
		}
		List<UnitResourceBean> ubrList = new ArrayList<UnitResourceBean>();
		switch (typeId) {
		case 1:
			ubrList = analyzeUnitResources(timeType, 1, list, unitId);
			break;
		case 2:
			ubrList = analyzeUnitResources(timeType, 2, list, unitId);
			break;
		case 3:
			ubrList = analyzeUnitResources(timeType, 3, list, unitId);
			break;
		case 4:
			ubrList = analyzeUnitResources(timeType, 4, list, unitId);
			break;
		case 5:
			ubrList = analyzeUnitResources(timeType, 5, list, unitId);
			break;
		case 6:
			ubrList = analyzeUnitResources(timeType, 6, list, unitId);
			break;
		default:
			break;
		}
		// Sorted by count, highest first.
		Collections.sort(ubrList, new Comparator<UnitResourceBean>() {
			@Override
			public int compare(UnitResourceBean o1, UnitResourceBean o2) {
				return o2.getCount()-o1.getCount();
			}
		});
		jp.setRoot(ubrList);
		return jp;
	}

	@SuppressWarnings({ "unchecked" })
	private List<UnitResourceBean> analyzeUnitResources(Integer timeRangeSelected, int typeSelected, List<Unit> list, Integer unitId) {
		List<UnitResourceBean> resultList = new ArrayList<UnitResourceBean>();
		SQLQuery sqlQuery;
		Map<String, Object> paramsMap;
		List<Object[]> resultListObject = null;
		List<Integer> listId = new ArrayList<Integer>();
		// For types 5 and 6, each unit is counted together with its whole subtree. The flag is
		// true only for type 5. The map order is unspecified, so the caller sorts afterwards.
		if(typeSelected==6||typeSelected==5){
			Map<Unit, Integer> numResourceMap = new HashMap<Unit, Integer>();
			for (Unit unit : list) {
				List<Unit> allUnit=new ArrayList<Unit>();
				unitDao.getAllUnitsById(unit.getId(), allUnit);
				List<Integer> allId=new ArrayList<Integer>();
				for(Unit u:allUnit){
					allId.add(u.getId());
				}
				allId.add(unit.getId());
				Integer countNum;
				if(typeSelected==5){
					countNum=countUnitResources(allId, timeRangeSelected, true);
				}else{
					countNum=countUnitResources(allId, timeRangeSelected, false);
				}
				numResourceMap.put(unit, countNum);
			}
			List<UnitResourceBean> unitResBeanList = new ArrayList<UnitResourceBean>();
			for (Iterator iterator = numResourceMap.entrySet().iterator(); iterator.hasNext();) {
				Map.Entry entry = (Map.Entry) iterator.next();
				Unit unitName=(Unit) entry.getKey();
				UnitResourceBean unitResBean = new UnitResourceBean(unitName.getName(), (Integer) entry.getValue(), null, null);
				unitResBeanList.add(unitResBean);
			}
			return unitResBeanList;
		}
		for (Unit unit : list) {
			listId.add(unit.getId());
		}
		List<Object[]> unitResourceCountListPerson=null;
		// Types 2 and 4 also need the person count per unit to compute an average.
		if(typeSelected==4||typeSelected==2){
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("unitIdList", listId);
			String hqlPerson="select person.unit.id,count(person.id) from Person person where person.unit.id in (:unitIdList) group by person.unit.id";
			unitResourceCountListPerson = commonDao.
					findObjectsByQueryNamedParam(hqlPerson, paramsMap, 0);
		}
		// Types 3 and 4 count downloads by the downloader's unit. The others count non-deleted
		// resources by the creator's unit.
		if (typeSelected == 3 || typeSelected==4) {
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("unitIdList", listId);
			String sql = "select u.id as unitId,count(r.id) as count from r_resource_download r,person p,unit u" + " where r.user_id=p.id and p.unit_id=u.id"
					+ " and u.id in(:unitIdList)";
			// There is no null default here, unlike the public methods, so a null range throws
			// NullPointerException on unboxing.
			switch (timeRangeSelected) {
			case 1:
				break;
			case 2:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.download_time)";
				break;
			case 3:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.download_time)";
				break;
			case 4:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.download_time)";
				break;
			case 5:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.download_time)";
				break;
			}
			sql += " group by u.id";
			sqlQuery = commonDao.findObjectsBySQL(sql);
			sqlQuery.setMaxResults(Integer.MAX_VALUE);
			sqlQuery.setProperties(paramsMap);
			sqlQuery.addScalar("unitId", Hibernate.INTEGER).addScalar("count", Hibernate.INTEGER);
			resultListObject = WarningUtil.getListByCast(sqlQuery.list());
		} else {
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("unitIdList", listId);
			String sql = "select p.unit_id as unitId,count(r.uid) as count" + " from resource r,person p where r.is_deleted=0" + " and r.creator_id=p.id and p.unit_id in(:unitIdList)";
			switch (timeRangeSelected) {
			case 1:
				break;
			case 2:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.create_time)";
				break;
			case 3:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.create_time)";
				break;
			case 4:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.create_time)";
				break;
			case 5:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.create_time)";
				break;
			}
			sql += " group by p.unit_id";
			sqlQuery = commonDao.findObjectsBySQL(sql);
			sqlQuery.setMaxResults(Integer.MAX_VALUE);
			sqlQuery.setProperties(paramsMap);
			sqlQuery.addScalar("unitId", Hibernate.INTEGER).addScalar("count", Hibernate.INTEGER);
			resultListObject = WarningUtil.getListByCast(sqlQuery.list());
		}
		Map<Integer,Integer> unitResourceCountMapPerson=null;
		if(typeSelected==4||typeSelected==2){
			unitResourceCountMapPerson = new HashMap<Integer,Integer>();
			accumulatePersonCounts(unitResourceCountListPerson, unitResourceCountMapPerson, unitId);
		}
		List<Unit> listUnit=retainChildUnits(list,unitId);
		Map<Integer, Integer> unitResourceCountMap = new HashMap<Integer, Integer>();
		for (Object[] row : resultListObject) {
			accumulateUnitCount(row, unitResourceCountMap, unitId);
		}
		for (Unit unit : listUnit) {
			Integer countNum = unitResourceCountMap.get(unit.getId());
			Integer countPerson=null;
			Float aveNum = 0f;
			// A unit with no rows counts as 0.
			if (countNum == null) {
				countNum = 0;
			}
			if(typeSelected==4||typeSelected==2){
				countPerson=unitResourceCountMapPerson.get(unit.getId());
				if(countPerson!=null){
					//人均个数 公式:资源总个数/部门人数
					DecimalFormat f = new DecimalFormat("#.00");
					aveNum = Float.parseFloat(f.format((float)countNum/countPerson));
				}else{
					// With no persons, the average stays 0 and no division happens.
					countPerson=0;
				}
			}
			UnitResourceBean urb = new UnitResourceBean(unit.getName(), countNum, aveNum, countPerson);
			resultList.add(urb);
		}
		return resultList;
	}
}
