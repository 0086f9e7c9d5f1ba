/*
 * Stores a named, saved set of project search conditions, keeping the conditions as one JSON text
 * string along with the time the scheme was created.
 */
package com.torleto.domain;

import java.io.Serializable;
import java.util.Date;

public class ProjectSearchScheme implements Serializable
{
    private static final long serialVersionUID = -1917457900933143038L;

    /**
     * 标识
     */
    private String schemeUid;
    
    /**
     * 名称
     */
    private String name;
    
    /**
     * 创建时间
     */
    private Date createTime;
    
    /**
     * json查询条件
     */
    private String jsonCondition;

    public ProjectSearchScheme()
    {
        super();
    }

    /**
     * Sets only the name; uid, creation time and condition stay null.
     */
    public ProjectSearchScheme(String name)
    {
        super();
        this.name = name;
    }

    /**
     * Leaves schemeUid null; it is filled only through setSchemeUid.
     */
    public ProjectSearchScheme(
            String name, 
            Date createTime, 
            String jsonCondition)
    {
        super();
        this.name = name;
        this.createTime = createTime;
        this.jsonCondition = jsonCondition;
    }

    public String getSchemeUid() {
		return schemeUid;
	}

	public void setSchemeUid(String schemeUid) {
		this.schemeUid = schemeUid;
	}

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * The condition is kept as raw text; this class does not parse or validate the JSON.
     */
    public String getJsonCondition() {
        return jsonCondition;
    }

    public void setJsonCondition(String jsonCondition) {
        this.jsonCondition = jsonCondition;
    }
}
