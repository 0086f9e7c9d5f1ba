/*
 * Builds leader-view data for a unit together with all its descendant units. getSubUnitId collects
 * the unit ids, and the unit-scoped queries bind that list as unitIds. The statistics methods run
 * grouped HQL counts and pass each result to buildStatisticsRows. That method turns the counts
 * into rows with a percentage share, an optional remainder row and a total row, one list per
 * grouping. Other methods list the projects and persons of those units without duplicates, read
 * the focus-matrix configuration, and replace a person's focus item for a program window, all
 * through commonDao from the parent class.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.LeaderViewConfigContext;
import com.torleto.beans.LeaderViewUnitPersonInfo;
import com.torleto.domain.BossFocusItem;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.service.LeaderViewService;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("leaderViewService")
public class LeaderViewServiceImpl extends CommonManagerPlatformServiceImpl implements LeaderViewService {
	private static JtyLogger logger = JtyLogger.getLogger(LeaderViewServiceImpl.class, "领导视图", JtyLogger.SYSTEM_LOG);

	// 生成统计信息
	@SuppressWarnings("unchecked")
	private List<LeaderViewUnitPersonInfo> buildStatisticsRows(Integer total, Map<String, Object> map, String sql, boolean isPer,
			String typeForProjectPost) throws Exception {
		// 1)we count the values whose type is not empty.
		List<LeaderViewUnitPersonInfo> ret = new ArrayList<LeaderViewUnitPersonInfo>();
		// Each query row is {type id, type name, count}. With a null map no query runs, so only
		// the remainder and total rows can appear; a total of 0 yields just the total row.
		List<Object[]> ls = new ArrayList<Object[]>();
		Integer totalStated = 0;
		if (map != null)
			ls = commonDao.findObjectsByQueryNamedParam(sql, map, Integer.MAX_VALUE);
		// A person can hold several posts, so post counts can add up to more than the number of
		// people with a post. The excess is added to total so the remainder row still counts
		// people without any post. Example: with 10 persons, post counts 6 and 5, and 9 distinct
		// persons holding a post, total becomes 12, the two rows sum to 11 and the remainder is 1.
		// total is a local copy, so the caller's value is unchanged for later groups.
		if (typeForProjectPost != null) {// 负责人员统计的第一部分的合计人员＞岗位注入人员时。
			List<Object[]> ls_distinct = commonDao.findObjectsByQueryNamedParam(
					"select distinct r.person.id from RPersonPost r where r.person.deleted=FALSE and r.person.unit.id in (:unitIds)", map,
					Integer.MAX_VALUE);
			if (ls_distinct.size() > 0) {
				Integer headerTotal = 0;
				for (int i = 0; i < ls.size(); i++) {
					headerTotal += Integer.valueOf(ls.get(i)[2].toString());
				}
				total += headerTotal - ls_distinct.size();
			}
		}
		LeaderViewUnitPersonInfo lvupi;
		Integer temp;
		int i = 0;
		for (; i < ls.size(); i++) {
			lvupi = new LeaderViewUnitPersonInfo();
			lvupi.setTypeId(Integer.valueOf(ls.get(i)[0].toString()));
			lvupi.setTypeName(ls.get(i)[1].toString());
			temp = Integer.valueOf(ls.get(i)[2].toString());
			totalStated += temp;
			lvupi.setPersonNum(temp);
			// Share of this type within total; for example, 6 of 12 gives 50.0.
			lvupi.setPercent(temp * 100.0f / total);
			ret.add(lvupi);
		}

		// 2)we count the values whose type is empty.
		int stated = Integer.valueOf(total.toString()) - totalStated;
		// The remainder row holds the part of total not reached by the grouped rows, with the rest
		// of 100 as its percent. It is skipped when isPer is false or nothing is left.
		if (stated != 0 && isPer) {
			lvupi = new LeaderViewUnitPersonInfo();
			lvupi.setTypeName("其他");
			lvupi.setPersonNum(stated);
			lvupi.setPercent(100 - Float.valueOf(totalStated * 100.0f / total));
			ret.add(lvupi);
		}

		// 3)total number
		lvupi = new LeaderViewUnitPersonInfo();
		lvupi.setTypeName("合计");
		lvupi.setPersonNum(total);
		lvupi.setPercent(100);
		ret.add(lvupi);
		return ret;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listUnitPersonInfoStatistics(Integer unitId) {
		JsonPage jp = new JsonPage();
		try {
			List<List<LeaderViewUnitPersonInfo>> listInfo = new ArrayList<List<LeaderViewUnitPersonInfo>>();
			Integer total = 0;
			List<Integer> unitIdList = new ArrayList<Integer>();
			// 本单位及其下级单位
			unitIdList.add(unitId);
			// getSubUnitId appends every descendant id to the list after the unit itself.
			getSubUnitId(unitId, unitIdList);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("unitIds", unitIdList);
			List<Object> objdd = commonDao.findObjectsByQueryNamedParam(
					"select count(p.id) from Person p where p.deleted=false and p.unit.id in (:unitIds)", map, Integer.MAX_VALUE);
			if (objdd.size() > 0) {
				// The HQL count comes back as a Long; an empty result leaves total at 0.
				total = Integer.valueOf(((Long) objdd.get(0)).toString());
			}
		
			
			// 1)组装级别info
			String SqlLevel = "select p.SLevel.id , p.SLevel.name , count(p.id) from Person p where p.deleted=false and p.unit.id in (:unitIds) group by p.SLevel.id";
			// The five groups are added in a fixed order: level, education, gender, post,
			// political status. Gender passes isPer false, so it never gets a remainder row.
			listInfo.add(buildStatisticsRows(total, map, SqlLevel, true, null));

			// 2)组装学历info
			String SqlEducation = "select p.SEducation.id , p.SEducation.name , count(p.id) from Person p where p.deleted=false and p.unit.id in (:unitIds) group by p.SEducation.id";
			listInfo.add(buildStatisticsRows(total, map, SqlEducation, true, null));

			// 3)组装性别info
			String SqlGender = "select p.SGender.id , p.SGender.name , count(p.id) from Person p where p.deleted=false and p.unit.id in (:unitIds) group by p.SGender.id";
			listInfo.add(buildStatisticsRows(total, map, SqlGender, false, null));

			// 4)组装岗位info
			String SqlPost = "select r.post.id, r.post.name, count(r.person.id) from RPersonPost r where r.person.deleted=false and r.person.unit.id in (:unitIds) group by r.post.id";
			listInfo.add(buildStatisticsRows(total, map, SqlPost, true, "post"));

			// 5)组装政治面貌info
			String SqlPsstatus = "select p.SPoliticalStatus.id , p.SPoliticalStatus.name , count(p.id) from Person p where p.deleted=false and p.unit.id in (:unitIds) group by p.SPoliticalStatus.id";
			listInfo.add(buildStatisticsRows(total, map, SqlPsstatus, true, null));

			jp.setRoot(listInfo);
		} catch (Exception e) {
			logger.error("获得组织人员结构统计表时出错",e);
			// Any failure is logged and reported as a null page rather than rethrown.
			return null;
		}
		return jp;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listUnitProjectInfoStatistics(Integer unitId) {
		JsonPage jp = new JsonPage();
		try {
			List<List<LeaderViewUnitPersonInfo>> listInfo = new ArrayList<List<LeaderViewUnitPersonInfo>>();
			Integer total = 0;
			List<Integer> unitIdList = new ArrayList<Integer>();
			// 本单位及其下级单位
			unitIdList.add(unitId);
			getSubUnitId(unitId, unitIdList);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("unitIds", unitIdList);
			List<Integer> listTemp = commonDao.findObjectsByQueryNamedParam(
					"select distinct rp.project.id from RProjectChiefunit rp where rp.project.isDeleted = 0 and rp.unit.id in(:unitIds)",
					map, Integer.MAX_VALUE);
			// A project can be linked to these units both as chief and as research unit, or to
			// several units. The merged ids are therefore deduplicated below, keeping first-seen
			// order.
			listTemp.addAll(commonDao.findObjectsByQueryNamedParam(
					"select distinct rp.project.id from RProjectResearchunit rp where rp.project.isDeleted = 0 and rp.unit.id in(:unitIds)",
					map, Integer.MAX_VALUE));
			Map<String, Object> mapNew = new HashMap<String, Object>();
			List<Integer> newIds=new ArrayList<Integer>(new LinkedHashSet<Integer>(listTemp));
			// With no projects the map is set to null, so buildStatisticsRows runs no query and
			// each group holds only a total row of 0.
			total = newIds.size();
			if (newIds.size() > 0) {
				mapNew.put("projectIds", newIds);
			}else
				mapNew=null;
			// 1)组装状态info
			String Sql = "select p.SProjectStatus.id , p.SProjectStatus.name , count(p.id) from Project p where p.isDeleted = 0 and p.id in (:projectIds) group by p.SProjectStatus.id";
			listInfo.add(buildStatisticsRows(total, mapNew, Sql, true, null));

			// 2)组装重要程度info
			 Sql = "select p.SProjectImportance.id , p.SProjectImportance.name , count(p.id) from Project p where p.isDeleted = 0 and p.id in (:projectIds) group by p.SProjectImportance.id";
			listInfo.add(buildStatisticsRows(total, mapNew, Sql, true, null));

			// 3)组装项目类型info
			 Sql = "select p.SProjectType.id , p.SProjectType.name , count(p.id) from Project p where p.isDeleted = 0 and p.id in (:projectIds) group by p.SProjectType.id";
			listInfo.add(buildStatisticsRows(total, mapNew, Sql, true, null));

			jp.setRoot(listInfo);
		} catch (Exception e) {
			logger.error("获得组织项目信息统计表时出错",e);
			return null;
		}

		return jp;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listUnitProjects(Integer unitId) {
		JsonPage jp = new JsonPage();
		// 本单位及其下级单位
		List<Integer> unitIdList = new ArrayList<Integer>();
		unitIdList.add(unitId);
		getSubUnitId(unitId, unitIdList);

		Map<String, Object> map = new HashMap<String, Object>();
		List<Object> ls = null;
		map.put("unitIds", unitIdList);
		// Projects led by the units and projects researched by them are fetched separately and
		// concatenated, each part sorted by type order, importance order descending, then name.
		// Removing duplicates depends on how Project defines equals and hashCode. Exceptions here
		// are not caught, unlike in the other listing methods.
		ls = commonDao.findObjectsByQueryNamedParam(
				"select new Project(rp.project.id,rp.project.name,sps.name,spi.name,spt.name,rp.project.startDate,rp.project.endDate,rp.project.archivedis) from RProjectChiefunit rp right join rp.project p left join p.SProjectStatus sps left join p.SProjectImportance spi left join p.SProjectType spt where rp.project.isDeleted = 0 and rp.unit.id in(:unitIds) order by spt.ord, spi.ord desc,rp.project.name",
				map, Integer.MAX_VALUE);
		ls.addAll(commonDao.findObjectsByQueryNamedParam(
				"select new Project(rp.project.id,rp.project.name,sps.name,spi.name,spt.name,rp.project.startDate,rp.project.endDate,rp.project.archivedis) from RProjectResearchunit rp  right join rp.project p left join p.SProjectStatus sps left join p.SProjectImportance spi left join p.SProjectType spt where rp.project.isDeleted = 0 and rp.unit.id in(:unitIds) order by spt.ord, spi.ord desc,rp.project.name",
				map, Integer.MAX_VALUE));
		// 去重并保持顺序
		jp.setRoot(new ArrayList<Object>(new LinkedHashSet<Object>(ls)));

		return jp;
	}

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage listUnitPersons(Integer unitId) {
		JsonPage jp = new JsonPage();
		List<Person> ls = null;
		try {
			List<Integer> unitIdList = new ArrayList<Integer>();
			unitIdList.add(unitId);
			getSubUnitId(unitId, unitIdList);
			Map<String, Object> mapSub = new HashMap<String, Object>();
			mapSub.put("unitIds", unitIdList);
			// The right join keeps persons with no post, and a person with several posts comes
			// back once per post.
			ls = commonDao
					.findObjectsByQueryNamedParam(
							"select new Person(p.id,p.name,p.unit.name,po.name,sg.name,sl.name,se.name,sp.name) from RPersonPost rpp  join rpp.post po right join rpp.person p  left join p.SGender sg left join p.SLevel sl left join p.SEducation se left join p.SPoliticalStatus sp where p.deleted = false and p.unit.id in (:unitIds)",
							mapSub, Integer.MAX_VALUE);
			Map<Integer, Person> mapPerson = new LinkedHashMap<Integer, Person>();
			for (Person person : ls) {
				// The first row for a person id fixes that person's position in the result. A
				// later row with a non-blank comm replaces the stored person, and its comm is
				// prefixed with the stored comm when that is non-blank, so A then B gives A,B. A
				// later row with a blank comm is dropped.
				if (!mapPerson.containsKey(person.getId())) {
					mapPerson.put(person.getId(), person);
				} else {
					Person p = mapPerson.get(person.getId());
					if (!BlankUtil.isBlank(person.getComm())) {
						if (!BlankUtil.isBlank(p.getComm())) {
							person.setComm(p.getComm() + "," + person.getComm());
							mapPerson.put(person.getId(), person);
						} else {
							mapPerson.put(person.getId(), person);
						}
					}
				}
			}
			List<Person> listPerson = new ArrayList<Person>(mapPerson.values());
			jp.setRoot(listPerson);
		} catch (Exception e) {
			logger.error("获得组织人员或项目列表时出错",e);
			return null;
		}
		return jp;
	}

	@Override
	public JsonPage getBossFocusOrganizeMatrix() {
		JsonPage jp = new JsonPage();
		String person = null;
		String others = null;
		try {
			List<String> map = new ArrayList<String>();
			// The configuration text is split on ; and the value after = in each of the first two
			// segments becomes person and others, so a=1;b=2 gives [1, 2]. A segment without a
			// value gives an empty string, and a missing configuration leaves both null. A text
			// without a second segment throws, which is caught and returns null.
			String unitLevelString = LeaderViewConfigContext.getApplicationConfig(Short.valueOf("6"));
			if (unitLevelString != null) {
				person = unitLevelString.split(";")[0].split("=").length > 1 ? unitLevelString.split(";")[0].split("=")[1] : "";
				others = unitLevelString.split(";")[1].split("=").length > 1 ? unitLevelString.split(";")[1].split("=")[1] : "";
			}
			map.add(person);
			map.add(others);
			jp.setRoot(map);

		} catch (Exception e) {
			logger.error("获得组织管理矩阵领导关注项时出错",e);
			return null;
		}
		return jp;
	}

	@Override
	public Integer getUnitIdByPersonId(Integer personId) {
		return (Integer) commonDao.uniqueResultHQL("select unit.id from Person where id=?", personId);
	}

	@Override
	public Integer addBossFocusItem(BossFocusItem item, User user) throws Exception {
		// Deleting any stored item for the same person, program and window key first leaves one
		// item per such triple after each call. The new item copies only program, window key and
		// config from the argument, and the person comes from the user. The return value is always
		// 1.
		commonDao.excuteUpdateOrDelete("delete from BossFocusItem b where b.person.id = ? and b.SBossProgram.id = ? and b.windowKey = ?",
				user.getPerson().getId(), item.getSBossProgram().getId(), item.getWindowKey());
		BossFocusItem bfi = new BossFocusItem();
		bfi.setPerson(user.getPerson());
		bfi.setSBossProgram(item.getSBossProgram());
		bfi.setWindowKey(item.getWindowKey());
		bfi.setWindowConfig(item.getWindowConfig());
		commonDao.saveObject(bfi);
		return 1;
	}

	/**
	 * 获得下属所有单位Id
	 */
	@SuppressWarnings("unchecked")
	public List<Integer> getSubUnitId(Integer unitId, List<Integer> allUnitId) {
		List<Integer> subUnitId = null;
		try {
			// Depth-first: each child id is appended, followed by its own descendants, so unit 1
			// with children 2 and 3, where 2 has child 4, gives [1, 2, 4, 3]. The passed list is
			// modified and also returned.
			subUnitId = (List<Integer>) commonDao.findObjectsByQuery("select u.id from Unit as u where u.unit.id=?", unitId, Integer.MAX_VALUE);
			if (subUnitId.size() == 0) {
				return allUnitId;
			}
			for (Integer subId : subUnitId) {
				allUnitId.add(subId);
				getSubUnitId(subId, allUnitId);
			}
			return allUnitId;
		} catch (Exception e) {
			logger.error("getSubUnitId",e);
			// Failures are rethrown unchecked, so callers without their own catch, such as
			// listUnitProjects, pass them on.
			throw new RuntimeException(e);
		}
	}

}
