/*
 * Serves as a three-part value key of item uid, edition number and document uid, compared and
 * hashed on all three parts.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;

public class FormatItemEditionId implements Serializable {
	
	private static final long serialVersionUID = -1119610520059264768L;
	private String uid;
	private Integer edition;
	private String docUid;
	public FormatItemEditionId(){
		
	}
	public FormatItemEditionId(String uid, Integer edition, String docUid) {
		this.uid = uid;
		this.edition = edition;
		this.docUid = docUid;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public Integer getEdition() {
		return edition;
	}
	public void setEdition(Integer edition) {
		this.edition = edition;
	}
	public String getDocUid() {
		return docUid;
	}
	public void setDocUid(String docUid) {
		this.docUid = docUid;
	}
	/**
	 * Distinct ids match only when all three parts are non-null and equal pair by pair, so an id
	 * with a null part equals nothing but itself.
	 */
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		if(o == null)
			return false;
		if(!(o instanceof FormatItemEditionId))
			return false;
		FormatItemEditionId id =(FormatItemEditionId)o;
		if(this.getUid()!=null && id.getUid()!=null && this.getUid().equals(id.getUid())
				&&this.getEdition()!=null && id.getEdition()!=null && this.getEdition().equals(id.getEdition())
				&&this.getDocUid()!=null && id.getDocUid()!=null && this.getDocUid().equals(id.getDocUid()))
			return true;
		return false;
	}
	/**
	 * Folds each part in with factor 37, counting null as 0, so equal ids always hash alike. An id
	 * with all three parts null gives 629*37*37 = 861101.
	 */
	@Override
	public int hashCode() {
		int i;
		i = 629 + (getUid() == null ?0:getUid().hashCode());
		i = 37*i + (getEdition() == null ?0:getEdition().hashCode());
		i = 37*i + (getDocUid() == null ?0:getDocUid().hashCode());
		return i;
	}
}
