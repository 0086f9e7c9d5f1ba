/*
 * Holds one project record for serialization and mapping: its identity, name, an optional parent
 * project, lookup objects for status, type, level, importance and research type, people and units,
 * dates, archive flags and soft-delete details. The constructors take flat ids and names and wrap
 * them into stub objects, such as a parent Project holding only an id or a status built from an id
 * and a name, so a partial record can be built without loading the related objects. Everything
 * else is filled through plain getters and setters that store and return references without
 * copying. Equality is decided by the id alone.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 项目
 * 
 */
public class Project implements Serializable
{
    /**
     * Fixed stream version for Java serialization; changing it makes previously serialized Project
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = 8634207270761207935L;


    /**
     * 标识
     */
    private Integer id;
    
    /**
     * 名称
     */
    private String name;

    /**
     * 父项目
     */
    private Project project;
    
    /**
     * 排列序号
     */
    private Integer ord;
    
    /**
     * 状态
     */
    private SProjectStatus SProjectStatus;
    
    /**
     * 编号
     */
    private String projectCode;
    
    /**
     * 简称
     */
    private String shortName;
    
    /**
     * 项目负责人
     */
    private User user;

    /**
     * 项目来源
     */
    private String projectSource;
    
    /**
     * 开始时间
     */
    private Date startDate;
    
    /**
     * 结束时间
     */
    private Date endDate;

    /**
     * 备注
     */
    private String comm;

    /**
     * 主持单位
     */
    private Set<Unit> chiefUnits = new LinkedHashSet<Unit>();

    /**
     * 申请单位
     */
    private Set<Unit> researchUnits = new LinkedHashSet<Unit>();

    /**
     * 研究类型
     */
    private SResearchType SResearchType;

    /**
     * 创建日期
     */
    private Date createDate;

    /**
     * No constructor sets this, so every new instance starts at 0 until setIsDeleted is called.
     */
    private Integer isDeleted = 0;

    /**
     * 研究内容
     */
    private String researchContent;

    /**
     * 项目类型
     */
    private SProjectType SProjectType;

    /**
     * 项目级别
     */
    private SProjectLevel SProjectLevel;

    /**
     * These three Person links are never set by a constructor; they stay null until their setters
     * are called.
     */
    private Person personByOfficerId;

    private Person personByQualityLeaderId;

    private Person personByLeaderId;
    /**
     * 项目重要程度
     */
    private SProjectImportance SProjectImportance;

    /**
     * 归档标记
     */
    private boolean archivedis;
    
    /**
     * 责任单位
     */
    private Unit responsibleUnitId;

    /**
     * 参与人员姓名列表
     */
    private String personNames;
    
    /**
     * Starts true for every instance and changes only through setLeaf; nothing in this class looks
     * at child projects to decide it.
     */
    private boolean leaf=true;
 
    /**
     * 执行期里程碑记录
     */
    private String[][] milestone;

    private String serialNum;

    /**
     * The deletion details below are only stored and returned; nothing here sets them when
     * isDeleted changes, so they stay null unless a caller fills them.
     */
    private Integer deletePersonId;

    private String deleteIp;

    private Date deleteDate;

    private String deleteReason;

    /**
     * 卷宗号
     */
    private String archivedNum;

    /**
     * 下达单位
     */
    private String byTask;

    /**
     * 下达单位任务号
     */
    private String byTaskNum;

    public Integer getDeletePersonId() {
        return deletePersonId;
    }

    public void setDeletePersonId(Integer deletePersonId) {
        this.deletePersonId = deletePersonId;
    }

    public String getDeleteIp() {
        return deleteIp;
    }

    public void setDeleteIp(String deleteIp) {
        this.deleteIp = deleteIp;
    }

    public Date getDeleteDate() {
        return deleteDate;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getDeleteReason() {
        return deleteReason;
    }

    public void setDeleteReason(String deleteReason) {
        this.deleteReason = deleteReason;
    }

    /**
     * Builds a project from flat values. The status, type and importance objects are always
     * created, even when their id and name arguments are null, so their getters return non-null
     * after this constructor, while the parent is created only when pid is given. Fields not
     * listed, such as units, people and code, keep their defaults.
     */
    public Project(
            Integer id,
            String name,
            Integer pid,
            Integer ord, 
            Short statusId,
            String statusName, 
            String projectSource, 
            Date startDate,
            Date endDate, 
            String comm, 
            Short typeId,
            String typeName, 
            Short importanceId,
            String importanceName,
            boolean archivedis)
    {
        super();
        this.id = id;
        this.name = name;
        // pid is an Integer passed to the int constructor, so it is unboxed; without this check a
        // null pid would throw NullPointerException instead of leaving the parent null.
        if (pid!=null){
            this.project = new Project(pid);
        }
        this.ord = ord;
        this.SProjectStatus = new SProjectStatus(statusId, statusName);
        this.projectSource = projectSource;
        this.startDate = startDate;
        this.endDate = endDate;
        this.comm = comm;
        this.SProjectType = new SProjectType(typeId, typeName);
        this.SProjectImportance = new SProjectImportance(importanceId, importanceName);
        this.archivedis = archivedis;
    }
    
    /**
     * Unlike the flat constructor above, each lookup object here is created from its name alone
     * and only when that name is non-null, so for example a null importanceName leaves
     * getSProjectImportance returning null; the parent and ord are not set.
     */
    public Project(
            Integer id,
            String name,
            String statusName,
            String importanceName,
            String projectTypeName,
            Date startDate,
            Date endDate,
            boolean archivedis)
    {
        super();
        this.id = id;
        this.name = name;
        this.startDate = startDate;
        this.endDate = endDate;
        this.archivedis = archivedis;
        if (statusName!=null){
            SProjectStatus = new SProjectStatus(statusName);
        }
        if (importanceName!=null){
            SProjectImportance = new SProjectImportance(importanceName);
        }
        if (projectTypeName!=null){
            SProjectType = new SProjectType(projectTypeName);
        }
    }

    public Project()
    {
    	super();
    }

    public Project(int id)
    {
        super();
        this.id = id;
    }
    
    /**
     * Attaches a User created from userId alone; no project field besides the id is set.
     */
    public Project(int id, int userId)
    {
        super();
        this.id=id;
        this.user=new User(userId);
    }

    /**
     * Sets only id, name and archive flag; ProjectPerson uses this form to build its project stub
     * with archivedis false.
     */
    public Project(int id, String name, boolean archivedis)
    {
        super();
        this.id=id;
        this.name=name;
        this.archivedis=archivedis;
    }
    
    public Project(String name)
    {
        super();
        this.name=name;
    }
    
    /**
     * Variant of the flat constructor that fills only id, name, archive flag, parent and type; the
     * type object is always created, even from a null typeID and typeName.
     */
    public Project(
            int id, 
            String name, 
            Integer pid, 
            Short typeID, 
            String typeName,
            boolean archivedis)
    {
        super();
        this.id = id;
        this.name = name;
        this.archivedis = archivedis;
        // Same unboxing guard as in the flat constructor: a null pid leaves the parent null.
        if (pid!=null){
            this.project = new Project(pid);
        }
        this.SProjectType = new SProjectType(typeID, typeName);
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Project getProject() {
		return this.project;
	}

	public void setProject(Project project) {
		this.project = project;
	}
	
	public Integer getOrd() {
        return ord;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

    public SProjectStatus getSProjectStatus() {
		return this.SProjectStatus;
	}

	public void setSProjectStatus(SProjectStatus status) {
		this.SProjectStatus = status;
	}

	public String getProjectCode() {
        return projectCode;
    }

    public void setProjectCode(String projectCode) {
        this.projectCode = projectCode;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public String getProjectSource() {
		return projectSource;
	}

	public void setProjectSource(String projectSource) {
		this.projectSource = projectSource;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	/**
	 * Returns the stored set itself, so adding or removing units through it changes this project;
	 * a new project starts with an empty insertion-ordered set.
	 */
	public Set<Unit> getChiefUnits() {
		return this.chiefUnits;
	}

	/**
	 * Replaces the set reference outright; passing null leaves the field null rather than empty,
	 * so later getChiefUnits calls return null.
	 */
	public void setChiefUnits(Set<Unit> chiefUnits) {
		this.chiefUnits = chiefUnits;
	}

	/**
	 * researchUnits behaves the same way as chiefUnits: the getter hands out the live set and the
	 * setter swaps the reference.
	 */
	public Set<Unit> getResearchUnits() {
		return this.researchUnits;
	}

	public void setResearchUnits(Set<Unit> researchUnits) {
		this.researchUnits = researchUnits;
	}

	public SResearchType getSResearchType() {
		return this.SResearchType;
	}

	public void setSResearchType(SResearchType SResearchType) {
		this.SResearchType = SResearchType;
	}

	public Date getCreateDate() {
		return this.createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
	}
	
	public String getResearchContent() {
		return this.researchContent;
	}

	public void setResearchContent(String researchContent) {
		this.researchContent = researchContent;
	}

	public SProjectType getSProjectType() {
		return this.SProjectType;
	}

	public void setSProjectType(SProjectType SProjectType) {
		this.SProjectType = SProjectType;
	}

	public SProjectLevel getSProjectLevel() {
		return this.SProjectLevel;
	}

	public void setSProjectLevel(SProjectLevel SProjectLevel) {
		this.SProjectLevel = SProjectLevel;
	}

	/**
	 * Two projects are equal when their ids are equal; name, parent and every other field are
	 * ignored, so new Project(5) equals a fully loaded project whose id is 5.
	 */
	@Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (o == null)
        {
            return false;
        }
        if (!(o instanceof Project))
        {
            return false;
        }
        Project p = (Project) o;
        return getId().equals(p.getId());
    }

    @Override
    public int hashCode()
    {
        assert false : "hashCode not designed";
        return 42;
    }

	public boolean isLeaf() {
		return leaf;
	}

	public void setLeaf(boolean leaf) {
		this.leaf = leaf;
	}
 

 
	/**
	 * The array is returned and stored by reference, not copied, so changes a caller makes to its
	 * rows are visible through this project.
	 */
	public String[][] getMilestone() {
		return milestone;
	}

	public void setMilestone(String[][] milestone) {
		this.milestone = milestone;
	}

	public String getPersonNames() {
		return personNames;
	}

	public void setPersonNames(String personNames) {
		this.personNames = personNames;
	}

	public Person getPersonByOfficerId() {
        return personByOfficerId;
    }

    public void setPersonByOfficerId(Person personByOfficerId) {
        this.personByOfficerId = personByOfficerId;
    }

    public Person getPersonByQualityLeaderId() {
        return personByQualityLeaderId;
    }

    public void setPersonByQualityLeaderId(Person personByQualityLeaderId) {
        this.personByQualityLeaderId = personByQualityLeaderId;
    }
    
    public Person getPersonByLeaderId() {
        return personByLeaderId;
    }

    public void setPersonByLeaderId(Person personByLeaderId) {
        this.personByLeaderId = personByLeaderId;
    }
	
	public SProjectImportance getSProjectImportance() {
		return SProjectImportance;
	}

	/**
	 * The unqualified name on the left resolves to the field, not to the type of the same name, so
	 * this assigns the importance object.
	 */
	public void setSProjectImportance(SProjectImportance projectImportance) {
		SProjectImportance = projectImportance;
	}

    public boolean isArchivedis() {
        return archivedis;
    }

    public void setArchivedis(boolean archivedis) {
        this.archivedis = archivedis;
    }

    public Unit getResponsibleUnitId() {
        return responsibleUnitId;
    }

    public void setResponsibleUnitId(Unit responsibleUnitId) {
        this.responsibleUnitId = responsibleUnitId;
    }

    public String getArchivedNum() {
        return archivedNum;
    }

    public void setArchivedNum(String archivedNum) {
        this.archivedNum = archivedNum;
    }

    public String getByTask() {
        return byTask;
    }

    public void setByTask(String byTask) {
        this.byTask = byTask;
    }

    public String getByTaskNum() {
        return byTaskNum;
    }

    public void setByTaskNum(String byTaskNum) {
        this.byTaskNum = byTaskNum;
    }

}
