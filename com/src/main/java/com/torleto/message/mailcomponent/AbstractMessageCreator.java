/*
 * Builds recipient lists and formatted text for messages. Recipients come either from
 * caller-supplied SQL or from the permission tables: the message source is mapped to an operation
 * ID, and the source's auth type picks a project-level or a system-level query. getPersonInfos
 * then turns a recipient list into comma-joined ID and name strings. Every query goes through the
 * injected commonDao.
 */
package com.torleto.message.mailcomponent;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.personalinfo.domain.SMessageSource;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.hibernate.SQLQuery;

public abstract class AbstractMessageCreator {
	
	@Resource
	protected CommonDao commonDao;
	
	// 消息来源 -> 权限操作ID
	private Map<Integer, Integer> map = new HashMap<Integer, Integer>();
	
	/**
	 * Sources 3, 4 and 9 share one operation ID, and 7 and 16 share another. A source missing here
	 * gives a null operation ID, so listPersonBySourceAndAuth returns an empty list for it.
	 */
	protected AbstractMessageCreator() {
		map.put(3, 137);
		map.put(4, 137);
		map.put(5, 139);
		map.put(7, 140);
		map.put(9, 137);
		map.put(16, 140);		
	}
	
	/**
	 * 根据SQL初始化收件人
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception 
	 */
	protected List<Person> electSendPerson(String sql,Map<String, Object> param) throws Exception{
		// Named parameters in sql are bound from the keys of param, and rows are mapped onto
		// Person, so the SQL must return the person table's columns.
		SQLQuery query = commonDao.findObjectsBySQL(sql);
		query.setProperties(param);
		query.addEntity(Person.class);
		return WarningUtil.getListByCast(query.list());
	}
	
	/**
	 * Wraps s in a blue HTML FONT tag.
	 */
	protected String setColour(String s){
		return new StringBuilder("<FONT color=#0000ff>").append(s).append("</FONT>").toString();
	}
	
	/**
	 * 设置收件人
	 * 
	 * @param messageSource
	 * @param projectId
	 */
	protected List<Person> listPersonBySourceAndAuth(Integer messageSource, Integer projectId){
		List<Person> list = new ArrayList<Person>();
		SMessageSource sMessageSource = commonDao.getObject(messageSource, SMessageSource.class);
		// An unknown source, a source with no auth type, or any auth type other than 1 or 2 leaves
		// the list empty.
		if(sMessageSource!=null && sMessageSource.getSMessageAuthType() != null){
			Integer moduleCode = map.get(messageSource);
			switch(sMessageSource.getSMessageAuthType().getId()) {
			//SQL-项目权限
			case 1: 
				list = listPrioritizedPerson(moduleCode, projectId);
				break;
			//SQL-系统权限
			case 2: 
				list = listFullPerson(moduleCode);
				break;
			default:
				break;
			}
		}
		return list;
	}
	
	protected List<String> getPersonInfos(List<Person> personList,User loginUser){
		List<String> personInfos=new ArrayList<String>();
		StringBuffer name=new StringBuffer();
		StringBuffer id = new StringBuffer();
		List<Integer> ids = new ArrayList<Integer>();
		List<String> names = new ArrayList<String>();
		// Keeps only the first person seen for each ID, so ids and names stay index-aligned.
		if(personList!=null&&personList.size()>0){
			for(Person person:personList){
				Integer personId = person.getId();
				String pName = person.getName();
				if(!ids.contains(personId)){
					ids.add(personId);
					names.add(pName);
				}
			}
		}
		for (int i = 0; i < ids.size(); i++) {
			// Leaves out the login user; a null loginUser keeps everyone.
			if(loginUser == null || !ids.get(i).equals(loginUser.getPerson().getId())){
				name.append(names.get(i)).append(",");
				id.append(ids.get(i)).append(",");
			}
		}
		
		// Trailing commas are cut off. Example: persons (5,A), (7,B), (5,C) with login user 7 give
		// ["5","A"]. If nobody remains, the result is an empty list.
		int lenId = id.length()>0?id.length():1;
		int lenName = name.length()>0?name.length():1;
		if(id.length()>0){
			personInfos.add(id.substring(0, lenId -1));
			personInfos.add(name.substring(0, lenName -1));
		}
		return personInfos;
	}
	
	/**
	 * 列出具备操作权限的人员（系统级权限）
	 * @param moduleCode
	 * @return
	 */
	private List<Person> listFullPerson(Integer moduleCode) {
		List<Person> list = new ArrayList<Person>();
		if(moduleCode != null && !"".equals(moduleCode)){
			// Picks non-deleted persons whose user holds the operation directly or through a
			// system role; both placeholders take moduleCode.
			SQLQuery query = commonDao.findObjectsBySQL(
					"select person.* from person where person.id in " +
					"(select rus.user_id from r_user_systemauth rus " +
					" where rus.operation_id =? " +
					"union " +
					"select rus.user_id from r_role_systemauth rrs " +
					"join system_role sr on rrs.role_id = sr.id " +
					"join r_user_systemrole rus on rus.role_id = sr.id " +
					"where rrs.operation_id =?) " +
					"and person.is_deleted=0");
			query.setParameter(0, moduleCode);
			query.setParameter(1, moduleCode);
			query.addEntity(Person.class);
			list = WarningUtil.getListByCast(query.list());
		}
		return list;
	}
	
	/**
	 * 列出项目级权限的人员
	 * @param moduleCode
	 * @param projectId
	 * @return
	 */
	private List<Person> listPrioritizedPerson(Integer moduleCode, Integer projectId) {
		List<Person> list = new ArrayList<Person>();
		if(moduleCode != null && !"".equals(moduleCode)){
			// Both branches also match projectId, for direct grants and for the project role, so
			// the parameters are bound in the order operation, project, operation, project.
			SQLQuery query = commonDao.findObjectsBySQL(
					"select person.* from person where person.id in " +
					"(select rus.user_id from r_user_projectauth rus " +
					 	"where rus.operation_id =? " +
					 	"and rus.project_id=?  " +
					" union  " +
					"select rus.user_id from r_role_projectauth rrs " +
					 "join project_role sr on rrs.role_id = sr.id " +
					 "join r_user_projectrole rus on rus.role_id = sr.id " +
					 "where rrs.operation_id =? " +
						"and sr.project_id=? " +
					") and person.is_deleted=0");
			query.setParameter(0, moduleCode);
			query.setParameter(1, projectId);
			query.setParameter(2, moduleCode);
			query.setParameter(3, projectId);
			query.addEntity(Person.class);
			list = WarningUtil.getListByCast(query.list());
		}
		return list;
	}
}
