/*
 * Serves the resource module through CommonDao, with UnitDao for unit trees. It covers facet
 * trees, resources and their editions with soft deletion, tags, downloads, ratings, follows, role
 * and user grants, facet subscriptions, and statistics for tables and charts. Facet trees are
 * built by recursive methods that run one child query per node, using ord prefixes and the
 * two-character LIKE wildcard. List methods fetch a page of Resource entities, then fill display
 * fields (facet names, tags, follow count, trusted grade, score) with further queries per row.
 * Visibility combines isResourceManager with ViewResourceAuthRole rows and treats secret uid "1"
 * as open. Statistics build native SQL with MySQL date functions, choosing a date filter by a
 * period code from 1 to 5.
 */
package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.Core.extTree.ExtJsonTreeNode;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.SFileType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.resource.beans.ExtJsonFacetTreeNode;
import com.torleto.resource.beans.PersonResourceBean;
import com.torleto.resource.beans.TagBean;
import com.torleto.resource.beans.UnitResourceBean;
import com.torleto.resource.domain.QualityReportDetail;
import com.torleto.resource.domain.QualityReportDetailId;
import com.torleto.resource.domain.RFacetFeeds;
import com.torleto.resource.domain.RFacetFeedsId;
import com.torleto.resource.domain.RResourceConcern;
import com.torleto.resource.domain.RResourceConcernId;
import com.torleto.resource.domain.RResourceDownload;
import com.torleto.resource.domain.RResourceFacet;
import com.torleto.resource.domain.RResourceFacetId;
import com.torleto.resource.domain.RResourceFile;
import com.torleto.resource.domain.RResourceRoleAuth;
import com.torleto.resource.domain.RResourceRoleAuthId;
import com.torleto.resource.domain.RResourceRoleFacet;
import com.torleto.resource.domain.RResourceRoleFacetId;
import com.torleto.resource.domain.RResourceTag;
import com.torleto.resource.domain.RResourceTagId;
import com.torleto.resource.domain.RUserFacetAuth;
import com.torleto.resource.domain.RUserFacetAuthId;
import com.torleto.resource.domain.RUserResourceauth;
import com.torleto.resource.domain.RUserResourceauthId;
import com.torleto.resource.domain.RUserResourcerole;
import com.torleto.resource.domain.RUserResourceroleId;
import com.torleto.resource.domain.ResourceComment;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceEditionAssess;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.domain.ResourceQualityReport;
import com.torleto.resource.domain.ResourceRole;
import com.torleto.resource.domain.SResourceAssessLevel;
import com.torleto.resource.domain.SResourceAuth;
import com.torleto.resource.domain.SResourceFacetAuth;
import com.torleto.resource.domain.SResourceFileUse;
import com.torleto.resource.domain.SResourceQualityAttribute;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;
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
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import javax.annotation.Resource;

/**
 * Facet rows are always passed around as Object[] {uid, name, ord}. The ord encodes the tree with
 * two characters per level, so "01" is top level and "0102" is its child.
 */
@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {	
	/**
	 * The single data-access object behind every query, save, update and bulk statement in this
	 * class. No method here opens or commits a transaction itself.
	 */
	@Resource
	private CommonDao commonDao;
	
	/**
	 * Used only through getAllUnitsById, which fills a caller-supplied list in place. The unit
	 * statistics depend on that list being filled.
	 */
	@Resource
	private UnitDao unitDao;

	/**
	 * Builds the plain facet tree: one node per top-level facet, with descendants attached by
	 * buildFacetTreeNode. Each node costs one query for its children, so a tree of n facets runs
	 * about n+1 queries. Labels are bare names with no counts.
	 */
	@Override
	public JsonPage loadResourceFacet() 
	{
		JsonPage jsonPage = new JsonPage();
		ExtJsonFacetTreeNode facetTreeNode;
		
		// A null ord selects the top-level facets.
		List<Object[]> listObjects = findFacetRowsByOrd(null);
		for(Object[] objects:listObjects)
		{
			facetTreeNode = buildFacetTreeNode(objects, "treeNode_facet");
			
			jsonPage.getRoot().add(facetTreeNode);
		}
		
		return jsonPage;
	}
	
	/**
	 * Builds the maintenance tree. Labels carry resource counts from buildFacetLabel, and one
	 * extra root lists resources linked to no facet. buildFacetNode writes the labelled name back
	 * into each row, so the rows cannot be reused afterwards.
	 */
	@Override
	public JsonPage loadMaintainResourceFacet() throws Exception
	{
		JsonPage jsonPage = new JsonPage();
		ExtJsonFacetTreeNode facetTreeNode;
		
		List<Object[]> listObjects = findFacetRowsByOrd(null);
		// Synthetic row for resources without any facet. Uid "-1" tells buildFacetLabel to count
		// unlinked resources instead of facet links.
		listObjects.add(new Object[]{"-1", "没有分类的资源", "-1"});
		for(Object[] objects:listObjects)
		{
			facetTreeNode = buildFacetNode(objects, "treeNode_facet");
			
			jsonPage.getRoot().add(facetTreeNode);
		}
		
		return jsonPage;
	}
	
	/**
	 * Unlike buildFacetTreeNode, this overwrites objects[1] with the counted label before using it
	 * as the node text. The caller's row array is therefore changed.
	 */
	private ExtJsonFacetTreeNode buildFacetNode(Object[] objects, String iconCls)
	{
		// Children are built first, so leaf status and the count label are known before this
		// node's text is set.
		ExtJsonFacetTreeNode facetTreeNode = new ExtJsonFacetTreeNode();
		facetTreeNode.setId(objects[0].toString());
		facetTreeNode.setIconCls(iconCls);
		
		facetTreeNode.setOrd(objects[2].toString());
		// Children are the facets exactly one level deeper than this ord. The recursion ends when
		// this query returns no row.
		List<Object[]> listObjects = findFacetRowsByOrd(objects[2].toString());
		List<ExtJsonTree> listTreeNodes = new ArrayList<ExtJsonTree>();
		for(Object[] temp:listObjects)
		{
			listTreeNodes.add(buildFacetNode(temp, "treeNode_sub_facet"));
		}
		
		// Leaf status depends only on whether a child row exists, so a childless top-level facet
		// is a leaf in this tree, unlike in buildFacetTreeNode.
		if(listTreeNodes.isEmpty())
		{
			facetTreeNode.setLeaf(true);
			objects[1] = buildFacetLabel(objects, true);
		}
		else
		{
			facetTreeNode.setChildren(listTreeNodes);
			// Only top-level branches start expanded; deeper ones start collapsed.
			if(objects[2].toString().length() == 2)
			{
				facetTreeNode.setExpanded(true);
			}
			objects[1] = buildFacetLabel(objects, false);
		}
		
		facetTreeNode.setText(objects[1].toString());
		
		return facetTreeNode;
	}
	
	/**
	 * Top-level real facets, and any facet with zero resources, get the plain name. A leaf gets
	 * "name (n)". Parents and the "-1" row get the count in red markup. The count covers only the
	 * facet's own links, not its descendants, and excludes deleted resources.
	 */
	private String buildFacetLabel(Object[] objects, boolean isLeaf)
	{		
		int rows = 0;
		if("-1".equals(objects[0].toString())) //特定构造
		{
			StringBuffer hql = new StringBuffer();
			// Counts live resources that appear in no RResourceFacet row. The NOT IN subquery
			// reads every link row, so the cost of this query grows with the number of links.
			hql.append("select count(r.uid) from Resource as r where r.isDeleted=0")
			.append(" and r.uid not in (select rf.id.resource.uid from RResourceFacet as rf)");
			// The count arrives as an object and becomes an int through its string form.
			rows = Integer.valueOf(commonDao.uniqueResultHQL(hql.toString()).toString());
		}
		else
		{
			// Top-level facets return here before any query runs, so they cost nothing.
			if(objects[2].toString().length() <= 2)
			{
				return objects[1].toString();
			}
			
			rows = Integer.valueOf(commonDao.uniqueResultHQL("select count(rrf.id.resource.uid) from RResourceFacet rrf where rrf.id.resource.isDeleted=0 and rrf.id.resourceFacet.uid = ?", objects[0].toString()).toString());
		}
		if(rows == 0) return objects[1].toString();
		
		// The "-1" row always arrives as a leaf, since no ord starts with "-1", and this test
		// sends it to the red form anyway. A real leaf with 3 links gets "name (3)".
		if(isLeaf && !"-1".equals(objects[0].toString()))
		{
			return objects[1].toString() + " (" + rows + ")";
		}
		else
		{
			return objects[1].toString() + " (<font color=red>" + rows + "</font>)";
		}
	}
	
	/**
	 * Builds the checkable facet tree a given user may see. Managers get every facet. Other users
	 * get only facets on the path to a facet granted to them directly or through a role.
	 */
	@Override
	public JsonPage loadSelectResourceFacet(User user, String name) throws Exception
	{
		JsonPage jsonPage = new JsonPage();
		// Checked once here and passed down, so the recursion does not repeat the two manager
		// queries.
		boolean isAdmin = isResourceManager(user);
		List<Object[]> listObjects = null;
		// A non-blank name limits the tree to branches leading to facets whose name contains it.
		// No match returns an empty page. A blank name leaves listObjects null, so nothing is
		// pruned.
		if(StringUtils.isNotBlank(name))
		{
			Map<String, Object> map = new HashMap<>();
			map.put("key", "%" + name.trim() + "%");
			// The pattern is bound as a named parameter, so the typed name never becomes part of
			// the SQL text. "%" and "_" typed into it still act as LIKE wildcards.
			SQLQuery query = commonDao.findObjectsBySQL("select rf.uid, rf.name, rf.ord from resource_facet as rf where rf.name like :key order by rf.ord", 0);
			query.setProperties(map);
			listObjects = WarningUtil.getListByCast(query.list());
			if(listObjects.isEmpty())
			{
				return jsonPage;
			}
		}
		
		// Starts from the top-level rows visible to the user, drops those with no match beneath
		// them, then builds each remaining row recursively.
		List<Object[]> facetRows = findUserFacetRows(null, isAdmin, user.getId());
		pruneFacetRows(facetRows, listObjects);
		ExtJsonTree node;
		List<ExtJsonTree> listChildren = new ArrayList<ExtJsonTree>();
		for(Object[] objects : facetRows)
		{
			// isFilterName starts true, so pruning goes on level by level until some node's own
			// name contains the search text.
			node = buildCheckFacetNode(objects, listObjects, isAdmin, user.getId(), true, name);
			listChildren.add(node);
		}
		// setRoot replaces the root with the built list, even when that list is empty.
		jsonPage.setRoot(listChildren);
		return jsonPage;
	}
	
	/**
	 * 根据管理员排序权限查找资源分类
	 * @param ord
	 * @param isAdmin
	 * @param userId
	 * @return
	 */
	private List<Object[]> findUserFacetRows(String ord, boolean isAdmin, int userId)
	{
		List<Object[]> rows = null;
		if(isAdmin)
		{
			// Managers skip the grant query and get every child row of ord.
			rows = findFacetRowsByOrd(ord);
		}
		else
		{
			Map<String, Object> map = new HashMap<String, Object>();
			if(BlankUtil.isBlank(ord)) 
			{
				// "__" with length 2 asks for top-level facets and cuts each granted facet's ord
				// to its first two characters for the comparison.
				map.put("ord", "__");
				map.put("length", 2);
			}
			else 
			{
				// For ord "01", the pattern "01__" selects its direct children and length 4 cuts
				// each granted ord to four characters. A grant on "010203" therefore makes "0102"
				// visible.
				map.put("ord", ord + "__");
				map.put("length", ord.length() + 2);
			}
			map.put("userId", userId);
			
			StringBuffer hql = new StringBuffer();
			// The derived table auth is the union of facets granted to the user directly and those
			// granted through any role the user holds. A facet at the wanted level is listed when
			// its ord equals the leading part of some granted ord. Every ancestor of a granted
			// facet therefore appears, but the children of a granted facet appear only if they are
			// granted too. distinct removes repeats when several grants share an ancestor.
			hql.append("select distinct rf.uid,rf.name,rf.ord from resource_facet as rf RIGHT JOIN")
			.append(" (select distinct r.uid, r.name, r.ord from resource_facet as r")
			.append(" left join r_user_facet_auth rufa on r.uid = rufa.facet_uid")
			.append(" where rufa.user_id = :userId")
			.append(" union select distinct r.uid,r.name,r.ord from resource_facet as r")
			.append(" left join r_resource_role_facet rrrf on r.uid = rrrf.facet_uid")
			.append(" left join r_user_resourcerole rur on rrrf.role_uid = rur.role_uid")
			.append(" where rur.user_id = :userId) as auth on rf.ord=substring(auth.ord,1,:length)")
			.append(" where rf.ord like :ord order by rf.ord");

			SQLQuery query = commonDao.findObjectsBySQL(hql.toString(), 0);
			query.setProperties(map);
			
			rows = WarningUtil.getListByCast(query.list());
		}
		
		return rows;
	}
	
	/**
	 * 冗余裁剪
	 * @param rows
	 * @param intermbrowRows
	 */
	private static void pruneFacetRows(List<Object[]> rows, List<Object[]> intermbrowRows)
	{
		// A null filter means there is no name search, so every row stays.
		if(intermbrowRows == null)
		{
			return;
		}
		
		for(int i=0; i<rows.size(); i++)
		{
			// A row is kept when the ord of some match starts with the row's ord, which means the
			// row is a match or one of its ancestors. With matches "0103" and "0201", rows "01"
			// and "02" stay and "03" is removed. An empty match list never sets flag, so then
			// nothing is removed.
			boolean flag = false;
			for(Object[] row:intermbrowRows)
			{
				if(row[2].toString().startsWith(rows.get(i)[2].toString()))
				{
					flag = false;
					break;
				}
				flag = true;
			}
			
			if(flag)
			{
				// Step back so the element that shifted into slot i is still checked.
				rows.remove(i);
				i--;
			}
		}
	}
	
	private ExtJsonTree buildCheckFacetNode(Object[] object, List<Object[]> intermbrowRows, boolean isAdmin, int userId, boolean isFilterName, String name)
	{
		// The children this user can see one level down, fetched before deciding whether this node
		// is a leaf.
		List<Object[]> rows = findUserFacetRows(object[2].toString(), isAdmin, userId);
		// A top-level facet is always built as a folder node, even when it has no visible
		// children.
		if(rows.isEmpty() && object[2].toString().length() != 2)
		{
			// A deeper facet with no visible child becomes a checkable leaf. Its ord goes into the
			// description, as it does for folders.
			ExtJsonCheckTreeNode node = new ExtJsonCheckTreeNode();
			
			node.setId(object[0].toString());
			node.setText(object[1].toString());
			node.setIconCls("treeNode_sub_facet");
			node.setDescription(object[2].toString());
			node.setLeaf(true);
			
			return node;
		}
		else
		{
			ExtJsonFacetTreeNode node = new ExtJsonFacetTreeNode();
			
			node.setId(object[0].toString());
			node.setText(object[1].toString());
			
			// The match test trims the search text but is case-sensitive, as String.contains is.
			if(StringUtils.isNotBlank(node.getText()) && StringUtils.isNotBlank(name) 
					&& node.getText().contains(name.trim()))
			{
				// Once a node's name contains the search text, its whole subtree is shown
				// unpruned. The flag is a parameter, so this does not leak to siblings.
				isFilterName = false;
			}
			
			if(object[2].toString().length() == 2)
			{
				node.setIconCls("treeNode_facet");
			}
			else
			{
				node.setIconCls("treeNode_sub_facet");
			}
			
			List<ExtJsonTree> listChildren = new ArrayList<ExtJsonTree>();
			ExtJsonTree childNode;
			
			// Pruning is skipped once a match above has turned the flag off, and also when there
			// is no match list.
			if(isFilterName && intermbrowRows != null && !intermbrowRows.isEmpty())
			{
				pruneFacetRows(rows, intermbrowRows);
			}
			
			for(Object[] temp:rows)
			{
				childNode = buildCheckFacetNode(temp, intermbrowRows, isAdmin, userId, isFilterName, name);
				listChildren.add(childNode);
			}
			// A folder gets its children list even when the list is empty, which happens for a
			// top-level facet with nothing visible below it.
			node.setChildren(listChildren);
			
			if(object[2].toString().length() == 2)
			{
				node.setExpanded(true);
			}
			node.setDescription(object[2].toString());
			
			return node;
		}
	}
	
	/**
	 * The page root holds one fully checked subtree per top-level facet.
	 */
	@Override
	public JsonPage loadAllCheckResourceFacet() throws Exception 
	{
		JsonPage jsonPage = new JsonPage();
		
		ExtJsonTreeNode treeNode;
		List<Object[]> rows = findFacetRowsByOrd(null);
		
		for(Object[] objects:rows)
		{
			treeNode = buildCheckedFacetNode(objects, "treeNode_facet");
			
			jsonPage.getRoot().add(treeNode);
		}
		
		return jsonPage;
	}
	
	/**
	 * Builds the complete tree with every node checked and expanded. No user filtering is applied.
	 */
	private ExtJsonTreeNode buildCheckedFacetNode(Object[] object, String iconCls)
	{
		ExtJsonTreeNode node = new ExtJsonTreeNode();
		
		node.setId(object[0].toString());
		node.setText(object[1].toString());
		node.setIconCls(iconCls);
		node.setChecked(true);
		node.setDescription(object[2].toString());
		node.setExpanded(true);
		
		List<Object[]> rows = findFacetRowsByOrd(object[2].toString());
		List<ExtJsonTreeNode> listChildren = new ArrayList<ExtJsonTreeNode>();
		ExtJsonTreeNode treeNode;
		
		for(Object[] temp:rows)
		{
			treeNode = buildCheckedFacetNode(temp, "treeNode_sub_facet");
			listChildren.add(treeNode);
		}
		
		// A node with no child row is marked leaf and gets no children list. Deeper nodes take the
		// sub-facet icon passed by their parent's call.
		if(listChildren.isEmpty())
		{
			node.setLeaf(true);
		}
		else
		{
			node.setChildren(listChildren);
		}
		
		return node;
	}

	/**
	 * Saves a new facet. Returns 1 for a blank ord, 2 when the trimmed name already exists at the
	 * same level kind, and 0 after saving.
	 */
	@Override
	@SendMessage
	public int addResourceFacet(ResourceFacet resourceFacet, User user) throws Exception 
	{
		// A blank ord returns before the name is read, so a null name is not touched on this path.
		if(StringUtils.isBlank(resourceFacet.getOrd()))
		{
			return 1;
		}
		
		// Odd lengths get a leading zero to restore two characters per level. For example, "102"
		// becomes "0102".
		if(resourceFacet.getOrd().length()%2 != 0) //补充一个0
		{
			resourceFacet.setOrd("0" + resourceFacet.getOrd());
		}
		
		// The name is trimmed before the duplicate test, so " Maps " and "Maps" collide. A null
		// name throws NullPointerException here.
		resourceFacet.setName(resourceFacet.getName().trim());
		// facetNameExists compares against all top-level facets for a two-character ord and
		// against all deeper facets otherwise, not only against siblings.
		if(facetNameExists(resourceFacet.getName(), resourceFacet.getOrd())) 
		{
			return 2;
		}
		
		// A new facet always gets isControlled 0, whatever the caller sent.
		resourceFacet.setIsControlled((short)0);
		resourceFacet.setName(resourceFacet.getName().trim());
		commonDao.saveObject(resourceFacet);
		return 0;
	}
	
	/**
	 * Deletes the facet with this ord together with every descendant, because "ord%" matches every
	 * longer ord with that prefix: "01" removes "01", "0101" and "010203". Returns false only for
	 * blank input; true does not mean that any row was removed.
	 */
	@Override
	public boolean deleteResourceFacet(String ord) throws Exception 
	{
		if(StringUtils.isBlank(ord))
		{
			return false;
		}
		
		// Trimming and odd-length padding match addResourceFacet, so the ord text that created a
		// facet also deletes it.
		ord = ord.trim();
		if(ord.length()%2 != 0) //补充一个0
		{
			ord = "0" + ord;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rord", ord + "%");
		// A bulk HQL delete, so no entity callbacks or cascades run for the removed facets.
		commonDao.excuteUpdateOrDeleteByNamedParam("delete from ResourceFacet rf where rf.ord like :rord", map);
		
		return true;
	}
	
	/**
	 * Returns the comma-joined names of the facet with this ord and all its descendants, or null
	 * for a blank ord or no match. The query has no order by, so the names come in whatever order
	 * the database returns.
	 */
	@Override
	public String getResourceFacetName(String ord) throws Exception
	{
		if(StringUtils.isNotBlank(ord))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("rord", ord + "%");
			// The ord is not padded here, unlike in deleteResourceFacet, so "102" looks for ords
			// that start with "102".
			List<String> listNames = commonDao.findObjectsByQueryNamedParam("select rf.name from ResourceFacet rf where rf.ord like :rord", map, 0);
			
			if(listNames.isEmpty())
			{
				return null;
			}
			
			StringBuffer viewResourceFacetName = new StringBuffer();
			for(String str:listNames)
			{
				viewResourceFacetName.append(str).append(",");
			}
			// Removes the comma left after the last name.
			viewResourceFacetName.deleteCharAt(viewResourceFacetName.length() - 1);
			
			return viewResourceFacetName.toString();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * 名称是否已经存在
	 * @param name
	 * @param ord
	 * @return
	 */
	private Boolean facetNameExists(String name, String ord)
	{	
		String hql ;
		 
		// Names must be unique among top-level facets and, separately, among all deeper facets
		// together. A child may share a top-level name, but not the name of another child, even
		// one under a different parent. A null ord takes the deeper-level branch.
		if(ord != null && ord.length() == 2) //一级分类
		{
			hql = "select rf.uid from ResourceFacet rf where rf.name=? and length(rf.ord)=2";
		}
		else //二级分类
		{
			hql = "select rf.uid from ResourceFacet rf where rf.name=? and length(rf.ord)<>2";
		}
		
		// The name is trimmed again here, so callers may pass it untrimmed.
		if(commonDao.findObjectsByQuery(hql ,name.trim(), 0).size()>0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
		
	/**
	 * 根据序号查找资源类型列表
	 * @param ord
	 * @return
	 */
	private List<Object[]> findFacetRowsByOrd(String ord) 
	{
		Map<String, Object> map = new HashMap<String, Object>();
		if(BlankUtil.isBlank(ord)) 
		{
			// "_" matches exactly one character in LIKE, so the pattern has a fixed length. Only
			// ords exactly two characters longer than ord match, and grandchildren are left out.
			map.put("ord", "__");
		}
		else 
		{
			map.put("ord", ord + "__");
		}
		
		StringBuffer hql = new StringBuffer("select rf.uid, rf.name, rf.ord from resource_facet as rf where rf.ord like :ord order by rf.ord");
		SQLQuery query = commonDao.findObjectsBySQL(hql.toString(), 0);
		query.setProperties(map);
		
		return WarningUtil.getListByCast(query.list());
	}
	
	/**
	 * 将数据库中的节点转换成树节点
	 * @param object
	 * @param iconCls
	 * @return
	 */
	private ExtJsonFacetTreeNode buildFacetTreeNode(Object[] object, String iconCls)
	{
		ExtJsonFacetTreeNode node = new ExtJsonFacetTreeNode();
		
		node.setId(object[0].toString());
		node.setText(object[1].toString());
		node.setIconCls(iconCls);
		node.setOrd(object[2].toString());
		
		// Recurses into the direct children of this facet, and each call issues its own query.
		List<Object[]> rows = findFacetRowsByOrd(object[2].toString());
		List<ExtJsonTree> listChildren = new ArrayList<ExtJsonTree>();
		ExtJsonFacetTreeNode treeNode;
		
		for(Object[] temp:rows)
		{
			treeNode = buildFacetTreeNode(temp, "treeNode_sub_facet");
			listChildren.add(treeNode);
		}
		
		if(listChildren.isEmpty())
		{
			// A childless top-level facet stays a folder. Only deeper childless facets become
			// leaves.
			node.setLeaf("treeNode_facet".equals(iconCls) ? false : true);
		}
		else
		{
			node.setChildren(listChildren);
			
			if(object[2].toString().length() == 2)
			{
				node.setExpanded(true);
			}
		}
		
		return node;
	}

	/**
	 * Returns a page whose root holds the facet with this uid, or an empty page for a blank uid or
	 * no match. The query inside the condition runs only when the uid is not blank, and its result
	 * is kept in listResourceFacets.
	 */
	@Override
	public JsonPage findResourceFacet(String resourceFacetId) 
	{
		JsonPage jsonPage = new JsonPage();
		List<ResourceFacet> listResourceFacets;
		
		if(StringUtils.isBlank(resourceFacetId) || (listResourceFacets = commonDao.findObjectsByQuery("from ResourceFacet rf where rf.uid=?", resourceFacetId, 0)).isEmpty())
		{
			return jsonPage;
		}
		
		jsonPage.setRoot(listResourceFacets);
		
		return jsonPage;
	}
	
	/**
	 * Updates the name and comment of an existing facet; the ord is never changed here. Returns 0
	 * after the update, 2 when a changed name clashes among top-level facets, and 3 when it
	 * clashes among deeper facets.
	 */
	@Override
	@SendMessage
	public int modifyResourceFacet(ResourceFacet facet, User user) throws Exception 
	{
		ResourceFacet temp = commonDao.getObject(facet.getUid(), ResourceFacet.class);		
		// An unchanged name skips the duplicate test, so re-saving a facet under its own name
		// succeeds. The comparison uses the new name as sent, before trimming.
		if(!temp.getName().equals(facet.getName()) && facetNameExists(facet.getName(), temp.getOrd()))
		{
			// ord length divided by two is the level. "01" is level 1 and gives 2; "0102" and
			// deeper give 3.
			if(temp.getOrd().length()/2 <2)
			{
				return 2;
			}
			else
			{
				return 3;
			}
		}
		
		temp.setComm(facet.getComm());
		temp.setName(facet.getName().trim());
		// Only comment and name are copied onto the loaded facet; ord and isControlled keep their
		// stored values.
		commonDao.updateObject(temp);
		
		return 0;
	}
	
	/**
	 * Moves facets to new ords in one batch. The comma list holds n facet uids followed by their n
	 * new ords in the same order, so "a,b,0102,0101" gives a the ord "0102" and b the ord "0101".
	 * With an odd item count, integer division drops the last item. Only the listed facets change;
	 * their descendants keep their old ords unless they are listed too. Blank input returns false.
	 */
	@Override
	public boolean modifyAdjustFacetOrd(String ord) throws Exception 
	{
		if(StringUtils.isBlank(ord))
		{
			return false;
		}
		
		String[] ords = ord.split(",");
		List<ResourceFacet> listFacets = new ArrayList<ResourceFacet>();
		ResourceFacet facet;
		int len = ords.length/2;
			
		for(int i=0; i<len; i++)
		{
			// Each uid is loaded on its own before its ord is changed in memory.
			facet = commonDao.getObject(ords[i], ResourceFacet.class);
			if(ords[len+i].length()%2 != 0) //检查长度，不能为奇数
			{
				ords[len+i] = "0" + ords[len+i];
			}
			facet.setOrd(ords[len+i]);
			listFacets.add(facet);
		}
		
		// All changes go out in one batch after every uid has loaded.
		commonDao.batchUpdate(listFacets);
		
		return true;
	}
	
	/**
	 * Pages the user's own live resources. sort and dir come from the grid. A sort that is blank
	 * or not a property-like name falls back to newest first, and a valid sort with an unknown
	 * direction becomes ascending.
	 */
	@Override
	public JsonPage loadMyResourceList(User user,
			JsonPage gridParams) throws Exception 
	{
		String sort = gridParams.getSort();
		String direction = gridParams.getDir();
		// only a plain property name and a sort direction may go into the order clause
		if(StringUtils.isBlank(sort) || !sort.matches("[A-Za-z_][A-Za-z0-9_.]*"))
		{
			direction = "desc";
			sort = "createTime";
		}
		else if(!"asc".equalsIgnoreCase(direction) && !"desc".equalsIgnoreCase(direction))
		{
			direction = "asc";
		}
		
		String hql;
	
		// sort is appended after "r.", so it can only name a property of Resource, such as "name"
		// or "createTime".
		hql = "from Resource r where r.userByCreatorId.id=? and r.isDeleted=? order by r." + sort + " " + direction;
		
		// Positional values: the creator id, then 0 as a Byte for isDeleted.
		JsonPage jsonPage = commonDao.getPageByHql(hql, new Object[]{user.getId(), Byte.valueOf((byte) 0)}, gridParams.getLimit(), gridParams.getStart());
		
		// Each listed resource costs several further queries to fill its display fields.
		for(Object temp:jsonPage.getRoot()) 
		{
			// The page rows are Resource entities, because the HQL selects whole resources.
			com.torleto.resource.domain.Resource resource = (com.torleto.resource.domain.Resource) temp;
			resource.setFacet(joinResourceFacetNames(resource.getUid()));//资源分类名称
			resource.setTags(joinResourceTags(resource.getUid()));//资源标签
			resource.setConcern(countResourceConcerns(resource.getUid()));//关注
			resource.setTrustedGrade(loadTrustedGrade(resource.getUid()));//信用等级
			resource.setScore(setResourceScore(resource.getUid()));//评价总分
		}
		
		return jsonPage;
	}
		
	/**
	 * 统计关注数
	 * @return
	 */
	private Integer countResourceConcerns(String resourceId)
	{
		// A blank uid gives 0 without running a query.
		if(StringUtils.isBlank(resourceId)) return 0;
		
		// The count is the size of the loaded list of follow rows, so every row is fetched only to
		// be counted.
		List<Object[]> listConcerns = commonDao.findObjectsByQuery("select rrc.id.user.id,rrc.id.resource.uid from RResourceConcern rrc where rrc.id.resource.uid=?", resourceId, 0);
		
		return listConcerns.size();
	}
	
	/**
	 * 组合分类名称，用逗号隔开
	 * @param resoureId
	 * @return
	 */
	private String joinResourceFacetNames(String resoureId)
	{
		if(StringUtils.isNotBlank(resoureId))
		{
			// Names come in query order. A resource with no facet gives an empty string, never
			// null.
			List<Object> listFacetNames = commonDao.findObjectsByQuery("select rrf.id.resourceFacet.name from RResourceFacet rrf where rrf.id.resource.uid=?", resoureId, 0);
			if(listFacetNames.isEmpty())
			{
				return "";
			}
			else
			{
				StringBuffer viewFacetName = new StringBuffer();
				for(Object str:listFacetNames)
				{
					viewFacetName.append(str.toString()).append(",");
				}
				viewFacetName.deleteCharAt(viewFacetName.length() - 1);
				return viewFacetName.toString();
			}
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * 设置评价总分
	 * @param resoureId
	 * @return
	 */
	public float setResourceScore(String resoureId)
	{
		// Averages the level ids of every rating on every edition of the resource, doubles the
		// average and rounds to one decimal. Two ratings with levels 5 and 3 give (5+3)*2/2 = 8.0.
		// No rating gives 0.0, and a blank uid skips even the rounding.
		float score= 0;
		if(StringUtils.isNotBlank(resoureId))
		{
			// Ratings on deleted editions are included, as the subquery does not test isDeleted.
			List <ResourceEditionAssess> editionAssesses=commonDao.findObjectsByQuery("from ResourceEditionAssess r where r.resourceEdition.uid in (select re.uid from ResourceEdition re where re.resource.uid=?)",resoureId,Integer.MAX_VALUE);
			if(editionAssesses.size()>0)
			{
				for(ResourceEditionAssess editionAssesse:editionAssesses)
				{
					// getId() returns a Short, which is widened to float for the sum.
					score=score+editionAssesse.getSResourceAssessLevel().getId();
				}
				score=(score*2)/editionAssesses.size(); 
			}
			// Math.round(score*10)/10f keeps one decimal: 7.333 becomes 73, then 7.3.
			score=Math.round(score*10)/10f;
		}
		
		return score; 
	}
	
	/**
	 * 组合成标签
	 * @param resoureId
	 * @return
	 */
	private String joinResourceTags(String resoureId)
	{
		if(StringUtils.isBlank(resoureId))
		{
			return "";
		}
		
		// Ordered by each tag's stored ord, so the text lists tags in the numbering they got when
		// saved.
		List<Object> listTags = commonDao.findObjectsByQuery("select rrt.id.tag from RResourceTag rrt where rrt.id.resource.uid=? order by rrt.ord", resoureId, 0);
		if(listTags.isEmpty())
		{
			return "";
		}
		else
		{
			StringBuffer tagBuffer = new StringBuffer();
			
			for(Object tag:listTags)
			{
				tagBuffer.append(tag.toString()).append(",");
			}
			
			tagBuffer.deleteCharAt(tagBuffer.length() - 1);
			
			return tagBuffer.toString();
		}
	}

	/**
	 * Creates a resource with its facet links and tags in one batch save. Returns 1 when a live
	 * resource already has the trimmed name, 2 when no facet is given or a facet uid does not
	 * load, and 0 after saving. Nothing is written for 1 or 2, since saving happens only at the
	 * end.
	 */
	@Override
	public int addResource(com.torleto.resource.domain.Resource resource) throws Exception 
	{
		// The duplicate test runs before the resource's own name is trimmed, but
		// resourceNameExists trims its own copy.
		if(resourceNameExists(resource.getName(), resource.getUid()))
		{
			return 1;
		}
		
		List<Object> listObjects = new ArrayList<Object>();
		
		resource.setName(resource.getName().trim());
		resource.setCreateTime(new Date());
		// The creator also starts as the leader.
		resource.setUserByLeaderId(resource.getUserByCreatorId());
		resource.setUpdateTime(new Date());
		// A new resource is live and starts with zero downloads.
		resource.setIsDeleted((byte) 0);
		resource.setDownloads(0);
		// Form-bound references with a blank uid or null id are dropped, so they are not saved as
		// links to missing rows.
		if(resource.getSResourceSecret() != null && BlankUtil.isBlank(resource.getSResourceSecret().getUid())) {
			resource.setSResourceSecret(null);
		}
		if(resource.getResearchUnit() != null && resource.getResearchUnit().getId() == null) {
			resource.setResearchUnit(null);
		}
		if(resource.getChiefUnit() != null && resource.getChiefUnit().getId() == null) {
			resource.setChiefUnit(null);
		}
		// The resource goes first in the list, so batchSave handles it before the link rows that
		// refer to it.
		listObjects.add(resource);
		
		if(!addResourceFacets(resource, listObjects))
		{
			return 2;
		}
		
		addResourceTags(resource, listObjects);
		
		// One batch saves the resource, its facet links and its tags; nothing is saved earlier in
		// this method.
		commonDao.batchSave(listObjects);
		
		return 0;
	}
	
	/**
	 * 添加资源和分类的对接记录
	 * @param resource
	 * @param listObjects
	 * @return
	 */
	private boolean addResourceFacets(com.torleto.resource.domain.Resource resource, List<Object> listObjects)
	{
		if(!StringUtils.isBlank(resource.getFacet()))
		{
			ResourceFacet resourceFacet;
			// Every listed uid must load. The first one that does not returns false, and the links
			// already added stay unsaved because the caller returns without saving.
			for(String facetId:resource.getFacet().split(","))
			{
				resourceFacet = commonDao.getObject(facetId, ResourceFacet.class);
				if(resourceFacet == null)
				{
					return  false;
				}
				// Each link's key pairs the loaded facet with the new resource object.
				listObjects.add(new RResourceFacet(new RResourceFacetId(resourceFacet, resource)));
			}
			
			return true;
		}
		else
		{
			// A blank facet string also returns false, so a new resource needs at least one facet.
			return false;
		}
	}
	
	/**
	 * 添加资源标签
	 * @param resource
	 * @param listObjects
	 */
	private static void addResourceTags(com.torleto.resource.domain.Resource resource, List<Object> listObjects)
	{
		if(!StringUtils.isBlank(resource.getTags()))
		{
			int i = 0;
			// Splits on ASCII comma, full-width comma, enumeration comma, space, or "|". The set
			// drops duplicates, so tag numbering follows set iteration order, not input order.
			// Blank pieces are skipped and do not use up a number.
			String[] array = resource.getTags().split("[,|，|、| ]");
			HashSet<String> setTags = new HashSet<String>(Arrays.asList(array));
			
			RResourceTag tag;
			String name;
			for(Iterator<String> it=setTags.iterator(); it.hasNext();)
			{
				name = it.next();
				if(StringUtils.isBlank(name = name.trim())) continue;
				
				i++;
				// A name longer than 32 characters keeps its first 31.
				if(name.length() > 32) name = name.substring(0, 31);
				// i is the tag's ord, counting kept tags from 1.
				tag = new RResourceTag(new RResourceTagId(name, resource), i);
				listObjects.add(tag);
			}
		}
	}
	
	/**
	 * 名称是否已存在
	 * @param uid
	 * @param resourceName
	 * @return
	 */
	private boolean resourceNameExists(String resourceName, String uid)
	{
		// Without a uid the check covers every live resource. With one, the resource itself is
		// excluded, so saving an unchanged name passes. Deleted resources never block a name.
		if(StringUtils.isBlank(uid))
		{
			if(commonDao.findObjectsByQuery("select r.uid from Resource r where r.name=? and r.isDeleted=?", 
					new Object[]{resourceName.trim(), Byte.valueOf((byte) 0)}, 0).size()>0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if(commonDao.findObjectsByQuery("select r.uid from Resource r where r.name=? and r.uid<>? and r.isDeleted=?", 
					new Object[]{resourceName.trim(), uid, Byte.valueOf((byte) 0)}, 0).size()>0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}
	
	/**
	 * 判重
	 * @param edition
	 * @param resourceEditionId
	 * @param resourceId
	 * @return
	 */
	private boolean resourceEditionExists(String edition, String resourceEditionId, String resourceId)
	{
		// Edition labels are unique per resource among its live editions. The label is trimmed,
		// and the edition being edited is excluded when its uid is given. Another resource may
		// reuse the same label.
		if(StringUtils.isBlank(resourceEditionId))
		{
			if(commonDao.findObjectsByQuery("select r.uid from ResourceEdition r where r.edition=? and r.resource.uid=? and r.isDeleted=?", 
					new Object[]{edition.trim(), resourceId, Byte.valueOf((byte) 0)}, 0).size()>0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			if(commonDao.findObjectsByQuery("select r.uid from ResourceEdition r where r.edition=? and r.uid<>? and r.resource.uid=? and r.isDeleted=?", 
					new Object[]{edition.trim(), resourceEditionId, resourceId, Byte.valueOf((byte) 0)}, 0).size()>0)
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public JsonPage loadSResourceType() throws Exception 
	{
		// Every type row in ord order, with -1 passed as both limit and start, as in the other
		// full reference lists here.
		return commonDao.getPageByHql("from SResourceType srt order by srt.ord", null, -1, -1);
	}
	
	@Override
	public JsonPage loadSResourceSecret() throws Exception 
	{
		return commonDao.getPageByHql("from SResourceSecret srs order by srs.ord", null, -1, -1);
	}
	
	/**
	 * Keyword search over live resources. The arguments reach buildSearchHql by position.
	 * beginTime becomes its filter of comma-separated facet uids, endTime read as a boolean
	 * becomes isSeperate, and facet becomes resourceSecrLevel, where 0 hides resources with secret
	 * "1". A null facet throws NullPointerException when it is unboxed for that test.
	 */
	@Override
	public JsonPage loadSearchResourceList(String nameOrTag, String beginTime, String endTime, Integer facet, User user, JsonPage gridParams) throws Exception 
	{
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Boolean.valueOf yields true only for "true" in any case. Null or any other text gives
		// false.
		String hql = buildSearchHql(nameOrTag, map, isResourceManager(user), user.getId(), beginTime, Boolean.valueOf(endTime).booleanValue(), facet, gridParams.getDir(), gridParams.getSort());
		
		// Binds the named parameters collected by buildSearchHql. Each row of the page then gets
		// tags, facet names, trusted grade and score.
		JsonPage jsonPage = commonDao.getPageByHqlNamedParam(hql, map, gridParams.getLimit(), gridParams.getStart());
		
		for(Object temp:jsonPage.getRoot()) 
		{
			com.torleto.resource.domain.Resource resource = (com.torleto.resource.domain.Resource) temp;
			resource.setTags(joinResourceTags(resource.getUid()));
			resource.setFacet(joinResourceFacetNames(resource.getUid()));
			resource.setTrustedGrade(loadTrustedGrade(resource.getUid()));
			resource.setScore(setResourceScore(resource.getUid()));
		}
		
		return jsonPage;
	}

	
	
	/**
	 * A user is a manager when operation 117 is granted directly or through any of the user's
	 * system roles. Both queries always run. Several methods call this more than once per request,
	 * costing two queries each time.
	 */
	@Override
	public boolean isResourceManager(User user) {
		List resultQ1 = commonDao.findObjectsByQuery("select rus.id from RUserSystemauth rus where rus.user.id=? and rus.aclOperation.id=?", new Object[]{user.getId(), 117}, 0);
		List resultQ2 = commonDao.findObjectsByQuery("select rus.id from RUserSystemrole rus where rus.user.id=? and rus.systemRole.id in (select rrs.systemRole.id from RRoleSystemauth rrs where rrs.aclOperation.id=?)", new Object[]{user.getId(), 117}, 0);
		if(resultQ1.isEmpty() && resultQ2.isEmpty()) {
			return false;
		}else {
			return true;
		}
	}
	/**
	 * Advanced search through buildResourceHql, with the grid's single sort column and direction
	 * wrapped in one-element arrays. buildResourceHql returns an empty string when resource is
	 * null and no base facet is given, and that yields a fresh empty page. Each row then gets
	 * tags, facet names, trusted grade and score.
	 */
	@Override
	public JsonPage loadAdvancedSearchResourceList(com.torleto.resource.domain.Resource resource,
			String isSeperate, String baseFacetUid, Integer resourceSecrLevel, User user,JsonPage jsonPage) throws Exception{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		String sql = buildResourceHql(resource, parameters, isSeperate, baseFacetUid, user, resourceSecrLevel,new String[]{ jsonPage.getDir() },new String[]{ jsonPage.getSort() }); 
		if (StringUtils.isBlank(sql)) {
			return new JsonPage();
		}
		// Binds the named parameters filled by buildResourceHql.
		JsonPage pageData = commonDao.getPageByHqlNamedParam(sql, parameters, jsonPage.getLimit(), jsonPage.getStart());
		List resourceList = pageData.getRoot();
		for (Iterator it = resourceList.iterator(); it.hasNext();) {
			com.torleto.resource.domain.Resource r = (com.torleto.resource.domain.Resource) it.next();
			r.setTags(joinResourceTags(r.getUid()));
			r.setFacet(joinResourceFacetNames(r.getUid()));
			r.setTrustedGrade(loadTrustedGrade(r.getUid()));
			r.setScore(setResourceScore(r.getUid()));
		}
		return pageData;
		
	}

	/**
	 * Builds the keyword search HQL and fills parameters. The keyword matches name, comment or any
	 * tag as a contains-LIKE. Without showSecret, a resource is visible only when the user has a
	 * ViewResourceAuthRole row for it, it has no secret or secret "1", or the user created it.
	 */
	private static String buildSearchHql(String keyword,
			Map<String, Object> parameters, boolean showSecret, Integer userId,
			String filter, boolean isSeperate, Integer resourceSecrLevel,
			String dir,String sort) {
		StringBuffer hql = new StringBuffer();
		hql.append("from Resource r where r.isDeleted=0");
		// resourceSecrLevel 0 removes resources whose secret is "1". A null value throws
		// NullPointerException on unboxing.
		if (resourceSecrLevel == 0) {
			hql.append(" and r.SResourceSecret.uid!='1'");
		}
		if (!StringUtils.isBlank(keyword)) {
			keyword = keyword.trim();
			hql
					.append(" and (r.name like :key or r.comm like :key or r.uid in (select rrt.id.resource.uid from RResourceTag rrt where rrt.id.tag like :key))");
			// The keyword is trimmed and wrapped in "%" so it matches anywhere in the text.
			parameters.put("key", "%" + keyword + "%");
		}
		if (!showSecret) {
			hql.append(" and (r.uid in (select vr.id.resourceUid from ViewResourceAuthRole vr");
			hql.append(" where vr.id.userId=:userId) or r.SResourceSecret is NULL or r.SResourceSecret.uid='1' or r.userByCreatorId.id=:userId)");
			// userId binds both the grant test and the creator test.
			parameters.put("userId", userId);
		}
		if (!StringUtils.isBlank(filter))
			if (isSeperate) {
				String[] facets = filter.split(",");
				// With isSeperate, each facet adds its own IN test, so a resource must sit in all
				// of them: "a,b" binds rfacet0="a" and rfacet1="b". Otherwise one IN joined by OR
				// accepts any of them.
				for (int i = 0; i < facets.length; i++) {
					hql
							.append(" and r.uid in (select rrf.id.resource.uid from RResourceFacet rrf");
					hql.append(" where rrf.id.resourceFacet.uid=:rfacet");
					hql.append(i);
					hql.append(")");
					parameters.put("rfacet" + i, facets[i]);
				}
			} else {
				hql
						.append(" and r.uid in (select rrf.id.resource.uid from RResourceFacet rrf where ");
				String facets[] = filter.split(",");
				for (int i = 0; i < facets.length; i++) {
					if (i > 0) {
						hql.append(" or");
					}
					hql.append(" rrf.id.resourceFacet.uid=:rfacet");
					hql.append(i);
					parameters.put("rfacet" + i, facets[i]);
				}
				hql.append(")");
			}
		// The sort must look like an identifier and is used unqualified, for example "updateTime".
		// dir becomes desc unless it is asc.
		if(StringUtils.isBlank(sort) || !sort.matches("[A-Za-z_][A-Za-z0-9_.]*")){
			hql.append(" order by updateTime desc");
		}else{
			hql.append(" order by ");
			hql.append(sort);
			hql.append(" ");
			hql.append("asc".equalsIgnoreCase(dir) ? "asc" : "desc");
		}
		return hql.toString();
	}

	/**
	 * Builds the advanced search HQL. The fixed part keeps live resources and applies the secret
	 * rule, plus the visibility rule for a non-null user who is not a manager. A base facet ends
	 * the build early with a query that has no order by. Otherwise a null resource returns an
	 * empty string, and each non-blank field of resource adds one condition.
	 */
	private String buildResourceHql(com.torleto.resource.domain.Resource resource,
			Map<String, Object> parameters, String isSeperate,
			String baseFacetUid, User user, Integer resourceSecrLevel,String[] sortDirArr,String[] sortArr)
			throws IllegalArgumentException, SecurityException,
			IllegalAccessException, InvocationTargetException,
			NoSuchMethodException {
		StringBuffer hql = new StringBuffer();
		hql.append("from Resource r where r.isDeleted=0");
		if (resourceSecrLevel == 0) {
			hql.append(" and r.SResourceSecret.uid!='1'");
		}
		// A null user skips the visibility test, and loadResourceAnalysis and
		// getResourceAnalysisData pass null.
		if (user != null && !isResourceManager(user)) {
			hql.append(" and (r.uid in (select vr.id.resourceUid from ViewResourceAuthRole vr");
			hql.append(" where vr.id.userId=:userId) or r.SResourceSecret is NULL or r.SResourceSecret.uid='1' or r.userByCreatorId.id=:userId)");
			parameters.put("userId", user.getId());
		}
		// 如果基础分面不为空
		if (!StringUtils.isBlank(baseFacetUid)) {
			hql.append(" and r.uid in (select rrf.id.resource.uid from RResourceFacet rrf");
			hql.append(" where rrf.id.resourceFacet.ord like :facetOrd)");
			// baseFacetUid is matched as an ord prefix, so "x%" takes in the facet with that ord
			// and all its descendants.
			parameters.put("facetOrd", baseFacetUid + "%");
			return hql.toString();
		}

		if (resource == null) {
			return "";
		} else {
			if (!StringUtils.isBlank(resource.getName())) {
				String rname = resource.getName().trim();
				hql.append(" and r.name like :rname");
				// Name and comment each use a contains-LIKE on the trimmed text.
				parameters.put("rname", "%" + rname + "%");
			}
			if (!StringUtils.isBlank(resource.getComm())) {
				String rcomm = resource.getComm().trim();
				hql.append(" and r.comm like :rcomm");
				parameters.put("rcomm", "%" + rcomm + "%");
			}
			if (!StringUtils.isBlank(resource.getCreator())) {
				hql.append(" and r.userByCreatorId.id in (:creator)");
				// The comma list of creator ids is converted to Integer values for the IN list.
				parameters.put("creator", CommonTools.stringToObjectArr(
						resource.getCreator(), ",",
						Integer.class));
			}
			if (!StringUtils.isBlank(resource.getFacet())) {
				// Only the exact text "true" selects the all-facets mode. Anything else, including
				// null, uses the OR form.
				if ("true".equals(isSeperate)) {
					String[] facets = resource.getFacet().split(",");
					for (int i = 0; i < facets.length; i++) {
						hql
								.append(" and r.uid in (select rrf.id.resource.uid from RResourceFacet rrf");
						hql.append(" where rrf.id.resourceFacet.uid=:rfacet");
						hql.append(i);
						hql.append(")");
						parameters.put("rfacet" + i, facets[i]);
					}
				} else {
					hql
							.append(" and r.uid in (select rrf.id.resource.uid from RResourceFacet rrf where ");
					String facets[] = resource.getFacet().split(",");
					for (int i = 0; i < facets.length; i++) {
						if (i > 0) {
							hql.append(" or");
						}
						hql.append(" rrf.id.resourceFacet.uid=:rfacet");
						hql.append(i);
						parameters.put("rfacet" + i, facets[i]);
					}
					hql.append(")");
				}
			}
			if (!StringUtils.isBlank(resource.getTags())) {
				String rtags = resource.getTags().trim();
				hql
						.append(" and r.uid in (select rrt.id.resource.uid from RResourceTag rrt where");
				// Tags split on the same separators as addResourceTags and are joined by OR, each
				// as a contains-LIKE. An empty piece, as from "a,,b", becomes "%%" and matches any
				// tag.
				String[] rtagArr = rtags.split("[,|\uff0c|\u3001| ]");
				for (int i = 0; i < rtagArr.length; i++) {
					if (i > 0) {
						hql.append(" or");
					}
					hql.append(" rrt.id.tag like :rtag");
					hql.append(i);
					parameters.put("rtag" + i, "%" + rtagArr[i] + "%");
				}
				hql.append(")");
			}
			if (resource.getSResourceType() != null
					&& !StringUtils.isBlank(resource.getSResourceType().getUid())) {
				hql.append(" and r.SResourceType.uid in (:type)");
				// The type uid may itself be a comma list, bound as an array for the IN test.
				parameters.put("type", resource.getSResourceType().getUid()
						.split(","));
			}
			// Sort columns pair with directions by index, so sorts {"a","b"} with {"asc","desc"}
			// give "a asc,b desc". A column failing the identifier test is replaced by
			// r.updateTime, and any direction other than asc becomes desc. sortDirArr must be at
			// least as long as sortArr.
			if(BlankUtil.isBlank(sortArr) || sortArr[0]==null){
				hql.append(" order by r.updateTime desc");
			}else{
				hql.append(" order by ");
				for(int i=0;i<sortArr.length;i++){
					hql.append(sortArr[i] != null && sortArr[i].matches("[A-Za-z_][A-Za-z0-9_.]*") ? sortArr[i] : "r.updateTime");
					hql.append(" ");
					hql.append("asc".equalsIgnoreCase(sortDirArr[i]) ? "asc" : "desc");
					if(i!=sortArr.length-1){
						hql.append(",");
					}
				}
			}
			return hql.toString();
		}
	}

	/**
	 * Picks the file uses offered for a resource type uid. "3" gets "7" and "8", "4" gets "8", and
	 * "6" gets "8" and "9". Any other type, including null, gets every use except "6", "7" and
	 * "9". Rows come in ord order.
	 */
	@Override
	public JsonPage loadSResourceFileUser(String resourceTypeId) {
		String sql = "";
		if("3".equals(resourceTypeId)){
			sql = "from SResourceFileUse s where s.uid='7' or s.uid='8' order by s.ord asc";
		}else if("4".equals(resourceTypeId)){
			sql = "from SResourceFileUse s where s.uid='8' order by s.ord asc";
		}else if("6".equals(resourceTypeId)){
			sql = "from SResourceFileUse s where s.uid='8' or s.uid='9' order by s.ord asc";
		}else{
			sql = "from SResourceFileUse s where s.uid<>'6' and s.uid<>'7' and s.uid<>'9' order by s.ord asc";
		}
		return commonDao.getPageByHql(sql, null, -1, -1);
	}

	/**
	 * Writes an upload or a text body to disk through FileUtil and, when a path comes back, saves
	 * a File row. A blank fileContent copies the java.io.File and records its length; otherwise
	 * the text is written and size is its character count. A blank returned path skips the save
	 * and returns an empty, unsaved File.
	 */
	private  File saveUploadedFile(java.io.File file,
			String fileContent, String fileFileName, String realPath){
		File dbFile = new File();
		String fileSuffix = null;
		String fileName = fileFileName;
		// "report.v2.pdf" splits at the last dot into name "report.v2" and suffix "pdf". A name
		// without a dot keeps the whole name and a null suffix.
		int suffixIndex = fileName.lastIndexOf(".");
		if (suffixIndex >= 0) {
			fileName = fileName.substring(0, suffixIndex);
			fileSuffix = fileFileName.substring(suffixIndex + 1);
		}
		String dbPath = null;
		if (StringUtils.isBlank(fileContent))
			dbPath = FileUtil.uploadFileToServer(file, fileFileName, realPath);
		else
			dbPath = FileUtil.uploadContentToServer(fileContent, fileFileName,
					realPath);
		// Later reads prepend ConfigUtil.fileUploadPath to this stored path.
		if (!StringUtils.isBlank(dbPath)) {
			dbFile.setName(fileName);
			dbFile.setPath(dbPath);
			if (StringUtils.isBlank(fileContent))
				dbFile.setSize(file.length());
			else
				dbFile.setSize((long)fileContent.length());
			if (fileSuffix != null) {
				dbFile.setSuffix(fileSuffix);
				// The suffix is stored as given but looked up upper-cased, so "pdf" is looked up
				// as "PDF".
				fileSuffix = fileSuffix.toUpperCase();
			}
			FileType fileType;
			// An unknown suffix falls back to FileType.UNKNOW. A null suffix does too, because
			// Enum.valueOf throws NullPointerException for null.
			try {
				fileType = FileType.valueOf(fileSuffix);
			} catch (IllegalArgumentException e) {
				fileType = FileType.UNKNOW;
			} catch (NullPointerException e) {
				fileType = FileType.UNKNOW;
			}
			Short fileId = fileType.getId();
			// The file type row is loaded by the id that the enum constant carries.
			SFileType fileT = commonDao.getObject(fileId,
					SFileType.class);
			dbFile.setType(fileT);
			dbFile.setCreateDate(new Date());
			commonDao.saveObject(dbFile);
		}
		return dbFile;
	}
	
	/**
	 * Adds an edition to a resource and, when text is given, stores that text as an edition file
	 * with use "6". Returns "same" when the resource cannot be found or the label is taken,
	 * otherwise the new edition's uid.
	 */
	@SendMessage
	@Override
	public String addPublishedResource(ResourceEdition newEdition,
			com.torleto.resource.domain.Resource resource, String realPath, User user, String filecontent)
			throws Exception {
		int result = 0;// 0表示成功，1资源不存在，2资源版本号重复
		com.torleto.resource.domain.Resource dbResource = null;
		// Without a uid, the resource is looked up by exact name among live resources and the
		// first match is used. A blank name counts as not found.
		if (StringUtils.isBlank(resource.getUid())) {
			if (StringUtils.isBlank(resource.getName()))
				result = 1;
			else {
				List l = commonDao.findObjectsByQuery(
						"from Resource r where r.name =? and r.isDeleted=0", resource.getName(),
						0);
				if (l.isEmpty())
					result = 1;
				else {
					dbResource = (com.torleto.resource.domain.Resource) l.get(0);
				}
			}
		} else {
			dbResource = commonDao.getObject(resource.getUid(),
					com.torleto.resource.domain.Resource.class);
		}
		if (result == 0) {
			if (resourceEditionExists(newEdition.getEdition(), newEdition
					.getUid(), dbResource.getUid()))
				result = 2;
			else {
				// The edition is saved before any file, so the file row can refer to it.
				newEdition.setCreateTime(new Date());
				newEdition.setResource(dbResource);
				newEdition.setUser(user);
				newEdition.setIsDeleted((byte) 0);
				newEdition.setEdition(newEdition.getEdition().trim());
				// The label is trimmed when stored; the duplicate test before it trims as well.
				commonDao.saveObject(newEdition);
			}
		}
		// Both failure codes lead to the same "same" reply.
		if (result != 0)
			return "same";
		if (StringUtils.isNotBlank(filecontent)) {
			RResourceFile rrf = new RResourceFile();
			String filename = CommonTools.getRandStr(10) + new Date().getTime()
					+ ".txt";
			File uploadFile = saveUploadedFile(null, filecontent, filename,
					realPath);
			rrf.setFile(uploadFile);
			rrf.setResourceEdition(newEdition);
			SResourceFileUse sres = new SResourceFileUse();
			// Use "6" marks the text body. loadEditionContentFile, loadAttachmentFiles and
			// downLoadResource all single out that uid.
			sres.setUid("6");
			rrf.setSResourceFileUse(sres);
			rrf.setUser(user);
			rrf.setIsDeleted((byte) 0);
			rrf.setFileLastModifyTime(new Date());
			commonDao.saveObject(rrf);
		}
		return newEdition.getUid();
	}

	
	/**
	 * Attaches uploaded files to an edition under one file-use uid. files and filesFileName are
	 * parallel arrays read at the same index. A null user falls back to the edition's uploader.
	 * The result is 0 in every case, and when files is blank batchSave gets an empty list.
	 */
	@Override
	public int addResourceEditionFile(String resourceEditionUid,
			java.io.File[] files, String[] filesFileName, String realPath,
			String suid, User user) throws Exception {
		List<RResourceFile> rrfList = new ArrayList<RResourceFile>();
		ResourceEdition re = commonDao.getObject(resourceEditionUid,
				ResourceEdition.class);
		if (user == null) {
			user = re.getUser();
		}
		if (!BlankUtil.isBlank(files)) {
			for (int i = 0; i < files.length; i++) {
				File file = saveUploadedFile(files[i], "", filesFileName[i],
						realPath);
				// Each file row records user, use, edition, isDeleted 0 and the current time.
				RResourceFile rrf = new RResourceFile(file, user,
						new SResourceFileUse(suid), re, (byte) 0, new Date());
				rrfList.add(rrf);
			}
		}
		commonDao.batchSave(rrfList);
		return 0;
	}

	/**
	 * Soft-deletes resources, their editions and the files of those editions, recording ip, person
	 * id and time on resources and editions. Returns the comma-joined names of listed resources
	 * now marked deleted, or null for blank input or no match.
	 */
	@Override
	public String deleteResource(String resourceUids, String ip, Person delPer)
			throws Exception {
		Date date = new Date();
		if (StringUtils.isNotBlank(resourceUids)) {
			String sql = "update Resource r set r.isDeleted=1,r.deleteIp=:deleteIp,r.deletePersonId=:deletePersonId,r.deleteDate=:deleteDate where r.uid in(:resourceUids)";
			Map<String, Object> paramMap = new HashMap<String, Object>();
			// The same map feeds every statement below, so each one sees the same uid array and
			// time.
			paramMap.put("resourceUids", resourceUids.split(","));
			paramMap.put("deleteIp", ip);
			paramMap.put("deletePersonId", delPer.getId());
			paramMap.put("deleteDate", date);
			commonDao.excuteUpdateOrDeleteByNamedParam(sql, paramMap);
			sql = "update ResourceEdition r set r.isDeleted=1,r.deleteIp=:deleteIp,r.deletePersonId=:deletePersonId,r.deleteDate=:deleteDate where r.resource.uid in(:resourceUids)";
			commonDao.excuteUpdateOrDeleteByNamedParam(sql, paramMap);
			commonDao
					.excuteUpdateOrDeleteByNamedParam(
							"update RResourceFile rrf set rrf.isDeleted=1 where rrf.resourceEdition.uid in(select re.uid from ResourceEdition re where re.resource.uid in(:resourceUids))",
							paramMap);
			// Reads back the names of the listed resources that are now deleted, including any
			// that were already deleted before this call.
			List resourceList = commonDao
					.findObjectsByQueryNamedParam(
							"select r.name from Resource r where r.isDeleted=1 and r.uid in(:resourceUids)",
							paramMap, 0);
			if (!resourceList.isEmpty()) {
				StringBuffer names = new StringBuffer();
				String name = null;
				for (Iterator it = resourceList.iterator(); it.hasNext();) {
					name = (String) it.next();
					names.append(name).append(",");
				}
				names.deleteCharAt(names.length() - 1);
				return names.toString();
			}
		}
		return null;
	}
	/**
	 * Live editions of a resource, newest first, each with its download count. A blank uid returns
	 * null, not an empty page.
	 */
	@Override
	public JsonPage loadResourceEditionList(String resourceUid)throws Exception{
		if(StringUtils.isBlank(resourceUid)){
			return null;
		}
		JsonPage pageData = new JsonPage();
		List resourceEditions = commonDao.findObjectsByQuery("from ResourceEdition re where re.resource.uid=? and re.isDeleted=0 order by re.createTime desc", resourceUid, 0);
		for (Iterator it = resourceEditions.iterator(); it.hasNext();) {
			ResourceEdition re = (ResourceEdition) it.next();
			re.setDownloads(countDownloads(re.getUid()));
		}
		pageData.setRoot(resourceEditions);
		return pageData;
	}
	/**
	 * Counts download rows by loading their ids. addResourceDownLoader keeps one row per user and
	 * edition, so this is the number of users who downloaded the edition through it.
	 */
	private Integer countDownloads(String reUid){
		List rrds = commonDao.findObjectsByQuery("select rrd.id from RResourceDownload rrd where rrd.resourceEdition.uid=?", reUid, 0);
		return rrds.size();
	}
	/**
	 * Soft-deletes editions and their files. Returns {resource name, comma-joined labels}, taking
	 * the name from the first row only, or null for blank input or no match.
	 */
	@Override
	public String[] deleteResourceEdition(String resourceEditionUids, String ip,
			Person delPer) throws Exception {
		Date date = new Date();
		if (StringUtils.isNotBlank(resourceEditionUids)) {
			String sql = "update ResourceEdition r set r.isDeleted=1,r.deleteIp=:deleteIp,r.deletePersonId=:deletePersonId,r.deleteDate=:deleteDate where r.uid in(:editionUids)";
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("editionUids", resourceEditionUids.split(","));
			paramMap.put("deleteIp", ip);
			paramMap.put("deletePersonId", delPer.getId());
			paramMap.put("deleteDate", date);
			commonDao.excuteUpdateOrDeleteByNamedParam(sql, paramMap);
			commonDao
					.excuteUpdateOrDeleteByNamedParam("update RResourceFile rrf set rrf.isDeleted=1 where rrf.resourceEdition.uid in(:editionUids)",
							paramMap);
			List resourceList = commonDao
					.findObjectsByQueryNamedParam(
							"select r.resource.name,r.edition from ResourceEdition r where r.isDeleted=1 and r.uid in(:editionUids)",
							paramMap, 0);
			if (!resourceList.isEmpty()) {
				StringBuffer names = new StringBuffer();
				for (Iterator it = resourceList.iterator(); it.hasNext();) {
					Object[] name = (Object[]) it.next();
					names.append(name[1].toString()).append(",");
				}
				names.deleteCharAt(names.length() - 1);
				return new String[] { ((Object[])resourceList.get(0))[0].toString(), names.toString() };
			}
		}
		return null;
	}
	/**
	 * Returns an empty string when the edition has at least one file not marked deleted. Otherwise
	 * it returns a message saying either that there is no file at all or that every file was
	 * deleted.
	 */
	@Override
	public String checkUploadResource(String editionId)throws Exception{
		String message = "";
		List datas  = commonDao.findObjectsByQuery("from RResourceFile rrf where rrf.resourceEdition.uid=? ", editionId, 0);
		if(BlankUtil.isBlank(datas)){
			message = "未上传资源文件!";
		}else{
			List datas_1 = commonDao.findObjectsByQuery("from RResourceFile rrf where rrf.resourceEdition.uid=? and rrf.isDeleted!=1 ", editionId, 0);
			if(BlankUtil.isBlank(datas_1)){
				message = "上传资源文件已经被删除!";
			}
		}
		return message;
	}
	/**
	 * Copies the edition's live files into a new random folder under the upload path and zips that
	 * folder. Returns {zip path on the server, file name offered to the user}, or null for a blank
	 * uid or no live file.
	 */
	@Override
	public String[] downLoadResource(String editionId,String relatviveResourceDir) throws Exception{
		if(StringUtils.isBlank(editionId)){
			return null;
		}
		// Only rows with isDeleted exactly 0 are packed.
		List rrfList = commonDao.findObjectsByQuery("from RResourceFile rrf where rrf.resourceEdition.uid=? and rrf.isDeleted=0", editionId, 0);
		if(rrfList.isEmpty()){
			return null;
		}
		RResourceFile origFile = (RResourceFile)rrfList.get(0);
		// The zip name is the resource name, "_" and the edition label, with "/" and "\" turned
		// into "_". "A/B" with edition "1.0" gives "A_B_1.0".
		String zipFileName = (((RResourceFile)rrfList.get(0)).getResourceEdition().getResource().getName()+"_"+((RResourceFile)rrfList.get(0)).getResourceEdition().getEdition()).replaceAll("[\\\\/]", "_");
		//服务器下载包根目录
		String serverRootPath = "/"+CommonTools.getRandStr(12);
		String zipName = "/"+zipFileName;
		
		// The staging root is the upload path, the caller's relative folder and a new 12-character
		// random folder, so two calls do not share a staging directory.
		String zipRootPath = ConfigUtil.fileUploadPath+relatviveResourceDir+serverRootPath;
		for(Iterator it = rrfList.iterator();it.hasNext();){
			RResourceFile rrf  = (RResourceFile)it.next();
			// The source path is the stored relative path under ConfigUtil.fileUploadPath.
			java.io.File origF = new java.io.File(ConfigUtil.fileUploadPath+rrf.getFile().getPath());
			String tempZipPath = zipRootPath+zipName;
			String fileName = "";
			//html资源页面直接放入根路径
			if("6".equals(rrf.getSResourceFileUse().getUid())){
				// The text body is named after origFile, the first row of the list, plus ".html".
				fileName = origFile.getFile().getName()+".html";
			}else{//其他情况放入相应的文件下
				fileName = rrf.getFile().getName()+"."+rrf.getFile().getSuffix();
				// Other files go into a subfolder named after their file use's name.
				tempZipPath+="/"+rrf.getSResourceFileUse().getName();
			}
			String zipFile =tempZipPath +"/"+fileName;
			FileUtil.saveFile2Disk(origF, zipFile);
		}
		// Packs the folder zipRootPath + zipName. The returned path assumes the zip lands beside
		// it with ".zip" appended.
		ApacheZipTool.doZip(zipRootPath + zipName,zipRootPath );
		String serverZipFilePath = zipRootPath+zipName+".zip"; 
		String userDownZipFile = zipFileName+".zip";
		return new String[]{serverZipFilePath,userDownZipFile};
	}
	
	/**
	 * Records a download. A repeat by the same user on the same edition only refreshes the time. A
	 * first download raises the resource's downloads counter by one and inserts a row. An edition
	 * uid that matches nothing records nothing.
	 */
	@Override
	public void addResourceDownLoader(String resourceEditionUid, User user)throws Exception{
		// The user and edition pair is looked up first to decide between refresh and insert.
		List rrdList = commonDao.findObjectsByQuery("from RResourceDownload rrd where rrd.user.id=? and rrd.resourceEdition.uid=?", new Object[]{user.getId(),resourceEditionUid}, 0);
		if(!rrdList.isEmpty()){
			RResourceDownload rrd =(RResourceDownload) rrdList.get(0);
			rrd.setDownloadTime(new Date());
			commonDao.updateObject(rrd);
		}else{
			List res = commonDao.findObjectsByQuery("select r.resource from ResourceEdition r where r.uid=?", resourceEditionUid, 0);
			if(!res.isEmpty()){
				com.torleto.resource.domain.Resource r = (com.torleto.resource.domain.Resource) res.get(0);
				// A null or zero counter becomes 1; otherwise it grows by one.
				if(r.getDownloads()==null || r.getDownloads()==0){
					r.setDownloads(1);
				}else{
					int y = r.getDownloads();
					y=y+1;
					r.setDownloads(y);
				}
				// The resource counter is updated before the download row is saved.
				commonDao.updateObject(r);
				
				RResourceDownload rrd  = new RResourceDownload();
				rrd.setUser(user);
				rrd.setDownloadTime(new Date());
				// An edition object carrying only the uid is enough as the reference for the new
				// row.
				ResourceEdition eitionVo = new ResourceEdition();
				eitionVo.setUid(resourceEditionUid);
				rrd.setResourceEdition(eitionVo);
				commonDao.saveObject(rrd);
			}
		}
	}


	/**
	 * Returns {resource, editions} for the detail view, or null when checkResourceCanView refuses
	 * or the resource is deleted. The editions rows are [label, uid], newest first. The trusted
	 * grade is "-" when there is no live edition.
	 */
	@Override
	public Object[] loadResourceInfo(String resourceUid,User user) throws Exception{
		// checkResourceCanView returns true to refuse, so true here ends with null.
		if(checkResourceCanView(resourceUid, "", user)){
			return null;
		}
		com.torleto.resource.domain.Resource resource = this.commonDao.getObject(resourceUid, com.torleto.resource.domain.Resource.class);
		if(resource.getIsDeleted().equals((byte) 1)){
			return null;
		}
		// The comment text goes through Utils.replaceHTMLWrap before it is returned.
		resource.setComm(Utils.replaceHTMLWrap(resource.getComm()));
		resource.setTags(joinResourceTags(resourceUid));
		resource.setFacet(joinResourceFacetNames(resourceUid));
		resource.setConcern(countResourceConcerns(resourceUid));
		// authType is 100, 0, 1 or 2, as computed by computeAuthType.
		Integer authType = computeAuthType(resource,user);
		resource.setAuthType(authType);
		List<Object[]> editions = this.commonDao.findObjectsByQuery("select r.edition,r.uid from ResourceEdition r where r.resource.uid=? and r.isDeleted=0 order by r.createTime desc", resourceUid,0);
		if(editions.isEmpty()){
			resource.setTrustedGrade("-");
		}else{
			resource.setTrustedGrade(loadTrustedGrade(resourceUid));
		}
		Object[] objs = {resource,editions};
		return objs;
	}
	/**
	 * Name of the trusted grade on the resource's newest edition by create time. Returns "-" for a
	 * blank uid, no edition, or a newest edition without a grade. The subquery does not look at
	 * is_deleted, so a deleted edition can count as the newest. LIMIT 1 is MySQL syntax.
	 */
	private String loadTrustedGrade(String resourceUid) {
		if(StringUtils.isNotBlank(resourceUid)){
			SQLQuery query = this.commonDao.findObjectsBySQL("SELECT s.name as name FROM s_resource_trusted_grade s WHERE s.uid = (SELECT r.grade_uid FROM resource_edition r WHERE r.resource_uid = ? ORDER BY r.create_time DESC LIMIT 1)");
			query.setParameter(0, resourceUid);
			query.addScalar("name", Hibernate.STRING);
			List list= WarningUtil.getListByCast(query.list());
			if(!list.isEmpty()){
				return (String) list.get(0);
			}
		}
		return "-";
	}

	/**
	 * Returns true when the user must be refused and false when viewing may go on. Non-managers
	 * need a ViewResourceAuthRole row for a resource whose secret is set and not "1", unless they
	 * created it (for an edition, uploaded it). After that, for everyone: a given edition must
	 * belong to the given resource, and a deleted resource or edition refuses.
	 */
	@Override
	public boolean checkResourceCanView(String resourceUid, String editionUid, User user)
			throws Exception {
		if(!isResourceManager(user)){
			StringBuilder hql = new StringBuilder();
			if(StringUtils.isNotBlank(resourceUid)){
				// The resource is loaded to read its creator and secret, so the uid must exist.
				com.torleto.resource.domain.Resource resource = this.commonDao.getObject(resourceUid, com.torleto.resource.domain.Resource.class);
				//非管理员 创建者 非公开资源无授权 则提示不能查看
				if((!resource.getUserByCreatorId().getId().equals(user.getId())) && resource.getSResourceSecret() != null && (!"1".equals(resource.getSResourceSecret().getUid()))){
					hql.append("select v.id.authUid from ViewResourceAuthRole v where v.id.resourceUid=? and v.id.userId=?");
					List<String> auThUids = this.commonDao.findObjectsByQuery(hql.toString(), new Object[]{resourceUid,user.getId()},0);
					if(auThUids.isEmpty()){
						//说明没有任何授权
						return true;
					}
				}
			}else if(StringUtils.isNotBlank(editionUid)){
				ResourceEdition resourceEdition = this.commonDao.getObject(editionUid, ResourceEdition.class);
				// For an edition, its uploader is exempt rather than the resource's creator.
				if((!resourceEdition.getUser().getId().equals(user.getId())) && resourceEdition.getResource().getSResourceSecret() != null && (!"1".equals(resourceEdition.getResource().getSResourceSecret().getUid()))){
					hql.append("select v.id.authUid from ViewResourceAuthRole v where v.id.resourceUid=? and v.id.userId=?");
					List<String> auThUids = this.commonDao.findObjectsByQuery(hql.toString(), new Object[]{resourceEdition.getResource().getUid(),user.getId()},0);
					if(auThUids.isEmpty()){
						//说明没有任何授权
						return true;
					}
				}
			}else{
				// A non-manager who passes neither uid is let through at once.
				return false;
			}
		}
		if(StringUtils.isNotBlank(resourceUid)){
			com.torleto.resource.domain.Resource res = this.commonDao.getObject(resourceUid, com.torleto.resource.domain.Resource.class);
			//所给版本须属于该资源
			if(StringUtils.isNotBlank(editionUid) && !resourceUid.equals(this.commonDao.uniqueResultHQL("select r.resource.uid from ResourceEdition r where r.uid=?", editionUid))){
				return true;
			}
			// With a resource uid, only the resource's own deleted flag is checked, not the
			// edition's.
			return res.getIsDeleted().equals((byte)1);
		}else if(StringUtils.isNotBlank(editionUid)){
			ResourceEdition resource = this.commonDao.getObject(editionUid, ResourceEdition.class);
			// With only an edition uid, the request is refused when either the edition or its
			// resource is deleted.
			if(resource.getResource().getIsDeleted().equals((byte)1) || resource.getIsDeleted().equals((byte)1)){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

	/**
	 * Access level of a user on a resource: 100 for managers and the creator. Otherwise it is 0
	 * with no ViewResourceAuthRole row, 1 with any row, and 2 when one of the auth uids is "2".
	 */
	private Integer computeAuthType(com.torleto.resource.domain.Resource resource, User user) {
		if(isResourceManager(user) || resource.getUserByCreatorId().getId().equals(user.getId())){
			return 100;
		}else{
			Integer roleId = 0;//无
			StringBuilder hql = new StringBuilder();
			hql.append("select vr.id.authUid from ViewResourceAuthRole vr where vr.id.userId=? and vr.id.resourceUid=?");
			List<String> uids = this.commonDao.findObjectsByQuery(hql.toString(), new Object[]{user.getId(),resource.getUid()},0);
			if(uids.isEmpty()){
				return roleId;
			}else{
				roleId= 1;//查看者
				// A single auth uid "2" among the rows lifts the level to 2 and ends the scan.
				for(String uid:uids){
					if("2".equals(uid)){
						roleId= 2;//授权者
						break;
					}
				}
			}
			return roleId;
		}
	}

	/**
	 * Builds the edition detail page. The root holds, in order: the edition with score and
	 * download count, a list of files, the caller's auth level, and "1" or "0" for whether the
	 * user has already rated it. Readers must take the entries by position.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage addDownloaderAndLoadResourceEditionInfo(String uid,User user) throws Exception{
		JsonPage result = new JsonPage();
		ResourceEdition edition = this.commonDao.getObject(uid, ResourceEdition.class);
		Float score = calculateScore(uid);
		edition.setScore(score);
		// Counted before addResourceDownLoader runs below, so a first viewing is not yet in the
		// number returned.
		Integer downloads = countDownloads(uid);
		edition.setDownloads(downloads);
		result.getRoot().add(edition);
		List<Object> files = new ArrayList<Object>();
		// Opening this page counts as a download only for resource type "4", and then the text
		// body leads the file list.
		if("4".equals(edition.getResource().getSResourceType().getUid())){
			//说明是数据，需要加载内容显示
			addResourceDownLoader(uid, user);
			files.add(loadEditionContentFile(uid));
		}
		files.addAll(loadAttachmentFiles(uid));
		// The files go in as one list entry; they are not spread into the root.
		result.getRoot().add(files);
		Integer roleId = computeAuthType(edition.getResource(),user);
		result.getRoot().add(roleId);
		// uniqueResultHQL expects at most one rating per user and edition, which
		// addResourceEditionAssess maintains.
		ResourceEditionAssess obj = (ResourceEditionAssess) this.commonDao.uniqueResultHQL("from ResourceEditionAssess r where r.resourceEdition.uid=? and r.user.id=?", edition.getUid(),user.getId());
		if(obj!=null){
			result.getRoot().add("1");
		}else{
			result.getRoot().add("0");
		}
		return result;
	}

	/**
	 * uid is a resource uid, so comments on every edition of that resource are returned, oldest
	 * first.
	 */
	@Override
	public JsonPage loadResourceEditionComments(String uid) throws Exception {
		StringBuilder hql = new StringBuilder();
		hql.append("from ResourceComment r where r.resourceEdition.resource.uid=? order by r.commentTime");
		JsonPage commentPage = this.commonDao.getPageByHql(hql.toString(), uid, -1, -1);
		return commentPage;
	}

	/**
	 * Returns the edition's first live use-"6" file, with its text read from disk into content.
	 * Without such a file it returns an unsaved RResourceFile that holds the use-"6" reference and
	 * empty content, so callers always get an object.
	 */
	@SuppressWarnings("unchecked")
	private RResourceFile loadEditionContentFile(String uid) throws IOException {
		StringBuilder content = new StringBuilder();
		List<RResourceFile> files = this.commonDao.findObjectsByQuery("from RResourceFile r where r.resourceEdition.uid=? and r.isDeleted=0 and r.SResourceFileUse.uid='6'", uid,0);
		if(!files.isEmpty()){
			// The stored path is relative to ConfigUtil.fileUploadPath.
			content.append(FileUtil.getContentFromFile(ConfigUtil.fileUploadPath+files.get(0).getFile().getPath()));
			files.get(0).setContent(content.toString());
			return files.get(0);
		}else{
			RResourceFile file = new RResourceFile();
			// The use is loaded, so the returned object also carries the use's name.
			file.setSResourceFileUse(this.commonDao.getObject("6", SResourceFileUse.class));
			file.setContent(content.toString());
			return file;
		}

	}

	/**
	 * Live files of the edition other than the use-"6" text body, ordered by their file use's ord.
	 */
	@SuppressWarnings("unchecked")
	private List<RResourceFile> loadAttachmentFiles(String uid) {
		StringBuilder hql = new StringBuilder();
		hql.append("from RResourceFile r where r.resourceEdition.uid=? and r.isDeleted=0 and r.SResourceFileUse.uid!='6' order by r.SResourceFileUse.ord asc");
		List<RResourceFile> files = this.commonDao.findObjectsByQuery(hql.toString(),uid,0);
		return files;
	}

	/**
	 * Records or replaces this user's rating of an edition and returns the edition's new average
	 * from calculateScore. assess is the level id. The first rating is inserted; a later one
	 * updates the existing row's level and time, so each user keeps one rating per edition.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Float addResourceEditionAssess(String uid, short assess, User user)
			throws Exception {
		ResourceEdition edition = this.commonDao.getObject(uid, ResourceEdition.class);
		ResourceEditionAssess editionAssess = new ResourceEditionAssess();
		editionAssess.setAssessTime(new Date());
		editionAssess.setUser(user);
		editionAssess.setResourceEdition(edition);
		// The level is loaded by its Short id.
		SResourceAssessLevel level = this.commonDao.getObject(assess, SResourceAssessLevel.class);
		editionAssess.setSResourceAssessLevel(level);
		Integer userId = editionAssess.getUser().getId();
		String editionUid = editionAssess.getResourceEdition().getUid();
		List<ResourceEditionAssess> assessList = this.commonDao.findObjectsByQuery("from ResourceEditionAssess r where r.resourceEdition.uid=? and r.user.id=?", new Object[]{editionUid,userId}, Integer.MAX_VALUE);
		if(assessList.isEmpty()){
			this.commonDao.saveObject(editionAssess);
		}else{
			//已评价过则更新原有评价
			List<ResourceEditionAssess> oldAssessList = this.commonDao.findObjectsByQuery("from ResourceEditionAssess r where r.resourceEdition.uid=? and r.user.id=?", new Object[]{editionAssess.getResourceEdition().getUid(),editionAssess.getUser().getId()}, Integer.MAX_VALUE);
			// The first match of the repeated query is the row that gets changed.
			ResourceEditionAssess oldAssess = oldAssessList.get(0);
			oldAssess.setSResourceAssessLevel(editionAssess.getSResourceAssessLevel());
			oldAssess.setAssessTime(new Date());
			this.commonDao.updateObject(oldAssess);
		}
		float newScore = calculateScore(uid);
		return newScore;
	}

	/**
	 * Saves a comment with the current time and returns its generated id, parsed from the string
	 * form of what saveObject returns. A reply target whose id is null is cleared, so the comment
	 * is stored without a parent.
	 */
	@Override
	@SendMessage//触发发送邮件组件
	public int addSubmitResourceComment(ResourceComment comment, User user)
			throws Exception {
		if(comment.getResourceComment()!=null){
			if(comment.getResourceComment().getId()==null){
				comment.setResourceComment(null);//前端null值是 null
			}
		}
		comment.setCommentTime(new Date());
		Object object = this.commonDao.saveObject(comment);
		return Integer.valueOf(object.toString());
	}

	/**
	 * Per-edition form of setResourceScore: the average level id times two, rounded to one
	 * decimal. Levels 4, 5 and 5 give 14*2/3 = 9.333, returned as 9.3.
	 */
	@SuppressWarnings("unchecked")
	private Float calculateScore(String uid) {
		float score = 0;
		StringBuilder hql = new StringBuilder();
		hql.append("from ResourceEditionAssess r where r.resourceEdition.uid=?");
		List<ResourceEditionAssess> assessList = this.commonDao.findObjectsByQuery(hql.toString(), uid,Integer.MAX_VALUE);
		if(assessList.size()>0){
			Iterator<ResourceEditionAssess> iter = assessList.iterator();
			//[1-5][差-优]映射到[2-10]
			while(iter.hasNext()){
				ResourceEditionAssess assess = iter.next();
				score+=assess.getSResourceAssessLevel().getId();
			}
			score=score*2/assessList.size();
		}else{
			score =0;
		}
		// Math.round gives 93, and the float division returns 9.3.
		float scoreNew = (float)Math.round(score*10)/10;
		return scoreNew;
	}

	/**
	 * Follows each listed resource for the user; the result is always true. The set drops repeats
	 * in the list. The key is user plus resource uid, so following a resource twice targets the
	 * same row through batchSaveOrUpdate.
	 */
	@Override
	public boolean addConcernResource(String uids, User user)
			throws Exception {
		Set<String> resourceUids = new HashSet<String>();
		List<RResourceConcern> concerns = new ArrayList<RResourceConcern>();
		for(String uid:uids.split(",")){
			if(!resourceUids.contains(uid)){
				resourceUids.add(uid);
				// Each follow is stamped with the current time and refers to a Resource carrying
				// only its uid.
				concerns.add(new RResourceConcern(new RResourceConcernId(user, new com.torleto.resource.domain.Resource(uid)),new Date()));
			}
		}
		this.commonDao.batchSaveOrUpdate(concerns);
		return true;
	}

	/**
	 * Pages the user's downloads of live resources as DownloadResourceResultBean rows built inside
	 * the query. Grid sort names map to fixed property paths, so the HQL only ever holds known
	 * text.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadMyDownLoadResourceList(User user, JsonPage page)
			throws Exception {
		String sort = page.getSort();
		String dir = page.getDir();
		if(StringUtils.isBlank(sort)){
			sort = "rrd.downloadTime";
			dir = "desc";
		}else{
			if("resourceName".equals(sort)){
				sort="rrd.resourceEdition.resource.name";
			}else if("creator".equals(sort)){
				sort="rrd.resourceEdition.resource.userByCreatorId.person.name";
			}else if("downloadTime".equals(sort)){
				sort="rrd.downloadTime";
			}else if("createTime".equals(sort)){
				sort="rrd.resourceEdition.resource.createTime";
			}else{
				//只允许已知的排序字段
				sort="rrd.downloadTime";
			}
		}
		// Only asc passes through. Anything else, including null, becomes desc.
		dir = "asc".equalsIgnoreCase(dir) ? "asc" : "desc";
		StringBuilder hql = new StringBuilder();
		// The select new argument list must match the bean constructor in count, order and type.
		hql.append("select new com.torleto.resource.beans.DownloadResourceResultBean(" +
				"rrd.resourceEdition.edition,rrd.resourceEdition.resource.name,rrd.resourceEdition.resource.uid,rrd.resourceEdition.resource.createTime" +
				",rrd.downloadTime,rrd.resourceEdition.resource.userByCreatorId.person.name,rrd.resourceEdition.resource.userByCreatorId.id" +
				",rrd.resourceEdition.resource.SResourceType.uid,rrd.resourceEdition.resource.SResourceType.name) from RResourceDownload rrd " +
				"where rrd.user.id=? and rrd.resourceEdition.resource.isDeleted=? order by "+sort+" "+dir);
		// Positional values: the user id, then 0 as a byte for isDeleted.
		JsonPage result = this.commonDao.getPageByHql(hql.toString(), new Object[]{user.getId(),(byte)0}, page.getLimit(), page.getStart());
		return result;
	}

	/**
	 * Pages the resources the user follows as ConcernResourceResultBean rows, with the same fixed
	 * sort mapping and direction rule as the download list.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadMyConcernResourceList(User user, JsonPage page)
			throws Exception {
		String sort = page.getSort();
		String dir = page.getDir();
		if(StringUtils.isBlank(sort)){
			sort = "rrc.concernTime";
			dir = "desc";
		}else{
			if("resourceName".equals(sort)){
				sort="rrc.id.resource.name";
			}else if("creator".equals(sort)){
				sort="rrc.id.resource.userByCreatorId.person.name";
			}else if("downloads".equals(sort)){
				sort="rrc.id.resource.downloads";
			}else if("createTime".equals(sort)){
				sort="rrc.id.resource.createTime";
			}else if("concernTime".equals(sort)){
				sort="rrc.concernTime";
			}else{
				//只允许已知的排序字段
				sort="rrc.concernTime";
			}
		}
		dir = "asc".equalsIgnoreCase(dir) ? "asc" : "desc";
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.torleto.resource.beans.ConcernResourceResultBean(" +
				"rrc.id.resource.name,rrc.id.resource.uid,rrc.id.resource.createTime,rrc.concernTime" +
				",rrc.id.resource.downloads,rrc.id.resource.userByCreatorId.person.name,rrc.id.resource.userByCreatorId.id" +
				",rrc.id.resource.SResourceType.uid,rrc.id.resource.SResourceType.name)");
		hql.append("from RResourceConcern rrc where rrc.id.user.id=? and rrc.id.resource.isDeleted=? order by "+sort+" "+dir);
		JsonPage result = this.commonDao.getPageByHql(hql.toString(), new Object[]{user.getId(),(byte)0}, page.getLimit(), page.getStart());
		return result;
	}

	/**
	 * Unfollows the listed resources for this user only. Returns false for blank input and true
	 * otherwise, even when nothing matched.
	 */
	@Override
	public boolean deleteConcernResource(String resourceUids, User user)
			throws Exception {
		if(StringUtils.isBlank(resourceUids)){
			return false;
		}
		String hql = "delete from RResourceConcern rrc where rrc.id.resource.uid in (:uids) and rrc.id.user.id=:userId";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("uids", resourceUids.split(","));
		params.put("userId", user.getId());
		this.commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
		return true;
	}

	/**
	 * Loads a resource for the edit form with tags and facet names filled. Deleted resources are
	 * returned too, since no flag is checked.
	 */
	@Override
	public JsonPage findResource(String uid) throws Exception {
		JsonPage result  = new JsonPage();
		com.torleto.resource.domain.Resource resource = this.commonDao.getObject(uid, com.torleto.resource.domain.Resource.class);
		resource.setTags(joinResourceTags(uid));
		resource.setFacet(joinResourceFacetNames(resource.getUid()));
		result.getRoot().add(resource);
		return result;
	}

	/**
	 * Updates the name and comment and, when sent with a key, the secret, type and units, then
	 * replaces facet links and tags. Returns 1 for a missing uid or a name taken by another live
	 * resource, and 0 otherwise.
	 */
	@Override
	public int modifyResource(com.torleto.resource.domain.Resource resource) throws Exception {
		// A blank uid is reported as 1, the same code as a taken name.
		if(StringUtils.isBlank(resource.getUid()) || resourceNameExists(resource.getName(), resource.getUid())){
			return 1;//已经存在
		}
		com.torleto.resource.domain.Resource oldResource = this.commonDao.getObject(resource.getUid(), com.torleto.resource.domain.Resource.class);
		oldResource.setName(resource.getName().trim());
		oldResource.setUpdateTime(new Date());
		oldResource.setComm(resource.getComm());
		// References without a uid or id leave the stored value as it was, so these fields cannot
		// be cleared through this method.
		if(resource.getSResourceSecret()!=null && !StringUtils.isBlank(resource.getSResourceSecret().getUid())){
			oldResource.setSResourceSecret(resource.getSResourceSecret());
		}
		if(resource.getSResourceType()!=null && !StringUtils.isBlank(resource.getSResourceType().getUid())){
			oldResource.setSResourceType(resource.getSResourceType());
		}
		if(resource.getResearchUnit()!=null && resource.getResearchUnit().getId()!=null){
			oldResource.setResearchUnit(resource.getResearchUnit());
		}
		if(resource.getChiefUnit()!=null && resource.getChiefUnit().getId()!=null){
			oldResource.setChiefUnit(resource.getChiefUnit());
		}
		// The resource row is updated before its links are replaced.
		this.commonDao.updateObject(oldResource);
		List<Object> objs = new ArrayList<Object>();
		// Both helpers delete the old rows at once and return the new ones, which are then saved
		// together.
		objs.addAll(replaceResourceFacets(oldResource.getUid(), resource));
		objs.addAll(replaceResourceTags(oldResource.getUid(), resource));
		this.commonDao.batchSave(objs);
		return 0;
	}

	/**
	 * Deletes every tag of the resource before looking at the new text, so a blank tag string
	 * leaves the resource with no tags. New tags are split, deduplicated, trimmed, cut to 31
	 * characters when longer than 32, and numbered from 1, as in addResourceTags.
	 */
	private List<RResourceTag> replaceResourceTags(String uid, com.torleto.resource.domain.Resource resourceNew) {
		String hql = "delete from RResourceTag rrt where rrt.id.resource.uid=?";
		// A bulk delete that runs at once, before the new rows are built.
		this.commonDao.excuteUpdateOrDelete(hql, uid);
		if(!StringUtils.isBlank(resourceNew.getTags())){
			List<RResourceTag> rResourceTags = new ArrayList<RResourceTag>();
			int ord = 0;
			Set<String> tags = new HashSet<String>(Arrays.asList(resourceNew.getTags().split("[,|，|、| ]")));
			for(String tag:tags){
				tag = tag.trim();
				if(StringUtils.isBlank(tag)) continue;
				String tagName = tag;
				ord++;
				if(tagName.length()>32){
					tagName = tagName.substring(0, 31);
				}
				rResourceTags.add(new RResourceTag(new RResourceTagId(tagName,resourceNew), Integer.valueOf(ord)));
			}
			return rResourceTags;
		}else{
			return new ArrayList<RResourceTag>();
		}
	}

	/**
	 * Unlike tags, a blank facet string keeps the current links, because deletion only happens
	 * when new facets are given. The new facet uids are not loaded or checked here.
	 */
	private List<RResourceFacet> replaceResourceFacets(String uid, com.torleto.resource.domain.Resource resourceNew) {
		if(!StringUtils.isBlank(resourceNew.getFacet())){
			String hql = "delete from RResourceFacet rrf where rrf.id.resource.uid=?";
			this.commonDao.excuteUpdateOrDelete(hql, uid);
			List<RResourceFacet> resourceFacets = new ArrayList<RResourceFacet>();
			for(String uids:resourceNew.getFacet().split(",")){
				// Each link's key pairs a facet carrying only its uid with the caller's resource
				// object.
				resourceFacets.add(new RResourceFacet(new RResourceFacetId(new ResourceFacet(uids), resourceNew)));
			}
			return resourceFacets;
		}else{
			return new ArrayList<RResourceFacet>();
		}
	}

	/**
	 * Updates an edition's label, comment and descXml. With content, earlier text bodies are
	 * marked deleted and the text is saved as a new use-"6" file. Returns 2 for a missing uid or
	 * edition, 1 when the label is taken by another live edition of the same resource, and 0 on
	 * success.
	 */
	@Override
	public int modifyResourceEdition(ResourceEdition resourceEdition,String filePath, String content,User user)
			throws Exception {
		if(StringUtils.isBlank(resourceEdition.getUid())) return 2;
		ResourceEdition edition = this.commonDao.getObject(resourceEdition.getUid(), ResourceEdition.class);
		if(edition==null){
			return 2;
		}else{
			// The label test excludes this edition and looks only within its own resource.
			if(resourceEditionExists(resourceEdition.getEdition(), resourceEdition.getUid(), edition.getResource().getUid())) {
				return 1;
			}else{
				if(StringUtils.isNotBlank(content)){
					// Old text bodies are flagged as deleted rather than removed.
					String hql = "update RResourceFile rrf set rrf.isDeleted=1 where rrf.resourceEdition.uid=? and rrf.SResourceFileUse.uid='6'";
					this.commonDao.excuteUpdateOrDelete(hql, edition.getUid());
					RResourceFile file = new RResourceFile();
					file.setFile(saveUploadedFile(null, content,CommonTools.getRandStr(10)+new Date().getTime()+".txt" , filePath));
					file.setResourceEdition(edition);
					SResourceFileUse use = new SResourceFileUse();
					use.setUid("6");
					file.setSResourceFileUse(use);
					file.setUser(user);
					file.setIsDeleted((byte) 0);
					this.commonDao.saveOrUpdate(file);
				}
				
				// The label is trimmed; comment and descXml are copied as sent.
				edition.setEdition(resourceEdition.getEdition().trim());
				edition.setComm(resourceEdition.getComm());
				edition.setDescXml(resourceEdition.getDescXml());
				// The caller's object receives the stored resource.
				resourceEdition.setResource(edition.getResource());
				this.commonDao.updateObject(edition);
				return 0;
			}
		}
	}

	@Override
	public JsonPage loadSResourceQualityAttribute() throws Exception {
		// All attributes in ord order, so each group row comes right before its members.
		return this.commonDao.getPageByHql("from SResourceQualityAttribute srqa order by srqa.ord", null, -1, -1);
	}

	/**
	 * Saves one user's quality report on an edition, with a detail row per attribute.
	 * qualityAttributes alternates value and attribute uid: "3,a1,5,a2" gives a1 the value 3 and
	 * a2 the value 5, and a blank value becomes 0. Returns 2 for an odd item count, 1 when this
	 * user already reported on the edition, and 0 after saving.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public int addResourceQualityReport(ResourceQualityReport resourceQualityReport,
			String qualityAttributes, User user) throws Exception {
		String[] attributes = qualityAttributes.split(",");
		if(attributes.length%2!=0) return 2;
		Integer userId = user.getId();
		String resourceEditionUid = resourceQualityReport.getId().getResourceEdition().getUid();
		List<Object[]> checkList = this.commonDao.findObjectsByQuery("select rqr.id.user.id,rqr.id.resourceEdition.uid from ResourceQualityReport rqr " +
				"where rqr.id.user.id=? and rqr.id.resourceEdition.uid=?", new Object[]{userId,resourceEditionUid}, 0);
		// Only one report per user and edition is allowed.
		boolean flag = checkList.size()>0?true:false;
		if(flag) return 1;//已经提交过
		resourceQualityReport.setReportTime(new Date());
		resourceQualityReport.getId().setUser(user);
		// A new report starts with isFinal 0.
		resourceQualityReport.setIsFinal((short) 0);
		List<Object> saveList = new ArrayList<Object>();
		saveList.add(resourceQualityReport);
		for(int i=0;i<attributes.length;i+=2){
			QualityReportDetail qualityReportDetail = new QualityReportDetail();
			if(!StringUtils.isBlank(attributes[i])){
				// A non-numeric value throws NumberFormatException.
				qualityReportDetail.setValue(Integer.valueOf(attributes[i].trim()));
			}else{
				qualityReportDetail.setValue(0);
			}
			QualityReportDetailId detailId = new QualityReportDetailId();
			detailId.setResourceQualityReport(resourceQualityReport);
			SResourceQualityAttribute attribute = new SResourceQualityAttribute();
			// The attribute uid is trimmed and used only as a key; the attribute is not loaded.
			attribute.setUid(attributes[i+1].trim());
			detailId.setSResourceQualityAttribute(attribute);
			qualityReportDetail.setId(detailId);
			saveList.add(qualityReportDetail);
		}
		// The report comes first in the batch, ahead of the details that refer to it.
		this.commonDao.batchSave(saveList);
		return 0;
	}

	@Override
	public JsonPage loadResourceQualityReport(String resourceEditionUid)
			throws Exception {
		// Every user's report on the edition, unpaged.
		String hql = "from ResourceQualityReport rqr where rqr.id.resourceEdition.uid=?";
		return this.commonDao.getPageByHql(hql, resourceEditionUid, -1, -1);
	}

	@Override
	public JsonPage loadResourceConcernerList(String uid) throws Exception{
		// Every follow row of the resource, unpaged.
		String hql = "from RResourceConcern rrc where rrc.id.resource.uid=?";
		return this.commonDao.getPageByHql(hql, uid, -1, -1);
	}

	@Override
	public JsonPage loadResourceDownloaderList(String uid)
			throws Exception {
		// Every download row of any edition of the resource, unpaged.
		String hql = "from RResourceDownload rrd where rrd.resourceEdition.resource.uid=?";
		return this.commonDao.getPageByHql(hql, uid, -1, -1);
	}


	
	
	/**
	 * 按ord排序后比较相邻两个QualityReportDetail的SResourceQualityAttribute对象的ord.length
	 * 1、当前的ord比下一个短，说明当前是group，开始计数
	 * 2、当前的ord比下一个长，说明group结束，把计数赋给group
	 * 3、其它情况下，如果处在group中则继续计数
	 */
	@Override
	public JsonPage loadQualityReportDetail(String resourceEditionUid,String userId) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// userId must be numeric; Integer.valueOf throws otherwise.
		List list = commonDao.findObjectsByQuery("from QualityReportDetail qtd where qtd.id.resourceQualityReport.id.resourceEdition.uid=? and qtd.id.resourceQualityReport.id.user.id=? order by qtd.id.SResourceQualityAttribute.ord", new Object[]{resourceEditionUid,Integer.valueOf(userId)}, 0);
		if(!list.isEmpty()){
			// value counts the rows of the open group. For ords 01, 0101, 0102, 02, the 01 row
			// gets value 2. It starts the count at 1, 0101 adds one, and 0102, being longer than
			// 02, closes the group without adding.
			int value = 0;
			QualityReportDetail groupqtd = null;
			for	(int i = 0; i < list.size(); ++ i){
				int preOrdLength = ((QualityReportDetail)list.get(i)).getId().getSResourceQualityAttribute().getOrd().length();
				if(i + 1 < list.size() && preOrdLength < ((QualityReportDetail)list.get(i + 1)).getId().getSResourceQualityAttribute().getOrd().length()){
					groupqtd = (QualityReportDetail)list.get(i);
					value ++;
				}else if(i + 1 == list.size() || preOrdLength > ((QualityReportDetail)list.get(i + 1)).getId().getSResourceQualityAttribute().getOrd().length()){
					if(groupqtd != null){
						// The group row's value is replaced in memory only; nothing is saved.
						groupqtd.setValue(value);
						groupqtd = null;
					}
					value = 0;
				}else {
					if(groupqtd != null){
						value ++;
					}
				}
			}
			// The root holds the report header first, then the whole detail list. Both are added
			// only when details exist.
			jsonPage.getRoot().add(((QualityReportDetail)list.get(0)).getId().getResourceQualityReport());
			jsonPage.getRoot().add(list);
		}
		return jsonPage;
	}

	@Override
	public JsonPage loadOneResourceEditionInfo(String uid) throws Exception {
		JsonPage jsonPage = new JsonPage();
		ResourceEdition resourceEdition = commonDao.getObject(uid, ResourceEdition.class);
		// 资源类型为4时，从资源文件中加载content的值
		if("4".equals(resourceEdition.getResource().getSResourceType().getUid())){
			// When the edition has no use-"6" file, the content is an empty string.
			resourceEdition.setContent(loadEditionContentFile(uid).getContent());
		}
		jsonPage.getRoot().add(resourceEdition);
		return jsonPage;
	}
	/**
	 * 查询数据库中已有的 权限
	 */
	@Override
	public JsonPage loadResourceAuth() throws Exception {
		return commonDao.getPageByHql("from SResourceAuth sra order by sra.ord", null, -1, -1);
	}
	@Override
	public JsonPage loadSResourceFacetAuth() throws Exception {
		// All facet auth types in ord order.
		return commonDao.getPageByHql("from SResourceFacetAuth sra order by sra.ord", null, -1, -1);
	}
	/**
	 * 查询所有角色
	 */
	@Override
	public JsonPage loadResourceRole() throws Exception {
		// Roles in whatever order the database returns, since no order by is given.
		return commonDao.getPageByHql("from ResourceRole", null, -1, -1);
	}
	/**
	 * 增加角色
	 */
	@Override
	public Boolean addResourceRole(ResourceRole resourceRole) throws Exception {
		// Sets the creation time and trims the name before saving; the result is always true.
		resourceRole.setCreateTime(new Date());
		resourceRole.setName(resourceRole.getName().trim());
		commonDao.saveObject(resourceRole);
		return true;
	}

	/**
	 * 修改角色
	 */
	@Override
	public boolean modifyResourceRole(ResourceRole role) throws Exception {
		// Only the comment and the trimmed name change, and the role must exist.
		ResourceRole ro = commonDao.getObject(role.getUid(), ResourceRole.class);
		ro.setComm(role.getComm());
		ro.setName(role.getName().trim());
		commonDao.updateObject(ro);
		return true;
	}
	/**
	 * 保存权限
	 */
	@Override
	public Boolean addRResourceRoleAuth(String roleUid, String resourceUid,String sresourceAuthUid) throws Exception {
		//删除
		String hql_deleteroleauth = "delete from RResourceRoleAuth rrra where rrra.id.resourceRole.uid in (:roleUid) and rrra.id.resource.uid in(:resUids)";
		// Every pair of listed role and resource is deleted before inserting, so each pair ends
		// with exactly the one auth given.
		Map namedQuery = new HashMap<>();
		namedQuery.put("resUids", resourceUid.split(","));
		namedQuery.put("roleUid", roleUid.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql_deleteroleauth,namedQuery);
		
		// This builds the cross product: 2 roles and 3 resources give 6 rows.
		List list = new ArrayList<>();
		for (String roid : roleUid.split(",")) {
			for (String resuid : resourceUid.split(",")) {
				// The key holds resource, auth and role, and each key gets one row.
				RResourceRoleAuth rRoleauth = new RResourceRoleAuth(new RResourceRoleAuthId(new com.torleto.resource.domain.Resource(resuid), new SResourceAuth(sresourceAuthUid), new ResourceRole(roid)));
				list.add(rRoleauth);
			}
		}
		commonDao.batchSave(list);
		return true;
	}
	/**
	 * 删除角色
	 */	
	@Override
	public Boolean deleteResourceRole(String roleUid) throws Exception {
		// Blank input returns false without running the delete.
		if(StringUtils.isBlank(roleUid)){
			return false;
		}
		String hql = "delete from ResourceRole r where r.uid in(:roleUIDs)";
		Map namedQuery = new HashMap<>();
		namedQuery.put("roleUIDs", roleUid.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql,namedQuery);
		return true;
	}
	/**
	 * 删除权限
	 */	
	@Override
	public Boolean deleteRResourceRoleAuth(String roleUid, String resourceUid) throws Exception {
		// Both lists are required. Every listed role loses every grant on every listed resource,
		// whatever the auth.
		if(StringUtils.isBlank(roleUid) || StringUtils.isBlank(resourceUid)){
			return false;
		}
		String hql_deleteroleauth = "delete from RResourceRoleAuth rrra where rrra.id.resourceRole.uid in (:roleUid) and rrra.id.resource.uid in(:resUids)";
		Map namedQuery = new HashMap<>();
		namedQuery.put("resUids", resourceUid.split(","));
		namedQuery.put("roleUid", roleUid.split(","));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql_deleteroleauth,namedQuery);
		return true;
	}
	/**
	 * 根据roleid查询权限
	 */
	@Override
	public JsonPage loadRResourceRoleAuth(String roleUid) throws Exception {
		// Keys of the role's grants on live resources.
		return commonDao.getPageByHql("select rrra.id from RResourceRoleAuth rrra where rrra.id.resourceRole.uid=? and rrra.id.resource.isDeleted=0", roleUid, -1, -1);
	}
	
	/**
	 * 根据多条资源的uid,查询已有的角色权限
	 */
	@Override
	public JsonPage loadRResourceRoleAuthByResourceUid(String resourceUid) throws Exception {
		// Keys of all role grants on the listed live resources, with the uids bound as an array.
		String hql = "select rrra.id from RResourceRoleAuth rrra where rrra.id.resource.uid in(:ruid) and rrra.id.resource.isDeleted=0";
		Map map = new HashMap<String,String[]>();
		map.put("ruid",resourceUid.split(","));
		return commonDao.getPageByHqlNamedParam(hql,map, -1, -1);
	}
	/**
	 * 查询角色的维面所有权限
	 */
	@Override
	public JsonPage loadRResourceRoleFacet(String roleUid) throws Exception {
		JsonPage jp = new JsonPage();
		if(StringUtils.isBlank(roleUid)){
			// A blank role list returns an empty page before any query.
			return jp;
		}
		/**
		 * 0代表没有，1代表全选，2代表部分选中
		 */
		String hql = "select rrrf.id.resourceFacet.uid,count(rrrf.id.SResourceFacetAuth) from RResourceRoleFacet rrrf where rrrf.id.resourceRole.uid in(:roleUids) group by rrrf.id.resourceFacet.uid order by rrrf.id.resourceFacet.ord";
		Map<String,String[]> map = new HashMap<>();
		map.put("roleUids",roleUid.split(","));
		List listF = commonDao.findObjectsByQueryNamedParam(hql, map, 0);
		
		List listResF = commonDao.findObjectsByQuery("from ResourceFacet as rf order by rf.ord", null,0);
		
		int listFindex=0;
		// c is how many roles were asked for. With roles r1 and r2 and a facet granted only to r1,
		// the count is 1 and the flag is "2". If both roles hold it, the count is 2 and the flag
		// is "1".
		int c=roleUid.split(",").length;
		//存放父级
		Stack<String> parentFacetUid = new Stack<>();
		// Every facet is walked in ord order. An ord grows by two characters per level, so a
		// length-2 ord is a top-level facet.
		for(int i=0,j=listResF.size();i<j;++i){
			ResourceFacet temp = (ResourceFacet) listResF.get(i);
			//如果uid相同,设置commonUid
			if(!listF.isEmpty() && listFindex<listF.size() && ((Object[])listF.get(listFindex))[0].toString().equals(temp.getUid())){
				int sum=Integer.valueOf(((Object[])listF.get(listFindex))[1].toString());
				if(sum==0){
					temp.setCommonUid("0");
				}else if(sum==c){
					temp.setCommonUid("1");
				}else{
					temp.setCommonUid("2");
				}
				listFindex++;
			}
			
			int nowLength=temp.getOrd().length();
			// A top-level facet resets the stack to hold only itself.
			if(nowLength==2){
				parentFacetUid.clear();
				parentFacetUid.push(temp.getUid());
			}else{
				// This pops until the stack holds nowLength/2 - 1 uids, so peek is the facet one
				// level up. For ord "010203" (length 6) the stack is cut to 2 entries, and the top
				// is the "0102" facet.
				if(parentFacetUid.size()>=(nowLength/2)){
					while (parentFacetUid.size()>=(nowLength/2)) {
						parentFacetUid.pop();
					}
					temp.setParentUid(parentFacetUid.peek());
				}else{
					// A shorter ord must come earlier in the list. On an empty stack, peek throws
					// EmptyStackException.
					temp.setParentUid(parentFacetUid.peek());
				}
				parentFacetUid.push(temp.getUid());
			}
			
			
			// A facet is a branch when the next ord is longer. The last facet is always a leaf.
			if(i+1 < j){
				int nextL = ((ResourceFacet)listResF.get(i+1)).getOrd().length();
				if(temp.getOrd().length() < nextL){
					temp.setLeaf(false);
				}else{
					temp.setLeaf(true);
				}
			}else{
				temp.setLeaf(true);
			}
		}
		
		jp.setRoot(listResF);
		return jp;
	}
	/**
	 * Grants facet auth to every listed role on every listed facet, or revokes them all when the
	 * auth uid is "0". Returns false for a blank auth or role list. facetUid must not be null,
	 * because it is split before any test.
	 */
	@Override
	public boolean addRResourceRoleFacet(String facetAuthUid, String facetUid,String roleUid,User user) throws Exception {
		if(StringUtils.isBlank(facetAuthUid) || StringUtils.isBlank(roleUid)){
			return false;
		}
		Map map = new HashMap<>();
		map.put("roleUids", roleUid.split(","));
		map.put("facetUids", facetUid.split(","));
		// "0" means remove the listed facets from the listed roles, and nothing is saved.
		if("0".equals(facetAuthUid)){
			String hql = "delete from RResourceRoleFacet rrrf where rrrf.id.resourceRole.uid in(:roleUids) and rrrf.id.resourceFacet.uid in(:facetUids)";
			commonDao.excuteUpdateOrDeleteByNamedParam(hql,map);
			return true;
		}
		List list = new ArrayList<>();
		for(String rid : roleUid.split(",")){
			for(String fid : facetUid.split(",")){
				// Every role gets every facet. The auth is part of the row id together with role
				// and facet.
				list.add(new RResourceRoleFacet(new RResourceRoleFacetId(new ResourceRole(rid), new ResourceFacet(fid), new SResourceFacetAuth(facetAuthUid)), user, new Date()));
			}
		}
		// The auth is part of the key, so granting a second auth to the same role and facet adds
		// another row instead of replacing the first. The count queries then count both rows.
		commonDao.batchSaveOrUpdate(list);
		return true;
	}
	/**
	 * For the listed user ids, returns each role held by any of them with a flag. The flag is "1"
	 * when the number of user rows for the role equals the number of ids given, and "2" otherwise.
	 */
	@Override
	public String loadRUserResourcerole(String userId) throws Exception {
		String hql_roleuser = "select rur.id.resourceRole.uid,count(rur.id.user.id) from RUserResourcerole rur where rur.id.user.id in(:userIds) group by rur.id.resourceRole.uid";
		Map param = new HashMap<>();
		// User ids go through stringToObjectArr as Integer values, matching the integer user id.
		param.put("userIds", CommonTools.stringToObjectArr(userId, ",", Integer.class));
		List roleuser = commonDao.findObjectsByQueryNamedParam(hql_roleuser , param, 0);
		if(roleuser.isEmpty()){
			return null;
		}
		StringBuffer sb = new StringBuffer();
		// c counts the ids as given, so a repeated id raises it and keeps a role from reaching
		// "1".
		int c=userId.split(",").length;
		for(Object[] obj:(List<Object[]>)roleuser){
			sb.append(obj[0].toString());
			int sum=Integer.valueOf(obj[1].toString());
			if(sum==0){
				sb.append(":0,");
			}else if(sum==c){
				sb.append(":1,");
			}else{
				sb.append(":2,");
			}
		}
		// The output looks like "r1:1,r2:2" with the last comma dropped. Null means no listed user
		// has any role.
		return sb.deleteCharAt(sb.length()-1).toString();
	}
	/**
	 * Gives the one role to every listed user. The key is role plus user, so giving the same role
	 * again goes to the same row through batchSaveOrUpdate.
	 */
	@Override
	public int addRUserResourcerole(String userId, String roleUid)throws Exception {
		List list = new ArrayList<>();
		for (String i : userId.split(",")) {
			// Integer.valueOf throws NumberFormatException on a non-numeric user id.
			list.add(new RUserResourcerole(new RUserResourceroleId(new ResourceRole(roleUid), new User(Integer.valueOf(i)))));
		}
		commonDao.batchSaveOrUpdate(list);
		// This always returns 0.
		return 0;
	}
	/**
	 * Takes the role away from the listed users only; the result is always 0.
	 */
	@Override
	public int deleteRUserResourcerole(String userId, String roleUid)throws Exception {
		String hql = "delete from RUserResourcerole rur where rur.id.resourceRole.uid=:roleUid and rur.id.user.id in(:userIds)";
		Map param = new HashMap<>();
		param.put("roleUid", roleUid);
		param.put("userIds", CommonTools.stringToObjectArr(userId, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql,param);
		return 0;
	}
	
	
	@Override
	public JsonPage loadRUserFacetAuth(String userUid) throws Exception{
		JsonPage jp = new JsonPage();
		/**
		 * 0代表没有，1代表全选，2代表部分选中
		 */
		String hql = "select rufa.id.resourceFacet.uid,count(rufa.SResourceFacetAuth.uid) from RUserFacetAuth rufa where rufa.id.user.id in(:userIds) group by rufa.id.resourceFacet.uid order by rufa.id.resourceFacet.ord";
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));

		List listF = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		List listResF = commonDao.findObjectsByQuery("from ResourceFacet as rf order by rf.ord", null,0);
		
		int listFindex=0;
		// c stays 0 for a blank list, so a facet can then only get "0" or "2".
		int c=0;
		if(StringUtils.isNotBlank(userUid)){
			c=userUid.split(",").length;
		}
		Stack<String> parentFacetUid = new Stack<>();
		// This is the same tree and flag walk as loadRResourceRoleFacet, counted over users
		// instead of roles.
		for(int i=0,j=listResF.size();i<j;++i){
			ResourceFacet temp = (ResourceFacet) listResF.get(i);
			//如果uid相同,设置commonUid
			if(!listF.isEmpty() && listFindex<listF.size() && ((Object[])listF.get(listFindex))[0].toString().equals(temp.getUid())){
				int sum=Integer.valueOf(((Object[])listF.get(listFindex))[1].toString());
				if(sum==0){
					temp.setCommonUid("0");
				}else if(sum==c){
					temp.setCommonUid("1");
				}else{
					temp.setCommonUid("2");
				}
				listFindex++;
			}
			int nowLength=temp.getOrd().length();
			if(nowLength==2){
				parentFacetUid.clear();
				parentFacetUid.push(temp.getUid());
			}else{
				if(parentFacetUid.size()>=(nowLength/2)){
					while (parentFacetUid.size()>=(nowLength/2)) {
						parentFacetUid.pop();
					}
					temp.setParentUid(parentFacetUid.peek());
				}else{
					temp.setParentUid(parentFacetUid.peek());
				}
				parentFacetUid.push(temp.getUid());
			}
			if(i+1 < j){
				int nextL = ((ResourceFacet)listResF.get(i+1)).getOrd().length();
				if(temp.getOrd().length() < nextL){
					temp.setLeaf(false);
				}else{
					temp.setLeaf(true);
				}
			}else{
				temp.setLeaf(true);
			}
		}
		jp.setRoot(listResF);
		return jp;
	}
	
	/**
	 * String form of the same per-facet flags for the listed users, as "facetUid:flag" pairs
	 * joined by commas, without the tree.
	 */
	@Override
	public String findRUserFacetAuth(String userUid) throws Exception {
		String hql = "select rufa.id.resourceFacet.uid,count(rufa.SResourceFacetAuth.uid) from RUserFacetAuth rufa where rufa.id.user.id in(:userIds) group by rufa.id.resourceFacet.uid";
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));

		List listF = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		if(listF.isEmpty()){
			return null;
		}

		StringBuffer sb = new StringBuffer();
		int c = userUid.split(",").length;
		for(Object[] obj:(List<Object[]>)listF){
			int sum=Integer.valueOf(obj[1].toString());
			sb.append(obj[0].toString());
			if(sum==0){
				sb.append(":0,");
			}else if(sum==c){
				sb.append(":1,");
			}else{
				sb.append(":2,");
			}
		}
		// The output looks like "f1:1,f2:2" with the last comma dropped. Null means no listed user
		// has any facet auth.
		return sb.deleteCharAt(sb.length()-1).toString();
	}
	/**
	 * Role form of findRUserFacetAuth. The count is of grant rows, so one role holding two auths
	 * on a facet also counts 2 and can reach "1" on its own.
	 */
	@Override
	public String findRResourceRoleFacet(String roleUid) throws Exception {
		String hql = "select rrrf.id.resourceFacet.uid,count(rrrf.id.SResourceFacetAuth) from RResourceRoleFacet rrrf where rrrf.id.resourceRole.uid in (:roleUids) group by rrrf.id.resourceFacet.uid";
		Map param = new HashMap<>();
		param.put("roleUids", roleUid.split(","));
		
		List listF = commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		if(listF.isEmpty()){
			return null;
		}

		StringBuffer sb = new StringBuffer();
		int c = roleUid.split(",").length;
		for(Object[] obj:(List<Object[]>)listF){
			int sum=Integer.valueOf(obj[1].toString());
			sb.append(obj[0].toString());
			if(sum==0){
				sb.append(":0,");
			}else if(sum==c){
				sb.append(":1,");
			}else{
				sb.append(":2,");
			}
		}
		return sb.deleteCharAt(sb.length()-1).toString();
	}
	/**
	 * Sets, or with "0" removes, facet auth for every listed user on every listed facet; the
	 * result is always 0.
	 */
	@Override
	public int modifyRUserFacetAuth(String facetUid, String userUid,
			String sresourceAuthUid,User loginUser) throws Exception {
		Map param = new HashMap<>();
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));
		param.put("facetUids", facetUid.split(","));

		// "0" means remove the listed facets from the listed users, and nothing is saved.
		if("0".equals(sresourceAuthUid)){
			String hql = "delete from RUserFacetAuth rufa where rufa.id.user.id in(:userIds) and rufa.id.resourceFacet.uid in(:facetUids)";
			commonDao.excuteUpdateOrDeleteByNamedParam(hql,param);
			return 0;
		}
		List listrufa = new ArrayList<>();
		// Integer.valueOf throws NumberFormatException on a non-numeric user id.
		for (String i : userUid.split(",")) {
			for(String j : facetUid.split(",")){
				// The id holds only user and facet, so saving a pair that already exists sets its
				// auth rather than adding a second row.
				listrufa.add(new RUserFacetAuth(new RUserFacetAuthId(new User(Integer.valueOf(i)), new ResourceFacet(j)), new SResourceFacetAuth(sresourceAuthUid), loginUser, new Date()));
			}
		}
		commonDao.batchSaveOrUpdate(listrufa);
		return 0;
	}

	/**
	 * With no resource uid, summarises the listed users' grants per live resource, flagging each
	 * resource as held by all users and as having differing auths. With resource uids, it returns
	 * the raw grant rows instead.
	 */
	@Override
	public JsonPage loadRUserResourceauth(String resourceUid,String userUid) throws Exception {
		Map param = new HashMap<>();
		JsonPage jsonPage = new JsonPage();
		if(StringUtils.isBlank(resourceUid)){
			// The inner query gives one row per resource and auth, with how many user rows hold
			// it. The outer query sums those per resource (num) and counts the auth groups
			// (authNum).
			String sql="SELECT f1.user_id,  f1.resource_uid,  f1.auth_uid,  SUM(f1.c) num ,  COUNT(f1.rau) authNum  FROM (SELECT rur.*,COUNT(r.uid)  c,COUNT(rur.auth_uid)  rau FROM r_user_resourceauth rur  LEFT JOIN resource r ON (rur.resource_uid = r.uid) WHERE rur.user_id IN(:userId) AND r.is_deleted = 0 GROUP BY r.uid,rur.auth_uid) f1 group by f1.resource_uid";			
			param.put("userId", CommonTools.stringToObjectArr(userUid, ",", Integer.class));
			SQLQuery query =  commonDao.findObjectsBySQL(sql);
			query.setProperties(param);
			// Each result row is the entity, then num, then authNum, matching the casts below.
			query.addEntity("f1", RUserResourceauth.class);
			query.addScalar("num", Hibernate.INTEGER);
			query.addScalar("authNum", Hibernate.INTEGER);
			List listF=WarningUtil.getListByCast(query.list());
			// Its length is the number of users asked for, which num is compared against below.
			String[] userUids = userUid.split(",");
			if(!listF.isEmpty()){
				List userResourceAuth = new ArrayList<>();
				for(Object[] groupObj:(List<Object[]>)listF){
					//如果当前资源的拥有权人等于选择人个数,当前资源设为全部人都有权
					int authSum=0,AuSum=0;
					// A null entity ends the loop, and any later rows are dropped.
					if(groupObj[0]==null){
						break;
					}
					RUserResourceauth rur = (RUserResourceauth)groupObj[0];
					// The flags are set on the resource loaded with each grant row and travel with
					// it.
					com.torleto.resource.domain.Resource r=rur.getId().getResource();
					authSum=(Integer)groupObj[1];
					AuSum=(Integer)groupObj[2];
					// haveAuth is set only when every selected user holds the resource and more
					// than one user is selected. A single user never sets it.
					if(authSum==userUids.length && userUids.length>1){
						r.setHaveAuth(true);
					}else{
						r.setHaveAuth(false);
					}
					// More than one auth group for a resource means the users hold it with
					// different auths.
					if(AuSum>1){
						r.setDifferentAuth(true);
					}else{
						r.setDifferentAuth(false);
					}
					userResourceAuth.add(rur);
				}
				jsonPage.setRoot(userResourceAuth);
			}
		}else{
			// When resources are given, this returns their raw auth rows and userUid is not used.
			String hql = "from RUserResourceauth rur where rur.id.resource.uid in(:ruid) and rur.id.resource.isDeleted=0 ";
			param.put("ruid", resourceUid.split(","));
			return  commonDao.getPageByHqlNamedParam(hql,param, -1, -1);
		}
		return jsonPage;
	}
	/**
	 * User ids must be numeric; the result is always 0.
	 */
	@Override
	public int addRUserResourceauth(String userUid, String authUid,
			String resourceUid) throws Exception {
		// Every listed user and resource pair is cleared first, so each ends with authUid only.
		String hql = "delete from RUserResourceauth rur where rur.id.resource.uid in(:resUid) and rur.id.user.id in(:userIds)";
		Map param = new HashMap<>();
		param.put("resUid", resourceUid.split(","));
		param.put("userIds", CommonTools.stringToObjectArr(userUid, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql,param);
		
		List list = new ArrayList<>();
		for (String i : userUid.split(",")) { 
			for (String resuid : resourceUid.split(",")) {
				// The key holds user, auth and resource.
				RUserResourceauth rRoleauth = new RUserResourceauth(new RUserResourceauthId(new User(Integer.valueOf(i)), new SResourceAuth(authUid), new com.torleto.resource.domain.Resource(resuid)));
				list.add(rRoleauth);
			}
		}
		commonDao.batchSave(list);
		return 0;
	}


	/**
	 * authName is used as the SResourceAuth uid of the rewritten rows.
	 */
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
		// deleteAll removes the loaded rows, and the rebuilt rows are saved afterwards.
		commonDao.deleteAll(deletes);
		commonDao.batchSave(list);
		// The result is always 0.
		return 0;
	}

	/**
	 * Removes every grant between the listed users and resources, whatever the auth; the result is
	 * always 0.
	 */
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
			// i < size always holds inside the loop, so tag1 is set on every bean; the other slots
			// test their own index.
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
		if (StringUtils.isBlank(sortOrder) || (!"asc".equalsIgnoreCase(sortOrder) && !"desc".equalsIgnoreCase(sortOrder))) {
			sortOrder = "desc";
		}

		if (period == null) {
			// A null period counts as 1, which applies no date limit.
			period = 1;
		}
		// Counts each creator's live resources. The LEFT JOIN keeps creators without a matching
		// person row in the grouping.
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
		// Both parts now come from fixed text chosen above.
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
		// A start at or past the row count gives an empty page, while the total still reports
		// every row.
		for (int i = start; i < iMax; i++) {
			Object[] os = list.get(i);
			// Columns are cast by position: creator id, person name, gender id, count.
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
		// Chart data: live resource counts per creator for the period, largest first.
		DefaultCategoryDataset dcd = new DefaultCategoryDataset();
		String sql = "select p.name as name,count(r.uid) as count from resource r LEFT JOIN person p on p.id=r.creator_id where r.is_deleted=0";
		if (period == null) {
			period = 1;
		}

		// Same period codes as the list above. Every branch also orders by count descending, so
		// the first ten rows are the largest.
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
		// The "其他" entry appears only when rows past the tenth exist and their sum is above 0.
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
		// Counts live resources per facet, every facet level included, for the bar chart.
		DefaultCategoryDataset dcd = new DefaultCategoryDataset();
		// The period conditions appended below join onto this ON clause, not into a WHERE. Facets
		// with no matching resource therefore stay in the result with a count of 0.
		String sql = "select concat(rf.name,'(', COUNT(r.uid),')') as name,COUNT(r.uid) as count FROM resource_facet rf  LEFT JOIN r_resource_facet rrf  ON rf.uid = rrf.facet_uid LEFT JOIN  resource r ON r.is_deleted = 0 AND rrf.resource_uid = r.uid";
		if (period == null) {
			period = 1;
		}

		// There is no default case, so code 1 and unknown codes add no date condition.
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
		// Each facet counts only its own link rows, so a resource in two facets counts once in
		// each.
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
		// Counts, per tag, its rows on live resources within the period, for the bar chart.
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
		// The ten largest tags get their own bar labelled "tag(n)", and later rows go into "其他".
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
			// A grid name that looks like an identifier, such as "rname", passes through as a
			// column alias.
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
		// count(*) counts download rows per resource across all its live editions. The join to
		// r_resource_download is inner, so resources never downloaded do not appear.
		List<Object[]> list = WarningUtil.getListByCast(sq.list());
		JsonPage jp = new JsonPage();
		int iMax = list.size();
		// Paging happens in memory over the whole result, as in loadPersonResourceAnalysis.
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
		// Chart form of loadDownloadResourceAnalysis, with the same joins and download-time
		// filter, ordered by count descending. The top ten resources get bars and the rest go into
		// "其他".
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
		// count(rrt.tag) counts the tag's rows on live resources, one per resource that carries
		// it.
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
		// Code 1 adds nothing. An unknown code also adds nothing, because there is no default.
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
		// LIKE CONCAT(rf.ord,'%') ties the subquery to each outer facet, and buildFacetTree binds
		// the outer placeholder. A resource linked to two facets under one parent is counted once
		// per link.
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
		// A blank parent selects top-level facets with the top-level icon; any other parent uses
		// the sub-facet icon.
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
	public File getDownLoadFile(String fileUuid, String resourceUid, String editionUid) throws Exception {
		//文件须属于查看权限所查的资源，未给资源时属于所查的版本
		if(StringUtils.isNotBlank(resourceUid)){
			// fileUuid is parsed with Integer.valueOf, so a non-numeric value throws
			// NumberFormatException.
			return commonDao.uniqueResultHQL("select rrf.file from RResourceFile rrf where rrf.file.id=? and rrf.resourceEdition.resource.uid=?", Integer.valueOf(fileUuid), resourceUid);
		}
		return commonDao.uniqueResultHQL("select rrf.file from RResourceFile rrf where rrf.file.id=? and rrf.resourceEdition.uid=?", Integer.valueOf(fileUuid), editionUid);
	}

	@Override
	public int deleteResourceFile(String fileIds) throws Exception {
		// Soft-deletes the edition links of the listed file ids. The File rows and the files on
		// disk stay; the result is always 0.
		String hql = "update RResourceFile rrf set rrf.isDeleted=1"
				+ " where rrf.file.id in(:fileids)";
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("fileids", CommonTools.stringToObjectArr(fileIds, ",", Integer.class));
		commonDao.excuteUpdateOrDeleteByNamedParam(hql, paramsMap);
		return 0;
	}
	
	/**
	 * Lists live resources in one facet, or those with no facet when the uid is blank, each with
	 * facet names, tags and follow count.
	 */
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
			// Only links to this facet count; resources filed under its descendants are not
			// listed.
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
		// A bulk delete, run before the new rows are built.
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
	/**
	 * Pages live editions for grading, sorted by an edition property, and fills the facet names
	 * and tags of each edition's resource.
	 */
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
		// Any direction other than asc becomes desc.
		if(!"asc".equalsIgnoreCase(dir)){
			dir="desc";
		}
		String hql;
		// Type 1 lists all editions. Any other value, including null, lists only editions without
		// a trusted grade.
		if(resourceMaintainType!=null&&resourceMaintainType==1){
			// sortField is appended after "r.", so it names a ResourceEdition property path.
			hql="from ResourceEdition r where r.isDeleted=0 order by r."+sortField+" "+dir;
		}else{
			hql="from ResourceEdition r where r.isDeleted=0 and r.SResourceTrustedGrade is null order by r."+sortField+" "+dir;
		}
		// No positional values are bound; the grid's limit and start page the result.
		JsonPage jp= commonDao.getPageByHql(hql, null, jsonPage.getLimit(), jsonPage.getStart());
		for(Object object:jp.getRoot()){
			ResourceEdition re=(ResourceEdition)object;
			// Each edition's resource receives facet names and tags for display.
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

	/**
	 * Loads every facet in ord order and sets the subscription mark, parentUid and leaf flag on
	 * each one, using the same walk as the role and user facet views.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public JsonPage loadRFacetFeeds(User user) throws Exception {
		JsonPage jp=new JsonPage();
		// Subscribed facet uids in facet ord order, matching the facet list so both can be merged
		// in one pass.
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
			int indexL=rf.getOrd().length();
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
		// With a blank op, ordPattern stays null and is passed as the single argument to a query
		// that has no placeholder.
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
		// Each case passes its own code. A typeId outside 1 to 6 leaves the list empty.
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
				return Float.compare(o2.getCount(), o1.getCount());
			}
		});
		jp.setRoot(ubrList);
		return jp;
	}

	/**
	 * Computes per-unit statistics. Types 1 and 2 count live resources by the creator's unit,
	 * types 3 and 4 count downloads by the downloader's unit, and types 2 and 4 add an average per
	 * person. Types 5 and 6 count by chief or research unit over each unit's subtree. For types 1
	 * to 4, counts of deeper units are rolled up onto the child of unitId they sit under, and only
	 * those direct children are reported.
	 */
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
				// The unit's own id is added to its subtree's ids.
				allId.add(unit.getId());
				Integer countNum;
				if(typeSelected==5){
					// Type 5 counts by chief unit and type 6 by research unit.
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
				// Beans for types 5 and 6 carry a 0 average and a null person count.
				UnitResourceBean unitResBean = new UnitResourceBean(unitName.getName(), (Integer) entry.getValue(), 0f, null);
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
			// Person counts per unit, later rolled up the same way as the resource counts.
			String hqlPerson="select person.unit.id,count(person.id) from Person person where person.unit.id in (:unitIdList) group by person.unit.id";
			unitResourceCountListPerson = commonDao.
					findObjectsByQueryNamedParam(hqlPerson, paramsMap, 0);
		}
		// Types 3 and 4 count downloads by the downloader's unit. The others count non-deleted
		// resources by the creator's unit.
		if (typeSelected == 3 || typeSelected==4) {
			paramsMap = new HashMap<String, Object>();
			paramsMap.put("unitIdList", listId);
			// count(r.id) counts download rows of users whose person belongs to the unit.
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
			// Resources are tied to units through the creator's person.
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
			accumulateUnitCounts(unitResourceCountListPerson, unitResourceCountMapPerson, unitId);
		}
		// retainChildUnits prunes the passed list itself, so the caller's list loses every unit
		// that is not a direct child of unitId.
		List<Unit> listUnit=retainChildUnits(list,unitId);
		Map<Integer, Integer> unitResourceCountMap = new HashMap<Integer, Integer>();
		for (Object[] row : resultListObject) {
			accumulateUnitCount(row, unitResourceCountMap, unitId);
		}
		for (Unit unit : listUnit) {
			// Looked up by the direct child's id, under which all deeper counts were rolled up.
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
					// The average is formatted to two decimals and parsed back, so 7 resources
					// over 3 people give 2.33. "#.00" formats 0.5 as ".50", which Float.parseFloat
					// reads.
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
		// The native COUNT is read as a BigInteger, hence the cast.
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
			// Each row's unit is loaded by id, one query per row, and the walk then follows
			// getUnit() upwards.
			Unit u = commonDao.getObject(Integer.parseInt(objects[0].toString()), Unit.class);
			while (u != null) {
				// With unitId 0, the walk stops at the first unit that has no parent.
				if (unitId.intValue() == 0 && u.getUnit() == null) {
					if (resultMap.containsKey(u.getId()))
						resultMap.put(u.getId(),
								resultMap.get(u.getId()) + Integer.parseInt(objects[1].toString()));
					else
						resultMap.put(u.getId(), Integer.parseInt(objects[1].toString()));
					break;
				} else if (u.getUnit() != null) {
					// Otherwise it stops at the first unit whose parent is unitId. For a chain C,
					// B, A with A as unitId, a row for C adds to B.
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
		// A row for the unitId unit itself finds no ancestor whose parent is unitId, so it adds
		// nothing.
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
			// Kept units: with unitId 0, those without a parent; otherwise, those whose parent id
			// equals unitId.
			if (unitId.intValue() == 0 && o.getUnit() == null)
				continue;
			else if (o.getUnit() != null && o.getUnit().getId().equals(unitId))
				continue;
			deleteList.add(o);
		}
		organList.removeAll(deleteList);
		return organList;
	}

	/**
	 * Live direct children of the unit, in ord order.
	 */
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

	/**
	 * Bar chart of the same statistics as loadResourceUnitAnalysisData, keeping the ten largest
	 * units and summing the rest.
	 */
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
		// An analysisType outside 1 to 6 leaves the list empty, and so the chart is empty.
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
				int c = Float.compare(o2.getTotal(), o1.getTotal());
				if (c != 0)
					return c;
				return Float.compare(o2.getCount(), o1.getCount());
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

	/**
	 * Time-series chart for a unit and the units that getAllUnitsById adds. All their counts go
	 * into one series, not one series per child unit.
	 */
	@Override
	public XYDataset getUnitTimeResourceAnalysisDataSet(Integer unitId,
			Integer analysisType, Integer timeType) throws Exception {
		List<Unit> units = new ArrayList<Unit>();
		TimeSeriesCollection dataSet = new TimeSeriesCollection();
		// A non-zero unit is added first so that its own people are counted along with those of
		// the units filled in after it.
		if (unitId != null && unitId != 0)
			units.add(commonDao.getObject(unitId, Unit.class));
		// getAllUnitsById appends to the list, after the unit added above.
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

	/**
	 * Builds one series of counts per time bucket over all the given units.
	 */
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
			// personSize is the number of people across all the given units, taken as the size of
			// the id list.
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
			// The download query joins through the downloader's person and unit; the resource
			// query joins through the creator's person and unit.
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
			// EXTRACT(YEAR_MONTH ...) keeps years apart, so the same month in two years forms two
			// buckets.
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
				// Each row's date becomes its Month, so addOrUpdate either replaces the pre-filled
				// zero or adds a month outside the twelve.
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
			// Three months are pre-filled with 0: the current one and the two before it.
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
			// Four weeks are pre-filled: the current week and the three before it.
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
			// Seven days are pre-filled: today and the six days before.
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

	/**
	 * Pages resources for the analysis grid through buildResourceHql with no user, so no
	 * visibility filter applies, and secret level 1, so nothing is excluded for secret. Each row
	 * then gets facet names, tags, follow count, trusted grade, score, its latest edition label
	 * and its edition count.
	 */
	@Override
	public JsonPage loadResourceAnalysis(com.torleto.resource.domain.Resource resource, JsonPage jsonPage)
			throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		JsonPage page = null;
		// The grid's direction and sort are wrapped in one-element arrays.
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
			// The returned edition rows are not kept here; only the resource's edition label and
			// count are set.
			loadResourceEditions(object);
		}
		return page;
	}

	/**
	 * Returns [uid, label, ""] rows for the resource's live editions. sumEditionFileSizes later
	 * fills the empty third column.
	 */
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

	/**
	 * Export data: every matching resource, unpaged, sorted by type ord and then newest first,
	 * each paired with its edition rows holding file lists and sizes. Each resource's content is
	 * overwritten with its total size text.
	 */
	@Override
	public List<Object[]> getResourceAnalysisData(com.torleto.resource.domain.Resource resource)
			throws Exception {
		List<Object[]> resultLsit = new ArrayList<Object[]>();
		Map<String, Object> map = new HashMap<String, Object>();
		List<com.torleto.resource.domain.Resource> resourceList = null;
		// Sort columns and directions pair by index: type ord ascending, then creation time
		// descending.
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
				// Each result row is {resource, its edition rows}.
				resultLsit.add(new Object[] { object, resourceEditionList });
			}
		}
		return resultLsit;
	}

	/**
	 * Sums attachment sizes per edition and over all editions; text bodies with use "6" are left
	 * out.
	 */
	private Long sumEditionFileSizes(List<Object[]> resourceEditionList) {
		Long resourceSize = 0L;
		for (Object[] objects : resourceEditionList) {
			// One query per edition for its attachment names and sizes.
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
					// Each file line reads "use：name.suffix(size)" followed by an HTML line break.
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
			// 1024 * 1024 * 1024 fits in an int and is widened for the comparison. 3221225472
			// bytes give "3.0 GB", and 512 bytes give "0.5 KB".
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
		// The same file list as loadAttachmentFiles, wrapped in a page, so the use-"6" text body
		// is not included.
		jsonPage.setRoot(loadAttachmentFiles(uid));
		return jsonPage;
	}
}
