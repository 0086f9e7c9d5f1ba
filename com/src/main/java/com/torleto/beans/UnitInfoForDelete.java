/*
 * Gathers what a unit deletion reports on: the unit itself and the people tied to it. The people
 * are given as one string of ids and one string of names, not as lists.
 */
package com.torleto.beans;

import com.torleto.domain.Unit;

public class UnitInfoForDelete {
    private Unit unit;
    /** 人员id集合 */
    private String personIdList;

    /** 人员名字集合 */
    private String nameList;

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public String getPersonIdList() {
        return personIdList;
    }

    public void setPersonIdList(String personIdList) {
        this.personIdList = personIdList;
    }

    public String getNameList() {
        return nameList;
    }

    public void setNameList(String nameList) {
        this.nameList = nameList;
    }
}
