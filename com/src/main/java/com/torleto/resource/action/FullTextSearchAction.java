/*
 * Prototype-scoped controller for full-text search over resource documents: it opens a
 * single-resource search page, returns paged results as JSON, and triggers a full or incremental
 * index rebuild. Request values are bound into fields through the setters. Results go out through
 * setJsonPage and action-context attributes. The two index methods mark sources as indexed only
 * after indexing returns, and they rethrow failures wrapped in a RuntimeException. The
 * page-opening method only logs its failures and still returns "success".
 */
package com.torleto.resource.action;

import com.torleto.Core.BaseAction;
import com.torleto.domain.User;
import com.torleto.resource.beans.FullTextSearchResultBean;
import com.torleto.resource.service.FullTextSearchService;

import java.net.URLDecoder;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

/**
 * <p>Title: FullTextSearchAction</p>
 * <p>Description: 全文检索模块控制类</p>
 */
@SuppressWarnings({"rawtypes", "unchecked"})
@Controller
@Scope("prototype")
public class FullTextSearchAction extends BaseAction {
    private static final long serialVersionUID = -1519409109516964665L;
    @Resource
    private FullTextSearchService fullTextSearchService;
    //日志
    private static JtyLogger logger = JtyLogger.getLogger(FullTextSearchAction.class, "全文检索模块");
    //检索条件
    private String commonStr;
    private String resourceUid;
    // A type of 1 makes openOneResourceFullTextSearch decode commonStr as GBK, and any other
    // value, null included, decodes it as UTF-8.
    private Integer type;
    //查询全文检索结果所用的参数
    private String docIds;
    // start and limit are used only by loadFullTextSearchResult. The page-opening method takes its
    // offset from pager.offset and a fixed page size of 25.
    private Integer start;
    private Integer limit;


    /**
     * 打开单个资源全文检索界面
     */
    public String openOneResourceFullTextSearch() {
        try {
            User user = (User) getSession().getAttribute("user");
            String charset = "UTF-8";
            if(type != null && type == 1){
                charset = "GBK";
            }
            // The URL-decoded text is turned back into bytes as ISO-8859-1 and re-read in charset.
            // Example: a Chinese character sent as three UTF-8 bytes arrives as three Latin-1
            // characters, getBytes restores the three bytes, and new String joins them back into
            // one character.
            String condition = new String(URLDecoder.decode(commonStr).getBytes("iso8859-1"),charset);

            int resultIndex = 0;
            // pager.offset arrives as a String array, and only its first element is parsed. When
            // it is absent, the search starts at result 0.
            if(getRequestParameter("pager.offset") == null){
                resultIndex = 0;
            }else{
                resultIndex = Integer.valueOf(((String [])getRequestParameter("pager.offset"))[0]);
            }

            // The same page size of 25 is exposed as page_size below, so the view's pager matches
            // the query.
            setJsonPage(fullTextSearchService.loadFullTextSearchResult(resultIndex, 25, condition, docIds, resourceUid, user));

            getActionContext().put("resultIndex", resultIndex);

            if(!jsonPage.getRoot().isEmpty()){
                FullTextSearchResultBean bean = (FullTextSearchResultBean) jsonPage.getRoot().get(0);
                // Result names carry red highlight span tags around matched words, which are
                // stripped so the name can be shown as plain text.
                getActionContext().put("resourceName", bean.getResourceName().replaceAll("<span style='color:red;'>", "").replaceAll("</span>", ""));
                getActionContext().put("resourceUid", bean.getResourceUid());
            }

            getActionContext().put("pm", jsonPage);
            getActionContext().put("docIds", docIds);
            getActionContext().put("page_size", 25);
            getActionContext().put("keyword", condition);
        } catch (Exception e) {
            logger.error("打开全文检索界面错误！", e);
        }
        return "success";
    }


    /**
     * 重建资源库文档的全文检索索引
     */
    public String createFullTextSearchIndexer(){
        try {
            fullTextSearchService.createFullTextSearchIndexer();
            logger.jtyInfo("重建了所有全文检索的索引！");
            // Sources are marked as indexed only after the rebuild returns without an exception.
            fullTextSearchService.modifyFullTextSourceIndexed();
        } catch (Exception e) {
            logger.error("重建了所有全文检索的索引错误！", e);
            throw new RuntimeException(e);
        }
        return "success";
    }


    /**
     * 更新需要索引的文档
     */
    public String updateLuceneIndexer(){
        try {
            fullTextSearchService.updateLuceneIndexer();
            logger.jtyInfo("系统更新了全文检索的索引！");
            fullTextSearchService.modifyFullTextSourceIndexed();
        } catch (Exception e) {
            logger.error("更新全文检索的索引错误！", e);
            throw new RuntimeException(e);
        }
        return "success";
    }


    /**
     * 获得全文检索的结果
     */
    public String loadFullTextSearchResult(){
        try {
            User user = (User) getSession().getAttribute("user");
            // Unlike the page-opening method, commonStr is passed through without charset
            // re-decoding.
            setJsonPage(fullTextSearchService.loadFullTextSearchResult(start, limit, commonStr, docIds, resourceUid, user));
        } catch (Exception e) {
            logger.error("获得全文检索的结果错误！", e);
            throw new RuntimeException(e);
        }
        return "success";
    }


    public String getCommonStr() {
        return commonStr;
    }

    public void setCommonStr(String commonStr) {
        this.commonStr = commonStr;
    }

    public Integer getStart() {
        return start;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Integer getLimit() {
        return limit;
    }

    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    public String getDocIds() {
        return docIds;
    }

    public void setDocIds(String docIds) {
        this.docIds = docIds;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getResourceUid() {
        return resourceUid;
    }

    public void setResourceUid(String resourceUid) {
        this.resourceUid = resourceUid;
    }

}
