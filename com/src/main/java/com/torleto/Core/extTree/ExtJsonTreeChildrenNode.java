/*
 * Tree node whose children are typed as this same class, so nested trees can be built where every
 * level carries a section string, an Integer order and a Short table type. Each constructor only
 * forwards its arguments to the matching superclass constructor, and the three extra fields are
 * set afterwards through setters.
 */
package com.torleto.Core.extTree;

import java.util.ArrayList;
import java.util.List;

public class ExtJsonTreeChildrenNode extends ExtJsonTree {
    private String section;// 节信息
    
    private Integer ord;// 表序号
    
    private Short type;// 表格类型
    
    public Short getType() {
        return type;
    }

    public void setType(Short type) {
        this.type = type;
    }

    /**
     * Starts empty, so getChildren returns null only after setChildren(null); setChildren stores
     * the given list itself rather than copying it.
     */
    protected List<ExtJsonTreeChildrenNode> children = new ArrayList<ExtJsonTreeChildrenNode>();

    public ExtJsonTreeChildrenNode() {
        super();
    }

    public ExtJsonTreeChildrenNode(String id, String text) {
        super(id, text);
    }

    public ExtJsonTreeChildrenNode(String id, String text, String cls, boolean leaf) {
        super(id, text, cls, leaf);
    }

    /**
     * The checked argument is handed to the superclass only, since this class declares no checked
     * field of its own.
     */
    public ExtJsonTreeChildrenNode(String id, String text, String iconCls,
            boolean leaf, boolean checked) {
        super(id, text, iconCls, leaf, checked);
    }

    public List<ExtJsonTreeChildrenNode> getChildren() {
        return children;
    }

    public void setChildren(List<ExtJsonTreeChildrenNode> children) {
        this.children = children;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public Integer getOrd() {
        return ord;
    }

    public void setOrd(Integer ord) {
        this.ord = ord;
    }

}
