/*
 * Lists every device contact in a checkable list, with an autocomplete box above it that is fed
 * the contacts' `toString` texts. Picking a suggestion finds the contact with the same text,
 * inserts it at the top of the list and checks it. On submit, the checked contacts go back to the
 * previous command. `MyACTVAdapter` is a filterable adapter over contacts that matches the typed
 * prefix against the whole text or any space-separated word.
 */
package com.melvalor.msg.mainapp.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.listadapter.ContactListSelectAdapter;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ContactContactSelLocalFragment extends MsgBodyWithTopBottomSubmittableFragment {
	/**
	 * Shared by `updateListView`, the autocomplete listeners and `doSubmit`.
	 */
	UIFListView contactSelListView = null;
	AutoCompleteTextView autoCompleteTextView;
	/**
	 * Snapshot of device contacts taken in `updateListView`. The suggestion click handler matches
	 * its text against these entries.
	 */
	private ContactEntity[] cs = null;
	private ContactListSelectAdapter contactViewAdapter = null;

	public ContactContactSelLocalFragment(UIFCommand command, UIFApplicationActivity applicationActivity) {
		super(command, applicationActivity);
	}
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		ViewGroup list = (ViewGroup) view.findViewById(R.id.view_body_list);
		updateListView(list, inflater);
		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_body_contact_sel_local;
	}

	@Override
	public void doSubmit() {
		List<ContactEntity> contacts = (ArrayList<ContactEntity>) contactSelListView.getCheckedData();
		getCommandTransferManager().previous(contacts);
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_ok);
	}
	private void updateListView(ViewGroup parent, LayoutInflater inflater) {
		// Clears any existing rows so a repeated call does not leave stale rows behind.
		if (contactSelListView != null) {
			contactSelListView.clearAll();
		}
		cs = LocalContactManager.getInstance().getContacts(getActivity());
		List<ContactEntity> contacts = new ArrayList<ContactEntity>();
		String[] contactsName = new String[cs.length];
		for (int i = 0; i < cs.length; i++) {
			contacts.add(cs[i]);
			// Suggestion strings are each contact's `toString`, at the same index as in `cs`.
			contactsName[i] = cs[i].toString();
		}
		ViewGroup list = (ViewGroup) findViewById(R.id.view_body_contact_list);
		ScrollView sView = (ScrollView) findViewById(R.id.view_body_contact_list_scroll);
		contactViewAdapter = new ContactListSelectAdapter(inflater);
		contactSelListView = new MyListView(sView, list, contactViewAdapter, inflater);
		contactSelListView.setDatas(contacts);

		autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.view_body_contact_autoCompleteTextView);

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_dropdown_item_1line, contactsName);
		autoCompleteTextView.setAdapter(adapter);
		autoCompleteTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the box clears it, so a new search starts from empty text.
				autoCompleteTextView.setText("");
			}
		});
		// Suggestions appear after the first typed character.
		autoCompleteTextView.setThreshold(1);
		autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.i("TAG", ((TextView)view).getText().toString() + position);
				String s = ((TextView)view).getText().toString();
				// The first contact whose `toString` equals the picked text wins, so contacts with
				// identical text always resolve to the earliest one.
				for(int i=0; i<cs.length; i++)
					if(s.equals(cs[i].toString())) {
						contactSelListView.addData(0, cs[i]);
						// Index 0 is the row just inserted by `addData`, so the contact that was
						// picked is the one that gets checked.
						contactViewAdapter.checkItem(contactSelListView.getViewByIndex(0), true);
						Toast.makeText(getActivity(), "已选择: " + cs[i].title, Toast.LENGTH_SHORT).show();

						break;
					}
			}

		});
	}

	/**
	 * Keeps the full contact list and the latest filtered result. `getCount` and `getView` read
	 * `contactEntitiesResult`, which stays null until a filter pass publishes results.
	 */
	private class MyACTVAdapter extends BaseAdapter implements Filterable {
		private Context context = null;
		private List<ContactEntity> contactEntities = null;
		private List<ContactEntity> contactEntitiesResult = null;
		private ArrayFilter arrayFilter = null; // 自定义Filter类
		private final Object mLock = new Object();

		public MyACTVAdapter(Context context, List<ContactEntity> contactEntities) {
			this.context = context;
			this.contactEntities = contactEntities;
		}

		@Override
		public int getCount() {
			return contactEntitiesResult.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Copied into a final local so the click listener can use the position.
			final int p = position;
			View v;
			if (convertView == null) {
				v = getInflater().inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
			} else {
				v = convertView;
			}
			TextView t = (TextView) v;
			t.setText(contactEntitiesResult.get(position).toString());
			v.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clicking a suggestion checks that contact's row in the main list, found by
					// its data.
					contactViewAdapter.setChecked(contactSelListView.getViewByData(contactEntitiesResult.get(p)), true);
				}
			});
			return v;
		}

		@Override
		public Filter getFilter() {
			if (arrayFilter == null) {
				arrayFilter = new ArrayFilter();
			}
			return arrayFilter;
		}

		private class ArrayFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				// Empty input returns a copy of the full list, built under `mLock`.
				if (constraint == null || constraint.length() == 0) { // 如果搜索框内容为空，就恢复原始数据
					synchronized (mLock) {
						ArrayList<ContactEntity> list = new ArrayList<ContactEntity>(contactEntities);
						results.values = list;
						results.count = list.size();
					}
				} else { // 非空的情况
					String prefixString = constraint.toString().toLowerCase();

					// This cast requires `contactEntities` to be an `ArrayList`.
					ArrayList<ContactEntity> values = (ArrayList<ContactEntity>) contactEntities;
					int count = values.size();

					ArrayList<ContactEntity> newValues = new ArrayList<ContactEntity>(count);

					for (int i = 0; i < count; i++) {
						ContactEntity value = values.get(i);
						String valueText = value.toString().toLowerCase();

						// First match against the whole, non-splitted value
						// 将内容匹配上的item组成新的list
						if (valueText.startsWith(prefixString)) {
							newValues.add(value);
						} else {
							final String[] words = valueText.split(" ");
							final int wordCount = words.length;

							// Start at index 0, in case valueText starts with
							// space(s)
							for (int k = 0; k < wordCount; k++) {
								if (words[k].startsWith(prefixString)) {
									newValues.add(value);
									break;
								}
							}
						}
					}

					results.values = newValues;
					results.count = newValues.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				contactEntitiesResult = (List<ContactEntity>) results.values;
				// A non-empty result refreshes the dropdown; an empty one invalidates it.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}
}
