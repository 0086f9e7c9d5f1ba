/*
 * Manages baselines, which are named records within a project and library type that link SVN
 * config-item versions and document editions, and stores them through CommonDao HQL queries. The
 * add, modify and delete methods report their outcome as int codes, where 0 means success, 1 a
 * caught failure, 2 a duplicate and 3 a missing record. The list methods wrap the rows in a
 * JsonPage, while createBaseLineReport renders the same links as an HTML table.
 * compressConfigBaseLine exports every linked SVN version into a temp directory and zips it. The
 * only shared state is the injected DAO and the static logger.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.svnconfig.action.BaseLineAction;
import com.torleto.svnconfig.beans.SvnConfigCommonBean;
import com.torleto.svnconfig.domain.Baseline;
import com.torleto.svnconfig.domain.RBaselineFormatdoc;
import com.torleto.svnconfig.domain.RBaselineSvnversion;
import com.torleto.svnconfig.domain.RSvnUserconfigAuth;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.BaseLineService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Service;

@Service("baseLineService")
public class BaseLineServiceImpl implements BaseLineService {
	
	/**
	 * Registered under BaseLineAction's class with a module label and the project log;
	 * deleteBaseLine is the only method here that writes to it.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(BaseLineAction.class,"基线模块管理",JtyLogger.PROJECT_LOG); 

	@Resource
	private CommonDao commonDao;

	@Override
	public int addBaseLine(Integer projectId, User user, Baseline baseline)
			{
		try {
			// Uniqueness is checked on the trimmed name within the same project and library type;
			// the entity keeps whatever name it was given.
			List<Baseline> baselineList = commonDao.findObjectsByQuery("from Baseline svb where svb.name=? and svb.project.id=? and svb.SLibraryType.id =?", 
							new Object[]{baseline.getName().trim(),projectId,baseline.getSLibraryType().getId()}, 1);
			if(baselineList != null && !baselineList.isEmpty()){
				// Returns 2 before the baseline is touched, so nothing is saved for a duplicate
				// name.
				return 2;
			}
			baseline.setProject(commonDao.getObject(projectId, Project.class));
			// A task whose uid is empty counts as no task, so no association is stored for it; a
			// null uid throws here and comes back wrapped by the catch below.
			if(baseline.getTask()!=null&& baseline.getTask().getUid().equals(""))
				baseline.setTask(null);
			baseline.setUser(user);
			baseline.setCreateDate(new Date());
			commonDao.saveObject(baseline);
		} catch (Exception e) {
			// Unlike the other mutators, this one surfaces failures as an unchecked exception
			// rather than returning 1.
			throw new RuntimeException(e);
		} 
		return 0;
	}

	@Override
	public int addConfigVersion2BaseLine(Baseline baseline, SvnVersion version)
			throws Exception {
		try {
		// Null input returns 0, the same code as a successful insert.
		if (baseline == null || version == null) {
			return 0;
		}
		
			List<RBaselineSvnversion> list = commonDao
					.findObjectsByQuery(
							"from RBaselineSvnversion r where r.baseline.id=? and r.svnVersion.id=?",
							new Object[] { baseline.getId(), version.getId() },
							0);
			// Inserts only when the pair is not linked yet; an existing link falls through to
			// return 2, and an exception returns 1.
			if (list.size() <= 0) { 
				RBaselineSvnversion baselineSvnversion = new RBaselineSvnversion();
				baselineSvnversion.setBaseline(baseline);
				baselineSvnversion.setSvnVersion(version);
				commonDao.saveOrUpdate(baselineSvnversion);
				return 0;
			} 
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		} 
		return 2;
	}

	@Override
	public int addFormatEditionBaseLine(Baseline baseline, String editionUids)
			throws Exception {
		try {
			// editionUids is comma separated, and each uid gets its own link row. The
			// FormatEdition is a new object holding only the uid, and no duplicate check is made
			// here.
			String[] uids = editionUids.split(",");
			for (int i = 0; i < uids.length; i++) {
				RBaselineFormatdoc baselineFormatdoc = new RBaselineFormatdoc();
				baselineFormatdoc.setBaseline(baseline);
				FormatEdition formatEdition = new FormatEdition();
				formatEdition.setUid(uids[i]);
				baselineFormatdoc.setFormatEdition(formatEdition);
				commonDao.saveObject(baselineFormatdoc);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}
		return 0;
	}

	

	@Override
	public String compressConfigBaseLine(Integer baselineId, String path,
			User user) throws Exception {
		String svnPath = ConfigUtil.svnTempPath;
		// Both paths are made canonical so that ".." segments resolve before the prefix test; a
		// path such as "../x" lands outside the temp root and is rejected.
		File baseDir = new File(svnPath + "/").getCanonicalFile();
		File targetDir = new File(svnPath + "/" + path).getCanonicalFile();
		if (!targetDir.toPath().startsWith(baseDir.toPath())) {
			throw new IllegalArgumentException("Invalid path: " + path);
		}
		List<RBaselineSvnversion> list = commonDao
				.findObjectsByQuery(
						"from RBaselineSvnversion r where r.baseline.id = ?",
						baselineId, 0);
		// Returns the user/directory auth rows for one config directory; each row's svnUrl is a
		// path relative to the repository root.
		String hql = "from RSvnUserconfigAuth rs where rs.svnConfigDirectory.id=?";
		if (list.size() != 0) {
			for (int i = 0; i < list.size(); i++) {
				List<RSvnUserconfigAuth> connectUrls = commonDao
						.findObjectsByQuery(hql, new Object[] { list.get(i).getSvnVersion()
								.getSvnConfigDirectory().getId() }, 0);
				List<RSvnUserconfigAuth> deleteUrls = new ArrayList<RSvnUserconfigAuth>();
				// Drops any URL that lies under another one in the same directory. With "/trunk"
				// and "/trunk/src", "/trunk/src" is dropped, but "/trunkX" stays because the next
				// char is not '/'. Two equal URLs are both kept because the length test fails.
				for (int j = 0; j < connectUrls.size(); j++) {
					String role = connectUrls.get(j).getSvnUrl();
					for (int k = 0; k < connectUrls.size(); k++) {
						if (k != j) {
							String other = connectUrls.get(k).getSvnUrl();
							// 去掉已被上级路径包含的子路径
							if (other.length() > role.length()
									&& role.equals(other.substring(0, role.length()))
									&& (role.endsWith("/") || other.charAt(role.length()) == '/')) {
								deleteUrls.add(connectUrls.get(k));
							}
						}
					}
				}

				// Removal waits until the pairwise scan ends so the indices stay stable; an entry
				// added more than once is removed each time.
				for (int j = 0; j < deleteUrls.size(); j++) {
					connectUrls.remove(deleteUrls.get(j));
				}

				for (int j = 0; j < connectUrls.size(); j++) {
					String role = connectUrls.get(j).getSvnUrl();
					// The SVN revision to export comes from the version linked to the baseline, so
					// every URL in the same directory is exported at that one revision.
					long version = list.get(i).getSvnVersion()
							.getSvnVersion();// 配置项版本对应的svn修订号
					String url = connectUrls.get(j).getSvnConfigDirectory()
							.getRepository()
							+ role;
					// Each export goes to path/<directory name>/ followed by the last segment of
					// role with its leading slash. For role "/trunk/src" the target is path +
					// "/Dir//src".
					String exportPath = path
							+ "/"
							+ connectUrls.get(j).getSvnConfigDirectory()
									.getName()
							+ "/"
							+ role.substring(
									role.lastIndexOf("/"),
									role.length());
					// A new client is built from the requesting user for each URL.
					SVNClientManipulator svnClientManipulator = new SVNClientManipulator(
							user);
					svnClientManipulator.export(version, url, exportPath);

				}
			}
		} else {
			// With no linked versions the directory is still created, so the zip step below has an
			// existing folder.
			File file = new File(svnPath + "/" + path);
			file.mkdirs();
		}

		// The zip target is svnPath joined directly to the first segment of path. With svnPath
		// "/tmp/svn" and path "a/b" that gives "/tmp/svna". The method returns the export
		// directory, not the zip.
		ApacheZipTool.doZip(svnPath + "/" + path, svnPath + path.split("/")[0]);
		return svnPath + "/" + path;
	}

	@Override
	public String createBaseLineReport(String baselineIds) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append("<table style='border-collapse:collapse;' cellspacing='0' cellpadding='0'>");
		sb.append("<tr align=center style='white-space: nowrap;'>");
		sb.append("<th>序号</th>");
		sb.append("<th width=100>基线</th>");
		sb.append("<th width=50>类型</th>");
		sb.append("<th width=150>配置项/文档名称</th>");
		sb.append("<th width=60>版本</th>");
		sb.append("<th width=50>操作者</th>");
		sb.append("<th width=140>操作时间</th>");
		sb.append("<th width=150>备注</th>");
		sb.append("</tr>");
		// The row number runs on across all baselines instead of restarting for each one.
		int i = 1;
		// Ids are comma separated, and a non-numeric id throws NumberFormatException out of the
		// method.
		String[] baselineIdss = baselineIds.split(",");
		String svnHql = "from RBaselineSvnversion rsvb where rsvb.baseline.id=?";
		String docHql = "from RBaselineFormatdoc rbf where rbf.baseline.id=?";
		for (int j = 0; j < baselineIdss.length; j++) {
			List<RBaselineSvnversion> rBaselineSvnversions = commonDao
					.findObjectsByQuery(
							svnHql,
							Integer.parseInt(baselineIdss[j]),
							Integer.MAX_VALUE);
			List<RBaselineFormatdoc> rBaselineFormatdocs = commonDao
					.findObjectsByQuery(
							docHql,
							Integer.parseInt(baselineIdss[j]),
							Integer.MAX_VALUE);
			// isFirst is shared by both loops, so each baseline's name cell is written once, on
			// its first row, spanning all of its rows. With 2 versions and 3 documents that is
			// rowSpan=5. A baseline with no links writes no rows.
			boolean isFirst = true;
			for (RBaselineSvnversion baselineSvnversion : rBaselineSvnversions) {
				sb.append("<tr><td align=center>");
				sb.append(i);
				if (isFirst) {
					sb.append("</td><td rowSpan=").append(
							(rBaselineSvnversions.size() + rBaselineFormatdocs
									.size()));
					sb.append(">");
					// Every value taken from the database goes through escapeHtml before it enters
					// the markup.
					sb.append(escapeHtml(baselineSvnversion.getBaseline().getName()));
				}

				sb.append("</td><td align=center>");
				sb.append("配置项");
				sb.append("</td><td>");
				sb.append(escapeHtml(baselineSvnversion.getSvnVersion()
						.getSvnConfigDirectory().getName()));
				sb.append("</td><td align=center>");
				sb.append(escapeHtml(baselineSvnversion.getSvnVersion().getVersion()));
				sb.append("</td><td>");
				if (baselineSvnversion.getSvnVersion().getUser() != null)
					sb.append(escapeHtml(baselineSvnversion.getSvnVersion().getUser()
							.getPerson().getName()));
				else
					sb.append("&nbsp;");
				sb.append("</td><td align=center>");
				// A new formatter is created for each row, since SimpleDateFormat is not
				// thread-safe.
				sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(baselineSvnversion.getSvnVersion()
								.getCreateDate()));
				sb.append("</td><td>");
				sb.append(escapeHtml(baselineSvnversion.getSvnVersion().getComm()));
				sb.append("</td></tr>");
				i++;
				isFirst = false;
			}
			for (RBaselineFormatdoc baselineFormatdoc : rBaselineFormatdocs) {
				sb.append("<tr><td align=center>");
				sb.append(i);
				if (isFirst) {
					sb.append("</td><td rowSpan=").append(
							(rBaselineSvnversions.size() + rBaselineFormatdocs
									.size()));
					sb.append(">");
					sb.append(escapeHtml(baselineFormatdoc.getBaseline().getName()));
				}
				sb.append("</td><td align=center>");
				sb.append("文档");
				sb.append("</td><td>");
				sb.append(escapeHtml(baselineFormatdoc.getFormatEdition().getFormatDoc()
						.getName()));
				sb.append("</td><td align=center>");
				sb.append(escapeHtml(baselineFormatdoc.getFormatEdition().getEdition()));
				sb.append("</td><td>");
				if (baselineFormatdoc.getFormatEdition().getUser() != null)
					sb.append(escapeHtml(baselineFormatdoc.getFormatEdition().getUser()
							.getPerson().getName()));
				else
					sb.append("&nbsp;");
				sb.append("</td><td align=center>");
				sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(baselineFormatdoc.getFormatEdition()
								.getCreateTime()));
				sb.append("</td><td>");
				sb.append(escapeHtml(baselineFormatdoc.getFormatEdition().getComm()));
				sb.append("</td></tr>");
				i++;
				isFirst = false;
			}
		}
		sb.append("</table>");
		return sb.toString();
	}

	@Override
	public int deleteBaseLine(String baselineIds) throws Exception {
		try {
			// The baselines are loaded first only so their names can be logged, and the bulk HQL
			// delete then removes them.
			String hql = "from Baseline b where b.id in(:baselineIds)";
			String hql1 = "delete from Baseline b where b.id in(:baselineIds)";
			Map<String,Object> map = new HashMap<String, Object>();
			// Turns the comma-separated ids into an Integer array for the named list parameter.
			map.put("baselineIds", CommonTools.stringToObjectArr(baselineIds, ",", Integer.class));
			List<Baseline> baselines = commonDao.findObjectsByQueryNamedParam(hql, map, Integer.MAX_VALUE);
			for (Baseline baseline : baselines) {
				logger.jtyInfo("删除了基线:"+baseline.getName());
			}
			commonDao.excuteUpdateOrDeleteByNamedParam(hql1, map);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

		return 0;
	}

	@Override
	public int deleteConfigVersion(String entryList) throws Exception {
		if (BlankUtil.isBlank(entryList)) {
			return 1;
		}

		// The format is "id,type;id,type". Type "1" deletes a config-version link and any other
		// value deletes a document link, so "12,1;7,2" removes config link 12 and document link 7.
		// An entry with no comma throws ArrayIndexOutOfBoundsException.
		String[] entries = entryList.split(";");
		for (int i = 0; i < entries.length; i++) {
			String[] info = entries[i].split(",");
			String str = "delete ";
			if (info[1].equals("1")) {
				str += "RBaselineSvnversion r where r.id = ?";
			} else {
				str += "RBaselineFormatdoc r where r.id = ?";
			}
			commonDao.excuteUpdateOrDelete(str, Integer.parseInt(info[0]));
		}
		return 0;
	}

	@Override
	public JsonPage findBaseLine(Integer baselineId) throws Exception {
		JsonPage jp = new JsonPage();
		Baseline baseline = commonDao.getObject(baselineId, Baseline.class);
		// Wraps the single baseline as the one element of the page root.
		jp.getRoot().add(baseline);
		return jp;
	}

	@Override
	public JsonPage listBaseLineConfigVersion(Integer baselineId)
			throws Exception {
		JsonPage jp = new JsonPage();
		String hql = "from RBaselineSvnversion rsvb where rsvb.baseline.id=?";
		// Both link kinds are mapped into the same bean. Its id is the link's own id, which fits
		// the id part of deleteConfigVersion's entries, and its type label tells the two kinds
		// apart.
		List<RBaselineSvnversion> baselineSvnversions = commonDao.findObjectsByQuery(hql, new Object[] { baselineId }, 0);
		for (RBaselineSvnversion baselineSvnversion : baselineSvnversions) {
			SvnConfigCommonBean scb = new SvnConfigCommonBean();
			scb.setId(baselineSvnversion.getId());
			scb.setName(baselineSvnversion.getSvnVersion().getSvnConfigDirectory().getName());
			scb.setConfigVersion(baselineSvnversion.getSvnVersion().getVersion());
			// With no user, author and userId stay unset.
			if (baselineSvnversion.getSvnVersion().getUser() != null) {
				scb.setAuthor(baselineSvnversion.getSvnVersion().getUser().getPerson().getName());
				scb.setUserId(baselineSvnversion.getSvnVersion().getUser().getId());
			}
			scb.setDate(baselineSvnversion.getSvnVersion().getCreateDate());
			scb.setMessage(baselineSvnversion.getSvnVersion().getComm());
			scb.setType("配置项");
			// Only config items get a product name; document rows leave it empty.
			scb.setProductName(baselineSvnversion.getSvnVersion().getSvnConfigDirectory().getProduct().getName());
			jp.getRoot().add(scb);
		}
		List<RBaselineFormatdoc> baselineFormatdocs = commonDao.findObjectsByQuery("from RBaselineFormatdoc rbf where rbf.baseline.id=?", new Object[] { baselineId }, 0);

		for (RBaselineFormatdoc baselineFormatdoc : baselineFormatdocs) {
			SvnConfigCommonBean scb = new SvnConfigCommonBean();
			scb.setId(baselineFormatdoc.getId());
			scb.setName(baselineFormatdoc.getFormatEdition().getFormatDoc().getName());
			scb.setConfigVersion(baselineFormatdoc.getFormatEdition().getEdition());
			if (baselineFormatdoc.getFormatEdition().getUser() != null){
				scb.setAuthor(baselineFormatdoc.getFormatEdition().getUser().getPerson().getName());
				scb.setUserId(baselineFormatdoc.getFormatEdition().getUser().getId());
			}
			scb.setDate(baselineFormatdoc.getFormatEdition().getCreateTime());
			scb.setMessage(baselineFormatdoc.getFormatEdition().getComm());
			scb.setType("需求文档");
			jp.getRoot().add(scb);
		}
		return jp;
	}

	@Override
	public JsonPage listBaseLines(Integer projectId,Short SLibraryTypeId)
			throws Exception {
		String hql = "from Baseline bl where bl.project.id=?" +
				" and bl.SLibraryType.id =?";
		JsonPage baselines =  commonDao.getPageByHql(hql, new Object[]{projectId,SLibraryTypeId}, -1, -1);

		return baselines;
	}

	@Override
	public JsonPage loadDocEditionNoCurrent(String formatdocUid)
			throws Exception {
		JsonPage jsonPage = new JsonPage();
		// A null uid returns an empty page without querying. Otherwise the non-deleted,
		// non-current editions of that document come back newest first.
		if (formatdocUid != null) {
			String hql = "from FormatEdition f where f.deleted =false and f.formatDoc.uid=? and f.current=false order by f.createTime desc";
			jsonPage = commonDao.getPageByHql(hql,formatdocUid,-1,-1);
		}
		return jsonPage;
	}

	@Override
	public JsonPage loadFormatdocForBaseLine(Integer projectId,Integer baselineId,Integer formatdocUid)
			throws Exception {
		JsonPage jsonPage = new JsonPage();
		// Leaves out every edition of a document that already has an edition in this baseline, so
		// the picker offers only documents the baseline does not hold yet.
		String hql = "from FormatEdition f where f.project.id=? "+
				" and f.deleted=false and f.current=false and (f.formatDoc.uid not in "+
				"(select rbf.formatEdition.formatDoc.uid from RBaselineFormatdoc rbf where rbf.baseline.id=?  ))"+
				" order by f.createTime desc";
		jsonPage = commonDao.getPageByHql(hql,new Object[]{projectId,baselineId},-1,-1);

		return jsonPage;
	}

	@Override
	public int modifyBaseLine(User user, Baseline baseline) throws Exception {
		try {
			// The duplicate check leaves the baseline itself out, and the project comes from the
			// stored record through a subquery rather than from the input.
			String hql = "from Baseline bl where bl.name=? and bl.SLibraryType.id=? and bl.id<>?"
					+ " and bl.project.id=(select b2.project.id from Baseline b2 where b2.id=?)";
			List<Baseline> baselineList = commonDao.findObjectsByQuery(hql, new Object[]{baseline.getName().trim(),baseline.getSLibraryType().getId(),baseline.getId(),baseline.getId()},1);
			if(baselineList != null && !baselineList.isEmpty()){
				return 2;
			}
			Baseline assistBaseline = commonDao.getObject(baseline.getId(), Baseline.class);
			// Returns 3 when the baseline being edited cannot be loaded.
			if(assistBaseline==null||assistBaseline.getId()==null)
				return 3;
			// The editor and the current time replace the creator and creation date.
			assistBaseline.setUser(user);
			assistBaseline.setCreateDate(new Date());
			assistBaseline.setName(baseline.getName());
			assistBaseline.setComm(baseline.getComm());
			// The null-safe "".equals means an empty uid clears the task, as in addBaseLine.
			if(baseline.getTask()!=null&&!"".equals(baseline.getTask().getUid()))
				assistBaseline.setTask(baseline.getTask());
			else
				assistBaseline.setTask(null);
			commonDao.updateObject(assistBaseline);
		} catch (Exception e) {
			e.printStackTrace();
			return 1;
		}

		return 0;
	}

	@Override
	public JsonPage listMilestoneBaseLineGrid(String milestoneUid)
			throws Exception {
		JsonPage jsonPage = new JsonPage();
		// Returns the baselines tied to the task with the given uid.
		jsonPage = commonDao.getPageByHql("from Baseline bl where bl.task.uid=?",milestoneUid, -1, -1);
		return jsonPage;
	}

	private static String escapeHtml(Object value) {
		// String.valueOf turns null into the text "null", so a missing value shows as that word.
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder(s.length());
		// Escapes five characters: "a<b & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
		for (char c : s.toCharArray()) {
			switch (c) {
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '&': out.append("&amp;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&#39;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
