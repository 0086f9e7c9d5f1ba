/*
 * Declares the brief and brief-template operations of a project, each keyed by the project id,
 * together with the steps that export a template as a zip package and import one back from an
 * uploaded package. The import steps pass paths and parsed XML from one call to the next.
 */
package com.torleto.projectBrief.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.projectMonitor.domain.ProjectMonitorBrief;
import com.torleto.projectMonitor.domain.ProjectMonitorBriefTemplate;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Date;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * 简报管理接口
 * @ClassName: ProjectBriefService 
 */
public interface ProjectBriefService {

	/**
	 * Records a new brief for the project, with the report type id and the reporting period time
	 * kept on the brief's batch.
	 */
	public void addBrief(Integer id,ProjectMonitorBrief brief,User user,short reportTypeId,Date time);
	/**
	 * Returns one page of the project's briefs, given a page index and page size.
	 */
	public JsonPage loadbrief(Integer id,Integer pageIndex, Integer pageSize);
	public void deleteBrief(Integer id ,ProjectMonitorBrief brief);
	public void modifyBrief(Integer id,ProjectMonitorBrief brief,User user,short reportTypeId,Date time);
	
	/**
	 * Template operations are scoped by project id, and a template is chosen by its templateUid.
	 */
	public void addTemplate(Integer id ,ProjectMonitorBriefTemplate template);
	public JsonPage loadBriefTemplate(Integer id);
	public JsonPage loadDefaultBriefTemplate(Integer id);
	public void modifyTemplate(Integer id ,ProjectMonitorBriefTemplate template);
	public void deleteBriefTemplate(Integer id, ProjectMonitorBriefTemplate template);
	/**
	 * Returns the path of the exported zip relative to the configured upload root.
	 */
	public String exportBriefTemplate(String projectBriefFileUploadPath, Integer projectId,String templateUid) throws IOException;
	/**
	 * Returns an empty string when the package was not stored.
	 */
	public String uploadDataFile(File file,String fileName, String uploadDir);
	public String unPackingData(String packagePath,String uploadDir);
	/**
	 * Returns null when no XML document could be read from the path.
	 */
	public String checkExitis(String xmlPath) throws DocumentException;
	public Document getDocument(File xmlFile) throws DocumentException, IOException;
	public void addTemplateByFile(Document doc,String xmlDir,String uploadDir,String fileName,Integer id) throws URISyntaxException;
	public void deletePackage(String packagePath);
	/**
	 * Sets or clears the default flag of one template.
	 */
	public void modifyDefaultTemplate(String templateUid, Integer projectId, boolean isDefault);

}
