/*
 * Composite key tying a MessageTemplate to an SMessageOutport and an SMessageSource. equals and
 * hashCode share key(), so identity comes from the three referenced ids, not from the object
 * instances.
 */
package com.torleto.personalinfo.domain;

import java.io.Serializable;
import java.util.Arrays;

/**
 * RMessageTemplateSetId entity.
 */
public class RMessageTemplateSetId implements Serializable {

	private static final long serialVersionUID = 7085860876882925552L;
	private MessageTemplate messageTemplate;
	private SMessageOutport SMessageOutport;
	private SMessageSource SMessageSource;

	// Property accessors
	public MessageTemplate getMessageTemplate() {
		return this.messageTemplate;
	}

	public void setMessageTemplate(MessageTemplate messageTemplate) {
		this.messageTemplate = messageTemplate;
	}

	public SMessageOutport getSMessageOutport() {
		return this.SMessageOutport;
	}

	public void setSMessageOutport(SMessageOutport SMessageOutport) {
		this.SMessageOutport = SMessageOutport;
	}

	public SMessageSource getSMessageSource() {
		return this.SMessageSource;
	}

	public void setSMessageSource(SMessageSource SMessageSource) {
		this.SMessageSource = SMessageSource;
	}

	@Override
	public boolean equals(Object other) {
		// Subclass instances also pass the instanceof check; the comparison then runs element by
		// element over the id arrays.
		return other instanceof RMessageTemplateSetId && Arrays.equals(key(), ((RMessageTemplateSetId) other).key());
	}

	@Override
	public int hashCode() {
		// Consistent with equals because both use the same array; changing a part's id after the
		// object sits in a HashSet or HashMap changes its hash.
		return Arrays.hashCode(key());
	}

	// the parts have no value equals of their own: their ids are the key
	private Object[] key() {
		return new Object[] { getMessageTemplate() == null ? null : getMessageTemplate().getMessageTemplateId(),
				getSMessageOutport() == null ? null : getSMessageOutport().getMessageOutportId(),
				getSMessageSource() == null ? null : getSMessageSource().getMessageSourceId() };
	}
}
