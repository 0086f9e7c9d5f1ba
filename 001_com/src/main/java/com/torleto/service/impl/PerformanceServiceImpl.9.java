package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonCheckTreeNode;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentExecutive;
import com.torleto.domain.AssessmentExecutiveUser;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.QuestionnaireAspect;
import com.torleto.domain.QuestionnaireEntry;
import com.torleto.domain.QuestionnaireOption;
import com.torleto.domain.RUserAssessmentSet;
import com.torleto.domain.RUserQuestionnaire;
import com.torleto.domain.SDataPrivilege;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import org.apache.log4j.JtyLogger;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService {
	
	private static JtyLogger logger 			= JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	@Resource
	private CommonDao commonDao;
//1根据默认配置，恢复某个被评价人的考核执行人默认评价配置。
	@Override
	public boolean modifyToDefaultRecord(AssessmentSet assessmentSet, AssessmentApplicant applicant) {
		try{
			// An applicant without an id has nothing stored to restore, and this counts as
			// success.
			if(applicant.getId()==null){
				return true;
			}
			// The applicant is reloaded so its post role and person are read from storage.
			applicant = (AssessmentApplicant)commonDao.getObject(applicant.getId(), AssessmentApplicant.class);
			if(!restoreDefaultRecords(applicant)){
				return false;
			}
			return true;
		}catch (Exception e) {
			logger.error("恢复考核执行人默认设置时出错!", e);
			return false;
		}
	}
	@SuppressWarnings("unchecked")
	private boolean  restoreDefaultRecords(AssessmentApplicant applicant){
		try{
			List<AssessmentExecutive> aEs = null;
			List<AssessmentRecord> aRs = new ArrayList<AssessmentRecord>();
			// Existing records of this applicant are deleted first, so the method replaces the
			// records instead of adding to them.
			commonDao.excuteUpdateOrDelete("delete from AssessmentRecord a where a.assessmentApplicant.id=?", applicant.getId());
			List<AssessmentExecutiveUser> aEUs = (List<AssessmentExecutiveUser>) commonDao.findObjectsByQuery("from AssessmentExecutiveUser a where a.id.assessmentExecutive.assessmentPostRole.id=?", applicant.getAssessmentPostRole().getId(), Integer.MAX_VALUE);
			// Only the first execution config of type 6 is fetched and used for the
			// self-evaluation record.
			aEs = (List<AssessmentExecutive>) commonDao.findObjectsByQuery("from AssessmentExecutive a where a.SQuestionnaireExecutive.id=6 and a.assessmentPostRole.id=?", applicant.getAssessmentPostRole().getId(),1);
			User user = findUserByPersonId(applicant.getPerson().getId());
			if(aEs.size()>0 && user!=null){//存在执行类型为6的考核执行配置且被评价人有用户时，被评价人本人也作为考核执行人
				AssessmentRecord aR = createAssessmentRecord(applicant,aEs.get(0),user);
				aRs.add(aR);
			}
			for(AssessmentExecutiveUser aEUTemp:aEUs){//考核执行人不能是被评价人本身
				// Rows where the executor is the applicant's own person are skipped, so the
				// applicant's own record comes only from the type-6 config above.
				if(aEUTemp.getId().getUser().getPerson().getId().equals(applicant.getPerson().getId())){
					continue;
				}
				AssessmentRecord aR = createAssessmentRecord(applicant,aEUTemp.getId().getAssessmentExecutive(),aEUTemp.getId().getUser());
				aRs.add(aR);
			}
			commonDao.batchSave(aRs);
			return true;
		}catch (Exception e) {
			logger.error("恢复考核执行人默认设置时出错!", e);
			return false;
		}
	}
	private User findUserByPersonId(Integer personId) {
		try{
			// Native SQL mapped onto User. If several users share the person, the first one
			// returned is used.
			SQLQuery query = commonDao.findObjectsBySQL("select user.* from user where user.person_id = ?");
			query.setParameter(0, personId);
			query.addEntity(User.class);
			List<User> list = WarningUtil.getListByCast(query.list());
			if(list.size()>0){
				return list.get(0);
			}else{//被评价人没有user
				return null;
			}
		}catch (Exception e) {
			logger.error("获得User对象时出错!", e);
			return null;
		}
	}
	private static AssessmentRecord createAssessmentRecord(AssessmentApplicant assessmentApplicant, AssessmentExecutive assessmentExecutive, User user){
		AssessmentRecord aR = new AssessmentRecord();
		try{
			aR.setAssessmentApplicant(assessmentApplicant);
			aR.setAssessmentExecutive(assessmentExecutive);
			// Record times are copied from the set of the applicant's post role.
			aR.setBeginTime(assessmentApplicant.getAssessmentPostRole().getAssessmentSet().getStartTime());//这里没有进行考核开始，结束时间是否在批次时间范围内的验证
			aR.setEndTime(assessmentApplicant.getAssessmentPostRole().getAssessmentSet().getEndTime());//这里也没有进行验证
			aR.setUser(user);
		}catch (Exception e) {
			logger.error("获得考核记录对象时出错!", e);
			return null;
		}
		return aR;
	}
//2.获得选择的批次的各类考核成绩信息。
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage getAssessmentResultInfo(String assessmentSetId) {
		// "0" means no set is chosen, and null is returned. A non-numeric id throws in
		// Integer.valueOf and also yields null.
		if(assessmentSetId.equals("0")){
			return null;
		}
		JsonPage page = new JsonPage();
		try{
			List<Object> list = new ArrayList<Object>();
			Integer aSId = Integer.valueOf(assessmentSetId);
			// The root holds three lists in this fixed order: applicants, executive results,
			// aspect results.
			list.add(commonDao.findObjectsByQuery("from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=? order by a.assessmentPostRole.id, a.rank, a.person.name", aSId,Integer.MAX_VALUE));//考核被评价人
			list.add(commonDao.findObjectsByQuery("from AssessmentExecutiveResult a where a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id=? order by a.id.assessmentApplicant.assessmentPostRole.id, a.id.assessmentExecutive.id, a.rank, a.id.assessmentApplicant.person.name", aSId,Integer.MAX_VALUE));//考核执行人成绩
			list.add(commonDao.findObjectsByQuery("from AssessmentAspectResult a where a.id.assessmentApplicant.assessmentPostRole.assessmentSet.id=? order by a.id.assessmentApplicant.assessmentPostRole.id, a.id.SQuestionnaireAspect.id, a.rank, a.id.assessmentApplicant.person.name", aSId,Integer.MAX_VALUE));//方面成绩
			page.setRoot(list);
			return page;
		}catch (Exception e) {
			logger.error("获得各类考核成绩信息时出错!", e);
			return null;
		}
	}
//★3.根据类型,点击的权限树中的对象 ,获得所相应授权人员列表。
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listImpowerPerson(String className, Integer foreignId){
		if(foreignId==null){
			return null;
		}
		JsonPage page = new JsonPage();
		try{
			String hql = null;
			// Any class name not ending in RUserAssessmentSet is treated as a questionnaire.
			if(className.endsWith("RUserAssessmentSet"))//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
				hql="from RUserAssessmentSet ru where ru.assessmentSet.id=?";
			else
				hql="from RUserQuestionnaire ru where ru.questionnaire.id=?";
			List<Object> list = (List<Object>) commonDao.findObjectsByQuery(hql,foreignId, Integer.MAX_VALUE);
			page.setRoot(list);
			return page;
		}catch (Exception e) {
			logger.error("获得已授权人员列表时出错!", e);
			return null;
		}
	}
//4.获得某个单位及其下级单位的用户列表（不含当前用户）
	@Override
	public JsonPage listUnitUser(Integer unitId, User user) {
		JsonPage page = new JsonPage();
		try{
			List<Integer> unitIdList = new ArrayList<Integer>();
			// The starting unit is added here, and getSubUnitId adds to the same list.
			unitIdList.add(unitId);
			getSubUnitId(unitId, unitIdList);
			String hql = "from User u where u.person.unit.id in (:unitIds)";
			Map<String,Object> params = new HashMap<String,Object>();
			params.put("unitIds", unitIdList);
			List<Object> list= commonDao.findObjectsByQueryNamedParam(hql, params, Integer.MAX_VALUE);
			// Only the current user is removed. The loop stops right after the removal, because
			// continuing to iterate after a list remove throws ConcurrentModificationException.
			for(Iterator<Object> iter = list.iterator();iter.hasNext();){
				User temp = (User)iter.next();
				if(temp.getId().equals(user.getId())){
					list.remove(temp);
					break;
				}
			}
			page.setRoot(list);
			return page;
		}catch (Exception e) {
			logger.error("获得单位人员列表时出错!", e);
			return null;
		}
	}
	/**
	 * A null paraType0 looks up a no-argument method. getMethod finds only public methods,
	 * inherited ones included.
	 */
	private static Method findMethod(Object obj, String methodName, Class<?> paraType0) throws SecurityException, NoSuchMethodException{
		Class<?> objClass = obj.getClass();
		Method method;
		if(paraType0==null){
			method  = objClass.getMethod(methodName);
		}else{
			method  = objClass.getMethod(methodName, paraType0);
		}
		return method;
	}
	private Object getProperty(Object obj, String methodName) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Method method = findMethod(obj, methodName, null);
		return method.invoke(obj);
	}
	private void setProperty(Object obj, String methodName,Object parameter, Class<?> parameterClass) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException{
		Method method = findMethod(obj, methodName, parameterClass);
		method.invoke(obj, parameter);
	}
//★5根据修改，添加，删除的授权用户，修改人员权限。
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyImpowerUser( String impowerUserList, String idsDel, String className){
		try{
			Class<?> objClass;//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
			// className must be exactly one of these two simple names. It is later concatenated
			// into HQL, so no other value reaches those queries. Any other name throws, and the
			// method returns false.
			if(RUserAssessmentSet.class.getSimpleName().equals(className)){
				objClass = RUserAssessmentSet.class;
			}else if(RUserQuestionnaire.class.getSimpleName().equals(className)){
				objClass = RUserQuestionnaire.class;
			}else{
				throw new IllegalArgumentException("不支持的授权类型: " + className);
			}
			JSONArray jsonArray = JSONArray.fromObject(impowerUserList);
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
			jsonConfig.setRootClass(objClass);
			List<Object> list = Arrays.asList((Object[]) JSONSerializer.toJava( jsonArray, jsonConfig ));
			List<Object> saveList = new ArrayList<Object>();
			String subClasstName = null;
			if(className.endsWith("RUserAssessmentSet"))//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
				subClasstName = "AssessmentSet";
			else
				subClasstName = "Questionnaire";
			// This instance is only used for its class.
			Object subObj = Class.forName("com.torleto.domain."+subClasstName).newInstance();
			for(Object temp:list){
				//将temp对象的一系列id与相应的另一对象的相应位置进行绑定
				Object subObj2 = commonDao.getObject((Integer)getProperty(getProperty(temp, "get"+subClasstName), "getId"), subObj.getClass());
				Object user = commonDao.getObject(((User)getProperty(temp, "getUser")).getId(), User.class);
				Object sDataPrivilege = commonDao.getObject(((SDataPrivilege)getProperty(temp, "getSDataPrivilege")).getId(), SDataPrivilege.class);
				Object object = objClass.newInstance();
				setProperty(object, "set"+subClasstName, subObj2,subObj.getClass());
				setProperty(object, "setSDataPrivilege", sDataPrivilege, SDataPrivilege.class);
				setProperty(object, "setUser", user, User.class);
				// The JSON id is kept, so saveOrUpdate updates existing rows and inserts those
				// whose id is null.
				setProperty(object, "setId", getProperty(temp, "getId"), Integer.class);
				saveList.add(object);
				if(className.endsWith("RUserAssessmentSet")){//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
					RUserAssessmentSet temp2 = (RUserAssessmentSet)object;
					logger.jtyInfo("批次："+ temp2.getAssessmentSet().getName()+" 中，为人员："+ temp2.getUser().getPerson().getName()+" 添加 "+temp2.getSDataPrivilege().getName()+" 权限");
				}else{
					RUserQuestionnaire temp2 = (RUserQuestionnaire)object;
					logger.jtyInfo("问卷："+ temp2.getQuestionnaire().getName()+" 中，为人员："+ temp2.getUser().getPerson().getName()+" 添加 "+temp2.getSDataPrivilege().getName()+" 权限");
				}
			}
			commonDao.batchSaveOrUpdate(saveList);
			// An empty idsDel means nothing is deleted.
			if(!"".equals(idsDel)){//删除
				String hql = "delete from "+className+" ru where ru.id in(:ids)";
				Map<String,Object> params = new HashMap<String,Object>();
				params.put("ids", CommonTools.stringToObjectArr(idsDel,",", Integer.class));
				String queryHql = "from "+className+" ru where ru.id in(:ids)";
				// The rows are loaded before the bulk delete so the log below can still name the
				// batch or questionnaire, the person and the privilege.
				List<Object> listDel = commonDao.findObjectsByQueryNamedParam(queryHql,params,0);
				commonDao.excuteUpdateOrDeleteByNamedParam(hql, params);
				for(Object object:listDel){
					if(className.endsWith("RUserAssessmentSet")){//"com.torleto.domain.RUserAssessmentSet"	RUserQuestionnaire
						RUserAssessmentSet temp2 = (RUserAssessmentSet)object;
						logger.jtyInfo("批次："+ temp2.getAssessmentSet().getName()+" 中，删除人员："+ temp2.getUser().getPerson().getName()+" 的 "+temp2.getSDataPrivilege().getName()+" 权限");
					}else{
						RUserQuestionnaire temp2 = (RUserQuestionnaire)object;
						logger.jtyInfo("问卷："+ temp2.getQuestionnaire().getName()+" 中，删除人员："+ temp2.getUser().getPerson().getName()+" 的 "+temp2.getSDataPrivilege().getName()+" 权限");
					}
				}
			}
			return true;
		}catch (Exception e) {
			logger.error("修改授权人员时出错!", e);
			return false;
		}
	}
//6查找当前用户拥有读取权限的考核批次树菜单。
	@Override
	@SuppressWarnings("unchecked")
	public JsonPage findPerformanceResultBatch(User user){
		JsonPage page = new JsonPage();
		try{
			String hql= "from AssessmentSet a where a.SAssessmentsetStatus.id=5 order by a.endTime desc,a.id";
			List<Object> list = findAssessmentSetsForUser(hql, user);
			for(int i = 0;i<list.size();i++){
				AssessmentSet assessmentSet = (AssessmentSet)list.get(i);
				ExtJsonCheckTreeNode extJsonCheckTreeNode = new ExtJsonCheckTreeNode();
				// Every set is returned as a checked leaf node.
				extJsonCheckTreeNode.setChecked(true);
				extJsonCheckTreeNode.setIconCls("project_parent_icon");
				extJsonCheckTreeNode.setId(assessmentSet.getId().toString());
				extJsonCheckTreeNode.setText(assessmentSet.getName());
				extJsonCheckTreeNode.setLeaf(true);
				page.getRoot().add(extJsonCheckTreeNode);
			}
		}catch (Exception e) {
			logger.error("查找用户拥有读权限的考核批次树时出现错误", e);
		}
		return page;
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyAspectOrds(Integer questionnaireId, Integer aspectMoveId,	Integer aspectMoveToId, Integer flag) {
		try{
			String hql = null;
			int index = 0;
			QuestionnaireAspect moveAspect = (QuestionnaireAspect)commonDao.getObject(aspectMoveId, QuestionnaireAspect.class);
			hql = "from QuestionnaireAspect as aspect where aspect.questionnaire.id = ? and aspect.questionnaireAspect.id";
			// Only siblings of moveAspect are reordered. A top-level aspect matches "is null" and
			// needs only the questionnaire id parameter.
			boolean top = moveAspect.getQuestionnaireAspect()==null;
			hql+= (top)?" is null":" = ?";
			hql+= " order by aspect.ord";
			Object[] parameters = null;
			if(!top){
				parameters = new Object[]{questionnaireId,moveAspect.getQuestionnaireAspect().getId()};
			}else{
				parameters = new Object[]{questionnaireId};
			}
			List<QuestionnaireAspect> aspects = (List<QuestionnaireAspect>) commonDao.findObjectsByQuery(hql, parameters,Integer.MAX_VALUE);
			QuestionnaireAspect aspectTo = (QuestionnaireAspect)commonDao.getObject(aspectMoveToId, QuestionnaireAspect.class);
			// aspectTo is taken out before moveAspect's position is read, so position is measured
			// in the list without it. flag 1 puts aspectTo just before moveAspect, any other flag
			// just after.
			aspects.remove(aspectTo);
			int position = aspects.indexOf(moveAspect);
			if(flag==1){
				aspects.add(position, aspectTo);
			}else{
				aspects.add(position+1, aspectTo);
			}
			String subOrd = null;
			String ord2 = null;
			for(index=0;index<aspects.size();index++){
				// Two-digit position suffix: index 3 becomes "03" and index 12 stays "12". A
				// child's ord is its parent's ord plus this suffix, so parent "02" at index 5
				// gives "0205".
				subOrd = (index<10?"0"+index:index).toString();
				if(top){
					ord2 = subOrd;
				}else{
					ord2 = aspects.get(index).getQuestionnaireAspect().getOrd()+subOrd;
				}
				QuestionnaireAspect temp = aspects.get(index);
				commonDao.excuteUpdateOrDelete("update QuestionnaireAspect as aspect set aspect.ord=? where aspect.id = ?", ord2,temp.getId());
				// The third argument is the length of ord2: 2 for a top-level aspect, and parent
				// ord "02" gives 2+2 = 4.
				updateChildAspectOrd(ord2,temp.getId(), top?2:aspects.get(index).getQuestionnaireAspect().getOrd().length()+2);
			}
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("拖拽调整顺序时出现错误", e);
		}
		return true;
	}
	@Override
	public boolean modifySubjectAspect(Integer aspectId, String entryIds) {
		try{
			Map<String, Object> params = new HashMap<String,Object>();
			params.put("aspectId", aspectId);
			params.put("entryIds", CommonTools.stringToObjectArr(entryIds, ",", Integer.class));
			// All listed entries are moved under aspectId in one bulk update.
			commonDao.excuteUpdateOrDeleteByNamedParam("update QuestionnaireEntry as entry set entry.questionnaireAspect.id=(:aspectId) where entry.id in (:entryIds)", params);
		}catch (Exception e) {
			e.printStackTrace();
			logger.error("拖拽题目到其他方面下时出现错误", e);
		}
		return true;
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyMoveSubjectOrd(Integer entryId, Integer flag) {
		try{
			List<QuestionnaireEntry> query = (List<QuestionnaireEntry>) commonDao.findObjectsByQuery("from QuestionnaireEntry q where q.questionnaireAspect.id=(select entry.questionnaireAspect.id from QuestionnaireEntry entry where entry.id=?) order by q.ord", entryId,0);
			QuestionnaireEntry entry = (QuestionnaireEntry)commonDao.getObject(entryId, QuestionnaireEntry.class);
			int index = query.indexOf(entry);
			// The ord is read before either update, so the two values really swap.
			int q = entry.getOrd();
			String hql = "update QuestionnaireEntry q set q.ord=? where q.id = ?";
			// flag 1 swaps with the previous entry, any other flag with the next. At the first or
			// last position nothing is updated.
			int index2 = (flag==1)?index-1:index+1;
			if(index2>=0 && index2<query.size()){
				int q2 = query.get(index2).getOrd();
				commonDao.excuteUpdateOrDelete(hql, q,query.get(index2).getId());
				commonDao.excuteUpdateOrDelete(hql, q2,entry.getId());
			}
		}catch (Exception e) {
			logger.error("调整题目的显示顺序时出现错误", e);
		}
		return true;
	}
	@Override
	@SuppressWarnings("unchecked")
	public boolean modifyMoveOptionOrd(Integer optionId, Integer flag) {
		try{
			// Options are ordered by their tag string, and moving one swaps its tag with the
			// neighbouring option's tag.
			List<QuestionnaireOption> query = (List<QuestionnaireOption>) commonDao.findObjectsByQuery("from QuestionnaireOption q where q.questionnaireEntry.id=(select option.questionnaireEntry.id from QuestionnaireOption option where option.id=?) order by q.tag", optionId,0);
			QuestionnaireOption option = (QuestionnaireOption)commonDao.getObject(optionId, QuestionnaireOption.class);
			int index = query.indexOf(option);
			String tag = option.getTag();
			String hql = "update QuestionnaireOption q set q.tag=? where q.id = ?";
			int index2 = (flag==1)?index-1:index+1;
			if(index2>=0 && index2<query.size()){
				String tag2 = query.get(index2).getTag();
				commonDao.excuteUpdateOrDelete(hql, tag,query.get(index2).getId());
				commonDao.excuteUpdateOrDelete(hql, tag2,option.getId());
			}
		}catch (Exception e) {
			logger.error("调整选项的显示顺序时出现错误", e);
		}
		return true;
	}
	
	
	
}
