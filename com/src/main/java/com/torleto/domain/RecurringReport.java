/*
 * Report definition tied to a RecurringTask: template text, requirement, a section count, sixteen
 * fixed section-title slots, an inherits string and a fileArea string. Titles are separate fields
 * rather than a collection, so reading title n means calling the matching one of sixteen distinct
 * getters. The full constructor fills only slots 0 to 9; slots 10 to 15, inherits, fileArea and
 * recurringTaskUid are set only through setters. Nothing here checks sectionNum against how many
 * title slots hold values.
 */
package com.torleto.domain;

import java.io.Serializable;

public class RecurringReport implements Serializable {
    private static final long serialVersionUID = 3711639277705738367L;

    // Fields
    private String recurringTaskUid;                            //主键
    private RecurringTask recurringTask;                            //"周期报告"与"周期任务"之间的关系
    private String template;                                    //模板
    private String requirement;                                    //要求
    /**
     * Integer with no range check; it may be null or disagree with the number of title slots that
     * hold values.
     */
    private Integer sectionNum;                                    //章节数
    private String sectionTitle0;                                //章节标题0
    private String sectionTitle1;                                //章节标题1
    private String sectionTitle2;                                //章节标题2
    private String sectionTitle3;                                //章节标题3
    private String sectionTitle4;                                //章节标题4
    private String sectionTitle5;                                //章节标题5
    private String sectionTitle6;                                //章节标题6
    private String sectionTitle7;                                //章节标题7
    private String sectionTitle8;                                //章节标题8
    private String sectionTitle9;                                //章节标题9
    /**
     * Slots 10 to 15 have no constructor parameter, so only their setters fill them.
     */
    private String sectionTitle10;                                //章节标题10
    private String sectionTitle11;                                //章节标题11
    private String sectionTitle12;                                //章节标题12
    private String sectionTitle13;                                //章节标题13
    private String sectionTitle14;                                //章节标题14
    private String sectionTitle15;                                //章节标题15
    /**
     * Kept as a raw String; this class neither parses nor validates it.
     */
    private String inherits; //继承
    /**
     * Not a constructor parameter; null until setFileArea is called.
     */
    private String fileArea;


    public String getFileArea() {
        return fileArea;
    }

    public void setFileArea(String fileArea) {
        this.fileArea = fileArea;
    }

    // Constructors

    /**
     * default constructor
     */
    public RecurringReport() {
    }

    /**
     * minimal constructor
     */
    public RecurringReport(RecurringTask recurringTask) {
        // Every field except recurringTask stays null, including recurringTaskUid and all sixteen
        // title slots.
        this.recurringTask = recurringTask;
    }

    /**
     * full constructor
     */
    public RecurringReport(RecurringTask recurringTask, String template,
                           String requirement, Integer sectionNum, String sectionTitle0,
                           String sectionTitle1, String sectionTitle2, String sectionTitle3,
                           String sectionTitle4, String sectionTitle5, String sectionTitle6,
                           String sectionTitle7, String sectionTitle8, String sectionTitle9) {
        // Parameters are positional and all titles are Strings, so swapping two title arguments
        // silently swaps their slots without a compile error.
        this.recurringTask = recurringTask;
        this.template = template;
        this.requirement = requirement;
        this.sectionNum = sectionNum;
        this.sectionTitle0 = sectionTitle0;
        this.sectionTitle1 = sectionTitle1;
        this.sectionTitle2 = sectionTitle2;
        this.sectionTitle3 = sectionTitle3;
        this.sectionTitle4 = sectionTitle4;
        this.sectionTitle5 = sectionTitle5;
        this.sectionTitle6 = sectionTitle6;
        this.sectionTitle7 = sectionTitle7;
        this.sectionTitle8 = sectionTitle8;
        // Slots 10 to 15, inherits, fileArea and recurringTaskUid are left null here.
        this.sectionTitle9 = sectionTitle9;
    }

    // Property accessors

    public String getRecurringTaskUid() {
        return this.recurringTaskUid;
    }

    public void setRecurringTaskUid(String recurringTaskUid) {
        this.recurringTaskUid = recurringTaskUid;
    }

    public RecurringTask getRecurringTask() {
        return this.recurringTask;
    }

    public void setRecurringTask(RecurringTask recurringTask) {
        this.recurringTask = recurringTask;
    }

    public String getTemplate() {
        return this.template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getRequirement() {
        return this.requirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public Integer getSectionNum() {
        return this.sectionNum;
    }

    public void setSectionNum(Integer sectionNum) {
        this.sectionNum = sectionNum;
    }

    /**
     * Each title getter and setter pair touches only its own slot; there is no indexed access, so
     * code iterating over titles has to list each accessor.
     */
    public String getSectionTitle0() {
        return this.sectionTitle0;
    }

    public void setSectionTitle0(String sectionTitle0) {
        this.sectionTitle0 = sectionTitle0;
    }

    public String getSectionTitle1() {
        return this.sectionTitle1;
    }

    public void setSectionTitle1(String sectionTitle1) {
        this.sectionTitle1 = sectionTitle1;
    }

    public String getSectionTitle2() {
        return this.sectionTitle2;
    }

    public void setSectionTitle2(String sectionTitle2) {
        this.sectionTitle2 = sectionTitle2;
    }

    public String getSectionTitle3() {
        return this.sectionTitle3;
    }

    public void setSectionTitle3(String sectionTitle3) {
        this.sectionTitle3 = sectionTitle3;
    }

    public String getSectionTitle4() {
        return this.sectionTitle4;
    }

    public void setSectionTitle4(String sectionTitle4) {
        this.sectionTitle4 = sectionTitle4;
    }

    public String getSectionTitle5() {
        return this.sectionTitle5;
    }

    public void setSectionTitle5(String sectionTitle5) {
        this.sectionTitle5 = sectionTitle5;
    }

    public String getSectionTitle6() {
        return this.sectionTitle6;
    }

    public void setSectionTitle6(String sectionTitle6) {
        this.sectionTitle6 = sectionTitle6;
    }

    public String getSectionTitle7() {
        return this.sectionTitle7;
    }

    public void setSectionTitle7(String sectionTitle7) {
        this.sectionTitle7 = sectionTitle7;
    }

    public String getSectionTitle8() {
        return this.sectionTitle8;
    }

    public void setSectionTitle8(String sectionTitle8) {
        this.sectionTitle8 = sectionTitle8;
    }

    public String getSectionTitle9() {
        return this.sectionTitle9;
    }

    public void setSectionTitle9(String sectionTitle9) {
        this.sectionTitle9 = sectionTitle9;
    }

    /**
     * From here up to slot 15 the values are only reachable through these setters, never through a
     * constructor.
     */
    public String getSectionTitle10() {
        return this.sectionTitle10;
    }

    public void setSectionTitle10(String sectionTitle10) {
        this.sectionTitle10 = sectionTitle10;
    }

    public String getSectionTitle11() {
        return this.sectionTitle11;
    }

    public void setSectionTitle11(String sectionTitle11) {
        this.sectionTitle11 = sectionTitle11;
    }

    public String getSectionTitle12() {
        return this.sectionTitle12;
    }

    public void setSectionTitle12(String sectionTitle12) {
        this.sectionTitle12 = sectionTitle12;
    }

    public String getSectionTitle13() {
        return this.sectionTitle13;
    }

    public void setSectionTitle13(String sectionTitle13) {
        this.sectionTitle13 = sectionTitle13;
    }

    public String getSectionTitle14() {
        return this.sectionTitle14;
    }

    public void setSectionTitle14(String sectionTitle14) {
        this.sectionTitle14 = sectionTitle14;
    }

    public String getSectionTitle15() {
        return this.sectionTitle15;
    }

    public void setSectionTitle15(String sectionTitle15) {
        this.sectionTitle15 = sectionTitle15;
    }

    /**
     * Returns the stored String unchanged.
     */
    public String getInherits() {
        return inherits;
    }

    public void setInherits(String inherits) {
        this.inherits = inherits;
    }

}
