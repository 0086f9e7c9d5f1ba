/*
 * Imports monitoring data packages into the database and reports, per business unit, which
 * reporting periods already have a submitted batch. On the import side, uploadDataFile stores an
 * uploaded package as a zip and returns its path and folder, unPackingData extracts an archive,
 * getDocument parses an XML file, and addMonitorDataByXMLFile walks the /datas tree. That method
 * resolves or creates the unit, saves briefs with their batches, then runs the private import
 * helpers in a fixed order, where importTestDescs hands its lookup map to importCaseResults. On
 * the query side, searchProcessMonitor and showBriefByDate turn a period type and a period label
 * into DATE_FORMAT filters over project_monitor_batch. The injected commonDao is the only state
 * shared between methods.
 */
package com.torleto.projectMonitor.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.SFileType;
import com.torleto.domain.User;
import com.torleto.projectMonitor.beans.ProcessMonitorResultBean;
import com.torleto.projectMonitor.beans.ProcessMonitorShowBean;
import com.torleto.projectMonitor.domain.ProjectMonitorActivityStage;
import com.torleto.projectMonitor.domain.ProjectMonitorActivityStageId;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorBatch;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorBriefId;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResultId;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStep;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStepId;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabilia;
import com.torleto.projectMonitor.domain.ProjectMonitorMemorabiliaId;
import com.torleto.projectMonitor.domain.ProjectMonitorPlan;
import com.torleto.projectMonitor.domain.ProjectMonitorPlanId;
import com.torleto.projectMonitor.domain.ProjectMonitorSvnConfigLog;
import com.torleto.projectMonitor.domain.ProjectMonitorSvnConfigLogId;
import com.torleto.projectMonitor.domain.ProjectMonitorTask;
import com.torleto.projectMonitor.domain.ProjectMonitorTaskId;
import com.torleto.projectMonitor.domain.ProjectMonitorTeam;
import com.torleto.projectMonitor.domain.ProjectMonitorTestActivity;
import com.torleto.projectMonitor.domain.ProjectMonitorTestActivityId;
import com.torleto.projectMonitor.domain.ProjectMonitorTestDesc;
import com.torleto.projectMonitor.domain.ProjectMonitorTestDescId;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicket;
import com.torleto.projectMonitor.domain.ProjectMonitorTestTicketId;
import com.torleto.projectMonitor.domain.ProjectMonitorTicket;
import com.torleto.projectMonitor.domain.ProjectMonitorTicketId;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFile;
import com.torleto.projectMonitor.domain.RMonitorMemorabiliaFileId;
import com.torleto.projectMonitor.domain.RProjectMonitorCaseTicket;
import com.torleto.projectMonitor.domain.RProjectMonitorCaseTicketId;
import com.torleto.projectMonitor.domain.RProjectMonitorPlanFile;
import com.torleto.projectMonitor.domain.RProjectMonitorPlanFileId;
import com.torleto.projectMonitor.domain.RProjectMonitorTaskFile;
import com.torleto.projectMonitor.domain.RProjectMonitorTaskFileId;
import com.torleto.projectMonitor.domain.SProjectMonitorReportType;
import com.torleto.projectMonitor.service.ProcessMonitorService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import net.entropysoft.transmorph.ConverterException;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * Holds no per-request fields: every SimpleDateFormat is created inside the method that uses it,
 * since SimpleDateFormat instances are not thread-safe and must not be shared between calls.
 */
@Service("processMonitorService")
public class ProcessMonitorServiceImpl implements ProcessMonitorService {

	@Resource
	private CommonDao commonDao;
	
	
	/**
	 * Saves the upload as <fileUploadPath><datePath>/<12 random chars>/<base name>.zip and returns
	 * that full path and the folder holding it, joined by a comma. Example: packageFileName
	 * "in/report.xml", datePath "p", random sign "R" and upload root "/up/" give
	 * "/up/p/R/report.zip,/up/p/R". The base name must contain a dot, because substring(0,
	 * lastIndexOf(".")) throws when lastIndexOf returns -1. A null dataPackage or any exception
	 * while saving yields an empty string.
	 */
	@Override
	public String uploadDataFile(File dataPackage,String packageFileName, String datePath) {
		String relativePath = "";
		String fileUploadPath = "";
		
		// getName drops any directory part the client sent, so only the last path segment is used
		// to build the stored name.
		packageFileName = new File(packageFileName).getName();
		packageFileName = packageFileName.substring(0,packageFileName.lastIndexOf("."));
		packageFileName = packageFileName + ".zip";
		if (dataPackage != null) {
			// The random segment gives every upload its own folder, so two packages with the same
			// name do not overwrite each other.
			String fileSign = CommonTools.getRandStr(12);
			fileUploadPath = ConfigUtil.fileUploadPath;
			relativePath = datePath + "/" + fileSign + "/" + packageFileName;
			try {
				FileUtil.saveFile2Disk(dataPackage, fileUploadPath + relativePath);
			} catch (Exception e) {
				FileUtil.deleteFileFromDisk(relativePath);
				return "";
			}
			return fileUploadPath + relativePath +","+ConfigUtil.fileUploadPath+datePath+"/"+fileSign;
		}else{
			return "";
		}
	}



	/**
	 * Extracts the zip at filePath into unPackagePath through ApacheZipTool; returns unPackagePath
	 * on success and null on any exception, so callers test the result for null instead of
	 * catching.
	 */
	@Override
	public String unPackingData(String filePath,String unPackagePath) {
		try {
			ApacheZipTool.unZip(filePath, unPackagePath);
			return unPackagePath;
		} catch (Exception e) {
			return null;
		}
	}



	/**
	 * Returns null when ImportAndExportUtil.getDocument yields no document for filePath and an
	 * empty string otherwise; the parsed document itself is discarded, so only the null versus
	 * empty distinction carries meaning.
	 */
	@Override
	public String checkExitis(String filePath) throws DocumentException {
		
		Document document = null;
		if((document = ImportAndExportUtil.getDocument(filePath))==null){
			return null;
		}
		return "";
	}

	
	/**
	 * Parses the file with dom4j's SAXReader. External general and parameter entities and external
	 * DTD loading are switched off before reading, so the parser does not resolve entity
	 * references to other files or URLs. A parser that rejects one of these features throws
	 * SAXException, which is rewrapped as DocumentException so callers handle a single type. The
	 * stream is closed in finally on every path, including parse failures.
	 */
	@Override
	public Document getDocument(File file) throws IOException, DocumentException {
		// 创建一个新的输入流对象
		InputStream in = new FileInputStream(file);
		// 创建一个xml文档读取对象
		SAXReader reader = new SAXReader();
		Document document = null;
		try {
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// 读取xml数据文件到document对象中
			document = reader.read(in);
		} catch (DocumentException e) {
			throw e;
		} catch (SAXException e) {
			throw new DocumentException(e);
		} finally {
			// 关闭输入流
			in.close();
		}
		return document;
	}



	/**
	 * Deletes the files and sub-folders inside dataPackage, recursing into each folder, and then the
	 * dataPackage folder itself. A path that is not a readable directory makes
	 * listFiles return null, and nothing happens. Failed deletions are not reported, since the
	 * result of delete is not checked.
	 */
	@Override
	public void deletePackage(String dataPackage) {
		File directoryObj = new File(dataPackage);
		// 取得指定目录下的所有文件名和目录名
		File[] list = directoryObj.listFiles();
		if (list != null) {
			for (int i = 0; i < list.length; i++) {
				if (list[i].isFile()) {
					list[i].delete();
				}

				if (list[i].isDirectory()) {
					deletePackage(list[i].getPath());
				}
				if(list[i].length()==0){//删除空文件夹
					list[i].delete();
				}
			}
			// a folder's length is not 0: each call removes its own folder once it is emptied
			directoryObj.delete();
		}
	}




	/**
	 * Imports one parsed package for the project projectId and returns null when done, or an HTML
	 * message when a brief already stored under another unit is imported again. Each brief updates
	 * its existing batch, or gets a new batch; batches are saved before briefs because new briefs
	 * point at them. Memorabilia, team, tickets, SVN logs, plans, tasks, test descriptions,
	 * activities, case results and test tickets follow in that order. Every date in the file must
	 * use yyyy-MM-dd HH-mm-ss, with hyphens in the time part too; a ParseException propagates out
	 * of this method.
	 */
	@Override
	public String addMonitorDataByXMLFile(User user, Document document,
			String unzipPath,String imagePath,String serverPath, String port,Integer projectId) throws ParseException, URISyntaxException{
		
		// The loaded Project becomes the owner in every composite id built below, and its id is
		// the filter for all the lookups in this import.
		Project project = commonDao.getObject(projectId, Project.class);
		int currentProjectId = project.getId();
		
		// Images and attached files are copied into serverPath; the other target directory
		// variables further down hold this same value.
		String targetDir = serverPath;
		
		Map flagList= null;
		//导入情况汇报
		Element root =(Element) document.selectSingleNode("/datas");
		List briefList = document.selectNodes("/datas/briefs/brief");
		String bUnitName = root.elementTextTrim("unitName");
		
		// A unit is matched by name inside the project. ubitState records that this call inserted
		// the unit, so the mismatch branch below can delete the row it just created instead of
		// leaving an unused unit behind.
		ProjectMonitorBUnits pBUnits = (ProjectMonitorBUnits)commonDao.uniqueResultHQL("FROM ProjectMonitorBUnits pb WHERE pb.unitName=? AND pb.projectId=?", bUnitName,currentProjectId);
		boolean ubitState= false;
		if(pBUnits==null){
			pBUnits = new ProjectMonitorBUnits();
			pBUnits.setUnitName(bUnitName);
			pBUnits.setProjectId(currentProjectId);
			commonDao.saveObject(pBUnits);
			ubitState = true;
		}
		
		List batchSaveObjects = new ArrayList();
		List briefSaveObjects = new ArrayList();
		List batchUpdateObjects = new ArrayList();
		List briefUpdateObjects = new ArrayList();
		
		if(briefList!=null){
			for (int i = 0; i < briefList.size(); i++) {
				// 获取第i个简报节点
				Element briefElement = (Element) briefList.get(i);
				//获取具体属性值
				String briefUid = briefElement.elementTextTrim("briefUid");
				String typeName = briefElement.elementTextTrim("typeName");
				String reportTime = briefElement.elementTextTrim("reportTime");
				// The pattern puts hyphens between hours, minutes and seconds; a time written as
				// 13:05:09 makes parse throw ParseException.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				
				String title = briefElement.elementTextTrim("title");
				String content = briefElement.elementTextTrim("content");
				String createTime = briefElement.elementTextTrim("createTime");
				String creator = briefElement.elementTextTrim("creator");
				
				
				//查询汇报类型
				SProjectMonitorReportType sProjectMonitorReportType =	  (SProjectMonitorReportType)this.commonDao.uniqueResultHQL("FROM SProjectMonitorReportType sr WHERE sr.name =?", typeName);
				
				// Briefs are identified by briefUid within the project only, not by unit, so a
				// brief already imported from another unit reaches the mismatch check below.
				ProjectMonitorBrief  projectMonitorBrief =	  (ProjectMonitorBrief)this.commonDao.uniqueResultHQL("FROM ProjectMonitorBrief pb WHERE pb.id.briefUid=? AND pb.id.project.id=? ", briefUid,currentProjectId);	 
				if(projectMonitorBrief!=null){//如果存在简报,并且批次也存在，则更新批次和简报
					
					ProjectMonitorBatch projectMonitorBatch = projectMonitorBrief.getProjectMonitorBatch();
					
					
					//如果情况汇报的单位名称非同名，则提示
					if(projectMonitorBrief.getProjectMonitorBUnits()!=null
							&& projectMonitorBrief.getProjectMonitorBUnits().getBUnitId()!=null){
						// A brief tied to a different unit stops the whole import: the unit
						// created by this call is deleted and a message naming both units is
						// returned. Briefs collected earlier in the loop are not saved, because
						// the batch saves come after the loop, but images already copied for them
						// stay in targetDir.
						if(!projectMonitorBrief.getProjectMonitorBUnits().getBUnitId().equals(pBUnits.getBUnitId())){
							//判断有没有添加过单位数据
							if(ubitState) {
								commonDao.deleteObject(pBUnits);
							}
							// The message is HTML, with line breaks and non-breaking spaces, meant
							// to be shown as markup.
							String msg = "单位名称不匹配！<br>"+
						    "　&nbsp;&nbsp;原单位名称："+projectMonitorBrief.getProjectMonitorBUnits().getUnitName()+"<br>"
						    +"　&nbsp;&nbsp;新导入的单位名称："+pBUnits.getUnitName();
							
							return msg;
						}
					}
					
					// The existing batch is re-stamped with importer, import time, report time,
					// type and unit rather than replaced, so its key and the brief's link to it
					// are kept.
					projectMonitorBatch.setImportTime(new Date());
					projectMonitorBatch.setOperator(user.getPerson().getName());
					projectMonitorBatch.setReportTime(df.parse(reportTime));
					projectMonitorBatch.setSProjectMonitorReportType(sProjectMonitorReportType);
					projectMonitorBatch.setProjectMonitorBUnits(pBUnits);
					
					batchUpdateObjects.add(projectMonitorBatch);
					
					if(projectMonitorBatch.getProjectMonitorBUnits()==null){
						projectMonitorBrief.setBunitBriefs(false);//无单位简报
					}else{
						projectMonitorBrief.setBunitBriefs(true);//有单位简报
					}
					projectMonitorBrief.setProjectMonitorBUnits(pBUnits);
					projectMonitorBrief.setContent(content);
					projectMonitorBrief.setCreateTime(df.parse(createTime));
					projectMonitorBrief.setCreator(creator);
					projectMonitorBrief.setSaveTime(new Date());
					projectMonitorBrief.setTitle(title);
					
					briefUpdateObjects.add(projectMonitorBrief);
					
				}else{ //不存在该简报，则直接新增简报和批次
					
					// A brief seen for the first time gets a fresh batch keyed by
					// RandomUUID32.getUUID32() and owned by the current project.
					ProjectMonitorBatch pmb = new ProjectMonitorBatch();
					pmb.setImportTime(new Date());
					pmb.setMonitorBatchUid(RandomUUID32.getUUID32());
					pmb.setOperator(user.getPerson().getName());
					pmb.setProjectMonitorBUnits(pBUnits);
					pmb.setReportTime(df.parse(reportTime));
					pmb.setSProjectMonitorReportType(sProjectMonitorReportType);
					pmb.setProjectId(currentProjectId);
					
					batchSaveObjects.add(pmb);
					
					ProjectMonitorBrief pmBrief = new ProjectMonitorBrief();
					
					//声明一个组合id对象
					ProjectMonitorBriefId id = new	ProjectMonitorBriefId();
					id.setProject(project);
					id.setBriefUid(briefUid);
					pmBrief.setId(id);
					
					
					pmBrief.setBunitBriefs(true);//有单位简报
					pmBrief.setContent(content);
					pmBrief.setCreateTime(df.parse(createTime));
					pmBrief.setCreator(creator);
					pmBrief.setProjectMonitorBatch(pmb);
					pmBrief.setProjectMonitorBUnits(pBUnits);
					pmBrief.setSaveTime(new Date());
					pmBrief.setTitle(title);
					
					briefSaveObjects.add(pmBrief);
					// Pointing projectMonitorBrief at the new brief lets the image step below read
					// the content in both branches.
					projectMonitorBrief = pmBrief;
					
				}
				//拷贝图片到指定目录中
				File file = new File(imagePath);
				if(file.exists()&&file.isDirectory()){//存在图片文件夹
					File[] chooseCopyFiles = file.listFiles();
					List<String> imgList = extractImageUrlsFromText(projectMonitorBrief.getContent());
					flagList = ImportAndExportUtil.chooseCopyFileList( targetDir,imgList,chooseCopyFiles);
					
					ImportAndExportUtil.copyZipImageToServerDisk(flagList,targetDir);
				}
				
			}
		}
	
		
		// Writes run in dependency order: new batches before the briefs that reference them, then
		// updates of existing batches and briefs. Each list goes to the DAO in one call and empty
		// lists are skipped.
		if(!batchSaveObjects.isEmpty()){
			commonDao.batchSave(batchSaveObjects);
		}
		
		if(!briefSaveObjects.isEmpty()){
			commonDao.batchSave(briefSaveObjects);
		}
		
		if(!batchUpdateObjects.isEmpty()){
			commonDao.batchUpdate(batchUpdateObjects);
		}
		
		if(!briefUpdateObjects.isEmpty()){
			commonDao.batchUpdate(briefUpdateObjects);
		}
		
	// pBUnits was found or saved above, so the remaining sections run for every import that got
	// past the brief loop.
	if(pBUnits!=null){
		//导入情况汇报完后继续导入其他表
		//=====================监测备忘录导入(memorabilias)===========================//
		importMemorabilias(project,document,pBUnits,unzipPath,targetDir,imagePath);
		
		//导入团队管理
		ProjectMonitorBUnits dbProjectMonitorBUnits = pBUnits;
		Document doc = document;
		Project dbProject = project;
		if (dbProjectMonitorBUnits != null) {
			// 获得项目的id
			int projectId2 = dbProject.getId();
			// Team rows form a history per unit and only the newest, by acquisitionTime, is
			// compared. A new row is saved only when none exists yet or its teamInformation text
			// differs, so importing the same package twice adds no duplicate snapshot.
			List list = commonDao
					.findObjectsByQuery(
							"FROM ProjectMonitorTeam pt WHERE pt.projectMonitorBUnits.unitName = ? AND pt.project.id=? ORDER BY pt.acquisitionTime DESC ",
							new Object[] { dbProjectMonitorBUnits.getUnitName(),projectId2 }, 0);
			// 导入团队管理
			Element team = (Element) doc.selectSingleNode("/datas/team");
			// 团队信息
			String teamInformation = team.elementTextTrim("teamInformation");
			String personNumber = team.elementTextTrim("personNumber");
			// 采集时间
			String acquisitionTime = team.elementTextTrim("acquisitionTime");
			// 实例化日期格式类
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
			if (list.isEmpty()
					|| !((ProjectMonitorTeam) list.get(0)).getTeamInformation().equals(teamInformation)) {
				ProjectMonitorTeam monitorTeam= new ProjectMonitorTeam();
				monitorTeam.setMonitorTeamUid(RandomUUID32.getUUID32());
				monitorTeam.setAcquisitionTime(df.parse(acquisitionTime));
				monitorTeam.setProject(dbProject);
				monitorTeam
						.setProjectMonitorBUnits(dbProjectMonitorBUnits);
				monitorTeam.setTeamInformation(teamInformation);
				monitorTeam.setTeamPersonNumber(Integer.parseInt(personNumber));
				this.commonDao.saveObject(monitorTeam);
			}
		}
		
		//=====================监测问题单导入(tickets)===========================//
		ProjectMonitorBUnits monitorUnit = pBUnits;
		Document document2 = document;
		String targetDir2 = serverPath;
		String imagePath2 = imagePath;
		// Monitor tickets copy images referenced in their problem description from imagePath to
		// serverPath, in the same way as briefs.
		importMonitorTickets(dbProject,document2,monitorUnit,targetDir2,imagePath2);
		
		//=======================配置日志导入(svnLogs)=======================//
		importSvnLogs(dbProject, document, monitorUnit);
		
		//=======================计划导入(plans)=======================//
		ProjectMonitorBUnits monitorUnit2 = pBUnits;
		Document document4 = document;
		String targetDir4 = serverPath;
		String unzipPath4 = unzipPath;
		Project project2 = dbProject;
		// Plans and tasks copy attached files out of the unzip folder into serverPath.
		importPlans(project2,document4,monitorUnit2,unzipPath4,targetDir4);
		
		//=====================任务信息导入(tasks)===========================//
		ProjectMonitorBUnits monitorUnit3 = pBUnits;
		Document document3 = document;
		String targetDir3 = serverPath;
		String unzipPath3 = unzipPath;
		Project project3 = dbProject;
		importTasks(project3,document3,monitorUnit3,unzipPath3,targetDir3);
		
		//=====================测试描述文档导入(testDescs)===========================//
		ProjectMonitorBUnits monitorUnit4 = pBUnits;
		Document document5 = document;
		
		Project project4 = dbProject;
		// importTestDescs must run before importCaseResults: the returned map from testDescUid to
		// the built description is how each case result gets its description into its composite
		// id.
		Map<String,Object> estDescsMap = importTestDescs(project4,document5,monitorUnit4);
		
		//=====================测试活动及阶段导入(activities)===========================//
		importTestActivities(project4,document5,monitorUnit4);
		
		//=====================测试用例及步骤导入(case)===========================//	
		Document document8 = document;
		Map<String,Object> testDescMaps = estDescsMap;
		importCaseResults(document8,testDescMaps);
		
		//=====================测试单及用例关联导入(ticketNode)===========================//
		importTestTickets(project2,document2,monitorUnit2);
	}	
		
		
		// null tells the caller the import finished; only the unit mismatch path returns text.
		return null;
	}
	
	//=====================监测备忘录导入(monitor_memorabilias)===========================
	private void importMemorabilias(Project project1, Document document,
			ProjectMonitorBUnits pBUnits, String fileDir, String targetDir,
			String imagePath) throws ParseException, URISyntaxException {
		// 监测备忘录
		List memoNode = document.selectNodes("/datas/memorabilias/memorabilia");
		// Builds one memorabilia per /datas/memorabilias/memorabilia, keyed by its numeric id plus
		// project and unit, copies images referenced in its content, and for each rfile whose
		// memorabiliaId attribute equals that id saves the file metadata from /datas/files and
		// links it. id, typeId and both dates are required, since Integer and date parsing throw
		// on blank text. Memorabilias and links are written together after the loop with
		// batchSaveOrUpdate, so the same ids imported again go through saveOrUpdate rather than a
		// plain insert.
		List memoLists = new ArrayList();
		List memoFiles = new ArrayList();
		if (memoNode != null) {
			for (int i = 0; i < memoNode.size(); i++) {
				Element memoEle = (Element) memoNode.get(i);

				String memoId = memoEle.elementTextTrim("id");
				String title = memoEle.elementTextTrim("title");
				String content = memoEle.elementTextTrim("content");
				String userName = memoEle.elementTextTrim("userName");
				String member = memoEle.elementTextTrim("member");
				String place = memoEle.elementTextTrim("place");
				String memoDate = memoEle.elementTextTrim("memoDate");
				String createDate = memoEle.elementTextTrim("createDate");
				String typeId = memoEle.elementTextTrim("typeId");
				String typeName = memoEle.elementTextTrim("typeName");

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");

				ProjectMonitorMemorabilia pm = new ProjectMonitorMemorabilia();
				ProjectMonitorMemorabiliaId pid = new ProjectMonitorMemorabiliaId();

				// memoId must be an integer, and the parsed value is what the XPath filter for its
				// attachments compares against.
				pid.setMonitorMemorabiliaId(Integer.parseInt(memoId));
				pid.setProject(project1);
				pid.setProjectMonitorBUnits(pBUnits);

				pm.setId(pid);
				pm.setContent(content);
				pm.setCreateTime(df.parse(createDate));
				pm.setCreator(userName);
				pm.setMember(member);
				pm.setPlace(place);
				pm.setMemoDate(df.parse(memoDate));
				pm.setTitle(title);
				pm.setTypeName(typeName);
				pm.setTypeId(Integer.valueOf(typeId));

				memoLists.add(pm);

				Map flagList = null;
				// 拷贝图片到指定目录中
				File file = new File(imagePath);
				if (file.exists() && file.isDirectory()) {// 存在图片文件夹
					File[] chooseCopyFiles = file.listFiles();
					List<String> imgList = extractImageUrls(pm);
					flagList = ImportAndExportUtil.chooseCopyFileList(targetDir,
							imgList, chooseCopyFiles);

					ImportAndExportUtil.copyZipImageToServerDisk(flagList,
							targetDir);
				}
				// 备忘录的关联文档
				List rfnode = WarningUtil.getListByCast(document
						.selectNodes("/datas/memorabiliaFiles/rfile[@memorabiliaId='"
								+ pid.getMonitorMemorabiliaId() + "']"));

				for (int j = 0; j < rfnode.size(); j++) {
					Element rf = (Element) rfnode.get(j);

					String fileId = rf.elementTextTrim("fileId");

					List fnode = WarningUtil.getListByCast(document
							.selectNodes("/datas/files/file[@id='" + fileId
									+ "']"));
					// fe is created before the lookup; when no matching file node exists it stays
					// an empty, unsaved object and is still placed in the link below.
					com.torleto.domain.File fe = new com.torleto.domain.File();

					if (fnode.size() > 0) {
						Element fn = (Element) fnode.get(0);
						fe.setName(fn.elementTextTrim("name"));
						fe.setSuffix(fn.elementTextTrim("suffix"));

						SFileType sf = new SFileType();
						// typeId and size must be numeric; Short.parseShort and Long.valueOf throw
						// NumberFormatException otherwise.
						sf.setId(Short.parseShort(fn.elementTextTrim("typeId")));
						fe.setType(sf);
						fe.setPath(fn.elementTextTrim("path"));
						fe.setSize((Long.valueOf(fn.elementTextTrim("size"))));

						String createTime = fn.elementTextTrim("createTime");
						fe.setCreateDate(DateUtil.parse(createTime));

						File fFile = new File(fileDir);
						if (fFile.exists() && fFile.isDirectory()) {// 存在文件夹

							// copyFileList picks the package file named <id>.<suffix>;
							// copyZipFileToServerDisk then writes it under targetDir at the path
							// given in the file element.
							Map<String, Object> planFilesFlagList = copyFileList(
									fn, fFile.listFiles());

							ImportAndExportUtil.copyZipFileToServerDisk(
									planFilesFlagList, targetDir);
						}

						// Each file is saved on its own here, so it is persisted before the link
						// rows that reference it are batch-saved after the loop.
						commonDao.saveObject(fe);
					}

					RMonitorMemorabiliaFile rme = new RMonitorMemorabiliaFile();
					RMonitorMemorabiliaFileId rmid = new RMonitorMemorabiliaFileId();

					rmid.setProjectMonitorMemorabilia(pm);
					rmid.setFile(fe);

					rme.setId(rmid);

					memoFiles.add(rme);

				}

			}

			// Memorabilias go first because every link row's key points at a memorabilia.
			if (!memoLists.isEmpty()) {
				commonDao.batchSaveOrUpdate(memoLists);
			}

			if (!memoFiles.isEmpty()) {
				commonDao.batchSaveOrUpdate(memoFiles);
			}
		}

	}

	/**
	 * Writes test tickets from /datas/ticketNode/ticket keyed by ticketUid, project and unit, then
	 * case-ticket links from /datas/rTicketNode/step. A ticketUid seen earlier in the same file is
	 * skipped, so the first occurrence wins. Blank times and blank numeric ids leave the fields
	 * unset; non-blank ones must parse, dates in yyyy-MM-dd HH-mm-ss. resolutionId is always 0
	 * while resolution keeps the text from the file.
	 */
	private void importTestTickets(Project project6, Document document7,
			ProjectMonitorBUnits pBUnits) throws ParseException {
		
		//============主表信息开始=============//
		List testTickets = document7.selectNodes("/datas/ticketNode/ticket");
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		List rcaseTicketOthers = new ArrayList();
		if(testTickets!=null){
			Map<String,Object> ticketVeriMaps = new HashMap<String,Object>();
			
			for (int i = 0; i < testTickets.size(); i++) {
				Element ticketNode = (Element)testTickets.get(i);
				String ticketUid = ticketNode.elementTextTrim("ticketUid");
				
				// elementTextTrim already trims, so the trimmed key checked here equals the key
				// stored after the ticket is built.
				if(!ticketVeriMaps.containsKey(ticketUid.trim())){
					String typeName = ticketNode.elementTextTrim("STicketType");
					String severity = ticketNode.elementTextTrim("STicketSeverity");
					String severityId =  ticketNode.elementTextTrim("STicketSeverityId");
					
					String personByReporter = ticketNode.elementTextTrim("personByReporter");
					String statusName = ticketNode.elementTextTrim("STicketStatus");
					String statusId = ticketNode.elementTextTrim("STicketStatusId");
					
					String title = ticketNode.elementTextTrim("title");
					String problemDesc  = ticketNode.elementTextTrim("problemDesc");
					
					String disposeTime = ticketNode.elementTextTrim("disposeTime");
					String bornTime = ticketNode.elementTextTrim("bornTime");
					String bornAddress = ticketNode.elementTextTrim("bornAddress");
					
					String category = ticketNode.elementTextTrim("STicketCategory");
					String disposer = ticketNode.elementTextTrim("personByDisposer");
					String envrionmentDesc = ticketNode.elementTextTrim("environmentDesc");
					
					String milesont = ticketNode.elementTextTrim("milestone");
					String priority = ticketNode.elementTextTrim("STicketPriority");
					String resolution = ticketNode.elementTextTrim("STicketResolution");
					
					String tag = ticketNode.elementTextTrim("tag");
					String typeId = ticketNode.elementTextTrim("STicketTypeId");
					
					ProjectMonitorTestTicket projectMonitorTestTicket = new ProjectMonitorTestTicket();
					ProjectMonitorTestTicketId ptId = new  ProjectMonitorTestTicketId();
					
					ptId.setTicketUid(ticketUid);
					ptId.setProject(project6);
					ptId.setProjectMonitorBUnits(pBUnits);
					projectMonitorTestTicket.setId(ptId);
					
					if(StringUtils.isNotBlank(bornTime)){
						projectMonitorTestTicket.setBornTime(df.parse(bornTime));
					}
					projectMonitorTestTicket.setDisposer(personByReporter);
					
					if(StringUtils.isNotBlank(disposeTime)){
						projectMonitorTestTicket.setDisposeTime(df.parse(disposeTime));
					}
					projectMonitorTestTicket.setBornAddress(bornAddress);
					projectMonitorTestTicket.setCategory(category);
					projectMonitorTestTicket.setDisposer(disposer);
					projectMonitorTestTicket.setEnvironmentDesc(envrionmentDesc);
					projectMonitorTestTicket.setMilestone(milesont);
					projectMonitorTestTicket.setPriority(priority);
					projectMonitorTestTicket.setProblemDesc(problemDesc);
					projectMonitorTestTicket.setReporter(personByReporter);
					projectMonitorTestTicket.setResolution(resolution);
					projectMonitorTestTicket.setResolutionId((short) 0);
					projectMonitorTestTicket.setSeverityName(severity);
					
					if(StringUtils.isNotBlank(severityId)){
						projectMonitorTestTicket.setSeverityId(Short.valueOf(severityId));
					}
					if(StringUtils.isNotBlank(statusId)){
						projectMonitorTestTicket.setStatusId(Short.valueOf(statusId));
					}
					projectMonitorTestTicket.setStatusName(statusName);
					projectMonitorTestTicket.setTag(tag);
					projectMonitorTestTicket.setTitle(title);
					if(StringUtils.isNotBlank(typeId)){
						projectMonitorTestTicket.setTypeId(Short.valueOf(typeId));	
					}
					projectMonitorTestTicket.setTypeName(typeName);
					
					rcaseTicketOthers.add(projectMonitorTestTicket);
					ticketVeriMaps.put(ticketUid,"");

				}
				
			}
			
			if(!rcaseTicketOthers.isEmpty()){
				commonDao.batchSaveOrUpdate(rcaseTicketOthers);
			}
			
		}
		//============主表信息结束=============//
		//============关联关系开始=============//
		List rtickNode = document7.selectNodes("/datas/rTicketNode/step");
		// Each link row is made only of plain ids: unit id, project id, testDescUid, caseUid and
		// ticketUid; no lookup is made to see whether the ticket or case was imported.
		List rtickNodeLists = new ArrayList();
		if (testTickets != null) {
			for (int i = 0; i < rtickNode.size(); i++) {

				Element stepEle = (Element) rtickNode.get(i);

				String testDescUid = stepEle.elementTextTrim("testDescUid");
				String caseUid = stepEle.elementTextTrim("caseUid");
				String ticketUid = stepEle.elementTextTrim("ticketUid");

				RProjectMonitorCaseTicket rProjectMonitorCaseTicket = new RProjectMonitorCaseTicket();
				RProjectMonitorCaseTicketId id = new RProjectMonitorCaseTicketId();
				id.setBUnitId(pBUnits.getBUnitId());
				id.setDescCaseUid(caseUid);
				id.setProjectId(project6.getId());
				id.setTestDescUid(testDescUid);
				id.setTicketUid(ticketUid);

				rProjectMonitorCaseTicket.setId(id);
				rtickNodeLists.add(rProjectMonitorCaseTicket);

			}

			if (!rtickNodeLists.isEmpty()) {
				commonDao.batchSaveOrUpdate(rtickNodeLists);
			}

		}
		//=============关联关系结束=============//
	}

	/**
	 * Writes case results from /datas/caseNode/case, then their steps from /datas/stepNode/step.
	 * Each result's key is the description from testDescMaps plus caseUid; a testDescUid absent
	 * from the map leaves a null description in the key. Results are also kept under
	 * caseUid_testDescUid, for example "c1_d9", and each step finds its result by building the
	 * same key, so steps can only attach to cases of the same import.
	 */
	private void importCaseResults(Document document8,
			Map<String, Object> testDescMaps) throws ParseException {
		List caseNodes = document8.selectNodes("/datas/caseNode/case");
		Map<String,Object> virifyCaseResults = new HashMap<String,Object>();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		if(caseNodes!=null){
			List caseResultLists = new ArrayList();
			
			for (int i = 0; i < caseNodes.size(); i++) {
				
				Element etCase = (Element)caseNodes.get(i);
				
				String testDescUid = etCase.elementTextTrim("testDescUid");
				String caseUid = etCase.elementTextTrim("caseUid");
				String module = etCase.elementTextTrim("module");
				String testPerson = etCase.elementTextTrim("testPersonName");
				String status = etCase.elementTextTrim("status");
				String statusId = etCase.elementTextTrim("statusId");
				String monitorPerson = etCase.elementTextTrim("monitorPerson");
				String testType = etCase.elementTextTrim("testType");
				String designer = etCase.elementTextTrim("designer");
				
				String sectionUid = etCase.elementTextTrim("sectionUid");
				String ord = etCase.elementTextTrim("ord");
				String name = etCase.elementTextTrim("name");
				String identifier = etCase.elementTextTrim("identifier");
				String moduleName = etCase.elementTextTrim("moduleName");
				String refRequirements = etCase.elementTextTrim("refRequirements");
				String comm = etCase.elementTextTrim("comm");
				
                String hardwareConfiguration = etCase.elementTextTrim("hardwareConfiguration");
                String softwareConfiguration = etCase.elementTextTrim("softwareConfiguration");
                String testConfiguration = etCase.elementTextTrim("testConfiguration");
                String parameterConfiguration = etCase.elementTextTrim("parameterConfiguration");
                String preconditionRestriction = etCase.elementTextTrim("preconditionRestriction");
                String endCondition = etCase.elementTextTrim("endCondition");
                String evaluationStandard = etCase.elementTextTrim("evaluationStandard");
                String designDate = etCase.elementTextTrim("designDate");
                
                String modifyDate = etCase.elementTextTrim("modifyDate");
                String beRestart = etCase.elementTextTrim("beRestart");
                String beRestartSuccess = etCase.elementTextTrim("beRestartSuccess");
                String beInvalidate = etCase.elementTextTrim("beInvalidate");
                String recoverTime = etCase.elementTextTrim("recoverTime");
                String result = etCase.elementTextTrim("result");
                String testDate = etCase.elementTextTrim("testDate");
                String runBegin = etCase.elementTextTrim("runBegin");
                String runFinish = etCase.elementTextTrim("runFinish");
                String modifyPerson = etCase.elementTextTrim("modifyPerson");
                String productName = etCase.elementTextTrim("productName");
                
				ProjectMonitorCaseResult projectMonitorCaseResult = new ProjectMonitorCaseResult();
				ProjectMonitorCaseResultId id = new ProjectMonitorCaseResultId();
				
				id.setProjectMonitorTestDesc((ProjectMonitorTestDesc)testDescMaps.get(testDescUid));//获取测试描述文档
				id.setDescCaseUid(caseUid);
				
				projectMonitorCaseResult.setId(id);
				
				// Boolean.valueOf is true only for "true" in any letter case; any other text, or
				// an absent element, gives false.
				projectMonitorCaseResult.setBeInvalidate(Boolean.valueOf(beInvalidate));
                projectMonitorCaseResult.setBeRestart(Boolean.valueOf(beRestart));
                projectMonitorCaseResult.setBeRestartSuccess(Boolean.valueOf(beRestartSuccess));
                projectMonitorCaseResult.setComm(comm);
                
                if(StringUtils.isNotBlank(designDate))
                projectMonitorCaseResult.setDesignDate(df.parse(designDate));
                projectMonitorCaseResult.setDesignerName(designer);
                
                projectMonitorCaseResult.setEndCondition(endCondition);
                projectMonitorCaseResult.setEvaluationStandard(evaluationStandard);
                projectMonitorCaseResult.setHardwareConfiguration(hardwareConfiguration);
                projectMonitorCaseResult.setIdentifier(identifier);
                if(StringUtils.isNotBlank(modifyDate))
                projectMonitorCaseResult.setModifyDate(df.parse(modifyDate));
                projectMonitorCaseResult.setModifyPerson(modifyPerson);
                projectMonitorCaseResult.setModule(module);
                projectMonitorCaseResult.setModuleName(moduleName);
                projectMonitorCaseResult.setMonitorPersonName(monitorPerson);
                projectMonitorCaseResult.setName(name);
                // ord is required and must be an integer; Integer.valueOf throws on blank text.
                projectMonitorCaseResult.setOrd(Integer.valueOf(ord));
                projectMonitorCaseResult.setParameterConfiguration(parameterConfiguration);
                projectMonitorCaseResult.setPreconditionRestriction(preconditionRestriction);
                projectMonitorCaseResult.setProductName(productName);
                if(StringUtils.isNotBlank(recoverTime))
                projectMonitorCaseResult.setRecoverTime(Integer.valueOf(recoverTime));
                projectMonitorCaseResult.setRefRequirements(refRequirements);
                projectMonitorCaseResult.setResult(result);
                if(StringUtils.isNotBlank(runBegin))
                projectMonitorCaseResult.setRunBegin(df.parse(runBegin));
                if(StringUtils.isNotBlank(runFinish))
                projectMonitorCaseResult.setRunFinish(df.parse(runFinish));
                projectMonitorCaseResult.setSectionUid(sectionUid);
                projectMonitorCaseResult.setSoftwareConfiguration(softwareConfiguration);
                projectMonitorCaseResult.setStatus(status);
                // A numeric statusId wins. Without it the status text is mapped: the
                // failed-completion text gives 1, the passed-completion text gives 2, any other
                // non-blank text gives 3, and a blank status leaves statusId unset.
                if(StringUtils.isNotBlank(statusId)){
                	projectMonitorCaseResult.setStatusId(Integer.valueOf(statusId));
            	}else{
            		if(StringUtils.isNotBlank(status)){
            			if("测试完毕（未通过）".equals(status)){
            				projectMonitorCaseResult.setStatusId(Integer.valueOf(1));	
            			}else if("测试完毕（通过）".equals(status)){
            				projectMonitorCaseResult.setStatusId(Integer.valueOf(2));	
            			}else{
            				projectMonitorCaseResult.setStatusId(Integer.valueOf(3));
            			}
            			
            		}
            	}
                projectMonitorCaseResult.setTestConfiguration(testConfiguration);
                if(StringUtils.isNotBlank(testDate))
                projectMonitorCaseResult.setTestDate(df.parse(testDate));
                projectMonitorCaseResult.setTestPersonName(testPerson);
                projectMonitorCaseResult.setTestType(testType);
               
                projectMonitorCaseResult.setProductName(productName);
                
				caseResultLists.add(projectMonitorCaseResult);
				virifyCaseResults.put(caseUid+"_"+testDescUid, projectMonitorCaseResult);

			}
			
			if(!caseResultLists.isEmpty()){
				commonDao.batchSaveOrUpdate(caseResultLists);
			}
			
		}
		
		//===============导入测试用例步骤（steps）===========================//
		List stepNode = document8.selectNodes("/datas/stepNode/step");
		List stepLists = new ArrayList();
		if(caseNodes!=null){
			
			for (int i = 0; i < stepNode.size(); i++) {
				Element stepEle = (Element)stepNode.get(i);
				
				String caseUid = stepEle.elementTextTrim("caseUid");
				
				String stepUid = stepEle.elementTextTrim("stepUid");
				String testDescUid = stepEle.elementTextTrim("testDescUid");
				String refRequirements = stepEle.elementTextTrim("refRequirements");
				String preconditionRestriction = stepEle.elementTextTrim("preconditionRestriction");
				String testPurpose = stepEle.elementTextTrim("testPurpose");
				String input = stepEle.elementTextTrim("input");
				
				String operation = stepEle.elementTextTrim("operation");
				String expectedResult = stepEle.elementTextTrim("expectedResult");
				String evaluateStd = stepEle.elementTextTrim("evaluateStd");
				String comm = stepEle.elementTextTrim("comm");
				String ord = stepEle.elementTextTrim("ord");
				String result = stepEle.elementTextTrim("result");
				
				ProjectMonitorCaseStep pcstep = new ProjectMonitorCaseStep();
				
				ProjectMonitorCaseStepId pmIdt =new ProjectMonitorCaseStepId();	
              
			    // A step whose key matches no case result gets an id holding a null result.
			    pmIdt.setProjectMonitorCaseResult((ProjectMonitorCaseResult)virifyCaseResults.get(caseUid+"_"+testDescUid));
			    pmIdt.setStepUid(stepUid);
			    
				pcstep.setId(pmIdt);
				
				pcstep.setComm(comm);
				pcstep.setEvaluateStd(evaluateStd);
				pcstep.setExpectedResult(expectedResult);
				pcstep.setInput(input);
				pcstep.setOperation(operation);
				// A step's ord is required and must be an integer, like a case's.
				pcstep.setOrd(Integer.valueOf(ord));
				pcstep.setPreconditionRestriction(preconditionRestriction);
				pcstep.setRefRequirements(refRequirements);
				pcstep.setResult(result);
				pcstep.setTestPurpose(testPurpose);
				
				stepLists.add(pcstep);
			}
			
			if(!stepLists.isEmpty()){
				commonDao.batchSaveOrUpdate(stepLists);
			}
			
		}
	
	}

	/**
	 * Saves activities from /datas/activityNode/activity keyed by uid, project and unit, then
	 * stages from /datas/stageNode/stage. Activities are kept by uid in actityMaps, and each
	 * stage's key joins its stageUid to the activity with the same activityUid from this file; an
	 * unknown activityUid leaves null there. Blank times stay unset, and a stage's ord must be an
	 * integer.
	 */
	private void importTestActivities(Project project6, Document document7,
			ProjectMonitorBUnits pBUnits) throws ParseException {
		//===============测试活动====================//
		List activityNodes = document7.selectNodes("/datas/activityNode/activity");
		List activityLists = new ArrayList();
		Map<String,Object> actityMaps = new HashMap<String,Object>();
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
		if(activityNodes!=null){
		   
			for (int i = 0; i < activityNodes.size(); i++) {
				Element act = (Element)activityNodes.get(i);
				
				String uid = act.elementTextTrim("uid");
				String creator = act.elementTextTrim("creator");
				String status = act.elementTextTrim("status");
				String name = act.elementTextTrim("name");
				String startTime = act.elementTextTrim("startTime");
              
				String dueTime = act.elementTextTrim("dueTime");
                String  createTime = act.elementTextTrim("createTime");
                
                String comm = act.elementTextTrim("comm");
                // The flag is read from the element named "defaultis"; Boolean.valueOf makes
                // anything other than "true" in any letter case false.
                String defaults = act.elementTextTrim("defaultis");
                String level = act.elementTextTrim("STestActivityLevel");
                
				ProjectMonitorTestActivityId id = new ProjectMonitorTestActivityId();
                
                id.setActivityUid(uid);
                id.setProject(project6);
				id.setProjectMonitorBUnits(pBUnits);
                
				
				ProjectMonitorTestActivity activity = new ProjectMonitorTestActivity();
				activity.setId(id);
				activity.setComm(comm);
				if(StringUtils.isNotBlank(createTime))
				activity.setCreateTime(df.parse(createTime));
				
				activity.setCreator(creator);
				if(StringUtils.isNotBlank(dueTime))
				activity.setDueTime(df.parse(dueTime));
				activity.setDefaults(Boolean.valueOf(defaults));
				activity.setLevel(level);
				activity.setName(name);
				if(StringUtils.isNotBlank(startTime))
				activity.setStartTime(df.parse(startTime));
				
				activity.setStatus(status);
				activityLists.add(activity);
				actityMaps.put(uid, activity);
				
			}
			// Activities are written before stages because each stage key points at an activity
			// object.
			if(!activityLists.isEmpty()){
				commonDao.batchSaveOrUpdate(activityLists);
			}
			
		}
		
		//===============导入测试活动阶段（stages）===========================//
		List stageNodes =document7.selectNodes("/datas/stageNode/stage");
		List stageLists = new ArrayList();
		if(activityNodes!=null){
			
			for (int i = 0; i < stageNodes.size(); i++) {
				Element stage = (Element)stageNodes.get(i);
				
				String activityUid = stage.elementTextTrim("activityUid");
				
				String stageUid =  stage.elementTextTrim("stageUid");
				String status = stage.elementTextTrim("status");
				String name = stage.elementTextTrim("name");
				
				String testDescUid = stage.elementTextTrim("testDescUid");
				
                String ord = stage.elementTextTrim("ord");
                
                String dueTime = stage.elementTextTrim("dueTime");
                String createTime = stage.elementTextTrim("createTime");
                
                String startTime = stage.elementTextTrim("startTime");
                String comm = stage.elementTextTrim("comm");
                
                
				ProjectMonitorActivityStage s = new ProjectMonitorActivityStage();
                
                ProjectMonitorActivityStageId id = new ProjectMonitorActivityStageId();
                
                id.setStageUid(stageUid);
                id.setProjectMonitorTestActivity((ProjectMonitorTestActivity) actityMaps.get(activityUid));
				
				s.setId(id);
				s.setComm(comm);
				
				if(StringUtils.isNotBlank(createTime))s.setCreateTime(df.parse(createTime));
				if(StringUtils.isNotBlank(dueTime))s.setDueTime(df.parse(dueTime));
				s.setOrd(Integer.valueOf(ord));
				s.setStageName(name);
				s.setStageStatus(status);
				if(StringUtils.isNotBlank(startTime))s.setStartTime(df.parse(startTime));
				
				s.setTestDescUid(testDescUid);
				
				stageLists.add(s);
				
			}
			
			if(!stageLists.isEmpty()){
				commonDao.batchSaveOrUpdate(stageLists);
			}
			
			
		}
		
	
	}

	
	/**
	 * Saves test descriptions from /datas/testDescNode/testDesc keyed by testDescUid, project and
	 * unit, and returns them by testDescUid for importCaseResults. The map is empty, never null,
	 * when the file has none. tagCount must be an integer. A later entry with the same uid
	 * replaces the earlier one in the map, while both stay in the list passed to
	 * batchSaveOrUpdate.
	 */
	private Map<String,Object> importTestDescs(Project project5, Document document6,
			ProjectMonitorBUnits pBUnits) throws ParseException{
		List testDescs = document6.selectNodes("/datas/testDescNode/testDesc");
		
		List testDescFlags = new ArrayList();
		Map<String,Object> testDescMaps = new HashMap<String,Object>();
		if(testDescs!=null){	
			
			
			for (int i = 0; i < testDescs.size(); i++) {
				Element ete = (Element)testDescs.get(i);
				
				String testDescUid  = ete.elementTextTrim("testDescUid");
				
				String name  = ete.elementTextTrim("name");
                String projectName = ete.elementTextTrim("projectName");
                String tagPrefix = ete.elementTextTrim("tagPrefix");
                String tagCount = ete.elementTextTrim("tagCount");
                String creatorName = ete.elementTextTrim("creatorName");
                String createTime = ete.elementTextTrim("createTime");
                String comm= ete.elementTextTrim("comm");
                String operatorName = ete.elementTextTrim("operatorName");
                String operateDate = ete.elementTextTrim("operateDate");
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
                
				ProjectMonitorTestDescId id = new ProjectMonitorTestDescId();
					
				id.setTestDescUid(testDescUid);
				id.setProject(project5);
				id.setProjectMonitorBUnits(pBUnits);
				
				ProjectMonitorTestDesc ps = new ProjectMonitorTestDesc();
				
				ps.setId(id);
				
				if(StringUtils.isNotBlank(comm))
					ps.setComm(comm);
				if(StringUtils.isNotBlank(createTime))
					ps.setCreateTime(df.parse(createTime));
				
				ps.setCreatorName(creatorName);
				ps.setName(name);
				if(StringUtils.isNotBlank(operateDate)){
					ps.setOperateDate(df.parse(operateDate));
				}
				ps.setOperatorName(operatorName);
				ps.setProjectName(projectName);
				ps.setTagCount(Integer.valueOf(tagCount));
				ps.setTagPrefix(tagPrefix);		
				testDescFlags.add(ps);
				testDescMaps.put(testDescUid,ps);
			}
			
			if(!testDescFlags.isEmpty()){
				commonDao.batchSaveOrUpdate(testDescFlags);
			}

		}
		
		return testDescMaps;
	}


	/**
	 * Saves each plan from /datas/plans/plan with its attachments. For every rfile whose planUid
	 * attribute equals the plan's uid, the file node with that id in /datas/planFiles supplies
	 * metadata, and the package file <id>.<suffix> in unzipPath4 is copied to targetDir4. Writes
	 * happen once per plan: files, then the plan, then the links, each list cleared afterwards, so
	 * a ParseException on a later plan comes after earlier plans were already passed to the DAO.
	 */
	private void importPlans(Project project4, Document document4,
			ProjectMonitorBUnits pBUnits, String unzipPath4, String targetDir4) throws ParseException {
		List planList = document4.selectNodes("/datas/plans/plan");
		
		List saveBatch = new ArrayList();
		List ps = new ArrayList();
		
		List rpm = new ArrayList();
	
		if(planList!=null){
			
			for (int i = 0; i < planList.size(); i++) {
				Element planEm = (Element)planList.get(i);
				
				String planUid = planEm.elementTextTrim("planUid");
				String planTime = planEm.elementTextTrim("planTime");
				String planContent = planEm.elementTextTrim("planContent");
				String planProgress = planEm.elementTextTrim("planProgress");
				String planChanges = planEm.elementTextTrim("planChanges");

				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				
				ProjectMonitorPlan  pmp = new ProjectMonitorPlan();
				ProjectMonitorPlanId ppId = new ProjectMonitorPlanId();
			
				ppId.setProject(project4);
				ppId.setMonitorPlanUid(planUid);
				ppId.setProjectMonitorBUnits(pBUnits);
				pmp.setId(ppId);
				// Blank text fields are stored as empty strings rather than null; planTime has no
				// such guard and must be a valid date.
				pmp.setPlanChanges(StringUtils.isNotBlank(planChanges) ? planChanges : "");
				pmp.setPlanContent(StringUtils.isNotBlank(planContent) ? planContent : "");
				pmp.setPlanProgress(StringUtils.isNotBlank(planProgress) ? planProgress : "");
				pmp.setPlanTime(df.parse(planTime));
				saveBatch.add(pmp);
				
				//解析每一个计划下的附件文件列表
				List rplanList = document4.selectNodes("/datas/rPlanFiles/rfile[@planUid='"+planUid+"']");
				
				
				for (int j = 0; j < rplanList.size(); j++) {
					//根据计划找到文件id
					Element rplanEm = (Element)rplanList.get(j);
					String fileId= rplanEm.elementTextTrim("fileId");
					
					//根据文件id找到文件信息
					List fileList = document4.selectNodes("/datas/planFiles/file[@id='"+fileId+"']");			
					// As with memorabilia attachments, a link is built even when no file node
					// matches, holding an empty, unsaved file object.
					com.torleto.domain.File fileObj = new com.torleto.domain.File();
					
					//解析文件信息并保存
					if(fileList.size()>0){
						Element ft = (Element) fileList.get(0);
						fileObj.setName(ft.elementTextTrim("name"));
						fileObj.setSuffix(ft.elementTextTrim("suffix"));
						
						SFileType sf = new SFileType();
						sf.setId(Short.parseShort(ft.elementTextTrim("typeId")));
						fileObj.setType(sf);
						fileObj.setPath(ft.elementTextTrim("path"));
						fileObj.setSize((Long.valueOf(ft.elementTextTrim("size"))));
						
						String createTime = ft.elementTextTrim("createTime");
						
						fileObj.setCreateDate(DateUtil.parse(createTime));
						
						File fFile = new File(unzipPath4);
						if(fFile.exists()&&fFile.isDirectory()){//存在文件夹
							
							Map<String, Object> planFilesFlagList = copyFileList(ft, fFile.listFiles());
							
							ImportAndExportUtil.copyZipFileToServerDisk(planFilesFlagList, targetDir4);
						}
						
						ps.add(fileObj);
					}
					
					//创建关联关系，保存
					RProjectMonitorPlanFile planFile = new RProjectMonitorPlanFile();
					RProjectMonitorPlanFileId pmpId = new RProjectMonitorPlanFileId();
					pmpId.setFile(fileObj);
					pmpId.setProjectMonitorPlan(pmp);
					planFile.setId(pmpId);
					rpm.add(planFile);
					
				}
				//保存文件
				if(!ps.isEmpty()){
					commonDao.batchSave(ps);
					ps.clear();
				}
				if(!saveBatch.isEmpty()){
					commonDao.batchSaveOrUpdate(saveBatch);
					saveBatch.clear();
				}
				if(!rpm.isEmpty()){
					commonDao.batchSaveOrUpdate(rpm);
					rpm.clear();
				}
				
			}
			
			
		}
		
	}

	/**
	 * Maps null, empty and whitespace-only text to an empty string and returns anything else
	 * unchanged: "  " gives "" while " a " stays " a ".
	 */
	private static String emptyIfBlank(final String a){
		if(StringUtils.isNotBlank(a))
			return a;
		return "";
	}
	
	/**
	 * Saves tasks from /datas/tasks/task keyed by taskUid, project and unit, copies each task's
	 * attached files in the same way as importPlans, and writes everything after the loop: files
	 * first, then tasks, then the task-file links that point at both. planStartTime,
	 * planFinishTime and updateTime are required dates; actual times, priority, importantName and
	 * taskWork are set only when non-blank.
	 */
	private void importTasks(Project project3, Document document3, ProjectMonitorBUnits pBUnits, String unzipPath3, String serverPath3) throws ParseException {
		List tasks = document3.selectNodes("/datas/tasks/task");
		List taskFiles = new ArrayList();
		List addProjectMonitorFiles = new ArrayList();
		List rprojectMonitorTaskFiles = new ArrayList();
		if(tasks!=null){
			
			for (int i = 0; i < tasks.size(); i++) {
				Element task = (Element) tasks.get(i);
				
				String taskUid  = task.elementTextTrim("taskUid");
				String name = task.elementTextTrim("name");
				String importantName = task.elementTextTrim("importantName");
				
				String planFinishTime = task.elementTextTrim("planFinishTime");
				String planStartTime = task.elementTextTrim("planStartTime");
				String actualFinishTime = task.elementTextTrim("actualFinishTime");
				
				String actualStartTime = task.elementTextTrim("actualStartTime");
				String updateTime = task.elementTextTrim("updateTime");
				String planFinishStatus = task.elementTextTrim("planFinishStatus");
				
				String isMilestone = task.elementTextTrim("isMilestone");
				String priority = task.elementTextTrim("priority");
				String processStatusName = task.elementTextTrim("processStatusName");
				String isSummary = task.elementTextTrim("isSummary");
				String personnelInvolved = task.elementTextTrim("personnelInvolved");
				// comm is read with elementText, so unlike the other fields its surrounding
				// whitespace is kept.
				String comm = task.elementText("comm");
				String taskWork = task.elementTextTrim("taskWork");
				
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				
				ProjectMonitorTask pt = new ProjectMonitorTask();
				ProjectMonitorTaskId taskId = new ProjectMonitorTaskId();
				
				
				taskId.setProject(project3);
				taskId.setProjectMonitorBUnits(pBUnits);
				taskId.setTaskUid(taskUid);
				
				pt.setId(taskId);
				if(StringUtils.isNotBlank(actualFinishTime))pt.setActualFinishTime(df.parse(actualFinishTime));
				if(StringUtils.isNotBlank(actualStartTime))pt.setActualStartTime(df.parse(actualStartTime));
				
				
				pt.setComm(emptyIfBlank(comm));
				if(StringUtils.isNotBlank(importantName))pt.setImportantName(importantName);
				
				// A missing isMilestone element or any non-zero integer gives true, "0" gives
				// false, and non-numeric text throws NumberFormatException.
				if(isMilestone!=null && (Integer.parseInt(isMilestone))==0)
					pt.setMilestone(false);
				else pt.setMilestone(true);
				pt.setName(emptyIfBlank(name));
				pt.setPersonnelInvolved(emptyIfBlank(personnelInvolved));
				pt.setPlanFinishStatus(emptyIfBlank(planFinishStatus));
				pt.setPlanStartTime(df.parse(planStartTime));
				
				pt.setPlanFinishTime(df.parse(planFinishTime));
				if(StringUtils.isNotBlank(priority))pt.setPriority(Integer.parseInt(priority));
				pt.setProcessStatusName(emptyIfBlank(processStatusName));
				pt.setSummary(Boolean.valueOf(isSummary));
				if(StringUtils.isNotBlank(taskWork))pt.setTaskWork(Double.valueOf(taskWork));
				pt.setUpdateTime(df.parse(updateTime));
				taskFiles.add(pt);
				
				
				// The link attribute here is taskUID, with capital UID, unlike planUid in the plan
				// links.
				List taskFileList = document3.selectNodes("/datas/rTaskFiles/rfile[@taskUID='"+taskUid+"']");
				
				for (int j = 0; j < taskFileList.size(); j++) {
					
					//根据任务去找文档Id
					Element taskElement = (Element) taskFileList.get(j);
					
					String fileId = taskElement.elementTextTrim("fileId");
					
					//查询文件信息
					List fileList = document3.selectNodes("/datas/taskFiles/file[@id='"+fileId+"']");
					
					com.torleto.domain.File file = new com.torleto.domain.File();
					
					if(fileList.size()>0){
						Element pelement = (Element)fileList.get(0); 
						
						file.setName(pelement.elementTextTrim("name"));
						file.setSuffix(pelement.elementTextTrim("suffix"));
						
						SFileType sf = new SFileType();
						sf.setId(Short.parseShort(pelement.elementTextTrim("typeId")));
						file.setType(sf);
						file.setPath(pelement.elementTextTrim("path"));
						file.setSize((Long.valueOf(pelement.elementTextTrim("size"))));
						
						String createTime = pelement.elementTextTrim("createTime");
						file.setCreateDate(DateUtil.parse(createTime));
						
						File fFile = new File(unzipPath3);
						if(fFile.exists()&&fFile.isDirectory()){//存在文件夹
							
							Map<String, Object> planFilesFlagList = copyFileList(pelement, fFile.listFiles());
							
							ImportAndExportUtil.copyZipFileToServerDisk(planFilesFlagList, serverPath3);
						}
						
						addProjectMonitorFiles.add(file);
					}
					
					RProjectMonitorTaskFile rpm = new RProjectMonitorTaskFile();
					RProjectMonitorTaskFileId rId = new RProjectMonitorTaskFileId();
					rId.setFile(file);
					rId.setProjectMonitorTask(pt);
					rpm.setId(rId);
					
					// The type is set only when a file node was found, so links to empty file
					// objects carry no type name.
					if(file.getType()!=null){
						rpm.setFileTypeName(file.getType().getName());
					}
					rprojectMonitorTaskFiles.add(rpm);
					
					
				}
			}
			
			if(!addProjectMonitorFiles.isEmpty()){
				commonDao.batchSave(addProjectMonitorFiles);
			}
			if(!taskFiles.isEmpty()){
				commonDao.batchSaveOrUpdate(taskFiles);
			}
			if(!rprojectMonitorTaskFiles.isEmpty()){
				commonDao.batchSaveOrUpdate(rprojectMonitorTaskFiles);
			}
			
		}
		
	}

	
	/**
	 * Saves configuration log entries from /datas/svnLogs/svnLog keyed by item URL, revision
	 * number, project and unit, so the same revision of the same URL imported again goes through
	 * saveOrUpdate instead of a plain insert. configurationVersion, fileNumber and the four counts
	 * must all be integers and operateDate a valid date; a bad value throws before the batch is
	 * written.
	 */
	private void importSvnLogs(Project project2, Document document2, ProjectMonitorBUnits pBUnits) throws ParseException {
		List svnLogs = document2.selectNodes("/datas/svnLogs/svnLog");
		List addSvnLogs = new ArrayList();
		if (svnLogs != null) {
			for (int i = 0; i < svnLogs.size(); i++) {

				Element svn = (Element) svnLogs.get(i);
				String configurationItemUrl = svn.elementTextTrim("configurationItemUrl");
				String configurationVersion = svn.elementTextTrim("configurationVersion");
				String operateType = svn.elementTextTrim("operateType");
				
				String author = svn.elementTextTrim("author");
				String operateDate = svn.elementTextTrim("operateDate");
				String message = svn.elementTextTrim("message");
				String fileNumber = svn.elementTextTrim("fileNumber");
				
				String configurationItem = svn.elementTextTrim("configurationItem");	
				String fileInformation  = svn.elementTextTrim("fileInformation");
                
				String addCount = svn.elementTextTrim("addCount");
				String modifyCount = svn.elementTextTrim("modifyCount");
				String deleteCount = svn.elementTextTrim("deleteCount");
				String replaceCount = svn.elementTextTrim("replaceCount");
				
				
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				
				ProjectMonitorSvnConfigLog pm = new ProjectMonitorSvnConfigLog();
				ProjectMonitorSvnConfigLogId id = new ProjectMonitorSvnConfigLogId();
				
				id.setConfigurationItemUrl(configurationItemUrl);
				id.setConfigurationVersion(Integer.parseInt(configurationVersion));
				id.setProject(project2);
				id.setProjectMonitorBUnits(pBUnits);
				pm.setId(id);
				
				pm.setAuthor(author);
				pm.setConfigurationItem(configurationItem);
				pm.setFileInformation(fileInformation);
				pm.setFileNumber(Integer.parseInt(fileNumber));
				pm.setMessage(message);
				pm.setOperateDate(df.parse(operateDate));
				pm.setOperateType(operateType);
				pm.setAddCount(Integer.parseInt(addCount));
				pm.setModifyCount(Integer.parseInt(modifyCount));
				pm.setDeleteCount(Integer.parseInt(deleteCount));
				pm.setReplaceCount(Integer.parseInt(replaceCount));
				addSvnLogs.add(pm);

			}
			
			if(!addSvnLogs.isEmpty()){
				commonDao.batchSaveOrUpdate(addSvnLogs);
			}
		}
	}

	
	/**
	 * Saves monitor tickets from /datas/tickets/ticket keyed by monitorTicketUid, project and
	 * unit. Besides title and problemDesc, the text fields, both times and both numeric ids are
	 * set only when non-blank. When imagePath is a folder, images referenced in problemDesc are
	 * copied into targetDir as for briefs, which needs problemDesc to be present.
	 */
	private void importMonitorTickets(Project project, Document document,ProjectMonitorBUnits pBUnits,String targetDir, String imagePath) throws ParseException, URISyntaxException {
		List monitorTickets = document.selectNodes("/datas/tickets/ticket");
		List addMonitorTickets = new ArrayList();

		if (monitorTickets != null) {
			for (int i = 0; i < monitorTickets.size(); i++) {
				Element ticket = (Element) monitorTickets.get(i);
				String monitorTicketUid = ticket.elementTextTrim("monitorTicketUid");
				String title = ticket.elementTextTrim("title");
				String problemDesc = ticket.elementTextTrim("problemDesc");
				
				String typeName = ticket.elementTextTrim("typeName");
				String severity = ticket.elementTextTrim("severity");
				String statusName = ticket.elementTextTrim("statusName");
				String statusId = ticket.elementTextTrim("statusId");
				String severityId = ticket.elementTextTrim("severityId");
				
				String disposeTime = ticket.elementTextTrim("disposeTime");
				String disposer = ticket.elementTextTrim("disposer");
				String bornTime = ticket.elementTextTrim("bornTime");
				String reportor = ticket.elementTextTrim("reportor");
				String moduleName = ticket.elementTextTrim("moduleName");
				
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				
				ProjectMonitorTicket pm = new ProjectMonitorTicket();
				ProjectMonitorTicketId id = new ProjectMonitorTicketId();
				
				id.setProject(project);
				id.setProjectMonitorBUnits(pBUnits);
				id.setMonitorTicketUid(monitorTicketUid);
				pm.setId(id);
				
				pm.setTitle(title);
				pm.setProblemDesc(problemDesc);
				
				if(StringUtils.isNotBlank(typeName))
				pm.setTypeName(typeName);
				
				if(StringUtils.isNotBlank(severity))
				pm.setSeverity(severity);
				
				if(StringUtils.isNotBlank(statusName))
				pm.setStatusName(statusName);
				
				if(StringUtils.isNotBlank(disposeTime))
				pm.setDisposeTime(df.parse(disposeTime));
				
				if(StringUtils.isNotBlank(disposer))
				pm.setDisposer(disposer);
				
				if(StringUtils.isNotBlank(bornTime)){
					pm.setBornTime(df.parse(bornTime));
				}
				
				if(StringUtils.isNotBlank(reportor))
				pm.setReportor(reportor);
				
				if(StringUtils.isNotBlank(moduleName))
				pm.setModuleName(moduleName);
				
				if(StringUtils.isNotBlank(statusId))
                pm.setStatusId(Integer.parseInt(statusId));
				
				if(StringUtils.isNotBlank(severityId))
                pm.setSeverityId(Integer.parseInt(severityId));
				
				addMonitorTickets.add(pm);
				
				Map flagList = null;
				//拷贝图片到指定目录中
				File file = new File(imagePath);
				if(file.exists()&&file.isDirectory()){//存在图片文件夹
					File[] chooseCopyFiles = file.listFiles();
					List<String> imgList = extractImageUrlsFromText(problemDesc);
					flagList = ImportAndExportUtil.chooseCopyFileList( targetDir,imgList,chooseCopyFiles);
					
					ImportAndExportUtil.copyZipImageToServerDisk(flagList,targetDir);
				}
			}
		}
		
		if(!addMonitorTickets.isEmpty()){
			commonDao.batchSaveOrUpdate(addMonitorTickets);
		}
		
	}
	
	
	 /**
	  * Returns the src value of every img tag in content, in order of appearance. The pattern
	  * needs at least one character after "img" and a double-quoted src; the letters match in any
	  * case. Example: <IMG class="x" src="p/1.png"> gives "p/1.png", while a single-quoted src is
	  * not matched. content must not be null, since the matcher reads it directly.
	  */
	 private static List<String> extractImageUrlsFromText(String content) {
		 String IMGURL_REG = "<(?i)img[^>]+?src=\"([^\">]+)\"";  
	        Pattern pattern = Pattern.compile(IMGURL_REG);  
	        List<String> pics = new ArrayList<String>();  
	        Matcher matcher = pattern.matcher(content);  
	        while (matcher.find()) {  
	            pics.add(matcher.group(1));  
	        }  
	        return pics;  
	    }  
	 
	 /**
	  * Same extraction as extractImageUrlsFromText, applied to the memorabilia's content.
	  */
	 private static List<String> extractImageUrls(ProjectMonitorMemorabilia p) {
		 String IMGURL_REG = "<(?i)img[^>]+?src=\"([^\">]+)\"";  
	        Pattern pattern = Pattern.compile(IMGURL_REG);  
	        List<String> pics = new ArrayList<String>();  
	        Matcher matcher = pattern.matcher(p.getContent());  
	        while (matcher.find()) {  
	            pics.add(matcher.group(1));  
	        }  
	        return pics;  
	    }  
	 /**
	  * True when any segment of path, split on forward or back slashes, is ".." after trimming.
	  * Examples: "docs/../x.doc" and "a\ ..\b" give true, "a..b/c" gives false, and null gives
	  * false.
	  */
	 private static boolean hasParentSegment(String path){
		 if(path==null){
			 return false;
		 }
		 for (String part : path.split("[/\\\\]")) {
			 if("..".equals(part.trim())){
				 return true;
			 }
		 }
		 return false;
	 }

	 /**
	  * Maps the file element's path to the package file named <id attribute>.<suffix>; for example
	  * id "12" and suffix "pdf" look up "12.pdf" in the map built from listFiles. Returns null
	  * when listFiles is blank, an empty map when that file is absent or the path has a ".."
	  * segment, and otherwise a one-entry map for copyZipFileToServerDisk.
	  */
	 public static Map<String,Object> copyFileList(Element em,File[] listFiles){
		 
		 
		 String path = em.elementTextTrim("path");
			if(BlankUtil.isBlank(listFiles)){
				return null;
			}
			Map<String, Object> flagList = new HashMap<String, Object>();
			Map fileMap = ImportAndExportUtil.imageFileArrayToMap(listFiles);
			// The name comes from the element's id attribute, not a child element, joined to its
			// suffix child with a dot.
			String fileName = em.attributeValue("id")+"."+em.elementTextTrim("suffix");
			
			if(fileMap.containsKey(fileName) && !hasParentSegment(path)){
				flagList.put(path,  fileMap.get(fileName));
				
				fileMap.remove(fileName);
			}
			return flagList;
	 }
	
	
	/**
	 * Lists the project's units sorted by name; the page root is set only when at least one unit
	 * exists, so an empty result leaves the JsonPage's default root.
	 */
	@Override
	public JsonPage loadBunits(Integer projectId) {

		List bunits = commonDao.findObjectsByQuery("FROM ProjectMonitorBUnits u WHERE u.projectId=? ORDER BY u.unitName ", projectId, 0);
		JsonPage jp = new JsonPage();
		if(!bunits.isEmpty()){
			jp.setRoot(bunits);
		}
		return jp;
	}

	/**
	 * Moves instance by one period of searchType, back when cutdown is true and forward otherwise,
	 * and returns the new time. instance is changed in place, so successive calls keep stepping:
	 * from month M, three monthly cutdown calls give M-1, M-2 and M-3. Type 1 moves one year, 2
	 * three months, 3 and 5 one month, 4 seven days; any other value returns the date unchanged. A
	 * null searchType throws when the switch unboxes it.
	 */
	private static Date shiftDate(Short searchType,Calendar instance,boolean cutdown){
		
		switch(searchType){
		case 1:  //年  

			instance.add(Calendar.YEAR, cutdown?-1:1);
			break;
		case 2: //季	
			instance.add(Calendar.MONTH, cutdown?-3:3);
			break;
		case 3: //月
			instance.add(Calendar.MONTH, cutdown?-1:1);
			break;
		case 4: //周
			instance.add(Calendar.DATE, cutdown?-7:7);
			break;
		case 5:
			instance.add(Calendar.MONTH,cutdown?-1:1);
			break;
		}
		return instance.getTime();
		
	}
	
	/**
	 * Returns the Java DateFormat, the MySQL DATE_FORMAT pattern in single quotes, and the pattern
	 * string for searchType. The first two render a date the same way, so labels built in Java
	 * equal labels computed in SQL; type 3 gives yyyy-MM with '%Y-%m'. Years use yyyy, weeks
	 * yyyy-MM-dd, and types 2, 3 and 5 yyyy-MM. An unknown type keeps the yyyy-MM formatter but
	 * leaves both strings empty.
	 */
	private static  Object[] getDateFormatForPeriod(short searchType){
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
		String formetStr = "";
		String dateFormat = "";
		switch(searchType){
		case 1:  //年  
			df = new SimpleDateFormat("yyyy");
			formetStr = "'%Y'";
			dateFormat = "yyyy";
			break;
		case 2: //季	
			df = new SimpleDateFormat("yyyy-MM");
			formetStr = "'%Y-%m'";
			dateFormat = "yyyy-MM";
			break;
		case 3: //月
			df = new SimpleDateFormat("yyyy-MM");
			formetStr = "'%Y-%m'";
			dateFormat = "yyyy-MM";
			break;
		case 4: //周
			df = new SimpleDateFormat("yyyy-MM-dd");
			formetStr = "'%Y-%m-%d'";
			dateFormat = "yyyy-MM-dd";
			break;
		case 5:
			df = new SimpleDateFormat("yyyy-MM");
			formetStr = "'%Y-%m'";
			dateFormat = "yyyy-MM";
			break;
		}
		return new Object[]{df,formetStr,dateFormat};
	}
	
	/**
	 * Loads the project's units, narrowed to the comma-separated ids in bunitIds when given, so
	 * "3,7" becomes an IN over 3 and 7. Returns the list of unit ids and a map from unit name to
	 * an empty ProcessMonitorShowBean. The map is keyed by name, so two units with the same name
	 * share one bean, with the later unit's id; the period queries fill the beans by unit name.
	 */
	private  Object[]  findUnitsForProject(int projectId,String bunitIds) throws ConverterException {
		Map projectParams = new HashMap();
		String unitHql = "FROM ProjectMonitorBUnits pb WHERE pb.projectId=:projectId";
		projectParams.put("projectId", projectId);
		if(!BlankUtil.isBlank(bunitIds)){
			unitHql+=" AND pb.BUnitId in (:unitIds)";
			projectParams.put("unitIds", Utils.toIntegerArray(bunitIds.split(",")));
		}
		
		List  bUnits = commonDao.findObjectsByQueryNamedParam(unitHql, projectParams, 0);
		
		Map<String,Object> unitTempMap = new HashMap<String,Object>();
		List unitIds = new ArrayList();
		for (ProjectMonitorBUnits obj : (List<ProjectMonitorBUnits>) bUnits) {
			unitIds.add(obj.getBUnitId());
			String unitName = obj.getUnitName(); 
			ProcessMonitorShowBean bean = new ProcessMonitorShowBean();
			bean.setUnitName(unitName);
			bean.setUnitId(obj.getBUnitId());
			unitTempMap.put(unitName,bean);
			
		}
		
		return new Object[]{unitIds,unitTempMap};
		
	}
	
	
	/**
	 * Builds the grid for the current period and the five before it. Six cutdown steps from the
	 * anchor give d1, the previous period, through d6, six periods back. dateList holds labels
	 * oldest first, d5 to the current period, and the show columns follow the same order:
	 * beforeImport5 for d5 through currentImport for the current period.
	 */
	private  ProcessMonitorResultBean buildBeforeMonitorResult(String searchDate,Short searchType,Integer projectId,String bunitIds) throws ConverterException, ParseException{
		
		Object[] unitObject = findUnitsForProject(projectId,bunitIds); 
		List unitIds = (List) unitObject[0];
		Map unitTempMap = (Map) unitObject[1];
		Object[] params = getDateFormatForPeriod(searchType.shortValue());
		DateFormat df = (DateFormat) params[0];
		String formetStr = (String) params[1];
		String dateFormat = (String) params[2];
		
		// A blank searchDate becomes today's label in the period format, such as the current month
		// for a monthly search.
		if(StringUtils.isBlank(searchDate)) searchDate = df.format(new Date());
		
		List dateStr = new ArrayList();
		
		Date dateObj = df.parse(searchDate);
		
		Calendar calendar = Calendar.getInstance();
						
		// Quarter and week searches anchor on the period end from DateUtil, so each step back
		// lands on an earlier period's end.
		if(searchType==2){
			//当前季度末
			dateObj = DateUtil.getSeasonEnd(dateObj);
		}
		
		//如果是按周，就查询周
		if(searchType==4){
			dateObj = DateUtil.getWeekEnd(dateObj);
		}
		
		calendar.setTime(dateObj);
		
		//向前6期
		Date d1 = shiftDate(searchType,calendar,true);
		Date d2 = shiftDate(searchType,calendar,true);
		Date d3 = shiftDate(searchType,calendar,true);
		Date d4 = shiftDate(searchType,calendar,true);
		Date d5 = shiftDate(searchType,calendar,true);
		Date d6 = shiftDate(searchType,calendar,true);
		
		dateStr.add(df.format(d5));//前5期
		dateStr.add(df.format(d4));//前4期
		dateStr.add(df.format(d3));//前3期
		dateStr.add(df.format(d2));//前2期
		dateStr.add(df.format(d1));//上期
		dateStr.add(df.format(dateObj));//当期
		
		Map params1  = new HashMap();
		
		String dateQuery = "";
		// Years, months and type 5 compare formatted labels with IN, so only exact periods match.
		// Quarter and week labels are finer than the period, so a single label would miss most of
		// it; they use the range from d6 to the anchor and the rows are put into periods in Java
		// below.
		if(searchType!=2&&searchType!=4){
			dateQuery = "DATE_FORMAT(pmb.report_time,"+formetStr+") IN (:dates)";
			params1.put("dates", dateStr.toArray());
		}else{
			dateQuery = " DATE_FORMAT(pmb.report_time,"+formetStr+") >=:startTime AND DATE_FORMAT(pmb.report_time,"+formetStr+")<=:endTime  ";
			params1.put("startTime", df.format(d6));
			params1.put("endTime", df.format(dateObj));
		}
			
		String sql = "SELECT * FROM project_monitor_batch pmb WHERE "+dateQuery+" AND pmb.b_unit_id IN(:unitIds) AND pmb.monitor_report_type_id =:typeId AND pmb.project_id=:projectId";
			 
		// -1 keeps the IN list non-empty when the project has no matching unit, so the query still
		// runs.
		params1.put("unitIds",  unitIds.isEmpty()? -1: unitIds.toArray() );
		// The report type id is the searchType value itself, so the period type also selects which
		// batches count.
		params1.put("typeId", searchType);
		params1.put("projectId", projectId);
		
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.addEntity(ProjectMonitorBatch.class);
		query.setProperties(params1);
		List batches = WarningUtil.getListByCast(query.list());
		List<ProcessMonitorShowBean> result = new ArrayList();
		if(!batches.isEmpty()){
			
			for (ProjectMonitorBatch projectMonitorBatch : (List<ProjectMonitorBatch>) batches) {
				String unitName = projectMonitorBatch.getProjectMonitorBUnits().getUnitName();
				int unitId = projectMonitorBatch.getProjectMonitorBUnits().getBUnitId();
				// The stored report time is read back through toString and the period format;
				// DateFormat.parse consumes only the leading text it needs, so, given a toString
				// that starts in yyyy-MM-dd form, a monthly time becomes the first instant of its
				// month and can equal d1 to d5 exactly.
				Date reportTime = df.parse(projectMonitorBatch.getReportTime().toString());
				// Batches of units outside the selected set find no bean and are skipped.
				ProcessMonitorShowBean show  = (ProcessMonitorShowBean) unitTempMap.get(unitName);
				if(show==null) continue;
				show.setUnitId(projectMonitorBatch.getProjectMonitorBUnits().getBUnitId());
				
				String importedStr = DateUtil.format(reportTime,dateFormat);
				// 单位名称放入脚本和属性前先转义
				String safeUnitName = StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(unitName));
				// The marker's click handler receives unit name, unit id, period type and the
				// report time formatted as a period label.
				String imgInfo = "<image style='cursor: pointer;' " +
						"onclick='showBriefReport(\""+safeUnitName+"\","+unitId+","+searchType+",\""+importedStr+"\")' " +
								"src='images/project-monitor/imported.gif' title='已提交' alt='已提交'/>";
				
				// Quarter and week periods are half-open: a report belongs to the period after the
				// previous end and up to its own end, so the current one is after d1 and at or
				// before dateObj; reports at or before d6 get no column.
				if(searchType==2||searchType==4){
					calendar.setTime(d5);
					if((reportTime.before(dateObj)||reportTime.equals(dateObj))&&(reportTime.after(d1))){//当期
						show.setCurrentImport(imgInfo);
					}else if((reportTime.before(d1)||reportTime.equals(d1))&&(reportTime.after(d2))){//上期
						show.setBeforeImport1(imgInfo);
					}else if((reportTime.before(d2)||reportTime.equals(d2))&&(reportTime.after(d3))){//上上期
						show.setBeforeImport2(imgInfo);
					}else if((reportTime.before(d3)||reportTime.equals(d3))&&(reportTime.after(d4))){//上上上期
						show.setBeforeImport3(imgInfo);
					}else if((reportTime.before(d4)||reportTime.equals(d4))&&(reportTime.after(d5))){//上上上上期
						show.setBeforeImport4(imgInfo);
					}else if((reportTime.before(d5)||reportTime.equals(d5))&&(reportTime.after(d6))){//上上上上上期
						show.setBeforeImport5(imgInfo);
					}
					continue;
				}
				
				
				
				// Other types need the parsed time to equal a period date exactly; a second batch
				// for the same unit and period writes the same marker again.
				if(reportTime.equals(dateObj)){
					show.setCurrentImport(imgInfo);
				}else if(reportTime.equals(d1)){
					show.setBeforeImport1(imgInfo);
				}else if(reportTime.equals(d2)){
					show.setBeforeImport2(imgInfo);
				}
				else if(reportTime.equals(d3)){
					show.setBeforeImport3(imgInfo);
				}else if(reportTime.equals(d4)){
					show.setBeforeImport4(imgInfo);
				}else if(reportTime.equals(d5)){
					show.setBeforeImport5(imgInfo);
				}
			}
		}
		
		// Every selected unit appears in the result, including those without a batch, whose
		// columns stay unset.
		for (Map.Entry entry : (Set<Map.Entry>) unitTempMap.entrySet()) {
			result.add((ProcessMonitorShowBean)entry.getValue());
		}

		
		ProcessMonitorResultBean bean = new ProcessMonitorResultBean();
		bean.setDateList(dateStr);
		
		
		// Rows are ordered by unit id, highest first; equal ids compare as equal.
		Collections.sort(result, new Comparator<ProcessMonitorShowBean>() {

			@Override
			public int compare(ProcessMonitorShowBean o1,
					ProcessMonitorShowBean o2) {
				//降序
				if(o1.getUnitId().intValue()<o2.getUnitId().intValue()){
					return 1;
				}else if(o1.getUnitId().intValue()>o2.getUnitId().intValue()){
					return -1;
				}
				
				return 0;
			}
		});
		
		bean.setShowList(result);
		
		return bean;
		
	}
	
	/**
	 * Dispatches on mode: "BEFORE" gives the current period and the five before it, "AFTER" the
	 * current period and the five after it, and any other mode, including null, gives the BEFORE
	 * grid for all units of the project, because bunitIds is passed as null.
	 */
	@Override
	public ProcessMonitorResultBean searchProcessMonitor(Integer projectId,String bunitIds,Short searchType,String searchDate,String mode) throws ConverterException, ParseException {
		
		if("BEFORE".equals(mode)){//向前查询
			return buildBeforeMonitorResult(searchDate, searchType, projectId,bunitIds);
		}else if("AFTER".equals(mode)){//向后查询
			
			Object[] unitObject = findUnitsForProject(projectId,bunitIds); 
			List unitIds = (List) unitObject[0];
			Map unitTempMap = (Map) unitObject[1];
			Object[] params = getDateFormatForPeriod(searchType.shortValue());
			DateFormat df = (DateFormat) params[0];
			String formetStr = (String) params[1];
			String dateFormat = (String) params[2];
			
			if(StringUtils.isBlank(searchDate)) searchDate = df.format(new Date());
			
			List dateStr = new ArrayList();
			
			Date dateObj = df.parse(searchDate);
			
			Calendar calendar = Calendar.getInstance();
							
			// d1 is the previous period and only bounds the range query; the calendar is then
			// reset so d2 to d6 step forward from dateObj, one to five periods ahead. Unlike
			// BEFORE, dateObj is not moved to the quarter or week end.
			calendar.setTime(dateObj);
			
			Date d1 = shiftDate(searchType,calendar,true);//上一期
			calendar.setTime(dateObj);
			Date d2 = shiftDate(searchType,calendar,false);
			Date d3 = shiftDate(searchType,calendar,false);
			Date d4 = shiftDate(searchType,calendar,false);
			Date d5 = shiftDate(searchType,calendar,false);
			Date d6 = shiftDate(searchType,calendar,false);
			//查询当前和后5期
			dateStr.add(df.format(dateObj));//当前
			dateStr.add(df.format(d2));//下一期
			dateStr.add(df.format(d3));//下下一期
			dateStr.add(df.format(d4));//下下下一期
			dateStr.add(df.format(d5));//下下下下一期
			dateStr.add(df.format(d6));//下下下下下一期
			
			Map params1  = new HashMap();
			
			
			String dateQuery = "";
			if(searchType!=2&&searchType!=4){
				dateQuery = "DATE_FORMAT(pmb.report_time,"+formetStr+") IN (:dates)";
				params1.put("dates", dateStr.toArray());
			}else{
				dateQuery = " DATE_FORMAT(pmb.report_time,"+formetStr+") >=:startTime AND DATE_FORMAT(pmb.report_time,"+formetStr+")<=:endTime  ";
				// The range starts one period back, at d1, because the first period tested below
				// runs from after d1 up to dateObj.
				params1.put("startTime", df.format(d1));
				params1.put("endTime", df.format(d6));
			}
				
			String sql = "SELECT * FROM project_monitor_batch pmb WHERE "+dateQuery+" AND pmb.b_unit_id IN(:unitIds) AND pmb.monitor_report_type_id =:typeId AND pmb.project_id=:projectId";
				 
			params1.put("unitIds",  unitIds.isEmpty()? -1: unitIds.toArray() );
			params1.put("typeId", searchType);
			params1.put("projectId", projectId);
			
			SQLQuery query = commonDao.findObjectsBySQL(sql);
			query.addEntity(ProjectMonitorBatch.class);
			query.setProperties(params1);
			List batches =  WarningUtil.getListByCast(query.list());
			List<ProcessMonitorShowBean> result = new ArrayList();
			if(!batches.isEmpty()){
				
				for (ProjectMonitorBatch projectMonitorBatch : (List<ProjectMonitorBatch>) batches) {
					String unitName = projectMonitorBatch.getProjectMonitorBUnits().getUnitName();
					int unitId = projectMonitorBatch.getProjectMonitorBUnits().getBUnitId();
					Date reportTime = df.parse(projectMonitorBatch.getReportTime().toString());
					ProcessMonitorShowBean show  = (ProcessMonitorShowBean) unitTempMap.get(unitName);
					if(show==null) continue;
					show.setUnitId(projectMonitorBatch.getProjectMonitorBUnits().getBUnitId());
					
					
					String importedStr = DateUtil.format(reportTime,dateFormat);
					// 单位名称放入脚本和属性前先转义
					String safeUnitName = StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(unitName));
					String imgInfo = "<image style='cursor: pointer;' " +
							"onclick='showBriefReport(\""+safeUnitName+"\","+unitId+","+searchType+",\""+importedStr+"\")' " +
									"src='images/project-monitor/imported.gif' title='已提交' alt='已提交'/>";
					
					
					if(searchType==2||searchType==4){
						// Periods are tested in order, so the second test, though written as after
						// d1, only receives times after dateObj; each period runs from after its
						// lower bound up to and including its upper bound.
						if(reportTime.after(d1)&&(reportTime.before(dateObj)||reportTime.equals(dateObj))){
							show.setBeforeImport5(imgInfo);
						}else if(reportTime.after(d1)&&(reportTime.before(d2)||reportTime.equals(d2))){
							show.setBeforeImport4(imgInfo);
						}else if(reportTime.after(d2)&&(reportTime.before(d3)||reportTime.equals(d3))){
							show.setBeforeImport3(imgInfo);
						}else if(reportTime.after(d3)&&(reportTime.before(d4)||reportTime.equals(d4))){
							show.setBeforeImport2(imgInfo);
						}else if(reportTime.after(d4)&&(reportTime.before(d5)||reportTime.equals(d5))){
							show.setBeforeImport1(imgInfo);
						}else if(reportTime.after(d5)&&(reportTime.before(d6)||reportTime.equals(d6))){
							show.setCurrentImport(imgInfo);
						}
						continue;
					}
					
					
					// Non-range types again match by exact equality, with the current period in
					// beforeImport5 and the fifth period ahead in currentImport.
					if(reportTime.equals(dateObj)){
						show.setBeforeImport5(imgInfo);
					}else if(reportTime.equals(d2)){
						show.setBeforeImport4(imgInfo);
					}else if(reportTime.equals(d3)){
						show.setBeforeImport3(imgInfo);
					}
					else if(reportTime.equals(d4)){
						show.setBeforeImport2(imgInfo);
					}else if(reportTime.equals(d5)){
						show.setBeforeImport1(imgInfo);
					}else if(reportTime.equals(d6)){
						show.setCurrentImport(imgInfo);
					}
				}
			}
			
			for (Map.Entry entry : (Set<Map.Entry>) unitTempMap.entrySet()) {
				result.add((ProcessMonitorShowBean)entry.getValue());
			}

			
			ProcessMonitorResultBean bean = new ProcessMonitorResultBean();
			bean.setDateList(dateStr);
			Collections.sort(result, new Comparator<ProcessMonitorShowBean>() {

				@Override
				public int compare(ProcessMonitorShowBean o1,
						ProcessMonitorShowBean o2) {
					//降序
					if(o1.getUnitId().intValue()<o2.getUnitId().intValue()){
						return 1;
					}else if(o1.getUnitId().intValue()>o2.getUnitId().intValue()){
						return -1;
					}
					return 0;
				}
			});
			bean.setShowList(result);
			return bean;
			
			
		}
		
		
		
		return buildBeforeMonitorResult(searchDate, searchType, projectId,null);
	}

	/**
	 * Returns the newest brief, by create_time, that one unit submitted in the project for the
	 * period labelled dateStr under report type searchType, or an empty page. For quarters and
	 * weeks the formatted report time must lie between the label one period before dateStr and
	 * dateStr, both inclusive; other types need the formatted report time to equal dateStr.
	 * dateStr must parse with the period format of searchType.
	 */
	@Override
	public JsonPage showBriefByDate(int unitId, int projectId, String dateStr,
			short searchType) throws ParseException {
		Object[] params = getDateFormatForPeriod(searchType);
		DateFormat df = (DateFormat) params[0];
		String formetStr = (String) params[1];
		
		Date dateObj = df.parse(dateStr);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dateObj);
		Date sD = shiftDate(searchType,calendar,true);//开始时间
        
		
		Map queryMap = new HashMap();
		String dateQuery = "";
		
		if(searchType!=2&&searchType!=4){
			dateQuery = "DATE_FORMAT(pmb.report_time,"+formetStr+") =:dates";
			queryMap.put("dates", dateStr);
		}else{
			dateQuery = " DATE_FORMAT(pmb.report_time,"+formetStr+") >=:startTime AND DATE_FORMAT(pmb.report_time,"+formetStr+")<=:endTime  ";
			queryMap.put("startTime", df.format(sD));
			queryMap.put("endTime", df.format(dateObj));
		}
		
		
		// {p.*} lets Hibernate map the brief columns to the entity registered under alias p below;
		// the batch join only serves the report type and time filters.
		String sql = "SELECT {p.*} FROM project_monitor_brief p LEFT JOIN project_monitor_batch pmb ON (p.monitor_batch_uid=pmb.monitor_batch_uid)" +
				" WHERE pmb.monitor_report_type_id=:typeId  and p.b_unit_id=:bUnitId AND p.project_id=:projectId AND "+dateQuery+" ORDER BY p.create_time DESC";
				
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		queryMap.put("bUnitId", unitId);
		queryMap.put("projectId", projectId);
		queryMap.put("typeId", searchType);
		query.setProperties(queryMap);
		query.addEntity("p", ProjectMonitorBrief.class);
		
		List briefs =  WarningUtil.getListByCast(query.list());
		JsonPage jp = new JsonPage();
		// Only the first row, the newest brief, is added to the page root.
		if(!briefs.isEmpty()){
			List root = jp.getRoot();
			root.add(briefs.get(0));
		}
		
		return jp;
	}

}
