package com.torleto.dao;

/*
 * 稳态管理相关dao的接口
 */
public interface StableDao extends CommonDao{
	/**
	 * 增加一个LevelObj，并建立新节点与父节点的关系
	 * @param levelObjName
	 * @param levelObjText
	 * @param parentLevelObj
	 * @param inheritCheck
	 * @param insteadCheck
	 * @param levelObjTypeId
	 * @return
	 */
	public int addLevelObj(String levelObjName,String levelObjText,String parentLevelObj,boolean inheritCheck,boolean insteadCheck,String levelObjTypeId);
}
