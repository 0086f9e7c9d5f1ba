/*
 * Exposes product-and-service records to web requests. Each handler reads fields bound from the
 * request (search text or an entity), calls the injected service, and records the outcome in the
 * inherited success and message state or in the jsonPage field. It then returns the fixed result
 * name "success". Service exceptions are caught and logged rather than propagated, so the response
 * always renders. Prototype scope gives each request its own instance, which keeps these
 * per-request fields from leaking between callers.
 */
package com.torleto.materialequipment.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.domain.MaterialEquipment;
import com.torleto.materialequipment.service.MaterialEquipmentService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * <li>描述 : 产品与服务管理
 */
@Controller
@Scope("prototype")
public class MaterialEquipmentAction extends BaseAction {

	private static final long serialVersionUID = 2962906335467440100L;// SUID 产品与服务管理

	// 日志
	private static final JtyLogger logger = JtyLogger.getLogger(MaterialEquipmentAction.class, "产品与服务管理模块", JtyLogger.PROJECT_LOG);

	// IOC注入
	@Resource
	private MaterialEquipmentService materialequipmentservice;
	
	// 分页 每页行数
	private int limit;
	
	// 分页 起始行数
	private int start;
	
	// 搜索文字
	private String searchText;

	// 产品与服务的实体
	private MaterialEquipment materialequipment;

	/**
	 * 显示产品与服务管理界面
	 * 
	 * @return
	 */
	public String showMaterialEquipment() {
		return "success";
	}

	/**
	 * 加载产品与服务的列表数据
	 * 
	 * @return
	 */
	public String loadMaterialEquipmentList() {
		try {
			// Only the search text is passed on, and the service returns the whole matching list
			// as the page root.
			jsonPage = materialequipmentservice.loadMaterialEquipmentList(searchText);
		} catch (Exception ex) {
			logger.error("加载产品与服务列表时出现错误！", ex);
			jsonPage.setSuccess(false);
		}
		return "success";
	}

	/**
	 * 添加产品与服务
	 * 
	 * @return
	 */
	public String addMaterialEquipment() {
		try {
			int result = materialequipmentservice.addMaterialEquipment(materialequipment);
			// The service returns 1 when another record already uses the name. Any other value,
			// including 0 for a null entity that was not saved, is reported as success.
			switch (result) {
			case 1:
				setSuccess(false);
				setMessage("产品/服务名称已存在");
				break;
			default:
				setSuccess(true);
				break;
			}
		} catch (Exception e) {
			logger.error("添加产品与服务时出现错误！", e);
		}
		return "success";
	}
	
	/**
	 * 保存或更新产品与服务
	 * @return
	 */
	public String saveOrUpdateMaterialEquipment(){
		try {
			int result = materialequipmentservice.addOrUpdateMaterialEquipment(materialequipment);
			// The result mapping is the same as for adding. For an entity with a uid, the service
			// ignores that entity's own row when checking the name, so saving without renaming is
			// not flagged.
			switch (result) {
			case 1:
				setSuccess(false);
				setMessage("产品/服务名称已存在");
				break;
			default:
				setSuccess(true);
				break;
			}
		} catch (Exception e) {
			logger.error("添加或修改产品与服务时出现错误", e);
		}
		return "success";
	}

	/**
	 * 根据产品与服务的Uid删除产品
	 * 
	 * @return
	 */
	public String deleteMaterialEquipment() {
		try {
			// The entity is bound from request parameters and handed to the service as is; success
			// is set only if no exception occurs.
			materialequipmentservice.deleteMaterialEquipments(materialequipment);
			setSuccess(true);
		} catch (Exception ex) {
			logger.error("根据产品与服务的Uid删除产品时发生错误", ex);
		}
		return "success";
	}

	public MaterialEquipmentService getMaterialequipmentservice() {
		return materialequipmentservice;
	}

	public void setMaterialequipmentservice(MaterialEquipmentService materialequipmentservice) {
		this.materialequipmentservice = materialequipmentservice;
	}

	public MaterialEquipment getMaterialequipment() {
		return materialequipment;
	}

	public void setMaterialequipment(MaterialEquipment materialequipment) {
		this.materialequipment = materialequipment;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}
}
