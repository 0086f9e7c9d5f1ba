/*
 * Describes how one standard is checked and shown: its class name and status, the standardopater
 * flag, whether it is shown as a hierarchy, its path, and the name of the batch action. All values
 * are plain strings and booleans with accessors, and nothing here validates them.
 */
package com.torleto.beans;

public class StandardCheck {

    private String standardClassName;

    private String standardStatus;

    private boolean standardopater;

    // 是否层级显示
    private boolean standardLevel;

    // 标准的地址路径
    private String standardPath;

    // 批量操作的方法名称
    private String importAction;

    /**
     * Holds a method name only as text; whatever looks it up by that name finds a mismatch only
     * when the lookup runs.
     */
    public String getImportAction() {
        return importAction;
    }

    public void setImportAction(String importAction) {
        this.importAction = importAction;
    }

    public String getStandardPath() {
        return standardPath;
    }

    public void setStandardPath(String standardPath) {
        this.standardPath = standardPath;
    }

    /**
     * The boolean fields default to false, so a new instance is not shown as a hierarchy and has
     * standardopater off until they are set.
     */
    public boolean isStandardLevel() {
        return standardLevel;
    }

    public void setStandardLevel(boolean standardLevel) {
        this.standardLevel = standardLevel;
    }

    public String getStandardClassName() {
        return standardClassName;
    }

    public void setStandardClassName(String standardClassName) {
        this.standardClassName = standardClassName;
    }

    public String getStandardStatus() {
        return standardStatus;
    }

    public void setStandardStatus(String standardStatus) {
        this.standardStatus = standardStatus;
    }

    public boolean isStandardopater() {
        return standardopater;
    }

    public void setStandardopater(boolean standardopater) {
        this.standardopater = standardopater;
    }

}
