package com.torleto.resource.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.resource.domain.QualityReportDetail;
import com.torleto.resource.domain.QualityReportDetailId;
import com.torleto.resource.domain.RResourceConcern;
import com.torleto.resource.domain.RResourceConcernId;
import com.torleto.resource.domain.RResourceFacet;
import com.torleto.resource.domain.RResourceFacetId;
import com.torleto.resource.domain.RResourceFile;
import com.torleto.resource.domain.RResourceTag;
import com.torleto.resource.domain.RResourceTagId;
import com.torleto.resource.domain.ResourceComment;
import com.torleto.resource.domain.ResourceEdition;
import com.torleto.resource.domain.ResourceEditionAssess;
import com.torleto.resource.domain.ResourceFacet;
import com.torleto.resource.domain.ResourceQualityReport;
import com.torleto.resource.domain.SResourceAssessLevel;
import com.torleto.resource.domain.SResourceFileUse;
import com.torleto.resource.domain.SResourceQualityAttribute;
import com.torleto.resource.service.ResourceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service(value = "resourceService")
public class ResourceServiceImpl implements ResourceService {
	@Resource
	private CommonDao commonDao;

	@Override
	public Object[] loadResourceInfo(String resourceUid,User user) throws Exception{
		if(checkResourceCanView(resourceUid, "", user)){
			return null;
		}
		com.torleto.resource.domain.Resource resource = this.commonDao.getObject(resourceUid, com.torleto.resource.domain.Resource.class);
		if(resource.getIsDeleted().equals((byte) 1)){
			return null;
		}
		resource.setComm(Utils.replaceHTMLWrap(resource.getComm()));
		resource.setTags(joinResourceTags(resourceUid));
		resource.setFacet(joinResourceFacetNames(resourceUid));
		resource.setConcern(countResourceConcerns(resourceUid));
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

	@Override
	public boolean checkResourceCanView(String resourceUid, String editionUid, User user)
			throws Exception {
		if(!isResourceManager(user)){
			StringBuilder hql = new StringBuilder();
			if(StringUtils.isNotBlank(resourceUid)){
				com.torleto.resource.domain.Resource resource = this.commonDao.getObject(resourceUid, com.torleto.resource.domain.Resource.class);
				//非管理员 创建者 非公开资源无授权 则提示不能查看
				if((!resource.getUserByCreatorId().getId().equals(user.getId())) && (!"1".equals(resource.getSResourceSecret().getUid()))){
					hql.append("select v.id.authUid from ViewResourceAuthRole v where v.id.resourceUid=? and v.id.userId=?");
					List<String> auThUids = this.commonDao.findObjectsByQuery(hql.toString(), new Object[]{resourceUid,user.getId()},0);
					if(auThUids.isEmpty()){
						//说明没有任何授权
						return true;
					}
				}
			}else if(StringUtils.isNotBlank(editionUid)){
				ResourceEdition resourceEdition = this.commonDao.getObject(editionUid, ResourceEdition.class);
				if((!resourceEdition.getUser().getId().equals(user.getId())) && (!"1".equals(resourceEdition.getResource().getSResourceSecret().getUid()))){
					hql.append("select v.id.authUid from ViewResourceAuthRole v where v.id.resourceUid=? and v.id.userId=?");
					List<String> auThUids = this.commonDao.findObjectsByQuery(hql.toString(), new Object[]{resourceEdition.getResource().getUid(),user.getId()},0);
					if(auThUids.isEmpty()){
						//说明没有任何授权
						return true;
					}
				}
			}else{
				return false;
			}
		}
		if(StringUtils.isNotBlank(resourceUid)){
			com.torleto.resource.domain.Resource res = this.commonDao.getObject(resourceUid, com.torleto.resource.domain.Resource.class);
			return res.getIsDeleted().equals((byte)1);
		}else if(StringUtils.isNotBlank(editionUid)){
			ResourceEdition resource = this.commonDao.getObject(editionUid, ResourceEdition.class);
			if(resource.getResource().getIsDeleted().equals((byte)1) || resource.getIsDeleted().equals((byte)1)){
				return true;
			}else{
				return false;
			}
		}
		return false;
	}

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

	@SuppressWarnings("unchecked")
	@Override
	public JsonPage addDownloaderAndLoadResourceEditionInfo(String uid,User user) throws Exception{
		JsonPage result = new JsonPage();
		ResourceEdition edition = this.commonDao.getObject(uid, ResourceEdition.class);
		Float score = calculateScore(uid);
		edition.setScore(score);
		Integer downloads = countDownloads(uid);
		edition.setDownloads(downloads);
		result.getRoot().add(edition);
		List<Object> files = new ArrayList<Object>();
		if("4".equals(edition.getResource().getSResourceType().getUid())){
			//说明是数据，需要加载内容显示
			addResourceDownLoader(uid, user);
			files.add(loadEditionContentFile(uid));
		}
		files.addAll(loadAttachmentFiles(uid));
		result.getRoot().add(files);
		Integer roleId = computeAuthType(edition.getResource(),user);
		result.getRoot().add(roleId);
		ResourceEditionAssess obj = (ResourceEditionAssess) this.commonDao.uniqueResultHQL("from ResourceEditionAssess r where r.resourceEdition.uid=? and r.user.id=?", edition.getUid(),user.getId());
		if(obj!=null){
			result.getRoot().add("1");
		}else{
			result.getRoot().add("0");
		}
		return result;
	}

	@Override
	public JsonPage loadResourceEditionComments(String uid) throws Exception {
		StringBuilder hql = new StringBuilder();
		hql.append("from ResourceComment r where r.resourceEdition.resource.uid=? order by r.commentTime");
		JsonPage commentPage = this.commonDao.getPageByHql(hql.toString(), uid, -1, -1);
		return commentPage;
	}

	@SuppressWarnings("unchecked")
	private RResourceFile loadEditionContentFile(String uid) throws IOException {
		StringBuilder content = new StringBuilder();
		List<RResourceFile> files = this.commonDao.findObjectsByQuery("from RResourceFile r where r.resourceEdition.uid=? and r.isDeleted=0 and r.SResourceFileUse.uid='6'", uid,0);
		if(!files.isEmpty()){
			content.append(FileUtil.getContentFromFile(ConfigUtil.fileUploadPath+files.get(0).getFile().getPath()));
			files.get(0).setContent(content.toString());
			return files.get(0);
		}else{
			RResourceFile file = new RResourceFile();
			file.setSResourceFileUse(this.commonDao.getObject("6", SResourceFileUse.class));
			file.setContent(content.toString());
			return file;
		}

	}

	@SuppressWarnings("unchecked")
	private List<RResourceFile> loadAttachmentFiles(String uid) {
		StringBuilder hql = new StringBuilder();
		hql.append("from RResourceFile r where r.resourceEdition.uid=? and r.isDeleted=0 and r.SResourceFileUse.uid!='6' order by r.SResourceFileUse.ord asc");
		List<RResourceFile> files = this.commonDao.findObjectsByQuery(hql.toString(),uid,0);
		return files;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Float addResourceEditionAssess(String uid, short assess, User user)
			throws Exception {
		ResourceEdition edition = this.commonDao.getObject(uid, ResourceEdition.class);
		ResourceEditionAssess editionAssess = new ResourceEditionAssess();
		editionAssess.setAssessTime(new Date());
		editionAssess.setUser(user);
		editionAssess.setResourceEdition(edition);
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
			ResourceEditionAssess oldAssess = oldAssessList.get(0);
			oldAssess.setSResourceAssessLevel(editionAssess.getSResourceAssessLevel());
			oldAssess.setAssessTime(new Date());
			this.commonDao.updateObject(oldAssess);
		}
		float newScore = calculateScore(uid);
		return newScore;
	}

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
		float scoreNew = (float)Math.round(score*10)/10;
		return scoreNew;
	}

	@Override
	public boolean addConcernResource(String uids, User user)
			throws Exception {
		Set<String> resourceUids = new HashSet<String>();
		List<RResourceConcern> concerns = new ArrayList<RResourceConcern>();
		for(String uid:uids.split(",")){
			if(!resourceUids.contains(uid)){
				resourceUids.add(uid);
				concerns.add(new RResourceConcern(new RResourceConcernId(user, new com.torleto.resource.domain.Resource(uid)),new Date()));
			}
		}
		this.commonDao.batchSaveOrUpdate(concerns);
		return true;
	}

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
		dir = "asc".equalsIgnoreCase(dir) ? "asc" : "desc";
		StringBuilder hql = new StringBuilder();
		hql.append("select new com.torleto.resource.beans.DownloadResourceResultBean(" +
				"rrd.resourceEdition.edition,rrd.resourceEdition.resource.name,rrd.resourceEdition.resource.uid,rrd.resourceEdition.resource.createTime" +
				",rrd.downloadTime,rrd.resourceEdition.resource.userByCreatorId.person.name,rrd.resourceEdition.resource.userByCreatorId.id" +
				",rrd.resourceEdition.resource.SResourceType.uid,rrd.resourceEdition.resource.SResourceType.name) from RResourceDownload rrd " +
				"where rrd.user.id=? and rrd.resourceEdition.resource.isDeleted=? order by "+sort+" "+dir);
		JsonPage result = this.commonDao.getPageByHql(hql.toString(), new Object[]{user.getId(),(byte)0}, page.getLimit(), page.getStart());
		return result;
	}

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

	@Override
	public JsonPage findResource(String uid) throws Exception {
		JsonPage result  = new JsonPage();
		com.torleto.resource.domain.Resource resource = this.commonDao.getObject(uid, com.torleto.resource.domain.Resource.class);
		resource.setTags(joinResourceTags(uid));
		resource.setFacet(joinResourceFacetNames(resource.getUid()));
		result.getRoot().add(resource);
		return result;
	}

	@Override
	public int modifyResource(com.torleto.resource.domain.Resource resource) throws Exception {
		if(StringUtils.isBlank(resource.getUid()) || resourceNameExists(resource.getName(), resource.getUid())){
			return 1;//已经存在
		}
		com.torleto.resource.domain.Resource oldResource = this.commonDao.getObject(resource.getUid(), com.torleto.resource.domain.Resource.class);
		oldResource.setName(resource.getName().trim());
		oldResource.setUpdateTime(new Date());
		oldResource.setComm(resource.getComm());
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
		this.commonDao.updateObject(oldResource);
		List<Object> objs = new ArrayList<Object>();
		objs.addAll(replaceResourceFacets(oldResource.getUid(), resource));
		objs.addAll(replaceResourceTags(oldResource.getUid(), resource));
		this.commonDao.batchSave(objs);
		return 0;
	}

	private List<RResourceTag> replaceResourceTags(String uid, com.torleto.resource.domain.Resource resourceNew) {
		String hql = "delete from RResourceTag rrt where rrt.id.resource.uid=?";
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

	private List<RResourceFacet> replaceResourceFacets(String uid, com.torleto.resource.domain.Resource resourceNew) {
		if(!StringUtils.isBlank(resourceNew.getFacet())){
			String hql = "delete from RResourceFacet rrf where rrf.id.resource.uid=?";
			this.commonDao.excuteUpdateOrDelete(hql, uid);
			List<RResourceFacet> resourceFacets = new ArrayList<RResourceFacet>();
			for(String uids:resourceNew.getFacet().split(",")){
				resourceFacets.add(new RResourceFacet(new RResourceFacetId(new ResourceFacet(uids), resourceNew)));
			}
			return resourceFacets;
		}else{
			return new ArrayList<RResourceFacet>();
		}
	}

	@Override
	public int modifyResourceEdition(ResourceEdition resourceEdition,String filePath, String content,User user)
			throws Exception {
		if(StringUtils.isBlank(resourceEdition.getUid())) return 2;
		ResourceEdition edition = this.commonDao.getObject(resourceEdition.getUid(), ResourceEdition.class);
		if(edition==null){
			return 2;
		}else{
			if(resourceEditionExists(resourceEdition.getEdition(), resourceEdition.getUid(), edition.getResource().getUid())) {
				return 1;
			}else{
				if(StringUtils.isNotBlank(content)){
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
				
				edition.setEdition(resourceEdition.getEdition().trim());
				edition.setComm(resourceEdition.getComm());
				edition.setDescXml(resourceEdition.getDescXml());
				resourceEdition.setResource(edition.getResource());
				this.commonDao.updateObject(edition);
				return 0;
			}
		}
	}

	@Override
	public JsonPage loadSResourceQualityAttribute() throws Exception {
		return this.commonDao.getPageByHql("from SResourceQualityAttribute srqa order by srqa.ord", null, -1, -1);
	}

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
		boolean flag = checkList.size()>0?true:false;
		if(flag) return 1;//已经提交过
		resourceQualityReport.setReportTime(new Date());
		resourceQualityReport.getId().setUser(user);
		resourceQualityReport.setIsFinal((short) 0);
		List<Object> saveList = new ArrayList<Object>();
		saveList.add(resourceQualityReport);
		for(int i=0;i<attributes.length;i+=2){
			QualityReportDetail qualityReportDetail = new QualityReportDetail();
			if(!StringUtils.isBlank(attributes[i])){
				qualityReportDetail.setValue(Integer.valueOf(attributes[i].trim()));
			}else{
				qualityReportDetail.setValue(0);
			}
			QualityReportDetailId detailId = new QualityReportDetailId();
			detailId.setResourceQualityReport(resourceQualityReport);
			SResourceQualityAttribute attribute = new SResourceQualityAttribute();
			attribute.setUid(attributes[i+1].trim());
			detailId.setSResourceQualityAttribute(attribute);
			qualityReportDetail.setId(detailId);
			saveList.add(qualityReportDetail);
		}
		this.commonDao.batchSave(saveList);
		return 0;
	}

	@Override
	public JsonPage loadResourceQualityReport(String resourceEditionUid)
			throws Exception {
		String hql = "from ResourceQualityReport rqr where rqr.id.resourceEdition.uid=?";
		return this.commonDao.getPageByHql(hql, resourceEditionUid, -1, -1);
	}

	@Override
	public JsonPage loadResourceConcernerList(String uid) throws Exception{
		String hql = "from RResourceConcern rrc where rrc.id.resource.uid=?";
		return this.commonDao.getPageByHql(hql, uid, -1, -1);
	}

	@Override
	public JsonPage loadResourceDownloaderList(String uid)
			throws Exception {
		String hql = "from RResourceDownload rrd where rrd.resourceEdition.resource.uid=?";
		return this.commonDao.getPageByHql(hql, uid, -1, -1);
	}

	
}
