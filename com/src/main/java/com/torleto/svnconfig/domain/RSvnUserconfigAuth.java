/*
 * Records, for one User and one SvnConfigDirectory, an svnUrl string, a canwrite flag, a setting
 * Date and an appliedis flag, with an Integer id, as a serializable holder. Two constructors fill
 * different subsets of these fields. The accessors set each field on its own without checks, so
 * the caller decides which fields end up filled.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class RSvnUserconfigAuth  implements Serializable {


	private static final long serialVersionUID = 9161924953985464191L;
	private Integer id;
     private User user;
     private SvnConfigDirectory svnConfigDirectory;
     private String svnUrl;
     private boolean canwrite;
     private Date settingDate;
     /**
      * A primitive boolean, so it starts false and no constructor sets it; only setAppliedis
      * changes it.
      */
     private boolean appliedis;
    
     
     public boolean isAppliedis() {
		return appliedis;
	}

	public void setAppliedis(boolean appliedis) {
		this.appliedis = appliedis;
	}

	public RSvnUserconfigAuth() {
    	
    }

    /**
     * Takes canwrite as given but leaves svnUrl, settingDate and id null.
     */
    public RSvnUserconfigAuth(User user, SvnConfigDirectory svnConfigDirectory, boolean canwrite) {
       this.user = user;
       this.svnConfigDirectory = svnConfigDirectory;
       this.canwrite = canwrite;
    }
    
    /**
     * Fills every field except id and appliedis, which stay null and false.
     */
    public RSvnUserconfigAuth(User user, SvnConfigDirectory svnConfigDirectory, String svnUrl, boolean canwrite, Date settingDate) {
        this.user = user;
        this.svnConfigDirectory = svnConfigDirectory;
        this.svnUrl = svnUrl;
        this.canwrite = canwrite;
        this.settingDate = settingDate;
     }
   
    public Integer getId() {
        return this.id;
    }
    
    public void setId(Integer id) {
        this.id = id;
    }
    public User getUser() {
        return this.user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }
    public SvnConfigDirectory getSvnConfigDirectory() {
        return this.svnConfigDirectory;
    }
    
    public void setSvnConfigDirectory(SvnConfigDirectory svnConfigDirectory) {
        this.svnConfigDirectory = svnConfigDirectory;
    }
    public boolean isCanwrite() {
        return this.canwrite;
    }
    
    public void setCanwrite(boolean canwrite) {
        this.canwrite = canwrite;
    }
	public Date getSettingDate() {
		return settingDate;
	}
	public void setSettingDate(Date settingDate) {
		this.settingDate = settingDate;
	}
	public String getSvnUrl() {
		return svnUrl;
	}
	public void setSvnUrl(String svnUrl) {
		this.svnUrl = svnUrl;
	}




}
