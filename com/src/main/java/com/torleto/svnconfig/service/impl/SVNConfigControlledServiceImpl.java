/*
 * Handles the records behind SVN configuration control for one project and library type. It lists,
 * saves and deletes SvnApproval records, and it creates versions tied to the repository's latest
 * revision along with their check-in links. It also records download effects, saves and loads
 * audits, summarises change and baseline history, and exports a revision for a submit audit. All
 * persistence goes through commonDao, and repository access goes through the SVNClientManipulator
 * the caller passes in. addSvnVersion and addDownloadSvnVersion both take a comma-separated list
 * of SvnApproval ids and link each id to the given version through a stub SvnApproval that carries
 * only that id.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.User;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.svnconfig.beans.BaseLineHistory;
import com.torleto.svnconfig.beans.SvnConfigItemRecord;
import com.torleto.svnconfig.domain.SApprovalStatus;
import com.torleto.svnconfig.domain.SvnApproval;
import com.torleto.svnconfig.domain.SvnApprovalCheckin;
import com.torleto.svnconfig.domain.SvnApprovalEffect;
import com.torleto.svnconfig.domain.SvnConfigAudit;
import com.torleto.svnconfig.domain.SvnSubmitAudit;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.SVNConfigControlledService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNErrorCode;
import org.tmatesoft.svn.core.SVNException;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

@Service("svnConfigControlledService")
public class SVNConfigControlledServiceImpl implements SVNConfigControlledService {
	/**
	 * The injected DAO is the only field, so no state is kept between calls.
	 */
	@Resource private CommonDao commonDao;

	/**
	 * 得到该项目ID下的入库，出库，版本库，基线库，审计，检入等记录 返回的数据格式为jsonPage对象
	 * 
	 * @param approvalType
	 *            询问类型ID,以逗号分隔;为空时不按类型过滤
	 * **/
	@Override
	public JsonPage listConfigApprovalGrid(Integer projId, String approvalType, Short libraryId, Integer limit,
			Integer start, String order, String property) {
		// Filters by project and library, optionally by approval type ids, then sorts and pages.
		// Any exception is printed and null is returned, so callers must handle a null page.
		try {
			// With no sort property the list shows the newest submissions first; the grid's
			// "logType" column is mapped onto the approval type id path.
			if (StringUtils.isBlank(property)) {
				property = "svnApproval.submitDate";
				order = "desc";
			} else {
				if ("logType".equals(property))
					property = "svnApproval.SApprovalType.id";
			}
			StringBuilder hql = new StringBuilder(
					"from SvnApproval svnApproval where svnApproval.project.id=:projId and svnApproval.SLibraryType.id =:libraryId");
			Map<String, Object> hqlParams=new HashMap<String, Object>();
			hqlParams.put("projId", projId);
			hqlParams.put("libraryId",libraryId);
			// An approvalType of "1,3" becomes a Short array {1,3} bound to the IN list; a blank
			// value adds no type filter.
			if (StringUtils.isNotBlank(approvalType)) {
				hql.append(" and svnApproval.SApprovalType.id in(:types)");
				hqlParams.put("types", CommonTools.stringToObjectArr(approvalType, ",", Short.class));
			}
			// property and order are pasted into the HQL text, so they are checked first. property
			// must be a dotted identifier such as "svnApproval.submitDate", otherwise it falls
			// back to that default. Any order other than asc or desc (in any case) becomes empty,
			// which leaves the database's default direction.
			if (!property.matches("[A-Za-z_][A-Za-z0-9_.]*"))
				property = "svnApproval.submitDate";
			if (!"asc".equalsIgnoreCase(order) && !"desc".equalsIgnoreCase(order))
				order = "";
			hql.append(" order by ")//
					.append(property)//
					.append(" ")//
					.append(order);
			// Paging is used only when both start and limit are given; otherwise -1 is passed for
			// both.
			if (start != null && limit != null) {
				return commonDao.getPageByHqlNamedParam(hql.toString(), hqlParams, start, limit);
			} else {
				return commonDao.getPageByHqlNamedParam(hql.toString(), hqlParams, -1, -1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * @return 返回值: true,false
	 */
	@Override
	public boolean deleteControlLogRecode(Integer id) {
		// Returns true when the delete statement reports at least one affected row, and false when
		// no record matched the id.
		int count = commonDao.excuteUpdateOrDelete(new StringBuilder("delete from SvnApproval svn where svn.id=")//
				.append(id)//
				.toString());
		if (count > 0)
			return true;
		else
			return false;

	}

	/**
	 * 保存一个控一次记录
	 */
	@Override
	public boolean addNewLogRecord(SvnApproval svnApproval) {
		// Always returns true; a failure in saveOrUpdate surfaces as an exception, not as false.
		commonDao.saveOrUpdate(svnApproval);
		return true;
	}

	/**
	 * 新增版本
	 * @param commitPath 图库路径
	 * @param listField 需要检入的单标识
	 * @return 状态1= 存在冲突 0=新增成功 2=存在相同版本 3=该修订号已有版本 4=库中无修订
	 */
	@Override
	public int addSvnVersion(String commitPath, SvnVersion svnVersion, User user, //
			String listField, SVNClientManipulator clientManipulator) {
		// Return codes are decided in this order: blank path 1, empty repository 4, revision
		// already versioned 3, version label already used 2, saved 0.
		if (BlankUtil.isBlank(commitPath))
			return 1;
		try {
			//判断是否存在该目录的版本
			String findSvnVersionHql = "from SvnVersion sv where sv.svnConfigDirectory.id=? and sv.svnVersion=?";
			SVNRepository svnRepositor = clientManipulator.getRepository(commitPath);
			// A repository whose latest revision is 0 has no commits, so 4 is returned before the
			// database is queried.
			if (svnRepositor.getLatestRevision() == 0)
				return 4;
			// The latest revision is cast to int to compare it with the stored svnVersion column
			// of the same directory.
			Object[] paramValus = new Object[] { svnVersion.getSvnConfigDirectory().getId(),//
					(int) svnRepositor.getLatestRevision() };
			List<Object[]> lst = commonDao.findObjectsByQuery(findSvnVersionHql, paramValus, 1);
			if (!lst.isEmpty())
				return 3;

			//判断图库编号是否存在
			findSvnVersionHql = "from SvnVersion sv where sv.svnConfigDirectory.id=? and sv.version=?";
			paramValus = new Object[] { svnVersion.getSvnConfigDirectory().getId(),//
					svnVersion.getVersion() };
			lst = commonDao.findObjectsByQuery(findSvnVersionHql, paramValus, 1);
			if (lst.isEmpty()) {
				svnVersion.setSvnVersion((int) svnRepositor.getLatestRevision());
				//存放入数据库中
				svnVersion.setUser(user);
				svnVersion.setCreateDate(new Date());
				commonDao.saveObject(svnVersion);
				//保存检入单记录
				String[] id = listField.split(",");
				List<SvnApprovalCheckin> lstActivCheck = new ArrayList<SvnApprovalCheckin>();
				SvnApprovalCheckin svnApprovalCheck;
				for (String svnid : id) {
					int ids = Integer.valueOf(svnid);
					svnApprovalCheck = new SvnApprovalCheckin();
					//设置add日志表与版本信息
					SvnApproval svnApproval = new SvnApproval();
					svnApproval.setId(ids);
					svnApprovalCheck.setSvnApproval(svnApproval);
					svnApprovalCheck.setSvnVersion(svnVersion);
					//设置检入路径
					svnApprovalCheck.setSvnUrl("/");
					lstActivCheck.add(svnApprovalCheck);
				}
				commonDao.batchSave(lstActivCheck);
				return 0;
			} else
				return 2;
		} catch (Exception e) {
			// Every SVNException ends in 1, whether through the RA_DAV_ALREADY_EXISTS branch or by
			// falling through to the final return. Any other exception is rethrown as a
			// RuntimeException.
			if (e instanceof SVNException) {
				SVNException svnException = (SVNException) e;
				if (svnException.getErrorMessage().getErrorCode() == SVNErrorCode.RA_DAV_ALREADY_EXISTS)
					return 1;
			} else {
				throw new RuntimeException(e);
			}
		}
		return 1;
	}

	/**
	 * 查询提交记录
	 * param logId 控制记录表的id
	 */
	@Override
	public JsonPage findSvnApprovalInfor(Integer logId) {
		// A null or 0 id returns null; otherwise the result is a page whose root holds the single
		// object loaded for that id.
		if (logId == null || logId == 0)
			return null;
		Object object = commonDao.getObject(logId, SvnApproval.class);
		JsonPage json = new JsonPage();
		json.getRoot().add(object);
		return json;
	}

	/*
	 * 保存下载记录 param listField 检入单标识 @return 返回值
	 */
	@Override
	public boolean addDownloadSvnVersion(SvnVersion svnVersion, String listField, String svnUrl) {
		try {
			// Each id in listField becomes an SvnApprovalEffect carrying the given version and
			// URL, and all of them are saved in one batch. The method returns true or throws a
			// RuntimeException.
			String[] id = listField.split(",");
			List<SvnApprovalEffect> lstActivEffect = new ArrayList<SvnApprovalEffect>();
			SvnApprovalEffect svnApprovalEffect;
			for (String svnid : id) {
				svnApprovalEffect = new SvnApprovalEffect();
				//设置add日志表id
				SvnApproval svnApproval = new SvnApproval();
				svnApproval.setId(Integer.valueOf(svnid));
				svnApprovalEffect.setSvnApproval(svnApproval);
				svnApprovalEffect.setSvnVersion(svnVersion);
				svnApprovalEffect.setSvnUrl(svnUrl);
				lstActivEffect.add(svnApprovalEffect);
			}
			commonDao.batchSaveOrUpdate(lstActivEffect);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	/**
	 * 加载控制审计列表
	 * @param projId
	 * @throws Exception
	 */
	@Override
	public JsonPage loadSvnConfigAudit(Integer projId, Short libraryId) throws Exception {
		try {
			// Passes -1 for both paging arguments, as the unpaged grid call does, and rewraps any
			// failure in a checked Exception.
			return commonDao.getPageByHql("from SvnConfigAudit where project.id=? and SLibraryType.id = ?",
					new Object[] { projId, libraryId }, -1, -1);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 添加控制审计列表
	 * @param svnConfigAudit
	 * @throws RuntimeException
	 */
	@Override
	public void addSvnConfigAudit(SvnConfigAudit svnConfigAudit) throws RuntimeException {
		try {
			// The audit date is set here at save time and replaces any value the caller put in.
			svnConfigAudit.setAuditDate(new Date());
			commonDao.saveObject(svnConfigAudit);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 加载配置变更记录
	 * 
	 * @return 返回值: modifyDate, formNo,commt,subFullName,app,fullName
	 */
	@Override
	public List<Object[]> loadConfigChangeRecords(Integer projId, Short libraryType) throws Exception {
		// Each row holds, in order, the version creation date, form number, approval comment,
		// submitter name, approver name and version creator name, sorted by form number.
		String hql = "select sc.svnVersion.createDate,sc.svnApproval.formNo,sc.svnApproval.approvalComm," + //
				"sc.svnApproval.userBySubmitUser.person.name," + //
				"sc.svnApproval.userByApprovalUser.person.name,sc.svnVersion.user.person.name" + //
				" from SvnApprovalCheckin as sc where sc.svnApproval.project.id=? and sc.svnApproval.SLibraryType.id=?" + //
				" order by sc.svnApproval.formNo";
		List<Object[]> rev = commonDao.findObjectsByQuery(hql, new Object[] { projId, libraryType },
				Integer.MAX_VALUE);
		return rev;
	}

	/**
	 * 加载受控项的变更次数,按配置目录汇总为 SvnConfigItemRecord : id , name , changeTime , control
	 * @param projId
	 * @return
	 * @throws Exception
	 */
	@Override
	public List<SvnConfigItemRecord> loadConfigItemRecords(Integer projId, Short libraryType) throws Exception {
		// Rows are ordered by directory id and then by creation date, so the last row seen for a
		// directory is its newest version. An empty result returns null, not an empty list.
		String hql = "select new SvnVersion(sv.id,sv.svnConfigDirectory,sv.version," + //
				"sv.svnVersion,sv.createDate) from SvnVersion as sv where sv.svnConfigDirectory.project.id=? " + //
				"and sv.svnConfigDirectory.SLibraryType.id=?  order by sv.svnConfigDirectory.id, sv.createDate";
		List<SvnVersion> lst = commonDao.findObjectsByQuery(hql, new Object[] { projId, libraryType }, Integer.MAX_VALUE);
		if (BlankUtil.isBlank(lst))
			return null;
		Map<Integer, SvnConfigItemRecord> data = new LinkedHashMap<Integer, SvnConfigItemRecord>();
		SvnConfigItemRecord scir = null;
		List<SvnConfigItemRecord> rel = new ArrayList<SvnConfigItemRecord>();
		// The LinkedHashMap keeps directories in query order. For a directory with versions A, B
		// and C, lastVersionTime ends as C's date and changeTime is the size of the versions
		// collection after the last add.
		for (SvnVersion svnVersion : lst) {
			Integer svnConfigDirId = svnVersion.getSvnConfigDirectory().getId();
			if (data.containsKey(svnConfigDirId))
				scir = data.get(svnConfigDirId);
			else {
				scir = new SvnConfigItemRecord();
				scir.setId(svnConfigDirId);
				scir.setName(svnVersion.getSvnConfigDirectory().getName());
				scir.setControl("基线管理");
				data.put(svnConfigDirId, scir);
			}
			scir.setLastVersionTime(svnVersion.getCreateDate());
			scir.getVersions().add(svnVersion.getVersion());
			scir.setChangeTime(scir.getVersions().size());
		}
		rel.addAll(data.values());

		return rel;
	}

	@Override
	public List<BaseLineHistory> loadBaselineRecords(Integer projId, Short libraryType) throws Exception {
		// Rows are newest first and grouped by baseline name, so the first row per name supplies
		// the date, comment and version, and later rows only raise changeCount. A baseline with
		// three rows gets changeCount 3 and its newest creation date.
		List<Object[]> data = commonDao.findObjectsByQuery(//
				"select rbs.baseline.name,rbs.svnVersion.createDate,rbs.baseline.comm,rbs.svnVersion.version" + //
						" from RBaselineSvnversion rbs where rbs.baseline.project.id=? and rbs.baseline.SLibraryType.id = ? order by rbs.svnVersion.createDate desc",
				new Object[] { projId, libraryType }, Integer.MAX_VALUE);
		Map<String, BaseLineHistory> dataMap = new LinkedHashMap<String, BaseLineHistory>();
		for (Object[] s : data) {
			// The first column is used directly as the key; it matches because the map is keyed by
			// the same name string stored below.
			if (dataMap.containsKey(s[0])) {
				BaseLineHistory blh = dataMap.get(s[0]);
				blh.setChangeCount(blh.getChangeCount() + 1L);
				continue;
			}
			BaseLineHistory blh = new BaseLineHistory();
			blh.setName((String) s[0]);
			blh.setMaxCreateTime((Date) s[1]);
			blh.setContent((String) s[2]);
			blh.setVersion((String) s[3]);
			blh.setChangeCount(1L);
			dataMap.put(blh.getName(), blh);
		}
		return new ArrayList<BaseLineHistory>(dataMap.values());
	}

	/**
	 * 将提交路径导出到临时目录并保存提交审核单
	 */
	@Override
	@SendMessage
	public int addSvnSubmitAudit(SvnSubmitAudit svnSubmitAudit, SVNClientManipulator clientManipulator, long rev) {
		try {
			// The repository is opened on fromRepos plus fromSvnUrl, and a rev of 0 means the
			// latest revision.
			String svnUrl = svnSubmitAudit.getFromSvnUrl();
			String commiturl = svnSubmitAudit.getFromRepos() + svnUrl;
			SVNRepository svnReository = clientManipulator.getRepository(commiturl);
			// The temp path is 10 random characters followed by the current milliseconds. The
			// export target adds the last path segment of svnUrl: "/trunk/doc" exports to path +
			// "/doc". An svnUrl without "/" makes substring(-1) throw, which surfaces as a
			// RuntimeException.
			String path = CommonTools.getRandStr(10) + new Date().getTime();
			if (rev == 0)
				rev = svnReository.getLatestRevision();
			clientManipulator.export(rev, commiturl, path + //
					svnUrl.substring(svnUrl.lastIndexOf("/")));
			svnSubmitAudit.setSubmitTime(new Date());
			// The audit is saved with approval status id 1 and with the temp path, which records
			// where the export was written.
			svnSubmitAudit.setSApprovalStatus(new SApprovalStatus(Short.valueOf("1")));
			svnSubmitAudit.setTempPath(path);
			commonDao.saveObject(svnSubmitAudit);
			return 0;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 检测添加入库的文件大小，当达到200M情况返回true，否则返回false
	 */
	@Override
	public boolean checkFileTotalSize(SvnSubmitAudit svnSubmitAudit, SVNClientManipulator clientManipulator, long rev)
			throws Exception {
		// Returns true once the total size at the revision reaches 200 * 1024 * 1024 = 209,715,200
		// bytes. A file path is sized with info; anything else is listed, with files added
		// directly and subdirectories summed through calculateDirSize. A rev of 0 means latest.
		String svnUrl = svnSubmitAudit.getFromSvnUrl();
		SVNRepository svnReository = clientManipulator.getRepository(svnSubmitAudit.getFromRepos() + svnUrl);
		if (rev == 0)
			rev = svnReository.getLatestRevision();
		long totalSize = 0;

		SVNNodeKind nodeKind = svnReository.checkPath(svnUrl, rev);
		long size = 0;
		if (nodeKind != SVNNodeKind.FILE) {
			Collection<SVNDirEntry> entries = svnReository.getDir(svnUrl, rev, null, (java.util.Collection) null);
			SVNDirEntry entry = null;
			for (Iterator<SVNDirEntry> iterator = entries.iterator(); iterator.hasNext();) {
				entry = iterator.next();
				if (entry.getKind() == SVNNodeKind.DIR) {
					totalSize = totalSize + calculateDirSize(entry.getRelativePath(), svnReository, rev);
					// The early break is checked only after a subdirectory has been added; file
					// sizes are added without breaking, and the final comparison still applies.
					if (totalSize >= (200 * 1024 * 1024))
						break;
					continue;
				}
				size = entry.getSize();
				totalSize = totalSize + size;
			}
		} else {
			SVNDirEntry entry = svnReository.info(svnUrl, rev);
			totalSize = totalSize + entry.getSize();
		}
		if (totalSize >= (200 * 1024 * 1024))
			return true;
		else
			return false;
	}

	/**
	 * 递归计算目录大小，达到200M时提前结束
	 */
	private long calculateDirSize(String path, SVNRepository svnReository, long rev) throws Exception {
		// Sums file sizes recursively, building each child path as path + "/" + entry name. It
		// stops once its own subtotal reaches the threshold, and the partial sum is enough because
		// callers only compare it against the same limit.
		long totalSize = 0;
		Collection<SVNDirEntry> entries = svnReository.getDir(path, rev, null, (java.util.Collection<?>) null);
		SVNDirEntry entry = null;
		for (Iterator<SVNDirEntry> iterator = entries.iterator(); iterator.hasNext();) {
			entry = iterator.next();
			if (entry.getKind() != SVNNodeKind.DIR) {
				totalSize = totalSize + entry.getSize();
			} else {
				totalSize = totalSize + calculateDirSize(path + "/" + entry.getRelativePath(), svnReository, rev);
				if (totalSize >= (200 * 1024 * 1024))
					break;
			}
		}
		return totalSize;
	}

	@Override
	public List<SvnApproval> loadVersionRecords(Integer projId, Short libraryType) throws Exception {
		// This query and the two below differ only in the approval type id they filter on (4, 1
		// and 2); each returns every match as a list.
		String hql = //
				" from SvnApproval as sa where sa.SApprovalType.id=4 and sa.project.id=? and sa.SLibraryType.id=?";
		List<SvnApproval> rev = commonDao.findObjectsByQuery(hql, new Object[] { projId, libraryType },
				Integer.MAX_VALUE);
		return rev;
	}

	/**
	 * 加载入库记录
	 */
	@Override
	public List<SvnApproval> loadInCtrlRecords(Integer projId, Short libraryType) throws Exception {
		String hql = //
				" from SvnApproval as sa where sa.SApprovalType.id=1 and sa.project.id=? and sa.SLibraryType.id=?";
		List<SvnApproval> rev = commonDao.findObjectsByQuery(hql, new Object[] { projId, libraryType },
				Integer.MAX_VALUE);
		return rev;
	}

	/**
	 * 加载出库记录
	 */
	@Override
	public List<SvnApproval> loadOutCtrlRecords(Integer projId, Short libraryType) throws Exception {
		String hql = //
				" from SvnApproval as sa where sa.SApprovalType.id=2 and sa.project.id=? and sa.SLibraryType.id=?";
		List<SvnApproval> rev = commonDao.findObjectsByQuery(hql, new Object[] { projId, libraryType },
				Integer.MAX_VALUE);
		return rev;
	}

	/**
	 * 加载审计记录
	 */
	@Override
	public List<SvnConfigAudit> loadCtrlAuditRecords(Integer projId, Short libraryType) throws Exception {
		// Uses the same filter as loadSvnConfigAudit but returns a plain list instead of a page.
		String hql = "from SvnConfigAudit where project.id=? and SLibraryType.id = ?";
		List<SvnConfigAudit> rev = commonDao.findObjectsByQuery(hql, new Object[] { projId, libraryType },
				Integer.MAX_VALUE);
		return rev;
	}
}
