package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.Unit;
import com.torleto.resource.beans.UnitResourceBean;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.WarningUtil;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.xy.XYDataset;
import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {

	@Resource
	private CommonDao commonDao;

	@Resource
	private UnitDao unitDao;

	/**
	 * Counts non-deleted resources whose chief unit (isChief) or research unit is in the list.
	 * searchTime 2 to 5 limits the count to the last year, 3 months, 1 month or 7 days by
	 * create_time. Any other value applies no time limit. Returns 0 when the query yields null.
	 */
	private Integer countUnitResources(List<Integer> unitIdList, Integer searchTime, boolean isChief) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("unitIdList", unitIdList);
		String sql = null;
		if (isChief)
			sql = "select count(r.uid) as count from resource r "
					+ " where r.is_deleted=0 and r.chief_unit_id in(:unitIdList)";
		else
			sql = "select count(r.uid) as count from resource r "
					+ "where r.is_deleted=0 and r.research_unit_id in(:unitIdList)";
		switch (searchTime) {
		case 2:// 1年内
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.create_time)";
			break;
		case 3:// 3个月
			sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.create_time)";
			break;
		case 4:// 1个月
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.create_time)";
			break;
		case 5:// 1周
			sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.create_time)";
			break;
		default:
			break;
		}
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setMaxResults(Integer.MAX_VALUE);
		query.setProperties(map);
		if (query.uniqueResult() != null)
			return ((BigInteger) query.uniqueResult()).intValue();
		return 0;
	}

	/**
	 * Each row is [unit id, count]. The loop walks up the parent chain from that unit until it
	 * reaches a unit that is directly under unitId, or a top-level unit when unitId is 0. The
	 * count is added to that ancestor's entry. Rows whose chain never reaches such a unit add
	 * nothing.
	 */
	private void accumulateUnitCounts(List<Object[]> objectList, Map<Integer, Integer> resultMap, Integer unitId) {
		for (Object[] objects : objectList) {
			Unit u = commonDao.getObject(Integer.parseInt(objects[0].toString()), Unit.class);
			while (u != null) {
				if (unitId.intValue() == 0 && u.getUnit() == null) {
					if (resultMap.containsKey(u.getId()))
						resultMap.put(u.getId(),
								resultMap.get(u.getId()) + Integer.parseInt(objects[1].toString()));
					else
						resultMap.put(u.getId(), Integer.parseInt(objects[1].toString()));
					break;
				} else if (u.getUnit() != null) {
					if (unitId.equals(u.getUnit().getId())) {
						if (resultMap.containsKey(u.getId()))
							resultMap.put(u.getId(),
									resultMap.get(u.getId()) + Integer.parseInt(objects[1].toString()));
						else
							resultMap.put(u.getId(), Integer.parseInt(objects[1].toString()));
						break;
					}
				}
				u = u.getUnit();
			}
		}
	}

	/**
	 * Same rollup as accumulateUnitCounts, but for a single row.
	 */
	private void accumulateUnitCount(Object[] object, Map<Integer, Integer> resultMap, Integer unitId) {
		Unit u = commonDao.getObject(Integer.parseInt(object[0].toString()), Unit.class);
		while (u != null) {
			if (unitId.intValue() == 0 && u.getUnit() == null) {
				if (resultMap.containsKey(u.getId()))
					resultMap.put(u.getId(), resultMap.get(u.getId()) + Integer.parseInt(object[1].toString()));
				else
					resultMap.put(u.getId(), Integer.parseInt(object[1].toString()));
				break;
			} else if (u.getUnit() != null) {
				if (unitId.equals(u.getUnit().getId())) {
					if (resultMap.containsKey(u.getId()))
						resultMap.put(u.getId(), resultMap.get(u.getId()) + Integer.parseInt(object[1].toString()));
					else
						resultMap.put(u.getId(), Integer.parseInt(object[1].toString()));
					break;
				}
			}
			u = u.getUnit();
		}
	}

	// 只保留直属于该单位的子单位（单位为0时保留顶级单位）
	private static List<Unit> retainChildUnits(List<Unit> organList, Integer unitId) {
		// An empty input returns null rather than an empty list. Otherwise the passed list itself
		// is pruned and returned.
		if (organList.isEmpty())
			return null;
		List<Unit> deleteList = new ArrayList<Unit>();
		for (Unit o : organList) {
			if (unitId.intValue() == 0 && o.getUnit() == null)
				continue;
			else if (o.getUnit() != null && o.getUnit().getId().equals(unitId))
				continue;
			deleteList.add(o);
		}
		organList.removeAll(deleteList);
		return organList;
	}

	private List<Unit> findChildUnits(Integer unitId) {
		List<Unit> units = null;
		// unitId 0 selects the top-level units, meaning those with no parent.
		if (unitId.intValue() != 0)
			units = commonDao.findObjectsByQuery(
					"from Unit u where u.deleted=false and  u.unit.id =? order by u.ord",
					unitId, Integer.MAX_VALUE);
		else
			units = commonDao.findObjectsByQuery(
					"from Unit u where u.deleted=false and u.unit is NULL order by u.ord",
					null, Integer.MAX_VALUE);
		return units;
	}

	@Override
	public CategoryDataset getUnitResourceAnalysisDataSet(Integer unitId, Integer analysisType, Integer timeType)
			throws Exception {
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		List<Unit> units = new ArrayList<Unit>();
		// Types 5 and 6 chart only the direct children of the unit. The other types use the list
		// filled in place by getAllUnitsById.
		if (analysisType == 6 || analysisType == 5)
			units = findChildUnits(unitId);
		else
			unitDao.getAllUnitsById(unitId, units);
		if (units.isEmpty())
			return dataSet;
		List<UnitResourceBean> unitResourceBeans = new ArrayList<UnitResourceBean>();
		switch (analysisType) {
		case 1:// 资源数量分析
			unitResourceBeans = analyzeUnitResources(timeType, 1, units, unitId);
			break;
		case 2:// 活跃比例分析
			unitResourceBeans = analyzeUnitResources(timeType, 2, units, unitId);
			break;
		case 3:// 被下载次数分析
			unitResourceBeans = analyzeUnitResources(timeType, 3, units, unitId);
			break;
		case 4:// 资源下载活跃度分析
			unitResourceBeans = analyzeUnitResources(timeType, 4, units, unitId);
			break;
		case 5:
			unitResourceBeans = analyzeUnitResources(timeType, 5, units, unitId);
			break;
		case 6:
			unitResourceBeans = analyzeUnitResources(timeType, 6, units, unitId);
			break;
		default:
			break;
		}
		// Orders by total descending, then by count descending when totals are equal, so the ten
		// entries kept below are the largest.
		Collections.sort(unitResourceBeans, new Comparator<UnitResourceBean>() {
			@Override
			public int compare(UnitResourceBean o1, UnitResourceBean o2) {
				if (o1.getTotal() < o2.getTotal())
					return 1;
				else if (o1.getTotal() == o2.getTotal()) {
					if (o1.getCount() < o2.getCount())
						return 1;
				}
				return -1;
			}
		});
		float countCount = 0f;
		int countTotal = 0;
		for (int i = 0; i < unitResourceBeans.size(); i++) {
			UnitResourceBean unitResourceBean = unitResourceBeans.get(i);
			// Only the first ten entries (i = 0..9) get their own bar. The rest are summed into
			// the "其他" bar. For example, with 13 units, ten bars are plotted plus one bar holding
			// the sum of the last three.
			if (i > 9) {
				if (analysisType == 2 || analysisType == 4)
					countCount += unitResourceBean.getCount();
				else
					countTotal += unitResourceBean.getTotal();
			} else {
				// Types 2 and 4 plot the count and the others plot the total. When the count is 0
				// for type 2 or 4, the total is plotted instead if it is positive. Zero values add
				// no bar.
				if ((analysisType == 2 || analysisType == 4) && unitResourceBean.getCount() > 0) {
					String[] name = { unitResourceBean.getUnitName() + "("
							+ unitResourceBean.getCount() + ")" };
					dataSet.setValue(unitResourceBean.getCount(), name[0],
							unitResourceBean.getUnitName());
				} else {
					if (unitResourceBean.getTotal() > 0) {
						String[] name = { unitResourceBean.getUnitName() + "("
								+ unitResourceBean.getTotal() + ")" };
						dataSet.setValue(unitResourceBean.getTotal(), name[0],
								unitResourceBean.getUnitName());
					}
				}
			}
		}
		// The "其他" bar exists only when there are more than ten entries.
		if (unitResourceBeans.size() > 10) {
			if (analysisType == 2 || analysisType == 4)
				dataSet.setValue(countCount, "其他(" + countCount + ")", "其他");
			else
				dataSet.setValue(countTotal, "其他(" + countTotal + ")", "其他");
		}
		return dataSet;
	}

	@Override
	public XYDataset getUnitTimeResourceAnalysisDataSet(Integer unitId,
			Integer analysisType, Integer timeType) throws Exception {
		List<Unit> units = new ArrayList<Unit>();
		TimeSeriesCollection dataSet = new TimeSeriesCollection();
		// A non-zero unit is added first so that its own people are counted along with those of
		// the units filled in after it.
		if (unitId != null && unitId != 0)
			units.add((Unit) commonDao.getObject(unitId, Unit.class));
		unitDao.getAllUnitsById(unitId, units);
		if (units.isEmpty())
			return dataSet;
		TimeSeries timeSeries = null;
		switch (analysisType) {
		case 1:// 资源数量分析
			timeSeries = buildUnitTimeSeries(timeType, 1, units);
			break;
		case 2:// 活跃比例分析
			timeSeries = buildUnitTimeSeries(timeType, 2, units);
			break;
		case 3:// 被下载次数分析
			timeSeries = buildUnitTimeSeries(timeType, 3, units);
			break;
		case 4:// 资源下载活跃度分析
			timeSeries = buildUnitTimeSeries(timeType, 4, units);
			break;
		case 5:
			timeSeries = buildUnitTimeSeries(timeType, 5, units);
			break;
		case 6:
			timeSeries = buildUnitTimeSeries(timeType, 6, units);
			break;
		default:
			break;
		}
		dataSet.addSeries(timeSeries);
		return dataSet;
	}

	private TimeSeries buildUnitTimeSeries(Integer timeType, int analysisType,
			List<Unit> units) {
		List<Integer> unitIdList = new ArrayList<Integer>();
		for (Unit unit : units)
			unitIdList.add(unit.getId());
		Integer personSize = null;
		// Types 2 and 4 divide each count by the number of people in the units and round to two
		// decimals. For example, 30 downloads over 12 people gives 2.50.
		if (analysisType == 4 || analysisType == 2) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("unitIdList", unitIdList);
			personSize = ((List<Integer>) commonDao
					.findObjectsByQueryNamedParam(
							"select person.id from Person person where person.unit.id in (:unitIdList)",
							map, 0)).size();
		}
		Map<String, Object> unitIdMap = new HashMap<String, Object>();
		unitIdMap.put("unitIdList", unitIdList);
		String sql = null;
		String timeColumn = null;
		// Types 3 and 4 count downloads by download time. The other types count non-deleted
		// resources by creation time.
		if (analysisType == 3 || analysisType == 4) {
			sql = "select count(u.id) as count,r.download_time as date"
					+ " from r_resource_download r,person p,unit u where r.user_id=p.id and p.unit_id=u.id and u.id in(:unitIdList)";
			timeColumn = "r.download_time";
		} else {
			sql = "select count(r.uid) as count,r.create_time as date from"
					+ " resource r,person p,unit u where r.is_deleted=0 and r.creator_id=p.id and p.unit_id=u.id and u.id in(:unitIdList)";
			timeColumn = "r.create_time";
		}
		// Each window has its own bucket size. One year and three months are grouped by month, one
		// month by week, and one week by day. The default covers all time, grouped by year and
		// month.
		switch (timeType) {
		case 2:// 1年内
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(" + timeColumn + ") group by month("
					+ timeColumn + ") ORDER BY " + timeColumn;
			break;
		case 3:// 3个月
			sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(" + timeColumn + ") group by month("
					+ timeColumn + ") ORDER BY " + timeColumn;
			break;
		case 4:// 1个月
			sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(" + timeColumn + ") group by week("
					+ timeColumn + ") ORDER BY " + timeColumn;
			break;
		case 5:// 1周
			sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(" + timeColumn + ") group by day("
					+ timeColumn + ") ORDER BY " + timeColumn;
			break;
		default:
			sql += " group by EXTRACT(YEAR_MONTH FROM " + timeColumn + ") ORDER BY " + timeColumn;
			break;
		}
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setMaxResults(Integer.MAX_VALUE);
		query.setProperties(unitIdMap);
		// The scalar types make count come back as an Integer and date as a Date. The Date casts
		// below rely on this.
		query.addScalar("count", Hibernate.INTEGER).addScalar("date", Hibernate.DATE);
		List<Object[]> objectList = WarningUtil.getListByCast(query.list());
		TimeSeries resourceSeries = null;
		DecimalFormat df = new DecimalFormat("#.00");
		switch (timeType) {
		case 2:// 1年内
			resourceSeries = new TimeSeries("时间", Month.class);
			Month currentMonth = new Month(new Date());
			// Pre-fills the last 12 months with 0 so that months without rows still appear. Query
			// rows then overwrite their month through addOrUpdate.
			for (int i = 0; i < 12; i++) {
				resourceSeries.addOrUpdate(currentMonth, 0);// 默认初始化值为0
				currentMonth = (Month) currentMonth.previous();
			}
			for (Object[] objects : objectList) {
				currentMonth = new Month((Date) objects[1]);
				if (personSize != null)
					resourceSeries.addOrUpdate(
							currentMonth,
							Float.parseFloat(df.format(Float
									.parseFloat(objects[0].toString())
									/ personSize)));
				else
					resourceSeries.addOrUpdate(currentMonth,
							Integer.parseInt(objects[0].toString()));
			}
			break;
		case 3:// 3个月
			resourceSeries = new TimeSeries("时间", Month.class);
			Month currentMonth1 = new Month(new Date());
			for (int i = 0; i < 3; i++) {
				resourceSeries.addOrUpdate(currentMonth1, 0);// 默认初始化值为0
				currentMonth1 = (Month) currentMonth1.previous();
			}
			for (Object[] objects1 : objectList) {
				currentMonth1 = new Month((Date) objects1[1]);
				if (personSize != null)
					resourceSeries.addOrUpdate(
							currentMonth1,
							Float.parseFloat(df.format(Float
									.parseFloat(objects1[0].toString())
									/ personSize)));
				else
					resourceSeries.addOrUpdate(currentMonth1,
							Integer.parseInt(objects1[0].toString()));
			}
			break;
		case 4:// 1个月
			resourceSeries = new TimeSeries("时间", Week.class);
			Week currentWeek = new Week(new Date());
			for (int i = 0; i < 4; i++) {
				resourceSeries.addOrUpdate(currentWeek, 0);// 默认初始化值为0
				currentWeek = (Week) currentWeek.previous();
			}
			for (Object[] objects : objectList) {
				currentWeek = new Week((Date) objects[1]);
				if (personSize != null)
					resourceSeries.addOrUpdate(
							currentWeek,
							Float.parseFloat(df.format(Float
									.parseFloat(objects[0].toString())
									/ personSize)));
				else
					resourceSeries.addOrUpdate(currentWeek,
							Integer.parseInt(objects[0].toString()));
			}
			break;
		case 5:// 1周
			resourceSeries = new TimeSeries("时间", Day.class);
			Day currentDay = new Day(new Date());
			for (int i = 0; i < 7; i++) {
				resourceSeries.addOrUpdate(currentDay, 0);// 默认初始化值为0
				currentDay = (Day) currentDay.previous();
			}
			for (Object[] objects : objectList) {
				currentDay = new Day((Date) objects[1]);
				if (personSize != null)
					resourceSeries.addOrUpdate(
							currentDay,
							Float.parseFloat(df.format(Float
									.parseFloat(objects[0].toString())
									/ personSize)));
				else
					resourceSeries.addOrUpdate(currentDay,
							Integer.parseInt(objects[0].toString()));
			}
			break;
		default:
			resourceSeries = new TimeSeries("时间", Month.class);// 默认的
			// Rows are ordered by time, so the first row gives the earliest month. Every month
			// that ends before now is filled with 0. The current month appears only if it has
			// data.
			if (!objectList.isEmpty()) {
				Month beginMonth = new Month((Date) objectList.get(0)[1]);
				while (beginMonth.getEnd().before(new Date())) {
					resourceSeries.addOrUpdate(beginMonth, 0);
					beginMonth = (Month) beginMonth.next();
				}
			}
			for (Object[] objects : objectList) {
				Month currentM = new Month((Date) objects[1]);
				if (personSize != null)
					resourceSeries.addOrUpdate(
							currentM,
							Float.parseFloat(df.format(Float
									.parseFloat(objects[0].toString())
									/ personSize)));
				else
					resourceSeries.addOrUpdate(currentM,
							Integer.parseInt(objects[0].toString()));
			}
			break;
		}
		return resourceSeries;
	}

	@Override
	public JsonPage loadResourceAnalysis(com.torleto.resource.domain.Resource resource, JsonPage jsonPage)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JsonPage page = null;
		String hql = buildResourceHql(resource, map, "false", null, null, 1,
				new String[] { jsonPage.getDir() },
				new String[] { jsonPage.getSort() });
		// A blank HQL means no filter applies. The sort field is appended straight into the HQL,
		// so only letters, digits, '_' and '.' are accepted, and anything else falls back to
		// updateTime desc. Any dir other than "asc" becomes "desc".
		if (StringUtils.isBlank(hql)) {
			String sort = jsonPage.getSort();
			String dir = jsonPage.getDir();
			// 排序字段直接拼入HQL，只接受属性名
			if (StringUtils.isBlank(sort) || !sort.matches("[A-Za-z0-9_.]+")) {
				dir = "desc";
				sort = "updateTime";
			}
			if (!"asc".equalsIgnoreCase(dir))
				dir = "desc";
			String defaultHql = new StringBuffer("from Resource r where r.isDeleted=0 order by r.")
					.append(sort).append(" ").append(dir).toString();
			page = commonDao.getPageByHql(defaultHql, null,
					jsonPage.getLimit(), jsonPage.getStart());
		} else
			page = commonDao.getPageByHqlNamedParam(hql, map,
					jsonPage.getLimit(), jsonPage.getStart());
		List<com.torleto.resource.domain.Resource> list = page.getRoot();
		// Every resource on the page is enriched with several separate lookups, so the cost grows
		// with the page size.
		for (Iterator<com.torleto.resource.domain.Resource> iterator = list.iterator(); iterator.hasNext();) {
			com.torleto.resource.domain.Resource object = iterator.next();
			String uid = object.getUid();
			object.setFacet(joinResourceFacetNames(uid));
			object.setTags(joinResourceTags(uid));
			object.setConcern(countResourceConcerns(uid));
			object.setTrustedGrade(loadTrustedGrade(uid));
			object.setScore(setResourceScore(uid));
			loadResourceEditions(object);
		}
		return page;
	}

	private List<Object[]> loadResourceEditions(com.torleto.resource.domain.Resource object) {
		List<Object[]> resourceEditionList = commonDao
				.findObjectsByQuery(
						"select re.uid,re.edition,'' from ResourceEdition re where re.resource.uid=? and re.isDeleted=0 order by re.createTime desc",
						object.getUid(), 0);
		// Editions are ordered newest first, so index 0 is the latest edition. The edition count
		// covers only non-deleted editions.
		if (!resourceEditionList.isEmpty()) {
			object.setEdition(resourceEditionList.get(0)[1].toString());
			object.setEditionCount(resourceEditionList.size());
		}
		return resourceEditionList;
	}

	@Override
	public List<Object[]> getResourceAnalysisData(com.torleto.resource.domain.Resource resource)
			throws Exception {
		List<Object[]> resultLsit = new ArrayList<Object[]>();
		Map<String, Object> map = new HashMap<String, Object>();
		List<com.torleto.resource.domain.Resource> resourceList = null;
		String hql = buildResourceHql(resource, map, "false", null, null, 1,
				new String[] { "asc", "desc" }, new String[] {
						"r.SResourceType.ord", "r.createTime" });
		if (StringUtils.isBlank(hql))
			resourceList = commonDao
					.findObjectsByQuery(
							"from Resource r where r.isDeleted=0 order by r.SResourceType.ord asc, r.createTime desc",
							null, 0);
		else
			resourceList = commonDao.findObjectsByQueryNamedParam(
					hql, map, 0);
		for (com.torleto.resource.domain.Resource object : resourceList) {
			// Resources with a blank uid are left out of the result.
			if (StringUtils.isNotBlank(object.getUid())) {
				String uid = object.getUid();
				object.setFacet(joinResourceFacetNames(uid));
				object.setTags(joinResourceTags(uid));
				object.setConcern(countResourceConcerns(uid));
				object.setTrustedGrade(loadTrustedGrade(uid));
				object.setScore(setResourceScore(uid));
				// The edition name is read from column 1 before sumEditionFileSizes rewrites
				// columns 0 and 2. The rows are returned with those rewritten columns.
				List<Object[]> resourceEditionList = loadResourceEditions(object);
				Long size = sumEditionFileSizes(resourceEditionList);
				object.setContent(formatFileSize(size));
				resultLsit.add(new Object[] { object, resourceEditionList });
			}
		}
		return resultLsit;
	}

	private Long sumEditionFileSizes(List<Object[]> resourceEditionList) {
		Long resourceSize = 0L;
		for (Object[] objects : resourceEditionList) {
			List<Object[]> attachmentFileList = commonDao
					.findObjectsByQuery(
							"select concat(r.SResourceFileUse.name,'：',r.file.name,'.',r.file.suffix),r.file.size"
									+ " from RResourceFile r where r.resourceEdition.uid=? and r.isDeleted=0 and r.SResourceFileUse.uid!='6'"
									+ " order by r.SResourceFileUse.ord asc",
							objects[0].toString(), 0);
			StringBuffer sb = new StringBuffer();
			Long editionSize = 0L;
			for (Object[] object : attachmentFileList) {
				// Files with a missing name or size are neither listed nor counted.
				if (object != null && object.length > 1 && object[0] != null
						&& object[1] != null) {
					Long tempSize = Long.valueOf(object[1].toString());
					editionSize += tempSize;
					sb.append(object[0].toString()).append("(")
					.append(formatFileSize(tempSize)).append(")<br />");
				}
			}
			// Rewrites the edition row in place. The uid in column 0 is replaced by the HTML file
			// list, and the empty column 2 receives the formatted edition size. The uid cannot be
			// read from these rows afterwards.
			objects[0] = sb.toString();
			objects[2] = formatFileSize(editionSize);
			resourceSize += editionSize;
		}
		return resourceSize;
	}

	/**
	 * The thresholds are strictly greater-than. For example, 1536 bytes gives "1.5 KB", and
	 * exactly 1048576 bytes gives "1024.0 KB". A null size gives "0 KB".
	 */
	private static String formatFileSize(Long size) {
		if (size != null) {
			DecimalFormat df = new DecimalFormat("#0.0");
			if (size > 1024 * 1024 * 1024)
				return df.format(((double) size / (1024 * 1024 * 1024))) + " GB";
			else if (size > 1024 * 1024)
				return df.format(((double) size / (1024 * 1024))) + " MB";
			else
				return df.format(((double) size / (1024))) + " KB";
		}
		return "0 KB";
	}

	@Override
	public JsonPage loadResourceEditionFiles(String uid) throws Exception {
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(loadAttachmentFiles(uid));
		return jsonPage;
	}

}
