package com.melvalor.msg.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.melvalor.android.engine.entity.UIFBusinessEntityManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.entity.ContactEntity;

/**
 * Phone contacts read from the Android contacts provider, loaded on first access that supplies a
 * Context.
 */
public class LocalContactManager extends UIFBusinessEntityManager
{
	private static 	LocalContactManager manager = null;
	ContactEntity[] contacts = null;
	
	private LocalContactManager()
	{
	}
	
	static public LocalContactManager getInstance()
	{
		if(manager == null){
			manager = new LocalContactManager();
		}
		return manager;
	}
	
	public synchronized ContactEntity[] getContacts(Context context)
	{
		if(!isInited()){
			init(context);
		}
		return contacts;
	}
	
	public synchronized ContactEntity getContactByPhone(String phone, Context context)
	{
		// Exact string match on the number. Returns null when nothing matches.
		if(!isInited()){
			init(context);
		}
		for(int i=0;i<contacts.length;i++){
			if(contacts[i].phone.equals(phone)){
				return contacts[i];
			}
		}
		
		return null;
	}
	
	/**
	 * Only clears, so the next access with a Context reloads from the provider.
	 */
	@Override
	public UIFServiceData init()
	{
		clear();
		return UIFErrorManager.createSuccessServiceData();
	}
	
	private synchronized void init(Context context)
	{
		context.getContentResolver();
		// Sorted by display name ascending. There is one entry per phone row, so a person with two
		// numbers appears twice.
		Cursor phones = context.getContentResolver().query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				null, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		
		int i = 0;
		int sum = phones.getCount();
		// Sized from the cursor count so each row fills exactly one slot.
		contacts = new ContactEntity[sum];
		while (phones.moveToNext()) 
		{
			String displayName = phones.getString(phones.getColumnIndex(
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
			String phoneNumber = phones.getString(phones.getColumnIndex(
					ContactsContract.CommonDataKinds.Phone.NUMBER));

			contacts[i] = new ContactEntity();
			contacts[i].title = displayName;
			contacts[i].phone = phoneNumber;
			i++;
		} 
		phones.close();
		
		setInited(true);
	}

	@Override
	public synchronized void clear()
	{
		contacts = null;
		setInited(false);
	}
}
