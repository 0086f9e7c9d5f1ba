package com.torleto.projectMonitor.service.impl;
import com.torleto.dao.CommonDao;
import com.torleto.projectMonitor.beans.ShowTicketBean;
import com.torleto.projectMonitor.beans.TicketCountBean;
import com.torleto.projectMonitor.service.ProjectSearchAnalysisService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.hibernate.transform.Transformers;
import org.springframework.stereotype.Service;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Spring service registered under the name ProjectSearchAnalysisService.
 */
@Service("ProjectSearchAnalysisService")
public class ProjectSearchAnalysisServiceImpl  implements ProjectSearchAnalysisService {

	@Resource
	private CommonDao commonDao;




	
	/**
	 * 获取项目下所有单元的新发现缺陷/已解决缺陷/系统遗留缺陷
	 * @param buIds 单元id集合
	 * @param beginDate   开始时间
	 * @param endDate 	         结束时间
	 * @param projectId 项目id
	 * @return List<ShowTicketBean>
	 */
	@Override
	public List<ShowTicketBean> getSearchAnalysisTicketData(String buIds,Date beginDate,Date endDate,Integer projectId) throws Exception {
		// One parameter map is reused for all three queries. setProperties binds only the names a
		// query actually contains, so leftover keys such as startTime do no harm in a later query.
		Map<String, Object> valueMap = new HashMap<String, Object>();
		// Counts tickets born in the range for each unit, split by severity 1 to 4, with every
		// severity above 4 pooled into count5. The ticket type literal labels the row for display.
		String ticketCountSql = "SELECT t.b_unit_id unitId,pb.unit_name unitName," +
				"'新发现' AS ticketType," +
				"SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1," +
				"SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2," +
				"SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3," +
				"SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4," +
				"SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 " +
				"FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id) " +
				" WHERE t.project_id =:projectId ";
		valueMap.put("projectId", projectId);
		if(StringUtils.isNotBlank(buIds)) {
			ticketCountSql += "  AND t.b_unit_id IN(:unitIds)";
			// buIds is an "@"-separated id list; for example, "3@7@12" becomes three Integer ids
			// for the IN clause. A blank string means all units of the project.
			valueMap.put("unitIds" , CommonTools.stringToObjectArr(buIds,"@",Integer.class));
		}
		if(beginDate != null ) {
			valueMap.put("startTime", DateUtil.format(beginDate));
			// born_time is cut to day text, so both bounds compare whole days and are inclusive.
			ticketCountSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') >=:startTime";
		}
		if(endDate != null) {
			valueMap.put("endTime", DateUtil.format(endDate));
			ticketCountSql += "  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime" ;
		}
		ticketCountSql+=" " +
				"GROUP BY t. b_unit_id ";
		SQLQuery exsistQuery = commonDao.findObjectsBySQL(ticketCountSql);
		exsistQuery.setProperties(valueMap);
		exsistQuery.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		// The scalar types fix each alias to Integer or String, so aliasToBean receives Integer
		// counts rather than the database's native SUM type.
		exsistQuery.addScalar("unitId", Hibernate.INTEGER);
		exsistQuery.addScalar("unitName", Hibernate.STRING);
		exsistQuery.addScalar("ticketType", Hibernate.STRING);
		exsistQuery.addScalar("count1", Hibernate.INTEGER);
		exsistQuery.addScalar("count2", Hibernate.INTEGER);
		exsistQuery.addScalar("count3", Hibernate.INTEGER);
		exsistQuery.addScalar("count4", Hibernate.INTEGER);
		exsistQuery.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean> newList = WarningUtil.getListByCast(exsistQuery.list());
		
		// Resolved means status 3. The ticket must be born no later than the end date and, when an
		// end date is given, disposed within the begin to end range.
		String ticketCountSql2 = "SELECT t.b_unit_id unitId,pb.unit_name unitName," +
				"'已解决' AS ticketType," +
				"SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1," +
				"SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2," +
				"SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3," +
				"SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4," +
				"SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 " +
				"FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id) " +
				" WHERE t.project_id =:projectId AND t.status_id=3 ";
		valueMap.put("projectId", projectId);
		if(StringUtils.isNotBlank(buIds)) {
			ticketCountSql2 += "  AND t.b_unit_id IN(:unitIds)";
			valueMap.put("unitIds" , CommonTools.stringToObjectArr(buIds,"@",Integer.class));
		}
		ticketCountSql2+="  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime" ;
		if(endDate != null) {
			valueMap.put("endTime", DateUtil.format(endDate));
			valueMap.put("startTime", DateUtil.format(beginDate));
			ticketCountSql2+="  and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') <=:endTime and DATE_FORMAT(t.dispose_time,'%Y-%m-%d') >=:startTime " ;
		}

		ticketCountSql2+=" " +
				"GROUP BY t. b_unit_id ";
		SQLQuery exsistQuery2 = commonDao.findObjectsBySQL(ticketCountSql2);
		exsistQuery2.setProperties(valueMap);
		exsistQuery2.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		exsistQuery2.addScalar("unitId", Hibernate.INTEGER);
		exsistQuery2.addScalar("unitName", Hibernate.STRING);
		exsistQuery2.addScalar("ticketType", Hibernate.STRING);
		exsistQuery2.addScalar("count1", Hibernate.INTEGER);
		exsistQuery2.addScalar("count2", Hibernate.INTEGER);
		exsistQuery2.addScalar("count3", Hibernate.INTEGER);
		exsistQuery2.addScalar("count4", Hibernate.INTEGER);
		exsistQuery2.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean> closeeList = WarningUtil.getListByCast(exsistQuery2.list());
		
		// Legacy counts every ticket not in status 3 that was born on or before the end date.
		// There is no lower bound, so this is the open backlog as of the end date.
		String ticketCountSql3 = "SELECT t.b_unit_id unitId,pb.unit_name unitName," +
				"'遗留' AS ticketType," +
				"SUM(CASE WHEN t.severity_id=1 THEN 1 ELSE 0 END) count1," +
				"SUM(CASE WHEN t.severity_id=2 THEN 1 ELSE 0 END) count2," +
				"SUM(CASE WHEN t.severity_id=3 THEN 1 ELSE 0 END) count3," +
				"SUM(CASE WHEN t.severity_id=4 THEN 1 ELSE 0 END) count4," +
				"SUM(CASE WHEN t.severity_id >4 THEN 1 ELSE 0 END) count5 " +
				"FROM project_monitor_ticket t LEFT JOIN project_monitor_b_units pb ON (t.b_unit_id = pb.b_unit_id) " +
				" WHERE t.project_id =:projectId ";
		valueMap.put("projectId", projectId);
		if(StringUtils.isNotBlank(buIds)) {
			ticketCountSql3 += "  AND t.b_unit_id IN(:unitIds)";
			valueMap.put("unitIds" , CommonTools.stringToObjectArr(buIds,"@",Integer.class));
		}
		ticketCountSql3+="  and DATE_FORMAT(t.born_time,'%Y-%m-%d') <=:endTime " +
				" AND t.status_id != 3";
		valueMap.put("endTime", DateUtil.format(endDate));
		ticketCountSql3+=" " +
				"GROUP BY t. b_unit_id ";
		SQLQuery exsistQuery3 = commonDao.findObjectsBySQL(ticketCountSql3);
		exsistQuery3.setProperties(valueMap);
		exsistQuery3.setResultTransformer(Transformers.aliasToBean(TicketCountBean.class));
		exsistQuery3.addScalar("unitId", Hibernate.INTEGER);
		exsistQuery3.addScalar("unitName", Hibernate.STRING);
		exsistQuery3.addScalar("ticketType", Hibernate.STRING);
		exsistQuery3.addScalar("count1", Hibernate.INTEGER);
		exsistQuery3.addScalar("count2", Hibernate.INTEGER);
		exsistQuery3.addScalar("count3", Hibernate.INTEGER);
		exsistQuery3.addScalar("count4", Hibernate.INTEGER);
		exsistQuery3.addScalar("count5", Hibernate.INTEGER);
		List<TicketCountBean> legacyList = WarningUtil.getListByCast(exsistQuery3.list());
		// Keyed by unit id so the three result sets merge into one entry per unit. A unit
		// appearing in any of the queries gets an entry.
		Map<Integer,ShowTicketBean> showMap = new HashMap<Integer, ShowTicketBean>();
		//新发现缺陷
		if(!newList.isEmpty()){
			for (TicketCountBean bean : newList) {
				Integer unitId = bean.getUnitId();
				ShowTicketBean bb = new ShowTicketBean();
				bb.setUnitId(unitId);
				bb.setUnitName(bean.getUnitName());
				List<TicketCountBean> list = new ArrayList<TicketCountBean>();
				// Each count becomes a clickable link carrying the unit name, the ticket kind
				// (new, close or legacy), the unit id and the severity bucket 1 to 5.
				bean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",1)'>" + bean.getCount1() + "</a>");
				bean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",2)'>" + bean.getCount2() + "</a>");
				bean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",3)'>" + bean.getCount3() + "</a>");
				bean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",4)'>" + bean.getCount4() + "</a>");
				bean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
						"\",\"new\","+unitId+",5)'>" + bean.getCount5() + "</a>");
				list.add(bean);

				// Zero placeholders for resolved and legacy keep the list at three rows, so later
				// passes can update them by index. They get no links and no unit name.
				TicketCountBean ticket1 = new TicketCountBean();
				ticket1.setCount1(0);
				ticket1.setCount2(0);
				ticket1.setCount3(0);
				ticket1.setCount4(0);
				ticket1.setCount5(0);
				ticket1.setTicketType("已解决");
				list.add(ticket1);

				TicketCountBean ticket2 = new TicketCountBean();
				ticket2.setCount1(0);
				ticket2.setCount2(0);
				ticket2.setCount3(0);
				ticket2.setCount4(0);
				ticket2.setCount5(0);
				ticket2.setTicketType("遗留");
				list.add(ticket2);

				bb.setList(list);
				showMap.put(unitId,bb);

			}
		}
		//已解决缺陷
		if(!closeeList.isEmpty()){
			for (TicketCountBean bean : closeeList) {
				Integer unitId = bean.getUnitId();
				if(showMap.containsKey(unitId)){
					ShowTicketBean bb = showMap.get(unitId);
					List<TicketCountBean> list = bb.getList();
					// Each unit's list always holds three rows in a fixed order: index 0 is new, 1
					// is resolved and 2 is legacy. The resolved counts overwrite the placeholder
					// at index 1, so any change to how the lists are built must keep that order.
					TicketCountBean newBean = list.get(1);
					newBean.setCount1(bean.getCount1());
					newBean.setCount2(bean.getCount2());
					newBean.setCount3(bean.getCount3());
					newBean.setCount4(bean.getCount4());
					newBean.setCount5(bean.getCount5());
					newBean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					newBean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					newBean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					newBean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					newBean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",5)'>" + bean.getCount5() + "</a>");
				} else {
					// A unit with resolved tickets but no new ones gets a zero new row at index 0
					// and a zero legacy row at index 2, with this row at index 1.
					List<TicketCountBean> list = new ArrayList<TicketCountBean>();
					TicketCountBean ticket1 = new TicketCountBean();
					ticket1.setCount1(0);
					ticket1.setCount2(0);
					ticket1.setCount3(0);
					ticket1.setCount4(0);
					ticket1.setCount5(0);
					ticket1.setTicketType("新发现");
					list.add(ticket1);
					ShowTicketBean ticket = new ShowTicketBean();
					ticket.setUnitId(unitId);
					ticket.setUnitName(bean.getUnitName());
					bean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					bean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					bean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					bean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					bean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"close\","+unitId+",5)'>" + bean.getCount5() + "</a>");
					list.add(bean);
					TicketCountBean ticket2 = new TicketCountBean();
					ticket2.setCount1(0);
					ticket2.setCount2(0);
					ticket2.setCount3(0);
					ticket2.setCount4(0);
					ticket2.setCount5(0);
					ticket2.setTicketType("遗留");
					list.add(ticket2);
					ticket.setList(list);
					showMap.put(unitId,ticket);
				}
			}
		}
		//遗留缺陷
		if(!legacyList.isEmpty()){
			for (TicketCountBean bean : legacyList) {
				Integer unitId = bean.getUnitId();
				if(showMap.containsKey(unitId)){
					ShowTicketBean bb = showMap.get(unitId);
					List<TicketCountBean> list = bb.getList();
					// Index 2 is the legacy slot of the three-row list built by the earlier
					// passes. Its zero placeholder takes this query's counts and links.
					TicketCountBean newBean = list.get(2);
					newBean.setCount1(bean.getCount1());
					newBean.setCount2(bean.getCount2());
					newBean.setCount3(bean.getCount3());
					newBean.setCount4(bean.getCount4());
					newBean.setCount5(bean.getCount5());
					newBean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					newBean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					newBean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					newBean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					newBean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",5)'>" + bean.getCount5() + "</a>");
				} else {
					// A unit found only by the legacy query gets zero new and resolved rows, so
					// its own row lands at index 2.
					List<TicketCountBean> list = new ArrayList<TicketCountBean>();
					TicketCountBean ticket1 = new TicketCountBean();
					ticket1.setCount1(0);
					ticket1.setCount2(0);
					ticket1.setCount3(0);
					ticket1.setCount4(0);
					ticket1.setCount5(0);
					ticket1.setTicketType("新发现");
					list.add(ticket1);
					TicketCountBean ticket2 = new TicketCountBean();
					ticket2.setCount1(0);
					ticket2.setCount2(0);
					ticket2.setCount3(0);
					ticket2.setCount4(0);
					ticket2.setCount5(0);
					ticket2.setTicketType("已解决");
					list.add(ticket2);
					ShowTicketBean ticket = new ShowTicketBean();
					ticket.setUnitId(unitId);
					ticket.setUnitName(bean.getUnitName());
					bean.setCountLink1("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",1)'>" + bean.getCount1() + "</a>");
					bean.setCountLink2("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",2)'>" + bean.getCount2() + "</a>");
					bean.setCountLink3("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",3)'>" + bean.getCount3() + "</a>");
					bean.setCountLink4("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",4)'>" + bean.getCount4() + "</a>");
					bean.setCountLink5("<a style='cursor: pointer;' onclick='openTicketInfoForType(\""+escapeForOnclick(bean.getUnitName())+
							"\",\"legacy\","+unitId+",5)'>" + bean.getCount5() + "</a>");
					list.add(bean);
					ticket.setList(list);
					showMap.put(unitId,ticket);
				}
			}
		}

		// The map has no defined order; the order shown is set only by the sort below.
		List<ShowTicketBean> showList = new ArrayList<ShowTicketBean>();
		for (Integer unitId:showMap.keySet()) {
			ShowTicketBean bean = showMap.get(unitId);
			bean.setUnitId(unitId);
			showList.add(bean);
		}
		//根据记录数量进行排序
		Collections.sort(showList, new Comparator<ShowTicketBean>(){
			@Override
			public int compare(ShowTicketBean s1, ShowTicketBean s2) {
				if(s1.getList() == null && s2.getList()==null){
					return 0;
				}else if(s1.getList() == null && s2.getList()!=null){
					return -1;
				}else if(s1.getList() != null && s2.getList()==null){
					return 1;
				}else{
					int result1 = 0,result2 = 0;
					for(int i=0;i<s1.getList().size();i++){
						TicketCountBean tt = s1.getList().get(i);
						result1 += tt.getCount1()+tt.getCount2()+tt.getCount3()+tt.getCount4()+tt.getCount5();
					}
					for(int j=0;j<s2.getList().size();j++){
						TicketCountBean tt = s2.getList().get(j);
						result2 += tt.getCount1()+tt.getCount2()+tt.getCount3()+tt.getCount4()+tt.getCount5();
					}
					// Sorts in descending order of total tickets across all three rows. For
					// example, a unit with 3 new, 1 resolved and 2 legacy (6) comes before one
					// totalling 4. Units with a null list sort first.
					return result2-result1;
				}
			}
		});
		return showList;
	}

	/**
	 * Builds a comma-separated list of team members from each teamInformation child of the root,
	 * as name（roles）, or just the name when roles are missing. For example, two members where only
	 * the first has role "dev" give "A（dev）,B".
	 */
	public String resolveTeamInformation(String text) throws DocumentException {
		SAXReader reader = new SAXReader();
		// external entities and DTDs resolve to nothing
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		Document document = reader.read(new StringReader(text));
		Element root = document.getRootElement();
		List<?> elements = root.elements("teamInformation");
		StringBuffer name = new StringBuffer();
		for (int i = 0; i < elements.size(); i++) {
			String personName = ((Element) elements.get(i)).elementText("personName");
			String roles = ((Element) elements.get(i)).elementText("roles");
			// Blank values and the literal text "null" both count as missing. A member without a
			// name is skipped even if roles are present.
			if(StringUtils.isNotBlank(personName) && !personName.equals("null")){
				if(StringUtils.isNotBlank(roles) && !roles.equals("null")){
					name.append(personName).append("（").append(roles).append("）");
				}else{
					name.append(personName);
				}
				name.append(",");
			}
		}
		// No usable members yields an empty string.
		if(name.length() == 0){
			return "";
		}
		// Drops the comma appended after the last member.
		return name.substring(0, name.length()-1);
	}

	private static String escapeForOnclick(String value) {
		// String.valueOf turns a null unit name, from a ticket with no matching unit in the left
		// join, into the text "null" rather than failing.
		String js = StringEscapeUtils.escapeJavaScript(String.valueOf(value));
		// JavaScript escaping comes first because the browser HTML-decodes the attribute before it
		// runs the script. The single quote is encoded as &#39; since the onclick attribute is
		// delimited by single quotes.
		return StringEscapeUtils.escapeHtml(js).replace("'", "&#39;");
	}


}
