package com.torleto.dao;

import com.torleto.domain.Unit;

import java.util.List;

/*
 * 部门dao定义接口
 */
public interface UnitDao extends CommonDao{
	/*
	 * 一个单位（包括下属子单位）下的所有单位
	 */
	public void getAllUnitsById(Integer unitId, List<? super Unit> units);
}
