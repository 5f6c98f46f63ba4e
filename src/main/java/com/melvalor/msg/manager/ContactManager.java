package com.melvalor.msg.manager;

import com.melvalor.android.engine.entity.UIFBusinessEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.service.ServerService;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches contact groups and contacts fetched from the server and keeps both in step with
 * server-side creates, updates and deletes. Local state changes only after the server call reports
 * success.
 */
public class ContactManager extends UIFBusinessEntityManager
{
	private static 	ContactManager 	manager = null;
	private ContactGroupEntity 		m_defaultGroup = null;
	private List<ContactGroupEntity> 	m_groups = null;
	private List<ContactEntity> 		m_contacts = null;
	
	private ServerService m_service = null;
	
	private ContactManager()
	{
		if(m_service == null){
			m_service = ServerService.getInstance();
		}
	}
	
	static public ContactManager getInstance()
	{
		if(manager == null){
			manager = new ContactManager();
		}
		return manager;
	}

	@Override
	public UIFServiceData init()
	{
		// Groups must load first, because initContacts attaches each contact to a group looked up
		// in m_groups.
		UIFServiceData data = initContactGroups();
		if(UIFErrorManager.isSuccess(data)){
			data = initContacts();
		}
		
		if(UIFErrorManager.isSuccess(data)){
			setInited(true);
		}
		else{
			setInited(false);
		}
		return data;
	}

	@Override
	public void clear()
	{
		setInited(false);
		// Resets to empty lists rather than null, so lookups keep working until the next init.
		m_groups = new ArrayList<ContactGroupEntity>();
		m_contacts = new ArrayList<ContactEntity>();
	}
	
	private synchronized UIFServiceData initContactGroups()
	{
		m_groups = new ArrayList<ContactGroupEntity>();
		m_defaultGroup = null;
		UIFServiceData data = m_service.getAllContactGroups();
		if(UIFErrorManager.isSuccess(data)){
			m_groups = (List<ContactGroupEntity>)data.getData();
			// If several groups are flagged default, the last one wins. On failure m_groups stays
			// an empty list.
			for(int i=0;i<m_groups.size();i++){
				ContactGroupEntity entity = m_groups.get(i);
				if(entity.isDefault){
					m_defaultGroup = entity;
				}
			}
		}
		return data;
	}
	
	private synchronized UIFServiceData initContacts()
	{
		m_contacts = new ArrayList<ContactEntity>();
		UIFServiceData data = m_service.getAllContats();
		if(UIFErrorManager.isSuccess(data)){
			m_contacts = (List<ContactEntity>)data.getData();
			for(int i=0;i<m_contacts.size();i++){
				ContactEntity contact = m_contacts.get(i);
				// Contacts whose groupId matches no loaded group are placed in the default group.
				ContactGroupEntity group = (ContactGroupEntity)getGroupById(contact.groupId).getData();
				if(group == null){
					group = getDefaultGroup();
				}
				group.addContact(contact);
			}
		}
		return data;
	}
	
	public synchronized UIFServiceData getAllGroups()
	{
		return UIFErrorManager.createSuccessServiceData(m_groups);
	}
	
	public synchronized UIFServiceData getAllContacts()
	{
		return UIFErrorManager.createSuccessServiceData(m_contacts);
	}
	
	public synchronized UIFServiceData getContactById(int id)
	{
		for(int i=0;i<m_groups.size();i++){
			ContactGroupEntity group = m_groups.get(i);
			ContactEntity contact = group.getContactById(id);
			if(contact != null){
				return UIFErrorManager.createSuccessServiceData(contact);
			}
		}
		// A miss is still a success result, just with no data attached.
		return UIFErrorManager.createSuccessServiceData();
	}
	
	public synchronized UIFServiceData getGroupById(int id)
	{
		for(int i=0;i<m_groups.size();i++){
			ContactGroupEntity group = m_groups.get(i);
			if(group.id == id){
				return UIFErrorManager.createSuccessServiceData(group);
			}
		}
		return UIFErrorManager.createSuccessServiceData();
	}
	
	/**
	 * Returns null, not a result object, when no contact has this phone, and newContacts relies on
	 * that. Contacts with a null phone never match.
	 */
	public synchronized UIFServiceData getContactByPhone(String phone)
	{
		ContactEntity contact = new ContactEntity();
		contact.phone = phone;
		for(int i=0;i<m_contacts.size();i++){
			ContactEntity entity = m_contacts.get(i);
			if(entity.phone!=null && entity.phone.equals(phone)){
				return UIFErrorManager.createSuccessServiceData(
						entity);
			}
		}
		return null;
	}
	
	public synchronized UIFServiceData newContact(String title, String phone, ContactGroupEntity group)
	{
		if(group == null){
			group = getDefaultGroup();
		}
		
		UIFServiceData data = m_service.createContact(
				group.id, title, phone);
		if(UIFErrorManager.isSuccess(data)){
			ContactEntity contact = (ContactEntity)data.getData();
			group.addContact(contact);
			// New contacts go to the front of the flat list.
			m_contacts.add(0, contact);
		}
		return data;
	}
	
	/**
	 * Creates each contact unless its phone is already known. The result is three lists in order:
	 * created, already existing, failed. Each created contact joins m_contacts, so a phone
	 * repeated within the batch counts once. For example, phones A, B, A give created [A, B] and
	 * existing [A].
	 */
	public synchronized UIFServiceData newContacts(List<ContactEntity> contacts, ContactGroupEntity group)
	{
		List<ContactEntity> success = new ArrayList<ContactEntity>();
		List<ContactEntity> failure = new ArrayList<ContactEntity>();
		List<ContactEntity> exist = new ArrayList<ContactEntity>();
		
		for(int i=0;i<contacts.size();i++){
			ContactEntity contact = contacts.get(i);
			UIFServiceData d = getContactByPhone(contact.phone);
			if(d == null){
				UIFServiceData data = newContact(contact.title, contact.phone, group);
				if(UIFErrorManager.isSuccess(data)){
					success.add(contact);
				}
				else{
					failure.add(contact);
				}
			}
			else{
				// Records the stored contact, not the incoming one.
				exist.add((ContactEntity)d.getData());
			}
			
		}
		
		return UIFErrorManager.createSuccessServiceData(new List[]{
				success, exist, failure});
	}
	
	public synchronized UIFServiceData newGroup(String title)
	{
		UIFServiceData data = m_service.createContactGroup(title);
		if(UIFErrorManager.isSuccess(data)){
			ContactGroupEntity group = (ContactGroupEntity)data.getData();
			// Index 1 keeps the entry at index 0 in first place; into an empty list it goes first.
			m_groups.add(Math.min(1, m_groups.size()), group);
		}
		return data;
	}
	
	public synchronized UIFServiceData removeContact(ContactEntity contact)
	{
		UIFServiceData data = m_service.deleteContact(contact.id);
		if(UIFErrorManager.isSuccess(data)){
			contact.group.removeContact(contact);
			data.setData(contact);
			m_contacts.remove(contact);
		}
		return data;
	}
	
	public synchronized UIFServiceData removeGroup(ContactGroupEntity group)
	{
		UIFServiceData data = m_service.deleteContactGroup(group.id);
		if(UIFErrorManager.isSuccess(data)){
			data.setData(group);
			List<ContactEntity> contacts = group.getAllContacts();
			
			for(int i=0;i<contacts.size();i++){
				// Also drop the group's contacts from the flat list, so phone lookups no longer
				// find them.
				m_contacts.remove(contacts.get(i));
			}
			m_groups.remove(group);
		}
		
		return data;
	}
	
	public synchronized UIFServiceData updateGroupName(ContactGroupEntity group, String title)
	{
		UIFServiceData data = m_service.updateContactGroup(group.id, title);
		if(UIFErrorManager.isSuccess(data)){
			group.setTitle(title);
			data.setData(group);
		}
		return data;
	}
	
	public synchronized UIFServiceData updateContact(ContactEntity contact, String title, 
			String phone, ContactGroupEntity group)
	{
		UIFServiceData data = m_service.updateContact(contact.id, title, phone, group.id);
		if(UIFErrorManager.isSuccess(data)){
			// Local fields change only after the server accepts the update. The contact is moved
			// even when the group is unchanged.
			contact.title = title;
			contact.phone = phone;
			
			contact.group.removeContact(contact);
			group.addContact(contact);
			data.setData(contact);
		}
		
		return data;
	}
	
	public synchronized UIFServiceData moveContactToGroup(ContactEntity contact, ContactGroupEntity group)
	{
		return updateContact(contact, contact.title, contact.phone, group);
	}
	
	/**
	 * A group flagged default wins. Otherwise this returns the first group, or null when the list
	 * is null or empty.
	 */
	public ContactGroupEntity getDefaultGroup()
	{
		if(m_defaultGroup == null){
			if(m_groups == null || m_groups.isEmpty()){
				return null;
			}
			else{
				return m_groups.get(0);
			}
		}
		else{
			return m_defaultGroup;
		}
	}
	
}
