/*
 * Forum question-and-answer service that reads and writes ReportQuestion posts through CommonDao
 * and reports success as 0 and failure as 1. Top-level posts have no father and no task, while
 * replies point to a father post whose reply counters and dates are updated on each reply.
 * Attachments are written to disk before their records, and a failure removes the stored files
 * again. Status ids control what is shown: both listings return only status 1, terminating sets 3
 * on a post and its replies, and deleting sets 4.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.action.LoginAction;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.ReportQuestion;
import com.torleto.domain.SFileType;
import com.torleto.domain.SQuestionStatus;
import com.torleto.domain.SQuestionType;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.service.QuestionService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

/**
 * 论坛问答Service
 * 
 */
@Service("questionService")
public class QusetionServiceImpl implements QuestionService {
	private static JtyLogger logger = JtyLogger.getLogger(LoginAction.class,  "论坛模块",true);
	
	/** 公共的持久化接口 */
	@Resource
	private CommonDao commonDao;
	
	/**
	 * 查询问答信息
	 */
	@Override
	public JsonPage listQuestion(Integer projectId, int start, int page) {
		// Selects only top-level posts of the project that are not tied to a task and have status
		// 1. Newest activity comes first, because responseDate is refreshed on every reply.
		String hql = "from ReportQuestion as rq "
				+ "  where rq.project.id=? and rq.task is null and rq.father is null and rq.status.id=1  order by rq.responseDate desc";
		// The DAO receives page before start, the reverse of this method's parameter order.
		return commonDao.getPageByHql(hql, projectId, page, start);
	}
	
	
	
	/**
	 * 查询问答的优先级
	 */
	@Override
	public JsonPage listQuestionPriority() {
		String hql = "from SQuestionPriority as qp order by qp.ord";
		// Integer.MAX_VALUE puts no practical cap on the number of rows.
		List priorities = commonDao.findObjectsByQuery(hql,null,Integer.MAX_VALUE);
		// Returns null rather than an empty page, so callers must check for null.
		if(priorities == null || priorities.isEmpty())
			return null;
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(priorities);
		return jsonPage;
	}

	/**
	 * 查询问答的状态
	 */
	@Override
	public JsonPage listQuestionStatus() {
		String hql = "from SQuestionStatus as qs order by qs.ord";
		List<SQuestionStatus> statuss = commonDao.findObjectsByQuery(hql,null,Integer.MAX_VALUE);
		if(BlankUtil.isBlank(statuss)){
			return null;
		}
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(statuss);
		return jsonPage;
	}
	

	
	/**
	 * 查询问答的类型
	 */
	@Override
	public JsonPage listQuestionType() {
		String hql = "from SQuestionType as qt order by qt.ord";
		List<SQuestionType> types = commonDao.findObjectsByQuery(hql,null,Integer.MAX_VALUE);
		if(BlankUtil.isBlank(types)){
			return null;
		}
		JsonPage jsonPage = new JsonPage();
		jsonPage.setRoot(types);
		return jsonPage;
	}


	/**
	 * 添加论坛帖子
	 */
	@Override
	public int addQuestion(ReportQuestion question, File[] files,
			String uploadPath, String[] fileFileName,
			Integer projectId,User loginUser) {
		// Allocated before the try so the catch block can walk it. Slots for files that were never
		// reached stay null.
		String[] newFileNames = new String[files == null ? 0 : files.length];
		//参数检验
		if(question == null)
			return 1 ;
		
		try {
			Date createdate = new Date();
			Set<com.torleto.domain.File> filest = new HashSet<com.torleto.domain.File>();
			if(!BlankUtil.isBlank(files)){
				// 获取三级目录
				String pathSub = FileUtil.getRandDir3(uploadPath);
				for (int i = 0; i < files.length; i++) {
					// fileFileName must run parallel to files and be at least as long.
					String fileName = fileFileName[i];
					int dotIndex = fileName.lastIndexOf(".");
					// Splits at the last dot. For example, "report.final.pdf" gives name
					// "report.final" and suffix "pdf", while "README" gives name "README" and
					// suffix null.
					String name = dotIndex < 0 ? fileName : fileName.substring(0, dotIndex);
					String suffix = dotIndex < 0 ? null : fileName.substring(dotIndex + 1);

					// 上传文件到磁盘，并获取相对路径
					newFileNames[i] = FileUtil.uploadFileToServer(files[i], fileFileName[i], pathSub);
					com.torleto.domain.File media = new com.torleto.domain.File();
					// Throwing here jumps to the catch, which removes the uploaded files and
					// returns 1.
					if (newFileNames[i] == null) {
 						throw new Exception("上传失败");
					} 
					
					media.setName(name);
					media.setPath(newFileNames[i]);
					media.setSize(files[i].length());
					FileType type = null;
					// The suffix is stored in its original case and upper-cased only for the enum
					// lookup, so "pdf" becomes PDF.
					if(suffix != null){
						media.setSuffix(suffix);
						suffix = suffix.toUpperCase();
					}
					
					// valueOf throws IllegalArgumentException for an unknown suffix and
					// NullPointerException for a null one. Both cases fall back to UNKNOW.
					try {
						type = FileType.valueOf(suffix);
					} catch (IllegalArgumentException e) {
						type = FileType.UNKNOW;
					} catch (NullPointerException e) {
						type = FileType.UNKNOW;
					}
					Short typeId = type.getId();
					media.setType(commonDao.getObject(typeId, SFileType.class));	
					media.setCreateDate(createdate);
					commonDao.saveObject(media);
					filest.add(media);
					// Save is expected to assign the id. A missing id aborts the whole post.
					if (media.getId() == null) {
						throw new Exception("保存失败");
					}
				}
			}
		
			
			// A priority or type without an id is cleared, so no reference lacking an id is saved.
			if(question.getPriority() == null || question.getPriority().getId() == null)
				question.setPriority(null);
			if(question.getType() == null || question.getType().getId() == null)
				question.setType(null);
			question.setCreateDate(createdate);
			question.setFile(filest);
			// A new post starts with status 1, the only status listQuestion returns.
			question.setStatus(commonDao.getObject((short)1, SQuestionStatus.class));
			question.setUser(loginUser);
			
			question.setProject(commonDao.getObject(projectId, Project.class));
			question.setConcernTimes(0);
			question.setResponseTimes(0);
			
			// Seeded with the creation time so the post sorts by creation until its first reply.
			question.setResponseDate(createdate);

			
			commonDao.saveObject(question);
		} catch (Exception e) {
			e.printStackTrace();
			// 如果因为程序错误导致上传失败需从磁盘上删除已上传的文件
			for (int i = 0; i < newFileNames.length; i++) {
				// Each recorded path is prefixed with the configured upload root.
				FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath+newFileNames[i]);
			}
			return 1;
		}
		return 0;
	}
	

	
	/**
	 * 添加论坛回复
	 * 
	 */
	@Override
	@SendMessage
	public int addAnswerOfQuestion(ReportQuestion answer,User user, Integer fatherID) {
		try {
			// Returns 1 before any database access.
			if(answer == null||fatherID == null)
				return 1 ;
		// A missing father fails at getTitle below; the exception is caught and 1 is returned.
		ReportQuestion fatherQuestion = commonDao.getObject(fatherID, ReportQuestion.class);
		answer.setFather(fatherQuestion);
		answer.setUser(user);
		answer.setCreateDate(new Date());
		// Replies get type 2 and copy title, priority, project and status from the father, so they
		// pass the status filter in listQuestionAnswers while the father has status 1.
		answer.setType(commonDao.getObject((short)2, SQuestionType.class));
		answer.setTitle(fatherQuestion.getTitle());
		answer.setPriority(fatherQuestion.getPriority());
		answer.setProject(fatherQuestion.getProject());
		answer.setStatus(fatherQuestion.getStatus());
		commonDao.saveObject(answer);
		//维护主贴：最后回复人、回复日、回复数等
		fatherQuestion.setLastRespondent(user);
		fatherQuestion.setResponseDate(new Date());
		// A null counter counts as 0, so null becomes 1 and 4 becomes 5.
		fatherQuestion.setResponseTimes((fatherQuestion.getResponseTimes() == null? 0: fatherQuestion.getResponseTimes()) + 1);
		commonDao.saveOrUpdate(fatherQuestion);
		
		// Logged only after both saves succeed.
		logger.jtyInfo("回复了帖子："+fatherQuestion.getTitle());
		
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}




	/**
	 * 查询帖子信息
	 */
	@Override
	public ReportQuestion readQuestion(Integer questionId, boolean concernFlag) {
		ReportQuestion question = null ;
		try {
			question = commonDao.getObject(questionId, ReportQuestion.class);
			if(concernFlag){
					question.setConcernDate(new Date());
					// Each read with concernFlag adds one to concernTimes, and a null counter
					// counts as 0. When the flag is false, the entity is returned unchanged.
					question.setConcernTimes((question.getConcernTimes()==null?0:question.getConcernTimes())+1);
					commonDao.updateObject(question);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return question;
	}

	/**
	 * 查询主楼回复的回复 
	 */
	@Override
	public List<ReportQuestion> listQuestionAnswers(Integer questionId) {
		List<ReportQuestion> answers = null ;
		// Returns only direct replies with status 1, oldest first.
		String hql = "from ReportQuestion rq where rq.father.id=?"
				+ " and rq.status.id=1 order by rq.createDate asc";
		try {
			answers = commonDao.findObjectsByQuery(hql, questionId, Integer.MAX_VALUE);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return answers;
	}

	/**
	 * 帖子和回复的状态修改（是否终止）
	 */
	@Override
	public int modifyQuestionStatus(Integer questionId) {
		try {
			ReportQuestion question = commonDao.getObject(questionId, ReportQuestion.class);
			// The post gets status 3, then a bulk HQL update gives its direct replies status 3.
			// Both then drop out of the listings.
			question.setStatus(commonDao.getObject((short)3, SQuestionStatus.class));
			commonDao.updateObject(question);
			String hql = "update ReportQuestion rq set rq.status.id=3 where rq.father.id="+questionId;
			commonDao.excuteUpdateOrDelete(hql);
		} catch (Exception e) {
			e.printStackTrace();
			return 1 ;
		}
		return 0;
	}
	
	
	@Override
	public ReportQuestion findReportQuestion(Integer id) {
		// Returns whatever the DAO yields, without handling a missing row.
		return commonDao.getObject(id, ReportQuestion.class);
	}

	@Override
	public boolean deleteInvitation(Integer id) throws Exception {
		ReportQuestion question = commonDao.getObject(id, ReportQuestion.class);
		// The status is a new object carrying only id 4, not one loaded from the DAO as in the
		// other methods. The post then drops out of listQuestion's status-1 filter.
		SQuestionStatus status =new SQuestionStatus();
		status.setId(Short.valueOf("4"));
		question.setStatus(status);
		commonDao.updateObject(question);
		logger.jtyInfo("删除了帖子："+question.getTitle());
		// Always returns true; any failure surfaces as an exception instead.
		return true;
	}
	
	
}
