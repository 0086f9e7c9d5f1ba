/*
 * Merges items from one format document edition (the right, or source, side) into another (the
 * left, or target, side). It lists the editions that can be merged, shows both sides' items with a
 * status for each, and writes the chosen items into the target edition. modifyMergedItems takes
 * two '#'-separated lists of item uids. Uids in the first list are read from the source edition
 * and appended to the target section as new item editions, with fresh tags, ords and duplicated
 * files. Uids in the second list go to mergeSectionItems, which overwrites the target's own copy
 * of each item or gives it a new edition. Both paths record one FormatItemEditionChange per item
 * through createEditionChange and, when isDeleteRef is set, replace the target's references with
 * copies taken from the source. The public methods rethrow any exception as RuntimeException.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.domain.File;
import com.torleto.domain.User;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatEdition;
import com.torleto.formatdoc.domain.FormatItemEdition;
import com.torleto.formatdoc.domain.FormatItemEditionChange;
import com.torleto.formatdoc.domain.FormatItemEditionId;
import com.torleto.formatdoc.domain.RFormatDocfile;
import com.torleto.formatdoc.domain.RFormatDocfileId;
import com.torleto.formatdoc.domain.RFormatItemfile;
import com.torleto.formatdoc.domain.RFormatItemfileId;
import com.torleto.formatdoc.domain.RFormatItems;
import com.torleto.formatdoc.domain.RFormatItemsId;
import com.torleto.formatdoc.domain.RFormatSectionItem;
import com.torleto.formatdoc.domain.RFormatSectionItemId;
import com.torleto.formatdoc.domain.SFormatDocType;
import com.torleto.formatdoc.domain.ViewFormatItem;
import com.torleto.formatdoc.service.FormatDocMergeService;
import com.torleto.utils.BeansUtil;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.WarningUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.hibernate.SQLQuery;
import org.springframework.stereotype.Service;

@Service("formatDocMergeService")
public class FormatDocMergeServiceImpl
  implements FormatDocMergeService
{
  /**
   * The one DAO behind every query, save, raw SQL update and procedure call in this class; the
   * container injects it.
   */
  @Resource
  private CommonDao commonDao;

  /**
   * Finds the other current, non-deleted editions in the same project whose document type is in
   * the same type group as the given edition, leaving out that edition itself. The page root is
   * set only when at least one edition matches; otherwise the page keeps its default root.
   */
  @Override
  public JsonPage loadCurrentDocEdition(Integer docUid, String editionUid, Integer projectId)
  {
    List docEditions = null;
    JsonPage page = new JsonPage();
    try {
      FormatEdition currentEdition = this.commonDao.getObject(editionUid, FormatEdition.class);
      String hql = "from FormatEdition f where f.project.id=? and f.current=? and f.uid!=? and f.deleted=? and f.formatDoc.SFormatDocType.ord like ?";
      SFormatDocType type = currentEdition.getFormatDoc().getSFormatDocType();
      // documents of the same type group share the first two characters of the type order
      String ord = type.getOrd().substring(0, 2) + "%";
      // These values must stay in the order of the five placeholders: project, current=true, the
      // excluded uid, deleted=false, then the type pattern.
      Object[] obj = { projectId, Boolean.valueOf(true), editionUid, Boolean.valueOf(false), ord };

      docEditions = this.commonDao.findObjectsByQuery(hql, obj, Integer.MAX_VALUE);
      if (docEditions.size() > 0) {
        page.setRoot(docEditions);
      }
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    return page;
  }

  /**
   * Reads only the uid, name and tag prefix of the document that owns the edition, through an HQL
   * constructor expression, so the result is a partly filled FormatDoc built by the query. Returns
   * null when no edition has that uid.
   */
  @Override
  public FormatDoc getFormatDocInfo(String docEditionUid)
    throws RuntimeException
  {
    FormatDoc docInfo = null;
    try {
      String hql = "select new FormatDoc(fe.formatDoc.uid,fe.formatDoc.name,fe.formatDoc.tagPrefix) from FormatEdition fe where fe.uid=?";
      List list = this.commonDao.findObjectsByQuery(hql, docEditionUid, Integer.MAX_VALUE);
      if (!BlankUtil.isBlank(list))
        docInfo = (FormatDoc)list.get(0);
    }
    catch (Exception e)
    {
      throw new RuntimeException(e);
    }
    return docInfo;
  }

  /**
   * Returns the non-deleted items of one section in the given edition of the given document,
   * ordered by ord. With a null section uid no query runs and the page gets no root.
   */
  @Override
  public JsonPage listItemsForMergeLeft(String leftDocEditionUid, String sectionUid, String leftDocUid) throws RuntimeException
  {
    JsonPage page = new JsonPage();
    List items = null;
    try {
      if (sectionUid != null) {
        String hql = "from ViewFormatItem as vfi where vfi.id.sectionUid=?  and vfi.id.docEditionUid=? and vfi.id.docUid =? and vfi.deleted=false order by vfi.ord";
        Object[] obj = { sectionUid, leftDocEditionUid, leftDocUid };

        items = this.commonDao.findObjectsByQuery(hql, obj, Integer.MAX_VALUE);
        page.setRoot(items);
      }
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
    return page;
  }

  /**
   * Builds the right-hand list for a merge, giving each non-deleted right item of the section a
   * status relative to the left edition. Left items are read across the whole left edition, every
   * section and deleted rows included, so an item that was moved or deleted on the left still
   * finds its match. Left items that have no right counterpart do not appear in the result.
   */
  @Override
  public JsonPage listItemsForMergeRight(String leftDocEditionUid, String rightDocEditionUid, String sectionUid, String leftDocUid, String rightDocUid)
    throws RuntimeException
  {
    JsonPage page = new JsonPage();
    List leftItemsByHQL = null;
    try {
      if (sectionUid != null) {
        String hql = "from ViewFormatItem vfi where vfi.id.sectionUid=? and vfi.id.docEditionUid=? and vfi.id.docUid =? and vfi.deleted=false order by vfi.ord ";
        Object[] obj = { sectionUid, rightDocEditionUid, rightDocUid };

        List rightItemsByHQL = this.commonDao.findObjectsByQuery(hql, obj, Integer.MAX_VALUE);
        hql = "from ViewFormatItem vfi where vfi.id.docEditionUid=? and vfi.id.docUid=? order by vfi.ord";
        obj = new Object[] { leftDocEditionUid, leftDocUid };
        leftItemsByHQL = this.commonDao.findObjectsByQuery(hql, obj, Integer.MAX_VALUE);

        Map rightItems = null;
        rightItems = new HashMap();
        // Right items are keyed by item uid so each left item finds its counterpart directly. Each
        // entry is removed once matched, so afterwards the map holds only items that exist on the
        // right alone.
        for (ViewFormatItem o : (List<ViewFormatItem>) rightItemsByHQL) {
          rightItems.put(o.getId().getItemUid(), o);
        }
        // status: 1 = unchanged, 2 = changed or deleted on the left, 4 = only on the right
        List listItems = new ArrayList();
        for (int i = 0; i < leftItemsByHQL.size(); i++) {
          ViewFormatItem leftData = (ViewFormatItem)leftItemsByHQL.get(i);
          String itemUid = leftData.getId().getItemUid();
          if (rightItems.get(itemUid) != null) {
            ViewFormatItem rightData = (ViewFormatItem)rightItems.get(itemUid);
            // A deletion on the left takes priority over any content comparison, and it is copied
            // onto the returned right item.
            if (leftData.isDeleted())
            {
              rightData.setDeleted(true);
              rightData.setStatus(2);
            }
            else if ((!leftData.getContent().equals(rightData.getContent())) || (!leftData.getPreviewContent().equals(rightData.getPreviewContent())))
            {
              rightData.setStatus(2);
            }
            else {
              rightData.setStatus(1);
            }
            listItems.add(rightData);
            rightItems.remove(itemUid);
          }
        }
        for (Map.Entry m : (Set<Map.Entry>) rightItems.entrySet()) {
          ViewFormatItem o = (ViewFormatItem)m.getValue();
          o.setStatus(4);
          listItems.add(o);
        }
        // Right-only items are added in HashMap order, which is arbitrary, so the combined list is
        // sorted again by ord in ascending order.
        Collections.sort(listItems, new Comparator<ViewFormatItem>()
        {
          @Override
          public final int compare(ViewFormatItem s1, ViewFormatItem s2) {
            return s1.getOrd().intValue() - s2.getOrd().intValue();
          }
        });
        page.setRoot(listItems);
      }
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return page;
  }

  /**
   * Merges the chosen items of the right (source) edition into sectionUid of the left (target)
   * edition and returns a message naming both documents. Uids in leftItems are added as new rows
   * at the end of the section. Uids in rightItems are items the target already holds, and they are
   * handed to mergeSectionItems. After both steps, the stored procedure runs for the target
   * edition.
   */
  @Override
  public String modifyMergedItems(String leftDocEditionUid, String rightDocEditionUid, String sectionUid, String leftItems, String rightItems, boolean isDeleteRef, String globalUploadPath, User user)
    throws RuntimeException
  {
    try
    {
      int count = 0;
      FormatEdition leftEdition = this.commonDao.getObject(leftDocEditionUid, FormatEdition.class);
      String leftDocUid = leftEdition.getFormatDoc().getUid();
      FormatEdition rightEdition = this.commonDao.getObject(rightDocEditionUid, FormatEdition.class);
      String rightDocUid = rightEdition.getFormatDoc().getUid();
      // String.split on an empty string returns one empty element rather than an empty array.
      String[] leftItemArray = leftItems.split("#");
      String[] rightItemArray = rightItems.split("#");
      String[] items = new String[leftItemArray.length + rightItemArray.length];
      System.arraycopy(leftItemArray, 0, items, 0, leftItemArray.length);
      System.arraycopy(rightItemArray, 0, items, leftItemArray.length, rightItemArray.length);
      if (!BlankUtil.isBlank(items)) {
        // For each listed uid, reads its section row in the source edition together with the
        // matching item edition, joined on uid and edition number and limited to the source
        // document's editions. Each result row is an Object[] of {RFormatSectionItem,
        // FormatItemEdition}, in the order of the addEntity calls.
        String sql = "select {rfs.*},{fie.*} from r_format_section_item rfs join format_item_edition as fie on (rfs.item_uid=fie.uid and rfs.item_edition=fie.edition) and rfs.doc_edition_uid=:docEdition and rfs.item_uid in (:uids) and fie.doc_uid=:docUid order by rfs.ord";
        // Finds the highest ord already in the target section; appended rows are placed after it.
        String sql2 = "select max(rfs.ord) from r_format_section_item rfs where rfs.doc_edition_uid=:docEdition and rfs.section_uid=:sectionUid";
        Map<String, Object> paramMap = new HashMap();
        paramMap.put("docEdition", rightDocEditionUid);
        paramMap.put("uids", leftItemArray);
        paramMap.put("docUid", rightDocUid);
        SQLQuery sqlQuery = null;
        sqlQuery = this.commonDao.findObjectsBySQL(sql);

        sqlQuery.setProperties(paramMap);
        sqlQuery.addEntity("rfs", RFormatSectionItem.class);
        sqlQuery.addEntity("fie", FormatItemEdition.class);
        List result = WarningUtil.getListByCast(sqlQuery.list());
        if (!BlankUtil.isBlank(result)) {
          List addSectionItem = new ArrayList();
          List addItemEditions = new ArrayList();
          List itemEditionChanges = new ArrayList();
          Map editionsByUid = new HashMap();
          RFormatSectionItem sectionItem = null;
          FormatItemEdition itemEdition = null;
          List queryResult = null;
          sqlQuery = this.commonDao.findObjectsBySQL(sql2);
          sqlQuery.setString("docEdition", leftDocEditionUid);
          sqlQuery.setString("sectionUid", sectionUid);
          try {
            // If the cast or unboxing fails, for example because the section is empty and the max
            // is null, count falls back to 0. Each appended row then adds 2000, so with a max of
            // 6000 two new rows get ords 8000 and 10000.
            count = ((Integer)sqlQuery.uniqueResult()).intValue();
          } catch (Exception e) {
            count = 0;
          }
          FormatDoc bigDoc = this.commonDao.getObject(leftDocUid, FormatDoc.class);
          // This is the target document's tag counter. Each copied item takes the next value, and
          // the final value is written back once after the loop. For example, starting at 41 with
          // two items gives tags 42 and 43, and 43 is stored.
          int tagCount = bigDoc.getTagCount();
          // From here on, sql holds the lookup for each item's file links, which the loop reuses.
          sql = "from RFormatItemfile rfif where rfif.id.itemUid=? and rfif.id.docEditionUid=? and rfif.id.edition = ?";
          for (Object[] o : (List<Object[]>) result)
          {
            // copy the source item as the next edition of the item in the target document
            itemEdition = (FormatItemEdition)BeansUtil.copyProperties(o[1], FormatItemEdition.class);
            sql2 = "from FormatItemEdition fie where fie.id.docUid=? and fie.id.uid=? order by fie.id.edition desc";
            Object[] param = { leftDocUid, itemEdition.getId().getUid() };
            // Looks up the newest edition of this uid already in the target document; the
            // descending order means the first row is the newest. If none exists the item starts
            // at edition 1; otherwise, for example, newest 3 gives 4.
            queryResult = this.commonDao.findObjectsByQuery(sql2, param, 1);
            FormatItemEditionId id = new FormatItemEditionId();
            id.setDocUid(leftDocUid);
            id.setUid(itemEdition.getId().getUid());
            if (BlankUtil.isBlank(queryResult))
              id.setEdition(Integer.valueOf(1));
            else
            {
              id.setEdition(Integer.valueOf(((FormatItemEdition)queryResult.get(0)).getId().getEdition().intValue() + 1));
            }
            itemEdition.setId(id);
            itemEdition.setTag(Integer.valueOf(++tagCount));
            itemEdition.setCurrent(true);
            addItemEditions.add(itemEdition);
            // Records the edition just assigned, so the reference copies made later point at it.
            editionsByUid.put(itemEdition.getId().getUid(), itemEdition.getId().getEdition());
            // Takes the source edition number from the original row, because itemEdition's id has
            // already been replaced.
            Integer oldEdition = ((FormatItemEdition)o[1]).getId().getEdition();
            List itemFileResultList = this.commonDao.findObjectsByQuery(sql, new Object[] { itemEdition.getId().getUid(), rightDocEditionUid, oldEdition }, 0);
            if ((itemFileResultList != null) && (itemFileResultList.size() > 0))
            {
              // duplicate attached files and link the copies to the new item edition and document
              for (RFormatItemfile itemfile : (List<RFormatItemfile>) itemFileResultList) {
                File file = new File();
                // Commons BeanUtils takes the destination first, so the new File receives the
                // source file's properties before its path is replaced.
                BeanUtils.copyProperties(file, itemfile.getId().getFile());
                // Finds the physical file under the configured upload root and copies it to
                // globalUploadPath; the location returned becomes the new file's path.
                java.io.File root = new java.io.File(ConfigUtil.fileUploadPath + 
                  itemfile.getId().getFile().getPath());

                String newFileUrl = FileUtil.uploadFileToServer(root, root.getName(), globalUploadPath);
                file.setPath(newFileUrl);
                this.commonDao.saveObject(file);
                // A copy with no generated id cannot be linked, so its link rows are not created.
                if (file.getId() == null)
                  continue;
                RFormatItemfile rFormatItemfile = new RFormatItemfile();
                RFormatItemfileId itemfileId = new RFormatItemfileId();
                itemfileId.setEdition(itemEdition.getId().getEdition());
                itemfileId.setDocEditionUid(leftDocEditionUid);
                itemfileId.setItemUid(itemEdition.getId().getUid());
                itemfileId.setFile(file);
                rFormatItemfile.setId(itemfileId);
                this.commonDao.saveObject(rFormatItemfile);

                RFormatDocfile docfile = new RFormatDocfile();
                RFormatDocfileId docFileId = new RFormatDocfileId();
                docFileId.setFile(file);
                // Setting only the uid on this FormatDoc is enough to form the document part of
                // the link key.
                FormatDoc newDoc = new FormatDoc();
                newDoc.setUid(leftDocUid);
                docFileId.setFormatDoc(newDoc);
                docfile.setId(docFileId);
                this.commonDao.saveObject(docfile);
              }
            }
            // The source section row is copied and given a new key: target edition, target section
            // and the new item edition. Its change type 2 matches the value passed to
            // createEditionChange below.
            sectionItem = (RFormatSectionItem)BeansUtil.copyProperties(o[0], RFormatSectionItem.class);
            RFormatSectionItemId rFormatSectionItemId = new RFormatSectionItemId();
            rFormatSectionItemId.setDocEditionUid(leftDocEditionUid);
            rFormatSectionItemId.setItemEdition(itemEdition.getId().getEdition());
            rFormatSectionItemId.setItemUid(sectionItem.getId().getItemUid());
            rFormatSectionItemId.setSectionUid(sectionUid);
            sectionItem.setId(rFormatSectionItemId);
            sectionItem.setChangeType(Short.valueOf("2"));
            sectionItem.setBeInfluenced(false);
            count += 2000;
            sectionItem.setOrd(count);
            addSectionItem.add(sectionItem);
            // createEditionChange reads the section row's ord, so it must be called after setOrd.
            itemEditionChanges.add(createEditionChange(itemEdition, sectionItem, leftDocEditionUid, user, 
              Short.valueOf((short)2)));
          }
          // Section rows, item editions and change records are saved only after the loop, so an
          // exception inside the loop skips these saves. File copies and links already saved in
          // the loop stay saved.
          this.commonDao.batchSave(addSectionItem);
          if (addItemEditions.size() > 0) {
            this.commonDao.batchSave(addItemEditions);
          }
          if (!BlankUtil.isBlank(itemEditionChanges)) {
            this.commonDao.batchSave(itemEditionChanges);
          }
          bigDoc.setTagCount(Integer.valueOf(tagCount));
          this.commonDao.updateObject(bigDoc);
          if (isDeleteRef)
          {
            // replace the references of the merged items with those from the source edition
            Map oldRefParams = new HashMap();
            oldRefParams.put("uids", leftItemArray);
            oldRefParams.put("editionUid", leftDocEditionUid);
            // Deletes the references the target edition holds to these uids before the source's
            // references are copied, so the target ends up with only the copies.
            this.commonDao.excuteUpdateOrDeleteByNamedParam("delete from RFormatItems rf where rf.id.referenceDocEditionUid=:editionUid and rf.id.referenceItemUid in (:uids)", oldRefParams);
            String hql1 = "from RFormatItems rf where rf.id.referenceDocEditionUid=:editionUid and rf.id.referenceItemUid in (:uids)";
            Map rightRefParams = new HashMap();
            rightRefParams.put("editionUid", rightDocEditionUid);
            rightRefParams.put("uids", leftItemArray);
            // Reads the references the source edition holds to the same uids.
            List itemsEntity = this.commonDao.findObjectsByQueryNamedParam(hql1, rightRefParams, Integer.MAX_VALUE);
            if (!BlankUtil.isBlank(itemsEntity)) {
              List addReferenceItems = new ArrayList();
              for (RFormatItems bItems : (List<RFormatItems>) itemsEntity) {
                RFormatItemsId sItemsId = (RFormatItemsId)BeansUtil.copyProperties(bItems.getId(), RFormatItemsId.class);
                sItemsId.setReferenceDocUid(leftDocUid);
                sItemsId.setReferenceDocEditionUid(leftDocEditionUid);
                // Uses the edition assigned in the loop above. A uid with no entry in
                // editionsByUid gets a null reference edition.
                sItemsId.setReferenceEdition((Integer)editionsByUid.get(sItemsId.getReferenceItemUid()));
                RFormatItems item = new RFormatItems();
                item.setId(sItemsId);
                item.setComm(bItems.getComm());
                addReferenceItems.add(item);
              }
              this.commonDao.batchSave(addReferenceItems);
            }
          }
        }
      }
      if (!BlankUtil.isBlank(rightItemArray)) {
        mergeSectionItems(leftDocEditionUid, rightDocEditionUid, rightItemArray, leftDocUid, rightDocUid, sectionUid, isDeleteRef, user);
      }

      // Runs once, with the target edition uid, after both the add path and the merge path have
      // written their rows.
      this.commonDao.callProcedure("pro_calc_section_item_count(?)", new Object[] { leftDocEditionUid });

      // The message reads "merge document <right name> with document <left name>".
      StringBuffer info = new StringBuffer();
      info.append("将文档 ");
      info.append(rightEdition.getFormatDoc().getName()).append(" 与文档 ");
      info.append(leftEdition.getFormatDoc().getName()).append(" 合并");

      return info.toString();
    }
    catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Builds an unsaved change record from an item edition and its section row. The identity,
   * content and tag come from the edition; the ord, status, workload, product and other attributes
   * come from the section row. It is stamped with the current time and with user.getId() as
   * creator. Callers collect these records and save them in a batch.
   */
  private static FormatItemEditionChange createEditionChange(FormatItemEdition itemEdition, RFormatSectionItem sectionItem, String docEditionUid, User user, Short changeType)
    throws RuntimeException
  {
    FormatItemEditionChange itemEditionChange = new FormatItemEditionChange();
    itemEditionChange.setDocUid(itemEdition.getId().getDocUid());
    itemEditionChange.setUid(itemEdition.getId().getUid());
    itemEditionChange.setDocEditionUid(docEditionUid);
    itemEditionChange.setContent(itemEdition.getContent());
    itemEditionChange.setPreviewContent(itemEdition.getPreviewContent());
    itemEditionChange.setCreateTime(new Date());
    itemEditionChange.setCreator(user.getId());
    itemEditionChange.setChangeType(changeType);

    itemEditionChange.setDocUid(itemEdition.getId().getDocUid());
    itemEditionChange.setTag(itemEdition.getTag());
    itemEditionChange.setPriority(sectionItem.getPriority());
    itemEditionChange.setTest(sectionItem.isTest());
    itemEditionChange.setStatusId(sectionItem.getStatusId());
    itemEditionChange.setOrd(sectionItem.getOrd());
    itemEditionChange.setItemTypeId(sectionItem.getItemTypeId());
    itemEditionChange.setProductUid(sectionItem.getProductUid());
    itemEditionChange.setProductVersionUid(sectionItem.getProductVersionUid());
    itemEditionChange.setProductModuleUid(sectionItem.getProductVersionUid());
    itemEditionChange.setAuthor(sectionItem.getCreator());
    itemEditionChange.setApprover(sectionItem.getApprover());
    itemEditionChange.setScale(sectionItem.getScale());
    itemEditionChange.setActualWorkload(sectionItem.getActualWorkload());
    itemEditionChange.setPlanCompleteNode(sectionItem.getPlanCompleteNode());
    itemEditionChange.setStabilityId(sectionItem.getStabilityId());
    itemEditionChange.setDifficultyId(sectionItem.getDifficultyId());
    itemEditionChange.setExpectedLevelId(sectionItem.getExpectedLevelId());
    itemEditionChange.setTenderer(sectionItem.getTenderer());
    itemEditionChange.setManager(sectionItem.getManager());
    itemEditionChange.setItemSource(sectionItem.getItemSource());
    itemEditionChange.setProductUid(sectionItem.getProductUid());
    itemEditionChange.setProductVersionUid(sectionItem.getProductVersionUid());
    itemEditionChange.setProductModuleUid(sectionItem.getModuleUid());
    return itemEditionChange;
  }

  /**
   * Merges items the target already holds. Each uid in rightItemArray is matched between the
   * source and target editions. The target's copy is updated in place when its edition is current;
   * otherwise it moves to a new edition. Uids the target does not hold are passed over. Restores
   * and edition renumbering run as direct SQL inside the loop, while the collected objects are
   * batch-saved at the end.
   */
  private void mergeSectionItems(String bigDocEditionUid, String sourceDocEditionUid, String[] rightItemArray, String bigDocUid, String sourceDocUid, String sectionUid, boolean isDeleteRef, User user)
    throws Exception
  {
    // Here the document and edition filters are in the WHERE clause. The same text is reused for
    // the target lookup by binding different parameters.
    String sql = "select {rfs.*},{fie.*} from r_format_section_item rfs join format_item_edition as fie on (rfs.item_uid=fie.uid and rfs.item_edition=fie.edition) where fie.doc_uid=:docUid and rfs.doc_edition_uid=:docEdition and rfs.item_uid in (:uids) order by rfs.ord";
    Map paramMap = new HashMap();
    paramMap.put("docEdition", sourceDocEditionUid);
    paramMap.put("uids", rightItemArray);
    paramMap.put("docUid", sourceDocUid);
    SQLQuery sqlQuery = this.commonDao.findObjectsBySQL(sql);

    sqlQuery.setProperties(paramMap);
    sqlQuery.addEntity("rfs", RFormatSectionItem.class);
    sqlQuery.addEntity("fie", FormatItemEdition.class);
    List result = WarningUtil.getListByCast(sqlQuery.list());
    // If there are no source rows, there is nothing to merge, and no references are deleted
    // either.
    if (BlankUtil.isBlank(result)) {
      return;
    }
    // the same items as they exist in the target document
    paramMap.put("docEdition", bigDocEditionUid);
    paramMap.put("docUid", bigDocUid);
    sqlQuery = this.commonDao.findObjectsBySQL(sql);
    sqlQuery.setProperties(paramMap);
    sqlQuery.addEntity("rfs", RFormatSectionItem.class);
    sqlQuery.addEntity("fie", FormatItemEdition.class);
    List result2 = WarningUtil.getListByCast(sqlQuery.list());
    Map map = indexItemsByUid(result2);
    if (isDeleteRef) {
      // This deletion runs before any reference copies are collected, so the copies saved at the
      // end replace what it removes.
      String hql = "delete from RFormatItems rf where rf.id.referenceDocEditionUid=:editionUid and rf.id.referenceItemUid in (:uids)";
      Map deleteParamMap = new HashMap();
      deleteParamMap.put("uids", rightItemArray);
      deleteParamMap.put("editionUid", bigDocEditionUid);
      this.commonDao.excuteUpdateOrDeleteByNamedParam(hql, deleteParamMap);
    }

    List referenceItems = new ArrayList();
    List editionsToUpdate = new ArrayList();
    List sectionItemsToUpdate = new ArrayList();
    List newEditions = new ArrayList();
    List newSectionItems = new ArrayList();
    List changes = new ArrayList();
    FormatItemEdition bigEdition = null;
    FormatItemEdition newEdition = null;
    RFormatSectionItemId rFormatSectionItemId = null;
    RFormatSectionItem newSectionItem = null;
    FormatItemEditionId formatItemEditionId = null;
    SQLQuery query = null;
    Date date = new Date();
    for (Object[] o : (List<Object[]>) result) {
      RFormatSectionItem sc = (RFormatSectionItem)o[0];
      FormatItemEdition se = (FormatItemEdition)o[1];
      // Gets the target's {section row, edition} pair for the same uid; the merge work below runs
      // only when one is present.
      Object[] d = (Object[])map.get(se.getId().getUid());
      if (!BlankUtil.isBlank(d)) {
        RFormatSectionItem bc = (RFormatSectionItem)d[0];
        bigEdition = (FormatItemEdition)d[1];
        if (bigEdition.isCurrent())
        {
          // current edition in the target: update it in place
          if (bc.isDeleted()) {
            // Content is rewritten only when it differs, but a type 2 change record is written in
            // both cases.
            if (!bigEdition.getContent().equals(se.getContent())) {
              bigEdition.setContent(se.getContent());
              bigEdition.setPreviewContent(se.getPreviewContent());
              editionsToUpdate.add(bigEdition);
            }
            changes.add(createEditionChange(bigEdition, sc, bigDocEditionUid, user, Short.valueOf((short)2)));

            // Restores the row: moves it into the target section, clears the deleted flag, and
            // sets altered status 1 and change type 2. The row is matched on its full old key,
            // which includes the section it was deleted from.
            String updateSql = "update r_format_section_item set section_uid=?, is_deleted=false,altered_status_id=1,change_type=2 where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?";

            this.commonDao.excuteUpdateOrDeleteSQL(updateSql, new Object[] { sectionUid, bc.getId().getSectionUid(), bc.getId().getDocEditionUid(), bc.getId().getItemUid(), bc.getId().getItemEdition() });

            // Looked up by edition and item uid only, because the section part of the key may have
            // just changed.
            bc = (RFormatSectionItem)this.commonDao.uniqueResultHQL("from RFormatSectionItem where id.docEditionUid=? and id.itemUid=?", new Object[] { bc.getId().getDocEditionUid(), bc.getId().getItemUid() });
            // A row restored into its own section keeps its key, so the query above gives back the
            // object read earlier, which still holds the values from before the update.
            bc.setDeleted(false);
            bc.setAlteredStatusId((short)1);
            bc.setChangeType((short)2);
          } else {
            // A row that is not deleted receives the source content unconditionally, along with a
            // type 3 change record.
            bigEdition.setContent(se.getContent());
            bigEdition.setPreviewContent(se.getPreviewContent());
            changes.add(createEditionChange(bigEdition, sc, bigDocEditionUid, user, Short.valueOf((short)3)));
            editionsToUpdate.add(bigEdition);
            bc.setChangeType(Short.valueOf("3"));
          }
          if (isDeleteRef)
          {
            Map paramMapRI = new HashMap();
            // Copies the references the source edition holds to this item, rekeyed to the target
            // edition and document and to the target's current edition number.
            paramMapRI.put("uid", bigEdition.getId().getUid());
            paramMapRI.put("editionUid", sourceDocEditionUid);
            List itemsEntity = this.commonDao.findObjectsByQueryNamedParam("from RFormatItems rf where rf.id.referenceDocEditionUid=:editionUid and rf.id.referenceItemUid =:uid", paramMapRI, Integer.MAX_VALUE);
            for (Iterator iterator = itemsEntity.iterator(); iterator.hasNext(); ) {
              RFormatItems scImIdObj = (RFormatItems)iterator.next();
              RFormatItemsId itemsId = (RFormatItemsId)BeansUtil.copyProperties(scImIdObj.getId(), RFormatItemsId.class);
              itemsId.setReferenceDocEditionUid(bigDocEditionUid);
              itemsId.setReferenceDocUid(bigDocUid);
              itemsId.setReferenceEdition(bigEdition.getId().getEdition());
              RFormatItems referenceItem = new RFormatItems();
              referenceItem.setId(itemsId);
              referenceItem.setComm(scImIdObj.getComm());
              referenceItems.add(referenceItem);
            }
          }
          // Status, priority and test flag come from the source row whichever branch ran; bc is
          // then queued for saveOrUpdate.
          bc.setStatusId(sc.getStatusId());
          bc.setPriority(sc.getPriority());
          bc.setTest(sc.isTest());
          bc.setBeInfluenced(false);
          sectionItemsToUpdate.add(bc);
          continue;
        }

        // not the current edition: build a new edition from the target's edition
        try {
          // The copy keeps bigEdition's id. It becomes a new edition only in the else branch
          // below, where its id is replaced.
          newEdition = (FormatItemEdition)BeansUtil.copyProperties(bigEdition, FormatItemEdition.class);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }

        // Keeps the keys of the references copied here, so their edition can be moved to the new
        // edition once renumbering is done.
        List copiedRefIds = new ArrayList();
        if (isDeleteRef)
        {
          Map paramMapRI = new HashMap();
          paramMapRI.put("uid", newEdition.getId().getUid());
          paramMapRI.put("editionUid", sourceDocEditionUid);
          List itemsEntity1 = this.commonDao.findObjectsByQueryNamedParam("from RFormatItems rf where rf.id.referenceDocEditionUid=:editionUid and rf.id.referenceItemUid=:uid", paramMapRI, Integer.MAX_VALUE);
          for (Iterator iterator = itemsEntity1.iterator(); iterator.hasNext(); ) {
            RFormatItems scImIdObj = (RFormatItems)iterator.next();
            RFormatItemsId itemsId = (RFormatItemsId)BeansUtil.copyProperties(scImIdObj.getId(), RFormatItemsId.class);
            itemsId.setReferenceDocEditionUid(bigDocEditionUid);
            itemsId.setReferenceDocUid(bigDocUid);
            itemsId.setReferenceEdition(bigEdition.getId().getEdition());
            copiedRefIds.add(itemsId);
            RFormatItems itemsEntity = new RFormatItems();
            itemsEntity.setId(itemsId);
            itemsEntity.setComm(scImIdObj.getComm());
            referenceItems.add(itemsEntity);
          }
        }
        // A deleted row whose content already equals the source is only restored, and no new
        // edition is made. newEdition then still carries bigEdition's edition number, so the
        // renumbering updates below leave the numbers as they were.
        if ((bc.isDeleted()) && (bigEdition.getContent().equals(se.getContent())))
        {
          String updateSql = "update r_format_section_item set section_uid=?, is_deleted=false,altered_status_id=1,change_type=2 where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?";

          this.commonDao.excuteUpdateOrDeleteSQL(updateSql, new Object[] { sectionUid, bc.getId().getSectionUid(), bc.getId().getDocEditionUid(), bc.getId().getItemUid(), bc.getId().getItemEdition() });

          bc = (RFormatSectionItem)this.commonDao.uniqueResultHQL("from RFormatSectionItem where id.docEditionUid=? and id.itemUid=?", new Object[] { bc.getId().getDocEditionUid(), bc.getId().getItemUid() });
          bc.setDeleted(false);
          bc.setAlteredStatusId((short)1);
          bc.setChangeType((short)2);

          changes.add(createEditionChange(bigEdition, sc, bigDocEditionUid, user, Short.valueOf((short)2)));
          bc.setBeInfluenced(false);
          sectionItemsToUpdate.add(bc);
        }
        else
        {
          newEditions.add(newEdition);
          formatItemEditionId = new FormatItemEditionId();
          formatItemEditionId.setDocUid(newEdition.getId().getDocUid());
          formatItemEditionId.setUid(newEdition.getId().getUid());
          // The new edition follows the newest edition of the item in the table. For example, if
          // the newest edition is 3, the new edition becomes 4.
          List newest = this.commonDao.findObjectsByQuery("from FormatItemEdition fie where fie.id.docUid=? and fie.id.uid=? order by fie.id.edition desc", new Object[] { formatItemEditionId.getDocUid(), formatItemEditionId.getUid() }, 1);
          // bigEdition's own row always matches this query, so the list has at least one entry.
          int ed = ((FormatItemEdition)newest.get(0)).getId().getEdition().intValue() + 1;
          formatItemEditionId.setEdition(Integer.valueOf(ed));
          newEdition.setId(formatItemEditionId);
          newEdition.setCreateTime(date);
          newEdition.setContent(se.getContent());
          newEdition.setPreviewContent(se.getPreviewContent());
          newEdition.setCurrent(true);

          // Saved before bc may be replaced by the reloaded row.
          boolean wasDeleted = bc.isDeleted();
          if (wasDeleted) {
            String updateSql = "update r_format_section_item set section_uid=?, is_deleted=false,altered_status_id=1,change_type=2 where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?";

            this.commonDao.excuteUpdateOrDeleteSQL(updateSql, new Object[] { sectionUid, bc.getId().getSectionUid(), bc.getId().getDocEditionUid(), bc.getId().getItemUid(), bc.getId().getItemEdition() });

            bc = (RFormatSectionItem)this.commonDao.uniqueResultHQL("from RFormatSectionItem where id.docEditionUid=? and id.itemUid=?", new Object[] { bc.getId().getDocEditionUid(), bc.getId().getItemUid() });
          }

          // Points the section row at the new edition. The key comes from bc, which after a
          // restore is the reloaded row in the target section.
          String updateSql = "update r_format_section_item set item_edition=? where section_uid=? and doc_edition_uid=? and item_uid=? and item_edition=?";

          this.commonDao.excuteUpdateOrDeleteSQL(updateSql, new Object[] { Integer.valueOf(ed), bc.getId().getSectionUid(), bc.getId().getDocEditionUid(), bc.getId().getItemUid(), bc.getId().getItemEdition() });

          // The new row object has the same key as the row just renumbered, with its attributes
          // copied from bc; the batch saveOrUpdate at the end writes it.
          rFormatSectionItemId = new RFormatSectionItemId();
          rFormatSectionItemId.setItemUid(formatItemEditionId.getUid());
          rFormatSectionItemId.setItemEdition(Integer.valueOf(ed));
          rFormatSectionItemId.setSectionUid(bc.getId().getSectionUid());
          rFormatSectionItemId.setDocEditionUid(bc.getId().getDocEditionUid());
          newSectionItem = new RFormatSectionItem();
          newSectionItem.setId(rFormatSectionItemId);
          newSectionItem.setItemTypeId(bc.getItemTypeId());
          newSectionItem.setStatusId(bc.getStatusId());
          newSectionItem.setTest(bc.isTest());
          newSectionItem.setPriority(bc.getPriority());
          newSectionItem.setItemTypeId(bc.getItemTypeId());
          newSectionItem.setCreator(bc.getCreator());
          newSectionItem.setApprover(bc.getApprover());
          newSectionItem.setApproveTime(bc.getApproveTime());
          newSectionItem.setOrd(bc.getOrd());
          newSectionItem.setCreateTime(bc.getCreateTime());
          newSectionItem.setScale(bc.getScale());
          newSectionItem.setActualWorkload(bc.getActualWorkload());
          newSectionItem.setPlanCompleteNode(bc.getPlanCompleteNode());
          newSectionItem.setStabilityId(bc.getStabilityId());
          newSectionItem.setDifficultyId(bc.getDifficultyId());
          newSectionItem.setExpectedLevelId(bc.getExpectedLevelId());
          newSectionItem.setTenderer(bc.getTenderer());
          newSectionItem.setManager(bc.getManager());
          newSectionItem.setItemSource(bc.getItemSource());
          newSectionItem.setProductUid(bc.getProductUid());
          newSectionItem.setProductVersionUid(bc.getProductVersionUid());
          newSectionItem.setModuleUid(bc.getModuleUid());
          newSectionItems.add(newSectionItem);
          // A restored row gets change type 2 and a live row gets type 3, as in the in-place
          // branch.
          if (wasDeleted) {
            newSectionItem.setChangeType((short)2);
            changes.add(createEditionChange(newEdition, sc, bigDocEditionUid, user, Short.valueOf((short)2)));
          } else {
            newSectionItem.setChangeType((short)3);
            changes.add(createEditionChange(newEdition, sc, bigDocEditionUid, user, Short.valueOf((short)3)));
          }
        }

        // move references and statistics from the old edition to the new one
        query = this.commonDao.findObjectsBySQL("update r_format_items rf set rf.reference_edition=:newEdition where rf.reference_item_uid=:itemUid and rf.reference_edition=:itemEdition and rf.reference_doc_edition_uid=:docEditionUid");

        // One map binds all three updates, each limited to the target edition and the old edition
        // number.
        Map editionParams = new HashMap();
        editionParams.put("itemUid", bigEdition.getId().getUid());
        editionParams.put("itemEdition", bigEdition.getId().getEdition());
        editionParams.put("docEditionUid", bc.getId().getDocEditionUid());
        editionParams.put("newEdition", newEdition.getId().getEdition());
        query.setProperties(editionParams);
        query.executeUpdate();

        query = this.commonDao.findObjectsBySQL("update format_item_statistics set item_edition=:newEdition where item_uid=:itemUid and item_edition=:itemEdition and doc_edition_uid=:docEditionUid");
        query.setProperties(editionParams);
        query.executeUpdate();

        editionParams.put("itemEidtion", bigEdition.getId().getEdition());
        // Also renumbers the references made by this item, not only the references that point at
        // it.
        query = this.commonDao.findObjectsBySQL("update r_format_items rf set rf.referencedby_edition=:newEdition where rf.referencedby_item_uid=:itemUid and rf.referencedby_edition=:itemEdition and rf.referencedby_doc_edition_uid=:docEditionUid");
        query.setProperties(editionParams);
        query.executeUpdate();
        // The reference copies collected above were keyed to the old edition; here they are moved
        // to the new one before being saved.
        for (Object refId : copiedRefIds) {
          ((RFormatItemsId)refId).setReferenceEdition(newEdition.getId().getEdition());
        }
      }
    }

    // Queued rows are written in batches only here; the restores and edition renumbering already
    // ran as SQL inside the loop.
    if (!BlankUtil.isBlank(editionsToUpdate)) {
      this.commonDao.batchSaveOrUpdate(sectionItemsToUpdate);
      this.commonDao.batchSaveOrUpdate(editionsToUpdate);
    }
    if (!BlankUtil.isBlank(newEditions)) {
      this.commonDao.batchSaveOrUpdate(newSectionItems);
      this.commonDao.batchSaveOrUpdate(newEditions);
    }
    if (!BlankUtil.isBlank(changes)) {
      this.commonDao.batchSave(changes);
    }
    // References are saved last, after the deletion near the start removed the target's old
    // references for these uids.
    if (!BlankUtil.isBlank(referenceItems))
      this.commonDao.batchSave(referenceItems); 
  }

  /**
   * Maps each item uid to its {section row, edition} pair. Rows arrive ordered by ord, so when a
   * uid appears twice, the row with the higher ord replaces the earlier one.
   */
  private static Map<String, Object[]> indexItemsByUid(List<Object[]> result2)
  {
    Map items = new HashMap();
    FormatItemEdition bigEdition = null;
    for (Object[] objects : result2)
    {
      bigEdition = (FormatItemEdition)objects[1];
      items.put(bigEdition.getId().getUid(), objects);
    }
    return items;
  }
}
