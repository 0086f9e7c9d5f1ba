/*
 * Declares the report-side operations over format documents, their editions, item change records
 * and effect analyses, keyed mostly by string ids with a few integer ids. Results come back as
 * domain objects, beans, untyped Object arrays or row lists, a paged JsonPage, and JFreeChart
 * category datasets for charts. Some calls chain by type: loadFormatDocInfo returns the
 * FormatReportDocInfo list that loadDocWithEditionInfo accepts. Only loadRelationInfo and
 * readItemsEffect declare the checked Exception; the rest declare at most RuntimeException.
 */
package com.torleto.formatdoc.service;

import com.torleto.Core.JsonPage;
import com.torleto.formatdoc.beans.CompareFormatItem;
import com.torleto.formatdoc.beans.DocRelationInfo;
import com.torleto.formatdoc.beans.EffectAnalysisReportBean;
import com.torleto.formatdoc.beans.FormatReportChangeRecord;
import com.torleto.formatdoc.beans.FormatReportDocInfo;
import com.torleto.formatdoc.beans.FormatReportDocWithEdition;
import com.torleto.formatdoc.beans.FormatReportEditionInfo;
import com.torleto.formatdoc.beans.IndirectEffectBean;
import com.torleto.formatdoc.beans.ItemRelationInfo;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.FormatItemEdition;

import java.util.List;

import org.jfree.data.category.DefaultCategoryDataset;

public interface FormatReportService {
    FormatReportEditionInfo loadFormatEditionInfo(String docId);

    List<DocRelationInfo> loadRelationInfo(String docId) throws Exception;

    List<ItemRelationInfo> showItemRelations(String docId, String pageItemId, String editionId, String docName);

    String getFormatDocName(String docId);

    String getNameForEdition(String editionId) throws RuntimeException;

    FormatItemChangedRecord getChangeRecord(String changeRecordId) throws RuntimeException;

    List<FormatReportDocInfo> loadFormatDocInfo(String projectId) throws RuntimeException;

    /**
     * The project id is an Integer here, while loadFormatDocInfo, getTagPrefix and
     * getFormatdocCategoryDataset take it as a String, so callers convert between the two forms.
     */
    String loadProjectName(Integer projectId) throws RuntimeException;

    /**
     * Accepts the same element type that loadFormatDocInfo returns, so that method's output can be
     * passed straight in.
     */
    List<FormatReportDocWithEdition> loadDocWithEditionInfo(List<FormatReportDocInfo> formatDocs) throws RuntimeException;

    List<Object[]> relationDocReport(String docId, String reportDocId) throws RuntimeException;

    List<Object[]> showReportItemInfo(String docId, String pageItemId) throws RuntimeException;

    List<FormatReportChangeRecord> changeRecordsReport(String docId) throws RuntimeException;

    List<CompareFormatItem> showChangeRecordReport(String recordId) throws RuntimeException;

    /**
     * Returns an untyped Object array, so callers must know each element's position and cast it
     * themselves; readAllEffect and readItemsEffect share this shape.
     */
    Object[] readIndirectResult(Integer projectId, String docId) throws RuntimeException;

    String getChangeRecordTitle(String recordId);

    String getTagPrefix(String projectId) throws RuntimeException ;

    List<IndirectEffectBean> readUpdateEffect(String docId, String reportName, int effectSource);

    List<IndirectEffectBean> readDelEffect(String docId, String reportName, int effectSource);

    Object[] readAllEffect(String docId, String pageName, int effectSource);

    FormatEdition getDocEdition(String docId);

    /**
     * The state flag is a boxed Boolean, so callers may pass null as well as true or false.
     */
    JsonPage showCompareChangeItem(String docId, String compareDocId, Boolean state);

    FormatEdition getLastDocEdition(String docId);

    List<EffectAnalysisReportBean> readEditionEffectReport(String docId, String pageItemId, String pageName, String editionId, int reportId, int effectSource) throws RuntimeException;

    List<EffectAnalysisReportBean> readIntegratedEffect(String docId, String docEditionId, String itemName, int sourceId, int effectSource) throws RuntimeException;

    List<EffectAnalysisReportBean> readRecordCompositedEffect(String docId, String recordId, String pageName, int source) throws RuntimeException;

    FormatDoc getFormatDocById(String docId) throws RuntimeException;

    List<EffectAnalysisReportBean> readIndirectEffectReport(String docId, String itemId, String editionId, int effectSource) throws RuntimeException;

    /**
     * Takes the edition id as an int, whereas the other edition-keyed methods take it as a String.
     */
    FormatItemEdition showSingleItemInfo(String docId, String itemId, int editionId) throws RuntimeException;

    CompareFormatItem showCompareReportItem(String docId, String pageItemId, String compareDocId, String compare1) throws RuntimeException;

    DefaultCategoryDataset getFormatdocCategoryDataset(String projectId) throws RuntimeException;

    DefaultCategoryDataset getEditionPieData(String docId, String versionId) throws RuntimeException;

    /**
     * Unlike the other chart methods, this one receives a DefaultCategoryDataset as an argument
     * and returns an Integer instead of a dataset.
     */
    Integer getDocBarChartData(String docId, DefaultCategoryDataset dataset) throws RuntimeException;

    DefaultCategoryDataset readEditionReportCategoryData(String docId, String versionId, Integer current) throws RuntimeException;

    DefaultCategoryDataset getChangeRecordData(String docId) throws RuntimeException;

    /**
     * Takes no document or project id, unlike every other dataset builder here.
     */
    DefaultCategoryDataset readRecordsReportCategoryData() throws RuntimeException;

    Object[] readItemsEffect(String pageItemId, int source) throws Exception;

}
