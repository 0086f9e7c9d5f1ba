package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.PersonUser;
import com.torleto.dao.CommonDao;
import com.torleto.dao.TempTaskDao;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.AssessmentExecutive;
import com.torleto.domain.AssessmentExecutiveUser;
import com.torleto.domain.AssessmentExecutiveUserId;
import com.torleto.domain.AssessmentPostRole;
import com.torleto.domain.AssessmentRecord;
import com.torleto.domain.AssessmentReport;
import com.torleto.domain.AssessmentReportTemplate;
import com.torleto.domain.AssessmentSet;
import com.torleto.domain.User;
import com.torleto.service.PerformanceService;
import com.torleto.utils.CommonTools;
import com.torleto.utils.DateUtil;
import com.torleto.utils.WarningUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.hibernate.Hibernate;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

/**
 * 绩效管理部分服务接口实现类
 */

@Service("performanceService")
public class PerformanceServiceImpl implements PerformanceService
{

    /**
     * 日志信息
     */
    private static JtyLogger logger = JtyLogger.getLogger(
            PerformanceService.class, "绩效管理模块");
    /**
     * 公共dao操作类
     */
    @Resource
    private CommonDao commonDao;

    /**
     * 临时任务dao操作类
     */
    @Resource
    private TempTaskDao tempTaskDao;

    /**
     * Returns 1 on success and 0 on any failure.
     */
    @Override
    public int addReportTemplate(User user,
            AssessmentReportTemplate assessmentReportTemplate)
    {
        try
        {
            Integer id = 0;
            assessmentReportTemplate.setUser(user);
            assessmentReportTemplate.setCreateTime(new Date());
            // The generated id is known only after the first save, so ord is set to that id in a
            // second update. A new template therefore starts at the same ord as its id.
            id = (Integer) commonDao.saveObject(assessmentReportTemplate);
            assessmentReportTemplate.setOrd(id);
            commonDao.updateObject(assessmentReportTemplate);
            logger.jtyInfo("添加述职报告模板：" + assessmentReportTemplate.getTitle());// 提交日志
        }
        catch (Exception e)
        {
            logger.error("添加述职报告模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public int addReportTemplateForPost(String postIds,
            AssessmentReportTemplate assessmentReportTemplate)
    {
        try
        {
            // Each comma-separated token must parse as an integer. A bad token is caught and gives
            // 0.
            for (int i = 0; i < postIds.split(",").length; i++)
            {
                // 获得每个岗位应用表对象
                AssessmentPostRole assessmentPostRole = (AssessmentPostRole) commonDao
                        .getObject(Integer.valueOf(postIds.split(",")[i]),
                                AssessmentPostRole.class);
                // 设置述职模板对象
                assessmentPostRole
                        .setAssessmentReportTemplate(assessmentReportTemplate);
                commonDao.updateObject(assessmentPostRole);
            }
        }
        catch (Exception e)
        {
            logger.error("选择述职模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    public int deleteReportTemplateForPost(String postIds)
    {
        try
        {

            // A single bulk update clears the template reference for every listed post role.
            String hql = "update AssessmentPostRole a set a.assessmentReportTemplate.id = null where a.id in (:ids)";
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("ids",
                    CommonTools.stringToObjectArr(postIds, ",", Integer.class));
            commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
        }
        catch (Exception e)
        {
            logger.error("选择述职模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    public int modifyReportTemplate(
            AssessmentReportTemplate assessmentReportTemplate)
    {
        try
        {
            // Only title, requirement and content are copied. The owner, creation time and ord of
            // the stored template are kept.
            AssessmentReportTemplate temp = (AssessmentReportTemplate) commonDao
                    .getObject(assessmentReportTemplate.getId(),
                            AssessmentReportTemplate.class);
            temp.setTitle(assessmentReportTemplate.getTitle());
            temp.setRequirement(assessmentReportTemplate.getRequirement());
            temp.setContent(assessmentReportTemplate.getContent());

            commonDao.updateObject(temp);
            logger.jtyInfo("修改述职报告模板：" + assessmentReportTemplate.getTitle());// 提交日志
        }
        catch (Exception e)
        {
            logger.error("修改述职报告模板时出错!", e);
            return 0;
        }
        return 1;
    }

    @Override
    public boolean deleteReportTemplate(String templateId)
    {
        try
        {
            AssessmentReportTemplate assessmentReportTemplate = (AssessmentReportTemplate) commonDao
                    .getObject(Integer.valueOf(templateId),
                            AssessmentReportTemplate.class);
            commonDao.deleteObject(assessmentReportTemplate);
            logger.jtyInfo("删除述职报告模板： "
                    + assessmentReportTemplate.getTitle());
        }
        catch (Exception e)
        {
            logger.error("删除述职报告模板时出错!", e);
            return false;
        }
        return true;
    }

    /**
     * Return codes: 0 means saved, 1 means the report could not be saved, and 2 means the report
     * was committed but its pending task could not be deleted.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public int modifyWorkReport(AssessmentApplicant assessmentApplicant,
            String action, Integer taskId)
    {
        // Only action "submit" marks the report committed. Any other action saves the content as a
        // draft with isCommitted 0.
        byte isCommitted = 0;
        try
        {
            isCommitted = (byte) (action.equals("submit") ? 1 : 0);

            String content = assessmentApplicant.getAssessmentReport()
                    .getContent();

            // The report to update is reached through the stored applicant. Only the content is
            // taken from the incoming object, so its report id is ignored.
            AssessmentApplicant torg = (AssessmentApplicant) commonDao
                    .getObject(assessmentApplicant.getId(),
                            AssessmentApplicant.class);

            AssessmentReport report = (AssessmentReport) commonDao.getObject(
                    torg.getAssessmentReport().getId(), AssessmentReport.class);
            report.setContent(content);
            report.setIsCommitted(isCommitted);
            commonDao.updateObject(report);
        }
        catch (Exception e)
        {
            logger.error("填写述职报告时出错!", e);
            return 1;
        }
        // The pending task is removed only after a successful submit. A draft save keeps it.
        if (action.equals("submit"))
        {
            // 如果是提交 可以删除代办事项
            try
            {
                tempTaskDao.deleteTempTask(taskId);
            }
            catch (Exception e)
            {

                logger.error("删除临时任务失败!", e);
                return 2;
            }
        }
        return 0;
    }

    @Override
    public JsonPage listReportTemplateInfo(String assessmentApplicantId)
    {
        JsonPage jsonPage = new JsonPage();
        try
        {
            // An empty id gives null, and a non-numeric id is caught and also gives null. At most
            // one applicant row is returned.
            if (assessmentApplicantId.equals(""))
            {
                return null;
            }
            List<AssessmentApplicant> list = commonDao
                    .findObjectsByQuery(
                            "from AssessmentApplicant a where a.id=?",
                            Integer.valueOf(assessmentApplicantId), 1);
            jsonPage.setRoot(list);
        }
        catch (Exception e)
        {
            logger.error("获得被考核人信息（所在岗位应用的述职模板及述职报告内容）时出错!", e);
            return null;
        }
        return jsonPage;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public JsonPage listReportTemplate()
    {
        JsonPage jsonPage = new JsonPage();

        // 述职模板列表
        List<AssessmentReportTemplate> list = null;

        try
        {
            // 获得所有述职模板列表
            list = commonDao.findObjectsByQuery(
                    "from AssessmentReportTemplate a", null, Integer.MAX_VALUE);

            jsonPage.setRoot(list);

        }
        catch (Exception e)
        {
            logger.error("获得述职模板列表时出错!", e);
            return null;
        }
        return jsonPage;
    }

    @Override
    @SuppressWarnings("rawtypes")
    public String getWeightSummation(Integer batchId)
    {
        StringBuffer failWeightRole = new StringBuffer();

        try
        {
            List<AssessmentPostRole> PostRoles = commonDao
                    .findObjectsByQuery(
                            "from AssessmentPostRole a where a.assessmentSet.id=?",
                            batchId, Integer.MAX_VALUE);

            for (AssessmentPostRole role : PostRoles)
            {
                List tt = commonDao
                        .findObjectsByQuery(
                                "select sum(a.weight) from AssessmentExecutive a where a.assessmentPostRole.id=?",
                                role.getId(), 1);

                // 验证权重
                if (tt.get(0) != null
                        && ((Double) tt.get(0)).floatValue() != ((Float) Float
                                .valueOf("1")).floatValue())
                {
                    String postName = "";

                    if (role.getPost() != null)
                    {
                        postName = role.getPost().getName();
                    }
                    else
                    {
                        postName = role.getSProjectRole().getName();
                    }

                    failWeightRole.append(postName + ",");
                }
                tt.clear();
            }
        }
        catch (Exception e)
        {
            logger.error("判断各岗位执行角度的权值总和时出错!", e);
            return "error";
        }
        // The result lists failing post or project role names, each followed by a comma, for
        // example "A,B,". An empty string means every role sums to 1, and "error" means the check
        // itself failed.
        return failWeightRole.toString();
    }

    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public String getAssessmentStatus(Integer assessmentSetId, User user)
    {
        String response = "";
        try
        {
            // An id of -1 selects the set with the latest end time among those with status 4 or 5,
            // with ties broken by id. If the user has no such set, an empty string is returned.
            if (assessmentSetId.equals(-1))
            {

                List<AssessmentSet> assessmentSets = findAssessmentSetsForUser(
                        "from AssessmentSet a where a.SAssessmentsetStatus.id in (4, 5) order by a.endTime desc,a.id",
                        user);

                if (assessmentSets.size() > 0)
                {
                    assessmentSetId = assessmentSets.get(0).getId();
                }
                else
                {
                    return response;
                }
            }

            // 考核记录列表
            List<AssessmentRecord> recordList = commonDao
                    .findObjectsByQuery(
                            "from AssessmentRecord a where a.assessmentApplicant.assessmentPostRole.assessmentSet.id=?",
                            assessmentSetId, Integer.MAX_VALUE);

            // 总共执行考核的记录数
            int executeNum = 0;

            // 参与考核的人员id列表
            List<Integer> applicantIdList = new ArrayList<Integer>();

            // 实际考核的人员id列表
            List<Integer> executantIdList = new ArrayList<Integer>();

            // 未进行考核的人员id列表
            List<Integer> unExecutantIdList = new ArrayList<Integer>();

            for (AssessmentRecord record : recordList)
            {

                AssessmentRecord ai = record;

                // 判断实际用户列表
                if (ai.getScore() != null)
                {
                    executeNum++;
                    if (!executantIdList.contains(ai.getUser().getId()))
                    {
                        executantIdList.add(ai.getUser().getId());
                    }
                }

                // 判断被考核人列表
                if (!applicantIdList.contains(ai.getAssessmentApplicant()
                        .getPerson().getId()))
                {
                    applicantIdList.add(ai.getAssessmentApplicant().getPerson()
                            .getId());
                }

                // 判断未进行考核的用户列表
                if (!unExecutantIdList.contains(ai.getUser().getId()))
                {
                    unExecutantIdList.add(ai.getUser().getId());
                }

            }

            // A user is counted as not executed only if none of their records has a score. One
            // scored record moves them to the executed list, so executed plus not executed gives
            // the number of distinct users.
            for (Integer userId : executantIdList)// 修正未进行考核的用户列表
            {
                if (unExecutantIdList.contains(userId))
                {
                    // Because userId is an Integer, this calls remove(Object) and drops that id;
                    // passing an int instead would call remove(int) and delete by index.
                    unExecutantIdList.remove(userId);
                }
            }
            // If the set has no records, the response stays empty. Otherwise the batch details
            // come from the first record, since every record here belongs to the same set.
            if (recordList.size() > 0)
            {
                AssessmentSet model = new AssessmentSet();
                model = recordList.get(0).getAssessmentApplicant()
                        .getAssessmentPostRole().getAssessmentSet();
                // The percentage is cut at the decimal point, not rounded. For example, 2 scored
                // records out of 3 gives 66.66666666666666, which becomes "66%".
                String percent = String.valueOf((executeNum / (double) recordList
                        .size()) * 100);
                if (percent.indexOf(".") > 0)
                {
                    percent = percent.substring(0, percent.indexOf("."))
                            + "%";
                }
                else
                {
                    percent += "%";
                }

                // 组装为前台响应字符串
                response += "batchName_" + model.getName() + "◎unitName_"
                        + model.getUnit().getName() + "◎batchType_"
                        + model.getSAssessmentsetType().getName() + "◎batchStatus_"
                        + ((model.getSAssessmentsetStatus().getId().shortValue() == 5) ? "已结束" : "正在执行") + "◎startTime_"
                        + model.getStartTime().toString() + "◎endTime_"
                        + model.getEndTime().toString() + "◎applicantNum_"
                        + String.valueOf(applicantIdList.size()) + "◎executantNum_"
                        + String.valueOf(executantIdList.size()) + "◎unExecutantNum_"
                        + String.valueOf(unExecutantIdList.size()) + "◎totalExecutantNum_"
                        + String.valueOf(executantIdList.size() + unExecutantIdList.size()) + "◎totalNum_"
                        + String.valueOf(recordList.size()) + "◎executeNum_"
                        + String.valueOf(executeNum) + "◎percent_"
                        + percent;
            }
        }
        catch (Exception e)
        {
            logger.error("获得考核状态统计值!", e);
            return "";
        }
        return response;
    }

    @Override
    public JsonPage listPostAspectPerson(AssessmentExecutive assessmentExecutive,
            JsonPage jsonPage)
    {
        // A null aspect gives null. Paging follows the limit and start of the page that is passed
        // in.
        if (assessmentExecutive == null)
        {
            return null;
        }
        try
        {
            @SuppressWarnings("rawtypes")
            JsonPage tt = commonDao
                    .getPageByHql(
                            "from AssessmentExecutiveUser a where a.id.assessmentExecutive.id=?",
                            assessmentExecutive.getId(), jsonPage.getLimit(),
                            jsonPage.getStart());
            return tt;
        }
        catch (Exception e)
        {
            logger.error("获得角度考核执行人列表时出错!", e);
            return null;
        }
    }
    
    @Override
    public JsonPage listUserForAspect(AssessmentSet assessmentSet,
            AssessmentExecutive assessmentExecutive)
    {
        JsonPage jsonPage = null;
        // A set without a unit returns null, not an empty page.
        if (assessmentSet.getUnit() == null)
        {
            return jsonPage;
        }
        jsonPage = new JsonPage();
        List<Integer> unitIds = null;
        try
        {
            unitIds = new ArrayList<Integer>();
            // The set's own unit is placed in the list first, and getSubUnitId then appends to the
            // same list.
            unitIds.add(assessmentSet.getUnit().getId());

            // 获得所有子组织
            getSubUnitId(assessmentSet.getUnit().getId(), unitIds);
            String sql = "";
            Map<String, Object> map = new HashMap<String, Object>();
            if (assessmentExecutive != null)
            {
                List<Integer> olduserIdList = commonDao.findObjectsByQuery(
                        "select a.id.user.id from AssessmentExecutiveUser a where a.id.assessmentExecutive.id=?",
                        assessmentExecutive.getId(), Integer.MAX_VALUE);
                // The exclusion clause is added only when there are already assigned users,
                // because an empty "not in ()" list is not valid SQL.
                if (olduserIdList.size() > 0)
                {
                    sql = " and u.id not in(:userIds) ";
                    map.put("userIds", olduserIdList);
                }
            }
            // 源SQL
            sql = "select u.id as userId, p.name as personName from user u, person p where u.person_id = p.id "
                    + sql + " and p.unit_id in(:unitIds) order by p.id";
            map.put("unitIds", unitIds);

            SQLQuery query = commonDao.findObjectsBySQL(sql);
            query.setProperties(map);
            query.addScalar("userId", Hibernate.INTEGER).addScalar("personName",
                    Hibernate.STRING);
            // 转型
            List<Object[]> userList = WarningUtil.getListByCast(query.list());

            // 返回的数据
            List<PersonUser> rootList = new ArrayList<PersonUser>();

            if (!userList.isEmpty())
            {
                for (int i = 0; i < userList.size(); i++)
                {
                    PersonUser tu = new PersonUser();
                    tu.setUserId(Integer.valueOf(userList.get(i)[0].toString()));
                    tu.setPersonName(String.valueOf(userList.get(i)[1]
                            .toString()));
                    rootList.add(tu);
                }
            }
            // 设置回去
            jsonPage.setRoot(rootList);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            logger.error("获得角度考核执行用户列表时出错!", e);
            return null;
        }
        return jsonPage;
    }

	@Override
	public boolean addAspectPerson(String assessmentExecutiveId, String personId)
	{
		try
		{
		    //保存批量保存参数字段
		    List<AssessmentExecutiveUser> aeUList = new ArrayList<AssessmentExecutiveUser>();
		    
			// Every listed executive is paired with every listed user. For example, 2 executive
			// ids and 3 user ids produce 6 rows. The second id list is loaded as User, not as a
			// person.
			for (int i = 0; i < assessmentExecutiveId.split(",").length; i++)
			{
				Integer aid = Integer.valueOf(assessmentExecutiveId.split(",")[i]);
				AssessmentExecutive executive = (AssessmentExecutive) commonDao.getObject(aid, AssessmentExecutive.class);
				for (int j = 0; j < personId.split(",").length; j++)
				{
					Integer pid = Integer.valueOf(personId.split(",")[j]);
					User user = (User) commonDao.getObject(pid, User.class);
					AssessmentExecutiveUserId id = new AssessmentExecutiveUserId();
					AssessmentExecutiveUser aeU = new AssessmentExecutiveUser();
					id.setAssessmentExecutive(executive);
					id.setUser(user);
					aeU.setId(id);
					aeUList.add(aeU);
					
					// 日志记录
					String batchName = executive.getAssessmentPostRole().getAssessmentSet().getName();
					String postRoleName =  "";
					if(executive.getAssessmentPostRole().getPost()==null)
					{
					    postRoleName = " 中接受考核的项目角色：" + executive.getAssessmentPostRole().getSProjectRole().getName();
					}
					else
					{
					    postRoleName = " 中接受考核的岗位：" + executive.getAssessmentPostRole().getPost().getName();
					}
					String aspectName = executive.getSQuestionnaireExecutive().getName();
					String personName = user.getPerson().getName();
					String message = "批次：" + batchName + postRoleName + " 中考核的角度：" + aspectName + " 中添加人员：" + personName;
					
					logger.jtyInfo(message);// 提交日志
				}
			}
			// All pairs are saved in one batch before the records are rebuilt. The rebuild reads
			// the executive users back from the store, so this order matters.
			commonDao.batchSaveOrUpdate(aeUList);
			
			// 重建考核记录
			createExecutiveRecords(assessmentExecutiveId);
		}
		catch (Exception e)
		{

			logger.error("添加角度考核执行人员时出错!", e);
			return false;
		}
		return true;
	}

	@Override
	public boolean deletePostAspectPerson(String personId, String assessmentExecutiveId)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		// 执行考核人员关系列表
        List<AssessmentExecutiveUser> assessmentExecutiveUserList = null;
        int count = 0;
		try
		{
			String hql = "delete from AssessmentExecutiveUser a where a.id.user.id in (:userIds) and a.id.assessmentExecutive.id=:aspectId";
			
			map.put("userIds",
			        CommonTools.stringToObjectArr(personId, ",", Integer.class));
			map.put("aspectId",Integer.valueOf(assessmentExecutiveId));
			
			// 获得执行考核人员
			String hqlQuery = "from AssessmentExecutiveUser a where a.id.user.id in (:userIds) and a.id.assessmentExecutive.id=:aspectId";
			// The rows are loaded before the delete so their names can still be logged afterwards.
			// Both statements use the same parameter map.
			assessmentExecutiveUserList = commonDao.findObjectsByQueryNamedParam(hqlQuery, map, 0);
			
			// 执行删除
			count = commonDao.excuteUpdateOrDeleteByNamedParam(hql, map);
		}
		
		catch (Exception e)
		{
	
			logger.error("删除角度考核执行人员时出错!", e);
			return false;
		}
		// If nothing was deleted, the result is false even though no error occurred.
		if (count > 0)
		{
		    for(AssessmentExecutiveUser aEU:assessmentExecutiveUserList)
		    {
		        AssessmentExecutiveUser assessmentExecutiveUser = aEU;
		        //日志记录
		        String batchName=assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getAssessmentSet().getName();
		        String postRoleName =  "";
		        if(assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getPost()==null)
		        {
		            postRoleName = " 中接受考核的项目角色：" + assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getSProjectRole().getName();
		        }
		        else
		        {
		            postRoleName = " 中接受考核的岗位：" + assessmentExecutiveUser.getId().getAssessmentExecutive().getAssessmentPostRole().getPost().getName();
		        }
		        String aspectName=assessmentExecutiveUser.getId().getAssessmentExecutive().getSQuestionnaireExecutive().getName();
		        String personName=assessmentExecutiveUser.getId().getUser().getPerson().getName();
		        String daTemp="批次："+batchName + postRoleName + " 中考核的角度："+aspectName+" 中删除人员："+personName;
		        
		        logger.jtyInfo(daTemp);//添加日志
		    }
			return true;
		}
		return false;
	}
	
	/**
	 * 重建记录数据
	 * @param ae 考核角度
	 * @param applicantList 被考核人列表
	 * @return 是否成功
	 */
	@SuppressWarnings("rawtypes")
	private boolean rebuildRecords(AssessmentExecutive ae,List<AssessmentApplicant> applicantList)
	{
		 try
		 {
			 List<AssessmentRecord> recordList = new ArrayList<AssessmentRecord>();
             // All existing records for this aspect are removed first, so calling this again
             // replaces the records instead of adding to them.
             commonDao.excuteUpdateOrDelete("delete from AssessmentRecord a where a.assessmentExecutive.id=?", ae.getId());
			 for(AssessmentApplicant assessmentApplicant:applicantList)
			 {
			    // 找到人员对应的用户
	             User user = findUserByPersonId(assessmentApplicant.getPerson().getId());
	             // Applicants whose person has no user are skipped and get no record.
	             if(user != null)
	             {
					// 建立自我角度记录
				     recordList.add(createAssessmentRecord(assessmentApplicant, ae, user));
	                 
	             }
			 }
			 commonDao.batchSaveOrUpdate(recordList);
		 }
		 catch(Exception e)
		 {
			 logger.error("应用自我角度考核执行人员时出错!", e);
			 return false;
		 }
		 return true;
	}
	/**
	 * 创建或者重建考核记录
	 * @param executiveIds 逗号分隔的考核角度id
	 * @return 是否成功
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    private boolean createExecutiveRecords(String executiveIds) throws Exception
	{
	    // A blank id list returns false without touching any records.
	    if(StringUtils.isBlank(executiveIds))
	    {
	        return false;
	    }
        String record = null;
        
        // 逐条执行sql插入记录
        String recordSql = "INSERT INTO assessment_record (applicant_id,executive_user,assessment_executive,begin_time,end_time) VALUES (?,?,?,?,?)";

		// 循环重建每一个角度勾选配置
		for(int i=0;i<executiveIds.split(",").length;i++)
		{
			Integer aid = Integer.valueOf(executiveIds.split(",")[i]);
			AssessmentExecutive ae = (AssessmentExecutive)commonDao.getObject(aid, AssessmentExecutive.class);
			List<AssessmentApplicant> applicantList = commonDao.findObjectsByQuery(
						    "from AssessmentApplicant a where a.assessmentPostRole.id=?",
									ae.getAssessmentPostRole().getId(), Integer.MAX_VALUE);
			
			// 如果是自我角度需要重建
			if (ae.getSQuestionnaireExecutive().getId().equals(Short.valueOf("6")))
			{

				if(!rebuildRecords(ae,applicantList))
				{
				    return false;
				}
			}
			else
			{
				//清除现有的实例
				record = "delete from AssessmentRecord a where a.assessmentExecutive.id = ?";
				// Records are deleted before being inserted again, so each call leaves exactly one
				// record per applicant and executor pair.
				commonDao.excuteUpdateOrDelete(record, aid);
				
				// 获得执行人列表
				List<User> executeList = commonDao.findObjectsByQuery(
					    "select a.id.user from AssessmentExecutiveUser a where a.id.assessmentExecutive.id=?",
						aid, Integer.MAX_VALUE);
				
				// 匹配用户
				for(AssessmentApplicant ai:applicantList)
				{
					for(User ui:executeList)
					{
						// 非自己
						if (!ai.getPerson().getId().equals(ui.getId()))
						{
							Object[] recordObj = new Object[5];
							recordObj[0] = ai.getId();
                            recordObj[1] = ui.getId();
                            recordObj[2] = ae.getId();
                            // Dates are stored as yyyy-MM-dd strings built from the set's start
                            // time.
                            recordObj[3] = DateUtil.format(ai.getAssessmentPostRole()
                                    .getAssessmentSet().getStartTime(),"yyyy-MM-dd");
                            recordObj[4] = DateUtil.format(ai.getAssessmentPostRole()
                                    .getAssessmentSet().getStartTime(),"yyyy-MM-dd");
							// 插入记录
                            commonDao.excuteUpdateOrDeleteSQL(recordSql, recordObj);
						}
					}
				}
			}
		}
        return true;
	}
}
