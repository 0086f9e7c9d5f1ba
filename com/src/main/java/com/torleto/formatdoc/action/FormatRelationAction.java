/*
 * Serves the item relation screens of the formatted document module: each action method forwards
 * some of the uid strings received through the setters to one FormatRelationService call. It then
 * either stores the result with setJsonPage, puts request attributes in place for a page, or
 * reports the outcome through the success flag and message. Prototype scope gives each request a
 * fresh instance, so the many uid fields hold only that request's parameters. Every action method
 * returns SUCCESS, and failures show only in the flag, the message or the JSON page.
 */
package com.torleto.formatdoc.action;

import com.torleto.Core.BaseAction;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.ViewFormatItem;
import com.torleto.formatdoc.service.FormatRelationService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope(value = "prototype")
/**
 * 文档格式化导入系统中"条目关联管理"界面的Action
 * 
 */
public class FormatRelationAction extends BaseAction {

	private static final long serialVersionUID = 1933606144546888676L;
	private static final JtyLogger logger = JtyLogger.getLogger(
			FormatItemAction.class, "需求模块--关联", JtyLogger.PROJECT_LOG); 

	@Resource
	private FormatRelationService formatRelationService;

	private String formatItemUid;

	private String formatEditionUid;

	/**
	 * toEditionArray, delRelationArray and curItemInfoArray stay single strings here and go to the
	 * service unparsed, so any splitting into entries happens there.
	 */
	private String toEditionArray;

	private String formatEditionUid_2;

	private String delRelationArray;

	private String curItemInfoArray;

	private String formatDocUid;// 当前的文档格式化导入Uid

	private String delRelationEditionUid;

	/**
	 * The formatted* fields feed showRelactivedFormatItemMange, findRelationFormatItemForReq and
	 * findRelactionFormatItemExits, and only findRelactionFormatItemExits also uses the section
	 * uid and the second edition uid.
	 */
	private String formattedEditionUid;
	
	private String formattedItemNodeUid;
	
	private String formattedSectionUid;
	
	private String formattedEditionUid_2;
	
	private String sectionUid;
	
	private String docEditionUid;
	
	private String relationSectionUid;
	
	private String relationEditionUid;
	
	/**
	 * referencedbyItemUid and referencedbyItemEdition name the other side of a relation and go to
	 * both the create call and the delete call in the same argument position.
	 */
	private String referencedbyItemUid;
	
	private String referencedbyItemEdition;
	
	private String curItemUid;

	private String curEditionUid;
	
	private String curItemEdition;
	
	private String curFormatdocUid;
	
	/**
	 * Bound as a whole object and passed with curItemEdition and sectionUid to both change-record
	 * relation calls.
	 */
	private ViewFormatItem viewFormatItem;
	
	private String comm;
	
	public String getFormatItemUid() {
		return formatItemUid;
	}

	public void setFormatItemUid(String formatItemUid) {
		this.formatItemUid = formatItemUid;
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

	public String getFormatEditionUid_2() {
		return formatEditionUid_2;
	}

	public void setFormatEditionUid_2(String formatEditionUid_2) {
		this.formatEditionUid_2 = formatEditionUid_2;
	}

	public String getDelRelationArray() {
		return delRelationArray;
	}

	public void setDelRelationArray(String delRelationArray) {
		this.delRelationArray = delRelationArray;
	}

	public String getDelRelationEditionUid() {
		return delRelationEditionUid;
	}

	public void setDelRelationEditionUid(String delRelationEditionUid) {
		this.delRelationEditionUid = delRelationEditionUid;
	}

	/**
	 * “条目关联”中的加载已依赖条目信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadlinkItemsByItem() throws Exception {
		// Both dependency grid loaders send the same three strings and differ only in the service
		// method. On failure they clear the JSON page's success flag rather than the action's own
		// flag.
		try {
			setJsonPage(formatRelationService.loadHorizationRelativeGrid(toEditionArray, delRelationArray, curItemInfoArray));
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("需求模块：条目关联<查询已依赖条目信息>  时发生异常：*********************",e);
		}
		return SUCCESS;
	}

	/**
	 * “条目关联”中的加载被依赖条目信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadlinkedItemsByItem() throws Exception {
		try{
			setJsonPage(formatRelationService.loadHorizationRelatedGrid(toEditionArray, delRelationArray,curItemInfoArray));
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("需求模块：条目关联<查询被依赖文档信息>  时发生异常：*********************",e);
		}
		return SUCCESS;
	}

	/**
	 * 条目关联-“已依赖文档 ”列表
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadRFormatdocGrid() throws Exception {
		try {
			// The grid is keyed only by curEditionUid, and a failure is only logged, setting
			// neither the flag nor the message.
			setJsonPage(formatRelationService.loadRFormatdocGrid(curEditionUid));
		} catch (Exception e) {
			logger.error("需求模块：条目关联<查询已关联文档信息>  时发生异常：*********************",e);
		}
		return SUCCESS;
	}

	/**
	 * 加载“条目关联”界面的数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public String showRelactivedFormatItemMange() throws Exception {
		// There is no try block here, so a service exception propagates to the caller instead of
		// becoming a failure flag.
		setJsonPage(formatRelationService.showRelactivedFormatItem(
				formattedEditionUid, formattedItemNodeUid,formatDocUid));
		return SUCCESS;
	}

	/**
	 * 编辑页面中关联操作，加载已关联条目
	 * 
	 * @return
	 * @throws Exception
	 */
	public String findRelationFormatItemForReq() throws Exception {
		try{
			// formattedEditionUid together with formatItemUid selects the relations; as in
			// loadRFormatdocGrid, a failure is only logged.
			setJsonPage(formatRelationService.findRelationFormatItemForReq(
				formattedEditionUid, formatItemUid));
		} catch (Exception e) {
			logger.error("需求模块：条目关联<加载已关联条目LIST<编辑页面关联操作>>  时发生异常：*********************",e);
		}
		return SUCCESS;
	}

	/**
	 * 查询条目关联是否已存在，结果以消息"1"或"0"返回
	 * 
	 * @return
	 * @throws Exception
	 */
	public String findRelactionFormatItemExits() throws Exception {
		int i = 0;
		try {
			// The service's int result is mapped to a message: exactly 1 becomes "1", and any
			// other value (0, 2 or negative) becomes "0". A failure returns early with success
			// false and a text message, so the client must check the flag before reading "1" or
			// "0".
			i = formatRelationService.findRelactionFormatItemExits(
					formatItemUid, formattedEditionUid, formattedSectionUid,formattedEditionUid_2);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载失败！");
			logger.error("需求模块：条目关联<加载关联条目> 时发生异常：*********************",e);
			return SUCCESS;
		}
		if (i == 1) {
			setMessage("1");
		} else {
			setMessage("0");
		}
		return SUCCESS;
	}

	/**
	 * 加载已关联的文档和最新版本信息
	 * 
	 * @return
	 * @throws Exception
	 */
	public String loadRelacivedFormatdoc() throws Exception {
		try{
			// Uses the same curEditionUid key as loadRFormatdocGrid, but here a failure clears the
			// JSON page's success flag.
			setJsonPage(formatRelationService.loadRelacivedFormatdoc(curEditionUid));
		} catch (Exception e) {
			jsonPage.setSuccess(false);
			logger.error("需求模块：条目关联<查询已关联的文档和最新版本信息>*********************",e);
		}
		return SUCCESS;
	}

	/**
	 * 跳转至”条目关联管理“界面进行关联
	 * 
	 * @return
	 * @throws Exception
	 */
	public String openRelateItem() throws Exception {
		try {
			// 当前选中的文档版本
			FormatDoc doc = formatRelationService.getFormatDoc(formatEditionUid);
			FormatEdition edition = formatRelationService.getFormatEdition(formatEditionUid);
			String docName = doc.getName();
			String tag = doc.getTagPrefix();
			String docUid = doc.getUid();
			getRequest().setAttribute("formatDocName", docName);
			getRequest().setAttribute("curFormatdocUid", docUid);
			getRequest().setAttribute("tagPrefix", tag);
			getRequest().setAttribute("curDocEditionUid", edition.getUid());
			// 另一个选中的文档版本
			FormatDoc doc2 = formatRelationService.getFormatDoc(formatEditionUid_2);
			FormatEdition edition2 = formatRelationService.getFormatEdition(formatEditionUid_2);
			getRequest().setAttribute("anotherFormatDocName", doc2.getName());
			getRequest().setAttribute("anotherFormatDocUid", doc2.getUid());
			getRequest().setAttribute("anotherFormatDocTag", doc2.getTagPrefix());
			getRequest().setAttribute("anotherDocEditionUid", edition2.getUid());
			getRequest().setAttribute("anotherEditionType", edition2.getEdition());
			// 项目名称
			int projectId = (Integer) getSession().getAttribute("projectId");
			String projectName = formatRelationService.findProjectName(projectId);
			getRequest().setAttribute("projectName", projectName);
		} catch (Exception e) {
			logger.error("需求模块：条目关联<打开关联条目管理界面>  时发生异常：*********************",e);
		}
		return SUCCESS;
	}
	
	/**
	 * “条目关联”中的被依赖方加载条目
	 * @return
	 * @throws Exception
	 */
	public String loadFormatItemsForHorizontal() throws Exception{
		try{
			// docEditionUid and sectionUid select the items. On failure the flag and message are
			// set, but no JSON page is stored.
			setJsonPage(formatRelationService.loadFormatItemsForHorizontal(
					docEditionUid, sectionUid));
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载失败！");
			logger.error("需求模块：条目关联<被依赖方>  时发生异常：*********************",e);
		}
		return SUCCESS;
	}
	
	/**
	 * “条目关联”中的依赖方加载条目
	 * @return
	 * @throws Exception
	 */
	public String loadFormatItemsByCurrentItem() throws Exception{
		try{
			// Seven fields go to the service in this order: the relation section, the relation
			// edition and formatDocUid, then the current item, edition, item edition and document.
			// The flag becomes true only after setJsonPage has run.
			setJsonPage(formatRelationService.loadFormatItemsByCurrentItem(
					relationSectionUid,relationEditionUid, formatDocUid,
					curItemUid,curEditionUid, curItemEdition, curFormatdocUid));
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("加载失败！");
			logger.error("需求模块：条目关联<依赖方> 时发生异常：*********************",e);
		}
		return SUCCESS;
	}
	
	/**
	 * “条目关联”中的建立关联
	 * @return
	 * @throws Exception
	 */
	public String addItemsHorizonalRelative() throws Exception{
		try{
			// The current item's four values come first, and the referenced item's two values plus
			// formatEditionUid and formatDocUid come last. deleteItemsHorizonalRelative sends the
			// same eight arguments in the same order.
			formatRelationService.addItemsHorizonalRelative(curItemUid,
					curItemEdition,curEditionUid, curFormatdocUid,
					referencedbyItemUid,referencedbyItemEdition, formatEditionUid,
					formatDocUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("建立关联失败！");
			logger.error("需求模块：横向关联<建立关联> 时发生异常：*********************",e);
		}
		return SUCCESS;
	}
	
	/**
	 * “条目关联”中的解除关联
	 * @return
	 * @throws Exception
	 */
	public String deleteItemsHorizonalRelative() throws Exception{
		int success = 0;
		try{
			// A service result of 0 is treated as success, giving success true and message "0".
			// Any non-zero result, or an exception, gives success false and message "1", so the
			// flag and the message always agree.
			success = formatRelationService.deleteItemsHorizonalRelative(curItemUid,
					curItemEdition,curEditionUid, curFormatdocUid,
					referencedbyItemUid,referencedbyItemEdition, formatEditionUid,
					formatDocUid);
		} catch (Exception e) {
			logger.error("需求模块：横向关联<解除关联> 时发生异常：*********************",e);
			setSuccess(false);
			setMessage("1");
			return SUCCESS;
		}
		if(success == 0){
			setSuccess(true);
			setMessage("0");
		}else{
			setSuccess(false);
			setMessage("1");
		}
		return SUCCESS;
	}
	
	
	/**
	 * 建立变更依据与条目的关联关系
	 * @return
	 * @throws Exception
	 */
	public String addChangeRecordRelative() throws Exception{
		try{
			// Creating and removing a change-record relation use identical inputs: the bound
			// viewFormatItem, curItemEdition and sectionUid.
			formatRelationService.addChangeRecordRelative(viewFormatItem,curItemEdition,sectionUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("操作失败！");
			logger.error("需求模块：变更依据<变更依据与条目建立关联> 时发生异常：*********************",e);
		}
		return SUCCESS;
	}
	

	/**
	 * 解除变更依据与条目的关联关系
	 * @return
	 * @throws Exception
	 */
	public String deleteChangeRecordRelative() throws Exception{
		try{
			formatRelationService.deleteChangeRecordRelative(viewFormatItem,curItemEdition,sectionUid);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			setMessage("操作失败！");
			logger.error("需求模块：变更依据<变更依据与条目解除关联> 时发生异常：*********************",e);
		}
		return SUCCESS;
	}
	
	
	public String getFormatDocUid() {
		return formatDocUid;
	}

	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}

	public String getFormattedEditionUid() {
		return formattedEditionUid;
	}

	public void setFormattedEditionUid(String formattedEditionUid) {
		this.formattedEditionUid = formattedEditionUid;
	}

	public String getFormattedItemNodeUid() {
		return formattedItemNodeUid;
	}

	public void setFormattedItemNodeUid(String formattedItemNodeUid) {
		this.formattedItemNodeUid = formattedItemNodeUid;
	}

	public String getFormattedSectionUid() {
		return formattedSectionUid;
	}

	public void setFormattedSectionUid(String formattedSectionUid) {
		this.formattedSectionUid = formattedSectionUid;
	}

	public String getFormattedEditionUid_2() {
		return formattedEditionUid_2;
	}

	public void setFormattedEditionUid_2(String formattedEditionUid_2) {
		this.formattedEditionUid_2 = formattedEditionUid_2;
	}

	public String getCurItemInfoArray() {
		return curItemInfoArray;
	}

	public void setCurItemInfoArray(String curItemInfoArray) {
		this.curItemInfoArray = curItemInfoArray;
	}

	public String getSectionUid() {
		return sectionUid;
	}

	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}

	public String getDocEditionUid() {
		return docEditionUid;
	}

	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}

	public String getRelationSectionUid() {
		return relationSectionUid;
	}

	public void setRelationSectionUid(String relationSectionUid) {
		this.relationSectionUid = relationSectionUid;
	}

	public String getRelationEditionUid() {
		return relationEditionUid;
	}

	public void setRelationEditionUid(String relationEditionUid) {
		this.relationEditionUid = relationEditionUid;
	}

	public String getCurItemUid() {
		return curItemUid;
	}

	public void setCurItemUid(String curItemUid) {
		this.curItemUid = curItemUid;
	}

	public String getCurEditionUid() {
		return curEditionUid;
	}

	public void setCurEditionUid(String curEditionUid) {
		this.curEditionUid = curEditionUid;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public FormatRelationService getFormatRelationService() {
		return formatRelationService;
	}

	public void setFormatRelationService(FormatRelationService formatRelationService) {
		this.formatRelationService = formatRelationService;
	}

	public void setCurItemEdition(String curItemEdition) {
		this.curItemEdition = curItemEdition;
	}

	public ViewFormatItem getViewFormatItem() {
		return viewFormatItem;
	}

	public void setViewFormatItem(ViewFormatItem viewFormatItem) {
		this.viewFormatItem = viewFormatItem;
	}

	public String getReferencedbyItemUid() {
		return referencedbyItemUid;
	}

	public void setReferencedbyItemUid(String referencedbyItemUid) {
		this.referencedbyItemUid = referencedbyItemUid;
	}

	public String getReferencedbyItemEdition() {
		return referencedbyItemEdition;
	}

	public void setReferencedbyItemEdition(String referencedbyItemEdition) {
		this.referencedbyItemEdition = referencedbyItemEdition;
	}

	public String getCurFormatdocUid() {
		return curFormatdocUid;
	}

	public void setCurFormatdocUid(String curFormatdocUid) {
		this.curFormatdocUid = curFormatdocUid;
	}

	public String getCurItemEdition() {
		return curItemEdition;
	}

	
}
