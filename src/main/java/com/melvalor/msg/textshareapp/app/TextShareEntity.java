/*
 * Holds one piece of shared text with its title; every constructor sets title and text, then adds
 * either a source url or the isUrl flag but never both, and the getters return the fields
 * unchanged.
 */
package com.melvalor.msg.textshareapp.app;

// 从其他应用分享过来的文本。
// url不为空时是文本的来源链接；isUrl为true时，text是取回的网页内容
public class TextShareEntity {
	private String title = null;
	private String text = null;
	private String url = null;
	private boolean isUrl = false;
	
	public TextShareEntity(String title,String text){
		this.title = title;
		this.text = text;
	}
	
	public TextShareEntity(String title,String text,String url){
		this(title,text);
		this.url = url;
	}
	
	public TextShareEntity(String title,String text,boolean isUrl){
		this(title,text);
		this.isUrl = isUrl;
	}
	
	public String getTitle(){
		return title;
	}
	
	public String getText(){
		return text;
	}
	
	public String getUrl(){
		return url;
	}
	
	public boolean isUrl(){
		return isUrl;
	}
}
