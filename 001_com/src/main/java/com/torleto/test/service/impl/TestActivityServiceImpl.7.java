package com.torleto.test.service.impl;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.Person;
import com.torleto.domain.SFileType;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.RTestDescCaseFile;
import com.torleto.test.domain.RTestDescCaseFileId;
import com.torleto.test.domain.STestCaseStatus;
import com.torleto.test.domain.STestType;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescSection;
import com.torleto.test.domain.TestDescSectionId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.service.TestActivityService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

/**
 * Imports exported test descriptions, their sections and their case results from an XML document
 * into one project. Attached files are copied from a temporary folder into the save folder.
 */
@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements
		TestActivityService {
	@Resource
	private CommonDao commonDao;
	
	/**
	 * 导入测试说明
	 * @param document 导入XML文档树节点
	 * @param projectId 导入项目id
	 * @param xpath 导入xpath
	 * @return 导入测试说明原uid与现uid map
	 * @throws RuntimeException 
	 */
	private Map<String, String> importTestDescs(Document document,
			Integer projectId,String xpath) throws RuntimeException{
		// Each element gets a fresh 32-character uid. The returned map goes from the uid in the
		// document to that new uid, and the section and case-result imports use it to re-point
		// their rows. Nothing is written inside the loop, so a bad number or date throws before
		// batchSave runs.
		try {
			List elements = document.selectNodes(xpath);
			List<TestDesc> testDescs = new ArrayList<TestDesc>();
			Map<String, String> testDescIdMap = new HashMap<String, String>();
			if(elements!=null){
				for (int i = 0; i < elements.size(); i++) {
					Element element = (Element) elements.get(i);
					String testDescUid = element.elementTextTrim("testDescUid");
					String name = element.elementTextTrim("name");
					String projectName = element.elementTextTrim("projectName") ;
					String tagPrefix = element.elementTextTrim("tagPrefix");
					String tagCount = element.elementTextTrim("tagCount") ;
					String creatorName= element.elementTextTrim("creatorName");
					String personId = element.elementTextTrim("personId");
					String docNameVersion = element.elementTextTrim("docNameVersion");
					String formatEditionUid = element.elementTextTrim("formatEditionUid");
					// Hours, minutes and seconds are separated by hyphens in this pattern; a
					// colon-separated time makes parse throw ParseException.
					DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss") ;
					String comm = element.elementText("comm");
					
					String operatorName = element.elementTextTrim("operatorName");
					String operatorId = element.elementTextTrim("operatorId");
					String operateDate = element.elementTextTrim("operateDate");
					String deleted = element.elementTextTrim("deleted");
					String deleteIp = element.elementTextTrim("deleteIp");
					String deleteReason = element.elementTextTrim("deleteReason");
					TestDesc testDesc = new TestDesc();
					String newTestDescUid = CommonTools.getRandomNumberStr(32);
					testDesc.setTestDescUid(newTestDescUid);
					String query = "from TestDesc td where td.name =? and td.projectId=? ";
					// Keeps appending the suffix until no description with that name exists in the
					// project. For example, if "A" and "A[导入复件]" are both stored, the new name is
					// "A[导入复件][导入复件]".
					List resultList = commonDao.findObjectsByQuery(query, new Object[]{name,projectId} ,Integer.MAX_VALUE);
					while(resultList.size()!=0){
						name = name+"[导入复件]";
						resultList = commonDao.findObjectsByQuery(query, new Object[]{name,projectId} ,Integer.MAX_VALUE);
					}
					if(StringUtils.isNotBlank(name)){
						testDesc.setName(name);
					}
					if(StringUtils.isNotBlank(formatEditionUid)){
						FormatEdition formatEdition = new FormatEdition();
						formatEdition.setUid(formatEditionUid);
						testDesc.setFormatEdition(formatEdition);
					}
					if(StringUtils.isNotBlank(operatorId)){
						Person operator = (Person) commonDao.getObject(
								Integer.parseInt(operatorId), Person.class);
						testDesc.setPersonByOperatorId(operator);
					}
					
					
					if(StringUtils.isNotBlank(personId)){
						Person person = (Person) commonDao.getObject(
								Integer.parseInt(personId), Person.class);
						testDesc.setPersonByUserId(person);
					}
					if((projectId != null)){
						testDesc.setProjectId(projectId);
					}
					if(StringUtils.isNotBlank(tagPrefix)){
						testDesc.setTagPrefix(tagPrefix);
					}
					if(StringUtils.isNotBlank(tagCount)){
						testDesc.setTagCount(Integer.valueOf(tagCount));
					}
					if(StringUtils.isNotBlank(projectName)){
						testDesc.setProjectName(projectName);
					}
					if(StringUtils.isNotBlank(comm)){
						testDesc.setComm(comm);
					}
					// The creation time is the moment of import, not a value taken from the
					// document.
					testDesc.setCreateTime(new Date());
					if(StringUtils.isNotBlank(creatorName)){
						testDesc.setCreatorName(creatorName);
					}
					
					if(StringUtils.isNotBlank(deleted)){
						// Boolean.valueOf gives true only for "true" in any letter case; any other
						// text gives false.
						testDesc.setDeleted(Boolean.valueOf(deleted));
					}
					if(StringUtils.isNotBlank(deleteIp)){
						testDesc.setDeleteIp(deleteIp);
					}
					if(StringUtils.isNotBlank(deleteReason)){
						testDesc.setDeleteReason(deleteReason);
					}
					
					if(StringUtils.isNotBlank(docNameVersion)){
						testDesc.setDocNameVersion(docNameVersion);
					}
					if(StringUtils.isNotBlank(operatorName)){
						testDesc.setOperatorName(operatorName);
					}
					if(StringUtils.isNotBlank(operateDate)){
						testDesc.setOperateDate(simpleDateFormat.parse(operateDate));
					}
					
					testDescs.add(testDesc);
					// A testDescUid that appears twice keeps only the last new uid in the map,
					// while both descriptions are still saved.
					testDescIdMap.put(testDescUid, newTestDescUid);
				}
			}
			if(!testDescs.isEmpty()){
				commonDao.batchSave(testDescs);
			}
			return testDescIdMap;
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}
	}
	/**
	 * 导入目录节点
	 * @param document 导入XML文档树节点
	 * @param projectId 导入项目id
	 * @param testDescIdMap 导入测试说明原uid与现uid map
	 */
	private void importTestDescSections(Document document,
			Integer projectId,Map<String, String> testDescIdMap) throws RuntimeException{
		// Sections are matched by section uid plus the new description uid within the project. A
		// section already stored is skipped, not updated. A description uid missing from the map
		// becomes null.
		try {
			List elements = document.selectNodes("/datas/testDescSections/testDescSection");
			List<TestDescSection> testDescSections = new ArrayList<TestDescSection>();
			String queryTestDescSections = "from TestDescSection t where t.id.sectionUid=? and t.id.testDesc.testDescUid=? and t.id.testDesc.projectId=?";
			if(elements!=null){
				for (int i = 0; i < elements.size(); i++) {
					Element element = (Element) elements.get(i);
					String testDescUid = testDescIdMap.get(element.elementTextTrim("testDescUid"));
					String sectionUid = element.elementTextTrim("sectionUid");
					//目录节点去掉重复的
					List sectionList = commonDao.findObjectsByQuery(queryTestDescSections, 
							new Object[]{sectionUid,testDescUid,projectId}, Integer.MAX_VALUE);
					if(BlankUtil.isBlank(sectionList)){
						String previewContent = element.elementTextTrim("previewContent");
						String tag = element.elementTextTrim("tag");
						String parentNodeUid = element.elementTextTrim("parentNodeUid");
						String ord = element.elementTextTrim("ord");
						String selfItemSum = element.elementTextTrim("selfItemSum");
						String itemSum = element.elementTextTrim("itemSum");
						
						TestDescSection testDescSection = new TestDescSection();
						TestDescSectionId id = new TestDescSectionId();
						// This object carries only the key, so the section points at the
						// description saved by importTestDescs.
						TestDesc testDesc = new TestDesc();
						testDesc.setTestDescUid(testDescUid);
						id.setSectionUid(sectionUid);
						id.setTestDesc(testDesc);
						testDescSection.setId(id);
						
						if(StringUtils.isNotBlank(itemSum)){
							testDescSection.setItemSum(Integer.valueOf(itemSum));
						}
						
						if(StringUtils.isNotBlank(ord)){
							testDescSection.setOrd(Integer.valueOf(ord));
						}
						
						// Unlike the other fields, the preview content is set even when it is
						// blank or absent.
						testDescSection.setPreviewContent(previewContent);
						if(StringUtils.isNotBlank(selfItemSum)){
							testDescSection.setSelfItemSum(Integer.valueOf(selfItemSum));
						}
						if(StringUtils.isNotBlank(parentNodeUid)){
							testDescSection.setParentNodeUid(parentNodeUid);
						}
						if(StringUtils.isNotBlank(tag)){
							testDescSection.setTag(tag);
						}
						testDescSections.add(testDescSection);
					}
				}
			}
			if(!testDescSections.isEmpty()){
				commonDao.batchSave(testDescSections);
			}
		} catch (Exception e) {
			throw new RuntimeException(e); 
		}
	}
	
	/**
	 * 导入测试说明测试用例执行情况节点
	 * @param document 导入XML文档树节点
	 * @param tempFileFolder 临时文件路径
	 * @param saveFolder 文件实际路径
	 * @param testDescIdMap 导入测试说明原uid与现uid map
	 */
	private void importTestDescCaseResults(Document document,
			String tempFileFolder, String saveFolder,
			Map<String, String> testDescIdMap) throws Exception {
		// A result already stored under the same case uid, new description uid and section uid
		// only gets its execution fields refreshed. Any other result is created with its full
		// design data and file links.
		List elements = document.selectNodes("/datas/testDescCaseResults/testDescCaseResult");
		List<TestDescriptionCaseResult> testDescriptionCaseResults = new ArrayList<TestDescriptionCaseResult>();
		List<TestDescriptionCaseResult> updateTestDescriptionCaseResults = new ArrayList<TestDescriptionCaseResult>();
		List<RTestDescCaseFile> rTestDescCaseFiles = new ArrayList<RTestDescCaseFile>();
		String _queryResult = "from TestDescriptionCaseResult testCaseResult where testCaseResult.id.descCaseUid=? and testCaseResult.id.testDescUid=? and testCaseResult.sectionUid=?";
		String queryModule = "from ProductVersionModule m where m.id.moduleUid = ? and m.id.productVersion.id.productVersionUid=? and m.id.productVersion.id.product.productUid=? and m.deleted = false";
		if(elements!=null){
			for (int i = 0; i < elements.size(); i++) {
				Element element = (Element) elements.get(i);
				
				String testDescUid = testDescIdMap.get(element.elementTextTrim("testDescUid"));
				String descCaseUid = element.elementTextTrim("descCaseUid");
				String sectionUid = element.elementTextTrim("sectionUid");
				String testPersonName = element.elementTextTrim("testPersonName");
				String monitorPersonName = element.elementTextTrim("monitorPersonName");
				String testDate = element.elementTextTrim("testDate");
				String testCaseStatusId = element.elementTextTrim("testCaseStatusId");
				String runBegin = element.elementTextTrim("runBegin");
				String runFinish = element.elementTextTrim("runFinish");
				// Same hyphen-separated time pattern as in importTestDescs.
				DateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss") ;
				
				List result = commonDao.findObjectsByQuery(_queryResult, new Object[]{descCaseUid,testDescUid,sectionUid} ,Integer.MAX_VALUE);
				
				if(BlankUtil.isBlank(result)){
					String ord = element.elementTextTrim("ord");
					String name = element.elementTextTrim("name");
					String identifier = element.elementTextTrim("identifier");
					String moduleName = element.elementTextTrim("moduleName");
					String moduleUid = element.elementTextTrim("moduleUid");
					
					String productVersionUid = element.elementTextTrim("productVersionUid");
					String productUid = element.elementTextTrim("productUid");

					// typeId is required. A missing or non-numeric value throws
					// NumberFormatException out of the method.
					Short typeId = Short.valueOf(element.elementTextTrim("typeId"));
					String refRequirements = element.elementTextTrim("refRequirements");
					String comm = element.elementText("comm");
					String preconditionRestriction = element.elementTextTrim("preconditionRestriction");
					String endCondition = element.elementTextTrim("endCondition");
					String evaluationStandard = element.elementTextTrim("evaluationStandard");
					String designerName = element.elementTextTrim("designerName");
					String designerId = element.elementTextTrim("designerId");
					String designDate = element.elementTextTrim("designDate");
					
					TestDescriptionCaseResult testDescriptionCaseResult = new TestDescriptionCaseResult();
					TestDescriptionCaseResultId id = new TestDescriptionCaseResultId();
					STestType sTestType = new STestType();
					sTestType.setId(typeId);
					id.setDescCaseUid(descCaseUid);
					id.setTestDescUid(testDescUid);
					testDescriptionCaseResult.setId(id);
					testDescriptionCaseResult.setSectionUid(sectionUid);
					if(StringUtils.isNotBlank(ord)){
						testDescriptionCaseResult.setOrd(Integer.valueOf(ord));
					}
					testDescriptionCaseResult.setName(name);
					testDescriptionCaseResult.setIdentifier(identifier);
					testDescriptionCaseResult.setSTestType(sTestType);
					
					
					if(StringUtils.isNotBlank(designDate)){
						testDescriptionCaseResult.setDesignDate(simpleDateFormat.parse(designDate));
					}
					
					
					if(StringUtils.isNotBlank(moduleName)){
						testDescriptionCaseResult.setModuleName(moduleName);
					}
					
					if(StringUtils.isNotBlank(refRequirements)){
						testDescriptionCaseResult.setRefRequirements(refRequirements);
					}
					
					if(StringUtils.isNotBlank(comm)){
						testDescriptionCaseResult.setComm(comm);
					}
					
					if(StringUtils.isNotBlank(preconditionRestriction)){
						testDescriptionCaseResult.setPreconditionRestriction(preconditionRestriction);
					}
					if(StringUtils.isNotBlank(endCondition)){
						testDescriptionCaseResult.setEndCondition(endCondition);
					}
					if(StringUtils.isNotBlank(evaluationStandard)){
						testDescriptionCaseResult.setEvaluationStandard(evaluationStandard);
					}
					if(StringUtils.isNotBlank(designerName)){
						testDescriptionCaseResult.setDesignerName(designerName);
					}
					
					//添加模块
					if(StringUtils.isNotBlank(moduleUid)&&StringUtils.isNotBlank(productVersionUid)&&StringUtils.isNotBlank(productUid)){
						ProductVersionModule module = (ProductVersionModule) commonDao.uniqueResultHQL(queryModule, new Object[]{moduleUid,productVersionUid,productUid});
						testDescriptionCaseResult.setProductVersionModule(module);
					}
					
					if(StringUtils.isNotBlank(designerId)){
						Person pseron = (Person) commonDao.getObject(
								Integer.parseInt(designerId), Person.class);
						testDescriptionCaseResult.setPersonByDesignerId(pseron);
					}
					
					if(StringUtils.isNotBlank(testPersonName)){
						testDescriptionCaseResult.setTestPersonName(testPersonName);
					}
					if(StringUtils.isNotBlank(monitorPersonName)){
						testDescriptionCaseResult.setMonitorPersonName(monitorPersonName);
					}
					
					if(StringUtils.isNotBlank(testCaseStatusId)){
						STestCaseStatus status = new STestCaseStatus();
						status.setId(Integer.parseInt(testCaseStatusId));
						testDescriptionCaseResult.setSTestCaseStatus(status);
					}
					
					if(StringUtils.isNotBlank(testDate)){
						testDescriptionCaseResult.setTestDate(simpleDateFormat.parse(testDate));
					}
					if(StringUtils.isNotBlank(runBegin)){
						testDescriptionCaseResult.setRunBegin(simpleDateFormat.parse(runBegin));
					}
					if(StringUtils.isNotBlank(runFinish)){
						testDescriptionCaseResult.setRunFinish(simpleDateFormat.parse(runFinish));
					}
					
					testDescriptionCaseResults.add(testDescriptionCaseResult);
					
					// Case files are selected by their descCaseUid attribute. Each one names a
					// file element by id, and only the first file element with that id is used.
					List<Element> caseFileElements = WarningUtil.getListByCast(document.selectNodes("/datas/caseFiles/caseFile[@descCaseUid='"+descCaseUid+"']"));
					for (int j = 0; j < caseFileElements.size(); j++) {
						Element caseFileElement = caseFileElements.get(j);
						String fileId = caseFileElement.elementTextTrim("fileId");
						List<Element> fileElements = WarningUtil.getListByCast(document.selectNodes("/datas/files/file[@id='"+fileId+"']"));
						File file = new File();
						if(fileElements.size()>0){
							Element fileElement = fileElements.get(0);
							file.setName(fileElement.elementTextTrim("name"));
							file.setSuffix(fileElement.elementTextTrim("suffix"));
							SFileType type = new SFileType();
							type.setId(Short.parseShort(fileElement.elementTextTrim("typeId")));
							
							file.setType(type);
							file.setPath(fileElement.elementTextTrim("path"));
							file.setSize(Long.valueOf(fileElement.elementTextTrim("size")));
							file.setCreateDate(DateUtil.parse(fileElement.elementTextTrim("createTime")));
							
							// Copying happens only when the temporary folder exists and is a
							// directory; files in it are matched by name and suffix.
							java.io.File folder = new java.io.File(tempFileFolder);
							if(folder.exists()&&folder.isDirectory()){
								java.io.File[] files = folder.listFiles();
								copyFiles(matchCaseFiles(fileElement,files), saveFolder);
							}
							// The file is saved here, one at a time, so it already exists when the
							// relation row that references it is batch-saved at the end.
							commonDao.saveObject(file);
						}
						
						RTestDescCaseFile caseFile = new RTestDescCaseFile();
						RTestDescCaseFileId caseFileId = new RTestDescCaseFileId();
						caseFileId.setDescCaseUid(descCaseUid);
						caseFileId.setFile(file);
						caseFileId.setTestDescUid(testDescUid);
						caseFile.setId(caseFileId);
						rTestDescCaseFiles.add(caseFile);
					}
				}else{
					TestDescriptionCaseResult descriptionCaseResult = (TestDescriptionCaseResult) result.get(0);
					if(StringUtils.isNotBlank(testPersonName)){
						descriptionCaseResult.setTestPersonName(testPersonName);
					}
					if(StringUtils.isNotBlank(monitorPersonName)){
						descriptionCaseResult.setMonitorPersonName(monitorPersonName);
					}
					if(StringUtils.isNotBlank(testCaseStatusId)){
						STestCaseStatus status = new STestCaseStatus();
						status.setId(Integer.parseInt(testCaseStatusId));
						descriptionCaseResult.setSTestCaseStatus(status);
					}
					
					if(StringUtils.isNotBlank(testDate)){
						descriptionCaseResult.setTestDate(simpleDateFormat.parse(testDate));
					}
					if(StringUtils.isNotBlank(runBegin)){
						descriptionCaseResult.setRunBegin(simpleDateFormat.parse(runBegin));
					}
					if(StringUtils.isNotBlank(runFinish)){
						descriptionCaseResult.setRunFinish(simpleDateFormat.parse(runFinish));
					}
					updateTestDescriptionCaseResults.add(descriptionCaseResult);
				}
			}
		}
		// Updates go first, then new results, then the file relations that refer to those results.
		if(!updateTestDescriptionCaseResults.isEmpty()){
			commonDao.batchUpdate(updateTestDescriptionCaseResults);
		}
		if(!testDescriptionCaseResults.isEmpty()){
			commonDao.batchSave(testDescriptionCaseResults);
		}
		if(rTestDescCaseFiles.size()>0){
			commonDao.batchSave(rTestDescCaseFiles);
		}
	}
	
	
	
	/**
	 * 
	 * 方法描述：将测试文件资源和元素一一对应<br>
	 * 
	 * @param _fileElement
	 * @param files
	 * @return Map<String, Object>
	 * @throws Exception 
	 */
	private Map<String, Object> matchCaseFiles(Element _fileElement,java.io.File[] files) throws Exception{
		// The map key is the path from the document; the value is the temporary file whose name
		// equals name + "." + suffix. For example, name "plan" with suffix "doc" matches
		// "plan.doc". Returns null when there are no files and an empty map when no name matches.
		String path = _fileElement.elementTextTrim("path").toString();
		if(BlankUtil.isBlank(files)){
			return null ;
		}else{
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> fileMap = mapFilesByName(files) ;
			String _fullName = _fileElement.elementTextTrim("name")+"."+_fileElement.elementTextTrim("suffix");
			if(fileMap.containsKey(_fullName)){
				//如果文件全名匹配
				map.put(path, fileMap.get(_fullName)) ;
				fileMap.remove(_fullName) ;
			}
			return map ;
		}
	}
	private static Map<String, Object> mapFilesByName(java.io.File[] _files)  throws Exception{
		Map<String, Object> fileNameFileMap = Collections.synchronizedMap(new HashMap<String, Object>());
		for (java.io.File file : _files) {
			fileNameFileMap.put(file.getName(), file);
		}
		return fileNameFileMap;
	}
	/**
	 * 方法描述：复制文件<br>
	 * 
	 * @param fileNameFileMap
	 * @param _targetPath
	 * @return boolean (始终返回true)
	 */
	private boolean copyFiles(Map<String, Object> fileNameFileMap,String _targetPath) throws Exception{
		String targetFile = null;
		String targetPath = null ;
		java.io.File sourceFile = null;
		Set<String> fileNames = fileNameFileMap.keySet();
		for (String fileName : fileNames) {
			// The key is the path taken from the document, appended to the save folder, so it may
			// contain subfolders.
			targetPath = _targetPath+"/"+fileName;
			try {
				// Skips any key that resolves outside the save folder, such as "../x".
				if(!isInsideFolder(_targetPath, targetPath)){
					continue;
				}
				sourceFile = (java.io.File) fileNameFileMap.get(fileName);
				targetFile = targetPath;
				// An exception for one file is swallowed so the remaining files are still copied;
				// the method therefore always returns true.
				copyFile(targetFile, sourceFile);
			} catch (Exception e) {
			}
		}
		return true;
	}
	private static boolean isInsideFolder(String _folderPath, String _filePath) throws java.io.IOException{
		// Canonical form resolves ".." and symbolic links before comparing. Path.startsWith
		// compares whole name elements, so "/s/save2" does not count as inside "/s/save". A path
		// naming the folder itself is rejected.
		java.io.File base = new java.io.File(_folderPath + "/").getCanonicalFile();
		java.io.File target = new java.io.File(_filePath).getCanonicalFile();
		return !target.equals(base) && target.toPath().startsWith(base.toPath());
	}
	/**
	 * 
	 * 方法描述：复制文件实现<br>
	 * 
	 * @param save
	 * @param temp
	 * @throws Exception void
	 */
	private static void copyFile(String save,java.io.File temp)throws Exception{
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try {
			java.io.File targetFile = new java.io.File(save);
			// Missing parent folders are created because the document path may contain subfolders.
			if(!targetFile.getParentFile().exists())targetFile.getParentFile().mkdirs();
			inputStream = new FileInputStream(temp);
			// FileOutputStream replaces any existing file at the target.
			outputStream = new FileOutputStream(save);
			//IOUtils是common-io的工具类
			IOUtils.copy(inputStream, outputStream);
		}catch(Exception e){
			throw e;
		}finally{
			// Either stream can still be null if opening failed. The resulting exception from
			// close is ignored so that the original exception propagates.
			try {
				inputStream.close();
			} catch (Exception e) {
			}
			try {
				outputStream.close();
			} catch (Exception e) {
			}
		} 
		
	}
}
