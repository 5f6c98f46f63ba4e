/*
 * Parses a client update description from JSON: download url, version and a forced flag. A null
 * object yields null; missing keys give optString's empty string and optBoolean's false.
 */
package com.melvalor.msg.entity;

import org.json.JSONObject;

/**服务器下发的客户端明细
 * 
 */
public class ClientUpdateEntity {
	public String url;
	public String version;
	public boolean forced;
	
	public static ClientUpdateEntity buildClientUpdateInstanceByJson(JSONObject jsonClient){
		ClientUpdateEntity client = null;
		if(jsonClient==null)client = null;
		else{
			client = new ClientUpdateEntity();
			client.url = jsonClient.optString("url");
			client.version = jsonClient.optString("version");
			client.forced = jsonClient.optBoolean("forced");
		}
		return client;
	}
}
