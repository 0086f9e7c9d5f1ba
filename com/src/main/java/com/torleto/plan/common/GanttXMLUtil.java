/*
 * Builds project-schema XML strings with dom4j from a list of ViewTask rows and a list of
 * assignment maps. Both methods follow the same path: create the Project root, write one Task per
 * list entry, write one Assignment per non-null map while collecting distinct people into a map,
 * then emit one Resource per collected person and return the document text. getXML keeps the
 * stored task UIDs and tags each resource name with its deleted flag. downLoad renumbers tasks by
 * list position, remaps predecessor and assignment references to those positions, and adds the
 * project name, dates and outline levels. The two methods share no state.
 */
package com.torleto.plan.common;

import com.torleto.plan.domain.ViewTask;
import com.torleto.utils.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class GanttXMLUtil {
	/**
	 * Both lists must be non-null; task UIDs are written as stored, so any references inside them
	 * must already use those stored values.
	 */
	public static String getXML(List<ViewTask> lstTask, List<Map<String, Object>> lstAssignment) {
		
		Document		doc;
		Element			root;
		
		doc = DocumentHelper.createDocument();
		root = doc.addElement("Project","http://schemas.microsoft.com/project");
		root.addElement("ProjectExternallyEdited").setText("0");
		Element eleTasks = root.addElement("Tasks");
		Element eleResources = root.addElement("Resources");
		Element eleAssignments = root.addElement("Assignments");
		
		// ID is the zero-based list position while UID is the stored uid, so IDs run 0, 1, 2 in
		// list order whatever the UIDs are.
		for (int iTask = 0;iTask < lstTask.size();iTask ++) {
			ViewTask task = lstTask.get(iTask);
			Element eleTask = eleTasks.addElement("Task");
			eleTask.addElement("UID").setText(task.getUid());
			eleTask.addElement("ID").setText(String.valueOf(iTask));
			eleTask.addElement("Name").setText(task.getName());
			eleTask.addElement("OutlineNumber").setText(task.getOutlineNumber());
			Date dt = task.getStart();
			// The pattern gives year-month-day, a literal T, then hour:minute:second, with
			// two-digit fields and no zone or fraction; every date below uses the same pattern.
			eleTask.addElement("Start").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
			
			Element eleActualStart = eleTask.addElement("ActualStart");
			dt = task.getActualStart();
			// A missing actual start still produces the element, only with empty text, so each
			// Task keeps the same set of children.
			if (dt != null) {
				eleActualStart.setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
			} else {
				eleActualStart.setText("");
			}
			
			dt = task.getFinish();
			eleTask.addElement("Finish").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
			
			Element eleDuration = eleTask.addElement("Duration");
			eleDuration.setText(task.getDuration() == null ? "" : task.getDuration());
			
			Element eleActualFinish = eleTask.addElement("ActualFinish");
			dt = task.getActualFinish();
			if (dt != null) {
				eleActualFinish.setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
			} else {
				eleActualFinish.setText("");
			}
			
			Element eleSummary = eleTask.addElement("Summary");
			eleSummary.setText(task.getSummary() != null ? task.getSummary() : "0");
			
			eleTask.addElement("ProjectName").setText("项目");
			
			eleTask.addElement("PercentComplete").setText(task.getPercentComplete() == null ? "0" : task.getPercentComplete().toString());
			
			//增加notes.
			if (task.getNotes() != null) {
				Element eleNotes = eleTask.addElement("Notes");
				// Trimmed notes go in CDATA; each "]]>" inside is split into "]]" and a new
				// section starting with ">", so the text cannot close the section early, e.g.
				// "a]]>b" becomes CDATA "a]]" followed by CDATA ">b".
				eleNotes.addCDATA(task.getNotes().trim().replace("]]>", "]]]]><![CDATA[>"));
			}
			
			//增加创建人.
			eleTask.addElement("CreateUser").setText(task.getCreateUserName() == null ? "" : task.getCreateUserName());
			eleTask.addElement("CreateUserId").setText(task.getCreateUserId() == null ? "" : task.getCreateUserId().toString());
			
			//增加状态.
			eleTask.addElement("Status").setText(task.getStatusId() == null ? "" : task.getStatusId());
			eleTask.addElement("StatusName").setText(task.getStatusName() == null? "": task.getStatusName());
			
			//增加重要性
			eleTask.addElement("Important").setText(task.getImportantId() == null ? "" : task.getImportantId());
			eleTask.addElement("ImportantName").setText(task.getImportantName() == null? "": task.getImportantName());
			
			//增加交付成果
			if (task.getDeliverableDescription() != null) {
				eleTask.addElement("Deliverable").setText(task.getDeliverableDescription());
			}
			
			//增加PredecessorLink
			String sLink = task.getPredecessors();
			// Predecessors is a comma-separated list whose entries each need at least four
			// "&"-separated parts, in the order link UID, type, name, predecessor UID; e.g.
			// "7&1&Design&42" yields UID 7, Type 1, Name Design, PredecessorUID 42.
			if (sLink != null) {
				String[] aLink = sLink.split(",");
				for (int iLink = 0;iLink < aLink.length;iLink ++) {
					String orgLink = aLink[iLink];
					
					String[] aOrgLink = orgLink.split("&");
					// The children are created before their text is set, so their order in the
					// output is PredecessorUID, Name, Type, UID whatever the order of the parts.
					Element eleParent = eleTask.addElement("PredecessorLink");
					Element eleUID = eleParent.addElement("PredecessorUID");
					Element eleName = eleParent.addElement("Name");
					Element eleType = eleParent.addElement("Type");
					eleParent.addElement("UID").setText(aOrgLink[0]);
					eleType.setText(aOrgLink[1]);
					eleName.setText(aOrgLink[2]);
					eleUID.setText(aOrgLink[3]);
				}
			}
		}
		
		//按计划作成assignment.
		Map<String, String> mResources = new HashMap<String, String>();
		for (int iAssignment = 0;iAssignment < lstAssignment.size();iAssignment ++) {
			Map<?, ?> mAssignment = lstAssignment.get(iAssignment);
			
			if (mAssignment == null) continue;
			
			// A person is collected only when id, name and deleted flag are all present, but the
			// Assignment element is written either way, with an empty ResourceUID when personId is
			// missing.
			if (mAssignment.get("personId") != null && mAssignment.get("personName") != null && mAssignment.get("isDeleted") != null) {
				// The stored name carries the deleted flag after a pipe, e.g. personName "Dev"
				// with isDeleted "0" gives "Dev|0".
				mResources.put(mAssignment.get("personId").toString(), mAssignment.get("personName").toString() + "|" + mAssignment.get("isDeleted").toString());
			}
			
			Element eleAssignment = eleAssignments.addElement("Assignment");
			eleAssignment.addElement("UID").setText(mAssignment.get("UID") == null ? "" : mAssignment.get("UID").toString());
			eleAssignment.addElement("TaskUID").setText(mAssignment.get("TaskUID") == null ? "" : mAssignment.get("TaskUID").toString());
			eleAssignment.addElement("ResourceUID").setText(mAssignment.get("personId") == null ? "" : mAssignment.get("personId").toString());
			// Start and Finish must be Date values or null, since any other type fails the cast.
			Date dStart = (Date)mAssignment.get("Start");
			Date dFinish = (Date)mAssignment.get("Finish");
			// Shifting left by three multiplies the value DateUtil returns by eight, so a
			// difference of 5 writes "PT40H0M0S", an ISO-8601 style duration of 40 hours.
			eleAssignment.addElement("RemainingWork").setText("PT" + (DateUtil.differenceOfDay(dFinish, dStart) << 3) + "H0M0S");
			eleAssignment.addElement("Type").setText(mAssignment.get("typeName") == null ? "" : mAssignment.get("typeName").toString());
			eleAssignment.addElement("Units").setText(mAssignment.get("participation") == null ? "" : mAssignment.get("participation").toString());
			eleAssignment.addElement("TypeId").setText(mAssignment.get("typeId") == null ? "" : mAssignment.get("typeId").toString());
			eleAssignment.addElement("Description").setText(mAssignment.get("description") == null ? "" : mAssignment.get("description").toString());
		}
		
		// HashMap iteration order is unspecified, so which person receives ID 1, 2 and so on does
		// not follow assignment order; the IDs are consecutive from 1.
		Iterator<Entry<String, String>> it = mResources.entrySet().iterator();
		int id = 1;
		while (it.hasNext()) {
			// A runtime exception on one entry is printed and that entry is skipped, and the loop
			// carries on with the next one.
			try {
				Entry<String, String> rec = it.next();
				//resource.
				Element eleResource = eleResources.addElement("Resource");
				eleResource.addElement("UID").setText(rec.getKey());
				eleResource.addElement("ID").setText(String.valueOf(id ++));
				eleResource.addElement("Name").setText(rec.getValue());
				
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		
		//设置XML的编码格式
		doc.setXMLEncoding("GBK");
		return doc.asXML();
	
	}
	
	/**
	 * Export variant in which lstTask may be null but lstAssignment must not be; output task UIDs
	 * are list positions rather than stored uids.
	 */
	public static String downLoad(List<ViewTask> lstTask, List<Map<String, Object>> lstAssignment) {
		
		Document		doc;
		Element			root;
		
		doc = DocumentHelper.createDocument();
		root = doc.addElement("Project","http://schemas.microsoft.com/project");
		
		// The first task in the list supplies the project-level Name, StartDate and FinishDate;
		// with no tasks these three elements are omitted.
		if (lstTask != null && lstTask.size() > 0) {
			ViewTask parentTask = lstTask.get(0);
			root.addElement("Name").setText(parentTask.getName());
			Date dt = parentTask.getStart();
			root.addElement("StartDate").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
			dt = parentTask.getFinish();
			root.addElement("FinishDate").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
		}
		
		root.addElement("ProjectExternallyEdited").setText("1");
		Element eleTasks = root.addElement("Tasks");
		Element eleResources = root.addElement("Resources");
		Element eleAssignments = root.addElement("Assignments");
		
		// 前置任务和分配按存储的uid指向任务：换成该任务的列表序号，即下面写出的UID
		Map<String, String> mTaskUID = new HashMap<String, String>();
		if (lstTask != null) {
			for (int iTask = 0;iTask < lstTask.size();iTask ++) {
				// E.g. stored uids "a" and "b" give {"a":"0","b":"1"}; if a uid repeats, the later
				// position wins.
				mTaskUID.put(lstTask.get(iTask).getUid(), String.valueOf(iTask));
			}
			for (int iTask = 0;iTask < lstTask.size();iTask ++) {
				ViewTask task = lstTask.get(iTask);
				Element eleTask = eleTasks.addElement("Task");
				// UID and ID both equal the list position, which is the same value held in
				// mTaskUID, so the remapped links below point at tasks in this same output.
				eleTask.addElement("UID").setText(String.valueOf(iTask));
				eleTask.addElement("ID").setText(String.valueOf(iTask));
				eleTask.addElement("Name").setText(task.getName());
				eleTask.addElement("OutlineNumber").setText(task.getOutlineNumber());
				
				//按outlineNumber设置level
				String[] aTaskPerson = task.getOutlineNumber().split("\\.");
				// E.g. "2.1.3" splits into three parts and gives OutlineLevel 3, while a number
				// without a dot gives 1.
				String level = String.valueOf(aTaskPerson.length);
				eleTask.addElement("OutlineLevel").setText(level);
				
				Date dt = task.getStart();
				// ConstraintDate reuses the planned start.
				eleTask.addElement("ConstraintDate").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
				eleTask.addElement("Start").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
				dt = task.getFinish();
				eleTask.addElement("Finish").setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
				
				Element eleActualStart = eleTask.addElement("ActualStart");
				dt = task.getActualStart();
				if (dt != null) {
					eleActualStart.setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
				} else {
					eleActualStart.setText("");
				}
				
				Element eleActualFinish = eleTask.addElement("ActualFinish");
				dt = task.getActualFinish();
				if (dt != null) {
					eleActualFinish.setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", dt, dt, dt, dt, dt, dt));
				} else {
					eleActualFinish.setText("");
				}
					
				eleTask.addElement("Summary").setText(task.getSummary() != null ? task.getSummary() : "0");
				eleTask.addElement("FixedCostAccrual").setText("2");
				eleTask.addElement("PercentComplete").setText(task.getPercentComplete() == null ? "0" : task.getPercentComplete().toString());
				
				//增加notes.
				if (task.getNotes() != null) {
					Element eleNotes = eleTask.addElement("Notes");
					eleNotes.addCDATA(task.getNotes().trim().replace("]]>", "]]]]><![CDATA[>"));
				}
				
				//增加PredecessorLink
				String sLink = task.getPredecessors();
				if (sLink != null) {
					String[] aLink = sLink.split(",");
					for (int iLink = 0;iLink < aLink.length;iLink ++) {
						String orgLink = aLink[iLink];
						
						String[] aOrgLink = orgLink.split("&");
						Element eleParent = eleTask.addElement("PredecessorLink");
						Element eleUID = eleParent.addElement("PredecessorUID");
						Element eleName = eleParent.addElement("Name");
						Element eleType = eleParent.addElement("Type");
						eleParent.addElement("UID").setText(aOrgLink[0]);
						eleType.setText(aOrgLink[1]);
						eleName.setText(aOrgLink[2]);
						// A predecessor whose stored uid is not in this task list gets empty text
						// instead of its stored uid.
						eleUID.setText(mTaskUID.containsKey(aOrgLink[3]) ? mTaskUID.get(aOrgLink[3]) : "");
					}
				}
				
			}
		}
		
		//按计划作成assignment.
		Map<String, String> mResources = new HashMap<String, String>();
		for (int iAssignment = 0;iAssignment < lstAssignment.size();iAssignment ++) {
			Map<?, ?> mAssignment = lstAssignment.get(iAssignment);
			
			if (mAssignment == null) continue;
			
			// Unlike getXML, the deleted flag is neither required nor appended, so the Resource
			// name is the plain person name.
			if (mAssignment.get("personId") != null && mAssignment.get("personName") != null) {
				mResources.put(mAssignment.get("personId").toString(), mAssignment.get("personName").toString());
			}
			
			Element eleAssignment = eleAssignments.addElement("Assignment");
			eleAssignment.addElement("UID").setText(mAssignment.get("UID") == null ? "" : mAssignment.get("UID").toString());
			// The lookup uses the raw map value, so it matches only when that value equals a
			// stored uid String; any other value, including a non-String one, yields empty text.
			eleAssignment.addElement("TaskUID").setText(mTaskUID.containsKey(mAssignment.get("TaskUID")) ? mTaskUID.get(mAssignment.get("TaskUID")) : "");
			eleAssignment.addElement("ResourceUID").setText(mAssignment.get("personId") == null ? "" : mAssignment.get("personId").toString());
			Date dStart = (Date)mAssignment.get("Start");
			Date dFinish = (Date)mAssignment.get("Finish");
			// This is the same eight-per-day conversion as in getXML, e.g. a difference of 2 gives
			// "PT16H0M0S".
			eleAssignment.addElement("RemainingWork").setText("PT" + (DateUtil.differenceOfDay(dFinish, dStart) << 3) + "H0M0S");
			eleAssignment.addElement("Type").setText(mAssignment.get("typeName") == null ? "" : mAssignment.get("typeName").toString());
			eleAssignment.addElement("Units").setText(mAssignment.get("participation") == null ? "" : mAssignment.get("participation").toString());
			eleAssignment.addElement("TypeId").setText(mAssignment.get("typeId") == null ? "" : mAssignment.get("typeId").toString());
			eleAssignment.addElement("Description").setText(mAssignment.get("description") == null ? "" : mAssignment.get("description").toString());
		}
		
		// Resources are numbered from 1 in HashMap order, as in getXML.
		Iterator<Entry<String, String>> it = mResources.entrySet().iterator();
		int id = 1;
		while (it.hasNext()) {
			try {
				Entry<String, String> rec = it.next();
				//resource.
				Element eleResource = eleResources.addElement("Resource");
				eleResource.addElement("UID").setText(rec.getKey());
				eleResource.addElement("ID").setText(String.valueOf(id ++));
				eleResource.addElement("Name").setText(rec.getValue());
				
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		
		//设置XML的编码格式
		doc.setXMLEncoding("GBK");
		return doc.asXML();
	
	}
}
