/*
 * Implements brief and template storage on top of CommonDao, plus zip export and import of
 * templates. Each new brief gets its own new batch row, which carries the report type, period and
 * operator; the brief itself holds title, content and a composite id of a new uid and the project.
 * Export writes an XML file of the template, copies the images its HTML content references into a
 * random folder, and zips that folder. Import runs uploadDataFile, unPackingData, checkExitis or
 * getDocument, addTemplateByFile and deletePackage in that order, each step feeding paths or the
 * parsed document to the next.
 */
package com.torleto.projectBrief.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.projectBrief.service.ProjectBriefService;
import com.torleto.projectMonitor.domain.ProjectMonitorBatch;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorBriefId;
import com.torleto.projectMonitor.domain.ProjectMonitorBriefTemplate;
import com.torleto.projectMonitor.domain.SProjectMonitorReportType;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.RandomUUID32;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 * 简报管理接口实现类
 * @ClassName: ProjectBriefServiceImpl 
 */
@SuppressWarnings("unchecked")
@Service("projectBriefService")
public class ProjectBriefServiceImpl implements ProjectBriefService {
	
	@Resource
	private CommonDao commonDao;

	/**
	 * Saves the batch before the brief, so the brief can point to a batch that is already stored.
	 * The report type is a new object carrying only the id; no lookup checks that the id exists.
	 */
	@Override
	public void addBrief(Integer id, ProjectMonitorBrief brief, User user,
			short reportTypeId, Date time) {
		ProjectMonitorBatch projectMonitorBatch = new ProjectMonitorBatch();
		SProjectMonitorReportType sProjectMonitorReportType = new SProjectMonitorReportType();
		sProjectMonitorReportType.setId(reportTypeId);
		projectMonitorBatch.setSProjectMonitorReportType(sProjectMonitorReportType);//报告类型
		projectMonitorBatch.setReportTime(time);//填报周期
				
		projectMonitorBatch.setMonitorBatchUid(RandomUUID32.getUUID32());
		projectMonitorBatch.setOperator(user.getPerson().getName());
		projectMonitorBatch.setProjectId(id);
		commonDao.saveObject(projectMonitorBatch);
		
		Project project = commonDao.getObject(id, Project.class);
		ProjectMonitorBriefId projectMonitorBriefId = new ProjectMonitorBriefId();
		projectMonitorBriefId.setBriefUid(RandomUUID32.getUUID32());
		projectMonitorBriefId.setProject(project);
		// The false flag is what makes loadbrief list this brief.
		brief.setBunitBriefs(false);
		brief.setCreator(user.getPerson().getName());
		brief.setCreateTime(new Date());
		brief.setSaveTime(new Date());
		brief.setProjectMonitorBatch(projectMonitorBatch);
		brief.setId(projectMonitorBriefId);
		commonDao.saveObject(brief);
	}

	@Override
	public JsonPage loadbrief(Integer id, Integer pageIndex, Integer pageSize) {
		// Sorts by report type id ascending, then by creation time newest first within each type.
		String hql = "FROM ProjectMonitorBrief pb WHERE pb.id.project.id=? AND pb.bunitBriefs IS FALSE ORDER BY pb.projectMonitorBatch.SProjectMonitorReportType.id, pb.createTime DESC";
		return commonDao.getPageByHql(hql, id, pageIndex, pageSize);
	}

	@Override
	public void deleteBrief(Integer id, ProjectMonitorBrief brief) {
		String hql = "DELETE FROM ProjectMonitorBrief pb WHERE pb.id.project.id=? AND pb.id.briefUid=?";
		// Only the briefUid is read from the passed brief, and it must match together with the
		// project id, so a uid from another project deletes nothing.
		commonDao.excuteUpdateOrDelete(hql, id, brief.getId().getBriefUid());
	}

	@Override
	public void modifyBrief(Integer id, ProjectMonitorBrief brief, User user,
			short reportTypeId, Date time) {
		String hql = "FROM ProjectMonitorBrief pb WHERE pb.id.project.id=? AND pb.id.briefUid=?";
		// When no brief matches project and uid, the method does nothing.
		ProjectMonitorBrief newProjectMonitorBrief = (ProjectMonitorBrief) commonDao.uniqueResultHQL(hql, id, brief.getId().getBriefUid());
		if (newProjectMonitorBrief != null) {
			// The existing batch is changed in place, so its uid and project stay the same and
			// only report type, period and operator change.
			ProjectMonitorBatch projectMonitorBatch = newProjectMonitorBrief.getProjectMonitorBatch();
			SProjectMonitorReportType sProjectMonitorReportType = new SProjectMonitorReportType();
			sProjectMonitorReportType.setId(reportTypeId);
			projectMonitorBatch.setSProjectMonitorReportType(sProjectMonitorReportType);
			projectMonitorBatch.setReportTime(time);
			
			projectMonitorBatch.setOperator(user.getPerson().getName());
			commonDao.updateObject(projectMonitorBatch);
			
			newProjectMonitorBrief.setProjectMonitorBatch(projectMonitorBatch);
			// Only title and content come from the caller's brief; creator and createTime are
			// kept.
			newProjectMonitorBrief.setTitle(brief.getTitle());
			newProjectMonitorBrief.setContent(brief.getContent());
			newProjectMonitorBrief.setSaveTime(new Date());
			commonDao.updateObject(newProjectMonitorBrief);
		}
	}

	@Override
	public void addTemplate(Integer id, ProjectMonitorBriefTemplate template) {
		Project project2 = commonDao.getObject(id, Project.class);
		template.setProject(project2);
		// New templates never start as default; modifyDefaultTemplate is the only method here that
		// sets the flag to true.
		template.setDefaultis(false);
		template.setTemplateUid(RandomUUID32.getUUID32());
		template.setCreateTime(new Date());
		commonDao.saveObject(template);
	}

	@Override
	public JsonPage loadBriefTemplate(Integer id) {
		String hql = "FROM ProjectMonitorBriefTemplate pt WHERE pt.project.id=? ORDER BY pt.createTime DESC";
		List<ProjectMonitorBriefTemplate> templates = (List<ProjectMonitorBriefTemplate>) commonDao.findObjectsByQuery(hql, id, 0);
		JsonPage jsonPage = new JsonPage();
		// When the project has no templates the root is left unset rather than set to an empty
		// list.
		if (!BlankUtil.isBlank(templates)) {
			jsonPage.setRoot(templates);;
		}
		return jsonPage;
	}
	
	@Override
	public JsonPage loadDefaultBriefTemplate(Integer id) {
		// uniqueResultHQL expects at most one default template for the project;
		// modifyDefaultTemplate clears the previous default before setting a new one.
		String hql = "FROM ProjectMonitorBriefTemplate pt WHERE pt.project.id=? AND pt.defaultis=1";
		ProjectMonitorBriefTemplate template = (ProjectMonitorBriefTemplate) commonDao.uniqueResultHQL(hql, id);
		JsonPage jsonPage = new JsonPage();
		if (template!=null) {
			jsonPage.getRoot().add(template);
		}
		return jsonPage;
	}

	@Override
	public void modifyTemplate(Integer id, ProjectMonitorBriefTemplate template) {
		String hql = "FROM ProjectMonitorBriefTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		ProjectMonitorBriefTemplate pt = (ProjectMonitorBriefTemplate) commonDao.uniqueResultHQL(hql, id, template.getTemplateUid());		
		if (pt!=null) {
			// Only title and content are copied, so the default flag, uid and createTime stay as
			// stored.
			pt.setTitle(template.getTitle());
			pt.setContent(template.getContent());
			commonDao.updateObject(pt);
		}
	}

	@Override
	public void deleteBriefTemplate(Integer id,
			ProjectMonitorBriefTemplate template) {
		String hql = "DELETE FROM ProjectMonitorBriefTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		commonDao.excuteUpdateOrDelete(hql, id, template.getTemplateUid());
		
	}
	

	@Override
	public String exportBriefTemplate(String projectBriefFileUploadPath,
			Integer projectId, String templateUid) throws IOException {
		String hql = "FROM ProjectMonitorBriefTemplate pt WHERE pt.project.id=? AND pt.templateUid=?";
		ProjectMonitorBriefTemplate projectMonitorBriefTemplate = (ProjectMonitorBriefTemplate) commonDao.uniqueResultHQL(hql, projectId, templateUid);
		// 生产xml
		Document doc = DocumentHelper.createDocument();
		// The root name "datas" and child "briefTemplate" must match the path that
		// addTemplateByFile reads on import.
		doc.addElement("datas");
		// 范本目录
		String projectBriefTemplate = "briefTemplate";
		// 图片目录
		String images = "images";
		Element dataElement = doc.getRootElement();
		Element element = dataElement.addElement(projectBriefTemplate);
		// The 12-character random folder keeps the files of separate exports apart under the same
		// upload path.
		String randStr = CommonTools.getRandStr(12);
		String absoluteUrl = ConfigUtil.fileUploadPath + projectBriefFileUploadPath;
		// 临时压缩包目录
		String projectBriefTemplatetempDir = FileUtil.mkDirs(new String[] { absoluteUrl, randStr, projectBriefTemplate });
		// 图片文件目录
		String imagesPath = FileUtil.mkDirs(new String[] { absoluteUrl, randStr, projectBriefTemplate, images });
		
		// 图片地址
		element.addElement("imageUrl").addCDATA(projectBriefTemplate + "/" + images);
		element.addElement("templateUid").addCDATA(templateUid);
		element.addElement("title").addCDATA(projectMonitorBriefTemplate.getTitle());
		element.addElement("content").addCDATA(projectMonitorBriefTemplate.getContent());
		element.addElement("projectName").addCDATA(projectMonitorBriefTemplate.getProject().getName());
		element.addElement("projectId").addCDATA(String.valueOf(projectMonitorBriefTemplate.getProject().getId()));
		// 范本相对路径
		String templatePath = projectBriefFileUploadPath + "/" + randStr + "/" + projectBriefTemplate;
		//范本的绝对路径
		String brieftemplateUrl = FileUtil.mkDirs(new String[] { ConfigUtil.fileUploadPath, templatePath });
		
		// 待拷贝的图片列表
		List<String> copyFileList = extractImageUrls(projectMonitorBriefTemplate);
		// 拷贝文件
		ImportAndExportUtil.copyImageToFolder(copyFileList,ConfigUtil.fileUploadPath, imagesPath);
		// 生成xml
		ImportAndExportUtil.storeDoc(doc, brieftemplateUrl + "/briefTemplate.xml");
		// 压缩文件
		ApacheZipTool.doZip(projectBriefTemplatetempDir, absoluteUrl + "/" + randStr);
		return templatePath + ".zip";
	}
	

	/**
	 * Matches img tags in any letter case and captures a double-quoted src; for example `<IMG
	 * alt="x" src="/up/a.png">` yields "/up/a.png", while single-quoted src values are not
	 * captured. Content must not be null, because Pattern.matcher rejects null input.
	 */
	private static List<String> extractImageUrls(ProjectMonitorBriefTemplate projectMonitorBriefTemplate) {
		String IMGUrl = "<(?i)img[^>]+?src=\"([^\">]+)\"";// 页面图片的正则表达式
		Pattern p = Pattern.compile(IMGUrl);// 通过编译正则表达式来获取Pattern实例
		String content = projectMonitorBriefTemplate.getContent();
		List<String> imgUrls = new ArrayList<String>();
		Matcher matcher = p.matcher(content);// 获取一个匹配器
		while (matcher.find()) {
			imgUrls.add(matcher.group(1));
		}
		return imgUrls;
	}

	@Override
	public String uploadDataFile(File uploadFile, String uploadFileFileName,String uploadDir) {
		// Keeps only the part after the last slash or backslash, so "C:\x\pack.v1.zip" gives
		// "pack.v1.zip". The next line removes the last extension, giving "pack.v1", and the
		// stored name is then always "pack.v1.zip".
		String baseName = uploadFileFileName.substring(Math.max(uploadFileFileName.lastIndexOf('/'), uploadFileFileName.lastIndexOf('\\')) + 1);
		String uuid = baseName.lastIndexOf(".") >= 0 ? baseName.substring(0,baseName.lastIndexOf(".")) : baseName;
		String tempPath = uuid + ".zip";
		if (uploadFile != null) {
			String randStr = CommonTools.getRandStr(12);
			// 上传数据包的相对路径
			String zipPath = uploadDir + "/" + randStr + "/" + tempPath;
			try {
				FileUtil.saveFile2Disk(uploadFile,ConfigUtil.fileUploadPath + zipPath);
			} catch (Exception e) {
				// A partly written file is removed before the method reports failure with an empty
				// string.
				if(zipPath!=null) FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + zipPath);
				return "";
			}
			// Returns the absolute zip path and its absolute folder joined by a comma, and these
			// match the two arguments of unPackingData.
			return ConfigUtil.fileUploadPath + zipPath + "," + ConfigUtil.fileUploadPath + uploadDir + "/" + randStr;
		}
		return "";
	}

	@Override
	public String unPackingData(String packageFilePath, String uploadDir) {
		try {
			ApacheZipTool.unZip(packageFilePath, uploadDir);
		} catch (Exception e) {
			// Any failure while unzipping is reported only as null, with no exception passed on.
			return null;
		}
		return uploadDir;
	}

	@Override
	public String checkExitis(String xmlPath) throws DocumentException {
		Document doc = ImportAndExportUtil.getDocument(xmlPath);
		if (doc == null) {
			return null;
		}
		// The empty string only signals that a document was found; callers must tell it apart from
		// null.
		return "";
	}

	@Override
	public Document getDocument(File xmlFile) throws DocumentException, IOException {
		InputStream inputStream = new FileInputStream(xmlFile);
		SAXReader saxReader = new SAXReader();
		Document doc = null;
		try {
			// 禁止DOCTYPE声明，防止外部实体注入
			saxReader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// setFeature is inside the try, so a parser that rejects the feature fails with a
			// DocumentException instead of reading the file.
			doc = saxReader.read(inputStream);
		} catch (SAXException e) {
			throw new DocumentException(e);
		} catch (DocumentException e) {
			throw e;
		}finally{
			// The stream is closed even when parsing fails.
			inputStream.close();
		}
		return doc;
	}
	
	/**
	 * Removes the directory tree depth first: files are deleted and subdirectories are emptied by
	 * recursion before the directory itself. The return values of delete are not checked, so
	 * failures leave entries in place silently.
	 */
	@Override
	public void deletePackage(String packagePath) {
		File file = new File(packagePath);
		File[] files = file.listFiles();
		if (files == null) {// 不是目录或无法读取时直接返回
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				files[i].delete();
			} else if (files[i].isDirectory()) {
				deletePackage(files[i].getPath());
			}
			if (files[i].length()==0) {
				files[i].delete();
			}
		}
		// A directory can only be removed once empty, which is why its contents are deleted first.
		file.delete();
	}

	@Override
	public void addTemplateByFile(Document doc, String xmlDir, String uploadDir,String fileName, Integer id) throws URISyntaxException {
		Element element = (Element) doc.selectSingleNode("/datas/briefTemplate");
		String title = element.elementTextTrim("title");
		String content = element.elementTextTrim("content");
		Project project = commonDao.getObject(id, Project.class);
		ProjectMonitorBriefTemplate projectMonitorBriefTemplate = new ProjectMonitorBriefTemplate();
		// When any template in the project already has this title, the copy is renamed once with
		// the suffix "(复件)". Importing "Weekly" twice gives "Weekly" and then "Weekly(复件)", and a
		// third import also gives "Weekly(复件)".
		Number sameTitleCount = (Number) commonDao.uniqueResultHQL("SELECT COUNT(pt) FROM ProjectMonitorBriefTemplate pt WHERE pt.title =? AND pt.project.id=?", title, id);
		if(sameTitleCount!=null && sameTitleCount.longValue() > 0) {
			projectMonitorBriefTemplate.setTitle(title+"(复件)");
		} else {
			projectMonitorBriefTemplate.setTitle(title);
		}
		projectMonitorBriefTemplate.setTemplateUid(RandomUUID32.getUUID32());
		projectMonitorBriefTemplate.setContent(content);
		projectMonitorBriefTemplate.setProject(project);
		projectMonitorBriefTemplate.setDefaultis(false);
		projectMonitorBriefTemplate.setCreateTime(new Date());
		File f = new File(xmlDir);
		// Images are copied only when the unpacked folder exists as a directory; otherwise the
		// template is saved with its content unchanged.
		if(f.exists() && f.isDirectory()) {
			List<String> imageUrls = extractImageUrls(projectMonitorBriefTemplate);
			Map<String, Object> copyMapList = ImportAndExportUtil.chooseCopyFileList(uploadDir, imageUrls, f.listFiles());
			ImportAndExportUtil.copyZipImageToServerDisk(copyMapList, uploadDir);
		}
		commonDao.saveObject(projectMonitorBriefTemplate);
	}

	@Override
	public void modifyDefaultTemplate(String templateUid, Integer projectId, boolean isDefault) {
		// Clears the project's current default first, so that setting a new one leaves a single
		// default for loadDefaultBriefTemplate.
		if (isDefault) {//设置为默认模板
			String defaulthql = "FROM ProjectMonitorBriefTemplate pt WHERE pt.defaultis = 1 AND pt.project.id=?";
			ProjectMonitorBriefTemplate dpt = (ProjectMonitorBriefTemplate) commonDao.uniqueResultHQL(defaulthql, projectId);
			if (dpt!=null) {
				dpt.setDefaultis(false);
				commonDao.updateObject(dpt);
			}
		}
		// The target template is found by uid alone, without checking that it belongs to
		// projectId.
		String hql = "FROM ProjectMonitorBriefTemplate pt WHERE pt.templateUid=?";
		ProjectMonitorBriefTemplate pt = (ProjectMonitorBriefTemplate) commonDao.uniqueResultHQL(hql, templateUid);
		if (pt!=null) {
			pt.setDefaultis(isDefault);
			commonDao.updateObject(pt);
		}
		
	}
	
}
