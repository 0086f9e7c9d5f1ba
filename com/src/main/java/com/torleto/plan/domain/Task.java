/*
 * Holds one plan task: its place in the task tree (parentUid, ord, outline fields), schedule
 * dates, progress, references to lookup types, and sets of assignments, predecessor links and risk
 * tips. The overloaded constructors each fill a different subset of fields and leave the rest
 * null, false or empty, so callers must know which fields their chosen constructor has set. The
 * sets start empty and are replaced wholesale by their setters, which keep the caller's set rather
 * than a copy. The class adds no behaviour beyond field access, so no agreement between related
 * fields, such as riskTipLen and taskRiskTips, is enforced here.
 */
package com.torleto.plan.domain;

import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.SFormatItemStatus;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Task implements Serializable {

	/**
	 * Fixed stream version id; changing it makes previously serialized Task objects fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 4263309264118806655L;
    /**
     * String key; the long field-by-field constructor never sets it, so it stays null there until
     * setUid is called.
     */
    private String uid;  
    private User user; //创建人  
    private User updateUser;//最近一次更新人
    /**
     * Several fields are named exactly like their types; inside this class a bare name such as
     * STaskImportant used as an expression resolves to the field, not the type.
     */
    private SFormatItemStatus SItemStatus;
    private STaskImportant STaskImportant;
    private STaskConstrainttype STaskConstrainttype;
    private STaskType STaskType;
    private Project project;
    private STaskStatus STaskStatus;
    private Integer id;
    private String name;
    private String notes;
    /**
     * Not kept consistent with outlineLevel or parentUid by this class; each is set independently.
     */
    private String outlineNumber;
    private Integer outlineLevel;
    private Date start;
    private Date finish;
    private Date actualStart;
    private Date actualFinish;
    /**
     * Kept as text; no parsing or unit is applied in this class.
     */
    private String duration;
    private String work;
    /**
     * Nullable Integer; no range is checked here, so any value a setter receives is kept.
     */
    private Integer percentComplete;
    private Date constraintDate;
    private String hyperlink;
    private String className;
    private Integer priority;
    /**
     * These Byte flags are nullable objects, so code reading them must handle null as well as
     * whatever values callers store.
     */
    private Byte summary;
    private Byte recurring;
    private Byte estimated;
    private Byte milestone;
    private String deliverableDescription;
    /**
     * Key of the parent node; together with ord it places the task among its siblings in the tree.
     */
    private String parentUid;
    private Integer ord;//节点在同级节点中的顺序号
    /**
     * Created empty with initial capacity 0, so a fresh Task returns an empty set rather than
     * null; the setter can still put null here.
     */
    private Set<TaskAssignment> taskAssignments = new HashSet<TaskAssignment>(0);
    private Set<TaskPredecessorlink> taskPredecessorlinksForTaskUid = new HashSet<TaskPredecessorlink>(0);  
    private Set<TaskRiskTip> taskRiskTips = new HashSet<TaskRiskTip>(0);
    /**
     * Stored count only; it is not updated when taskRiskTips changes, so whoever fills it must
     * keep the two in agreement.
     */
    private Integer riskTipLen;//本任务的风险（提示）个数
    
    private String otherMember;//计划跟踪过程中的其他成员（排除掉任务负责人后，其他的成员）
    /**
     * Name and id are separate fields that this class never keeps in agreement.
     */
    private String processor;//处理人  
    private String processorId;//处理人Id  
    /**
     * One combined string; this class never splits or builds it, so its format is set by the code
     * that fills it.
     */
    private String assUserIdTypeIdAndTypeName;
    private Date updateTime;
    
    /**
     * Primitive, so it defaults to false and cannot be null, unlike the Byte flags.
     */
    private boolean clocked;//是否打卡了
    private String clockedPersonName;//打卡人姓名
    
    //其他属性
    private Integer filesCount;//几个附件
    
    public Integer getFilesCount() {
		return filesCount;
	}
	public void setFilesCount(Integer filesCount) {
		this.filesCount = filesCount;
	}
	public boolean isClocked() {
		return clocked;
	}
	public void setClocked(boolean clocked) {
		this.clocked = clocked;
	}
	public String getClockedPersonName() {
		return clockedPersonName;
	}
	public void setClockedPersonName(String clockedPersonName) {
		this.clockedPersonName = clockedPersonName;
	}
	/**
	 * Leaves fields at their defaults: references null, clocked false, and the three sets empty.
	 */
	public Task() {
    }
    
    public Task(String uid) {
        this.uid = uid;
    }
    
    public Task(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }
    
    public Task(String uid, String name, String parentUid, Date start, Date finish) {
        this.uid = uid;
        this.name = name;
        this.parentUid = parentUid;
        this.start = start;
        this.finish = finish;
    }
    
    /**
     * Like the five-argument form but also sets project and milestone; every other field keeps its
     * default.
     */
    public Task(String uid, String name, String parentUid, Date start, Date finish, Project project, Byte milestone) {
        this.uid = uid;
        this.name = name;
        this.parentUid = parentUid;
        this.start = start;
        this.finish = finish;
        this.project = project;
        this.milestone = milestone;
    }
    public Task(String uid, String name, String parentUid) {
        this.uid = uid;
        this.name = name;
        this.parentUid = parentUid;
    }
    
    public Task(String uid, String name, Integer ord, Byte summary) {
        this.uid = uid;
        this.name = name;
        this.ord = ord;
        this.summary = summary;
    }
    
    
    
    public Task(String uid, String name, Integer ord, Byte summary,
			Integer percentComplete) {
		super();
		this.uid = uid;
		this.name = name;
		this.ord = ord;
		this.summary = summary;
		this.percentComplete = percentComplete;
	}
	/**
	 * Takes duration, not name, as its second argument; a call like new Task(uid, null, null,
	 * null, null) would match more than one five-argument constructor and fail to compile as
	 * ambiguous.
	 */
	public Task(String uid, String duration, Integer percentComplete, Byte summary, String parentUid) {
        this.uid = uid;
        this.duration = duration;
        this.percentComplete = percentComplete;
        this.summary = summary;
        this.parentUid = parentUid;
    }
    
    /**
     * Builds fresh lookup objects from flat values instead of taking them: an STaskImportant with
     * the given id and name, a Project carrying only the name, and an STaskStatus from the status
     * id.
     */
    public Task(String uid, String name, Short importantId, String importantName, Date finish, Integer percentComplete, Date start, String projectName, Short statusId) {
        this.uid = uid;
        this.name = name;
        this.percentComplete = percentComplete;
        // The field must be assigned before the next two lines, since STaskImportant there names
        // this field and calling on it while null would throw NullPointerException.
        this.STaskImportant = new STaskImportant();
        STaskImportant.setId(importantId);
        STaskImportant.setName(importantName);    
        this.finish = finish;        
        this.start = start; 
        // This Project has only its name set; any other property read from it is whatever
        // Project's constructor leaves.
        this.project = new Project();
        project.setName(projectName);
        this.STaskStatus = new STaskStatus(statusId);
    }

    
    /**
     * Copies each argument into the field of the same name; uid, parentUid, ord, className and the
     * actual dates stay null and the sets stay empty.
     */
    public Task(User user, STaskImportant STaskImportant, STaskConstrainttype STaskConstrainttype, STaskType STaskType, Project project, STaskStatus STaskStatus, Integer id, String name, String notes, String outlineNumber, Integer outlineLevel, Date start, Date finish, String duration, String work, Integer percentComplete, Date constraintDate, String hyperlink, Integer priority, Byte summary, Byte recurring, Byte estimated, Byte milestone, String deliverableDescription) {
       this.user = user;
       this.STaskImportant = STaskImportant;
       this.STaskConstrainttype = STaskConstrainttype;
       this.STaskType = STaskType;
       this.project = project;
       this.STaskStatus = STaskStatus;
       this.id = id;
       this.name = name;
       this.notes = notes;       
       this.outlineNumber = outlineNumber;
       this.outlineLevel = outlineLevel;
       this.start = start;
       this.finish = finish;
       this.duration = duration;
       this.work = work;
       this.percentComplete = percentComplete;
       this.constraintDate = constraintDate;
       this.hyperlink = hyperlink;
       this.priority = priority;
       this.summary = summary;
       this.recurring = recurring;
       this.estimated = estimated;
       this.milestone = milestone;
       this.deliverableDescription = deliverableDescription;
    }
   
    public String getUid() {
        return this.uid;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    public User getUser() {
        return this.user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
    public STaskImportant getSTaskImportant() {
        return this.STaskImportant;
    }
    
    public void setSTaskImportant(STaskImportant STaskImportant) {
        this.STaskImportant = STaskImportant;
    }
    public STaskConstrainttype getSTaskConstrainttype() {
        return this.STaskConstrainttype;
    }
    
    public void setSTaskConstrainttype(STaskConstrainttype STaskConstrainttype) {
        this.STaskConstrainttype = STaskConstrainttype;
    }
    public STaskType getSTaskType() {
        return this.STaskType;
    }
    
    public void setSTaskType(STaskType STaskType) {
        this.STaskType = STaskType;
    }
    public Project getProject() {
        return this.project;
    }
    
    public void setProject(Project project) {
        this.project = project;
    }
    public STaskStatus getSTaskStatus() {
        return this.STaskStatus;
    }
    
    public void setSTaskStatus(STaskStatus STaskStatus) {
        this.STaskStatus = STaskStatus;
    }
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public String getNotes() {
        return this.notes;
    }
    
    public void setNotes(String notes) {
        this.notes = notes;
    }
    public String getOutlineNumber() {
        return this.outlineNumber;
    }
    
    public void setOutlineNumber(String outlineNumber) {
        this.outlineNumber = outlineNumber;
    }
    public Integer getOutlineLevel() {
        return this.outlineLevel;
    }
    
    public void setOutlineLevel(Integer outlineLevel) {
        this.outlineLevel = outlineLevel;
    }
    public Date getStart() {
        return this.start;
    }
    
    public void setStart(Date start) {
        this.start = start;
    }
    public Date getFinish() {
        return this.finish;
    }
    
    public void setFinish(Date finish) {
        this.finish = finish;
    }
    public String getDuration() {
        return this.duration;
    }
    
    public void setDuration(String duration) {
        this.duration = duration;
    }
    public String getWork() {
        return this.work;
    }
    
    public void setWork(String work) {
        this.work = work;
    }
    public Integer getPercentComplete() {
        return this.percentComplete;
    }
    
    public void setPercentComplete(Integer percentComplete) {
        this.percentComplete = percentComplete;
    }
    public Date getConstraintDate() {
        return this.constraintDate;
    }
    
    public void setConstraintDate(Date constraintDate) {
        this.constraintDate = constraintDate;
    }
    public String getHyperlink() {
        return this.hyperlink;
    }
    
    public void setHyperlink(String hyperlink) {
        this.hyperlink = hyperlink;
    }
    public Integer getPriority() {
        return this.priority;
    }
    
    public void setPriority(Integer priority) {
        this.priority = priority;
    }
    public Byte getSummary() {
        return this.summary;
    }
    
    public void setSummary(Byte summary) {
        this.summary = summary;
    }
    public Byte getRecurring() {
        return this.recurring;
    }
    
    public void setRecurring(Byte recurring) {
        this.recurring = recurring;
    }
    public Byte getEstimated() {
        return this.estimated;
    }
    
    public void setEstimated(Byte estimated) {
        this.estimated = estimated;
    }
    public Byte getMilestone() {
        return this.milestone;
    }
    
    public void setMilestone(Byte milestone) {
        this.milestone = milestone;
    }
    public String getDeliverableDescription() {
        return this.deliverableDescription;
    }
    
    public void setDeliverableDescription(String deliverableDescription) {
        this.deliverableDescription = deliverableDescription;
    }

	public Set<TaskAssignment> getTaskAssignments() {
		return taskAssignments;
	}

	/**
	 * Stores the given set itself, so later changes the caller makes to it show up in this Task,
	 * and passing null makes the getter return null.
	 */
	public void setTaskAssignments(Set<TaskAssignment> taskAssignments) {
		this.taskAssignments = taskAssignments;
	}

	public Set<TaskPredecessorlink> getTaskPredecessorlinksForTaskUid() {
		return taskPredecessorlinksForTaskUid;
	}

	/**
	 * Like the other set setters, the reference is kept as given, not copied.
	 */
	public void setTaskPredecessorlinksForTaskUid(
			Set<TaskPredecessorlink> taskPredecessorlinksForTaskUid) {
		this.taskPredecessorlinksForTaskUid = taskPredecessorlinksForTaskUid;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Set<TaskRiskTip> getTaskRiskTips() {
		return taskRiskTips;
	}

	public void setTaskRiskTips(Set<TaskRiskTip> taskRiskTips) {
		this.taskRiskTips = taskRiskTips;
	}

	public Integer getRiskTipLen() {
		return riskTipLen;
	}

	public void setRiskTipLen(Integer riskTipLen) {
		this.riskTipLen = riskTipLen;
	}

	public String getOtherMember() {
		return otherMember;
	}

	public void setOtherMember(String otherMember) {
		this.otherMember = otherMember;
	}

	public Date getActualStart() {
		return actualStart;
	}

	public void setActualStart(Date actualStart) {
		this.actualStart = actualStart;
	}

	public Date getActualFinish() {
		return actualFinish;
	}

	public void setActualFinish(Date actualFinish) {
		this.actualFinish = actualFinish;
	}

	public String getProcessor() {
		return processor;
	}

	public void setProcessor(String processor) {
		this.processor = processor;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getProcessorId() {
		return processorId;
	}

	public void setProcessorId(String processorId) {
		this.processorId = processorId;
	}

	public String getAssUserIdTypeIdAndTypeName() {
		return assUserIdTypeIdAndTypeName;
	}

	public void setAssUserIdTypeIdAndTypeName(String assUserIdTypeIdAndTypeName) {
		this.assUserIdTypeIdAndTypeName = assUserIdTypeIdAndTypeName;
	}

	public String getParentUid() {
		return parentUid;
	}

	public void setParentUid(String parentUid) {
		this.parentUid = parentUid;
	}

	public Integer getOrd() {
		return ord;
	}

	public void setOrd(Integer ord) {
		this.ord = ord;
	}

	public User getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(User updateUser) {
		this.updateUser = updateUser;
	}

	public SFormatItemStatus getSItemStatus() {
		return SItemStatus;
	}

	/**
	 * The parameter differs from the field only in the case of its first letter, so the bare
	 * assignment below reaches the field.
	 */
	public void setSItemStatus(SFormatItemStatus sItemStatus) {
		SItemStatus = sItemStatus;
	}
   
}
