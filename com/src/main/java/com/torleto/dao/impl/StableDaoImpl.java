/*
 * Adds a row to a lookup table whose entity class is chosen at run time by name, filling name,
 * comm, defaultis and candelete by reflection. The new row gets an ord made of the parent prefix
 * plus a two-digit position. addLevelObj builds the instance and hands it to generateOrd.
 * generateOrd renumbers the existing siblings that share the prefix, appends the new instance
 * after them and saves the whole list in one batch.
 */
package com.torleto.dao.impl;

import com.torleto.dao.StableDao;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.JtyLogger;
import org.springframework.stereotype.Repository;

@Repository("stableDao")
public class StableDaoImpl extends CommonDaoImpl implements StableDao {
	private static final JtyLogger logger = JtyLogger.getLogger(StableDaoImpl.class ,"标准表DAO", JtyLogger.SYSTEM_LOG);

	/**
	 * Creates a row of the class com.torleto.domain.objName by reflection. That class needs
	 * setName(String), setComm(String) and bean properties candelete, defaultis, id and ord.
	 * Returns the new id, or 0 after logging any failure.
	 */
	@Override
	public int addLevelObj(String objName, String objValue, String objText,
			boolean canDelete ,boolean isDefault ,String preOrd) {
		try {
			Class<?> clazz = Class.forName("com.torleto.domain." + objName);
			
			Object instance = clazz.newInstance();
			Method nameSetMethod = clazz.getMethod("setName", new Class<?>[]{String.class});
			nameSetMethod.invoke(instance, objValue);
			Method commSetMethod = clazz.getMethod("setComm", new Class<?>[]{String.class});
			commSetMethod.invoke(instance, objText);
			
			//可删除属性
			PropertyDescriptor canDeleteDescriptor = new PropertyDescriptor("candelete",clazz);
			//默认属性
			PropertyDescriptor defaultDescriptor  =  new PropertyDescriptor("defaultis",clazz);
			//id
			PropertyDescriptor idDescriptor = new PropertyDescriptor("id",clazz);
			//默认值
			defaultDescriptor.getWriteMethod().invoke(instance, isDefault);
			//可删除值
			canDeleteDescriptor.getWriteMethod().invoke(instance, canDelete);
			//生成排序字段
			this.generateOrd(objName, preOrd, instance);
			
			// The id is read only after generateOrd has saved the instance, so it reflects
			// whatever the save assigned; the cast requires the id property to be an Integer.
			return (Integer) idDescriptor.getReadMethod().invoke(instance);
		} catch (Exception e) {
			// Any failure, such as an unknown class name, a missing setter or property, or a
			// failing save, is logged and reported as 0.
			logger.error("标准表维护出错！", e);
			return 0;
		}
	}

	
	/**
	 * 生成排序
	 * @param objName
	 * @param preOrd
	 * @param instance
	 * @throws Exception 
	 */
	public void generateOrd(String objName, String preOrd, Object instance) throws Exception{
		//取出同级的集合并排序
		List<?> list = this.findObjectsByQuery("from " + objName + " cl where cl.ord like ? order by cl.ord", preOrd+"__",Integer.MAX_VALUE);
		// Siblings are the rows whose ord is preOrd plus exactly two characters, since each _ in a
		// LIKE pattern matches one character; they are re-sorted here by the numeric value of
		// those last two characters.
		Collections.sort(list,new OrdComparator());
		int size = list.size();
		int i = 0;
		for (;i<size;i++) {
			Object obj = list.get(i);
			// Siblings are renumbered densely from 0 in sorted order, with a leading zero below
			// 10: with preOrd "01" and three siblings they become 0100, 0101 and 0102, closing any
			// gaps left by earlier removals.
			String ord = preOrd+(i<10?"0":"")+i;
			PropertyDescriptor ordDescriptor = new PropertyDescriptor("ord",instance.getClass());
			ordDescriptor.getWriteMethod().invoke(obj, ord);
		}
		// After the loop i equals the sibling count, so the new instance takes the next slot, 0103
		// in the example above; with no siblings it gets preOrd plus 00.
		String ord = preOrd+(i<10?"0":"")+i;
		PropertyDescriptor ordDescriptor = new PropertyDescriptor("ord",instance.getClass());
		ordDescriptor.getWriteMethod().invoke(instance, ord);
		((List<Object>) list).add(instance);
		// The renumbered siblings and the new instance are written together in one batch call.
		super.batchSaveOrUpdate(list);
	}

	/**
	 * Orders objects by the last two characters of their trimmed ord, parsed as an integer. It
	 * returns 1 only when the first value is larger. It returns -1 in every other case, including
	 * equal values and any reflection or parse error, which is printed.
	 */
	final class OrdComparator implements Comparator<Object> {
		@Override
		public final int compare(Object arg0, Object arg1) {
				try {
					// The ord property is resolved on the first argument's class, and its read
					// method is then invoked on both arguments.
					PropertyDescriptor descriptor = new PropertyDescriptor("ord",arg0.getClass());
					String ord0 = descriptor.getReadMethod().invoke(arg0).toString().trim();
					String ord1 = descriptor.getReadMethod().invoke(arg1).toString().trim();
					ord0 = ord0.substring(ord0.length() - 2);
					ord1 = ord1.substring(ord1.length() - 2);
					if (Integer.valueOf(ord0) > Integer.valueOf(ord1)) {
						return 1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return -1;
			}
		}
}
