/*
 * Lists, deletes and approves SvnSubmitAudit records through CommonDao, and builds the tree nodes
 * used when choosing where to import into SVN. Approval with status "2" saves the audit first,
 * then saves or updates the SvnApproval record, then pushes the audit's temp folder into SVN
 * through SVNClientManipulator.updateDir. loadImportDirTree picks one of three tree levels from
 * its type argument: top products, a product's configured directories plus child products, or SVN
 * subdirectories read live from the repository. The two loaders print errors and return the page
 * built so far, while the status change rethrows failures unchecked.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.product.domain.Product;
import com.torleto.svnconfig.beans.SvnConfigTreeNode;
import com.torleto.svnconfig.domain.SApprovalStatus;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnSubmitAudit;
import com.torleto.svnconfig.service.SVNConfigProductService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.ConfigUtil;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.io.diff.SVNDeltaGenerator;

@SuppressWarnings("unchecked")
@Service(value="svnConfigProductService")
public class SVNConfigProductServiceImpl implements SVNConfigProductService{

	@Resource
	private CommonDao commonDao;
	
	@Override
	public JsonPage loadSvnSubmitAudit(String approvalFlag, Short libraryTypeId,
			Integer projectId) {
		JsonPage jsonPage = new JsonPage();
		try
		{
			// Parameters bind by position, library type first and project second; approvalFlag "0"
			// keeps only status id 1, and any other value, null included, returns every status.
			String hql = "from SvnSubmitAudit slm where slm.SLibraryType.id=? and slm.project.id=?";
			if("0".equals(approvalFlag))
				hql = hql + " and slm.SApprovalStatus.id=1";
			List objs = commonDao.findObjectsByQuery(hql, new Object[]{libraryTypeId,projectId}, 0);
			jsonPage.setRoot(objs);
		}catch(Exception e)
		{
			// The page is returned as it stands, so a query failure looks to the caller like an
			// empty list.
			e.printStackTrace();
		}
		return jsonPage;
	}

	@Override
	public void deleteUnApprovalledSubmit(Integer id) {
		SvnSubmitAudit audit = commonDao.getObject(id, SvnSubmitAudit.class);
		commonDao.deleteObject(audit);
	}

	/**
	 * A non-numeric status throws NumberFormatException, which reaches the caller wrapped in
	 * RuntimeException; updateObject has already run by the time updateDir can fail.
	 */
	@Override
	@SendMessage
	public int modifySvnSubmitAuditStatus(String status,Integer id,User partReviewer,
			SVNClientManipulator manipulator, String filePathInSvn,String tempName,String svnUrl,SvnApproval lotNoInput) {
		try
		{
			SvnSubmitAudit audit = commonDao.getObject(id, SvnSubmitAudit.class);
			audit.setSApprovalStatus(new SApprovalStatus(Short.parseShort(status)));
			audit.setApprovalTime(new Date());
			if(audit.getUserByApprovalUser()==null){
				// fall back to the given reviewer when no approval user is set
				if(lotNoInput == null || lotNoInput.getUserByApprovalUser() == null || lotNoInput.getUserByApprovalUser().getId() == null)
					audit.setUserByApprovalUser(partReviewer);
				else
					audit.setUserByApprovalUser(lotNoInput.getUserByApprovalUser());
			}

			//修改fromSvnUrl属性，存储导出的源文件目录
			audit.setFromSvnUrl(audit.getToSvnUrl() + audit.getFromSvnUrl());
			// fromSvnUrl must be built from the old toSvnUrl before this overwrite; for example
			// toSvnUrl "/repoA" and fromSvnUrl "/doc/x" become fromSvnUrl "/repoA/doc/x" before
			// toSvnUrl is replaced by svnUrl.
			audit.setToRepos(filePathInSvn);
			audit.setToSvnUrl(svnUrl);
			commonDao.updateObject(audit);
			
			//通过时将文件导入到SVN中
			if("2".equals(status))
			{
				String logMessage = "导入到产品库";
				// Library type id 1 selects the other commit log message; every other id keeps the
				// first one.
				if(audit.getSLibraryType().getId()==1)
					logMessage = "导入到受控库";
				
				if(lotNoInput != null)
				{
					// The approval record takes its submitter and submit date from the audit, and
					// a missing or id-less approver falls back to partReviewer, the same rule
					// applied to the audit above.
					lotNoInput.setUserBySubmitUser(audit.getUserBySubmitUser());
					lotNoInput.setSubmitDate(audit.getSubmitTime());
					if(lotNoInput.getUserByApprovalUser() == null || lotNoInput.getUserByApprovalUser().getId() == null)
						lotNoInput.setUserByApprovalUser(partReviewer);
					// A null id marks a new record to insert; otherwise the existing row is
					// updated.
					if(lotNoInput.getId() == null)
						commonDao.saveObject(lotNoInput);
					else
						commonDao.updateObject(lotNoInput);
				}

				// The audit's temp folder is compared against SVN under filePathInSvn, using
				// filePathInSvn + "/" + tempName as the base path for new entries.
				manipulator.updateDir(new SVNDeltaGenerator(), filePathInSvn, audit.getTempPath(), filePathInSvn+"/"+tempName,logMessage);
			}
			return 0;
		}catch(Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	@Override
	public JsonPage loadImportDirTree(Integer projectId, Integer type, String productUid,
			Short libraryTypeId, String filePathInSvn, String productFilterUid,
			User partReviewer, SVNClientManipulator svnManipulator) {
		List<SvnConfigDirectory> dirs = null;
		JsonPage jsonPage = new JsonPage();
		try
		{
			// Type 2 returns only root products, those with no fatherUid and not deleted, and
			// stops there.
			if(type!=null && type == 2)
			{
				String hql = "from Product p where p.fatherUid is null and p.project.id = ? and p.deleted = ?";
				List<Product> productList = commonDao.findObjectsByQuery(hql, new Object[]{projectId,false}, Integer.MAX_VALUE);
				for(Product product : productList)
					jsonPage.getRoot().add(createProductTreeNode(product, libraryTypeId));
				return jsonPage;
			}
			// Type 3 lists the product's configured directories for this library type, then its
			// undeleted child products ordered by ord.
			if(type != null && type==3)
			{
				//类型为3代表产品目录
				dirs = commonDao.findObjectsByQuery("from SvnConfigDirectory cd where " +
						"cd.project.id=? and cd.product.productUid=? and cd.SLibraryType.id=?" +
						" and cd.deleted = ? order by cd.name", new Object[]{projectId,productUid,libraryTypeId,false}, Integer.MAX_VALUE);
				String hql = "from Product p where p.fatherUid = ? and p.project.id = ? and p.deleted = ? order by p.ord";
				List<Product> list = commonDao.findObjectsByQuery(hql, new Object[]{productUid,projectId,false}, Integer.MAX_VALUE);
				for(SvnConfigDirectory scd : dirs)
				{
					//定位子目录加入到节点列表中
					try
					{
						// A directory whose repository cannot be reached is left out of the tree
						// without any message.
						SVNRepository repository = svnManipulator.getRepository(scd.getRepository());
						repository.testConnection();
					}catch(Exception e){
						//不能连接时跳过该节点
						continue;
					}
					SvnConfigDirectory directory = scd;
					SvnConfigTreeNode node = new SvnConfigTreeNode();
					node.setId(String.valueOf(directory.getId()));
					node.setIconCls("icon_configItem");
					node.setExpanded(false);
					node.setRepository(directory.getRepository());
					node.setType("config");
					node.setText(directory.getName());
					// "/" marks the repository root, so expanding this node later lists from the
					// top of that repository.
					node.setFilePath("/");
					
					jsonPage.getRoot().add(node);
				}
				for(Product p : list)
					jsonPage.getRoot().add(createProductTreeNode(p, libraryTypeId));
				return jsonPage;
			}
			
			// Any other type, null included, lists the folders directly under productFilterUid at
			// the latest revision of the repository at filePathInSvn.
			SVNRepository repository=svnManipulator.getRepository(filePathInSvn);
			Collection entries = repository.getDir(productFilterUid, repository.getLatestRevision(), null, (Collection) null);
			Iterator iterator = entries.iterator();		
			while (iterator.hasNext()) 
			{
				SVNDirEntry entry = (SVNDirEntry) iterator.next();	
				// Only directories become nodes; plain files at this level are skipped.
				if(entry.getKind()==SVNNodeKind.DIR)
				{
					SvnConfigTreeNode node = new SvnConfigTreeNode();//SVN节点(类型为dir/file)
					// Avoids a double slash when listing from the repository root.
					if(productFilterUid.equals("/"))
						node.setFilePath("/" + entry.getName());
					else
						node.setFilePath(productFilterUid + "/" + entry.getName());
					node.setText(entry.getName());
					// Each child folder is listed a second time to decide how the node should
					// look.
					Object[] objs = repository.getDir(productFilterUid + "/" + entry.getName(), repository.getLatestRevision(), null, (Collection) null).toArray();
					if (objs.length == 0)
					{
						node.setExpandable(false);
						node.setIconCls("leaf_folder");
					}
					// The loop stops at the first subfolder, leaving the node's defaults; only
					// when every entry is a file does the last pass set it expandable with the
					// leaf icon. For example, [file, file] gives expandable true, while [file,
					// dir] breaks at i = 1.
					for (int i = 0; i < objs.length; i++)
					{
						if (!(((SVNDirEntry) objs[i]).getKind() == SVNNodeKind.DIR))
						{
							if (i == objs.length - 1)
							{
								node.setExpandable(true);
								node.setIconCls("leaf_folder");
							}
						}
						else
							break;
					}
					node.setRepository(filePathInSvn);
					node.setType("file");
					// With productFilterUid "/a" and an entry named "b", the description is svnUrl
					// + filePathInSvn + "/a/b"; at the root the filter part is dropped.
					node.setDescription(ConfigUtil.svnUrl + filePathInSvn + (productFilterUid.equals("/") ? "" : productFilterUid) + "/" + entry.getName());
					
					jsonPage.getRoot().add(node);
				}
			}
		}catch(Exception e){
			// RA_DAV_ALREADY_EXISTS returns the nodes gathered so far; other SVN errors also fall
			// through to that return without printing, and only non-SVN exceptions are printed.
			if (e instanceof SVNException) {
				SVNException exp = (SVNException) e;
				SVNErrorCode temp = exp.getErrorMessage().getErrorCode();
				if (temp == SVNErrorCode.RA_DAV_ALREADY_EXISTS) {
					return jsonPage;
				}
			} else {
				e.printStackTrace();
			}
		}
		return jsonPage;
	}
	
	/**
	 * Product nodes start expanded, carry the product uid and library id for the next request, and
	 * take an icon class suffixed with the product level id.
	 */
	private static SvnConfigTreeNode createProductTreeNode(Product p, Short libraryTypeId){
		SvnConfigTreeNode node= new SvnConfigTreeNode();
		node.setText(p.getName());
		node.setProduct(p.getProductUid());
		node.setExpanded(true);
		node.setIconCls("product_tree_icon_" + p.getSProductLevel().getId());
		node.setType("product");
		node.setLibraryId(libraryTypeId);
		return node;
	}
}
