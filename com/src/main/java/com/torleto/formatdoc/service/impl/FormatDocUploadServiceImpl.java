/*
 * Stores uploaded files on the server and records each one as a file entity linked either to a
 * format document or to a format item change record. The method loads the owner first, then for
 * each upload copies it to uploadDir, saves its metadata with a type looked up from the extension,
 * and saves a link row to the owner. Any exception raised along the way is rethrown wrapped in a
 * RuntimeException.
 */
package com.torleto.formatdoc.service.impl;

import com.torleto.dao.CommonDao;
import com.torleto.domain.SFileType;
import com.torleto.enums.FileType;
import com.torleto.formatdoc.domain.FormatDoc;
import com.torleto.formatdoc.domain.FormatItemChangedRecord;
import com.torleto.formatdoc.domain.RFormatDocfile;
import com.torleto.formatdoc.domain.RFormatDocfileId;
import com.torleto.formatdoc.domain.RFormatRecordfile;
import com.torleto.formatdoc.domain.RFormatRecordfileId;
import com.torleto.formatdoc.service.FormatDocUploadService;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("formatDocUploadService")
public class FormatDocUploadServiceImpl implements FormatDocUploadService{

	@Resource
	private CommonDao commonDao;
	@Override
	public void addUploadFormatDocFile(String formatDocUid,String changedRecordUid, File[] files,String[] fileNames, String uploadDir) throws RuntimeException {
		FormatDoc formatDoc = null;
		FormatItemChangedRecord changedRecord = null;
		try{
			// A non-blank document uid wins; the change record is loaded only when no document uid
			// is given.
			if(!BlankUtil.isBlank(formatDocUid)){
				formatDoc = commonDao.getObject(formatDocUid,FormatDoc.class);
			}else if(!BlankUtil.isBlank(changedRecordUid)){
				changedRecord = commonDao.getObject(changedRecordUid,FormatItemChangedRecord.class);
			}
			if(!BlankUtil.isBlank(files)){
				// fileNames is read at the same index as files, so it must hold at least as many
				// entries.
				for (int i = 0; i < files.length; i++) {
					com.torleto.domain.File file = new com.torleto.domain.File();
					Date date = new Date();
					String allName = fileNames[i];
					// Splits at the last dot: "plan.v2.docx" gives name "plan.v2" and suffix
					// "docx", while a name without a dot keeps a null suffix.
					int index = allName.lastIndexOf(".");
					String suffix = null;
					String fileName = allName;
					if(index >= 0){
						fileName = allName.substring(0,index);
						suffix = allName.substring(index + 1);
					}
					String path = FileUtil.uploadFileToServer(files[i],allName,uploadDir);
					if(path != null){
						file.setName(fileName);
						file.setPath(path);
						file.setSize(files[i].length());
						if(suffix != null){
							file.setSuffix(suffix);
							// The stored suffix keeps its original case; only the enum lookup
							// below uses the upper-cased form, for example "DOCX".
							suffix = suffix.toUpperCase();
						}
						FileType ft = null;
						// An extension with no matching constant throws IllegalArgumentException
						// and a null suffix throws NullPointerException; both fall back to UNKNOW.
						try {
							ft = FileType.valueOf(suffix);
						} catch (IllegalArgumentException de) {
							ft = FileType.UNKNOW;
						} catch (NullPointerException ne) {
							ft = FileType.UNKNOW;
						}
						Short fileTypeId = ft.getId();
						file.setType(commonDao.getObject(fileTypeId,SFileType.class));
						file.setCreateDate(date);
						commonDao.saveObject(file);
					}
					// Link rows follow the same precedence as the owner lookup and are written
					// only when the file has an id.
					if(!BlankUtil.isBlank(file.getId()) && !BlankUtil.isBlank(formatDocUid)){
						RFormatDocfile  rfd = new RFormatDocfile();
						RFormatDocfileId  rfdi = new RFormatDocfileId();
						rfdi.setFile(file);
						rfdi.setFormatDoc(formatDoc);
						rfd.setId(rfdi);
						commonDao.saveObject(rfd);
					}else if(!BlankUtil.isBlank(file.getId()) && !BlankUtil.isBlank(changedRecordUid)){
						// The change record is updated once for every file linked to it, before
						// that file's link row is saved.
						commonDao.updateObject(changedRecord);
						RFormatRecordfile  rfd = new RFormatRecordfile();
						RFormatRecordfileId  rfdi = new RFormatRecordfileId();
						rfdi.setFile(file);
						rfdi.setFormatItemChangedRecord(changedRecord);
						rfd.setId(rfdi);
						commonDao.saveObject(rfd);
					}
				}
			}
		}catch (Exception e) {
			throw new RuntimeException(e);
		}		
	}
}
