/*
 * Links one SvnApproval to one SvnVersion, with an optional svnUrl string and an Integer id, as a
 * serializable record whose accessors set each field without checks.
 */
package com.torleto.svnconfig.domain;

import java.io.Serializable;

public class SvnApprovalCheckin  implements Serializable {


	private static final long serialVersionUID = -3700950225448151041L;
	private Integer id;
     private SvnApproval svnApproval;
     private SvnVersion svnVersion;
     /**
      * The only field a caller can leave out at construction, by using the two-argument
      * constructor.
      */
     private String svnUrl;

    public SvnApprovalCheckin() {
    }
    
    /**
     * Leaves svnUrl and id null.
     */
    public SvnApprovalCheckin(SvnApproval svnApproval, SvnVersion svnVersion) {
        this.svnApproval = svnApproval;
        this.svnVersion = svnVersion;
     }
    /**
     * Sets the pair and svnUrl; id stays null until setId is called.
     */
    public SvnApprovalCheckin(SvnApproval svnApproval, SvnVersion svnVersion, String svnUrl) {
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
