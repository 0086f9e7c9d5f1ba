package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.PersonUser;
import com.torleto.beans.PostAndRolePerson;
import com.torleto.dao.CommonDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentPostRole;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.Person;
import com.torleto.domain.Questionnaire;
import com.torleto.domain.RPersonPost;
import com.torleto.domain.RUserAssessmentSet;
import com.torleto.domain.SProjectRole;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("performanceService")
@SuppressWarnings("rawtypes")
public class PerformanceServiceImpl implements PerformanceService {

	private static JtyLogger logger = JtyLogger.getLogger(PerformanceService.class, "绩效管理模块");
	
	@Resource
	private CommonDao commonDao;

	@Override
	public JsonPage listOneQuestionnaire(Integer xRecord,Integer xSQuestionnaire,Integer od,User user) {
		List listQ=null;
		JsonPage jp=new JsonPage();
		if(xRecord==null&&xSQuestionnaire==null)
			return jp;
		
		try {
			
			// A record id takes precedence. The questionnaire is then looked up through the
			// record's executive.
			if(xRecord!=null)
				xSQuestionnaire=null;
			
			if(xSQuestionnaire!=null)
				 listQ=commonDao.findObjectsByQuery("from Questionnaire q where  q.id=?",xSQuestionnaire,1);
			else
				listQ=commonDao.findObjectsByQuery("from Questionnaire q where  q.id=(select a.assessmentExecutive.questionnaire.id from AssessmentRecord a where a.id=?)",xRecord,1);
				
			if(listQ.size()>0){
				// Root order is: questionnaire, then the record and its applicant (only when
				// xRecord is given), then the option list as one element.
				jp.setRoot(listQ);
			}else
				return jp;
			
			//添加考核记录
			if(xRecord!=null){
				AssessmentRecord ar=(AssessmentRecord) commonDao.getObject(xRecord, AssessmentRecord.class);
				jp.getRoot().add(ar);
				//添加考核申请人记录
				AssessmentApplicant aa=(AssessmentApplicant) commonDao.getObject(ar.getAssessmentApplicant().getId(), AssessmentApplicant.class);
				jp.getRoot().add(aa);
			}
			
			// Options are ordered by aspect, then entry, then tag.
			List listQO=commonDao.findObjectsByQuery("from QuestionnaireOption qo where  qo.questionnaireEntry in (from QuestionnaireEntry qe where qe.questionnaireAspect in (from QuestionnaireAspect qa where qa.questionnaire.id=?)) order by qo.questionnaireEntry.questionnaireAspect.ord, qo.questionnaireEntry.ord, qo.tag", ((Questionnaire) listQ.get(0)).getId(), Integer.MAX_VALUE);
			
				jp.getRoot().add(listQO);//问卷的全部选项
		} catch (Exception e) {
			logger.error("获得问卷信息时出错!",e);
		}
		return jp;
	}
	

	@Override
	public JsonPage listPersonForAspect(Integer xUnit,Integer xAssApp) {
		JsonPage jpu=null;
		
		if(xUnit==null&&xAssApp==null){
			return null;
		}
		try {
			jpu=new JsonPage();
			List<Person> lstP=new ArrayList<Person>();
				// xAssApp is dereferenced without a check, so it must point to an existing
				// applicant even when xUnit is given.
				AssessmentApplicant ap=(AssessmentApplicant)commonDao.getObject(xAssApp, AssessmentApplicant.class);
				lstP.add(ap.getPerson());
				if(xUnit != null) {
					ArrayList aldeptIds = new ArrayList();
					aldeptIds.add(xUnit);
					getSubUnitId(xUnit, aldeptIds);
					Map params = new HashMap<>();
					String sql = "select user.id as userId, person.name as personName from user, person where user.person_id = person.id ";
					sql += " and person.unit_id in (:unitIds)";
					// The applicant is left out of the people found in the unit tree.
					sql += " and person.id !=:personId" ;
					params.put("unitIds", aldeptIds);
					params.put("personId", ap.getPerson().getId());
					
					SQLQuery uquery = commonDao.findObjectsBySQL(sql);
					uquery.setProperties(params);
					uquery.addScalar("userId", Hibernate.INTEGER).addScalar("personName", Hibernate.STRING);

					List list = uquery.list();
					list = WarningUtil.getListByCast(list);
					
					List<PersonUser> pulist = new ArrayList<PersonUser>();
					if(!list.isEmpty()) {
						//遍历
						for(int o = 0; o < list.size(); o++) {
							PersonUser p = new PersonUser();
							p.setUserId(Integer.valueOf(((Object[])list.get(o))[0].toString()));
							p.setPersonName(String.valueOf(((Object[])list.get(o))[1].toString()));
							pulist.add(p);
						}
					}
					// With a unit given, the root is set even when no one matches, so it may be an
					// empty list.
					jpu.setRoot(pulist);
				} else {
					//当没有unit的时候 则默认一条数据
					List<PersonUser> pulist = new ArrayList<PersonUser>();
					// Without a unit, the only candidate is the applicant's own user. If no user
					// exists, the root is left unset.
					User u = findUserByPersonId(lstP.get(0).getId());
					if(u!=null){
						PersonUser p = new PersonUser();
						p.setUserId(u.getId());
						p.setPersonName(lstP.get(0).getName());
						pulist.add(p);
						jpu.setRoot(pulist);
					}
					
				}
		} catch (Exception e) {
			logger.error("获取考核执行人员时出错!",e);
		}
		return jpu;
	}

	@Override
	public JsonPage listAssessmentBatch( User user) {
		
		JsonPage jp=new JsonPage();
		List listA=null;
		
		try {
			// Sets the user created come first, then sets assigned to them. Each assigned set
			// carries the privilege from its assignment.
			listA=commonDao.findObjectsByQuery("from AssessmentSet a where a.user.id=?", user.getId(), Integer.MAX_VALUE);//本人建立的
			List<RUserAssessmentSet> listRUA=commonDao.findObjectsByQuery("from RUserAssessmentSet ru where ru.user.id=?", user.getId(), Integer.MAX_VALUE);//分配给本人的
			for(RUserAssessmentSet ru:listRUA){
				AssessmentSet as=ru.getAssessmentSet();
				as.setSDataPrivilege(ru.getSDataPrivilege());//当前用户授权
				listA.add(as);
		      }
				jp.setRoot(listA);
		} catch (Exception e) {
			logger.error("查询考核批次时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listAssessmentExecutive(Integer xPRole) {
		JsonPage jp=new JsonPage();
		
		if(xPRole==null){
			return null;
		}
		try {
			jp=commonDao.getPageByHql("from AssessmentExecutive a where  a.assessmentPostRole.id=?", xPRole, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核角度时出错!",e);
		}
		return jp;
	}

	//角度不包含自评
	@Override
	public JsonPage listAssessmentExecutiveNoSelf(Integer xPRole) {
		JsonPage jp=new JsonPage();
		
		if(xPRole==null){
			return null;
		}
		try {
			// Only the page defaults of a fresh JsonPage are used for paging.
			jp=commonDao.getPageByHql("from AssessmentExecutive a where  a.assessmentPostRole.id=? and a.SQuestionnaireExecutive.id<>6", xPRole, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核角度时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listAssessmentPerson(Integer xSet,JsonPage jp) {
		if(xSet==null){
			return null;
		}
		try {
		  jp=commonDao.getPageByHql("from AssessmentApplicant a where  a.assessmentPostRole in (from AssessmentPostRole a where  a.assessmentSet.id=?)", xSet, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核人员时出错!",e);
		}
		return jp;
	}
	
	/**
	 * Adds every descendant of parentUnitId to unitIdlst, depth first, and returns that same list.
	 * A unit with no children leaves the list unchanged. Any error returns null instead.
	 */
	public List<Integer> getSubUnitId(int parentUnitId, List<Integer> unitIdlst) {
		List<Unit> listU=null;
		try {
			listU=commonDao.findObjectsByQuery("from Unit as u where u.unit.id=?",parentUnitId,Integer.MAX_VALUE);
			if(listU.size()==0)
				return unitIdlst;
			
			for (Unit m : listU) {
				unitIdlst.add(m.getId());
				getSubUnitId(m.getId(),unitIdlst);
			}
			return unitIdlst;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public JsonPage listUnitProjectRole(Integer unitId, Integer batchId) {
		JsonPage jp=new JsonPage();
        StringBuffer sql = new StringBuffer();
		
		if(unitId==null){
			return null;
		}
		try {
            ArrayList aldeptIds = new ArrayList();
            aldeptIds.add(unitId);
            getSubUnitId(unitId, aldeptIds);
            //本批次已设置的项目角色
            List sProjRoleIds = commonDao.findObjectsByQuery("select distinct a.SProjectRole.id from AssessmentPostRole a where a.assessmentSet.id=? and a.SProjectRole.id is not null",batchId,Integer.MAX_VALUE);
            String sprs = "";
            Map params = new HashMap();

            // The exclusion is added only when there is at least one role, so the SQL never gets
            // an empty IN list.
            if (sProjRoleIds.size() > 0) {
                sprs = " AND b.s_project_role not in(:SProjRoleIds) ";
                params.put("SProjRoleIds", sProjRoleIds);
            }
            sql.append("SELECT projectrole, count(projectrole) peronNum FROM ");
            // The inner query groups by user and role, so a user with several project_role rows of
            // the same type is counted once.
            sql.append("(SELECT c.id userId, b.s_project_role as projectrole ");
            sql.append("FROM r_user_projectrole as a, project_role as b, user as c, person as d ");
            sql.append("WHERE a.role_id = b.id AND a.user_id = c.id AND c.person_id = d.id ");
            sql.append("AND d.unit_id in(:unitIds) ");
            sql.append(sprs);
            sql.append("GROUP BY c.id,b.s_project_role) user_project_role GROUP by projectrole");
            params.put("unitIds", aldeptIds);
            //查询projectrole 和他们所包含的人数
            List<Short> sProjectRoles = new ArrayList<Short>();
            SQLQuery uquery = commonDao.findObjectsBySQL(sql.toString());
            uquery.setProperties(params);
            uquery.addScalar("projectrole", Hibernate.SHORT).addScalar("peronNum", Hibernate.INTEGER);

            List list = uquery.list();
            list = WarningUtil.getListByCast(list);
            Map<Short, Integer> sapIdAndNum = new HashMap<Short, Integer>();
            if(!list.isEmpty()) {
            	//遍历
	            for(int o = 0; o < list.size(); o++) {
	            	Short d = Short.valueOf(((Object[])list.get(o))[0].toString());  
	            	sapIdAndNum.put(d, Integer.valueOf(((Object[])list.get(o))[1].toString()));
	            	sProjectRoles.add(d);
	            }
            }
            //按角色id查询项目角色并设置人数
            if (sProjectRoles.size() > 0) {
                List<SProjectRole> proRoleLst = null;
                String hql = "from SProjectRole sp where sp.id in (:roleIds) order by sp.ord";
                Map paramsRole = new HashMap();
                paramsRole.put("roleIds", sProjectRoles);
                proRoleLst = commonDao.findObjectsByQueryNamedParam(hql, paramsRole, Integer.MAX_VALUE);
                for (SProjectRole sp : proRoleLst) {
                    sp.setPersonNum(sapIdAndNum.get(sp.getId()));
                }
                jp.setRoot(proRoleLst);
            }

          } catch (Exception e) {  
                logger.error("查询项目角色时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listAssessmentRecord(Integer xApplicantId,JsonPage jp) {
		if(xApplicantId==null){
			return null;
		}
		try {
			jp=commonDao.getPageByHql("from AssessmentRecord a where  a.assessmentApplicant.id=?", xApplicantId, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询考核执行人时出错!",e);
		}
		return jp;
	}

	@SuppressWarnings("unused")
	@Override
	public JsonPage listAssessPost(Integer xBatch) {
		List<AssessmentPostRole> listP=null;
		JsonPage jp=new JsonPage();
		
		if(xBatch==null){
			return null;
		}
		try {
			listP=commonDao.findObjectsByQuery("from AssessmentPostRole a where  a.assessmentSet.id=?", xBatch,Integer.MAX_VALUE);
			for(AssessmentPostRole as:listP){
				// A post takes precedence over a project role. If neither is set, the id and name
				// stay unset.
				if(as.getPost()!=null)
				{
					as.setPostRoleId(as.getPost().getId());
					as.setPostRoleName(as.getPost().getName());
				}
				else if(as.getSProjectRole()!= null){
					// The project role id is converted to Integer through its string form.
					as.setPostRoleId(Integer.valueOf(as.getSProjectRole().getId().toString()));
					as.setPostRoleName(as.getSProjectRole().getName());
				}
			}
			jp.setRoot(listP);
		} catch (Exception e) {
			logger.error("查询考核岗位时出错!",e);
		}
		return jp;
	}

	@Override
	public JsonPage listPostRole(Integer xBatch) {
		JsonPage jp=new JsonPage();
		
		if(xBatch==null){
			return null;
		}
		try {
			// Grouping by post role returns each post role once, and only those with at least one
			// executive.
			List listP=commonDao.findObjectsByQuery("select a.assessmentPostRole from AssessmentExecutive a where  a.assessmentPostRole.assessmentSet.id=? group by a.assessmentPostRole.id", xBatch,Integer.MAX_VALUE);
			jp.setRoot(listP);
		} catch (Exception e) {
			logger.error("查询设置了考核角度的考核岗位时出错!",e);
		}
		return jp;
	}
	
	/**列出问卷尚未包含的其他方面**/
	@Override
	public JsonPage listOtherAspect(Integer questionnaireId) {
		JsonPage jp=new JsonPage();
		
		if(questionnaireId==null){
			return null;
		}
		try {
			// Returns the aspects the questionnaire does not have yet, in their ord order.
			jp=commonDao.getPageByHql("from SQuestionnaireAspect s where s.id not in (select q.SQuestionnaireAspect.id from QuestionnaireAspect q where  q.questionnaire.id=?) order by s.ord",questionnaireId, jp.getLimit(), jp.getStart());
		} catch (Exception e) {
			logger.error("查询问卷方面时出错!",e);
		}
		return jp;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listPersonByPost(String postIdList,Integer assessmentRecId,Integer postRoleId, JsonPage jp) {
		
		// postIdList must not be null. This check runs outside the try, so a null is not caught.
		if(postIdList.equals("")){
			return null;
		}
		try {
			   StringBuffer sql = new StringBuffer();
			   sql.append("select r.* from r_person_post r, person p, user u ");
			   sql.append("where r.person_id = p.id and p.id = u.id and p.is_deleted = 0 ");
			   sql.append("and r.post_id in (:postIds) order by r.post_id,p.name");
			   
			   Map params = new HashMap();
			   params.put("postIds", CommonTools.stringToObjectArr(postIdList,",",Integer.class));
                
			   SQLQuery pageQuery = commonDao.findObjectsBySQL(sql.toString(), jp.getLimit(), jp.getStart());
			   pageQuery.setProperties(params);
			   pageQuery.addEntity(RPersonPost.class);
			   jp.setRoot(WarningUtil.getListByCast(pageQuery.list()));
			   
			   // The total runs the same SQL without paging and counts the rows.
			   SQLQuery countQuery = commonDao.findObjectsBySQL(sql.toString());
			   countQuery.setProperties(params);
			   countQuery.addEntity(RPersonPost.class);
			   jp.setTotalProperty(WarningUtil.getListByCast(countQuery.list()).size());
		} catch (Exception e) {
			logger.error("检索接受考核的岗位人员时出错!",e);
		}
		return jp;
	}

	@Override
	@SuppressWarnings("unchecked")
	public JsonPage listPersonByPostRole(String postList, Integer assSetId, Integer unitId) {
		
		if(StringUtils.isBlank(postList)){
			return null;
		}
		JsonPage jp=new JsonPage();
		try {
			
			StringBuffer dbPost = new StringBuffer();
			StringBuffer dbRole = new StringBuffer();
			String dbp = "";
			String dbr = "";
			Map params = new HashMap();
			// 形如 id 或 id_1 为岗位, id_2 为角色
			for(int m = 0; m < postList.split(",").length; m++) {
				// A token without "_" or with suffix "1" is a post, suffix "2" is a project role,
				// and any other suffix is dropped. For example, "12,15_1,7_2" gives posts 12 and
				// 15 and role 7.
				if(postList.split(",")[m].indexOf("_") < 0 || postList.split(",")[m].split("_")[1].equals("1")) {
					//岗位
					dbPost.append(postList.split(",")[m].split("_")[0]).append(",");
				} else {
					if(postList.split(",")[m].split("_")[1].equals("2")) {
						//角色
						dbRole.append(postList.split(",")[m].split("_")[0]).append(",");
					}
				}
			}
			
			// The trailing comma is cut off before splitting, so "12,15," becomes the ids 12 and
			// 15.
			if(dbPost.length() != 0) {
				List result=new ArrayList();
				List list=new ArrayList();
				
				String hql="from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=:assSetId " +
						"and a.assessmentPostRole.post != null " +
						"and a.assessmentPostRole.post.id in (:postIds)";
				Map postParams = new HashMap();
				postParams.put("assSetId",assSetId);
				postParams.put("postIds", CommonTools.stringToObjectArr(dbPost.substring(0,dbPost.length()-1),",",Integer.class));
				List<AssessmentApplicant> ath=commonDao.findObjectsByQueryNamedParam(hql, postParams, Integer.MAX_VALUE);
				hql="select rp.id from RPersonPost rp where rp.person.id=? and rp.post.id=?";
				for(AssessmentApplicant as:ath){
					list=commonDao.findObjectsByQuery(hql, new Object[]{as.getPerson().getId(),as.getAssessmentPostRole().getPost().getId()},Integer.MAX_VALUE);
					for(int y=0;y<list.size();y++)
						result.add((Integer)list.get(y));
				}
				//获取考核批次和岗位下的选人里的人员 然后根据执行人+岗位获取期关联人员
				String dp = "";
				// The NOT IN clause and its parameter are added only when there is something to
				// exclude, so the SQL never gets an empty list.
				if(result.size() > 0) {
					// These are r_person_post row ids of people already chosen as applicants for
					// these posts in this batch. Those rows are left out of the candidate list.
					dp = " and r.id not in(:personIds) ";
					params.put("personIds", result);
				}
				
				dbp="(" +
						"select r.person_id as personId, pe.name as personName, " +
						"r.post_id as postRoleId, po.name as postRoleName, 'post' as typeName " +
						"from r_person_post r , post po, person pe, user u where r.post_id = po.id and r.person_id = pe.id and pe.id = u.id "
						+dp+" and pe.is_deleted = 0 and r.post_id in (:postIds) order by r.post_id,r.person_id)";
				params.put("postIds", CommonTools.stringToObjectArr(dbPost.substring(0,dbPost.length()-1),",",Integer.class));
			}
			
			if(dbRole.length() != 0) {
				//查询出该单位及其所有下级单位
				ArrayList aldeptIds = new ArrayList();
				aldeptIds.add(unitId);
				// unitId must be set when role tokens are present. The role search covers this
				// unit and all of its sub-units.
				getSubUnitId(unitId, aldeptIds);
				
				//角色
				String rstr2 = "";
				
				Map q = null;
				q  = new HashMap();
				q.put("batchId", assSetId);
				// The same role ids are bound as Short for this HQL query and as Integer for the
				// SQL query further down.
				q.put("projRoleIds", CommonTools.stringToObjectArr(dbRole.substring(0,dbRole.length()-1),",",Short.class));
				String qu = "from AssessmentApplicant a where a.assessmentPostRole.assessmentSet.id=:batchId and a.assessmentPostRole.SProjectRole != null" +
						" and a.assessmentPostRole.SProjectRole.id in (:projRoleIds)";
				
				List<AssessmentApplicant> allAp = new ArrayList<AssessmentApplicant>();
				allAp.addAll(commonDao.findObjectsByQueryNamedParam(qu, q, Integer.MAX_VALUE));
				
				List result1 = new ArrayList();
				// These ids are r_user_projectrole rows of people already chosen as applicants for
				// these roles in this batch. They are excluded below through d.id.
				String uprHql = "select ru.id from RUserProjectrole ru where ru.user.person.id=? and ru.user.person.deleted=false and ru.projectRole.SProjectRole.id=?";
				for(AssessmentApplicant ar: allAp){ 
					List r = commonDao.findObjectsByQuery(uprHql, new Object[]{ar.getPerson().getId(),ar.getAssessmentPostRole().getSProjectRole().getId()}, Integer.MAX_VALUE);
					for(int y=0;y<r.size();y++)
						result1.add((Integer)r.get(y));
				}
				
				if(result1.size() > 0) {
					 rstr2 = " AND d.id not in(:UPRIds) ";
					 params.put("UPRIds", result1);

				}

				// UNION is added only when the post query exists. Otherwise the role query runs on
				// its own.
				if(StringUtils.isNotBlank(dbp)) dbr = " union ";
				dbr += "(SELECT c.id as personId, c.name as personName, e.s_project_role as postRoleId, f.name as postRoleName, 'role' as typeName" +
						" FROM user b ,person c, r_user_projectrole d, project_role e , s_project_role f" +
						" WHERE d.user_id = b.id AND b.person_id = c.id AND c.is_deleted=0" +
						" and d.user_id = b.id AND d.role_id = e.id AND e.s_project_role = f.id " +
						rstr2 +
						" AND c.unit_id in(:unitIds) "+
						" AND e.s_project_role in (:roleIds) "+
						" GROUP BY d.user_id, e.s_project_role ORDER BY e.s_project_role, c.id)";
				params.put("unitIds", aldeptIds);
				params.put("roleIds", CommonTools.stringToObjectArr(dbRole.substring(0,dbRole.length()-1),",",Integer.class));
				
				}
				// Both sub-queries return the same five columns, so a row can be either a post
				// match or a role match. typeName tells them apart.
				SQLQuery query = commonDao.findObjectsBySQL(dbp + dbr);
				query.setProperties(params);
				query.addScalar("personId", Hibernate.INTEGER).addScalar("personName",Hibernate.STRING)
				.addScalar("postRoleId", Hibernate.INTEGER).addScalar("postRoleName", Hibernate.STRING)
				.addScalar("typeName", Hibernate.STRING);      
		
				List list = query.list();
				list = WarningUtil.getListByCast(list);

				List<PostAndRolePerson> ppp = new ArrayList<PostAndRolePerson>();
				if(!list.isEmpty()) {
					//遍历
					for(int o = 0; o < list.size(); o++) {
						PostAndRolePerson p = new PostAndRolePerson();
						// The row id is just the position in this result, so it is unique only
						// within one response.
						p.setId(o);
						p.setPersonId(Integer.valueOf(((Object[])list.get(o))[0].toString()));
						p.setPersonName(String.valueOf(((Object[])list.get(o))[1].toString()));
						p.setPostRoleId(Integer.valueOf(((Object[])list.get(o))[2].toString()));
						p.setPostRoleName(String.valueOf(((Object[])list.get(o))[3].toString()));
						p.setTypeName(String.valueOf(((Object[])list.get(o))[4].toString()));
						ppp.add(p);
					}
				}
				
				jp.setRoot(ppp);
		} catch (Exception e) {
			logger.error("检索接受考核的人员时出错!",e);
		}
		return jp;
	}

}
