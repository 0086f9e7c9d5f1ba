/*
 * Serves the log management screen: paged listing, deletion of selected logs, and export as an XML
 * download. listLogs reads paging, sorting and filter parameters from the request into a JsonPage.
 * It hands that page to LogService and leaves the result in the inherited jsonPage for the
 * response. deleteLog and exportLog pass the raw "commStr" request parameter to the service.
 * exportLog stores the XML in downString, which getInputStream later turns into the download
 * stream named by downFileName.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.service.LogService;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Date;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class LogAction extends BaseAction {
	private static final long serialVersionUID = 5647611572049909541L;
	private static JtyLogger logger = JtyLogger.getLogger(LogAction.class,"日志管理模块");
	@Resource
	private LogService logService;//日志服务类

	private String downFileName;//导出日志的文件名
	private String downString;//导出的日志串
	private String id;//日志的id
	private String commStr;//前台传入的字符串
	private Date startDate;//开始日期
	private Date endDate;//结束日期

	public String getCommStr() {
		return commStr;
	}
	public void setCommStr(String commStr) {
		this.commStr = commStr;
	}
	/**
	 * 显示日志信息
	 * 
	 * @return success
	 */
	public String showLog() {
		return "success";
	}

	/**
	 * 显示日志信息,输入和输出都使用JsonPage
	 * 
	 * @return success
	 */
	public String listLogs() {
		//获取排序参数
		String dir = this.getRequest().getParameter("dir");
		String sort = this.getRequest().getParameter("sort");
		int start = 0;
		int limit = 0;
		String sStart = this.getRequest().getParameter("start");
		String sLimit = this.getRequest().getParameter("limit");
		// 获取查询条件的参数
		String condition = this.getRequest().getParameter("conditions");
		//如果为空字符串，转化成null
		condition = "".equals(condition)?null:condition;
		
		//避免经过参数start limit的为空时
		if (sStart != null && sStart.length() > 0) {
			// A non-numeric start or limit throws NumberFormatException here, outside the try
			// block.
			start = Integer.parseInt(sStart);
		}
		if (sLimit!= null && sLimit.length() > 0) {
			limit = Integer.parseInt(sLimit);
		}
		
		jsonPage=new JsonPage();
		jsonPage.setConditions(condition);//设置查询条件
		jsonPage.setStart(start);//设置分页参数
		// Example: start=40 with no limit gives a page starting at 40 with 20 rows; only zero is
		// replaced, so a negative limit passes through unchanged.
		jsonPage.setLimit(limit==0?20:limit);//limit为空时默认为20
		jsonPage.setDir(dir);//设置排序
		jsonPage.setSort(sort);
		try {
			// If the service throws, jsonPage keeps the page built above.
			jsonPage=logService.listLogs(jsonPage);
		} catch (Exception e) {
			logger.error("显示日志信息时出现错误！",e);
		}
		return "success";
	}

	/**
	 * 删除日志信息
	 * 
	 * @return success
	 */
	public String deleteLog() {
		String commStr=this.getRequest().getParameter("commStr");
		try {
			if(logService.deleteLog(commStr)){
				setSuccess(true);
			}else{
				setSuccess(false);
				setMessage("对不起，不能成功删除所选日志！");
			}
		} catch (Exception e) {
			// On an exception neither success nor message is set here.
			logger.error("删除日志信息时出现错误！",e);
		}
		return "success";
	}

	/**
	 * 导出日志生成xml文件
	 * 
	 * @return success，没有导出内容时返回none
	 */
	public String exportLog() {
		String commStr = this.getRequest().getParameter("commStr");
		try {
			downString=logService.exportLog(commStr);
			downFileName="log.xml";
			// A null export means nothing to download, so "none" is returned instead of the stream
			// result; exceptions also end in "none".
			if(downString!=null){
				return "success";
			}else{
				return "none";
			}
		} catch (Exception e) {
			logger.error("导出日志成xml文件时出现错误！",e);
		}
		return "none";
	}

	/**
	 * Reads the downString set by exportLog, so it is only usable after exportLog has returned
	 * "success" on the same instance.
	 */
	public InputStream getInputStream(){
		// the XML declares GB2312 (LogServiceImpl.buildLogXml); GBK, its superset, writes those bytes
		return new ByteArrayInputStream(downString.getBytes(Charset.forName("GBK")));
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDownFileName() {
		return downFileName;
	}
	public Date getStartDate() {
		return startDate;
	}
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	public Date getEndDate() {
		return endDate;
	}
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
