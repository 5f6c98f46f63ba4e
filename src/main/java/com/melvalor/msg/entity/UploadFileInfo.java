/*
 * Pairs a file to upload with an optional display title. getTitle derives the title from the file
 * name through UIFFileUtil whenever none was given, so files held only in memory need setTitle or
 * the two-argument constructor.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.util.UIFFileUtil;

import java.io.File;

// 上传文件的信息。
// 两类文件，一种是文件带有文件名，所以对应的title可以直接使用文件名
// 一种是一些mem文件，也而是用户截屏的文件（其实就是用BitmapFactory.decode类似的读到内存上的），没有文件名，
// 此时，文件名就需要手动设置了
public class UploadFileInfo {
	private File file = null;
	private String title = null;
	
	public UploadFileInfo(File file){
		this.file = file;
		this.title = null;
	}
	
	public UploadFileInfo(File file,String title){
		this.file = file;
		this.title = title;
	}
	
	public void setFile(File file){
		this.file = file;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public File getFile(){
		return file;
	}
	
	public String getTitle(){
		return title==null? UIFFileUtil.getFileName(file):title;
	}

}
