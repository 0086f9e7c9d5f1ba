/*
 * A Struts2 action, created fresh per lookup through Spring's prototype scope, that serves the
 * requirement-document report pages and charts. Request parameters are bound into the fields
 * through the setters before an action method runs. Each method then reads those fields, calls
 * FormatReportService, and puts the results into the action context under keys the view reads.
 * Most methods catch and log failures and still return SUCCESS, so the page renders with whatever
 * keys were set before the failure. The chart methods instead build a JFreeChart into the chart
 * field, which the view fetches through getChart.
 */
package com.torleto.formatdoc.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.formatdoc.beans.CompareFormatItem;
import com.torleto.formatdoc.beans.EffectAnalysisReportBean;
import com.torleto.formatdoc.beans.FormatReportChangeRecord;
import com.torleto.formatdoc.beans.FormatReportEditionInfo;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.service.FormatReportService;
import com.torleto.utils.BlankUtil;
import com.opensymphony.xwork2.ActionContext;

import java.awt.Color;
import java.awt.Font;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.category.DefaultCategoryDataset;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 需求管理_报表分析
 */ 
@Controller
@Scope("prototype")
public class FormatReportAction extends BaseAction {

	private static final long serialVersionUID = 5787754857605824517L;
	
	/**
	 * Shared by the action methods to log the exceptions they catch instead of passing them on.
	 */
	private static final JtyLogger logger = JtyLogger.getLogger(FormatReportAction.class, "需求管理报表", JtyLogger.PROJECT_LOG);
	
	/**
	 * Injected by Spring; every data read and every dataset for the charts goes through this
	 * service.
	 */
	@Resource
	private FormatReportService formatReportService;
	/**
	 * 文档版本UID
	 */
	private String formatEditionUid;
	/**
	 * 比较版本UID
	 */
	private String beforeEditionUid;
	/**
	 * 报表分析-版本报表的文档UID
	 */
	private String formatDocUid;
	/**
	 * 影响条目数量
	 */
	private int effectItemNum;
	/**
	 * 目标版本
	 */
	private String formatEditionUid_2;
	/**
	 * 影响度
	 */
	private float effectCover;
	/**
	 * 条目UID
	 */
	private String formatItemUid;
	/**
	 * 条目的版本
	 */
	private int itemEdition;
	/**
	 * 条目编辑版本
	 */
	private int formatItemEdition;
	/**
	 * 被参考文档UID
	 */
	private String referencedbyDocUid;
	/**
	 * 参考版本UID
	 */
	private String referenceEditionUid;
	/**
	 * 被参考文档版本UID
	 */
	private String referencedbyEditionUid;
	/**
	 * 受影响版本UID
	 */
	private String effectedEditionUid;
	/**
	 * 文档UID，多个文档使用","分隔
	 */
	private String formatdocUids;
	/**
	 * 变更依据UID
	 */
	private String changeRecordUids;
	/**
	 * 影响层级
	 */
	private int effectLevel;
	/**
	 * 层级
	 */
	private Integer levelNum;
	/**
	 * 变更类型 1-修改 2-删除 3-全部
	 */
	private int changeType;
	/**
	 * jFreeChart图
	 */
	private JFreeChart chart;
	/**
	 * 是否仅为更改的条目
	 */
	private Boolean changed;
	
	/**
	 * Exposes the chart built by the chart methods; it stays null if a method failed before
	 * assigning chart.
	 */
	public JFreeChart getChart() {
		return chart;
	}
	public void setChart(JFreeChart chart) {
		this.chart = chart;
	}
	/**
	 * A Boolean that may be null when the parameter is absent; compareDocEdition passes it
	 * unchanged to showCompareChangeItem.
	 */
	public Boolean getChanged() {
		return changed;
	}
	public void setChanged(Boolean changed) {
		this.changed = changed;
	}
	/**
	 * Passed to readEditionEffectReport and readIntegratedEffect; the load*Effect methods put
	 * their own literal 1, 2 or 3 into the context rather than this field.
	 */
	public int getChangeType() {
		return changeType;
	}
	public void setChangeType(int changeType) {
		this.changeType = changeType;
	}
	/**
	 * Nullable, unlike effectLevel; it is passed unchanged to the service calls that take a level
	 * and is also echoed into the context.
	 */
	public Integer getLevelNum() {
		return levelNum;
	}
	public void setLevelNum(Integer levelNum) {
		this.levelNum = levelNum;
	}
	/**
	 * A primitive int, so it is 0 when the request carries no effectLevel parameter.
	 */
	public int getEffectLevel() {
		return effectLevel;
	}
	public void setEffectLevel(int effectLevel) {
		this.effectLevel = effectLevel;
	}
	/**
	 * Passed unchanged to the service; the same field feeds getChangeRecord, getChangeRecordTitle
	 * and the record report and chart queries.
	 */
	public String getChangeRecordUids() {
		return changeRecordUids;
	}
	public void setChangeRecordUids(String changeRecordUids) {
		this.changeRecordUids = changeRecordUids;
	}
	/**
	 * Used both as the key for tag-prefix lookups and as the source document for the line chart in
	 * formatdocChart.
	 */
	public String getFormatDocUid() {
		return formatDocUid;
	}
	public void setFormatDocUid(String formatDocUid) {
		this.formatDocUid = formatDocUid;
	}
	public String getReferencedbyDocUid() {
		return referencedbyDocUid;
	}
	public void setReferencedbyDocUid(String referencedbyDocUid) {
		this.referencedbyDocUid = referencedbyDocUid;
	}
	public String getReferencedbyEditionUid() {
		return referencedbyEditionUid;
	}
	public void setReferencedbyEditionUid(String referencedbyEditionUid) {
		this.referencedbyEditionUid = referencedbyEditionUid;
	}
	/**
	 * @return the formatEditionUid
	 */
	public String getFormatEditionUid() {
		return formatEditionUid;
	}
	/**
	 * @param formatEditionUid the formatEditionUid to set
	 */
	public void setFormatEditionUid(String formatEditionUid) {
		this.formatEditionUid = formatEditionUid;
	}
	/**
	 * 版本报表：显示版本信息及文档关联信息
	 * @return
	 */
	public String editionReport(){
		// Loaded outside the try, so a failure here escapes the action, while failures in the
		// calls below are only logged.
		FormatReportEditionInfo info = formatReportService.loadFormatEditionInfo(formatEditionUid);
		List list = null;
		try {
			// Relation info is read before any context put, so if this call throws, none of the
			// three keys below are set.
			list = formatReportService.loadRelationInfo(formatEditionUid);
			getActionContext().put("editionInfo",info);
			getActionContext().put("docRelationInfos",list);
			// The current time is shown as the moment the report was generated.
			getActionContext().put("time",new Date());
		} catch (Exception e) {
			logger.error("需求管理版本报表",e);
		}
		return SUCCESS;
	}
	/**
	 * 显示文档报表
	 * @return
	 * @throws Exception
	 */
	public String showFormatdocReport() throws Exception{
		// Any failure, including a projectId session attribute that is not an Integer and so fails
		// the cast, is logged, and the page renders with whatever keys were already set.
		try {
			//获取当前项目Id并获取项目名称
			Integer projectId =(Integer)getSession().getAttribute("projectId");
			String projectName = formatReportService.loadProjectName(projectId);
			List list = formatReportService.loadFormatDocInfo(formatdocUids);
			getActionContext().put("formatdocUids",formatdocUids);
			// loadDocWithEditionInfo consumes the list from loadFormatDocInfo, so the two calls
			// must stay in this order.
			List formatReportDocWithEditions = formatReportService.loadDocWithEditionInfo(list);
			getActionContext().put("formatReportDocWithEditions", formatReportDocWithEditions);
			getActionContext().put("formatReportDocInfos", list);
			getActionContext().put("projectName", projectName);
		} catch (Exception e) {
			logger.error("查看文档报表",e);
		}
		return SUCCESS;
	}
	/**
	 * 参考文档报表分析
	 * @return
	 */
	public String relationDocReport() throws Exception{
		try {
			// Both display names come from the same lookup, one for the referencing document and
			// one for the referenced-by document.
			String formatdocName = formatReportService.getFormatDocName(formatDocUid);
			String referenceByName = formatReportService.getFormatDocName(referencedbyDocUid);
			getActionContext().put("formatdocName", formatdocName);
			getActionContext().put("referenceByName", referenceByName);
			List relationFormatDocs = formatReportService.relationDocReport(formatDocUid, referencedbyDocUid);
			getActionContext().put("rformatdocs", relationFormatDocs);
		} catch (Exception e) {
			logger.error("参考文档报表分析",e);
		}
		return SUCCESS;
	}
	/**
	 * @return the formatdocUids
	 */
	public String getFormatdocUids() {
		return formatdocUids;
	}
	/**
	 * @param formatdocUids the formatdocUids to set
	 */
	public void setFormatdocUids(String formatdocUids) {
		this.formatdocUids = formatdocUids;
	}
	/**
	 * 显示条目关联信息
	 * @return
	 */
	public String showItemRelations(){
		// There is no try here, so an exception from any of these service calls propagates to the
		// framework.
		List<?> objs = formatReportService.showItemRelations(formatDocUid,formatEditionUid,referencedbyDocUid,referencedbyEditionUid);
		String formatDocName = formatReportService.getFormatDocName(formatDocUid);
		String referenceByName = formatReportService.getFormatDocName(referencedbyDocUid);
		getActionContext().put("referenceDocName",formatDocName);
		getActionContext().put("referencedbyDocName",referenceByName);
		// itemRelationsInfo is set only when BlankUtil.isBlank reports the list non-blank, so the
		// view must cope with the key being absent.
		if(!BlankUtil.isBlank(objs)){
			getActionContext().put("itemRelationsInfo", objs);
		}
		return SUCCESS;
	}
	/**
	 * 点击依赖文档报表的关联条目跳转到关联条目信息页面
	 * @return
	 * @throws RuntimeException
	 */
	public String showReportItemInfo() throws RuntimeException{
		try{
			// getNameForEdition returns a comma-separated string: element 0 is used as the
			// document name and element 1 as the tag prefix. For example, "Spec,REQ" gives the
			// name "Spec" and the prefix "REQ".
			String formatEditionName = formatReportService.getNameForEdition(formatEditionUid);
			String formatDocName = formatEditionName.split(",")[0];
			// A result with no comma makes index 1 throw ArrayIndexOutOfBoundsException, which is
			// a RuntimeException and is caught below.
			String formatdocPrefix = formatEditionName.split(",")[1];
			String referenceEditionName = formatReportService.getNameForEdition(referencedbyEditionUid);
			String referenceByName = referenceEditionName.split(",")[0];
			String referenceByPrefix = referenceEditionName.split(",")[1];
			getActionContext().put("formatDocName",formatDocName);
			getActionContext().put("formatdocPrefix",formatdocPrefix);
			getActionContext().put("referenceByName",referenceByName);
			getActionContext().put("referenceByPrefix",referenceByPrefix);
			List itemsInfos = formatReportService.showReportItemInfo(formatEditionUid, referencedbyEditionUid);
			getActionContext().put("relationItemInfos", itemsInfos);
		}catch(RuntimeException e){
			logger.error("点击依赖文档报表的关联条目跳转到关联条目信息页面",e);
		}
		return SUCCESS;
	}
	/**
	 * 根据选择的变更依据输出变更依据报表
	 * @return
	 * @throws Exception
	 */
	public String changeRecordsReport() throws Exception{
		try{
			List<FormatReportChangeRecord> records = formatReportService.changeRecordsReport(changeRecordUids);
			getActionContext().put("records",records);
			// The document name and uid come from the first record only; an empty list leaves
			// those keys unset, and a null list fails here with a RuntimeException that the catch
			// logs.
			if(records.size() > 0){
				getActionContext().put("formatdocName",records.get(0).getFormatdocName());
				getActionContext().put("formatdocUid",records.get(0).getFormatdocUid());
				getActionContext().put("changeRecordUid",changeRecordUids);
			}
		}catch(RuntimeException e){
			logger.error("根据选择的变更依据输出变更依据报表",e);
		}
		return SUCCESS;
	}
	/**
	 * 跳转到变更依据深层次影响详细分析页面
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public String showChangeRecordReport()throws Exception{
		try{
			String changeRecordTitle = formatReportService.getChangeRecordTitle(changeRecordUids);
			String tagPrefix = formatReportService.getTagPrefix(formatDocUid);
			getActionContext().put("tagPrefix",tagPrefix);
			List<CompareFormatItem> list = formatReportService.showChangeRecordReport(changeRecordUids);
			// The indirect result is read for the requested level, which the view also receives
			// under "level".
			Object[] objArr = formatReportService.readIndirectResult(levelNum, changeRecordUids);
			getActionContext().put("indirectObjs",objArr);
			getActionContext().put("compareFormatItems",list);
			getActionContext().put("title", changeRecordTitle);
			getActionContext().put("changeRecrodUid",changeRecordUids);
			getActionContext().put("level",levelNum);
		}catch(RuntimeException e){
			logger.error("跳转到变更依据深层次影响详细分析页面",e);
		}
		return SUCCESS;
	}
	/**
	 * 条目变更信息间接影响分析条目
	 * @return
	 */
	public String cRecordIndirectEffectReport(){
		try{
			// Both edition names use the same "name,prefix" format as in showReportItemInfo; they
			// are split at the context puts below.
			String formatEditionName = formatReportService.getNameForEdition(formatEditionUid);
			String referenceEditionName = formatReportService.getNameForEdition(referencedbyEditionUid);
			FormatItemChangedRecord record = formatReportService.getChangeRecord(changeRecordUids);
			// A missing record skips only the source names; the rest of the report is still
			// filled.
			if(record != null){
				FormatDoc formatDoc = record.getFormatDoc();//影响源文档
				String sourceDocName = formatDoc.getName();
				getActionContext().put("sourceDocName", sourceDocName);
				//根据记录中受影响版本的UID获取受影响的文档版本
				FormatEdition formatEdition = formatReportService.getDocEdition(record.getEffectEdition());
				String sourceEditionName = formatEdition.getEdition();
				
				// This value is put through getACSession() instead of the action context used for
				// the other keys.
				getACSession().put("soucreEditionName", sourceEditionName);
			}
			getActionContext().put("formatdocName1", formatEditionName.split(",")[0]);
			getActionContext().put("formatdocName2", referenceEditionName.split(",")[0]);
			getActionContext().put("byTagPrefix", referenceEditionName.split(",")[1]);
			getActionContext().put("tagPrefix", formatEditionName.split(",")[1]);
			getActionContext().put("levelNum", levelNum);
			//影响覆盖度
			BigDecimal decimal = new BigDecimal(effectCover/100);
		    // This local String shadows the float field, so later uses of effectCover in this
		    // block refer to the formatted text.
		    String effectCover = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			getActionContext().put("effectCover", effectCover);
			getActionContext().put("effectItemNum", effectItemNum);
			//根据参考版本、被参考版本、记录UID、层级读取间接影响数据
			List<EffectAnalysisReportBean> indirectEffects = formatReportService.readIndirectEffectReport(formatEditionUid, referencedbyEditionUid, changeRecordUids, levelNum);
			getActionContext().put("effectResults", indirectEffects);
		}catch(Exception e){
			logger.error("变更依据间接影响分析条目变更详情",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据比较版本与目标版本查询被修改的条目进行影响分析
	 * @return
	 */
	public String loadUpdateEffect(){
		try {
			// Only the modified items between the comparison and target editions are analysed, to
			// the depth given by effectLevel.
			List<?> intItemInfos = formatReportService.readUpdateEffect(beforeEditionUid, formatEditionUid, effectLevel);
			if(!BlankUtil.isBlank(intItemInfos)){
				getActionContext().put("indirectEffects", intItemInfos);
				// 1 marks the result as a modification analysis; like the effects key, it is set
				// only when results exist.
				getActionContext().put("changeType", 1);
			}
		} catch (Exception e) {
			logger.error("针对修改的条目进行分析",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 根据比较版本与目标版本查询被删除的条目进行影响分析
	 * @return
	 */
	public String loadDelEffect(){
		try {
			// Same as loadUpdateEffect but for deleted items; 2 marks the deletion analysis.
			List<?> intItemInfos = formatReportService.readDelEffect(beforeEditionUid, formatEditionUid, effectLevel);
			if(!BlankUtil.isBlank(intItemInfos)){
				getActionContext().put("indirectEffects", intItemInfos);
				getActionContext().put("changeType", 2); 
			}
		} catch (Exception e) {
			logger.error("针对删除的条目进行分析",e);
		}
		return SUCCESS;
	}
	/**
	 * 根据比较版本与目标版本查询全部条目进行影响分析
	 * @return
	 */
	public String loadAllEffect(){
		try {
			//根据版本UID获取版本对象信息
			FormatEdition editionInfo1 = formatReportService.getDocEdition(beforeEditionUid);
			FormatEdition editionInfo2 =formatReportService.getDocEdition(formatEditionUid);
			getActionContext().put("editionName1", editionInfo1.getEdition());
			getActionContext().put("editionName2", editionInfo2.getEdition());
			getActionContext().put("formatdocName", editionInfo1.getFormatDoc().getName());
			getActionContext().put("levelNum", effectLevel);
			// readAllEffect returns an array rather than a list; 3 marks the all-items analysis.
			Object[] objs = formatReportService.readAllEffect(beforeEditionUid, formatEditionUid, effectLevel);
			if(!BlankUtil.isBlank(objs)){
				getActionContext().put("indirectEffects", objs);
				getActionContext().put("changeType", 3); 
			}
		} catch (Exception e) {
			logger.error("针对全部条目进行分析",e);
		}
		return SUCCESS;
	}
	/**
	 * 版本比较返回跳转到版本比较报表展示页面
	 * @return
	 */
	public String showEditionIndirectEffect() {
		try {
			//根据版本UID获取版本对象信息
			FormatEdition editionInfo1 = formatReportService.getDocEdition(referenceEditionUid);
			FormatEdition editionInfo2 =formatReportService.getDocEdition(referencedbyEditionUid);
			getActionContext().put("editionName1", editionInfo1.getEdition());
			getActionContext().put("editionName2", editionInfo2.getEdition());
			getActionContext().put("formatdocName1", editionInfo1.getFormatDoc().getName());
			getActionContext().put("formatdocName2", editionInfo2.getFormatDoc().getName());
			// Unlike cRecordIndirectEffectReport, the value is not divided by 100, so it is
			// expected already as a fraction: 0.456 becomes "0.46".
			BigDecimal decimal = new BigDecimal(effectCover);
		    String effectCover = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			getActionContext().put("effectCover", effectCover);
			getActionContext().put("effectItemNum", effectItemNum);
			List<EffectAnalysisReportBean> intItemInfos = formatReportService.readEditionEffectReport(beforeEditionUid, formatEditionUid,
					referenceEditionUid, referencedbyEditionUid, effectLevel, changeType);
			// Put after the report call, so if that call throws, levelNum is not set.
			getActionContext().put("levelNum", effectLevel);
			if(!BlankUtil.isBlank(intItemInfos)){
				getActionContext().put("effectDatas", intItemInfos);
			}
		} catch (Exception e) {
			logger.error("变更影响分析",e);
		} 
		return SUCCESS;
	}
	/**
	 * 查看综合影响分析:根据待比较版本号和参考文档编辑版本获取
	 * @return
	 */
	public String showIntegratedEffect(){
		try {
			FormatEdition editionInfo = formatReportService.getDocEdition(formatEditionUid);//目标版本信息
			FormatEdition compareEdition = formatReportService.getDocEdition(beforeEditionUid);//比较的版本信息
			// Each edition lookup is null-checked separately, so a missing edition leaves only its
			// own keys unset.
			if(compareEdition != null){
				getActionContext().put("editionName1", compareEdition.getEdition());
				getActionContext().put("curFormatDocName", compareEdition.getFormatDoc().getName());
			}
			if(editionInfo != null){
				getActionContext().put("editionName2", editionInfo.getEdition());//目标文档版本信息
			}
			FormatEdition referenceEdition = formatReportService.getDocEdition(referenceEditionUid);//被参考的文档信息
			if(referenceEdition != null){
				getActionContext().put("editionName3", referenceEdition.getEdition());
				getActionContext().put("formatdocName", referenceEdition.getFormatDoc().getName());
			}
			getActionContext().put("effectLevel", effectLevel);
			// Here effectCover goes to the view as the raw float, without the rounding used by the
			// other effect pages.
			getActionContext().put("effectCover", effectCover);
			getActionContext().put("effectItemNum", effectItemNum);
			//获取综合影响分析结果数据信息
			List<EffectAnalysisReportBean>  litItemInfos = formatReportService.readIntegratedEffect(beforeEditionUid, 
					formatEditionUid, referenceEditionUid, effectLevel, changeType);
			if(!BlankUtil.isBlank(litItemInfos)){
				getActionContext().put("affectItemInfos",litItemInfos);
			}
		} catch (Exception e) {
			logger.error("查看综合影响分析时发生异常：",e);
		}
		return SUCCESS;
	}
	/**
	 * 综合分析查看影响源条目详情
	 * @return
	 */
	public String cRCompositeEffectReport() {
		try {
			//获取目标版本对象信息
			FormatItemChangedRecord changeRecord =formatReportService.getChangeRecord(changeRecordUids);
			FormatEdition effectEditionInfo = formatReportService.getDocEdition(changeRecord.getEffectEdition());
			//比较版本信息
			FormatEdition compareEditionInfo = formatReportService.getLastDocEdition(changeRecord.getEffectEdition());
			if(effectEditionInfo != null){
				getActionContext().put("editionName2", effectEditionInfo.getEdition());
				getActionContext().put("curFormatDocName", changeRecord.getFormatDoc().getName());
			}
			if(compareEditionInfo != null){
				getActionContext().put("editionName1", compareEditionInfo.getEdition());
			}
			getActionContext().put("effectLevel", levelNum);
			// As in cRecordIndirectEffectReport, the percentage is divided by 100 and rounded
			// HALF_UP to two places, and the local String shadows the field.
			BigDecimal effectDecimal = new BigDecimal(effectCover/100);
			String effectCover = effectDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
			getActionContext().put("effectCover", effectCover);
			getActionContext().put("effectItemNum", effectItemNum);
			List<EffectAnalysisReportBean>  affectInfos = formatReportService.readRecordCompositedEffect(formatEditionUid, 
					referencedbyEditionUid, changeRecordUids, this.levelNum);
			if(!BlankUtil.isBlank(affectInfos)){
				getActionContext().put("affectItemInfos",affectInfos);
				//受影响文档对象信息
				FormatDoc affectDoc = formatReportService.getFormatDocById(affectInfos.get(0).getAffectDocUid());
				getActionContext().put("formatdocName", affectDoc.getName());
			}
		} catch (Exception e) {
			logger.error("查看综合影响分析时发生异常：",e);
		}
		return SUCCESS;
	}
	/**
	 * 查看条目影响分析
	 * @return
	 */
	public String showItemsEffect() {
		//根据请求参数中的条目标识和层级读取影响分析
		ActionContext contextMap = getActionContext();
		contextMap.get("deep");
		// Both parameters are read before the try, so a missing parameter or a non-numeric deep
		// such as "x" fails outside the catch and propagates; "3" parses to 3. Only the first
		// value of each parameter is used.
		int deep = Integer.valueOf(((String[])getRequestParameter("deep"))[0]);
		String itemKey = ((String[])getRequestParameter("itemKey"))[0];
		try {
			// The level read here is also put back into the context as "deep" for the view.
			Object[] objs = formatReportService.readItemsEffect(itemKey,deep);
			contextMap.put("indirectEffects", objs);
			contextMap.put("deep", deep);
		} catch (Exception e) {
			logger.error("查看影响分析",e);
		}
		return SUCCESS;
	}
	/**
	 * 获取变更依据综合统计图
	 * @return
	 * @throws Exception
	 */
	public String compositeRecordsChart() throws Exception{
		try {
			// Builds a horizontal 3D bar chart from the service's category data; the three flags
			// turn on the legend and tooltips and turn off URLs.
			chart = ChartFactory.createBarChart3D("被影响文档（版本）,条目数量以及影响比例分布图", "被影响文档及版本名称", "被影响条目数量", 
					formatReportService.readRecordsReportCategoryData(), PlotOrientation.HORIZONTAL , 
			          true , true , false);
			// Each text element gets the same bold 12pt 宋体 font, a CJK font, since the titles and
			// labels here are Chinese.
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot)chart.getPlot();   //取插图
			plot.setBackgroundPaint(new Color(206,206,206));   //背景色
			chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);   //设置主题标签位置 并进行旋转
			plot.setRangeGridlinePaint(Color.blue);
			plot.setDomainGridlinePaint(Color.red);
			// With horizontal orientation, BOTTOM_OR_LEFT places the count axis along the bottom.
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);   //设置坐标轴显示位置 
			plot.setDomainGridlinesVisible(true);   //设置纵坐标格线可见
			plot.setRangeGridlinesVisible(true);
			NumberAxis axis = (NumberAxis)plot.getRangeAxis();   //取数值轴
			// Item counts are whole numbers, so only integer tick units are offered and the axis
			// never shows ticks such as 0.5.
			TickUnitSource units = NumberAxis.createIntegerTickUnits();   //转换为整型
			axis.setStandardTickUnits(units);
			// This keeps zero in the auto range, so bars start from a zero baseline even when
			// every count is large.
			axis.setAutoRangeIncludesZero(true);
		} catch (Exception e) {
			logger.error("获取变更依据综合统计图时发生异常：",e);
		} 
		return SUCCESS;
	}
	/**
	 * 查看单个条目信息:根据条目UID和条目版本获取条目对象
	 * @return
	 * @throws Exception 
	 */
	public String showReportItem() throws Exception{
		FormatItemEdition itemInfo = null;
		try {
			// The item is fetched by document, item uid and item edition number; the tag prefix
			// lets the view show the item's tag.
			itemInfo = formatReportService.showSingleItemInfo(this.formatDocUid, this.formatItemUid, this.itemEdition);
			//获取标签前缀
			String tagPrefix = formatReportService.getTagPrefix(this.formatDocUid);
			getActionContext().put("tagPrefix", tagPrefix);
			getActionContext().put("itemInfo", itemInfo);
		} catch (Exception e) {
			logger.error("显示单个条目信息报表",e);
		}
		return SUCCESS;
	}
	/**
	 * 条目信息对比
	 * @return
	 * @throws Exception 
	 */
	public String showCompareReportItem() throws Exception{
		try {
			//获取标签前缀
			String tagPrefix = formatReportService.getTagPrefix(this.formatDocUid);
			getActionContext().put("tagPrefix", tagPrefix);
			// The item is compared between the before edition and the target edition of the same
			// document.
			CompareFormatItem items = formatReportService.showCompareReportItem(formatDocUid, this.beforeEditionUid, formatEditionUid, formatItemUid);
			getActionContext().put("compareItems", items);
		} catch (Exception e) {
			logger.error("条目信息对比",e);
		}
		return SUCCESS;
	}
	/**
	 * 文档版本比较
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public String compareDocEdition(){
		// There is no try here, so a null edition or any service failure propagates out of the
		// action.
		ActionContext context = getActionContext();
		FormatEdition editionBefore = formatReportService.getDocEdition(beforeEditionUid);
		FormatEdition editionAfter =formatReportService.getDocEdition(formatEditionUid);
		// The editions are ordered by creation time: if before was created at t=5 and after at
		// t=3, then cur=after and pre=before. Equal times keep cur=before and pre=after. So cur is
		// the earlier edition.
		FormatEdition curEdition = editionBefore.getCreateTime().after(editionAfter.getCreateTime()) ? editionAfter:editionBefore;
		FormatEdition preEdition = editionBefore.getCreateTime().after(editionAfter.getCreateTime()) ? editionBefore:editionAfter;
		context.put("curEdition", curEdition.getEdition());
		context.put("compareEdition",preEdition.getEdition());
		JsonPage pageResult = formatReportService.showCompareChangeItem(curEdition.getUid(), preEdition.getUid(), changed);
		context.put("pm", pageResult);
		context.put("formattedEditionUid", beforeEditionUid);
		context.put("formattedEditionUid_2", formatEditionUid);
		// The tag prefix comes from the before edition's document, while the project and document
		// names below come from the later edition.
		context.put("tagPrefix", editionBefore.getFormatDoc().getTagPrefix());
		context.put("levelNum", levelNum);
		
		// The page root is cast to Collection so that BlankUtil can test it; dataList and the
		// names are set only when the page has rows.
		if(!BlankUtil.isBlank((Collection)pageResult.getRoot())){
			context.put("dataList", pageResult.getRoot());
			context.put("projectName", preEdition.getProject().getName());
			context.put("formatDocName", preEdition.getFormatDoc().getName());
		}
		// This fills the same keys that loadAllEffect sets, so the comparison page also carries
		// the all-items effect analysis for levelNum.
		FormatEdition formatdocEditionInfo = formatReportService.getDocEdition(beforeEditionUid);
		FormatEdition editionInfo2 =formatReportService.getDocEdition(formatEditionUid);
		getActionContext().put("editionName1", formatdocEditionInfo.getEdition());
		getActionContext().put("editionName2", editionInfo2.getEdition());
		getActionContext().put("formatdocName", formatdocEditionInfo.getFormatDoc().getName());
		getActionContext().put("levelNum", levelNum);
		Object[] objs = formatReportService.readAllEffect(beforeEditionUid, formatEditionUid, levelNum);
		if(!BlankUtil.isBlank(objs)){
			getActionContext().put("indirectEffects", objs);
			getActionContext().put("changeType", 3); 
		}
		return SUCCESS;
	}
	/**
	 * 获取文档报表图例
	 * @return
	 * @throws Exception
	 */
	public String formatdocChart()throws Exception{
		// There is no try here, so a failure building the chart propagates instead of being
		// logged.
		chart = ChartFactory.createLineChart("文档各版本中条目变化", "文档版本号", "版本条目数量", 
				formatReportService.getFormatdocCategoryDataset(formatDocUid), PlotOrientation.VERTICAL , 
				          true, true, false);
		chart.getLegend().setItemFont(new Font("宋体",Font.BOLD, 12));
		chart.getTitle().setFont(new Font("宋体",Font.BOLD, 12));
		CategoryPlot plot = (CategoryPlot)chart.getPlot();
		NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
		rangeAxis.setLabelFont(new Font("宋体",Font.BOLD, 12));
		// Leaves 15% of headroom above the highest point so that value labels drawn above the
		// points stay inside the plot.
		rangeAxis.setUpperMargin(0.15);
		rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		CategoryItemRenderer renderer = plot.getRenderer();
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setSeriesItemLabelsVisible(0, Boolean.TRUE);	
		CategoryAxis domainAxis = plot.getDomainAxis();
		domainAxis.setTickLabelFont(new Font("宋体", Font.BOLD, 12));
		domainAxis.setLabelFont(new Font("宋体", Font.BOLD, 12));
		domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
		// Replaces the factory title with the same text in the CJK font.
		chart.setTitle(new TextTitle("文档各版本中条目变化", new Font("宋体", Font.BOLD, 12)));
		
		// The cast holds because JFreeChart's createLineChart installs a LineAndShapeRenderer.
		LineAndShapeRenderer lineandshaperenderer = (LineAndShapeRenderer)plot.getRenderer();
		lineandshaperenderer.setBaseShapesVisible(true);
		lineandshaperenderer.setDrawOutlines(true);
		// Together with the white fill and drawn outlines, each data point shows as a white marker
		// outlined in its series colour.
		lineandshaperenderer.setUseFillPaint(true);
		lineandshaperenderer.setBaseFillPaint(Color.white);
		lineandshaperenderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		lineandshaperenderer.setBaseItemLabelsVisible(true);
		return SUCCESS;
	}
	/**
	 * 文档报表获取图例
	 * @return
	 * @throws Exception
	 */
	public String formatdocAllChart()throws Exception{
		try {
			//获取当前项目Id并获取项目名称
			Integer projectId =(Integer)getSession().getAttribute("projectId");
			String projectName = formatReportService.loadProjectName(projectId);

			DefaultCategoryDataset dataset = new DefaultCategoryDataset();  
			// The service fills the empty dataset passed in and returns an index; labels are then
			// enabled for series 0 through that index inclusive, so a return of 2 enables three
			// series.
			int locateColor = formatReportService.getDocBarChartData(formatdocUids, dataset);
			chart = ChartFactory.createBarChart("项目'"+projectName+"'下文档报表", "文档及版本分组", "条目数量", dataset, PlotOrientation.VERTICAL, true, true, false);
			chart.getLegend().setItemFont(new Font("宋体",Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot)chart.getPlot();
			NumberAxis rangeAxis = (NumberAxis)plot.getRangeAxis();
			rangeAxis.setLabelFont(new Font("宋体",Font.BOLD, 12));
			rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			rangeAxis.setUpperMargin(0.15);
			CategoryItemRenderer renderer = plot.getRenderer();
			renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
			for (int i = 0; i <= locateColor; i++) {
				renderer.setSeriesItemLabelsVisible(i, Boolean.TRUE);
			}	
			CategoryAxis domainAxis = plot.getDomainAxis();
			domainAxis.setTickLabelFont(new Font("宋体", Font.BOLD, 12));
			domainAxis.setLabelFont(new Font("宋体", Font.BOLD, 12));
			domainAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			//设置条目与条目之间的间隔
			domainAxis.setCategoryMargin(0.4);
			// The title set by the factory is replaced with a different text that names the
			// project.
			chart.setTitle(new TextTitle("项目'"+projectName+"'下文档最新版本与条目数报表图例", new Font("宋体", Font.BOLD, 12)));
			plot.setBackgroundAlpha(0.9f);
			plot.setBackgroundPaint(new Color(206,206,206));
			// This message is drawn instead of bars when the service leaves the dataset empty.
			plot.setNoDataMessage("没有数据");
			plot.setOutlineVisible(false); //设置轮廓线不可见
			return SUCCESS;
		} catch (Exception e) {
			logger.error("文档报表获取图例时发生异常：",e);
		}
		return SUCCESS;
	}
	
	/**
	 * 文档条目比较生成统计图表
	 * @return
	 * @throws Exception
	 */
	public String compareEditionChart() throws Exception{
		try {
			// The dataset for the before and target editions is drawn as a horizontal 3D bar chart
			// with the same styling as compositeRecordsChart.
			chart = ChartFactory.createBarChart3D("条目变化/变更类型、变化数量及影响比例图", "条目变化/变更类型", "被影响条目数量", 
					formatReportService.getEditionPieData(beforeEditionUid, formatEditionUid), PlotOrientation.HORIZONTAL , 
			          true , true , false);
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot)chart.getPlot();   //取插图
			plot.setBackgroundPaint(new Color(206,206,206));   //背景色
			chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.createDownRotationLabelPositions(145.0));   //设置主题标签位置 并进行旋转
			plot.setRangeGridlinePaint(Color.blue);
			plot.setDomainGridlinePaint(Color.red);
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);   //设置坐标轴显示位置 
			plot.setDomainGridlinesVisible(true);   //设置纵坐标格线可见
			plot.setRangeGridlinesVisible(true);
			NumberAxis axis = (NumberAxis)plot.getRangeAxis();   //取数值轴
			TickUnitSource units = NumberAxis.createIntegerTickUnits();   //转换为整型
			axis.setStandardTickUnits(units);
			axis.setAutoRangeIncludesZero(true);
		} catch (Exception e) {
			logger.error("版本比较获取比较统计图（柱状）时发生异常：",e);
		}
		return SUCCESS;
	}
	/**
	 * 版本比较生成综合结果统计图表
	 * @return
	 * @throws Exception
	 */
	public String compositeEditionChart() throws Exception{
		try {
			// The dataset is built for the before and target editions at levelNum; the styling
			// below matches compositeRecordsChart.
			chart = ChartFactory.createBarChart3D("被影响文档（版本）,条目数量以及影响比例分布图", "被影响文档及版本名称", "被影响条目数量", 
					formatReportService.readEditionReportCategoryData(beforeEditionUid, formatEditionUid, levelNum), PlotOrientation.HORIZONTAL , 
			          true , true , false);
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot)chart.getPlot();   //取插图
			plot.setBackgroundPaint(new Color(206,206,206));   //背景色
			chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);   //设置主题标签位置 并进行旋转
			plot.setRangeGridlinePaint(Color.blue);
			plot.setDomainGridlinePaint(Color.red);
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);   //设置坐标轴显示位置 
			plot.setDomainGridlinesVisible(true);   //设置纵坐标格线可见
			plot.setRangeGridlinesVisible(true);
			NumberAxis axis = (NumberAxis)plot.getRangeAxis();   //取数值轴
			TickUnitSource units = NumberAxis.createIntegerTickUnits();   //转换为整型
			axis.setStandardTickUnits(units);
			axis.setAutoRangeIncludesZero(true);
		} catch (Exception e) {
			logger.error("版本比较获取综合结果统计图时发生异常：",e);
		}
		return SUCCESS;
	}
	/**
	 * 变更依据比较生成统计图表
	 * @return
	 * @throws Exception
	 */
	public String changeRecordChart() throws Exception{
		try {
			// The dataset is built for the selected change records and drawn with the same styling
			// as the other 3D bar charts.
			chart = ChartFactory.createBarChart3D("变更依据影响条目数量及影响比例", "变更依据标题", "被影响条目数量", 
					formatReportService.getChangeRecordData(changeRecordUids), PlotOrientation.HORIZONTAL , 
			          true , true , false);
			chart.getTitle().setFont(new Font("宋体", Font.BOLD, 12));
			chart.getLegend().setItemFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getDomainAxis().setTickLabelFont(new Font("宋体", Font.BOLD, 12));
			chart.getCategoryPlot().getRangeAxis().setLabelFont(new Font("宋体", Font.BOLD, 12));
			CategoryPlot plot = (CategoryPlot)chart.getPlot();   //取插图
			plot.setBackgroundPaint(new Color(206,206,206));   //背景色
			chart.getCategoryPlot().getDomainAxis().setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);   //设置主题标签位置 并进行旋转
			plot.setRangeGridlinePaint(Color.blue);
			plot.setDomainGridlinePaint(Color.red);
			plot.setRangeAxisLocation(AxisLocation.BOTTOM_OR_LEFT);   //设置坐标轴显示位置 
			plot.setDomainGridlinesVisible(true);   //设置纵坐标格线可见
			plot.setRangeGridlinesVisible(true);
			NumberAxis axis = (NumberAxis)plot.getRangeAxis();   //取数值轴
			TickUnitSource units = NumberAxis.createIntegerTickUnits();   //转换为整型
			axis.setStandardTickUnits(units);
			axis.setAutoRangeIncludesZero(true);
		} catch (Exception e) {
			// Unlike the other chart methods, a failure here is rethrown as a RuntimeException, so
			// it reaches the framework instead of being logged.
			throw new RuntimeException(e);
		} 
		return SUCCESS;
	}
	public String getBeforeEditionUid() {
		return beforeEditionUid;
	}
	public void setBeforeEditionUid(String beforeEditionUid) {
		this.beforeEditionUid = beforeEditionUid;
	}
	/**
	 * @return the referenceEditionUid
	 */
	public String getReferenceEditionUid() {
		return referenceEditionUid;
	}
	/**
	 * @param referenceEditionUid the referenceEditionUid to set
	 */
	public void setReferenceEditionUid(String referenceEditionUid) {
		this.referenceEditionUid = referenceEditionUid;
	}
	/**
	 * @return the formatItemUid
	 */
	public String getFormatItemUid() {
		return formatItemUid;
	}
	/**
	 * @param formatItemUid the formatItemUid to set
	 */
	public void setFormatItemUid(String formatItemUid) {
		this.formatItemUid = formatItemUid;
	}
	/**
	 * @return the itemEdition
	 */
	public int getItemEdition() {
		return itemEdition;
	}
	/**
	 * @param itemEdition the itemEdition to set
	 */
	public void setItemEdition(int itemEdition) {
		this.itemEdition = itemEdition;
	}
	/**
	 * @return the formatItemEdition
	 */
	public int getFormatItemEdition() {
		return formatItemEdition;
	}
	/**
	 * @param formatItemEdition the formatItemEdition to set
	 */
	public void setFormatItemEdition(int formatItemEdition) {
		this.formatItemEdition = formatItemEdition;
	}
	/**
	 * @return the effectItemNum
	 */
	public int getEffectItemNum() {
		return effectItemNum;
	}
	/**
	 * @param effectItemNum the effectItemNum to set
	 */
	public void setEffectItemNum(int effectItemNum) {
		this.effectItemNum = effectItemNum;
	}
	/**
	 * @return the effectCover
	 */
	public float getEffectCover() {
		// Read by the effect pages, some of which treat it as a percentage and divide by 100 while
		// others use it unchanged.
		return effectCover;
	}
	/**
	 * @param effectCover the effectCover to set
	 */
	public void setEffectCover(float effectCover) {
		this.effectCover = effectCover;
	}
	public String getEffectedEditionUid() {
		return effectedEditionUid;
	}
	public void setEffectedEditionUid(String effectedEditionUid) {
		this.effectedEditionUid = effectedEditionUid;
	}
	public String getFormatEditionUid_2() {
		return formatEditionUid_2;
	}
	public void setFormatEditionUid_2(String formatEditionUid_2) {
		this.formatEditionUid_2 = formatEditionUid_2;
	}
}
