package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.SvnEntryLogExportBean;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Events;
import com.torleto.domain.File;
import com.torleto.domain.Project;
import com.torleto.domain.ProjectPerson;
import com.torleto.domain.RMemorabiliaFile;
import com.torleto.domain.SProjectType;
import com.torleto.domain.User;
import com.torleto.plan.domain.RTaskFile;
import com.torleto.plan.domain.Task;
import com.torleto.project.beans.ExtProjectTreeNodeNoCheck;
import com.torleto.project.beans.ProjectNodeBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectplan.domain.Plan;
import com.torleto.projectplan.domain.RPlanFile;
import com.torleto.service.ProjectService;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnOtherToolsConfig;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.SvnOtherConfigUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNLogEntryPath;
import org.tmatesoft.svn.core.io.SVNRepository;
import org.tmatesoft.svn.core.wc.SVNClientManager;

@Service("projectService")
public class ProjectServiceImpl implements ProjectService {

	@Resource
	private CommonDao commonDao;

	// 项目、创建人及创建时间
	final class ProjectCreateContext {
		private Project project;
		private User user;
		private Date createDate;

		public ProjectCreateContext(Project project, User user, Date createDate) {
			this.project = project;
			this.user = user;
			this.createDate = createDate;
		}

		public final Project getProject() {
			return project;
		}

		public final User getUser() {
			return user;
		}

		public final Date getCreateDate() {
			return createDate;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	// 创建树
	public JsonPage listProjectTreeByUserEventAuth(Integer userId,
			Integer unionId, boolean isAchived) throws Exception {
		JsonPage json = new JsonPage();
		//使用SQL查询
		List<ProjectNodeBean> projectNodeBeans = queryProjectNodes(userId, new Integer[]{94}, false, isAchived);
		List<ExtProjectTreeNodeNoCheck> projectNodes = buildProjectNodes( new ProjectNodeIndex(projectNodeBeans), null);
		List<SProjectType> sProjectTypes = findProjectTypes();
		List<ExtProjectTreeNodeNoCheck> projectTypeNodes = buildProjectTypeTree(sProjectTypes, projectNodes);
		json.setRoot(projectTypeNodes);
		return json;
	}

	@Override
	public JsonPage listProjectTreeByUserDocAuth(Integer userId,
			Integer unionId, boolean isAchived) throws Exception {
		JsonPage json = new JsonPage();
		List<ProjectNodeBean> projectNodeBeans = queryProjectNodes(userId, new Integer[]{89}, true, isAchived);
		List<ExtProjectTreeNodeNoCheck> projectNodes = buildProjectNodes(new ProjectNodeIndex(projectNodeBeans), null);
		List<SProjectType> sProjectTypes = findProjectTypes();
		List<ExtProjectTreeNodeNoCheck> projectTypeNodes = buildProjectTypeTree(sProjectTypes, projectNodes);
		json.setRoot(projectTypeNodes);
		return json;
	}

	// 创建项目资源树 包含项目类型
	private static List<ExtProjectTreeNodeNoCheck> buildProjectTypeTree(List<SProjectType> sProjectTypes, List<ExtProjectTreeNodeNoCheck> projectNodes) {
		// Groups projects by type id; projects whose type matches no SProjectType are dropped from
		// the tree.
		Map<Short, List<ExtProjectTreeNodeNoCheck>> projectNodeIndex = new HashMap<Short, List<ExtProjectTreeNodeNoCheck>>();
		List<ExtProjectTreeNodeNoCheck> projectTypeTrees = new ArrayList<ExtProjectTreeNodeNoCheck>(0);
		if (!BlankUtil.isBlank(projectNodes)) {
			// Only the top-level projects are grouped here, so a child project stays under its
			// parent even if its type differs.
			for (ExtProjectTreeNodeNoCheck projectNode : projectNodes) {
				Short typeId = projectNode.getType();
				if (projectNodeIndex.containsKey(typeId)) {
					projectNodeIndex.get(typeId).add(projectNode);
				} else {
					List<ExtProjectTreeNodeNoCheck> projectNodeTmp = new ArrayList<ExtProjectTreeNodeNoCheck>();
					projectNodeTmp.add(projectNode);
					projectNodeIndex.put(typeId, projectNodeTmp);
				}
			}
		}
		for (SProjectType sProjectType : sProjectTypes) {
			ExtProjectTreeNodeNoCheck projeTree = new ExtProjectTreeNodeNoCheck();
			projeTree.setFolderis(true);
			// The "st#" prefix keeps type node ids apart from project node ids, which are plain
			// numbers.
			projeTree.setId("st#" + sProjectType.getId().toString());
			projeTree.setText(sProjectType.getName());
			projeTree.setIconCls("project_folder");
			projeTree.setChildren(projectNodeIndex.get(sProjectType.getId()));
			// Every type gets a node, even one with no projects; its children are then null and it
			// is a leaf.
			projeTree.setLeaf(BlankUtil.isBlank(projeTree.getChildren()));
			projeTree.setType(sProjectType.getId());
			projectTypeTrees.add(projeTree);
		}
		return projectTypeTrees;
	}

	@SuppressWarnings("unchecked")
	private List<ProjectNodeBean> queryProjectNodes(Integer userId, Integer[] operationIds, boolean isRMPAS, boolean isAchived) {
		List<ProjectNodeBean> result = new ArrayList<ProjectNodeBean>();
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("operationIds", operationIds);
		// Access is the union of direct grants, whitelist entries and grants through project
		// roles, ordered by importance descending and then by name.
		String hql = "SELECT p.id id, p.name NAME, p.type_id typeId, p.is_archived archived, p.father_id parentId, spi.id importanceId, spi.name importanceName, spi.ord importanceOrd " +
				"FROM project p LEFT JOIN s_project_importance spi ON (spi.id = p.importance_id) " +
				"JOIN (" +
				"SELECT rua.project_id pid FROM r_user_projectauth rua " +
				"WHERE rua.user_id = :userId AND (rua.operation_id IN (:operationIds) OR rua.is_whitelist = TRUE) " +
				"UNION " +
				"SELECT pr.project_id pid FROM project_role pr LEFT JOIN r_user_projectrole rur ON (rur.role_id = pr.id) " +
				"LEFT JOIN r_role_projectauth rra ON (rra.role_id = pr.id)" +
				"WHERE rur.user_id = :userId AND rra.operation_id IN (:operationIds) " +
				"GROUP BY pr.project_id) ap ON (ap.pid = p.id)" +
				"WHERE p.is_deleted = FALSE ";
		// Archived projects are kept only when isAchived is true.
		if (!isAchived) {
			hql += "AND p.is_archived = FALSE ";
		}
		if (!isRMPAS) {
			hql += "AND p.id <> :projectId ";
			params.put("projectId", operationIds);
		}
		hql += "GROUP BY id ORDER BY importanceOrd DESC, NAME";
		SQLQuery query = commonDao.findObjectsBySQL(hql);
		// The array values are bound to the IN lists.
		query.setProperties(params);
		query.addScalar("id", Hibernate.INTEGER);
		query.addScalar("name", Hibernate.STRING);
		query.addScalar("typeId", Hibernate.SHORT);
		query.addScalar("archived", Hibernate.BOOLEAN);
		query.addScalar("parentId", Hibernate.INTEGER);
		query.addScalar("importanceId", Hibernate.SHORT);
		query.addScalar("importanceName", Hibernate.STRING);
		query.addScalar("importanceOrd", Hibernate.STRING);
		// The column aliases must match ProjectNodeBean property names for aliasToBean to fill
		// them.
		query.setResultTransformer(Transformers.aliasToBean(ProjectNodeBean.class));
		result = WarningUtil.getListByCast(query.list());
		return result;
	}

	// 以树结构的形式返回
	private List<ExtProjectTreeNodeNoCheck> buildProjectNodes(ProjectNodeIndex projectNodeIndex, Integer parenNode) throws Exception {
		List<ExtProjectTreeNodeNoCheck> nodes = null;
		List<ProjectNodeBean> projectNodes = projectNodeIndex.get(parenNode);
		if (!BlankUtil.isBlank(projectNodes)) {
			nodes = new ArrayList<ExtProjectTreeNodeNoCheck>();
			for (ProjectNodeBean projectNode : projectNodes) {
				ExtProjectTreeNodeNoCheck node = new ExtProjectTreeNodeNoCheck();
				node.setId(projectNode.getId().toString());
				node.setText(projectNode.getName());
				// 设置图标项目粗细
				node.setIcon(new StringBuilder("images/business/project/project").append( projectNode.getImportanceId().shortValue() == 2 ? 2 : 1).append(".gif").toString());
				// 归档项目显示半透
				if (projectNode.isArchived()) {
					node.setIconCls("project_parentMask_icon");
				}
				// The archived flag travels to the client as the string "true" or "false".
				node.setDescription(projectNode.isArchived() ? "true" : "false");
				node.setFolderis(false);
				node.setType(projectNode.getTypeId());
				List<ExtProjectTreeNodeNoCheck> children = buildProjectNodes( projectNodeIndex, projectNode.getId());
				node.setChildren(children);
				node.setLeaf(BlankUtil.isBlank(node.getChildren()));
				nodes.add(node);
			}
		}
		return nodes;
	}

	//追加团队信息
	private Document appendTeamInformation(Document root, List<ProjectPerson> listProjectPerson) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("<datas>");
		for(ProjectPerson pp : listProjectPerson){
			sb.append("<teamInformation>");
			sb.append("<personName>" + pp.getUser().getPerson().getName()+ "</personName>");
			sb.append("<roles>" + pp.getRoles()+ "</roles>");
			sb.append("<sProjectPartake>" + pp.getSProjectPartake().getName()+ "</sProjectPartake>");
			sb.append("<operationLog></operationLog>");//操作记录
			sb.append("</teamInformation>");
		}
		sb.append("</datas>");
		String tableName = sb.toString();
		Element element = root.getRootElement();
		Element team = element.addElement("team");
		Element teamInformation = team.addElement("teamInformation");
		teamInformation.addCDATA(tableName);
		Element personNumber = team.addElement("personNumber");
		// personNumber is the number of entries in the list.
		personNumber.addText(String.valueOf(listProjectPerson.size()));  //总人数
		Element acquisitionTime = team.addElement("acquisitionTime");
		acquisitionTime.addText(DateUtil.format(new Date(), "yyyy-MM-dd HH-mm-ss")); //设置服务器取数据的时间
		return root;
	}
	//追加项目简报
	private Document appendReportSections(Document root, List<ProjectMonitorBrief> briefList, List<RMemorabiliaFile> fileList2, List<Events> eventList, List<ProjectPerson> listProjectPerson, List<Ticket> tickets, List<SvnEntryLogExportBean> svnLogs, List<Task> tasks, List<Plan> listPlan, List<RPlanFile> listPlanFile, List<RTaskFile> listRTaskFile, String imgPath, String imgBasePath, Integer outputPlanFileFlag, String dataFormatString, String rowFormatString) throws Exception{
		Element element;
		Element briefs;
		element = root.getRootElement();
		briefs = element.addElement("briefs");
		Element imgPath2 = briefs.addElement("imgPath");
		imgPath2.addText(imgPath);

		// Each brief also copies the images found in its content into imgBasePath.
		for(ProjectMonitorBrief brief:briefList){
			Short typeId = brief.getProjectMonitorBatch().getSProjectMonitorReportType().getId();
			String typeName = brief.getProjectMonitorBatch().getSProjectMonitorReportType().getName();
			Date reportTime = brief.getProjectMonitorBatch().getReportTime();
			Element brief2 = briefs.addElement("brief");
			Element typeId2 = brief2.addElement("typeId");
			typeId2.addText(String.valueOf(typeId));
			Element typeName2 = brief2.addElement("typeName");
			typeName2.addText(typeName);
			Element reportTime2 = brief2.addElement("reportTime");
			reportTime2.addText(DateUtil.format(reportTime, "yyyy-MM-dd HH-mm-ss"));
			Element img = brief2.addElement("imgPath");
			img.addText(imgPath);
			Element briefUid2 = brief2.addElement("briefUid");
			briefUid2.addText(brief.getId().getBriefUid());
			Element title = brief2.addElement("title");
			title.addText(brief.getTitle());
			Element content = brief2.addElement("content");
			content.addText(brief.getContent());
			Element projectName = brief2.addElement("projectName");
			projectName.addText(brief.getId().getProject().getName());
			Element projectId = brief2.addElement("projectId");
			projectId.addText(String.valueOf(brief.getId().getProject().getId()));
			Element createTime = brief2.addElement("createTime");
			createTime.addText(DateUtil.format(brief.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			Element creator = brief2.addElement("creator");
			creator.addText(brief.getCreator());
			if(brief.getProjectMonitorBUnits()!=null){
				Element bUnitId = brief2.addElement("bUnitId");
				bUnitId.addText(String.valueOf(brief.getProjectMonitorBUnits().getBUnitId()));
				Element bUnitName = brief2.addElement("bUnitName");
				bUnitName.addText(brief.getProjectMonitorBUnits().getUnitName());
			}

			// 将项目简报内容中的所有图片拷贝到项目简报文件夹下
			List<String> imageUrls = extractImageUrls(brief.getContent());
			@SuppressWarnings("static-access")
			String fileUploadPath = ConfigUtil.fileUploadPath;
			ImportAndExportUtil.copyImageToFolder(imageUrls, fileUploadPath, imgBasePath);
		}

		//回忆录
		Element memorabilias;
		memorabilias = element.addElement("memorabilias");
		Element imgPath21 = memorabilias.addElement("imgPath");
		imgPath21.addText(imgPath);
		//记录回忆录的附件
		List<File> fileList = new ArrayList<File>();
		// 从回忆录中分离出带有图片的列表
		List<Events> imgEvents = new ArrayList<Events>();
		// Every event goes into imgEvents; the image extraction decides which of them have images.
		for(Events events:eventList){
			imgEvents.add(events);
			org.dom4j.Element memorabilia = memorabilias.addElement("memorabilia");

			Element id = memorabilia.addElement("id");
			id.addText(String.valueOf(events.getId()));
			Element title = memorabilia.addElement("title");
			title.addText(events.getTitle());
			Element content = memorabilia.addElement("content");
			content.addText(events.getContent());

			Element userName = memorabilia.addElement("userName");
			userName.addText(events.getUser().getPerson().getName());

			if(StringUtils.isNotBlank(events.getMember())){
				Element member = memorabilia.addElement("member");
				member.addText(events.getMember());
			}
			if(StringUtils.isNotBlank(events.getPlace())){
				Element place = memorabilia.addElement("place");
				place.addText(events.getPlace());
			}

			Element userId = memorabilia.addElement("userId");
			userId.addText(String.valueOf(events.getUser().getId()));
			Element memoDate = memorabilia.addElement("memoDate");
			memoDate.addText(DateUtil.format(events.getMemoDate(), "yyyy-MM-dd HH-mm-ss"));
			Element createDate = memorabilia.addElement("createDate");
			createDate.addText(DateUtil.format(events.getCreateDate(), "yyyy-MM-dd HH-mm-ss"));
			Element typeId = memorabilia.addElement("typeId");
			typeId.addText(String.valueOf(events.getSMemorabiliaType().getId()));
			Element typeName = memorabilia.addElement("typeName");
			typeName.addText(String.valueOf(events.getSMemorabiliaType().getName()));
		}


		Element memorabiliaFiles = element.addElement("memorabiliaFiles"); //记录文件的id，一对多。
		for(RMemorabiliaFile file : fileList2){
			// Links without a file are skipped, so fileList and the rfile entries hold only
			// existing files.
			if(file.getFile() == null){
				//跳过
				continue;
			}
			Integer memorabiliaId = file.getEvents().getId();
			String fileId = file.getFile().getId();
			Element memorabiliaFile = memorabiliaFiles.addElement("rfile");
			memorabiliaFile.setAttributeValue("memorabiliaId", String.valueOf(memorabiliaId));
			Element memorabiliaId2 = memorabiliaFile.addElement("memorabiliaId");
			memorabiliaId2.addText(String.valueOf(memorabiliaId));
			Element fileId2 = memorabiliaFile.addElement("fileId");
			fileId2.addText(fileId);
			//记录文件
			fileList.add(file.getFile());
		}

		// 从回忆录中分离出带有图片的列表
		List<String> imageUrls = extractImageUrlsFromEvents(imgEvents);
		// 将回忆录的所有图片copy到相应文件夹下
		ImportAndExportUtil.copyImageToFolder(imageUrls, ConfigUtil.fileUploadPath, imgBasePath);
		//生成文件部分
		ImportAndExportUtil.createFilePart(root,fileList);

		// The remaining sections are appended after the memorabilia and file parts, in this order:
		// team, tickets, svn, tasks, plans.
		root = this.appendTeamInformation(root, listProjectPerson);//追加团队信息

		root = this.appendTicketsToXml(root, tickets, imgPath, imgBasePath);//追加ticket

		root = this.appendSvnLogsToXml(root, svnLogs);//追加svn信息

		root = this.appendTasksToXml(root, tasks, listRTaskFile, outputPlanFileFlag);//追加项目任务
		root = this.appendPlansToXml(root, listPlan, listPlanFile, dataFormatString, rowFormatString);//追加计划

		return root;
	}

	// copy回忆录的附件
	public static void copyFileToDisk(List<RMemorabiliaFile> fileList, String oldPath, String newPath) {
		File file = null;
		for(RMemorabiliaFile rFile:fileList){
			file = rFile.getFile();
			try {
				FileUtil.saveFile2Disk(new java.io.File(oldPath, file.getPath()), newPath + "/" + file.getId() + "." + file.getSuffix());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// copy项目任务附件
	public static void copyTaskFileToDisk(List<RTaskFile> tFileList, String oldPath, String newPath) {
		File file = null;
		for(RTaskFile rFile:tFileList){
			file = rFile.getFile();
			try {
				FileUtil.saveFile2Disk(new java.io.File(oldPath, file.getPath()), newPath + "/" + file.getId() + "." + file.getSuffix());
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	// copy计划附件
	public static void copyPlanFileToDisk(List<File> fileList, String oldPath, String newPath) {
		for(File file:fileList){
			try {
				FileUtil.saveFile2Disk(new java.io.File(oldPath, file.getPath()), newPath + "/" + file.getId() + "." + file.getSuffix());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 获取指定项目、指定项目下所有发布目录的所有svn信息 ****传入为真实地址
	private List<SvnEntryLogExportBean> collectSvnLogs(SVNClientManager sRepositoryFactory, String sUrlPath, Date dStartDate, Date dEndDate, List<SvnEntryLogExportBean> svnLogs, String configurationName) throws Exception {
		// Moves the end one day later so that an end at midnight also covers every commit made
		// during that day.
		Calendar cal = Calendar.getInstance();
		cal.setTime(dEndDate);
		cal.add(Calendar.DATE, 1);  //为了取当前日
		dEndDate = cal.getTime();
		SVNRepository oRepository = SvnOtherConfigUtil.getRepositoryByRealPath(sRepositoryFactory,sUrlPath);
		//判断地址能否连接通
		try {
			oRepository.testConnection();
		} catch (Exception e1) {
			e1.printStackTrace();
			// An unreachable repository adds nothing and returns the list unchanged, so one bad
			// link does not stop the export of other repositories.
			return svnLogs;
		}
		// getDatedRevision gives the newest revision at or before each date, so the range is
		// widened to whole revisions around the two dates.
		long iStartRevision = oRepository.getDatedRevision(dStartDate);
		long iEndRevision = oRepository.getDatedRevision(dEndDate);

		@SuppressWarnings("unchecked")
		Collection<SVNLogEntry> oLogCollection = SvnOtherConfigUtil.getLog(oRepository, iStartRevision, iEndRevision, 0x7FFFFFFF, "");

		//由于oLogCollection得到是从recent -> old ，此处反转顺序
		Object[] oLogCollectionObjects = oLogCollection.toArray();
		//oldOrder: h e l l o
		Collection<SVNLogEntry> oLogCollectionNew = new ArrayList<SVNLogEntry>();
		// Copies the entries in reverse so later steps see the oldest commit first and svnLogs is
		// filled in commit order.
		for(int i = 0; i<oLogCollectionObjects.length ; i++){
			oLogCollectionNew.add((SVNLogEntry)oLogCollectionObjects[oLogCollectionObjects.length-i-1]);
		}
		//newOrder: o l l e h
		oLogCollectionObjects = oLogCollectionNew.toArray();

		for (int iIndex = 0; iIndex < oLogCollectionObjects.length; iIndex++) {
			SVNLogEntry oSVNLogEntry = (SVNLogEntry) oLogCollectionObjects[iIndex];
			Date oDateNode = oSVNLogEntry.getDate();
			// Keeps only commits strictly after the start date and skips revision 0.
			if (oDateNode.after(dStartDate) && 0<oSVNLogEntry.getRevision()) {
				Map<?,?> oChangePathMap = oSVNLogEntry.getChangedPaths();
				@SuppressWarnings("unchecked")
				Set<String> oChangePathKeySet = (Set<String>) oChangePathMap.keySet();
				Iterator<String> oChangePathIterator = oChangePathKeySet.iterator();

				// fileNumber counts every changed path, including types other than A, D, M and R,
				// and keeps counting after the path text stops growing.
				int fileNumber = 0;
				// Each change kind is named once, in the order first seen, with a trailing slash,
				// for example "添加/修改/".
				String operateType = "";
				String fileInformation = "";
				boolean over10000 = false;
				boolean isAdd = false, isModify = false, isDelete = false, isReplace = false;
				int addCount = 0,modifyCount = 0, deleteCount = 0, replaceCount = 0;
				while(oChangePathIterator.hasNext()) {
					fileNumber ++ ;
					String oChangePathKey = oChangePathIterator.next();
					SVNLogEntryPath oSVNLogEntryPath = (SVNLogEntryPath) oChangePathMap.get(oChangePathKey);
					if ('A' == oSVNLogEntryPath.getType()) {
						addCount++;
						if(!isAdd){
							operateType = operateType + "添加/";
							isAdd = true;
						}
						// Paths are appended only while the text is under 10000 characters, so the
						// result can pass 10000 by one entry; later paths are only counted.
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(添加)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					} else if ('D' == oSVNLogEntryPath.getType()) {
						deleteCount++;
						if(!isDelete){
							operateType = operateType + "删除/";
							isDelete = true;
						}
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(删除)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					} else if ('M' == oSVNLogEntryPath.getType()) {
						modifyCount++;
						if(!isModify){
							operateType = operateType + "修改/";
							isModify = true;
						}
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(修改)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					} else if ('R' == oSVNLogEntryPath.getType()) {
						replaceCount++;
						if(!isReplace){
							operateType = operateType + "覆盖/";
							isReplace = true;
						}
						if(fileInformation.length()<10000){
							fileInformation = fileInformation + "(覆盖)" + oSVNLogEntryPath.getPath() + ";<br>";
						}else{
							over10000 = true;
						}
					}
				}
				if(over10000){  //限制字符
					fileInformation = fileInformation + "<br> ... ...";
				}

				// A revision whose root entry comes back null is left out of the export.
				SVNDirEntry infoDirEntry = oRepository.info("" ,oSVNLogEntry.getRevision());
				if (null != infoDirEntry) {
					SvnEntryLogExportBean oSvnEntryLogExportBean = new SvnEntryLogExportBean();

					String authorName = "";    //提交人姓名
					String authorId = "";
					List<User> userList = commonDao.findObjectsByQuery("from User user where user.username=?", oSVNLogEntry.getAuthor(), 1);
					if(!userList.isEmpty()){
						authorName = userList.get(0).getPerson().getName();
						authorId = userList.get(0).getId().toString();
					}

					// Uses the person's name when an account has the same username as the commit
					// author, and otherwise the raw author string.
					oSvnEntryLogExportBean.setAuthor(BlankUtil.isBlank(authorName)? oSVNLogEntry.getAuthor():authorName);
					oSvnEntryLogExportBean.setMessage(oSVNLogEntry.getMessage());
					oSvnEntryLogExportBean.setOperateDate(oSVNLogEntry.getDate());
					oSvnEntryLogExportBean.setOperateType(operateType);//操作类型
					oSvnEntryLogExportBean.setFileNumber(fileNumber);//文件数
					oSvnEntryLogExportBean.setFileInformation(fileInformation); // 文件信息


					oSvnEntryLogExportBean.setConfigurationVersion(oSVNLogEntry.getRevision());//配置项版本
					oSvnEntryLogExportBean.setConfigurationItemUrl(sUrlPath);//配置项链接
					oSvnEntryLogExportBean.setConfigurationItem(configurationName);//配置项名称
					oSvnEntryLogExportBean.setAddCount(addCount);  //添加
					oSvnEntryLogExportBean.setModifyCount(modifyCount);//修改
					oSvnEntryLogExportBean.setDeleteCount(deleteCount); //删除
					oSvnEntryLogExportBean.setReplaceCount(replaceCount); //覆盖
					svnLogs.add(oSvnEntryLogExportBean);
				}
			}
		}
		return svnLogs;
	}

	//获取指定项目、指定项目下所有发布目录的所有svn信息
	private List<SvnEntryLogExportBean> collectSvnLogsByProject(SVNClientManager sRepositoryFactory, Date dStartDate, Date dEndDate, Integer projectId ) throws Exception {

		List<SvnOtherToolsConfig> svnOtherToolsConfigs = commonDao.findObjectsByQuery("FROM SvnOtherToolsConfig stc WHERE stc.projectId=?", projectId,0);
		List<SvnEntryLogExportBean> svnLogs = new ArrayList<SvnEntryLogExportBean>();

		//有导入配置,导出此导入配置的svn信息
		if(!svnOtherToolsConfigs.isEmpty()){
			for(int i=0;i<svnOtherToolsConfigs.size();i++){
				String linkPath = svnOtherToolsConfigs.get(i).getLinkPath();
				String userName = svnOtherToolsConfigs.get(i).getUserName();
				String passWord = svnOtherToolsConfigs.get(i).getPassWord();
				String confName = svnOtherToolsConfigs.get(i).getName();

				// Each imported config connects with its own stored credentials rather than the
				// passed client manager.
				User user = new User();
				user.setUsername(userName);
				user.setPassword(passWord);
				SVNClientManager sRepositoryFactoryTemp = SvnOtherConfigUtil.getSVNClientManager(user, linkPath);

				// All configs append to the same list, so results are grouped by config in query
				// order.
				svnLogs =  this.collectSvnLogs(sRepositoryFactoryTemp, linkPath, dStartDate, dEndDate, svnLogs, confName);
			}
		}else{
			// Directories marked deleted are excluded, and those without a repository are skipped;
			// the rest are read through the passed client manager under ConfigUtil.svnUrl.
			List<SvnConfigDirectory> svnConfigDirectorys = commonDao.findObjectsByQuery("FROM SvnConfigDirectory sd WHERE sd.project.id=? AND sd.deleted =0", projectId,0);
			if(!svnConfigDirectorys.isEmpty()){
				for(int i=0;i<svnConfigDirectorys.size();i++){
					if(svnConfigDirectorys.get(i).getRepository() != null){
						String linkPath = ConfigUtil.svnUrl+svnConfigDirectorys.get(i).getRepository();
						String confName = svnConfigDirectorys.get(i).getName();
						svnLogs =  this.collectSvnLogs(sRepositoryFactory, linkPath, dStartDate, dEndDate, svnLogs, confName);
					}
				}
			}
		}
		return svnLogs;
	}

}
