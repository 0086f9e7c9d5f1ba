/*
 * Manages a project's tree of products, each product's versions and each version's modules, all
 * through CommonDao. Products, versions and modules are shared rows. RProductProject,
 * RProductVersionProject and RProductModuleProject links attach them to projects, and each link
 * has its own parent uid and order, so tree loading and drag reordering read and change those
 * links. Deletion removes one project's links and soft-deletes a shared row only once no link in
 * any project still refers to it. Export writes the project's rows and links to XML and zips it;
 * import unzips, parses and merges that XML by uid; two application events run the same export and
 * import.
 */
package com.torleto.product.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.OkitEventForProductExport;
import com.torleto.beans.OkitEventForProductImport;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.product.beans.ProductCheckTreeNode;
import com.torleto.product.beans.ProductTreeNode;
import com.torleto.product.beans.ProductVersionModuleTreeNode;
import com.torleto.product.beans.ProductVersionTreeNode;
import com.torleto.product.domain.Product;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionId;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.product.domain.ProductVersionModuleId;
import com.torleto.product.domain.RProductModuleProject;
import com.torleto.product.domain.RProductModuleProjectId;
import com.torleto.product.domain.RProductProject;
import com.torleto.product.domain.RProductProjectId;
import com.torleto.product.domain.RProductVersionProject;
import com.torleto.product.domain.RProductVersionProjectId;
import com.torleto.product.domain.SProductLevel;
import com.torleto.product.domain.SProductVersionStatus;
import com.torleto.product.service.ProductService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.RandomUUID32;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.SQLQuery;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.stereotype.Service;

/**
 * Registered as the bean "productService". As a raw ApplicationListener it receives every
 * application event, but onApplicationEvent acts only on the product import and export event
 * types.
 */
@Service("productService")
public class ProductServiceImpl implements ProductService,ApplicationListener {
	/**
	 * Sole dependency and the only instance state. Every query, save, update and delete below goes
	 * through it, so the bean keeps nothing of its own between calls.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Creates a new product and links it to the project as owned. The incoming link must already
	 * carry a product in its id. That product gets a fresh 32-character uid, the current time as
	 * create time and a trimmed tag, and the project is attached as a stub holding only its id.
	 */
	@Override
	public void addModule(RProductProject rProductProject, Integer projectId) {
		try {
			// The tag is trimmed by calling getTag() directly, so the incoming product must have a
			// non-null tag.
			rProductProject.getId().getProduct().setProductUid(RandomUUID32.getUUID32());
			rProductProject.getId().getProduct().setCreateTime(new Date());
			rProductProject.getId().getProduct().setTag(rProductProject.getId().getProduct().getTag().trim());
			Project project = new Project();
			project.setId(projectId);
			rProductProject.getId().setProject(project);
			rProductProject.setIsOwned(true);
			// The product is saved before the link because the link's composite id refers to that
			// product row.
			commonDao.saveObject(rProductProject.getId().getProduct());
			commonDao.saveObject(rProductProject);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Updates only the product behind the link; the link's parent and order stay as they are. Each
	 * responsible person that arrives set is swapped for the Person loaded by its id, so the
	 * update writes references to loaded entities. A role left null stays null.
	 */
	@Override
	public void modifyModule(RProductProject rProductProject,
			Integer projectId) {
		try {
			rProductProject.getId().getProduct().setTag(rProductProject.getId().getProduct().getTag().trim());
			if(rProductProject.getId().getProduct().getPersonByPmPersonId()!=null){
				Person personByPmPersonId = commonDao.getObject(rProductProject.getId().getProduct().getPersonByPmPersonId().getId(), Person.class);
				rProductProject.getId().getProduct().setPersonByPmPersonId(personByPmPersonId);
			}
			if(rProductProject.getId().getProduct().getPersonByRdPersonId()!=null){
				Person personByRdPersonId = commonDao.getObject(rProductProject.getId().getProduct().getPersonByRdPersonId().getId(), Person.class);
				rProductProject.getId().getProduct().setPersonByRdPersonId(personByRdPersonId);
			}
			if(rProductProject.getId().getProduct().getPersonByQmPersonId() !=null){
				Person personByQmPersonId = commonDao.getObject(rProductProject.getId().getProduct().getPersonByQmPersonId().getId(), Person.class);
				rProductProject.getId().getProduct().setPersonByQmPersonId(personByQmPersonId);
			}
			commonDao.updateObject(rProductProject.getId().getProduct());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns one level of the project's product tree as UI nodes. With a non-blank fatherUid it
	 * returns that product's children; otherwise it returns the roots, whose link fatherUid is
	 * null. Deleted products are skipped, rows come sorted by the link's ord, and simple is passed
	 * on to fillModuleTreeNode to pick short or detailed labels.
	 */
	@Override
	public List<ProductTreeNode> loadModuleTree(Integer projectId,
			String fatherUid, boolean simple) throws Exception {
		 List<RProductProject> moduleProjectList;
		if (StringUtils.isNotBlank(fatherUid)) {
			moduleProjectList = commonDao.findObjectsByQuery("from RProductProject rpp where rpp.id.project.id=? and rpp.fatherUid=? and rpp.id.product.deleted = false order by rpp.ord", new Object[] {
					projectId, fatherUid }, Integer.MAX_VALUE);
		}else{
			moduleProjectList = commonDao.findObjectsByQuery(
					"from RProductProject rpp where rpp.id.project.id=? and rpp.fatherUid is null and rpp.id.product.deleted = false order by rpp.ord", new Object[] {projectId }, Integer.MAX_VALUE);
		}
		List<ProductTreeNode> treeNodes = new ArrayList<ProductTreeNode>();
		ProductTreeNode node = null;
		// Children are not loaded here; another call with a node's id as fatherUid returns the
		// next level.
		for (RProductProject rProductProject : moduleProjectList) {
			node = new ProductTreeNode();
			treeNodes.add(fillModuleTreeNode(node, rProductProject, simple));
		}
		return treeNodes;
	}

	// 按父节点查询项目下未删除的产品
	private List<RProductProject> findModuleProjects(String fatherUid, Integer projectId) {
		// Same lookup as the two queries in loadModuleTree. A blank fatherUid (null, empty or
		// whitespace) selects the project's root links; otherwise it selects direct children of
		// that uid. Both cases are limited to undeleted products, sorted by link ord, and use
		// Integer.MAX_VALUE as the row limit.
		String hql;
		Object[] values;
		if (StringUtils.isNotBlank(fatherUid)) {
			hql = "from RProductProject rpp where rpp.id.project.id=? and rpp.fatherUid=? and rpp.id.product.deleted = false order by rpp.ord";
			values = new Object[] { projectId, fatherUid };
		} else {
			hql = "from RProductProject rpp where rpp.id.project.id=? and rpp.fatherUid is null and rpp.id.product.deleted = false order by rpp.ord";
			values = new Object[] { projectId };
		}
		return commonDao.findObjectsByQuery(hql, values, Integer.MAX_VALUE);
	}

	/**
	 * Fills the node passed in instead of creating one, so callers can hand in the
	 * ProductCheckTreeNode subclass. Label, tooltip, icon, order and principal id all come from
	 * the link and its product. Every product must carry an SProductLevel, because its name and id
	 * are read without a null check.
	 */
	private static ProductTreeNode fillModuleTreeNode(ProductTreeNode node,
			RProductProject rProductProject, boolean simple) {
		node.setId(rProductProject.getId().getProduct().getProductUid());
		// Each person name starts as "无", so the tooltip shows that placeholder for any unassigned
		// role.
		String rdPersonName="无";
		String pmPersonName="无";
		String qmPersonName="无";
		String createPersonName="无";
		// In detailed mode the name is followed by the tag in brackets, plus the rd person's name
		// in parentheses when one is set. For example, name "Core", tag "CR" and rd person "Li"
		// give "Core[CR](Li)"; without an rd person the label is "Core[CR]"; simple mode gives
		// just "Core".
		if (rProductProject.getId().getProduct().getPersonByRdPersonId()!=null) {
			rdPersonName=rProductProject.getId().getProduct().getPersonByRdPersonId().getName();
			node.setText(rProductProject.getId().getProduct().getName()+(!simple ? ("["+rProductProject.getId().getProduct().getTag()+"]"+"("+rProductProject.getId().getProduct().getPersonByRdPersonId().getName()+")") : ""));
		} else {
			node.setText(rProductProject.getId().getProduct().getName()
					+ (!simple ? "["		+ rProductProject.getId().getProduct().getTag()		+ "]" : ""));
		}
		if (rProductProject.getId().getProduct().getPersonByPmPersonId() != null) {
			pmPersonName= rProductProject.getId().getProduct().getPersonByPmPersonId().getName();
		} 
		if (rProductProject.getId().getProduct().getPersonByQmPersonId() != null) {
			qmPersonName= rProductProject.getId().getProduct().getPersonByQmPersonId().getName();
		} 
		if (rProductProject.getId().getProduct().getPersonByCreatorId() != null) {
			createPersonName= rProductProject.getId().getProduct().getPersonByCreatorId().getName();
		} 
		node.setExpanded(true);
		// Builds the tooltip as an HTML table of name, tag, level, PM, creator, rd and QM people,
		// create date as yyyy-MM-dd (empty when unset) and remark. Name, tag and remark go through
		// escapeHtml so their text is shown literally inside the markup.
		StringBuffer buff = new StringBuffer();
		buff.append("<div id='productInfo-div'><table width=100%>");
		buff.append("<tr><td width=70 class=product_title_td align=right>");
		buff.append("名称：</td><td width=90>");
		buff.append(StringEscapeUtils.escapeHtml(rProductProject.getId().getProduct().getName()));
		buff.append("</td><td width=130 class=product_title_td align=right>");
		buff.append("标识：</td><td  width=80>");
		buff.append(StringEscapeUtils.escapeHtml(rProductProject.getId().getProduct().getTag()));
		buff.append("</td></tr>");
		buff.append("<tr><td class=product_title_td align=right>");
		buff.append("类型：</td><td>");
		buff.append(rProductProject.getId().getProduct().getSProductLevel().getName());
		buff.append("</td><td class=product_title_td align=right>");
		buff.append("产品负责人：</td><td>");
		buff.append(pmPersonName);
		buff.append("</td></tr><tr><td class=product_title_td align=right>");
		buff.append("创建人：</td><td>");
		buff.append(createPersonName);
		buff.append("</td><td class=product_title_td align=right>");
		buff.append("研发负责人：</td><td>");
		buff.append(rdPersonName);
		buff.append("</td><tr><td class=product_title_td align=right>");
		buff.append("创建时间：</td><td>");
		buff.append(rProductProject.getId().getProduct().getCreateTime()!=null?DateUtil.format(rProductProject.getId().getProduct().getCreateTime(), "yyyy-MM-dd"):"");
		buff.append("</td><td class=product_title_td align=right>");
		buff.append("质量负责人：</td><td><span id='defaultVersion'>");
		buff.append( qmPersonName);
		buff.append("</span></td></tr>");
		buff.append("<tr><td class=product_title_td align=right >");
		buff.append("备注：</td><td colspan='3'>");
		buff.append(rProductProject.getId().getProduct().getComm()!=null?StringEscapeUtils.escapeHtml(rProductProject.getId().getProduct().getComm()):"");
		buff.append("</td></tr>");
		buff.append("</table></div>");
		// In simple mode the tooltip is empty; the HTML built above is discarded.
		node.setQtip(!simple ? buff.toString() : "");
		// The icon class ends with the level id, so level 2 gives "product_tree_icon_2".
		node.setIconCls("product_tree_icon_"+rProductProject.getId().getProduct().getSProductLevel().getId());
		// Ord is copied only when the link has one, leaving the node's own default otherwise.
		if(rProductProject.getOrd()!=null){
			node.setOrd(rProductProject.getOrd());
		}
		// The node's principal id is the PM person's id and stays unset when no PM is assigned.
		if(rProductProject.getId().getProduct().getPersonByPmPersonId()!=null){
			node.setPersonByPrincipalId(rProductProject.getId().getProduct().getPersonByPmPersonId().getId());
		}
		return node;
	}

	/**
	 * All product levels sorted by ord, requested with -1 for both paging arguments.
	 */
	@Override
	public JsonPage loadModuleLevels() {
		return commonDao.getPageByHql("from SProductLevel order by ord", null, -1, -1);
	}

	@Override
	public Project getProjectName(Integer projectId) {
		return commonDao.getObject(projectId, Project.class);
	}

	/**
	 * Finds the single link between a product uid and a project. It does not filter out deleted
	 * products, and the two values are passed positionally.
	 */
	@Override
	public RProductProject loadModule(String productUid, Integer projectId) {
		return (RProductProject) commonDao.uniqueResultHQL("from RProductProject rpp where rpp.id.product.productUid=? and rpp.id.project.id=?", new Object[]{productUid,projectId});
	}
	
	/**
	 * Removes a product and its whole subtree from one project. Link rows for products, versions
	 * and modules in this project are physically deleted. The shared rows only get a deleted flag,
	 * date, ip, reason and, when a person is given, the deleting person, and only when no project
	 * links to them any more. Returns the requested product's project link as it was loaded before
	 * the deletes.
	 */
	@Override
	public RProductProject deleteModule(String productUid,  String deleteIp ,Person person ,String deleteReason, Integer projectId) {
		try {
			List<Product> productList;
			List<ProductVersion> productVersionList;
			List<ProductVersionModule> productVersionModuleList;
			List<String> fatherUidList = new ArrayList<String>();
			fatherUidList.add(productUid);
			// The uid list grows to the product plus every descendant under it in this project's
			// tree. For example, deleting A whose child B has child C gives [A, B, C].
			fatherUidList.addAll(this.collectDescendantUids(fatherUidList, projectId));
			String loadProductProjectHql="from RProductProject rpp where rpp.id.product.productUid=? and rpp.id.project.id=?";
			String queryProductProjectListForUidListHql="from RProductProject rpp where rpp.id.product.productUid in (:fatherUidList) and rpp.id.project.id=:projectId";
			String queryProductListForUidListHql="from Product p where p.productUid in (:fatherUidList) and p.deleted=false";
			String queryProductVersionProjectListForUidListHql="from RProductVersionProject rpvp where rpvp.id.productVersion.id.product.productUid in (:fatherUidList) and rpvp.id.productVersion.deleted=false and rpvp.id.project.id=:projectId";
			String queryProductVersionListForUidListHql="from ProductVersion pv where pv.id.product.productUid in (:fatherUidList) and pv.deleted=false";
			String queryModuleProjectListForUidListHql="from RProductModuleProject rpmp where rpmp.id.productVersionModule.id.productVersion.id.product.productUid in (:fatherUidList) and rpmp.id.productVersionModule.deleted=false and rpmp.id.project.id=:projectId";
			String queryProductVersionModuleListForUidListHql="from ProductVersionModule pvm where pvm.id.productVersion.id.product.productUid in (:fatherUidList) and pvm.deleted=false";
			Map<String,Object> paramsMap = new HashMap<String, Object>();
			paramsMap.put("projectId", projectId);
			paramsMap.put("fatherUidList", fatherUidList);
			// The link for the requested product is loaded before the deletes so it can still be
			// returned afterwards.
			RProductProject rProductProject = (RProductProject) commonDao.uniqueResultHQL(loadProductProjectHql,productUid,projectId);
			List<RProductProject> rProductProjectList = commonDao.findObjectsByQueryNamedParam(queryProductProjectListForUidListHql, paramsMap, 0);
			List<RProductVersionProject> rProductVersionProjectList = commonDao.findObjectsByQueryNamedParam(queryProductVersionProjectListForUidListHql, paramsMap, 0);
			List<RProductModuleProject> rProductModuleProjectList = commonDao.findObjectsByQueryNamedParam(queryModuleProjectListForUidListHql, paramsMap, 0);
			 productList = commonDao.findObjectsByQueryNamedParam(queryProductListForUidListHql, paramsMap, Integer.MAX_VALUE);
			 productVersionList  = commonDao.findObjectsByQueryNamedParam(queryProductVersionListForUidListHql, paramsMap, Integer.MAX_VALUE);
			 productVersionModuleList = commonDao.findObjectsByQueryNamedParam(queryProductVersionModuleListForUidListHql, paramsMap, Integer.MAX_VALUE);
			// Link rows go first. All three link lists are limited to the collected uids and this
			// project, so the same products, versions and modules stay linked in other projects.
			if(rProductProjectList != null && rProductProjectList.size() > 0 ){
				commonDao.deleteAll(rProductProjectList);
			}
			if(rProductVersionProjectList != null && rProductVersionProjectList.size() > 0 ){
				commonDao.deleteAll(rProductVersionProjectList);
			}
			if(rProductModuleProjectList != null && rProductModuleProjectList.size() > 0 ){
				commonDao.deleteAll(rProductModuleProjectList);
			}
			// These queries run after the link deletes, so they list only rows still linked from
			// some project. Anything on the collected lists but missing here is no longer used
			// anywhere and is soft-deleted below.
			String findFatherUidFromRProductProjectHql="select rpp.id.product from RProductProject rpp";
			String findFatherUidFromRProductVersionProjectHql="select rpvp.id.productVersion from RProductVersionProject rpvp";
			String findFatherUidFromRProductModuleProjectHql="select rpmp.id.productVersionModule from RProductModuleProject rpmp";
			List<Product> commProductList = commonDao.findObjectsByQuery(findFatherUidFromRProductProjectHql, null, 0);
			List<ProductVersion> commProductVersionList = commonDao.findObjectsByQuery(findFatherUidFromRProductVersionProjectHql, null, 0);
			List<ProductVersionModule> commProductVersionModuleList = commonDao.findObjectsByQuery(findFatherUidFromRProductModuleProjectHql, null, 0);
			
			// No explicit update is issued. The deleted flags rely on these loaded objects being
			// tracked by the persistence session.
			for (Product product : productList) {
				if(commProductList != null && !commProductList.contains(product)){
					product.setDeleted(true);
					product.setDeleteDate(new Date());
					if(person!=null){
						product.setPersonByDeletePersonId(person);
					}
					product.setDeleteIp(deleteIp);
					product.setDeleteReason(deleteReason);
				}
			}
			for (ProductVersion productVersion : productVersionList) {
				if(commProductVersionList != null && !commProductVersionList.contains(productVersion)){
					productVersion.setDeleted(true);
					productVersion.setDeleteDate(new Date());
					if(person!=null){
						productVersion.setDeletePersonId(person.getId());
					}
					productVersion.setDeleteIp(deleteIp);
					productVersion.setDeleteReason(deleteReason);
				}
			}
			for (ProductVersionModule productVersionModule : productVersionModuleList) {
				if(commProductVersionModuleList != null && !commProductVersionModuleList.contains(productVersionModule)){
					productVersionModule.setDeleted(true);
					productVersionModule.setDeleteDate(new Date());
					if(person!=null){
						productVersionModule.setDeletePersonId(person.getId());
					}
					productVersionModule.setDeleteIp(deleteIp);
					productVersionModule.setDeleteReason(deleteReason);
				}
			}
			return rProductProject;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public boolean isExistModuleTag(String tag, Integer projectId)
			throws Exception {
		// 判断产品标识是否重复
		String sql2 = "select count(product.productUid) from Product product where  product.tag=? and product.deleted = ?";
		// Counts undeleted products with this tag among all products. Any match, whatever project
		// it belongs to, makes the tag count as taken.
		Object[] valueArr2 = new Object[] { tag, false };
		long count = commonDao.getResultCountByHql(sql2, valueArr2);
		if (count > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Same level-by-level lookup as loadModuleTree, but the caller picks the node class. tree=true
	 * fills a plain ProductTreeNode and tree=false a ProductCheckTreeNode, both through
	 * fillModuleTreeNode with the same label and tooltip rules.
	 */
	@Override
	public List<ProductTreeNode> loadModuleCheckTree(Integer projectId,
			String fatherUid, boolean simple, boolean tree) throws Exception {
		List<RProductProject> moduleProjectList = findModuleProjects(fatherUid, projectId);
		List<ProductTreeNode> treeNodes = new ArrayList<ProductTreeNode>();
		ProductTreeNode node = null;
		for (RProductProject rProductProject : moduleProjectList) {
			if (tree) {
				node=fillModuleTreeNode(new ProductTreeNode(), rProductProject,
						simple);
			} else {
				node=fillModuleTreeNode(new ProductCheckTreeNode(), rProductProject,
						simple);
			}

			treeNodes.add(node);
		}
		return treeNodes;
	}

	/**
	 * Creates one root product named after the project when no product anywhere has a null
	 * fatherUid; if any root already exists, nothing happens. The root gets level id 1, ord 1000
	 * and the user's person as creator. Only the Product row is saved here, with no project link.
	 * The user and the loaded project are both dereferenced, so both must be present.
	 */
	@Override
	public void addModuleRoot(Integer projectId,User user) throws RuntimeException {
		List<String> productUidList = commonDao.findObjectsByQuery("select m.productUid from Product m where  m.fatherUid is null", null, Integer.MAX_VALUE);
		if(BlankUtil.isBlank(productUidList)){
			Product product=new  Product();
			product.setCreateTime(new Date());
			Project project =commonDao.getObject(projectId, com.torleto.domain.Project.class);
			product.setPersonByCreatorId(user.getPerson());
			product.setName(project.getName());
			product.setProductUid(RandomUUID32.getUUID32());
			product.setSProductLevel(commonDao.getObject(Short.valueOf("1"), SProductLevel.class));
			product.setOrd(1000);
			commonDao.saveObject(product);
		}
	}
	
	@Override
	public void modifyDraggableModuleTree(Integer projectId,
			JSONObject jsonObject) {
		try {
			if(!BlankUtil.isBlank(jsonObject)){
				//----查询该项目下产品
				String loadProductProjetcList = "from RProductProject rpp where rpp.id.project.id=:projectId and rpp.id.product.productUid in (:moduleUids) and rpp.id.product.deleted = false";
				Map<String,Object> paramsMap =new HashMap<String, Object>();
				paramsMap.put("projectId",projectId);
				paramsMap.put("moduleUids",jsonObject.keySet());
				List<RProductProject> productProjetcList = commonDao.findObjectsByQueryNamedParam(loadProductProjetcList, paramsMap, Integer.MAX_VALUE);
				if(productProjetcList.size()>0){
					for (int i = 0; i < productProjetcList.size(); i++) {
						RProductProject rProductProject = productProjetcList.get(i);
						String str = jsonObject.getString(rProductProject.getId().getProduct().getProductUid());
						// "p9@####@3" splits into ["p9","3"], so the parent becomes p9 and ord
						// becomes 3. "@####@0" splits into ["","0"], so the blank parent becomes
						// null, making the product a root with ord 0. A value with no ord part
						// yields a one-element array, and the resulting exception surfaces as a
						// RuntimeException.
						String[] arr = str.split("@####@");
						rProductProject.setFatherUid(StringUtils.isNotBlank(arr[0])?arr[0]:null);
						rProductProject.setOrd(Integer.parseInt(arr[1]));
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

	@Override
	public void modifyDraggableProductVersionModuleTree(String productUid,String productVersionUid,
			Integer projectId, JSONObject jsonObject) {
		try {
			if(!BlankUtil.isBlank(jsonObject)){
				//----查询该项目下模块
				String loadModuleProjetcList = "from RProductModuleProject rpmp where rpmp.id.project.id=:projectId and rpmp.id.productVersionModule.id.productVersion.id.product.productUid =:productUid "
						+ "and rpmp.id.productVersionModule.id.productVersion.id.productVersionUid=:productVersionUid and rpmp.id.productVersionModule.id.moduleUid in (:moduleUids) and rpmp.id.productVersionModule.deleted = false";
				Map<String,Object> paramsMap =new HashMap<String, Object>();
				paramsMap.put("productUid",productUid);
				paramsMap.put("productVersionUid",productVersionUid);
				paramsMap.put("projectId",projectId);
				paramsMap.put("moduleUids",jsonObject.keySet());
				List<RProductModuleProject> moduleProjetcList = commonDao.findObjectsByQueryNamedParam(loadModuleProjetcList, paramsMap, Integer.MAX_VALUE);
				if(moduleProjetcList.size()>0){
					for (int i = 0; i < moduleProjetcList.size(); i++) {
						RProductModuleProject rProductModuleProject = moduleProjetcList.get(i);
						String str = jsonObject.getString(rProductModuleProject.getId().getProductVersionModule().getId().getModuleUid());
						String[] arr = str.split("@####@");
						rProductModuleProject.setFatherUid(StringUtils.isNotBlank(arr[0])?arr[0]:null);
						rProductModuleProject.setOrd(Integer.parseInt(arr[1]));
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Builds a display copy of a product for its detail view, or returns null when no product has
	 * the uid; the lookup ignores the deleted flag. PropertyUtils copies the stored product into a
	 * fresh object. The display edits below ("无" for a missing tag or person, <br> for line
	 * breaks, the default version name) are therefore set on that copy.
	 */
	@Override
	public Product goToModuleInfo(Integer projectId,  String productUid)
			throws RuntimeException {
		try {
			List<Product> moduleList = commonDao.findObjectsByQuery("from Product m where m.productUid =?",  new Object[]{productUid}, Integer.MAX_VALUE);
			if(moduleList.size()>0){
				Product m = moduleList.get(0);
				Product product=new Product();
				PropertyUtils.copyProperties(product, m);
				SProductLevel productLeve = (SProductLevel) commonDao.uniqueResultHQL("from SProductLevel s where s.id=?", product.getSProductLevel().getId());
				if(productLeve.getName()!=null){
					product.getSProductLevel().setName(productLeve.getName());
				}
				String str="无";
				if(product.getTag()==null){
					product.setTag(str);
				}
				if(product.getPersonByCreatorId()==null){
					product.setCreatorName(str);
				}else{
					product.setCreatorName(product.getPersonByCreatorId().getName());
				}
				if(product.getPersonByPmPersonId()==null){
					product.setPmPersonname(str);
				}else{
					product.setPmPersonname(product.getPersonByPmPersonId().getName());
				}
				if(product.getPersonByQmPersonId()==null){
					product.setQmPersonname(str);
				}else{
					product.setQmPersonname(product.getPersonByQmPersonId().getName());
				}
				if(product.getPersonByRdPersonId()==null){
					product.setRdPersonName(str);
				}else{
					product.setRdPersonName(product.getPersonByRdPersonId().getName());
				}
				// The default version name is the newest linked version's name unless a
				// later-listed version is flagged default. For example, with versions ordered v3,
				// v2 (default), v1, the loop starts at "v3" and ends on "v2". With no flagged
				// version the newest wins.
				List<ProductVersion> versionRow = this.loadProductVersions(productUid,projectId);
				if(versionRow.size()>0){
					product.setProductVersionList(versionRow);
					for (int i = 0; i < versionRow.size(); i++) {
						if(i==0){
							product.setDefaultVersionName(versionRow.get(i).getVersion());
						}else if(versionRow.get(i).isDefaultis()==true){
							product.setDefaultVersionName(versionRow.get(i).getVersion());
						}
					}
				}
				if(product.getComm() != null){
					String str1 = product.getComm();
					// Only "\n" is replaced, so a preceding "\r" stays in the text.
					product.setComm(str1.replace("\n", "<br>"));
				}
				return product;	
			}else{
				return null;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	/**
	 * 根据项目id和产品uid加载该产品的版本
	 */
	private List<ProductVersion> loadProductVersions(String productUid,Integer projectId) throws Exception {
		// Returns only undeleted versions linked to the project, newest create time first. Each
		// one gets a display description "是" or "否" from its default flag, which goToModuleInfo
		// and loadProductVersionList pass on.
		List<ProductVersion> productVersionList = commonDao.findObjectsByQuery("select rvp.id.productVersion from RProductVersionProject rvp where rvp.id.project.id=? and rvp.id.productVersion.id.product.productUid =? and rvp.id.productVersion.deleted=false order by rvp.id.productVersion.createTime desc", new Object[] { projectId, productUid }, Integer.MAX_VALUE);
		for (int i = 0; i <productVersionList.size(); i++) {
			if(productVersionList.get(i).isDefaultis()){
				productVersionList.get(i).setIsDefaultDesc("是");
			}else{
				productVersionList.get(i).setIsDefaultDesc("否");
			}
		}
		return productVersionList;
	}
	
	/**
	 * A product may be deleted only when neither it nor any descendant in this project's tree has
	 * an undeleted SVN config directory. The product itself is checked with HQL; descendants, if
	 * any, are checked with a native SQL count joining the svn_config_directory and product
	 * tables.
	 */
	@Override
	public boolean allowDelete(String productUid, Integer projectId)
			throws Exception {
		// 判断该产品是否已经添加SVN路径
		String sql2 = "select count(sd.id) from SvnConfigDirectory sd where sd.product.productUid = ? and sd.deleted =?";
		Object[] valueArr2 = new Object[] { productUid, false };
		long count = commonDao.getResultCountByHql(sql2, valueArr2);
		if (count > 0) {
			return false;
		}
		List<String> fatherUidList = new ArrayList<String>();
		fatherUidList.add(productUid);
		// The descendant list excludes the product itself, which was already checked, so a product
		// without children returns true here.
		List<String> dredgeProductUidList = this.collectDescendantUids(fatherUidList, projectId);
		if(BlankUtil.isBlank(dredgeProductUidList)){
			return true;
		}
		String countHql ="select count(sd.id) from svn_config_directory sd JOIN product p ON sd.product_uid = p.product_uid where p.product_uid in (:fatherUidList) and sd.is_deleted = :del";
		Map<String, Object> valueMap = new HashMap<String, Object>();
		valueMap.put("fatherUidList", dredgeProductUidList);
		valueMap.put("del", false);
		SQLQuery query = commonDao.findObjectsBySQL(countHql);
		query.setProperties(valueMap);
		// The native count comes back as a BigInteger and is narrowed to int; zero means no
		// descendant has a live directory.
		int resultCount =((BigInteger) query.uniqueResult()).intValue();
		if(resultCount<=0){//--查看下边产品是否有添加svn 地址
			return true;
		}
		return false;
	}


	
	/**
	 * Returns every descendant uid of the given parents within the project's link tree, skipping
	 * deleted products. Each call fetches one level, recurses with it and appends the deeper
	 * levels to the same list. For parents [A], children [B1,B2] and B1's child C, the result is
	 * [B1,B2,C]. With no children it returns the query's empty result. The recursion expects the
	 * fatherUid links to contain no cycle.
	 */
	private List<String> collectDescendantUids(List<String> fatherUidList, Integer projectId) {
		List<String> nextLevelUids = null;
		String moduleHql = "select p.id.product.productUid from RProductProject p where p.fatherUid in (:fatherUidList) and p.id.project.id=:projectId and p.id.product.deleted = false";
		Map<String,Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("fatherUidList", fatherUidList);
		paramsMap.put("projectId", projectId);
		nextLevelUids = commonDao.findObjectsByQueryNamedParam(moduleHql, paramsMap, Integer.MAX_VALUE);
		if (!BlankUtil.isBlank(nextLevelUids)) {
			nextLevelUids.addAll(collectDescendantUids(nextLevelUids, projectId));
		}
		return nextLevelUids;
	}
	
	/**
	 * Exports the project's product tree as a zip and returns a name relative to the upload root.
	 * The XML is stored as module.xml in a fresh folder sessionId/<12 random chars>/module, which
	 * is then zipped. The returned string is that folder path plus ".zip", e.g.
	 * "s1/<random>/module.zip". Any failure is rethrown as RuntimeException.
	 */
	@Override
	public String exportModule( Integer projectId,String sessionId) throws RuntimeException {
		try {
			Document doc = DocumentHelper.createDocument();
			// The root element must exist before writeModuleXml runs, since it appends under
			// getRootElement().
			doc.addElement("datas");
			this.writeModuleXml(projectId, doc);
			String randStr = CommonTools.getRandStr(12);
			String packageName = sessionId+ "/" + randStr + "/" +"module";
			String filesPath = FileUtil.mkDirs(new String[] {
					ConfigUtil.fileUploadPath, packageName });
			String xmlPath = filesPath + "/module.xml";
			ImportAndExportUtil.storeDoc(doc, xmlPath);
			ApacheZipTool.doZip(filesPath, ConfigUtil.fileUploadPath
					+ "/" + sessionId + "/" + randStr);
			return packageName + ".zip";
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Appends one product element per undeleted product linked to the project, in link order,
	 * under datas/rProductProjectList. Each element carries the product's fields, its own
	 * fatherUid and ord, and the link's isOwned, rppFatherUid and rppOrd. Then comes one
	 * productVersion element per undeleted linked version, each holding its modules. Element names
	 * and the "yyyy-MM-dd HH-mm-ss" date pattern are exactly what parseImportDocument reads back,
	 * so a change on one side needs the same change on the other.
	 */
	private void writeModuleXml(Integer projectId,Document doc) {
		Element dataElement = doc.getRootElement();
		Element rProductProjectElement = dataElement.addElement("rProductProjectList");
		List<RProductProject> rProductProjectList = commonDao.findObjectsByQuery("FROM RProductProject rpp WHERE rpp.id.project.id =? and  rpp.id.product.deleted=false ORDER BY rpp.ord", projectId, Integer.MAX_VALUE);
		if (!rProductProjectList.isEmpty()) {
			for (RProductProject thisrpp : rProductProjectList) {
				Product product = thisrpp.getId().getProduct();
				Element productElement = rProductProjectElement.addElement("product");
				productElement.addElement("uid").addText(product.getProductUid());
				// The PM person's id is written under the name personByPrincipalId, which the
				// importer reads as the PM id.
				if(product.getPersonByPmPersonId() != null){
					productElement.addElement("personByPrincipalId").addText(String.valueOf(product.getPersonByPmPersonId().getId()));
				}
				if(product.getPersonByCreatorId() != null){
					productElement.addElement("personByCreatorId").addText(String.valueOf(product.getPersonByCreatorId().getId()));
				}
				if(product.getPersonByQmPersonId() != null){
					productElement.addElement("qmPersonId").addText(String.valueOf(product.getPersonByQmPersonId().getId()));
				}
				if(product.getPersonByRdPersonId() != null){
					productElement.addElement("rdPersonId").addText(String.valueOf(product.getPersonByRdPersonId().getId()));
				}
				if(product.getFatherUid() != null){
					productElement.addElement("fatherUid").addText(String.valueOf(product.getFatherUid()));
				}
				if(product.getOrd() != null){
					productElement.addElement("ord").addText(String.valueOf(product.getOrd()));
				}
				productElement.addElement("isdeleted").addText(String.valueOf(product.isDeleted()));
				productElement.addElement("name").addText(product.getName());
				productElement.addElement("tag").addText(product.getTag());
				if(product.getCreateTime() != null){
					productElement.addElement("createTime").addText(DateUtil.format(product.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
				}
					if(StringUtils.isNotBlank(product.getComm())){
						productElement.addElement("comm").addText(product.getComm());
				}
				if(product.getSProductLevel() != null){
					productElement.addElement("SProductLevel").addText(String.valueOf(product.getSProductLevel().getId()));
				}
				// The rpp-prefixed values come from the project link, so the parent and order in
				// this project can differ from the product's own fatherUid and ord.
				productElement.addElement("isOwned").addText(String.valueOf(thisrpp.isIsOwned()));
				if(thisrpp.getFatherUid() != null){
					productElement.addElement("rppFatherUid").addText(String.valueOf(thisrpp.getFatherUid()));
				}
				if(thisrpp.getOrd() != null){
					productElement.addElement("rppOrd").addText(String.valueOf(thisrpp.getOrd()));
				}
				// Versions are selected per product and project, excluding deleted versions, the
				// same criterion as the product query above.
				List<RProductVersionProject> rProductVersionProjeList = commonDao.findObjectsByQuery("from RProductVersionProject rpvp where rpvp.id.productVersion.deleted IS FALSE and rpvp.id.productVersion.id.product.productUid =? and rpvp.id.project.id =?", new Object[]{product.getProductUid(),projectId}, Integer.MAX_VALUE);
				if(!rProductVersionProjeList.isEmpty()){
					for(RProductVersionProject thisrpvp : rProductVersionProjeList){
					ProductVersion productVersion = thisrpvp.getId().getProductVersion();
					Element productVersionElement = productElement.addElement("productVersion");
					productVersionElement.addElement("productVersionUid").addText(productVersion.getId().getProductVersionUid());
					productVersionElement.addElement("version").addText(productVersion.getVersion());
					if(StringUtils.isNotBlank(productVersion.getTag())){
						productVersionElement.addElement("tag").addText(productVersion.getTag());
					}
					productVersionElement.addElement("defaultis").addText(String.valueOf(productVersion.isDefaultis()));
					if(productVersion.getPersonByRdPersonId() !=null){
						productVersionElement.addElement("rdPersonId").addText(String.valueOf(productVersion.getPersonByRdPersonId().getId()));
					}
					if(productVersion.getPersonByQmPersonId() !=null){
						productVersionElement.addElement("qmPersonId").addText(String.valueOf(productVersion.getPersonByQmPersonId().getId()));
					}
					if(productVersion.getPersonByPmPersonId() !=null){
						productVersionElement.addElement("pmPersonId").addText(String.valueOf(productVersion.getPersonByPmPersonId().getId()));
					}
					if(productVersion.getPersonByCreatorId() !=null){
						productVersionElement.addElement("creatorId").addText(String.valueOf(productVersion.getPersonByCreatorId().getId()));
					}
					if(productVersion.getSProductVersionStatus() !=null){
						productVersionElement.addElement("SProductVersionStatus").addText(String.valueOf(productVersion.getSProductVersionStatus().getId()));
					}
					if(productVersion.getCreateTime() !=null){
						productVersionElement.addElement("createTime").addText(DateUtil.format(productVersion.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));;
					}
					if(productVersion.getPlanReleaseDate() !=null){
						productVersionElement.addElement("planReleaseDate").addText(DateUtil.format(productVersion.getPlanReleaseDate(), "yyyy-MM-dd HH-mm-ss"));
					}
					if(productVersion.getReleaseDate() !=null){
						productVersionElement.addElement("releaseDate").addText(DateUtil.format(productVersion.getReleaseDate(), "yyyy-MM-dd HH-mm-ss"));
					}
					if(StringUtils.isNotBlank(productVersion.getReleaseNotes())){
						productVersionElement.addElement("releaseNotes").addText(productVersion.getReleaseNotes());
					}
					productVersionElement.addElement("isdeleted").addText(String.valueOf(productVersion.isDeleted()));
					if(StringUtils.isNotBlank(productVersion.getSubproductsDesc())){
						productVersionElement.addElement("subproductsDesc").addText(productVersion.getSubproductsDesc());
					}
					Element productVersionO = productVersionElement.addElement("isOwned");
					productVersionO.addText(String.valueOf(thisrpvp.isIsOwned()));
					// Module writing starts from the roots of this version's tree in the project,
					// those with a null link fatherUid.
					this.writeProductVersionModules(productVersion.getId().getProduct().getProductUid(), productVersion.getId().getProductVersionUid(),null, productVersionElement, projectId);	
					}
				}
			}
		}		
	}
		/**
		 * Writes the modules of one version depth-first. Each module linked to the project under
		 * the given parent (null for roots) is appended, then its own children are written before
		 * the next sibling. All module elements are flat siblings directly under the
		 * productVersion element, and the hierarchy survives only through moduleFatherUid and the
		 * link's fatherUid. For example, roots M1 (child M2) and M3 are written as M1, M2, M3.
		 * Returns the last module element added at this level, or null when there were none.
		 */
		private Element writeProductVersionModules(String productUid , String productVersionUid , String fatherUid, Element productVersionElement,Integer projectId) {
		Element ProductVersionModuleElement = null;
		List<RProductModuleProject> rProductModuleProjectList;
		if(fatherUid != null){
			rProductModuleProjectList = commonDao.findObjectsByQuery("from RProductModuleProject rpmp where rpmp.id.productVersionModule.deleted=false and rpmp.fatherUid=? and rpmp.id.productVersionModule.id.productVersion.id.product.productUid=? and rpmp.id.productVersionModule.id.productVersion.id.productVersionUid=? and rpmp.id.project.id=? order by rpmp.ord asc", 
					new Object[]{fatherUid,productUid,productVersionUid,projectId}, Integer.MAX_VALUE);
		}else{
			rProductModuleProjectList = commonDao.findObjectsByQuery("from RProductModuleProject rpmp where rpmp.id.productVersionModule.deleted=false and rpmp.fatherUid is null and rpmp.id.productVersionModule.id.productVersion.id.product.productUid=? and rpmp.id.productVersionModule.id.productVersion.id.productVersionUid=? and rpmp.id.project.id=? order by rpmp.ord asc", 
					new Object[]{productUid,productVersionUid,projectId}, Integer.MAX_VALUE); 
		}
		if(rProductModuleProjectList.size()>0){
			for (RProductModuleProject thisrpmp : rProductModuleProjectList) {
				ProductVersionModule ProductVersionModule = thisrpmp.getId().getProductVersionModule();
				ProductVersionModuleElement = productVersionElement.addElement("module");
				if(ProductVersionModule.getId().getModuleUid() != null ){
					ProductVersionModuleElement.addElement("moduleUid").addText(ProductVersionModule.getId().getModuleUid());
				}
				ProductVersionModuleElement.addElement("moduleName").addText(ProductVersionModule.getName());
				if(StringUtils.isNotBlank(ProductVersionModule.getTag())){
					ProductVersionModuleElement.addElement("moduleTag").addText(ProductVersionModule.getTag());
				}
				if(ProductVersionModule.getPersonByRdPersonId() != null ){
					ProductVersionModuleElement.addElement("rdPersonId").addText(String.valueOf(ProductVersionModule.getPersonByRdPersonId().getId()));
				}
				if(ProductVersionModule.getPersonByCreatorId() != null ){
					ProductVersionModuleElement.addElement("creatorId").addText(String.valueOf(ProductVersionModule.getPersonByCreatorId().getId()));
				}
				if(ProductVersionModule.getCreateTime() != null ){
					ProductVersionModuleElement.addElement("createTime").addText(DateUtil.format(ProductVersionModule.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
				}
				if(StringUtils.isNotBlank(ProductVersionModule.getComm())){
					ProductVersionModuleElement.addElement("comm").addText(ProductVersionModule.getComm());
				}
				if(StringUtils.isNotBlank(ProductVersionModule.getFatherUid())){
					ProductVersionModuleElement.addElement("moduleFatherUid").addText(ProductVersionModule.getFatherUid());
				}
				// moduleOrd is the module's own order and ord is the link's order; on import each
				// gets its own offset when it belongs to a root.
				ProductVersionModuleElement.addElement("moduleOrd").addText(String.valueOf(ProductVersionModule.getOrd()));
				ProductVersionModuleElement.addElement("isdeleted").addText(String.valueOf(ProductVersionModule.isDeleted()));
				Element ProductVersionModuleO = ProductVersionModuleElement.addElement("isOwned");
				ProductVersionModuleO.addText(String.valueOf(thisrpmp.isIsOwned()));
				if(thisrpmp.getFatherUid() != null){
					ProductVersionModuleElement.addElement("fatherUid").addText(String.valueOf(thisrpmp.getFatherUid()));
				}
				Element ordE = ProductVersionModuleElement.addElement("ord");
				ordE.addText(String.valueOf(thisrpmp.getOrd()));
				// Recursion passes the module's uid as the next parent, which is matched against
				// the link's fatherUid.
				this.writeProductVersionModules(ProductVersionModule.getId().getProductVersion().getId().getProduct().getProductUid(),ProductVersionModule.getId().getProductVersion().getId().getProductVersionUid(), ProductVersionModule.getId().getModuleUid(), productVersionElement, projectId);	
			}
			return ProductVersionModuleElement;
		}else{
			return ProductVersionModuleElement;
		}
	}
	/**
	 * Stores an uploaded archive under the upload root and returns "<zip path>,<folder path>",
	 * both prefixed with ConfigUtil.fileUploadPath. It returns "" when there is no file, when
	 * either path falls outside the root, or when saving fails. The file goes into
	 * imageFilePath/<12 random chars>/, so repeated uploads with the same name land in different
	 * folders.
	 */
	@Override
	public String uploadModuleFile(File image, String imageFileName,
			String imageFilePath) throws Exception {
		// The stored name swaps the last extension for .zip: "data.tar.gz" becomes "data.tar.zip",
		// "pack" becomes "pack.zip", and ".cfg" becomes ".zip".
		String zipName = imageFileName.lastIndexOf(".") >= 0 ? imageFileName.substring(0, imageFileName.lastIndexOf(".")) : imageFileName;
		zipName += ".zip";
		String zipFileName = null;
		try {
			// 上传文件不为空的情况下
			if (image != null) {
				String randStr = CommonTools.getRandStr(12);
				zipFileName = imageFilePath + "/" + randStr + "/" + zipName;
				// Both the target file and its folder must resolve inside the upload root. A "../"
				// part that climbs out makes this fail, and nothing is written.
				if (!isWithinUploadPath(ConfigUtil.fileUploadPath + zipFileName)
						|| !isWithinUploadPath(ConfigUtil.fileUploadPath + imageFilePath + "/" + randStr)) {
					return "";
				}
				FileUtil.saveFile2Disk(image, ConfigUtil.fileUploadPath
						+ zipFileName);
				String path = ConfigUtil.fileUploadPath + zipFileName + ","
						+ ConfigUtil.fileUploadPath + imageFilePath + "/"
						+ randStr;
				// 返回路径
				return path;
			} else {
				return "";
			}
		} catch (Exception e) {
			// 如果未完全上传删除多余文件
			if (zipFileName != null) {
				// Any failure after the name is chosen removes a partly written file and reports
				// an empty result instead of throwing.
				FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + zipFileName);
			}
			return "";
		}
	}

	/**
	 * Resolves both the upload root and the path to canonical form, which collapses "." and ".."
	 * segments, then compares whole path elements. So /data/up/a is inside /data/up, while
	 * /data/up/../etc and /data/upload2 are not. When no upload root is configured, every path is
	 * accepted.
	 */
	private static boolean isWithinUploadPath(String path) throws IOException {
		if (StringUtils.isBlank(ConfigUtil.fileUploadPath)) {
			return true;
		}
		File base = new File(ConfigUtil.fileUploadPath).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.toPath().startsWith(base.toPath());
	}

	/**
	 * Walks every entry name before anything is extracted and throws IOException if one resolves
	 * outside destDir, e.g. an entry named "../x.txt". Names are read as ISO-8859-1, which maps
	 * every byte to a character, so decoding entry names does not fail. The zip is closed in
	 * finally whether or not a bad entry is found.
	 */
	private static void checkZipEntries(String zipPath, String destDir) throws IOException {
		File base = new File(destDir).getCanonicalFile();
		ZipFile zipFile = new ZipFile(new File(zipPath), Charset.forName("ISO-8859-1"));
		try {
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				File target = new File(base, entries.nextElement().getName()).getCanonicalFile();
				if (!target.toPath().startsWith(base.toPath())) {
					throw new IOException("Zip entry outside target folder");
				}
			}
		} finally {
			zipFile.close();
		}
	}
	
	/**
	 * Returns extractFilePath when the archive passes checkZipEntries and unzips; on any failure,
	 * including a rejected entry, it returns null. The check runs first, so a rejected archive is
	 * never unpacked.
	 */
	@Override
	public String unPackingData(String targetFilePath, String extractFilePath)
			throws Exception {
		try {
			checkZipEntries(targetFilePath, extractFilePath);
			ApacheZipTool.unZip(targetFilePath, extractFilePath);
			return extractFilePath;
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Returns "" when the XML at modulePath parses into a document and null when the reader yields
	 * none. Parse and I/O errors propagate to the caller unchanged.
	 */
	@Override
	public String checkExitis(String modulePath) throws Exception {
		try {
			Document doc = readDocument(modulePath);// 读取xml文件
			if(doc != null){
				return "" ;
			}else{
				return null;
			}
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Parses an XML file from its path and returns the dom4j document. Any error, including the
	 * one raised for a DOCTYPE declaration, is rethrown unchanged.
	 */
	private static Document readDocument(String filePath) throws Exception {
		try {
			// 创建XML文档读取器
			org.dom4j.io.SAXReader reader = new org.dom4j.io.SAXReader();
			// 禁止DOCTYPE声明，防止外部实体注入
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document doc = reader.read(new File(filePath));
			return doc;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Reads an XML document through a file stream that is closed in finally, even when parsing
	 * fails. The reader rejects DOCTYPE declarations, as in readDocument, and every error is
	 * wrapped in RuntimeException.
	 */
	@Override
	public Document getDocument(File file) throws RuntimeException {
		try {
			FileInputStream is = new FileInputStream(file);
			try {
				SAXReader reader = new SAXReader();
				// 禁止DOCTYPE声明，防止外部实体注入
				reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				Document doc = reader.read(is);
				return doc;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Merges an exported XML document into the database for one project. Existing rows are loaded
	 * into uid-keyed maps and the document is parsed into six lists. Each list is split into new
	 * rows and rows already stored; new rows are saved and stored ones updated with the file's
	 * values.
	 */
	@Override
	public void addAndDecodeXMLFile(Document doc ,Integer projectId) {
		// Lookup keys are the product uid alone for products, product uid + version uid for
		// versions, and product + version + module uid for modules, joined with no separator, so
		// "P1", "V1", "M1" give "P1V1M1". The three link maps hold only this project's links. The
		// product map also holds version and module entries because buildImportLookup type 1 falls
		// through.
		try {
			// ==查询所有已有的数据
			// --产品
			Map<String, Object> productTempMap =buildImportLookup(1, null);
			// --产品版本
			Map<String, Object> productVersionTempMap =buildImportLookup(2, null);
			// --产品模块
			Map<String, Object> productVersionModuleTempMap =buildImportLookup(3, null);
			// --项目产品
			Map<String, Object> rProductProjectTempMap =buildImportLookup(4, projectId);
			// --项目产品版本
			Map<String, Object> rProductVersionProjectTempMap = buildImportLookup(5,  projectId);
			// --项目产品模块
			Map<String, Object> rProductModuleProjectTempMap = buildImportLookup(6,  projectId);

			// ==设置变量分别保存新项目和已有项目
			// --产品
			List<Product> newProductList = new ArrayList<Product>();
			List<Product> oldProductList = new ArrayList<Product>();
			// --项目产品
			List<RProductProject> newRProductProjectList = new ArrayList<RProductProject>();
			List<RProductProject> oldRProductProjectList = new ArrayList<RProductProject>();
			// --项目产品版本
			List<RProductVersionProject> rProductVersionProjectList = new ArrayList<RProductVersionProject>();
			List<RProductVersionProject> oldRProductVersionProjectList = new ArrayList<RProductVersionProject>();
			// --项目产品模块
			List<RProductModuleProject> rProductModuleProjectList = new ArrayList<RProductModuleProject>();
			List<RProductModuleProject> oldRProductModuleProjectList = new ArrayList<RProductModuleProject>();
			// --产品版本
			List<ProductVersion> newProductVersionList = new ArrayList<ProductVersion>();
			List<ProductVersion> oldProdviceVersionList = new ArrayList<ProductVersion>();
			// --产品模块
			List<ProductVersionModule> newProductVersionModuleList = new ArrayList<ProductVersionModule>();
			List<ProductVersionModule> oldProductVersionModuleList = new ArrayList<ProductVersionModule>();

			//===解析xml
			List<?> list = parseImportDocument(doc, projectId);
			// parseImportDocument returns its six lists in a fixed order, and these indexes must
			// match that order.
			List<Product> productList = (List<Product>) list.get(0);
			List<ProductVersion> productVersionList = (List<ProductVersion>) list.get(1);
			List<ProductVersionModule> productVersionModuleList = (List<ProductVersionModule>) list.get(2);
			List<RProductProject> productProjectList = (List<RProductProject>) list.get(3);
			List<RProductVersionProject> productVersionProjectList = (List<RProductVersionProject>) list.get(4);
			List<RProductModuleProject> productModuleProjectList = (List<RProductModuleProject>) list.get(5);
			
			
			// 判断, 分别分类新产品和已有产品
			//==首先分类
			// --产品
			if (productList != null && productList.size() > 0) {
				// For a product already stored, the parsed values are copied onto the stored
				// object, so the later update writes the file's data into the existing row. The
				// uid is set from the stored product first because copyProperties copies it too.
				for (int i = 0; i < productList.size(); i++) {
					if (!productTempMap.containsKey(productList.get(i)
							.getProductUid())) {
						newProductList.add(productList.get(i));
					} else {
						Product product =(Product) productTempMap.get(productList.get(i).getProductUid());
						productList.get(i).setProductUid(product.getProductUid());
						PropertyUtils.copyProperties(product, productList.get(i));
						oldProductList.add(product);
					}
				}
			}
			// --项目产品
			if (productProjectList != null && productProjectList.size() > 0) {
				// An existing product link gets the stored product and project placed in the
				// parsed id before copying. The copied id then refers to the stored objects
				// instead of the parse-time stubs.
				for (int i = 0; i < productProjectList.size(); i++) {
					if (!rProductProjectTempMap.containsKey(productProjectList
							.get(i).getId().getProduct().getProductUid())) {
						newRProductProjectList
								.add(productProjectList.get(i));
					} else {
						RProductProject rpp = (RProductProject) rProductProjectTempMap.get(productProjectList.get(i).getId().getProduct().getProductUid());
								productProjectList.get(i).getId().setProduct(rpp.getId().getProduct());
								productProjectList.get(i).getId().setProject(rpp.getId().getProject());
								PropertyUtils.copyProperties(rpp, productProjectList.get(i));
						oldRProductProjectList.add(rpp);
					}
				}
			}
			// --版本
			if (productVersionList != null && productVersionList.size() > 0) {
				// Versions match on product uid + version uid. The parsed id is pointed at the
				// stored product and uid before the copy, as for the links above.
				for (int i = 0; i < productVersionList.size(); i++) {
					if (!productVersionTempMap.containsKey(productVersionList.get(i).getId().getProduct().getProductUid()+productVersionList.get(i).getId().getProductVersionUid())) {
						newProductVersionList.add(productVersionList.get(i));
					} else {
						ProductVersion productVersion = (ProductVersion) productVersionTempMap.get(productVersionList.get(i).getId().getProduct().getProductUid()+productVersionList.get(i).getId().getProductVersionUid());
						productVersionList.get(i).getId().setProduct(productVersion.getId().getProduct());
						productVersionList.get(i).getId().setProductVersionUid(productVersion.getId().getProductVersionUid());
						PropertyUtils.copyProperties(productVersion, productVersionList.get(i));
						oldProdviceVersionList.add(productVersion);
					}
				}
			}
			// --项目版本
            if(productVersionProjectList !=null && productVersionProjectList.size()>0) {
            // Unlike the other five kinds, an existing version link takes no values from the file.
            // The stored id parts are set on the parsed object, but nothing is copied back, and
            // the stored link is queued for update as it is.
            for (int i = 0; i < productVersionProjectList.size(); i++) {
                            if (!rProductVersionProjectTempMap
                                            .containsKey(productVersionProjectList
                                                            .get(i).getId().getProductVersion().getId().getProduct().getProductUid()+productVersionProjectList
                                                                    .get(i).getId().getProductVersion().getId().getProductVersionUid())) {
                                    rProductVersionProjectList.add(productVersionProjectList.get(i));
                            } else {
                                    RProductVersionProject rpvp = (RProductVersionProject) rProductVersionProjectTempMap.get(productVersionProjectList.get(i).getId().getProductVersion().getId().getProduct().getProductUid()+productVersionProjectList
                                                    .get(i).getId().getProductVersion().getId().getProductVersionUid());
                                    productVersionProjectList.get(i).getId().setProductVersion(rpvp.getId().getProductVersion());
                                    productVersionProjectList.get(i).getId().setProject(rpvp.getId().getProject());
                                    oldRProductVersionProjectList.add(rpvp);
                            }
                    }
            }
			// --产品模块
			if (productVersionModuleList != null&& productVersionModuleList.size() > 0) {
				// Modules match on the three concatenated uids. Stored ones take the file's values
				// after the parsed id is pointed at the stored version and module uid.
				for (int i = 0; i < productVersionModuleList.size(); i++) {
					if (!productVersionModuleTempMap.containsKey(productVersionModuleList.get(i).getId().getProductVersion().getId().getProduct().getProductUid()
							+ productVersionModuleList.get(i).getId().getProductVersion().getId().getProductVersionUid()
							+ productVersionModuleList.get(i).getId().getModuleUid())) {
						newProductVersionModuleList.add(productVersionModuleList.get(i));
					} else {
						ProductVersionModule productVersionModule = (ProductVersionModule) productVersionModuleTempMap.get(productVersionModuleList.get(i).getId().getProductVersion().getId().getProduct().getProductUid()
										+ productVersionModuleList.get(i).getId().getProductVersion().getId().getProductVersionUid()
										+ productVersionModuleList.get(i).getId().getModuleUid());
						productVersionModuleList.get(i).getId().setProductVersion(productVersionModule.getId().getProductVersion());
						productVersionModuleList.get(i).getId().setModuleUid(productVersionModule.getId().getModuleUid());
						PropertyUtils.copyProperties(productVersionModule, productVersionModuleList.get(i));
						oldProductVersionModuleList.add(productVersionModule);
					}
				}
			}
			// --项目产品模块
			if (productModuleProjectList != null && productModuleProjectList.size() > 0) {
				// Module links use the same three-uid key, limited to this project by their lookup
				// map.
				for (int i = 0; i < productModuleProjectList.size(); i++) {
					if (!rProductModuleProjectTempMap.containsKey(productModuleProjectList.get(i).getId().getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid()
							+ productModuleProjectList.get(i).getId().getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid()
							+ productModuleProjectList.get(i).getId().getProductVersionModule().getId().getModuleUid())) {
						rProductModuleProjectList.add(productModuleProjectList.get(i));
					}
					else {
						RProductModuleProject rpmp = (RProductModuleProject) rProductModuleProjectTempMap.get(productModuleProjectList.get(i).getId().getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid()
										+ productModuleProjectList.get(i).getId().getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid()
										+ productModuleProjectList.get(i).getId().getProductVersionModule().getId().getModuleUid());
						productModuleProjectList.get(i).getId().setProductVersionModule(rpmp.getId().getProductVersionModule());
						productModuleProjectList.get(i).getId().setProject(rpmp.getId().getProject());
						PropertyUtils.copyProperties(rpmp, productModuleProjectList.get(i));
						oldRProductModuleProjectList.add(rpmp);

					}
				}
			}
			
			
			// ====批量存入和更新
			if (!newProductList.isEmpty()) {
				commonDao.batchSave(newProductList);
			}
			if (!newRProductProjectList.isEmpty()) {
				commonDao.batchSave(newRProductProjectList);
			}
			if (!newProductVersionList.isEmpty()) {
				commonDao.batchSave(newProductVersionList);
			}
			if (!rProductVersionProjectList.isEmpty()) {
				commonDao.batchSave(rProductVersionProjectList);
			}
			if (!newProductVersionModuleList.isEmpty()) {
				commonDao.batchSave(newProductVersionModuleList);
			}
			if (!rProductModuleProjectList.isEmpty()) {
				commonDao.batchSave(rProductModuleProjectList);
			}
			if (!oldProductList.isEmpty()) {
				commonDao.batchUpdate(oldProductList);
			}
			if (!oldRProductProjectList.isEmpty()) {
				commonDao.batchUpdate(oldRProductProjectList);
			}
			if (!oldProdviceVersionList.isEmpty()) {
				commonDao.batchUpdate(oldProdviceVersionList);
			}
			if (!oldRProductVersionProjectList.isEmpty()) {
				commonDao.batchUpdate(oldRProductVersionProjectList);
			}
			if (!oldProductVersionModuleList.isEmpty()) {
				commonDao.batchUpdate(oldProductVersionModuleList);
			}
			if (!oldRProductModuleProjectList.isEmpty()) {
				commonDao.batchUpdate(oldRProductModuleProjectList);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
			
	}
	
	
	//==工具方法
	//----查询已有数据
	private Map<String, Object> buildImportLookup(int mapType, Integer projectId) {
		Map<String, Object> returnMap = new HashMap<String, Object>();
		List<?> list;
		
		String hql ;
		switch (mapType) {
		case 1:
			//--产品
			hql = "from Product";
			list = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
			if (!list.isEmpty()) {
				for (Product product : (List<Product>) list) {
					returnMap.put(product.getProductUid(), product);
				}
			}
			// 不中断，继续加载版本和模块
		case 2:
			//--版本
			hql = "from ProductVersion";
			list = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
			if (!list.isEmpty()) {
				for (ProductVersion productVersion : (List<ProductVersion>) list) {
					returnMap.put(productVersion.getId().getProduct().getProductUid()+ productVersion.getId().getProductVersionUid(), productVersion);
				}
			}
			// 不中断，继续加载模块
		case 3:
			//--模块
			hql = "from ProductVersionModule";
			list = commonDao.findObjectsByQuery(hql, null, Integer.MAX_VALUE);
			if (!list.isEmpty()) {
				for (ProductVersionModule productVersionModule : (List<ProductVersionModule>) list) {
					returnMap.put(productVersionModule.getId().getProductVersion().getId().getProduct().getProductUid()
									+ productVersionModule.getId().getProductVersion().getId().getProductVersionUid()
									+ productVersionModule.getId().getModuleUid(), productVersionModule);
				}
			}
			// The first break comes only after the module step, so types 1, 2 and 3 all leave
			// here.
			break;

		case 4:
			//--项目产品
			hql = "from RProductProject rpp where rpp.id.project.id=?";
			list = commonDao.findObjectsByQuery(hql, projectId,Integer.MAX_VALUE);
			if (!list.isEmpty()) {
				for (RProductProject p : (List<RProductProject>) list) {
					returnMap.put(p.getId().getProduct().getProductUid(), p);
				}
			}
			break;
		case 5:
			//--项目版本
			hql = "from RProductVersionProject rpvp where rpvp.id.project.id=?";
			list = commonDao.findObjectsByQuery(hql, projectId,Integer.MAX_VALUE);
			if (!list.isEmpty()) {
				for (RProductVersionProject p : (List<RProductVersionProject>) list) {
					String productUid = p.getId().getProductVersion().getId().getProduct().getProductUid();
					String productVersionUid = p.getId().getProductVersion().getId().getProductVersionUid();
					returnMap.put(productUid + productVersionUid, p);
				}
			}
			break;
		case 6:
			//--项目模块
			hql = "from RProductModuleProject rpmp where rpmp.id.project.id=?";
			list = commonDao.findObjectsByQuery(hql, projectId,Integer.MAX_VALUE);
			if (!list.isEmpty()) {
				for (RProductModuleProject p : (List<RProductModuleProject>) list) {
					String productUid = p.getId().getProductVersionModule().getId().getProductVersion().getId().getProduct().getProductUid();
					String productVersionUid = p.getId().getProductVersionModule().getId().getProductVersion().getId().getProductVersionUid();
					String moduleUid = p.getId().getProductVersionModule().getId().getModuleUid();
					returnMap.put(productUid + productVersionUid + moduleUid, p);
				}
			}
			break;
		}
		return returnMap;
	}

	/**
	 * Turns the export XML into unsaved entities. Each product element gives a Product and its
	 * project link, each productVersion a version and its link, and each module a module and its
	 * link. The result holds products, versions, modules, product links, version links and module
	 * links, in that order. Persons, levels and statuses resolve through maps built up front, and
	 * ord offsets are computed from rows stored before this import.
	 */
	private List<?> parseImportDocument(Document doc, Integer projectId)
			throws ParseException {

		// --所有的用户
		List<Person> personList = commonDao.findObjectsByQuery("from Person p where p.deleted=false and p.unit is not null", null, Integer.MAX_VALUE);
		// Persons are keyed by their id as a string so the ids read from XML text match directly.
		// Only undeleted persons with a unit are included, so any other id resolves to null.
		Map<String, Object> personTempMap = new HashMap<String, Object>();
		if (!personList.isEmpty()) {
			for (int i = 0; i < personList.size(); i++) {
				Person p = personList.get(i);
				personTempMap.put(p.getId().toString(), p);
			}
		}
		// --所有的产品级别
		List<SProductLevel> productLevelList = commonDao.findObjectsByQuery("from SProductLevel", null, Integer.MAX_VALUE);
		Map<String, Object> productLevelTempMap = new HashMap<String, Object>();
		if (!productLevelList.isEmpty()) {
			for (int i = 0; i < productLevelList.size(); i++) {
				SProductLevel p = productLevelList.get(i);
				productLevelTempMap.put(p.getId().toString(), p);
			}
		}

		// --所有的产品进度
		List<SProductVersionStatus> productVersionStatusList = commonDao.findObjectsByQuery("from SProductVersionStatus", null, Integer.MAX_VALUE);
		Map<String, Object> productVersionStatusTempMap = new HashMap<String, Object>();
		if (!productVersionStatusList.isEmpty()) {
			for (int i = 0; i < productVersionStatusList.size(); i++) {
				SProductVersionStatus p = productVersionStatusList.get(i);
				productVersionStatusTempMap.put(p.getId().toString(), p);
			}
		}
		// --已存在的产品数量
		List<Product> productlist = commonDao.findObjectsByQuery("from Product  p where p.fatherUid is null", null, Integer.MAX_VALUE);
		// Root products get an ord offset of 1000 per root product already stored. With 2 stored
		// roots, an imported root with ord 5 becomes 2005; products with a parent keep their ord.
		int addOrdProduct = productlist.size() * 1000;
		List<Product> moduleProductList = commonDao
				.findObjectsByQuery(
						"select rpp.id.product from RProductProject rpp"
								+ "  where rpp.id.project.id=? and rpp.fatherUid is null",
						projectId, Integer.MAX_VALUE);
		// Root links of this project get their own offset: 1000 per root link the project already
		// has.
		int addOrdModule = moduleProductList.size() * 1000;

		List<Object> returnList = new ArrayList<Object>();
		// 项目产品xPath路径
		String productXPath = "/datas/rProductProjectList/product";
		// 找到项目产品所有节点
		List<Element> eleList = doc.selectNodes(productXPath);
		List<Product> productList = new ArrayList<Product>();
		List<ProductVersion> productVersionList = new ArrayList<ProductVersion>();
		List<ProductVersionModule> productVersionModuleList = new ArrayList<ProductVersionModule>();
		List<RProductProject> rProductProjectList = new ArrayList<RProductProject>();
		List<RProductVersionProject> rProductVersionProjectList = new ArrayList<RProductVersionProject>();
		List<RProductModuleProject> rProductModuleProjectList = new ArrayList<RProductModuleProject>();
		// 项目
		Project project = new Project();
		project.setId(projectId);
		// 遍历所有节点
		for (int i = 0; i < eleList.size(); i++) {
			Element e = eleList.get(i);
			String productUid_s = e.elementTextTrim("uid");// uid
			String pmPersonId_s = e.elementTextTrim("personByPrincipalId");// pmId
			String creatorId_s = e.elementTextTrim("personByCreatorId");// 创建人
			String name_s = e.elementTextTrim("name");// 名称
			String tag_s = e.elementTextTrim("tag");// 标识
			String pfatherUid_s = e.elementTextTrim("fatherUid");// 父产品的uid
			String ord_s = e.elementTextTrim("ord");// 排序号
			// The pattern uses hyphens between hours, minutes and seconds, matching what
			// writeModuleXml writes.
			DateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH-mm-ss");
			String createTime_s = e.elementTextTrim("createTime");// 创建时间
			// The product remark is read with elementText and is not trimmed, unlike module
			// remarks further down.
			String comm_s = e.elementText("comm");// 备注
			// ---------------------------------需要手动关联的数据-----------------------------------------
			String sProductLevelId_s = e.elementTextTrim("SProductLevel");// 产品级别节点SProductLevel
			String rdPersonId_s = e.elementTextTrim("rdPersonId");// 研发PMid
			String qmPersonId_s = e.elementTextTrim("qmPersonId");// 质量PMid
			String isDeleted_s = e.elementTextTrim("isdeleted");// 是否被删除

			String isOwnedProduct_s = e.elementTextTrim("isOwned");//是否本产品（来自，借用）
			String rppFatherUId_s=e.elementTextTrim("rppFatherUid"); // 项目产品父节点uid
			String rppOrd_s=e.elementTextTrim("rppOrd");  

			Product product = new Product();
			product.setProductUid(productUid_s);
			product.setName(name_s);
			product.setTag(tag_s);
			Person pmPerson=new Person();
			// An absent id, or one missing from the person map, leaves the role null.
			if (StringUtils.isNotBlank(pmPersonId_s)) {
				 pmPerson = findPersonById(pmPersonId_s, personTempMap);
				 product.setPersonByPmPersonId(pmPerson);
			}
			if (StringUtils.isNotBlank(creatorId_s)) {
				Person creator = findPersonById(creatorId_s, personTempMap);
				product.setPersonByCreatorId(creator);
			}
			if (StringUtils.isNotBlank(rdPersonId_s)) {
				Person rdPerson = findPersonById(rdPersonId_s, personTempMap);
				product.setPersonByRdPersonId(rdPerson);
			}
			if (StringUtils.isNotBlank(qmPersonId_s)) {
				Person qmPerson = findPersonById(qmPersonId_s, personTempMap);
				product.setPersonByQmPersonId(qmPerson);
			}
			if (StringUtils.isNotBlank(pfatherUid_s)) {
				product.setFatherUid(pfatherUid_s);
				if(StringUtils.isNotBlank(ord_s)){
					product.setOrd(Integer.parseInt(ord_s));
				}
			}
			else {
				if(StringUtils.isNotBlank(ord_s)){
					product.setOrd(Integer.parseInt(ord_s)+ addOrdProduct);
				}
			
			}
			if (StringUtils.isNotBlank(createTime_s)) {
				product.setCreateTime(dateFormat.parse(createTime_s));
			}
			// 产品备注
			if (StringUtils.isNotBlank(comm_s)) {
				product.setComm(comm_s);
			}
			// An unknown level id sets the level to null instead of failing.
			if (StringUtils.isNotBlank(sProductLevelId_s)) {
				SProductLevel spl = null;
				if (productLevelTempMap.containsKey(sProductLevelId_s)) {
					spl = (SProductLevel) productLevelTempMap
							.get(sProductLevelId_s);
				}
				product.setSProductLevel(spl);
			}

			// Boolean.valueOf yields true only for "true", ignoring case; any other text gives
			// false.
			if (StringUtils.isNotBlank(isDeleted_s)) {
				product.setDeleted(Boolean.valueOf(isDeleted_s));
			}
			productList.add(product);
			// ----------------------------------------- 完成产品添加
			// 项目产品
			RProductProject rProductProject=new RProductProject();
			RProductProjectId id=new RProductProjectId();
			// Every link shares one Project stub carrying only the target project id, so imported
			// rows are linked to this project whatever project the file came from.
			id.setProject(project);
			id.setProduct(product);
			rProductProject.setId(id);
			if(StringUtils.isNotBlank(isOwnedProduct_s)){
				rProductProject.setIsOwned(Boolean.valueOf(isOwnedProduct_s));
			}
			// Link parent and order follow the same rule as products: a root link gets the project
			// offset added, and a child keeps its ord.
			if(StringUtils.isNotBlank(rppFatherUId_s)){
				rProductProject.setFatherUid(rppFatherUId_s);
				if(StringUtils.isNotBlank(rppOrd_s)){
					rProductProject.setOrd(Integer.parseInt(rppOrd_s));
				}
			}else{
				if(StringUtils.isNotBlank(rppOrd_s)){
					rProductProject.setOrd(Integer.parseInt(rppOrd_s)+ addOrdModule);
				}
			}
			rProductProjectList.add(rProductProject);
			
			// 产品版本xPath路径
			String productVersionXPath = "productVersion";
			// 找到所有版本节点
			List<Element> productVersionEleList = e
					.selectNodes(productVersionXPath);
			// 判断版本节点是否有值
			if (productVersionEleList.size() > 0) {
				// 遍历版本节点
				for (int j = 0; j < productVersionEleList.size(); j++) {
					// Each version's id points at a new Product holding only the uid, not at the
					// Product built above, so versions refer to their product by key.
					ProductVersion productVersion = new ProductVersion();
					// 得到当前版本节点
					Element ehv = productVersionEleList.get(j);
					//版本基本属性
					String productVersionUid_s = ehv.elementTextTrim("productVersionUid");// 版本uid
					String version_s = ehv.elementTextTrim("version");// 名称
					String tag_v = ehv.elementTextTrim("tag");// 标识
					String isdefaultis_s = ehv.elementTextTrim("defaultis");// 是否默认版本
					String rdpersonId_v = ehv.elementTextTrim("rdPersonId");// 研发负责人ID
					String pmpersonId_v = ehv.elementTextTrim("pmPersonId");// 产品负责人ID
					String qmpersonId_v = ehv.elementTextTrim("qmPersonId");// 质量负责人ID
					String creatorId_v = ehv.elementTextTrim("creatorId");// 创建人
					String createTime_v = ehv.elementTextTrim("createTime");// 创建时间
					String SProductVersionStatus_v = ehv.elementTextTrim("SProductVersionStatus");// 产品状态id
					String releaseNotes_v = ehv.elementTextTrim("releaseNotes");// 版本说明
					String planReleaseDate_v = ehv.elementTextTrim("planReleaseDate");// 计划发布日期
					String releaseDate_v = ehv.elementTextTrim("releaseDate");// 发布日期
					String subproductsDesc_v = ehv.elementTextTrim("subproductsDesc");// 子产品说明
					String isdeleted_v = ehv.elementTextTrim("isdeleted");// 是否删除

					String isOwnedVersion_s = ehv.elementTextTrim("isOwned");
					//设定版本其他表联动表
					ProductVersionId productVersionId =new ProductVersionId(); //联动表 版本产品表
					Product product_v = new Product();
					product_v.setProductUid(productUid_s);
					productVersionId.setProduct(product_v);//联动表 版本产品表
							if (StringUtils.isNotBlank(productVersionUid_s)) {
								productVersionId.setProductVersionUid(productVersionUid_s);//联动主键表
							}
					productVersion.setId(productVersionId);
					if (StringUtils.isNotBlank(version_s)) {
						productVersion.setVersion(version_s);
					}
					if (StringUtils.isNotBlank(isdefaultis_s)) {
						productVersion.setDefaultis(Boolean
								.valueOf(isdefaultis_s));
					}
					if (StringUtils.isNotBlank(createTime_v)) {
						productVersion.setCreateTime(dateFormat
								.parse(createTime_v));
					}
					if (StringUtils.isNotBlank(planReleaseDate_v)) {
						productVersion.setPlanReleaseDate(dateFormat
								.parse(planReleaseDate_v));
					}
					if (StringUtils.isNotBlank(releaseDate_v)) {
						productVersion.setReleaseDate(dateFormat
								.parse(releaseDate_v));
					}
					if (StringUtils.isNotBlank(releaseNotes_v)) {
						productVersion.setReleaseNotes(releaseNotes_v);
					}
					if (StringUtils.isNotBlank(subproductsDesc_v)) {
						productVersion.setSubproductsDesc(subproductsDesc_v);
					}
					if (StringUtils.isNotBlank(tag_v)) {
						productVersion.setTag(tag_v);
					}
					if (StringUtils.isNotBlank(isdeleted_v)) {
						productVersion.setDeleted(Boolean
								.parseBoolean(isdeleted_v));
					}
					// ---------------------------------需要手动关联的数据-----------------------------------------
					if (StringUtils.isNotBlank(rdpersonId_v)) {
						Person rdpersonId = findPersonById(rdpersonId_v,
								personTempMap);
						productVersion.setPersonByRdPersonId(rdpersonId);
					}
					if (StringUtils.isNotBlank(qmpersonId_v)) {
						Person qmpersonId = findPersonById(qmpersonId_v,
								personTempMap);
						productVersion.setPersonByQmPersonId(qmpersonId);
					}
					if (StringUtils.isNotBlank(pmpersonId_v)) {
						Person pmPersonId = findPersonById(pmpersonId_v,
								personTempMap);
						productVersion.setPersonByPmPersonId(pmPersonId);
					}
					if (StringUtils.isNotBlank(creatorId_v)) {
						Person creator = findPersonById(creatorId_v,
								personTempMap);
						productVersion.setPersonByCreatorId(creator);
					}
					if (StringUtils.isNotBlank(SProductVersionStatus_v)) {
						if (productVersionStatusTempMap
								.containsKey(SProductVersionStatus_v)) {

						}
						SProductVersionStatus s = (SProductVersionStatus) productVersionStatusTempMap
								.get(SProductVersionStatus_v);
						productVersion.setSProductVersionStatus(s);
					}
					productVersionList.add(productVersion);
					// --设置本版本对应的项目		---------------------------------
					RProductVersionProject rProductVersionProject=new RProductVersionProject();
					RProductVersionProjectId rProductVersionProjectId=new RProductVersionProjectId();
					rProductVersionProjectId.setProject(project);
					rProductVersionProjectId.setProductVersion(productVersion);
					rProductVersionProject.setId(rProductVersionProjectId);
					if(StringUtils.isNotBlank(isOwnedVersion_s)){
						rProductVersionProject.setIsOwned(Boolean.parseBoolean(isOwnedVersion_s));
					}
					rProductVersionProjectList.add(rProductVersionProject);
					
					// Module ord offset for this version: 1000 per module already stored for the
					// same product and version uids, counted across all projects and including
					// deleted modules.
					List<ProductVersionModule> lsvms = commonDao
							.findObjectsByQuery(
									"from ProductVersionModule p where  p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? ",
									new Object[] {productUid_s,
											productVersionUid_s },  Integer.MAX_VALUE);
					int addORdModule = lsvms.size() * 1000;

					List<ProductVersionModule> projectLsvms = commonDao
							.findObjectsByQuery(
									"select rpmp.id.productVersionModule from RProductModuleProject rpmp"
											+ "  where rpmp.id.project.id=? and rpmp.id.productVersionModule.id.productVersion.id.product.productUid=? and rpmp.id.productVersionModule.id.productVersion.id.productVersionUid=? ",
									new Object[] { projectId, productUid_s,
											productVersionUid_s },
									Integer.MAX_VALUE);
					// Link ord offset: 1000 per module link this project already has for the
					// version.
					int addORdModule2 = projectLsvms.size() * 1000;
					// 产品版本模块xPath路径
					String productVersionModuleXPath = "module";
					// 找到所有模块版本节点
					List<Element> productVersionModuleEleList = ehv
							.selectNodes(productVersionModuleXPath);

					// 判断模块版本节点是否存在
					if (productVersionModuleEleList.size() > 0) {
						// 遍历模块版本节点
						for (int k = 0; k < productVersionModuleEleList.size(); k++) {
							// 得到当前模块版本节点
							ProductVersionModule productVersionModule = new ProductVersionModule();
							Element ehmv = productVersionModuleEleList
									.get(k);
							// 模块版本基本属性
							String name_vm = ehmv.elementTextTrim("moduleName");// 名称
							String moduleUid_vm = ehmv
									.elementTextTrim("moduleUid");// 模块ID
							String tag_vm = ehmv.elementTextTrim("moduleTag");// 标识
							String rdpersonId_vm = ehmv
									.elementTextTrim("rdPersonId");// 研发负责人ID
							String creatorId_vm = ehmv
									.elementTextTrim("creatorId");// 创建人
							String createTime_vm = ehmv
									.elementTextTrim("createTime");// 创建时间
							String comm_vm = ehmv.elementTextTrim("comm");// 备注
							String ord_vm = ehmv.elementTextTrim("moduleOrd");// 排序号
							String fatherUid_vm = ehmv
									.elementTextTrim("moduleFatherUid");// 父ID
							String isdeleted_vm = ehmv
									.elementTextTrim("isdeleted");// 是否删除
							
							String ord_vm2=ehmv.elementTextTrim("ord");  
							String isOwnedModule_s=ehmv.elementTextTrim("isOwned");  
							String fatherUid_vm2=ehmv.elementTextTrim("fatherUid");  
							ProductVersionModuleId productVersionModuleId=new ProductVersionModuleId();
							ProductVersion productVersion_vm=new ProductVersion();
							// The module's version is another key-only stub built from the two
							// uids, not the version object created above.
							ProductVersionId productVersionId_vm=new ProductVersionId();	//版本ID 因为产品和产品版本联和组件ID 联动主键表
							Product product_vm=new Product();
							product_vm.setProductUid(productUid_s);
							productVersionId_vm.setProduct(product_vm);
							productVersionId_vm.setProductVersionUid(productVersionUid_s);	//版本ID 因为产品和产品版本联和组件ID 
							productVersion_vm.setId(productVersionId_vm);
							productVersionModuleId.setProductVersion(productVersion_vm);	// 版本ID product
																							// version主键ID
																							// 联动主键表 为
																							// productVersionId
							if (StringUtils.isNotBlank(moduleUid_vm)) {
								productVersionModuleId.setModuleUid(moduleUid_vm);
							}
							productVersionModule.setId(productVersionModuleId);
							
							if (StringUtils.isNotBlank(name_vm)) {
								productVersionModule.setName(name_vm);
							}
							if (StringUtils.isNotBlank(comm_vm)) {
								productVersionModule.setComm(comm_vm);
							}
							if (StringUtils.isNotBlank(rdpersonId_vm)) {
								Person rdpersonId_vmp = findPersonById(
										rdpersonId_vm, personTempMap);
								productVersionModule
										.setPersonByRdPersonId(rdpersonId_vmp);
							}
							if (StringUtils.isNotBlank(creatorId_vm)) {
								Person creatorId_vmp = findPersonById(
										creatorId_vm, personTempMap);
								productVersionModule
										.setPersonByCreatorId(creatorId_vmp);
							}
							if (StringUtils.isNotBlank(createTime_vm)) {
								productVersionModule
										.setCreateTime(dateFormat
												.parse(createTime_vm));
							}

							if (StringUtils.isNotBlank(tag_vm)) {
								productVersionModule.setTag(tag_vm);
							}
							if (StringUtils.isNotBlank(isdeleted_vm)) {
								productVersionModule.setDeleted(Boolean
										.valueOf(isdeleted_vm));
							}
							// As with products, only root modules (no moduleFatherUid) get the
							// offset added to their ord.
							if (StringUtils.isNotBlank(fatherUid_vm)) {
								productVersionModule.setFatherUid(fatherUid_vm);
								if(StringUtils.isNotBlank(ord_vm)){
										productVersionModule.setOrd(Integer.parseInt(ord_vm));
								}
							} else {
								if(StringUtils.isNotBlank(ord_vm)){
									
									productVersionModule
										.setOrd(Integer.parseInt(ord_vm)
												+ addORdModule);
								}
								
							}
							productVersionModuleList
									.add(productVersionModule);

							// ---完成产品版本模块设定
							//设定项目的版本模块
							RProductModuleProject rProductModuleProject=new RProductModuleProject();
							RProductModuleProjectId id2=new RProductModuleProjectId();
							id2.setProject(project);
							id2.setProductVersionModule(productVersionModule);
							rProductModuleProject.setId(id2);
							if(StringUtils.isNotBlank(isOwnedModule_s)){
								rProductModuleProject.setIsOwned(Boolean.valueOf(isOwnedModule_s));
							}
							// The link's parent and order come from the fatherUid and ord
							// elements, which are separate from the module's own; root links get
							// addORdModule2 added.
							if(StringUtils.isNotBlank(fatherUid_vm2)){
								rProductModuleProject.setFatherUid(fatherUid_vm2);
								if(StringUtils.isNotBlank(ord_vm2)){
									rProductModuleProject.setOrd(Integer.parseInt(ord_vm2));
								}
							}else{
								if(StringUtils.isNotBlank(ord_vm2)){
									rProductModuleProject.setOrd(Integer.parseInt(ord_vm2)+ addORdModule2);
								}
							}
							rProductModuleProjectList.add(rProductModuleProject);
						}
					}
				}
			}
		}
		// The order of these six adds is what addAndDecodeXMLFile relies on when it reads them by
		// index.
		returnList.add(productList);
		returnList.add(productVersionList);
		returnList.add(productVersionModuleList);
		returnList.add(rProductProjectList);
		returnList.add(rProductVersionProjectList);
		returnList.add(rProductModuleProjectList);
		return returnList;
	}

	//查找人员
	private static Person findPersonById(String id,
			Map<String, Object> personTempMap) {
		// Returns the mapped Person, or null when the id is not a key.
		Person person = null;
		if (personTempMap.containsKey(id)) {
			person = (Person) personTempMap.get(id);

		}
		return person;
	}

	/**
	 * Empties a directory tree. Files are deleted, and subdirectories are emptied recursively and
	 * then removed, but the directory at targertPath itself is kept. Errors are wrapped in
	 * RuntimeException.
	 */
	@Override
	public void deletePackage(String targertPath) throws RuntimeException {
		try {
			File fromFileDir = new File(targertPath);
			File[] fromfiles;
			if (!BlankUtil.isBlank(fromfiles = fromFileDir.listFiles())) {
				for (int i = 0; i < fromfiles.length; i++) {
					// 删除文件
					if (fromfiles[i].isFile()) {
						fromfiles[i].delete();
					}
					// 删除文件夹内容
					else if (fromfiles[i].isDirectory()) {
						// 递归
						this.deletePackage(fromfiles[i].getPath());
					}
					// 删除空文件夹
					if (fromfiles[i].isDirectory()) {
						// A subdirectory is removed only after the recursive call has emptied it.
						// File.delete returns false and leaves it in place if something inside
						// could not be removed.
						fromfiles[i].delete();
					}
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * All version statuses sorted by ord, with -1 for both paging arguments.
	 */
	@Override
	public JsonPage listProductVersionStatus() throws Exception {
		try {
			// 查询所有的版本状态
			String sql = "from SProductVersionStatus order by ord";
			return commonDao.getPageByHql(sql, null, -1, -1);
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public boolean isExistVersionName(String productUid, String versionName)
			throws Exception {
		try {
			// 判断版本号是否重复
			String sql2 = "select count(p.id.productVersionUid) from ProductVersion p where p.deleted = false and p.id.product.productUid=? and p.version=? ";
			// A version name counts as taken when an undeleted version of the same product already
			// uses it, in any project.
			Object[] valueArr2 = new Object[] { productUid, versionName };
			Long count = commonDao.getResultCountByHql(sql2, valueArr2);
			if (count > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * status true updates an existing version. status false creates a new one, links it to the
	 * project as owned and seeds it with copies of a source version's modules in that project. In
	 * both paths, a version marked default takes the default flag from another version of the
	 * product. Exceptions are rethrown unchanged.
	 */
	@Override
	public void addProductVersion(ProductVersion productVersion,
			Integer projectId, boolean status) throws Exception {
		try {
			 String tag = productVersion.getTag();
			if (StringUtils.isNotBlank(tag)) {
				productVersion.setTag(tag.trim());
			}
			// Update path: when this version is default, the first other undeleted default version
			// of the product, in any project, is cleared before saving; only that first match
			// changes.
			if (status) {
				if (productVersion.isDefaultis()) {
					// 查找已有的默认项目版本
					String sql = "from ProductVersion pv where pv.deleted = false and pv.defaultis=true and pv.id.product.productUid=? and pv.id.productVersionUid <> ?";
					Object[] valueArr = new Object[] {
							productVersion.getId().getProduct().getProductUid(),
							productVersion.getId().getProductVersionUid() };
					List<ProductVersion> listProductVersion = commonDao.findObjectsByQuery(sql, valueArr, Integer.MAX_VALUE);
					if (!BlankUtil.isBlank(listProductVersion)) {
						listProductVersion.get(0).setDefaultis(false);
						commonDao.updateObject(listProductVersion.get(0));
					}

				}
				commonDao.updateObject(productVersion);
			}else{
				List<ProductVersionModule> list_pvm = new ArrayList<ProductVersionModule>();
				// 检查新产品版本是否在指定的项目下是否已经存在默认项目版本
				String sql = "select pv.id.productVersion from RProductVersionProject pv where pv.id.productVersion.deleted = false and pv.id.productVersion.defaultis=true and pv.id.productVersion.id.product.productUid=? and pv.id.project.id=?";
				Object[] valueArr = new Object[] {
						productVersion.getId().getProduct().getProductUid(),projectId };
				List<ProductVersion> listProductVersion = commonDao.findObjectsByQuery(sql, valueArr, Integer.MAX_VALUE);
				ProductVersion old_pv = null;
				if (!BlankUtil.isBlank(listProductVersion)) {
					// 查找旧的模块信息
					sql = "select p.id.productVersionModule from RProductModuleProject p where p.id.productVersionModule.deleted=false  and p.id.productVersionModule.id.productVersion.id.product.productUid=? and p.id.productVersionModule.id.productVersion.id.productVersionUid=? and p.id.project.id=? order by  p.id.productVersionModule.createTime asc";
					valueArr = new Object[] {
							listProductVersion.get(0).getId().getProduct().getProductUid(),
							listProductVersion.get(0).getId().getProductVersionUid(),projectId };
					list_pvm = commonDao.findObjectsByQuery(sql, valueArr,Integer.MAX_VALUE);
				} else {
					// 先查找当前项目下的产品下是否存在产品版本，再查找版本下的模块
					sql = "select pv.id.productVersion from RProductVersionProject pv where pv.id.productVersion.deleted = false  and pv.id.productVersion.id.product.productUid=? and pv.id.productVersion.id.productVersionUid <> ? and pv.id.project.id=? order by pv.id.productVersion.createTime desc";
					// Without a default, the newest other undeleted version in the project is the
					// source. With no such version, list_pvm stays empty and the new version
					// starts without modules.
					valueArr = new Object[] {
							productVersion.getId().getProduct().getProductUid(),
							productVersion.getId().getProductVersionUid(),projectId};
					List<ProductVersion> listPV = commonDao.findObjectsByQuery(sql, valueArr, Integer.MAX_VALUE);
					if (!BlankUtil.isBlank(listPV)) {
						// 查找旧的模块信息
						sql = "select p.id.productVersionModule from RProductModuleProject p where p.id.productVersionModule.deleted=false and p.id.productVersionModule.id.productVersion.id.product.productUid=? and p.id.productVersionModule.id.productVersion.id.productVersionUid=?  and p.id.project.id=? order by  p.id.productVersionModule.createTime asc";
						valueArr = new Object[] {
								listPV.get(0).getId().getProduct().getProductUid(),
								listPV.get(0).getId().getProductVersionUid(),projectId };
						list_pvm = commonDao.findObjectsByQuery(sql, valueArr,Integer.MAX_VALUE);
					}
				}
				// 设置产品版本类型坐切换
				if (productVersion.isDefaultis() && !BlankUtil.isBlank(listProductVersion)) {
					old_pv = new ProductVersion();
					old_pv =listProductVersion.get(0); 
					old_pv.setDefaultis(false);
					commonDao.updateObject(old_pv);
				}
				// Create time is set here, overriding any value from the caller. The version is
				// saved before its link and modules, which refer to it.
				productVersion.setCreateTime(new Date());
				commonDao.saveObject(productVersion);
				RProductVersionProject rProductVersionProject=new RProductVersionProject();
				RProductVersionProjectId rProductVersionProjectId=new RProductVersionProjectId();
				rProductVersionProjectId.setProductVersion(productVersion);
				Project project=new Project();
				project.setId(projectId);
				rProductVersionProjectId.setProject(project);
				rProductVersionProject.setId(rProductVersionProjectId);
				rProductVersionProject.setIsOwned(true);
				commonDao.saveObject(rProductVersionProject);
				
				// Each source module is copied with the same module uid under the new version uid.
				// Parent references between copied modules, which hold module uids, therefore
				// still point inside the new version. For example, V1 modules M1 and child M2
				// become V2/M1 and V2/M2, and M2's fatherUid is still M1.
				if (!BlankUtil.isBlank(list_pvm)) {
					for (ProductVersionModule pvm : list_pvm) {
						// 把所有字段赋值
						ProductVersionModule new_pvm=new ProductVersionModule();
						// copyProperties leaves new_pvm sharing the source's id object. The fresh
						// id built below replaces it, so setting the new version uid does not
						// change the source module's id.
						PropertyUtils.copyProperties(new_pvm, pvm);
						Product productTemp = new Product();
						productTemp.setProductUid(pvm.getId().getProductVersion().getId().getProduct().getProductUid());
						ProductVersionId productVersionIdTemp = new ProductVersionId();
						productVersionIdTemp.setProduct(productTemp);
						productVersionIdTemp.setProductVersionUid((pvm.getId().getProductVersion().getId().getProductVersionUid()));
						ProductVersion productVersionTemp = new ProductVersion();
						productVersionTemp.setId(productVersionIdTemp);
						ProductVersionModuleId productVersionModuleIdTemp = new ProductVersionModuleId();
						productVersionModuleIdTemp.setProductVersion(productVersionTemp);
						productVersionModuleIdTemp.setModuleUid(pvm.getId().getModuleUid());
						new_pvm.setId(productVersionModuleIdTemp);
						//设置新版本ID
						if(productVersion.getId().getProductVersionUid()!=null){
						new_pvm.getId().getProductVersion().getId().setProductVersionUid(productVersion.getId().getProductVersionUid());
						}
						commonDao.saveObject(new_pvm);
						//设置模块项目表
						RProductModuleProject rProductModuleProject=new RProductModuleProject();
						RProductModuleProjectId id=new RProductModuleProjectId();
						id.setProductVersionModule(new_pvm);
						if(new_pvm.getFatherUid()!=null){
							rProductModuleProject.setFatherUid(new_pvm.getFatherUid());
						}
						if(new_pvm.getOrd()!=null){
							rProductModuleProject.setOrd(new_pvm.getOrd());
						}
						Project project1=new Project();
						project1.setId(projectId);
						id.setProject(project1);
						rProductModuleProject.setId(id);
						commonDao.saveObject(rProductModuleProject);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}

	}
	
	/**
	 * Removes a version from one project. Its version link and this project's module links for it
	 * are deleted. Then the version and each of its modules is soft-deleted only if no link in any
	 * project still refers to it, setting deleted, ip, date and reason. Exceptions propagate
	 * unchanged.
	 */
	@Override
	public void deleteProductVersion(String productUid,
			String productVersionUid , String deleteIp , Person person , String deleteReason,Integer projectId)
			throws Exception {
		try {
			 String hqlVersionProjectList = "from RProductVersionProject rpvp where "
					+ "rpvp.id.productVersion.id.product.productUid = ? and rpvp.id.productVersion.id.productVersionUid=? and rpvp.id.productVersion.deleted=false and rpvp.id.project.id=?";
			 String hqlVersionList = "from ProductVersion pv where pv.id.product.productUid=? and pv.id.productVersionUid=? and pv.deleted = false";
			 String hqlModuleProjectList = "from RProductModuleProject rpmp where "
					+ " rpmp.id.productVersionModule.id.productVersion.id.product.productUid=? and rpmp.id.productVersionModule.id.productVersion.id.productVersionUid=?" 
					+ "  and rpmp.id.productVersionModule.deleted=false and rpmp.id.project.id=?";
			 String hqlModuleList = "from ProductVersionModule pvm where pvm.id.productVersion.id.product.productUid=? "
					+ " and pvm.id.productVersion.id.productVersionUid=? and pvm.deleted=false";
			// 根据产品的uid 和产品版本的uid 拿到版本
			ProductVersion version = (ProductVersion) commonDao.uniqueResultHQL(hqlVersionList, productUid,productVersionUid);
			// 产品版本模块
			List<ProductVersionModule> moduleList = commonDao.findObjectsByQuery(hqlModuleList,new Object[] { productUid,productVersionUid }, Integer.MAX_VALUE);

			List<RProductVersionProject> versionProjectList = commonDao.findObjectsByQuery(hqlVersionProjectList,
					new Object[] { productUid,productVersionUid,projectId }, Integer.MAX_VALUE);
			List<RProductModuleProject> moduleProjectList = commonDao.findObjectsByQuery(hqlModuleProjectList,
					new Object[] { productUid,productVersionUid,projectId }, Integer.MAX_VALUE);
			if (versionProjectList != null && versionProjectList.size() > 0) {
				// 删除关联表
				commonDao.deleteAll(versionProjectList);
			}
			if (moduleProjectList != null && moduleProjectList.size() > 0) {
				commonDao.deleteAll(moduleProjectList);
			}
			// These lists are read after the link deletes, so the removed links no longer count. A
			// version or module found here is still in use elsewhere and keeps its data.
			String findFatherUidFromRProductVersionProjectHql="select rpvp.id.productVersion from RProductVersionProject rpvp";
			String findFatherUidFromRProductModuleProjectHql="select  rpmp.id.productVersionModule from RProductModuleProject rpmp";
			List<ProductVersion> commProductVersionList = commonDao.findObjectsByQuery(findFatherUidFromRProductVersionProjectHql, null, 0);
			List<ProductVersionModule> commProductVersionModuleList = commonDao.findObjectsByQuery(findFatherUidFromRProductModuleProjectHql, null, 0);
		
			// The version's fields change without an update call, relying on the loaded entity
			// being tracked by the session.
			if(commProductVersionList != null && !commProductVersionList.contains(version)){
				version.setDeleted(true);
				version.setDeleteIp(deleteIp);
				version.setDeleteDate(new Date());
				version.setDeleteReason(deleteReason);
				version.setDeletePersonId(person.getId());
			}
			
			
			// 删除关联版本下的所有产品版本模块
			for (ProductVersionModule m : moduleList) {
				if(commProductVersionModuleList != null && !commProductVersionModuleList.contains(m)){
						m.setDeleted(true);
						m.setDeleteDate(new Date());
					if(person!=null){
						m.setDeletePersonId(person.getDeletePersonId());
					}
						m.setDeleteIp(deleteIp);
						m.setDeleteReason(deleteReason);
				}
			}

		} catch (Exception e) {
			throw e;
		}
	}
	@Override
	public boolean isExistModuleName(String productUid,
			String productVersionUid, String name) throws Exception {
		try {
			// 判断产品版本模块是否已经存在
			String sql2 = "select count(p.id.moduleUid) from ProductVersionModule p where p.deleted = false and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? and p.name=?";
			// Module names must be unique among undeleted modules of one product version, across
			// all projects.
			Object[] valueArr2 = new Object[] { productUid, productVersionUid,
					name };
			Long count = commonDao.getResultCountByHql(sql2, valueArr2);
			if (count > 0) {
				return true;
			}
			return false;
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Saves a new module at the end of its version's order and links it to the project as owned.
	 * The link copies the module's parent and order. The tag is trimmed when present.
	 */
	@Override
	public void addProductVersionModule(ProductVersionModule productVersionModule, Integer projectId)
			throws Exception {
		try {
			 String tag = productVersionModule.getTag();
			if (tag != null) {
				productVersionModule.setTag(tag.trim());
			}
			String productUidTemp = productVersionModule.getId().getProductVersion().getId().getProduct().getProductUid();  
			String productVersionUidTemp = productVersionModule.getId().getProductVersion().getId().getProductVersionUid();
			// 获取顺序号最大的模块
			String sql = "from ProductVersionModule p where p.deleted=false and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? order by p.ord desc";
			Object[] valueArr = new Object[] { productUidTemp, productVersionUidTemp };
			// Only the top row (limit 1) of the undeleted modules sorted by ord descending is
			// fetched. So ord becomes the highest ord plus one (7 gives 8), or 0 when the version
			// has no modules. The maximum is taken over the modules' own ord across all projects,
			// not over link order.
			List<ProductVersionModule> listProductVersionModule = commonDao.findObjectsByQuery(sql, valueArr, 1);
			Integer ord = 0;
			if (!BlankUtil.isBlank(listProductVersionModule)) {
				ord = listProductVersionModule.get(0).getOrd() + 1;
			}

			
			productVersionModule.setOrd(ord);
			productVersionModule.setCreateTime(new Date());
			commonDao.saveObject(productVersionModule);
			//设定项目模块关联表
			RProductModuleProject rProductModuleProject = new RProductModuleProject();
			RProductModuleProjectId id=new RProductModuleProjectId();
			id.setProductVersionModule(productVersionModule);
			if(productVersionModule.getFatherUid()!=null){
				rProductModuleProject.setFatherUid(productVersionModule.getFatherUid());
			}
			if(productVersionModule.getOrd() != null){
				rProductModuleProject.setOrd(productVersionModule.getOrd());
			}
			rProductModuleProject.setIsOwned(true);
			Project project=new Project();
			project.setId(projectId);
			id.setProject(project);
			rProductModuleProject.setId(id);
			commonDao.saveObject(rProductModuleProject);
		} catch (Exception e) {
			throw e;
		}
	}
	/**
	 * Trims the tag, swaps the rd person for the Person loaded by its id, and updates the module
	 * row. Its project links are not changed.
	 */
	@Override
	public void modifyProductVersionModule(
			ProductVersionModule productVersionModule) throws Exception {
		try {
			 String tag = productVersionModule.getTag();
			if (tag != null) {
				productVersionModule.setTag(tag.trim());
			}
			if (productVersionModule.getPersonByRdPersonId() != null) {
				Person person=commonDao.getObject(productVersionModule.getPersonByRdPersonId().getId(), Person.class);
				productVersionModule.setPersonByRdPersonId(person);
			}
			commonDao.updateObject(productVersionModule);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Builds the full module tree of one version as a project sees it. Root links (null fatherUid)
	 * come in link order, and each is filled with its whole subtree through loadChildModuleNodes.
	 * Returns an empty list when the version has no root links; root nodes are never marked as
	 * leaves.
	 */
	@Override
	public List<ProductVersionModuleTreeNode> loadProductVersionModuleTreeList(String productUid,
			String productVersionUid,Integer projectId,
			boolean simple) throws Exception {
		try {
			 List<RProductModuleProject> moduleProjectList = commonDao.findObjectsByQuery(
						"from RProductModuleProject rpp where rpp.id.productVersionModule.deleted=false and"
								+ " rpp.fatherUid is null and"
								+ " rpp.id.productVersionModule.id.productVersion.id.product.productUid=? and"
								+ " rpp.id.productVersionModule.id.productVersion.id.productVersionUid=?"
								+ " and rpp.id.project.id=?"
								+ " order by rpp.ord",
						new Object[]{
								productUid,productVersionUid,projectId},Integer.MAX_VALUE);
			List<ProductVersionModuleTreeNode> nodes = new ArrayList<ProductVersionModuleTreeNode>();
			if (BlankUtil.isBlank(moduleProjectList)) {
				return nodes;
			}
			
			for (RProductModuleProject pm : moduleProjectList) {
				ProductVersionModuleTreeNode node = new ProductVersionModuleTreeNode();
				node.setId(pm.getId().getProductVersionModule().getId()
						.getModuleUid());
				node.setExpanded(true);
				node.setProductUid(pm.getId().getProductVersionModule()
						.getId().getProductVersion().getId().getProduct().getProductUid());
				node.setProductVersionUid(pm.getId().getProductVersionModule()
						.getId().getProductVersion().getId().getProductVersionUid());
				node.setFatherUid(pm.getFatherUid());
				
				// In detailed mode the label is the name, then "[tag]" when the tag is not blank,
				// then "(person)" when an rd person is set. "Auth" with tag "AU" and person "Wang"
				// gives "Auth[AU](Wang)"; a blank tag gives "Auth(Wang)"; simple mode gives
				// "Auth".
				node.setText(pm.getId().getProductVersionModule().getName()
						+ (!simple ? (StringUtils.isNotBlank(pm.getId().getProductVersionModule().getTag())?("["+ pm.getId().getProductVersionModule().getTag() + "]"):"") +  (pm.getId().getProductVersionModule().getPersonByRdPersonId() != null? (  "(" + pm.getId().getProductVersionModule().getPersonByRdPersonId().getName() +")" ): ""): ""));
				node.setIconCls("product_module_tree_icon");
				if (pm.getOrd() != null) {
					node.setOrd(pm.getOrd());
				}
				if (pm.getId().getProductVersionModule().getPersonByRdPersonId() !=null) {
					node.setPersonId(pm.getId().getProductVersionModule().getPersonByRdPersonId().getId());
				}
				this.loadChildModuleNodes(productUid,productVersionUid, pm.getId().getProductVersionModule().getId()
						.getModuleUid(), node,projectId,simple);
				nodes.add(node);
			}
			return nodes;
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Attaches the children of fatherUid to node, recursing depth-first, and returns the same
	 * node. An empty fatherUid leaves the node untouched with no children list; otherwise a
	 * children list is set even when it is empty. Child labels use the same format as root labels.
	 */
	private ProductVersionModuleTreeNode loadChildModuleNodes(String productUid,
			String productVersionUid, String fatherUid,
			ProductVersionModuleTreeNode node, Integer projectId ,
			boolean simple) throws Exception {
		List<ProductVersionModuleTreeNode> childNodes = null;
		List<RProductModuleProject> childrenModuleProjects = null;
		if (StringUtils.isNotEmpty(fatherUid)) {
			childrenModuleProjects = commonDao.findObjectsByQuery(
					"from RProductModuleProject rpp where rpp.id.productVersionModule.deleted=false"
							+ " and rpp.fatherUid =?"
							+ " and rpp.id.productVersionModule.id.productVersion.id.product.productUid=?"
							+ " and rpp.id.productVersionModule.id.productVersion.id.productVersionUid=?"
							+ " and rpp.id.project.id=?"
							+ " order by rpp.ord",
					new Object[]{
							fatherUid,productUid,productVersionUid,projectId}, 
					Integer.MAX_VALUE);
			childNodes = new ArrayList<ProductVersionModuleTreeNode>();
			if (!BlankUtil.isBlank(childrenModuleProjects)) {
				for (RProductModuleProject child : childrenModuleProjects) {
					ProductVersionModuleTreeNode ch = new ProductVersionModuleTreeNode();
					ch.setId(child.getId().getProductVersionModule().getId()
							.getModuleUid());
					ch.setText(child.getId().getProductVersionModule().getName());
					ch.setExpanded(true);
					ch.setProductUid(child.getId().getProductVersionModule()
							.getId().getProductVersion().getId().getProduct().getProductUid());
					ch.setProductVersionUid(child.getId().getProductVersionModule()
							.getId().getProductVersion().getId().getProductVersionUid());
					ch.setText(child.getId().getProductVersionModule().getName()
							+ (!simple ? (StringUtils.isNotBlank(child.getId().getProductVersionModule().getTag())?("["+ child.getId().getProductVersionModule().getTag() + "]"):"") +  (child.getId().getProductVersionModule().getPersonByRdPersonId() != null? (  "(" + child.getId().getProductVersionModule().getPersonByRdPersonId().getName() +")" ): ""): ""));
					
					ch.setFatherUid(child.getFatherUid());
					ch.setIconCls("product_module_tree_icon");
					if (child.getOrd() != null) {
						ch.setOrd(child.getOrd());
					}
					if (child.getId().getProductVersionModule().getPersonByRdPersonId() != null) {
						ch.setPersonId(child.getId().getProductVersionModule().getPersonByRdPersonId().getId());
					}
					// Children with a module uid recurse to load their own children; a child with
					// a blank uid is marked as a leaf instead.
					if (StringUtils.isNotBlank(child.getId().getProductVersionModule().getId().getModuleUid())) {
						loadChildModuleNodes(productUid, productVersionUid, child.getId().getProductVersionModule().getId()
								.getModuleUid(), ch, projectId,simple);
						childNodes.add(ch);
					} else {
						ch.setLeaf(true);
						childNodes.add(ch);
					}

				}
			}
			node.setChildren(childNodes);
		}

		return node;
	}
	
	/**
	 * Deletes a module and every module below it from one project, then soft-deletes each of them
	 * that no project links to any more. The subtree is found through the modules' own fatherUid,
	 * not through the project's link tree. Unlike the other deletes, each soft-deleted module is
	 * saved with an explicit update.
	 */
	@Override
	public void deleteProductVersionModule(String productUid,
			String productVersionUid, String moduleUid, String deleteIp ,Person person ,String deleteReason,Integer projectId)
			throws Exception {
		try {
			String hqlModuleProjects = "from RProductModuleProject rpmp where  rpmp.id.productVersionModule.id.productVersion.id.product.productUid=:productUid and rpmp.id.productVersionModule.id.productVersion.id.productVersionUid=:productVersionUid "
					+ " and rpmp.id.productVersionModule in (:modules) and rpmp.id.productVersionModule.deleted=false and rpmp.id.project.id=:projectId";
			ProductVersionModule module = (ProductVersionModule) commonDao
					.uniqueResultHQL(
							"from ProductVersionModule p where p.deleted=false  and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? and p.id.moduleUid=?",
							productUid, productVersionUid, moduleUid);
			List<ProductVersionModule> subList = this.loadSubModules(productUid, productVersionUid, moduleUid);
			List<ProductVersionModule> flatModuleList = new ArrayList<ProductVersionModule>();
			List<RProductModuleProject> rpmps = null;
			flatModuleList.add(module);
			// flatModuleList holds the module first, then its descendants depth-first.
			flatModuleList = this.flattenModules(subList,flatModuleList);

			if(flatModuleList !=null && flatModuleList.size()>0){
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("productUid",productUid);
				params.put("productVersionUid", productVersionUid);
				// The modules are bound as entities in the IN list, so they are matched by their
				// identifiers.
				params.put("modules", flatModuleList);
				params.put("projectId", projectId);
				 rpmps = commonDao.findObjectsByQueryNamedParam(hqlModuleProjects, params, 0);
			}
			if(rpmps !=null && rpmps.size() >0 ){
				commonDao.deleteAll(rpmps);
			}
			// Read after the link deletes, so a module still listed here is linked from some
			// project and is left as it is.
			List<ProductVersionModule> productVersionModuleList = commonDao.findObjectsByQuery(
					"select rpmp.id.productVersionModule from RProductModuleProject rpmp",
					null, 0);
			// 删除关联当前模块下的所有的子模块
			for (ProductVersionModule productVersionModule : flatModuleList) {
				if(productVersionModuleList != null && !productVersionModuleList.contains(productVersionModule)){
					productVersionModule.setDeleteIp(deleteIp);
					productVersionModule.setDeleted(true);
					productVersionModule.setDeletePersonId(person.getId());
					productVersionModule.setDeleteDate(new Date());
					productVersionModule.setDeleteReason(deleteReason);
					commonDao.updateObject(productVersionModule);
				}
			}

		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Returns the undeleted direct children of moduleUid. Each child's own children are loaded
	 * recursively into its subModuleList, so the returned list is the top of a nested tree.
	 */
	private List<ProductVersionModule> loadSubModules(String productUid,
			String productVersionUid, String moduleUid) {
		List<ProductVersionModule> pList = commonDao.findObjectsByQuery("from ProductVersionModule p where p.deleted=false  and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? and p.fatherUid=?",
				new Object [] {productUid,productVersionUid,moduleUid},
				Integer.MAX_VALUE);
		if(pList.size() > 0){
			for (ProductVersionModule p : pList) {
				p.setSubModuleList(loadSubModules(productUid,
						productVersionUid, p.getId().getModuleUid()));
			}
			return pList;
		}
		else{
			return pList;
		}
	}
	
	/**
	 * Appends moduleList to flatList depth-first and returns flatList itself. For example,
	 * [A(B(C)), D] appended to [X] gives [X, A, B, C, D]. Each module's subModuleList must be
	 * non-null, as loadSubModules sets it.
	 */
	private List<ProductVersionModule> flattenModules(List<ProductVersionModule> moduleList,List<ProductVersionModule> flatList){
		if(moduleList.size()>0 ){
			for(int i=0;i<moduleList.size();i++){
				flatList.add(moduleList.get(i));
				if(moduleList.get(i).getSubModuleList().size()>0){
						flattenModules(moduleList.get(i).getSubModuleList(), flatList);
				}
			}
			return flatList;
		}
		else{
			return flatList;
		}
	}
	
	/**
	 * Returns the undeleted module identified by the three uids through a unique-result query.
	 */
	@Override
	public ProductVersionModule loadProductVersionModule(String productUid,
			String productVersionUid, String moduleUid) throws Exception {
		try {
			return (ProductVersionModule) commonDao
					.uniqueResultHQL(
							"from ProductVersionModule p where p.deleted=false  and p.id.productVersion.id.product.productUid=? and p.id.productVersion.id.productVersionUid=? and p.id.moduleUid=?",
							productUid, productVersionUid, moduleUid);
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Lists the project's undeleted versions of a product, newest first, as leaf tree nodes. Each
	 * node's id is the version uid and its text is the version name, and the list is wrapped as
	 * the root of a JsonPage.
	 */
	@Override
	public JsonPage loadProductVersionTree(String productUid,Integer projectId)
			throws Exception {
		// 查询此项目的所有版本
		List<ProductVersion> list = commonDao
				.findObjectsByQuery(
						"select rvp.id.productVersion from RProductVersionProject rvp where rvp.id.project.id=? and rvp.id.productVersion.id.product.productUid =? and rvp.id.productVersion.deleted=false order by rvp.id.productVersion.createTime desc",
						new Object[] { projectId, productUid },
						Integer.MAX_VALUE);
		List<ProductVersionTreeNode> nodes = new ArrayList<ProductVersionTreeNode>();
		for (ProductVersion pv : list) {
			ProductVersionTreeNode p = new ProductVersionTreeNode();
			p.setId(pv.getId().getProductVersionUid());
			p.setProductUid(productUid);
			p.setText(pv.getVersion());
			p.setExpanded(true);
			p.setLeaf(true);
			p.setIconCls("product_module_tree_icon");
			nodes.add(p);
		}
		JsonPage json = new JsonPage();
		json.setRoot(nodes);
		
		return json;
	}
	/**
	 * Wraps the project's version list, with its "是"/"否" default descriptions, in a JsonPage; any
	 * failure becomes a RuntimeException.
	 */
	@Override
	public JsonPage loadProductVersionList(String productUid, Integer projectId) {
		JsonPage json = new JsonPage();
		try {
			json.setRoot(loadProductVersions(productUid, projectId));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return json;
	}

	/**
	 * The event source must be an Object[] of {Document, Integer projectId}. An import event
	 * merges the document through addAndDecodeXMLFile. An export event appends the project's
	 * products to the given document, which must already have a root element. Other events are
	 * ignored, and any failure is rethrown as RuntimeException.
	 */
	@Override
	public void onApplicationEvent(ApplicationEvent event) {
		try {
			if (event instanceof OkitEventForProductImport) {
				Object[] okit = (Object[]) event.getSource();
				Document doc = (Document) okit[0];
				Integer projectId = (Integer) okit[1];
				addAndDecodeXMLFile(doc,projectId);
			}
			else if (event instanceof OkitEventForProductExport) {
				Object[] okit = (Object[]) event.getSource();
				Document doc = (Document) okit[0];
				Integer projectId = (Integer) okit[1];
				this.writeModuleXml(projectId,doc);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		
	}

}
