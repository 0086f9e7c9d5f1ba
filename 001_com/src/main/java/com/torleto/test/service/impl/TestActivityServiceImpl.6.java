package com.torleto.test.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.Project;
import com.torleto.service.impl.CommonMethodInvoker;
import com.torleto.test.domain.RTestDescStepTicket;
import com.torleto.test.domain.RTestDescStepTicketId;
import com.torleto.test.domain.STestActivityLevel;
import com.torleto.test.domain.STestActivityStatus;
import com.torleto.test.domain.TestActivityStage;
import com.torleto.test.domain.TestActivityStageId;
import com.torleto.test.domain.TestDesc;
import com.torleto.test.domain.TestDescStepResult;
import com.torleto.test.domain.TestDescStepResultId;
import com.torleto.test.domain.TestDescriptionCaseResult;
import com.torleto.test.domain.TestDescriptionCaseResultId;
import com.torleto.test.domain.TestsActivity;
import com.torleto.test.service.TestActivityService;
import com.torleto.ticket.domain.Ticket;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.RandomUUID32;
import com.torleto.utils.Utils;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.springframework.stereotype.Service;

@Service("testActivityService")
public class TestActivityServiceImpl extends CommonMethodInvoker implements TestActivityService {

	@Resource
	private CommonDao commonDao;

	// 保存step与ticket的关系
	private void saveStageTickets(Document document,
			HashMap<String, String> ticketUidsHashMap,
			Map<String, String> testDescMap) {
		String path = "/datas/testActivityStageTickets/testActivityStageTicket";
		List stageTicketsList = document.selectNodes(path);
		List<RTestDescStepTicket> stageTicketsListAfter = new ArrayList<RTestDescStepTicket>();
		if (!BlankUtil.isBlank(stageTicketsList)) {
			for (int i = 0; i < stageTicketsList.size(); i++) {
				Element stageTicketsElement = (Element) stageTicketsList.get(i);
				String oldTestDescUidString = stageTicketsElement
						.elementTextTrim("testDescUid");
				// Exported description uids are mapped to the uids they received on import. An
				// unmapped uid yields null from the map.
				String sTestDescUidString = testDescMap
						.get(oldTestDescUidString);
				String sDescCaseUidString = stageTicketsElement
						.elementTextTrim("descCaseUid");
				String sStepUidString = stageTicketsElement
						.elementTextTrim("stageUid");
				String sTicketUidString = stageTicketsElement
						.elementTextTrim("ticketUid");
				// The comment is read untrimmed, unlike the uid fields, so its whitespace is kept.
				String sCommString = stageTicketsElement.elementText("comm");

				// Only key objects carrying uids are built. Nothing is loaded, so the referenced
				// result, step and ticket rows are assumed to exist already.
				RTestDescStepTicket stageTicket = new RTestDescStepTicket();
				TestDescriptionCaseResult descCase = new TestDescriptionCaseResult();
				TestDescriptionCaseResultId descCaseId = new TestDescriptionCaseResultId();
				descCaseId.setDescCaseUid(sDescCaseUidString);
				descCaseId.setTestDescUid(sTestDescUidString);
				descCase.setId(descCaseId);
				TestDescStepResult step = new TestDescStepResult();
				TestDescStepResultId stepId = new TestDescStepResultId();
				stepId.setStepUid(sStepUidString);
				stepId.setTestDescriptionCaseResult(descCase);
				step.setId(stepId);
				RTestDescStepTicketId sticketId = new RTestDescStepTicketId();
				Ticket ticket = new Ticket();
				// The ticket is referenced by its imported uid from ticketUidsHashMap. A ticket
				// uid missing from the map gives a null uid.
				ticket.setUid(ticketUidsHashMap.get(sTicketUidString));
				sticketId.setTestDescStepResult(step);
				sticketId.setTicket(ticket);
				stageTicket.setId(sticketId);
				if (StringUtils.isNotBlank(sCommString)) {
					stageTicket.setComm(sCommString);
				}

				stageTicketsListAfter.add(stageTicket);
			}
		}
		// The DAO is called only when at least one relation was read.
		if (!stageTicketsListAfter.isEmpty()) {
			commonDao.batchSaveOrUpdate(stageTicketsListAfter);
		}
	}

	@Override
	public void importTestActivity(Document document, Integer projectId)
			throws Exception {
		String path = "/datas/testActivity";
		Element testActivityElement = (Element) document.selectSingleNode(path);

		// Without a testActivity element the import does nothing.
		if (testActivityElement != null) {
			String uid = testActivityElement.elementTextTrim("uid");
			String nameString = testActivityElement.elementTextTrim("name");
			String activityLevelIdString = testActivityElement
					.elementTextTrim("activityLevelId");
			String activitystatusIdString = testActivityElement
					.elementTextTrim("activitystatusId");
			String startTimeString = testActivityElement
					.elementTextTrim("startTime");
			String dueTimeString = testActivityElement
					.elementTextTrim("dueTime");
			String createTimeString = testActivityElement
					.elementTextTrim("createTime");
			String personIdString = testActivityElement
					.elementTextTrim("personId");
			// The time part uses hyphens, so a value must look like 14-05-09. A colon-separated
			// time fails to parse, and the ParseException propagates out of the import.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
			String commString = testActivityElement.elementText("comm");
			String deleteString = testActivityElement
					.elementTextTrim("deleted");
			String ordString = testActivityElement.elementTextTrim("ord");
			TestsActivity testActivity = commonDao.getObject(uid,
					TestsActivity.class);
			// An existing live activity is updated in place. A deleted one gets a new row with a
			// new uid, and a missing one gets a new row with the imported uid.
			if (testActivity != null && !testActivity.isDeleted()) {// 如果存在，更新
				if (StringUtils.isNotBlank(nameString)) {
					testActivity.setName(nameString);
				}
				// The target project always replaces whatever project the activity had, whenever
				// projectId is given.
				if (!BlankUtil.isBlank(projectId)) {
					Project project = new Project();
					project.setId(projectId);
					testActivity.setProject(project);
				}
				if (StringUtils.isNotBlank(activityLevelIdString)) {
					STestActivityLevel activityLevel = new STestActivityLevel();
					activityLevel.setId(Short
							.parseShort(activityLevelIdString));
					testActivity.setSTestActivityLevel(activityLevel);
				}
				if (StringUtils.isNotBlank(activitystatusIdString)) {
					STestActivityStatus activityStatus = new STestActivityStatus();
					activityStatus.setId(Short.parseShort(activitystatusIdString));
					testActivity.setSTestActivityStatus(activityStatus);
				}
				if (StringUtils.isNotBlank(startTimeString)) {
					testActivity.setStartTime(df.parse(startTimeString));
				}
				if (StringUtils.isNotBlank(dueTimeString)) {
					testActivity.setDueTime(df.parse(dueTimeString));
				}
				if (StringUtils.isNotBlank(createTimeString)) {
					testActivity.setCreateTime(df.parse(createTimeString));
				}
				if (StringUtils.isNotBlank(personIdString)) {
					testActivity.setPerson(commonDao.getObject(Integer
							.parseInt(personIdString), Person.class));
				}
				if (StringUtils.isNotBlank(commString)) {
					testActivity.setComm(commString);
				}
				if (StringUtils.isNotBlank(deleteString)) {
					testActivity.setDeleted(Boolean.parseBoolean(deleteString));
				}
				if (StringUtils.isNotBlank(ordString)) {
					// The literal text "null" in ord is skipped instead of being passed to
					// parseInt, which would throw NumberFormatException.
					if(!"null".equals(ordString)){
						testActivity.setOrd(Integer.parseInt(ordString));
					}
				}
				// An updated activity always ends undeleted, even when the imported "deleted" flag
				// is true. Only the create branch keeps that flag.
				if (testActivity.isDeleted()) {
					testActivity.setDeleted(false);
				}
				commonDao.updateObject(testActivity);
			} else {
				TestsActivity activity = new TestsActivity();
				if(testActivity!=null && testActivity.isDeleted()){
					//若导入的活动在回收站中，新建此活动并使用新的uid
					String newUid = RandomUUID32.getUUID32();
					// The activity exists but is in the recycle bin, so a new row is created under
					// a fresh uid. The uid is written back into the document as "testActivityUid"
					// so that importActivityStages, reading the same Document, attaches the stages
					// to this new activity. This only works if importTestActivity runs first.
					testActivityElement.addElement("testActivityUid").addText(newUid);
					activity.setUid(newUid);
				}else{
					activity.setUid(uid);
				}

				if (StringUtils.isNotBlank(nameString)) {
					// Only new activities pass their name through generateImportName. The update
					// branch stores the imported name as it is.
					activity.setName(Utils.generateImportName(nameString,
							"test_activity", "name", commonDao));
				}
				if (!BlankUtil.isBlank(projectId)) {
					Project project = new Project();
					project.setId(projectId);
					activity.setProject(project);
				}
				if (StringUtils.isNotBlank(activityLevelIdString)) {
					STestActivityLevel activityLevel = new STestActivityLevel();
					activityLevel.setId(Short
							.parseShort(activityLevelIdString));
					activity.setSTestActivityLevel(activityLevel);
				}
				if (StringUtils.isNotBlank(activitystatusIdString)) {
					STestActivityStatus activityStatus = new STestActivityStatus();
					activityStatus
							.setId(Short.parseShort(activitystatusIdString));
					activity.setSTestActivityStatus(activityStatus);
				}
				if (StringUtils.isNotBlank(startTimeString)) {
					activity.setStartTime(df.parse(startTimeString));
				}
				if (StringUtils.isNotBlank(dueTimeString)) {
					activity.setDueTime(df.parse(dueTimeString));
				}
				if (StringUtils.isNotBlank(createTimeString)) {
					activity.setCreateTime(df.parse(createTimeString));
				}
				if (StringUtils.isNotBlank(personIdString)) {
					activity.setPerson(commonDao.getObject(Integer
							.parseInt(personIdString), Person.class));
				}
				if (StringUtils.isNotBlank(commString)) {
					activity.setComm(commString);
				}
				if (StringUtils.isNotBlank(deleteString)) {
					activity.setDeleted(Boolean.parseBoolean(deleteString));
				}
				if (StringUtils.isNotBlank(ordString)) {
					if(!"null".equals(ordString)){
						activity.setOrd(Integer.parseInt(ordString));
					}
				}
				commonDao.saveObject(activity);
			}
		}
	}

	// 导入活动的阶段
	@SuppressWarnings({ "unchecked", "deprecation" })
	private String importActivityStages(Document document, String activityUid,
			String path,
			Map<String, String> testDescMap) throws Exception {
		String message = "";
		List testActivityStagesList = document.selectNodes(path);
		List<TestActivityStage> tStepList = new ArrayList<TestActivityStage>();
		String testActivityUid = "";
		Element stageActivityElement = (Element) document
				.selectSingleNode("/datas/testActivity");
		if(stageActivityElement!=null){
			// This stays blank unless importTestActivity replaced a recycled activity. When it is
			// set, every stage goes under that uid and no lookup of existing stages is made.
			testActivityUid = stageActivityElement.elementTextTrim("testActivityUid");
		}
		// The stage branches read the datas/testActivity element directly instead of taking a uid
		// argument, so they see the element added by importTestActivity.
		if (testActivityStagesList != null) {
			for (int i = 0; i < testActivityStagesList.size(); i++) {
				Element testActivityStageElement = (Element) testActivityStagesList
						.get(i);
				String sActivityUIdString = testActivityStageElement
						.elementTextTrim("activityUid");
				String sStageUidString = testActivityStageElement
						.elementTextTrim("stageUid");
				String sActivityNameString = testActivityStageElement
						.elementTextTrim("activityName");
				String sNameString = testActivityStageElement
						.elementTextTrim("name");
				String sStatusidString = testActivityStageElement
						.elementTextTrim("statusId");
				String sStarttimeString = testActivityStageElement
						.elementTextTrim("startTime");
				String sDuetimeString = testActivityStageElement
						.elementTextTrim("dueTime");
				String sCreateTimeString = testActivityStageElement
						.elementTextTrim("createTime");
				// A new formatter per stage keeps the SimpleDateFormat unshared, since that class
				// is not thread-safe.
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
				String deletedString = testActivityStageElement
						.elementTextTrim("deleted");
				String ordString = testActivityStageElement
						.elementTextTrim("ord");
				String commString = testActivityStageElement
						.elementText("comm");
				// 测试描述
				String oldTestDescUidString = testActivityStageElement
						.elementTextTrim("testDescUid");
				String sTestDescUidString = testDescMap
						.get(oldTestDescUidString);

				// 阶段（步骤）
				List tStageList = null;
				// 步骤查询准备
				String stageHql = "from TestActivityStage td where td.id.testActivity.uid=? and td.id.stageUid=?";
				// 活动查询
				TestsActivity testActivity = null;
				// The existing stages and the activity are looked up only when no replacement uid
				// was written. Otherwise tStageList stays null, and the branch below always
				// creates new stages.
				if (StringUtils.isBlank(testActivityUid)) {
					tStageList = commonDao
							.findObjectsByQuery(stageHql, new Object[] {
									sActivityUIdString, sStageUidString },
									Integer.MAX_VALUE);
					//活动查询准备
					testActivity = commonDao.getObject(sActivityUIdString,
							TestsActivity.class);
				}
				// 如果导入的描述同其他阶段用的描述为同一个，需要将以前的描述移除
				if (StringUtils.isNotBlank(sTestDescUidString)) {
					String desuidHql = "from TestActivityStage t where t.testDesc.testDescUid=?";
					List tStageList2 = commonDao.findObjectsByQuery(desuidHql,
							sTestDescUidString, Integer.MAX_VALUE);
					if (!BlankUtil.isBlank(tStageList2)) {
						TestActivityStage stage = (TestActivityStage) tStageList2
								.get(0);
						stage.setTestDesc(null);
					}
				}
				// A new stage is created when there is a replacement uid, or when the activity
				// exists and is not deleted, and in both cases no stage with this activity uid and
				// stage uid exists yet.
				if (((testActivityUid !=null && StringUtils.isNotBlank(testActivityUid)) || (testActivity != null && !testActivity
						.isDeleted()))
						&& BlankUtil.isBlank(tStageList)) {
					// 导入的活动和所属阶段需要在同一个活动下，若不存在，新建
					TestActivityStage tStage = new TestActivityStage();
					TestsActivity testsActivity = new TestsActivity();
					if(StringUtils.isNotBlank(testActivityUid)){
						testsActivity.setUid(testActivityUid);
					}else{
						testsActivity.setUid(sActivityUIdString);
					}
					TestActivityStageId id = new TestActivityStageId();
					id.setTestActivity(testsActivity);
					id.setStageUid(sStageUidString);
					tStage.setId(id);
					if (StringUtils.isNotBlank(sNameString)) {
						tStage.setName(sNameString);
					}
					if (StringUtils.isNotBlank(sStatusidString)) {
						STestActivityStatus s = new STestActivityStatus();
						s.setId(Short.parseShort(sStatusidString));
						tStage.setSTestActivityStatus(s);
					}
					if (StringUtils.isNotBlank(sStarttimeString)) {
						tStage.setStartTime(df.parse(sStarttimeString));
					}
					if (StringUtils.isNotBlank(sDuetimeString)) {
						tStage.setDueTime(df.parse(sDuetimeString));
					}
					if (StringUtils.isNotBlank(sCreateTimeString)) {
						tStage.setCreateTime(df.parse(sCreateTimeString));
					}
					if (StringUtils.isNotBlank(deletedString)) {
						tStage.setDeleted(Boolean.parseBoolean(deletedString));
					}
					if (StringUtils.isNotBlank(ordString)) {
						tStage.setOrd(Integer.parseInt(ordString));
					}
					if (StringUtils.isNotBlank(sTestDescUidString)) {
						TestDesc testDesc = new TestDesc();
						testDesc.setTestDescUid(sTestDescUidString);
						tStage.setTestDesc(testDesc);
					}
					if (StringUtils.isNotBlank(commString)) {
						tStage.setComm(commString);
					}
					tStepList.add(tStage);
					// Messages are built only for the stage-only import path. Each stage
					// overwrites the message, so only the last stage's outcome is returned.
					if("/datas/testActivityStage".equals(path)){
						message = "阶段\""+sNameString+"\" 导入到活动\""+sActivityNameString+"\"下了";
					}
				} else if (testActivity != null
						&& !testActivity.isDeleted()) {
					// 更新阶段
					updateActivityStage(sNameString, sStatusidString,
							sStarttimeString, sDuetimeString, sCreateTimeString,
							df, deletedString, ordString, sTestDescUidString,
							tStageList,commString);
					if("/datas/testActivityStage".equals(path)){
						message = "阶段\""+sNameString+"\"存在于活动\""+sActivityNameString+"\"下,只更新该阶段的用例结果。";
					}
				}else if(StringUtils.isNotBlank(activityUid)){
					//判断当前选中的活动下是否还没有此阶段
					List tStageList2 = commonDao.findObjectsByQuery(stageHql, new Object[] { activityUid, sStageUidString },Integer.MAX_VALUE);
					if(BlankUtil.isBlank(tStageList2)){
						TestActivityStage tStage = new TestActivityStage();
						TestsActivity testsActivity = new TestsActivity();
						testsActivity.setUid(activityUid);
						TestActivityStageId id = new TestActivityStageId();
						id.setTestActivity(testsActivity);
						id.setStageUid(sStageUidString);
						tStage.setId(id);
						if (StringUtils.isNotBlank(sNameString)) {
							tStage.setName(sNameString);
						}
						if (StringUtils.isNotBlank(sStatusidString)) {
							STestActivityStatus s = new STestActivityStatus();
							s.setId(Short.parseShort(sStatusidString));
							tStage.setSTestActivityStatus(s);
						}
						if (StringUtils.isNotBlank(sStarttimeString)) {
							tStage.setStartTime(df.parse(sStarttimeString));
						}
						if (StringUtils.isNotBlank(sDuetimeString)) {
							tStage.setDueTime(df.parse(sDuetimeString));
						}
						if (StringUtils.isNotBlank(sCreateTimeString)) {
							tStage.setCreateTime(df.parse(sCreateTimeString));
						}
						if (StringUtils.isNotBlank(deletedString)) {
							tStage.setDeleted(Boolean.parseBoolean(deletedString));
						}
						if (StringUtils.isNotBlank(ordString)) {
							tStage.setOrd(Integer.parseInt(ordString));
						}
						if (StringUtils.isNotBlank(oldTestDescUidString)) {
							TestDesc testDesc = new TestDesc();
							testDesc.setTestDescUid(sTestDescUidString);
							tStage.setTestDesc(testDesc);
						}
						if (StringUtils.isNotBlank(commString)) {
							tStage.setComm(commString);
						}
						tStepList.add(tStage);
						if("/datas/testActivityStage".equals(path)){
							message = "阶段\""+sNameString+"\" 导入到当前选中的活动下了。";
						}
					}else{
						updateActivityStage(sNameString, sStatusidString,
								sStarttimeString, sDuetimeString, sCreateTimeString,
								df, deletedString, ordString, sTestDescUidString,
								tStageList2,commString);
						if("/datas/testActivityStage".equals(path)){
							message = "阶段\""+sNameString+"\"存在于当前选中活动下,只更新该阶段的用例结果。";
						}
					}
				}
			}
			// Only newly built stages are batch-saved here. Updates were already written one at a
			// time by updateActivityStage.
			if (!tStepList.isEmpty()) {
				commonDao.batchSave(tStepList);
			}
		}
		return message;
	}

	private void updateActivityStage(String sNameString,
			String sStatusidString, String sStarttimeString,
			String sDuetimeString, String sCreateTimeString, DateFormat df,
			String deletedString, String ordString, String sTestDescUidString,
			List<TestActivityStage> tStageList,String commString) throws ParseException {
		TestActivityStage tStage = null;
		// Only the first matching stage is updated. The list must be non-empty, or get(0) throws
		// IndexOutOfBoundsException.
		tStage = tStageList.get(0);
		if (StringUtils.isNotBlank(sNameString)) {
			tStage.setName(sNameString);
		}
		if (StringUtils.isNotBlank(sStatusidString)) {
			STestActivityStatus s = new STestActivityStatus();
			s.setId(Short.parseShort(sStatusidString));
			tStage.setSTestActivityStatus(s);
		}
		if (StringUtils.isNotBlank(sStarttimeString)) {
			tStage.setStartTime(df.parse(sStarttimeString));
		}
		if (StringUtils.isNotBlank(sDuetimeString)) {
			tStage.setDueTime(df.parse(sDuetimeString));
		}
		if (StringUtils.isNotBlank(sCreateTimeString)) {
			tStage.setCreateTime(df.parse(sCreateTimeString));
		}
		if (StringUtils.isNotBlank(deletedString)) {
			tStage.setDeleted(Boolean.parseBoolean(deletedString));
		}
		if (StringUtils.isNotBlank(ordString)) {
			tStage.setOrd(Integer.parseInt(ordString));
		}
		if (StringUtils.isNotBlank(sTestDescUidString)) {
			TestDesc testDesc = new TestDesc();
			testDesc.setTestDescUid(sTestDescUidString);
			tStage.setTestDesc(testDesc);
		}
		if (StringUtils.isNotBlank(commString)) {
			tStage.setComm(commString);
		}
		// As with activities, an updated stage always ends undeleted, whatever the imported flag
		// said.
		if (tStage.isDeleted()) {
			tStage.setDeleted(false);
		}
		commonDao.updateObject(tStage);
	}

}
