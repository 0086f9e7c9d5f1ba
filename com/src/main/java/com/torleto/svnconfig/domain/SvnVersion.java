/*
 * Describes one version entry under an SvnConfigDirectory as a serializable record. It holds a
 * String version, an Integer svnVersion, a comm text, a creating User and a creation Date, with an
 * Integer id. Three constructors fill different subsets, and the setters store each value without
 * checks.
 */
package com.torleto.svnconfig.domain;

import com.torleto.domain.User;

import java.io.Serializable;
import java.util.Date;

public class SvnVersion  implements Serializable {


	private static final long serialVersionUID = -1258875318878955521L;
	private Integer id;
     private User user;
     private SvnConfigDirectory svnConfigDirectory;
     private String version;
     /**
      * Kept apart from the String version; the two are set independently, and nothing here keeps
      * them consistent.
      */
     private Integer svnVersion;
     private String comm;
     /**
      * Stored as passed, not copied, so later changes the caller makes to that Date show through
      * getCreateDate.
      */
     private Date createDate;

    public SvnVersion() {
    }

    /**
     * The only constructor in this class that sets id; user and comm stay null.
     */
    public SvnVersion(Integer id, SvnConfigDirectory svnConfigDirectory, String version, Integer svnVersion, Date createDate) {
        this.id = id;
        this.svnConfigDirectory = svnConfigDirectory;
        this.version = version;
        this.svnVersion = svnVersion;
        this.createDate = createDate;
    }

    /**
     * Sets the directory, version and svnVersion only; id, user, comm and createDate stay null.
     */
    public SvnVersion(SvnConfigDirectory svnConfigDirectory, String version, Integer svnVersion) {
        this.svnConfigDirectory = svnConfigDirectory;
        this.version = version;
        this.svnVersion = svnVersion;
    }
    /**
     * Fills all fields but id.
     */
    public SvnVersion(User user, SvnConfigDirectory svnConfigDirectory, String version, Integer svnVersion, String comm, Date createDate) {
       this.user = user;
       this.svnConfigDirectory = svnConfigDirectory;
       this.version = version;
       this.svnVersion = svnVersion;
       this.comm = comm;
       this.createDate = createDate;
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
    public String getVersion() {
        return this.version;
    }
    
    public void setVersion(String version) {
        this.version = version;
    }
    public Integer getSvnVersion() {
        return this.svnVersion;
    }
    
    public void setSvnVersion(Integer svnVersion) {
        this.svnVersion = svnVersion;
    }
    public String getComm() {
        return this.comm;
    }
    
    public void setComm(String comm) {
        this.comm = comm;
    }
    public Date getCreateDate() {
        return this.createDate;
    }
    
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }




}
