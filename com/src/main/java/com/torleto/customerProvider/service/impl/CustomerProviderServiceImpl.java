/*
 * Reads, pages and soft-deletes customer/provider records and their contact persons, keeps notes
 * against them, and stores uploaded attachments, with every query and write going through the one
 * shared CommonDao. Soft deletion marks a row as deleted and records the IP, time and person id,
 * and most read queries skip rows flagged deleted. Attachments are first written out by FileUtil,
 * then saved as File rows and linked to the customer through RCustmorFile rows whose composite id
 * pairs the customer and the file. Adding or modifying a customer returns 0 on success, 1 for a
 * name clash or 2 for a number clash, and the tree listing groups non-deleted customers under
 * their kinds.
 */
package com.torleto.customerProvider.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.contract.domain.ContactPerson;
import com.torleto.contract.domain.CustmorProviderNote;
import com.torleto.contract.domain.CustomerProvider;
import com.torleto.contract.domain.RCustmorFile;
import com.torleto.contract.domain.RCustmorFileId;
import com.torleto.contract.domain.SCreditLevel;
import com.torleto.contract.domain.SCustmorProviderKind;
import com.torleto.customerProvider.service.CustomerProviderService;
import com.torleto.dao.CommonDao;
import com.torleto.domain.Person;
import com.torleto.domain.SFileType;
import com.torleto.financialAffairs.service.ChildTreeNode;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.RandomUUID32;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service("customerProviderService")
public class CustomerProviderServiceImpl implements CustomerProviderService {
	
	/**
	 * Injected DAO that every method in this class uses for all reads and writes; the class keeps
	 * no other state.
	 */
	@Resource
	private CommonDao commonDao;
	
	/**
	 * 查询客商信息
	 * @param customerUid
	 * @throws Exception
	 */
	public CustomerProvider linkCustomerProviderInfo(String customerUid)throws Exception{
		// Unlike loadCustomerInfo, this lookup skips soft-deleted customers.
		return (CustomerProvider) commonDao.uniqueResultHQL("from CustomerProvider c where c.customerUid= ? and c.deleted IS FALSE", customerUid);
	}
	
	/**
	 * 查询联系人
	 * @param customerUid
	 * @return
	 * @throws Exception
	 */
	public List<ContactPerson> linkCustomerPerson(String customerUid)throws Exception{
		List<ContactPerson> personList =  commonDao.findObjectsByQuery("FROM ContactPerson c WHERE  c.customerProvider.customerUid=? AND c.deleted IS FALSE", customerUid, 0);
		return personList;
	}
	public List<RCustmorFile> linkFiles(String customerUid) throws Exception{
		// Returns every link row for the customer, with no deleted filter, and fills each linked
		// File's sizeNum with a readable size string before returning.
		List<RCustmorFile> files=commonDao.findObjectsByQuery("from RCustmorFile cf where cf.id.customerProvider.customerUid=?",customerUid, 0);	
		String filesize="";
		for(int i=0;i<files.size();i++){
			Long size=files.get(i).getId().getFile().getSize();
    		// Bytes are shown whole, kilobytes are rounded to whole numbers, and larger units keep
    		// one decimal: for example 1536 gives 1536/1024.0 = 1.5, rounded to "2kB".
    		if(size<1024){
    			filesize=size+"B";
    		}else if(size>=1024&&size<1048576){
    			filesize=Math.round(size/1024.0)+"kB";
    		}else if(size>=1048576&&size<1073741824){
    			// Dividing by 104857.6 (a tenth of 1048576), rounding, then dividing by 10 keeps
    			// one decimal place: 1572864 / 104857.6 = 15, so the result is 1.5 and the string
    			// is "1.5MB".
    			filesize=(double)Math.round(size/104857.6)/10+"MB";
    		}else if(size>=1073741824&&size<1099511627776L){
    			// Same one-decimal scheme with an extra /1024: 1073741824 / 104857.6 / 1024 = 10,
    			// so the string is "1.0GB".
    			filesize=(double)Math.round(size/104857.6/1024)/10+"GB";
    		}else{
    			filesize=(double)Math.round(size/104857.6/1024/1024)/10+"TB";
    		}
    		// Writes the formatted string into the File entity's sizeNum field.
    		files.get(i).getId().getFile().setSizeNum(filesize);
		}
		return files;
	}
	
	/**
	 * 客商信息
	 * @param customerUid
	 * @return
	 */
	public JsonPage loadCustomerInfo(String customerUid) throws Exception {
		JsonPage  json = new JsonPage();
		// No deleted filter here, so a soft-deleted customer is still returned, wrapped as the
		// single root entry of the page.
		CustomerProvider customerProvider =  (CustomerProvider) commonDao.uniqueResultHQL("from CustomerProvider c where c.customerUid= ?", customerUid);
		json.getRoot().add(customerProvider);
		return json;
		
	}
	
	/**
	 * 客商信息
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public JsonPage  loadCustomerProvider(Integer pageNo, Integer pageSize) throws Exception{
		String hql= "from CustomerProvider c where c.deleted is false";
		// Null parameters because the query has no placeholders; paging is done by the DAO.
		JsonPage page =  commonDao.getPageByHql(hql, null, pageNo, pageSize);
		return page;
		
	} 
	/**
	 * 树查询
	 * @param keyword
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadCustomerTreeList(String keyword) throws Exception{
		
		// A null keyword becomes "", so the pattern is "%%" and every customer name in a kind
		// matches.
		if(keyword==null)keyword="";
		// Kinds are read in ord order, and each becomes one top-level node, in that order.
		List<SCustmorProviderKind> sckList = commonDao.findObjectsByQuery("from SCustmorProviderKind s order by s.ord", null, 0);
		List<ChildTreeNode>   nodeList = new ArrayList<ChildTreeNode>();
		if (!sckList.isEmpty()) {
              for (SCustmorProviderKind scprk : sckList) {
            	 ChildTreeNode parentNode = new ChildTreeNode();
            	 parentNode.setText(scprk.getName());
            	 parentNode.setExpandable(true);
            	 parentNode.setLeaf(false);
            	 parentNode.setTypeId(scprk.getId());
            	 // Parent nodes carry the kind id in typeId, while child nodes carry the customer
            	 // uid in id, so callers can tell kinds from customers.
            	 parentNode.setIconCls("customer_provider_parent_icon");
            	 List<ChildTreeNode>   childList = new ArrayList<ChildTreeNode>();
            	 HashMap<String,Object> map = new HashMap<String,Object>();
            	 
            	 map.put("kindId", scprk.getId());
            	 map.put("key", "%"+keyword+"%");
            	 // One query per kind, matching non-deleted customers whose name contains the
            	 // keyword.
            	 List<CustomerProvider>   cpList = commonDao.findObjectsByQueryNamedParam(" from CustomerProvider c where c.SCustmorProviderKind.id=:kindId and c.deleted is false and c.name like :key", map, 0);
            	 if(cpList!=null){
                	 ChildTreeNode childNode=null;
	            	 for (CustomerProvider customerProvider : cpList) {
	            	 	childNode = new ChildTreeNode();
             	  	    childNode.setText(customerProvider.getName());
	            	 	childNode.setLeaf(true);
	            	 	childNode.setExpandable(false);
             	  	    childNode.setId(customerProvider.getCustomerUid());    
             	  	    childNode.setIconCls("customer_provider_icon");
             	  	    childList.add(childNode);
					 }
	            	 // A kind with no matching customers still gets an empty child list and is
	            	 // still added to the tree.
	            	 parentNode.setChildren(childList);
            	 }
             	 nodeList.add(parentNode);
			 }
		}
		JsonPage jp = new JsonPage();
		jp.setRoot(nodeList);
		return jp;
	}
	
	/**
	 * Returns 1 if a non-deleted customer already has this name, 2 if one has this number,
	 * otherwise saves and returns 0; a null argument also returns 0 and saves nothing.
	 */
	public int addCustomerProvider(CustomerProvider customerProvider) throws Exception{
		if(customerProvider!=null){
			// Name is checked before number, so a record clashing on both returns 1.
			List<String> list = commonDao.findObjectsByQuery("select cp.customerUid from CustomerProvider cp where cp.name=? and cp.deleted is false", customerProvider.getName(), 0);
			if(list.size()>0){
				return 1;
			}
			list = commonDao.findObjectsByQuery("select cp.customerUid from CustomerProvider cp where cp.no=? and cp.deleted is false", customerProvider.getNo(), 0);
			if(list.size()>0){
				return 2;
			} 
			commonDao.saveObject(customerProvider);
		}
		return 0;
	}
	
	public int modifyCustomerProvider(CustomerProvider customerProvider) throws Exception{
		if(customerProvider!=null){
			
			// Duplicate checks exclude the record's own uid so that saving it unchanged does not
			// clash with itself; a blank uid skips both checks and goes straight to saveOrUpdate.
			if(StringUtils.isNotBlank(customerProvider.getCustomerUid())){
				List list = commonDao.findObjectsByQuery("select cp.customerUid from CustomerProvider cp where cp.name=? and cp.customerUid<>? and cp.deleted is false", new Object[]{customerProvider.getName(),customerProvider.getCustomerUid()}, 0);
				if(list.size()>0){
					return 1;
				}
				
				list =commonDao.findObjectsByQuery("select cp.customerUid from CustomerProvider cp where cp.no=? and cp.customerUid<>? and cp.deleted is false", new Object[]{customerProvider.getNo(),customerProvider.getCustomerUid()}, 0);
				if(list.size()>0){
					return 2;
				}
			}
			commonDao.saveOrUpdate(customerProvider);
		}
		return 0;
	}
	
	/**
	 * 删除客商
	 * @param customerUid
	 * @param deleteIp
	 * @param person
	 * @throws Exception
	 */ 
	public void deleteCustomerProvider(String customerUid,String deleteIp,Person person) throws Exception{
		try {
			// A null id returns without doing anything; an id that is given must name an existing
			// customer, and person must be non-null, because both are dereferenced below.
			if(customerUid==null){
				return ;
			}
			CustomerProvider customerProvider = commonDao.getObject(customerUid, CustomerProvider.class); 
			Date now = new Date();
			// Soft delete: the row stays in place, flagged, and the IP, time and person id of the
			// deletion are recorded.
			customerProvider.setDeleted(true);
			customerProvider.setDeleteIp(deleteIp);
			customerProvider.setDeleteDate(now);
			customerProvider.setDeletePersonId(person.getId());
			commonDao.updateObject(customerProvider);
		} catch (Exception e) {
			// Any failure is rethrown unchecked, wrapping the original exception.
			throw new RuntimeException(e);
		}
	}
	/**
	 * 加载联系方式信息
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadCustomerPerson(String customerUid, Integer pageNo, Integer pageSize) throws Exception {
		
		// Paged list of one customer's non-deleted contacts; customerUid is bound to the single
		// placeholder.
		JsonPage page = commonDao.getPageByHql("FROM ContactPerson c WHERE  c.customerProvider.customerUid=? AND c.deleted IS FALSE", customerUid, pageNo, pageSize);
		return page;
		
	} 
	/**
	 * 增加联系方式信息
	 * @param contactPerson
	 * @throws Exception
	 */
	public void addCustomerPerson(ContactPerson contactPerson) throws Exception {
		if(contactPerson!=null){
			// Always assigns a new id and creation date, replacing whatever the caller set; a null
			// argument is ignored.
			contactPerson.setContactPersonId(RandomUUID32.getUUID32());
			contactPerson.setCreateDate(new Date());
			commonDao.saveObject(contactPerson);
		}
	}
 
	/**
	 * 修改联系方式信息
	 * @param contactPerson
	 * @throws Exception
	 */
	public void modifyCustomerPerson(ContactPerson contactPerson) throws Exception {
		commonDao.saveOrUpdate(contactPerson);
	}
	
	/**
	 * 方法名：modifycreditLevel<br>
	 * 描述：更新信用等级
	 *
	 * 参数：@param customerProvider
	 * 参数：@throws Exception<br>
	 */
	public void modifycreditLevel(CustomerProvider customerProvider) throws Exception{
		// Loads the stored customer by uid (deleted or not), then attaches a credit level carrying
		// only the id taken from the argument, so the caller's other fields are not written.
		CustomerProvider customerProvider2 =  (CustomerProvider) commonDao.uniqueResultHQL("from CustomerProvider c where c.customerUid= ?", customerProvider.getCustomerUid());
		SCreditLevel level = new SCreditLevel();
		level.setId(customerProvider.getSCreditLevel().getId());
		customerProvider2.setSCreditLevel(level);
		// Saves the loaded entity, not the argument, so the only change is the credit level.
		commonDao.saveObject(customerProvider2);
	}
	
	

	/**
	 * 删除联系方式信息
	 * @param contactPersonId
	 * @param deleteIp
	 * @param person
	 * @throws Exception
	 */ 
	public void deleteCustomerPerson(String contactPersonId, String deleteIp, Person person) throws Exception {
		try {
			// Same soft-delete steps and preconditions as deleteCustomerProvider, applied to a
			// contact person.
			if(contactPersonId==null){
				return ;
			}
			ContactPerson contactPerson = commonDao.getObject(contactPersonId, ContactPerson.class); 
			Date now = new Date();
			contactPerson.setDeleted(true);
			contactPerson.setDeleteIp(deleteIp);
			contactPerson.setDeleteDate(now);
			contactPerson.setDeletePersonId(person.getId());
			commonDao.updateObject(contactPerson); 
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	
	 /**
	  * 加载客商笔记信息
	  * @param customerUid
	  * @return
	  * @throws Exception
	  */
	public List<CustmorProviderNote> loadCustomerNote(String customerUid) throws Exception{
		// Notes come back newest first, ordered by submitTime descending.
		List<CustmorProviderNote> customerNoteList = commonDao.findObjectsByQuery("from CustmorProviderNote cp where cp.id.customerProvider.customerUid=? order by cp.submitTime desc", customerUid, 0);
		return customerNoteList;
	}
	
	/**
	  * 添加客商笔记信息
	  * @param cpn
	  * @throws Exception
	  */
	 public void addCustomerNote(CustmorProviderNote cpn)throws Exception{
		 // The submit time is always reset to now; a uid is generated only when the caller left it
		 // blank, so a uid the caller supplies is kept.
		 cpn.setSubmitTime(new Date());
		 if(StringUtils.isBlank(cpn.getId().getUid())){
			 cpn.getId().setUid(RandomUUID32.getUUID32());
		 }
		 commonDao.saveObject(cpn);
	 }
	 /**
	  * 客商笔记删除
	  * @param cpn
	  * @throws Exception
	  */
	 public void deleteCustomerNote(CustmorProviderNote cpn)throws Exception{
		commonDao.deleteObject(cpn); 
	 }
	 /**
	  * 客商笔记更新
	  * @param cpn
	  * @throws Exception
	  */ 
	 
	public void modifyCustomerNote(CustmorProviderNote cpn) throws Exception {
		 // Only content and name are copied onto the stored note, so other fields in the argument
		 // are ignored.
		 CustmorProviderNote customerNote= commonDao.getObject(cpn.getId(), CustmorProviderNote.class);
		 customerNote.setContent(cpn.getContent());
		 customerNote.setName(cpn.getName());
		 commonDao.updateObject(customerNote);
	}
	/**
	 * 加载客商笔记
	 * @param uid
	 * @return
	 * @throws Exception
	 */
	public JsonPage findCustomerProviderNote(String uid) throws Exception{
		// Looks notes up by their own uid, not by customer, and returns the matches as the page
		// root with no paging.
		List list = commonDao.findObjectsByQuery("from CustmorProviderNote cp where  cp.id.uid=?",uid, 0);
		JsonPage json =new JsonPage();
		json.setRoot(list);
		return json;
	}
	/**
	 * 方法名：addFiles<br>
	 * 描述：添加附件
	 *
	 * 参数：@param customerUid
	 * 参数：@param files
	 * 参数：@param fileName
	 * 参数：@param contextPath
	 * 参数：@param url
	 * 参数：@return
	 * 参数：@throws Exception<br>
	 */
	@Override
	public int addFiles(String customerUid, File[] files, String[] fileName, String contextPath, String url) throws Exception {
		try {
			int status = 0;
			List<RCustmorFile> rpff = new ArrayList<RCustmorFile>();
			// Loaded without a deleted filter, and linked to every stored file.
			CustomerProvider customerProvider =  (CustomerProvider) commonDao.uniqueResultHQL("from CustomerProvider cp where cp.customerUid=?", customerUid);
			if (!BlankUtil.isBlank(files)) {
				for (int i = 0; i < files.length; i++) {
          		
					File file = files[i];
					// fileName is indexed in step with files, so it needs at least files.length
					// entries.
					String fName = fileName[i];
					// 非空时上传文本内容而不是文件
					String content = "";
					String filePath;

					String str = contextPath;
					SFileType fileTypeDefine = null;

					String fileName1 = fName;
					String affix = null;
					// The name splits at the last dot: "report.v2.pdf" gives name "report.v2" and
					// suffix "pdf", while a name with no dot keeps the whole name and a null
					// suffix.
					int p = fileName1.lastIndexOf(".");
					if (p >= 0) {
						fileName1 = fileName1.substring(0, p);
						affix = fName.substring(p + 1);
					}
					com.torleto.domain.File fi = new com.torleto.domain.File();
					// content is empty here, so the file itself is uploaded and its size comes
					// from file.length().
					if (BlankUtil.isBlank(content)) {
						filePath = FileUtil.uploadFileToServer(file, fName, str);
					} else {
						filePath = FileUtil.uploadContentToServer(content, fName, str);
					}

					// When the upload returns a blank path, this file gets no File row and no
					// link.
					if (!BlankUtil.isBlank(filePath)) {
						fi.setName(fileName1);
						fi.setPath(filePath);
						if (BlankUtil.isBlank(content)) {
							fi.setSize(file.length());
						} else {
							fi.setSize((long) content.length());
						}
						
						fi.setSuffix(affix);

						// The suffix is matched without regard to case and chooses the SFileType
						// row with id 3, 1 or 2; any other suffix, a null one included, gets row
						// 99.
						if ("exe".equalsIgnoreCase(affix)) {
							fileTypeDefine = commonDao.getObject((short) 3, SFileType.class);
							fi.setType(fileTypeDefine);
						} else if ("txt".equalsIgnoreCase(affix) || "doc".equalsIgnoreCase(affix) || "ppt".equalsIgnoreCase(affix) || "xml".equalsIgnoreCase(affix)
								|| "xls".equalsIgnoreCase(affix) || "docx".equalsIgnoreCase(affix)
								|| "pptx".equalsIgnoreCase(affix) || "pdf".equalsIgnoreCase(affix)) {
							fileTypeDefine = commonDao.getObject((short) 1, SFileType.class);
							fi.setType(fileTypeDefine);
						} else if ("rar".equalsIgnoreCase(affix) || "zip".equalsIgnoreCase(affix)) {
							fileTypeDefine = commonDao.getObject((short) 2, SFileType.class);
							fi.setType(fileTypeDefine);
						} else {
							fileTypeDefine = commonDao.getObject((short) 99, SFileType.class);
							fi.setType(fileTypeDefine);
						}
						fi.setCreateDate(new Date());
						// Each File is saved at once, so its saved state is available when the
						// link row is built from it.
						commonDao.saveObject(fi);
						RCustmorFile rcf = new RCustmorFile();
						RCustmorFileId rcfd = new RCustmorFileId();
						rcfd.setCustomerProvider(customerProvider);
						rcfd.setFile(fi); 
						rcf.setUploadTime(new Date());
						rcf.setId(rcfd);
						rpff.add(rcf);
					}
				}
			}
			// Link rows are saved together after the loop; if an exception is thrown first, File
			// rows already saved stay as they are and the exception is rethrown unchecked.
			commonDao.batchSave(rpff);
			// Always 0 once the method completes.
			return status;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	
	

	/**
	 * 查找附件
	 * @param customerUid
	 * @param pageNo
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public JsonPage loadCustomerFile(String customerUid, Integer pageNo, Integer pageSize) throws Exception {
		String hql = "from RCustmorFile cf where cf.id.customerProvider.customerUid=?";
		// Paged form of the linkFiles query, without the size formatting.
		JsonPage page= commonDao.getPageByHql(hql, customerUid, pageNo, pageSize);
		return page;
	}
	
	public com.torleto.domain.File findFile(String fileId) throws RuntimeException {
		try {
			// fileId must parse as an Integer; a non-numeric id ends up as a RuntimeException
			// wrapping the parse error.
			com.torleto.domain.File f = commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);
			return f;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	public void deleteCustomerFile(String customerUid, String fileId) throws RuntimeException {
		try { 
			String hql = "from RCustmorFile cf where cf.id.customerProvider.customerUid=? and cf.id.file.id=?";
			Object[] params = new Object[]{customerUid,Integer.valueOf(fileId)};
			// The link is matched on both customer and file id, so a file id that belongs to a
			// different customer finds nothing and the method returns without deleting anything.
			RCustmorFile rcf = (RCustmorFile) commonDao.uniqueResultHQL(hql, params);
			if(rcf!=null){
				// The link row is deleted before the File row it points to.
				commonDao.deleteObject(rcf);
			} else {
				return ;
			}
			// The File row is deleted only when a link for this customer was found.
			com.torleto.domain.File f = commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);
			if(f==null){
				return ;
			} 
			commonDao.deleteObject(f);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * 方法名：deleteFile<br>
	 * 描述：删除附件
	 *
	 * 参数：@param rCustmorFile
	 * 参数：@throws Exception<br>
	 */
	@Override
	public void deleteFile(RCustmorFile rCustmorFile) throws Exception {
		// Deletes only the link row; the File entity it references is left in place, unlike
		// deleteCustomerFile.
		commonDao.deleteObject(rCustmorFile);
	}

	
}
