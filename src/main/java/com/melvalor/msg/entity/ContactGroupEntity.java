/*
 * A contact group that owns a mutable list of contacts. On add and remove it keeps each contact's
 * group field pointing back to the group. Parsed groups start with an empty list, and
 * setAllContacts swaps the list without touching any back-references. Equality is by id alone.
 */
package com.melvalor.msg.entity;

import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.manager.ContactManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 通讯录分组
 * 
 *
 */
public class ContactGroupEntity extends BusinessEntity {
	private String title;
	public int id;
	public boolean isDefault = false;
	public boolean isSystype = false;
	private List<ContactEntity> contacts = null;
	public ContactGroupEntity(){
		contacts = new ArrayList<ContactEntity>();
	}
	public String getTitle() {
		// The default group always shows the fixed title "我的通讯录", whatever the server title is.
		return isDefault?"我的通讯录":this.title;
	}
	public void setTitle(String t) {
		this.title = t;
	}
	public int getContactNum(){
		return this.contacts.size();
	}
	
	public List<ContactEntity> getAllContacts(){
		// Returns the live list, so callers' changes affect this group directly.
		return this.contacts;
	}
	
	public void setAllContacts(List<ContactEntity> contacts){
		this.contacts = contacts;
	}
	
	/**
	 * List removal uses ContactEntity.equals, so the first contact with the same phone is removed.
	 * The back-reference is cleared even when no contact matched.
	 */
	public void removeContact(ContactEntity contact){
		this.contacts.remove(contact);
		contact.group = null;
	}
	
	/**
	 * Linear scan returning the first contact with the id, or null if none matches.
	 */
	public ContactEntity getContactById(int id){
		ContactEntity contact = null;
		for(int i=0;i<this.contacts.size();i++){
			contact = this.contacts.get(i);
			if(contact.id==id){
				return contact;
			}
		}
		return null;
	}
	
	public ContactEntity getContactByPhone(String phone){
		ContactEntity contact = null;
		for(int i=0;i<this.contacts.size();i++){
			contact = this.contacts.get(i);
			// Each stored contact needs a non-null phone, because the comparison is called on the
			// stored contact's phone.
			if(contact.phone.equals(phone)){
				return contact;
			}
		}
		return null;
	}
	
	/**
	 * Only this list and the back-reference change; a previous group still lists the contact
	 * unless removeContact was called on it.
	 */
	public void addContact(ContactEntity contact){
		this.contacts.add(contact);
		contact.group = this;
	}
	
	/**
	 * Missing id becomes 0 and missing flags false; a null object yields null.
	 */
	public static ContactGroupEntity buildInstanceByJson(JSONObject jsonGroup){
		ContactGroupEntity group = null;
		if(jsonGroup==null)group = null;
		else{
			group = new ContactGroupEntity();
			group.title = jsonGroup.optString("title");
			group.isDefault = jsonGroup.optBoolean("is_default");
			group.isSystype = jsonGroup.optBoolean("systype");
			group.id = jsonGroup.optInt("id");
			group.setCtime(jsonGroup.optString("ctime"));
		}
		return group;
	}
	@Override
	public boolean equals(Object o){
		if(o instanceof ContactGroupEntity){
			ContactGroupEntity group = (ContactGroupEntity)o;
			if(group.id==id)return true;
		}
		return false;
	}
	@Override
	public String toString(){
		return this.title;
	}
	/**
	 * Accepts a group as is, or an Integer id resolved through ContactManager; null or other types
	 * give null.
	 */
	public static ContactGroupEntity toContactGroupEntity(Object data){
		ContactGroupEntity group = null;
		if(data!=null&&(data instanceof ContactGroupEntity))group = (ContactGroupEntity)data;
		else if(data!=null&&(data instanceof Integer)){
			UIFServiceData s = ContactManager.getInstance().getGroupById((Integer)data);
			group = (ContactGroupEntity)s.getData();
		}
		return group;
	}
}
