/*
 * Handles uploading a zipped import package and then inspecting the standard files inside it.
 * uploadModuleAndUnzip checks the first attachment's extension and has the service store and
 * unpack it. It then confirms that the entry file named in the "importData" bundle exists, and
 * records the unpacked directory and the package prefix in the session. checkStandardData and
 * getXmlStandardData read those session values later, and isInsideZipPath accepts only paths under
 * the recorded directory. Both therefore depend on an earlier successful upload in the same
 * session. Results go back through the success and message flags or through a JsonPage.
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.Core.JsonPage;
import com.torleto.beans.StandardCheck;
import com.torleto.service.ImportStandardService;
import com.torleto.utils.BlankUtil;
import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class ImportStandardAction extends BaseAction {

	private static JtyLogger logger = JtyLogger.getLogger(ImportStandardAction.class, "导入上传zip包");

	private static final long serialVersionUID = 4821340043409547389L;

	@Resource
	private ImportStandardService importStandardService;

	/**
	 * Key prefix submitted with the upload; it selects the "<prefix>.import.package",
	 * "<prefix>.import.fileName" and related entries in the importData bundle, and is copied to
	 * the session under "packagePrefix".
	 */
	private String packgePrefix;

	/**
	 * Arrives encoded with '@' in place of '/' and ',' in place of '\', the form produced by
	 * checkStandardData.
	 */
	private String xmlPath;
	private String className;
	private boolean level;
	private String key;

	/**
	 * Parallel upload arrays filled by the framework; only index 0 is read, so only the first file
	 * of a multi-file upload is handled.
	 */
	private File[] attachments;
	private String[] attachmentsFileName;
	private String[] attachmentsContentType;

	/**
	 * Target directory handed to uploadModuleFile.
	 */
	private String savePath;
	private String urlPath;
	private String importPackage;

	
	public String getImportPackage() {
		return importPackage;
	}

	public void setImportPackage(String importPackage) {
		this.importPackage = importPackage;
	}

	public String getUrlPath() {
		return this.urlPath;
	}

	public void setUrlPath(String urlPath) {
		this.urlPath = urlPath;
	}

	/**
	 * Returns "input" for a non-zip name or when unpacking yields "false"; every other path
	 * returns "success" with the flags set, and on success the message carries the unpacked
	 * directory.
	 */
	public String uploadModuleAndUnzip() {
		String isZip = "";
		String path = "";
		try {
			// The extension is the text after the last dot, so "pkg.ZIP" passes, while a name with
			// no dot yields the whole name and is rejected; a missing attachment array throws and
			// lands in the outer catch.
			String extension = this.attachmentsFileName[0]
					.substring(this.attachmentsFileName[0].lastIndexOf(".") + 1);
			if ("zip".equalsIgnoreCase(extension)) {
				path = this.importStandardService.uploadModuleFile(
						this.attachments[0], this.attachmentsFileName[0],
						this.savePath);
				if (path == null) {
					setSuccess(false);
					setMessage("上传出错！");
					return "success";
				}
			} else {
				setSuccess(false);
				setMessage("此处导入的文件必须是oKit导出的需求文档，暂不支持其他类型文件的导入！");

				return "input";
			}

			// The service result holds two comma-separated parts that are passed to unPackingData
			// in order; a result with fewer than two parts throws here and is caught by the inner
			// generic catch.
			String[] paths = path.split(",");
			try {
				isZip = this.importStandardService.unPackingData(paths[0],
						paths[1]);
				if (isZip == null) {
					setSuccess(false);
					setMessage("解压出错!");
					return "success";
				}

				// For prefix "std" this reads "std.import.package" and "std.import.fileName" and
				// builds "<unpacked dir>/<package>/<fileName>"; a missing bundle key throws and is
				// reported by the inner generic catch.
				ResourceBundle messagebundle = getTexts("importData");
				this.importPackage = messagebundle.getString(this.packgePrefix
						+ ".import.package");
				String fileName = messagebundle.getString(this.packgePrefix
						+ ".import.fileName");
				String fullStandardImportPath = isZip + "/"
						+ this.importPackage + "/" + fileName;
				// checkExitis reports absence by throwing, so any exception here means the package
				// is not of the expected kind.
				try {
					this.importStandardService
							.checkExitis(fullStandardImportPath);
				} catch (Exception e) {
					logger.error("导入--上传zip包", e);
					setSuccess(false);
					setMessage("此处导入的文件必须是oKit导出的需求文档，暂不支持其他类型文件的导入！");

					return "success";
				}

				// Written only after the entry file is confirmed, so later path checks are always
				// scoped to a validated upload.
				getActionContext().getSession().put("zipPath", isZip);
				getActionContext().getSession().put("packagePrefix",this.packgePrefix);
			} catch (FileNotFoundException e) {
				logger.error("导入--上传zip包", e);
				setSuccess(false);
				setMessage("请确认数据包是否正确或配置的上传文件是否存在，再有问题请联系技术支持。");
				return "success";
			} catch (Exception e) {
				logger.error("导入--上传zip包", e);
				setSuccess(false);
				setMessage("非系统文件或文件数据已损坏！");

				return "success";
			}
			if (isZip == null) {
				setSuccess(false);
				setMessage("解压出错!");
				return "success";
			}
			// A "false" result sends the user back to the input result without setting success or
			// message.
			if (isZip.equals("false")) {
				return "input";
			}
			setSuccess(true);
			setMessage(isZip);

		} catch (Exception e) {
			logger.error("导入--上传zip包", e);
			setMessage("导入文件数据不正确");
			setSuccess(false);
			return "success";
		}

		return "success";
	}

	/**
	 * Produces one StandardCheck per file listed in standardFiles.xml under the package folder. It
	 * returns null with success false when urlPath is outside the session directory or when any
	 * step throws.
	 */
	public String checkStandardData() {

		JsonPage jsonPage = new JsonPage();

		List root = new ArrayList();

		String standardClassName = null;

		String standardPath = null;

		String xmlstringPath = null;
		
		
		String packagePrefix = (String)getActionContext().getSession().get("packagePrefix");

		ResourceBundle messagebundle = getTexts("importData");
		try {
			this.importPackage = messagebundle.getString(packagePrefix
					+ ".import.package");

			String importActionName = messagebundle.getString(packagePrefix
					+ ".import.importAction");

			// Also false when no upload has been stored in this session.
			if (!isInsideZipPath(this.urlPath)) {
				setSuccess(false);
				return null;
			}

			xmlstringPath = this.urlPath + "/" + this.importPackage + "/"
					+ "standardFiles.xml";
			List fileName = new ArrayList();
			// If the listing cannot be read, a single entry carrying only the import action is
			// returned, and conditions is "true" unless the bundle's standardxml entry is the
			// literal text "null".
			try {
				fileName = this.importStandardService
						.getStandardFiles(xmlstringPath);
			} catch (Exception e) {

				String standardxml = messagebundle.getString(packagePrefix
						+ ".import.standardxml");
				if (standardxml.equals("null"))
					jsonPage.setConditions("false");
				else {
					jsonPage.setConditions("true");
				}

				StandardCheck standardCheck = new StandardCheck();
				standardCheck.setImportAction(importActionName);

				root.add(standardCheck);
				jsonPage.setRoot(root);
				setJsonPage(jsonPage);
				return "success";
			}

			// Listed names are joined with commas and split again; for example ["a.xml","b.xml"]
			// becomes "u/p/a.xml,u/p/b.xml" and then two paths.
			StringBuffer sbf = new StringBuffer();
			for (int k = 0; k < fileName.size(); k++) {
				sbf.append(this.urlPath + "/" + this.importPackage + "/"
						+ (String) fileName.get(k));
				if (k != fileName.size() - 1) {
					sbf.append(",");
				}
			}
			String[] paths = sbf.toString().split(",");
			for (int i = 0; i < paths.length; i++) {
				String xmlPath = paths[i];

				List data = this.importStandardService.loadXMLData(xmlPath);

				// The class name read from each XML file is also a bundle key; the pair is stored
				// as "key,display name".
				standardPath = this.importStandardService.getClassName(xmlPath);
				String standardName = messagebundle.getString(standardPath);

				standardClassName = standardPath + ',' + standardName;

				boolean level = this.importStandardService.isLevel(xmlPath);

				StandardCheck standardCheck = new StandardCheck();
				standardCheck.setStandardClassName(standardClassName);
				xmlPath = xmlPath.replace("/", "@");
				xmlPath = xmlPath.replace("\\", ",");
				standardCheck.setStandardPath(xmlPath);
				standardCheck.setStandardLevel(level);
				standardCheck.setImportAction(importActionName);

				ActionContext context = getActionContext();
				// Non-blank data marks the file "false" and blank data marks it "true"; the
				// context entry is overwritten on each pass, so the last file decides it.
				if (!(BlankUtil.isBlank(data))) {
					context.put("fullStandardStatus", false);
					standardCheck.setStandardStatus("false");
					standardCheck.setStandardopater(false);
				} else {
					context.put("fullStandardStatus", true);
					standardCheck.setStandardStatus("true");
					standardCheck.setStandardopater(true);
				}

				root.add(standardCheck);

			}

			jsonPage.setRoot(root);
			setJsonPage(jsonPage);
			return "success";
		} catch (Exception e) {
			logger.error("检查标准表", e);
			setSuccess(false);

		}
		return null;
	}

	/**
	 * Decodes the path and loads data only when it lies inside the session directory; otherwise
	 * the JsonPage is left untouched and "success" is still returned.
	 */
	public String getXmlStandardData() {
		try {
			this.xmlPath = this.xmlPath.replace("@", "/");
			this.xmlPath = this.xmlPath.replace(",", "\\");
			if (isInsideZipPath(this.xmlPath)) {
				setJsonPage(this.importStandardService.getxmlStandardData(this.xmlPath));
			}
		} catch (Exception e) {
			logger.error("获得标准表数据", e);
			getJsonPage().setSuccess(false);
		}
		return "success";
	}

	/**
	 * Both paths are made canonical, which resolves ".." segments, and the separator in the prefix
	 * test keeps base "/tmp/zip" from matching the sibling "/tmp/zip2/a.xml".
	 */
	private boolean isInsideZipPath(String path) throws IOException {
		Object zipPath = getActionContext().getSession().get("zipPath");
		if (zipPath == null || path == null) {
			return false;
		}
		String base = new File(zipPath.toString()).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		return target.equals(base) || target.startsWith(base + File.separator);
	}

	public String getXmlPath() {
		return this.xmlPath;
	}

	public void setXmlPath(String xmlPath) {
		this.xmlPath = xmlPath;
	}

	/**
	 * Both loaders only return "success".
	 */
	public String loadXMLData() {
		return "success";
	}

	public String loadLocalDBData() {
		return "success";
	}

	public String getClassName() {
		return this.className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public boolean isLevel() {
		return this.level;
	}

	public void setLevel(boolean level) {
		this.level = level;
	}

	public String getKey() {
		return this.key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public File[] getAttachments() {
		return this.attachments;
	}

	public String[] getAttachmentsFileName() {
		return this.attachmentsFileName;
	}

	public void setAttachmentsFileName(String[] attachmentsFileName) {
		this.attachmentsFileName = attachmentsFileName;
	}

	public String[] getAttachmentsContentType() {
		return this.attachmentsContentType;
	}

	public void setAttachmentsContentType(String[] attachmentsContentType) {
		this.attachmentsContentType = attachmentsContentType;
	}

	public String getSavePath() {
		return this.savePath;
	}

	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	public void setAttachments(File[] attachments) {
		this.attachments = attachments;
	}

	public String getPackgePrefix() {
		return packgePrefix;
	}

	public void setPackgePrefix(String packgePrefix) {
		this.packgePrefix = packgePrefix;
	}


}
