package com.torleto.test.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.beans.ActivityStatisticBean;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.utils.WarningUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.Resource;
import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;

@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements
		TestActivityService {
	@Resource
	private CommonDao commonDao;

	/**
	 * 组装用例相关数据集
	 * 
	 * @param beanList
	 * @param srcList
	 */
	private DefaultCategoryDataset buildCaseStatsDataset(
			List<ActivityStatisticBean> beanList, List<Object[]> srcList) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 相同taName挂在一起
		Map<TestsActivity, List<ActivityStatisticBean>> activityMap = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity, List<ActivityStatisticBean>> activity = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		ActivityStatisticBean temp = null;
		Object[] arr = null;
		// Beans and count rows are paired by index, so both queries must keep the same WHERE,
		// GROUP BY and ORDER BY to return their rows in the same order, one row per stage. srcList
		// needs at least as many rows as beanList, or get(i) throws.
		for (int i = 0; i < beanList.size(); i++) {
			// 按位置把统计数放入bean中
			temp = beanList.get(i);
			arr = srcList.get(i);
			// Columns are read by position from caseSql: index 0 is test_desc_uid and is skipped,
			// then caseCount, acceptCount and testedCount. Reordering the SELECT list changes
			// which count lands in which field.
			if (arr.length > 1) {
				temp.setCaseCount(Integer.valueOf(arr[1].toString()));
			}
			if (arr.length > 2) {
				temp.setAcceptCount(Integer.valueOf(arr[2].toString()));
			}
			if (arr.length > 3) {
				temp.setTestedCount(Integer.valueOf(arr[3].toString()));
			}
			if (temp.getTestedCount() > 0) {
				// The ratio is taken as a float, scaled to percent and rounded half-up to two
				// places, e.g. 2 accepted of 3 tested gives 66.67. A zero denominator is skipped,
				// so the percent keeps the bean's default.
				Float f = (float) temp.getAcceptCount() / temp.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (temp.getCaseCount() > 0) {
				Float f = (float) temp.getTestedCount() / temp.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// taName挂在一起
			if (activityMap.containsKey(temp.getTa())) {
				// Beans share a list only when their ta values are equal under TestsActivity's
				// equals and hashCode.
				activityMap.get(temp.getTa()).add(temp);
			} else {
				List<ActivityStatisticBean> list = new ArrayList<ActivityStatisticBean>();
				list.add(temp);
				activityMap.put(temp.getTa(), list);
			}
		}
		List<TestsActivity> activityList = new ArrayList<TestsActivity>();
		CollectionUtils.addAll(activityList, activityMap.keySet().toArray());
		// Groups are reordered by ascending uid, so chart columns follow uid order rather than the
		// SQL's ord order.
		Collections.sort(activityList, new Comparator<TestsActivity>() {
			@Override
			public int compare(TestsActivity o1, TestsActivity o2) {
				return o1.getUid().compareTo(o2.getUid());
			}
		});
		// The sorted keys are copied into a second LinkedHashMap so that iteration, and the
		// dataset columns, follow the sorted order.
		for (int i = 0; i < activityList.size(); i++) {
			TestsActivity activity1 = activityList.get(i);
			activity.put(activity1, activityMap.get(activity1));
		}
		for (Entry<TestsActivity, List<ActivityStatisticBean>> entry : activity
				.entrySet()) {
			ActivityStatisticBean bean = new ActivityStatisticBean();
			List<ActivityStatisticBean> value = entry.getValue();
			for (int i = 0; i < value.size(); i++) {
				ActivityStatisticBean b = value.get(i);
				// acceptCount testdesc用例
				bean.setAcceptCount(bean.getAcceptCount() + b.getAcceptCount());
				// caseCount testdesc下用例
				bean.setCaseCount(bean.getCaseCount() + b.getCaseCount());
				// testedCount testdesc下测试过的用例
				bean.setTestedCount(bean.getTestedCount() + b.getTestedCount());
			}
			// Chart percentages come from the summed counts, not from averaging the per-stage
			// percentages. Stages at 1/2 and 3/4 give 4/6 = 66.67, not 62.5.
			if (bean.getTestedCount() > 0) {
				Float f = (float) bean.getAcceptCount() / bean.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (bean.getCaseCount() > 0) {
				Float f = (float) bean.getTestedCount() / bean.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// The column key is the activity name, so two activities with the same name write to
			// one column and the later values replace the earlier ones.
			dataset.setValue(bean.getCaseCount(), "用例总数", entry.getKey()
					.getName());
			dataset.setValue(bean.getTestedCount(), "测试总数", entry.getKey()
					.getName());
			dataset.setValue(bean.getAcceptCount(), "通过总数", entry.getKey()
					.getName());
		}
		return dataset;
	}

	@Override
	public DefaultCategoryDataset getCountChartData(String uids)
			throws Exception {
		String hql = "select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String, Object> params = new HashMap<String, Object>();
		// uids must be non-null and comma-separated; entries are not trimmed, so "a, b" looks up "
		// b". The array is bound as the IN list.
		params.put("uids", uids.split(","));
		List<?> activities = commonDao
				.findObjectsByQueryNamedParam(hql, params,
						Integer.MAX_VALUE);
		// This lookup only decides between null and a dataset. If none of the uids match an
		// activity, null is returned and no chart data is built.
		if (activities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT {ta.*}");
		sb.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)");
		sb.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0");
		// Grouping by stage gives one row per stage; the per-activity totals are summed in Java
		// afterwards.
		sb.append(" GROUP BY tas.stage_uid");
		sb.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery sq = commonDao.findObjectsBySQL(sb.toString());
		sq.setProperties(params);
		// The entity is mapped to alias "ta", so aliasToBean puts each row's activity into the
		// bean's ta property.
		sq.addEntity("ta", TestsActivity.class);
		sq.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> objects = WarningUtil
				.getListByCast(sq.list());
		// Must keep the same FROM, WHERE, GROUP BY and ORDER BY as the query above so that row i
		// here belongs to bean i. COUNT skips the NULL case rows left by the outer joins, so a
		// stage with no cases counts 0.
		String caseSql = "SELECT tas.test_desc_uid,COUNT(td.desc_case_uid) caseCount,SUM(CASE "
				+ " WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount,"
				+ "SUM(CASE WHEN td.status_id=1 OR td.status_id=2 THEN 1 ELSE 0 END) AS testedCount "
				+ "FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid) "
				+ " LEFT JOIN test_desc_section tds ON tds.test_desc_uid = tas.test_desc_uid "
				+ "LEFT JOIN test_description_case_result td ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid = tds.section_uid "
				+ "WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0 "
				+ "GROUP BY tas.stage_uid "
				+ "ORDER BY ta.ord desc, tas.ord asc";
		// The second query produces plain Object[] rows with no transformer. Those rows are merged
		// into the beans by position.
		sq = commonDao.findObjectsBySQL(caseSql);
		sq.setProperties(params);
		@SuppressWarnings("unchecked")
		List<Object[]> arrList = WarningUtil.getListByCast(sq.list());
		DefaultCategoryDataset dataset = buildCaseStatsDataset(objects, arrList);
		return dataset;
	}

	/**
	 * 组装缺陷相关的数据集
	 * 
	 * @param objects
	 */
	private DefaultCategoryDataset buildTicketSeverityDataset(
			List<ActivityStatisticBean> objects) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 相同taName挂在一起
		Map<TestsActivity, List<ActivityStatisticBean>> activityMap = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity, List<ActivityStatisticBean>> activity = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		ActivityStatisticBean temp = null;
		for (int i = 0; i < objects.size(); i++) {
			temp = objects.get(i);
			// 缺陷总数
			temp.setTicketSumNum(temp.getTicketCount1() + temp.getTicketCount2()
					+ temp.getTicketCount3() + temp.getTicketCount4());
			if (activityMap.containsKey(temp.getTa())) {
				activityMap.get(temp.getTa()).add(temp);
			} else {
				List<ActivityStatisticBean> list = new ArrayList<ActivityStatisticBean>();
				list.add(temp);
				activityMap.put(temp.getTa(), list);
			}
		}
		List<TestsActivity> activityList = new ArrayList<TestsActivity>();
		CollectionUtils.addAll(activityList, activityMap.keySet().toArray());
		Collections.sort(activityList, new Comparator<TestsActivity>() {
			@Override
			public int compare(TestsActivity o1, TestsActivity o2) {
				return o1.getUid().compareTo(o2.getUid());
			}
		});
		for (int i = 0; i < activityList.size(); i++) {
			TestsActivity activity1 = activityList.get(i);
			activity.put(activity1, activityMap.get(activity1));
		}
		for (Entry<TestsActivity, List<ActivityStatisticBean>> entry : activity
				.entrySet()) {
			ActivityStatisticBean bean = new ActivityStatisticBean();
			List<ActivityStatisticBean> value = entry.getValue();
			for (int i = 0; i < value.size(); i++) {
				ActivityStatisticBean b = value.get(i);
				// 1级遗留缺陷数
				bean.setLeaveCount1(bean.getLeaveCount1() + b.getLeaveCount1());
				// 2级遗留缺陷数
				bean.setLeaveCount2(bean.getLeaveCount2() + b.getLeaveCount2());
				// 3级遗留缺陷数
				bean.setLeaveCount3(bean.getLeaveCount3() + b.getLeaveCount3());
				// 4级遗留缺陷数
				bean.setLeaveCount4(bean.getLeaveCount4() + b.getLeaveCount4());
				// 1级缺陷数
				bean.setTicketCount1(bean.getTicketCount1()
						+ b.getTicketCount1());
				// 2级缺陷数
				bean.setTicketCount2(bean.getTicketCount2()
						+ b.getTicketCount2());
				// 3级缺陷数
				bean.setTicketCount3(bean.getTicketCount3()
						+ b.getTicketCount3());
				// 4级缺陷数
				bean.setTicketCount4(bean.getTicketCount4()
						+ b.getTicketCount4());
			}
			// The total is recomputed from the summed severity counts. Each stage's ticketSumNum
			// is not added in.
			bean.setTicketSumNum(bean.getTicketCount1() + bean.getTicketCount2()
					+ bean.getTicketCount3() + bean.getTicketCount4());
			// Series labels are fixed: four severity series plus the total. All five are set for
			// each activity column.
			dataset.setValue(bean.getTicketCount1(), "致命", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketCount2(), "严重", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketCount3(), "一般", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketCount4(), "轻微", entry.getKey()
					.getName());
			dataset.setValue(bean.getTicketSumNum(), "缺陷总数", entry.getKey()
					.getName());
		}
		return dataset;
	}

	@Override
	public DefaultCategoryDataset getTestTicketData(String uids)
			throws RuntimeException {
		String hql = "select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", uids.split(","));
		List<?> activities = commonDao
				.findObjectsByQueryNamedParam(hql, params,
						Integer.MAX_VALUE);
		if (activities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT {ta.*},");
		// Each ticketCountN counts type 1 tickets of severity N. The matching leaveCountN adds the
		// condition status_id != 3.
		sb.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount1,");
		sb.append(" SUM(CASE WHEN t.severity_id=1 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount1,");
		sb.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount2,");
		sb.append(" SUM(CASE WHEN t.severity_id=2 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount2,");
		sb.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount3,");
		sb.append(" SUM(CASE WHEN t.severity_id=3 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount3,");
		sb.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 THEN 1 ELSE 0 END) AS ticketCount4,");
		sb.append(" SUM(CASE WHEN t.severity_id=4 AND t.type_id=1 AND t.status_id!=3 THEN 1 ELSE 0 END) AS leaveCount4");
		sb.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)");
		sb.append(" LEFT JOIN test_desc_section tds");
		sb.append(" ON tds.test_desc_uid = tas.test_desc_uid");
		sb.append(" LEFT JOIN test_description_case_result td");
		sb.append(" ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid=tds.section_uid");
		sb.append(" LEFT JOIN test_desc_step_result tdsr");
		sb.append(" ON tdsr.test_desc_uid = td.test_desc_uid");
		sb.append(" AND tdsr.desc_case_uid = td.desc_case_uid");
		sb.append(" LEFT JOIN r_test_desc_step_ticket rt");
		sb.append(" ON rt.step_uid = tdsr.step_uid");
		sb.append(" AND rt.desc_case_uid = tdsr.desc_case_uid");
		sb.append(" AND rt.test_desc_uid = tdsr.test_desc_uid");
		sb.append(" LEFT JOIN ticket t");
		sb.append(" ON t.uid = rt.ticket_uid");
		sb.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0");
		sb.append(" GROUP BY tas.stage_uid");
		sb.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery sq = commonDao.findObjectsBySQL(sb.toString());
		sq.setProperties(params);
		sq.addEntity("ta", TestsActivity.class);
		// Once an entity is added, Hibernate returns only the scalars declared here. Each alias
		// must match a bean property for aliasToBean to fill it.
		sq.addScalar("ticketCount1", Hibernate.INTEGER);
		sq.addScalar("ticketCount2", Hibernate.INTEGER);
		sq.addScalar("ticketCount3", Hibernate.INTEGER);
		sq.addScalar("ticketCount4", Hibernate.INTEGER);
		sq.addScalar("leaveCount1", Hibernate.INTEGER);
		sq.addScalar("leaveCount2", Hibernate.INTEGER);
		sq.addScalar("leaveCount3", Hibernate.INTEGER);
		sq.addScalar("leaveCount4", Hibernate.INTEGER);
		sq.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> objects = WarningUtil
				.getListByCast(sq.list());
		DefaultCategoryDataset dataset = buildTicketSeverityDataset(objects);
		return dataset;
	}

	/**
	 * 组装用例测试覆盖比率和通过比率的数据集
	 * 
	 * @param beanList
	 * @param srcList
	 */
	private DefaultCategoryDataset buildPercentDataset(
			List<ActivityStatisticBean> beanList, List<Object[]> srcList) {
		DefaultCategoryDataset dataset = new DefaultCategoryDataset();
		// 相同taName挂在一起
		Map<TestsActivity, List<ActivityStatisticBean>> activityMap = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		Map<TestsActivity, List<ActivityStatisticBean>> activity = new LinkedHashMap<TestsActivity, List<ActivityStatisticBean>>();
		ActivityStatisticBean temp = null;
		Object[] arr = null;
		for (int i = 0; i < beanList.size(); i++) {
			// 按位置把统计数放入bean中
			temp = beanList.get(i);
			arr = srcList.get(i);
			if (arr.length > 1) {
				temp.setCaseCount(Integer.valueOf(arr[1].toString()));
			}
			if (arr.length > 2) {
				temp.setAcceptCount(Integer.valueOf(arr[2].toString()));
			}
			if (arr.length > 3) {
				temp.setTestedCount(Integer.valueOf(arr[3].toString()));
			}
			if (temp.getTestedCount() > 0) {
				Float f = (float) temp.getAcceptCount() / temp.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (temp.getCaseCount() > 0) {
				Float f = (float) temp.getTestedCount() / temp.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				temp.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// taName挂在一起
			if (activityMap.containsKey(temp.getTa())) {
				activityMap.get(temp.getTa()).add(temp);
			} else {
				List<ActivityStatisticBean> list = new ArrayList<ActivityStatisticBean>();
				list.add(temp);
				activityMap.put(temp.getTa(), list);
			}
		}
		List<TestsActivity> activityList = new ArrayList<TestsActivity>();
		CollectionUtils.addAll(activityList, activityMap.keySet().toArray());
		Collections.sort(activityList, new Comparator<TestsActivity>() {
			@Override
			public int compare(TestsActivity o1, TestsActivity o2) {
				return o1.getUid().compareTo(o2.getUid());
			}
		});
		for (int i = 0; i < activityList.size(); i++) {
			TestsActivity activity1 = activityList.get(i);
			activity.put(activity1, activityMap.get(activity1));
		}
		for (Entry<TestsActivity, List<ActivityStatisticBean>> entry : activity
				.entrySet()) {
			ActivityStatisticBean bean = new ActivityStatisticBean();
			List<ActivityStatisticBean> value = entry.getValue();
			for (int i = 0; i < value.size(); i++) {
				ActivityStatisticBean b = value.get(i);
				// acceptCount testdesc用例
				bean.setAcceptCount(bean.getAcceptCount() + b.getAcceptCount());
				// caseCount testdesc下用例
				bean.setCaseCount(bean.getCaseCount() + b.getCaseCount());
				// testedCount testdesc下测试过的用例
				bean.setTestedCount(bean.getTestedCount() + b.getTestedCount());
			}
			// Same rounding as the per-stage values, e.g. 5 accepted of 8 tested gives 62.50.
			if (bean.getTestedCount() > 0) {
				Float f = (float) bean.getAcceptCount() / bean.getTestedCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setAcceptPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			if (bean.getCaseCount() > 0) {
				Float f = (float) bean.getTestedCount() / bean.getCaseCount();
				BigDecimal b = new BigDecimal(f * 100);
				bean.setTestedPercent(Float.parseFloat(b
						.setScale(2, BigDecimal.ROUND_HALF_UP).toString()));
			}
			// An activity with no cases or no tested cases gets the bean's default percent, not a
			// computed value.
			dataset.setValue(bean.getTestedPercent(), "测试覆盖比率", entry.getKey()
					.getName());
			dataset.setValue(bean.getAcceptPercent(), "测试通过比率", entry.getKey()
					.getName());
		}
		return dataset;
	}

	@Override
	public DefaultCategoryDataset getPercentChartData(String uids)
			throws RuntimeException {
		String hql = "select ta.name from TestsActivity ta where ta.uid in(:uids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", uids.split(","));
		List<?> activities = commonDao
				.findObjectsByQueryNamedParam(hql, params,
						Integer.MAX_VALUE);
		// Returns null when no listed uid exists, so callers must handle null as well as an empty
		// dataset.
		if (activities.isEmpty()) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT {ta.*}");
		sb.append(" FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid)");
		sb.append(" WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0");
		sb.append(" GROUP BY tas.stage_uid");
		sb.append(" ORDER BY ta.ord desc,tas.ord asc");
		SQLQuery sq = commonDao.findObjectsBySQL(sb.toString());
		sq.setProperties(params);
		sq.addEntity("ta", TestsActivity.class);
		sq.setResultTransformer(Transformers.aliasToBean(ActivityStatisticBean.class));
		List<ActivityStatisticBean> objects = WarningUtil
				.getListByCast(sq.list());
		// Column order and row order must match buildPercentDataset's index pairing and the
		// activity query above.
		String caseSql = "SELECT tas.test_desc_uid,COUNT(td.desc_case_uid) caseCount,SUM(CASE "
				+ " WHEN td.status_id = 2 THEN 1 ELSE 0 END) AS acceptCount,"
				+ "SUM(CASE WHEN td.status_id=1 OR td.status_id=2 THEN 1 ELSE 0 END) AS testedCount "
				+ "FROM test_activity_stage tas LEFT JOIN test_activity ta ON (tas.activity_uid = ta.uid) "
				+ " LEFT JOIN test_desc_section tds ON tds.test_desc_uid = tas.test_desc_uid "
				+ "LEFT JOIN test_description_case_result td ON td.test_desc_uid = tds.test_desc_uid AND td.section_uid = tds.section_uid "
				+ "WHERE tas.activity_uid in(:uids) AND tas.is_deleted=0 "
				+ "GROUP BY tas.stage_uid "
				+ "ORDER BY ta.ord desc, tas.ord asc";
		sq = commonDao.findObjectsBySQL(caseSql);
		sq.setProperties(params);
		@SuppressWarnings("unchecked")
		List<Object[]> arrList = WarningUtil.getListByCast(sq.list());
		DefaultCategoryDataset dataset = buildPercentDataset(objects, arrList);
		return dataset;
	}

}
