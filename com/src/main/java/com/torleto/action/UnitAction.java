/*
 * Spring controller for managing units, created fresh each time the container supplies it because
 * of its prototype scope. Request values arrive through the setters into fields, and each action
 * method passes them to UnitService. The method puts the outcome into the inherited jsonPage, or
 * into success and message, and always returns "success". Exceptions are logged and swallowed, so
 * the client gets whatever state was set before the failure. For example, jsonPage stays unchanged
 * when a query throws.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.domain.SUnitType;
import com.torleto.domain.Unit;
import com.torleto.domain.User;
import com.torleto.service.UnitService;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class UnitAction extends BaseAction {
	/**
	 * Shared by all instances. The jtyInfo calls in addUnit and modifyUnit record the unit name
	 * after every attempt, whether it succeeded or not.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(UnitAction.class,
			"单位管理");
	private static final long serialVersionUID = -5870010482341579812L;
	@Resource
	private UnitService unitService;
	private Unit unit;
	private boolean loop;
	private Integer order;
	private Integer parentId;
	private Short typeid;
	/**
	 * Multi-purpose input. It is the name checked by checkUnitNameIsExist, the selection given to
	 * deleteUnits and getUnitInfoForDelete, and the direction argument for the move methods.
	 */
	private String commstr;
	private int dragTypeId;
	private String delReason;
	private Integer unitId;
	private String name;
	/**
	 * limit and start are read only by deleteUnitList. listUnitGrid shadows them with locals
	 * parsed straight from the request.
	 */
	private int limit;
	private int start;
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getUnitId() {
		return unitId;
	}

	public void setUnitId(Integer unitId) {
		this.unitId = unitId;
	}

	public String getDelReason() {
		return delReason;
	}

	public void setDelReason(String delReason) {
		this.delReason = delReason;
	}

	/**
	 * 打开单位管理页面
	 * 
	 * @return
	 */
	public String showUnit() {
		return "success";
	}

	/**
	 * 获取单位树
	 * 
	 * @return
	 */
	public String listUnitTree() {
		try {
			jsonPage = unitService.listUnitsByParentForTree(parentId, loop);
		} catch (Exception e) {
			logger.error("查询单位树时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 查询单位
	 * 
	 * @return
	 */
	public String searchUnitByNameForTooltip() {
		try {
			jsonPage = unitService.searchUnitByNameForTooltip(name);
		} catch (Exception e) {
			logger.error("搜索单位时出现错误！", e);
		}
		return "success";
	}
	

	/**
	 * 获取单位树,选择单位时
	 * 
	 * @return
	 */
	public String listUnitTreeForSel() {
		try {
			jsonPage = unitService.listUnitsTreeForSelect(parentId, loop);
		} catch (Exception e) {
			logger.error("查询单位树时出现错误！", e);
		}
		return "success";
	}
	
	/**
	 * 获取单位树,选择单位时
	 * 
	 * @return公共的，如图文社，馆藏地等不明确属于某个单位的可以选择
	 */
	public String listUnitTreeForCommonSel() {
		try {
			jsonPage = unitService.listUnitsTreeForCommonSelect(parentId, loop);
		} catch (Exception e) {
			logger.error("查询单位树时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 打开修改单位的窗口
	 * 
	 * @return
	 */
	public String openModifyUnit() {
		try {
			// If no unit was bound, unit.getId() throws, and the error is only logged.
			jsonPage = unitService.findUnitById(unit.getId());// 获取要修改的单位的信息
			int unitState = unitService.getUnitState(unit.getId());
			// success is forced to true once both calls return. The unit state is sent to the
			// client as a string in the conditions slot.
			jsonPage.setSuccess(true);
			jsonPage.setConditions(String.valueOf(unitState));
		} catch (Exception e) {
			logger.error("检查一个单位的状态时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 通过单位id查询一个单位
	 * 
	 * @return
	 */
	public String findUnitAddById() {
		try {
			// Looks up by parentId rather than by a unit id.
			jsonPage = unitService.findUnitById(parentId);
		} catch (Exception e) {
			logger.error("通过单位id查询一个单位时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 检查单位名称是否存在
	 * 
	 * @return
	 */
	public String checkUnitNameIsExist() {
		try {
			// The boolean result becomes the response's success flag.
			setSuccess(unitService.checkUnitNameIsExist(parentId, unitId,
					commstr));
		} catch (Exception e) {
			logger.error("检查单位名称是否存在", e);
		}
		return "success";
	}

	/**
	 * 添加管理单位
	 * 
	 * @return
	 */
	public String addUnit() {
		try {
			// The type object carries only the id from typeid, so the service receives a reference
			// rather than a loaded type. deleted is cleared before saving.
			SUnitType s = new SUnitType();
			s.setId(typeid);
			unit.setSUnitType(s);
			unit.setDeleted(false);
			// Result codes are 0 for success and 2 for a duplicate name; any other value is
			// reported as a generic failure.
			int rs = unitService.addUnit(unit, parentId);
			if (rs == 0) {
				this.setSuccess(true);
			} else if (rs == 2) {
				this.setSuccess(false);
				this.setMessage("单位名称已经存在！");
			} else {
				this.setSuccess(false);
				this.setMessage("添加失败");
			}
			logger.jtyInfo("添加了单位：" + unit.getName());
		} catch (Exception e) {
			logger.error("添加单位信息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 验证重名
	 * 
	 * @return
	 */
	public String valiUnitNameExist() {
		try {
			success = unitService.valiUnitNameExist(unit);
		} catch (Exception e) {
			logger.error("验证单位是否重名时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 修改单位信息
	 * 
	 * @return
	 */
	public String modifyUnit() {
		try {
			SUnitType s = new SUnitType();
			s.setId(typeid);
			unit.setSUnitType(s);
			unit.setDeleted(false);
			// Same codes as addUnit, plus 3 for a unit that has children and so cannot be turned
			// into a department.
			int rs = unitService.modifyUnit(unit);
			if (rs == 0) {
				this.setSuccess(true);
			} else if (rs == 2) {
				this.setSuccess(false);
				this.setMessage("单位名称已经存在！");
			} else if (rs == 3) {
				this.setSuccess(false);
				this.setMessage("存在子单位，当前单位不能改为部门！");
			} else {
				this.setSuccess(false);
				this.setMessage("修改失败");
			}
			logger.jtyInfo("修改了单位：" + unit.getName());
		} catch (Exception e) {
			logger.error("修改单位信息时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 获取单位管理表格的数据
	 * 
	 * @return
	 */
	public String listUnitGrid() {
		// These locals hide the start and limit fields, so the grid is paged only by the raw
		// request parameters.
		int start = 0;
		int limit = 0;
		String sStart = getRequest().getParameter("start");// 起始记录数
		String sLimit = getRequest().getParameter("limit");// 每页显示的条数
		String conditions = getRequest().getParameter("conditions");// 查询条件
		String isShowAllString = getRequest().getParameter("isShowAll");// 是否显示所有单位,默认是true
		// Only the exact string "false" turns this off. A missing value or "FALSE" both give true.
		boolean isShowAll = !"false".equals(isShowAllString);
		if (sStart != null && sStart.length() > 0) {
			start = Integer.parseInt(sStart);
		}
		if (sLimit != null && sLimit.length() > 0) {
			// A non-numeric start or limit throws NumberFormatException here, outside the try, so
			// it leaves the method instead of being logged.
			limit = Integer.parseInt(sLimit);
		}
		jsonPage = new JsonPage();
		jsonPage.setStart(start);
		// A limit of 0 means missing. For example, start "20" with no limit gives start 20 and a
		// page size of 10.
		jsonPage.setLimit(limit == 0 ? 10 : limit);
		jsonPage.setConditions(conditions);
		try {
			// The service returns the page to send, replacing the one just built.
			jsonPage = unitService.listUnitsByParentForGrid(parentId,
					isShowAll, jsonPage);
		} catch (Exception e) {
			logger.error("查询单位列表时出现错误！", e);
		}
		return "success";
	}
	
	/**
	 * 显示已删除的单位列表
	 * @return
	 */
	public String showDeleteUnitList(){
		return "success";
	}
	
	/**
	 * 获取已删除的单位的列表
	 * @return
	 */
	public String deleteUnitList(){
		try {
			// Paged by the bound start and limit fields, unlike listUnitGrid.
			jsonPage=unitService.deleteUnitList(start, limit);
		} catch (Exception e) {
			logger.error("查询已删除单位时出现错误！",e);
		}
		return "success";
	}
	
	/**
	 * 恢复单位
	 * @return
	 */
	public String restoreUnit(){
		try {
			unitService.modifyRestoreUnit(unit);
			// success becomes true only if the service call returns. On an exception, only the
			// failure message is set.
			success=true;
			message="恢复成功！";
		} catch (Exception e) {
			message="恢复失败！";
			logger.error("恢复单位时出现错误！", e);
		}
		return "success";
	}

	
	/**
	 * 获取单位序列调整表格的数据
	 * 
	 * @return
	 */
	public String listUnitGridForSort() {
		try {
			jsonPage = new JsonPage();
			// The JsonPage created on the previous line is discarded by this assignment.
			jsonPage = unitService.listUnitGridForSort(parentId);
		} catch (Exception e) {
			logger.error("获取单位序列调整表格的数据时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 删除一个单位
	 * 
	 * @return
	 */
	public String removeUnit() {
		try {
			String ip = getIpAddr();
			// The current user comes from the session attribute "user". If it is absent,
			// u.getPerson() throws, and the catch below sets the failure message.
			User u = (User) getSession().getAttribute("user");
			// The operator's person, client IP and delReason go to the service together with the
			// id. Codes: 0 deleted, 1 unit has projects, 2 has child units, 3 staff not cleared.
			int rs = unitService.deleteUnitById(unit.getId(), u.getPerson(),
					ip, delReason);
			if (rs == 0) {
				this.setSuccess(true);
			} else if (rs == 1) {
				this.setSuccess(false);
				this.setMessage("此单位的项目存在，不能删除。");
			} else if (rs == 2) {
				this.setSuccess(false);
				this.setMessage("存在子单位，不能删除。");
			} else if (rs == 3) {
				this.setSuccess(false);
				this.setMessage("该单位人员没有清空，不能删除。");
			} else {
				this.setSuccess(false);
				this.setMessage("删除失败");
			}
		} catch (Exception e) {
			logger.error("删除一个单位时出现错误！", e);
			this.setMessage("删除失败");
		}
		return "success";
	}

	/**
	 * 删除多个单位
	 * 
	 * @return
	 */
	public String removeUnits() {
		try {
			String ip = getIpAddr();
			User u = (User) getSession().getAttribute("user");
			// The codes differ from deleteUnitById: 1 means nothing was found, and 4 means
			// projects exist. Unlike removeUnit, the catch block here sets no message.
			int rs = unitService.deleteUnits(this.commstr, u.getPerson(), ip,
					delReason);
			if (rs == 0) {
				this.setSuccess(true);
			} else if (rs == 1) {
				this.setSuccess(false);
				this.setMessage("后台没有找到要删除的单位");
			} else if (rs == 2) {
				this.setSuccess(false);
				this.setMessage("存在子单位，不能删除");
			} else if (rs == 3) {
				this.setSuccess(false);
				this.setMessage("该单位人员没有清空，不能删除");
			} else if (rs == 4) {
				this.setSuccess(false);
				this.setMessage("删除的单位中存在项目，不能删除");
			} else {
				this.setSuccess(false);
				this.setMessage("删除失败");
			}
		} catch (Exception e) {
			logger.error("删除多个单位时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 获取要删除单位的信息
	 * 
	 * @return
	 */
	public String showDeleteUnits() {
		try {
			jsonPage = unitService.getUnitInfoForDelete(commstr);
		} catch (Exception e) {
			logger.error("显示删除单位信息的时候出错！", e);
		}
		return "success";
	}

	/**
	 * 单位序列调整向上或者向下调整一位
	 * 
	 * @return
	 */
	public String moveUpOrDown() {
		try {
			// commstr is passed as-is to choose the direction. Any nonzero result is a failure
			// with no message.
			int rs = unitService.modifyMoveUpOrDown(unit.getId(), commstr);
			if (rs == 0) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("向上或向下调整位置时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 单位序列调整至顶部或者底部
	 * 
	 * @return
	 */
	public String moveTopOrBottom() {
		try {
			// Same contract as moveUpOrDown, with commstr choosing between top and bottom.
			int rs = unitService.modifyMoveTopOrBottom(unit.getId(), commstr);
			if (rs == 0) {
				this.setSuccess(true);
			} else {
				this.setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("调整到顶部或者底部时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 单位序列调整移动到上一级单位下
	 * 
	 * @return
	 */
	public String moveToParent() {
		try {
			// Needs only the unit id; the service finds the target parent itself.
			int rs = unitService.modifyMoveToParent(unit.getId());
			if (rs == 0) {
				this.setSuccess(true);
			} else
				this.setSuccess(false);
		} catch (Exception e) {
			logger.error("移动到上一级单位时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 单位序列调整移动到相邻的上个单位下作为其子单位
	 * 
	 * @return
	 */
	public String moveToChild() {
		try {
			// Needs only the unit id; the service finds the adjacent previous unit to nest under.
			int rs = unitService.modifyMoveToChild(unit.getId());
			if (rs == 0) {
				this.setSuccess(true);
			} else
				this.setSuccess(false);
		} catch (Exception e) {
			logger.error("移动到相邻的上个单位下座位其子单位时出现错误！", e);
		}
		return "success";
	}

	/**
	 * 在表格中拖拽单位
	 * 
	 * @return
	 */
	public String dragUnitsFromGrid() {
		// The drag target and sources are read directly from request parameters, while dragTypeId
		// comes through its setter.
		String roleId = getRequest().getParameter("targerId");// 拖拽目标的id
		String ids = getRequest().getParameter("sourceIds");// 被拖拽的单位的id
		try {
			// The result is a boolean rather than a code. On success, message is also set to
			// "success" for the client.
			boolean rs = unitService.modifyDragAndDrop(roleId, ids, dragTypeId);
			if (rs) {
				this.setSuccess(true);
				this.setMessage("success");
			} else {
				this.setMessage("拖拽操作失败");
				this.setSuccess(false);
			}
		} catch (Exception e) {
			logger.error("拖拽操作时出现错误！", e);
		}
		return "success";
	}

	public Unit getUnit() {
		return unit;
	}

	public void setUnit(Unit unit) {
		this.unit = unit;
	}

	public Integer getParentId() {
		return parentId;
	}

	public void setParentId(Integer parentId) {
		this.parentId = parentId;
	}

	public String getCommstr() {
		return commstr;
	}

	public void setCommstr(String commstr) {
		this.commstr = commstr;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public Short getTypeid() {
		return typeid;
	}

	public void setTypeid(Short typeid) {
		this.typeid = typeid;
	}

	public Integer getOrder() {
		return order;
	}

	public void setOrder(Integer order) {
		this.order = order;
	}

	public int getDragTypeId() {
		return dragTypeId;
	}

	public void setDragTypeId(int dragTypeId) {
		this.dragTypeId = dragTypeId;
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
	
	
}
