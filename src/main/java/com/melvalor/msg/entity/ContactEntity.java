/*
 * A contact record parsed from JSON whose identity is its phone number. The constructor asks
 * ContactManager for the default group, so that singleton must be ready before any contact is
 * built. It can be looked up by id or converted from an Integer through the manager.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.manager.ContactManager;

import org.json.JSONObject;

/**
 * 通讯录联系人
 * 
 * 
 */
public class ContactEntity extends BusinessEntity {
	public int id = 0;
	public String phone = "";
	public ContactGroupEntity group = null;
	public int groupId = -1;
	public String title;
	public  static final String ATTRI_PHONE = "PHONE";
	public  static final String ATTRI_TITLE = "TITLE";
	public  static final String ATTRI_GROUP = "GROUP";
	public ContactEntity() {
		group = ContactManager.getInstance().getDefaultGroup();
	}
	
	@Override
	public int hashCode(){
		int i = 0;
		if(phone!=null&&!phone.equals("")){
			String p = phone.substring(phone.length()/2, phone.length());
			try{
				i = Integer.valueOf(p);
			}catch(Exception e){}
		}
		return i;
	}
	@Override
	public boolean equals(Object o){
		// Contacts are equal only when this phone is non-null and equals the other's, so a contact
		// with a null phone equals nothing.
		if(o instanceof ContactEntity){
			ContactEntity contact = (ContactEntity)o;
			if(phone!=null&&phone.equals(contact.phone))return true;
		}
		return false;
	}
	
	@Override
	public String toString(){
		return this.title + " : " + this.phone;
	}
	/**
	 * The nested group only sets groupId, which stays -1 without an id; the group field keeps the
	 * default group from the constructor. A missing ctime is passed as null.
	 */
	public static ContactEntity buildInstanceByJson(JSONObject jsonContact){
		ContactEntity contact = null;
		if(jsonContact==null)contact = null;
		else{
			contact = new ContactEntity();
			contact.title = jsonContact.optString("title");
			contact.id = jsonContact.optInt("id");
			contact.phone = jsonContact.optString("phone");
			contact.setCtime(jsonContact.optString("ctime",null));
			JSONObject group = jsonContact.optJSONObject("group");
			if(group!=null)contact.groupId =group.optInt("id", -1);
		}
		return contact;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * Accepts a contact as is, or an Integer id resolved through ContactManager; null or any other
	 * type gives null.
	 */
	public static ContactEntity toContactEntity(Object data){
		ContactEntity contact = null;
		if(data!=null&&(data instanceof ContactEntity))contact = (ContactEntity)data;
		else if(data!=null&&(data instanceof Integer)){
			UIFServiceData s = ContactManager.getInstance().getContactById((Integer)data);
			contact = (ContactEntity)s.getData();
		}
		return contact;
	}
}
