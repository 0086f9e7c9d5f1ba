package com.torleto.service.impl;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.project.beans.ProjectMonitoringBean;
import com.torleto.service.ProjectService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;

@Service("projectService")
public class ProjectServiceImpl implements ProjectService {

	@Resource
	private CommonDao commonDao;

	/**
	 * 项目、用户及创建时间
	 */
	final class ProjectMemberEntry {

		/**
		 * Holds a project, a user and a creation date, set once in the constructor and exposed
		 * only through getters.
		 */
		private Project project;
		private User user;
		private Date createDate;

		public ProjectMemberEntry(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}

	/**
	 * 项目查询构造器
	 * 
	 */
	final class ProjectQueryBuilder {

		/**
		 * conditionMapping gives the column and conditionChar the operator for each condition key;
		 * both are looked up with the keys of conditionValues.
		 */
		private Map<String, String> conditionMapping = null;
		private Map<String, String> conditionValues = new HashMap<String, String>();
		private Map<String, String> conditionChar = null;
		private String conditionPart = null;
		
		/**
		 * One map serves the main query and all four unit name queries. The later queries read
		 * archived, deleted, fatherId and userId, which only the main query puts here, so the main
		 * query must run first.
		 */
		private final Map<String, Object> queryParameters = new HashMap<String, Object>();
		
		/**
		 * haveCondition gates applyConditions and the appending of conditionPart in every query.
		 */
		private boolean haveCondition = false;
		private boolean superAuth = false;
		private Set<Short> types = null;

		/**
		 * Builds the AND fragment that goes after each WHERE and copies every condition value into
		 * queryParameters. For key "name" mapped to "project.name" with operator "like" and value
		 * "abc", it adds " AND project.name like (:name)" and binds "%abc%". Keys whose mapping is
		 * blank add no SQL, but their values are still copied. When haveCondition is true,
		 * conditionMapping and conditionChar must be non-null.
		 */
		private void applyConditions() {
			if (!haveCondition) {
				return;
			}

			final StringBuffer conditionSQLBuffer = new StringBuffer();

			final Set<Map.Entry<String, String>> entrySet = conditionValues
					.entrySet();
			for (final Map.Entry<String, String> entry : entrySet) {
				if (StringUtils.isNotBlank(conditionMapping.get(entry.getKey()))) {
					conditionSQLBuffer.append(" AND ");
					conditionSQLBuffer.append(conditionMapping.get(entry.getKey()));
					conditionSQLBuffer.append(" ");
					conditionSQLBuffer.append(conditionChar.get(entry.getKey()));
					conditionSQLBuffer.append(" (:");
					conditionSQLBuffer.append(entry.getKey());
					conditionSQLBuffer.append(")");
					
					// Replacing the value of an existing key is not a structural change to the
					// HashMap, so this put does not break the iteration over the entry set.
					if("like".equals(conditionChar.get(entry.getKey()))){
						conditionValues.put(entry.getKey(), "%" + entry.getValue() + "%");
					}					
				}
			}
			
			// Runs after the loop so that the like values are copied already wrapped in percent
			// signs.
			queryParameters.putAll(conditionValues);
			conditionPart = conditionSQLBuffer.toString();
		}

		/*
		 * 获取有权限查看的监控项目数据
		 */
		@SuppressWarnings("unchecked")
		public final List<?> findMonitoringAuthProjects(Integer fatherId, Integer userId, boolean archived) throws Exception {
			// Runs the main listing, then one query for chief unit names and one for research unit
			// names, and hands all three results to fillMonitoringBeans. When archived is true,
			// is_archived is bound to false, so archived projects are left out. Deleted projects
			// are always left out.
			List<ProjectMonitoringBean> monitoringBeans;
			if (this.superAuth) {
				// parentId falls back to the negated type id for projects without a father. For
				// example, type_id 3 gives parentId -3.
				String sql = "SELECT " 
						+ "project.id id,project.name name," 
						+ "leader.id leaderId,leader.name leaderName," 
						+ "officer.id officerId,officer.name officerName," 
						+ "quality_leader.id qualityLeaderId,quality_leader.name qualityLeaderName," 
						+ "project.start_date startDate,project.end_date endDate," 
						+ "project.project_source projectSource," 
						+ "s_project_status.id statusId,s_project_status.name statusName," 
						+ "s_project_importance.id importanceId,s_project_importance.name importanceName,"
						+ "s_project_type.id typeId,s_project_type.name typeName," 
						+ "project.comm comm,(CASE WHEN project.father_id IS NOT NULL THEN project.father_id ELSE -project.type_id END) parentId," 
						+ "project.is_archived archivedis" 
						+ " FROM project LEFT JOIN person leader ON project.leader_id = leader.id " 
						+ " LEFT JOIN person officer ON project.officer_id = officer.id " 
						+ " LEFT JOIN person quality_leader ON project.quality_leader_id = quality_leader.id " 
						+ " LEFT JOIN s_project_status ON project.status_id = s_project_status.id " 
						+ " LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " 
						+ " LEFT JOIN s_project_type ON project.type_id = s_project_type.id";
				
				// An inner join drops projects that have no unit row, so it is added only when the
				// matching unit filter parameter is present.
				if (this.queryParameters.containsKey("chiefUnitIds")) {
					sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
				}
				if (this.queryParameters.containsKey("researchUnitIds")) {
					sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
				}
				
				// In this branch a null or negative fatherId lists projects without a parent
				// filter.
				if (fatherId != null && fatherId >= 0) {
					if (archived) {
						sql += " WHERE project.father_id=:fatherId AND project.is_archived = :archived AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE project.father_id=:fatherId AND project.is_deleted = :deleted";
					}
					this.queryParameters.put("fatherId", fatherId);
				} else {
					if (archived) {
						sql += " WHERE project.is_archived = :archived AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE "
								+ " project.is_deleted = :deleted";
					}
				}
				this.queryParameters.put("deleted", false);

				// The value must still be a comma separated String or null here; after this step
				// the same key holds an Integer array for an IN list.
				String tmp = (String) queryParameters.get("projectId");
				queryParameters.put("projectId",
						CommonTools.stringToObjectArr(tmp, ",", Integer.class));
				
				// conditionPart starts with " AND ", so it only fits after a WHERE clause, which
				// every branch adds first.
				if (this.haveCondition) {
					sql += this.conditionPart;
				}
								
				sql = sql + "  order by s_project_importance.ord desc,project.name";
				
				SQLQuery sqlquery = commonDao.findObjectsBySQL(sql);
				sqlquery.setProperties(this.queryParameters);
				sqlquery = addProjectScalars(sqlquery);
				sqlquery.setResultTransformer(Transformers.aliasToBean(ProjectMonitoringBean.class));
				monitoringBeans = WarningUtil.getListByCast(sqlquery.list());
			} else {
				// The inner join with project_person limits the rows to projects linked to userId.
				String sql = "SELECT " 
						+ "project.id id,project.name name," 
						+ "leader.id leaderId,leader.name leaderName," 
						+ "officer.id officerId,officer.name officerName," 
						+ "quality_leader.id qualityLeaderId,quality_leader.name qualityLeaderName," 
						+ "project.start_date startDate,project.end_date endDate," 
						+ "project.project_source projectSource," 
						+ "s_project_status.id statusId,s_project_status.name statusName," 
						+ "s_project_importance.id importanceId,s_project_importance.name importanceName,"
						+ "s_project_type.id typeId,s_project_type.name typeName," 
						+ "project.comm comm,(CASE WHEN project.father_id IS NOT NULL THEN project.father_id ELSE -project.type_id END) parentId," 
						+ "project.is_archived archivedis" 
						+ " FROM project JOIN project_person ON project.id = project_person.project_id" 
						+ " LEFT JOIN person leader ON project.leader_id = leader.id " 
						+ "LEFT JOIN person officer ON project.officer_id = officer.id " 
						+ "LEFT JOIN person quality_leader ON project.quality_leader_id = quality_leader.id " 
						+ "LEFT JOIN s_project_status ON project.status_id = s_project_status.id " 
						+ "LEFT JOIN s_project_importance ON project.importance_id = s_project_importance.id " 
						+ "LEFT JOIN s_project_type ON project.type_id = s_project_type.id";
				
				if (this.queryParameters.containsKey("chiefUnitIds")) {
					sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
				}
				if (this.queryParameters.containsKey("researchUnitIds")) {
					sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
				}
				
				if (fatherId == null) {
					if (archived) {
						sql += " WHERE project.is_archived = :archived  and  project_person.user_id=:userId AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE "
								+ "project.is_deleted = :deleted  and  project_person.user_id=:userId";
					}
				} else {
					if (archived) {
						sql += " WHERE project.father_id=:fatherId and  project_person.user_id=:userId AND project.is_archived = :archived AND project.is_deleted = :deleted";
						this.queryParameters.put("archived", false);
					} else {
						sql += " WHERE project.father_id=:fatherId "
								+ " and  project_person.user_id=:userId AND project.is_deleted = :deleted";
					}
					this.queryParameters.put("fatherId", fatherId);
				}
				this.queryParameters.put("deleted", false);
				this.queryParameters.put("userId", userId);

				String tmp = (String) queryParameters.get("projectId");
				queryParameters.put("projectId",
						CommonTools.stringToObjectArr(tmp, ",", Integer.class));
				
				if (this.haveCondition) {
					sql += this.conditionPart;
				}
				
				// A project linked to the user through several project_person rows would appear
				// more than once; grouping by id keeps one row per project.
				sql = sql + " group by id order by s_project_importance.ord desc,project.name";
				
				SQLQuery sqlquery = commonDao.findObjectsBySQL(sql);
				sqlquery.setProperties(this.queryParameters);
				sqlquery = addProjectScalars(sqlquery);
				sqlquery.setResultTransformer(Transformers.aliasToBean(ProjectMonitoringBean.class));
				monitoringBeans = WarningUtil.getListByCast(sqlquery.list());
			}

			// Only a call without a parent goes through ProjectNodeIndex, and only when rows were
			// found. The types it collects are kept in this.types, and the list becomes what it
			// returns for a null key.
			if (fatherId == null && !BlankUtil.isBlank(monitoringBeans)) {
				final ProjectNodeIndex projectNodeIndex = new ProjectNodeIndex(monitoringBeans, true);
				this.types = projectNodeIndex.getTypes();
				monitoringBeans = WarningUtil.getListByCast(projectNodeIndex.get(null));
			}
			
			Map<Integer, String> chiefUnitMap = null;
			Map<Integer, String> researchUnitMap = null;

			if (this.superAuth) {
				if (fatherId == null) {
					// Each unit query repeats the WHERE filters and conditionPart of the main
					// query so that its map covers the same projects. The LEFT JOINs keep projects
					// without units, and for those unitNames is null.
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";
			
					// The research unit join is added only when a research unit filter is present,
					// as in the main query.
					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					// These scalar types make cols[0] an Integer and cols[1] a String, which
					// matches the casts in toIdNameMap.
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					// Hibernate binds only the named parameters this query uses, so entries in the
					// shared map that this query does not use have no effect.
					query.setProperties(this.queryParameters);
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project.father_id=:fatherId AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.father_id=:fatherId AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			} else {
				if (fatherId == null) {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";
					

					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_chiefunit ON project.id = r_project_chiefunit.project_id"
							+ " LEFT JOIN unit ON r_project_chiefunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("researchUnitIds")) {
						sql += " JOIN r_project_researchunit ON project.id=r_project_researchunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId"
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId "
								+ " AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					
					chiefUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			}
						
			if (this.superAuth) {
				if (fatherId == null) {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";

					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
										
					if (archived) {
						sql += " WHERE project.father_id=:fatherId AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project.father_id=:fatherId AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			} else {
				if (fatherId == null) {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";
					

					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId"
								+ " AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				} else {
					String sql = "SELECT project.id id,GROUP_CONCAT(unit.name) unitNames"
							+ " FROM project JOIN project_person ON project.id = project_person.project_id"
							+ " LEFT JOIN r_project_researchunit ON project.id = r_project_researchunit.project_id"
							+ " LEFT JOIN unit ON r_project_researchunit.unit_id = unit.id";


					if (this.queryParameters.containsKey("chiefUnitIds")) {
						sql += " JOIN r_project_chiefunit ON project.id=r_project_chiefunit.project_id";
					}
					
					if (archived) {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId"
								+ " AND project.is_archived = :archived AND project.is_deleted = :deleted";
					} else {
						sql += " WHERE project_person.user_id=:userId "
								+ " AND project.father_id=:fatherId "
								+ " AND project.is_deleted = :deleted";
					}
					
					if (this.haveCondition) {
						sql += this.conditionPart;
					}
					
					sql += " GROUP BY project.id";
					
					final SQLQuery query = commonDao.findObjectsBySQL(sql);
					query.addScalar("id", Hibernate.INTEGER);
					query.addScalar("unitNames", Hibernate.STRING);
					query.setProperties(this.queryParameters);
					
					researchUnitMap = toIdNameMap(WarningUtil.getListByCast(query.list()));
				}
			}
			
			fillMonitoringBeans(monitoringBeans, chiefUnitMap, researchUnitMap, userId, archived);
			
			return monitoringBeans;
		}

		/**
		 * Maps project id to the comma separated unit names. A blank list gives an empty map, and
		 * a repeated id keeps the last row.
		 */
		private static Map<Integer,String> toIdNameMap(List<Object[]> list) {
			Map<Integer,String> map = new HashMap<Integer, String>();
			if (!BlankUtil.isBlank(list)) {
				for (Object[] cols : list) {
					map.put((Integer)cols[0], (String)cols[1]);
				}
			}
			return map;
		}
	}

}
