package com.melvalor.android.engine.util;

/**
 * 针对字符资源的工具类
 */
public class UIFResourceUtil{

	/**
	 * 把字符串写成JSON字符串的内容（不带引号），非ASCII及特殊字符写成\\uXXXX
	 * @param s
	 * @return
	 */
	public static String getUnicodeString(String s){
		if(s == null){
			return "";
		}
		StringBuffer out = new StringBuffer();
		for(int i = 0; i < s.length(); i++){
			char c = s.charAt(i);
			if(c < 0x20 || c > 0x7e || c == '"' || c == '\\'){
				// Each surrogate half of a character outside the BMP is escaped on its own.
				out.append(String.format("\\u%04x", (int)c));
			}else{
				out.append(c);
			}
		}
		return out.toString();
	}
}
