/*
 * A Spring service for project event records: it creates, edits, publishes, lists and deletes
 * events, attaches uploaded files to them, and exports or imports them as zip packages with an XML
 * manifest. Files live on disk under ConfigUtil.fileUploadPath, while a File row keeps the
 * relative path, and RMemorabiliaFile rows join events to files. The list queries share one
 * visibility rule (the caller's own events plus all published ones) and build HQL from optional
 * filters. Export runs the query, createEventsXML, the file copy and the zip in one call. Import
 * is split into uploadCaseFile, unPackingData, checkExitis or getDocument, addAndDecodeXMLFile and
 * deletePackage, whose return values match the inputs the next step takes.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.dao.CommonDao;
import com.torleto.dao.GanttDao;
import com.torleto.domain.Events;
import com.torleto.domain.EventsTemplate;
import com.torleto.domain.Project;
import com.torleto.domain.RMemorabiliaFile;
import com.torleto.domain.SFileType;
import com.torleto.domain.SMemorabiliaType;
import com.torleto.domain.User;
import com.torleto.enums.FileType;
import com.torleto.message.mailcomponent.SendMessage;
import com.torleto.service.EventsService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.DateUtil;
import com.torleto.utils.FileUtil;
import com.torleto.utils.ImportAndExportUtil;
import com.torleto.utils.WarningUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;

@Service(value = "eventsService")
public class EventsServiceImpl implements EventsService {

	/**
	 * Every read and write of events, files, link rows, templates and users goes through this DAO.
	 */
	@Resource
	private CommonDao commonDao;

	/**
	 * Writes to the 项目大事记 project log; messages record event titles and file names on add, change
	 * and delete.
	 */
	private static JtyLogger logger = JtyLogger.getLogger(EventsService.class, "项目大事记", JtyLogger.PROJECT_LOG);

	/**
	 * Used only to find the milestone date that precedes a given date.
	 */
	@Resource
	private GanttDao ganttDao;

	/**
	 * 添加大事记附件
	 */
	@Override
	public String addEventsFiles(Integer eventsId, File upload, String uploadFileName, String uploadDir, User user) {

		// A null id uploads a standalone file record with no link; its returned id has the form of
		// the comma-separated fileIds that saveNewEvents links to a new event.
		Events events = null;
		if (eventsId != null) {
			events = this.commonDao.getObject(eventsId, Events.class);
		}
		String relativePath = null;
		Date createTime = new Date();

		try {
			// No upload means no file record, and null is returned before disk or database is
			// touched.
			if (upload == null) {
				return null;
			}
			// Name and suffix are split at the last dot: "report.v2.PDF" gives name "report.v2"
			// and suffix "PDF". A name without a dot throws here, and the outer catch returns
			// null.
			String fileNameOnly = uploadFileName.substring(0, uploadFileName.lastIndexOf("."));
			String suffix = uploadFileName.substring(uploadFileName.lastIndexOf(".") + 1);

			// The disk copy is written first; its path relative to ConfigUtil.fileUploadPath is
			// what gets stored, and a null path ends the method before any row is written.
			relativePath = FileUtil.uploadFileToServer(upload, uploadFileName, uploadDir);
			if (relativePath == null) {
				return null;
			}

			com.torleto.domain.File file = new com.torleto.domain.File();
			file.setUser(user);
			file.setName(fileNameOnly);
			if (eventsId != null) {
				logger.jtyInfo("大事记 [" + events.getTitle() + "] 添加了文件 [" + fileNameOnly + "." + suffix + "]");
			}
			file.setPath(relativePath);
			file.setSize(Long.valueOf(upload.length()));
			// The suffix is stored as given, while its upper-cased form is used only for the
			// FileType lookup.
			if (suffix != null) {
				file.setSuffix(suffix);
				suffix = suffix.toUpperCase();
			}
			Short typeId;
			// A suffix with no FileType constant of the same upper-cased name falls back to UNKNOW
			// instead of failing the upload.
			try {
				FileType fileType = FileType.valueOf(suffix);
				typeId = fileType.getId();
			} catch (IllegalArgumentException | NullPointerException e) {
				typeId = FileType.UNKNOW.getId();
			}
			file.setType(this.commonDao.getObject(typeId, SFileType.class));
			file.setCreateDate(createTime);
			this.commonDao.saveObject(file);
			// A save that yields no generated id is reported as failure with null.
			if (file.getId() == null) {
				return null;
			}

			// With an event, a link row ties the new file to it, and the event is updated as well.
			if (eventsId != null) {
				RMemorabiliaFile rmFile = new RMemorabiliaFile();
				rmFile.setFile(file);
				rmFile.setEvents(events);
				this.commonDao.saveObject(rmFile);

				this.commonDao.updateObject(events);
			}
			return String.valueOf(file.getId());
		} catch (Exception e) {
			e.printStackTrace();
			FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + relativePath);
			return null;
		}
	}

	/**
	 * 大事记新建或修改
	 */
	@Override
	public int addEvents(User user, Events events, String fileIds) {

		// A present id routes to modifyEvents, which ignores fileIds; only new events get files
		// linked. Either branch returns 1 on success and 0 on failure.
		if ((events.getId() != null) && (!"".equals(events.getId()))) {
			return modifyEvents(user, events);
		}
		return saveNewEvents(events, fileIds);
	}

	@Override
	@SendMessage
	public int addPublishEvents(User user, Events events, String fileIds) {
		// Same branching as addEvents; this entry point differs only in carrying @SendMessage.
		if ((events.getId() != null) && (!"".equals(events.getId()))) {
			return modifyEvents(user, events);
		}
		return saveNewEvents(events, fileIds);
	}

	/**
	 * Sets the creation time, links each listed file, then saves the event. Any failure, including
	 * a non-numeric id such as "12,x", returns 0 instead of 1.
	 */
	private int saveNewEvents(Events events, String fileIds) {

		com.torleto.domain.File attachment = null;
		try {
			events.setCreateDate(new Date());
			if (StringUtils.isNotBlank(fileIds)) {
				// fileIds is a comma-separated id list; for example "5,9" links files 5 and 9.
				// Each id must parse as an Integer.
				String[] tempFileIds = fileIds.split(",");
				for (int i = 0; i < tempFileIds.length; i++) {
					attachment = this.commonDao.getObject(Integer.valueOf(tempFileIds[i]),
							com.torleto.domain.File.class);
					RMemorabiliaFile rmFile = new RMemorabiliaFile();
					rmFile.setFile(attachment);
					rmFile.setEvents(events);
					this.commonDao.saveObject(rmFile);
				}
			}

			this.commonDao.saveObject(events);
			logger.jtyInfo("添加大事记：" + events.getTitle());
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Events eventsInfo(Integer eventsId) {

		// A null id yields null without a query; lookup errors are printed and also yield null.
		Events events = null;
		try {
			if (eventsId != null) {
				events = this.commonDao.getObject(eventsId, Events.class);
			}
			return events;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	@SuppressWarnings({"rawtypes"})
	public JsonPage findEventsList(Integer projectId, User user, Events events, JsonPage jsonPage) {

		Map paraMap = new HashMap();
		paraMap.put("projectId", projectId);
		paraMap.put("userId", user.getId());
		// Visibility rule: within the project, a caller sees their own events plus every published
		// one.
		String hql = "from Events as e where e.projectId =:projectId and (e.user.id=:userId or e.publishStatus=true) ";
		if (events != null) {
			if (StringUtils.isNotBlank(events.getTitle())) {
				// One keyword searches title, content and member together, wrapped in % so it
				// matches anywhere in the text.
				hql = hql + " and (e.title like:title or e.content like:title or e.member like:title) ";
				paraMap.put("title", "%" + events.getTitle() + "%");
			}
			if (events.getStartTime() != null) {
				hql = hql + " and e.memoDate>=:startTime ";
				paraMap.put("startTime", events.getStartTime());
			}
			if (events.getEndTime() != null) {
				hql = hql + " and e.memoDate<=:endTime ";
				paraMap.put("endTime", events.getEndTime());
			}
			// Type and creator ids are spliced into the HQL text, so they are applied only when
			// isIdList confirms a plain digit list such as "1, 4"; any other value drops that
			// filter.
			if (StringUtils.isNotBlank(events.getTypeIdStr()) && isIdList(events.getTypeIdStr())) {
				hql = hql + " and e.SMemorabiliaType.id in (" + events.getTypeIdStr() + ") ";
			}
			if (StringUtils.isNotBlank(events.getCreatorIds()) && isIdList(events.getCreatorIds())) {
				hql = hql + " and e.user.id in (" + events.getCreatorIds() + ") ";
			}
		}
		// The requested sort field is appended only when it is a word or a dotted path. "typeName"
		// is mapped to the type id, and any direction other than desc becomes asc.
		if (StringUtils.isNotBlank(jsonPage.getSort()) && jsonPage.getSort().matches("\\w+(\\.\\w+)*")) {
			String dir = "desc".equalsIgnoreCase(StringUtils.trim(jsonPage.getDir())) ? "desc" : "asc";
			if ("typeName".equals(jsonPage.getSort())) {
				hql = hql + " order by e.SMemorabiliaType.id  " + dir;
			} else {
				hql = hql + " order by e." + jsonPage.getSort() + "  " + dir;
			}
		} else {
			// Default order: newest memo date first, with ties broken by the larger id.
			hql = hql + " order by e.memoDate desc, e.id desc";
		}
		JsonPage jsonpage = this.commonDao.getPageByHqlNamedParam(hql, paraMap, jsonPage.getLimit(),
				jsonPage.getStart());
		// Each row gets its attachment count from a separate link query. A failure on one row is
		// printed and leaves that row's count unset while the other rows continue.
		for (int i = 0; i < jsonpage.getRoot().size(); i++) {
			try {
				Events event = (Events) jsonpage.getRoot().get(i);
				JsonPage temp = listProjEventFile(event.getId());
				event.setFilesCount(temp.getRoot().size());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonpage;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<Events> findProjectLineEventsList(Integer projectId, String isShowMore) {

		List datas = null;
		// Only whether isShowMore is null matters: null returns the 8 most recent published
		// events, and any value returns all of them. Each one gets its attachment count.
		if (isShowMore != null) {
			datas = this.commonDao.findObjectsByQuery(
					"from Events as e where e.projectId = ? and e.publishStatus=true order by e.memoDate desc, e.id desc",
					projectId, Integer.MAX_VALUE);
		} else {
			datas = this.commonDao.findObjectsByQuery(
					"from Events as e where e.projectId = ? and e.publishStatus=true order by e.memoDate desc, e.id desc",
					projectId, 8);
		}
		for (int i = 0; i < datas.size(); i++) {
			Events events = (Events) datas.get(i);
			JsonPage temp = listProjEventFile(events.getId());
			events.setFilesCount(temp.getRoot().size());
		}
		return datas;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public List<Events> findMilestoneEventList(Integer projectId, Date memoDate) {

		List datas = null;
		// With no earlier milestone, every published event up to memoDate is returned. Otherwise
		// the window starts after that milestone date and ends at memoDate inclusive; for example,
		// a milestone on the 10th and a memoDate on the 20th give events later than the 10th up to
		// the 20th. File counts are not filled here.
		Date date = this.ganttDao.getPreviousMilestoneDate(projectId, memoDate);
		if (date == null) {
			datas = this.commonDao.findObjectsByQuery(
					"from Events as e where e.projectId = ? and e.memoDate <= ?  and e.publishStatus=true order by e.memoDate desc, e.id desc",
					new Object[] { projectId, memoDate }, Integer.MAX_VALUE);
		} else {
			datas = this.commonDao.findObjectsByQuery(
					"from Events as e where e.projectId = ? and e.memoDate > ? and e.memoDate <= ?  and e.publishStatus=true order by e.memoDate desc, e.id desc",
					new Object[] { projectId, date, memoDate }, Integer.MAX_VALUE);
		}

		return datas;
	}

	@Override
	@SuppressWarnings({"rawtypes"})
	public JsonPage loadEventsInfo(Integer eventsId) {

		// Wraps the single event, or null when the id is not found, as the only root entry of a
		// new JsonPage.
		Events events = this.commonDao.getObject(eventsId, Events.class);
		JsonPage jsonPage = new JsonPage();
		jsonPage.getRoot().add(events);
		return jsonPage;
	}

	@Override
	public int deleteEvents(User user, Integer id) throws Exception {

		// Returns 0 when the event was removed and 1 when no event has that id.
		return removeEventAndFiles(id);
	}

	@Override
	@SendMessage
	public int deleteEventsForPublish(User user, Integer eventId) throws Exception {

		// Same removal as deleteEvents; this entry point carries @SendMessage.
		return removeEventAndFiles(eventId);
	}

	/**
	 * Each attached file loses both its database row and its disk copy under
	 * ConfigUtil.fileUploadPath before the event itself is deleted. The return convention is
	 * reversed from the add and update methods: 0 means removed and 1 means not found.
	 */
	@SuppressWarnings({"rawtypes"})
	private int removeEventAndFiles(Integer eventId) {

		Events events = this.commonDao.getObject(eventId, Events.class);
		if (events != null) {
			if ((events.getFiles() != null) && (events.getFiles().size() > 0)) {
				Iterator fileIterator = events.getFiles().iterator();
				while (fileIterator.hasNext()) {
					com.torleto.domain.File file = (com.torleto.domain.File) fileIterator.next();
					this.commonDao.deleteObject(file);
					FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + file.getPath());
				}
			}
			this.commonDao.deleteObject(events);

			logger.jtyInfo("删除大事记：" + events.getTitle());

			return 0;
		}
		return 1;
	}

	@Override
	public int modifyEvents(User user, Events events) {

		return updateEventFields(events);
	}

	@Override
	@SendMessage
	public int modifyEventsForNotify(User user, Events events) {

		// Same update as modifyEvents; this method and modifyEventsForPublish differ from it only
		// by carrying @SendMessage.
		return updateEventFields(events);
	}

	@Override
	@SendMessage
	public int modifyEventsForPublish(User user, Events events) {

		return updateEventFields(events);
	}

	/**
	 * Copies the editable fields from the submitted event onto the stored one, so creator,
	 * creation date and project stay as stored. Returns 1 on success, and 0 when the id is unknown
	 * or any step throws.
	 */
	private int updateEventFields(Events events) {

		try {
			Events object = this.commonDao.getObject(events.getId(), Events.class);
			if (object == null) {
				return 0;
			}
			// Title and member are trimmed, so both must be non-null; a null value throws, and the
			// method returns 0.
			object.setTitle(events.getTitle().trim());
			object.setContent(events.getContent());
			object.setMemoDate(events.getMemoDate());
			object.setSMemorabiliaType(events.getSMemorabiliaType());
			object.setPublishStatus(events.isPublishStatus());
			object.setMember(events.getMember().trim());
			object.setPlace(events.getPlace());

			// The stored project id is written back onto the caller's object, so after the call
			// the submitted event also carries its project.
			events.setProjectId(object.getProjectId());

			this.commonDao.updateObject(object);

			logger.jtyInfo("修改大事记的文件 :" + object.getTitle());
		} catch (Exception e) {
			return 0;
		}
		return 1;
	}

	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public JsonPage getProjectEventReportData(int projectId, User user, String title, String startTime, String endTime,
			String type, String creator) throws Exception {

		JsonPage jsonpage = new JsonPage();
		Map paraMap = new HashMap();
		paraMap.put("projectId", Integer.valueOf(projectId));
		paraMap.put("userId", user.getId());
		// Same visibility and filters as findEventsList, but the dates arrive as "yyyy-MM-dd
		// HH:mm:ss" text; a date string in any other form throws a ParseException out of this
		// method.
		SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String hql = "from Events as e where e.projectId =:projectId and (e.user.id=:userId or e.publishStatus=true) ";
		if (StringUtils.isNotBlank(title)) {
			hql += " and (e.title like:title or e.content like:title or e.member like:title) ";
			paraMap.put("title", "%" + title + "%");
		}
		if ((startTime != null) && (!"".equals(startTime))) {
			hql += " and e.memoDate>=:startTime ";
			paraMap.put("startTime", yyyyMMddHHmmss.parse(startTime));
		}
		if ((endTime != null) && (!"".equals(endTime))) {
			hql += " and e.memoDate<=:endTime ";
			paraMap.put("endTime", yyyyMMddHHmmss.parse(endTime));
		}
		if (StringUtils.isNotBlank(type) && isIdList(type)) {
			hql += " and e.SMemorabiliaType.id in (" + type + ") ";
		}
		if (StringUtils.isNotBlank(creator) && isIdList(creator)) {
			hql += " and e.user.id in (" + creator + ") ";
		}
		hql += " order by e.memoDate desc, e.id desc";
		List datas = this.commonDao.findObjectsByQueryNamedParam(hql, paraMap, 0);
		for (Events evs : (List<Events>) datas) {
			// Attachment names are joined as a numbered HTML list; for example, files a.txt and
			// b.pdf give "1、a.txt<br/> 2、b.pdf<br/> ".
			List files = this.commonDao.findObjectsByQuery("select rf.file from RMemorabiliaFile rf where rf.events.id=?",
					evs.getId(), 0);
			String fileNames = "";
			for (int i = 0; i < files.size(); i++) {
				fileNames = fileNames + (i + 1) + "、" + ((com.torleto.domain.File) files.get(i)).getName() + "."
						+ ((com.torleto.domain.File) files.get(i)).getSuffix() + "<br/> ";
			}
			if (StringUtils.isNotBlank(fileNames)) {
				// Dropping the last character removes the trailing space, leaving
				// "...2、b.pdf<br/>".
				fileNames = fileNames.substring(0, fileNames.length() - 1);
			}
			evs.setFileNames(fileNames);
		}

		jsonpage.setRoot(datas);
		return jsonpage;
	}

	@Override
	@SuppressWarnings({"rawtypes"})
	public void deleteEventFile(String fileId) throws Exception {

		// A file not linked to any event is left alone. The first link row found only supplies the
		// event title for the log before the file row is deleted. fileId must be numeric.
		List list = this.commonDao.findObjectsByQuery("from RMemorabiliaFile t where t.file.id = ?", Integer.valueOf(fileId), 0);
		if (list.isEmpty()) {
			return;
		}
		RMemorabiliaFile rf = (RMemorabiliaFile) list.get(0);
		com.torleto.domain.File file = this.commonDao.getObject(Integer.valueOf(fileId), com.torleto.domain.File.class);
		logger.jtyInfo(
				"大事记[" + rf.getEvents().getTitle() + "]删除了文件[" + file.getName() + "." + file.getSuffix() + "]");
		this.commonDao.deleteObject(file);
	}

	@Override
	public String getProjectNameById(Integer projectId) {

		Project project = this.commonDao.getObject(projectId, Project.class);
		return project.getName();
	}

	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public JsonPage listProjEventFile(Integer eventId) {

		JsonPage json = new JsonPage();
		// Returns the files linked to the event through link rows; the other methods use
		// root.size() as the attachment count.
		List<com.torleto.domain.File> datas = this.commonDao
				.findObjectsByQuery("select rmf.file from RMemorabiliaFile rmf where rmf.events.id=? ", eventId, 0);
		json.setRoot(datas);
		return json;
	}

	@Override
	@SendMessage
	public Events modifyPublishEvent(Integer eventId, User user) {

		// A null id returns null; otherwise the publish flag is set on the loaded entity itself,
		// and that entity is returned.
		if ((eventId != null) && (!"".equals(eventId))) {
			Events events = this.commonDao.getObject(eventId, Events.class);
			events.setPublishStatus(true);
			return events;
		}
		return null;
	}

	/**
	 * 大事记导出
	 */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public String eventsPath(Integer projectId, final User user, final Events events, String path) {

		try {

			Map paraMap = new HashMap();
			paraMap.put("projectId", projectId);
			paraMap.put("userId", user.getId());
			// Only published events are exported, with the same optional keyword, date, type and
			// creator filters as the list view.
			String hql = "from Events as e where e.projectId =:projectId and e.publishStatus=true ";
			if (events != null) {
				if (StringUtils.isNotBlank(events.getTitle())) {
					hql = hql + " and (e.title like:title or e.content like:title or e.member like:title) ";
					paraMap.put("title", "%" + events.getTitle() + "%");
				}
				if (events.getStartTime() != null) {
					hql = hql + " and e.memoDate>=:startTime ";
					paraMap.put("startTime", events.getStartTime());
				}
				if (events.getEndTime() != null) {
					hql = hql + " and e.memoDate<=:endTime ";
					paraMap.put("endTime", events.getEndTime());
				}
				if (StringUtils.isNotBlank(events.getTypeIdStr()) && isIdList(events.getTypeIdStr())) {
					hql = hql + " and e.SMemorabiliaType.id in (" + events.getTypeIdStr() + ") ";
				}
				if (StringUtils.isNotBlank(events.getCreatorIds()) && isIdList(events.getCreatorIds())) {
					hql = hql + " and e.user.id in (" + events.getCreatorIds() + ") ";
				}
			}
			hql = hql + " order by e.memoDate desc, e.id desc";
			List<Events> eventList = this.commonDao.findObjectsByQueryNamedParam(hql, paraMap, 0);
			// Two queries run over the same event list: one returns the attached files, the other
			// the link rows that say which event owns each file. Both are skipped for an empty
			// list, leaving the file list empty and the links null.
			List<RMemorabiliaFile> rmFileList = null;
			List<com.torleto.domain.File> fileList = new ArrayList();
			if ((eventList != null) && (eventList.size() > 0)) {
				String fileHql = "select rf.file from RMemorabiliaFile rf where rf.events in (:events)";
				Map fileParaMap = new HashMap();
				fileParaMap.put("events", eventList);
				fileList = this.commonDao.findObjectsByQueryNamedParam(fileHql, fileParaMap, 0);
			}
			if ((eventList != null) && (eventList.size() > 0)) {
				String eventHql = "from RMemorabiliaFile rf where rf.events in (:events)";
				Map eventParaMap = new HashMap();
				eventParaMap.put("events", eventList);
				rmFileList = this.commonDao.findObjectsByQueryNamedParam(eventHql, eventParaMap, 0);
			}
			Document doc = createEventsXML(eventList, rmFileList, fileList);
			// A random 12-character directory keeps each export apart. Files go to
			// path/<random>/events/fileName and the XML to path/<random>/events/events.xml, both
			// under ConfigUtil.fileUploadPath.
			String releaPath = CommonTools.getRandStr(12);
			String projDir = path + "/" + releaPath + "/" + "events";
			String dirPath = FileUtil.mkDirs(new String[] { ConfigUtil.fileUploadPath, projDir });
			String packageDir = FileUtil.mkDirs(new String[] { ConfigUtil.fileUploadPath, projDir, "fileName" });

			ImportAndExportUtil.copyFileToDisk(fileList, ConfigUtil.fileUploadPath, packageDir);
			ImportAndExportUtil.storeDoc(doc, dirPath + "/events.xml");
			// The events directory is zipped into the random directory; the value returned is the
			// relative events directory path with .zip appended.
			ApacheZipTool.doZip(dirPath, ConfigUtil.fileUploadPath + "/" + path + "/" + releaPath);
			return projDir + ".zip";
		} catch (Exception e) {
			// Any failure is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 生成大事记XML
	 */
	public Document createEventsXML(List<Events> eventList, List<RMemorabiliaFile> rMFiles,
			List<com.torleto.domain.File> files) throws Exception {

		// Builds datas/events with one event element per event, then lets ImportAndExportUtil add
		// the file entries and appends the rMFiles link entries. addAndDecodeXMLFile reads these
		// same element names back.
		Document doc = DocumentHelper.createDocument();
		doc.addElement("datas");
		Element root = doc.getRootElement();
		Element element = root.addElement("events");
		SimpleDateFormat yyyyMMddHHmmss = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if ((eventList != null) && (eventList.size() > 0)) {
			for (Events e : eventList) {
				Element subElement = element.addElement("event");
				// The exported id is used only to pair each event with its rMFile entries on
				// import. Blank content, member and place produce no element at all.
				subElement.addElement("id").addText(e.getId() + "");
				subElement.addElement("title").addText(e.getTitle());
				if (StringUtils.isNotBlank(e.getContent())) {
					subElement.addElement("content").addText(e.getContent());
				}
				// Dates use the same "yyyy-MM-dd HH:mm:ss" text that the import parses; memoDate,
				// creator, creation date and type must be non-null here.
				subElement.addElement("memoDate").addText(yyyyMMddHHmmss.format(e.getMemoDate()));
				if (StringUtils.isNotBlank(e.getMember())) {
					subElement.addElement("member").addText(e.getMember());
				}
				if (StringUtils.isNotBlank(e.getPlace())) {
					subElement.addElement("place").addText(e.getPlace());
				}
				// The creator is exported by person name and user name, which the import uses
				// together to find the matching user.
				subElement.addElement("personName").addText(e.getUser().getPerson().getName());
				subElement.addElement("userName").addText(e.getUser().getUsername());
				subElement.addElement("createDate").addText(yyyyMMddHHmmss.format(e.getCreateDate()));
				subElement.addElement("typeId").addText(e.getSMemorabiliaType().getId() + "");
				subElement.addElement("publishStatus").addText(e.isPublishStatus() + "");
			}
		}
		ImportAndExportUtil.createFilePart(doc, files);
		appendRMemorabiliaFiles(doc, rMFiles);
		return doc;
	}

	/**
	 * Adds an rMFiles element, present even when empty, with one rMFile per link; each carries the
	 * event id as an attribute and the link and file ids as children.
	 */
	private static Document appendRMemorabiliaFiles(Document doc, List<RMemorabiliaFile> rmFiles) {

		Element root = doc.getRootElement();
		Element element = root.addElement("rMFiles");
		if ((rmFiles != null) && (rmFiles.size() > 0)) {
			for (RMemorabiliaFile rmFile : rmFiles) {
				Element subElement = element.addElement("rMFile");
				if (rmFile.getEvents() != null) {
					subElement.setAttributeValue("eventId", rmFile.getEvents().getId() + "");
				}
				subElement.addElement("id").addText(rmFile.getId() + "");
				subElement.addElement("fileId").addText(rmFile.getFile().getId() + "");
			}
		} else {
			return doc;
		}
		return doc;
	}

	/**
	 * 大事记导入
	 */
	@Override
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void addAndDecodeXMLFile(Document doc, User user, String fileSavePath, String fileUploadPath, Integer projectId,
			boolean coverType) {

		// Imports each exported event into projectId. An event already stored with the same title,
		// memo date and project is skipped unless coverType is true; in that case its attached
		// files are deleted from database and disk and its fields are overwritten. New events,
		// covered events and new link rows are collected and batch-saved at the end, while file
		// rows are saved as they are met.
		try {
			List eventList = doc.selectNodes("/datas/events/event");
			List<Events> addEventList = new ArrayList();
			List<Events> updateEventList = new ArrayList();
			List<RMemorabiliaFile> addRMFileList = new ArrayList();
			// Title, memo date and project together identify an existing event, and the query asks
			// for at most one match.
			String hql = "from Events e where e.title=? and e.memoDate=? and e.projectId=?";
			for (int i = 0; i < eventList.size(); i++) {
				Element node = (Element) eventList.get(i);
				String oldEventId = node.elementTextTrim("id");
				String title = node.elementTextTrim("title");
				String content = node.elementTextTrim("content");
				String memoDateStr = node.elementTextTrim("memoDate");
				String member = node.elementTextTrim("member");
				String place = node.elementTextTrim("place");
				String personName = node.elementTextTrim("personName");
				String userName = node.elementTextTrim("userName");
				String createDateStr = node.elementTextTrim("createDate");
				String typeIdStr = node.elementTextTrim("typeId");
				String publishStatusStr = node.elementTextTrim("publishStatus");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A null projectId ends the import on the first event, before any save or delete.
				if (projectId == null) {
					return;
				}
				Events events;
				List list = this.commonDao.findObjectsByQuery(hql, new Object[] { title, sdf.parse(memoDateStr), projectId },
						1);
				if ((list != null) && (list.size() > 0)) {
					if (!coverType) {
						continue;
					}
					events = (Events) list.get(0);
					if ((events.getFiles() != null) && (events.getFiles().size() > 0)) {
						Iterator fileIterator = events.getFiles().iterator();
						while (fileIterator.hasNext()) {
							com.torleto.domain.File file = (com.torleto.domain.File) fileIterator.next();
							this.commonDao.deleteObject(file);
							FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + file.getPath());
						}
					}
					updateEventList.add(events);
				} else {
					events = new Events();
					addEventList.add(events);
				}
				// Only non-blank values overwrite fields, so a covered event keeps its stored
				// member or place when the export omitted them. Content is the exception: it is
				// written whenever its element exists.
				if (StringUtils.isNotBlank(memoDateStr)) {
					events.setMemoDate(sdf.parse(memoDateStr));
				}
				if (StringUtils.isNotBlank(createDateStr)) {
					events.setCreateDate(sdf.parse(createDateStr));
				}
				if (StringUtils.isNotBlank(title)) {
					events.setTitle(title);
				}
				if (StringUtils.isNotBlank(member)) {
					events.setMember(member);
				}
				if (StringUtils.isNotBlank(place)) {
					events.setPlace(place);
				}
				if (content != null) {
					events.setContent(content);
				}
				if (StringUtils.isNotBlank(publishStatusStr)) {
					events.setPublishStatus(Boolean.parseBoolean(publishStatusStr));
				}
				User realUser = null;
				// The creator is matched by user name plus person name among persons not deleted.
				// If either value is blank or no such user exists, the importing user becomes the
				// creator.
				if ((StringUtils.isNotBlank(personName)) && (StringUtils.isNotBlank(userName))) {
					realUser = (User) this.commonDao
							.uniqueResultHQL("from User u where u.username=? and u.person.name=? and u.person.deleted=0",
									new Object[] { userName, personName });
					if (realUser != null) {
						events.setUser(realUser);
					} else {
						events.setUser(user);
					}
				} else {
					events.setUser(user);
				}
				SMemorabiliaType type;
				// A type id is applied only when a type with that id exists; otherwise the event
				// keeps its current type, which is none for a new event.
				if (StringUtils.isNotBlank(typeIdStr)) {
					type = this.commonDao.getObject(Short.parseShort(typeIdStr),
							SMemorabiliaType.class);
					if (type != null) {
						events.setSMemorabiliaType(type);
					}
				}
				if (projectId != null) {
					events.setProjectId(projectId);
				}

				// Link entries are found by the event's exported id, and each entry's fileId leads
				// to the file entry with that id attribute.
				List<Element> rmFileEles = WarningUtil
						.getListByCast(doc.selectNodes("/datas/rMFiles/rMFile[@eventId='" + oldEventId + "']"));
				com.torleto.domain.File file = null;
				for (int j = 0; j < rmFileEles.size(); j++) {
					Element element = rmFileEles.get(j);
					String oldFileId = element.elementTextTrim("fileId");
					List<Element> fileEles = WarningUtil
							.getListByCast(doc.selectNodes("/datas/files/file[@id='" + oldFileId + "']"));
					// A new File row is built from the exported metadata. Its path is kept as
					// exported, and the disk copy is placed at that same relative path under
					// fileUploadPath.
					file = new com.torleto.domain.File();
					if (fileEles.size() > 0) {
						Element fileEle = fileEles.get(0);
						file.setName(fileEle.elementTextTrim("name"));
						file.setSuffix(fileEle.elementTextTrim("suffix"));
						SFileType sFileType = new SFileType();

						sFileType.setId(Short.parseShort(fileEle.elementTextTrim("typeId")));
						file.setType(sFileType);
						file.setPath(fileEle.elementTextTrim("path"));
						file.setSize(Long.valueOf(fileEle.elementTextTrim("size")));
						file.setCreateDate(DateUtil.parse(fileEle.elementTextTrim("createTime")));
						// Unpacked files are looked up by exact name.suffix among the direct
						// children of fileSavePath; for example, an entry named "plan" with suffix
						// "docx" needs a child "plan.docx". Without a match nothing is copied, but
						// the row is still saved.
						File dir = new File(fileSavePath);
						if ((dir.exists()) && (dir.isDirectory())) {
							File[] childFiles = dir.listFiles();
							String path = fileEle.elementTextTrim("path").toString();
							HashMap<String, Object> paraMap;
							if (BlankUtil.isBlank(childFiles)) {
								paraMap = new HashMap<String, Object>();
							} else {
								paraMap = new HashMap<String, Object>();
								Map<String, Object> map = mapFilesByName(childFiles);
								String srcStr = fileEle.elementTextTrim("name") + "."
										+ fileEle.elementTextTrim("suffix");
								if (map.containsKey(srcStr)) {
									paraMap.put(path, map.get(srcStr));
									map.remove(srcStr);
								}
							}

							copyFilesIntoDir(paraMap, fileUploadPath);
						}

						this.commonDao.saveObject(file);
					}
					RMemorabiliaFile rmFile = new RMemorabiliaFile();
					rmFile.setEvents(events);
					rmFile.setFile(file);
					addRMFileList.add(rmFile);
				}

			}

			// Saves run in this order: new events, then covered events when coverType is set, then
			// the link rows that refer to both.
			if (!addEventList.isEmpty()) {
				this.commonDao.batchSave(addEventList);
			}
			if ((coverType) && (!updateEventList.isEmpty())) {
				this.commonDao.batchUpdate(updateEventList);
			}
			if (addRMFileList.size() > 0) {
				this.commonDao.batchSave(addRMFileList);
				return;
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 上传大事记压缩包
	 */
	@Override
	public String uploadCaseFile(File upload, String uploadFileName, String uploadDir) throws Exception {

		String relativePath = null;

		// Only the base name is kept, and .zip is always appended; for example, "backup.ZIP" is
		// stored as "backup.zip".
		String fileName = FilenameUtils.getBaseName(uploadFileName);

		String zipName = fileName + ".zip";
		try {
			if (upload == null) {
				return "";
			}

			// The zip is saved under uploadDir/<random 12 characters>/. The return value joins the
			// absolute zip path and the absolute random directory with a comma, which match the
			// two arguments of unPackingData.
			String projDir = CommonTools.getRandStr(12);
			relativePath = uploadDir + "/" + projDir + "/" + zipName;

			FileUtil.saveFile2Disk(upload, ConfigUtil.fileUploadPath + relativePath);
			return ConfigUtil.fileUploadPath + relativePath + "," + ConfigUtil.fileUploadPath + uploadDir + "/"
					+ projDir;
		} catch (Exception e) {
			// On failure the partial file is removed and an empty string is returned, the same
			// value as for a missing upload.
			FileUtil.deleteFileFromDisk(ConfigUtil.fileUploadPath + relativePath);
		}
		return "";
	}

	/**
	 * 解压文件
	 */
	@Override
	public String unPackingData(String filePath, String decompressPath) throws Exception {

		// Returns the extraction directory on success and null when extraction fails, so callers
		// must check for null.
		try {
			ApacheZipTool.unZip(filePath, decompressPath);
			return decompressPath;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 复制解压的文件到服务器
	 */
	@SuppressWarnings({"rawtypes"})
	private boolean copyFilesIntoDir(Map<String, Object> map, String destDir) throws Exception {

		// Keys are destination paths relative to destDir, and values are the source File objects
		// taken from mapFilesByName.
		Set set = map.keySet();
		for (Iterator it = set.iterator(); it.hasNext();) {
			String key = (String) it.next();
			String destPath = destDir + "/" + key;
			// A key whose canonical destination does not lie below destDir, such as "../x", stops
			// the whole copy with IllegalArgumentException; entries copied before it stay in
			// place.
			if (!new File(destPath).getCanonicalPath().startsWith(new File(destDir).getCanonicalPath() + File.separator)) {
				throw new IllegalArgumentException("Invalid file path: " + key);
			}
			try {
				copyFile((File) map.get(key), destPath);
			} catch (Exception e) {
				throw e;
			}
		}
		return true;
	}

	/**
	 * 文件复制
	 * 
	 * @param srcFile
	 *            源文件
	 * @param destPath
	 *            目标文件名
	 */
	private static void copyFile(File srcFile, String destPath) throws Exception {

		// Creates missing parent directories, then streams the source into destPath, replacing any
		// file already there.
		InputStream input = null;
		OutputStream output = null;
		try {
			File file = new File(destPath);
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			input = new FileInputStream(srcFile);
			output = new FileOutputStream(destPath);
			IOUtils.copy(input, output);
		} catch (Exception e) {
			throw e;
		} finally {
			// Each stream is closed in its own try, so a failure closing one, including a stream
			// never opened, does not skip the other. Input close errors are ignored, and output
			// close errors are printed.
			try {
				input.close();
			} catch (Exception e) {
			}
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static boolean isIdList(String ids) {

		// Accepts digits separated by commas with optional spaces: " 3, 12 " passes, while "3,a",
		// "3," and "" fail.
		return ids.matches("\\s*\\d+\\s*(,\\s*\\d+\\s*)*");
	}

	private static Map<String, Object> mapFilesByName(File[] files) throws Exception {

		// Maps each file's bare name to its File, so lookups by "name.suffix" work; names within
		// one directory listing are unique.
		Map<String, Object> map = Collections.synchronizedMap(new HashMap<String, Object>());
		for (File f : files) {
			map.put(f.getName(), f);
		}
		return map;
	}

	/**
	 * 检测XML文件能否读取
	 */
	@Override
	public String checkExitis(String xmlPath) throws Exception {

		// Returns an empty string when the XML parses; read or parse errors are rethrown.
		try {
			Document doc = readDocumentFromPath(xmlPath);
			if (doc != null) {
				return "";
			}
		} catch (Exception e) {
			throw e;
		}
		return null;
	}

	/**
	 * 获取文档树
	 */
	@Override
	public Document getDocument(File file) {

		// Parses with external general entities, external parameter entities and external DTD
		// loading turned off; any failure becomes a RuntimeException.
		Document doc = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			SAXReader reader = new SAXReader();
			// 禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = reader.read(fis);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return doc;
	}

	/**
	 * 解析出Document节点树
	 */
	private static Document readDocumentFromPath(String docPath) throws Exception {

		// Same parser settings as getDocument, but reads from a path and rethrows the original
		// exception.
		Document doc = null;
		try {
			File file = new File(docPath);
			SAXReader reader = new SAXReader();
			// 禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			doc = reader.read(file);
		} catch (Exception e) {
			throw e;
		}
		return doc;
	}

	/**
	 * 删除文件包
	 */
	@Override
	public void deletePackage(String filePath) {

		try {
			// Deletes the tree depth first: files directly, subdirectories by recursion, then the
			// emptied directory itself. A blank listing deletes the location at once.
			File location = new File(filePath);
			File[] files = location.listFiles();
			if (BlankUtil.isBlank(files)) {
				location.delete();
				return;
			}
			for (int i = 0; i < files.length; i++) {
				if (files[i].isFile()) {
					files[i].delete();
				} else if (files[i].isDirectory()) {
					deletePackage(files[i].getPath());
				}
				if (files[i].length() == 0L) {
					files[i].delete();
				}
			}
			location.delete();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void addEventsTemplate(EventsTemplate template, Integer projectId, User user) {

		try {
			// A null template is ignored. Otherwise it is tied to the project and user and saved,
			// with failures rethrown unchecked.
			if (template == null) {
				return;
			}
			template.setProject(this.commonDao.getObject(projectId, Project.class));
			template.setUser(user);
			this.commonDao.saveObject(template);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	@SuppressWarnings({"rawtypes"})
	public JsonPage listEventsTemplate() {

		// Returns every template, with no project or user filter.
		JsonPage jsonpage = new JsonPage();
		List datas = this.commonDao.findObjectsByQuery("from EventsTemplate e", null, 0);
		jsonpage.setRoot(datas);
		return jsonpage;
	}

	@Override
	public void modifyEventsTemplate(EventsTemplate template) {

		try {
			// Only content and name are copied onto the stored template, and an unknown uid is a
			// no-op.
			EventsTemplate entity = this.commonDao.getObject(template.getTemplateUid(),
					EventsTemplate.class);
			if (entity == null) {
				return;
			}
			entity.setContent(template.getContent());
			entity.setName(template.getName());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void deleteEventsTemplate(EventsTemplate template) {

		// A null template or a blank uid is a no-op.
		if ((template == null) || (StringUtils.isBlank(template.getTemplateUid()))) {
			return;
		}
		EventsTemplate object = this.commonDao.getObject(template.getTemplateUid(), EventsTemplate.class);

		this.commonDao.deleteObject(object);
	}
}
