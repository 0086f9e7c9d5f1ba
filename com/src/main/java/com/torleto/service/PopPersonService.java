package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.AssessmentApplicant;
import com.torleto.domain.Person;
import com.torleto.domain.User;

/**
 * Person, applicant and history lookups for a single person. No method declares a checked
 * exception, and every id is a boxed Integer.
 */
public interface PopPersonService {
	
	/**
	 * M19 根据人员ID获取人员详单信息
	 * @param personId 参考人ID
	 * @return
	 */
	public Person getPersonInfo(Integer personId);
	
	/**
	 * M19 根据人员ID构建包装类
	 * @param applicantId
	 * @return
	 */
	public AssessmentApplicant getApplicant(Integer applicantId);

	/**
	 * M19 展现该参考人其下所有项目经历
	 * @param personId 参考人ID
	 * @return
	 */
	public JsonPage listPopPersonAttachProject(Integer personId);
	
	/**
	 * M19 展现该参考人其下所有岗位角色经历
	 * @param personId 参考人ID
	 * @param user
	 * @return
	 */
	public JsonPage listPersonAssessmentPostRole(Integer personId, User user);
}
