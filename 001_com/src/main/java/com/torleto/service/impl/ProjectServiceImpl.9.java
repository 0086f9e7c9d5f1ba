package com.torleto.service.impl;

import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.plan.domain.Task;
import com.torleto.project.beans.ProjectMonitoringBean;
import com.torleto.project.beans.ProjectNodeBean;
import com.torleto.service.ProjectService;
import com.torleto.utils.DateUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("projectService")
public class ProjectServiceImpl implements ProjectService {

	// A project together with a user and the date of the entry
	final class ProjectUserEntry {
		private Project project;
		private User user;
		private Date createDate;

		public ProjectUserEntry(Project project, User user, Date createDate) {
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

	final class ProjectQueryBuilder {

		// 查找project所属的类型信息
		private Set<Short> types = null;

		// Registers the column aliases of the project list query with their Hibernate types
		private static SQLQuery addProjectScalars(SQLQuery query) {
			// Each alias must match a column alias in the select, and is read back with the
			// Hibernate type given here.
			query.addScalar("id", Hibernate.INTEGER);
			query.addScalar("name", Hibernate.STRING);
			query.addScalar("leaderId", Hibernate.INTEGER);
			query.addScalar("leaderName", Hibernate.STRING);
			query.addScalar("officerId", Hibernate.INTEGER);
			query.addScalar("officerName", Hibernate.STRING);
			query.addScalar("qualityLeaderId", Hibernate.INTEGER);
			query.addScalar("qualityLeaderName", Hibernate.STRING);
			query.addScalar("startDate", Hibernate.DATE);
			query.addScalar("endDate", Hibernate.DATE);
			query.addScalar("projectSource", Hibernate.STRING);
			query.addScalar("statusId", Hibernate.SHORT);
			query.addScalar("statusName", Hibernate.STRING);
			query.addScalar("typeId", Hibernate.SHORT);
			query.addScalar("typeName", Hibernate.STRING);
			query.addScalar("importanceId", Hibernate.SHORT);
			query.addScalar("importanceName", Hibernate.STRING);
			query.addScalar("comm", Hibernate.STRING);
			query.addScalar("parentId", Hibernate.INTEGER);
			query.addScalar("archivedis", Hibernate.BOOLEAN);
			return query;
		}

		// Fills milestones, units and the leaf flag of each bean
		private void fillMonitoringBeans(List<ProjectMonitoringBean> beans, Map<Integer, String> chiefUnits, Map<Integer, String> researchUnits, Integer accessId, boolean leafOnly) throws Exception {
			for (ProjectMonitoringBean bean : beans) {
				String[][] milestone;
				List<Task> tasks = findTaskByProjectId(bean.getId());
				int size = tasks.size();
				// There is one row per task in the order returned, so a project without tasks gets
				// an empty array, not null.
				milestone = new String[size][];
				for (int i = 0; i < size; i++) {
					Task task = tasks.get(i);
					// Columns are name, formatted start, formatted actual finish, status id as
					// text (null without a status), and notes ("" when absent).
					milestone[i] = new String[5];
					milestone[i][0] = task.getName();
					milestone[i][1] = DateUtil.format(task.getStart());
					milestone[i][2] = DateUtil.format(task.getActualFinish());
					milestone[i][3] = task.getSTaskStatus() != null ? task.getSTaskStatus().getId().toString() : null;
					milestone[i][4] = task.getNotes() != null ? task.getNotes() : "";
				}
				bean.setMilestone(milestone);
				// Both maps are keyed by project id, and a project missing from a map gets null
				// units.
				bean.setChiefUnits(chiefUnits.get(bean.getId()));
				bean.setResearchUnits(researchUnits.get(bean.getId()));
				// A project is a leaf when it counts zero sub-projects for this access id and
				// leafOnly flag.
				bean.setLeaf(ProjectServiceImpl.this.countSubProjectCU(accessId, bean.getId(), leafOnly) == 0);
			}
		}

		public final Set<Short> getTypes() {
			return types;
		}
	}

	final class ProjectNodeIndex {
		// 嵌套关系storage
		private Map<Integer, List<ProjectNodeBean>> storage;
		private Set<Short> types;

		public ProjectNodeIndex(List<? extends ProjectNodeBean> nodes) {
			this(nodes, false);
		}

		public ProjectNodeIndex(List<? extends ProjectNodeBean> nodes, boolean findType) {
			storage = new HashMap<>(0);
			// The null key holds the roots, so get(null) returns a list even when no node is a
			// root, until remove(null) or clear drops it.
			storage.put(null, new ArrayList<>(0));
			// In findType mode this rewrites parentId on the caller's beans, not on copies.
			organizeNodes((List<ProjectNodeBean>) nodes, findType);
		}

		// Nodes whose parent is not in the list become roots; with findType their parent id
		// is replaced by the negated type id and the type is collected
		private void organizeNodes(List<ProjectNodeBean> nodes, boolean findType) {
			if (findType) {
				types = new HashSet<>(0);
				Map<Integer, Integer> map;
				map = buildIdIndex(nodes);
				for (ProjectNodeBean node : nodes) {
					if (map.containsKey(node.getParentId()))
						addToGroup(node.getParentId(), node);
					else {
						// A node whose parent is outside the list gets the negated type id as
						// parent, e.g. type 3 becomes -3. It is still grouped under null, and a
						// node with a null parent keeps it.
						if (node.getParentId() != null)
							node.setParentId(-node.getTypeId());
						addToGroup(null, node);
					}
					// Negative parent ids mark the rewritten roots, and their types are collected.
					if (node.getParentId() < 0)
						types.add(node.getTypeId());
				}
			} else
				groupNodesByParent(nodes);
		}

		private void groupNodesByParent(List<ProjectNodeBean> nodes) {
			Map<Integer, Integer> map = buildIdIndex(nodes);
			for (ProjectNodeBean node : nodes) {
				if (map.containsKey(node.getParentId()))
					addToGroup(node.getParentId(), node);
				else
					addToGroup(null, node);
			}
		}

		private void addToGroup(Integer parentId, ProjectNodeBean node) {
			if (storage.containsKey(parentId))
				storage.get(parentId).add(node);
			else {
				List<ProjectNodeBean> nodes = new ArrayList<>(0);
				nodes.add(node);
				storage.put(parentId, nodes);
			}
		}

		private static Map<Integer, Integer> buildIdIndex(List<ProjectNodeBean> nodes) {
			// Maps each id to itself and serves only as a set for membership checks.
			Map<Integer, Integer> map = new HashMap<>(0);
			for (ProjectNodeBean node : nodes)
				map.put(node.getId(), node.getId());
			return map;
		}

		public final Set<Short> getTypes() {
			return types;
		}

		public final List<ProjectNodeBean> get(Integer parentId) {
			// Returns null for a parent id that has no children.
			return storage.get(parentId);
		}

		public final void remove(Integer parentId) {
			storage.remove(parentId);
		}

		public final void clear() {
			storage.clear();
		}
	}
}
