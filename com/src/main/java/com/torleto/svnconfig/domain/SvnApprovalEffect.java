/*
 * Ties one SvnApproval to one SvnVersion, with an optional svnUrl string and an Integer id, in a
 * serializable record. Its fields and accessors match SvnApprovalCheckin field for field, and each
 * setter stores its value without checks.
 */
package com.torleto.svnconfig.domain;

import java.io.Serializable;

public class SvnApprovalEffect  implements Serializable {


	private static final long serialVersionUID = -3700950225448151041L;
	private Integer id;
     private SvnApproval svnApproval;
     private SvnVersion svnVersion;
     /**
      * Stays null when the two-argument constructor is used.
      */
     private String svnUrl;

    public SvnApprovalEffect() {
    }
    
    /**
     * Leaves svnUrl and id null.
     */
    public SvnApprovalEffect(SvnApproval svnApproval, SvnVersion svnVersion) {
        this.svnApproval = svnApproval;
        this.svnVersion = svnVersion;
     }
    /**
     * Sets the pair and svnUrl; only id is left null.
     */
    public SvnApprovalEffect(SvnApproval svnApproval, SvnVersion svnVersion, String svnUrl) {
       this.svnApproval = svnApproval;
       this.svnVersion = svnVersion;
       this.svnUrl = svnUrl;
    }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public SvnApproval getSvnApproval() {
        return this.svnApproval;
    }
    
    public void setSvnApproval(SvnApproval svnApproval) {
        this.svnApproval = svnApproval;
    }
    public SvnVersion getSvnVersion() {
        return this.svnVersion;
    }
    
    public void setSvnVersion(SvnVersion svnVersion) {
        this.svnVersion = svnVersion;
    }
    public String getSvnUrl() {
        return this.svnUrl;
    }
    
    public void setSvnUrl(String svnUrl) {
        this.svnUrl = svnUrl;
    }




}
