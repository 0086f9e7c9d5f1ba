package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.Core.extTree.ExtJsonTreeNode;
import com.torleto.dao.CommonDao;
import com.torleto.dao.UnitDao;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.resource.beans.ExtJsonFacetTreeNode;
import com.torleto.resource.domain.RResourceFacet;
import com.torleto.resource.domain.RResourceFacetId;
import com.torleto.resource.domain.RResourceTag;
import com.torleto.resource.domain.RResourceTagId;
import com.torleto.resource.domain.ResourceEditionAssess;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * Facet rows are always passed around as Object[] {uid, name, ord}. The ord encodes the tree with
 * two characters per level, so "01" is top level and "0102" is its child.
 */
@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {
	
	@Resource
	private CommonDao commonDao;
	
	@Resource
	private UnitDao unitDao;

	@Override
	public JsonPage loadResourceFacet() 
	{
		JsonPage jsonPage = new JsonPage();
		ExtJsonFacetTreeNode facetTreeNode;
		
		List<Object[]> listObjects = findFacetRowsByOrd(null);
		for(Object[] objects:listObjects)
		{
			facetTreeNode = buildFacetTreeNode(objects, "treeNode_facet");
			
			jsonPage.getRoot().add(facetTreeNode);
		}
		
		return jsonPage;
	}
	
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
		ExtJsonFacetTreeNode facetTreeNode = new ExtJsonFacetTreeNode();
		facetTreeNode.setId(objects[0].toString());
		facetTreeNode.setIconCls(iconCls);
		
		facetTreeNode.setOrd(objects[2].toString());
		List<Object[]> listObjects = findFacetRowsByOrd(objects[2].toString());
		List<ExtJsonTreeNode> listTreeNodes = new ArrayList<ExtJsonTreeNode>();
		for(Object[] temp:listObjects)
		{
			listTreeNodes.add(buildFacetNode(temp, "treeNode_sub_facet"));
		}
		
		if(listTreeNodes.isEmpty())
		{
			facetTreeNode.setLeaf(true);
			objects[1] = buildFacetLabel(objects, true);
		}
		else
		{
			facetTreeNode.setChildren(listTreeNodes);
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
			hql.append("select count(r.uid) from Resource as r where r.isDeleted=0")
			.append(" and r.uid not in (select rf.id.resource.uid from RResourceFacet as rf)");
			rows = Integer.valueOf(commonDao.uniqueResultHQL(hql.toString()).toString());
		}
		else
		{
			if(objects[2].toString().length() <= 2)
			{
				return objects[1].toString();
			}
			
			rows = Integer.valueOf(commonDao.uniqueResultHQL("select count(rrf.id.resource.uid) from RResourceFacet rrf where rrf.id.resource.isDeleted=0 and rrf.id.resourceFacet.uid = ?", objects[0].toString()).toString());
		}
		if(rows == 0) return objects[1].toString();
		
		if(isLeaf && !"-1".equals(objects[0].toString()))
		{
			return objects[1].toString() + " (" + rows + ")";
		}
		else
		{
			return objects[1].toString() + " (<font color=red>" + rows + "</font>)";
		}
	}
	
	@Override
	public JsonPage loadSelectResourceFacet(User user, String name) throws Exception
	{
		JsonPage jsonPage = new JsonPage();
		boolean isAdmin = isResourceManager(user);
		List<Object[]> listObjects = null;
		// A non-blank name limits the tree to branches leading to facets whose name contains it.
		// No match returns an empty page. A blank name leaves listObjects null, so nothing is
		// pruned.
		if(StringUtils.isNotBlank(name))
		{
			Map<String, Object> map = new HashMap<>();
			map.put("key", "%" + name.trim() + "%");
			SQLQuery query = commonDao.findObjectsBySQL("select rf.uid, rf.name, rf.ord from resource_facet as rf where rf.name like :key order by rf.ord", 0);
			query.setProperties(map);
			listObjects = WarningUtil.getListByCast(query.list());
			if(listObjects.isEmpty())
			{
				return jsonPage;
			}
		}
		
		List<Object[]> facetRows = findUserFacetRows(null, isAdmin, user.getId());
		pruneFacetRows(facetRows, listObjects);
		ExtJsonTree node;
		List<ExtJsonTree> listChildren = new ArrayList<ExtJsonTree>();
		for(Object[] objects : facetRows)
		{
			node = buildCheckFacetNode(objects, listObjects, isAdmin, user.getId(), true, name);
			listChildren.add(node);
		}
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
			rows = findFacetRowsByOrd(ord);
		}
		else
		{
			Map<String, Object> map = new HashMap<String, Object>();
			if(BlankUtil.isBlank(ord)) 
			{
				map.put("ord", "__");
				map.put("length", 2);
			}
			else 
			{
				map.put("ord", ord + "__");
				map.put("length", ord.length() + 2);
			}
			map.put("userId", userId);
			
			StringBuffer hql = new StringBuffer();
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
		if(intermbrowRows == null)
		{
			return;
		}
		
		for(int i=0; i<rows.size(); i++)
		{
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
		List<Object[]> rows = findUserFacetRows(object[2].toString(), isAdmin, userId);
		// A top-level facet is always built as a folder node, even when it has no visible
		// children.
		if(rows.isEmpty() && object[2].toString().length() != 2)
		{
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
			
			if(isFilterName && intermbrowRows != null && !intermbrowRows.isEmpty())
			{
				pruneFacetRows(rows, intermbrowRows);
			}
			
			for(Object[] temp:rows)
			{
				childNode = buildCheckFacetNode(temp, intermbrowRows, isAdmin, userId, isFilterName, name);
				listChildren.add(childNode);
			}
			node.setChildren(listChildren);
			
			if(object[2].toString().length() == 2)
			{
				node.setExpanded(true);
			}
			node.setDescription(object[2].toString());
			
			return node;
		}
	}
	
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

	@Override
	@SendMessage
	public int addResourceFacet(ResourceFacet resourceFacet, User user) throws Exception 
	{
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
		
		resourceFacet.setName(resourceFacet.getName().trim());
		if(facetNameExists(resourceFacet.getName(), resourceFacet.getOrd())) 
		{
			return 2;
		}
		
		resourceFacet.setIsControlled((short)0);
		resourceFacet.setName(resourceFacet.getName().trim());
		commonDao.saveObject(resourceFacet);
		return 0;
	}
	
	@Override
	public boolean deleteResourceFacet(String ord) throws Exception 
	{
		if(StringUtils.isBlank(ord))
		{
			return false;
		}
		
		ord = ord.trim();
		if(ord.length()%2 != 0) //补充一个0
		{
			ord = "0" + ord;
		}
		
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("rord", ord + "%");
		commonDao.excuteUpdateOrDeleteByNamedParam("delete from ResourceFacet rf where rf.ord like :rord", map);
		
		return true;
	}
	
	@Override
	public String getResourceFacetName(String ord) throws Exception
	{
		if(StringUtils.isNotBlank(ord))
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("rord", ord + "%");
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
		 
		if(ord != null && ord.length() == 2) //一级分类
		{
			hql = "select rf.uid from ResourceFacet rf where rf.name=? and length(rf.ord)=2";
		}
		else //二级分类
		{
			hql = "select rf.uid from ResourceFacet rf where rf.name=? and length(rf.ord)<>2";
		}
		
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
		
		List<Object[]> rows = findFacetRowsByOrd(object[2].toString());
		List<ExtJsonTreeNode> listChildren = new ArrayList<ExtJsonTreeNode>();
		ExtJsonTreeNode treeNode;
		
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
	
	@Override
	@SendMessage
	public int modifyResourceFacet(ResourceFacet facet, User user) throws Exception 
	{
		ResourceFacet temp = commonDao.getObject(facet.getUid(), ResourceFacet.class);		
		if(!temp.getName().equals(facet.getName()) && facetNameExists(facet.getName(), temp.getOrd()))
		{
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
		commonDao.updateObject(temp);
		
		return 0;
	}
	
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
			facet = commonDao.getObject(ords[i], ResourceFacet.class);
			if(ords[len+i].length()%2 != 0) //检查长度，不能为奇数
			{
				ords[len+i] = "0" + ords[len+i];
			}
			facet.setOrd(ords[len+i]);
			listFacets.add(facet);
		}
		
		commonDao.batchUpdate(listFacets);
		
		return true;
	}
	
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
	
		hql = "from Resource r where r.userByCreatorId.id=? and r.isDeleted=? order by r." + sort + " " + direction;
		
		JsonPage jsonPage = commonDao.getPageByHql(hql, new Object[]{user.getId(), Byte.valueOf((byte) 0)}, gridParams.getLimit(), gridParams.getStart());
		
		// Each listed resource costs several further queries to fill its display fields.
		for(Object temp:jsonPage.getRoot()) 
		{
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
		if(StringUtils.isBlank(resourceId)) return 0;
		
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
		float score= 0;
		if(StringUtils.isNotBlank(resoureId))
		{
			List <ResourceEditionAssess> editionAssesses=commonDao.findObjectsByQuery("from ResourceEditionAssess r where r.resourceEdition.uid in (select re.uid from ResourceEdition re where re.resource.uid=?)",resoureId,Integer.MAX_VALUE);
			if(editionAssesses.size()>0)
			{
				for(ResourceEditionAssess editionAssesse:editionAssesses)
				{
					score=score+editionAssesse.getSResourceAssessLevel().getId();
				}
				score=(score*2)/editionAssesses.size(); 
			}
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

	@Override
	public int addResource(com.torleto.resource.domain.Resource resource) throws Exception 
	{
		if(resourceNameExists(resource.getName(), resource.getUid()))
		{
			return 1;
		}
		
		List<Object> listObjects = new ArrayList<Object>();
		
		resource.setName(resource.getName().trim());
		resource.setCreateTime(new Date());
		resource.setUserByLeaderId(resource.getUserByCreatorId());
		resource.setUpdateTime(new Date());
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
		listObjects.add(resource);
		
		if(!addResourceFacets(resource, listObjects))
		{
			return 2;
		}
		
		addResourceTags(resource, listObjects);
		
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
			for(String facetId:resource.getFacet().split(","))
			{
				resourceFacet = commonDao.getObject(facetId, ResourceFacet.class);
				if(resourceFacet == null)
				{
					return  false;
				}
				listObjects.add(new RResourceFacet(new RResourceFacetId(resourceFacet, resource)));
			}
			
			return true;
		}
		else
		{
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
				if(name.length() > 32) name = name.substring(0, 31);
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
		return commonDao.getPageByHql("from SResourceType srt order by srt.ord", null, -1, -1);
	}
	
	@Override
	public JsonPage loadSResourceSecret() throws Exception 
	{
		return commonDao.getPageByHql("from SResourceSecret srs order by srs.ord", null, -1, -1);
	}
	
	@Override
	public JsonPage loadSearchResourceList(String nameOrTag, String beginTime, String endTime, Integer facet, User user, JsonPage gridParams) throws Exception 
	{
		
		Map<String, Object> map = new HashMap<String, Object>();
		// Boolean.valueOf yields true only for "true" in any case. Null or any other text gives
		// false.
		String hql = buildSearchHql(nameOrTag, map, isResourceManager(user), user.getId(), beginTime, Boolean.valueOf(endTime).booleanValue(), facet, gridParams.getDir(), gridParams.getSort());
		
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
	
}
