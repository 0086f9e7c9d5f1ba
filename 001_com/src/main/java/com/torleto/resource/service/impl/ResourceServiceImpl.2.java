package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.SFileType;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.resource.domain.RResourceDownload;
import com.torleto.resource.domain.RResourceFile;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.SResourceFileUse;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("resourceService")
public class ResourceServiceImpl implements ResourceService {
	
	@Resource
	private CommonDao commonDao;
	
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
	@Override
	public JsonPage loadAdvancedSearchResourceList(com.torleto.resource.domain.Resource resource,
			String isSeperate, String baseFacetUid, Integer resourceSecrLevel, User user,JsonPage jsonPage) throws Exception{
		HashMap<String, Object> parameters = new HashMap<String, Object>();
		String sql = buildResourceHql(resource, parameters, isSeperate, baseFacetUid, user, resourceSecrLevel,new String[]{ jsonPage.getDir() },new String[]{ jsonPage.getSort() }); 
		if (StringUtils.isBlank(sql)) {
			return new JsonPage();
		}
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

	private static String buildSearchHql(String keyword,
			Map<String, Object> parameters, boolean showSecret, Integer userId,
			String filter, boolean isSeperate, Integer resourceSecrLevel,
			String dir,String sort) {
		StringBuffer hql = new StringBuffer();
		hql.append("from Resource r where r.isDeleted=0");
		if (resourceSecrLevel == 0) {
			hql.append(" and r.SResourceSecret.uid!='1'");
		}
		if (!StringUtils.isBlank(keyword)) {
			keyword = keyword.trim();
			hql
					.append(" and (r.name like :key or r.comm like :key or r.uid in (select rrt.id.resource.uid from RResourceTag rrt where rrt.id.tag like :key))");
			parameters.put("key", "%" + keyword + "%");
		}
		if (!showSecret) {
			hql.append(" and (r.uid in (select vr.id.resourceUid from ViewResourceAuthRole vr");
			hql.append(" where vr.id.userId=:userId) or r.SResourceSecret is NULL or r.SResourceSecret.uid='1' or r.userByCreatorId.id=:userId)");
			parameters.put("userId", userId);
		}
		if (!StringUtils.isBlank(filter))
			if (isSeperate) {
				String[] facets = filter.split(",");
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
		if(StringUtils.isBlank(sort)){
			hql.append(" order by updateTime desc");
		}else{
			hql.append(" order by ");
			hql.append(sort);
			hql.append(" ");
			hql.append(dir);
		}
		return hql.toString();
	}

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
		if (user != null && !isResourceManager(user)) {
			hql.append(" and (r.uid in (select vr.id.resourceUid from ViewResourceAuthRole vr");
			hql.append(" where vr.id.userId=:userId) or r.SResourceSecret is NULL or r.SResourceSecret.uid='1' or r.userByCreatorId.id=:userId)");
			parameters.put("userId", user.getId());
		}
		// 如果基础分面不为空
		if (!StringUtils.isBlank(baseFacetUid)) {
			hql.append(" and r.uid in (select rrf.id.resource.uid from RResourceFacet rrf");
			hql.append(" where rrf.id.resourceFacet.ord like :facetOrd)");
			parameters.put("facetOrd", baseFacetUid + "%");
			return hql.toString();
		}

		if (resource == null) {
			return "";
		} else {
			if (!StringUtils.isBlank(resource.getName())) {
				String rname = resource.getName().trim();
				hql.append(" and r.name like :rname");
				parameters.put("rname", "%" + rname + "%");
			}
			if (!StringUtils.isBlank(resource.getComm())) {
				String rcomm = resource.getComm().trim();
				hql.append(" and r.comm like :rcomm");
				parameters.put("rcomm", "%" + rcomm + "%");
			}
			if (!StringUtils.isBlank(resource.getCreator())) {
				hql.append(" and r.userByCreatorId.id in (:creator)");
				parameters.put("creator", CommonTools.stringToObjectArr(
						resource.getCreator(), ",",
						Integer.class));
			}
			if (!StringUtils.isBlank(resource.getFacet())) {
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
				parameters.put("type", resource.getSResourceType().getUid()
						.split(","));
			}
			if(BlankUtil.isBlank(sortArr) || sortArr[0]==null){
				hql.append(" order by r.updateTime desc");
			}else{
				hql.append(" order by ");
				for(int i=0;i<sortArr.length;i++){
					hql.append(sortArr[i]);
					hql.append(" ");
					hql.append(sortDirArr[i]);
					if(i!=sortArr.length-1){
						hql.append(",");
					}
				}
			}
			return hql.toString();
		}
	}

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

	private  File saveUploadedFile(java.io.File file,
			String fileContent, String fileFileName, String realPath){
		File dbFile = new File();
		String fileSuffix = null;
		String fileName = fileFileName;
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
		if (!StringUtils.isBlank(dbPath)) {
			dbFile.setName(fileName);
			dbFile.setPath(dbPath);
			if (StringUtils.isBlank(fileContent))
				dbFile.setSize(file.length());
			else
				dbFile.setSize((long)fileContent.length());
			if (fileSuffix != null) {
				dbFile.setSuffix(fileSuffix);
				fileSuffix = fileSuffix.toUpperCase();
			}
			FileType fileType;
			try {
				fileType = FileType.valueOf(fileSuffix);
			} catch (IllegalArgumentException e) {
				fileType = FileType.UNKNOW;
			} catch (NullPointerException e) {
				fileType = FileType.UNKNOW;
			}
			Short fileId = fileType.getId();
			SFileType fileT = (SFileType) commonDao.getObject(fileId,
					SFileType.class);
			dbFile.setType(fileT);
			dbFile.setCreateDate(new Date());
			commonDao.saveObject(dbFile);
		}
		return dbFile;
	}
	
	@SendMessage
	@Override
	public String addPublishedResource(ResourceEdition newEdition,
			com.torleto.resource.domain.Resource resource, String realPath, User user, String filecontent)
			throws Exception {
		int result = 0;// 0表示成功，1资源不存在，2资源版本号重复
		com.torleto.resource.domain.Resource dbResource = null;
		if (StringUtils.isBlank(resource.getUid())) {
			if (StringUtils.isBlank(resource.getName()))
				result = 1;
			else {
				List l = commonDao.findObjectsByQuery(
						"from Resource r where r.name =?", resource.getName(),
						0);
				if (l.isEmpty())
					result = 1;
				else {
					dbResource = (com.torleto.resource.domain.Resource) l.get(0);
				}
			}
		} else {
			dbResource = (com.torleto.resource.domain.Resource) commonDao.getObject(resource.getUid(),
					com.torleto.resource.domain.Resource.class);
		}
		if (result == 0) {
			if (resourceEditionExists(newEdition.getEdition(), newEdition
					.getUid(), dbResource.getUid()))
				result = 2;
			else {
				newEdition.setCreateTime(new Date());
				newEdition.setResource(dbResource);
				newEdition.setUser(user);
				newEdition.setIsDeleted((byte) 0);
				newEdition.setEdition(newEdition.getEdition().trim());
				commonDao.saveObject(newEdition);
			}
		}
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
			sres.setUid("6");
			rrf.setSResourceFileUse(sres);
			rrf.setUser(user);
			rrf.setIsDeleted((byte) 0);
			rrf.setFileLastModifyTime(new Date());
			commonDao.saveObject(rrf);
		}
		return newEdition.getUid();
	}

	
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
				RResourceFile rrf = new RResourceFile(file, user,
						new SResourceFileUse(suid), re, (byte) 0, new Date());
				rrfList.add(rrf);
			}
		}
		commonDao.batchSave(rrfList);
		return 0;
	}

	@Override
	public String deleteResource(String resourceUids, String ip, Person delPer)
			throws Exception {
		Date date = new Date();
		if (StringUtils.isNotBlank(resourceUids)) {
			String sql = "update Resource r set r.isDeleted=1,r.deleteIp=:deleteIp,r.deletePersonId=:deletePersonId,r.deleteDate=:deleteDate where r.uid in(:resourceUids)";
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put("resourceUids", resourceUids.split(","));
			paramMap.put("deleteIp", ip);
			paramMap.put("deletePersonId", delPer.getId());
			paramMap.put("deleteDate", date);
			commonDao.excuteUpdateOrDeleteByNamedParam(sql, paramMap);
			sql = "update ResourceEdition r set r.isDeleted=1,r.deleteIp=:deleteIp,r.deletePersonId=:deletePersonId,r.deleteDate=:deleteDate where r.resource.uid in(:resourceUids)";
			commonDao.excuteUpdateOrDeleteByNamedParam(sql, paramMap);
			commonDao
					.excuteUpdateOrDeleteByNamedParam(
							"update RResourceFile rrf set rrf.isDeleted=1 where rrf.resourceEdition.uid in(select r.uid from Resource r where r.uid in(:resourceUids))",
							paramMap);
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
	private Integer countDownloads(String reUid){
		List rrds = commonDao.findObjectsByQuery("select rrd.id from RResourceDownload rrd where rrd.resourceEdition.uid=?", reUid, 0);
		return rrds.size();
	}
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
	@Override
	public String[] downLoadResource(String editionId,String relatviveResourceDir) throws Exception{
		if(StringUtils.isBlank(editionId)){
			return null;
		}
		List rrfList = commonDao.findObjectsByQuery("from RResourceFile rrf where rrf.resourceEdition.uid=? and rrf.isDeleted=0", editionId, 0);
		if(rrfList.isEmpty()){
			return null;
		}
		RResourceFile origFile = (RResourceFile)rrfList.get(0);
		String zipFileName = ((RResourceFile)rrfList.get(0)).getResourceEdition().getResource().getName()+"_"+((RResourceFile)rrfList.get(0)).getResourceEdition().getEdition();
		//服务器下载包根目录
		String serverRootPath = "/"+CommonTools.getRandStr(12);
		String zipName = "/"+zipFileName;
		
		String zipRootPath = ConfigUtil.fileUploadPath+relatviveResourceDir+serverRootPath;
		for(Iterator it = rrfList.iterator();it.hasNext();){
			RResourceFile rrf  = (RResourceFile)it.next();
			java.io.File origF = new java.io.File(ConfigUtil.fileUploadPath+rrf.getFile().getPath());
			String tempZipPath = zipRootPath+zipName;
			String fileName = "";
			//html资源页面直接放入根路径
			if("6".equals(rrf.getSResourceFileUse().getUid())){
				fileName = origFile.getFile().getName()+".html";
			}else{//其他情况放入相应的文件下
				fileName = rrf.getFile().getName()+"."+rrf.getFile().getSuffix();
				tempZipPath+="/"+rrf.getSResourceFileUse().getName();
			}
			String zipFile =tempZipPath +"/"+fileName;
			FileUtil.saveFile2Disk(origF, zipFile);
		}
		ApacheZipTool.doZip(zipRootPath + zipName,zipRootPath );
		String serverZipFilePath = zipRootPath+zipName+".zip"; 
		String userDownZipFile = zipFileName+".zip";
		return new String[]{serverZipFilePath,userDownZipFile};
	}
	
	@Override
	public void addResourceDownLoader(String resourceEditionUid, User user)throws Exception{
		List rrdList = commonDao.findObjectsByQuery("from RResourceDownload rrd where rrd.user.id=? and rrd.resourceEdition.uid=?", new Object[]{user.getId(),resourceEditionUid}, 0);
		if(!rrdList.isEmpty()){
			RResourceDownload rrd =(RResourceDownload) rrdList.get(0);
			rrd.setDownloadTime(new Date());
			commonDao.updateObject(rrd);
		}else{
			List res = commonDao.findObjectsByQuery("select r.resource from ResourceEdition r where r.uid=?", resourceEditionUid, 0);
			if(!res.isEmpty()){
				com.torleto.resource.domain.Resource r = (com.torleto.resource.domain.Resource) res.get(0);
				if(r.getDownloads()==null || r.getDownloads()==0){
					r.setDownloads(1);
				}else{
					int y = r.getDownloads();
					y=y+1;
					r.setDownloads(y);
				}
				commonDao.updateObject(r);
				
				RResourceDownload rrd  = new RResourceDownload();
				rrd.setUser(user);
				rrd.setDownloadTime(new Date());
				ResourceEdition eitionVo = new ResourceEdition();
				eitionVo.setUid(resourceEditionUid);
				rrd.setResourceEdition(eitionVo);
				commonDao.saveObject(rrd);
			}
		}
	}
	
}
