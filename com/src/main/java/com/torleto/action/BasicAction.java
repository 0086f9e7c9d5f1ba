/*
 * Web controller for shared base data: standard-table lookups, combo box data, image upload and
 * three kinds of file download. Prototype scope gives each request a fresh instance, so request
 * parameters bound through the setters and the fields filled by one action method stay within that
 * request. Lookup methods put their result in jsonPage, or report failure through the success flag
 * and message. Download methods check the target, set downFilePath and the browser-encoded
 * downFileName, and return "success"; getInputStream then opens downFilePath, so it only works
 * after one of them has run. Any rejected or failed download returns "none".
 */
package com.torleto.action;

import com.torleto.Core.BaseAction;
import com.torleto.service.BasicService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * 基础数据Action.
 * 
 */
@Controller
@Scope("prototype")
public final class BasicAction extends BaseAction {

    private static final long serialVersionUID = -1861345340036266391L;

    private static JtyLogger logger = JtyLogger.getLogger(BasicAction.class, "基础数据模块");

    @Resource
    private BasicService basicService;

    // 传递过来的参数
    private Integer projectId;

    private File attachment;// 上传文件

    private String attachmentFileName;// 上传文件名

    /**
     * The request's fileDirectory parameter is appended to this prefix with no separator added.
     */
    private String savePath;// 服务端保存路径

    // 标准表类型，类的全路径（含packagename）
    private String type;

    // 下载文件名，需要根据浏览器重新编码处理
    private String downFileName;

    /**
     * Set by each download method and opened later by getInputStream.
     */
    private String downFilePath;// 实际下载路径

    /**
     * Passed unchanged to the service by getComboxData.
     */
    private String standardTableNames;// 标准表表名，主要是给下拉框中的标准表赋值时用的

    public final String getStandardTableNames() {
        return standardTableNames;
    }

    public final void setStandardTableNames(String standardTableNames) {
        this.standardTableNames = standardTableNames;
    }

    public final File getAttachment() {
        return attachment;
    }

    public final void setAttachment(File attachment) {
        this.attachment = attachment;
    }

    public final String getAttachmentFileName() {
        return attachmentFileName;
    }

    public final void setAttachmentFileName(String attachmentFileName) {
        this.attachmentFileName = attachmentFileName;
    }

    public final String getSavePath() {
        return savePath;
    }

    public final void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    // ======================================================

    /**
     * 获得标准数据表列的列信息。
     * 
     * @return ActionSupport.SUCCESS
     */
    public final String getStandardData() {
        try {
            // With a blank type, jsonPage is left untouched and the method still returns SUCCESS.
            if (StringUtils.isNotBlank(type)) {
                jsonPage = basicService.getStandardData(type.trim());

            }
        }
        catch (Exception e) {
            logger.error("访问基础数据列时出现错误！", e);
            // Errors are reported in the success flag and message, while the result stays SUCCESS.
            this.setSuccess(false);
            this.setMessage("访问基础数据列时出现错误！");
        }
        return SUCCESS;
    }

    /**
     * 根据类名与项目ID访问基础数据。
     */
    public final String getStandardDataByProject() {
        try {
            if (StringUtils.isNotBlank(type)) {
                // Unlike getStandardData, type is passed untrimmed here.
                jsonPage = basicService.getStandardDataByProject(type, projectId);
            }
        }
        catch (Exception e) {
            logger.error("根据类名与项目ID访问基础数据时发生异常：", e);
            this.setSuccess(false);
            this.setMessage("根据类名与项目ID访问基础数据时发生异常！");
        }
        return SUCCESS;
    }

    /**
     * 上传图片.
     * 
     * @return ActionSupport.SUCCESS
     */
    public final String uploadImageToServer() {

        try {
            // 验证附件类型
            Pattern p = Pattern.compile("(JGP|jpg|JPEG|jpeg|JPG|jpg|GIF|gif|BMP|bmp|PNG|png)$");
            // A null file name makes matcher throw, which lands in the catch block and reports an
            // upload failure.
            Matcher matcher = p.matcher(this.attachmentFileName);

            String uploadDirectory = savePath + getRequest().getParameter("fileDirectory");
            // 不允许跳出保存目录
            if (uploadDirectory.matches("(?s)(.*[/\\\\])?\\.\\.([/\\\\].*)?")) {
                this.setSuccess(false);
                this.setMessage("图片上传失败");
                return SUCCESS;
            }

            if (matcher.find()) {
                String filepath = FileUtil.uploadFileToServer(attachment, attachmentFileName, uploadDirectory);

                // A null return from the upload helper signals failure.
                if (filepath == null) {
                    this.setSuccess(false);
                    this.setMessage("图片上传失败");
                }
                else {
                    this.setSuccess(true);
                    // 去掉相对路径最开头的点号
                    this.setMessage(filepath.substring(1));
                }
            }
            else {
                this.setSuccess(false);
                this.setMessage("请上传正确的图片！");
            }
        }
        catch (Exception e) {
            logger.error("图片上传时出现错误！", e);
            this.setSuccess(false);
            this.setMessage("图片上传失败");
        }
        return SUCCESS;

    }

    /**
     * 根据数据库主键Id来下载文件
     * 
     * @return String
     */
    public final String downloadFileById() {
        // Without a fileId parameter the method returns "none" before any lookup.
        String fileId = getRequest().getParameter("fileId");
        if (fileId == null)
            return "none";

        try {
            com.torleto.domain.File file = basicService.findFile(fileId);
            if (file == null)
                return "none";

            // 根据相对路径访问文件是否存在
            this.setDownFilePath(ConfigUtil.fileUploadPath + file.getPath());
            boolean isExist = FileUtil.checkFileExists(new java.io.File(this.downFilePath));
            if (!isExist)
                return "none";
            // 处理下载的文件名
            String downFileName = file.getName();
            // 如果文件的后缀名不为空，追加后缀名
            if (!BlankUtil.isBlank(file.getSuffix())) {
                downFileName += "." + file.getSuffix();
            }
            setDownFileName(downFileName);
        }
        catch (Exception e) {
            logger.error("下载文件时出现错误！", e);
            return "none";
        }

        return "success";
    }

    /**
     * 根据上传目录下的相对路径来下载文件。
     * 
     * @return String
     */
    public final String downloadFileByPath() {
        // The request parameter wins; the ActionContext entry "filePath" is consulted only when
        // the parameter is blank.
        String filePath = getRequest().getParameter("filePath");
        // 请求参数中没有时，从ActionContext中取
        if (StringUtils.isBlank(filePath))
            filePath = (String) getActionContext().get("filePath");
        if (filePath == null)
            return "none";
        // 不允许跳出上传目录
        if (filePath.matches("(?s)(.*[/\\\\])?\\.\\.([/\\\\].*)?"))
            return "none";
        try {
            this.setDownFilePath(ConfigUtil.fileUploadPath + filePath);
            
            boolean isExist = FileUtil.checkFileExists(new java.io.File(this.downFilePath));
            if (!isExist)
                return "none";
            // A file name from the ActionContext is used as is; only the request or path-derived
            // name is re-decoded below.
            String downFilename = (String) getActionContext().get("fileName");
            if (StringUtils.isBlank(downFilename)) {
                String requestFilename = getRequest().getParameter("fileName");
                // 没有传文件名时，取路径中的文件名
                if (StringUtils.isBlank(requestFilename))
                    requestFilename = filePath.substring(filePath.lastIndexOf("/") + 1);
                // UTF-8处理中文
                downFilename = new String(requestFilename.getBytes("ISO-8859-1"), "utf-8");
                downFilename = URLDecoder.decode(downFilename, "utf-8");
            }
            this.setDownFileName(downFilename);
        }
        catch (Exception e) {
            logger.error("下载附件时出现错误！", e);
            return "none";
        }

        return "success";
    }

    /**
     * 根据文件名来下载软件.
     * 
     * @return String
     */
    public final String downloadSoftware() {
        String filename = getRequest().getParameter("fileName");
        if (filename == null)
            return "none";
        // 只允许下载software目录下的文件
        if (!new java.io.File(filename).getName().equals(filename))
            return "none";

        try {
            // 检查software目录下的文件是否存在
            this.setDownFilePath(getServletContext().getRealPath("software") + "/" + filename);
            boolean isExist = FileUtil.checkFileExists(new java.io.File(this.downFilePath));
            if (!isExist)
                return "none";
            // 处理下载的文件名
            this.setDownFileName(filename);

        }
        catch (Exception e) {
            logger.error("下载附件时出现错误！", e);
            return "none";
        }

        return "success";
    }

    /**
     * 根据标准表表名，加载表的数据。
     * 
     * @return String
     */
    public final String getComboxData() {
        try {
            // Unlike the other lookups, a failure here returns "none" instead of setting the
            // message.
            jsonPage = basicService.getComboxData(standardTableNames);
        }
        catch (Exception e) {
            logger.error("加载下拉框中标准表的数据时出现错误！", e);
            return "none";
        }

        return "success";
    }

    /**
     * 下载文件的输入流。
     */
    public final InputStream getInputStream() {
        try {
            // Relies on downFilePath set earlier in this request; on any failure it logs the error
            // and returns null.
            return new FileInputStream(new File(downFilePath));
        }
        catch (Exception e) {
            logger.error("getInputStream", e);
            return null;
        }
    }

    /**
     * 没有权限时跳转
     */
    public final String jumpNoAuth() {
        // Gives clients the literal message "noAuth" to test for.
        this.setSuccess(false);
        this.setMessage("noAuth");
        return SUCCESS;
    }

    public final Integer getProjectId() {
        return projectId;
    }

    public final void setProjectId(Integer projectId) {
        this.projectId = projectId;
    }

    public final String getDownFileName() {
        return downFileName;
    }

    public final void setDownFileName(String downFileName) {
        try {
            // The name is encoded on every call according to the User-Agent header, so pass the
            // plain name once; if encoding fails, the raw name is stored.
            downFileName = FileUtil.encodeDownFileName(downFileName, getRequest().getHeader("User-Agent"));

        }
        catch (UnsupportedEncodingException e) {
            logger.error("设置下载文件名时出现错误！", e);
        }

        this.downFileName = downFileName;
    }

    public final String getDownFilePath() {
        return downFilePath;
    }

    public final void setDownFilePath(String downFilePath) {
        this.downFilePath = downFilePath;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
