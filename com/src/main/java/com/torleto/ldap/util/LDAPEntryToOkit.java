/*
 * Builds new User/Person and Unit objects from directory entries, using Active Directory attribute
 * names. The objects are not persisted here; each creation date is set to now, and the type and
 * gender references get fixed ids.
 */
package com.torleto.ldap.util;

import com.torleto.domain.Person;
import com.torleto.domain.SGender;
import com.torleto.domain.SUnitType;
import com.torleto.domain.SUserType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.novell.ldap.LDAPAttribute;
import com.novell.ldap.LDAPEntry;
import com.novell.ldap.util.Base64;

import java.util.Date;

public class LDAPEntryToOkit {
	
	/**
	 * Returns null when the entry has no sAMAccountName, so callers must handle entries that are
	 * not accounts. The password field receives the raw pwdLastSet value, while phone, mail and
	 * display name are set only when present.
	 */
	public static User lDAPEntryToUser(LDAPEntry ldapPerson) throws Exception{
		User person = new User();
		LDAPAttribute attribute = ldapPerson.getAttribute("sAMAccountName");
		if(attribute!=null){
			person.setUsername(attribute.getStringValue());
			attribute = ldapPerson.getAttribute("pwdLastSet");
			if(attribute!=null){
				person.setPassword(attribute.getStringValue());
			}
			person.setCreateDate(new Date());
			SUserType sUserType = new SUserType();
			sUserType.setId((short)0);
			person.setSUserType(sUserType);
			Person p = new Person();
			SGender gender = new SGender();
			gender.setId((short)1);
			p.setSGender(gender);
			p.setCreateDate(new Date());
			attribute = ldapPerson.getAttribute("telephoneNumber");
			if(attribute!=null){
				p.setOfficePhone(attribute.getStringValue());
			}
			attribute = ldapPerson.getAttribute("mail");
			if(attribute!=null){
				p.setEmail(attribute.getStringValue());
			}
			attribute = ldapPerson.getAttribute("name");
			if(attribute!=null){
				p.setName(attribute.getStringValue());
			}
			person.setPerson(p);
			return person;
		}
		return null;
	}
	
	public static Unit lDAPEntryToUnit(LDAPEntry ldapUnit) throws Exception{
		// The objectGUID attribute holds binary data. When its string form is not LDIF-safe, it is
		// Base64-encoded so the stored uuid is printable text; the uuid is what later runs use to
		// match the unit.
		LDAPAttribute attribute = ldapUnit.getAttribute("objectGUID");
		String uuid = attribute.getStringValue();
		if(!Base64.isLDIFSafe(uuid)){
			uuid = Base64.encode(uuid.getBytes());
		}
		Unit unit = new Unit();
		unit.setUuid(uuid);
		unit.setCreateDate(new Date());
		SUnitType sUnitType = new SUnitType();
		sUnitType.setId((short)1);
		unit.setSUnitType(sUnitType);
		// Only the display name is copied; the parent unit and ord are set by the caller.
		attribute = ldapUnit.getAttribute("name");
		if(attribute!=null){
			unit.setName(attribute.getStringValue());
		}
		return unit;
	}

}
