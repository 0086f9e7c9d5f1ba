/*
 * Casts an Object to List, Map or Set in one place so callers avoid unchecked warnings at each
 * call site; element types are not checked.
 */
package com.torleto.utils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class WarningUtil {

@SuppressWarnings("rawtypes")
public static List getListByCast(Object object){
return (List)object;
}

@SuppressWarnings("unchecked")
public static<T, E> Map<T, E> getMapByCast(Object object){
return (Map<T, E>)object;
}

@SuppressWarnings("unchecked") 
public static<T> Set<T> getSetByCast(Object object){
return (Set<T>)object;
}
}
