/*
 * Composite key of sectionUid, docEditionUid, itemUid and itemEdition, with equals and hashCode
 * computed over those four fields in that order; all other methods are plain accessors.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class ViewFormatItemInfoId implements Serializable{
	private static final long serialVersionUID = -2822054947973095934L;
	private String sectionUid;
	private String docEditionUid;
	private String itemUid;
	private Integer itemEdition;
	public String getSectionUid() {
		return sectionUid;
	}
	public void setSectionUid(String sectionUid) {
		this.sectionUid = sectionUid;
	}
	public String getDocEditionUid() {
		return docEditionUid;
	}
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	public String getItemUid() {
		return itemUid;
	}
	public void setItemUid(String itemUid) {
		this.itemUid = itemUid;
	}
	public Integer getItemEdition() {
		return itemEdition;
	}
	public void setItemEdition(Integer itemEdition) {
		this.itemEdition = itemEdition;
	}
	/**
	 * Distinct instances are equal only when all four fields are non-null on both sides and
	 * pairwise equal; if any field is null, only the same instance matches, through the identity
	 * check.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
	
		if (o == null) return false;
	
		if (!(o instanceof ViewFormatItemInfoId)) return false;
	
		//转换为ViewFormatItemInfoId类型的变量   
		ViewFormatItemInfoId id = (ViewFormatItemInfoId) o;
				
		//对象的每个属性都应该equals   
		return (
			this.getSectionUid()!=null&&id.getSectionUid()!=null&&this.getSectionUid().equals(id.getSectionUid())&&
			this.getDocEditionUid()!=null&&id.getDocEditionUid()!=null&&this.getDocEditionUid().equals(id.getDocEditionUid())&&
			this.getItemUid()!=null&&id.getItemUid()!=null&&this.getItemUid().equals(id.getItemUid())&&
			this.getItemEdition()!=null&&id.getItemEdition()!=null&&this.getItemEdition().equals(id.getItemEdition())
		) ? true : false; 
	}
	   
	  @Override  
	  public int hashCode() {  
	      // Starts at 17 and folds each field as i = 37*i + hash, counting null as 0; with all
	      // four null the result is 17*37^4 = 31860737, and larger sums wrap on int overflow.
	      int i = 17;  
	      i = 37*i+(this.getSectionUid()==null?0:this.getSectionUid().hashCode());  
	      i = 37*i+(this.getDocEditionUid()==null?0:this.getDocEditionUid().hashCode());  
	      i = 37*i+(this.getItemUid()==null?0:this.getItemUid().hashCode());  
	      i = 37*i+(this.getItemEdition()==null?0:this.getItemEdition().hashCode());  
	      return i;  
	  }  
}
