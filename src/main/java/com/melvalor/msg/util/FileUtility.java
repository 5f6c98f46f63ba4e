/*
 * Sorts files into image, audio, video, document or unsupported classes by matching their type
 * string against fixed suffix tables, then maps those classes to the upload categories "file",
 * "image" and "media". It also hands out numbered temp files in external storage, tracked by two
 * static counters that the Next methods advance and the Current methods only read.
 */
package com.melvalor.msg.util;

import android.os.Environment;

import com.melvalor.android.engine.util.UIFFileUtil;

import java.io.File;

public class FileUtility {
	public static final int TYPE_NOSUPPORT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_DOC = 4;
	
	static String image_types[] = {
		"jpg",
		"jpeg",
		"jpe",
		"png",
		"bmp",
		"gif",
		"tif",
		"tiff",
		"tga",
		"wmf",
		"eps"
	};
	static String audio_types[] = {
		"wav",
		"midi",
		"mid",
		"mp3",
		"aac",
		"amr",
		"m4a",
		"flac",
		"3gpp",
		"3ga"
	};
	static String video_types[] = {
		"wmv",
		"asf",
		"rm",
		"rmvb",
		"flv",
		"swf",
		"wma",
		"rm",
		"ra",		
		"asf",
		"awb",
		"mov",
		"avi",
		"dat",
		"mpg",
		"mpeg",
		"3gp",
		"3gpp",
		"mp4"
	};
	
	static String doc_types[] = {
		"doc",
		"docx",
		"xls",
		"xlsx",
		"ppt",
		"txt",
		"pdf",
		"vsd",
		"csv",
		"vcf",
		"eml",
		"txt",
		"jar",
		"jad",
		"cab",
		"mpkg",
		"sis",
		"sisx",
		"plx",
		"ipa",
		"deb",
		"elf",
		"prc",
		"mpkg",
		"pkg",
		"zip",
		"rar",
		"gz",
		"bz2",
		"apk"
	};
	
	/**
	 * This is a case-insensitive linear scan, like the other type checks. A null or unknown type
	 * never matches, because equalsIgnoreCase returns false for null.
	 */
	public static boolean isDocType(String extend){
		boolean flag = false;
		for(int i=0; i<FileUtility.doc_types.length; i++){
			if(FileUtility.doc_types[i].equalsIgnoreCase(extend)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static boolean isImageType(String extend){
		boolean flag = false;
		for(int i=0; i<FileUtility.image_types.length; i++){
			if(FileUtility.image_types[i].equalsIgnoreCase(extend)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static boolean isAudioType(String extend){
		boolean flag = false;
		for(int i=0; i<FileUtility.audio_types.length; i++){
			if(FileUtility.audio_types[i].equalsIgnoreCase(extend)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static boolean isVideoType(String extend){
		boolean flag = false;
		for(int i=0; i<FileUtility.video_types.length; i++){
			if(FileUtility.video_types[i].equalsIgnoreCase(extend)){
				flag = true;
				break;
			}
		}
		return flag;
	}
	
	public static boolean isMediaType(String extend){
		return isVideoType(extend)||isAudioType(extend);
	}
	
	public static int getFileBasicType(File file){
		return getFileBasicType(UIFFileUtil.getFileType(file));
	}
	
	/**
	 * The checks run image, audio, video, document in that order, and the first hit wins. So
	 * "3gpp", listed for both audio and video, comes out as TYPE_AUDIO, and null falls through to
	 * TYPE_NOSUPPORT.
	 */
	public static int getFileBasicType(String ttype){
		int type;
		if(isImageType(ttype)){
			type = TYPE_IMAGE;
		}else if(isAudioType(ttype)){
			type = TYPE_AUDIO;
		}else if(isVideoType(ttype)){
			type = TYPE_VIDEO;
		}else if(isDocType(ttype)){
			type = TYPE_DOC;
		}else{
			type = TYPE_NOSUPPORT;
		}
		return type;
	}
	
	public static String getFileUploadType(File file){
		int type = FileUtility.getFileBasicType(file);
		String t = "";
		// Unsupported types upload as generic files, just like documents, so every class maps to a
		// non-empty category.
		switch(type){
		case TYPE_NOSUPPORT:
		case TYPE_DOC:
			t =  "file";
			break;
		case TYPE_IMAGE:
			t = "image";
			break;
		case TYPE_VIDEO:
		case TYPE_AUDIO:
			t = "media";
			break;
		}
		return t;		
	}

	/**
	 * These counters are shared by all callers for the life of the process and start at zero, so
	 * getCurrentImageTempFile called before any getNextImageTempFile names msg0.jpg.
	 */
	private static int imgTempNum = 0;
	private static int soundTempNum = 0;

	/**
	 * Call this to reserve a new name, then getCurrentImageTempFile to find it again. For example,
	 * the first call gives msg1.jpg, and Current keeps returning msg1.jpg until Next runs again.
	 */
	public static File getNextImageTempFile(){
		imgTempNum++;
		return new File(FileUtility.getApplicationPath(), "msg"+imgTempNum+".jpg");
	}
	
	
	public static File getCurrentImageTempFile(){
		return new File(FileUtility.getApplicationPath(), "msg"+imgTempNum+".jpg");
	}

	/**
	 * Works the same way as the image pair but with its own counter and the .amr suffix, so
	 * msg1.jpg and msg1.amr can exist side by side.
	 */
	public static File getNextSoundTempFile(){
		soundTempNum++;
		return new File(FileUtility.getApplicationPath(), "msg"+soundTempNum+".amr");
	}	

	public static File getCurrentSoundTempFile(){
		return new File(FileUtility.getApplicationPath(), "msg"+soundTempNum+".amr");
	}	

	public static boolean ifSupportedType(File file){
		return getFileBasicType(UIFFileUtil.getFileType(file))!=TYPE_NOSUPPORT;
	}
	
	
	public static File getApplicationPath(){
		return Environment.getExternalStorageDirectory();
	}
}
