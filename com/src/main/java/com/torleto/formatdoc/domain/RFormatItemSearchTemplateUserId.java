/*
 * Pairs a search template with a user as a serializable key whose equality and hash come from both
 * references. The fields are filled by the full constructor or the setters, and equals and
 * hashCode read them through the getters, so two keys match only when both parts match by their
 * own equals.
 */
package com.torleto.formatdoc.domain;

import com.torleto.domain.User;

import java.io.Serializable;

/**
 * Key that pairs a FormatItemSearchTemplate with a User by object reference.
 */
public class RFormatItemSearchTemplateUserId implements Serializable {


    // Fields    

	private static final long serialVersionUID = -5233428021326280991L;
	/**
	 * Either reference may be null; equals and hashCode treat null as a value of its own.
	 */
	private FormatItemSearchTemplate formatItemSearchTemplate;
     private User user;


    // Constructors

    /** default constructor */
    public RFormatItemSearchTemplateUserId() {
    }

    
    /** full constructor */
    public RFormatItemSearchTemplateUserId(FormatItemSearchTemplate formatItemSearchTemplate, User user) {
        // Both references are kept as given; the default constructor leaves them null for the
        // setters to fill.
        this.formatItemSearchTemplate = formatItemSearchTemplate;
        this.user = user;
    }

   
    // Property accessors

    public FormatItemSearchTemplate getFormatItemSearchTemplate() {
        return this.formatItemSearchTemplate;
    }
    
    public void setFormatItemSearchTemplate(FormatItemSearchTemplate formatItemSearchTemplate) {
        this.formatItemSearchTemplate = formatItemSearchTemplate;
    }

    public User getUser() {
        return this.user;
    }
    
    public void setUser(User user) {
        this.user = user;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RFormatItemSearchTemplateUserId)) return false;
        RFormatItemSearchTemplateUserId castOther = (RFormatItemSearchTemplateUserId) other;
        // Each part is compared null-safely: null matches only null, otherwise the part's own
        // equals decides.
        return (getFormatItemSearchTemplate() == null ? castOther.getFormatItemSearchTemplate() == null
                    : getFormatItemSearchTemplate().equals(castOther.getFormatItemSearchTemplate()))
            && (getUser() == null ? castOther.getUser() == null
                    : getUser().equals(castOther.getUser()));
    }

    public int hashCode() {
        // Starts at 17 and folds in each part times 37, with 0 for null; with both null this gives
        // 37*17=629, then 37*629=23273.
        int result = 17;
        result = 37 * result + (getFormatItemSearchTemplate() == null ? 0 : getFormatItemSearchTemplate().hashCode());
        result = 37 * result + (getUser() == null ? 0 : getUser().hashCode());
        return result;
    }
   


}
