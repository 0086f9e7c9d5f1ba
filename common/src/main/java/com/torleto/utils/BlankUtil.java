package com.torleto.utils;

import java.util.Collection;
import java.util.Map;

/**
 * 空验证工具类
 *
 */
public class BlankUtil {

    private BlankUtil() {
    }

    /**
     * 判断字符串是否为空白字符串
     *
     * @param str 字符串源
     * @return 是否为空白字符串
     */
    public static boolean isBlank(String str) {
        // Whitespace-only strings count as blank because of trim, so "  " returns true.
        return null == str || str.trim().length() == 0;
    }

    /**
     * 判断集合是否为空
     *
     * @param collection 集合源
     * @return 集合是否为空
     */
    public static boolean isBlank(Collection<?> collection) {
        // A collection holding only nulls is not blank, since only size is checked.
        return null == collection || collection.size() == 0;
    }

    /**
     * 判断map是否为空
     *
     * @param map map对象
     * @return 是否空
     */
    public static boolean isBlank(Map<?, ?> map) {
        return null == map || map.size() == 0;
    }

    /**
     * 判断字节数组是否为空
     *
     * @param bytes 字节数组源
     * @return 字节数组是否为空
     */
    public static boolean isBlank(byte[] bytes) {
        // Array overloads check length only. An array of zeros or nulls is not blank.
        return null == bytes || bytes.length == 0;
    }

    /**
     * 判断短整型数组是否为空
     *
     * @param shorts 短整型数组源
     * @return 短整型数组是否为空
     */
    public static boolean isBlank(short[] shorts) {
        return null == shorts || shorts.length == 0;
    }

    /**
     * 判断字符数组是否为空
     *
     * @param chars 字符数组源
     * @return 字符数组是否为空
     */
    public static boolean isBlank(char[] chars) {
        return null == chars || chars.length == 0;
    }

    /**
     * 判断整型数组是否为空
     *
     * @param ints 整型数组源
     * @return 整型数组是否为空
     */
    public static boolean isBlank(int[] ints) {
        return null == ints || ints.length == 0;
    }

    /**
     * 判断长整型数组是否为空
     *
     * @param longs 长整型数组源
     * @return 长整型数组是否为空
     */
    public static boolean isBlank(long[] longs) {
        return null == longs || longs.length == 0;
    }

    /**
     * 判断布尔型数组是否为空
     *
     * @param booleans 布尔型数组源
     * @return 布尔型数组是否为空
     */
    public static boolean isBlank(boolean[] booleans) {
        return null == booleans || booleans.length == 0;
    }

    /**
     * 判断浮点型数组是否为空
     *
     * @param floats 浮点型数组源
     * @return 浮点型数组是否为空
     */
    public static boolean isBlank(float[] floats) {
        return null == floats || floats.length == 0;
    }

    /**
     * 判断双精度型数组是否为空
     *
     * @param doubles 双精度型数组源
     * @return 双精度型数组是否为空
     */
    public static boolean isBlank(double[] doubles) {
        return null == doubles || doubles.length == 0;
    }

    /**
     * 判断对象数组是否为空
     *
     * @param objs 对象数组源
     * @return 对象数组是否为空
     */
    public static boolean isBlank(Object[] objs) {
        // Any reference-type array, such as the File[] in ApacheZipTool, resolves to this
        // overload. A bare null literal matches several overloads and does not compile without a
        // cast.
        return null == objs || objs.length == 0;
    }

    /**
     * 判断数值是否为空
     *
     * @param num 数值
     * @return 是否为空
     */
    public static boolean isBlank(Number num) {
        // Only null counts as blank; zero is not blank.
        return null == num;
    }
}
