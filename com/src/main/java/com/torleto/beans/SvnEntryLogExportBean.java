/*
 * Row model for exporting one version-control commit entry: the item URL and revision, operation
 * type, author, time, message, number and description of the files touched, configuration item,
 * size, and counts of added, modified, deleted and replaced entries. The fields are independent of
 * one another. The export code fills them and reads them back through the accessors.
 */
package com.torleto.beans;

import java.util.Date;

public class SvnEntryLogExportBean {

	//SVN链接地址
	private String configurationItemUrl;
	//SVN版本号
	private long configurationVersion;
	//操作类型
	private String operateType;
	//提交者(SVN提交人)
	private String author;
	//操作时间
	private Date operateDate;
	//提交日志
	private String message;
	//文件数量
	private Integer fileNumber;
	//配置项
    private String configurationItem;
	private String fileInformation;
    /**
     * A primitive long, so an unset size reads as 0 rather than null, unlike the boxed counts
     * below.
     */
    private long size;
    //SVN提交类型统计数量
	private Integer addCount;
	/**
	 * The four per-type counts are boxed and are not checked against fileNumber; for example, 2
	 * adds and 1 modify agree with a fileNumber of 3 only if whoever fills the row makes them
	 * agree.
	 */
	private Integer modifyCount;
	private Integer deleteCount;
	private Integer replaceCount;
	
	public String getConfigurationItemUrl() {
		return configurationItemUrl;
	}
	public void setConfigurationItemUrl(String configurationItemUrl) {
		this.configurationItemUrl = configurationItemUrl;
	}
	/**
	 * The revision is a primitive long, so 0 is what an unset value reads as.
	 */
	public long getConfigurationVersion() {
		return configurationVersion;
	}
	public void setConfigurationVersion(long configurationVersion) {
		this.configurationVersion = configurationVersion;
	}
	public String getOperateType() {
		return operateType;
	}
	public void setOperateType(String operateType) {
		this.operateType = operateType;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public Date getOperateDate() {
		return operateDate;
	}
	public void setOperateDate(Date operateDate) {
		this.operateDate = operateDate;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public Integer getFileNumber() {
		return fileNumber;
	}
	public void setFileNumber(Integer fileNumber) {
		this.fileNumber = fileNumber;
	}
	public String getConfigurationItem() {
		return configurationItem;
	}
	public void setConfigurationItem(String configurationItem) {
		this.configurationItem = configurationItem;
	}
	public String getFileInformation() {
		return fileInformation;
	}
	public void setFileInformation(String fileInformation) {
		this.fileInformation = fileInformation;
	}
	public long getSize() {
		return size;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public Integer getAddCount() {
		return addCount;
	}
	public void setAddCount(Integer addCount) {
		this.addCount = addCount;
	}
	public Integer getModifyCount() {
		return modifyCount;
	}
	public void setModifyCount(Integer modifyCount) {
		this.modifyCount = modifyCount;
	}
	public Integer getDeleteCount() {
		return deleteCount;
	}
	public void setDeleteCount(Integer deleteCount) {
		this.deleteCount = deleteCount;
	}
	public Integer getReplaceCount() {
		return replaceCount;
	}
	public void setReplaceCount(Integer replaceCount) {
		this.replaceCount = replaceCount;
	}
	
	
}
