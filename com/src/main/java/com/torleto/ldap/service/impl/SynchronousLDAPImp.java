/*
 * Mirrors directory entries into the local User, Person and Unit tables and returns a summary of
 * what changed. modifySynchronous resets four instance lists and then calls synchronizeEntries,
 * which walks the directory tree depth-first, saving or updating each user and unit it finds and
 * recording usernames, unit uuids and newly added records in those lists. Once the walk is done,
 * modifySynchronous uses the lists to mark local users and units that were not seen as deleted,
 * and builds a Chinese-language report. The lists are shared instance state, so they must be reset
 * before each walk.
 */
package com.torleto.ldap.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.ldap.dao.LDAPDao;
import com.torleto.ldap.domain.OkitEntry;
import com.torleto.ldap.service.SynchronousLDAP;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.LdapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.beanutils.PropertyUtils;
import org.springframework.stereotype.Service;

@Service("synchronousLDAP")
public class SynchronousLDAPImp implements SynchronousLDAP {

	@Resource
	private LDAPDao lDAPDao;
	
	@Resource
	private CommonDao commonDao;
	
	/**
	 * Usernames seen during the current walk; local users missing from it are later marked
	 * deleted.
	 */
	private List<String> userNameList;
	
	private List<String> unitUuidList;
	
	/**
	 * Users that were newly saved, or that already existed but were marked deleted, during the
	 * current walk; used only for the "added" part of the report.
	 */
	private List<User> saveUserList;
	
	private List<Unit> saveUnitList;
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private void synchronizeEntries(Unit unit, String ldapQuery,int flag, String modifyFilter) throws Exception{
		List<OkitEntry> okitList = lDAPDao.find(ldapQuery, flag, modifyFilter);
		List<String> dns = new ArrayList<String>();
		OkitEntry okitEntry = null;
		User upLdapPerson = null;
		Person person = null;
		Unit upLdapUnit = null;
		List<Unit> upLdapUnits = new ArrayList<Unit>();
		List<Unit> modifiedUnits = new ArrayList<Unit>();
		Map<String,Unit> upLdapModifyUnits = new HashMap<String, Unit>();
		if(okitList!=null && !okitList.isEmpty()){
			for (int i = 0; i < okitList.size(); i++) {
				okitEntry = okitList.get(i);
				if(okitEntry!=null && okitEntry.getEntry() instanceof User){
					// The previous user's ord is read before upLdapPerson is reassigned, which is
					// how the sequence advances.
					int orderId=0;
					if(upLdapPerson!=null && upLdapPerson.getPerson()!= null)
						orderId=upLdapPerson.getPerson().getOrd();
					upLdapPerson = (User) okitEntry.getEntry();
					upLdapPerson.getPerson().setUnit(unit);
					List<User> userList = null;
					// Sorting by deleted ascending puts a live account ahead of a deleted one with
					// the same username, so the first row is preferred.
					userList = commonDao.findObjectsByQuery("from User user where user.username = ? order by user.person.deleted asc", new Object[]{upLdapPerson.getUsername()}, 1);
					if(userList!=null && userList.size()>0){
						User temp = userList.get(0);
						if(temp.getPerson().isDeleted()){
							saveUserList.add(temp);
						}
						upLdapPerson.setId(temp.getId());
						upLdapPerson.getPerson().setId(temp.getPerson().getId());
						upLdapPerson.getPerson().setOrd(orderId+1);
						person = temp.getPerson();
						// The directory values are copied onto the stored person and user. Because
						// copying the user overwrites its person reference with the unsaved
						// directory object, the stored person is put back afterwards.
						PropertyUtils.copyProperties(person, upLdapPerson.getPerson());
						PropertyUtils.copyProperties(temp, upLdapPerson);
						temp.setPerson(person);
						commonDao.updateObject(temp);
					}else{
						upLdapPerson.getPerson().setOrd(orderId+1);
						// The person is saved first so that its generated id can be reused as the
						// user's id.
						commonDao.saveObject(upLdapPerson.getPerson());
						upLdapPerson.setId(upLdapPerson.getPerson().getId());
						commonDao.saveObject(upLdapPerson);
						saveUserList.add(upLdapPerson);
					}
					userNameList.add(upLdapPerson.getUsername());
				}else if(okitEntry!=null && okitEntry.getEntry() instanceof Unit){
					int orderId=0;
					if(upLdapUnit!=null)
						orderId=upLdapUnit.getOrd();
					upLdapUnit = (Unit) okitEntry.getEntry();
					upLdapUnit.setUnit(unit);
					Unit temp = null;
					// Units are matched by their directory uuid. Existing units are updated in one
					// batch and new ones are saved in another once the loop ends.
					temp = (Unit) commonDao.uniqueResultHQL("from Unit unit where unit.uuid = ?", upLdapUnit.getUuid());
					if(temp!=null){
						upLdapUnit.setId(temp.getId());
						upLdapUnit.setOrd(orderId+1);
						PropertyUtils.copyProperties(temp, upLdapUnit);
						modifiedUnits.add(temp);
					}else{
						upLdapUnit.setOrd(orderId+1);
						upLdapUnits.add(upLdapUnit);
						saveUnitList.add(upLdapUnit);
					}
					unitUuidList.add(upLdapUnit.getUuid());
					// Keyed by DN so that each unit's children can be searched below it in the
					// recursion.
					upLdapModifyUnits.put(okitEntry.getDn(), upLdapUnit);
				}
				
			}
			if(!upLdapUnits.isEmpty()){
				commonDao.batchSave(upLdapUnits);
			}
			if(!modifiedUnits.isEmpty()){
				commonDao.batchUpdate(modifiedUnits);
			}
			// recurse into each unit found, using its DN as the new search base
			Iterator<String> keySetIterator = upLdapModifyUnits.keySet().iterator();  
			while(keySetIterator.hasNext()){ 
				String key = keySetIterator.next(); 
				Unit tempUnit = upLdapModifyUnits.get(key);
				this.synchronizeEntries(tempUnit, key, flag, modifyFilter);
			}
		}
		
	}

	/**
	 * 判断AD域中是否有修改
	 * @param modifyFilter 过滤器
	 * @throws Exception
	 */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public String modifySynchronous(Unit unit, String ldapQuery, int flag, String modifyFilter) throws Exception {
		if(!LdapUtil.isLdapValidate){
			return null;
		}
		//人员扩增
		String newPerson = "";
		//人员删除
		String deletePerson = "";
		//单位扩增
		String newUnit = "";
		//单位删除
		String deleteUnit = "";
		userNameList = new ArrayList<String>();
		unitUuidList = new ArrayList<String>();
		saveUserList = new ArrayList<User>();
		saveUnitList = new ArrayList<Unit>();
		// Must run before the queries below, because they depend on the lists this walk fills.
		this.synchronizeEntries(unit, ldapQuery, flag, modifyFilter);
		if(!BlankUtil.isBlank(saveUserList)){
			long num = saveUserList.size();
			for(int i =0;i<num;i++){
				if(i<=8 && i != num-1){
					newPerson = newPerson + saveUserList.get(i).getPerson().getName() + ",";
				}else if(i==num-1){
					newPerson = newPerson + saveUserList.get(i).getPerson().getName() + "共"+num+"个人";
				}
				if(i==9 && i != num-1){
					newPerson = newPerson + saveUserList.get(i).getPerson().getName() + "等共"+num+"个人";
				}
			}
		}
		if(!BlankUtil.isBlank(saveUnitList)){
			long num = saveUnitList.size();
			for(int i =0;i<num;i++){
				if(i<=8 && i != num-1){
					newUnit = newUnit + saveUnitList.get(i).getName() + ",";
				}else if(i==num-1){
					newUnit = newUnit + saveUnitList.get(i).getName() + "共"+num+"个单位";
				}
				if(i==9 && i != num-1){
					newUnit = newUnit + saveUnitList.get(i).getName() + "等共"+num+"个单位";
				}
			}
		}
		Map<String,Object> params = new HashMap<String, Object>();
		if(!BlankUtil.isBlank(userNameList)){
			params.put("userNameList", userNameList);
			// Any active local user whose name was not seen, apart from admin, is flagged deleted
			// with the current date; the records are not removed.
			List<User> userList = commonDao.findObjectsByQueryNamedParam("from User user where user.username not in (:userNameList) and user.username != 'admin' and user.person.deleted=false", params, 0);
			if(userList!=null && !userList.isEmpty()){
				long num = userList.size();
				for(int i=0;i<num;i++){
					userList.get(i).getPerson().setDeleted(true);
					userList.get(i).getPerson().setDeleteDate(new Date());
					if(i<=8 && i != num-1){
						deletePerson = deletePerson + userList.get(i).getPerson().getName() + ",";
					}else if(i==num-1){
						deletePerson = deletePerson + userList.get(i).getPerson().getName() + num+"个人";
					}
					if(i==9 && i != num-1){
						deletePerson = deletePerson + userList.get(i).getPerson().getName() + "等" +num+"个人";
					}
				}
				//对List中删除的人员进行删除标记；
			}
		}
		if(!BlankUtil.isBlank(unitUuidList)){
			params.put("unitUuidList", unitUuidList);
			// Units with no uuid are also caught here, so any unit that did not come from the
			// directory is flagged deleted.
			List<Unit> unitList = commonDao.findObjectsByQueryNamedParam("from Unit unit where (unit.uuid is null or unit.uuid not in (:unitUuidList)) and unit.deleted=false", params, 0);
			if(unitList!=null && !unitList.isEmpty()){
				long num = unitList.size();
				for(int i =0;i<num;i++){
					unitList.get(i).setDeleted(true);
					unitList.get(i).setDeleteDate(new Date());
					if(i<=8 && i != num-1){
						deleteUnit = deleteUnit + unitList.get(i).getName() + ",";
					}else if(i==num-1){
						deleteUnit = deleteUnit + unitList.get(i).getName() + num+"个单位";
					}
					if(i==9 && i != num-1){
						deleteUnit = deleteUnit + unitList.get(i).getName() + "等" +num+"个单位";
					}
				}
				//对List中删除的单位进行删除标记；
			}
		}
		// Each part appears only when it has content, so an empty result means there were no
		// changes and null is returned.
		String result = ((!"".equals(newPerson))?"添加人员："+newPerson+"；":"") +
			((!"".equals(newUnit))?"添加单位："+newUnit+"；":"") +
			((!"".equals(deletePerson))?"删除人员："+deletePerson+"；":"") +
			((!"".equals(deleteUnit))?"删除单位："+deleteUnit+"；":"");
		if(!"".equals(result)){
			return result;
		}
		return null;
	}

	
}
