/*
 * Maintains the standard tables. Each public method hands fields set through the setters to
 * StableService and returns SUCCESS whether or not the call worked. Lookups put their result in
 * jsonPage, and changes report through setSuccess and setMessage. The levelis flag picks between
 * the leveled and flat service variants. Because of the prototype scope, Spring creates a fresh
 * instance on each lookup, so field values belong to one use.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.service.StableService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class StableAction extends BaseAction {
	
	/**
	 * The second argument is the module label attached to this logger.
	 */
	private static JtyLogger logger= JtyLogger.getLogger(StableAction.class,"标准维护");
	private static final long serialVersionUID = -2451772830237450251L;

	@Resource private StableService stableService;
	
	private String sortId;
	private String tableName;
	private String fieldName;
	private String comms;
	private String defaultis;
	private String candelete;
	private String fieldId;
	/**
	 * As a primitive it defaults to false when never set, so the flat variants of listRecords,
	 * addStable and adjustRecordOrd are used.
	 */
	private boolean levelis;
	/**
	 * Sent only to the leveled add and to deleteObj; modify and the flat add ignore it.
	 */
	private String ord;
	
    public String getFieldId() {
		return fieldId;
	}

	public void setFieldId(String fieldId) {
		this.fieldId = fieldId;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getComms() {
		return comms;
	}

	public void setComms(String comms) {
		this.comms = comms;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * 表名 id
	 */
	public String getSortId() {
		return sortId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	/**
	 * 转入标准页面
	 */
	public String showStable(){
		return SUCCESS;
	}
	
	/**
	 * 列出标准名称
	 */
	public String listStableName(){
		try{
			// If the service throws, jsonPage keeps whatever it held before and the client still
			// receives SUCCESS.
			jsonPage=stableService.listStableName(sortId);
		}catch(Exception e){
			logger.error("列出标准表表名时出现错误",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询表记录内容
	 */
	public String listSort(){
		try{
			jsonPage=stableService.listSort();
		}catch(Exception e){
			logger.error("查询表记录内容时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 表内容已树的形式查看
	 */
	public String listRecords(){
		try{
			jsonPage=stableService.listRecords(tableName,fieldId, levelis);
		}catch(Exception e){
			logger.error("表内容已树的形式查看时时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加标准
	 */
	public String addStable(){
		try{
			// Only the leveled variant receives ord; the flat variant takes the same fields
			// without it.
			if(levelis){
				stableService.addLevelObj(tableName,fieldName,comms,candelete,defaultis, ord);
			}else{
				stableService.addObj(tableName, fieldName, comms, candelete, defaultis);
			}
			// Reached only when the service call did not throw, so success stays unset on failure.
			setSuccess(true);
			logger.jtyInfo("添加了标准："+fieldName);
		}catch(Exception e){
			setMessage("创建失败");
			logger.error("创建标准信息时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询名字是否匹配
	 */
	public String isExistName(){
		try{
			// A null or empty name skips the service call, leaving success at its default.
			if(fieldName != null && fieldName.length() > 0){
				// Here success carries the service's answer to the name check, not whether the
				// call ran.
				setSuccess(this.stableService.isExistName(tableName,fieldName,fieldId));
			}
		}catch(Exception e){
			logger.error("查询名字是否匹配时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改标准
	 */
	public String modifyStable(){
		try{
			// Unlike add, modify passes fieldId to find the record and does not send candelete.
			stableService.modifyObj(tableName,fieldName,comms,fieldId,defaultis);
			setSuccess(true);
			logger.jtyInfo("修改了标准："+fieldName);
		}catch(Exception e){
			setMessage("修改失败");
			logger.error("修改标准内容时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查找标准
	 */
	public String findStable(){
		try{
			jsonPage=stableService.findObj(tableName,fieldId);
		}catch(Exception e){
			logger.error("查找标准时出现错误！",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除标准信息
	 */
	public String deleteStable(){
		try{
			stableService.deleteObj(tableName, fieldId, ord);
			setSuccess(true);
		}catch (Exception e){
			// For the ticket status table the failure is reported as "already in use" and not
			// logged; other tables get a generic message and an error log entry.
			if(this.tableName.equals("com.torleto.ticket.domain.STicketStatus")){
				setMessage("所选标准已被使用，不能删除!");
			}else{
				setMessage("删除失败，不能删除正在被使用的项");
				logger.error("删除标准信息时出现错误！",e);
			}
			
		}
		return SUCCESS;
	}
	
	/**
	 * 调整表记录的顺序
	 */
	public String adjustRecordOrd(){
		// These two values are read straight from the request rather than from bound fields, and
		// are trimmed before use.
		String recordId = getRequest().getParameter("recordId").trim();
		String recordOrd = getRequest().getParameter("recordOrd").trim();
		try{
			stableService.modifyAdjustRecordOrder(tableName, recordId, recordOrd, levelis);
			setSuccess(true);
		}catch(Exception e){
			logger.error("更改标准内容时出现错误！",e);
		}
		return SUCCESS;
	}

	public void setDefaultis(String defaultis) {
		this.defaultis = defaultis;
	}

	public void setCandelete(String candelete) {
		this.candelete = candelete;
	}

	public String getDefaultis() {
		return defaultis;
	}

	public String getCandelete() {
		return candelete;
	}

	public boolean isLevelis() {
		return levelis;
	}

	public void setLevelis(boolean levelis) {
		this.levelis = levelis;
	}

	public String getOrd() {
		return ord;
	}

	public void setOrd(String ord) {
		this.ord = ord;
	}
}
