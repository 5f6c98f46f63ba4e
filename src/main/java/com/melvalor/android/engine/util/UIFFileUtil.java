/*
 * Helpers for splitting a file name at its last dot, formatting byte counts, reading an asset into
 * a String and writing a String to a file. The read and write methods catch IOException
 * themselves, print the stack trace and report failure through a null or false result instead of
 * throwing.
 */
package com.melvalor.android.engine.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;

/**
 * 文件工具类
 */
public class UIFFileUtil {
	
	/**
	 * 获得文件的名称，不包含扩展名
	 * @param file
	 * @return
	 */
	public static String getFileName(File file){
		String title = file.getName(); 
		// Splits at the last dot, so "a.tar.gz" gives "a.tar", a name with no dot comes back
		// whole, and ".bashrc" gives an empty string.
		int lastpos = title.lastIndexOf("."); 
		if (lastpos != -1) { 
			String exname = title.substring(lastpos + 1); 
			title = title.substring(0, lastpos); 
		} 
		return title;
 	}
	
	
	/**
	 * 获得文件的扩展名
	 * @param file
	 * @return
	 */
	public static String getFileType(File file){
		String title = file.getName(); 
		String resname = ""; 
		// Same split as getFileName: "a.tar.gz" gives "gz", while a name with no dot or a trailing
		// dot such as "a." gives "".
		int lastpos = title.lastIndexOf("."); 
		if (lastpos != -1) { 
			resname = title.substring(lastpos + 1); 
			title = title.substring(0, lastpos); 
		} 
		return resname; 
	}
	
	/**
	 * 获得文件的内容大小，单位bytes
	 * @param file
	 * @return
	 */
	public static long getFileSize(File file){
		// File.length returns 0 when the file does not exist.
		return file.length();
	}
	
	/**
	 * 获得文件显示的位置路径
	 * @param file
	 * @return
	 */
	public static String getLocation(File file){
		return file.getPath();
	}
	
	/**
	 * Uses integer division with no decimals, and values under 1024 get no unit: 500 gives "500",
	 * 1536 gives "1K", 1048575 gives "1023K" and 3145728 gives "3M".
	 */
	public static String getSizeString(long fusize)
	{
		String sizetxt;
		if(fusize>=1024*1024)
		{
			sizetxt = String.valueOf(fusize/1024/1024);
			sizetxt += "M";
		}
		else if(fusize>=1024)
		{
			sizetxt = String.valueOf(fusize/1024);
			sizetxt += "K";
		}else
		{
			sizetxt = String.valueOf(fusize);
		}
		return sizetxt;
	}
	
	  
    /**
     * 读取文件内容
     * @param context
     * @param fileName
     * @return 读取失败时返回null
     */
    public static String readFile(Context context, String fileName) {
        String res = null;
        try {
            // fileName is a path inside the app's bundled assets, not on the file system.
            AssetManager assetManager = context.getAssets();
            InputStream in = assetManager.open(fileName);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            int ch;
            // Copies byte by byte, and toString then decodes with the platform default charset.
            while ((ch = in.read()) != -1) {
                bOut.write(ch);
            }
            in.close();
            res = bOut.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }
    

    /**
     * 写入文件内容
     * @param context
     * @param file
     * @param data
     * @return 写入失败时返回false
     */
    public static boolean write(Context context, File file, String data){
        try {
            Writer output = null;
            // FileWriter replaces any existing content and uses the platform default charset;
            // errors are printed and reported by the result.
            output = new BufferedWriter(new FileWriter(file));
            // The finally closes the writer even when write throws, and the exception still
            // reaches the outer catch, giving false.
            try {
                output.write(data);
            } finally {
                output.close();
            }
            return true;
        } catch (IOException e) {  
            e.printStackTrace();  
            return false;
        }  
    }
    
    /**
     * 写入文件内容
     * @param file
     * @param data
     * @return 写入失败时返回false
     */
    public static boolean write(File file, String data){
        // Behaves like the Context overload; a null data makes Writer.write throw
        // NullPointerException, which is not an IOException, so it propagates.
        try {
            Writer output = null;
            output = new BufferedWriter(new FileWriter(file));
            try {
                output.write(data);
            } finally {
                output.close();
            }
            return true;
        } catch (IOException e) {  
            e.printStackTrace();  
            return false;
        }  
    }
}
