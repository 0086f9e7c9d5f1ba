/*
 * Spring controller for working with items in formatted documents. It covers loading trees, lists
 * and single items, saving edits, find and replace, status and property changes, change history,
 * search templates, links to other records, and comments. Request values are bound into the
 * instance fields through the setters, and each action method reads those fields. It passes them
 * to FormatItemService and reports through setJsonPage or the success and message flags inherited
 * from BaseAction. Session attributes "user" and "projectId" supply the caller's identity. Every
 * action returns "success" whether or not the work succeeded.
 */
package com.torleto.formatdoc.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.formatdoc.beans.FormatItemSearchs;
import com.torleto.formatdoc.beans.JsonStrsBean;
import com.torleto.formatdoc.domain.FormatItemComm;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemSearchTemplate;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.service.FormatItemService;
import com.torleto.utils.BlankUtil;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope gives a fresh instance on each container lookup, so the request fields filled by
 * one request are not seen by an instance obtained for another.
 */
@Controller
@Scope(value = "prototype")
public class FormatItemAction extends BaseAction {
	private static final long serialVersionUID = -3777799288412609158L;
	/**
	 * Logger tagged with the requirement-management item label and written to the project log; the
	 * catch blocks below log through it.
	 */
	private static final JtyLogger logger=JtyLogger.getLogger(FormatItemAction.class,"需求管理--条目操作",JtyLogger.PROJECT_LOG);
	/**
	 * Injected service that every action delegates to; this class holds no business logic of its
	 * own.
	 */
	@Resource
	private FormatItemService formatItemService;
								
	/******************************** 后台自定义的变量 **********************************************/
	private String sectionUid;					//节次Uid
	private String editionUid;					//版本Uid
	private String formatDocUid;				//文档Uid
	private Short formatDocTypeId;              //文档类型ID
	private Short itemTypeId;                  //条目类型ID
	private String outline;                     //范围
	private String itemEdition;                 //条目版本
	private String changeRecordUid;  			//变更记录uid
	private String changeTypeName;              //变更类型
	private String changeHistoryId;             //变更历史Id                                                                                                                                       
	/******************************** 页面提交上来的变量 **********************************************/
	private JsonStrsBean jsonStrsBean;          //接收对条目修改的json字符串对象
	private String formatItemTypeId;            //条目类型ID
	private String formatItemUid;               //条目Uid
	private String formattedEditionUid;         //条目版本Uid
	private Integer formatItemEdition;          //条目版本号
	private String serchString;					//查找的窜
	private String replaceString;				//替换的窜
	private String itemUids;					//需求idS
	private String modifyItemStr;	            //修改条目的字符串
	private String deleteItemStr;	            //删除条目的字符串
	private String propertyName;                                  //要修改的属性名称
	private String tableClassName;                                //条目表急和需求表
	private FormatItemSearchs formatItemSearchs;                 //更改条目属性的参数
	private boolean searchOrload;                                //判断是查询(true)还是加载(false)
	private boolean showChilds;									//默认不显示子节点
	private Boolean influenced;								    //是否影响到正文
	/**
	 * Paging offset and size, read by loadDeletedItems and loadSelectItem; loadPlainViewItem reads
	 * start here but parses its limit from the raw request.
	 */
	private int start;											//开始条数
	private int limit;											//取回条数
	private String dir;
	private String sort;
	private String color;                       //条目颜色
	private Short statusId;                     //状态标记
	private String uids;                        //新的需求节次 
	private String productModStr;               //修改产品的字符串
	/**
	 * Both an input and an output: wrapperRequirementSectionParentUidPath overwrites it with the
	 * computed path, and the view reads it back through the getter.
	 */
	private String parentUidPath;				//章节路径入库路径
	private Integer itemChangeId;				//条目变更Id
	
	private FormatItemSearchTemplate formatItemSearchTemplate;	//需求条目查询模板
	private String templateName;				//模板名称
	private boolean defaultTemplate;			//是否为默认模板
	private String templateUid;					//模板Id
	
	/**
	 * Filled from the request and handed to the service whole by addItemComm.
	 */
	private FormatItemComm formatItemComm;		//条目评论
	
	public FormatItemComm getFormatItemComm() {
		return formatItemComm;
	}
	public void setFormatItemComm(FormatItemComm formatItemComm) {
		this.formatItemComm = formatItemComm;
	}
	public String getTemplateUid() {
		return templateUid;
	}
	public void setTemplateUid(String templateUid) {
		this.templateUid = templateUid;
	}
	public boolean isDefaultTemplate() {
		return defaultTemplate;
	}
	public void setDefaultTemplate(boolean defaultTemplate) {
		this.defaultTemplate = defaultTemplate;
	}
	public String getTemplateName() {
		return templateName;
	}
	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	public FormatItemSearchTemplate getFormatItemSearchTemplate() {
		return formatItemSearchTemplate;
	}
	public void setFormatItemSearchTemplate(
			FormatItemSearchTemplate formatItemSearchTemplate) {
		this.formatItemSearchTemplate = formatItemSearchTemplate;
	}
	public String getParentUidPath() {
		return parentUidPath;
	}
	public void setParentUidPath(String parentUidPath) {
		this.parentUidPath = parentUidPath;
	}
	public Boolean getInfluenced() {
		return influenced;
	}
	public void setInfluenced(Boolean influenced) {
		this.influenced = influenced;
	}
	public Short getStatusId() {
		return statusId;
	}
	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}
	public boolean isShowChilds() {
		return showChilds;
	}
	public void setShowChilds(boolean showChilds) {
		this.showChilds = showChilds;
	}
	/**
	 * 加载结构树
	 * @return
	 */
	public String loadFormatItemTree()
	{
		try {
			// Asynchronous tree load for one section, edition and outline; on failure the error is
			// logged and no page is set, so the client receives whatever page BaseAction already
			// held.
			JsonPage json =formatItemService.loadFormattedItemAsyncTree(sectionUid,editionUid,outline);
			setJsonPage(json);
		} catch (Exception e) {
			logger.error("需求模块：条目管理<加载节次树>*********************", e);
		}
		
		return "success";
	}
	/**加载条目列表
	 * @return
	 * @throws Exception
	 */
	public String loadItemListByPara() throws Exception
	{
		try {
		// Item list for one item, edition and document; failures are logged and swallowed the same
		// way as the tree load.
		setJsonPage(formatItemService.loadFormatItemsList(formatItemUid, formattedEditionUid,formatDocUid));
		} catch (Exception e) {
		logger.error("需求模块：条目管理<加载条目列表>*********************", e);
		}
		return "success";
	}		
	
	/***
	 * 保存修改的条目内容
	 */
	public String modifyFormatItem() throws Exception{
		// These two session reads sit outside the try, so a session without "projectId" makes
		// toString throw and the exception leaves the method instead of becoming a message.
		Integer projectId = Integer.valueOf(getSession().getAttribute("projectId").toString());                 //得到项目ID
		User user = (User) (getSession().getAttribute("user"));                                        //得到用户
		try {
			// The service receives the edited items as a JsonStrsBean together with the project
			// and user taken from the session.
			formatItemService.modifyFormatItem(editionUid, formatDocUid, jsonStrsBean,projectId,user);	 	//保存修改的条目内容
			setSuccess(true);
			setMessage("保存成功！");
		} catch (SecurityException e) {
			setMessage(e.getMessage());
			setSuccess(false);
		}catch (Exception e) {
			setMessage("系统错误！");
			setSuccess(false);
			logger.error("需求模块：条目管理<保存操作>", e);
		}
		return "success";
	}
	
	
	/**加载条目类型
	 * @return
	 * @throws Exception
	 */
	public String loadSFormatItemType() throws Exception
	{
		try {
		// Same service call as loadPlainViewItemType; the two differ only in their log text.
		setJsonPage(formatItemService.loadSFormatItemType(itemTypeId));
		} catch (Exception e) {
		logger.error("需求模块：条目管理<加载条目类型>*********************", e);
		}
		return "success";
	}		
	
	/**普通视图，获取条目类型列表加载条目类型
	 * @return
	 * @throws Exception
	 */
	public String loadPlainViewItemType() throws Exception {
		try {
			setJsonPage(formatItemService.loadSFormatItemType(itemTypeId));
		} catch (Exception e) {
			logger.error("普通视图：获取条目类型列表>*********************", e);
		}
		return "success";
	}		
	
	//获取条目当前所在章节的完全路径
	public String wrapperRequirementSectionParentUidPath(){
		// Result goes into parentUidPath rather than the JSON page; an exception here is not
		// caught.
		parentUidPath = formatItemService.wrapperRequirementSectionParentUidPath(formatItemUid, editionUid);
		return "success";
	}

	
	/*********************************************  变 更 管 理 使 用 的 代 码 ******************************************************/
	/**
	 * 条目变更历史全过程 加载全过程信息
	 * @return
	 */
	public String loadHistoryOfItem() throws Exception{
		try{
			setJsonPage(formatItemService.loadHistoryOfItem(formatItemUid,formatDocUid));
		}catch (Exception e){
			logger.error("需求模块：条目管理<条目版本变更全过程查询>*********************", e);
		}
		return "success";
	}
	
	
	/**
	 * 按照提交的editionUid,formatItemUid查询条目的内容
	 * 
	 * @return
	 */
	public String loadItemInfo() {
		// No try block, so a service exception propagates to the framework instead of being logged
		// here.
		JsonPage json = formatItemService.loadItemInfo(editionUid,formatItemUid);
		setJsonPage(json);
		return "success";
	}
	
	/**
	 * 跳转到条目编辑页面
	 * @return
	 */
	public String loadItemInfoPage(){
		// Values put into the action context are read by the item edit page that this action leads
		// to.
		getActionContext().put("formatEditionUid", editionUid);			
		getActionContext().put("formatItemUid", formatItemUid);			
		// Positions read from the returned array: 0 doc name, 1 tag prefix, 2 project, 3 doc uid,
		// 4 user, 5 item tag, 7 item type; 6 is not read. An array shorter than eight elements
		// throws out of this method, since nothing here catches it.
		Object[] os = formatItemService.loadDocInfo(editionUid,formatItemUid);
		getActionContext().put("docName", os[0]);
		getActionContext().put("docTagPrefix", os[1]);
		getActionContext().put("projectId", os[2]);
		getActionContext().put("formatDocUid", os[3]);
		getActionContext().put("userId", os[4]);
		getActionContext().put("itemTypeId", os[7]);
		getActionContext().put("itemTag", os[5]);
		return "success";
	}
	
	/***
	 * 获取条目
	 */
	public String getItem()throws Exception{
		try{
			// Looks the item up by editionUid; getCurItemContent makes the same call with
			// formattedEditionUid instead.
			setJsonPage(formatItemService.getItem(formatItemUid, editionUid));
		}catch (Exception e){
			logger.error("需求模块：条目管理<查询单个条目详细信息>*********************", e);
		}
		return "success";
	}
	
	/**
	 * 简要查询条目变更历史全过程信息
	 * @return
	 */
	public String loadChangeProcess() throws Exception{
		try{
			setJsonPage(formatItemService.loadChangeProcess(formatItemUid,formatDocUid));
		}catch (Exception e){
			logger.error("需求模块：条目管理<查询条目变更历史全过程>*********************", e);
		}
		return "success";
	}
	
	/**
	 * 加载已删除条目列表
	 * @return
	 */
	public String loadDeletedItems() throws Exception {
		try {
			// Paged by the bound start and limit fields; for example start=20, limit=10 asks for
			// the third page of ten.
			setJsonPage(formatItemService.loadDeletedItems(formatDocUid,formattedEditionUid, start, limit));
		} catch (Exception e) {
			logger.error("需求模块：条目管理<加载已删除条目列表>*********************", e);
		}
		return "success";
	}

	/***
	 * 根据输入的内容和颜色模糊查询条目
	 * 
	 * @return
	 */
	public String loadSelectItem() throws Exception {
		try {
			// Argument order here is limit then start, the reverse of loadDeletedItems, so keep
			// that order when editing.
			setJsonPage(formatItemService.findItemsBySearchStr(formattedEditionUid,serchString,color,limit,start));
		} catch (Exception e) {
			logger.error("需求模块：条目管理<根据输入的内容模糊查询条目>*********************", e);
		}
		return "success";
	}
	
	/**
	 * 查找/替换条目
	 * 
	 * @return
	 * @throws Exception
	 */
	public String updateItemsForReplace() throws Exception {
		try {
			User user = (User) getSession().getAttribute("user");
			// itemUids is passed as one string, and the service decides how to split it; on
			// failure success is false and the message is fixed.
			formatItemService.modifyItemsForReplace(itemUids,serchString,replaceString,formattedEditionUid,user);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("替换失败！");
			logger.error("需求模块：条目管理<替换条目> 时发生异常：*********************", e);
		}
		return "success";
	}
	
	/**
	 * 加载条目原始附件列表，以及与之相关的编辑文件
	 * @return
	 */
	public String loadFormattedItemFile() throws Exception{
		try{
			// Passes the client's pending modify and delete strings along with the item so the
			// service can relate edited files to the original attachments.
			setJsonPage(formatItemService.
					loadFormattedItemFile(itemEdition,formattedEditionUid,formatItemUid,modifyItemStr,deleteItemStr));
			setSuccess(true);
		}catch (Exception e){
			setSuccess(false);
			setMessage("加载失败！");
			logger.error("需求模块：附件管理<显示附件列表> 时发生异常：*********************", e);
		}
		return "success";
	}
	
	/**
	 * 加载默认模版
	 */
	public String loadDefaultTemplate() throws Exception{
		try{
			Integer projectId = Integer.valueOf(getSession().getAttribute(
					"projectId").toString());
			// A non-blank template text is sent back in the message field with success true; a
			// blank one leaves both untouched here.
			String template = formatItemService.loadDefaultTemplate(projectId);
			if(!BlankUtil.isBlank(template)){
				setSuccess(true);
				setMessage(template);
			}
		}catch (Exception e){
			logger.error("文档:<查询默认模板>的时候发生异常",e);
		}
		return "success";
	}
	
	
	/**
	 * 获取一个变更记录
	 * @return
	 */
	public String findChangedRecord() throws Exception{
		try{
			setJsonPage(formatItemService.findChangedRecord(changeRecordUid));
		}catch (Exception e){
			logger.error("获取一个变更记录",e);
		}
		return "success";
	}
	
	/**
	 * 条目版本比较：比较本条目与目标条目的内容
	 * @return
	 * @throws Exception 
	 */
	public String showCompareItemContent() throws Exception{
		try{
			setJsonPage(formatItemService.showCOmpareItemContent
					(formatItemUid,itemEdition,changeTypeName,changeHistoryId));
		}catch (Exception e){
			logger.error("条目变更历史全过程查看条目变化内容时发生异常：",e);
		}
		return "success";
	}
	
	
	/** 
	 * 普通视图：加载条目列表
	 */
	public String loadPlainViewItem() throws Exception{
		try{
			JsonPage json = new JsonPage();
			json.setStart(getStart());
			// Local limit shadows the bound field; the value comes straight from the request
			// parameter, and a missing or empty parameter leaves it 0.
			String limitStr = getRequest().getParameter("limit");
                int limit = 0;
                if (limitStr != null && limitStr.length() > 0) {
                    limit = Integer.parseInt(limitStr);
                }
			// Zero becomes -1 before reaching the service: "25" gives 25, while an absent
			// parameter gives -1. A non-numeric value throws NumberFormatException, which is
			// logged below and leaves no page set.
			json.setLimit(limit == 0 ? -1 : limit);
			json.setDir(dir);
			json.setSort(sort);
			// showChilds defaults to false, so child items are left out unless the request sets
			// it.
			setJsonPage(formatItemService.searchItemForCondition(formatItemSearchs,json,showChilds));
		}catch (Exception e){
			logger.error("需求模块：版本列表视图<加载条目列表>时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 加载需求条目查询模板
	 */
	public String loadFormatItemSearchTemplate() throws Exception{
		try{
			User user = (User) getSession().getAttribute("user");
			setJsonPage(formatItemService.loadFormatItemSearchTemplate(user));
			
		}catch (Exception e){
			logger.error("加载需求条目查询模板发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 添加需求条目查询模板
	 * @return
	 * @throws Exception
	 */
	public String addFormatItemSearchTemplate() throws Exception{
		try{
			User user = (User) getSession().getAttribute("user");
			// On failure only a log entry is written; success is not set false and no message is
			// given.
			formatItemService.addFormatItemSearchTemplate(formatItemSearchTemplate, defaultTemplate, formatItemSearchs, user);
			setSuccess(true);
		}catch (Exception e){
			logger.error("添加需求条目查询模板发生异常",e);
		}
		return "success";
	}

	/**
	 * 保存需求条目查询条件
	 * @return
	 * @throws Exception
	 */
	public String modifyTemplateCondition() throws Exception{
		try{
			formatItemService.modifyTemplateCondition(templateUid,formatItemSearchs);
			setSuccess(true);
		}catch (Exception e){
			logger.error("保存需求条目查询模板发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 修改需求条目查询模板
	 * @return
	 * @throws Exception
	 */
	public String modifyFormatItemSearchTemplate() throws Exception{
		try{
			User user = (User) getSession().getAttribute("user");
			// A return of 1 means the name is taken; any other value is reported as a successful
			// edit. Success is true in both cases, so the client must read the message to tell
			// them apart.
			int i = formatItemService.modifyFormatItemSearchTemplate(formatItemSearchTemplate, 
					defaultTemplate, formatItemSearchs, user);
			if (i==1) {
				setMessage("模板名称已存在！");
			}else {
				setMessage("修改需求条目模板成功！");
			}
			setSuccess(true);
		}catch (Exception e){
			logger.error("修改需求条目查询模板发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 删除需求条目查询模板
	 * @return
	 * @throws Exception
	 */
	public String deleteFormatItemSearchTemplate() throws Exception{
		try{
			formatItemService.deleteFormatItemSearchTemplate(templateUid);
			setSuccess(true);
		}catch (Exception e){
			logger.error("删除需求条目查询模板发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 判断需求条目模板名称是否存在
	 */
	public String isExistTemplateName() throws Exception{
		try{
			boolean bl = false;
			User user = (User) getSession().getAttribute("user");
			
			// The assignment inside the condition stores the service result; here success true
			// means the name already exists, and false means it is free.
			if(bl = formatItemService.isExistTemplateName(templateName,templateUid,user)) {
				setMessage("模板名称已经存在!");
				setSuccess(true);
			}else {
				setSuccess(false);
			}
			
			
		}catch (Exception e){
			logger.error("判断需求条目模板名称是否存在时发生异常",e);
		}
		return "success";
	}

	/**
	 * 条目普通视图：加载条目内容
	 * @return
	 * @throws Exception
	 */
	public String getCurItemContent() throws Exception{
		try{
			setJsonPage(formatItemService.getItem(formatItemUid, formattedEditionUid));
		}catch (Exception e){
			logger.error("条目普通视图：加载条目内容时发生异常：",e);
		}
		return "success";
	}
	
	/**
	 * 替换正文：取消条目变更
	 * 
	 * @return
	 * @throws Exception
	 */
	public String modifyItemChangeTag() throws Exception {
		try {
			// Uses the item edition number together with the edition and item uids to select which
			// change tag to clear.
			formatItemService.modifyItemChangeTag(formattedEditionUid,formatItemUid,formatItemEdition);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("操作失败");
			logger.error("取消条目变更影响发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 普通视图：修改条目状态
	 * 
	 * @return
	 * @throws Exception
	 */
	public String setItemStatus()throws Exception{
		try {
			// The section-item relation is loaded first and handed back to the service, which
			// applies statusId to it for the session user.
			RFormatSectionItem rFormatSectionItem = formatItemService.getSectionItem(formatItemUid,formattedEditionUid,formatItemEdition);
			User user = (User) getSession().getAttribute("user");
			formatItemService.modifySectionItemStatus(user,formattedEditionUid,formatItemEdition,statusId,rFormatSectionItem);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改失败");
			logger.error("普通视图：修改条目状态发生异常",e);
		}
		return "success";
	}
	
	
	/**
	 * 普通视图：保存修改的内容时候自动保存相关属性
	 * 
	 * @return
	 * @throws Exception
	 */
	public String setItemProperty()throws Exception{
		try {
			//如果是 节次条目关系表 进行更改属性
			if("RFormatSectionItem".equals(tableClassName)){
				RFormatSectionItem rFormatSectionItem = formatItemService.getSectionItem(formatItemUid,formattedEditionUid,formatItemEdition);
				User user = (User) getSession().getAttribute("user");
				// propertyName names the property to change on the loaded relation; its value is
				// not passed here.
				formatItemService.modifySectionItemProperty(user,formattedEditionUid,formatItemEdition,propertyName,rFormatSectionItem);
			}else{
				//需求条目表
				User user = (User) getSession().getAttribute("user");
				// This branch takes every key from formatItemSearchs, not from the top-level
				// fields; a null formatItemSearchs throws and ends in the "修改失败" message.
				RFormatSectionItem rFormatSectionItem = formatItemService.getSectionItem(formatItemSearchs.getFormatItemUid(),formatItemSearchs.getFormattedEditionUid(),formatItemSearchs.getFormatItemEdition());
				// Local formatItemEdition is a FormatItemEdition that shadows the Integer field of
				// the same name for the rest of this block.
				FormatItemEdition formatItemEdition = formatItemService.getItemEdition(formatItemSearchs.getFormatItemUid(),formatItemSearchs.getFormatDocUid(),formatItemSearchs.getFormatItemEdition());
				formatItemService.modifyItemPlainView(formatItemSearchs,formatItemEdition,rFormatSectionItem,user);		
			}
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("修改失败");
			logger.error("普通视图：保存修改的内容时发生异常",e);
		}
		return "success";
	}
	
	/**
	 * 产品批量修改
	 */
	public String modifyItemProduct(){
		// Batch product update with no try and no flags set; uids and productModStr are passed
		// unparsed to the service.
		formatItemService.modifyItemProduct(uids,productModStr);
		return "success";
	}
	
	
	/*********************************** 条目关联查询 *************************************/
	/**引用我的
	 * @return
	 */
	public String loadReferencedbyItem(){
		setJsonPage(formatItemService.loadReferencedbyItem(editionUid,formatItemUid));
		return "success";
	}
	
	/**我引用的
	 * @return
	 */
	public String loadReferenceItem(){
		setJsonPage(formatItemService.loadReferenceItem(editionUid,formatItemUid));
		return "success";
	}
	
	/**关联测试用例
	 * @return
	 */
	public String loadReTestCase(){
		// Unlike its sibling link loaders, this one keys on document uid and item edition number
		// rather than editionUid.
		setJsonPage(formatItemService.loadReTestCase(formatDocUid,formatItemUid,formatItemEdition));
		return "success";
	}
	
	/**关联工单
	 * @return
	 */
	public String loadReTicket(){
		setJsonPage(formatItemService.loadReTicket(editionUid,formatItemUid));
		return "success";
	}
	
	/**关联任务
	 * @return
	 */
	public String loadReTask(){
		setJsonPage(formatItemService.loadReTask(editionUid,formatItemUid));
		return "success";
	}
	
	/**关联文件
	 * @return
	 */
	public String loadReFile(){
		setJsonPage(formatItemService.loadReFile(editionUid,formatItemUid));
		return "success";
	}
	
	/**条目版本历史
	 * @return
	 */
	public String loadItemHistory(){
		setJsonPage(formatItemService.loadItemHistory(formatDocUid,formatItemUid));
		return "success";
	}
	
	/**查询一个条目的变更历史
	 * @return
	 */
	public String loadOneItemHistory(){
		JsonPage json = new JsonPage();
		// The single history object becomes the only root entry, so the client receives the same
		// list shape as the other loaders.
		json.getRoot().add(formatItemService.loadOneItemHistory(itemChangeId));
		setJsonPage(json);
		return "success";
	}
	
	/**
	 * 加载评论列表
	 * @return
	 */
	public String loadItemComm(){
		setJsonPage(formatItemService.loadItemComm(formatItemUid,editionUid));
		return "success";
	}
	
	/**
	 * 添加评论
	 */
	public String addItemComm(){
		// No try here, so a missing user or a service failure propagates, and success is set only
		// after the comment is stored.
		User user = (User)getSession().getAttribute("user");
		formatItemService.addItemComm(formatItemComm, user);
		setSuccess(true);
		return "success";
	}
	
	
	/*************************************** getter and setter *****************************************/
	
	
	
	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getEditionUid() {
		return editionUid;
	}

	public void setEditionUid(String editionUid) {
		this.editionUid = editionUid;
	}

	public String getOutline() {
		return outline;
	}

	public void setOutline(String outline) {
		this.outline = outline;
	}

	public String getFormatDocUid() {
		return formatDocUid;
	}
	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}

	public Short getFormatDocTypeId() {
		return formatDocTypeId;
	}

	public void setFormatDocTypeId(Short formatDocTypeId) {
		this.formatDocTypeId = formatDocTypeId;
	}

	public JsonStrsBean getJsonStrsBean() {
		return jsonStrsBean;
	}

	public void setJsonStrsBean(JsonStrsBean jsonStrsBean) {
		this.jsonStrsBean = jsonStrsBean;
	}

	public String getFormatItemUid() {
		return formatItemUid;
	}

	public void setFormatItemUid(String formatItemUid) {
		this.formatItemUid = formatItemUid;
	}

	public String getFormattedEditionUid() {
		return formattedEditionUid;
	}

	public void setFormattedEditionUid(String formattedEditionUid) {
		this.formattedEditionUid = formattedEditionUid;
	}
	
	public String getFormatItemTypeId() {
		return formatItemTypeId;
	}
	public void setFormatItemTypeId(String formatItemTypeId) {
		this.formatItemTypeId = formatItemTypeId;
	}
	public Short getItemTypeId() {
		return itemTypeId;
	}

	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}

	/**
	 * Also read by loadPlainViewItem to set the offset of the page it builds.
	 */
	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	/**
	 * loadPlainViewItem ignores this value and parses the request parameter itself.
	 */
	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}
	
	public String getSerchString() {
		return serchString;
	}

	public void setSerchString(String serchString) {
		this.serchString = serchString;
	}


	public String getReplaceString() {
		return replaceString;
	}


	public void setReplaceString(String replaceString) {
		this.replaceString = replaceString;
	}


	public String getItemUids() {
		return itemUids;
	}

	public void setItemUids(String itemUids) {
		this.itemUids = itemUids;
	}

	public String getModifyItemStr() {
		return modifyItemStr;
	}

	public void setModifyItemStr(String modifyItemStr) {
		this.modifyItemStr = modifyItemStr;
	}
	public String getDeleteItemStr() {
		return deleteItemStr;
	}
	public void setDeleteItemStr(String deleteItemStr) {
		this.deleteItemStr = deleteItemStr;
	}

	public String getItemEdition() {
		return itemEdition;
	}

	public void setItemEdition(String itemEdition) {
		this.itemEdition = itemEdition;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getChangeRecordUid() {
		return changeRecordUid;
	}

	public void setChangeRecordUid(String changeRecordUid) {
		this.changeRecordUid = changeRecordUid;
	}

	public String getChangeTypeName() {
		return changeTypeName;
	}

	public void setChangeTypeName(String changeTypeName) {
		this.changeTypeName = changeTypeName;
	}

	public String getChangeHistoryId() {
		return changeHistoryId;
	}

	public void setChangeHistoryId(String changeHistoryId) {
		this.changeHistoryId = changeHistoryId;
	}

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	/**
	 * Boxed, so an absent request value reaches the service calls as null rather than 0.
	 */
	public Integer getFormatItemEdition() {
		return formatItemEdition;
	}

	public void setFormatItemEdition(Integer formatItemEdition) {
		this.formatItemEdition = formatItemEdition;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getTableClassName() {
		return tableClassName;
	}

	public void setTableClassName(String tableClassName) {
		this.tableClassName = tableClassName;
	}
	public FormatItemSearchs getFormatItemSearchs() {
		return formatItemSearchs;
	}
	public void setFormatItemSearchs(FormatItemSearchs formatItemSearchs) {
		this.formatItemSearchs = formatItemSearchs;
	}
	public boolean isSearchOrload() {
		return searchOrload;
	}
	public void setSearchOrload(boolean searchOrload) {
		this.searchOrload = searchOrload;
	}
	/**
	 * Read only by modifyItemProduct as the set of targets for the batch product change.
	 */
	public String getUids() {
		return uids;
	}
	public void setUids(String uids) {
		this.uids = uids;
	}
	public String getProductModStr() {
		return productModStr;
	}
	public void setProductModStr(String productModStr) {
		this.productModStr = productModStr;
	}
	/**
	 * Boxed id passed as-is to loadOneItemHistory; when the request omits it, null is passed.
	 */
	public Integer getItemChangeId() {
		return itemChangeId;
	}
	public void setItemChangeId(Integer itemChangeId) {
		this.itemChangeId = itemChangeId;
	}
	
	
}
