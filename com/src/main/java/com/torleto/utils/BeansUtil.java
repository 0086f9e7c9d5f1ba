/*
 * Static helper that copies values between two objects by matching field names. For each field
 * declared on the source class, it reads the value through the source getter and writes it through
 * the target setter.
 */
package com.torleto.utils;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

public class BeansUtil {

    private BeansUtil() {
    }

    public static Object copyProperties(Object sourceObj, Class<?> targetCls) throws InstantiationException,
            IllegalAccessException, ClassNotFoundException {
        // The target class is reloaded by name and instantiated through its no-argument
        // constructor, so it must have an accessible one.
        return BeansUtil.copyProperties(sourceObj, Class.forName(targetCls.getName()).newInstance());
    }

    public static Object copyProperties(Object sourceObj, Object targetObj) {

        if (sourceObj == null) {
            throw new IllegalArgumentException("sourceObj is null");
        }

        if (targetObj == null) {
            throw new IllegalArgumentException("targetObj is null");
        }

        // getDeclaredFields returns only fields declared on that class itself, so inherited fields
        // are never copied.
        Field[] sourceObjFields = sourceObj.getClass().getDeclaredFields();

        Field[] targetObjFields = targetObj.getClass().getDeclaredFields();

        if (targetObjFields.length == 0) {
            return targetObj;
        }

        Field targetObjField = null;

        PropertyDescriptor sourceObjPD = null;

        PropertyDescriptor targetObjPD = null;

        for (int i = 0; i < sourceObjFields.length; i++) {
            Field sourceObjField = sourceObjFields[i];
            try {
                targetObjField = targetObj.getClass().getDeclaredField(sourceObjField.getName());

                // Types must be the very same Class, so an int field is not copied into an Integer
                // one.
                if (targetObjField == null || sourceObjField.getType() != targetObjField.getType()) {
                    continue;
                }

                sourceObjPD = new PropertyDescriptor(sourceObjField.getName(), sourceObj.getClass());
                targetObjPD = new PropertyDescriptor(targetObjField.getName(), targetObj.getClass());
                targetObjPD.getWriteMethod().invoke(targetObj, sourceObjPD.getReadMethod().invoke(sourceObj));

            } catch (SecurityException | NoSuchFieldException | IntrospectionException | IllegalArgumentException
                    | IllegalAccessException | InvocationTargetException e) {
                // A failure skips only that field. A static field such as serialVersionUID has no
                // getter, so PropertyDescriptor throws and the field is passed over. An exception
                // from a setter leaves the fields copied before it in place.
                continue;
            }
        }

        return targetObj;
    }

}
