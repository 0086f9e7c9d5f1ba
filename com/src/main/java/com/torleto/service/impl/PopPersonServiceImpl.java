/*
 * Reads person data for popup views through CommonDao: a person by id, the person's newest
 * assessment applicant record, the undeleted and unarchived projects they work on, and a tree of
 * the posts or project roles they were assessed in. The tree method first keeps the batches the
 * current user owns or holds data privilege for. It then loads the person's applicants in those
 * batches and keeps one per post or role name. Every method catches any exception, logs it and
 * returns null.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.Core.extTree.ExtJsonTree;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Person;
import com.torleto.domain.User;
import com.torleto.service.PopPersonService;
import com.torleto.utils.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("popPersonService")
public class PopPersonServiceImpl implements PopPersonService{

	private static JtyLogger logger = JtyLogger.getLogger(PopPersonService.class);
	
	@Resource
	private CommonDao commonDao;

	/**
	 * 取得人员信息
	 * @param pid 人员ID
	 * @return Person
	 */
	@Override
	public Person getPersonInfo(Integer pid) {
		try {
			return commonDao.getObject(pid,Person.class);
		}catch(Exception e){
			logger.error("获得人员信息时出错!",e);
			return null;
		}
	}

	/**
	 * 返回人员对应的最新一条接受考核人记录
	 * @param pid 人员ID
	 * @return AssessmentApplicant
	 */
	@Override
	public AssessmentApplicant getApplicant(Integer pid) {
		// Starts as an empty applicant, so a person with no records gets an empty object; null is
		// returned only when the query throws.
		AssessmentApplicant applicant = new AssessmentApplicant();
		try {
			// Sorted by id descending with 1 as the last argument, so the first element is the
			// record with the highest id.
			List<AssessmentApplicant> aApp = commonDao.findObjectsByQuery("from AssessmentApplicant a where a.person.id =? order by a.id Desc", pid, 1);
			if(aApp.size()>0){
				applicant = aApp.get(0);
			}
			return applicant;
		}catch(Exception e){
			logger.error("获得人员对应的接受考核人信息时出错!",e);
			return null;
		}
	}

	/**
	 * 返回人员参与的项目信息
	 * @param id 人员ID
	 * @return JsonPage
	 */
	@Override
	public JsonPage listPopPersonAttachProject(Integer id) {
		JsonPage jp = new JsonPage();
		try {
			// Only projects with isDeleted 0 and not archived are kept, latest end date first.
			String hql = "from ViewProjectRole where id.user.person.id = ? and " +
					     " id.project.isDeleted = 0 and id.project.archivedis=false order by id.project.endDate DESC";
			jp.setRoot(commonDao.findObjectsByQuery(hql, id, Integer.MAX_VALUE));
			return jp;
		}catch(Exception e){
			logger.error("获得参与项目信息时出错!",e);
			return null;
		}
	}

	/**
	 * 取得人员参加的接受考核的岗位与项目角色
	 * @param pid 人员ID
	 * @param user 当前用户
	 * @return JsonPage
	 */
	@Override
	public JsonPage listPersonAssessmentPostRole(Integer pid, User user) {
		JsonPage jp = new JsonPage();
		try {
			
			
			//通过批次来查询人员参与的岗位或项目角色
			//读取批次
			String hqlSet = "from AssessmentSet a where a.SAssessmentsetStatus.id=5 order by a.endTime desc,a.id";
			List<AssessmentSet> set=commonDao.findObjectsByQuery(hqlSet, null, Integer.MAX_VALUE);
			
			//班子成员与数据权限表（判断班子成员是否具有数据权限）
			String hql="from RUserAssessmentSet ru where ru.user.id=? and ru.assessmentSet.id=? and ru.SDataPrivilege.id != 2";
			//有权限的batch
			List<AssessmentSet> setlist=new ArrayList<AssessmentSet>();
			for (AssessmentSet assessmentSet : set) {
				
				//当前批次
				AssessmentSet currentset = assessmentSet;
				
				// A batch owned by the current user is allowed outright; otherwise the user needs
				// a RUserAssessmentSet row for that batch whose data privilege id is not 2.
				if (currentset.getUser()!=null && currentset.getUser().getId().equals(user.getId())) {
					setlist.add(currentset);
				}else {	
					List ruList=commonDao.findObjectsByQuery(hql, new Object[]{user.getId(),currentset.getId()}, Integer.MAX_VALUE);
					if(ruList.size()>0){
						//添加有权限批次
						setlist.add(currentset);
						//清空班子成员批次对应列表
						ruList.clear();
					}
				}
			}
			//拼接有权限的批次ID
			List<AssessmentSet> assSet = setlist;
			// Builds a comma list of allowed batch ids; ids 3 and 7 give "3,7,".
			StringBuffer batch=new StringBuffer();
			if (assSet.size()>0) {
				for (AssessmentSet assessmentSet : assSet) {
					batch.append(assessmentSet.getId()).append(",");
				}
			}
			String applicantHQL = new StringBuilder("from AssessmentApplicant a where a.person.id=:personId ")
									 		 	  .append(" and a.assessmentPostRole.assessmentSet.id in (:batchIds) ")
									  		 	  .append(" order by a.id").toString();
			Map<String,Object> param = new HashMap<String,Object>();
			param.put("personId", pid);
			// Cuts the trailing comma: "3,7," of length 4 becomes substring(0,3) = "3,7", while an
			// empty buffer gives substring(0,0).
			param.put("batchIds", CommonTools.stringToObjectArr(batch.substring(0, (batch.length()<=0?1:batch.length())-1), ",", Integer.class));
			List<AssessmentApplicant> applicants = commonDao.findObjectsByQueryNamedParam(applicantHQL,param,Integer.MAX_VALUE);
			// Maps each post or role name to an applicant id. Applicants come ordered by id, so
			// later ones overwrite earlier ones and each name keeps its highest id: ids 4 and 9
			// for Manager and 12 for Engineer leave Manager->9 and Engineer->12.
			Map<String,Integer> postRoleName_applicantId_Map = new HashMap<String,Integer>();
			AssessmentApplicant app= null;
			String postRoleName = null;
			for(AssessmentApplicant app1:applicants){
				app = app1;
				if(app.getAssessmentPostRole().getPost() != null){
					postRoleName = app.getAssessmentPostRole().getPost().getName();
				}else{
					postRoleName = app.getAssessmentPostRole().getSProjectRole().getName();
				}
				postRoleName_applicantId_Map.put(postRoleName, app.getId());
			}
			List<AssessmentApplicant> selectedApplicants = new ArrayList<AssessmentApplicant>();
			// Keeps only applicants whose id survived in the map, still in id order, giving one
			// node per name (9 and 12 in the example).
			for(AssessmentApplicant app1:applicants){
				if(postRoleName_applicantId_Map.containsValue(app1.getId())){
					selectedApplicants.add(app1);
				}
			}
			app = null;
			postRoleName = null;
			String icon = null;
			ExtJsonTree tree = null;
			for(AssessmentApplicant app1:selectedApplicants){
				app	= app1;
				icon = null;
				// A post takes precedence; an applicant without one is labelled by its project
				// role, and the icon class tells the two apart.
				if(app.getAssessmentPostRole().getPost() != null){
					postRoleName = app.getAssessmentPostRole().getPost().getName();
					icon = "leaf_post";
				}else{
					postRoleName = app.getAssessmentPostRole().getSProjectRole().getName();
					icon = "leaf_role";
				}
				tree = new ExtJsonTree();
				tree.setLeaf(true);
				tree.setIconCls(icon);
				// The node id is the applicant id, so a chosen leaf points back to the applicant
				// record.
				tree.setId(app.getId().toString());
				tree.setText(postRoleName);
				jp.getRoot().add(tree);
			}
			return jp;
		}catch(Exception e){
			logger.error("获得员工接受考核的岗位或项目角色列表时出错!",e);
			return null;
		}
	}

}
