/*
 * Orders ProjectMonitorReportBean objects by unitId in descending order: unitIds 2, 9, 5 sort as
 * 9, 5, 2. Both arguments are cast directly, so passing any other type throws ClassCastException.
 */
package com.torleto.projectMonitor.service.impl;

import com.torleto.projectMonitor.beans.ProjectMonitorReportBean;

import java.util.Comparator;

final class UnitIdReportComparator implements Comparator<Object> {
	private ProjectSearchAnalysisServiceImpl outer;

	UnitIdReportComparator(ProjectSearchAnalysisServiceImpl outer) {
		this.outer = outer;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		ProjectMonitorReportBean hc1, hc2;  
        hc1 = (ProjectMonitorReportBean) o1;  
        hc2 = (ProjectMonitorReportBean) o2; 
        //按unitId降序
        if(hc1.getUnitId()<hc2.getUnitId()){
        	// Comparing with < and > instead of subtracting avoids int overflow when the ids are
        	// far apart.
        	return 1;
        }else if(hc1.getUnitId()>hc2.getUnitId()){
        	return -1;
        }else{
        	return 0;
        }
	}
}
