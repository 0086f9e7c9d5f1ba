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

    public String unPackingData(String path, String uid);

    public String checkExitis(String uid) throws DocumentException;

    /**
     * Read failures surface as IOException and dom4j parse failures as DocumentException.
     */
    public Document getDocument(File file) throws IOException, DocumentException;

    public void deletePackage(String uid);

    public String addMonitorDataByXMLFile(User sysUser, Document doc, String monitorUid, String FilePath, String username, String PrjectName, Integer id) throws ParseException, URISyntaxException;

    public JsonPage loadBunits(Integer id);

    /**
     * Start and end times are passed as strings here, while ProjectSearchAnalysisService takes
     * Date values.
     */
    public ProcessMonitorResultBean searchProcessMonitor(Integer bunitId, String type, Short monitorTypeCode, String startTime, String endTime) throws ConverterException, ParseException;

    public JsonPage showBriefByDate(int bunitId, int mediaType, String startTime, short type) throws ParseException;
}
