/*
 * Independent static helpers: width-limited truncation, stripping a leading character, shortening
 * image and link URLs to their servlet/image part, turning line breaks into <BR />, regex
 * replacement, picking a name not yet used in a table column, String[] to Integer[] conversion and
 * a random four-letter string. Only generateImportName reaches outside, querying through the given
 * CommonDao.
 */
package com.torleto.utils;

import com.torleto.dao.CommonDao;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.entropysoft.transmorph.ConverterException;
import net.entropysoft.transmorph.DefaultConverters;
import net.entropysoft.transmorph.Transmorph;

import org.apache.commons.lang.StringUtils;

public class Utils {
/**
 * 功能描述 题目内容控制字数
 * @param src 字串
 * @param maxWidth 待截取的字数
 * @return String  
 */
public static String subStr(String src, int maxWidth) {

    int i = 0;
    int num = 0;
    StringBuffer result = new StringBuffer();// 存放截取字符串

    while (i < src.length()) {
        // Chars 0-255 outside 'A'-'Z' weigh 1, and uppercase letters and chars above 255 weigh 2.
        // With maxWidth 3, "AbC" keeps A (2) and b (3), but C would make 5, so "Ab..." is
        // returned; the ellipsis is not counted in the width.
        if (src.charAt(i) >= 0 && src.charAt(i) <= 255
                && (src.charAt(i) <= 64 || src.charAt(i) >= 91))// 大写字母以外的单字节字符当做一个字符
            num++;
        else
            num = num + 2;// 汉字及大写字母当做2个字符
        if (num > maxWidth) {
            return result.toString() + "...";
        } else {
            result.append(src.charAt(i));
        }
        i++;
    }

    // Reached only when everything fits, so the input comes back without an ellipsis.
    return src;
}
/**
 * 功能描述 去除字符串左边 指定字符
 * @param text String待处理字符串
 * @param c char待去除的字符
 * @return String
 */
public static String removeAllLeftZero(String text,char c){
    // Trims first, so with c '0' the text "  007 " gives "7", and text made only of c gives "".
    String fullTrim = text.trim();
    int i = 0;
    while(i < fullTrim.length()){
        char ch = fullTrim.charAt(i);
        if(ch == c){
            i++;
        }else{
            break;
        }
    }
    return fullTrim.substring(i);
}


public static String replaceImageAndAuthorUrl(String htm) throws Exception {
    Pattern p = Pattern.compile("<(?i)(?:(?:img[^>]+?src)|(?:a[^>]+?href))=\"([^\">]+)\"[^>]*?>");
    Matcher m = p.matcher(htm);

    // m keeps scanning the original text even though htm is reassigned below, so replacements
    // never shift later matches.
    while (m.find()) {
        String tmpWholeStr = m.group(0);
        Pattern tmpPPattern = Pattern.compile("<(?i)(?:(?:img[^>]+?src)|(?:a[^>]+?href))=\"([^\">]+)\"[^>]*?>");
        Matcher tmpPMatcher = tmpPPattern.matcher(tmpWholeStr);
        
        while (tmpPMatcher.find()) {
            
            
            String oldImageUrl = tmpPMatcher.group(1);
            
            //如果提取的是图片中的图片路径，则使用以下方法;异常时输出异常内容并继续处理
            try {
                if(oldImageUrl.contains("servlet/image")){
                    int start = oldImageUrl.indexOf("servlet/image");
                    // "/app/servlet/image?id=1" becomes "servlet/image?id=1"; String.replace
                    // rewrites every identical copy of the tag in htm.
                    String newImageUrl = oldImageUrl.substring(start);
                    htm = htm.replace(tmpWholeStr, tmpWholeStr.replace(oldImageUrl, newImageUrl));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
    }
    return htm;
}



/**
 *<pre>功能描述：将回车换行符替换成<br/></pre>
 */
public static String replaceHTMLWrap(String str){ 
    if(StringUtils.isBlank(str)){
    	return str; 
    }
    // \r\n is listed first so a CRLF pair yields one <BR /> rather than two.
    Pattern ptn = Pattern.compile("\r\n|\r|\n"); 
    Matcher mtc = ptn.matcher(str); 
    str = mtc.replaceAll("<BR />");
    return str;
}

/**
 *<pre>功能描述：将匹配正则的内容替换成指定字符串</pre> 
 */
public static String replaceAllHtmlWrap(String str,String regex,String replacement){ 
    if(StringUtils.isBlank(str)){
    	return str; 
    }
    Pattern ptn = Pattern.compile(regex); 
    Matcher mtc = ptn.matcher(str); 
    str = mtc.replaceAll(replacement);
    return str;
}
/**
 * 
 *<pre>功能描述：生成不重复的名字</pre>
 */
public static String generateImportName(String name, String tableName,
        String column, CommonDao dao) {
    // Regex metacharacters get a backslash so REGEXP matches the name literally, then those
    // backslashes are doubled for the SQL literal: "a.b" becomes a\\.b in the query.
    String literalName = escapeSqlLiteral(name.replaceAll("([\\\\.^$|?*+()\\[\\]{}])", "\\\\$1"));
    List names = dao.findObjectsBySQL(
            "SELECT t." + column + " FROM " + tableName + " t WHERE  t." + column
                    + " REGEXP '(^" + literalName + "-[1-9][0-9]*)|^" + literalName + "$' order by t." + column)
            .list();
    String name0 = name;
    if (!BlankUtil.isBlank(names)) {
        int i = 1;
        // With rows "a" and "a-1", the loop tries a and then a-1, and returns "a-2".
        while (names.contains(name0)) {
            name0 = name + "-" + i++;
        }
    }
    return name0;

}

private static String escapeSqlLiteral(String value) {
    // Doubles backslashes and single quotes so the value fits inside a '...' literal: O'x\y
    // becomes O''x\\y.
    return value.replace("\\", "\\\\").replace("'", "''");
}
/**
 *<pre>功能描述：将String数组转换为Integer数组</pre>
 */
public static Integer[] toIntegerArray(String[] sArray)
        throws ConverterException {
    Transmorph transmorph = new Transmorph(new DefaultConverters());
    return (Integer[]) transmorph.convert(sArray, new Integer[] {}.getClass());
}
/**
 * 
 *<pre>功能描述：生成4位随机字符串</pre>
 */
public static String random4(){
	String result = "";
	for (int i = 0; i < 4; i++) {
		// Math.random() is below 1, so the value stays under 'A' + 26 and casts to 'A' through
		// 'Z'.
		result += ((char)(Math.random() * 26d + 'A'));
	}
	return result;
}
}
