/*
 * Declares the operations for putting SVN configuration under control: listing and editing
 * approval log records, recording SVN versions, saving configuration audits, loading per-product
 * record lists filtered by audit status, and checking upload submissions against a total size
 * limit. Grid-style queries return a JsonPage, while the record loaders return typed lists.
 */
package com.torleto.svnconfig.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.svnconfig.beans.BaseLineHistory;
import com.torleto.svnconfig.beans.SvnConfigItemRecord;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.domain.SvnConfigAudit;
import com.torleto.svnconfig.domain.SvnSubmitAudit;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.utils.SVNClientManipulator;

import java.util.List;

/**
 * SVN配置受控管理服务接口
 */
public interface SVNConfigControlledService {
	
	/**
	 * Paged grid query: cstart and pageSize pick the page, and the time range arrives as plain
	 * strings.
	 */
	JsonPage listConfigApprovalGrid(Integer prodId, String name,
			Short ltype, Integer cstart, Integer pageSize, String startTime,
			String endTime);

	/**
	 * Reports success as a boolean and declares no checked exception, unlike the record loaders
	 * below.
	 */
	public boolean deleteControlLogRecode(Integer recordId);
	
	public boolean addNewLogRecord(SvnApproval svnApproval);

	/**
	 * Unlike addSvnVersion on SVNConfigDevelopService, this variant takes a comments string
	 * instead of a revision.
	 */
	int addSvnVersion(String recodeNo, SvnVersion svnVersion, User cuser,
			String comments,SVNClientManipulator svnClient);

	JsonPage findSvnApprovalInfor(Integer logId);

	/**
	 * 增加下版本版本记录
	 * @param version
	 * @param branchName
	 * @param remark
	 * @return
	 */
	boolean addDownloadSvnVersion(SvnVersion version,String branchName,String remark);
	
	/**
	 * 形态审核
	 * @param prodId
	 * @param auditStatus
	 * @return
	 * @throws Exception
	 */
	JsonPage loadSvnConfigAudit(Integer prodId,Short auditStatus) throws Exception;
	
	/**
	 * Declares only the unchecked RuntimeException, so callers are not forced by the compiler to
	 * catch failures.
	 */
	void addSvnConfigAudit(SvnConfigAudit audit) throws RuntimeException;
	
	/**
	 * These seven loaders share the same product and audit-status filter; loadConfigChangeRecords
	 * alone returns untyped Object arrays, so callers must know each array's element order.
	 */
	List<SvnConfigItemRecord> loadConfigItemRecords(Integer prodId,Short auditStatus) throws Exception;
	List<Object[]> loadConfigChangeRecords(Integer prodId,Short auditStatus) throws Exception;
	List<SvnApproval> loadInCtrlRecords(Integer prodId,Short auditStatus) throws Exception;
	List<BaseLineHistory> loadBaselineRecords(Integer prodId,Short auditStatus) throws Exception;
	List<SvnApproval> loadOutCtrlRecords(Integer prodId,Short auditStatus) throws Exception;
	List<SvnApproval> loadVersionRecords(Integer prodId,Short auditStatus) throws Exception;
	List<SvnConfigAudit> loadCtrlAuditRecords(Integer prodId,Short auditStatus) throws Exception;
	
	
	/**
	 * 上传文件大小处理
	 * @param svnSubmitAudit
	 * @param svnClient
	 * @param maxFileTotalSize
	 * @return
	 * @throws Exception
	 */
	public boolean checkFileTotalSize(SvnSubmitAudit svnSubmitAudit,SVNClientManipulator svnClient,long maxFileTotalSize) throws Exception;
	
	/**
	 * 添加上传审核记录（临时记录）
	 * @param svnSubmitAudit
	 * @param svnClient
	 * @param maxFileTotalSize
	 * @return
	 * @throws Exception
	 */
	public int addSvnSubmitAudit(SvnSubmitAudit svnSubmitAudit,SVNClientManipulator svnClient,long maxFileTotalSize) throws Exception;
}
