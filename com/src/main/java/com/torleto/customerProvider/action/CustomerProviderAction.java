/*
 * Handles web requests for customer/supplier records and their contact people, memo notes and file
 * attachments. Each action method reads fields that the framework binds through the setters,
 * passes them to CustomerProviderService, and then either puts the results in the action context
 * or JSON page, or sets the success and message flags. Service exceptions are logged and not
 * rethrown, so callers learn of a failure only from the flags or a missing result. Downloads take
 * two steps: downLoadFile resolves downFilePath and downFileName, and getInputStream later opens
 * that path, but only if it lies inside the upload root.
 */
package com.torleto.customerProvider.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.domain.ContactPerson;
import com.torleto.contract.domain.CustmorProviderNote;
import com.torleto.contract.domain.CustomerProvider;
import com.torleto.contract.domain.RCustmorFile;
import com.torleto.customerProvider.service.CustomerProviderService;
import com.torleto.domain.User;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * CustomerProvider Action .
 */
@Controller
@Scope("prototype")
public class CustomerProviderAction extends BaseAction{

	private static final long serialVersionUID = 2962906335467440100L;

	/**
	 * Logger tagged with the module label; jtyInfo records the add, modify, delete and upload
	 * events below.
	 */
	private static final JtyLogger logger = JtyLogger.getLogger(CustomerProviderAction.class,"客户/供应商管理模块", JtyLogger.PROJECT_LOG);

	@Resource
	private CustomerProviderService customerProviderService;
	
	/**
	 * Bound from the request and used by addCustomerProvider, modifyCustomerProvider and
	 * modifycreditLevel.
	 */
	private CustomerProvider customerProvider;            //客户/供应商
	private ContactPerson contactPerson;                  //联系人
	private CustmorProviderNote custmorProviderNote;      //备忘录
	
	/**
	 * Key for most lookups: linked info, contact and file pages, memo lists, uploads and deletion.
	 */
	private String customerUid;                           //客户/供应商的ID
	/**
	 * Only used to build the deletion log message, so the log shows the name the request sent
	 * rather than the stored record's name.
	 */
	private String customerName;                          //客户或供应商的名称
	private String contactPersonId;                       //联系人的ID
	/**
	 * Field named the same as its type; bound through setRCustmorFile and passed unchanged to
	 * deleteFile.
	 */
	private RCustmorFile RCustmorFile;                    //附件实体
	//--------------------
	private File[] attachment;                            //附件文件
	/**
	 * Passed to addFiles together with attachment; this class never checks that the two arrays
	 * have the same length.
	 */
	private String[] attachmentFileName;                  //附件文件名称
	/**
	 * Passed to addFiles alongside ConfigUtil.fileUploadPath.
	 */
	private String savePath;                              //文件存储路径
	/**
	 * Bound by setFileId, but downLoadFile reads the "fileId" request parameter directly instead.
	 */
	private String fileId;                                //文件ID
	/**
	 * Always stored through setDownFileName, which encodes it for the client's User-Agent.
	 */
	private String downFileName;                          //下载文件名称
	/**
	 * Written by downLoadFile and read by getInputStream; the public setter can also set it, and
	 * getInputStream checks it against the upload root before opening.
	 */
	private String downFilePath;                          //下载文件路径
	//--------------------
	private int limit;
	private int start;
	/**
	 * Filter passed to loadCustomerTreeList.
	 */
	private String searchText;
	/**
	 * Query value passed to findCustomerProviderNote.
	 */
	private String commonStr;

	public String getCommonStr() {
		return commonStr;
	}

	public void setCommonStr(String commonStr) {
		this.commonStr = commonStr;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public int getLimit() {
		return limit;
	}

	public String getContactPersonId() {
		return contactPersonId;
	}

	public void setContactPersonId(String contactPersonId) {
		this.contactPersonId = contactPersonId;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}
	public String getCustomerUid() {
		return customerUid;
	}

	public void setCustomerUid(String customerUid) {
		this.customerUid = customerUid;
	}

	/**
	 * 显示客户页面.
	 */
	public String showCustomerProvider() {
		// Only selects the configured view; no data is loaded here.
		return SUCCESS;
	}
	
	/**
	 * 显示客户信息页面.
	 */
	public String showCustomerProviderInfo() {
		return SUCCESS;
	}
	
	/**
	 * 显示客户备忘录的页面.
	 */
	public String showCustomerProviderNote(){
		return SUCCESS;
	}
	 
	/**
	 * 链接加载客户信息.
	 */
	public String linkCustomerProviderInfo() {
		// Fills three context keys from customerUid in order; if one lookup throws, the later keys
		// stay unset but SUCCESS is still returned.
		try {
			//客户信息
			getActionContext().put("customers", customerProviderService.linkCustomerProviderInfo(customerUid));
			//联系人信息
			getActionContext().put("personList", customerProviderService.linkCustomerPerson(customerUid));
			//附件信息
			getActionContext().put("fileList", customerProviderService.linkFiles(customerUid));
		} catch (Exception e) {
			logger.error("链接加载客户/供应商信息时发生异常", e);
		} 
		return SUCCESS;
	}
	
	/**
	 * 加载客户信息.
	 */
	public String loadCustomerInfo () throws Exception {
		try {
			// On failure the JSON page is left unset and only the log records the error.
			setJsonPage(this.customerProviderService.loadCustomerInfo(customerUid));
		} catch (Exception e) {
			logger.error("加载客户/供应商信息时发生异常", e);
		}
		return SUCCESS; 
	} 
	 
	
	/**
	 * 加载客户列表.
	 */
	public String loadCustomerProvider() throws Exception {
		try {
			// limit and start go straight to the service with no range check here.
			setJsonPage(customerProviderService.loadCustomerProvider(limit, start));
		} catch (Exception e) {
			logger.error("加载客户/供应商列表时发生错误", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载客户列表.
	 */
	public String loadCustomerTreeList() throws Exception {
		try {
			setJsonPage(this.customerProviderService.loadCustomerTreeList(searchText));
		} catch (Exception e) {
			logger.error("加载客户/供应商列表时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加客户提交的action.
	 */
	public String addCustomerProvider() throws Exception {
		try {
			// Service result code: 1 means the name is taken, 2 means the number is taken, and any
			// other value means success; for example, 0 sets success to true and logs the new
			// name.
			int i = customerProviderService.addCustomerProvider(customerProvider);
			switch (i) {
			case 1:
				setSuccess(false);
				setMessage("客户/供应商的名称已存在！");
				break;
			case 2:
				setSuccess(false);
				setMessage("客户/供应商的编号已存在！");
				break;
			default:
				logger.jtyInfo("添加了客户/供应商：" + customerProvider.getName());
				setSuccess(true);;
				break;
			}
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，添加失败");
			logger.error("添加客户/供应商时发生异常", e);
		}
		return SUCCESS;
	}

	/**
	 * 修改客户提交的action.
	 */
	public String modifyCustomerProvider() throws Exception {
		try {
			// Same code mapping as addCustomerProvider.
			int i = customerProviderService.modifyCustomerProvider(customerProvider);
			switch (i) {
			case 1:
				setSuccess(false);
				setMessage("客户/供应商的名称已存在！");
				break;
			case 2:
				setSuccess(false);
				setMessage("客户/供应商的编号已存在！");
				break;
			default:
				logger.jtyInfo("修改了客户/供应商：" + customerProvider.getName());
				setSuccess(true);;
				break;
			}
		} catch (Exception e) {
			// On exception this only logs; success and message are not set here.
			logger.error("修改客户/供应商时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除客户提交的action.
	 */
	public String deleteCustomerProvider() throws Exception {
		// The session user is read before the try, so a missing "user" attribute gives null here,
		// and the NullPointerException at the service call is caught and reported as a failure.
		User user = (User) this.getSession().getAttribute("user");
		String ip = this.getIpAddr();
		try {
			customerProviderService.deleteCustomerProvider(customerUid, ip, user.getPerson());
			// The log runs only after the service returns without throwing.
			logger.jtyInfo(user.getPerson().getName()+"删除客户/供应商:" + customerName);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，修改失败");
			logger.error("修改客户/供应商时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改客户信誉评级.
	 */ 
	public String modifycreditLevel() throws Exception {
		try {
			// Passes the whole bound customerProvider; which fields change is up to the service.
			customerProviderService.modifycreditLevel(customerProvider);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，评级失败");
			logger.error("信誉评级时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加客户联系人.
	 */
	public String addCustomerPerson() throws Exception {
		try {
			customerProviderService.addCustomerPerson(contactPerson);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，添加失败");
			logger.error("添加联系人时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改客户联系人.
	 */
	public String modifyCustomerPerson() throws Exception {
		try {
			customerProviderService.modifyCustomerPerson(contactPerson);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("系统错误，添加失败");
			logger.error("添加联系人时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除客户联系人.
	 */
	public String deleteCustomerPerson() throws Exception {
		User user = (User) this.getSession().getAttribute("user");
		String ip = this.getIpAddr();
		try {
			// The caller's IP address and person go to the service along with the contact ID.
			customerProviderService.deleteCustomerPerson(contactPersonId, ip, user.getPerson());
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("删除联系人时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载客户联系人.
	 */
	public String loadCustomerPerson() throws Exception {
		try {
			setJsonPage(customerProviderService.loadCustomerPerson(customerUid, limit, start));
		} catch (Exception e) {
			setSuccess(false);
			logger.error("加载联系人时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加备忘录.
	 */
	public String addCustomerNote() throws Exception {
		User user = (User) this.getSession().getAttribute("user"); 
		try {
			// The logged-in user's person is set as the author before saving, replacing any person
			// bound from the request.
			this.custmorProviderNote.setPerson(user.getPerson());
			customerProviderService.addCustomerNote(custmorProviderNote);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("添加备忘时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除备忘录.
	 */
	public String deleteCustomerNote() throws Exception {
		try {
			customerProviderService.deleteCustomerNote(custmorProviderNote);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("删除备忘件时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改备忘录.
	 */
	public String modifyCustomerNote() throws Exception {
		try {
			customerProviderService.modifyCustomerNote(custmorProviderNote);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("修改备忘时发生异常", e);
		}
		return SUCCESS;
	}

	
	/**
	 * 加载备忘录列表.
	 */
	public String loadCustomerNote() throws Exception {
		try {
			List<CustmorProviderNote> list = customerProviderService.loadCustomerNote(customerUid);
			// The list goes into the context under "CustmorProviderNote" and its size under
			// "noteCount"; a null list makes size() throw, so noteCount is then missing.
			getActionContext().put("CustmorProviderNote", list);
			getActionContext().put("noteCount", list.size());
		} catch (Exception e) {
			logger.error("加载备忘列表时出现错误！", e);
		}
		return SUCCESS;
	}
	
	public String findCustomerProviderNote() throws Exception {
		try {
			setJsonPage(customerProviderService.findCustomerProviderNote(this.commonStr));
		} catch (Exception e) {
			logger.error("加载备忘列表时出现错误！", e);
		}
		return SUCCESS;
	}

	/**
	 * 上传文件.
	 */
	public String addCustomerFile() {
		try {
			// A return of 0 means success and any other value means failure; uploads are stored
			// under ConfigUtil.fileUploadPath.
			int flag = customerProviderService.addFiles(customerUid, attachment, attachmentFileName, savePath, ConfigUtil.fileUploadPath);
			// Logged before the flag is checked, so failed uploads are logged as added too.
			logger.jtyInfo("添加了文件:" + Arrays.toString(attachmentFileName));
			if (flag == 0) {
				setSuccess(true);
				setMessage("添加文件成功！");
			} else {
				setSuccess(false);
				setMessage("添加文件失败！");
			}
		} catch (Exception e) {
			setSuccess(false);
			setMessage("添加文件失败！");
			logger.error("提交文件！", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载附件列表.
	 */
	public String loadCustomerFile() {
		try {
			setJsonPage(customerProviderService.loadCustomerFile(customerUid, limit, start));
		} catch (Exception e) {
			logger.error("加载附件时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除文件.
	 */
	public String deleteFile() {
		try {
			// On exception success is not set to false; only the message is set.
			customerProviderService.deleteFile(RCustmorFile);
			setSuccess(true);
		} catch (Exception e) {
			setMessage("系统错误，删除合同标的物失败");
			logger.error("删除附件时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 下载文件.
	 */
	public String downLoadFile() throws Exception {
		// A missing parameter, unknown ID, absent file or any exception returns the "none" result
		// instead of SUCCESS.
		String fid = getRequest().getParameter("fileId");
		if (fid == null) {
			return "none";
		}
		try {
			com.torleto.domain.File file = customerProviderService.findFile(fid);
			if (file == null) {
				return "none";
			}
			// The upload root and the stored path are joined by plain string concatenation, with
			// no separator added.
			downFilePath = ConfigUtil.fileUploadPath + file.getPath();
			boolean b = FileUtil.checkFileExists(new File(downFilePath));
			if (!b) {
				return "none";
			}
			// Builds the client-facing name; for example, name "report" with suffix "pdf" gives
			// "report.pdf", and a blank suffix gives just "report".
			String suffix = "";
			if(BlankUtil.isBlank(file.getSuffix())) {
				suffix = file.getName();
			} else {
				suffix = file.getName() + "." + file.getSuffix();
			}
			setDownFileName(suffix);
		} catch (Exception e) {
			logger.error("下载文件时出现错误！", e);
			return "none";
		}
		return SUCCESS;
	}
	
	/**
	 * Opens the path that downLoadFile resolved; a path that resolves outside the upload root
	 * throws FileNotFoundException, so no stream is returned.
	 */
	public InputStream getInputStream() throws Exception {
		File target = new File(downFilePath);
		if (!isInsideUploadPath(target)) {
			throw new FileNotFoundException(downFilePath);
		}
		return new FileInputStream(target);
	}
	
	/**
	 * Both paths are made canonical, which removes ".." and symlinks, then the target's ancestors
	 * are walked up to the root; for example, with base /data/up, the path /data/up/a/../../etc/x
	 * becomes /data/etc/x, its ancestors /data/etc, /data and / never equal base, so the result is
	 * false. The walk starts at the parent, so the base directory itself is never accepted.
	 */
	private static boolean isInsideUploadPath(File target) throws IOException {
		File base = new File(ConfigUtil.fileUploadPath).getCanonicalFile();
		File current = target.getCanonicalFile().getParentFile();
		while (current != null) {
			if (current.equals(base)) {
				return true;
			}
			current = current.getParentFile();
		}
		return false;
	}
	
	public CustomerProvider getCustomerProvider() {
		return customerProvider;
	}

	public void setCustomerProvider(CustomerProvider customerProvider) {
		this.customerProvider = customerProvider;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}

	public CustmorProviderNote getCustmorProviderNote() {
		return custmorProviderNote;
	}

	public void setCustmorProviderNote(CustmorProviderNote custmorProviderNote) {
		this.custmorProviderNote = custmorProviderNote;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public RCustmorFile getRCustmorFile() {
		return RCustmorFile;
	}

	public void setRCustmorFile(RCustmorFile file) {
		this.RCustmorFile = file;
	}
	
	public File[] getAttachment() {
		return attachment;
	}

	public void setAttachment(File[] attachment) {
		this.attachment = attachment;
	}

	public String[] getAttachmentFileName() {
		return attachmentFileName;
	}

	public void setAttachmentFileName(String[] attachmentFileName) {
		this.attachmentFileName = attachmentFileName;
	}

	public String getSavePath() {
		return savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}
	
	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		// Encodes the name based on the request's User-Agent header.
		try {
			downFileName = FileUtil.encodeDownFileName(downFileName, this.getRequest().getHeader("User-Agent"));
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the error is logged and the unencoded name is stored.
			logger.error("设置下载文件名时出现错误！", e);
		}
		this.downFileName = downFileName;
	}
	
	public String getDownFilePath() {
		return downFilePath;
	}

	public void setDownFilePath(String downFilePath) {
		this.downFilePath = downFilePath;
	}
}
