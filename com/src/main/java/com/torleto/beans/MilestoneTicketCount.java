/*
 * Holds one milestone's ticket figures for reporting: the count remaining from the previous
 * milestone, and the counts handled, resolved and still remaining. The values are stored as given,
 * and no arithmetic here ties them together.
 */
package com.torleto.beans;

public class MilestoneTicketCount {

    /**
     * Label of the milestone that these counts belong to.
     */
    private String name;

    //上一里程碑剩余数量
    private Integer preMsRemainCount;
    //处理数量
    private Integer disposeCount;
    //解决数量
    private Integer resolveCount;
    //剩余数量
    private Integer remainCount;
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getDisposeCount() {
        return disposeCount;
    }

    public void setDisposeCount(Integer disposeCount) {
        this.disposeCount = disposeCount;
    }

    public Integer getResolveCount() {
        return resolveCount;
    }

    public void setResolveCount(Integer resolveCount) {
        this.resolveCount = resolveCount;
    }

    /**
     * A boxed Integer, so null means the value was not filled in, as distinct from zero.
     */
    public Integer getRemainCount() {
        return remainCount;
    }

    public void setRemainCount(Integer remainCount) {
        this.remainCount = remainCount;
    }

    public Integer getPreMsRemainCount() {
        return preMsRemainCount;
    }

    public void setPreMsRemainCount(Integer preMsRemainCount) {
        this.preMsRemainCount = preMsRemainCount;
    }
}
