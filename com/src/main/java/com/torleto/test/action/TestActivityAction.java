/*
 * Serves the test activity screens: create, list, edit and delete activities and their stages,
 * link stages to test description documents, change statuses, check for duplicate names, build
 * statistic pages and charts, and export or import activities and stages as zip packages. Request
 * values live in instance fields with getters and setters. Each action method hands these fields
 * to TestActivityService and reports back through the success flag, the message, the action
 * context or the chart field. Almost every method returns "success" even when it fails, so the
 * caller has to read the success flag and message. The two import methods follow a fixed order:
 * check the extension, upload, unpack, check the entry file, parse the XML, add the data, then
 * delete the unpacked package.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.utils.ConfigUtil;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 功能:测试活动管理的用户界面所发出的一系列请求的实现
 */
@Controller
@Scope("prototype")
public class TestActivityAction extends BaseAction {
	private static final long serialVersionUID = 1L;
	private static final JtyLogger logger = JtyLogger.getLogger(TestActivityAction.class,"测试活动管理",JtyLogger.PROJECT_LOG);
	/**
	 * All storage, statistics, export and import work is done by this injected service; the action
	 * only moves request values in and results out.
	 */
	@Resource
	private TestActivityService testActivityService;
	/**
	 * Holds the activity form data read by addActivity and modifyActivity.
	 */
	private TestsActivity testActivity;
	/**
	 * The main key for most methods here; the imports also pass it as the target activity.
	 */
	private String activityUid;
	private String stageUid;
	private String testDescUid;
	/**
	 * Stage form data, read only by addTestStage and modifyTestStage.
	 */
	private TestActivityStage stage;
	/**
	 * checkActivityStageName also reads this field as the stage name to check, within the activity
	 * given by activityUid.
	 */
	private String activityName;
	/**
	 * This field and the three that follow, plus moduleId, are filters passed unchanged, even when
	 * null, to loadActivityTicketStatistic.
	 */
	private String STicketPriorityId;
	private String STicketTypeId;
	private String STicketSeverityId;
	private String STicketStatusId;
	private String moduleId;
	/**
	 * Target location handed to the activity and stage export calls.
	 */
	private String path;
	/**
	 * attachmentsFileName, attachmentsContentType and attachments form parallel arrays; the import
	 * methods read only index 0 of the names and files.
	 */
	private String []attachmentsFileName;
	private String []attachmentsContentType;
	/**
	 * Not kept from the request during imports: both import methods overwrite it from the
	 * importData resource bundle before building paths.
	 */
	private String importPackage;
	private File []attachments;
	/**
	 * Upload directory handed to uploadCaseFile and to addTestStage.
	 */
	private String savePath;
	/**
	 * The import methods read this field rather than the session's projectId, so it must be
	 * supplied with the import request.
	 */
	private Integer projectId;
	/**
	 * Set by the three chart methods and read through getChart; if the chart factory call throws,
	 * it keeps its earlier value.
	 */
	private JFreeChart chart;
	/**
	 * Passed through unchanged to the service when a stage is added.
	 */
	private boolean extend;
	/**
	 * Filled only by importTestStage, from the first element of the service's result array.
	 */
	private String messageTip;
	/**
	 * Holds the new status for both modifyActivityStatus and modifyStageStatus.
	 */
	private String activityStatus;
	public boolean isExtend() {
		return extend;
	}
	public void setExtend(boolean extend) {
		this.extend = extend;
	}
	public JFreeChart getChart() {
		return chart;
	}
	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	public String getMessageTip() {
		return messageTip;
	}
	public void setMessageTip(String messageTip) {
		this.messageTip = messageTip;
	}
	public String getSTicketPriorityId() {
		return STicketPriorityId;
	}
	public void setSTicketPriorityId(String sTicketPriorityId) {
		STicketPriorityId = sTicketPriorityId;
	}
	public String getSTicketTypeId() {
		return STicketTypeId;
	}
	public void setSTicketTypeId(String sTicketTypeId) {
		STicketTypeId = sTicketTypeId;
	}
	public String getSTicketSeverityId() {
		return STicketSeverityId;
	}
	public void setSTicketSeverityId(String sTicketSeverityId) {
		STicketSeverityId = sTicketSeverityId;
	}
	public String getSTicketStatusId() {
		return STicketStatusId;
	}
	public void setSTicketStatusId(String sTicketStatusId) {
		STicketStatusId = sTicketStatusId;
	}
	public String getModuleId() {
		return moduleId;
	}
	public void setModuleId(String moduleId) {
		this.moduleId = moduleId;
	}
	public String[] getAttachmentsFileName() {
		return attachmentsFileName;
	}
	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}
	public String[] getAttachmentsContentType() {
		return attachmentsContentType;
	}
	public void setAttachmentsContentType(String[] attachmentsContentType) {
		this.attachmentsContentType = attachmentsContentType;
	}
	
	public String getImportPackage() {
		return importPackage;
	}
	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}
	public File[] getAttachments() {
		return attachments;
	}
	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}
	public Integer getProjectId() {
		return projectId;
	}
	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}
	public String getSavePath() {
		return savePath;
	}
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getActivityName() {
		return activityName;
	}
	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}
	public String getActivityStatus() {
		return activityStatus;
	}
	public void setActivityStatus(String activityStatus) {
		this.activityStatus = activityStatus;
	}
	public TestActivityStage getStage() {
		return stage;
	}
	public void setStage(TestActivityStage stage) {
		this.stage = stage;
	}
	public String getStageUid() {
		return stageUid;
	}
	public void setStageUid(String stageUid) {
		this.stageUid = stageUid;
	}
	public String getTestDescUid() {
		return testDescUid;
	}
	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}
	public String getActivityUid() {
		return activityUid;
	}
	public void setActivityUid(String activityUid) {
		this.activityUid = activityUid;
	}
	public TestsActivity getTestActivity() {
		return testActivity;
	}
	public void setTestActivity(TestsActivity testActivity) {
		this.testActivity = testActivity;
	}
	
	
	/**
	 * 跳转到说明文档选择树页面
	 * @return
	 * @throws Exception
	 */
	public String loadSelectTestDescTree() throws Exception {
		// No data is loaded here; the result only leads to the page with the selection tree.
		return "success";
	}
	
	/**
	 * 添加测试活动的方法
	 * @return
	 * @throws Exception
	 */
	public String addActivity() throws Exception {
		// The user and the project come from the session, not from the request, so a form cannot
		// add an activity to some other project.
		try {
			//获得会话属性中的用户信息
			User user =(User) getSession().getAttribute("user");
			//获得会话中的项目id信息
			Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");
			//添加测试活动
			testActivityService.addActivity(user,testActivity,sessionProjectId);
			// Reached only if the service call returned normally; on an exception the catch sets
			// an error message and the result is still "success".
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，添加失败");
			logger.error("添加测试活动时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 加载测试活动列表的方法
	 * @return
	 * @throws Exception
	 */
	public String loadActivity() throws Exception {
		//获得会话中的项目id信息
		Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");
		try {
			// On failure the error is only logged: no message is set and the JSON page keeps
			// whatever it held before.
			setJsonPage(testActivityService.loadActivity(sessionProjectId));
		} catch (Exception e) {
			logger.error("加载测试活动列表时发生异常",e);
		}
		return "success";
	}

	/**
	 * 修改测试活动信息的方法
	 * @return
	 * @throws Exception
	 */
	public String modifyActivity() throws Exception {
		try {
			testActivityService.modifyActivity(testActivity);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，修改失败");
			logger.error("修改测试活动时发生异常",e);
		}
		return "success";
	}

	/**
	 * 删除测试活动信息的方法
	 * @return
	 * @throws Exception
	 */
	public String deleteActivity() throws Exception {
		try {
			// Only the uid is sent; what else is removed with the activity is up to the service.
			testActivityService.deleteActivity(activityUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，删除失败");
			logger.error("删除测试活动时发生异常",e);
		}
		return "success";
	}

	/**
	 * 加载活动阶段的方法
	 * @return
	 * @throws Exception
	 */
	public String loadTestStage() throws Exception {
		try {
			// Calls the same service method as loadActivityStage, so both return the same stage
			// list for a given activityUid.
			setJsonPage(testActivityService.loadTestStage(activityUid));
		} catch (Exception e) {
			logger.error("加载测试阶段列表时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 根据活动Uid加载其包括的活动阶段列表
	 * @return
	 * @throws Exception
	 */
	public String loadActivityStage() throws Exception {
		try {
			setJsonPage(testActivityService.loadTestStage(activityUid));
		} catch (Exception e) {
			logger.error("根据活动UID加载测试阶段列表时发生异常",e);
		}
		return "success";
	}

	/**
	 * 建立阶段与说明文档的关联关系
	 * @return
	 * @throws Exception
	 */
	public String modifyActivityTestDesc() throws Exception {
		try {
			// All three uids are needed: the stage is named together with its activity, and
			// testDescUid names the document to link.
			testActivityService.modifyActivityTestDesc(activityUid,stageUid,testDescUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("建立阶段与说明文档的关联关系时发生异常",e);
		}
		return "success";
	}

	/**
	 * 添加阶段的方法
	 * @return
	 * @throws Exception
	 */
	public String addTestStage() throws Exception {
		try {
			User user =(User) getSession().getAttribute("user");
			// The upload path and the extend flag go to the service together with the stage, along
			// with the session user as the creator.
			testActivityService.addTestStage(stage,activityUid,extend,user,savePath);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，添加失败");
			logger.error("添加测试阶段时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 修改测试活动状态的方法
	 * @return
	 * @throws Exception
	 */
	public String modifyActivityStatus() throws Exception {
		try {
			testActivityService.modifyActivityStatus(activityUid,activityStatus);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，添加失败");
			logger.error("修改测试活动的活动状态时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 修改测试阶段的状态
	 * @return
	 * @throws Exception
	 */
	public String modifyStageStatus() throws Exception {
		try {
			// The service's reply is a string, not an exception; only the exact value "success"
			// counts as done.
			String modifyResult =  testActivityService.modifyStageStatus(stageUid,activityUid,activityStatus);
			if("success".equals(modifyResult)){
				setSuccess(true);
			}else{
				// Any other reply, including null, since "success".equals(null) is false, shows
				// the message that the owning activity has not been started.
				setMessage("该测试阶段所属的测试活动还未启动,状态不能修改!");
			}
		} catch (Exception e) {
			setMessage("系统错误，添加失败");
			logger.error("修改测试阶段的状态时发生异常",e);
		}
		return "success";
	}

	/**
	 * 修改阶段的方法
	 * @return
	 * @throws Exception
	 */
	public String modifyTestStage() throws Exception {
		try {
			testActivityService.modifyTestStage(stage,activityUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，修改失败");
			logger.error("修改活动阶段时发生异常",e);
		}
		return "success";
	}

	/**
	 * 删除阶段信息的方法
	 * @return
	 * @throws Exception
	 */
	public String deleteTestStage() throws Exception {
		try {
			testActivityService.deleteTestStage(stageUid,activityUid);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，删除失败");
			logger.error("删除活动阶段时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 根据说明文档Uid查询对应的说明文档对象
	 * @return
	 * @throws Exception
	 */
	public String openTestDescResult() throws Exception {
		// Stays null if the lookup throws, so the page still opens, just without the three context
		// values.
		TestDesc desc = null;
		try {
			desc =testActivityService.getTestDescByUid(testDescUid);
		} catch (Exception e) {
			logger.error("根据UID查询测试说明文档时发生异常",e);
		}
		// The descUid, descName and tagPrefix keys are put only when a document was found; the
		// page must handle them being missing.
		if (desc!=null) {
			//说明文档Uid，用来作为主键
			getActionContext().put("descUid", desc.getTestDescUid());
			//说明文档名称
			getActionContext().put("descName", desc.getName());
			//表头节点名称
			getActionContext().put("tagPrefix", desc.getTagPrefix());
		}
		return "success";
	}

	/**
	 * 删除阶段与测试说明文档的关联关系
	 * @return
	 * @throws Exception
	 */
	public String deleteStageRelation() throws Exception {
		try {
			// Only the activity and the stage pick the link to remove; the third argument is
			// passed as null, not as testDescUid.
			testActivityService.deleteStageRelation(activityUid,stageUid,null);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("删除失败");
			logger.error("删除测试说明文档关联时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 根据活动名称检查名称是否重名
	 * @return
	 * @throws Exception
	 */
	public String checkActivityName() throws Exception {
		//获得会话中的项目id信息
		Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");
		try {
			//查询重名的数据
			setMessage(String.valueOf(testActivityService.checkActivityName(activityName,sessionProjectId)));
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，操作失败");
			logger.error("检查活动名称是否重名时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 根据阶段名称检查该阶段在所属的测试活动中是否重名
	 * @return
	 * @throws Exception
	 */
	public String checkActivityStageName() throws Exception {
		try {
			//查询重名的数据
			setMessage(String.valueOf(testActivityService.checkActivityStageName(activityName,activityUid)));
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统异常，操作失败");
			logger.error("检查活动名称是否重名时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 跳转到测试活动阶段缺陷统计的方法
	 * @return
	 */
	public String openStageTicketReport() {
		try {
			// Failures are not logged here; the method returns the "error" result instead of
			// setting a message.
			Object []data = testActivityService.loadStageTicketStatistic(stageUid, testDescUid);
			getActionContext().put("data", data);
			return "success";
		} catch (Exception e) {
			return "error";
		}
	}
	
	/**
	 * 跳转到测试活动阶段的测试用例统计的方法
	 */
	public String openStageTestCaseReport() {
		try {
			Object []data = testActivityService.loadStageTestCaseStatistic(stageUid, testDescUid);
			getActionContext().put("data", data);
			return "success";
		} catch (Exception e) {
			return "error";
		}
	}
	
	/**
	 * 跳转到活动缺陷详细统计的方法
	 */
	public String openActivityTicketReport() {
		try {
			// The filter fields are passed in order: priority, severity, status, type, module,
			// then stage; an empty filter is sent as whatever value the request set, including
			// null.
			Object[] data = testActivityService.loadActivityTicketStatistic(activityUid,
					STicketPriorityId, STicketSeverityId, STicketStatusId, STicketTypeId, moduleId, stageUid);
			getActionContext().put("data", data);
			return "success";
		} catch (Exception e) {
			return "error";
		}
	}
	
	/**
	 * 跳转到活动缺陷统计的方法
	 * @return
	 * @throws Exception
	 */
	public String activityTicketReport() throws Exception {
		// This local hides the testActivity field, so the field is not changed by this lookup.
		TestsActivity testActivity;
		// Exceptions from this lookup are not caught and leave the method; an unknown uid just
		// skips the two context values.
		if ((testActivity = testActivityService.getTestActivityByUid(activityUid)) != null) {
			getActionContext().put("activityName", testActivity.getName());
			getActionContext().put("activityUid", activityUid);
		}
		return "success";
	}
	
	
	/**
	 * 跳转到过程用例执行详细结果的统计方法
	 */
	public String openActivityTestCaseReport() {
		try {
			// The raw List from the service goes into the context under "data", the same key the
			// other report pages use.
			List list = testActivityService.loadActivityTestCaseStatistic(activityUid);
			getActionContext().put("data", list);
			return "success";
		} catch (Exception e) {
			return "error";
		}
	}
	
	/**
	 * 导出测试活动信息的方法
	 * @return
	 */
	public String exportTestActivity() {
		try {
			Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");//获得会话中的项目id信息
			// If this throws, the error is logged and the page gets no filePath entry, yet the
			// result is still "success".
			String filePath = testActivityService.exportTestActivity(activityUid,path,sessionProjectId);
			getActionContext().put("filePath", filePath);
		} catch (Exception e) {
			logger.error("导出测试活动异常",e);
		}
		return "success";
	}

	/**
	 * 导入测试活动信息的方法(测试活动所有阶段)
	 * @return
	 */
	public String importTestActivity() {
		String packageFileName = null;
		try {
			// The extension is the text after the last dot: for "plan.ZIP", lastIndexOf gives 4
			// and substring(5) gives "ZIP", which passes equalsIgnoreCase. A missing file array
			// throws here and is caught by the outermost handler.
			String contentType=attachmentsFileName[0].substring(
					attachmentsFileName[0].lastIndexOf(".") + 1);
			if (!"zip".equalsIgnoreCase(contentType)) {
				setSuccess(false);
				setMessage("文件类型错误！");
				return "input";
			}
			// A null reply means the upload failed; otherwise the reply holds two comma-separated
			// values that are passed, in order, to unPackingData.
			String uploadReturn = testActivityService.uploadCaseFile(attachments[0], attachmentsFileName[0], savePath);
			
			if(uploadReturn==null){
				setSuccess(false);
				setMessage("上传文件时发生错误！");
				return "success";
			}
			
			// The split is done outside the inner try, but reading returnValues[1] happens inside
			// it, so a reply without a comma ends in the "非系统文件或文件数据已损坏！" message.
			String []returnValues = uploadReturn.split(",");
			try {
				packageFileName = testActivityService.unPackingData(returnValues[0], returnValues[1]);
				// A blank folder name, whether null, empty or only spaces, means unpacking
				// produced nothing usable.
				if(StringUtils.isBlank(packageFileName)){
					setMessage("文件错误！");
					setSuccess(false);
					return "success";
				}
				ResourceBundle resource = this.getTexts("importData");
				// Both the folder inside the package and the entry file name come from the
				// importData bundle under the testActivity keys. For example, folder "pkg" and
				// file "a.xml" under "/up/p1" give "/up/p1/pkg/a.xml".
				importPackage = resource.getString("testActivity.import.package");
				String fileName = resource.getString("testActivity.import.fileName");
				String fileNamePath = packageFileName+"/"+importPackage+"/"+fileName;
				try{
					// checkExitis signals a missing file only by throwing; the unpacked package is
					// removed before returning so a failed import leaves nothing behind.
					testActivityService.checkExitis(fileNamePath);
				}catch (Exception ex) {
					setSuccess(false);
					setMessage("文件错误！");
					testActivityService.deletePackage(packageFileName);
					return "success";
				}
				Document document;
				try{
					// The XML that gets parsed is always testActivity.xml in the same folder, not
					// the bundle's file name checked just above.
					fileNamePath = packageFileName+"/"+importPackage+"/"
								+ "testActivity.xml";
					document =testActivityService.getDocument(new File(fileNamePath));
				}catch (Exception e) {
					setSuccess(false);
					setMessage("获取文件失败！");
					logger.error("导入测试用例<获取Document对象> 时发生异常：*********************", e);
					testActivityService.deletePackage(packageFileName);
					return "error";
				}
				// add and decode xml file
				try {
					
					//将活动增加到测试项目中
					Map map = testActivityService.addAndDecodeXMLFile(document,packageFileName,ConfigUtil.fileUploadPath,importPackage,projectId,activityUid);
					//增加缺陷
					testActivityService.addImportTicketActivity(document,packageFileName,ConfigUtil.fileUploadPath,importPackage,projectId,activityUid, map);
				} catch (Exception e) {
					setSuccess(false);
					setMessage("导入文件时发生错误！可能是由于为导入缺陷引起的。");
					logger.error("导入数据 时发生异常：*********************", e);
					testActivityService.deletePackage(packageFileName);
					return "error";
				}
			} catch (Exception e) {
				logger.error("导入测试用例-上传数据包时发生异常", e);
				setSuccess(false);
				setMessage("非系统文件或文件数据已损坏！");
				return "success";
			}
			/**
			 * 删除无用的文件
			 */
			try {
				// Reached only when the import succeeded; the unpacked folder is removed, and if
				// that fails the method returns "error" even though the data was already stored.
				testActivityService.deletePackage(packageFileName);
			} catch (Exception e) {
				setSuccess(false);
				setMessage("删除压缩文件时发生错误！");
				logger.error("导入测试用例<删除服务器上无用的压缩文件> 时发生异常：*********************", e);
				return "error";
			}
			if(packageFileName==null){
				setSuccess(false);
				setMessage("解压出错!");
				return "success";
			}
		} catch (Exception e) {
			logger.error("导入测试用例-上传数据包时发生异常", e);
			setMessage("导入文件数据不正确");
			return "success";
		}
		if(packageFileName=="false"){
			return "input";
		}else{
			try {
				// On success the message field carries the unpacked folder name back to the
				// caller.
				setSuccess(true);
				setMessage(packageFileName);
			} catch (Exception e) {
				logger.error("导入测试用例-上传数据包时发生异常", e);
				setMessage("导入文件数据不正确");
				return "success";
			}
		}
		return "success";
		
	}
	
	/**
	 * 导出测试活动阶段信息的方法
	 */
	public String exportTestStage() {
		try {
			Integer sessionProjectId =(Integer) getSession().getAttribute("projectId");//获得会话中的项目id信息
			// Like exportTestActivity, but also sends stageUid so that only one stage is exported;
			// failures leave no filePath entry.
			String filePath = testActivityService.exportTestStage(stageUid,activityUid,path,sessionProjectId);
			getActionContext().put("filePath", filePath);
		} catch (Exception e) {
			logger.error("导出测试活动异常",e);
		}
		return "success";
	}
	
	/**
	 * 导入测试活动阶段信息的方法
	 */
	public String importTestStage() {
		String packageFileName = null;
		try {
			// Same extension check as in importTestActivity: only names whose text after the last
			// dot equals "zip", in any case, go on to upload.
			String contentType=attachmentsFileName[0].substring(
					attachmentsFileName[0].lastIndexOf(".") + 1);
			if (!"zip".equalsIgnoreCase(contentType)) {
				setSuccess(false);
				setMessage("文件类型错误！");
				return "input";
			}
			// The same upload-then-unpack steps as the activity import; the reply again must hold
			// two comma-separated values.
			String uploadReturn = testActivityService.uploadCaseFile(attachments[0], attachmentsFileName[0], savePath);

			if(uploadReturn==null){
				setSuccess(false);
				setMessage("上传文件时发生错误！");
				return "success";
			}
			
			String []returnValues = uploadReturn.split(",");
			try {
				packageFileName = testActivityService.unPackingData(returnValues[0], returnValues[1]);
				if(StringUtils.isBlank(packageFileName)){
					setMessage("文件错误！");
					setSuccess(false);
					return "success";
				}
				ResourceBundle resource = this.getTexts("importData");
				// Uses the testActivityStage keys of the importData bundle, so stage packages have
				// their own folder and entry file name.
				importPackage = resource.getString("testActivityStage.import.package");
				String fileName = resource.getString("testActivityStage.import.fileName");
				String fileNamePath = packageFileName+"/"+importPackage+"/"+fileName;
				try{
					// A missing entry file removes the unpacked package and ends with success
					// false.
					testActivityService.checkExitis(fileNamePath);
				}catch (Exception ex) {
					setSuccess(false);
					setMessage("文件错误！");
					testActivityService.deletePackage(packageFileName);
					return "success";
				}
				Document document;
				try{
					fileNamePath = packageFileName+"/"+importPackage+"/"
								+ "testActivityStage.xml";
					document =testActivityService.getDocument(new File(fileNamePath));
				}catch (Exception e) {
					setSuccess(false);
					setMessage("获取文件失败！");
					logger.error("导入测试用例<获取Document对象> 时发生异常：*********************", e);
					testActivityService.deletePackage(packageFileName);
					return "error";
				}
				// add and decode xml file
				try {
					/**
					 * 检查导入的项目内是否存在相同的阶段
					 * */
					Object[] objs =testActivityService.checkStageForProject(document,projectId);
					if(objs!=null){
						setSuccess(false);
						setMessage("该阶段在项目 '"+objs[1]+"' 的测试活动 '"+objs[0]+"' 中已存在！");
						testActivityService.deletePackage(packageFileName);
						return "success";
					}else{
						/**
						 * 将活动增加到测试项目中
						 * */
						Object[] messageAndMap = testActivityService.addImportTestActivityStage(document,packageFileName,packageFileName+"/"+importPackage+"/"+"fileName",ConfigUtil.fileUploadPath,importPackage,projectId,activityUid);
						/**
						 * 增加缺陷
						 * */
						testActivityService.addImportTicketActivity(document,packageFileName,ConfigUtil.fileUploadPath,importPackage,projectId,activityUid, (Map) messageAndMap[1]);
						// The service's message is shown through messageTip, so the message field
						// stays free for the folder name set on success.
						setMessageTip((String)messageAndMap[0]);
					}
				} catch (Exception e) {
					setSuccess(false);
					setMessage("导入文件时发生错误！可能是由于为导入缺陷引起的。");
					logger.error("导入数据 时发生异常：*********************", e);
					testActivityService.deletePackage(packageFileName);
					return "error";
				}
			} catch (Exception e) {
				logger.error("导入测试用例-上传数据包时发生异常", e);
				setSuccess(false);
				setMessage("非系统文件或文件数据已损坏！");
				return "success";
			}
			/**
			 * 删除无用的文件
			 */
			try {
				// Cleanup runs only after a successful import; a failure here turns the whole
				// result into "error".
				testActivityService.deletePackage(packageFileName);
			} catch (Exception e) {
				setSuccess(false);
				setMessage("删除压缩文件时发生错误！");
				logger.error("导入测试用例<删除服务器上无用的压缩文件> 时发生异常：*********************", e);
				return "error";
			}
			if(packageFileName==null){
				setSuccess(false);
				setMessage("解压出错!");
				return "success";
			}
		} catch (Exception e) {
			logger.error("导入测试用例-上传数据包时发生异常", e);
			setMessage("导入文件数据不正确");
			return "success";
		}
		if(packageFileName=="false"){
			return "input";
		}else{
			try {
				// As in the activity import, success puts the unpacked folder name into the
				// message.
				setSuccess(true);
				setMessage(packageFileName);
			} catch (Exception e) {
				logger.error("导入测试用例-上传数据包时发生异常", e);
				setMessage("导入文件数据不正确");
				return "success";
			}
		}
		return "success";
	}
	
	/**
	 * 生成测试活动用例数量统计图的方法
	 * @return
	 */
	public String testCountNumChart() {
		try {
			// Bar chart with an empty title and category label, value label "用例数量(个)", the
			// service's dataset, vertical bars, a legend, tooltips and no URLs.
			chart = ChartFactory.createBarChart("","", "用例数量(个)",
					testActivityService.getCountChartData(activityUid), PlotOrientation.VERTICAL, true,
					true, false);
			// 设置标注无乱码
			chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			NumberAxis vnumberaxis = (NumberAxis) plot.getRangeAxis();// 获得数值显示对象
			vnumberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
			// The same range axis object as vnumberaxis, fetched a second time; both names change
			// one axis.
			NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
			// Integer tick units stop the count axis from showing fractional steps such as 2.5
			// when the counts are small.
			numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());// 将y轴标签转为整数
			// Leaves 15% of the axis length free above the tallest bar: with a tallest bar of 20,
			// the axis runs to about 23 so the value label above the bar fits.
			numberaxis.setUpperMargin(0.15);// 设置最高上限柱图离顶端的比例
			CategoryItemRenderer renderer = plot.getRenderer();// 获得系列显示对象
			renderer.setItemLabelsVisible(true);// 显示样本数据
			plot.setRenderer(renderer);
			// StandardCategoryItemLabelGenerator labels each bar with its value; without a
			// generator, the visible flag set above would show nothing.
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());// 加上样本数据标签
			CategoryAxis domainAxis = plot.getDomainAxis();
			// Rotates the category names by 45 degrees so that long names do not overlap.
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			domainAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12)); // 字体是黑体，样式为加粗，大小为12
			domainAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
			
			// Replaces the title given to the factory with a Chinese title in a CJK font, so the
			// title's glyphs can be drawn.
			chart.setTitle(new TextTitle("测试活动测试情况统计图", new Font("黑体", Font.BOLD, 12)));

			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(230, 230, 230));
			// Shown instead of bars when the service's dataset has no values.
			plot.setNoDataMessage("没有数据");// 没有数据时显示的提示
			plot.setOutlineVisible(false);// 设置扁平化
			return "success";
		} catch (Exception e) {
			logger.error("获得测试活动通过和覆盖比率统计图时发生异常",e);
			return "success";
		}
	}
	
	/**
	 * 生成测试活动缺陷情况统计图的方法
	 * @return
	 */
	public String testTicketChart(){
		try{
			LineAndShapeRenderer lineAndShapeRenderer;
			// Line chart built from the service's ticket dataset, with a legend and tooltips and
			// no URLs.
			chart = ChartFactory.createLineChart("","", "缺陷数量(个)",
					testActivityService.getTestTicketData(activityUid), PlotOrientation.VERTICAL, true,
					true, false);
			chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));		// 设置标注无乱码
			// Sets the font on the factory-built title; the setTitle call further down then
			// replaces that title object completely.
			chart.getTitle().setFont(new Font("黑体", Font.BOLD, 12)); 	// 修改图标题的字体
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.setBackgroundAlpha(0.9f);	// 设置绘图区背景
			plot.setBackgroundPaint(new Color(230, 230, 230));
			NumberAxis vnumberaxis = (NumberAxis) plot.getRangeAxis(); // 获得数值显示对象
			vnumberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
			// Same 15% top margin as the bar charts, so labels above the highest point are not cut
			// off.
			vnumberaxis.setUpperMargin(0.15); 	// 设置最高上限离顶端的比例
			vnumberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());	// 将y轴标签转为整数
			CategoryItemRenderer renderer = plot.getRenderer();	// 获得系列显示对象
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());	// 加上样本数据标签
			// Turns on labels only for series 0; the base label flag set near the end of this
			// method then makes labels show for all series.
			renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);
			CategoryAxis domainAxis = plot.getDomainAxis();	// 修改x轴的显示字体
			domainAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12)); 
			domainAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			chart.setTitle(new TextTitle("测试活动缺陷/遗留情况统计图", new Font("黑体", Font.BOLD, 12)));
			// A chart from createLineChart uses a LineAndShapeRenderer, so this cast is the same
			// renderer object fetched above.
			lineAndShapeRenderer = (LineAndShapeRenderer) plot.getRenderer(); 
			// Draws a marker at each data point; with setUseFillPaint and a white base fill, each
			// marker is a white shape with an outline.
			lineAndShapeRenderer.setBaseShapesVisible(true);	// 设置显示拐点 
			lineAndShapeRenderer.setDrawOutlines(true); 
			lineAndShapeRenderer.setUseFillPaint(true); 
			lineAndShapeRenderer.setBaseFillPaint(Color.white); 
			// 设置显示数据
			lineAndShapeRenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			lineAndShapeRenderer.setBaseItemLabelsVisible(true);
			return "success";
		} catch (Exception e) {
			logger.error("获得测试活动缺陷情况统计图时发生异常",e);
			return "success";
		}
	}
	
	/**
	 * 生成测试覆盖比率/测试通过比率统计图的方法
	 * @return
	 */
	public String testPercentChart(){
		try {
			// Same layout as testCountNumChart, but its values come from getPercentChartData and
			// are shown as percentages.
			chart = ChartFactory.createBarChart("","", "所占百分比( % )",
					testActivityService.getPercentChartData(activityUid), PlotOrientation.VERTICAL, true,
					true, false);
			// 设置标注无乱码
			chart.getLegend().setItemFont(new Font("黑体", Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			NumberAxis vnumberaxis = (NumberAxis) plot.getRangeAxis();// 获得数值显示对象
			vnumberaxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
			NumberAxis numberaxis = (NumberAxis) plot.getRangeAxis();
			// With integer tick units, the percentage axis shows whole-percent steps only.
			numberaxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());// 将y轴标签转为整数
			numberaxis.setUpperMargin(0.15);// 设置最高上限柱图离顶端的比例
			CategoryItemRenderer renderer = plot.getRenderer();// 获得系列显示对象
			renderer.setItemLabelsVisible(true);// 显示样本数据
			plot.setRenderer(renderer);
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());// 加上样本数据标签
			CategoryAxis domainAxis = plot.getDomainAxis();
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			domainAxis.setTickLabelFont(new Font("黑体", Font.BOLD, 12)); // 字体是黑体，样式为加粗，大小为12
			domainAxis.setLabelFont(new Font("黑体", Font.BOLD, 12));
			
			chart.setTitle(new TextTitle("测试覆盖比率/测试通过比率统计图", new Font("黑体", Font.BOLD, 12)));

			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(230, 230, 230));
			plot.setNoDataMessage("没有数据");// 没有数据时显示的提示
			plot.setOutlineVisible(false);// 设置扁平化
			return "success";
		} catch (Exception e) {
			// The log text names the ticket chart, but this handler covers the percentage chart;
			// the result is still "success".
			logger.error("获得测试活动缺陷情况统计图时发生异常",e);
			return "success";
		}
	}
	
}
