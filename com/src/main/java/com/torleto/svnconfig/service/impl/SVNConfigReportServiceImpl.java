/*
 * Builds HTML reports and chart datasets for the SVN configuration items of a project, reading
 * item records through commonDao and repository contents through SVNClientManipulator.
 * getAllProductReportTable groups the selected directories by library type and renders one summary
 * table per type, merging ancestor product cells by rowspan from ProductReportForms lists.
 * getSVNReposEntries walks each repository and emits per-item entry, author and monthly commit
 * tables with chart image links. After each run of items of one library type it writes a detailed
 * table, whose nested rows come from a TableTdBean tree built up the product father chain.
 * Repository listings pass between methods as flat string lists of four values per entry (path,
 * size or "/", author, time), and createLineDataset and getCommitsDataset parse the
 * comma-separated label,count pairs those image links carry.
 */
package com.torleto.svnconfig.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.PieDataBean;
import com.torleto.domain.Project;
import com.torleto.domain.User;
import com.torleto.product.domain.Product;
import com.torleto.svnconfig.beans.CheckProductAndSVNTreeNode;
import com.torleto.svnconfig.beans.ProductReportForms;
import com.torleto.svnconfig.beans.SvnReportRow;
import com.torleto.svnconfig.beans.TableTdBean;
import com.torleto.svnconfig.domain.SvnConfigDirectory;
import com.torleto.svnconfig.domain.SvnVersion;
import com.torleto.svnconfig.service.SVNConfigReportService;
import com.torleto.svnconfig.utils.SVNClientManipulator;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ChartUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.PieDataset;
import org.springframework.stereotype.Service;
import org.tmatesoft.svn.core.SVNDirEntry;
import org.tmatesoft.svn.core.SVNLogEntry;
import org.tmatesoft.svn.core.SVNNodeKind;
import org.tmatesoft.svn.core.io.SVNRepository;

/**
 * Spring service registered as "svnConfigReportService"; it declares no fields and reaches the
 * database only through commonDao inherited from SVNCommonServiceImpl.
 */
@Service("svnConfigReportService")
public class SVNConfigReportServiceImpl extends SVNCommonServiceImpl implements SVNConfigReportService {
  
  /**
   * Returns "" for a blank id list. Ids are comma-separated directory ids; each one is loaded and
   * grouped by library type id 1, 2 or 3, and other types are dropped. Sections are joined in the
   * fixed order 1, 2, 3, and empty groups are skipped. A non-numeric id throws
   * NumberFormatException. Example: "7,9" with 7 of type 3 and 9 of type 1 yields the type 1
   * section, then the type 3 section.
   */
  @Override
  public String getAllProductReportTable(Integer projectId, SVNClientManipulator svnClientManipulator, User user, String dirIds) throws Exception {
    if(StringUtils.isBlank(dirIds)){
      return "";
    }
    List<Integer> developDirs = new ArrayList<Integer>();
    List<Integer> controlledDirs = new ArrayList<Integer>();
    List<Integer> productDirs = new ArrayList<Integer>();
    String html = "";
    for(String dirId : dirIds.split(",")){
      SvnConfigDirectory directory = commonDao.getObject(Integer.parseInt(dirId), SvnConfigDirectory.class);
      // 按库类型分组
      switch (directory.getSLibraryType().getId()) {
        case 1:
          developDirs.add(directory.getId());
          break;
        case 2:
          controlledDirs.add(directory.getId());
          break;
        case 3:
          productDirs.add(directory.getId());
          break;
        default:
          break;
      }
    }
    if(!developDirs.isEmpty()){
      html += getProductReportFroms(projectId, svnClientManipulator, user, Short.valueOf("1"), developDirs);
    }
    if(!controlledDirs.isEmpty()){
      html += getProductReportFroms(projectId, svnClientManipulator, user, Short.valueOf("2"), controlledDirs);
    }
    if(!productDirs.isEmpty()){
      html += getProductReportFroms(projectId, svnClientManipulator, user, Short.valueOf("3"), productDirs);
    }
    return html;
  }
  
  /**
   * Renders one library type's summary: a title, a header row, one row per configuration item with
   * its ancestor cells merged by rowspan, and a totals row. Items are the entries whose isType()
   * is false in the list from ProjectTreeLoader. A type value outside 1-3 leaves the type part of
   * the title empty.
   */
  public String getProductReportFroms(Integer projectId, SVNClientManipulator svnClientManipulator, User user, Short sLibraryType, List<Integer> dirs) throws Exception{
    StringBuilder svnCount = new StringBuilder();
    StringBuilder svnList = new StringBuilder();
    String style = "BORDER: #020408 1px solid;";
    
    String projectName = commonDao.getObject(projectId, Project.class).getName();
    String typeName = "";
    switch (sLibraryType) {
      case 1:
        typeName = "开发库";
        break;
      case 2:
        typeName = "受控库";
        break;
      case 3:
        typeName = "产品库";
        break;
    }
    String headLine = projectName + typeName + "配置管理报表";
    svnCount.append("<br><div align='center' style='font-size: 18px'>")
    .append(StringEscapeUtils.escapeHtml(headLine)).append("</div><br>");
    // 将目录分层级安排好
    List<ProductReportForms> svnProducts = new ProjectTreeLoader(projectId, user, sLibraryType, svnClientManipulator, dirs).getProductConfigs(null, 1, null);
    List<ProductReportForms> recursionSVNLeaf = new ArrayList<ProductReportForms>();
    List<ProductReportForms> svnList_ = new ArrayList<ProductReportForms>();
    // Walks backwards, so svnList_ holds the items in reverse of the loader's order. The output
    // loop further down walks svnList_ backwards again, which puts the rows back in the loader's
    // order.
    for (int i = svnProducts.size() - 1; i >= 0; i--) {
      if(!svnProducts.get(i).isType()){
        ProductReportForms p = svnProducts.get(i);
        // 获取节点父节点，顺带记录获取了父节点的子节点 
          collectFathers(svnProducts, recursionSVNLeaf, p.getFatherId(), p.getId());
          svnList_.add(p);
      }
    }
    // 获取最大层数
    List<ProductReportForms> sortedList = new ArrayList<ProductReportForms>();
    sortedList.addAll(svnList_);
    // After an ascending depth sort, the last element gives maxDepth, the number of name columns;
    // with no items it stays 1, so the header still gets one name column. Example: items at depths
    // 2 and 3 give maxDepth 3 and a 300px name header.
    sortByDepth(sortedList);
    int maxDepth = 1;
    if(sortedList.size() > 0){
      maxDepth = sortedList.get(sortedList.size() - 1).getDepth();
    }
    // --开始输出html
    svnList.append("<div align='center'>")
    .append("<table style='border-collapse: collapse;width:96%;' cellspacing='0' cellpadding='0'>")
    .append("<tr>")
    .append("<td colspan='").append(maxDepth)
    .append("' width='").append(100 * maxDepth).append("px")
    .append("' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("系统配置项名称").append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("目录数量").append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("文件数量").append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("大小(KB)").append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("版本数").append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("最后版本").append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("修改人").append("</div>")
    .append("</td>")
    .append("</tr>");
    // Ancestor copies are sorted by depth so buildBelongCells emits the outermost products first,
    // in left-to-right column order. rows is a separate list because buildBelongCells removes from
    // it while iterating recursionSVNLeaf. A removal marks an ancestor whose merged cell has
    // already been written.
    sortByDepth(recursionSVNLeaf);
    List<ProductReportForms> rows = new ArrayList<ProductReportForms>();
    rows.addAll(recursionSVNLeaf);
    
    // One SvnReportRow is threaded through every buildReportRow call. Its counters accumulate over
    // all items and feed the totals row, while its tr is replaced with the current item's cells on
    // each call.
    SvnReportRow reportRow = new SvnReportRow();
    StringBuffer html = new StringBuffer();
    for (int i = svnList_.size() - 1; i >= 0; i--) {
      ProductReportForms forms = svnList_.get(i);
      int tdLength = forms.getDepth(); // 当前目录在树中的深度
      String fatherTds = buildBelongCells(forms, recursionSVNLeaf, rows);
      reportRow = buildReportRow(forms, svnClientManipulator, maxDepth, tdLength, reportRow, style);
      
      html.append("<tr>")
      .append(fatherTds).append(reportRow.getTr());
    }

    // The totals row puts the folder total under the directory-count column, then files, then size
    // in KB. The item count goes in the last column, after a two-column label.
    svnList.append(html).append("<tr>")
    .append("<td colspan='").append(maxDepth)
    .append("' width='").append(100 * maxDepth).append("px")
    .append("' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("共&nbsp;&nbsp;&nbsp;&nbsp;计：")
    .append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append(reportRow.getFileAll())
    .append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append(reportRow.getFileNum())
    .append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append(reportRow.getSizeAll())
    .append("</div>")
    .append("</td>")
    .append("<td width='200px' colspan='2' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append("配置项数量：")
    .append("</div>")
    .append("</td>")
    .append("<td width='100px' style='").append(style)
    .append("'>")
    .append("<div align='center'>")
    .append(reportRow.getAllSVNNum())
    .append("</div>")
    .append("</td>")
    .append("</tr>")
    .append("</table></div>");
    
    return svnCount.append(svnList).toString();
  }
  
  /**
   * Returns the leading cells of one item's row: one cell for each ancestor copy tagged with this
   * item's id whose merged cell is not yet written. For such an ancestor, every copy with the same
   * id and depth is counted and removed from rows, which gives the rowspan. Example: a product
   * above three items has three copies in rows. The first of those items to render gets a cell
   * with rowspan 3, and the other two find none left and emit no cell, because the spanning cell
   * covers their rows.
   */
  private String buildBelongCells(ProductReportForms forms, List<ProductReportForms> recursionSVNLeaf, List<ProductReportForms> rows){
    StringBuffer tds = new StringBuffer();
    String key = forms.getId();
    for (ProductReportForms pf : recursionSVNLeaf) {
      String divStr = StringEscapeUtils.escapeHtml(pf.getName());
      int colspan = 1; 
      int rowspan = 0;
      if(key.equals(pf.getBelongSVN())){// 由下层向上层所属节点相等
        int depth = pf.getDepth();
        String pfId = pf.getId();
        for (Iterator iterator = rows.iterator(); iterator.hasNext();) {
          ProductReportForms rpf = (ProductReportForms) iterator.next();
          if(pfId.equals(rpf.getId())){
            if(depth == rpf.getDepth()){
              rowspan++;
              iterator.remove();
            }
          }
        }
        
      }else{
        continue;
      }
      // A zero rowspan means an earlier item already wrote this ancestor's cell. colspan stays 1
      // because each ancestor level takes one name column.
      if(rowspan > 0){
        String tdStyle = "BORDER: #020408 1px solid;";
        String tdW = 100 * colspan + "px";
        String tdDiv = "<div align='center'>";
        String tdD = "</div></td>";

        tds.append("<td width='")
        .append(tdW)
        .append("' colspan='").append(colspan)
        .append("' rowspan='").append(rowspan)
        .append("' style='")
        .append(tdStyle)
        .append("'>")
        .append(tdDiv).append(divStr).append(tdD);
      }
      
    }
    return tds.toString();
  }
  
  /**
   * Ascending by depth; Collections.sort is stable, so items of equal depth keep their previous
   * relative order.
   */
  private void sortByDepth(List<ProductReportForms> t) {
    Collections.sort(t, new Comparator<ProductReportForms>() {
      public final int compare(ProductReportForms o1, ProductReportForms o2){
        return o1.getDepth() - o2.getDepth();
      }
    });
  }
  
  /**
   * Recursively appends every ancestor of item uid, following fatherId until it is empty or
   * matches no entry. Each match goes through BeansUtil.copyProperties before belongSVN is set,
   * and the returned object is what gets tagged and stored. An ancestor shared by several items is
   * therefore added once per item, each time tagged with that item's id.
   */
  private void collectFathers(List<ProductReportForms> svnProducts, List<ProductReportForms> recursionSVNLeaf, String fatherId, String uid) throws Exception{
    if(StringUtils.isEmpty(fatherId)){
      return;
    }
    for (ProductReportForms pf : svnProducts) {
      if(fatherId.equals(pf.getId())){
        ProductReportForms tempPPF = (ProductReportForms) BeansUtil.copyProperties(pf, ProductReportForms.class);
        tempPPF.setBelongSVN(uid);// 配置项所属的顶级（用于后面给合并行的TD填充文字）
        recursionSVNLeaf.add(tempPPF);
        collectFathers(svnProducts, recursionSVNLeaf, tempPPF.getFatherId(), uid);
      }
    }
  }

  /**
   * Lists the item's repository and returns reportRow, with this item's cells in tr and its counts
   * added to the running totals. A failure to open or list the repository is printed, and the row
   * is still built from whatever entries were collected. The version count, latest version and
   * last operator come from the item's SvnVersion records.
   */
  private SvnReportRow buildReportRow(ProductReportForms svnItem, SVNClientManipulator svnClientManipulator, int maxDepth, int depth, SvnReportRow reportRow, String style) throws Exception {
    int fileAll = 0; // 条目总数（含文件夹）
    int fileNum = 0; // 文件个数
    int sizeAll = 0; // 文件总大小
    List<String> folders = new ArrayList<String>();
    SVNRepository repository;
    // The item id is a directory id held as a string; parseInt throws on anything else.
    Integer dirId = Integer.parseInt(svnItem.getId());
    // Ordered newest first, so index 0 further down is the latest version record.
    final List<SvnVersion> svnVersionList = commonDao.findObjectsByQuery("from SvnVersion s where s.svnConfigDirectory.id=? order by createDate desc", dirId,Integer.MAX_VALUE);
    
    try {
      repository = svnClientManipulator.getRepository(svnItem.getRepository());
      collectEntries(folders, repository, "", svnClientManipulator); // 配置项下所有条目
    } catch (Exception e) {
      e.printStackTrace();
    }finally{
      // Steps by four: i is the path and i+1 is the size in KB or "/" for a folder, so folders are
      // the total minus the files. Example: one folder and files of 3 KB and 5 KB give fileAll 3,
      // fileNum 2, sizeAll 8 and dirCount 1.
      for(int i = 0;i<folders.size();i+=4){
        fileAll++;
        
        if (!folders.get(i+1).equals("/")) {
          fileNum++;
          sizeAll += Integer.valueOf(folders.get(i+1));
        }
      }
      int dirCount = fileAll-fileNum;
      
      // 版本数、最后版本号和最后操作人
      int removeDeleteVersion = svnVersionList.size();
      String latestVersionNum = "";
      String person = "";
      if(removeDeleteVersion>0){
        SvnVersion svnVersion = svnVersionList.get(0);
        latestVersionNum = StringEscapeUtils.escapeHtml(svnVersion.getVersion());
        person = StringEscapeUtils.escapeHtml(svnVersion.getUser().getPerson().getName());
      }
      
      if(StringUtils.isEmpty(latestVersionNum)) latestVersionNum = "&nbsp;";
      if(StringUtils.isEmpty(person)) person = "&nbsp;";
      StringBuilder svnList = new StringBuilder();
      String tdStyle = "'><div align='center'>";
      String tdD = "</div></td>";
      // The name cell spans the name columns left over after the item's depth. Example: maxDepth 3
      // and depth 2 give colspan 2 and width 200px.
      int tdLength = maxDepth - depth + 1;
      String tdW = 100 * tdLength + "px";
      svnList.append("<td style='").append(style)
      .append("' width='").append(tdW)
      .append("' colspan='").append(tdLength)
      .append("' ><div align='center'>")
      .append(StringEscapeUtils.escapeHtml(svnItem.getName()))
      .append(tdD)
      .append("<td width='100px' style='").append(style)
      .append(tdStyle)
      .append(dirCount)
      .append(tdD)
      .append("<td width='100px' style='").append(style)
      .append(tdStyle)
      .append(fileNum)
      .append(tdD)
      .append("<td width='100px' style='").append(style)
      .append(tdStyle)
      .append(sizeAll)
      .append(tdD)
      .append("<td width='100px' style='").append(style)
      .append(tdStyle)
      .append(removeDeleteVersion)
      .append(tdD)
      .append("<td width='100px' style='").append(style)
      .append(tdStyle)
      .append(latestVersionNum)
      .append(tdD)
      .append("<td width='100px' style='").append(style)
      .append(tdStyle)
      .append(person)
      .append(tdD)
      .append("</tr>");
      // Totals are added inside finally, so an item whose repository failed still counts toward
      // allSVNNum.
      reportRow.setFileAll(reportRow.getFileAll() + dirCount);// 所有文件夹
      reportRow.setSizeAll(reportRow.getSizeAll() + sizeAll);
      reportRow.setAllSVNNum(reportRow.getAllSVNNum() + 1);
      reportRow.setFileNum(reportRow.getFileNum() + fileNum);
      reportRow.setTr(svnList.toString());
    }
    return reportRow;
  }

  /**
   * 加载树
   */
  @Override
  public JsonPage loadDirTree(Integer projectId, User user, SVNClientManipulator svnClientManipulator) throws Exception {
    // Returns three nodes, for library types 1, 2 and 3 in that order, whether or not each one has
    // items.
    JsonPage jsonPage = new JsonPage();
    jsonPage.getRoot().add(buildLibraryNode(projectId, (short)1, "开发库", user, svnClientManipulator));
    jsonPage.getRoot().add(buildLibraryNode(projectId, (short)2, "受控库", user, svnClientManipulator));
    jsonPage.getRoot().add(buildLibraryNode(projectId, (short)3, "产品库", user, svnClientManipulator));
    return jsonPage;
  }
  
  /**
   * The query is limited to one row because it only tests whether any undeleted item of this type
   * exists in the project; a node with items starts expanded. Its children come from
   * getProductAndSVNTree, called with the flag set to false.
   */
  private CheckProductAndSVNTreeNode buildLibraryNode(Integer projectId, Short libraryType, String libraryName, User user, SVNClientManipulator svnClientManipulator) throws Exception{
    final String sql = "from SvnConfigDirectory cd where cd.deleted=false and cd.project.id=? and cd.SLibraryType.id=?";
    final CheckProductAndSVNTreeNode libraryNode = new CheckProductAndSVNTreeNode();
    libraryNode.setText(libraryName);
    List<SvnConfigDirectory> ds = commonDao.findObjectsByQuery(sql, new Object[]{projectId, libraryType}, 1);
    if(!ds.isEmpty()){
      libraryNode.setExpanded(true); // 有项节点默认展开
    }
    libraryNode.setIconCls("config_leaf_folder");
    libraryNode.setLibraryId(libraryType);
    libraryNode.setType("library");
    libraryNode.setChildren(getProductAndSVNTree(projectId, libraryType, user, svnClientManipulator, false));
    return libraryNode;
  }

  /**
   * Parses alternating label,count pairs into one series labelled 提交次数 (commit count). Example:
   * "A,3,B,5" adds 3 at A and 5 at B. A blank message gives an empty dataset. An odd number of
   * parts throws ArrayIndexOutOfBoundsException, and a non-integer count throws
   * NumberFormatException.
   */
  @Override
  public CategoryDataset createLineDataset(String mmessage) throws Exception{
    DefaultCategoryDataset ds = new DefaultCategoryDataset(); // 声明一个对象
    if(BlankUtil.isBlank(mmessage)) return ds;
    String[] strs = mmessage.split(",");
    for (int j = 0; j < strs.length; j+=2){
      ds.addValue(Integer.valueOf(strs[j+1]), "提交次数", strs[j]);
    }
    return ds;
  }
  
  /**
   * Counts log entries per calendar month of their dates. It renders a numbered table and an image
   * whose message parameter lists the same month,count pairs. Rows follow the order in which each
   * month is first met in the collection; they are not sorted. Any exception is printed, and the
   * HTML built so far is returned.
   */
  private static String buildCommitFrequencyTable(@SuppressWarnings("rawtypes") final Collection svnEntries) throws Exception{
    final StringBuffer frequHtml = new StringBuffer();
    final ArrayList<String> dateList = new ArrayList<String>();
    final HashMap<String, Integer> dateMap = new HashMap<String, Integer>();
    try{
      for(@SuppressWarnings("rawtypes") final Iterator it = svnEntries.iterator(); it.hasNext();){
        SVNLogEntry se = (SVNLogEntry) it.next();
        Calendar cal = new GregorianCalendar();
        cal.setTime(se.getDate());
        // Keys are "year/month" with 1 added because Calendar.MONTH is 0-based, and months are not
        // zero-padded; a March entry gives a key ending in "/3".
        String year = cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH)+1);
        if(dateMap.get(year) == null){
          dateList.add(year);
          dateMap.put(year, 0);
        }
        dateMap.put(year, dateMap.get(year)+1);
      }
      frequHtml.append("提交频度统计<br><table cellpadding='0' cellspacing='0' style='border-collapse: collapse;width:50%;font-size:13px;'>")
      .append("<tr><td align='center' style='width:10%;BORDER: #020408 1px solid;'>序号</td>")
      .append("<td align='center' style='width:60%;BORDER: #020408 1px solid;'>时间</td>")
      .append("<td align='center' style='width:30%;BORDER: #020408 1px solid;'>提交次数</td></tr>");
      for (int i = 0; i < dateList.size(); i++) {
        frequHtml.append("<tr><td align='center' style='BORDER: #020408 1px solid;'>")
        .append(i + 1)
        .append("</td><td align='center' style='BORDER: #020408 1px solid;'>")
        .append(dateList.get(i))
        .append("</td><td align='center' style='BORDER: #020408 1px solid;'>")
        .append(dateMap.get(dateList.get(i)))
        .append("</td></tr>");
      }
      // Writes the pairs in the format createLineDataset parses, with no comma after the last
      // pair. Example: two months with 4 and 1 commits give "K1,4,K2,1".
      frequHtml.append("</table><img src='createLineChart.action?message="); // 折线图
      
      for (int i = 0; i < dateList.size(); i++) {
        if(i != dateList.size() - 1){
          frequHtml.append(dateList.get(i)).append(",").append(dateMap.get(dateList.get(i))).append(",");
        }else{
          frequHtml.append(dateList.get(i)).append(",").append(dateMap.get(dateList.get(i)));
        }
      }
      frequHtml.append("'></img>");
    }catch(Exception e){
      e.printStackTrace();
    }
    return frequHtml.toString();
  }
  
  /**
   * Uses the same pair format as createLineDataset, but each label is taken as a username and
   * replaced by the person's name when one is found. A blank message returns null rather than an
   * empty dataset. The counts go to ChartUtil.getPieDataset with TOTAL_SUFFIX.
   */
  @Override
  public PieDataset getCommitsDataset(String message) throws Exception{
    if(BlankUtil.isBlank(message)) return null;
    String name = "";
    final List<PieDataBean> datas = new ArrayList<PieDataBean>();
    String[] strs = message.split(",");
    for (int j = 0; j < strs.length; j+=2){
      name = getPersonName(strs[j]);
      if(BlankUtil.isBlank(name)){
        name = strs[j];
      }
      PieDataBean data = new PieDataBean();
      data.setName(name);
      data.setTotal(Integer.valueOf(strs[j+1]));
      datas.add(data);
    }
    return ChartUtil.getPieDataset(datas, ChartUtil.TOTAL_SUFFIX);
  }
  
  /**
   * Counts log entries per author and sorts authors by count, highest first. It renders a numbered
   * table of person names, falling back to the raw username. It also writes an image whose message
   * lists the URL-encoded usernames with their counts. Example: a with 3 and b with 5 give rows b
   * then a and the message "b,5,a,3". Any exception is printed, and the HTML built so far is
   * returned.
   */
  private String buildAuthorTable(@SuppressWarnings("rawtypes") final Collection svnEntries) throws Exception{
    final StringBuffer authorsHtml = new StringBuffer();
    final HashMap<String, Integer> authors = new HashMap<String, Integer>();
    String name = "";
    try{
      for (@SuppressWarnings("rawtypes")
      final Iterator it = svnEntries.iterator(); it.hasNext();){
        SVNLogEntry se = (SVNLogEntry) it.next();
        // HashMap accepts a null author as a key; encodeQueryValue then writes it as "null".
        if(authors.get(se.getAuthor()) == null){
          authors.put(se.getAuthor(), 1);
          continue;
        }
        authors.put(se.getAuthor(), authors.get(se.getAuthor()) + 1);
      }
      List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(authors.entrySet());
      Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
        public final int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
          // Descending by count; authors with equal counts keep the HashMap's iteration order,
          // because the sort is stable.
          return o2.getValue()-o1.getValue();
        }
      });

      authorsHtml.append("参与人员报表<br><table cellpadding='0' cellspacing='0' style='border-collapse: collapse;width:50%;font-size:13px;'>");
      authorsHtml.append("<tr><td align='center' style='width:10%;BORDER: #020408 1px solid;'>序号</td><td align='center' style='width:60%;BORDER: #020408 1px solid;'>操作者</td><td align='center' style='width:30%;BORDER: #020408 1px solid;'>提交次数</td></tr>");
      for (int i = 0; i < entries.size(); i++) {
        Map.Entry<String, Integer> entry = entries.get(i);
        name = getPersonName(entry.getKey());
        if(BlankUtil.isBlank(name)){
          name = entry.getKey();
        }
        authorsHtml.append("<tr><td align='center' style='BORDER: #020408 1px solid;'>");
        authorsHtml.append(i + 1);
        authorsHtml.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
        authorsHtml.append(StringEscapeUtils.escapeHtml(name));
        authorsHtml.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
        authorsHtml.append(entry.getValue());
        authorsHtml.append("</td></tr>");
      }
      authorsHtml.append("</table><img src='createCommitsChart.action?message=");
      for (int i = 0; i < entries.size(); i++) {
        Map.Entry<String, Integer> entry = entries.get(i);
        if(i != entries.size() - 1){
          authorsHtml.append(encodeQueryValue(entry.getKey())).append(",").append(entry.getValue()).append(",");
        }else{
          authorsHtml.append(encodeQueryValue(entry.getKey())).append(",").append(entry.getValue());
        }
      }
      authorsHtml.append("'></img>");
    }catch(Exception e){
      e.printStackTrace();
    }
    return authorsHtml.toString();
  }

  /**
   * Returns true once the repositories named in ids, split on '-', hold at least 500 files in
   * total at their latest revisions; folders are not counted. Null or empty ids give false, and
   * empty segments are skipped. The loop stops at the repository that brings the sum to 500, so
   * later ones are never opened. Example: 300 files plus 250 files gives true after the second
   * repository.
   */
  @Override
  public boolean checkFileNumber(String ids, SVNClientManipulator svnClientManipulator) throws Exception {
    if(ids == null || "".equals(ids)){
      return false;
    }
    String[] strIds = ids.split("-");
    int fileNumber = 0;
    for(String id:strIds){
      if(id != null &&!"".equals(id)){
        SVNRepository repository = svnClientManipulator.getRepository(id);
        long finalVersion = repository.getLatestRevision();
        fileNumber = (int) (fileNumber + countFiles("", repository, finalVersion));
        if(fileNumber>=500)
        	break;
       }
    }
    return fileNumber>=500;
  }


  /*
   * 获取配置项下的所有配置项属性信息，及目录下所有文件名
   */
  @Override
  public String getSVNReposEntries(String repositoryPath, SVNClientManipulator svnClientManipulator) throws Exception {
    // Each '-'-separated repository path gets its own section: title, entry table, summary line,
    // author table and commit-frequency table. Items with entries are collected into svnProducts
    // and allEntries. When an item's library type differs from the last one recorded, the detail
    // table for the collected run is written first and the run restarts. The final run is written
    // after the loop. Paths with no SvnConfigDirectory record add nothing.
    final StringBuffer reposHtml = new StringBuffer();
    final String[] paths = repositoryPath.split("-");
    long fileSizeSum = 0;
    int dirCount = 0;
    int fileCount = 0;
    Short librayType = 1;
    Map<String, List<String>> allEntries = new HashMap<String, List<String>>();
    List<SvnConfigDirectory> svnProducts = new ArrayList<SvnConfigDirectory>();
    for (int i = 0; i < paths.length; i++) {
      int pathStart = -1;
      try {
        fileSizeSum = 0;
        dirCount = 0;
        fileCount = 0;
        List<SvnConfigDirectory> svnProducts_ = commonDao.findObjectsByQuery("from SvnConfigDirectory where repository=?", paths[i], 1);
        if (!svnProducts_.isEmpty()) {
          // i != 0 skips the flush for the first path. allEntries keeps earlier runs' lists, but
          // buildDetailTable only looks up the repositories listed in svnProducts.
          if (!librayType.equals(svnProducts_.get(0).getSLibraryType().getId()) && i != 0) {
            reposHtml.append(buildDetailTable(allEntries, svnProducts));
            svnProducts.clear();
          }
          
          librayType = svnProducts_.get(0).getSLibraryType().getId();
          // pathStart is taken after any flush, so the catch truncates only this path's section
          // and keeps the detail table just written.
          pathStart = reposHtml.length();
          
          reposHtml.append("<br><div align='center'><h1 style='font-size:18px;padding-bottom:10px;'>");
          reposHtml.append(StringEscapeUtils.escapeHtml(svnProducts_.get(0).getSLibraryType().getName()));
          reposHtml.append(" ");
          reposHtml.append(StringEscapeUtils.escapeHtml(svnProducts_.get(0).getName()));
          reposHtml.append(" ");
          reposHtml.append("配置项统计报表<br>配置项细目</h1>");
          reposHtml.append("<table cellspacing='0' cellspacing='0' align='center' style='border-collapse: collapse;word-wrap:break-word;word-break:break-all;width:96%;font-size:13px;'>");
          reposHtml.append("<tr><td align='center' style='width:5%;BORDER: #020408 1px solid;'>序号</td>");
          reposHtml.append("<td align='center' style='BORDER: #020408 1px solid;'>目录</td>");
          reposHtml.append("<td align='center' style='width:10%;BORDER: #020408 1px solid;'>大小（KB）</td>");
          reposHtml.append("<td align='center' style='width:10%;BORDER: #020408 1px solid;'>最后操作者</td>");
          reposHtml.append("<td align='center' style='width:20%;BORDER: #020408 1px solid;'>最后操作时间</td></tr>");
          SVNRepository repository = svnClientManipulator.getRepository(paths[i]);
          List<String> entries = new ArrayList<String>();
          collectEntries(entries, repository, "", svnClientManipulator);
          // j / 4 + 1 gives 1-based row numbers because each entry takes four strings.
          for (int j = 0; j < entries.size(); j += 4) {
            String author = getPersonName(entries.get(j + 2));
            if(BlankUtil.isBlank(author)){
              author = entries.get(j + 2);
            }
            reposHtml.append("<tr><td align='center' style='BORDER: #020408 1px solid;'>");
            reposHtml.append((j / 4 + 1));
            reposHtml.append("</td><td align='left' style='BORDER: #020408 1px solid;'>");
            reposHtml.append(StringEscapeUtils.escapeHtml(entries.get(j)));
            reposHtml.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
            reposHtml.append(entries.get(j + 1));
            reposHtml.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
            reposHtml.append(StringEscapeUtils.escapeHtml(author));
            reposHtml.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
            reposHtml.append(entries.get(j + 3));
            reposHtml.append("</td></tr>");
            if (entries.get(j + 1).equals("/"))
              dirCount++;
            else {
              fileCount++;
              fileSizeSum += Long.valueOf(entries.get(j + 1));
            }
          }
          // Only items with at least one entry join the run, so buildRootBean never builds a
          // zero-row cell and buildTdRows finds a list for each item leaf.
          if (!entries.isEmpty()) {
            svnProducts.addAll(svnProducts_);
            allEntries.put(paths[i], entries);
          }
          reposHtml.append("</table>");
          // The version count shown here is the repository's latest revision number. The detail
          // table instead counts SvnVersion records.
          reposHtml.append("<br>配置项共").append(dirCount).append("个文件夹，")
          .append("共").append(fileCount).append("个文件，")
          .append("大小为").append(fileSizeSum).append(" KB，")
          .append("共").append(repository.getLatestRevision()).append("个版本")
          .append("<br>");
          // The same log collection feeds both the author table and the frequency table.
          Collection svnEntries = svnClientManipulator.getLog(repository, 1L, repository.getLatestRevision(), repository.getLatestRevision(), "/");
          reposHtml.append("<br>");
          reposHtml.append(buildAuthorTable(svnEntries));
          reposHtml.append("<br><br>");
          reposHtml.append(buildCommitFrequencyTable(svnEntries));
          reposHtml.append("<br></div>");
        }
      } catch (Exception e) {
        // A failure on one path drops that path's partial section and moves on to the next one.
        e.printStackTrace();
        if (pathStart >= 0) {
          reposHtml.setLength(pathStart);
        }
        continue;
      }
    }
    reposHtml.append(buildDetailTable(allEntries, svnProducts));
    return reposHtml.toString();
  }
  
  /**
   * Returns "" when the run has no items or no entries. Otherwise it writes a title from the first
   * item's library type and a header whose name cell spans totalDeep + 1 columns: the product
   * levels plus the item column. It then writes one block of rows per top node via buildTdRows and
   * a grand total row. total holds folders, files, size in KB and version count, in the same order
   * buildTdRows returns them.
   */
  private String buildDetailTable(Map<String, List<String>> allEntries, List<SvnConfigDirectory> svnProducts) throws Exception {
    
    if(svnProducts.isEmpty() || allEntries.isEmpty()){
      return "";
    }
    
    StringBuffer tableHtml = new StringBuffer();
    tableHtml.append("<br><div align='center'><h1 style='font-size:18px;padding-bottom:10px;'>");
    tableHtml.append(StringEscapeUtils.escapeHtml(svnProducts.get(0).getSLibraryType().getName()));
    tableHtml.append(" 统计详细报表</h1>");
    tableHtml.append("<table align='center' style='border-collapse: collapse;word-wrap:break-word;word-break:break-all;width:96%;font-size:13px;'>");
    
    TableTdBean root = buildRootBean(allEntries, svnProducts);
     
    tableHtml.append("<tr><td colSpan="); // 合并列头
    tableHtml.append(root.getTotalDeep() + 1);
    tableHtml.append(" align='center' style='BORDER: #020408 1px solid;'>系统配置项名称</td>");
    tableHtml.append("<td align='center' style='BORDER: #020408 1px solid;'>目录</td>");
    tableHtml.append("<td align='center' style='width:10%;BORDER: #020408 1px solid;'>大小（KB）</td>");
    tableHtml.append("<td align='center' style='width:10%;BORDER: #020408 1px solid;'>最后操作者</td>");
    // The header ends by opening the first data row, which the first top node's cell fills.
    tableHtml.append("<td align='center' style='width:15%;BORDER: #020408 1px solid;'>最后操作时间</td></tr><tr>");
    // 循环构建tr
    long[] total = new long[4];
    int tr = 0;
    for(TableTdBean top : root.getChildren()){
      // The first top node shares the open row; each later one opens a new one.
      if(tr > 0){
        tableHtml.append("<tr>");
      }
      tr ++;
      long[] topTotal = buildTdRows(tableHtml, top, root.getTotalDeep(), allEntries);
      total[0] += topTotal[0];
      total[1] += topTotal[1];
      total[2] += topTotal[2];
      total[3] += topTotal[3];
    }
    
    tableHtml.append("<tr><td align=center style='BORDER: #020408 1px solid;' colSpan="); // 合并列
    tableHtml.append(root.getTotalDeep() + 1);
    tableHtml.append(">总计</td><td colSpan=4 align='left' style='BORDER: #020408 1px solid;'>共");
    tableHtml.append(total[0]).append("个文件夹，共").append(total[1]).append("个文件，大小为").append(total[2]);
    tableHtml.append(" KB，共").append(total[3]).append("个版本</td></tr>");
     
    tableHtml.append("</table></div><br>");
    
    return tableHtml.toString();
  }
  
  /**
   * Writes td's cell and, recursively, everything beneath it, and returns the subtree's {folders,
   * files, KB, versions} totals. A product's first child shares its row, and each later child
   * opens a new row. An item cell spans the remaining name columns and sits in the row of its
   * first entry. Each further entry gets its own row, followed by a subtotal row. Example: maxDeep
   * 3 and an item at deep 2 under two products give colspan 2, so the two product cells plus the
   * item fill four name columns.
   */
  private long[] buildTdRows(StringBuffer tdRows, TableTdBean td, Integer maxDeep, Map<String, List<String>> allEntries) throws Exception{
    long[] total = new long[4];
    tdRows.append("<td rowSpan=");
    tdRows.append(td.getRowSpan());
    if(td.getChildren().isEmpty()){ // 如果无子节点
      tdRows.append(" colSpan=");
      tdRows.append(maxDeep - td.getDeep() + 1); // 设置该列所对应的末级表头最小列数（即该列至最后列之间的列都属于该列所对应的表头的合并列）
    }
    tdRows.append(" align='left' style='BORDER: #020408 1px solid;'>");
    tdRows.append(StringEscapeUtils.escapeHtml(td.getContent()));
    tdRows.append("</td>");
    if(td.getChildren().isEmpty()){ // 如果无子节点
      // Only items with entries reach this table, so every item leaf has a list here.
      List<String> entries = allEntries.get(td.getUid());
      String name;
      long[] entryTotal = new long[4];
      for (int j = 0; j < entries.size(); j+=4) {
        name = getPersonName(entries.get(j+2));
        if(BlankUtil.isBlank(name)){
          name = entries.get(j+2);
        }
        if(j > 0){
          tdRows.append("<tr>");
        }
        tdRows.append("<td align='left' style='BORDER: #020408 1px solid;'>");
        tdRows.append(StringEscapeUtils.escapeHtml(entries.get(j)));
        tdRows.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
        tdRows.append(entries.get(j+1));
        tdRows.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
        tdRows.append(StringEscapeUtils.escapeHtml(name));
        tdRows.append("</td><td align='center' style='BORDER: #020408 1px solid;'>");
        tdRows.append(entries.get(j+3));
        tdRows.append("</td></tr>");
        if (entries.get(j+1).equals("/"))
          entryTotal[0] += 1;
        else {
          entryTotal[1] += 1;
          entryTotal[2] += Long.valueOf(entries.get(j+1));
        }
      }
      // The version count is the number of SvnVersion records whose directory has this repository
      // path, which is the item's uid.
      entryTotal[3] += (Long) commonDao.uniqueResultHQL("select count(sv.id) from SvnVersion sv where sv.svnConfigDirectory.repository=? order by sv.svnVersion desc", td.getUid());
      
      // The subtotal row is the extra row that sumRowSpan adds for each item, which keeps the
      // ancestors' rowspans aligned.
      tdRows.append("<tr><td align=center  style='BORDER: #020408 1px solid;' colSpan="); // 合并列
      tdRows.append(maxDeep - td.getDeep() + 1);
      tdRows.append(" >合计</td><td colSpan=4 align='left' style='BORDER: #020408 1px solid;'>共");
      tdRows.append(entryTotal[0]).append("个文件夹，共").append(entryTotal[1]).append("个文件，大小为").append(entryTotal[2]);
      tdRows.append(" KB，共").append(entryTotal[3]).append("个版本</td></tr>");
      total[0] += entryTotal[0];
      total[1] += entryTotal[1];
      total[2] += entryTotal[2];
      total[3] += entryTotal[3];
    }else{// 如果有子节点
      int tr = 0;
      for(TableTdBean child : td.getChildren()){
        if(tr > 0){
          tdRows.append("<tr>");
        }
        tr ++;
        long[] childTotal = buildTdRows(tdRows, child, maxDeep, allEntries);
        total[0] += childTotal[0];
        total[1] += childTotal[1];
        total[2] += childTotal[2];
        total[3] += childTotal[3];
      }
    }
    return total;
    
  }
  
  /**
   * 沿父产品向上构建树，返回层数与顶级节点
   */
  @SuppressWarnings("unchecked")
  private Object[] buildProductTree(Map<String, TableTdBean> trees, Product product, TableTdBean currentTreeNode){

    // The walk continues upward even when a product is already in trees, so each ancestor's
    // rowspan is recomputed from its larger child list. trees is shared by all items of the run,
    // so a product reached from several items becomes a single node.
    Object[] result;
    List<Product> products;
    // The walk goes up through fatherUid. deep is 1 for the product that owns the item, 2 for its
    // father, and so on. The result is {number of levels, topmost node}. When a father uid matches
    // no undeleted product, the last product found is taken as the top.
    Integer deep = 0;
    do{
      ++deep;
      if(trees.containsKey(product.getProductUid())){// 找到父了
        List<TableTdBean> children = trees.get(product.getProductUid()).getChildren();
        // Keeps a node from being linked twice when a later item climbs through a product that is
        // already under this parent.
        if(!children.contains(currentTreeNode)){
          children.add(currentTreeNode);
        }
        currentTreeNode = trees.get(product.getProductUid());
        trees.get(product.getProductUid()).setRowSpan(sumRowSpan(children));
      }else{// 直接包含在父结点之下的
        List<TableTdBean> children = new ArrayList<TableTdBean>();
        children.add(currentTreeNode);
        TableTdBean product_ = new TableTdBean();
        product_.setContent(product.getName());
        product_.setUid(product.getProductUid());
        product_.setChildren(children);
        product_.setRowSpan(sumRowSpan(children));
        
        
        product_.setDeep(deep);
        
        currentTreeNode = product_;
        
        trees.put(product.getProductUid(), currentTreeNode);
      }
      if(StringUtils.isBlank(product.getFatherUid())){
        result = new Object[2];
        result[0] = deep;
        result[1] = currentTreeNode;
        return result;
      }
      // Several undeleted products may share a uid; the first by ord is taken.
      products = commonDao.findObjectsByQuery("from Product p where p.deleted=? and p.productUid=? order by p.ord",
                                              new Object[]{false, product.getFatherUid()}, Integer.MAX_VALUE);
      if(products.isEmpty()){ // 通过fatherUid连接不到product
        product = null;
      }else{
        product = products.get(0);
      }
    }while(product != null);
    
    return new Object[]{deep, currentTreeNode};
  }
  
  /**
   * Builds the virtual root of the detail table's tree. Each item becomes a leaf whose rowspan is
   * its entry count and whose deep is its product chain's level count, which buildTdRows uses for
   * the item's colspan. Each item needs a product, because buildProductTree reads it immediately.
   */
  private TableTdBean buildRootBean(Map<String, List<String>> allEntries, List<SvnConfigDirectory> svnProducts) throws Exception{

  Map<String, TableTdBean> trees = new HashMap<String, TableTdBean>();
  
  TableTdBean root = new TableTdBean();
  
  for(SvnConfigDirectory product: svnProducts){
    
    Product p = product.getProduct();
    TableTdBean td, currentTreeNode = new TableTdBean();
    currentTreeNode.setContent(product.getName());
    currentTreeNode.setUid(product.getRepository());
    // Four strings per entry, so 12 strings give rowspan 3.
    currentTreeNode.setRowSpan(allEntries.get(product.getRepository()).size()/4);
    Object[] objs = buildProductTree(trees, p, currentTreeNode);
    td = (TableTdBean)objs[1];
    // root is a virtual node whose children are the top nodes the items reach, each once, so
    // items of different top-level products all appear. totalDeep keeps the largest level count
    // seen over all items.
    if(!root.getChildren().contains(td)){
      root.getChildren().add(td);
    }
    if(root.getTotalDeep() < (Integer)objs[0]){
      root.setTotalDeep((Integer)objs[0]);
    }
    currentTreeNode.setDeep((Integer)objs[0]);
  }
  return root;
  }
  
  
  /**
   * Gives a product cell's rowspan: each child's rowspan, plus one for each item child to cover
   * its subtotal row. Example: items with 3 and 2 entries under one product give 3+1+2+1 = 7.
   */
  private static Integer sumRowSpan(List<TableTdBean> children){
    Integer sum = 0;
    for(TableTdBean tree : children){
      sum += tree.getRowSpan();
      if(tree.getChildren().isEmpty()){ // 直接连接至配置项 
        sum ++;
      }
    }
    return sum;
  }

  /**
   * 递归获取目录下所有条目：路径、大小（KB，文件夹为"/"）、作者、时间
   */
  private void collectEntries(final List<String> entries, SVNRepository repository, String path, SVNClientManipulator svnClientManipulator) throws Exception{
    // Depth-first: a folder's four strings come just before those of its contents. Paths start
    // from "", so top-level entries look like "/name". Sizes are whole KB by integer division, so
    // a 900-byte file shows 0. Each directory is listed at the latest revision fetched at that
    // moment.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    final Collection svnEntries = repository.getDir(path, repository.getLatestRevision(), null, (Collection) null);
    SVNDirEntry dirEntry;
    for (final Iterator it = svnEntries.iterator(); it.hasNext();){
      dirEntry = (SVNDirEntry) it.next();
      entries.add(path + "/" + dirEntry.getName());
      if(dirEntry.getKind() == SVNNodeKind.DIR) entries.add("/");
      else entries.add(String.valueOf(dirEntry.getSize() / 1024));
      entries.add(dirEntry.getAuthor());
      entries.add(df.format(dirEntry.getDate()));
      if(dirEntry.getKind() == SVNNodeKind.DIR)
        collectEntries(entries, repository, path + "/" + dirEntry.getName(), svnClientManipulator);
    }
  }
  
  /**
   * svn上文件数，达到500即停止统计
   */
  private long countFiles(String path, SVNRepository repository,long finalVersion) throws Exception {
    // Counts non-folder entries below path at finalVersion. The 500 check runs only after a
    // subfolder returns, so files directly in a folder are all counted and the result can exceed
    // 500; callers only compare it against 500. Example: subfolders returning 480 and then 40 give
    // 520, and the folder's remaining entries are skipped.
    long filenumber = 0;
    final Collection entries = repository.getDir(path, finalVersion, null, (Collection) null);
    SVNDirEntry entry;
    for (final Iterator it = entries.iterator(); it.hasNext();) {
      entry = (SVNDirEntry) it.next();
      if (entry.getKind() != SVNNodeKind.DIR) {
        filenumber++;
      } else {
        filenumber += countFiles(path + "/" + entry.getRelativePath(),
                                 repository, finalVersion);
        if(filenumber >= 500)
          break;
      }
    }
    return filenumber;
  }
  
  /**
   * Returns the person name of the first user with this username, or "" when there is none;
   * callers then show the raw username.
   */
  private String getPersonName(String username) {
    List names = commonDao.findObjectsByQuery("select user.person.name from User user where user.username=?", username, 1);
    if(!names.isEmpty()){
      return (String) names.get(0);
    }
    return "";
  }
  
  /**
   * A null value becomes the literal "null". Encoding keeps a comma in a username from breaking
   * the pair format: "a,b" is sent as "a%2Cb".
   */
  private static String encodeQueryValue(String value) throws UnsupportedEncodingException {
    return value == null ? "null" : URLEncoder.encode(value, "UTF-8");
  }
  
}
