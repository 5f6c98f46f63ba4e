/*
 * A media item parsed from JSON. The download url and size come from a nested mediaDetail object,
 * and stay null and 0 when it is absent. ctime and ftype become null when missing, while title and
 * mediaHtml default to empty strings.
 */
package com.melvalor.msg.entity;

import org.json.JSONObject;

/**媒体实体
 * 
 * 
 *
 */
public class MediaEntity extends BusinessEntity {
	/**
	 * 媒体id
	 */
	public int id;
	/**
	 * 媒体名称
	 */
	public String title;
	/**
	 * 媒体html
	 */
	public String mediaHtml;
	
	/**
	 * 媒体类型
	 */
	public String fType;
	/**
	 * 媒体下载url
	 */
	public String url;
	/**
	 * 媒体大小
	 */
	public int size;
	/**
	 * A null JSON object yields null instead of an empty entity.
	 */
	public static MediaEntity buildMediaInstanceByJson(JSONObject jsonMedia){
		MediaEntity media = null;
		if(jsonMedia==null)media = null;
		else{
			media = new MediaEntity();
			media.id = jsonMedia.optInt("id");
			media.title = jsonMedia.optString("title");
			media.setCtime(jsonMedia.optString("ctime",null));
			media.fType = jsonMedia.optString("ftype",null);
			media.mediaHtml = jsonMedia.optString("mediaHtml");
			JSONObject jsonDetail = jsonMedia.optJSONObject("mediaDetail");
			if(jsonDetail!=null){
				media.url = jsonDetail.optString("url");
				media.size = jsonDetail.optInt("size");
			}
		}
		return media;
	}
}
