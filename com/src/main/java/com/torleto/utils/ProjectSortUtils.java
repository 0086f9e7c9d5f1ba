/*
 * Orders projects by importance ord descending, compared as strings, with null ords last and equal
 * ords ordered by name ascending; "9" sorts before "10" because "9" is the greater string.
 */
package com.torleto.utils;

import com.torleto.domain.ProjectForSelectPerson;

import java.util.Comparator;

public class ProjectSortUtils implements Comparator<ProjectForSelectPerson> {

	@Override
	public int compare(ProjectForSelectPerson o1, ProjectForSelectPerson o2) {
		String pi1 = o1.getSProjectImportance().getOrd();
		String pi2 = o2.getSProjectImportance().getOrd();
		if(pi1 == null && pi2 == null) return 0;
		if(pi1 == null) return 1;
		if(pi2 == null) return -1;
		
		if(pi1.equals(pi2)) {
			return o1.getName().compareTo(o2.getName());
		}
		
		int i = pi1.compareTo(pi2);
		return -1*i;
	}

}
