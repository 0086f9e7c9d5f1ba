/*
 * Reads lookup entities through CommonDao with HQL built from a caller-supplied entity name,
 * always ordered by the entity's ord property, and also loads a File by its key. Each
 * caller-supplied name goes through entityName first. entityName rejects anything but a dotted
 * Java-style identifier before the name is concatenated into a query.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.service.BasicService;
import com.torleto.utils.BlankUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("basicService")
public class BasicServiceImpl implements BasicService {

	@Resource
	private CommonDao commonDao;

	/**
	 * Accepts dot-separated parts made of letters, digits, underscore and dollar, where no part
	 * starts with a digit: "Unit" and "com.x.Unit" pass, while "Unit u where 1=1" fails on its
	 * spaces.
	 */
	private static final Pattern ENTITY_NAME_PATTERN = Pattern
			.compile("[\\p{L}_$][\\p{L}\\p{N}_$]*(\\.[\\p{L}_$][\\p{L}\\p{N}_$]*)*");

	/**
	 * Returns the name unchanged or throws IllegalArgumentException, so a bad name aborts the call
	 * before any query runs; a blank name never gets here because callers check it first and
	 * return null.
	 */
	private static String entityName(String name) {
		if (name == null || !ENTITY_NAME_PATTERN.matcher(name).matches()) {
			throw new IllegalArgumentException("Invalid entity name: " + name);
		}
		return name;
	}
	/**
	 * 获取所有的标准数据
	 */
	@Override
	public JsonPage getStandardData(String entityName) throws Exception {
		JsonPage jsonPage =null;
		if(!BlankUtil.isBlank(entityName)){
			StringBuilder hql=new StringBuilder("from ").append(entityName(entityName)).append(" u ").append("order by u.ord ");
			jsonPage=commonDao.getPageByHql(hql.toString(), null, -1,-1);
		}
		return jsonPage;
	}
	/**
	 * 根据项目获取所有标准数据
	 */
	@Override
	public JsonPage getStandardDataByProject(String entityName,Integer projectId) throws Exception {
		JsonPage jsonPage =null;
		if(!BlankUtil.isBlank(entityName) ){
			StringBuilder hql=new StringBuilder("from ").append(entityName(entityName)).append(" u ").append("where u.project.id =?  ");
			// The deleted filter is added only for this exact entity name; every other entity
			// returns its project's rows whatever its own flags say.
			if("TestsActivity".equals(entityName)){
				hql.append(" and u.deleted=false ");
			}
			hql.append(" order by u.ord");
			jsonPage=commonDao.getPageByHql(hql.toString(), projectId, -1, -1);
		}
		return jsonPage;
	}
	/**
	 * 根据主键查找文件
	 */
	@Override
	public File findFile(String id) throws Exception {
		// A non-numeric id makes Integer.valueOf throw NumberFormatException rather than return
		// null.
		if(id!=null){
			return commonDao.getObject(Integer.valueOf(id), File.class);
		}
		return null;
	}
	/**
	 * 加载指定类型的标准数据
	 */
	@Override
	public JsonPage getComboxData(String names){
		JsonPage jsonPage=new JsonPage();
		if(StringUtils.isNotBlank(names)&&!BlankUtil.isBlank(names.split(";"))){
			List result=null;
			StringBuilder  hql =null;
			List list=new ArrayList();
			Map map=new HashMap();
			// For "A;B" each name gets its own query and its own map entry keyed by that name. A
			// repeated name overwrites its earlier entry, and an empty segment such as "A;;B"
			// fails validation. The root ends up as a one-element list holding the map.
			String[] typeNames=names.split(";");
			for(int i=0;i<typeNames.length;i++){
				hql=new StringBuilder("from ").append(entityName(typeNames[i])).append("  u ").append("order by u.ord ");
				result=commonDao.findObjectsByQuery(hql.toString(),null, Integer.MAX_VALUE);
				map.put(typeNames[i], result);
			}
			list.add(map);
			jsonPage.setRoot(list);
		}
		return jsonPage;
	}
}
