/*
 * Holds one item edition: a FormatItemEditionId key, content and preview text, a numeric tag,
 * creation time, a current flag and a project id, all with plain getters and setters.
 */
package com.torleto.formatdoc.domain;

import java.io.Serializable;
import java.util.Date;

/**
 * One edition of a document item; table format_item_edition, keyed by item uid, edition and document uid.
 */
public class FormatItemEdition implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The whole key is one FormatItemEditionId object, so two item editions share an identity only
	 * when that object's values match.
	 */
	private FormatItemEditionId id;
	private String content; // 条目内容
	/**
	 * Stored separately from content; setting content does not refresh previewContent.
	 */
	private String previewContent; // 预览内容
	private Integer tag; // 条目标识号
	private Date createTime;
	/**
	 * Primitive boolean defaulting to false.
	 */
	private boolean current;
	/**
	 * Kept as an id, unlike FormatEdition which holds a Project object.
	 */
	private Integer projectId;

	public FormatItemEdition() {
	}

	public FormatItemEditionId getId() {
		return this.id;
	}

	public void setId(FormatItemEditionId id) {
		this.id = id;
	}

	public String getContent() {
		return this.content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPreviewContent() {
		return this.previewContent;
	}

	public void setPreviewContent(String previewContent) {
		this.previewContent = previewContent;
	}

	public Integer getTag() {
		return this.tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public Date getCreateTime() {
		return this.createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public boolean isCurrent() {
		return this.current;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public Integer getProjectId() {
		return this.projectId;
	}

	public void setProjectId(Integer projectId) {
		this.projectId = projectId;
	}

}
