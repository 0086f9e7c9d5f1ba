/*
 * Serves the recurring personal reports of the project whose id is stored in the session as JSON
 * pages. loadProjectReports fetches the reports from ProjectReportService using order and
 * timeSelectId, then groups them by recurring task uid. The groups keep the order in which each
 * task first appears, and each report is flattened into a TempRecurringPersonalReport with its
 * section contents held in fixed slots 0 to 15. loadProjectReportByParams passes the same session
 * project id and parameters straight to the service. Both load methods return "success" even on
 * failure and report errors through a page whose success flag is false.
 */
package com.torleto.projectReport.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.Project;
import com.torleto.domain.RRecurringreportSection;
import com.torleto.domain.RecurringPersonalReport;
import com.torleto.domain.TempRecurringPersonalReport;
import com.torleto.projectReport.beans.ProjectReportInfoBeans;
import com.torleto.projectReport.service.ProjectReportService;
import com.torleto.utils.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 加载项目周期性报告的Action
 * 
 */
@Controller
@Scope("prototype")
public class ProjectReportAction extends BaseAction{
	
	private static final long serialVersionUID = 2503130815141578581L;
	
	private static JtyLogger logger = JtyLogger.getLogger(ProjectReportAction.class, "项目报告");
	
	@Resource
	private ProjectReportService projectReportService;

	/**
	 * order and timeSelectId are passed unchanged to the service; the load methods here never read
	 * batchTime.
	 */
	private Integer order;
	private String batchTime;
	private Integer timeSelectId;
	
	/**
	 * Returns "success" without loading anything.
	 */
	public String openProjectReport() {
		return "success";
	}
	
	/**
	 * 加载项目报告列表，按周期性任务分组
	 */
	public String loadProjectReports(){
		try {
			JsonPage jp = new JsonPage();
			// The project id comes only from the session; if the attribute is missing, null is
			// passed to the service.
			Integer projectId = (Integer)getSession().getAttribute("projectId");
			List<RecurringPersonalReport> objesProjectReports = projectReportService.findReportbyPersonal(projectId, order, timeSelectId);
	        Iterator<RecurringPersonalReport> itProjectReports = objesProjectReports.iterator();
	        // A LinkedHashMap keeps groups in the order their first report arrives: reports for
	        // tasks A, B, A yield groups A (two reports) then B (one).
	        Map<String, ProjectReportInfoBeans> mapPrProjectReports = new LinkedHashMap<String, ProjectReportInfoBeans>();	 
            while(itProjectReports!=null && itProjectReports.hasNext()){
                RecurringPersonalReport lastRecurringTask = itProjectReports.next();
                String recurringTaskUid = lastRecurringTask.getRecurringReport().getRecurringTaskUid();
                // For an existing group the report is appended and the header fields are
                // overwritten, so each group's recurring report, name and uid come from its last
                // report in iteration order. Putting the same key again does not move the group in
                // the LinkedHashMap.
                if(mapPrProjectReports.containsKey(recurringTaskUid)){
                    ProjectReportInfoBeans tempbeans = mapPrProjectReports.get(recurringTaskUid);
                    tempbeans.setRecurringReport(lastRecurringTask.getRecurringReport());
                    List<TempRecurringPersonalReport> tempRecurringReportList = tempbeans.getTempRecurringReportList();
                    tempRecurringReportList.add(toTempPersonalReport(lastRecurringTask));
                    tempbeans.setRecurringTaskName(lastRecurringTask.getRecurringReport().getRecurringTask().getTitle());
                    tempbeans.setRecurringTaskUid(lastRecurringTask.getRecurringReport().getRecurringTask().getUid());
                    mapPrProjectReports.put(recurringTaskUid, tempbeans);
                }else{
                    // A fresh bean must hand back a non-null, mutable list from
                    // getTempRecurringReportList, because the first report is added to it
                    // directly.
                    ProjectReportInfoBeans tempbeans = new ProjectReportInfoBeans();
                    tempbeans.setRecurringReport(lastRecurringTask.getRecurringReport());
                    List<TempRecurringPersonalReport> tempRecurringReportList = tempbeans.getTempRecurringReportList();
                    tempRecurringReportList.add(toTempPersonalReport(lastRecurringTask));
                    tempbeans.setRecurringTaskName(lastRecurringTask.getRecurringReport().getRecurringTask().getTitle());
                    tempbeans.setRecurringTaskUid(lastRecurringTask.getRecurringReport().getRecurringTask().getUid());
                    mapPrProjectReports.put(recurringTaskUid, tempbeans);
                }
            }
            // Copies the groups into a list in the map's insertion order so the page root is a
            // plain list.
            List<ProjectReportInfoBeans> listPrProjectReports = new ArrayList<ProjectReportInfoBeans>();
            for(Map.Entry<String, ProjectReportInfoBeans> prEntry :mapPrProjectReports.entrySet()){
                listPrProjectReports.add(prEntry.getValue());
            }
			jp.setRoot(listPrProjectReports);
			setJsonPage(jp);
		} catch (Exception e) {
			// Any failure is logged and answered with an empty page marked as failed.
			logger.error("加载项目报告时发生异常", e);
			// The failed page carries no root, only success set to false.
			JsonPage failed = new JsonPage();
			failed.setSuccess(false);
			setJsonPage(failed);
		}
		return "success";
	}
	/**
	 * Flattens one report for display. Any exception, such as a report with no user, is logged,
	 * and the partly filled bean is still returned, so one bad report does not fail the whole
	 * list.
	 */
	private static TempRecurringPersonalReport toTempPersonalReport(RecurringPersonalReport b){
	    TempRecurringPersonalReport tb = new TempRecurringPersonalReport();
	    try {
    	    tb.setPersonName(b.getUser().getPerson().getName());
            tb.setPersonalReportUid(b.getUid());
            // The batch time is rendered as text with the pattern "yyyy-MM-dd HH:mm:ss".
            String batchTime = DateUtil.format(b.getBatchTime(), "yyyy-MM-dd HH:mm:ss");
            Project project = b.getProject();
            // A report without a project gets an empty project name, and its type and importance
            // are left unset.
            tb.setProjectName(b.getProject()==null?"":b.getProject().getName());
            tb.setBatchTime(batchTime);
            if(project!=null){
                if(project.getSProjectType()!=null){
                    tb.setProjectTypeName(project.getSProjectType().getName());
                }
                if(project.getSProjectImportance()!=null){
                    tb.setProjectImportance(project.getSProjectImportance().getName());
                }
            }
            // The flag is true only when isCommitted equals the byte 0; a null value gives false.
            boolean commited = Byte.valueOf("0").equals(b.getIsCommitted());
            tb.setCommited(commited);
            // Section contents are copied only for reports whose flag came out true; the other
            // reports leave every slot unset unless a blank title fills it below.
            if(commited){
                Set<RRecurringreportSection> rRecurringreportSections = b.getRRecurringreportSections();
                for (RRecurringreportSection temp : rRecurringreportSections) {
                    // The section's ordinal picks slot 0 to 15; any other ordinal falls to default
                    // and is ignored.
                    int temp_order =  temp.getId().getSectionOrd();
                    
                    switch (temp_order) {
                    case 0:
                        tb.setSectionContent0(temp.getSectionContent());
                        break;
					case 1:
	                    tb.setSectionContent1(temp.getSectionContent());
	                    break;
					case 2:
	                    tb.setSectionContent2(temp.getSectionContent());
	                    break;
					case 3:
	                    tb.setSectionContent3(temp.getSectionContent());
	                    break;
					case 4:
	                    tb.setSectionContent4(temp.getSectionContent());
	                    break;
					case 5:
	                    tb.setSectionContent5(temp.getSectionContent());
	                    break;
					case 6:
	                    tb.setSectionContent6(temp.getSectionContent());
	                    break;
					case 7:
	                    tb.setSectionContent7(temp.getSectionContent());
	                    break;
					case 8:
	                    tb.setSectionContent8(temp.getSectionContent());
	                    break;
					case 9:
	                    tb.setSectionContent9(temp.getSectionContent());
	                    break;
					case 10:
	                    tb.setSectionContent10(temp.getSectionContent());
	                    break;
					case 11:
	                    tb.setSectionContent11(temp.getSectionContent());
	                    break;
					case 12:
	                    tb.setSectionContent12(temp.getSectionContent());
	                    break;
					case 13:
	                    tb.setSectionContent13(temp.getSectionContent());
	                    break;
					case 14:
	                    tb.setSectionContent14(temp.getSectionContent());
	                    break;
					case 15:
	                    tb.setSectionContent15(temp.getSectionContent());
	                    break;
					default:
						break;
					}
                   
                }
            }
            // These checks run after the contents are copied, so every slot whose title on the
            // recurring report is blank ends up as "0", even if it had content. For example, a
            // blank sectionTitle3 makes sectionContent3 "0".
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle0())){
                tb.setSectionContent0("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle1())){
                tb.setSectionContent1("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle2())){
                tb.setSectionContent2("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle3())){
                tb.setSectionContent3("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle4())){
                tb.setSectionContent4("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle5())){
                tb.setSectionContent5("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle6())){
                tb.setSectionContent6("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle7())){
                tb.setSectionContent7("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle8())){
                tb.setSectionContent8("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle9())){
                tb.setSectionContent9("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle10())){
                tb.setSectionContent10("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle11())){
                tb.setSectionContent11("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle12())){
                tb.setSectionContent12("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle13())){
                tb.setSectionContent13("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle14())){
                tb.setSectionContent14("0");
            }
            if(StringUtils.isBlank(b.getRecurringReport().getSectionTitle15())){
                tb.setSectionContent15("0");
            }
	    } catch (Exception e) {
	        logger.error("临时个人的周期性报告，以便在前台进行遍历", e);
	    }
	    // Returned even if the try block stopped part way, so fields after the failing step stay
	    // at their defaults.
	    return tb;
	}
	/**
	 * 根据排序和时间选择参数查询项目报告
	 */
	public String loadProjectReportByParams(){
		try{
			
			Integer projectId = (Integer)getSession().getAttribute("projectId");
			// The service builds the whole page; this action only supplies the session project id
			// with order and timeSelectId.
			setJsonPage(projectReportService.loadProjectReportByParams(projectId, order, timeSelectId));
		}catch(Exception e){
			// Errors are logged and answered with an empty page marked as failed.
			logger.error("加载项目报告名称时发生异常", e);
			// As in loadProjectReports, the page sent on failure holds only success set to false.
			JsonPage failed = new JsonPage();
			failed.setSuccess(false);
			setJsonPage(failed);
		}
		return "success";
	}

	
	public Integer getTimeSelectId() {
		return timeSelectId;
	}

	public void setTimeSelectId(Integer timeSelectId) {
		this.timeSelectId = timeSelectId;
	}

	public String getBatchTime() {
		return batchTime;
	}

	public void setBatchTime(String batchTime) {
		this.batchTime = batchTime;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}
	
}
