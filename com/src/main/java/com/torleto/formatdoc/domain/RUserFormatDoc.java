/*
 * Links a User to a FormatDoc together with an SFormatPrivileges value, identified by its own
 * Integer id instead of a composite key. The three-argument constructor fills the links but leaves
 * id null, so id stays unset until setId is called. No equals or hashCode is defined, so instances
 * compare by reference.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.User;

import java.io.Serializable;

/**
 * RUserFormatDoc entity.
 */

public class RUserFormatDoc  implements Serializable {

    private static final long serialVersionUID = 1049665659371324409L;

    // Fields    

     private Integer id;
     private User user;
     /**
      * Typed SFormatPrivileges although the field and its accessors use the name SDataPrivilege.
      */
     private SFormatPrivileges SDataPrivilege;
     private FormatDoc formatDoc;


    // Constructors

    /** default constructor */
    public RUserFormatDoc() {
    }

	/** minimal constructor */
    public RUserFormatDoc(User user, SFormatPrivileges SDataPrivilege, FormatDoc FormatDoc) {
        this.user = user;
        this.SDataPrivilege = SDataPrivilege;
        this.formatDoc = FormatDoc;
    }
    
    
    // Property accessors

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

    public SFormatPrivileges getSDataPrivilege() {
        return this.SDataPrivilege;
    }
    
    public void setSDataPrivilege(SFormatPrivileges SDataPrivilege) {
        this.SDataPrivilege = SDataPrivilege;
    }

    public FormatDoc getFormatDoc() {
        return this.formatDoc;
    }
    
    public void setFormatDoc(FormatDoc formatDoc) {
        this.formatDoc = formatDoc;
    }
   








}
