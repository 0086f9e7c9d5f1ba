/*
 * Collects units depth-first into tails. It starts from the top-level units when unitId is null or
 * 0, or else from the children of unitId. Each non-deleted unit is added in ord order, followed by
 * its whole subtree, before its next sibling.
 */
package com.torleto.dao.impl;

import com.torleto.dao.UnitDao;
import com.torleto.domain.Unit;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository("unitDao")
public class UnitDaoImpl extends CommonDaoImpl implements UnitDao{

	@Override
	public void getAllUnitsById(Integer unitId, List<? super Unit> tails) {
		List<?> list = null;
		if(unitId==null || unitId==0){
			list = this.findObjectsByQuery("from Unit unit where unit.deleted="+false+" and unit.unit is null order by unit.ord asc", null,
					Integer.MAX_VALUE);
		}else{
			list = this.findObjectsByQuery("from Unit as unit where unit.deleted="+false+" and unit.unit.id = ?  order by unit.ord", unitId,
					Integer.MAX_VALUE);
		}
		// An empty result ends the recursion at a leaf; a cycle in the parent links would recurse
		// without end.
		if(list.isEmpty()){
			return;
		}
		for (Object object : list) {
			Unit unit = (Unit) object;
			tails.add(unit);
			getAllUnitsById(unit.getId(), tails);
		}
	}
}
