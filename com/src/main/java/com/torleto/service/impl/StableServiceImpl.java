/*
 * Maintains hierarchical "standard" records whose entity class is chosen at runtime by a fully
 * qualified class name, reached through reflection and HQL built from that name. The tree is
 * stored in a string ord: each level adds two characters to the parent's ord, so children of ord P
 * match the pattern P__ and a node's parent ord is its ord minus its last two characters. Listing
 * methods turn rows into ExtJsonTree nodes inside a JsonPage. The add and modify paths first call
 * hasDefault and may clear an existing defaultis flag before writing the new or edited record.
 * Writers wrap any failure in a RuntimeException.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.action.StableAction;
import com.torleto.dao.CommonDao;
import com.torleto.domain.SStableSort;
import com.torleto.domain.StandardTablelist;
import com.torleto.service.StableService;
import com.torleto.utils.BlankUtil;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("stableService")
public class StableServiceImpl implements StableService {
	@Resource
	private CommonDao commonDao;
	
	/**
	 * Registered under the StableAction class with a category label; deleteObj uses it to log each
	 * removed record's name.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(StableAction.class, "标准维护");

	/**
	 * sortid is trimmed and parsed as a long before being joined into the query, so a non-numeric
	 * id throws NumberFormatException before any database call. Each table becomes a leaf node
	 * keyed by table name, with its hierarchy id as the description; hierarchy id 0 selects the
	 * n_stable icon and any other id selects y_stable.
	 */
	public JsonPage listStableName(String sortid) throws Exception {
		String hql = "from StandardTablelist st where st.SStableSort.id = "+Long.parseLong(sortid.trim());
		JsonPage jp = new JsonPage();
		List<StandardTablelist> stl = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
		ExtJsonTree ejt = null;
		for (StandardTablelist st : stl) {
			ejt = new ExtJsonTree();
			ejt.setId(st.getTableName());
			ejt.setText(st.getTitle());
			ejt.setExpandable(false);
			ejt.setDescription(st.getSStableHiberarchy().getId()+"");
			ejt.setLeaf(true);
			ejt.setIcon(st.getSStableHiberarchy().getId() == 0 ? "images/admin/n_stable.gif" : "images/admin/y_stable.gif");
			jp.getRoot().add(ejt);
		}
		return jp;
	}

	/**
	 * Loads every sort row with no row limit and emits one non-expandable node per sort, using the
	 * id as a string for the node id and the name as its text.
	 */
	public JsonPage listSort() throws Exception {
		String hql = "from SStableSort st";
		JsonPage jp = new JsonPage();
		List<SStableSort> stl = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
		ExtJsonTree ejt = null;
		for (SStableSort st : stl) {
			ejt = new ExtJsonTree();
			ejt.setId(st.getId().toString());
			ejt.setText(st.getName());
			ejt.setExpandable(false);
			ejt.setIcon("images/admin/menu_stable.gif");
			jp.getRoot().add(ejt);
		}
		return jp;
	}
	
	@Override
	public void addObj(String entityName, String name, String comm, String id, String defaultis) 
			throws RuntimeException {
		String className = entityName;
		String fieldName = name.trim();
		if (BlankUtil.isBlank(fieldName)) {
			throw new RuntimeException("fieldName is null");
		}
		try {
			// Any non-null defaultis, including the text "false", makes the new record the
			// default. If a default exists anywhere in the table, the first one found is set to
			// false and saved before the new record is built.
			if (defaultis != null) {
				if (hasDefault(entityName, null)) {
					String hql = "from " + entityName + " st where st.defaultis is true";
					List<?> objs = commonDao.findObjectsByQuery(hql, null, 1);
					if (objs.size() > 0) {
						Class<?> clazz = Class.forName(className);
						Object obj = objs.get(0);
						PropertyDescriptor pd = new PropertyDescriptor("defaultis", clazz);
						pd.getWriteMethod().invoke(obj, false);
						commonDao.updateObject(obj);
					}
				}
			}
			
			// The entity class needs a public no-argument constructor, setName and setComm taking
			// String, and bean properties candelete and defaultis whose setters accept a boolean.
			Class<?> clazz = Class.forName(className);
			Object obj = clazz.newInstance();
			Method m = clazz.getMethod("setName", String.class);
			m.invoke(obj, fieldName);
			m = clazz.getMethod("setComm", String.class);
			m.invoke(obj, comm);
			PropertyDescriptor canDelete = new PropertyDescriptor("candelete", clazz);
			PropertyDescriptor defaultisDescriptor = new PropertyDescriptor("defaultis", clazz);
			defaultisDescriptor.getWriteMethod().invoke(obj, defaultis == null ? false : true);
			canDelete.getWriteMethod().invoke(obj, true);
			// The record is saved first so the DAO assigns its id. The id is then written into ord
			// and the record is updated again; for example, id 17 gives ord "17".
			commonDao.saveObject(obj);
			
			Method getId = clazz.getMethod("getId");
			//修改字段的order类，对于同一数据来说要保持唯一不能重复,目前暂定用id来做为
			m = clazz.getMethod("setOrd", String.class);
			m.invoke(obj, getId.invoke(obj).toString());
			commonDao.updateObject(obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	/* (non-Javadoc)
	 * @see com.torleto.service.StableService#isExistName(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public boolean isExistName(String entityName, String name, String id)
			throws Exception {
		// All spaces are removed from the name, not only the outer ones, so "a b" matches a stored
		// "ab". When an id is given, that record is excluded, so an edited record does not collide
		// with its own name. One matching row is enough to return true.
		String tb = entityName;
		String addstr = name.replace(" ", "");
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(tb).append(" t where t.name = ?")
			.append((id == null ? "" : " and t.id <> " + Long.parseLong(id.trim())));
		List<?> list = commonDao.findObjectsByQuery(hql.toString(), addstr, 1);
		
		if (list != null && list.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public JsonPage findObj(String entityName, String id) throws Exception {
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(entityName).append(" t where t.id = ?");
		
		// The id is parsed as a short, so any value above 32767 throws NumberFormatException. The
		// zero or one matching rows become the page root.
		List<?> list = commonDao.findObjectsByQuery(hql.toString(), Short.parseShort(id.trim()), Integer.MAX_VALUE);
		JsonPage page = new JsonPage();
		page.setRoot(list);
		return page;
	}

	@Override
	public void modifyObj(String entityName, String name, String comm, String id, String defaultis) 
			throws RuntimeException {
		
		// Both checks run before any database work, so a rejected call changes nothing.
		if (id == null || id.equals("0")) {
			throw new RuntimeException("fieldId is null or is \"0\"");
		}
		
		if (BlankUtil.isBlank(name)) {
			throw new RuntimeException("fieldName is null");
		}
		
		try {
			String fieldName = name.trim();
			String className = entityName;
			
			if (defaultis != null) {
				if (hasDefault(entityName, id)) {//要升级的项上是否有默认值一致
					// Finds another default record among the edited record's siblings, meaning
					// rows whose ord without its last two characters equals the edited record's
					// parent ord. For example, an edited ord of "0103" has parent "01", so a
					// default "0107" is cleared. The id is bound twice: once to exclude the record
					// itself and once in the subquery that reads its ord.
					StringBuilder hql = new StringBuilder();
					hql.append("from ").append(entityName).append(" st where st.defaultis is true and st.id <> ? ")
							.append("and substring(st.ord, 1, length(st.ord)-2)=")
							.append("(select substring(st1.ord, 1, length(st1.ord)-2) from ")
							.append(entityName).append(" st1 where st1.id=?)");
					List<?> objs = commonDao.findObjectsByQuery(hql.toString(), 
										new Object[]{Short.parseShort(id),Short.parseShort(id)}, 1);
					if (objs.size() > 0) {
						Class<?> clazz = Class.forName(className);
						Object obj = objs.get(0);
						PropertyDescriptor pd = new PropertyDescriptor("defaultis", clazz);
						pd.getWriteMethod().invoke(obj, false);
						commonDao.updateObject(obj);
					}
				}
			}
			
			Class<?> clazz = Class.forName(className);
			// Only name, comm and defaultis are overwritten; ord and candelete keep their stored
			// values.
			Object obj = commonDao.getObject(Short.valueOf(id), clazz);
			Method m = clazz.getMethod("setName", String.class);
			m.invoke(obj, fieldName);
			m = clazz.getMethod("setComm", String.class);
			m.invoke(obj, comm);
			PropertyDescriptor pd = new PropertyDescriptor("defaultis", clazz);
			pd.getWriteMethod().invoke(obj, (defaultis == null ? false : true));
			
			commonDao.updateObject(obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}

	@Override
	public void deleteObj(final String entityName, String fieldId, String ord)
			throws RuntimeException {
		int id = Integer.parseInt(fieldId);
		if (fieldId == null || fieldId.equals("0")) {
			throw new RuntimeException("fieldId is null or is \"0\"");
		}
		// The pattern is the escaped ord plus exactly two wildcard characters, so the match covers
		// the record itself and its direct children only. Ord "01" gives "01__", which matches
		// "0103" but not "010305". Names are read and logged before the bulk delete removes the
		// same rows.
		StringBuilder listordhql = new StringBuilder();
		listordhql.append("select t.name from ").append(entityName).append(" t where t.id = ")
				.append(id).append(" or t.ord like ? escape '!'");
		List<String> list = commonDao.findObjectsByQuery(listordhql.toString(),likePrefix(ord) + "__",Integer.MAX_VALUE);
		for (String t : list) {
			// Each logging failure is caught per name, so it cannot stop the delete that follows.
			try {
				logger.jtyInfo("删除了标准:"+t);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		StringBuilder hql = new StringBuilder();
		hql.append("delete from ").append(entityName).append(" t where t.id = ")
				.append(id).append(" or t.ord like ? escape '!'");
		commonDao.excuteUpdateOrDelete(hql.toString(), likePrefix(ord) + "__");
	}

	/**
	 * Doubles '!' first so that the escapes added next are not escaped again, then prefixes % and
	 * _, so the ord is matched literally under escape '!'. For example, "a_b" becomes "a!_b".
	 * String.valueOf turns a null argument into the text "null".
	 */
	private static String likePrefix(String s) {
		return String.valueOf(s).replace("!", "!!").replace("%", "!%").replace("_", "!_");
	}

	/**
	 * 是否存在默认字段标识
	 * 
	 * @param entityName
	 * @param id
	 */
	private boolean hasDefault(String entityName, String id) throws Exception {
		// Counts rows flagged defaultis, leaving out the given id when one is passed, and answers
		// true for any count above zero.
		StringBuilder sb = new StringBuilder();
		sb.append("select count(*) from ").append(entityName).append(" st ").append(
				"where st.defaultis is true ").append(
				(id == null ? "" : "and st.id <> " + Long.parseLong(id.trim())));
		long count = commonDao.getResultCountByHql(sb.toString());
		if (count > 0) {
			return true;
		} else {
			return false;
		}
	}
	@Override
	public JsonPage listRecords(String entityName, String fieldId, boolean expanded) throws Exception{
		// A null entity name or the literal "undefined" returns null instead of a page.
		if (!(entityName == null||entityName.trim().equals("undefined"))){
		String className = entityName;
		JsonPage jp = new JsonPage();
		List<?> fieldList = null;
		String ord = null;
		// A null fieldId or the text "null" means the top level. Otherwise the record is loaded by
		// a Short id and its trimmed ord becomes the prefix.
		if (fieldId == null || fieldId.equals("null")) {
			ord = null;
		} else {
			Object field = commonDao.getObject(Short.valueOf(fieldId), Class
					.forName(className));
			PropertyDescriptor pd = new PropertyDescriptor("ord", field
					.getClass());
			ord = pd.getReadMethod().invoke(field).toString().trim();
		}

		StringBuilder hql = new StringBuilder();
		// When expanded, only direct children are returned: ord plus two characters, or exactly
		// two characters at the top level. When not expanded, every row is returned. Either way,
		// rows are sorted by the ord string.
		hql.append("from ").append(className).append(" cn ").append(
				expanded ? "where cn.ord like '" + (ord == null ? "__'" : ord+ "__'") : "").append(
				" order by cn.ord");
		fieldList = commonDao.findObjectsByQuery(hql.toString(), null, Integer.MAX_VALUE);
		ExtJsonTree ejt = null;
		// Each row supplies id, name and ord as node id, text and description. Nodes are leaves
		// only when the list is not expanded. The candelete text goes into iconCls and also
		// chooses the icon: "false" gets submenu_stable and any other value gets the candel icon.
		for (Object field : fieldList) {
			ejt = new ExtJsonTree();
			PropertyDescriptor pd = new PropertyDescriptor("id", Class.forName(className));
			PropertyDescriptor pd_name = new PropertyDescriptor("name", Class.forName(className));
			PropertyDescriptor pd_candelete = new PropertyDescriptor("candelete",Class.forName(className));
			PropertyDescriptor pd_ord = new PropertyDescriptor("ord", Class.forName(className));
			String candelete = pd_candelete.getReadMethod().invoke(field).toString().trim();
			ejt.setId(pd.getReadMethod().invoke(field).toString());
			ejt.setText(pd_name.getReadMethod().invoke(field).toString());
			ejt.setDescription(pd_ord.getReadMethod().invoke(field).toString());
			ejt.setLeaf(!expanded);
			ejt.setExpandable(true);
			ejt.setExpanded(true);
			ejt.setIconCls(candelete);
			if(candelete.equals("false")){
				ejt.setIcon("images/admin/stable/submenu_stable.gif");
			}else{
				ejt.setIcon("images/admin/stable/submenu_stable_candel.gif");
			}
			jp.getRoot().add(ejt);
		}
		return jp;
		}else{
			return null;
		}
	}
	@Override
	public void addLevelObj(String entityName, String name, String comm,
			String id, String defaultis, String parentOrd)
			throws RuntimeException {
		String className = entityName;
		String fieldName = name.trim();
		if (BlankUtil.isBlank(fieldName)) {
			throw new RuntimeException("fieldName is null");
		}
		try {
			if (defaultis != null) {
				// The existence check covers the whole table, but only a default whose parent ord
				// equals parentOrd is cleared.
				if (hasDefault(entityName, null)) {
					StringBuilder hql = new StringBuilder();
					hql.append("from ").append(entityName).append(" st where st.defaultis is ")
					.append("true and substring(st.ord, 1, length(st.ord)-2)=?");
					List<?> objs = commonDao.findObjectsByQuery(hql.toString(), parentOrd, 1);
					if (objs.size() > 0) {
						Class<?> clazz = Class.forName(className);
						Object obj = objs.get(0);
						PropertyDescriptor pd = new PropertyDescriptor("defaultis", clazz);
						pd.getWriteMethod().invoke(obj, false);
						commonDao.updateObject(obj);
					}
				}
			}
			
			Class<?> clazz = Class.forName(className);
			Object obj = clazz.newInstance();
			Method m = clazz.getMethod("setName", String.class);
			m.invoke(obj, fieldName);
			m = clazz.getMethod("setComm", String.class);
			m.invoke(obj, comm);
			PropertyDescriptor canDelete = new PropertyDescriptor("candelete", clazz);
			PropertyDescriptor defaultisDescriptor = new PropertyDescriptor("defaultis", clazz);
			defaultisDescriptor.getWriteMethod().invoke(obj, defaultis == null ? false : true);
			canDelete.getWriteMethod().invoke(obj, true);
			
			// No separate save happens here; appendAsLastChild assigns the ord and persists the
			// new record together with its renumbered siblings.
			appendAsLastChild(className, parentOrd, obj);
		} catch (Exception e) {
			throw new RuntimeException(e);
		} 
	}
	
	/**
	 * 将子节点加到ord末尾
	 * @param className
	 * @param parentOrd
	 * @param newObject
	 * @throws Exception 
	 */
	private void appendAsLastChild(String className, String parentOrd, Object newObject) throws Exception{
		// Loads the existing children of parentOrd, sorts them by their last two digits, and
		// renumbers them from 00 upward, closing gaps. The new object takes the next index. For
		// example, parent "01" with children "0100" and "0103" ends with "0100", "0101" and a new
		// "0102"; index 10 gives "0110" with no padding.
		StringBuilder hql = new StringBuilder();
		hql.append("from ").append(className).append(" cl where cl.ord like ")
			.append("? order by cl.ord");
		List<Object> objList = commonDao.findObjectsByQuery(hql.toString(), parentOrd + "__", Integer.MAX_VALUE);
		Collections.sort(objList, new OrdComparator());
		int i = 0;
		for (; i < objList.size(); i++) {
			Object obj = objList.get(i);
			String ord = parentOrd + (i < 10? "0" : "") + i;
			// The descriptor is taken from the new object's class and applied to the loaded rows,
			// so those rows must expose the same ord property.
			PropertyDescriptor pd = new PropertyDescriptor("ord", newObject.getClass());
			pd.getWriteMethod().invoke(obj, ord);
		}
		
		String ord = parentOrd + (i < 10? "0" : "") + i;
		PropertyDescriptor pd = new PropertyDescriptor("ord", newObject.getClass());
		pd.getWriteMethod().invoke(newObject, ord);
		objList.add(newObject);
		
		// Renumbered siblings and the new record are written in one batch call.
		commonDao.batchSaveOrUpdate(objList);
	}
	
	/**
	 * Orders rows by the numeric value of the last two characters of ord, read through the getOrd
	 * method declared on o1's class. Reflection failure returns -1 and a null ord sorts last. A
	 * non-numeric suffix on o1 returns 1, and one on o2 returns -1. For example, "0105" against
	 * "0203" compares 5 with 3 and gives 2.
	 */
	private final class OrdComparator implements Comparator<Object> {
		public final int compare(Object o1, Object o2) {
			String ord1 = null;
			String ord2 = null;
			try
			{
				Method m = o1.getClass().getDeclaredMethod("getOrd");
				ord1 = (String) m.invoke(o1);
				ord2 = (String) m.invoke(o2);
			}
			catch (Exception e) {
				return -1;
			}
			
			if(ord1 == null){
				return 1;
			}
			if(ord2 == null){
				return -1;
			}
			ord1 = ord1.substring(ord1.length()-2);
			ord2 = ord2.substring(ord2.length()-2);
			
			int id1 = 0;
			try {
				id1 = Integer.valueOf(ord1);
			} catch (Exception e) {
				return 1;
			}

			int id2 = 0;
			try {
				id2 = Integer.valueOf(ord2);
			} catch (Exception e) {
				return -1;
			}
			
			return id1 - id2;
		}
	}

	@Override
	public void modifyAdjustRecordOrder(String entityName, String idsCsv,
			String ordsCsv, boolean flag) throws RuntimeException {
		String className = entityName;
		List<Object> objList = new ArrayList<Object>();
		try {
			Class<?> clazz = Class.forName(className);
			// ids and ords are parallel comma lists, and the ith id receives the ith ord. For
			// example, "3,5" with "0101,0100" swaps the order of two siblings. Ids are parsed as
			// shorts. An ords list shorter than ids throws an index error, which is wrapped like
			// any other failure.
			String ids[] = idsCsv.split(",");
			String ords[] = ordsCsv.split(",");
			for (int i = 0; i < ids.length; i++) {
				Object obj = commonDao.getObject(Short.parseShort(ids[i]), clazz);
				PropertyDescriptor pd = new PropertyDescriptor("ord",clazz);
				pd.getWriteMethod().invoke(obj, ords[i]);
				objList.add(obj);
			}
			// All changed records are written together in a single batch update.
			commonDao.batchUpdate(objList);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
}
