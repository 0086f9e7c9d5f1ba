package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.resource.beans.PersonResourceBean;
import com.torleto.resource.beans.TagBean;
import com.torleto.resource.domain.RUserResourceauth;
import com.torleto.resource.domain.RUserResourceauthId;
import com.torleto.resource.domain.SResourceAuth;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {
	@Resource
	private CommonDao commonDao;

	@Override
	public int modifyRUserResourceauth(String userIds, String authName, String resourceUids) throws Exception {
		List<RUserResourceauth> list = new ArrayList<RUserResourceauth>();
		// Only user/resource pairs that already have a row are rewritten with the new authName.
		// Users with no existing row on a resource get nothing.
		String[] resourceUidArr = resourceUids.split(",");
		for (String resourceUid : resourceUidArr) {
			String hql = "FROM  RUserResourceauth rur WHERE rur.id.resource.uid =:resourceUid AND rur.id.user.id in(:userIds)";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("resourceUid", resourceUid);
			// The user ids are passed as Integer values so they match the integer id in the IN
			// list.
			params.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
			List<?> rUserResourceauths = commonDao.findObjectsByQueryNamedParam(hql, params, 0);
			for (Object item : rUserResourceauths) {
				RUserResourceauth rUserResourceauth = (RUserResourceauth) item;
				User user = rUserResourceauth.getId().getUser();
				RUserResourceauth rAuth = new RUserResourceauth(new RUserResourceauthId(new User(user.getId()),
						new SResourceAuth(authName), new com.torleto.resource.domain.Resource(resourceUid)));
				list.add(rAuth);
			}
		}

		// The old rows are deleted before the batch save. A replacement whose (user, auth,
		// resource) id equals an existing row's id would otherwise clash with it.
		String sql = "from RUserResourceauth rur where rur.id.resource.uid in(:resUid) and rur.id.user.id in(:userIds)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resUid", resourceUids.split(","));
		params.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
		List deletes = commonDao.findObjectsByQueryNamedParam(sql, params, 0);
		commonDao.deleteAll(deletes);
		commonDao.batchSave(list);
		// The result is always 0.
		return 0;
	}

	@Override
	public int deleteRUserResourceauth(String userIds, String resourceUids) throws Exception {
		String sql = "delete from RUserResourceauth rur where rur.id.resource.uid in(:resUid) and rur.id.user.id in(:userIds)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("resUid", resourceUids.split(","));
		params.put("userIds", CommonTools.stringToObjectArr(userIds, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(sql, params);
		return 0;
	}

	/**
	 * 载入资源标签列表
	 * 
	 * @Return: JsonPage
	 */
	@Override
	public JsonPage loadResourceTags() throws Exception {
		JsonPage jp = new JsonPage();
		// The query returns distinct, non-blank tags from resources that are not deleted, in
		// alphabetical order.
		List<?> list = commonDao.findObjectsByQuery("select distinct rrt.id.tag from RResourceTag rrt where rrt.id.resource.isDeleted=0 and trim(rrt.id.tag)!='' order by rrt.id.tag", null, 0);
		// Tags are packed five per TagBean. Twelve tags give three beans, and the last one holds
		// only tag1 and tag2.
		for (int i = 0; i < list.size(); i += 5) {
			TagBean t = new TagBean();
			if (i < list.size())
				t.setTag1((String) list.get(i));
			if (i + 1 < list.size())
				t.setTag2((String) list.get(i + 1));
			if (i + 2 < list.size())
				t.setTag3((String) list.get(i + 2));
			if (i + 3 < list.size())
				t.setTag4((String) list.get(i + 3));
			if (i + 4 < list.size())
				t.setTag5((String) list.get(i + 4));
			jp.getRoot().add(t);
		}
		return jp;
	}

	/**
	 * 删除指定的资源标签
	 * 
	 * @Parameters: 标签名称
	 * 
	 * @Return: 0
	 */
	@Override
	public int deleteResourceTag(String tag) throws Exception {
		// This removes the tag from every resource that carries it.
		commonDao.excuteUpdateOrDelete("delete from RResourceTag rrt where rrt.id.tag=?", tag);
		return 0;
	}

	/**
	 * 修改资源标签
	 * 
	 * @Parameters: 新标签名称
	 * @Parameters: 旧标签名称
	 * 
	 * @Return: 0
	 */
	@Override
	public int modifyResourceTag(String newTag, String oldTag) throws Exception {
		// Both names are trimmed, so the rename applies across all resources to rows whose stored
		// tag equals the trimmed old name.
		commonDao.excuteUpdateOrDelete("update RResourceTag rrt set rrt.id.tag=? where rrt.id.tag=?", newTag.trim(), oldTag.trim());
		return 0;
	}

	/**
	 * 载入资源上传分析
	 * 
	 * @Return: Json分页对象
	 */
	@Override
	public JsonPage loadPersonResourceAnalysis(Integer start, Integer limit, String sortOrder, String sortField, Integer period) throws Exception {
		// A blank sortField sorts by upload count, descending. "resourceNum" also maps to the
		// count. Any other value sorts by person name.
		if (StringUtils.isBlank(sortField)) {
			sortOrder = "desc";
			sortField = "count(r.uid)";
		}
		else {
			if ("resourceNum".equals(sortField)) {
				sortField = "count(r.uid)";
			}
			else {
				sortField = "p.name";
			}
		}
		// Only asc or desc may reach the ORDER BY clause
		if (StringUtils.isNotBlank(sortOrder) && !"asc".equalsIgnoreCase(sortOrder) && !"desc".equalsIgnoreCase(sortOrder)) {
			sortOrder = "desc";
		}

		if (period == null) {
			period = 1;
		}
		String sql = "select r.creator_id as creator_id,p.name as pName,p.gender_id as gender_id,count(r.uid) as count from resource r LEFT JOIN person p on p.id=r.creator_id where r.is_deleted=0";
		// Period 2 covers one year, 3 covers three months, 4 covers one month and 5 covers seven
		// days. Any other value, including the null default of 1, covers all time. Conditions
		// compare date() values, so whole days count.
		switch (period) {
			default:
				sql += " group by r.creator_id";
				break;
			case 2:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.create_time) group by r.creator_id";
				break;
			case 3:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.create_time) group by r.creator_id";
				break;
			case 4:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.create_time) group by r.creator_id";
				break;
			case 5:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.create_time) group by r.creator_id";
				break;
		}
		sql += " order by " + sortField + " " + sortOrder;
		SQLQuery sq = commonDao.findObjectsBySQL(sql);
		// The scalar types fixed here are the ones cast in the bean constructor below. Change them
		// together.
		sq.addScalar("creator_id", org.hibernate.Hibernate.INTEGER).addScalar("pName", org.hibernate.Hibernate.STRING).addScalar("gender_id", org.hibernate.Hibernate.SHORT).addScalar("count", org.hibernate.Hibernate.INTEGER);
		sq.setMaxResults(Integer.MAX_VALUE);
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		JsonPage jp = new JsonPage();
		int iMax = list.size();
		// Paging happens in memory over the full result, which setMaxResults(Integer.MAX_VALUE)
		// loads. Rows start to min(start + limit, size) - 1 are returned. With start 20, limit 10
		// and 25 rows, rows 20 to 24 are returned and the total is still 25.
		if (list.size() > (limit + start)) {
			iMax = limit + start;
		}
		for (int i = start; i < iMax; i++) {
			Object[] os = list.get(i);
			PersonResourceBean pr = new PersonResourceBean((Integer) os[0], os[1].toString(), (Short) os[2], (Integer) os[3]);
			jp.getRoot().add(pr);
		}
		jp.setTotalProperty(list.size());
		jp.setStart(start);
		jp.setLimit(limit);
		return jp;
	}

	/**
	 * 资源上传分析绘图数据
	 */
	@Override
	public DefaultCategoryDataset getPersonResourceAnalysisDataSet(Integer period) throws Exception {
		DefaultCategoryDataset dcd = new DefaultCategoryDataset();
		String sql = "select p.name as name,count(r.uid) as count from resource r LEFT JOIN person p on p.id=r.creator_id where r.is_deleted=0";
		if (period == null) {
			period = 1;
		}

		switch (period) {
			default:
				sql += " group by r.creator_id order by count(r.uid) desc";
				break;
			case 2:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(r.create_time) group by r.creator_id order by count(r.uid) desc";
				break;
			case 3:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(r.create_time) group by r.creator_id order by count(r.uid) desc";
				break;
			case 4:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(r.create_time) group by r.creator_id order by count(r.uid) desc";
				break;
			case 5:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(r.create_time) group by r.creator_id order by count(r.uid) desc";
				break;
		}
		SQLQuery sq = commonDao.findObjectsBySQL(sql);
		sq.setMaxResults(Integer.MAX_VALUE);
		sq.addScalar("name", org.hibernate.Hibernate.STRING).addScalar("count", org.hibernate.Hibernate.INTEGER);
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		int othersum = 0;
		for (int i = 0; i < list.size(); i++) {
			Object[] os = list.get(i);
			// Only the first ten rows (indexes 0 to 9) get their own entry. Every later row is
			// added into one "其他" entry. With 13 rows, the counts of rows 10, 11 and 12 are
			// summed.
			if (i > 9) {
				othersum += (Integer) os[1];
			}
			else {
				// The row key shows the count, as in "name(7)", and the column key is the bare
				// name.
				dcd.setValue((Integer) os[1], os[0] + "(" + os[1] + ")", os[0].toString());
			}
		}
		if (othersum > 0) {
			dcd.setValue(othersum, "其他(" + othersum + ")", "其他");
		}
		return dcd;
	}

	/**
	 * 资源分面统计
	 */
	@Override
	public CategoryDataset getResourceFacetAnalysisDataSet(Integer period) throws Exception {
		DefaultCategoryDataset dcd = new DefaultCategoryDataset();
		// The period conditions appended below join onto this ON clause, not into a WHERE. Facets
		// with no matching resource therefore stay in the result with a count of 0.
		String sql = "select concat(rf.name,'(', COUNT(r.uid),')') as name,COUNT(r.uid) as count FROM resource_facet rf  LEFT JOIN r_resource_facet rrf  ON rf.uid = rrf.facet_uid LEFT JOIN  resource r ON r.is_deleted = 0 AND rrf.resource_uid = r.uid";
		if (period == null) {
			period = 1;
		}

		switch (period) {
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
		sql += " group by rf.uid order by count(r.uid) desc";
		SQLQuery sq = commonDao.findObjectsBySQL(sql);
		sq.setMaxResults(Integer.MAX_VALUE);
		sq.addScalar("name", org.hibernate.Hibernate.STRING).addScalar("count", org.hibernate.Hibernate.INTEGER);
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		int othersum = 0;
		for (int i = 0; i < list.size(); i++) {
			Object[] os = list.get(i);
			if (i > 9) {
				othersum += (Integer) os[1];
			}
			else {
				// Zero-count facets are skipped but still use up one of the ten top slots. They
				// add nothing to "其他".
				if ((Integer) os[1] > 0) {
					// The name already carries "(count)" from the SQL concat, so it serves as both
					// row key and column key.
					dcd.setValue((Integer) os[1], os[0].toString(), os[0].toString());
				}
			}
		}
		if (othersum > 0) {
			dcd.setValue(othersum, "其他(" + othersum + ")", "其他");
		}
		return dcd;
	}

	@Override
	public CategoryDataset getTagResourceAnalysisDataSet(Integer period) {
		DefaultCategoryDataset dcd = new DefaultCategoryDataset();
		// The is_deleted filter in WHERE drops tag rows that have no matching resource.
		String sql = "select rrt.tag as tag,count(rrt.tag) as count from r_resource_tag rrt LEFT JOIN resource r on rrt.resource_uid = r.uid where r.is_deleted=0";
		if (period == null) {
			period = 1;
		}

		switch (period) {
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
		// The ordering counts resource_uid while the selected value counts tag. Both are non-null
		// counts within one tag group.
		sql += " order by count(rrt.resource_uid) desc";
		SQLQuery sq = commonDao.findObjectsBySQL(sql);
		sq.setMaxResults(Integer.MAX_VALUE);
		sq.addScalar("tag", org.hibernate.Hibernate.STRING).addScalar("count", org.hibernate.Hibernate.INTEGER);
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		int othersum = 0;
		for (int i = 0; i < list.size(); i++) {
			Object[] os = list.get(i);
			if (i > 9) {
				othersum += (Integer) os[1];
			}
			else {
				dcd.setValue((Integer) os[1], os[0] + "(" + os[1] + ")", os[0].toString());
			}
		}
		if (othersum > 0) {
			dcd.setValue(othersum, "其他(" + othersum + ")", "其他");
		}
		return dcd;
	}

	/**
	 * 载入下载分析
	 */
	@Override
	public JsonPage loadDownloadResourceAnalysis(Integer start, Integer limit, String sortOrder, String sortField, Integer period) throws Exception {
		// A blank sortOrder forces count(*) descending whatever sortField says. Otherwise
		// "downloads" maps to the count, and other names pass to the next check.
		if (StringUtils.isBlank(sortOrder)) {
			sortOrder = "desc";
			sortField = "count(*)";
		}
		else {
			if ("downloads".equals(sortField)) {
				sortField = "count(*)";
			}
		}
		// Only plain column names and asc or desc may reach the ORDER BY clause
		if (sortField != null && !"count(*)".equals(sortField) && !sortField.matches("[A-Za-z_][A-Za-z0-9_.]*")) {
			sortField = "count(*)";
		}
		if (!"asc".equalsIgnoreCase(sortOrder) && !"desc".equalsIgnoreCase(sortOrder)) {
			sortOrder = "desc";
		}
		if (period == null) {
			period = 1;
		}
		// The period conditions appended below extend the ON clause of the inner join to
		// r_resource_download. They filter downloads by download time, not resources by creation
		// time.
		String sql = "select r.uid as ruid, r.name as rname,count(*) as count from resource r LEFT JOIN resource_edition re ON re.resource_uid = r.uid JOIN r_resource_download rrd ON (rrd.edition_uid = re.uid and r.is_deleted = 0 and re.is_deleted = 0)";
		switch (period) {
			default:
				sql += " group by r.uid";
				break;
			case 2:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(rrd.download_time) group by r.uid";
				break;
			case 3:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(rrd.download_time) group by r.uid";
				break;
			case 4:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(rrd.download_time) group by r.uid";
				break;
			case 5:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(rrd.download_time) group by r.uid";
				break;
		}
		sql += " order by " + sortField + " " + sortOrder;

		SQLQuery sq = commonDao.findObjectsBySQL(sql);
		sq.setMaxResults(Integer.MAX_VALUE);
		sq.addScalar("ruid", org.hibernate.Hibernate.STRING).addScalar("rname", org.hibernate.Hibernate.STRING).addScalar("count", org.hibernate.Hibernate.INTEGER);
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		JsonPage jp = new JsonPage();
		int iMax = list.size();
		if (list.size() > (limit + start)) {
			iMax = limit + start;
		}
		for (int i = start; i < iMax; i++) {
			Object[] os = list.get(i);
			// The Resource built here carries uid, name and download count for the grid.
			com.torleto.resource.domain.Resource r = new com.torleto.resource.domain.Resource(os[0].toString(), os[1].toString(), (Integer) os[2]);
			jp.getRoot().add(r);
		}
		jp.setTotalProperty(list.size());
		jp.setStart(start);
		jp.setLimit(limit);
		return jp;
	}

	/**
	 * 载入下载分析绘图数据
	 */
	@Override
	public DefaultCategoryDataset getDownloadResourceAnalysisDataSet(Integer period) throws Exception {
		if (period == null) {
			period = 1;
		}
		String sql = "select r.name as rname,count(*) as count from resource r LEFT JOIN resource_edition re ON re.resource_uid = r.uid JOIN r_resource_download rrd ON (rrd.edition_uid = re.uid and r.is_deleted = 0 and re.is_deleted = 0)";
		switch (period) {
			default:
				sql += " group by r.uid";
				break;
			case 2:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 year) <= date(rrd.download_time) group by r.uid";
				break;
			case 3:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 3 MONTH) <= date(rrd.download_time) group by r.uid";
				break;
			case 4:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 1 MONTH) <= date(rrd.download_time) group by r.uid";
				break;
			case 5:
				sql += " and DATE_SUB(CURDATE(), INTERVAL 7 DAY) <= date(rrd.download_time) group by r.uid";
				break;
		}
		sql += " order by count(*) desc";
		SQLQuery sq = commonDao.findObjectsBySQL(sql);
		sq.setMaxResults(Integer.MAX_VALUE);
		sq.addScalar("rname", org.hibernate.Hibernate.STRING).addScalar("count", org.hibernate.Hibernate.INTEGER);
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		DefaultCategoryDataset dcd = new DefaultCategoryDataset();
		int othersum = 0;
		for (int i = 0; i < list.size(); i++) {
			Object[] os = list.get(i);
			if (i > 9) {
				othersum += (Integer) os[1];
			}
			else {
				dcd.setValue((Integer) os[1], os[0] + "(" + os[1] + ")", os[0].toString());
			}
		}
		if (othersum > 0) {
			dcd.setValue(othersum, "其他(" + othersum + ")", "其他");
		}
		return dcd;
	}
}
