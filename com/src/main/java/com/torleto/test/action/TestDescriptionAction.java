/*
 * Handles web requests for a project's test description documents, their links to requirement
 * document editions, and test templates. Request parameters arrive through the setters into
 * instance fields, and Spring creates a new instance for each lookup because of the prototype
 * scope. Each action method reads those fields, and sometimes the session attributes "projectId"
 * and "user", then calls TestDescriptionService. It reports back through success, message,
 * jsonPage, the action context or request attributes. Most failures are logged and turned into a
 * SUCCESS result with a message. The two zip imports run upload, unpack, check, parse, import and
 * delete, in that order.
 */
package com.torleto.test.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.TestsTemplate;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.service.TestDescriptionService;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 项目下的文档管理,包括测试文档以及测试用例
 *
 */
@Controller
@Scope("prototype")
public class TestDescriptionAction extends BaseAction{
	

	private static final long serialVersionUID = 1L;
	private static final JtyLogger logger = JtyLogger.getLogger(TestDescriptionAction.class, "测试说明文档管理", JtyLogger.PROJECT_LOG);
	
	@Resource
	private TestDescriptionService testDescriptionService;
	private String path;//定义路径
	private TestDesc testDesc;//定义测试文档
	private String testDescUid;//测试文档guid
	private String mergeTestDescUid;//待合并测试文档guid
	private String savePath;//保存路径
	/**
	 * The attachments, attachmentsFileName and attachmentsContentType arrays are parallel arrays
	 * bound from an upload, and only index 0 is read by the import methods.
	 */
	private File [] attachments;//附件
	private String[] attachmentsFileName;//附件名称
	private String[] attachmentsContentType;//附件类型
	private String  importPackage;//导入包
	/**
	 * Bound from the request and used by the tree, list, copy, template and import methods.
	 * Several other methods read the session's "projectId" into a local of the same name, which
	 * hides this field.
	 */
	private Integer projectId;//项目id
	/**
	 * Read only by exportTestsTemplate, which uses it instead of projectId or the session value.
	 */
	private Integer project_id;
	/**
	 * Passed unchanged to the page by openTestPage.
	 */
	private boolean isOperator;//图片操作
	/**
	 * Passed as one string to addTestDescRelative; any splitting of it happens in the service.
	 */
	private String toEditionArray;
	private String formatEditionUid;
	private String formatDocUid;
	private String newEditionUid;
	/**
	 * openRelateTestCaseItem uses this one uid to look up both the other document and its edition.
	 */
	private String formatEditionUid_2;
	
	private TestsTemplate	testsTemplate; 
	private String	templateUid; 
	private boolean	defaults;
	/**
	 * Forwarded to the template service calls and to the template import.
	 */
	private boolean	testusecaseis;
	/**
	 * Used only as the new value in modifyTestDescTagPrefix. openTestPage sends the stored
	 * document's prefix instead.
	 */
	private String tagPrefix;
	private boolean checked;

	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	public boolean getIsOperator() {
		return isOperator;
	}

	public void setIsOperator(boolean isOperator) {
		this.isOperator = isOperator;
	}
	public String getFormatEditionUid_2() {
		return formatEditionUid_2;
	}

	public void setFormatEditionUid_2(String formatEditionUid_2) {
		this.formatEditionUid_2 = formatEditionUid_2;
	}

	public String getNewEditionUid() {
		return newEditionUid;
	}

	public void setNewEditionUid(String newEditionUid) {
		this.newEditionUid = newEditionUid;
	}

	public String getFormatDocUid() {
		return formatDocUid;
	}

	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}

	public String getFormatEditionUid() {
		return formatEditionUid;
	}

	public void setFormatEditionUid(String formatEditionUid) {
		this.formatEditionUid = formatEditionUid;
	}

	public String getToEditionArray() {
		return toEditionArray;
	}

	public void setToEditionArray(String toEditionArray) {
		this.toEditionArray = toEditionArray;
	}

	public Integer getProjectId() {
		return projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

	public String getMergeTestDescUid() {
		return mergeTestDescUid;
	}

	public void setMergeTestDescUid(String mergeTestDescUid) {
		this.mergeTestDescUid = mergeTestDescUid;
	}

	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public File[] getAttachments() {
		return attachments;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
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

	public String getTestDescUid() {
		return testDescUid;
	}

	public void setTestDescUid(String testDescUid) {
		this.testDescUid = testDescUid;
	}

	public TestDesc getTestDesc() {
		return testDesc;
	}

	public void setTestDesc(TestDesc testDesc) {
		this.testDesc = testDesc;
	}

	/**
	 * 导出测试文档（测试文档，测试用例，包含其包含的文件）
	 * @return
	 */
	public String exportTestDesc() {
		// The project comes from the session, not from the projectId field. If the export throws,
		// no "filePath" is put in the context, but SUCCESS is still returned.
		try{
			Integer projectId = (Integer) getSession().getAttribute("projectId");//根据session获取项目id
			String filePath = testDescriptionService.exportTestDesc(testDescUid,path, projectId);//定义路径
			getActionContext().put("filePath", filePath);
		}catch(Exception e){
			logger.error("导出测试文档异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 导入压缩包
	 * 
	 * @return
	 */
	public String uploadZip(){
		try {
			// Takes the text after the last dot and compares it ignoring case, so "cases.ZIP"
			// gives "ZIP" and passes. A name with no dot gives lastIndexOf -1, so the whole name
			// is compared. A null name array throws, and the outer catch handles it.
			if(!"zip".equalsIgnoreCase(attachmentsFileName[0].substring(attachmentsFileName[0].lastIndexOf(".")+1))){
				this.setSuccess(false);
				this.setMessage("文件类型错误！");
				return INPUT;
			}else{
				// A null return means the upload failed. Otherwise the result is a comma-separated
				// string whose first two parts go to unPackingData. If there are fewer than two
				// parts, an index exception is thrown and caught at the inner catch with the
				// "corrupted file" message.
				String flag = testDescriptionService.uploadCaseFile(attachments[0],attachmentsFileName[0],savePath);//上传案例处理文件
				if(flag == null){
					setSuccess(false);
					setMessage("上传文件时发生错误！");
					return SUCCESS;
				}else{
					String [] fixFlag = flag.split(",");
					//是否解压成功标志
					String unPackFlag = "";
					//解压并获取解压的路径
					try{
						// A blank result means unpacking failed. The method returns SUCCESS with
						// success false, not INPUT as the type check does.
						unPackFlag = testDescriptionService.unPackingData(fixFlag[0], fixFlag[1]);
						if(StringUtils.isBlank(unPackFlag)){
							setMessage("文件错误！");
							setSuccess(false);
							return SUCCESS;
						}
						// The "importData" bundle gives the package folder and the expected file
						// name. checkExitis reports a missing file by throwing, and that exception
						// is why the extracted folder is deleted before returning.
						ResourceBundle rs = getTexts("importData");
						importPackage = rs.getString("testCase.import.package");
						String fileName = rs.getString("testCase.import.fileName");//名称
						String checkPath = unPackFlag+"/"+importPackage+"/"+fileName;//检查路径
						//判断解压包中是否有所需的测试用例XML文件
						try{
							testDescriptionService.checkExitis(checkPath);
						}catch (Exception e) {
							setSuccess(false);
							setMessage("文件错误！");
							testDescriptionService.deletePackage(unPackFlag);
							return SUCCESS;
						}
						//获取文件对象
						Document doc = null;
						try{
							// Parses the fixed name testDesc.xml inside the package folder.
							doc = testDescriptionService.getDocument(new File(unPackFlag+"/"+importPackage+"/"+"testDesc.xml"));
						}catch (Exception e) {
							setSuccess(false);
							setMessage("获取文件失败！");
							logger.error("导入测试用例<获取Document对象> 时发生异常：*********************", e);
							testDescriptionService.deletePackage(unPackFlag);
							return ERROR;
						}
						//解码文件，并将图片保存在服务器相关位置。
						try{
							// Writes the decoded content under ConfigUtil.fileUploadPath and uses
							// the request-bound projectId field, not the session project.
							testDescriptionService.addAndDecodeXMLFile(doc, unPackFlag+"/"+importPackage+"/"+"fileName",ConfigUtil.fileUploadPath,importPackage, projectId);
						}catch (Exception e) {
							setSuccess(false);
							setMessage("导入文件时发生错误！");
							logger.error("导入数据 时发生异常：*********************", e);
							testDescriptionService.deletePackage(unPackFlag);
							return ERROR;
						}
					}catch(Exception e){
						// Catches failures from unpacking, the bundle lookups and the cleanup
						// calls inside the branches. This path does not delete the extracted
						// folder.
						logger.error("导入测试用例-上传数据包时发生异常",e);
						setSuccess(false);
						setMessage("非系统文件或文件数据已损坏！");
						return SUCCESS;
					}
					//如果一切正常，删除上传的压缩包和解压的文件。
					try{
						// Cleanup runs only after the import succeeded. If it throws, ERROR is
						// returned even though the data is already imported.
						testDescriptionService.deletePackage(unPackFlag);
					}catch(Exception e){
						setSuccess(false);
						setMessage("删除压缩文件时发生错误！");
						logger.error("导入测试用例<删除服务器上无用的压缩文件> 时发生异常：*********************", e);
						return ERROR;
					}
					// When no branch above returned, the string returned by unPackingData is sent
					// back as the message with success true.
					if(unPackFlag==null){
						setSuccess(false);
						setMessage("解压出错!");
						return SUCCESS;
					}else if("false".equals(unPackFlag)){
						return INPUT;
					}
					else{
						setSuccess(true);
						setMessage(unPackFlag);
					}
				}
			}
		} catch (Exception e) {
			// Only the message is set here, so success keeps whatever value it already had.
			logger.error("导入测试用例-上传数据包时发生异常",e);
			setMessage("导入文件数据不正确");
		}
		return SUCCESS;
	}

	/**
	 * 新建测试文档
	 * @return
	 * @throws Exception
	 */
	public String addTestDescription() throws Exception {
		try {
		    // The session project is copied onto the bound testDesc only when present; otherwise
		    // the project value bound from the request stays. The user may be null and is passed
		    // on as is.
		    Integer projectId = (Integer) getSession().getAttribute("projectId");
		    User user = (User) getSession().getAttribute("user");//获取当前用户信息
		    if(projectId != null){
		    	this.testDesc.setProjectId(projectId);
		    }
			this.testDescriptionService.addTestDescription(testDesc,user);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，添加失败");
			logger.error("添加测试说明文档时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 修改文档
	 * @throws Exception
	 */
	public String modifyTestDescription() throws Exception {
		// These session reads sit outside the try, so an exception from them escapes the method. A
		// missing user causes a NullPointerException inside the try, which becomes the "operation
		// failed" message.
		User user = (User) getSession().getAttribute("user");//获取当前用户信息
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			// Records the current user's person as the operator on the bound document before the
			// service saves it.
			testDesc.setOperatorName(user.getPerson().getName());
			testDesc.setPersonByOperatorId(user.getPerson());
			this.testDescriptionService.modifyTestDescription(testDesc, projectId);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，操作失败");
			logger.error("修改测试说明的时候发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 验证文档是否与测试活动阶段关联
	 * @throws Exception
	 */
	public String validateTestDescription() throws Exception {
		try {
			// A result of 1 means the document is linked to a test stage, so deletion is refused.
			// Any other value, including 0 or -1, counts as allowed.
			int flag = this.testDescriptionService.validateTestDescription(testDescUid);
			if(flag == 1){
				setSuccess(false);
				setMessage("已与测试阶段关联,不能删除！");
			}else{
				setSuccess(true);
			}
		} catch (Exception e) {
			setMessage("系统错误，验证失败");
			logger.error("验证测试说明文档是否与测试活动阶段关联时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 删除测试说明文档，
	 * @throws Exception
	 */
	public String deleteTestDescription() throws Exception {
		try {
			// Deletion only marks the bound object: it sets the deleted flag and the client IP,
			// and the service receives that object. Only fields bound from the request are filled
			// in.
			testDesc.setDeleted(true);
			testDesc.setDeleteIp(this.getIpAddr());
			this.testDescriptionService.deleteTestDescription(this.testDesc);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，删除失败");
			logger.error("删除测试说明文档时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载可以进行合并的同项目测试文档列表
	 * @return
	 */
	public String loadMergeTestDescs() {
        // Uses the session project together with the current document uid to build the list of
        // merge candidates.
        Integer projectId = (Integer) getSession().getAttribute("projectId");
		try {
			setJsonPage(this.testDescriptionService.loadMergeTestDescs(projectId,this.testDescUid));
		} catch (Exception e) {
			setMessage("加载失败");
			logger.error("加载合并文档列表失败",e);
		}
		return SUCCESS;
	}

	/**
	 * 加载测试说明树
	 * @return
	 * @throws Exception
	 */
	public String loadTestDescriptionTree() throws Exception {
		try {
			// Uses the request-bound projectId field. On failure jsonPage is left unset and the
			// client gets SUCCESS.
			setJsonPage(this.testDescriptionService.loadTestDescriptionTree(this.projectId));
		} catch (Exception e) {
			logger.error("加载测试说明树时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据UID查找测试说明文档
	 * @return
	 * @throws Exception
	 */
	public String findTestDesc() throws Exception {
		try {
			// Looks up by testDescUid and returns the result as jsonPage. Failures are logged with
			// the tree-loading message.
			setJsonPage(this.testDescriptionService.findTestDesc(this.testDescUid));
		} catch (Exception e) {
			logger.error("加载测试说明树时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载测试说明列表
	 * @return
	 * @throws Exception
	 */
	public String loadTestDescription() throws Exception {
		try {
			setJsonPage(this.testDescriptionService.loadTestDescription(this.projectId));
		} catch (Exception e) {
			logger.error("加载测试说明列表时发生异常", e);
		}
		return SUCCESS;
	}
	
	/** 获取项目测试说明文件
	 * @return
	 * @throws Exception
	 */
	public String loadStageTestDescription() throws Exception{
	    // Unlike loadTestDescription, the project comes from the session.
	    Integer projectId = (Integer) getSession().getAttribute("projectId");
	    try {
            setJsonPage(this.testDescriptionService.loadStageTestDescription(projectId));
        } catch (Exception e) {
            logger.error("加载测试说明列表时发生异常", e);
        }
	    return SUCCESS;
	}
	
	/**
	 * 打开测试文档对应的测试用例
	 * @return
	 * @throws Exception
	 */
	public String openTestPage() throws Exception {
		TestDesc desc = null;
		try {
			// If the lookup throws or returns null, nothing is put in the context, yet SUCCESS is
			// still returned and the page opens without the document values.
			desc = this.testDescriptionService.getTestDescByUid(this.testDescUid);
		} catch (Exception e) {
			logger.error("根据UID查询测试说明文档时发生异常", e);
		}
		if(desc != null) {
			getActionContext().put("descUid", desc.getTestDescUid());
			getActionContext().put("descName", desc.getName());
			getActionContext().put("tagPrefix", desc.getTagPrefix());
			getActionContext().put("isOperator", this.isOperator);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 复制测试说明文档
	 * @return
	 * @throws Exception
	 */
	public String copyDescription() throws Exception {
		try{
			// Despite its name, this method calls modifyDescription with the uid, the field
			// projectId and savePath. On failure success is never set and no message is given.
			this.testDescriptionService.modifyDescription(testDescUid,this.projectId,savePath);
			this.setSuccess(true);
		}catch(Exception e){
			logger.error("复制测试说明文档时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 测试说明文档与需求文档建立关联
	 */
	public String buildTestDescRelative() {
		
		try {
			// success is set only after the service call returns, so an exception leaves it
			// unchanged.
			this.testDescriptionService.addTestDescRelative(this.testDescUid,this.toEditionArray);
			this.success = true;
		} catch (Exception e) {
			logger.error("测试说明文档与需求文档建立关联时发生异常！", e);
		}
		return SUCCESS;
	}

	/**
	 * 加载已经关联的需求文档
	 * @return
	 */
	public String loadRelacivedTestDescFormatdocs() {
		
		try {
			jsonPage = this.testDescriptionService.loadRelacivedTestDescFormatdocs(testDescUid);
		} catch (Exception e) {
			logger.error("查找与测试说明文档关联的需求文档时发生异常！", e);
		}
		return SUCCESS;
	}

	/**
	 * 删除测试说明文档与需求文档的关联
	 * @return
	 */
	public String delTestDescRelative() {
		
		try {
			// The edition uid comes first and the document uid second, which is the reverse of the
			// order used in the other relation calls.
			this.testDescriptionService.deleteTestDescRelative(this.formatEditionUid,this.testDescUid);
			this.success = true;
		} catch (Exception e) {
			logger.error("解除测试说明文档与需求文档关联时发生异常！", e);
		}
		return SUCCESS;
	}

	/**
	 * 载入同项目下的需求文档版本
	 * @return
	 */
	public String loadFormatDocEdition() {
		
		try {
			// Builds the edition list from the request project, the requirement document uid and
			// the current test document uid.
			jsonPage = this.testDescriptionService.loadFormatDocEdition(this.projectId,this.formatDocUid,this.testDescUid);
		} catch (Exception e) {
			logger.error("加载需求文档版本列表时发生异常！", e);
		}
		return SUCCESS;
	}

	/**
	 * 修改与测试说明文档关联的需求文档版本
	 * @return
	 */
	public String updateFormatDocEditionRelation() {
		
		try {
			// Moves the link for this test document from formatEditionUid to newEditionUid.
			this.testDescriptionService.modifyEditionRelation(this.testDescUid,this.formatEditionUid,this.newEditionUid);
			this.success = true;
		} catch (Exception e) {
			this.message = "更新失败！";
			logger.error("更新和测试文档关联的需求文档到指定版本时发生异常！", e);
		}
		return SUCCESS;
	}

	/**
	 * 需求模块：条目关联<打开关联条目管理界面>
	 * @return
	 */
	public String openRelateTestCaseItem(){
		try {
			//查找本文档名称完整版本并发送到jsp页面
			TestDesc testDesc = testDescriptionService.getTestDescByUid(testDescUid);
			getRequest().setAttribute("testDescName", testDesc.getName());
			getRequest().setAttribute("testDescUid", testDescUid);
			getRequest().setAttribute("tagPrefix", testDesc.getTagPrefix());
			
			//查找其他模块文档名称完整版本并发送到jsp页面
			FormatDoc anotherDoc = testDescriptionService.getFormatDoc(formatEditionUid_2);
			FormatEdition anotherDocEdition = testDescriptionService.getFormatEdition(formatEditionUid_2);
			getRequest().setAttribute("anotherFormatDocName", anotherDoc.getName());
			getRequest().setAttribute("anotherFormatDocUid", anotherDoc.getUid());
			getRequest().setAttribute("anotherFormatDocTag", anotherDoc.getTagPrefix());
			getRequest().setAttribute("anotherDocEditionUid", anotherDocEdition.getUid());
			getRequest().setAttribute("anotherEditionType", anotherDocEdition.getEdition());
			
			//查找项目名称并发送到jsp页面
			int projectId = (Integer) getSession().getAttribute("projectId");	
			String projectName = testDescriptionService.findProjectName(projectId);
			getRequest().setAttribute("projectName", projectName);
			
		} catch (Exception e) {
			logger.error("需求模块：条目关联<打开关联条目管理界面>  时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 取消测试文档受影响的标志
	 * @return
	 */
	public String cancelBeInfluencedTestdesc() {
		try {
			// On failure the message is set, but success is left unchanged.
			testDescriptionService.modifyBeInfluencedTestdesc(testDescUid);
			this.success = true;
		} catch (Exception e) {
			message = "操作失败！";
			logger.error("取消测试文档受影响的标志时发生异常：*********************", e);
		}
		return SUCCESS;
	}

	/**
	 * 根据需求文档版本加载关联的测试用例文档
	 * @return
	 */
	public String loadTestDescByFormatDoc() {
		try {
			// Loads the test documents linked to the edition in formatEditionUid and returns them
			// as jsonPage.
			jsonPage = testDescriptionService.loadTestDescByFormatdoc(formatEditionUid);
		} catch (Exception e) {
			logger.error("根据需求文档版本加载关联的测试用例文档时发生异常：*********************", e);
		}
		return SUCCESS;
	}
	/**
	 * 添加模板
	 * @return
	 */
	public String addTestsTemplate() {
		// Unlike the other methods, this one has no try block, so a service exception goes to the
		// framework and success stays unset.
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		User user = (User) getSession().getAttribute("user");//获取当前用户信息
		testDescriptionService.addTestsTemplate(testsTemplate,projectId,user);
		 this.success = true;
		return SUCCESS;
	}
	/**
	 * 修改模板
	 * @return
	 */
	public String modifyTestsTemplate(){
		try{
		// Uses the request-bound projectId, not the session value.
		this.testDescriptionService.modifyTestsTemplate(projectId,testsTemplate);
		this.setSuccess(true);
		}catch(Exception e){
			setMessage("修改模板出错！");
			logger.error("修改模板时发生异常", e);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 删除模板
	 * @return
	 */
	public String deleteTestsTemplate(){
		try{
			// On failure it reports the same "template modify error" message as
			// modifyTestsTemplate.
			this.testDescriptionService.deleteTestsTemplate(projectId, testsTemplate);
			setSuccess(true);
		}catch(Exception e){
			setMessage("修改模板出错！");
			logger.error("修改模板时发生异常", e);
		}
		return SUCCESS;
	}
	/**
	 * 加载项目下的模板列表
	 * @return
	 */
	public String loadTestsTemplate(){
		try{
			// The list depends on both the request project and the testusecaseis flag.
			this.setJsonPage(testDescriptionService.loadTestsTemplate(projectId,testusecaseis));
		}catch(Exception e){
			logger.error("加载模板列表时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载默认模板
	 * @return
	 */
	public String loadDefaultBriefTemplate(){
		try {
			// Uses the same project and testusecaseis inputs as loadTestsTemplate, but calls the
			// default-template loader.
			this.setJsonPage(this.testDescriptionService.loadDefaultTestsTemplate(projectId,testusecaseis));
		} catch (Exception e) {
			logger.error("加载模板列表时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 设置模板默认状态
	 * @return
	 */
	public String modifyDefaultTestsTemplate(){
		try{
			// Neither success nor message is set on any path, so the caller can tell the outcome
			// only from the stored data.
			testDescriptionService.modifyDefaultTestsTemplate(templateUid,projectId,defaults,testusecaseis);
		}catch(Exception e){
			logger.error("修改模板默认设置时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 导出测试模板
	 * @return
	 */
	public String exportTestsTemplate(){
		try{
			// The project for the export comes from project_id. The file path reaches the page
			// through the action context.
			String filePath = this.testDescriptionService.exportTestsTemplate(path,this.project_id,this.templateUid);
			getActionContext().put("filePath", filePath);
		}catch(Exception e){
			logger.error("导出模板时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 导入简报模板
	 * 
	 * @return
	 */
	public String uploadTestsTemplateZip(){
		
		try {
			// Uses the same extension test as uploadZip: the text after the last dot is compared
			// to "zip" ignoring case.
			if(!"zip".equalsIgnoreCase(attachmentsFileName[0].substring(attachmentsFileName[0].lastIndexOf(".")+1))){
				this.setSuccess(false);
				this.setMessage("文件类型错误！");
				return INPUT;
			}else{
				// Uses uploadDataFile rather than uploadCaseFile. Its result is split and unpacked
				// in the same way as in uploadZip.
				String flag = testDescriptionService.uploadDataFile(attachments[0],attachmentsFileName[0],savePath);//上传案例处理文件
				if(flag == null){
					setSuccess(false);
					setMessage("上传文件时发生错误！");
					return SUCCESS;
				}else{
					String [] fixFlag = flag.split(",");
					//是否解压成功标志
					String unPackFlag = "";
					//解压并获取解压的路径
					try{
						unPackFlag = testDescriptionService.unPackingData(fixFlag[0], fixFlag[1]);
						if(StringUtils.isBlank(unPackFlag)){
							setMessage("文件错误！");
							setSuccess(false);
							return SUCCESS;
						}
						ResourceBundle rs = getTexts("importData");
						// Reads the testsTemplate.* keys of the same "importData" bundle to build
						// the path that is checked.
						importPackage = rs.getString("testsTemplate.import.package");
						String fileName = rs.getString("testsTemplate.import.fileName");//名称
						String checkPath = unPackFlag+"/"+importPackage+"/"+fileName;//检查路径
						//判断解压包中是否有所需的模板XML文件
						try{
							testDescriptionService.checkExitis(checkPath);
						}catch (Exception e) {
							setSuccess(false);
							setMessage("文件错误！");
							testDescriptionService.deletePackage(unPackFlag);
							return SUCCESS;
						}
						//获取文件对象
						Document doc = null;
						try{
							// Parses the fixed name testsTemplate.xml inside the package folder.
							doc = testDescriptionService.getDocument(new File(unPackFlag+"/"+importPackage+"/"+"testsTemplate.xml"));
						}catch (Exception e) {
							setSuccess(false);
							setMessage("获取文件失败！");
							logger.error("导入简报模板<获取Document对象> 时发生异常：*********************", e);
							testDescriptionService.deletePackage(unPackFlag);
							return ERROR;
						}
						//解码文件，并将图片保存在服务器相关位置。
						try{
							// Images are read from the "images" folder of the package. The import
							// is tagged with the request project and the testusecaseis flag.
							testDescriptionService.addTemplateByFile(doc, unPackFlag+"/"+importPackage+"/"+"images",ConfigUtil.fileUploadPath,importPackage, projectId,testusecaseis);
						}catch (Exception e) {
							setSuccess(false);
							setMessage("导入文件时发生错误！");
							logger.error("导入简报模板数据时发生异常：*********************", e);
							testDescriptionService.deletePackage(unPackFlag);
							return ERROR;
						}
					}catch(Exception e){
						logger.error("导入简报模板<上传数据包>发生异常",e);
						setSuccess(false);
						setMessage("非系统文件或文件数据已损坏！");
						return SUCCESS;
					}
					//如果一切正常，删除上传的压缩包和解压的文件。
					try{
						// Cleanup runs only after a successful import. If it fails, ERROR is
						// returned even though the template is already added.
						testDescriptionService.deletePackage(unPackFlag);
					}catch(Exception e){
						setSuccess(false);
						setMessage("删除压缩文件时发生错误！");
						logger.error("导入简报模板后<删除服务器上压缩文件> 时发生异常：*********************", e);
						return ERROR;
					}
					if(unPackFlag==null){
						setSuccess(false);
						setMessage("解压出错!");
						return SUCCESS;
					}else if(unPackFlag.equals("false")){
						return INPUT;
					}else{
						setSuccess(true);
						setMessage(unPackFlag);
					}
				}
			}
		} catch (Exception e) {
			logger.error("导入简报模板<上传数据包>时发生异常",e);
			setMessage("导入文件数据不正确");
		}
		return SUCCESS;
	}
	public String modifyTestDescTagPrefix() {
		// Saves the request's tagPrefix for the document with testDescUid. On failure it sets a
		// message, but success is left unchanged.
		try {
			this.testDescriptionService.modifyTestDescTagPrefix(this.testDescUid, this.tagPrefix);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，设置失败");
			logger.error("设置文档标识时发生异常", e);
		}
		return SUCCESS;
	}
	/**
	 * @return the path
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @return the testDescriptionService
	 */
	public TestDescriptionService getTestDescriptionService() {
		return testDescriptionService;
	}
	/**
	 * @param testDescriptionService the testDescriptionService to set
	 */
	public void setTestDescriptionService(
			TestDescriptionService testDescriptionService) {
		// Lets the service be set by hand, in addition to the @Resource injection on the field.
		this.testDescriptionService = testDescriptionService;
	}
	/**
	 * @return the testsTemplate
	 */
	public TestsTemplate getTestsTemplate() {
		return testsTemplate;
	}
	/**
	 * @return the project_id
	 */
	public Integer getProject_id() {
		return project_id;
	}
	/**
	 * @param project_id the project_id to set
	 */
	public void setProject_id(Integer project_id) {
		this.project_id = project_id;
	}
	/**
	 * @param testsTemplate the testsTemplate to set
	 */
	public void setTestsTemplate(TestsTemplate testsTemplate) {
		this.testsTemplate = testsTemplate;
	}
	/**
	 * @return the templateUid
	 */
	public String getTemplateUid() {
		return templateUid;
	}
	/**
	 * @param templateUid the templateUid to set
	 */
	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}
	/**
	 * @return the defaults
	 */
	public boolean isDefaults() {
		return defaults;
	}
	/**
	 * @param defaults the defaults to set
	 */
	public void setDefaults(boolean defaults) {
		this.defaults = defaults;
	}
	/**
	 * @return the testusecaseis
	 */
	public boolean isTestusecaseis() {
		return testusecaseis;
	}
	/**
	 * @param testusecaseis the testusecaseis to set
	 */
	public void setTestusecaseis(boolean testusecaseis) {
		this.testusecaseis = testusecaseis;
	}
	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @return the tagPrefix
	 */
	public String getTagPrefix() {
		return tagPrefix;
	}

	/**
	 * @param tagPrefix the tagPrefix to set
	 */
	public void setTagPrefix(String tagPrefix) {
		this.tagPrefix = tagPrefix;
	}
}
