/*
 * Imports standard-table rows from an XML file. The file names an entity class and lists type
 * entries. Each entry becomes an instance of that class, filled through reflective setters, and
 * the instances are compared with the rows of that class already in the database. The comparison
 * yields StandardExtendedBean rows that pair each imported item with the stored row it matches by
 * name, or null when nothing differs. The same XML parser also reads the class name, the level
 * flag and an index of standard file paths, while other methods save an uploaded package as a zip
 * under a random folder and unpack it.
 */
package com.torleto.service.impl;

import com.torleto.Core.JsonPage;
import com.torleto.beans.StandardExtendedBean;
import com.torleto.dao.CommonDao;
import com.torleto.service.ImportStandardService;
import com.torleto.utils.ApacheZipTool;
import com.torleto.utils.BlankUtil;
import com.torleto.utils.CommonTools;
import com.torleto.utils.ConfigUtil;
import com.torleto.utils.FileUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.annotation.Resource;

import org.apache.log4j.JtyLogger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Service;

@Service("importStandardService")
public class ImportStandardServiceImpl implements ImportStandardService {
	private static JtyLogger logger = JtyLogger.getLogger(ImportStandardServiceImpl.class, "文件导入", JtyLogger.PROJECT_LOG);
	@Resource
	private CommonDao commonDao;

	/**
	 * Accessor names are looked up reflectively on whatever entity class the XML names, so that
	 * class must expose public methods with exactly these names.
	 */
	private final String GET_ID = "getId";

	private final String SET_ID = "setId";

	private final String GET_NAME = "getName";

	private final String SET_NAME = "setName";

	private final String GET_COMM = "getComm";

	private final String SET_COMM = "setComm";

	private final String SET_ORD = "setOrd";

	private final String GET_ORD = "getOrd";

	/**
	 * Match codes for one imported item against one stored row are: name and id equal, name equal
	 * but id different, or name different. An equal id alone never counts as a match.
	 */
	private final int EQUALS_NAME_ID = 1;

	private final int EQUALS_NAME_ONLY = 2;

	private final int EQUALS_NULL = 0;

	private final String STANDARD_FILE_XPATH = "/standardFiles/file";

	@Override
	public String getClassName(String fileName) throws Exception {

		// Reads the trimmed text of the root's className child; dom4j yields null when that child
		// is absent.
		Element element = parseXmlFile(fileName).getRootElement();

		return element.elementTextTrim("className");
	}

	@Override
	public boolean isLevel(String fileName) throws Exception {

		Element element = parseXmlFile(fileName).getRootElement();

		// Boolean.valueOf is true only for the text true in any letter case, so an absent isLevel
		// element or any other text gives false.
		return Boolean.valueOf(element.elementTextTrim("isLevel"));
	}

	@Override
	public boolean checkXMLDataDifference(String fileName) throws Exception {
		// True when loadXMLData yields a list of differences; that method returns null when every
		// imported item already exists with the same name and id.
		List<StandardExtendedBean> list = loadXMLData(fileName);
		if (BlankUtil.isBlank(list))
			return false;
		else
			return true;
	}

	@Override
	public String checkExitis(String fileName) throws Exception {
		try {
			// On success the empty string is returned; a parse failure is rethrown unchanged.
			Document dom = parseXmlFile(fileName);
			if (dom != null)
				return "";
			return null;
		} catch (Exception e) {
			throw e;
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public List<StandardExtendedBean> loadXMLData(String fileName) throws Exception {
		Document dom = parseXmlFile(fileName);
		Element element = dom.getRootElement();
		String className = element.elementTextTrim("className");
		//只导入importData中列出的标准表类，该类名随后要被实例化并拼入查询
		if (!ResourceBundle.getBundle("importData").containsKey(className))
			throw new IllegalArgumentException("不可导入的标准表：" + className);
		// Each type child of the root becomes one new instance of the named class, in document
		// order.
		List<Element> nodeList = (List<Element>) element.selectNodes("type");
		List<Object> newList = new ArrayList<Object>();
		for (Object firstTypeElement : nodeList){
			// Each entry needs a fresh instance, so the class must have a public no-argument
			// constructor. The id text must parse as a Short (-32768 to 32767); missing or
			// non-numeric text throws NumberFormatException and aborts the whole load.
			Object newElement = Class.forName(className).newInstance();
			//首先取id值,采用Short类型
			invokeSetter(newElement, SET_ID, Short.valueOf(((Element) firstTypeElement).elementTextTrim("id")),
					Short.class);
			invokeSetter(newElement, SET_NAME, ((Element) firstTypeElement).elementTextTrim("name"), String.class);
			invokeSetter(newElement, SET_COMM, ((Element) firstTypeElement).elementTextTrim("comm"), String.class);
			// ord is passed as a String, so setOrd must take a String parameter. getMethod matches
			// parameter types exactly, so a setId taking primitive short would not be found
			// either.
			invokeSetter(newElement, SET_ORD, ((Element) firstTypeElement).elementTextTrim("ord"), String.class);
			newList.add(newElement);
		}
		StringBuffer query = new StringBuffer();
		// The class name checked above becomes the entity name of the HQL query, which loads every
		// stored row of that table ordered by ord.
		query.append("from ").append(className).append(" as st order by st.ord");
		List<Object> curObjList = commonDao.findObjectsByQuery(query.toString(), null, Integer.MAX_VALUE);
		return buildExtendedBeans(curObjList, newList);
	}

	/**
	 * For each imported item, scans the stored rows in order and takes the first one with the same
	 * trimmed name; that pair becomes one output bean. An item with no name match gets a bean
	 * without quoted fields. isAllAft stays true only if every item matched both name and id, and
	 * then null is returned instead of the list, so an empty import also returns null. Example:
	 * imported (3, Steel) against stored (5, Steel) matches by name only, giving a list whose bean
	 * has id 3 and quotedId 5.
	 */
	private List<StandardExtendedBean> buildExtendedBeans(List<Object> curObjList, List<Object> newObjList)
			throws Exception {

		List<StandardExtendedBean> list = new ArrayList<StandardExtendedBean>();
		StandardExtendedBean extBean = null;
		boolean isAllAft = true;
		// 新的list和当前的进行循环判断
		for (int newItr = 0; newItr < newObjList.size(); newItr++) {
			Object sbean = newObjList.get(newItr);
			boolean flag = true;
			for (int i = 0; i < curObjList.size(); i++) {
				Object b = curObjList.get(i);
				String sbname = String.valueOf(invokeGetter(sbean, GET_NAME)).trim();
				String bname = String.valueOf(invokeGetter(b, GET_NAME)).trim();
				String sbid = String.valueOf(invokeGetter(sbean, GET_ID)).trim();
				String bid = String.valueOf(invokeGetter(b, GET_ID)).trim();

				// Name is compared first; an equal id with a different name still yields
				// EQUALS_NULL.
				int status = sbname.equals(bname) ? sbid.equals(bid) ? EQUALS_NAME_ID : EQUALS_NAME_ONLY : EQUALS_NULL;

				if (status == EQUALS_NULL) {
					continue;
				}
				flag = false;
				isAllAft = status == EQUALS_NAME_ONLY ? false : isAllAft;
				extBean = createExtendedBean(sbean, b);
				// Stopping at the first name match means later stored rows with the same name are
				// ignored.
				break;
			}
			if (flag) {
				extBean = createExtendedBean(sbean, null);
				isAllAft = false;
			}

			list.add(extBean);
		}

		return isAllAft ? null : list;
	}

	// 设置扩展包装bean的value
	private StandardExtendedBean createExtendedBean(Object sbean, Object b) throws NumberFormatException,
			SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {
		StandardExtendedBean extBean = new StandardExtendedBean();
		// Values pass through String.valueOf, so a null getter result becomes the text null; for
		// the id this makes Short.valueOf throw NumberFormatException.
		extBean.setId(Short.valueOf(String.valueOf(invokeGetter(sbean, GET_ID))));
		extBean.setName(String.valueOf(invokeGetter(sbean, GET_NAME)));
		extBean.setComm(String.valueOf(invokeGetter(sbean, GET_COMM)));
		extBean.setOrd(String.valueOf(invokeGetter(sbean, GET_ORD)));
		// Quoted fields record the stored row that matched, and stay unset when b is null.
		if (b != null) {
			extBean.setQuotedId(Short.valueOf(String.valueOf(invokeGetter(b, GET_ID))));
			extBean.setQuotedName(String.valueOf(invokeGetter(b, GET_NAME)));
		}
		return extBean;
	}

	private static Method findMethod(Object sbean, String methodName, Class<?> paramType) throws SecurityException,
			NoSuchMethodException {
		Class<?> className = sbean.getClass();
		Method method;
		// A null paramType looks up a no-argument method. getMethod only finds public methods,
		// including inherited ones.
		if (paramType == null)
			method = className.getMethod(methodName);
		else
			method = className.getMethod(methodName, paramType);
		return method;
	}

	private Object invokeGetter(Object sbean, String methodName) throws SecurityException, NoSuchMethodException,
			IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method method = findMethod(sbean, methodName, null);
		return method.invoke(sbean);
	}

	private void invokeSetter(Object sbean, String methodName, Object value, Class<?> paramType)
			throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
			InvocationTargetException {
		Method method = findMethod(sbean, methodName, paramType);
		method.invoke(sbean, value);
	}

	/**
	 * Each call builds a new SAXReader and reads the file at the given path; parse and I/O errors
	 * reach the caller.
	 */
	private static Document parseXmlFile(String filePath) throws Exception {
		SAXReader reader;
		try {
			reader = new SAXReader();
			// 禁止解析外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			return reader.read(new File(filePath));
		} catch (Exception e) {
			throw e;
		}
	}

	@Override
	public List<String> getStandardFiles(String directoryPath) throws Exception {

		Document document = parseXmlFile(directoryPath);
		// The XPath is absolute, so only file elements directly under a root named standardFiles
		// are read. No match yields an empty list, and paths keep document order.
		List<Element> nodeList = document.selectNodes(STANDARD_FILE_XPATH);
		List<String> filesPathList = new ArrayList<String>();
		for (Element file : nodeList) {
			filesPathList.add(file.getTextTrim());
		}
		return filesPathList;
	}

	@Override
	public String uploadModuleFile(File uploadFile, String sourceFileName, String path) {
		// Only the last path segment of the client name is used, and the text from its last dot on
		// is dropped. For example, reports/a.b.xml gives a.b, which is saved as a.b.zip.
		String baseName = new File(sourceFileName).getName();
		int dot = baseName.lastIndexOf(".");
		String titleNoSuffix = dot < 0 ? baseName : baseName.substring(0, dot);
		String filePathsavedOnDisk = null;
		String filename=titleNoSuffix+".zip";
		try {
			if (uploadFile != null) {
				// A 12-character random folder keeps uploads with the same name apart. The return
				// value is the full file path and that folder's path, joined by a comma.
				String d = CommonTools.getRandStr(12);
				filePathsavedOnDisk = path +"/"+d+"/"+ filename;
				
				FileUtil.saveFile2Disk(uploadFile, ConfigUtil.fileUploadPath + filePathsavedOnDisk);
				
				return ConfigUtil.fileUploadPath+filePathsavedOnDisk+","+ConfigUtil.fileUploadPath+path +"/"+d;
			}else{
				return "";
			}
		} catch (Exception e) {

			logger.error("导入*********************" + e);
			// Removes a partly written file only when its path was already built. The failure is
			// reported as an empty string, the same as a null upload.
			FileUtil.deleteFileFromDisk(filePathsavedOnDisk == null ? null : ConfigUtil.fileUploadPath + filePathsavedOnDisk);

			return "";
		}

	}

	@Override
	public String unPackingData(String filePath,String des) throws Exception {
		try {
			// Returns the destination folder so the caller can look for the unpacked XML there;
			// unzip failures are rethrown.
			ApacheZipTool.unZip(filePath,des);
			return des;
		} catch (Exception e) {
			throw e;
		}



	}

	@Override
	public JsonPage getxmlStandardData(String xmlPath)
			throws Exception {
		JsonPage jp = new JsonPage();
		// The root is null when nothing in the file differs from the stored rows.
		jp.setRoot(loadXMLData(xmlPath));
		return jp;
	}

}
