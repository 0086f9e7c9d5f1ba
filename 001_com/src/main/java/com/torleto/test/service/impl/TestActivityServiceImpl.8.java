package com.torleto.test.service.impl;

import com.torleto.beans.OkitEventForProductExport;
import com.torleto.beans.OkitEventForProductImport;
import com.torleto.dao.CommonDao;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescStepResultId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service(value = "testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements TestActivityService
{
    @Resource
    private CommonDao commonDao;
             
    private void importTestDescStepResults(Document document,Map<String, String> idMap)throws Exception{
		// A package without this section yields an empty list, and nothing is imported.
		List nodes=document.selectNodes("/datas/testDescStepResults/testDescStepResult");
		List<TestDescStepResult> insertStepResults=new ArrayList<TestDescStepResult>();
	    List<TestDescStepResult> updateStepResults=new ArrayList<TestDescStepResult>();
		String oldTestDescUid,stepUid,descCaseUid, result,ord,refRequirements,preconditionRestriction
		,ticketNum,testPurpose,input,operation,expectedResult,evaluateStd,comm ;
		TestDescStepResult stepResult;
		String hql="from TestDescStepResult stepResult where stepResult.id.testDescriptionCaseResult.id." +
				"descCaseUid=? and stepResult.id.testDescriptionCaseResult.id.testDescUid=? and stepResult.id.stepUid=?";
		if(nodes!=null){
		   for(int i=0;i<nodes.size();i++){
		     Element testDescStepResult=(Element)nodes.get(i);
		     oldTestDescUid=testDescStepResult.elementTextTrim("testDescUid");
		     descCaseUid=testDescStepResult.elementTextTrim("descCaseUid");
		     stepUid=testDescStepResult.elementTextTrim("stepUid");
		     result=testDescStepResult.elementTextTrim("result");
		     ticketNum=testDescStepResult.elementTextTrim("ticketNum");
		     // Uids in the package are those of the exporting side. idMap, filled by
		     // importTestDescs, gives the local uid. A uid missing from idMap becomes null here.
		     oldTestDescUid=idMap.get(oldTestDescUid);
		     // Parameters follow the query order: case uid, local test description uid, then step
		     // uid.
		     List items=this.commonDao.findObjectsByQuery(hql, new Object[]{descCaseUid,oldTestDescUid,stepUid}, Integer.MAX_VALUE);
		     if(BlankUtil.isBlank(items)){
		    	  ord=testDescStepResult.elementTextTrim("ord");
			      refRequirements=testDescStepResult.elementTextTrim("refRequirements");
			      preconditionRestriction=testDescStepResult.elementTextTrim("preconditionRestriction");
			      testPurpose=testDescStepResult.elementTextTrim("testPurpose");
			      input=testDescStepResult.elementTextTrim("input");
			      operation=testDescStepResult.elementTextTrim("operation");
			      expectedResult=testDescStepResult.elementTextTrim("expectedResult");
			      evaluateStd=testDescStepResult.elementTextTrim("evaluateStd");
			      // comm is read without trimming, so its surrounding whitespace is kept, unlike
			      // the other fields.
			      comm=testDescStepResult.elementText("comm");
		    	 stepResult=new TestDescStepResult();
		    	 TestDescStepResultId id=new TestDescStepResultId();
		    	 
		    	 TestDescriptionCaseResult caseResult=new TestDescriptionCaseResult();
		    	 TestDescriptionCaseResultId caseResultId=new TestDescriptionCaseResultId();
		    	 caseResultId.setTestDescUid(oldTestDescUid);
		    	 caseResultId.setDescCaseUid(descCaseUid);
		    	 caseResult.setId(caseResultId);
		    	 
		    	 
		    	 id.setTestDescriptionCaseResult(caseResult);
		    	 id.setStepUid(stepUid);
		    	 stepResult.setId(id);
		    	 
		    	 // elementText and elementTextTrim return null when the child element is absent.
		    	 // An absent element leaves the entity default, while a present but empty one sets
		    	 // an empty string.
		    	 if(comm!=null){
		    		 stepResult.setComm(comm);
		    	 }
		    	 if(evaluateStd!=null){
		    		 stepResult.setEvaluateStd(evaluateStd);
		    	 }
		    	 if(refRequirements!=null){
		    		 stepResult.setRefRequirements(refRequirements);
		    	 }
		    	 if(result!=null){
		    		 stepResult.setResult(result);
		    	 }
		    	 if(operation!=null){
		    		 stepResult.setOperation(operation);
		    	 }
		    	 if(expectedResult!=null){
		    		 stepResult.setExpectedResult(expectedResult);
		    	 }
		    	 if(input!=null){
		    		 stepResult.setInput(input);
		    	 }
		    	 if(testPurpose!=null){
		    		 stepResult.setTestPurpose(testPurpose);
		    	 }
		    	 if(preconditionRestriction!=null){
		    		 stepResult.setPreconditionRestriction(preconditionRestriction);
		    	 }
		    	 // A blank ord is skipped. A non-numeric ord throws.
		    	 if(StringUtils.isNotBlank(ord)){
		    		 stepResult.setOrd(Integer.valueOf(ord));
		    	 }
		    	 if(ticketNum!=null){
		    		 // When the ticketNum element is present, it must hold a number that
		    		 // Long.parseLong accepts.
		    		 stepResult.setTicketNum(Long.parseLong(ticketNum)); 
		    	   }
		    	 insertStepResults.add(stepResult);
		     }else{
		    	 // When the step result already exists, only the first match is used and only its
		    	 // result is overwritten. Text, order and ticket number are kept as they are
		    	 // locally.
		    	 stepResult=(TestDescStepResult) items.get(0);
		    	 if(result!=null){
		    		 stepResult.setResult(result);
		    	 }
		    	 updateStepResults.add(stepResult);
		      }
			}
		}
		// Nothing is written until every node has been read. A NumberFormatException from ord or
		// ticketNum therefore leaves no step results saved by this method. Updates are flushed
		// before inserts.
		if(!updateStepResults.isEmpty()){
		  this.commonDao.batchUpdate(updateStepResults);
		}
		if(!insertStepResults.isEmpty()){
		  this.commonDao.batchSave(insertStepResults);
		}
      }
	
	/**
	 * 删除测试执行导出包
	 */
	@Override
	public void deletePackage(String dirPath) throws RuntimeException
	{
		try
		{
			java.io.File f=new java.io.File(dirPath);
			// listFiles returns null when dirPath is not a readable directory.
			java.io.File files[]=f.listFiles();
			String abPath=null;
			if(!BlankUtil.isBlank(files)){
				for(int i=0;i<files.length;i++){
					if(files[i].isFile()){
						//删除文件
						files[i].delete();
					}else if(files[i].isDirectory()){
						//递归直到目录下没有文件
						abPath=files[i].getPath();
						deletePackage(abPath);
					}
					// This runs for files and directories alike. File.delete returns false on a
					// non-empty directory, so a directory is only removed once the recursive call
					// has emptied it.
					if(files[i].length()==0)
					{
						files[i].delete();
					}
				}
			}
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	/**
	 * 导出测试执行集信息
	 */
	@Override
	public String exportTestStage(String stageUid, String testActivityId, final String randStrDir,Integer projectId) throws Exception 
	{
		// Only the first matching stage is exported.
		String hql = "from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid = ?" ;
		List stages = this.commonDao.findObjectsByQuery(hql, new Object[]{testActivityId,stageUid}, Integer.MAX_VALUE);
		if(!BlankUtil.isBlank(stages))
		{
			// The random part gives each export its own directory under randStrDir.
			String randStr=CommonTools.getRandStr(12);
			String exportDir=randStrDir+"/"+randStr+"/"+"testActivityStage";
			String path=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,exportDir});
			String newFileDirName=FileUtil.mkDirs(new String[]{ConfigUtil.fileUploadPath,exportDir,"fileName"});
			TestActivityStage  testActivityStage = (TestActivityStage)stages.get(0);
			String fileHql="select rt.id.file from RTestDescCaseFile rt " +
					"where rt.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.stageUid=? and ts.id.testActivity.uid=?)";
			List files= this.commonDao.findObjectsByQuery(fileHql, new Object[]{stageUid,testActivityId}, Integer.MAX_VALUE);
			String uploadPath =ConfigUtil.fileUploadPath;
			TestDesc stageTestDesc=testActivityStage.getTestDesc();
			
			String hqlDesSection="from TestDescSection where id.testDesc.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.stageUid=? and ts.id.testActivity.uid=?)";
			List marksection=this.commonDao.findObjectsByQuery(hqlDesSection, new Object[]{stageUid,testActivityId}, Integer.MAX_VALUE);
			String caseResultHql="from TestDescriptionCaseResult where id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.stageUid=? and ts.id.testActivity.uid=?)";
			List descCaseResults=this.commonDao.findObjectsByQuery(caseResultHql, new Object[]{stageUid,testActivityId}, Integer.MAX_VALUE);
			List caseFiles = this.findCaseFiles(descCaseResults);
			String stepResultHql="from   TestDescStepResult step where step.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=? and ts.id.stageUid=?)";
			// Argument order follows the placeholders of each query. Here the activity uid comes
			// first, while the queries above take the stage uid first.
			List testDescStepResults= this.commonDao.findObjectsByQuery(stepResultHql, new Object[]{testActivityId,stageUid},Integer.MAX_VALUE);
			
			String sql="from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=? and ts.id.stageUid = ?)";
			List descStepTickets=this.commonDao.findObjectsByQuery(sql, new Object[]{testActivityId,stageUid}, Integer.MAX_VALUE);
			
			String tickeHql="from Ticket t where t.uid in (select rtds.id.ticket.uid from RTestDescStepTicket rtds where rtds.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid in (select ts.testDesc.testDescUid from TestActivityStage ts where ts.id.testActivity.uid=? and ts.id.stageUid=?))";				
			List tickets=this.commonDao.findObjectsByQuery(tickeHql, new Object[]{testActivityId,stageUid}, Integer.MAX_VALUE);
			final String expdir=exportDir;
			final Integer proId=projectId;
			final List descTickets=tickets;
			final List rdescstepTickets=descStepTickets;
			final List dfiles=files;
			final List dcaseFiles=caseFiles;
			final List dStepResults=testDescStepResults;
			final List mcaseResults=descCaseResults;
			final List mdescSection=marksection;
			final TestDesc testdesc=stageTestDesc;
			final TestActivityStage actStage=testActivityStage;
			final TestActivityServiceImpl parent=this;
			// The stage, test description, sections, results, attachments and ticket links are all
			// added to this one Document. doc and testDescDoc both refer to it, so everything is
			// stored as a single testActivityStage.xml.
			Document testAcStageDoc = DocumentHelper.createDocument();
			testAcStageDoc.addElement("datas");
			//周期数据导出
			Document doc=testAcStageDoc;
			if(actStage!=null){
				 Element root = doc.getRootElement();
			     Element element=root.addElement("testActivityStage");
			     Element activityUidElement = element.addElement("activityUid");
			     activityUidElement.addText(actStage.getId().getTestActivity().getUid());
			     
			     Element activityNameElement = element.addElement("activityName");
			     activityNameElement.addText(actStage.getId().getTestActivity().getName());
			     
			     Element stageUidElement = element.addElement("stageUid");
			     stageUidElement.addText(actStage.getId().getStageUid());
					
			     Element nameElement = element.addElement("name");
				 nameElement.addText(actStage.getName());
				 
				 // String.valueOf of an id is never blank, so only the null check on the status
				 // decides whether statusId is written.
				 if(actStage.getSTestActivityStatus()!=null&&StringUtils.isNotBlank(String.valueOf(actStage.getSTestActivityStatus().getId()))){
					 Element statusIdElement = element.addElement("statusId");
					 statusIdElement.addText(String.valueOf(actStage.getSTestActivityStatus().getId()));
				 }
				 if(actStage.getSTestActivityStatus()!=null&&StringUtils.isNotBlank(actStage.getSTestActivityStatus().getName())){
					 Element statusNameElement = element.addElement("statusName");
					 statusNameElement.addText(String.valueOf(actStage.getSTestActivityStatus().getName()));
				 }
				 if(actStage.getBaseline()!=null&&StringUtils.isNotBlank(String.valueOf(actStage.getBaseline().getId()))){
					 Element baseLineIdElement = element.addElement("baselineId");
					 baseLineIdElement.addText(String.valueOf(actStage.getBaseline().getId()));
				 }
				 if(actStage.getBaseline()!=null&&StringUtils.isNotBlank(actStage.getBaseline().getName())){
					 Element baseLineNameElement = element.addElement("baselineName");
					 baseLineNameElement.addText(String.valueOf(actStage.getBaseline().getName()));
				 }
				 
			     Element starttimeElement = element.addElement("startTime");
			     // Times use hyphens, "yyyy-MM-dd HH-mm-ss", so an importer must parse the same
			     // pattern.
			     starttimeElement.addText(DateUtil.format(actStage.getStartTime(), "yyyy-MM-dd HH-mm-ss"));
			     
			     Element duetimeElement = element.addElement("dueTime");
			     duetimeElement.addText(DateUtil.format(actStage.getDueTime(), "yyyy-MM-dd HH-mm-ss"));
			     
			     Element createtimeElement = element.addElement("createTime");
			     createtimeElement.addText(DateUtil.format(actStage.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			     
			     if(!BlankUtil.isBlank(actStage.getComm())){
			     Element commElement = element.addElement("comm");
			     commElement.addText(actStage.getComm());
			     }
			     
			     // String.valueOf never yields a blank string here, so delete and ord are always
			     // written.
			     if(!BlankUtil.isBlank(String.valueOf(actStage.isDeleted()))){
			     Element deleteElement = element.addElement("delete");
			     deleteElement.addText(String.valueOf(actStage.isDeleted()));
			     }
			     
			     
			     if(!BlankUtil.isBlank(String.valueOf(actStage.getOrd()))){
			     Element ordElement = element.addElement("ord");
			     ordElement.addText(String.valueOf(actStage.getOrd()));
			     }
			     
			     if(actStage.getTestDesc()!=null
			    		 &&(!BlankUtil.isBlank(actStage.getTestDesc().getTestDescUid()))){
			     Element testDescUidElement = element.addElement("testDescUid");
			     testDescUidElement.addText(actStage.getTestDesc().getTestDescUid());
			     }
			     // projectId comes from the argument, not from the stage. checkStageForProject
			     // compares it with the importing project.
			     if(proId!=null)
			     {
			    	 Element projectIdElement = element.addElement("projectId");
			    	 projectIdElement.addText(String.valueOf(proId));
			     }
			}
			//事件通知
			parent.publish(new OkitEventForProductExport(new Object[]{doc, projectId}));
			
			//测试说明模块导出
			Document testDescDoc=testAcStageDoc;
			if(testdesc!=null){
			    Element root = testDescDoc.getRootElement();
			    Element testDesc=root.addElement("testDesc");
			    Element uidElement = testDesc.addElement("testDescUid");
			    uidElement.addText(testdesc.getTestDescUid());
			    
			    Element nameElement = testDesc.addElement("name");
			    nameElement.addText(testdesc.getName());
			    
			     if(!BlankUtil.isBlank(testdesc.getProjectName())){
			    	 Element projectNameElement = testDesc.addElement("projectName");
			    	 projectNameElement.addText(testdesc.getProjectName());
				 }
			     if(testdesc.getProjectId()!=null){
			    	 Element projectIdElement = testDesc.addElement("projectId");
			    	 projectIdElement.addText(String.valueOf(testdesc.getProjectId()));
				 }
			    
			    Element tagPrefixElement = testDesc.addElement("tagPrefix");
			    tagPrefixElement.addText(testdesc.getTagPrefix());
			    
			    if(testdesc.getTagCount()!=null){
			    Element tagCountElement = testDesc.addElement("tagCount");
			    tagCountElement.addText(String.valueOf(testdesc.getTagCount()));
			    }
			    
			    if(!BlankUtil.isBlank(testdesc.getCreatorName())){
			    Element creatorNameElement = testDesc.addElement("creatorName");
			    creatorNameElement.addText(testdesc.getCreatorName());
			    }
			    if(testdesc.getPersonByUserId()!=null && testdesc.getPersonByUserId().getId()!=null){
				    Element userIdElement = testDesc.addElement("personId");
				    userIdElement.addText(String.valueOf(testdesc.getPersonByUserId().getId()));
				}
			    
			    if(testdesc.getDocNameVersion() != null){
			    Element docNamElement = testDesc.addElement("docNameVersion");
			    docNamElement.addText(testdesc.getDocNameVersion());
			    }
			    if(testdesc.getFormatEdition()!=null && testdesc.getFormatEdition().getUid()!=null){
				    Element formatEdioonUidElement = testDesc.addElement("formatEditionUid");
				    formatEdioonUidElement.addText(testdesc.getFormatEdition().getUid());
				}
			    
			    Element createtimeElement = testDesc.addElement("createTime");
			    createtimeElement.addText(DateUtil.format(testdesc.getCreateTime(), "yyyy-MM-dd HH-mm-ss"));
			    
			    if(!BlankUtil.isBlank(testdesc.getComm())){
			    Element commElement = testDesc.addElement("comm");
			    commElement.addText(testdesc.getComm());
			    }
			    if(!BlankUtil.isBlank(testdesc.getOperatorName())){
				Element operatorNameElement=testDesc.addElement("operatorName");
				operatorNameElement.addText(testdesc.getOperatorName());
				}
			    if(testdesc.getPersonByOperatorId()!=null 
			    		&& testdesc.getPersonByOperatorId().getId()!=null){
				    Element operatorIdElement = testDesc.addElement("operatorId");
				    operatorIdElement.addText(String.valueOf(testdesc.getPersonByOperatorId().getId()));
				}
			    if(testdesc.getOperateDate()!=null){
				    Element operateElement = testDesc.addElement("operateDate");
				    operateElement.addText(DateUtil.format(testdesc.getOperateDate(), "yyyy-MM-dd HH-mm-ss"));
				}
			    
			    Element deletedElement = testDesc.addElement("deleted");
			    deletedElement.addText(String.valueOf(testdesc.isDeleted()));
			    
			    if(!BlankUtil.isBlank(testdesc.getDeleteIp())){
			    Element ipElement = testDesc.addElement("deleteIp");
			    ipElement.addText(testdesc.getDeleteIp());
			    }
			    
			    if(!BlankUtil.isBlank(testdesc.getDeleteReason())){
			    Element reasonElement = testDesc.addElement("deleteReason");
			    reasonElement.addText(testdesc.getDeleteReason());
			    }
			}
			
			//测试说明章节导出
			appendTestDescSections(testDescDoc, mdescSection);
			//测试说明用例结果导出
			appendTestDescCaseResults(testDescDoc, mcaseResults);
			//测试说明测试步骤结果导出
			appendTestDescStepResults(testDescDoc, dStepResults);
			
			//附件导出
			appendCaseFiles(testDescDoc, dcaseFiles);
			ImportAndExportUtil.createFilePart(testDescDoc, dfiles);
			//缺陷导出
			appendStageTickets(testDescDoc,rdescstepTickets);
			// Tickets are written by exportTickets into expdir, outside the XML.
			parent.exportTickets(descTickets, expdir);
			//附件复制
			ImportAndExportUtil.copyFileToDisk(files, uploadPath, newFileDirName);
			ImportAndExportUtil.storeDoc(testDescDoc, path+"/testActivityStage.xml");
			ApacheZipTool.doZip(path, ConfigUtil.fileUploadPath+"/"+randStrDir+"/"+randStr);
			return exportDir+".zip";
		}
		return null;
	}
	

	/**
	 * 导入测试执行集数据
	 */
	@Override
	public Object[] addImportTestActivityStage(Document testAcStageDoc,
			String dir, String actUid, String stageUid,String currentActivityUid,Integer enterProjectId,String zipName)  throws Exception{
		this.publish(new OkitEventForProductImport(new Object[]{testAcStageDoc,enterProjectId}));
		//测试说明模块导入
		Map<String, String> idMap = this.importTestDescs(testAcStageDoc,enterProjectId,"/datas/testDesc");
		this.importTestDescSections(testAcStageDoc,enterProjectId,idMap);
		this.importTestDescCaseResults(testAcStageDoc,actUid,stageUid,idMap);
		this.importTestDescStepResults(testAcStageDoc,idMap);
		String tempPath = this.importActivityStages(testAcStageDoc,zipName,"/datas/testActivityStage", idMap);
		Object obj[]=new Object[]{tempPath,idMap};	
		return obj;
	}
	
	
	
	
	/**
	 * 删除活动集关联 
	 */
	@Override
	public void deleteStageRelation(String testActivityId,String stageUid,TestActivityStage testActivityStage) throws RuntimeException {
	   // b is true only when the caller passed the stage in. Only then is the stage also marked
	   // deleted. A stage looked up here is only detached from its test description.
	   boolean b=true;
	   if(testActivityStage==null){
	      testActivityStage=(TestActivityStage) this.commonDao.uniqueResultHQL("from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid=?", testActivityId,stageUid);
	      b=false;
	   }
	   TestDesc testdesc=null;
	   String testDescUid=null;
	   if(testActivityStage!=null){
		 testdesc=testActivityStage.getTestDesc();
		 if(testdesc!=null){
			 testDescUid=testdesc.getTestDescUid();
		 }
		 // The test description uid was read above, before the stage is detached, because the
		 // cleanup below needs it.
		 testActivityStage.setTestDesc(null);
		 if(b){
		 testActivityStage.setDeleted(true);
		 }
		 this.commonDao.updateObject(testActivityStage);
      }
	  // This also returns when no stage matched.
	  if(testDescUid==null){//所执行集中没有测试说明
		 return;
	   }
	  String sql="from RTestDescStepTicket r where r.id.testDescStepResult.id.testDescriptionCaseResult.id.testDescUid =?";
	  List stepTicket=this.commonDao.findObjectsByQuery(sql, testDescUid, Integer.MAX_VALUE);
	  // Only the links between step results and tickets are deleted. The Ticket rows are kept.
	  if(!stepTicket.isEmpty()){
	    this.commonDao.deleteAll(stepTicket);
	  }
	  
	  String sqlStep="from TestDescStepResult ts where ts.id.testDescriptionCaseResult.id.testDescUid =?";
	  List stepResults=this.commonDao.findObjectsByQuery(sqlStep, testDescUid, Integer.MAX_VALUE);
	  if(!stepResults.isEmpty()){
		  // Case and step results are reset, not deleted. A case result shared by several steps is
		  // added once per step. Case results that have no step result are not reset.
		  List<TestDescriptionCaseResult> updateCaseResults = new ArrayList<TestDescriptionCaseResult>();
		  TestDescStepResult testDescStepResult;
		  TestDescriptionCaseResult desCR;
	      for(Iterator it=stepResults.iterator();it.hasNext();){
		      testDescStepResult=(TestDescStepResult) it.next();
		      desCR=testDescStepResult.getId().getTestDescriptionCaseResult();
		      desCR.setTestPersonName("");
		      desCR.setMonitorPersonName("");
		      desCR.setRunBegin(null);
		      desCR.setRunFinish(null);
		      desCR.setTestDate(null);
		      desCR.setSTestCaseStatus(null);
		      updateCaseResults.add(desCR);
		      
		      testDescStepResult.setResult("");
		   }
		    this.commonDao.batchUpdate(updateCaseResults);
		    this.commonDao.batchUpdate(stepResults);
	    }
	}

    /**
     * 根据id得到活动集
     */
	@Override
	public TestsActivity getTestActivityByUid(String testActivityUid)throws RuntimeException {
	    TestsActivity testActivity=(TestsActivity) this.commonDao.getObject(testActivityUid, TestsActivity.class);
		return testActivity;
	}

	/**
	 * This returns null when the package has no stage element, when its projectId equals
	 * enterProjectId, or when no stage with the same uids exists in an undeleted local activity.
	 * Otherwise it returns {activity name, project name} of that local stage.
	 */
	@Override
	public Object[] checkStageForProject(Document testAcDoc,
			Integer enterProjectId) throws Exception {
		Element actStageElement=(Element)(testAcDoc.selectSingleNode("/datas/testActivityStage"));
		if(actStageElement!=null){
			String stageUid=actStageElement.elementTextTrim("stageUid");
			String activityUid=actStageElement.elementTextTrim("activityUid");
			String stageProjectId=actStageElement.elementTextTrim("projectId");
			// parseInt throws when projectId is missing or not numeric. exportTestStage writes
			// projectId only when its projectId argument is non-null.
			Integer proId=Integer.parseInt(stageProjectId);
			// A null enterProjectId never equals proId.
			if(proId.equals(enterProjectId)){
				return null;
			}
			else{
				TestActivityStage actStage=(TestActivityStage)this.commonDao.uniqueResultHQL("from TestActivityStage t where t.id.testActivity.uid=? and t.id.stageUid=? "+
				" and t.id.testActivity.deleted is false",activityUid,stageUid);
				if(actStage!=null){
					TestsActivity act=actStage.getId().getTestActivity();
					return new String[]{act.getName()
							,act.getProject().getName()};
				}
			}	
		}	
		return null;
	}
 
    
}
