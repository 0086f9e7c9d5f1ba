/*
 * Declares the process monitoring operations: taking an uploaded java.io.File, unpacking it,
 * reading XML with dom4j, storing monitor data from that Document, and deleting the package. It
 * also declares querying bunits and results for a project.
 */
package com.torleto.projectMonitor.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.User;
import com.torleto.projectMonitor.beans.ProcessMonitorResultBean;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.ParseException;

import net.entropysoft.transmorph.ConverterException;

import org.dom4j.Document;
import org.dom4j.DocumentException;

/**
 * 类描述：Process相关业务接口
 */

public interface ProcessMonitorService {

    /**
     * File here is java.io.File, not the com.torleto.domain.File used by the domain classes.
     */
    public String uploadDataFile(File file, String fileFileName, String path);

    public String unPackingData(String path, String unPackagePath);

    public String checkExitis(String filePath) throws DocumentException;

    /**
     * Both I/O failures and XML parse failures reach the caller as checked exceptions.
     */
    public Document getDocument(File file) throws IOException, DocumentException;

    public void deletePackage(String dataPackage);

    /**
     * Callers must handle ParseException and URISyntaxException. Server path and port arrive as
     * strings, alongside the already parsed dom4j Document.
     */
    public String addMonitorDataByXMLFile(User sysUser, Document doc, String unzipPath, String imagePath, String serverPath, String port, Integer id) throws ParseException, URISyntaxException;

    public JsonPage loadBunits(Integer id);

    /**
     * The search date is passed as a string here, while ProjectSearchAnalysisService takes
     * Date values.
     */
    public ProcessMonitorResultBean searchProcessMonitor(Integer projectId, String bunitIds, Short searchType, String searchDate, String mode) throws ConverterException, ParseException;

    public JsonPage showBriefByDate(int bunitId, int projectId, String dateStr, short type) throws ParseException;
}
