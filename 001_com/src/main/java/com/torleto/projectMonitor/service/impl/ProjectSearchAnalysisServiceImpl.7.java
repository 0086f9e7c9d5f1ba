package com.torleto.projectMonitor.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.beans.ShowTestBean;
import com.torleto.projectMonitor.beans.ShowTestSubBean;
import com.torleto.projectMonitor.beans.TestUnitGroupBean;
import com.torleto.projectMonitor.domain.ProjectMonitorBUnits;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseResult;
import com.torleto.projectMonitor.domain.ProjectMonitorCaseStep;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl implements ProjectSearchAnalysisService {

	@Resource
	private CommonDao commonDao;
	
	@Override
	public List<ShowTestBean> getDocGroupBeanList(List<ProjectMonitorBUnits> unitList, Date startDate,
			Date endDate, Integer projectId) throws Exception {
		
		// An empty unit list returns null rather than an empty list. Otherwise the list may still
		// be empty when no unit has activity.
		if(unitList.isEmpty()){
			return null;
		}
		
		List<ShowTestBean> receiveGroupList = new ArrayList<ShowTestBean>();
		
		for(ProjectMonitorBUnits units:unitList){
			
			//每一个接收单组织
			ShowTestBean showTestBean = new ShowTestBean();
			showTestBean.setUnitName(units.getUnitName());
			showTestBean.setUnitId(units.getBUnitId());
			
			// 接收单不为空才有 用例文档组集合
			// 此用例文档组中测试任务文档设计新增用例数
			String docAddSQL = "SELECT td.name AS docName ,COUNT(p.desc_case_uid) AS addNum ,td.test_desc_uid  AS descUid FROM project_monitor_case_result p "
					+ " LEFT JOIN project_monitor_test_desc td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (p.test_desc_uid,p.b_unit_id,p.project_id)"
					+ " WHERE  DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate"
					+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId  GROUP BY p.test_desc_uid";
			
			Map<String, Object> addMap = new HashMap<String, Object>();
			addMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
			addMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
			addMap.put("unitId",units.getBUnitId());
			addMap.put("projectId",projectId);
			
			SQLQuery listByAddDoc = commonDao.findObjectsBySQL(docAddSQL);
			listByAddDoc.setProperties(addMap);
			listByAddDoc.addScalar("docName", Hibernate.STRING)
			            .addScalar("addNum", Hibernate.LONG)
			            .addScalar("descUid", Hibernate.STRING);
			List<Object[]> addlist = WarningUtil.getListByCast(listByAddDoc.list());
			
			List<ShowTestSubBean> docSubList = new ArrayList<ShowTestSubBean>();
			Map<String,ShowTestSubBean> docSubMap = new HashMap<String,ShowTestSubBean>();
			Long docTotalAddNum = 0L;
			
			for(Object[] obj :addlist){
				String testDocName = (String)obj[0];
				Long addNum =(Long)obj[1];
				String testDescId  = (String)obj[2];
				// The descUid goes inside a double-quoted JS string within a single-quoted onclick
				// attribute, so it is escaped for both layers. The unit id is concatenated as is.
				String addNumHref = "<a style='cursor: pointer;' onclick='showDescGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(testDescId)+"\"" + ",\"ADD\")'>"+ addNum +"</a>";
				
				//测试任务文档组
				ShowTestSubBean subBean = new ShowTestSubBean();
				subBean.setAddCaseNum(addNumHref);
				subBean.setModCaseNum("0");
				subBean.setTestDescName(testDocName);
				// Sub-rows are keyed by document name, not descUid. Descs that share a name, or a
				// null name from the LEFT JOIN, end up in one entry.
				docSubMap.put(testDocName, subBean);
				
				docTotalAddNum = docTotalAddNum +addNum;
			}
			
			
			// 此接收单此文档设计任务修改用例数
			String docModSQL = "SELECT td.name AS docName ,COUNT(p.desc_case_uid) AS modNum ,td.test_desc_uid  AS descUid FROM project_monitor_case_result p "
					+ " LEFT JOIN project_monitor_test_desc td ON (td.test_desc_uid,td.b_unit_id,td.project_id) = (p.test_desc_uid,p.b_unit_id,p.project_id)"
					+ " WHERE  DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:endDate "
					+ " AND DATE_FORMAT(p.design_date,'%Y-%m-%d')  != DATE_FORMAT(p.modify_date,'%Y-%m-%d') AND p.project_id=:projectId AND p.b_unit_id=:unitId  GROUP BY p.test_desc_uid";
			
			Map<String, Object> modMap = new HashMap<String, Object>();
			modMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
			modMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
			modMap.put("unitId",units.getBUnitId());
			modMap.put("projectId",projectId);

			SQLQuery listByModDoc = commonDao.findObjectsBySQL(docModSQL);
			listByModDoc.setProperties(modMap);
			listByModDoc.addScalar("docName", Hibernate.STRING)
			            .addScalar("modNum", Hibernate.LONG)
			            .addScalar("descUid", Hibernate.STRING);
			List<Object[]> modlist = WarningUtil.getListByCast(listByModDoc.list());
			Long docTotalModNum = 0L;
			for(Object[] obj :modlist){
				String testDescId  = (String)obj[2];
				String testDocName = (String)obj[0];
				Long modNum = (Long)obj[1];
				// A desc that only has modifications gets a new entry with an add count of "0". An
				// existing entry keeps its add link and has only its mod link replaced.
				ShowTestSubBean showTestSubBean = docSubMap.get(testDocName);
				String modNumHref = "<a style='cursor: pointer;' onclick='showDescGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(testDescId)+"\"" + ",\"MOD\")'>"+modNum +"</a>";
				if(showTestSubBean !=null){
					showTestSubBean.setModCaseNum(modNumHref);
					docSubMap.put(testDocName, showTestSubBean);
				}else{
					showTestSubBean = new ShowTestSubBean();
					showTestSubBean.setAddCaseNum("0");
					showTestSubBean.setModCaseNum(modNumHref);
					showTestSubBean.setTestDescName(testDocName);
					docSubMap.put(testDocName, showTestSubBean);
				}
				docTotalModNum = docTotalModNum + modNum;
			}
			
			
			showTestBean.setDocAddCaseTotal(docTotalAddNum);
			showTestBean.setDocModCaseTotal(docTotalModNum);
			
			
			// A HashMap is iterated here, so the order of the sub-rows is unspecified.
			for (Map.Entry<String, ShowTestSubBean> entry : docSubMap.entrySet()) {
				docSubList.add(entry.getValue());
			}
			
			// A unit with no added or modified documents in the range is left out of the result.
			if(!docSubList.isEmpty()){
				
				showTestBean.setDocsubList(docSubList);
				//查询当前用例总数
				String countSQL = "SELECT COUNT(p.desc_case_uid) AS total FROM project_monitor_case_result p "
						+ " WHERE  ((DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate) "
						+ " OR (DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:start AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:end))"
						+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId ";
				
				Map<String, Object> countMap = new HashMap<String, Object>();
				countMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("start", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("end", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("unitId",units.getBUnitId());
				countMap.put("projectId",projectId);
				
				SQLQuery countQuery = commonDao.findObjectsBySQL(countSQL);
				countQuery.setProperties(countMap);
				countQuery.addScalar("total", Hibernate.LONG);
				
				Long caseTotal = (Long)countQuery.uniqueResult();
				
				String caseHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ALL\")'>"+ caseTotal +"</a>";
				String addCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ADD\")'>"+docTotalAddNum +"</a>";
				String modCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"MODIFY\")'>"+docTotalModNum +"</a>";
				// The "\\" literal renders as a single backslash between the add total and the mod
				// total.
				showTestBean.setCaseCountStr("<b><span style='font-size:16px;'>"+caseHref+" ( "+addCaseTotalHref+" \\ "+modCaseTotalHref+" )</b></span>");
				
				receiveGroupList.add(showTestBean);
			}
		
		}
		
		return receiveGroupList;
	}
	
	
	@Override
	public List<ShowTestBean> getPersonGroupBeanList(List<ProjectMonitorBUnits> unitList, Date startDate,
			Date endDate, Integer projectId) throws Exception {
		
		List<ShowTestBean> receiveGroupList = new ArrayList<ShowTestBean>();
		
		// Same contract as the document grouping: null for an empty unit list.
		if(unitList.isEmpty()){
			return null;
		}
		
		for(ProjectMonitorBUnits units:unitList){
			
			//每一个接收单组织
			ShowTestBean showTestBean = new ShowTestBean();
			showTestBean.setUnitName(units.getUnitName());
			showTestBean.setUnitId(units.getBUnitId());
			
			// 接收单不为空才有 设计人员组集合
			String personAddSQL = "SELECT p.designer_name AS personName ,COUNT(p.desc_case_uid) AS addNum FROM project_monitor_case_result p "
					+ " WHERE  DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate"
					+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId  GROUP BY p.designer_name";
			
			Map<String, Object> dMap = new HashMap<String, Object>();
			dMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
			dMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
			dMap.put("unitId",units.getBUnitId());
			dMap.put("projectId",projectId);
			
			SQLQuery listByAddDoc = commonDao.findObjectsBySQL(personAddSQL);
			listByAddDoc.setProperties(dMap);
			listByAddDoc.addScalar("personName", Hibernate.STRING)
			            .addScalar("addNum", Hibernate.LONG);
			
			List<Object[]> addlist = WarningUtil.getListByCast(listByAddDoc.list());
			
			List<ShowTestSubBean> personSubList = new ArrayList<ShowTestSubBean>();
			Map<String,ShowTestSubBean> personSubMap = new HashMap<String,ShowTestSubBean>();
			
			long personTotalAddNum = 0;
			for(Object[] obj :addlist){
				String personName = (String)obj[0];
				Long addNum = (Long)obj[1];
				String addNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(personName)+"\"" + ",\"ADD\")'>"+ addNum +"</a>";
				// A blank designer name is shown as a fixed label. The literal "NULL" is passed to
				// the click handler in place of the name.
				if(StringUtils.isBlank(personName)){
					personName = "无设计人员";
					addNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\"NULL\"" + ",\"ADD\")'>"+ addNum +"</a>";
				}
				
				//设计人员组
				ShowTestSubBean subBean = new ShowTestSubBean();
				subBean.setAddCaseNum(addNumHref);
				subBean.setModCaseNum("0");
				subBean.setPersonName(personName);
				personSubMap.put(personName, subBean);
				
				personTotalAddNum = personTotalAddNum +addNum;
			}
			
			
			// 此接收单各设计人员修改用例数
			String personModSQL = "SELECT p.designer_name AS personName ,COUNT(p.desc_case_uid) AS modNum FROM project_monitor_case_result p"
					+ " WHERE  DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:endDate "
					+ " AND DATE_FORMAT(p.design_date,'%Y-%m-%d')  != DATE_FORMAT(p.modify_date,'%Y-%m-%d') AND p.project_id=:projectId AND p.b_unit_id=:unitId GROUP BY p.designer_name";
			
			SQLQuery listByModDoc = commonDao.findObjectsBySQL(personModSQL);
			// dMap is reused because the mod query binds the same four parameters.
			listByModDoc.setProperties(dMap);
			listByModDoc.addScalar("personName", Hibernate.STRING)
			            .addScalar("modNum", Hibernate.LONG);
			List<Object[]> modlist = WarningUtil.getListByCast(listByModDoc.list());
			long personTotalModNum =0;
			
			for(Object[] obj :modlist){
				String personName = (String)obj[0];
				Long modNum = (Long)obj[1];
				String modNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\""+escapeJsAttribute(personName)+"\"" + ",\"MOD\")'>"+ modNum +"</a>";
				if(StringUtils.isBlank(personName)){
					personName = "无设计人员";
					modNumHref = "<a style='cursor: pointer;' onclick='showPersonGroupCase("+units.getBUnitId()+",\"NULL\"" + ",\"MOD\")'>"+ modNum +"</a>";
				}
				
				// The lookup uses the name after the blank-name substitution, so blank designers
				// from both queries meet on the same key.
				ShowTestSubBean showTestSubBean = personSubMap.get(personName);
				if(showTestSubBean !=null){
					showTestSubBean.setModCaseNum(modNumHref);
					personSubMap.put(personName, showTestSubBean);
				}else{
					showTestSubBean = new ShowTestSubBean();
					showTestSubBean.setAddCaseNum("0");
					showTestSubBean.setModCaseNum(modNumHref);
					showTestSubBean.setPersonName(personName);
					personSubMap.put(personName, showTestSubBean);
				}
				personTotalModNum = personTotalModNum + modNum;
			}
			
			showTestBean.setPersonAddCaseTotal(personTotalAddNum);
			showTestBean.setPersonModCaseTotal(personTotalModNum);
			
			
			for (Map.Entry<String, ShowTestSubBean> entry : personSubMap.entrySet()) {
				personSubList.add(entry.getValue());
			}
			
			// The sub-list is set even when empty, but the unit is added to the result only when
			// it has entries.
			showTestBean.setPersonsubList(personSubList);
			
			if(!personSubList.isEmpty()){
				
				//查询当前用例总数
				String countSQL = "SELECT COUNT(p.desc_case_uid) AS total FROM project_monitor_case_result p "
						+ " WHERE  ((DATE_FORMAT(p.design_date,'%Y-%m-%d') >=:startDate AND  DATE_FORMAT(p.design_date,'%Y-%m-%d') <=:endDate) "
						+ " OR (DATE_FORMAT(p.modify_date,'%Y-%m-%d') >=:start AND  DATE_FORMAT(p.modify_date,'%Y-%m-%d') <=:end))"
						+ " AND p.project_id=:projectId AND p.b_unit_id=:unitId ";
				
				Map<String, Object> countMap = new HashMap<String, Object>();
				countMap.put("startDate", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("endDate", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("start", DateUtil.format(startDate, "yyyy-MM-dd"));
				countMap.put("end", DateUtil.format(endDate, "yyyy-MM-dd"));
				countMap.put("unitId",units.getBUnitId());
				countMap.put("projectId",projectId);
				
				SQLQuery countQuery = commonDao.findObjectsBySQL(countSQL);
				countQuery.setProperties(countMap);
				countQuery.addScalar("total", Hibernate.LONG);
				
				Long caseTotal = (Long)countQuery.uniqueResult();
				
				String caseHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ALL\")'>"+ caseTotal +"</a>";
				String addCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"ADD\")'>"+personTotalAddNum +"</a>";
				String modCaseTotalHref = "<a style='cursor: pointer;' onclick='showSubCaseNumber("+units.getBUnitId()+",\"MODIFY\")'>"+personTotalModNum +"</a>";
				showTestBean.setCaseCountStr("<b><span style='font-size:16px;'>"+caseHref+" ( "+addCaseTotalHref+" \\ "+modCaseTotalHref+" )</b></span>");
				receiveGroupList.add(showTestBean);
			}
		}
		
		return receiveGroupList;
	}
	
	
	 
	@SuppressWarnings("unchecked")
	@Override
	public List<ProjectMonitorBUnits> getUnitIdList(String tableId,Date startDate,
			Date endDate, Integer projectId) throws Exception {
		
		String hql = "FROM ProjectMonitorBUnits p WHERE p.projectId=:projectId ";
		
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("projectId", projectId);
		
		// A blank tableId returns every unit of the project. Otherwise the ids are "@"-separated
		// integers, such as "3@7@12".
		if(StringUtils.isNotBlank(tableId)){
			// The base HQL ends with a space, so this clause can be appended directly.
			hql=hql+"AND p.BUnitId in(:unitIds)";
			param.put("unitIds", CommonTools.stringToObjectArr(tableId, "@", Integer.class));
		}
		
		List<ProjectMonitorBUnits> queryList = (List<ProjectMonitorBUnits>) commonDao.findObjectsByQueryNamedParam(hql, param, 0);
		
		return queryList;
	}
 
	
	/**
	 * Returns two lists in a fixed order: index 0 holds the activity groups and index 1 the test
	 * groups. Both are empty, never null, when unitList is empty.
	 */
	@Override
	public Object[] getSearchAnalysisTestData(List<ProjectMonitorBUnits> unitList, Date startDate, Date endDate, Integer projectId)
			throws Exception {
		
		List<TestUnitGroupBean> activityGroupList = new ArrayList<TestUnitGroupBean>();
		List<TestUnitGroupBean> testGroupBeanList = new ArrayList<TestUnitGroupBean>();
		
		if(!unitList.isEmpty()){
			// 遍历接收单位集合生成对应结构
			for(ProjectMonitorBUnits units : unitList){
				// Both reports are built per unit in the same pass, so the two lists follow
				// unitList order.
				addUnitActivityReport(units, startDate, endDate, projectId, activityGroupList);
				collectTestGroupReport(units, startDate, endDate, testGroupBeanList);
			}
		}
		
		return new Object[]{activityGroupList,testGroupBeanList};
	}
	
	
	// 将字符串值编码为单引号 HTML 属性中 JavaScript 字符串的内容
	private static String escapeJsAttribute(String value){
		if(value == null){
			return null;
		}
		return StringEscapeUtils.escapeHtml(StringEscapeUtils.escapeJavaScript(value)).replace("'", "&#39;");
	}
	
	// 将步骤信息设置到步骤的文档对象结果内容中
	@SuppressWarnings("unchecked")
	private void fillStepBuffers(List<Object[]> resultList,int BUnitId,int projectId){
		
		String hql = "FROM ProjectMonitorCaseStep p WHERE p.id.projectMonitorCaseResult.id.descCaseUid=?  AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.testDescUid=? "
				+ "AND p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.projectMonitorBUnits.BUnitId=? AND  p.id.projectMonitorCaseResult.id.projectMonitorTestDesc.id.project.id=?";
		for(Object[] resultObj : resultList){
			
			ProjectMonitorCaseResult result = (ProjectMonitorCaseResult)resultObj[0];
			
			String descId = result.getId().getProjectMonitorTestDesc().getId().getTestDescUid();
			String caseId = result.getId().getDescCaseUid();
			
			// The array order must match the order of the ? placeholders: case uid, desc uid, unit
			// id, project id.
			Object[] param = new Object[4]; 
			param[0] = caseId;
			param[1] = descId;
			param[2] = BUnitId;
			param[3] = projectId;
			
			List<ProjectMonitorCaseStep> stepResults = (List<ProjectMonitorCaseStep>)commonDao.findObjectsByQuery(hql, param, 0);
			
			// When a result has no steps, its existing stepBuffer is left unchanged.
			if(!stepResults.isEmpty()){
				StringBuffer sb = new StringBuffer();
				for(int i=0;i<stepResults.size();i++){
					ProjectMonitorCaseStep step = stepResults.get(i);
					// Steps are numbered from 1 in the order the query returns them.
					sb.append("<b>步骤 "+(i+1)+" :</b>");
					// 测试追踪
					sb.append("<b><br/>测试追踪：</b>");
					if(StringUtils.isNotBlank(step.getRefRequirements())){
						// Field text is HTML-escaped because the buffer is emitted as markup.
						// Blank fields show " / ".
						sb.append(StringEscapeUtils.escapeHtml(step.getRefRequirements()));
					}else{
						sb.append(" / ");
					}
					// 前提和约束
					sb.append("<b><br/>前提和约束：</b>");
					if(StringUtils.isNotBlank(step.getPreconditionRestriction())){
						sb.append(StringEscapeUtils.escapeHtml(step.getPreconditionRestriction()));
					}else{
						sb.append(" / ");
					}
					// 测试目的
					sb.append("<b><br/>测试目的：</b>");
					if(StringUtils.isNotBlank(step.getTestPurpose())){
						sb.append(StringEscapeUtils.escapeHtml(step.getTestPurpose()));
					}else{
						sb.append(" / ");
					}
					// 测试输入
					sb.append("<b><br/>测试输入：</b>");
					if(StringUtils.isNotBlank(step.getInput())){
						sb.append(StringEscapeUtils.escapeHtml(step.getInput()));
					}else{
						sb.append(" / ");
					}
					// 操作说明
					sb.append("<b><br/>操作说明：</b>");
					if(StringUtils.isNotBlank(step.getOperation())){
						sb.append(StringEscapeUtils.escapeHtml(step.getOperation()));
					}else{
						sb.append(" / ");
					}
					// 预期结果
					sb.append("<b><br/>预期结果：</b>");
					if(StringUtils.isNotBlank(step.getExpectedResult())){
						sb.append(StringEscapeUtils.escapeHtml(step.getExpectedResult()));
					}else{
						sb.append(" / ");
					}
					// 实测结果
					sb.append("<b><br/>实测结果：</b>");
					if(StringUtils.isNotBlank(step.getResult())){
						sb.append(StringEscapeUtils.escapeHtml(step.getResult()));
					}else{
						sb.append(" / ");
					}
					// 评估标准
					sb.append("<b><br/>评估标准：</b>");
					if(StringUtils.isNotBlank(step.getEvaluateStd())){
						sb.append(StringEscapeUtils.escapeHtml(step.getEvaluateStd()));
					}else{
						sb.append(" / ");
					}
					// 备注
					sb.append("<b><br/>备注</b>");
					if(StringUtils.isNotBlank(step.getComm())){
						sb.append(StringEscapeUtils.escapeHtml(step.getComm()));
					}else{
						sb.append(" / ");
					}
					// Trailing breaks separate one step from the next.
					sb.append("<br/><br/><br/>");
				}
				
				result.setStepBuffer(sb.toString());
			}
			
		}
		
	}
 
}
