package com.torleto.test.service.impl;
import com.torleto.beans.OkitEventForProductImport;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Project;
import com.torleto.domain.SFileType;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.service.impl.CommonMethodInvoker;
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
import com.torleto.utils.Utils;
import com.torleto.utils.WarningUtil;

import java.io.FileInputStream;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;

@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements TestActivityService
{
  @Resource
  private CommonDao commonDao;
  
  /**
   * 上传测试活动压缩文件
   * @param file
   * @param fileFileName
   * @param folder
   * @return
   * @throws Exception
   */
  @Override
  public String uploadCaseFile(java.io.File file, String fileFileName, String folder) throws Exception {
	String zipPath = null;
	String packingFileName = fileFileName.substring(0, fileFileName.lastIndexOf("."))+".zip";
	try{
	  if(file==null)
	    return "";
	  String rand = CommonTools.getRandStr(12);
	  zipPath = folder+"/"+rand+"/" + packingFileName;
	  String url = ConfigUtil.fileUploadPath+zipPath;
 	  FileUtil.saveFile2Disk(file, url );
	  return ConfigUtil.fileUploadPath+zipPath+","
		 +ConfigUtil.fileUploadPath+folder+"/"+rand;
	}catch(Exception e){
	  FileUtil.deleteFileFromDisk(zipPath);
	  return "";
	}
	
  }
  
  
  
  /**
   * 解析导入的测试活动压缩包
   * @param zipPath
   * @param targetPath
   * @throws Exception
   */
  @Override
  public String unPackingData(String zipPath,String targetPath) throws Exception
  {
	try{
	   ApacheZipTool.unZip(zipPath ,targetPath);
	}catch(Exception ex){
	   ex.printStackTrace();
	   return null;
	}
    return targetPath;
  }
  
  @Override
  public String checkExitis(String filePath) throws Exception
  {
	try {
		Document mDocument = null;
		if((mDocument=loadDocument(filePath))!=null)
		 return "";
		else
		 return null;
	} catch (Exception e) {
		throw e;
	}
  }
  
  private static Document loadDocument(String filePath) throws Exception
  {
    try{
    	SAXReader reader = new SAXReader();
    	//禁用外部实体
    	reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        return reader.read(new java.io.File(filePath));
    }catch(Exception ex){
    	throw ex;
    }
  }
  
  /**
  * 获取文档对象
  * @param templateFile
  * @return
  */
 @Override
 public Document getDocument(java.io.File templateFile) throws RuntimeException{
  try{
   FileInputStream fileInput = new FileInputStream(templateFile);
   SAXReader reader = new SAXReader();
   //禁用外部实体
   reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
   reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   return reader.read(fileInput);
  }catch (Exception e){
   throw new RuntimeException(e);
  }
  
 }
  
  
  /**
   * 导入测试活动
   * @param document
   * @param rootPath
   * @param moduleName
   * @param folderName
   * @param project_id
   * @param activityUid
   * @throws Exception
   */
  @Override
  public Map<String,String> addAndDecodeXMLFile(Document document,String rootPath
		  ,String moduleName,String folderName,Integer project_id,String activityUid) throws Exception {
	OkitEventForProductImport event = new OkitEventForProductImport(new Object[]{document,project_id});
	this.publish(event);
	//1、导入所有'测试用例'
	Map<String,String> testDescIds = this.importTestDescs(document, project_id,"/datas/testDescs/testDesc");
	//2、导入'测试用例目录'
	this.importTestDescSections(document, project_id,testDescIds);
	//3,复制测试活动用例附件
	String path = rootPath+"/"+folderName+"/"+"fileName";
	this.importTestDescCaseResults(document,path, moduleName, testDescIds);
	//4、恢复'测试用例执行步骤'和'本次测试结果'
	this.importTestDescStepResults(document,testDescIds);
	//5,恢复测试活动内容
	this.importTestActivity(document, project_id);
	//6,保存测试活动阶段
	this.importActivityStages(document,activityUid,"/datas/testActivityStages/testActivityStage", testDescIds);
	return testDescIds;
  }
  
  /**
   * 导入缺陷
   * @param document
   * @param testDescIds 已导入的用例编号
   * @throws Exception
   */
  @Override
  public void addImportTicketActivity(Document document,String rootPath
		  ,String moduleName,String folderName,Integer project_id,String activityUid,Map<String,String> testDescIds) throws Exception {
	HashMap<String, String> allTicketids = new HashMap<String, String>();
	String path = rootPath+"/"+folderName+"/"+"images";
	String filePath = rootPath+"/"+folderName+"/"+"fileName";
	List<Ticket> tickets = this.importTickets(project_id,path,filePath, moduleName,rootPath,folderName,allTicketids,activityUid);
	java.io.File imagePath = new java.io.File(path);
	//复制缺陷图片
	if(imagePath.exists()&&imagePath.isDirectory()){
	    Map<String, Object> fileMaps2 = this.matchFilesByName(moduleName,extractProblemImageSrcs(tickets),imagePath.listFiles());
	    this.copyImageFiles(fileMaps2,moduleName);
	}
	//恢复测试活动用例的阶段及缺陷关联
	this.saveStageTickets(document,allTicketids,testDescIds);
  }
  
  /**
   * 导入基础字典
   * @param clazz 字典类
   * @param rootPath
   * @param folderName
   * @param dictMaps 导入文件中的编号与库中编号的对应
   */
  private void importDictionary(Class<?> clazz,String rootPath
		  ,String folderName,HashMap<String,Short> dictMaps){
	  Document doc = null;
	  try{
		  doc = this.getDocument(new java.io.File(rootPath+"/"+folderName+"/tickets/"+clazz.getSimpleName()+".xml"));
	  }catch(Exception ex){
		  doc=null;
	  }
	  List<Element> elements =  WarningUtil.getListByCast(doc.selectNodes("/types/type"));
	  String queryHql = "from "+clazz.getName()+" t where t.name = ?";
	  try{
		  List dicts = null;
		  Object o = null;
	  	  for(Element ele : elements)
	  	  {
	  		  o = clazz.newInstance();
	  		  String id = ele.elementText("id");
	  		  String name = ele.elementText("name");
	  		  String ord = ele.elementText("ord");
	  		  String comm = ele.elementText("comm");
	 		 if(!BlankUtil.isBlank(dicts = commonDao.findObjectsByQuery(queryHql, name,Integer.MAX_VALUE))){
	 			Object dd = dicts.get(0);
	 			dictMaps.put(id,(Short)clazz.getMethod("getId").invoke(dd));
	 			 continue;
	 		 }
	  		 if(StringUtils.isNotBlank(name))
	  			 clazz.getMethod("setName",String.class).invoke(o,name);
	  		
	  		 if(StringUtils.isNotBlank(ord))
	  			 clazz.getMethod("setOrd",String.class).invoke(o,ord);
	  		
		  	 if(StringUtils.isNotBlank(comm))
		  		 clazz.getMethod("setComm",String.class).invoke(o,comm);
		  	 
		  	 commonDao.saveObject(o);
		  	 dictMaps.put(id,(Short)clazz.getMethod("getId").invoke(o));
	    }
	  }catch(Exception ex){
		 ex.printStackTrace();
	  }
  }

  /**
   * 导入缺陷及其历史、附件
   * @param projectId
   * @param imagePath_t2 缺陷图片目录
   * @param filePath2 缺陷附件目录
   * @param moduleName
   * @return 导入的缺陷
   * @throws Exception
   */
  private List<Ticket> importTickets(Integer projectId,String imagePath_t2
		  ,String filePath2,String moduleName,String rootPath,String folderName
		  ,HashMap<String,String> allTicketids,String activityUid) throws Exception
  {
	  List<TicketHistory> tHistorys = new ArrayList<TicketHistory>();
	  List<Ticket> allTickets = new ArrayList<Ticket>();
	  List<File> files = new ArrayList<File>();
	  List<RTicketFile>  rTicketFiles = new ArrayList<RTicketFile>();
	  String curTicketTag = null;
	  Document doc = null;
	  try{
		  doc = this.getDocument(new java.io.File(rootPath+"/"+folderName+"/tickets/tickets.xml"));
	  }catch(Exception ex){
		  doc=null;
	  }
	  if(doc!=null){
		  /**
		   * 获取缺陷等级类型
		   */
		  HashMap<String,Short> priorityMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketPriority.class,rootPath,folderName,priorityMaps);
		  HashMap<String,Short> resolutionMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketResolution.class,rootPath,folderName,resolutionMaps);
		  HashMap<String,Short> severityMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketSeverity.class,rootPath,folderName,severityMaps);
		  HashMap<String,Short> sourceMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketSource.class,rootPath,folderName,sourceMaps);
		  HashMap<String,Short> statusMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketStatus.class,rootPath,folderName,statusMaps);
		  HashMap<String,Short> typeMaps = new HashMap<String,Short>();
		  this.importDictionary(STicketType.class,rootPath,folderName,typeMaps);
		  List<Element> elements =  WarningUtil.getListByCast(doc.selectNodes("/datas/tickets/ticket"));
		  String findModuleHql = "from ProductVersionModule m where m.id.moduleUid = ? and m.id.productVersion.id.productVersionUid=? and m.id.productVersion.id.product.productUid=?  and m.id.productVersion.id.product.project.id=? and m.deleted = false";
		  if(elements!=null){
			    for(int i=0;i<elements.size();i++)
			    {
			 	   Element ele = elements.get(i);
			 	   String uid = ele.elementTextTrim("uid");
			 	   List ts = null; 
			 	   Ticket ticket = null;
			 	   if((ts = commonDao.findObjectsByQuery("from Ticket t where t.uid=? ",uid,0))!=null
			 			   &&ts.size()>0){
			 		   ticket = (Ticket)ts.get(0);
			 	   }else{
			 		   ticket = new Ticket();
			 		   ticket.setUid(uid);
			 		   curTicketTag=this.nextTag(curTicketTag);
			 		   ticket.setTag(curTicketTag);
			 	   }
			 	   //所属项目
			 	   Project prl = new  Project();
			 	   prl.setId(projectId);
			 	   ticket.setProject(prl);
			 	   ticket.setMilestone(null);
			 	   //导入测试活动
			 	   TestsActivity curTestsActivity = null;
			 	   String testActivityUid = null;
			 	   if(StringUtils.isNotBlank(ele.elementTextTrim("sticketTestActivityId"))){
			 		   testActivityUid = ele.elementTextTrim("sticketTestActivityId");
			 		   curTestsActivity = commonDao.getObject(testActivityUid, TestsActivity.class);
			 	   }
			 	   if(curTestsActivity!=null)
			 	   {
			 		   ticket.setTestsActivity(curTestsActivity);
			 	   }else{
			 		  if(StringUtils.isNotBlank(activityUid)){
			 			  TestsActivity curTestsActivity2 = new TestsActivity();
			 			  curTestsActivity2.setUid(activityUid);
				 		  ticket.setTestsActivity(curTestsActivity2); 
			 		  }else{
			 			 ticket.setTestsActivity(null); 
			 		  }
			 	   }

			 	   ticket.setReleaseVersion(null);
			 	   
			 	   String testModuleUid = ele.elementTextTrim("targetModleId");
			 	   String testProductVersionUid = ele.elementTextTrim("targetProductVersionUid");
			 	   String testProductUid = ele.elementTextTrim("targetProductUid");
			 	   if(StringUtils.isNotBlank(testModuleUid)
			 			  &&StringUtils.isNotBlank(testProductVersionUid)
			 			  &&StringUtils.isNotBlank(testProductUid)){
			 		   ProductVersionModule pVersionModule = (ProductVersionModule) commonDao.uniqueResultHQL(findModuleHql, testModuleUid, testProductVersionUid,testProductUid,projectId);
			 		   ticket.setProductVersionModule(pVersionModule);
			 	   }
			 	   String typeId,severityId,priorityId,sourceId,reslutionId,statusId;
			 	   if(StringUtils.isNotBlank(typeId=ele.elementTextTrim("typeId"))){
			 		   STicketType type = new STicketType();
			 		   type.setId(typeMaps.get(typeId));
			 		   ticket.setSTicketType(type);
			 	   }
			 	   if(StringUtils.isNotBlank(severityId=ele.elementTextTrim("severityId"))){
			 		   STicketSeverity severity = new STicketSeverity();
			 		   severity.setId(severityMaps.get(severityId));
			 		   ticket.setSTicketSeverity(severity);
			 	   }
			 	   if(StringUtils.isNotBlank(priorityId=ele.elementTextTrim("priorityId"))){
			 		   STicketPriority prioroty = new STicketPriority();
			 		   prioroty.setId(priorityMaps.get(priorityId));
			 		   ticket.setSTicketPriority(prioroty);
			 	   }
			 	   if(StringUtils.isNotBlank(sourceId=ele.elementTextTrim("sourceId"))){
			 		   STicketSource source = new STicketSource();
			 		   source.setId(sourceMaps.get(sourceId));
			 		   ticket.setSTicketSource(source);
			 	   }
			 	   if(StringUtils.isNotBlank(reslutionId=ele.elementTextTrim("resolutionId"))){
			 		   STicketResolution resolution = new STicketResolution();
			 		   resolution.setId(resolutionMaps.get(reslutionId));
			 		   ticket.setSTicketResolution(resolution);
			 	   }
			 	   if(StringUtils.isNotBlank(statusId=ele.elementTextTrim("statusId"))){
			 		   STicketStatus status = new STicketStatus();
			 		   status.setId(statusMaps.get(statusId));
			 		   ticket.setSTicketStatus(status);
			 	   }
			 	   
			 	   String title = ele.elementTextTrim("title");
			 	   String problemDesc = ele.elementTextTrim("problemDesc");
			 	   String envionmentDesc = ele.elementTextTrim("environmentDesc");
			 	   Date disposeTime = DateUtil.parse( ele.elementTextTrim("disposeTime") ,"yyyy-MM-dd HH:mm:ss");
			 	   String bornAddress = ele.elementTextTrim("bornAddress");
			 	   Date bornTime =  DateUtil.parse( ele.elementTextTrim("bornTime") ,"yyyy-MM-dd HH:mm:ss");
			 	   String foundBuild = ele.elementTextTrim("foundBuild");
			 	   String resolveBuild = ele.elementTextTrim("resolveBuild");
			 	   
			 	   ticket.setTitle(title);
			 	   ticket.setProblemDesc(problemDesc);
			 	   ticket.setEnvironmentDesc(envionmentDesc);
			 	   ticket.setDisposeTime(disposeTime);
			 	   ticket.setBornTime(bornTime);
			 	   ticket.setBornAddress(bornAddress);
			 	   ticket.setFoundBuild(foundBuild);
			 	   ticket.setResolveBuild(resolveBuild);
			 	   allTicketids.put(uid, ticket.getUid());
			 	   allTickets.add(ticket);
			 	   //恢复'缺陷历史'
			 	   List<Element> tHolderEle = WarningUtil.getListByCast(doc.selectNodes("/datas/ticketHistories/ticketHistory[@ticketUid='"+uid+"']"));
			 	   List<TicketHistory> tHolder = this.parseTicketHistories(tHolderEle,ticket.getUid());
			 	   java.io.File imagePath = new java.io.File(imagePath_t2);
			 	   if(imagePath.exists()&&imagePath.isDirectory()){
			 		   if(tHolder!=null){
			 			   Map<String, Object> fileMaps2 = this.matchFilesByName(moduleName,extractHistoryImageSrcs(tHolder),imagePath.listFiles());
			 			   this.copyImageFiles(fileMaps2,moduleName);
			 		   }
			 	   }
			 	   if(tHolder!=null){
			 		  tHistorys.addAll(tHolder);
			 	   }
			 	  List<Element> tHolderEle2=null;
			 	  List<RTicketFile>  rTicketFiles2 = new ArrayList<RTicketFile>();
			 	 	  if((tHolderEle2 =WarningUtil.getListByCast(doc.selectNodes("/datas/ticketFiles/ticketFile[@ticketUid='"+uid+"']"))).size()>0){
			 	 		   for(int t=0;t<tHolderEle2.size();t++){
			 	 			 Element rfileEle = (Element)tHolderEle2.get(t);
			 	 			 String fileId = ((Element)tHolderEle2.get(t)).elementTextTrim("fileId");
			 	 			 List<Element> fileHolder = WarningUtil.getListByCast(doc.selectNodes("/datas/files/file[@id='"+fileId+"']"));
			 	 			 File file = new File();
			 	 			 if(fileHolder.size()>0){
			 	 				Element fileEle = (Element)fileHolder.get(0);
			 	 				file.setName(fileEle.elementTextTrim("name"));
			 	 				file.setSuffix(fileEle.elementTextTrim("suffix"));
			 	 				SFileType curType = new SFileType();
			 	 				curType.setId(Short.parseShort(fileEle.elementTextTrim("typeId")));
			 	 				file.setType(curType);
			 	 				file.setPath(fileEle.elementTextTrim("path"));
			 	 				file.setSize(Long.valueOf(fileEle.elementTextTrim("size")));
			 	 				file.setCreateDate(DateUtil.parse(fileEle.elementTextTrim("createTime")));
			 	 				java.io.File caseFilePath = new java.io.File(filePath2);
			 			 		  if(caseFilePath.exists()&&caseFilePath.isDirectory()){
			 			  		    if(tHolder!=null){
			 			  		       Map<String, Object> fileMaps = this.matchCaseFiles(fileEle,caseFilePath.listFiles());
			 			  		       this.copyFiles(fileMaps,moduleName);
			 			  		    }
			 			 		  }
			 	 				files.add(file);
			 	 			 }
			 	 			 RTicketFile  rTicketFile = new RTicketFile();
			 	 			 rTicketFile.setComm(rfileEle.elementText("comm"));
			 	 			 rTicketFile.setFile(file);
			 	 			 rTicketFile.setTicket(ticket);
			 	 			 rTicketFile.setUploadTime(DateUtil.parse(rfileEle.elementTextTrim("uploadTime")));
			 	 			 rTicketFiles2.add(rTicketFile);
			 	 		   }
			 	 		 rTicketFiles.addAll(rTicketFiles2);
			 	 	  }
			 	 }
		  }
		  commonDao.batchSaveOrUpdate(allTickets);
		  commonDao.batchSaveOrUpdate(files);
		  commonDao.batchSaveOrUpdate(rTicketFiles);
		  commonDao.batchSaveOrUpdate(tHistorys);
	  }
	 return allTickets;
  }
  
  /**
   * 生成下一个缺陷编号，左补零至32位
   * @param curTag 当前编号，为空时取库中最大编号
   * @return
   */
  private String nextTag(String curTag)
  {
	  String tag = "1000";
	  try{
		  if(BlankUtil.isBlank(curTag)){
			  List maxTags = null;
			  if(!BlankUtil.isBlank(maxTags = commonDao.findObjectsByQuery("SELECT MAX(ticket.tag) AS tag FROM Ticket ticket",null,1))){
				  tag = Utils.removeAllLeftZero((String)maxTags.get(0),'0');
			  }
		  }else{
			  tag = Utils.removeAllLeftZero(curTag,'0');
		  }
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
	  char[] digits = tag.toCharArray();
	  //末位加一，逢十进位
	  for(int i=digits.length-1;i>=0;i--){
		  if(digits[i]<='8'){
			  digits[i]++;
			  break;
		  }
		  digits[i]='0';
	  }
	  String tagValue = (digits[0]=='0'&&digits.length<32?"1":"")+String.valueOf(digits,0,digits.length);
	  return leftPad(tagValue,32,"0");
  }
  
  /**
   * 左补齐至32位
   */
  private static String leftPad(String value,int length,String padStr)
  {
	  int padCount = 32-value.length()>0?32-value.length():0;
	  StringBuffer buffer = new StringBuffer();
	  for(int i=0;i<padCount;i++){
		  buffer.append(padStr);
	  }
	  return buffer.toString()+value;
  }
  
  /**
   * 复制图片到模块目录
   * @param fileMaps 图片地址与图片文件的对应
   * @param moduleName
   * @return
   * @throws Exception
   */
  private boolean copyImageFiles(Map<String, Object> fileMaps,String moduleName) throws Exception
  {
	  if(!BlankUtil.isBlank(fileMaps)){
		  Set<String> srcs = fileMaps.keySet();
		  for(String src : srcs){
			  URI uri = new URI(src);
			  String path = uri.getPath();
			  String query = uri.getQuery();
			  if(path!=null&&path.endsWith("servlet/image")){
				  String imageName = query.split("=")[1];
				  try{
					  if(!isRelativeInside(imageName)){
						  continue;
					  }
					  String targetPath = moduleName+"/"+imageName;
					  this.copyImageFile(targetPath,(java.io.File)fileMaps.get(src));
				  }catch(Exception ex){
					  //单张图片复制失败时忽略
				  }
			  }
		  }
		  return true;
	  }
	  return true;
  }
  
  /**
   * 判断相对路径是否停留在所在目录内
   */
  private static boolean isRelativeInside(String name)
  {
	  Path p = Paths.get(name).normalize();
	  return p.getRoot()==null && !p.isAbsolute() && !p.startsWith("..");
  }
  
  /**
   * 按文件名匹配图片地址与图片文件
   * @param moduleName
   * @param srcs 图片地址
   * @param sourceFiles 待匹配文件
   * @return
   * @throws Exception
   */
  private Map<String, Object> matchFilesByName(String moduleName,List<String> srcs,java.io.File[] sourceFiles) throws Exception
  {
	  if(BlankUtil.isBlank(sourceFiles)){
		  return null;
	  }
	  Map<String, Object> fileMaps = new HashMap<String, Object>();
	  Map<String, ?> nameMaps = this.indexFilesByName(sourceFiles);
	  for(String src : srcs){
		  String name = new java.io.File(moduleName,src).getName();
		  if(name!=null&&nameMaps.containsKey(name)){
			  fileMaps.put(src,nameMaps.get(name));
			  nameMaps.remove(name);
		  }
	  }
	  return fileMaps;
  }
  
  /**
   * 解析缺陷历史
   * @param tHolderEle
   * @param ticketUid
   * @return
   * @throws Exception
   */
  private static List<TicketHistory> parseTicketHistories(List<Element> tHolderEle,String ticketUid) 
		  throws Exception
  {
	  try{
		  List<TicketHistory> tHistorys = new ArrayList<TicketHistory>();
		  if(tHolderEle==null){
			  return tHistorys;
		  }else if(tHolderEle.size()==0){
			 return null;
		  }
		  for(int i=0;i<tHolderEle.size();i++)
		  {
			  Element ele = tHolderEle.get(i);
			  TicketHistory tHistory = new TicketHistory();
			  String comm = ele.elementText("comm");
			  String changedRecord = ele.elementTextTrim("changedRecord");
			  Date disposeTime = DateUtil.parse( ele.elementTextTrim("disposeTime"));
			  String address = ele.elementTextTrim("processAddress");
			  tHistory.setUid(ele.elementTextTrim("uid"));
			  tHistory.setComm(comm);
			  tHistory.setChangedRecord(changedRecord);
			  tHistory.setProcessAddress(address);
			  if(!BlankUtil.isBlank(ele.elementTextTrim("statusId"))){
				  short dictTypeId = Short.valueOf(ele.elementTextTrim("statusId"));
				  STicketStatus dictType = new STicketStatus();
				  dictType.setId(dictTypeId);
				  tHistory.setSTicketStatus(dictType);
			  }
			  if(!BlankUtil.isBlank(ele.elementTextTrim("resolutionId"))){
				  short reslutionId = Short.valueOf(ele.elementTextTrim("resolutionId"));
				  STicketResolution curReslution = new STicketResolution();
				  curReslution.setId(reslutionId);
				  tHistory.setSTicketResolution(curReslution);
			  }
			  tHistory.setDisposeTime(disposeTime);
			  Ticket ticket = new Ticket();
			  ticket.setUid(ticketUid);
			  tHistory.setTicket(ticket);
			  tHistorys.add(tHistory);
		  }
		 return tHistorys;
	 }catch(Exception ex){
		throw new Exception(ex);
	 }
}
}
