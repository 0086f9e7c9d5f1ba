/*
 * Extends ExtJsonTree with extra node data: a folder flag, a user and person, a type, a project,
 * original text, an influence flag and a tag prefix. It also adds a child list typed to this same
 * class, so nested nodes form a tree built only of ExtJsonChildrenTreeNode. The fields are plain
 * values behind accessors, with no checks.
 */
package com.torleto.formatdoc.beans;

import com.torleto.Core.extTree.ExtJsonTree;

import java.util.ArrayList;
import java.util.List;

public class ExtJsonChildrenTreeNode extends ExtJsonTree {
    private boolean floder;
    private Integer userId;
    private String personName;
    /**
     * typeId is a boxed Short and stays null until set.
     */
    private Short typeId;
    private String typeName;
    private Integer projectId;
    private String projectName;
    private String originalText;
    private boolean beInfluenced;
    private String tagPrefix;

    public String getTagPrefix() {
        return tagPrefix;
    }

    public void setTagPrefix(String tagPrefix) {
        this.tagPrefix = tagPrefix;
    }

    /**
     * The list starts as an empty ArrayList, so a new node reports no children rather than null.
     * getChildren returns this live list, so adding to it changes the node directly, while
     * setChildren swaps in whatever list it is given, including null.
     */
    protected List<ExtJsonChildrenTreeNode> children=new ArrayList<>();

    public List<ExtJsonChildrenTreeNode> getChildren() {
        return children;
    }

    public Integer getProjectId() {
        return projectId;
    }

    public void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public void setChildren(List<ExtJsonChildrenTreeNode> children) {
        this.children = children;
    }

    public boolean isFloder() {
        return floder;
    }

    public void setFloder(boolean floder) {
        this.floder = floder;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Short getTypeId() {
        return typeId;
    }

    public void setTypeId(Short typeId) {
        this.typeId = typeId;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOriginalText() {
        return originalText;
    }

    public void setOriginalText(String originalText) {
        this.originalText = originalText;
    }

    public boolean isBeInfluenced() {
        return beInfluenced;
    }

    public void setBeInfluenced(boolean beInfluenced) {
        this.beInfluenced = beInfluenced;
    }
}
