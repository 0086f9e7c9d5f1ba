/*
 * Holds the state of one item placed in a section, keyed by an RFormatSectionItemId that combines
 * section uid, item uid, item edition and document edition uid. Every field is reached through a
 * plain getter and setter pair with no checks, defaulting or cross-field rules, so callers may set
 * any combination and must keep related fields consistent themselves. Primitive fields start as 0
 * or false, while wrapper and reference fields start as null and stay null until set. The class
 * overrides neither equals nor hashCode, so two instances compare by reference even when their ids
 * match.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * RFormatSectionItem entity.
 */

public class RFormatSectionItem  implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes instances serialized before
     * the change fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -8036462072670791636L;

    // Fields    

     private RFormatSectionItemId id;
     /**
      * Filled through setChangeType, whose parameter is named changeTypeId; no other setter here
      * uses a parameter name that differs from its field.
      */
     private Short changeType;
     private Short itemTypeId;
     /**
      * Primitive int, so it reads 0 when never set and cannot hold null, unlike the Integer ord in
      * ViewFormatItemAlreadyrelation.
      */
     private int ord;		
     /**
      * Wrapper types such as this Integer can be null; a caller unboxing getPriority() into an int
      * gets a NullPointerException when nothing was set.
      */
     private Integer priority;
     private Date approveTime;
     private Integer approver;
     private Date createTime;
     private Integer creator;
     private Short statusId;
     /**
      * test, beInfluenced and deleted are primitive booleans, so they default to false and use
      * is-prefixed getters instead of get-prefixed ones.
      */
     private boolean test;		 
     private String extContent;
     private String productUid;
     private String productVersionUid;
     private String moduleUid;
     private Integer alterOperator;
     private Date alterDatetime;
     private String changedRecordUid;
     private boolean beInfluenced;
     private Short alteredStatusId;
     private boolean deleted;
     private Integer deletePersonId;
     private Date deleteDate;
    /**
     * Float fields hold single-precision values; for example 0.1f is stored as roughly
     * 0.100000001, so exact equality checks on scale or workload numbers can fail.
     */
    private Float scale;
    private Float actualWorkload;
    private String planCompleteNode;
    private Integer manager;
    private String tenderer;
    private Short stabilityId;
    private Short difficultyId;
    private Short expectedLevelId;
    private String itemSource;
    
     public String getItemSource() {
		return itemSource;
	}
	public void setItemSource(String itemSource) {
		this.itemSource = itemSource;
	}

	public Float getScale() {
		return scale;
	}
	public void setScale(Float scale) {
		this.scale = scale;
	}
	public Float getActualWorkload() {
		return actualWorkload;
	}
	public void setActualWorkload(Float actualWorkload) {
		this.actualWorkload = actualWorkload;
	}
	public String getPlanCompleteNode() {
		return planCompleteNode;
	}
	public void setPlanCompleteNode(String planCompleteNode) {
		this.planCompleteNode = planCompleteNode;
	}
	public Integer getManager() {
		return manager;
	}
	public void setManager(Integer manager) {
		this.manager = manager;
	}
	public String getTenderer() {
		return tenderer;
	}
	public void setTenderer(String tenderer) {
		this.tenderer = tenderer;
	}
	public Short getStabilityId() {
		return stabilityId;
	}
	public void setStabilityId(Short stabilityId) {
		this.stabilityId = stabilityId;
	}
	public Short getDifficultyId() {
		return difficultyId;
	}
	public void setDifficultyId(Short difficultyId) {
		this.difficultyId = difficultyId;
	}
	public Short getExpectedLevelId() {
		return expectedLevelId;
	}
	public void setExpectedLevelId(Short expectedLevelId) {
		this.expectedLevelId = expectedLevelId;
	}
	public String getProductUid() {
		return productUid;
	}
	public void setProductUid(String productUid) {
		this.productUid = productUid;
	}
	public String getProductVersionUid() {
		return productVersionUid;
	}
	public void setProductVersionUid(String productVersionUid) {
		this.productVersionUid = productVersionUid;
	}
	public String getModuleUid() {
		return moduleUid;
	}
	public void setModuleUid(String moduleUid) {
		this.moduleUid = moduleUid;
	}
	public Integer getAlterOperator() {
		return alterOperator;
	}
	public void setAlterOperator(Integer alterOperator) {
		this.alterOperator = alterOperator;
	}
	public Date getAlterDatetime() {
		return alterDatetime;
	}
	public void setAlterDatetime(Date alterDatetime) {
		this.alterDatetime = alterDatetime;
	}
	public String getChangedRecordUid() {
		return changedRecordUid;
	}
	public void setChangedRecordUid(String changedRecordUid) {
		this.changedRecordUid = changedRecordUid;
	}
	public boolean isBeInfluenced() {
		return beInfluenced;
	}
	public void setBeInfluenced(boolean beInfluenced) {
		this.beInfluenced = beInfluenced;
	}
	public Short getAlteredStatusId() {
		return alteredStatusId;
	}
	public void setAlteredStatusId(Short alteredStatusId) {
		this.alteredStatusId = alteredStatusId;
	}
	// Constructors

    /** default constructor */
    public RFormatSectionItem() {
    }

   
    // Property accessors

    public RFormatSectionItemId getId() {
        // Returns the key object held by this item, not a copy; editing it through its setters
        // changes this item's key and the key's equals and hashCode results.
        return this.id;
    }
    
    public void setId(RFormatSectionItemId id) {
        this.id = id;
    }

    public int getOrd() {
        return this.ord;
    }
    
    public void setOrd(int ord) {
        this.ord = ord;
    }

    public Integer getPriority() {
        return this.priority;
    }
    
    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public Date getApproveTime() {
        return this.approveTime;
    }
    
    public void setApproveTime(Date approveTime) {
        this.approveTime = approveTime;
    }

    public Integer getApprover() {
        return this.approver;
    }
    
    public void setApprover(Integer approver) {
        this.approver = approver;
    }

    public Date getCreateTime() {
        return this.createTime;
    }
    
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public Integer getCreator() {
        return this.creator;
    }
    
    public void setCreator(Integer creator) {
        this.creator = creator;
    }

    public boolean isTest() {
        return this.test;
    }
    
    public void setTest(boolean test) {
        this.test = test;
    }

    public String getExtContent() {
        return this.extContent;
    }
    
    public void setExtContent(String extContent) {
        this.extContent = extContent;
    }
	public Short getChangeType() {
		return changeType;
	}
	/**
	 * Stores the parameter named changeTypeId into the changeType field; getChangeType returns it
	 * unchanged.
	 */
	public void setChangeType(Short changeTypeId) {
		this.changeType = changeTypeId;
	}
	public Short getItemTypeId() {
		return itemTypeId;
	}
	public void setItemTypeId(Short itemTypeId) {
		this.itemTypeId = itemTypeId;
	}
	public Short getStatusId() {
		return statusId;
	}
	
	
	public void setStatusId(Short statusId) {
		this.statusId = statusId;
	}
	public boolean isDeleted() {
		return deleted;
	}
	/**
	 * Only sets the flag; deletePersonId and deleteDate are neither filled nor cleared here, so
	 * callers set them separately.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}
	public Integer getDeletePersonId() {
		return deletePersonId;
	}
	public void setDeletePersonId(Integer deletePersonId) {
		this.deletePersonId = deletePersonId;
	}
	public Date getDeleteDate() {
		return deleteDate;
	}
	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}
   
}
