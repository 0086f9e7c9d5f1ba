/*
 * Holds one approval status as a serializable record: a Short id, a name, an ord string, a comm
 * text and two flags, candelete and defaultis. Each constructor fills a different subset, and the
 * accessors set fields one at a time without checks.
 */
package com.torleto.svnconfig.domain;

import java.io.Serializable;

public class SApprovalStatus  implements Serializable {


	
	private static final long serialVersionUID = 1208194669562402815L;
	private Short id;
     private String name;
     private String ord;
     private String comm;
     private boolean candelete;
     private boolean defaultis;

    public SApprovalStatus() {
    }

	
    /**
     * Sets only name; id stays null and both flags stay false.
     */
    public SApprovalStatus(String name) {
        this.name = name;
    }
    /**
     * Sets only id, leaving name and the other strings null and both flags false.
     */
    public SApprovalStatus(Short id) {
        this.id = id;
    }
    /**
     * Fills every field except id, which stays null.
     */
    public SApprovalStatus(String name, String ord, String comm, boolean candelete, boolean defaultis) {
       this.name = name;
       this.ord = ord;
       this.comm = comm;
       this.candelete = candelete;
       this.defaultis = defaultis;
    }
   
    public Short getId() {
        return this.id;
    }
    
    public void setId(Short id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    public String getComm() {
        return this.comm;
    }
    
    public void setComm(String comm) {
        this.comm = comm;
    }
    public boolean isCandelete() {
        return this.candelete;
    }
    
    public void setCandelete(boolean candelete) {
        this.candelete = candelete;
    }
    public boolean isDefaultis() {
        return this.defaultis;
    }
    
    public void setDefaultis(boolean defaultis) {
        this.defaultis = defaultis;
    }


	public String getOrd() {
		return ord;
	}


	public void setOrd(String ord) {
		this.ord = ord;
	}




}
