/*
 * Base for server-backed entities that stores a creation time already formatted by
 * Utility.getFormedTimeStyle. It offers raw and display getters; display falls back to "无" when
 * null.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.entity.UIFLazyEntity;
import com.melvalor.msg.util.Utility;

public class BusinessEntity extends UIFLazyEntity {
	private String ctime;
	public BusinessEntity(){
		super();
	}
	public void setCtime(String time){
		this.ctime = Utility.getFormedTimeStyle(time);
	}
	public String getCtimeShow(){
		return this.getShowValue(this.ctime);
	}
	public String getCtimeValue(){
		return this.ctime;
	}

	protected String getShowValue(String time){
		return (time==null? "无":time);
	}
	
	/**
	 * Treats null, the literal text "null" and the empty string all as missing.
	 */
	public static boolean isNull(String time){
		return ((time==null||time.equals("null")||time.equals(""))?true:false);
	}
}
