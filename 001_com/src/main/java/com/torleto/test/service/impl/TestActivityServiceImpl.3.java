package com.torleto.test.service.impl;

import com.torleto.beans.OkitEventForProductExport;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.ticket.domain.RTicketFile;
import com.torleto.ticket.domain.STicketPriority;
import com.torleto.ticket.domain.STicketResolution;
import com.torleto.ticket.domain.STicketSeverity;
import com.torleto.ticket.domain.STicketSource;
import com.torleto.ticket.domain.STicketStatus;
import com.torleto.ticket.domain.STicketType;
import com.torleto.ticket.domain.Ticket;
import com.torleto.ticket.domain.TicketHistory;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements TestActivityService 
{

	@Resource
	private CommonDao commonDao;
	
	@Override
	public String exportTestActivity(String activityUid, String userUid,Integer exportType) throws Exception
	{
	  
		// 1.数据收集和拷贝到指定文件夹：先生成zip包相关的文件夹目录
        
		String zipName=CommonTools.getRandStr(12);//生成zip包文件名称
		
		//用于生成zip的文件夹
		String testActivityZipFolder=userUid+"/"+zipName+"/"+"testActivity";
		//zip包的源文件夹
		String activityZipName=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,testActivityZipFolder});
		//文件的文件夹					           												  		
		String fileNamePath=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,testActivityZipFolder,"fileName"});
				
		//TestsActivity类，测试活动对象 
		TestsActivity testActivity = this.commonDao.getObject(activityUid,TestsActivity.class);
				
		//TestActivityStage
		String query = "from TestActivityStage tstep where tstep.id.testActivity.uid=? AND tstep.deleted IS FALSE";
		List<TestActivityStage> testActivityStageLsit =  this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//RTestDescCaseFile
		query = "select rt.id.file from RTestDescCaseFile rt where rt.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<File> files = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
		
		String filesPath=ConfigUtil.fileUploadPath;//文件的路径 
		
		//TestDesc
		List<TestDesc> testDescList = extractTestDescs(testActivityStageLsit);
		
		//TestDescSection
		query = "from TestDescSection where id.testDesc.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<TestDescSection> testDescSectionList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//TestDescriptionCaseResult
		query = "from TestDescriptionCaseResult where id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<TestDescriptionCaseResult> testCaseResultList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//RTestDescCaseFile
		List<RTestDescCaseFile> uploadFilesList  =findCaseFiles(testCaseResultList);
		
		//TestDescStepResult
		query = "from   TestDescStepResult step where step.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<TestDescStepResult> testDescStepResultList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//RTestDescStepTicket
		query = "from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?)";
		List<RTestDescStepTicket> testDescStepTicketList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
				
		//Ticket
		query = "from Ticket t where t.uid in (select rtds.id.ticket.uid from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=?))";
		List<Ticket> TicketList = this.commonDao.findObjectsByQuery(query,activityUid,Integer.MAX_VALUE);
		
		//生成zip包相关的文件夹目录
		String packageDocFolder=activityZipName;//存放testActivity的文件夹
				
		//2.导出testActivity.xml并放入生成的文件夹中
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("datas");
		Element testactivityElement=root.addElement("testActivity");
		testactivityElement.addElement("uid").addText(testActivity.getUid());
		testactivityElement.addElement("name").addText(testActivity.getName());
		if(testActivity.getProject()!=null && StringUtils.isNotBlank(String.valueOf(testActivity.getProject().getId()))){testactivityElement.addElement("projectId").addText(String.valueOf(testActivity.getProject().getId()));};
		
		if(testActivity.getProject()!=null && StringUtils.isNotBlank(testActivity.getProject().getName())){testactivityElement.addElement("projectName").addText(testActivity.getProject().getName());};
		
		if(testActivity.getSTestActivityLevel()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityLevel().getId())){testactivityElement.addElement("activityLevelId").addText(String.valueOf(testActivity.getSTestActivityLevel().getId()));};
		if(testActivity.getSTestActivityLevel()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityLevel().getName())){testactivityElement.addElement("activityLevelName").addText(testActivity.getSTestActivityLevel().getName());};
		if(testActivity.getSTestActivityStatus()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityStatus().getId())){testactivityElement.addElement("activitystatusId").addText(String.valueOf(testActivity.getSTestActivityStatus().getId()));};
		if(testActivity.getSTestActivityStatus()!=null && !BlankUtil.isBlank(testActivity.getSTestActivityStatus().getName())){testactivityElement.addElement("activitystatusName").addText(testActivity.getSTestActivityStatus().getName());};
		
		testactivityElement.addElement("startTime").addText(DateUtil.format(testActivity.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
		testactivityElement.addElement("createTime").addText(DateUtil.format(testActivity.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
		testactivityElement.addElement("dueTime").addText(DateUtil.format(testActivity.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
		
		if(testActivity.getPerson()!=null && !BlankUtil.isBlank(testActivity.getPerson().getId())){testactivityElement.addElement("personId").addText(String.valueOf(testActivity.getPerson().getId()));};
		if(testActivity.getPerson()!=null && !BlankUtil.isBlank(testActivity.getPerson().getName())){testactivityElement.addElement("personName").addText(testActivity.getPerson().getName());};
		 
		if(!BlankUtil.isBlank(testActivity.getComm())){testactivityElement.addElement("comm").addText(testActivity.getComm());};
		if(!BlankUtil.isBlank(String.valueOf(testActivity.isDeleted()))){testactivityElement.addElement("deleted").addText(String.valueOf(testActivity.isDeleted()));};
		if(!BlankUtil.isBlank(String.valueOf(testActivity.getOrd()))){testactivityElement.addElement("ord").addText(String.valueOf(testActivity.getOrd()));};
		
		this.publish(new OkitEventForProductExport(new Object[]{doc,exportType}));
		
		appendTestActivityStages(doc, testActivityStageLsit);
		
		appendTestDescs(doc, testDescList);
		
		appendTestDescSections(doc, testDescSectionList);
		
		appendTestDescCaseResults(doc, testCaseResultList);
		
		appendTestDescStepResults(doc, testDescStepResultList);
		 
		appendCaseFiles(doc, uploadFilesList);
		
		ImportAndExportUtil.createFilePart(doc, files);
		
		appendStageTickets(doc, testDescStepTicketList);
		
		exportTickets(TicketList, testActivityZipFolder);
		
		ImportAndExportUtil.copyFileToDisk(files, filesPath, fileNamePath);//复制文件
		
		//doc文件存储路径
		String fileDocPath=packageDocFolder+"/testActivity.xml";
		
		ImportAndExportUtil.storeDoc(doc, fileDocPath);//存储文件
		
		//zip包的源文件夹及zip包的目标文件夹
		String activityZipPathName=ConfigUtil.fileUploadPath+"/"+userUid+"/"+zipName;//组织压缩路径名称		
		ApacheZipTool.doZip(activityZipName,activityZipPathName);//生成zip包
				
		//返回zip包文件名称
		String ActivityZipFile = testActivityZipFolder+".zip";
		return  ActivityZipFile;
	}
	
	private List<RTestDescCaseFile> findCaseFiles(List<TestDescriptionCaseResult> testCaseResultList)
	{
		String testDescCaseUids = "";
		String testDescUid = "";
		for(int i=0;i<testCaseResultList.size();i++)
		{
			TestDescriptionCaseResult testDescriptionCaseResult = testCaseResultList.get(i);
			testDescCaseUids += testDescriptionCaseResult.getId().getDescCaseUid();
			
			if(i<testCaseResultList.size()-1)
				testDescCaseUids += ",";
			else
				testDescUid = testDescriptionCaseResult.getId().getTestDescUid();
		}
			
			String query = "from RTestDescCaseFile rt where "
					+ " rt.id.testDescUid=:testDescUid and rt.id.descCaseUid in (:descCaseUids)";
			
			Map<String, Object> namesMap = new HashMap<String, Object>(1);
			namesMap.put("descCaseUids", testDescCaseUids.split(","));
			namesMap.put("testDescUid", testDescUid);
			List<RTestDescCaseFile> uploadFiles = this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
		
		return uploadFiles;
	}
	
	private void exportTickets(List<Ticket> TicketList,String zipFolder)throws Exception
	{
		Document doc,tipsdoc;
	    if(!BlankUtil.isBlank(TicketList))
	    {
		//将工单中的图片及相关文件导出到xml文档中，并按要求整理文件结构
		
		List<Ticket> Ticket = TicketList;//工单
		
		//RTicketFile
		String query = "from RTicketFile rt where rt.ticket in (:tickets)";	 
		Map<String, Object> namesMap = new HashMap<String, Object>(1);
		namesMap.put("tickets", Ticket);
		List<RTicketFile> RTicketFile = this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
				
		//TicketHistory		
		query = "from TicketHistory th where th.ticket in (:tickets)";
		namesMap = new HashMap<String, Object>(1);
		namesMap.put("tickets", Ticket);
		List<TicketHistory>  TicketHistory= this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
		
		//TicketFile
		query = "select rt.file from RTicketFile rt where rt.ticket in (:tickets)";
		namesMap = new HashMap<String, Object>(1);
		namesMap.put("tickets", Ticket);
		List<File> TicketFile = this.commonDao.findObjectsByQueryNamedParam(query, namesMap, Integer.MAX_VALUE);
						 	 
		//文件夹名生成
		String TicketImg="tickets";
		String TicketImgImg="images";
		String TicketfileName="fileName";
							 
		//存放tickets的文件夹
		String TicketFolder=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,zipFolder,"tickets"});//文件的路径
						
		//存放图片的文件夹
		String tipsImgFolderImg=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,zipFolder,"images"});
		
		//文件的文件夹													  		
		String fileNameFolder=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,zipFolder,"fileName"});
				 
	    String xmlPathtickets=TicketImg+"/"+TicketfileName;
	    String imgPathtickets=TicketImg+"/"+TicketImgImg;
	    
	    doc = DocumentHelper.createDocument();
		Element root = doc.addElement("datas");
		Element ticketDoc=root.addElement("tickets");//Ticket相关的东西
		ticketDoc.addElement("xmlPath").addText(xmlPathtickets);
		ticketDoc.addElement("imgPath").addText(imgPathtickets);
		
		
		Element TicketHistoryDoc=root.addElement("ticketHistories");//TicketHistory历史相关的东西
		Element RTicketFileDoc=root.addElement("ticketFiles");//RTicketFile文件相关的东西
		Element fileDoc=root.addElement("files");//files文件相关的东西
		
		addTicketElements(ticketDoc, Ticket);	 
		
		appendTicketHistories(TicketHistoryDoc, TicketHistory);

		appendTicketFiles(RTicketFileDoc, RTicketFile);
		
		appendFiles(fileDoc, TicketFile);
		
		String fileDocPathtickets=TicketFolder+"/"+"tickets.xml";
		
		ImportAndExportUtil.storeDoc(doc, fileDocPathtickets);//存储tickets文件
	    
		//工单的基本类型实体，各存为一个xml
		List<Object[]> listSTicketType=queryTypeRows(STicketType.class);
		tipsdoc=buildTypesDocument(STicketType.class,listSTicketType,false);
		String fileDocPathSTicketType=TicketFolder+"/"+"STicketType.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketType);//存储
		
		List<Object[]> listSTicketPriority=queryTypeRows(STicketPriority.class);
		tipsdoc=buildTypesDocument(STicketPriority.class,listSTicketPriority,false);
		String fileDocPathSTicketPriority=TicketFolder+"/"+"STicketPriority.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketPriority);//存储
		
		List<Object[]>  listSTicketSeverity=queryTypeRows(STicketSeverity.class);
		tipsdoc=buildTypesDocument(STicketSeverity.class,listSTicketSeverity,false);
		String fileDocPathSTicketSeverity=TicketFolder+"/"+"STicketSeverity.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketSeverity);//存储
		
		List<Object[]>  listSTicketSource=queryTypeRows(STicketSource.class);
		tipsdoc=buildTypesDocument(STicketSource.class,listSTicketSource,false);
		String fileDocPathSTicketSource=TicketFolder+"/"+"STicketSource.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketSource);//存储
		
		List<Object[]>  listSTicketResolution=queryTypeRows(STicketResolution.class);
		tipsdoc=buildTypesDocument(STicketResolution.class,listSTicketResolution,false);
		String fileDocPathSTicketResolution=TicketFolder+"/"+"STicketResolution.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketResolution);//存储
		
		List<Object[]>  listSTicketStatus=queryTypeRows(STicketStatus.class);
		tipsdoc=buildTypesDocument(STicketStatus.class,listSTicketStatus,false);
		String fileDocPathSTicketStatus=TicketFolder+"/"+"STicketStatus.xml";
		ImportAndExportUtil.storeDoc(tipsdoc, fileDocPathSTicketStatus);//存储
		
		
		//拷贝tickets的图片和文件
		
        String uploadPath=ConfigUtil.fileUploadPath;
        
		List<String> problemRelatedImages=extractProblemImageSrcs(Ticket);
		ImportAndExportUtil.copyImageToFolder(problemRelatedImages, uploadPath, tipsImgFolderImg);
		List<String> detailedRelatedImages = extractHistoryImageSrcs(TicketHistory);
		ImportAndExportUtil.copyImageToFolder(detailedRelatedImages, uploadPath, tipsImgFolderImg);
		
		ImportAndExportUtil.copyFileToDisk(TicketFile, uploadPath, fileNameFolder);//复制文件
	   }	
	}
		
	private static List<String> extractHistoryImageSrcs(List<TicketHistory> TicketHistory) throws Exception 
	{
	   List<String> imageSrcs = new ArrayList<String>();
	   try 
	   {
		String regExp = "<(?i)img[^>]+?src=\"([^\">]+)\"";
        Pattern p_html = null;
        Matcher matcher = null;
        p_html = Pattern.compile(regExp);
           
        for (int i = 0; i < TicketHistory.size(); i++) 
           {
                String detaileddesc = TicketHistory.get(i).getComm();
                if (StringUtils.isNotBlank(detaileddesc))
                    matcher = p_html.matcher(detaileddesc);
                if (matcher != null)
                    while (matcher.find())
                        imageSrcs.add(matcher.group(1));
           }
        return imageSrcs;
	   } 
	   catch (Exception e)
	   {
	     e.printStackTrace();
	   }
	   
	   return imageSrcs;	
	    }
	
	private static List<String> extractProblemImageSrcs(List<Ticket> Ticket) throws Exception 
	{
		String regExp = "<(?i)img[^>]+?src=\"([^\">]+)\"";
        Pattern p_html = null;
        Matcher matcher =null;
       
        p_html = Pattern.compile(regExp);
        List<String> imageSrcs = new ArrayList<String>();
        
        for (int i = 0; i < Ticket.size(); i++)
        {
                String problemdesc = Ticket.get(i).getProblemDesc();
                if (StringUtils.isNotBlank(problemdesc))
                {
                    matcher = p_html.matcher(problemdesc);
                    while (matcher.find())
                        imageSrcs.add(matcher.group(1));
                }
        }
        return imageSrcs;	
	}
	
	private static Element appendFiles(Element files,List<File> TicketFile)
	{
	  Element FilesElement=null;
	  for(File filesc:TicketFile) 
	  {
		    FilesElement=files.addElement("file");
		    FilesElement.setAttributeValue("id", String.valueOf(filesc.getId()));
		    FilesElement.addElement("name").addText(filesc.getName());
		    FilesElement.addElement("suffix").addText(filesc.getSuffix());
		    FilesElement.addElement("typeId").addText(String.valueOf(filesc.getType().getId()));
		    FilesElement.addElement("path").addText(filesc.getPath());
		    FilesElement.addElement("size").addText(String.valueOf(filesc.getSize()));
		    FilesElement.addElement("createTime").addText(String.valueOf(filesc.getCreateDate()));  
	  } 
	return files;
	 }
	
	private static Element appendTicketFiles(Element ticketFiles,List<RTicketFile> TicketFileList)
	{
	  Element TicketFileDoc=null;
	  for(RTicketFile ticketFiles1:TicketFileList) 
	  {
		  TicketFileDoc=ticketFiles.addElement("ticketFile");
		  
		  if(ticketFiles1.getTicket()!=null){TicketFileDoc.setAttributeValue("ticketUid", ticketFiles1.getTicket().getUid());};
		  
		  if(!BlankUtil.isBlank(ticketFiles1.getComm())){TicketFileDoc.addElement("comm").addText(ticketFiles1.getComm());};
		  
		  if(!BlankUtil.isBlank( String.valueOf(ticketFiles1.getUploadTime()))){TicketFileDoc.addElement("uploadTime").addText(String.valueOf(ticketFiles1.getUploadTime()));};
		  
		  if(ticketFiles1.getFile()!=null){TicketFileDoc.addElement("fileId").addText(String.valueOf(ticketFiles1.getFile().getId()));};
		     
	  } 
	return ticketFiles;
	 }
	
	private static Element appendTicketHistories(Element ticketHistories,List<TicketHistory>  TicketHistory) 
	{
	  Element TicketHistoryDoc=null;
	  if(TicketHistory==null) return ticketHistories;
	  for(TicketHistory ticketHistory:TicketHistory) 
	  {
		    TicketHistoryDoc=ticketHistories.addElement("ticketHistory");
		    
		    if(!BlankUtil.isBlank(ticketHistory.getUid())){TicketHistoryDoc.addElement("uid").addText(ticketHistory.getUid());};
		    if(ticketHistory.getTicket()!=null){TicketHistoryDoc.setAttributeValue("ticketUid", ticketHistory.getTicket().getUid());};
		    if(!BlankUtil.isBlank(ticketHistory.getComm())){TicketHistoryDoc.addElement("comm").addText(ticketHistory.getComm());};
		    if(!BlankUtil.isBlank(ticketHistory.getChangedRecord())){TicketHistoryDoc.addElement("changedRecord").addText(ticketHistory.getChangedRecord());};
		    if(!BlankUtil.isBlank(String.valueOf(ticketHistory.getDisposeTime()))){TicketHistoryDoc.addElement("disposeTime").addText(String.valueOf(ticketHistory.getDisposeTime()));};
		    if(ticketHistory.getSTicketStatus()!=null){TicketHistoryDoc.addElement("statusId").addText(String.valueOf(ticketHistory.getSTicketStatus().getId()));};
		    if(ticketHistory.getSTicketResolution()!=null){TicketHistoryDoc.addElement("resolutionId").addText(String.valueOf(ticketHistory.getSTicketResolution().getId()));};
		    if(!BlankUtil.isBlank(ticketHistory.getProcessAddress())){TicketHistoryDoc.addElement("processAddress").addText(ticketHistory.getProcessAddress());};
	   } 
	return ticketHistories;
	 }
}
