/*
 * Serves as the three-part key of item uid, item edition and document edition uid that
 * FormatItemStatistics uses, compared and hashed on all three parts.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class FormatItemStatisticsId implements Serializable {
	
	private static final long serialVersionUID = -3030212917243996351L;
	private String itemUid;
	private Integer itemEdition;
	private String docEditionUid;
	
	public FormatItemStatisticsId(){
		
	}
	public FormatItemStatisticsId(String itemUid, Integer itemEdition,
			String docEditionUid) {
		this.itemUid = itemUid;
		this.itemEdition = itemEdition;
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
	public String getDocEditionUid() {
		return docEditionUid;
	}
	public void setDocEditionUid(String docEditionUid) {
		this.docEditionUid = docEditionUid;
	}
	/**
	 * Distinct keys match only when every part is non-null and equal pair by pair, so a key with a
	 * null part equals nothing but itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null)
			return false;
		if(!(o instanceof FormatItemStatisticsId))
			return false;
		FormatItemStatisticsId id =(FormatItemStatisticsId)o;
		if(this.getItemUid()!=null && id.getItemUid()!=null && this.getItemUid().equals(id.getItemUid())
				&&this.getItemEdition()!=null && id.getItemEdition()!=null && this.getItemEdition().equals(id.getItemEdition())
				&&this.getDocEditionUid()!=null && id.getDocEditionUid()!=null && this.getDocEditionUid().equals(id.getDocEditionUid()))
			return true;
		return false;
	}
	/**
	 * Folds each part in with factor 37, counting null as 0, so equal keys hash alike. With only
	 * itemEdition 1 set, the hash is 629*37 + 1 = 23274, then 23274*37 = 861138.
	 */
	@Override
	public int hashCode() {
		int i;
		i = 629 + (getItemUid() == null ?0:getItemUid().hashCode());
		i = 37*i + (getItemEdition() == null ?0:getItemEdition().hashCode());
		i = 37*i + (getDocEditionUid() == null ?0:getDocEditionUid().hashCode());
		return i;
	}
}
