/*
 * Handles the contract module's requests: each method reads its input from the instance fields,
 * calls ContractService, and publishes the result through the inherited jsonPage, success flag and
 * message, action-context entries, the chart field or a download stream. Most methods catch every
 * exception, log it and still return SUCCESS, so callers learn the outcome from the success flag
 * or message, not from the result name. Downloads take two calls in order: downLoadFile resolves
 * and checks the file and its name, then getInputStream opens that path only if it lies under the
 * configured upload root.
 */
package com.torleto.contract.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.action.UserAction;
import com.torleto.contract.beans.ContractReportBean;
import com.torleto.contract.domain.Contract;
import com.torleto.contract.domain.ContractCheckPoint;
import com.torleto.contract.domain.ContractId;
import com.torleto.contract.domain.ContractPayPlan;
import com.torleto.contract.domain.ContractTarget;
import com.torleto.contract.domain.Invoice;
import com.torleto.contract.domain.RContractFile;
import com.torleto.contract.service.ContractService;
import com.torleto.domain.User;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.RandomUUID32;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.general.PieDataset;
import org.jfree.ui.TextAnchor;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * Prototype scope makes Spring create a new instance on each lookup, so the many input fields
 * below belong to that one instance and are not shared between lookups.
 */
@Controller 
@Scope("prototype")
public class ContractAction extends BaseAction {
	private static final long serialVersionUID = 1807098786355456515L;
	/**
	 * One static logger is shared by all instances; jtyInfo calls record user-visible actions, and
	 * error calls record the exceptions every handler swallows.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(UserAction.class, "合同管理模块");
	
	@Resource
	private ContractService contractService;
	/**
	 * Paging window passed to the list loaders: start is the offset of the first row and limit the
	 * page size.
	 */
	private int limit;
	private int start;
	private Contract contract;
	private boolean statusCheck;
	private String condition;
	private String contractKey;
	/**
	 * Bounds used only by the "advance" search in loadContractTreeList, where they are packed in
	 * this order into one Object array.
	 */
	private Double amountStrat;
	private Double amountFinish;
	private String startDate;
	private String finishDate;
	private String remindDateJson;
	private String contractVersion;
	private String contractUid;
	private RContractFile contractFile;
	private String id;
	/**
	 * The uploaded files and their client-side names are passed together, unchanged, to
	 * ContractService.addFiles.
	 */
	private File[] attachment;
	private String[] attachmentFileName;
	private String savePath;
	private String filesUid;
	private ContractCheckPoint checkPoint;
	private Invoice invoice ;
	private ContractTarget contractTarget;
	private ContractPayPlan contractPayPlan;
	private Short contractRole;
	private String contractStatus;
	private Integer personId;
	private Integer unitId;
	private Short statusId;
	private String changeComm;
	private String comm;
	private String fileId;
	/**
	 * Both download fields are filled by downLoadFile; getInputStream reads downFilePath, so it
	 * must run after downLoadFile has set it.
	 */
	private String downFileName;
	private String downFilePath;
	private String modifyType;
	private RContractFile RContractFile;
	/**
	 * Built by createContractPayChart or createContractProcessChart and handed out through
	 * getChart.
	 */
	private JFreeChart chart;
	private String pointUid;
	private String contractNo;
	private String contractName;
	public String getContractName() {
		return contractName;
	}

	public void setContractName(String contractName) {
		this.contractName = contractName;
	}

	public String getPointUid() {
		return pointUid;
	}

	public void setPointUid(String pointUid) {
		this.pointUid = pointUid;
	}

	public JFreeChart getChart() {
		return chart;
	}
	
	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	
	public String getModifyType() {
		return modifyType;
	}
	
	public void setModifyType(String modifyType) {
		this.modifyType = modifyType;
	}
	
	public String getRemindDateJson() {
		return remindDateJson;
	}

	public void setRemindDateJson(String remindDateJson) {
		this.remindDateJson = remindDateJson;
	}

	public String getChangeComm() {
		return changeComm;
	}

	public void setChangeComm(String changeComm) {
		this.changeComm = changeComm;
	}

	public Short getStatusId() {
		return statusId;
	}

	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}
	
	public Integer getPersonId() {
		return personId;
	}
	public void setPersonId(Integer personId) {
		this.personId = personId;
	}
	public Short getContractRole() {
		return contractRole;
	}
	public void setContractRole(Short contractRole) {
		this.contractRole = contractRole;
	}
	public ContractPayPlan getContractPayPlan() {
		return contractPayPlan;
	}
	public void setContractPayPlan(ContractPayPlan contractPayPlan) {
		this.contractPayPlan = contractPayPlan;
	}
	public ContractTarget getContractTarget() {
		return contractTarget;
	}
	public void setContractTarget(ContractTarget contractTarget) {
		this.contractTarget = contractTarget;
	}
	
	/**
	 * 显示合同详细内容
	 * @return
	 */
	public String openContractDetail(){
		// On failure contract keeps whatever value it held before, and the error is only logged.
		try{
			contract = contractService.findContract(contractUid,contractVersion);
		}catch(Exception ex){
			logger.error("显示合同详细信息内容时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载合同列表
	 * @return
	 */
	public String loadContractList(){
		try{
			jsonPage = contractService.loadContractList(start,limit);
		}catch(Exception ex){
			logger.error("加载合同列表时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询合同标签页权限
	 * @return
	 */
	public String selectContractTabPermis(){
		try{
			// The session's "user" attribute is cast unchecked; if it is absent, the null is
			// passed on to the service.
			User user = (User)this.getSession().getAttribute("user");
			setMessage(contractService.selectContractTabPermis(user));
		}catch(Exception ex){
			logger.error("查询合同标签页权限时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 合同检查JSP界面
	 * @return
	 */
	public String loadCheckPointList() {
		// The user is read outside the try, so a failing session lookup is not caught here.
		User user = (User)this.getSession().getAttribute("user");
		try {
			List<ContractCheckPoint> list = contractService.loadCheckPointList(contractUid,contractVersion);
			// This local Contract hides the String field of the same name; it is used only to read
			// the status id.
			Contract	contractStatus = contractService.loadContract(contractUid,contractVersion);
			Short contractPermis = contractService.getContractPermis(contractUid,contractVersion,user);
			getActionContext().put("permis", contractPermis);	
			// The checkpoint list and permission are published in both branches; the status id is
			// added only when the contract was found, since reading it from null would throw.
			if(contractStatus==null){
				getActionContext().put("checkPoint", list);
			}else{
			getActionContext().put("checkPoint", list);
			getActionContext().put("contractStatus",contractStatus.getSContractStatus().getId());
			}
		} catch (Exception e) {
			logger.error("加载合同检查JSP界面出现错误", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 合同检查加载检查节点
	 * @return
	 */
	public String findContractCheckPoint(){
		try{
			setJsonPage(contractService.findContractCheckPoint(pointUid));
		}catch(Exception e){
			logger.error("加载合同检查节点出现错误",e);
		}
		// The literal "success" equals the SUCCESS constant used elsewhere, so the result routing
		// is the same.
		return "success";
	}
	
	/**
	 * 加载发票列表
	 * @return
	 */
	public String loadInvoiceList(){
		try{
			jsonPage = contractService.loadInvoiceList(contractUid,contractVersion,start,limit);
		}catch(Exception ex){
			logger.error("加载发票管理时出现错误",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加合同
	 * @return
	 */
	public String addContract(){
		User user = (User)this.getSession().getAttribute("user");
		try{
			// The incoming contract must already carry an id: only its version part is replaced
			// with a fresh 32-character random UUID, so every added contract is a new version
			// under the uid the client sent.
			ContractId contractId = contract.getId();
			contractId.setContractVersion(RandomUUID32.getUUID32());
			contract.setId(contractId);
			contract.setChangeDate(DateUtil.getDate());
			// user.getPerson() runs inside the try, so a missing session user ends up as success
			// false instead of an uncaught error.
			contract.setCreatorId(user.getPerson());
			contractService.addContract(contract);
			setSuccess(true);
		}catch(Exception ex){
			setSuccess(false);
			logger.error("添加合同时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除合同
	 * @return
	 */
	public String deleteContract(){
		User user = (User)this.getSession().getAttribute("user");
		// The client IP goes to the service with the deleting person; the string the service
		// returns names the deleted contract in the audit log.
		String ipAddr = this.getIpAddr();
		try{
			String content = contractService.deleteContract(contractUid,contractVersion,ipAddr,user.getPerson());
			logger.jtyInfo(user.getPerson().getName()+"删除了合同:"+content);
			setSuccess(true);
		}catch(Exception ex){
			setSuccess(false);
			setMessage("系统错误，修改失败");
			logger.error("删除合同时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改合同的基本信息
	 * @return
	 */
	public String modifycontractInfo(){
		try{
			// Only the success path sets the flag; on failure just the message is set and the flag
			// keeps its prior value.
			contractService.modifycontractInfo(contract);
			setSuccess(true);
		}catch(Exception e){
			setMessage("系统错误,修改失败");
			logger.error("修改合同时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 执行合同变更
	 * @return
	 */
	public String modifyContractChange(){
		User user = (User)this.getSession().getAttribute("user");
		try{
			contractService.modifyContractChange(contractUid,contractVersion,changeComm,user);
			setSuccess(true);
		}catch(Exception e){
			setMessage("系统错误，执行失败");
			logger.error("执行合同变更时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加合同检查点
	 * @return
	 */
	public String addCheckPoint(){
		try{
			int reCode = contractService.addCheckPoint(checkPoint);
			// The service signals a duplicate plan name with code 1; every other code, including 0
			// or negative values, counts as success.
			switch(reCode){
				case 1: setSuccess(false);setMessage("检查计划名称已存在！");break;
				default:setSuccess(true);break;
			}
		}catch(Exception ex){
			// A thrown exception leaves the success flag and message untouched, so the response
			// carries neither.
			logger.error("添加合同检查点时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改合同检查点
	 * @return
	 */
	public String modifyCheckPoint(){
		try{
			int reCode = contractService.modifyCheckPoint(checkPoint);
			switch(reCode){
				case 1: setSuccess(false);setMessage("检查计划名称已存在！");break;
				default:setSuccess(true);break;
			}
		}catch(Exception ex){
			logger.error("修改合同检查点时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 录入检查计划检查结果
	 * @return
	 */
	public String modifyCheckResult(){
		User user = (User)this.getSession().getAttribute("user");
		try{
			ContractCheckPoint point = checkPoint;
			// The checkpoint's nested id leads to its contract's uid and version; the whole
			// checkpoint list of that contract is loaded and passed on with the edited point, so
			// the service can weigh the new result against its sibling checkpoints.
			List<ContractCheckPoint> list = contractService.loadContractCheckPoint(point.getId().getContract().getId().getContractUid(),point.getId().getContract().getId().getContractVersion()).getRoot();
			contractService.modifyCheckResult(point,user,list);
			setSuccess(true);
		}catch(Exception ex){
			setSuccess(false);
			logger.error("录入检查计划检查结果时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加合同资金支付计划
	 * @return
	 */
	public String addContractPayPlan(){	
		try{
			// Code 1 means the pay-plan name already exists; any other code is treated as success.
			int reCode = contractService.addContractPayPlan(contractPayPlan);
			switch(reCode){
				case 1: setSuccess(false);setMessage("支付计划名称已存在！");break;
				default:setSuccess(true);break;
			}
		}catch(Exception ex){
			logger.error("添加或修改资金支付计划时发生错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除资金支付计划
	 * @return
	 */
	public String deleteContractPayPlan(){
		try{
			contractService.deleteContractPayPlan(contractPayPlan);
			setSuccess(true);
		}catch(Exception ex){
			logger.error("删除资金支付计划时发生错误",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加或修改支票
	 * @return
	 */
	public String addOrUpdateInvoice(){
		try{
			// isBlank is true for null, "" and whitespace-only uids, so for example an id of "  "
			// is replaced with a new random UUID; the invoice itself and its id must be non-null
			// or the catch below is reached.
			if(StringUtils.isBlank(invoice.getId().getUid())){
				invoice.getId().setUid(RandomUUID32.getUUID32());
			}
			contractService.addOrUpdateInvoice(invoice);
			setSuccess(true);
		}catch(Exception ex){
			logger.error("添加或修改支票时出现错误",ex);
		}	
		return SUCCESS;
	}
	
	/**
	 * 删除发票
	 * @return
	 */
	public String deleteInvoice(){
		try{
			contractService.deleteInvoice(invoice);
			setSuccess(true);
		}catch(Exception ex){
			logger.error("删除发票时出错",ex);
		}
		return SUCCESS;	
	}
	
	/**
	 * 删除合同检查节点
	 * @return
	 */
	public String deleteCheckPoint(){
		try{
			contractService.deleteCheckPoint(checkPoint);
			setSuccess(true);
		}catch(Exception ex){
			logger.error("删除合同检查节点时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据合同id和合同版本id查找合同
	 * @return
	 */
	public String loadContract(){
		try{
			contract = contractService.loadContract(contractUid,contractVersion);//获得合同
			// A fresh JsonPage is built so the single contract appears as the only element of its
			// root list, matching the shape of the list loaders.
			jsonPage = new JsonPage();
			jsonPage.getRoot().add(contract);//传入的字段名为root
			setSuccess(true);
		}catch(Exception ex){
			logger.error("根据合同id和合同版本id查找合同时出现错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载合同基本信息
	 */
	public String loadContractBaseInfo(){
		try{
			setJsonPage(contractService.loadContractBaseInfo(contractUid, contractVersion));
			setSuccess(true);
		}catch(Exception e){
			logger.error("加载合同基本信息时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载合同标的物
	 * @return
	 */
	public String loadContractTarget(){
		try{
			setJsonPage(contractService.loadContractTarget(contractUid, contractVersion));
			setSuccess(true);
		}catch(Exception e){
			logger.error("加载合同标的物时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载合同资金计划
	 * @return
	 */
	public String loadContractPayPlan(){
		try{
			setJsonPage(contractService.loadContractPayPlan(contractUid, contractVersion));
			setSuccess(true);
		}catch(Exception e){
			logger.error("加载合同资金计划时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载合同检查计划
	 * @return
	 */
	public String loadContractCheckPoint(){
		try{
			setJsonPage(contractService.loadContractCheckPoint(contractUid, contractVersion));
			setSuccess(true);
		}catch(Exception e){
			logger.error("加载合同检查计划时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加合同附件
	 * @return
	 */
	public String addContractFiles(){
		try{
			// The service returns 0 on success; any other value is reported as a failed upload
			// with the same message as a thrown exception.
			int i = contractService.addFiles(contractUid,contractVersion,attachment,attachmentFileName,savePath,ConfigUtil.fileUploadPath);
			// Arrays.toString prints the name array, e.g. [a.doc, b.pdf], and prints "null" when
			// no names were sent.
			logger.jtyInfo("添加了文件:" + Arrays.toString(attachmentFileName));
			if(i==0){
				setSuccess(true);
				setMessage("添加文件成功！");
			}else{
				setSuccess(false);
				setMessage("添加文件失败！");
			}	
		}catch (Exception e) {
			setSuccess(false);
			setMessage("添加文件失败！");
			logger.error("提交版本文件！", e);
		} 
	
		return SUCCESS;
	}
	
	/**
	 * 加载合同附件
	 * @return
	 */
	public String loadContractFile(){
		try{
			setJsonPage(contractService.loadContractFile(contractUid, contractVersion));
			setSuccess(true);
		}catch(Exception e){
			logger.error("加载合同附件时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除合同附件
	 * @return
	 * @throws Exception
	 */
	public String deleteContractFile() throws Exception {
		try{
			// Same purpose as deleteFile below, but the service call takes contractUid,
			// contractVersion, fileId in this order while deleteFile takes fileId first.
			contractService.deleteContractFile(contractUid, contractVersion, fileId);
			setSuccess(true);
		}catch(Exception e){
			setSuccess(false);
			setMessage("删除失败");
			logger.error("删除文件时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除文件
	 * @return
	 */
	public String deleteFile(){
		try{
			contractService.deleteFile(fileId, contractUid, contractVersion);
			setSuccess(true);
		}catch(Exception e){
			setSuccess(false);
			setMessage("系统错误，删除合同附件失败");
			logger.error("删除合同附件时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 附件下载
	 * @return
	 * @throws Exception
	 */
	public String downLoadFile() throws Exception{
		// The id is read straight from the request parameter, not from the fileId field, and a
		// missing parameter returns NONE before any lookup.
		String fileId = this.getRequest().getParameter("fileId");
		if(fileId==null){
			return NONE;
		}		
		try {
			com.torleto.domain.File file = contractService.findFile(fileId);
			if(file==null){
				return NONE;
			}	
			// The stored path is appended to the upload root by plain string joining, so one of
			// the two must supply the separator; no containment check happens here, getInputStream
			// does it later.
			this.setDownFilePath(ConfigUtil.fileUploadPath+file.getPath());
			//判断文件是否存在
			File f = new File(this.downFilePath);
			boolean flag  = FileUtil.checkFileExists(f);
			
			// Missing record, missing file on disk and any exception all end in NONE, so no stream
			// is opened for them.
			if(!flag){
				return NONE;
			}
			// A blank suffix uses the name as it is; otherwise name "report" with suffix "pdf"
			// gives "report.pdf".
			String downfilename = BlankUtil.isBlank(file.getSuffix()) ? file.getName():file.getName()+"."+file.getSuffix();
			this.setDownFileName(downfilename);
			return SUCCESS;
		}catch (Exception e) {
			logger.error("下载文件时出现错误！", e);
			return NONE;
		}
	}
	
	/**
	 * Must follow a successful downLoadFile: with downFilePath still null, new File(null) throws
	 * NullPointerException.
	 */
	public InputStream getInputStream() throws Exception {
		File f = new File(this.downFilePath);
		// A path that resolves outside the upload root is refused with FileNotFoundException, the
		// same exception as a missing file.
		if(!isUnderUploadPath(f)){
			throw new FileNotFoundException(this.downFilePath);
		}
		return new FileInputStream(f);
	}
	
	/**
	 * getCanonicalPath resolves ".." parts and symbolic links before comparing, so
	 * "root/a/../../etc" is judged by where it really points; it throws IOException if resolution
	 * fails.
	 */
	private static boolean isUnderUploadPath(File f) throws IOException {
		String base = new File(ConfigUtil.fileUploadPath).getCanonicalPath();
		String target = f.getCanonicalPath();
		// A separator is added to the root before the prefix test, so with root /data/up the path
		// /data/up2/x is rejected while /data/up/x is accepted.
		String prefix = base.endsWith(File.separator) ? base : base + File.separator;
		// The root itself also passes; opening a directory with FileInputStream then fails with
		// FileNotFoundException.
		return target.equals(base) || target.startsWith(prefix);
	}
	
	/**
	 * 添加合同标的物
	 * @return
	 */
	public String addContractTarget(){
		try{
			// One service call serves both add and modify, as the log text shows; failure sets
			// only the message.
			contractService.addContractTarget(contractTarget);
			setSuccess(true);
		}catch(Exception e){
			setMessage("系统错误，添加或修改失败");
			logger.error("添加或修改合同标的物时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 删除合同标的物
	 * @return
	 */
	public String deleteContractTarget(){
		try{
			contractService.deleteContractTarget(contractTarget);
			setSuccess(true);
		}catch(Exception e){
			setMessage("系统错误，删除合同标的物失败");
			logger.error("删除合同标的物时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 加载合同树形列表
	 * @return
	 */
	public String loadContractTreeList(){
		User user = (User)this.getSession().getAttribute("user");
		try{
			// "advance" searches by contract fields plus the amount and date bounds, "fuzzy" by
			// the keyword, both with statusCheck; any other non-null condition loads nothing and
			// leaves jsonPage as it was.
			if(condition!=null){
				if(condition.equals("advance".toString()))
					setJsonPage(contractService.loadAdvancedContractTreeList(contract,new Object[]{amountStrat,amountFinish,startDate,finishDate},statusCheck,user));
				else if(condition.equals("fuzzy".toString()))
					setJsonPage(contractService.loadFuzzyContractTreeList(contractKey,statusCheck,user));
			}else{
				// With no condition the plain tree is filtered by contract role and status string.
				setJsonPage(contractService.loadContractTreeList(contractRole,contractStatus,user));
			}
		}catch(Exception e){
			logger.error("加载合同树列表时发生错误", e);
		}
		return SUCCESS;
	}
	
	/** 
	 * 修改合同负责人
	 * @return
	 */
	public String modifyChargePerson(){
		try{
			contractService.modifyChargePerson(personId,contractUid,contractVersion);
			setSuccess(true);
		}catch(Exception e){
			logger.error("修改合同负责人时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 修改合同单位
	 * @return
	 */
	public String modifyContractUnit(){
		try{
			contractService.modifyContractUnit(unitId,contractUid,contractVersion);
			setSuccess(true);
		}catch(Exception e){
			logger.error("修改合同单位时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 设置合同状态
	 * @return
	 */
	public String modifyContractStatus(){
		try{
			contractService.modifyContractStatus(statusId,contractUid,contractVersion);
			setSuccess(true);
		}catch(Exception e){
			logger.error("设置合同状态时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 检查合同是新建的还是变更后的
	 * @return
	 */
	public String checkContractType(){
		try{
			// The boolean is copied straight into the success flag; an exception leaves the flag
			// untouched.
			boolean flag =	contractService.checkContractType(contractUid,contractVersion);
			if(flag){
				setSuccess(true);
			}else{
				setSuccess(false);
			}
		}catch(Exception e){
			logger.error("检查合同是新建的还是变更后的", e);
		}
		return "success";
	}
	
	/**
	 * 检查合同是否有未终止的合同
	 * @return
	 */
	public String selectIsOrPushContract(){
		try{
			boolean flag =	contractService.selectIsOrPushContract(contractUid,contractVersion);
			if(flag){
				setSuccess(true);
			}else{
				setSuccess(false);
			}
		}catch(Exception e){
			logger.error("检查合同是否有未终止的合同时发生错误", e);
		}
		return "success";
	}
	
	/**
	 * 检查合同资金与计划资金总额是否相等
	 * @return
	 */
	public String checkMoney(){
		try{
			boolean flag =	contractService.checkMoney(contractUid,contractVersion);
			if(flag){
				setSuccess(true);
			}else{
				setSuccess(false);
			}
		}catch(Exception e){
			logger.error("检查合同资金与计划资金总额是否相等时发生错误", e);
		}
		return "success";
	}
	
	/**
	 * 加载未终止合同信息
	 * @return
	 */
	public String selectPushChangeContract(){
		try{
			this.jsonPage = contractService.selectPushChangeContract(contractUid,contractVersion);
		}catch(Exception e){
			logger.error("加载未终止合同信息时出现错误", e);
		}
		return "success";
	}
	
	/**
	 * 发布合同（变更后的合同）
	 * @return
	 */
	public String modifyPushChangeContract(){
		try{
			User user = (User)this.getSession().getAttribute("user");
			contractService.modifyPushChangeContract(contractUid,contractVersion,changeComm,user);
			setSuccess(true);
		}catch(Exception e){
			logger.error("发布合同（变更后的合同）时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 终止合同
	 * @return
	 */
	public String modifyStopContract(){
		try{
			contractService.modifyStopContract(contract);
			setSuccess(true);
		}catch(Exception e){
			logger.error("终止合同时发生异常", e);
		}
		return "success";
	}
	
	/**
	 * 判断当前合同是否已经有变更但未发布的版本
	 * @return
	 */
	public String selectAlreadyChange(){
		try{
			// The Boolean is unboxed in the if, so a null answer throws NullPointerException,
			// which the catch logs, leaving the flag unset.
			Boolean flag =	contractService.selectAlreadyChange(contractUid,contractVersion);
			if(flag){
				setSuccess(true);
			}else{
				setSuccess(false);
			}
		}catch(Exception e){
			logger.error("判断当前合同是否已经有变更但未发布的版本时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 生成合同报表
	 * @return
	 */
	public String showContractReport(){
		try{
			ContractReportBean bean = contractService.showContractReport(contractUid, contractVersion);
			// The array is read by index: element 0 is the pie dataset used by
			// createContractPayChart, elements 1 and 2 are the confirmed and unconfirmed amounts
			// summed below.
			Object[] objs = contractService.getContractPayDataSet(contractUid, contractVersion);
			int uncheckCount = 0;
			int checkCount = 0;
			int payCount = 0;
			int unpayCount = 0;
			for(ContractCheckPoint point:bean.getCheckPointList()){
				// Only overdue unfinished points count as unchecked: a point planned for yesterday
				// with beFinished 0 counts, one planned for tomorrow with beFinished 0 counts in
				// neither total, and beFinished 1 counts as checked whatever its date.
				if(point.getPlanTime().before(new Date()) && point.getBeFinished()==0)
					uncheckCount++;
				else if(point.getBeFinished()==1)
					checkCount++;				
			}
			// Same split for pay plans: overdue and unverified adds to unpayCount, verified adds
			// to payCount, and future unverified plans are left out.
			for(ContractPayPlan plan:bean.getPayPlanList()){
				if(plan.getPlanFinishTime().before(new Date()) && !plan.isVerificationed())
					unpayCount++;
				else if(plan.isVerificationed())
					payCount++;
			}
			// All entries are published only after both loops finish, so an exception in either
			// loop, for example a null plan time, leaves the page with none of them.
			this.getActionContext().put("contract", bean.getContract());
			this.getActionContext().put("targetList", bean.getTargetList());
			this.getActionContext().put("checkList", bean.getCheckPointList());
			this.getActionContext().put("payList", bean.getPayPlanList());
			this.getActionContext().put("fileList", bean.getFileList());
			this.getActionContext().put("time", new Date());
			this.getActionContext().put("uncheckCount", uncheckCount);
			this.getActionContext().put("checkCount", checkCount);
			this.getActionContext().put("payRecordsList", bean.getPayRecordsList());
			// Each amount is turned into text and parsed, so any number type works: 1200.5 and 300
			// give a total of 1500.5; a null element becomes "null" and throws
			// NumberFormatException.
			double totalAmount = Double.parseDouble(objs[1] + "") + Double.parseDouble(objs[2] + "");
			this.getActionContext().put("totalAmount", totalAmount);
			this.getActionContext().put("confirmPay", objs[1]);
			this.getActionContext().put("unconfirmPay", objs[2]);
			this.getActionContext().put("payCount", payCount);
			this.getActionContext().put("unpayCount", unpayCount);
		}catch(Exception ex){
			logger.error("生成合同报表时出现错误",ex);
		}
		return SUCCESS;	
	}
	
	/**
	 * 加载合同选择设置的提醒时间列表
	 * @return
	 */
	public String loadSremindDate(){
		try{
			setJsonPage(contractService.loadSremindDate());
		}catch(Exception e){
			logger.error("加载合同选择设置的提醒时间列表时发生异常", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 添加定期提醒的设置
	 * @return
	 */
	public String modifyRemindDate(){
		try{
			contractService.modifyRemindDate(remindDateJson,contractUid,contractVersion,modifyType);
			setSuccess(true);
		}catch(Exception e){
			setSuccess(false);
			logger.error("添加定期提醒的设置", e);
		}
		return SUCCESS;
	}
	
	/**
	 * 合同定期提醒发送邮件给相关人员
	 */
	public void sendContractRemind(){
		try{
			// Returns nothing, so it produces no result name; it only triggers the service to
			// create the remind messages and logs any failure.
			contractService.addContractRemindMessage();
		}catch(Exception e){
			logger.error("合同定期提醒发送邮件给相关人员", e);
		}
	}
	
	/**
	 * 创建资金饼状图
	 * @return
	 * @throws Exception
	 */
	public String createContractPayChart() throws Exception {
    	// Unlike most handlers, exceptions here propagate to the caller; element 0 of the
    	// service's array must be a PieDataset or the cast fails.
    	chart=ChartFactory.createPieChart("合同资金情况图", (PieDataset)contractService.getContractPayDataSet(this.getContractUid(), this.getContractVersion())[0], true, true, false);
		chart.getTitle().setFont(new Font("宋体",Font.BOLD,14));
		LegendTitle legend = chart.getLegend(0);
		legend.setItemFont(new Font("宋体",Font.BOLD,12));
		
		PiePlot pieplot = (PiePlot) chart.getPlot();
		pieplot.setLabelFont(new Font("宋体",Font.BOLD,12));
		pieplot.setBackgroundAlpha(0.9F);
		pieplot.setBackgroundPaint(new Color(206, 206, 206));
		// Colours are keyed by section name, so they apply only to sections whose dataset keys
		// match these strings exactly; other keys keep default colours.
		pieplot.setSectionPaint("已确认资金", new Color(30, 230, 30));
		pieplot.setSectionPaint("待确认资金", new Color(230, 230, 30));
		pieplot.setSectionPaint("未支付资金", new Color(230, 30, 30));
		pieplot.setNoDataMessage("没有数据");
		pieplot.setOutlineVisible(false);
		pieplot.setSectionOutlinesVisible(true);//显示边界 
        // In this pattern {0} is the section key and {2} its share, formatted by the 0.00% format,
        // so a share of 0.625 shows as "key:(62.50%)".
        StandardPieSectionLabelGenerator slbGen = new StandardPieSectionLabelGenerator("{0}:({2})",  
                NumberFormat.getNumberInstance(), new DecimalFormat("0.00%"));  	//手动设置标签显示格式
        pieplot.setLabelGenerator(slbGen);
        
		return SUCCESS;
	}
	
	/**
	 * 创建进展图
	 * @return
	 * @throws Exception
	 */
	public String createContractProcessChart() throws Exception {
		// Loaded outside the try so a failure here propagates as the checked exception, while
		// failures in chart building below are wrapped in RuntimeException.
		ContractReportBean bean = contractService.showContractReport(contractUid, contractVersion);
		String contractName = bean.getContract().getName();
		try {
			// The contract name becomes the category-axis label and the cycle text the value-axis
			// label; the bars are laid out horizontally.
			chart = ChartFactory.createBarChart("合同进展情况图",contractName,
					"合同周期" , contractService.getContractProcessDataSet(this.contractUid,this.contractVersion),
					PlotOrientation.HORIZONTAL, true, true, false);
			
			chart.getTitle().setFont(new Font("宋体",Font.BOLD,12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD,12));

			CategoryPlot plot = (CategoryPlot) chart.getPlot();
			plot.setBackgroundPaint(new Color(206, 206, 206));
			chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
			plot.setRangeGridlinePaint(Color.blue);
			plot.setDomainGridlinePaint(Color.RED);
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);
			plot.setDomainGridlinesVisible(true);
			plot.setRangeGridlinesVisible(true);

			//隐藏分类轴
			CategoryAxis domainAxis = plot.getDomainAxis(); 
			// The category axis is hidden completely, labels, ticks and line, and set back on the
			// plot.
			domainAxis.setTickLabelsVisible(false);
			domainAxis.setVisible(false);
			domainAxis.setTickMarksVisible(false);
			plot.setDomainAxis(domainAxis);
			//数值轴，范围0到1
			ValueAxis rangeAxis = plot.getRangeAxis();
			rangeAxis.setUpperMargin(0.3);
	        rangeAxis.setLowerMargin(0.3);
	        // setRange fixes the axis at 0 to 1 and turns off auto-ranging, so the dataset values
	        // are read as fractions of the contract cycle.
	        rangeAxis.setRange(0, 1);
			plot.setRangeAxis(rangeAxis);

			BarRenderer renderer = new BarRenderer();
			renderer.setBaseOutlinePaint(Color.BLACK);//设置条形边框颜色
			renderer.setSeriesPaint(0, Color.GREEN);
			// Item labels use the percent format on the value, so a bar of 0.4 is labelled "40%".
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}",NumberFormat.getPercentInstance()));//显示标签
			renderer.setBaseItemLabelsVisible(true);
			// Labels sit outside the bar end, offset by 20 units from their anchor.
			renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.BASELINE_RIGHT));//标签显示位置
			renderer.setItemLabelAnchorOffset(20D);//设置标签偏距
			plot.setRenderer(renderer);
		} 
		catch (Exception e) {
			throw new RuntimeException(e);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询合同定期提醒日期
	 * @return
	 */
	public String loadRemindDate(){
		try{
			setJsonPage(contractService.loadRemindDate(contractUid,contractVersion));
			setSuccess(true);
		}catch(Exception e){
			logger.error("查询合同定期提醒日期时发生异常", e);
		}
		return SUCCESS;
	}
	/**
	 * 查询合同编号是否存在。
	 * @return
	 */
	public String loadContractNoIsExistOrNot(){
		try{
			// A null Boolean would throw on unboxing and be caught, leaving the flag unset.
			Boolean flag =	contractService.loadContractNoIsExistOrNot(contractNo);
			if(flag){
				setSuccess(true);
			}else{
				setSuccess(false);
			}
		}catch(Exception ex){
			logger.error("查询合同编号时发生错误！",ex);
		}
		return SUCCESS;
	}
	
	/**
	 * 查询合同名称是否存在。
	 * @return
	 */
	public String loadContractNameIsExistOrNot(){
		try{
			// Same pattern as loadContractNoIsExistOrNot, but checks the contract name field
			// instead of the number.
			Boolean flag =	contractService.loadContractNameIsExistOrNot(contractName);
			if(flag){
				setSuccess(true);
			}else{
				setSuccess(false);
			}
		}catch(Exception ex){
			logger.error("查询合同编号时发生错误！",ex);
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

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public String getContractVersion() {
		return contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	public String getContractUid() {
		return contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public ContractCheckPoint getCheckPoint() {
		return checkPoint;
	}

	public void setCheckPoint(ContractCheckPoint checkPoint) {
		this.checkPoint = checkPoint;
	}

	public Invoice getInvoice() {
		return invoice;
	}

	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public boolean isStatusCheck() {
		return statusCheck;
	}

	public void setStatusCheck(boolean statusCheck) {
		this.statusCheck = statusCheck;
	}

	public Double getAmountStrat() {
		return amountStrat;
	}

	public void setAmountStrat(Double amountStrat) {
		this.amountStrat = amountStrat;
	}

	public Double getAmountFinish() {
		return amountFinish;
	}

	public void setAmountFinish(Double amountFinish) {
		this.amountFinish = amountFinish;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public String getContractKey() {
		return contractKey;
	}

	public void setContractKey(String contractKey) {
		this.contractKey = contractKey;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public RContractFile getContractFile() {
		return contractFile;
	}

	public void setContractFile(RContractFile contractFile) {
		this.contractFile = contractFile;
	}

	public String getFilesUid() {
		return filesUid;
	}

	public void setFilesUid(String filesUid) {
		this.filesUid = filesUid;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getDownFileName() {
		return downFileName;
	}

	/**
	 * The name is encoded for the client's User-Agent before it is stored; if encoding fails, the
	 * raw name is stored and the error only logged.
	 */
	public void setDownFileName(String downFileName) {
		try{
			downFileName = FileUtil.encodeDownFileName(downFileName, this.getRequest().getHeader("User-Agent"));
		}catch(UnsupportedEncodingException e){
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

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public RContractFile getRContractFile() {
		return RContractFile;
	}

	/**
	 * Writes the field named RContractFile, which shares its name with its type and is separate
	 * from the contractFile field.
	 */
	public void setRContractFile(RContractFile contractFile) {
		RContractFile = contractFile;
	}

	public String getContractStatus() {
		return contractStatus;
	}

	public void setContractStatus(String contractStatus) {
		this.contractStatus = contractStatus;
	}
	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}
	
}
