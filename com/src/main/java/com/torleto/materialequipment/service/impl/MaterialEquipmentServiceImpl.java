/*
 * Implements product-and-service operations on top of the shared CommonDao, using HQL for lookups
 * and checking for unique names before any save. Listing loads the matching items ordered by their
 * type's ord code. It then loads all types and labels each item with its numbered first-level
 * type. Adding and add-or-update both return 1 to report a name clash without writing anything,
 * and 0 otherwise.
 */
package com.torleto.materialequipment.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.MaterialEquipment;
import com.torleto.dao.CommonDao;
import com.torleto.materialequipment.service.MaterialEquipmentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <li>描述 : 产品与服务管理的Serviceimpl
 */
@Service("materialequipmentservice")
public class MaterialEquipmentServiceImpl implements MaterialEquipmentService {

	/**
	 * 注入CommonDAO
	 */
	@Resource
	private CommonDao commonDao;

	// 加载分页信息
	@Override
	public JsonPage loadMaterialEquipmentList(String searchText) throws Exception {
		JsonPage page = new JsonPage();
		List<MaterialEquipment> meList = null;
		if (StringUtils.isNotBlank(searchText)) {
			// The text is wrapped as %text%, so the like clause matches names that contain it
			// anywhere.
			meList = (List<MaterialEquipment>) commonDao.findObjectsByQuery("from MaterialEquipment me where me.name like ? order by me.STargetType.ord", new StringBuilder("%").append(searchText).append("%").toString(), 0);
		} else {
			meList = (List<MaterialEquipment>) commonDao.findObjectsByQuery("from MaterialEquipment me order by me.STargetType.ord", null, 0);
		}
		List<Object[]> typeList = (List<Object[]>) commonDao.findObjectsByQuery("select s.ord,s.name from STargetType s order by s.ord", null, Integer.MAX_VALUE);
		// 一级名称放到map里方便使用
		Map<String, String> typeMap = new HashMap<String, String>();
		int firstLevelCount = 0;
		for (int i = 0; i < typeList.size(); i++) {
			Object[] ostype = typeList.get(i);
			// Only ord codes exactly two characters long count as first-level types, and they are
			// numbered 1, 2, ... in ord order. For example, types 01 A, 0101 B and 02 C give the
			// map {01: 1、A, 02: 2、C}.
			if (ostype[0] != null && ((String) ostype[0]).length() == 2) {
				firstLevelCount++;
				typeMap.put((String) ostype[0], new StringBuilder().append(firstLevelCount).append("、").append((String) ostype[1]).toString());
			}
		}
		if (meList.size() > 0) {
			for (MaterialEquipment me : meList) {
				// The first two characters of the item's type ord select its first-level label, so
				// an item typed 0101 gets 1、A in the example above. A prefix with no first-level
				// type yields null.
				String ord = me.getSTargetType().getOrd().substring(0, 2);
				String firstTypeName = typeMap.get(ord);
				me.setFirstTypeName(firstTypeName);
			}
		}
		page.setRoot(meList);
		return page;
	}

	// 添加材料服务
	@Override
	public int addMaterialEquipment(MaterialEquipment materialequipment) throws Exception {
		if (materialequipment != null) {
			List<String> pmeList = commonDao.findObjectsByQuery("select me.materialEquipmentUid from MaterialEquipment me where me.name=?", materialequipment.getName(), 0);
			if (pmeList.size() > 0) {
				return 1;
			}
			commonDao.saveObject(materialequipment);
		}
		return 0;
	}

	// 删除材料服务
	@Override
	public void deleteMaterialEquipments(MaterialEquipment materialequipment) throws RuntimeException {
		commonDao.deleteObject(materialequipment);
	}

	/**
	 * 添加或修改产品与服务时，判断材料/服务名称是否已存在
	 */
	@Override
	public int addOrUpdateMaterialEquipment(MaterialEquipment _materialEquipment) throws Exception {
		if(_materialEquipment != null){
			// A uid means the record is an update, so a row with the same name counts as a
			// duplicate only if it has a different uid. Without a uid, any row with the same name
			// is a duplicate.
			if(StringUtils.isNotBlank(_materialEquipment.getMaterialEquipmentUid())){
				List<String> pmeList = commonDao.findObjectsByQuery("select me.materialEquipmentUid from MaterialEquipment me where me.name=? and me.materialEquipmentUid<>?", new Object[]{_materialEquipment.getName(),_materialEquipment.getMaterialEquipmentUid()},0);
				if (pmeList.size() > 0) {
					return 1;
				}
			}else{
				List<String> pmeList = commonDao.findObjectsByQuery("select me.materialEquipmentUid from MaterialEquipment me where me.name=?", _materialEquipment.getName(),0);
				if (pmeList.size() > 0) {
					return 1;
				}
			}
			commonDao.saveOrUpdate(_materialEquipment);
		}
		
		return 0;
	}
}
