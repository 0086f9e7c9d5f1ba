/*
 * Declares the event operations for projects: creating, changing and deleting events, with
 * separate variants for published events and for notification; attaching and listing event files;
 * building report data; importing events from an uploaded package read with dom4j; and managing
 * event templates. The import methods fit together by type, since getDocument yields the dom4j
 * Document that addAndDecodeXMLFile consumes.
 */
package com.torleto.service;

import com.torleto.Core.JsonPage;
import com.torleto.domain.Events;
import com.torleto.domain.EventsTemplate;
import com.torleto.domain.User;

import java.util.Date;
import java.util.List;

import org.dom4j.Document;

/**
 * Events, event files and event templates for projects. Uploaded content is a java.io.File,
 * written fully qualified, because com.torleto.domain.File is the stored file record type elsewhere.
 */
public interface EventsService {

	public int addEvents(User user, Events event, String strJson);

	public int addPublishEvents(User user, Events events, String vmdate);

	/**
	 * The event is named by its Integer id and the upload is a java.io.File; the result is a
	 * String, not a numeric id.
	 */
	public String addEventsFiles(Integer eventId, java.io.File file,
			String fileName, String fileType, User loginUser);

	public Events eventsInfo(Integer eventsId);

	public String getProjectNameById(Integer id);

	public JsonPage findEventsList(Integer projectId,User loginUser,
			Events events, JsonPage page) ;

	public List<Events> findMilestoneEventList(Integer projectId, Date startDate);

	public JsonPage loadEventsInfo(Integer eventId) ;

	public int modifyEvents(User loginUser, Events events);
	
	public int modifyEventsForNotify(User loginUser, Events events);

	public int modifyEventsForPublish(User loginUser, Events events);

	/**
	 * Unlike modifyEvents, this declares a checked Exception, so a caller must handle it or
	 * rethrow it.
	 */
	public int deleteEvents(User user, Integer eventsId) throws Exception;

	public int deleteEventsForPublish(User user, Integer eventsId) throws Exception;

	/**
	 * The project id is a primitive int, so a null id cannot be passed; the year, dates, line and
	 * combo data all arrive as strings.
	 */
	public JsonPage getProjectEventReportData(int projectId, User loginUser,
			String year, String startDate, String endDate, String projectLine, String jsonComboxData) throws Exception;

	public void deleteEventFile(String fileId) throws Exception;

	public JsonPage listProjEventFile(Integer eventId) throws Exception;

	public Events modifyPublishEvent(Integer event, User user);

	public List<Events> findProjectLineEventsList(Integer projectId,String ord);

	public String eventsPath(Integer projectId, User loginUser, Events events,
			String projectName);

	public String uploadCaseFile(java.io.File file, String fileName, String realFileName) throws Exception;

	public String unPackingData(String filePath, String filePackage) throws Exception;

	public String checkExitis(String rootPath) throws Exception;

	/**
	 * Unlike the unpack and check methods next to it, this declares no checked exception.
	 */
	public Document getDocument(java.io.File file);

	public void deletePackage(String filePackage);

	/**
	 * 解析XML文件
	 * @param document
	 * @param loginUser
	 * @param projectId
	 */
	public void addAndDecodeXMLFile(Document document, User loginUser, String fileSuf, String rootPath, Integer projectId, boolean comboxSelect) ;

	public void addEventsTemplate(EventsTemplate eventsTemplate, Integer projectId, User loginUser);

	public JsonPage listEventsTemplate();

	public void modifyEventsTemplate(EventsTemplate eventsTemplate);

	public void deleteEventsTemplate(EventsTemplate eventsTemplate);

}
