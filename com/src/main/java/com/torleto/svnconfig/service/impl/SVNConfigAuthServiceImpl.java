/*
 * Manages per-user access rights on configured SVN directories and turns them into an SVN access
 * file. loadDirTree builds the browse tree: either three library nodes per project
 * (createLibraryNode) or the live subdirectories of a repository path (createDirTreeNode). The
 * directory sets that access is listed or granted on are chosen by repository, whole project,
 * library type, or a product together with its child products. Grants are stored as
 * RSvnUserconfigAuth records, and writeConfigFile reads the applied ones back and rewrites the
 * access file.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.product.domain.Product;
import com.torleto.svnconfig.beans.ProductAndSVNTreeNode;
import com.torleto.svnconfig.beans.SvnConfigTreeNode;
import com.torleto.svnconfig.domain.RSvnUserconfigAuth;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.service.SVNConfigAuthService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.WarningUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * SVN配置权限的设置
 */
@Service("svnConfigAuthService")
public class SVNConfigAuthServiceImpl extends SVNCommonServiceImpl implements SVNConfigAuthService {
	/**
	 * 加载树
	 * @param projectId
	 * @param path
	 * @param repositoryName
	 * @return
	 * @throws Exception
	 */
	@Override
	public synchronized JsonPage loadDirTree(Integer projectId,String path,String repositoryName,
			User user,SVNClientManipulator svnManipulator,
			boolean needProjectLevel,String svnUrl) throws Exception {
		JsonPage jsonPage = new JsonPage();
		// Project level shows three library nodes with type ids 1, 2 and 3, labelled development,
		// controlled and product library.
		if(needProjectLevel){
			ProductAndSVNTreeNode curvce=createLibraryNode(projectId,(short)1, "开发库", user, svnManipulator,svnUrl);
			jsonPage.getRoot().add(curvce);
			curvce=createLibraryNode(projectId,(short)2, "受控库", user, svnManipulator,svnUrl);
			jsonPage.getRoot().add(curvce);
			curvce=createLibraryNode(projectId,(short)3, "产品库", user, svnManipulator,svnUrl);
			jsonPage.getRoot().add(curvce);
		}else{			
			Collection entries = null;
			SVNRepository repository = null;
			// If the repository lookup or listing throws, entries stays null and an empty page is
			// returned.
			try {
				repository = svnManipulator.getRepository(repositoryName);
				entries = repository.getDir(path, repository
						.getLatestRevision(), null, (Collection) null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(!BlankUtil.isBlank(entries)){
				List<SvnConfigTreeNode> treeNodes = new ArrayList<SvnConfigTreeNode>();
				Iterator<SVNDirEntry> iterator = entries.iterator();
				while (iterator.hasNext()) {
					SVNDirEntry entry = iterator.next();
					// Only directories become tree nodes; files at this path are not shown.
					if (entry.getKind() == SVNNodeKind.DIR) {
						treeNodes.add(createDirTreeNode(path,repositoryName, entry,repository));
					}
				}
				jsonPage.getRoot().addAll(treeNodes);
			}
		}
		return jsonPage;
	}
	/**
	 * 加载子树
	 * @param path
	 * @param repositoryName
	 * @param entry
	 * @param repository
	 * @return
	 * @throws Exception
	 */
	private static SvnConfigTreeNode createDirTreeNode(String path,
			String repositoryName, SVNDirEntry entry, SVNRepository repository) throws Exception {
		SvnConfigTreeNode vce = new SvnConfigTreeNode();
		String treePath =null;
		// Root is special-cased so children of "/" get "/b" rather than "//b"; for path "/a" and
		// entry "b" the result is "/a/b".
		if(path.equals("/")){
			treePath = "/" + entry.getName();
			vce.setFilePath(treePath);
		}else{
			treePath = path + "/" + entry.getName();
			vce.setFilePath(treePath);
		}
		vce.setText(entry.getName());
		//设置节点展开样式,有子节点设置为展开，没有为子节点，此处图标提示
		Object[] objs = repository.getDir(treePath, repository.getLatestRevision(),
				null, (Collection) null).toArray();
		if(objs.length==0){
			vce.setIconCls("leaf_folder");
		}
		// Stops at the first subdirectory, so the expandable flag and leaf icon are set only when
		// every child entry is a file.
		for(int i=0;i<objs.length;i++){
			SVNDirEntry object = (SVNDirEntry) objs[i];
			if(object.getKind() == SVNNodeKind.DIR){
				//该目录下有子目录
				break ;
			}else{
				if(i==objs.length-1){
					//该目录下无子目录,图标提示子节点
					vce.setExpandable(true);
					vce.setIconCls("leaf_folder");
				}
			}
		}
		vce.setRepository(repositoryName);
		vce.setType("file");
		// The description uses the full tree path of the entry.
		vce.setDescription(ConfigUtil.svnUrl+repositoryName+treePath);
		// A second listing of the same path decides leaf versus collapsed; unlike the listing
		// above, a failure here is printed and the node becomes a leaf.
		Collection entries = null;
		try {
			entries = repository.getDir(treePath, repository
					.getLatestRevision(), null, (Collection) null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(null!=entries&&!entries.isEmpty()){
			vce.setExpanded(false);
		}else{
			//目录为空，作为叶子节点
			vce.setLeaf(true);
		}
		return vce;
	}
	/**
	 * 创建树的节点
	 * @param projectId
	 * @param libraryId
	 * @param displayText
	 * @param user
	 * @param svnManipulator
	 * @param svnUrl
	 * @return
	 * @throws Exception
	 */
	private ProductAndSVNTreeNode createLibraryNode(Integer projectId,Short libraryId, String displayText,
			User user,SVNClientManipulator svnManipulator,String svnUrl) throws Exception{
		ProductAndSVNTreeNode curvce = null;
		// Checks only whether any directory record exists for this project and library type, to
		// choose between expanded and not expandable.
		String hql = "from SvnConfigDirectory cd where cd.project.id=? and cd.SLibraryType.id=?";
		
		curvce=new ProductAndSVNTreeNode();
		curvce.setText(displayText);
		List list = commonDao.findObjectsByQuery(hql,new Object[]{projectId,libraryId},1);
		if(!list.isEmpty()){//从数据库中有无信息查看是否有子节点
			//有子节点
			curvce.setExpanded(true);
		}else{
			//无子节点
			curvce.setExpandable(false);
		}
		curvce.setIconCls("config_leaf_folder");
		curvce.setLibraryId(libraryId);
		
		// Children are filled by the inherited getProductAndSVNTreeNode for this project and
		// library.
		curvce.setChildren(this.getProductAndSVNTreeNode(projectId,libraryId, user, svnManipulator, false,2,svnUrl));
		curvce.setType("library");
		return curvce;
	}
	/**
	 * 根据仓库显示内容
	 * @param repository
	 * @param svnUrl
	 * @param svnManipulator
	 * @return
	 */
	@Override
	public JsonPage listAuthUser(Integer projectId, String productUid, Integer productionLevel,
			Short libraryType, String repository, String svnUrl,
			SVNClientManipulator svnManipulator) {
		JsonPage jsonPage = new JsonPage();
		List<SvnConfigDirectory> svnDir = new ArrayList<SvnConfigDirectory>();
		//获得当前版本库所有用户权限
		if(repository!=null){
			svnDir = commonDao.findObjectsByQuery("from SvnConfigDirectory cd where cd.repository=?",new Object[]{repository},0);
		}else{
			if(libraryType == null){
				//当前工程所有库
				addProjectDirectories(svnDir,projectId);
			}else{
				if(productUid != null){
					//选择具体那个产品
					svnDir = collectDirectoriesByProduct(svnDir, projectId, libraryType, productUid);
				}else{
					//工程中某一类型的库
					addLibraryDirectories(svnDir,projectId,libraryType);
				}
			}
		}
		String hql = "from RSvnUserconfigAuth rs where  rs.svnConfigDirectory.repository=? and rs.svnUrl like ?";
		// Auth rows are matched by repository name and svnUrl as a prefix, so svnUrl "/trunk" also
		// returns rows for "/trunk/lib". A query that throws for one directory is skipped and the
		// loop continues.
		for(SvnConfigDirectory d : svnDir){
			try{
				List<RSvnUserconfigAuth> rSvnUserConfigs = commonDao.findObjectsByQuery(hql,new Object[]{d.getRepository(),svnUrl+"%"},0);
				jsonPage.getRoot().addAll(rSvnUserConfigs);
			}catch(Exception e){
			}
		}
		return jsonPage;
	}
	
	@Override
	public	JsonPage listUser(Integer projectId){
		try {
			// Returns the users of the project whose person is not deleted and who are not on the
			// white list; errors give null.
			return commonDao.getPageByHql("select v.user from ProjectPerson as v where v.user.person.deleted=false and v.project.id=? and v.whiteList=false", projectId, -1, -1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The User is built with only its id set, serving as a reference to an existing user. New
	 * grants start as applied.
	 */
	private static RSvnUserconfigAuth createUserAuth(Integer userId, SvnConfigDirectory svd, String svnUrl, boolean canWrite) {
		RSvnUserconfigAuth rSvnUserconfigAuth = new RSvnUserconfigAuth();
		User user = new User();
		user.setId(userId);
		rSvnUserconfigAuth.setUser(user);
		rSvnUserconfigAuth.setSvnConfigDirectory(svd);
		rSvnUserconfigAuth.setSvnUrl(svnUrl);
		rSvnUserconfigAuth.setCanwrite(canWrite);
		rSvnUserconfigAuth.setSettingDate(new Date());
		rSvnUserconfigAuth.setAppliedis(true);
		return rSvnUserconfigAuth;
	}

	@Override
	public void modifySvnCfgAuthUser(Integer authId, boolean write) {
		// The setting date is touched on every call, but the update is issued only when the write
		// flag actually changes, and then the record is also marked not applied.
		RSvnUserconfigAuth rSvnUserconfigAuth = commonDao.getObject(authId, RSvnUserconfigAuth.class);
		rSvnUserconfigAuth.setSettingDate(new Date());
		if(rSvnUserconfigAuth.isCanwrite()!=write){
			rSvnUserconfigAuth.setCanwrite(write);
			rSvnUserconfigAuth.setAppliedis(false);
			commonDao.updateObject(rSvnUserconfigAuth);
		}
	}
	@Override
	public void deleteSvnCfgAuthUser(String authIds) {
		// Ids are dot-separated, e.g. "4.9" deletes records 4 and 9 in that order; a non-numeric
		// part throws NumberFormatException.
		String []ids = authIds.split("\\.");
		for(int i=0;i<ids.length;i++){
			RSvnUserconfigAuth rSvnUserconfigAuth = commonDao.getObject(Integer.valueOf(ids[i]), RSvnUserconfigAuth.class);
			commonDao.deleteObject(rSvnUserconfigAuth);
		}
	}

	/**
	 * Adds the product's own non-deleted directories, then recurses into each non-deleted child
	 * product (by fatherUid) with the same list, so the whole subtree accumulates in one list.
	 * This ends only if the parent links contain no cycle.
	 */
	private List<SvnConfigDirectory> collectDirectoriesByProduct(List<SvnConfigDirectory> svnDir,
			Integer projectId, Short libraryType,String productUid) {
		svnDir.addAll(commonDao.findObjectsByQuery("from SvnConfigDirectory cd where cd.product.productUid=? and cd.SLibraryType.id = ? " +
				"and cd.project.id=? and cd.deleted = false",
				new Object[]{productUid,libraryType,projectId,},Integer.MAX_VALUE));
		List<Product> lp = commonDao.findObjectsByQuery
		("from Product p where p.fatherUid = ? and p.deleted = ?",
				new Object[]{productUid,false},Integer.MAX_VALUE);
		if(!BlankUtil.isBlank(lp)){
			for(Product pt : lp){
				svnDir = collectDirectoriesByProduct(svnDir,projectId,libraryType,pt.getProductUid());
			}
		}
		return svnDir;
	}
	
	@Override
	public void addSvnCfgAuthUser(Integer projectId, String uids,
			String productUid, Short libraryType, String repository,
			String svnUrl, boolean canWrite) {
		try {
			// User ids come dot-separated, e.g. "3.7"; any exception in the method is rethrown
			// wrapped in a RuntimeException.
			String [] ids = uids.split("\\.");
			List<RSvnUserconfigAuth> insertAll = new ArrayList<RSvnUserconfigAuth>();
			if(repository==null){
				List<SvnConfigDirectory> svCfgs = new ArrayList<SvnConfigDirectory>();
				// Here a libraryType of 0, not null, means the whole project; libraryType must be
				// non-null on this branch because it is unboxed.
				if(libraryType==0){
					addProjectDirectories(svCfgs,projectId);
				}else{
					if(productUid != null){
						svCfgs = collectDirectoriesByProduct(svCfgs, projectId, libraryType, productUid);
					}else{
						addLibraryDirectories(svCfgs,projectId,libraryType);
					}
				}
				// Grants form a cross product on the root path "/": two users and three
				// directories give six records.
				for(int k=0;k<ids.length;k++){
					for(int i=0;i<svCfgs.size();i++){
						RSvnUserconfigAuth rSvnUserconfigAuth = createUserAuth(Integer.valueOf(ids[k]),svCfgs.get(i),"/",canWrite);
						insertAll.add(rSvnUserconfigAuth);
					}
				}
			}else{
				List<SvnConfigDirectory> svCfgs = commonDao.findObjectsByQuery("from SvnConfigDirectory cd where cd.repository=?",repository,Integer.MAX_VALUE);
				if(!svCfgs.isEmpty()){
					// With a repository given, only the first matching directory is used, and the
					// caller's svnUrl is stored; no match means nothing is inserted.
					SvnConfigDirectory svCfg = svCfgs.get(0);
					for(int k=0;k<ids.length;k++){
						RSvnUserconfigAuth rSvnUserconfigAuth = createUserAuth(Integer.valueOf(ids[k]),svCfg,svnUrl,canWrite);
						insertAll.add(rSvnUserconfigAuth);
					}
				}
			}
			// Existing grants with the same user, directory and url are deleted before the batch
			// save, so re-adding replaces a grant instead of duplicating it.
			for(int i=0;i<insertAll.size();i++){
				RSvnUserconfigAuth rSvnUserconfigAuth = insertAll.get(i);
				commonDao.excuteUpdateOrDelete("delete from RSvnUserconfigAuth rSvnUserconfigAuth where " +
						"rSvnUserconfigAuth.user.id=? and rSvnUserconfigAuth.svnConfigDirectory.id = ? " +
						"and rSvnUserconfigAuth.svnUrl = ?",
						new Object[]{rSvnUserconfigAuth.getUser().getId(),rSvnUserconfigAuth.getSvnConfigDirectory().getId(),
							rSvnUserconfigAuth.getSvnUrl()});
			}
			commonDao.batchSave(insertAll);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public JsonPage listSvnCfgUserAuth(Integer userId,Integer projectId) {
		try {
			return commonDao.getPageByHql("from RSvnUserconfigAuth rs where " +
					"rs.user.id=?  and rs.svnConfigDirectory.project.id =? " +
					"and rs.svnConfigDirectory.deleted = ? order by rs.svnConfigDirectory.name",
					new Object[]{userId,projectId,false}, -1, -1);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	private void addProjectDirectories(List<SvnConfigDirectory> svc, int projectId) {
		List<Object> svl = commonDao.findObjectsByQuery("from SvnConfigDirectory cd " +
				"where  cd.project.id=? and cd.deleted = false",
				new Object[]{projectId},0);
		for(int j=0;j<svl.size();j++){
			svc.add((SvnConfigDirectory) svl.get(j));
		}
	}

	private void addLibraryDirectories(List<SvnConfigDirectory> svc, int projectId, Short libId) {
		List<SvnConfigDirectory> svl = commonDao.findObjectsByQuery("from SvnConfigDirectory cd where " +
				"cd.SLibraryType.id = ? " +
				"and cd.project.id=? and cd.deleted =false",
				new Object[]{libId,projectId},0);
		svc.addAll(svl);
	}

	@Override
	public boolean writeConfigFile() {
		try {
			Map<String,Map<String,Boolean>> userConfigRelations = new HashMap<String,Map<String,Boolean>>();
			// Only applied grants are read, joined to their directory's repository and the user's
			// username.
			SQLQuery sq = commonDao.findObjectsBySQL("select user.username as username,r_svn_userconfig_auth.is_canwrite as canwrite,r_svn_userconfig_auth.svn_url as svnurl,svn_config_directory.repository as repository from r_svn_userconfig_auth,svn_config_directory,user where r_svn_userconfig_auth.config_id = svn_config_directory.id and r_svn_userconfig_auth.user_id = user.id and r_svn_userconfig_auth.is_applied = 1"); 
			sq.addScalar("username",Hibernate.STRING);  
			sq.addScalar("canwrite",Hibernate.BOOLEAN); 
			sq.addScalar("svnurl",Hibernate.STRING);
			sq.addScalar("repository",Hibernate.STRING);
			List<Object[]> vl = WarningUtil.getListByCast(sq.list());
			// With no rows the access file is still rewritten, leaving it empty.
			if(BlankUtil.isBlank(vl)){
				vl = new ArrayList<Object[]>();
			}
			for(Object [] obj : vl){
				String url = String.valueOf(obj[2]);
				String username = String.valueOf(obj[0]);
				String repository = String.valueOf(obj[3]);
				boolean canwrite = (Boolean)(obj[1]);
				// Values with line breaks are skipped because they would break the section and
				// line structure of the written file.
				if(hasLineBreak(url) || hasLineBreak(username) || hasLineBreak(repository)){
					continue;
				}
				// Rows are grouped by "repository:url"; a later row for the same user and key
				// overwrites the earlier flag.
				String setKey = repository+":"+url;
				if(userConfigRelations.containsKey(setKey)){
					Map<String,Boolean> um = userConfigRelations.get(setKey);
					um.put(username, canwrite);
				}else{
					Map<String,Boolean> um = new HashMap<String,Boolean>();
					um.put(username, canwrite);
					userConfigRelations.put(setKey, um);
				}
			}
			StringBuffer sb = new StringBuffer();
			Set<String> keyset = userConfigRelations.keySet();
			// Output has one section per key, e.g. rows (u1, true, /trunk, repoA) and (u2, false,
			// /trunk, repoA) give "[repoA:/trunk]" then "u1=rw" and "u2=r". HashMap order means
			// sections and users come in no fixed order.
			for(String key : keyset){
				Map<String,Boolean> usernamecanwrite  = userConfigRelations.get(key);
				sb.append("[").append(key).append("]");
				sb.append("\n");
				Set<Entry<String,Boolean>> usercanwriteEntry = usernamecanwrite.entrySet();
				for(Entry<String,Boolean> entrt : usercanwriteEntry){
					String userName = entrt.getKey();
					boolean canwrite = entrt.getValue();
					sb.append(userName).append("=").append(canwrite?"rw":"r");
					sb.append("\n");
				}
			}
			String s = sb.toString();
			String accessPath = ConfigUtil.svnAccessFile.trim();
			// The path must contain "/"; otherwise substring(0, -1) throws and the method returns
			// false. mkdir creates only the last missing directory level.
			String parentDir = accessPath.substring(0,accessPath.lastIndexOf("/"));
			File parent = new File(parentDir);
			if(!parent.exists()){
				parent.mkdir();
			}
			File accessFile = new File(accessPath);
			if(!accessFile.exists()){
				accessFile.createNewFile();
			}
			// FileOutputStream without append replaces the whole file content each time.
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(accessPath),"UTF-8"));
			bw.write(s);
			bw.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// False is returned on failure; errors are printed.
		return false;
	}

	/**
	 * Both line feed and carriage return count as line breaks.
	 */
	private static boolean hasLineBreak(String value) {
		return value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0);
	}
}
