/*
 * Orders ShowTicketBean objects by unitId from largest to smallest: for example 7 sorts before 3,
 * and equal ids compare as 0. Both arguments are cast directly, so passing any other type throws
 * ClassCastException.
 */
package com.torleto.projectMonitor.service.impl;

import com.torleto.projectMonitor.beans.ShowTicketBean;

import java.util.Comparator;

final class ShowTicketUnitIdComparator implements Comparator<Object> {
	private ProjectSearchAnalysisServiceImpl outer;

	ShowTicketUnitIdComparator(ProjectSearchAnalysisServiceImpl outer) {
		this.outer = outer;
	}

	@Override
	public final int compare(Object o1, Object o2) {
		ShowTicketBean st1, st2;  
        st1 = (ShowTicketBean) o1;  
        st2 = (ShowTicketBean) o2;
        //按unitId降序
        if(st1.getUnitId()<st2.getUnitId()){
        	// Returning 1 when st1 has the smaller unitId puts it after st2, which gives the
        	// descending order.
        	return 1;
        }else if(st1.getUnitId()>st2.getUnitId()){
        	return -1;
        }else{
        	return 0;
        }
		
	}
}
