/*
 * Request handler for product planning: it reads request-bound fields and session values, passes
 * them to ProductService, and exposes the results through fields, jsonPage or the success and
 * message flags that the views read. Actions cover the module tree, product versions, the modules
 * inside a version, drag reordering, and zip export and import of module data. Most actions take
 * projectId and user from the session, then catch, log and swallow failures and still return
 * SUCCESS, so clients must check the success flag rather than the result name. Import runs in a
 * fixed order: check the extension, store the file, unpack, check the XML exists, parse, import,
 * then delete the package.
 */
package com.torleto.product.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.product.beans.ProductTreeNode;
import com.torleto.product.beans.ProductVersionModuleTreeNode;
import com.torleto.product.beans.ProductVersionTreeNode;
import com.torleto.product.domain.Product;
import com.torleto.product.domain.ProductVersion;
import com.torleto.product.domain.ProductVersionId;
import com.torleto.product.domain.ProductVersionModule;
import com.torleto.product.domain.ProductVersionModuleId;
import com.torleto.product.domain.RProductProject;
import com.torleto.product.service.ProductService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.RandomUUID32;

import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a new instance on each lookup, so the per-call input and
 * output fields below are not shared with another lookup.
 */
@Controller
@Scope("prototype")
public class ProductAction extends BaseAction{
	private static final long serialVersionUID = -2034886475515849918L;
	/**
	 * jtyInfo calls on this logger record who changed which planning item; error calls record the
	 * swallowed exceptions.
	 */
	private static final JtyLogger logger = JtyLogger.getLogger(ProductAction.class,"产品规划",JtyLogger.PROJECT_LOG);
	/**
	 * Injected by the container; every action delegates its real work to this service.
	 */
	@Resource
	private ProductService productService;
	private Product product;
	private ProductVersion productVersion; 
	private String tag;
	private ProductVersionModule productVersionModule;
	/**
	 * JSON text read only by the two drag actions; when blank it stays unparsed and null is passed
	 * to the service.
	 */
	private String sectionMap;
	private String delReason ;//删除理由
	// 上传文件的路径
	private String savePath;

	/**
	 * The arrays at this line and the next two run in parallel by index; uploadModuleZip reads
	 * only index 0.
	 */
	private File[] attachments; // 一对多文件上传的集合
	private String[] attachmentsFileName; // 一对多文件上传文件名数组
	private String[] attachmentsContentType; // 一对多文件上传文件mime类型的数组

	/**
	 * Overwritten during import with the folder name from the importData bundle, so a value bound
	 * from the request is not used there.
	 */
	private String importPackage;
	/**
	 * Target given to productService.exportModule.
	 */
	private String path;
	private String versionName;
	private String moduleName;
	private String productVersionUid;
	private String moduleUid;
	private String versionFlag;
	/**
	 * Bound through setIsCommon and passed to the tree loaders; allowDelete declares a local of
	 * the same name that shadows this field.
	 */
	private boolean isCommon;
	private RProductProject rproductProject;
	private boolean singleSelect;

	private String productUid;
	//父系统模块节点
	private String parentModuleUid;
	private String parentProductModuleUid;
	//构件树
	private List<ProductTreeNode> treeNodes;
	//模块树
	private List<ProductVersionModuleTreeNode> moduleTreeNode;
	//版本树
	private List<ProductVersionTreeNode> versionTreeNode;
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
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

	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public List<ProductTreeNode> getTreeNodes() {
		return treeNodes;
	}

	public void setTreeNodes(List<ProductTreeNode> treeNodes) {
		this.treeNodes = treeNodes;
	}

	public String getParentModuleUid() {
		return parentModuleUid;
	}

	public void setParentModuleUid(String parentModuleUid) {
		this.parentModuleUid = parentModuleUid;
	}

	/**
	 * 导出构件
	 * @return
	 * @throws Exception
	 */
	public String exportModule() throws Exception {
		// Failures are only logged, so filePath is missing from the action context while SUCCESS
		// is still returned.
		try {
			// Null when no projectId is in the session; the service receives that null unchanged.
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			String filePath = productService.exportModule(projectId, this.path);
			getActionContext().put("filePath", filePath);
		} catch (Exception e) {
			logger.error("导出构件时发生异常", e);
		}
		
		return SUCCESS;
	}
	
	/**
	 * 导入构件数据包.zip
	 * @return
	 * @throws Exception
	 */
	public String uploadModuleZip() throws Exception {
		//上传文件
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// Stays null until unpacking succeeds; because removePackage skips blank names, failures
		// before that point delete nothing.
		String pjName = null;
		try {
			// Compares the text after the last dot, ignoring case: "data.ZIP" passes and
			// "data.rar" returns INPUT. With no dot, lastIndexOf gives -1, so the whole name is
			// compared. A missing attachment throws here and the outer catch answers SUCCESS with
			// an error message.
			if(!"zip".equalsIgnoreCase(attachmentsFileName[0].substring(attachmentsFileName[0].lastIndexOf(".") + 1))) {
				this.setSuccess(false);
				this.setMessage("文件类型错误！");
				return INPUT;
			}
			// A null return means the service could not store the file; a non-null value is a
			// comma-joined pair split below.
			String path = productService.uploadModuleFile(this.attachments[0],this.attachmentsFileName[0],this.savePath);
			if(path==null){
				this.setSuccess(false);
				this.setMessage("上传文件时发生错误！");
				return SUCCESS;
			}
			String[] arr = path.split(",");
			try{
				// The first part is unpacked using the second; the second part is what gets
				// removed if unpacking yields a blank name.
				pjName = productService.unPackingData(arr[0],arr[1]);
				if(StringUtils.isBlank(pjName)){
					removePackage(arr[1]);
					this.setMessage("文件错误！");
					this.setSuccess(false);
					return SUCCESS;
				}
				String fatherPath = pjName;
				// The bundle supplies the folder inside the package and the XML file name whose
				// presence checkExitis confirms, throwing if it is absent.
				ResourceBundle bundle = this.getTexts("importData");
				this.importPackage = bundle.getString("module.import.package");
				String moduleXMLName = bundle.getString("module.import.fileName");
				String moduleXMLPath = pjName+"/"+importPackage+"/"+moduleXMLName;
				try {
					productService.checkExitis(moduleXMLPath);
				} catch (Exception e) {
					removePackage(pjName);
					this.setSuccess(false);
					this.setMessage("文件错误！");
					return SUCCESS;
				}
				
				Document document =null;
				try {
					// The parse path joins the same folder with the literal name module.xml.
					document = productService.getDocument(new File(fatherPath+"/"+importPackage+"/"+"module.xml"));
				} catch (Exception e) {
					this.setSuccess(false);
					this.setMessage("获取文件失败！");
					logger.error("导入系统构件<获取Document对象> 时发生异常："+"*********************",e);
					removePackage(pjName);
					// Parse and import failures return ERROR, while the other failures in this
					// method return SUCCESS with success false.
					return ERROR;
				}
				
				try {
					// Imports the parsed XML into the current session project; the extracted
					// package is removed on failure.
					productService.addAndDecodeXMLFile(document, projectId);
				} catch (Exception e) {
					this.setSuccess(false);
					this.setMessage("导入文件时发生错误！");
					logger.error("导入数据 时发生异常："+"*********************",e);
					removePackage(pjName);
					return ERROR;
				}
			}catch (Exception e) {
				logger.error("导入系统构件-上传数据包时发生异常",e);
				removePackage(pjName);
				this.setSuccess(false);
				this.setMessage("非系统文件或文件数据已损坏！");
				return SUCCESS;
			}
			try {
				// After a successful import the extracted package is no longer needed. A failure
				// here returns ERROR even though the data is already imported.
				productService.deletePackage(pjName);
			} catch (Exception e) {
				this.setSuccess(false);
				this.setMessage("删除压缩文件时发生错误！");
				logger.error("导入系统构件<删除服务器上无用的压缩文件> 时发生异常："+"*********************",e);
				return ERROR;
			}
			if(pjName == null){
				this.setSuccess(false);
				this.setMessage("解压出错!");
				return SUCCESS;
			}
		} catch (Exception e) {
			logger.error("导入系统构件-上传数据包时发生异常",e);
			this.setMessage("导入文件数据不正确");
			return SUCCESS;
		}
		if(pjName == "false"){
			return INPUT; 
		}
		try {
			this.setSuccess(true);
			// On success the message carries the name returned by unPackingData.
			this.setMessage(pjName);
		} catch (Exception e) {
			logger.error("导入系统构件-上传数据包时发生异常",e);
			this.setMessage("导入文件数据不正确");
			return SUCCESS;
		}
		return SUCCESS;
	}
	
	/**
	 * Best-effort cleanup: blank names are ignored and delete errors are only logged, so the
	 * caller's own failure response is kept.
	 */
	private void removePackage(String pjName) {
		if (StringUtils.isBlank(pjName)) {
			return;
		}
		try {
			productService.deletePackage(pjName);
		} catch (Exception e) {
			logger.error("导入系统构件<删除服务器上无用的压缩文件> 时发生异常", e);
		}
	}
	
	/**
	 * 在添加新构件-检验构件标识是否重复
	 * @return
	 */
	public String isExistModuleTag() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		boolean isExist = false;
		try {
			isExist = productService.isExistModuleTag(this.tag.trim(), projectId);
		} catch (Exception e) {
			isExist = true;
			logger.error("判断tag是否重复",e);
		}
		this.setSuccess(!isExist);
		return SUCCESS;
	}
	
	/**
	 * 转向产品信息面板
	 * @return
	 */
	public String goToProductInfo(){
		return SUCCESS;
	}
	
	/**
	 * 点击产品规划树加载模块信息面板
	 * @return
	 * @throws Exception 
	 */
	public String goToModuleInfo() throws Exception {
		try {
			Integer projectId = (Integer)getSession().getAttribute("projectId");
			// product stays null for the view when the lookup fails.
			product = productService.goToModuleInfo(projectId, productUid);
		} catch (Exception e) {
			logger.error("点击产品规划树加载模块信息面板时发生异常",e) ;
		}
		return SUCCESS;
	}
	
	/**
	 * 加载产品规划树
	 * @return
	 */
	public String loadModuleTree() {
		// The project id comes from the request parameter, not the session, and only the first
		// value is used. A missing or non-numeric value throws outside the try and propagates to
		// the caller.
		String[] project_ids = (String[])getRequestParameter("project_id");
		Integer projectId = Integer.valueOf(project_ids[0]);
		try {
			treeNodes = productService.loadModuleTree(projectId, this.parentModuleUid,isCommon);
		} catch (Exception e) {
			logger.error("加载产品规划树",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载产品规划树(带选择框)
	 * @return
	 */
	public String loadModuleCheckTree() {
		String[] project_ids = (String[])getRequestParameter("project_id");
		Integer projectId = Integer.valueOf(project_ids[0]);
		try {
			// Same as loadModuleTree, plus singleSelect, which is passed to the check-box variant
			// of the tree.
			treeNodes = productService.loadModuleCheckTree(projectId, this.parentModuleUid,isCommon,singleSelect);
		} catch (Exception e) {
			logger.error("加载产品规划树",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载模块等级
	 * @return
	 */
	public String listModuleLevel() {
		// No try here, so service exceptions reach the caller.
		this.setJsonPage(productService.loadModuleLevels());
		return SUCCESS;
	}
	
	/**
	 * 查询产品版本状态
	 * @return
	 */
	public String listProductVersionStatus() {
		try {
			this.setJsonPage(productService.listProductVersionStatus());
		} catch (Exception e) {
			logger.error("查询产品版本状态",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改系统构件
	 * @return
	 */
	public String modifyModule() {
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			productService.modifyModule(rproductProject,projectId);
			this.setSuccess(true);
			// The log reads the product name through rproductProject's id; a null link throws, is
			// caught, and flips success back to false.
			logger.jtyInfo("修改了产品规划项:"+rproductProject.getId().getProduct().getName());
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("修改构件",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加构件节点
	 * @return
	 */
	public String addModule() {
		try {
			User user = (User) getSession().getAttribute("user");
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// The creator is taken from the session user before saving. A missing user throws, and
			// only RuntimeException is caught.
			rproductProject.getId().getProduct().setPersonByCreatorId(user.getPerson());
			productService.addModule(rproductProject, projectId);
			this.setSuccess(true);
			logger.jtyInfo("添加了产品规划项:"+rproductProject.getId().getProduct().getName());
		} catch (RuntimeException e) {
			logger.error("添加构件节点",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除系统构件
	 * @return
	 */
	public String deleteModule() {
		try {
			User user = (User) getSession().getAttribute("user");
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			String ipAddr = getIpAddr();
			// The service returns the removed relation, which is used only for the log line; the
			// caller's IP and delReason are passed along with the deleting person.
			rproductProject = productService.deleteModule(this.productUid,ipAddr,user.getPerson(),this.delReason,projectId);
			this.setSuccess(true);
			logger.jtyInfo("删除了产品规划项:"+rproductProject.getId().getProduct().getName());
		} catch (RuntimeException e) {
			logger.error("删除系统构件节点",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 打开产品规划面板
	 */
	public String openModuleManage(){
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		User user = (User) getSession().getAttribute("user");
		try {
			// Runs each time the panel opens; a failure is logged and the panel still opens.
			productService.addModuleRoot(projectId,user);
		} catch (Exception e) {
			logger.error("初始化产品规划根", e);
		}
		return SUCCESS;
	} 

	/**
	 * 加载产品模块项信息
	 * @return
	 */
	public String loadModule() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// Not wrapped in try, so a service failure propagates.
		rproductProject = productService.loadModule(this.productUid,projectId);
		return SUCCESS;
	}
	
	/**
	 * 对模块级别进行拖拽使用
	 * @return
	 */
	public String draggableModuleTree() {
		try {
			JSONObject result = null;
			// A blank sectionMap sends null to the service. Malformed JSON throws, giving success
			// false and the "操作失败" message.
			if (!BlankUtil.isBlank(sectionMap)) {
				result=JSONObject.fromObject(sectionMap);
			}
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			productService.modifyDraggableModuleTree(projectId,result);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("操作失败！");
			logger.error("产品规划树的拖拽操作对节次的修改保存时发生异常：",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 对模块拖拽操作
	 * @return
	 */
	public String draggableProductVersionModuleTree() {
		try {
			JSONObject result = null;
			if (!BlankUtil.isBlank(sectionMap)) {
				result=JSONObject.fromObject(sectionMap);
			}
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// Same as draggableModuleTree, but scoped to one product version through productUid
			// and productVersionUid.
			productService.modifyDraggableProductVersionModuleTree(productUid,productVersionUid,projectId,result);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			this.setMessage("操作失败！");
			logger.error("产品模块的拖拽操作时发生异常：",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 判断是否允许删除构件
	 * @return
	 */
	public String allowDelete() {
		boolean isCommon = false;
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			// Defaults to false when the service fails, so deletion is reported as not allowed.
			isCommon = productService.allowDelete(this.productUid,projectId);
		} catch (Exception e) {
			logger.error("判断是否允许删除构件",e);
		}
		this.setSuccess(isCommon);
		return SUCCESS;
	}
	
	/**
	 * 判断版本名字是否重复
	 * @return
	 */
	public String isExistVersionName() {
		boolean isExistVersionName = false;
		try {
			isExistVersionName = productService.isExistVersionName(productUid,versionName);
		} catch (Exception e) {
			logger.error("判断版本名字是否存在",e);
		} 
		// Unlike isExistModuleTag, success true here means the name already exists. An error
		// leaves it false, which reads as "no duplicate".
		this.setSuccess(isExistVersionName);
		return SUCCESS;
	}
	
	/**
	 * 判断产品模块名字是否重复
	 * @return
	 */
	public String isExistModuleName() {
		boolean isExistModuleName = false;
		try {
			// The module name is checked within the product and version given by productUid and
			// productVersionUid; as in isExistVersionName, success true means a duplicate exists.
			isExistModuleName = productService.isExistModuleName(productUid,productVersionUid,moduleName);
		} catch (Exception e) {
			logger.error("判断版本名字是否存在",e);
		} 
		this.setSuccess(isExistModuleName);
		return SUCCESS;
	}
	
	/**
	 * 添加产品版本信息
	 * @return 
	 */
	public String addProductVersion() {
		
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			User user = (User) getSession().getAttribute("user");
			ProductVersionId productVersionId = productVersion.getId();
			boolean hasProductVersionUUID = true;
			// A missing version uid marks a new version: it gets a fresh id from
			// RandomUUID32.getUUID32() and the session user as creator. hasProductVersionUUID then
			// tells the service whether the uid was supplied or just generated.
			if(productVersionId.getProductVersionUid() == null){
				productVersionId.setProductVersionUid(RandomUUID32.getUUID32());//获取所需产品版本UUID
				productVersion.setId(productVersionId);
				productVersion.setPersonByCreatorId(user.getPerson());//创建人
				hasProductVersionUUID = false;
			}
			productService.addProductVersion(productVersion,projectId,hasProductVersionUUID);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("添加版本",e);
		}
		return SUCCESS;
	}
	/**
	 * 加载版本树
	 * @return
	 */
	public String loadProductVersionTree() {
		try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			this.setJsonPage(productService.loadProductVersionTree(productUid,projectId));
		} catch (Exception e) {
			logger.error("加载版本信息",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据构件Uid获得构件版本列表
	 * @return
	 */
	public String loadProductVersionList() {
		Integer projectId = (Integer) getSession().getAttribute("projectId");
		// Assigns jsonPage directly instead of through setJsonPage, and has no try, so failures
		// propagate.
		this.jsonPage = productService.loadProductVersionList(productUid,projectId);
		return SUCCESS;
	}
	

	
	/**
	 * 删除版本信息
	 * @return
	 */
	public String deleteProductVersion() {
		
		try {
			User user = (User) getSession().getAttribute("user");
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			String ipAddr = getIpAddr();
			// The version is found by productUid plus productVersionUid; IP, person and reason go
			// with it for the deletion record.
			productService.deleteProductVersion(productUid,productVersionUid,ipAddr,user.getPerson(),this.delReason,projectId);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("删除版本信息",e);
		}
		return SUCCESS;
	}
	
	/**
	  * 添加模块信息到数据库中
	  * @return
	  */
	 public String addProductVersionModule(){
		 try {
			Integer projectId = (Integer) getSession().getAttribute("projectId");
			User user = (User) getSession().getAttribute("user");
			ProductVersionModuleId productVersionModuleId = productVersionModule.getId();
			// A new module uid is always generated, replacing any uid sent by the client, so this
			// action cannot update an existing module.
			productVersionModuleId.setModuleUid(RandomUUID32.getUUID32());
			productVersionModule.setId(productVersionModuleId);  
			productVersionModule.setPersonByCreatorId(user.getPerson());//创建人
			productService.addProductVersionModule(productVersionModule,projectId);
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("添加模块信息",e);
		}
		return SUCCESS;
	 }
	 
	 /**
	  * 修改模块信息到数据库中
	  * @return
	  */
	 public String modifyProductVersionModule(){
		 try {
			 	// Unlike the add action, no projectId or creator is set; the bound object is
			 	// passed as is.
			 	productService.modifyProductVersionModule(productVersionModule);
			 	this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("修改模块信息",e);
		}
		 return SUCCESS;
	 }
	 
	 /**
	  * Fills moduleTreeNode for one product version. On failure the list stays null and SUCCESS is
	  * still returned.
	  */
	 public String loadProductVersionModuleTreeList() {
			try {
				Integer projectId = (Integer) getSession().getAttribute("projectId");
				moduleTreeNode = productService.loadProductVersionModuleTreeList(productUid,productVersionUid,projectId,isCommon);
			} catch (Exception e) {
				logger.error("加载产品模块树时发生错误",e);
			}
			return SUCCESS;
		}
	 
	 public String loadProductVersionModule() {
		 try {
			 // The module is found by the three keys productUid, productVersionUid and moduleUid;
			 // success remains unset on failure.
			 productVersionModule = productService.loadProductVersionModule(productUid,productVersionUid,moduleUid);
			 this.setSuccess(true);
		} catch (Exception e) {
			logger.error("加载产品模块时发生错误",e);
		}
		return SUCCESS;
	} 
	 
	 /**
		 * 删除模块
		 * @return
		 */
		public String deleteProductVersionModule() {
			try {
				User user = (User)getSession().getAttribute("user");
				Integer projectId = (Integer)getSession().getAttribute("projectId");
				String ipAddr = getIpAddr();
				// Uses the same three keys as loadProductVersionModule, plus IP, person, reason
				// and project for the deletion record.
				productService.deleteProductVersionModule(productUid,productVersionUid,moduleUid,ipAddr,user.getPerson(),delReason,projectId);
				this.setSuccess(true);
			} catch (Exception e) {
				logger.error("删除模块",e);
			}
			return SUCCESS;
		}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getSectionMap() {
		return sectionMap;
	}

	public void setSectionMap(String sectionMap) {
		this.sectionMap = sectionMap;
	}

	public String getDelReason() {
		return delReason;
	}

	public void setDelReason(String delReason) {
		this.delReason = delReason;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public String getProductUid() {
		return productUid;
	}

	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}

	public ProductVersion getProductVersion() {
		return productVersion;
	}

	public void setProductVersion(ProductVersion productVersion) {
		this.productVersion = productVersion;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getProductVersionUid() {
		return productVersionUid;
	}

	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public ProductVersionModule getProductVersionModule() {
		return productVersionModule;
	}

	public void setProductVersionModule(ProductVersionModule productVersionModule) {
		this.productVersionModule = productVersionModule;
	}

	public String getVersionFlag() {
		return versionFlag;
	}

	public void setVersionFlag(String versionFlag) {
		this.versionFlag = versionFlag;
	}

	public List<ProductVersionModuleTreeNode> getModuleTreeNode() {
		return moduleTreeNode;
	}

	public void setModuleTreeNode(List<ProductVersionModuleTreeNode> moduleTreeNode) {
		this.moduleTreeNode = moduleTreeNode;
	}

	public String getParentProductModuleUid() {
		return parentProductModuleUid;
	}

	public void setParentProductModuleUid(String parentProductModuleUid) {
		this.parentProductModuleUid = parentProductModuleUid;
	}

	public String getModuleUid() {
		return moduleUid;
	}

	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}

	public List<ProductVersionTreeNode> getVersionTreeNode() {
		return versionTreeNode;
	}

	public void setVersionTreeNode(List<ProductVersionTreeNode> versionTreeNode) {
		this.versionTreeNode = versionTreeNode;
	}

	public RProductProject getRproductProject() {
		return rproductProject;
	}

	public void setRproductProject(RProductProject rproductProject) {
		this.rproductProject = rproductProject;
	}

	public boolean isCommon() {
		return isCommon;
	}

	/**
	 * The setter name differs from the getter isCommon(), so under bean naming the request binds
	 * this field through an isCommon property.
	 */
	public void setIsCommon(boolean isCommon) {
		this.isCommon = isCommon;
	}

	public boolean isSingleSelect() {
		return singleSelect;
	}

	public void setSingleSelect(boolean singleSelect) {
		this.singleSelect = singleSelect;
	}
}
