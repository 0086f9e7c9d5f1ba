/*
 * Declares the contract for configuration baselines: finding and listing baselines by product,
 * status or milestone; adding, changing and deleting them; attaching SVN document versions to a
 * baseline; and exporting a baseline or building its report. Every lookup returns a JsonPage,
 * every change returns an int, the export and report return a String, and every method may throw
 * Exception.
 */
package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.svnconfig.domain.Baseline;
import com.torleto.svnconfig.domain.SvnVersion;

/**
 * Baselines are passed as an Integer id in most calls, but deleteBaseLine, deleteConfigVersion and
 * createBaseLineReport take a String serial number instead.
 */
public interface BaseLineService 
{
	//查询配置基线信息
	public JsonPage findBaseLine(Integer ProdId) throws Exception;
	//查询配置基线列表信息
	public JsonPage listBaseLines(Integer prodId,Short status) throws Exception;
	//加載里程碑相關的基線信息
	public JsonPage listMilestoneBaseLineGrid(String milestoneNo) throws Exception;
	//添加配置基线
	public int addBaseLine(Integer prodId,User user,Baseline baseline)throws Exception;
	//修改配置基线信息
	public int modifyBaseLine(User user,Baseline baseline)throws Exception;
	//删除配置基线
	public int deleteBaseLine(String serialNo) throws Exception;
	//添加文档基线
	public int addFormatEditionBaseLine(Baseline baseline,String selections) throws Exception;
	//加载基线中相关文档版本号的信息
	public JsonPage listBaseLineConfigVersion(Integer baseId)throws Exception;
	//加载每个文档的最新版本号
	public JsonPage loadDocEditionNoCurrent(String contarins)throws Exception;
	//添加最新的配置文档信息到配置基线
	public int addConfigVersion2BaseLine(Baseline baseline,SvnVersion version)throws Exception;
	//删除配置基线中的文档信息
	public int deleteConfigVersion(String serialNo) throws Exception;
	//加载基线中的文档信息
	public JsonPage loadFormatdocForBaseLine(Integer productId,Integer isConfirm,Integer baslineId)throws Exception;
	//导出配置基线到本地
	public String compressConfigBaseLine(Integer baselineId,String reposUrl,User user)throws Exception;
	//生成配置报告
	public String createBaseLineReport(String serialNo)throws Exception;
}
