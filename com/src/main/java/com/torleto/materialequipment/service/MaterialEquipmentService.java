package com.torleto.materialequipment.service;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.MaterialEquipment;

/**
 * <li>描述 : 产品与服务的Service层
 */
public interface MaterialEquipmentService {
	/**
	 * 加载产品与服务的分页信息
	 * 
	 * @param searchText
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadMaterialEquipmentList(String searchText) throws Exception;

	/**
	 * 添加产品与服务
	 * 
	 * @param materialequipment
	 * @return
	 * @throws Exception
	 */
	public int addMaterialEquipment(MaterialEquipment materialequipment) throws Exception;

	/**
	 * 删除产品与服务
	 * 
	 * @param materialequipment
	 * @throws RuntimeException
	 */
	public void deleteMaterialEquipments(MaterialEquipment materialequipment) throws RuntimeException;
	
	/**
	 * 添加或修改产品与服务时，判断材料/服务名称是否已存在
	 * @param _materialEquipment
	 * @return
	 * @throws Exception
	 */
	public int addOrUpdateMaterialEquipment(MaterialEquipment _materialEquipment) throws Exception;
}
