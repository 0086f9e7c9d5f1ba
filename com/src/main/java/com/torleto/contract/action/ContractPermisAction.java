/*
 * Manages which people hold which permissions on one contract version. It lists them, saves them
 * from a JSON array, and looks up module permissions for given persons. Every action method
 * returns SUCCESS. Outcomes travel in the success flag and the message, and errors are only
 * logged.
 */
package com.torleto.contract.action;

import com.torleto.Core.BaseAction;
import com.torleto.contract.domain.RContractAuth;
import com.torleto.contract.service.ContractPermisService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.RandomUUID32;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * @Description 合同权限
 */
@Controller
@Scope(value="prototype")
public class ContractPermisAction extends BaseAction{
	
	private static final long serialVersionUID = -1600837241249673935L;
	
	private static JtyLogger logger=JtyLogger.getLogger(ContractPermisAction.class,"合同权限管理");
    

	private String contractVersion;
	private String contractUid;
    private String jsonData;
    private String personidArr;
	@Resource
	private ContractPermisService contractPermisService;
	
	
	
	public String loadContSmallPerPersonList(){
		try {
			this.jsonPage=contractPermisService.loadContSmallPerPersonList(contractUid, contractVersion);
		} catch (Exception e) {
			logger.error("合同授权里加载人员与权限信息列表时出现错误！", e);
		}
		return SUCCESS;
	}
	
	
	/**
	 * 对合同设置权限
	 * @return
	 */
	public String addContractPermissions(){
		//解码处理json数据为人员合同授权信息
		JSONArray object = JSONArray.fromObject(jsonData);
		JsonConfig config=new JsonConfig();
		//转换结果为对象数组
		config.setArrayMode(JsonConfig.MODE_OBJECT_ARRAY);
		// Object-array mode with RContractAuth as the root class makes toJava return an
		// RContractAuth[], so the cast holds. For example, input [{...},{...}] yields a list of
		// two entries.
		config.setRootClass(RContractAuth.class);
		// Parsing and conversion run outside any try, so malformed jsonData raises out of the
		// method instead of setting the failure message.
		List<RContractAuth> contractAuthList=Arrays.asList((RContractAuth[]) JSONSerializer.toJava(object, config));
		//1 如果数据为空。表示删除所有该合同的人员、权限信息
		if(BlankUtil.isBlank(contractAuthList)){
			try {
				// An empty array such as [] yields an empty list. Instead of adding nothing, it
				// deletes all person and permission records for this contract version.
				contractPermisService.deleteRUserContract(contractUid,contractVersion);
				setSuccess(true);
			} catch (Exception e) {
				this.setSuccess(false);
				this.setMessage("保存失败");
				logger.error("删除合同权限时发生异常：", e);
			}
		}else{
			//2、如果数据不为空，就进行批量添加操作
			try {
				for (RContractAuth rContractAuth : contractAuthList) {
					// Each entry's id is overwritten with a freshly generated one, so ids sent by
					// the client are never kept.
					rContractAuth.getId().setId(RandomUUID32.getUUID32());
				}
				contractPermisService.addRUserContractAuth(contractAuthList);
				setSuccess(true);
			} catch (Exception e) {
				this.setSuccess(false);
				this.setMessage("保存失败");
				logger.error("添加合同权限时发生异常：", e);
			}
		}
		
		return SUCCESS;
	}
	
	/**
	 * 查询用户的模块权限
	 */
	public String selectUserModelPermis(){
		try {
			// The service result reaches the client as the message text, not as a JSON page. On
			// failure, neither success nor message is set.
			this.setMessage(contractPermisService.selectUserModelPermis(personidArr));
			this.setSuccess(true);
		} catch (Exception e) {
			logger.error("查询用户权限时发生异常：", e);
		}
		return SUCCESS;
	}
	
	
	public String getContractUid() {
		return contractUid;
	}

	public void setContractUid(String contractUid) {
		this.contractUid = contractUid;
	}

	public String getContractVersion() {
		return contractVersion;
	}

	public void setContractVersion(String contractVersion) {
		this.contractVersion = contractVersion;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	public String getPersonidArr() {
		return personidArr;
	}

	public void setPersonidArr(String personidArr) {
		this.personidArr = personidArr;
	}
	

}
