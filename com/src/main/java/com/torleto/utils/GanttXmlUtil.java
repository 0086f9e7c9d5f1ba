/*
 * Builds project-schema XML strings from task and assignment lists with dom4j, and parses such XML
 * back into a root element. newXMl and downLoad each walk the tasks once, writing one Task element
 * per task with its dates, status and predecessor links. They then walk the assignments, writing
 * one Assignment each while collecting user id to name pairs in a map that later becomes the
 * Resources list. newXMl keeps stored UIDs, while downLoad renumbers tasks from zero and applies
 * the same shift to every cross reference in its output. Both declare GBK encoding, and readerXML
 * encodes its input as GBK bytes before parsing it with the reader from createReader.
 */
package com.torleto.utils;

import com.torleto.plan.domain.STaskStatus;
import com.torleto.plan.domain.Task;
import com.torleto.plan.domain.TaskAssignment;
import com.torleto.plan.domain.TaskPredecessorlink;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class GanttXmlUtil {

	/**
	 * Shared logger used by createReader, both read methods and the assignment error paths of
	 * downLoad; newXMl prints stack traces instead.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(GanttXmlUtil.class);
	
    /**
     * 甘特图任务信息显示
     *
     * @param tasks 甘特图XML所需参数
     * @return 返回XML 字符串
     */
    public static String newXMl(List<Task> tasks, List<TaskAssignment> tAssignments, String OutlineNumber) {

        // The root carries the project namespace. The Tasks, Milestones, Resources and Assignments
        // containers are added up front, so they keep that order whether or not they are later
        // filled.
        Document doc = DocumentHelper.createDocument();
        Element projectNode = doc.addElement("Project", "http://schemas.microsoft.com/project");

        Element projectExternallyEditedNode = projectNode.addElement("ProjectExternallyEdited");
        // Fixed at 0 here, whereas downLoad writes 1 for the same element.
        projectExternallyEditedNode.setText("0");//不可编辑

        Element taskNode = projectNode.addElement("Tasks");
        Element milestoneNode = projectNode.addElement("Milestones");

        Element resourcesNode = projectNode.addElement("Resources");
        Element assignMentsNode = projectNode.addElement("Assignments");

        // These locals are reused across loop iterations; each pass reassigns them before reading
        // them.
        Date date = null;
        Element taskElement = null;
        Element elementIn;
        Element outlineNumber;
        Element uid;

        //传入OutlineNumber时，先添加序号为0的任务，其余任务按顺序编号
        if (OutlineNumber != null) {
            elementIn = taskNode.addElement("Task");
            outlineNumber = elementIn.addElement("OutlineNumber");
            outlineNumber.setText("0");
        }
        
        // A null task list skips straight to the assignments; an empty one simply writes no Task
        // elements.
        if (tasks != null) {
        	
            
            for (int i = 0; i < tasks.size(); i++) {
                Task task = tasks.get(i);

                // A milestone value of 1 routes the task under Milestones instead of Tasks; null
                // or any other value keeps it in Tasks. The content written below is the same
                // either way.
                if (task.getMilestone() != null && task.getMilestone() == 1) {
                    taskElement = milestoneNode.addElement("Task");
                } else {
                    taskElement = taskNode.addElement("Task");
                }
                //Task中的id
                uid = taskElement.addElement("UID");
                // getUid() is dereferenced directly, so every task must carry a UID.
                uid.setText(task.getUid().toString());

                //项目的id
                elementIn = taskElement.addElement("ID");
                elementIn.setText(String.valueOf(task.getId()));

                //项目的名字
                elementIn = taskElement.addElement("Name");
                elementIn.setText(task.getName());

                //是否为里程碑
                elementIn = taskElement.addElement("Milestone");

                // A null milestone flag writes an empty element rather than 0.
                elementIn.setText(task.getMilestone() == null ? "" : task.getMilestone().toString());
                //项目的序号（必填）
                outlineNumber = taskElement.addElement("OutlineNumber");
				
                if (OutlineNumber != null) {
                    // Example: the third task in the list (i = 2) gets OutlineNumber 3, following
                    // the placeholder 0.
                    outlineNumber.setText(String.valueOf((i + 1)));
                } else {
                	outlineNumber.setText(task.getOutlineNumber()); 
                }

                //项目的开始日期（必填）
                elementIn = taskElement.addElement("Start");
                date = task.getStart();
                // The same Date is passed six times, once per conversion, giving a four-digit year
                // and two-digit month, day, 24-hour hour, minute and second joined by a T.
                String   time = String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
                			date, date, date,date);
                elementIn.setText(time );

                //项目的实际开始日期
                elementIn = taskElement.addElement("ActualStart");
                date = task.getActualStart();              	
                time = String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
                		date, date, date,date);
                // The format call runs even when ActualStart is null; this line then discards its
                // result, so the element is left empty.
                time = date == null ? "": time;
                elementIn.setText( time);

                //项目的完成日期（必填） 
                elementIn = taskElement.addElement("Finish");
                date = task.getFinish();
                time = String.format("%tY-%tm-%tdT%tH:%tM:%tS", date, date,
						date, date, date,date);
                elementIn.setText(time );
                
                //项目持续时间
                elementIn = taskElement.addElement("Duration");               
                // Duration is copied as stored text, or left empty when null.
                elementIn.setText(task.getDuration()==null?"":task.getDuration());
                
                //项目的实际完成日期（必填）
                elementIn = taskElement.addElement("ActualFinish");
                date = task.getActualFinish();               
            	time = String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
            			date, date, date,date);
                // Same handling as ActualStart: a null actual finish yields an empty element.
                time =date == null ?"": time;
                elementIn.setText(time);
                
              

                //是否为一爷子任务
                elementIn = taskElement.addElement("Summary");
                // Summary defaults to 0 when unset, unlike Milestone, which is left empty.
                elementIn.setText(task.getSummary() == null ? "0" : task.getSummary().toString());
                
                //项目的所属项目名字
                elementIn = taskElement.addElement("ProjectName");
                // Each task's project must be non-null; its name is repeated on every Task
                // element.
                elementIn.setText(task.getProject().getName());

                //项目的百分比
                elementIn = taskElement.addElement("PercentComplete");
                // A missing percentage is written as 0.
                elementIn.setText(task.getPercentComplete() == null ? "0" : task.getPercentComplete().toString());

                if (task.getNotes() != null) {
                    //项目备注（必填）
                    elementIn = taskElement.addElement("Notes");
                    // Notes are trimmed and written as CDATA, so markup characters in them stay
                    // text without escaping. No Notes element appears when they are null.
                    elementIn.addCDATA(task.getNotes().trim());
                }

                // CreateUser is written only when both the user and its person are present.
                if( task.getUser()!=null && task.getUser().getPerson()!=null){
                	// 添加发布人
                	elementIn=taskElement.addElement("CreateUser");
	                elementIn.setText(task.getUser().getPerson().getName());
                }
                if (task.getSTaskStatus() != null) {
                    //项目状态
                    elementIn = taskElement.addElement("Status");
                    STaskStatus sTaskStatus=task.getSTaskStatus();
                    Short status = sTaskStatus.getId();
                    String statusName = sTaskStatus.getName();
                    // Status holds the numeric id, while StatusName below holds the display text.
                    elementIn.setText(sTaskStatus.getId().toString());
                    // Ids 6, 8, 9 and 10 all show the same fixed pause label instead of their own
                    // name. For example, status 9 writes Status 9 with that label.
                    if (status == 6 || status == 8 || status == 9 || status == 10 ) {
                        statusName = "暂停";
                    }
                    elementIn = taskElement.addElement("StatusName");
                    elementIn.setText(statusName);
                }
                
                if (task.getSTaskImportant() != null) {
                    //项目重要性
                    elementIn = taskElement.addElement("Important");
                    // Like Status, importance is split into a numeric id element and a name
                    // element.
                    elementIn.setText(task.getSTaskImportant().getId().toString());
                    elementIn = taskElement.addElement("ImportantName");
                    elementIn.setText(task.getSTaskImportant().getName());
                }
                //项目的类名
                if (task.getClassName()!=null) {
                	elementIn= taskElement.addElement("ClassName");
                	elementIn.setText(task.getClassName());
				}
                //Hyperlink文件超链接
                if (task.getHyperlink()!=null) {
                	elementIn= taskElement.addElement("HyperlinkAddress");
                	elementIn.setText(task.getHyperlink());
				}
                //交付物说明
                if (task.getDeliverableDescription()!=null) {
                	elementIn= taskElement.addElement("Deliverable");
                	elementIn.setText(task.getDeliverableDescription());
				}

                if (task.getSTaskConstrainttype() != null) {
                    // ConstraintDate is only written alongside a constraint type. It uses
                    // Date.toString rather than the timestamp pattern used for the other dates.
                    elementIn = taskElement.addElement("ConstraintType");
                    elementIn.setText(task.getSTaskConstrainttype().getId().toString());
                    if (task.getConstraintDate() != null) {
                        elementIn = taskElement.addElement("ConstraintDate");
                        elementIn.setText(task.getConstraintDate().toString());
                    }
                }
                // These are the links in which this task is the dependent side; each becomes one
                // PredecessorLink child.
                Set<TaskPredecessorlink> taskPredecessorLinkSet = task.getTaskPredecessorlinksForTaskUid();
                //任务的前置依赖关系
                if (taskPredecessorLinkSet.size() > 0) {

                    for (Iterator<TaskPredecessorlink> taskp = taskPredecessorLinkSet.iterator(); taskp.hasNext(); ) {

                        Element predecessorLink = taskElement.addElement("PredecessorLink");
                        TaskPredecessorlink taskPredecessorlink = taskp.next();
                        elementIn = predecessorLink.addElement("UID");
                        elementIn.setText(taskPredecessorlink.getUid().toString());
                        elementIn = predecessorLink.addElement("Name");
                        elementIn.setText(taskPredecessorlink.getSTaskPredecessortype() == null ? ""
                                : taskPredecessorlink.getSTaskPredecessortype().getName());
                        elementIn = predecessorLink.addElement("Type");

                        // Without a link type, Type defaults to 1 and no PredecessorUID is
                        // written. With a type, Type is its id and PredecessorUID is the
                        // predecessor task's stored UID.
                        if (taskPredecessorlink.getSTaskPredecessortype() == null) {
                            elementIn.setText("1");
                        } else {
                            elementIn.setText(taskPredecessorlink.getSTaskPredecessortype().getId().toString());
                            elementIn = predecessorLink.addElement("PredecessorUID");
                            elementIn.setText(taskPredecessorlink.getTaskByPredecessorUid().getUid().toString());
                        }
                    }
                }
            }

        }

        //获取项目的参加人员
        if (tAssignments != null && tAssignments.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator;
            // Keyed by user id string, so a user with several assignments yields one Resource; the
            // last name put for an id wins.
            Map<String, String> map = new HashMap<String, String>();
            // One try wraps the whole loop. A RuntimeException stops the remaining assignments,
            // but Assignment elements already written and users already collected stay in place.
            try {
                for (int i = 0; i < tAssignments.size(); i++) {
                    TaskAssignment tAssignment = tAssignments.get(i);
                    // The user and its person are read before any element is added, so a failure
                    // here leaves no partial Assignment for this entry.
                    map.put(tAssignment.getUser().getId().toString(), tAssignment.getUser().getPerson().getName());
                    Element assignment = assignMentsNode.addElement("Assignment");

                    // < UID >
                    Element tauid = assignment.addElement("UID");
                    tauid.setText(tAssignment.getUid().toString());
                    //<TaskUID> 
                    Element taskUID = assignment.addElement("TaskUID");

                    //任务的uid
                    taskUID.setText(tAssignment.getTask().getUid().toString());
                    //项目用户id
                    Element resourceUID = assignment.addElement("ResourceUID");
                    resourceUID.setText(tAssignment.getUser().getId().toString());

                    Element remainingWork = assignment.addElement("RemainingWork");
                    Date finish = tAssignment.getTask().getFinish();
                    Date origin = tAssignment.getTask().getStart();
                    // The count returned by DateUtil.differenceOfDay for finish and start is
                    // shifted left by 3, which multiplies it by 8. For example, a result of 5
                    // gives 40 and the text PT40H0M0S.
                    int hourOffinish = DateUtil.differenceOfDay(finish, origin) << 3;
                    String hour = "PT" + hourOffinish + "H0M0S";

                    remainingWork.setText(hour);

                    Element ttype = assignment.addElement("Type");
                    // Type holds the assignment type's name, and TypeId below holds its id.
                    ttype.setText(tAssignment.getSTaskAssignmenttype().getName());

                    Element tUnit = assignment.addElement("Units");
                    // Units is left empty when participation is null.
                    tUnit.setText((tAssignment.getParticipation() == null ? "" : tAssignment.getParticipation().toString()));

                    Element ttypeId = assignment.addElement("TypeId");
                    ttypeId.setText(tAssignment.getSTaskAssignmenttype().getId().toString());

                    Element description = assignment.addElement("Description");
                    description.setText(tAssignment.getDescription() == null ? "" : tAssignment.getDescription());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }

            // HashMap iteration order is unspecified, so Resource elements may come out in any
            // order.
            iterator = map.entrySet().iterator();

            while (iterator.hasNext()) {
                // Each resource is guarded on its own, so one failing entry does not stop the
                // rest.
                try {
                    Map.Entry<String, String> resourceMap = iterator.next();
                    Element resource = resourcesNode.addElement("Resource");
                    Element rUid = resource.addElement("UID");
                    //*************用户的id
                    rUid.setText(resourceMap.getKey());
                    // Both UID and ID use the user id here; downLoad instead numbers ID
                    // sequentially.
                    Element rId = resource.addElement("ID");
                    //*************用户的id
                    rId.setText(resourceMap.getKey());
                    Element rName = resource.addElement("Name");
                    rName.setText(resourceMap.getValue());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }

        // This sets only the encoding named in the XML declaration. asXML returns a Java string,
        // so the bytes are GBK only if the caller encodes them that way, as readerXML does.
        doc.setXMLEncoding("GBK");
        return doc.asXML();
    }


	/**
	 * 创建不解析外部实体的SAXReader
	 * @return SAXReader
	 */
	private static SAXReader createReader() {
		// Turns off external general entities, external parameter entities and loading of external
		// DTDs. If the parser rejects a feature, the error is logged and the reader is still
		// returned; features set before the failure stay set and later ones are skipped.
		SAXReader reader = new SAXReader();
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			logger.error("解析器设置异常", e);
		}
		return reader;
	}

	/**
	 * 从xml字符串读取根元素
	 * @param str xml内容
	 * @return Element
	 */
	public static Element readerXML(String str){
		
		Document document = null;
		 SAXReader reader = createReader();
		 try {
			// The string is turned into GBK bytes to match the encoding that newXMl and downLoad
			// declare. A null argument throws NullPointerException here.
			document=reader.read(new ByteArrayInputStream(str.getBytes("GBK")));
		} catch (UnsupportedEncodingException e) {
			logger.error("编码异常",e);
		} catch (DocumentException e) {
			logger.error("文档异常",e);
		}
		
		// Either caught failure leaves document null, so callers get null rather than an
		// exception.
		if (document == null) {
			return null;
		}
		return document.getRootElement();
	}
	
	/**
	 * 获取用于GanttProject 显示的XML
	 * @param tasks
	 * @param taskAssignments
	 * @return
	 */
	public static String downLoad(List<Task> tasks, List<TaskAssignment> taskAssignments) {

		// Same root and namespace as newXMl. Project-level Name, StartDate and FinishDate come
		// from the first task only, so the list's first entry stands for the whole project span.
		Document doc = DocumentHelper.createDocument();

		Element taskProjectNode = doc.addElement("Project", "http://schemas.microsoft.com/project");

		Element task = null;
		Date date = null;
		
		if(tasks!=null && tasks.size()>0){
			    Task temp = tasks.get(0);
				Element nameElement = taskProjectNode.addElement("Name");
	            nameElement.setText(temp.getProject().getName());

	            Element startDateElement = taskProjectNode.addElement("StartDate");
	            date = temp.getStart();
	            String time = String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
	            		date, date, date, date);
	            startDateElement.setText(time );

	            Element finishDateElement = taskProjectNode.addElement("FinishDate");
	            date = temp.getFinish();
	            time =String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
	            		date, date, date, date);
	            finishDateElement.setText(time);
	            
		}
        

        //指示项目是否由非微软项目程序外部编辑过  1 为可编辑
        Element projectExternallyEditedNode = taskProjectNode.addElement("ProjectExternallyEdited");
        // Written as 1 here, unlike the 0 written by newXMl.
        projectExternallyEditedNode.setText("1");

        // <Tasks> 
        Element taskNode = taskProjectNode.addElement("Tasks");

        // <Resources> 
        Element resourceNode = taskProjectNode.addElement("Resources");

        // <Assignments> 
        Element assignmentNode = taskProjectNode.addElement("Assignments");

        if (tasks != null) {
            for (int i = 0; i < tasks.size(); i++) {

                Task temp = tasks.get(i);

                // Milestone tasks get no Task element at all here. Assignments that point at one
                // still write its shifted id.
                if (temp.getMilestone() != null && temp.getMilestone() == 1) {
                    continue;
                } else
                    task = taskNode.addElement("Task");

                // <UID>
                Element uid = task.addElement("UID");
                // UID and ID both become the stored id minus one, so id 1 becomes 0. Predecessor
                // links and assignments below apply the same shift so that their references line
                // up.
                uid.setText(String.valueOf(temp.getId() - 1));//开始id为0  而数据库id从1开始 

                // <ID></ID>
                Element id = task.addElement("ID");
                id.setText(String.valueOf(temp.getId() - 1));

                //<Name></Name>
                Element name = task.addElement("Name");
                name.setText(temp.getName());

                //是否为里程碑
                Element elementIn = task.addElement("Milestone");
                elementIn.setText(temp.getMilestone() == null ? "" : temp.getMilestone().toString());

                //项目的序号（必填）
                Element outlineNumber = task.addElement("OutlineNumber");
                // There is no renumbering option here. The stored outline number is used and must
                // be non-null, since the next step splits it.
                outlineNumber.setText(temp.getOutlineNumber());
                
                //定义任务的缩进级别;必需
                elementIn = task.addElement("OutlineLevel");
                // The level is the count of dot-separated parts: 1.2.3 gives 3, and a bare 4 gives
                // 1.
                elementIn.setText(String.valueOf(temp.getOutlineNumber().split("\\.").length));
           

                //约束日期默认取开始日期
                elementIn = task.addElement("ConstraintDate");
                date = temp.getStart();
                String time = String.format("%tY-%tm-%tdT%tH:%tM:%tS", date, date,
						date, date, date,date);
                elementIn.setText(time );
                
                //项目的开始日期（必填）
                elementIn = task.addElement("Start");
                date = temp.getStart();
                time =String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
    					date, date, date,date);
                elementIn.setText(time );

                //项目的完成日期（必填） 
                elementIn = task.addElement("Finish");
                date = temp.getFinish();
                time = String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
            			date, date, date,date);
                elementIn.setText(time );

                //项目的实际开始日期
                elementIn = task.addElement("ActualStart");
                date = temp.getActualStart();
                time =String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
						date, date, date,date);
				time = date == null ? "" : time;
                elementIn.setText( time);

                //项目的实际完成日期（必填）
                elementIn = task.addElement("ActualFinish");
                date = temp.getActualFinish();
                time =String.format( "%tY-%tm-%tdT%tH:%tM:%tS", date, date,
						date, date, date,date);
				time = date == null ? "" : time;
                elementIn.setText( time);
                //是否为一爷子任务
                elementIn = task.addElement("Summary");
                elementIn.setText(temp.getSummary() == null ? "0" : temp.getSummary().toString());

                //固定成本累算方式（必填）
                elementIn = task.addElement("FixedCostAccrual");
                // Every task gets the same fixed accrual code, 2.
                elementIn.setText("2");

                //项目的百分比
                elementIn = task.addElement("PercentComplete");
                elementIn.setText(temp.getPercentComplete() == null ? "0" : temp.getPercentComplete().toString());

                if (temp.getNotes() != null) {
                    //项目备注（必填）
                    elementIn = task.addElement("Notes");
                    elementIn.addCDATA(temp.getNotes().trim());
                }

                if (temp.getSTaskConstrainttype() != null) {
                    //ConstraintType:常量类型
                    elementIn = task.addElement("ConstraintType");
                    elementIn.setText(temp.getSTaskConstrainttype().getId().toString());
                    //约束日期
                    if (temp.getConstraintDate() != null) {
                        // element() returns the ConstraintDate already added above. The real
                        // constraint date therefore replaces the start-date default instead of
                        // adding a second element; without a constraint type, the default stays.
                        elementIn = task.element("ConstraintDate");
                        date = temp.getConstraintDate();
                        elementIn.setText(String.format("%tY-%tm-%tdT%tH:%tM:%tS", date, date,
                                date, date, date, date));
                    }
                }
                Set<TaskPredecessorlink> taskPredecessorlinks = temp.getTaskPredecessorlinksForTaskUid();

                if (taskPredecessorlinks.size() > 0) {
                    //<PredecessorLink></PredecessorLink>
                    Iterator<TaskPredecessorlink> it = taskPredecessorlinks.iterator();
                    while (it.hasNext()) {
                        Element elementDepend = task.addElement("PredecessorLink");
                        TaskPredecessorlink taskPredecessorlink = it.next();

                        elementIn = elementDepend.addElement("UID");
                        elementIn.setText(taskPredecessorlink.getUid().toString());

                        elementIn = elementDepend.addElement("Name");
                        elementIn.setText(taskPredecessorlink.getSTaskPredecessortype() == null ? ""
                                : taskPredecessorlink.getSTaskPredecessortype().getName());

                        elementIn = elementDepend.addElement("Type");

                        if (taskPredecessorlink.getSTaskPredecessortype() == null) {
                            elementIn.setText("1");
                        } else {
                            elementIn.setText(taskPredecessorlink.getSTaskPredecessortype().getId().toString());
                            elementIn = elementDepend.addElement("PredecessorUID");
                            // Uses the predecessor's id minus one, matching the UID scheme used
                            // for tasks in this output.
                            elementIn.setText(String.valueOf(taskPredecessorlink.getTaskByPredecessorUid().getId() - 1));
                        }
                    }
                }
            }
        }

        if (taskAssignments != null && taskAssignments.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = null;
            // Keyed by user id, so each user becomes one Resource however many assignments they
            // have.
            Map<String, String> map = new HashMap<String, String>();
            try {
                for (int i = 0; i < taskAssignments.size(); i++) {
                    TaskAssignment taskAssignment = taskAssignments.get(i);
                    map.put(taskAssignment.getUser().getId().toString(), taskAssignment.getUser().getPerson().getName());
                    
                    Element assignment = assignmentNode.addElement("Assignment");

                    // < UID >
                    Element tauid = assignment.addElement("UID");
                    //分配的序号
                    tauid.setText(String.valueOf(i));

                    // < TaskUID > 
                    Element taskUID = assignment.addElement("TaskUID");
                    // The task reference uses the same id minus one as the Task UIDs, while
                    // assignment UIDs are just list positions starting at 0.
                    taskUID.setText(String.valueOf(taskAssignment.getTask().getId() - 1));

                    //<ResourceUID></ResourceUID> 
                    Element resourceUID = assignment.addElement("ResourceUID");
                    resourceUID.setText(taskAssignment.getUser().getId().toString());

                    Element tUnit = assignment.addElement("Units");
                    tUnit.setText((taskAssignment.getParticipation() == null ? "" : taskAssignment.getParticipation().toString()));
                }
            } catch (RuntimeException e) {
            	// On failure, the remaining assignments are skipped and the error is logged;
            	// resources collected so far are still written.
            	logger.error("将Resource 中的ID和name保存到Map中", e);
            }

            iterator = map.entrySet().iterator();
            // j numbers resources 1, 2, 3 in the unspecified map order, while UID keeps the user
            // id that Assignments refer to.
            int j = 1;
            while (iterator.hasNext()) {
                try {
                    Map.Entry<String, String> resourceName = iterator
                            .next();

                    Element resource = resourceNode.addElement("Resource");

                    Element rUid = resource.addElement("UID");
                    //*************用户的id
                    rUid.setText(resourceName.getKey());

                    Element rId = resource.addElement("ID");
                    
                    rId.setText(String.valueOf(j++));//resource的id从1开始计数

                    Element rName = resource.addElement("Name");
                    rName.setText(resourceName.getValue());
                } catch (RuntimeException e) {
                	logger.error("resource的id从1开始计数", e);
                }
            }
        }
        // Declares GBK, matching what readerXML expects when the text is read back.
        doc.setXMLEncoding("GBK");

        return doc.asXML();
	}
	
	/**
	 * 本地路径读取xml文件
	 * @param str xml路径
	 * @return Element
	 */
	public static Element readerXMLByLocation(String str){
		// Returns null when the file is missing or cannot be parsed; the error is logged instead
		// of thrown.
		Element root = null;
		Document document = null;
		 SAXReader reader = createReader();
		 try {
			document=reader.read(new FileInputStream(new File(str)));
		} catch (FileNotFoundException e) {
			logger.error("未找到文件",e);
		} catch (DocumentException e) {
			logger.error("文档异常",e);
		}
		
		if (document!=null) {
			root = document.getRootElement();
		}
		
		return root;
	}

	/**
	 * Empty entry point; running the class does nothing.
	 */
	public static void main(String[] args) throws Exception {
	}
}
