package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.User;

import java.io.File;
import java.util.List;

/**
 * Service for invitations (邀请), with their answers, types, priorities and statuses. Only
 * deleteInvitation declares a checked Exception, so calls to the other methods need no try block.
 * listQuestion takes its page index and page size as primitive int, so neither can be null.
 */
public interface QuestionService {

	/**
	 *
	 * 列出邀请（公报、事件）
	 *
	 * @param userId   用户id
	 * @return
	 */
	public JsonPage listQuestion(Integer userId, int pageIndex, int pageSize);


	/**
	 *
	 * 列出问题类型
	 *
	 * @return
	 */
	public JsonPage listQuestionType();

	/**
	 *
	 * 列出邀请优先级别
	 *
	 * @return
	 */
	public JsonPage listQuestionPriority();

	/**
	 *
	 * 列出邀请状态
	 *
	 * @return
	 */
	public JsonPage listQuestionStatus();


	
	/**
	 *
	 * 新增邀请
	 *
	 * @param question
	 * @param fileList
	 * @param content
	 * @param linkfileIds
	 * @param linkType
	 * @param user
	 * @return
	 */
	public int addQuestion(ReportQuestion question, File[] fileList, String content, String[] linkfileIds, Integer linkType, User user);
	
	/**
	 *
	 * 新增邀请回复
	 *
	 * @param question
	 * @param user
	 * @param parentId
	 * @return
	 */
	public int addAnswerOfQuestion(ReportQuestion question, User user, Integer parentId);
	
	/**
	 *
	 * 查看未读邀请
	 *
	 * @param id    邀请id
	 * @return
	 */
	public ReportQuestion readQuestion(Integer id, boolean isRead);
	
	/**
	 *
	 * 回复邀请列表
	 *
	 * @param questionId    邀请id
	 * @return
	 */
	public List<ReportQuestion> listQuestionAnswers(Integer questionId);
		
	
	/**
	 *
	 * 修改邀请状态
	 *
	 * @param questionId    邀请id
	 * @return
	 */
	public int modifyQuestionStatus(Integer questionId);
	
	
	/**
	 * 查找邀请，同时加载查看记录
	 * @param id
	 * @return
	 */
	public ReportQuestion findReportQuestion(Integer id);
	
	/**
	 * 删除邀请
	 * @param invitationId
	 * @return
	 * @throws Exception
	 */	
	public boolean deleteInvitation(Integer invitationId) throws Exception;
	
}
