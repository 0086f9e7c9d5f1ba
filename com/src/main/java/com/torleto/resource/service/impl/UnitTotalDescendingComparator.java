/*
 * Comparator that sorts unit beans by their total, largest first.
 */
package com.torleto.resource.service.impl;

import com.torleto.resource.beans.UnitResourceBean;

import java.util.Comparator;

final class UnitTotalDescendingComparator implements Comparator<UnitResourceBean> {

    private ResourceServiceImpl owner;

    UnitTotalDescendingComparator(ResourceServiceImpl owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(UnitResourceBean o1, UnitResourceBean o2) {
        // Comparing o2 to o1 reverses the natural order: totals 5 and 9 put 9 first; a null total
        // fails with NullPointerException.
        return o2.getTotal().compareTo(o1.getTotal());
    }

}
