/*
 * Serves log records in three ways. listLogs builds a filtered, sorted HQL query over Log and
 * hands it to CommonDao for one page. deleteLog bulk-deletes records given a JSON array of ids,
 * and exportLog loads the same kind of id list one record at a time and renders the records
 * through buildLogXml into an XML string.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Log;
import com.torleto.service.LogService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.JsonUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service("logService")
public class LogServiceImpl implements LogService{
	@Resource
	private CommonDao commonDao;
	/**
	 * log列表查询
	 * @throws Exception Exception
	 */
	public JsonPage listLogs(JsonPage page) throws Exception {
		String hql = "from Log u";
		String hqlTemp;
		List<Object> params = new ArrayList<Object>();
		// Conditions arrive as a JSON object. With exactly one key they are a text search on that
		// property; otherwise the map is expected to hold startDate and endDate keys, either of
		// which may be an empty string to skip that bound.
		if (!BlankUtil.isBlank(page.getConditions())) { 
			Map conditionsMap = JsonUtil.getMapFromJson(page.getConditions());
			hql = "from Log u where 1=1 ";
			if(conditionsMap.size() == 1){	//单条件组装
				String searchName = (String)conditionsMap.keySet().iterator().next();
				//只接受属性名，值以参数方式传入
				if(searchName.matches("[A-Za-z_][A-Za-z0-9_.]*")){
					hql += " and u." +searchName+" like ?";
					params.add("%"+String.valueOf(conditionsMap.get(searchName))+"%");
				}
			}else{				//创建时间条件
				if(!conditionsMap.get("startDate").toString().equals("")){	//搜索开始日期
					Date startDateTemp = (new SimpleDateFormat("yyyy-MM-dd")).parse(conditionsMap.get("startDate").toString().trim());
					hql += " and u.createDate >= ?";
					params.add(startDateTemp);
				}
				if(!conditionsMap.get("endDate").toString().equals("")){	//搜索结束时间
					Date endDateTemp = (new SimpleDateFormat("yyyy-MM-dd")).parse(conditionsMap.get("endDate").toString().trim());
					// The end date is moved to midnight of the following day, so the "<=" bound
					// for end day D still includes records created at any time during D.
					endDateTemp = (new SimpleDateFormat("yyyy-MM-dd")).parse((new SimpleDateFormat("yyyy-MM-dd")).format(new Date(endDateTemp.getTime()+24*60*60*1000)));
					hql += " and u.createDate <= ?";
					params.add(endDateTemp);
				}
			}
		}
		// Without a sort direction, createDate is passed as the fallback field for the clause;
		// otherwise the page's own settings decide the ordering.
		if(BlankUtil.isBlank(page.getDir())){
			hqlTemp = page.getGroupStr("u", "createDate");
		}else{
			hqlTemp = page.getGroupStr("u");
		}
		hql =  hql + hqlTemp;
		
		// An empty parameter list is passed as null rather than as an empty array.
		return commonDao.getPageByHql(hql, params.isEmpty() ? null : params.toArray(), page.getLimit(), page.getStart()) ;
	}
	/**
	 * 删除日志信息
	 */
	public boolean deleteLog(String logId) throws Exception {
		try{
			// logId is JSON array text such as "[3,5]", which is converted to Integer[]{3,5} and
			// bound as a whole to the named list parameter logIds.
			JSONArray jsonArray = JSONArray.fromObject(logId);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);	//转换为对象数组
			jsonConfig.setRootClass(Integer.class);
			Integer[] id = (Integer[])JSONSerializer.toJava(jsonArray, jsonConfig);

			
			String hql = "delete from Log u where u.id in(:logIds)";
			Map<String,Object> parameterMap = new HashMap<String,Object>();
			parameterMap.put("logIds", id);
			commonDao.excuteUpdateOrDeleteByNamedParam(hql, parameterMap);
			return true;
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
	}
	
	/**
	 * 导出日志信息
	 * @throws Exception 
	 */
	public String exportLog(String logId) throws Exception{
		
		JSONArray jsonArray = JSONArray.fromObject(logId);
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);	//转换为对象数组
		jsonConfig.setRootClass(Integer.class);
		Integer[] id = (Integer[])JSONSerializer.toJava(jsonArray, jsonConfig);
		List<Integer> logIdList = new ArrayList<Integer>();
		for(int i=0; i<id.length; i++){
			logIdList.add(id[i]);
		}
		List<Log> logList = new ArrayList<Log>();
		// Each id is queried separately with a limit of one, so the XML keeps the order in which
		// the ids were given.
		for(int i=0; i<id.length; i++){
			List<Log> list = commonDao.findObjectsByQuery("from Log u where u.id=?", id[i],1);
			Log u = list.get(0);
			logList.add(u);
		}
		return buildLogXml(logList);
	}
	/**
	 * 构造日志生成xml文档
	 */
	private String buildLogXml(List<Log> logList){
		Document doc = DocumentHelper.createDocument();
		Element eRoot = doc.addElement("LogList");
		for(int i=0; i<logList.size(); i++){
			Log log = logList.get(i);
			// Child elements are numbered by position (Log0, Log1, ...) rather than all sharing
			// one name.
			Element eLog = eRoot.addElement("Log"+i);
			
			Element eUserId = eLog.addElement("userId");
			Element eUnit = eLog.addElement("unit");
			// Absent values are written as the literal text "null". The unit is filled from
			// unitName only when both username and person are present.
			if(log.getUsername()==null){ eUserId.setText("null"); eUnit.setText("null");}
			else{
				eUserId.setText(log.getUsername());
				if(log.getPerson()==null){ eUnit.setText("null");}
				else{
					if(log.getUnitName()==null){eUnit.setText("null");}
					else{eUnit.setText(log.getUnitName());}
				}
			}
			
			Element ePerson = eLog.addElement("person");
			ePerson.setText(log.getPerson());
					
			Element eContent = eLog.addElement("content");
			eContent.setText(log.getContent());
			
			Element eProjectId = eLog.addElement("projectId");
			if(log.getProjectName()==null){eProjectId.setText("null");}
			else{eProjectId.setText(log.getProjectName());}
			
			Element eSourceId = eLog.addElement("sourceId");
			if(log.getSource()==null){eSourceId.setText("null");}
			else{eSourceId.setText(log.getSource());}
			
			Element eType = eLog.addElement("typeId");
			if(log.getSLogType()==null){eType.setText("null");}
			else{eType.setText(log.getSLogType().getId().toString());}
			
			Element eDate = eLog.addElement("createDate");
			eDate.setText(log.getCreateDate().toString());
			
			Element eIp = eLog.addElement("ip");
			eIp.setText(log.getIp());
		}
		// Only the encoding named in the XML declaration is set here, and asXML returns the
		// document as a Java string.
		doc.setXMLEncoding("GB2312");
		return doc.asXML();
	}
	
}
