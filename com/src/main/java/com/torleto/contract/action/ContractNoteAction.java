/*
 * Handles a contract's notes: it lists them with the viewer's permission, fetches one by uid, adds
 * and deletes. The logged-in user comes from the session attribute "user", and request values fill
 * the fields through setters before an action method runs. Only loadContractNote returns ERROR on
 * failure. The other methods log the error and still return SUCCESS, and add and delete report the
 * outcome through the success flag.
 */
package com.torleto.contract.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.domain.ContractNote;
import com.torleto.contract.service.ContractNoteService;
import com.torleto.domain.User;
import com.torleto.utils.DateUtil;
import com.torleto.utils.RandomUUID32;

import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @Description 合同备忘录
 */
@Controller
@Scope(value="prototype")
public class ContractNoteAction extends BaseAction{
	
	private static final long serialVersionUID = -1600837241249673935L;
	
	private static JtyLogger logger=JtyLogger.getLogger(ContractNoteAction.class,"合同备忘管理");
    
	@Resource
	private ContractNoteService contractNoteService;
    private String contractVersion;
	private String contractUid;
	private ContractNote contractNote;
	private String noteUid;
	// 分页信息
	private int start;
	private int limit;
	
	/**
	 * 加载备忘界面的备忘信息和备忘权限
	 * @return success
	 */
	public String loadContractNote() {
		
		// The user is read outside the try, so the cast runs before any error handling. A null
		// user is passed on to the permission check as it is.
		User user=(User) getSession().getAttribute("user");
		try {
			List list = contractNoteService.loadContractNote(contractUid, contractVersion);
			Short permis = contractNoteService.getContractPermis(contractUid, contractVersion, user);
			this.getActionContext().put("contractNote",list);
			this.getActionContext().put("permis", permis);
			// The count is taken from the same list that is put under contractNote, so the two
			// always agree.
			this.getActionContext().put("contractNoteCount", list.size());
		} catch (Exception e) {
			logger.error("加载合同备忘JSP界面出现错误",e);
			return ERROR;
		}
		return SUCCESS;
	}
	
	
	
	
	/**
	 * 根据备忘uid查询合同备忘
	 * @return
	 */
	public String findContractNote(){
		try {
			// On failure only a log entry is written. The page stays unset, the success flag is
			// untouched, and SUCCESS is still returned.
			this.setJsonPage(contractNoteService.findContractNote(noteUid));
		} catch (Exception e) {
			logger.error("加载合同备忘出现错误",e);
		}
		return SUCCESS;
	}

	public String addContractNote() {
		try {
			// A null, empty or whitespace-only uid is replaced by a freshly generated one, while a
			// uid supplied with the request is kept as sent.
			if(StringUtils.isBlank(contractNote.getId().getUid())){
				contractNote.getId().setUid(RandomUUID32.getUUID32());
			}
			User user=(User) getSession().getAttribute("user");
			// The author and submit time are set on the server from the session user and the
			// current date, overwriting any values sent with the request.
			contractNote.setPerson(user.getPerson());
			contractNote.setSubmitTime(DateUtil.getDate());
			contractNoteService.addContractNote(contractNote);
			this.setSuccess(true);
		} catch (Exception e) {
			this.setSuccess(false);
			logger.error("添加合同备忘时出现错误！", e);
		}
		return SUCCESS;
	}
	
	public String deleteContractNote(){
		try {
			contractNoteService.deleteContractNote(contractNote);
			setSuccess(true);
		} catch (Exception e) {
			setSuccess(false);
			logger.error("删除合同备忘时出现错误！", e);
		}
		return SUCCESS;
	}
	
	public int getLimit() {
		return limit;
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

	public String getContractUid() {
		return contractUid;
	}

	


	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}




	public String getContractVersion() {
		return contractVersion;
	}




	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}




	public ContractNoteService getContractNoteService() {
		return contractNoteService;
	}




	public void setContractNoteService(ContractNoteService contractNoteService) {
		this.contractNoteService = contractNoteService;
	}




	public ContractNote getContractNote() {
		return contractNote;
	}




	public void setContractNote(ContractNote contractNote) {
		this.contractNote = contractNote;
	}

	public String getNoteUid() {
		return noteUid;
	}

	public void setNoteUid(String noteUid) {
		this.noteUid = noteUid;
	}

	
	
}
