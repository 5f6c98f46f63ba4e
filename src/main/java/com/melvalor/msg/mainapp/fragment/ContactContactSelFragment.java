/*
 * Lets the user pick contacts from every group returned by `ContactManager`, plus one extra group
 * built from the device's contacts. Each group is wrapped in a `GroupAndContactList` row of
 * `m_groupListView`. Inflating a row builds that group's own nested, initially hidden, checkable
 * contact list and wires expand/collapse and select-all controls. Contact row events refresh the
 * row's "title(checked/total)" counter. On submit, the checked contacts of all nested lists are
 * gathered and passed back to the previous command, and validation rejects an empty selection.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.android.engine.view.list.UIFListViewOnCheckedChangeListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.listadapter.ContactListSelectAdapter;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContactContactSelFragment extends MsgBodyWithTopBottomSubmittableFragment implements
		UIFListViewAdapterEventListener, UIFListViewOnCheckedChangeListener {
	/**
	 * Outer list of group rows, holding `GroupAndContactList` data. The group click handler,
	 * `onListRowEvent` and `getSelectedContacts` all read it.
	 */
	UIFListView m_groupListView = null;

	public ContactContactSelFragment(UIFCommand command, UIFApplicationActivity applicationActivity) {
		super(command, applicationActivity);
	}

    @Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

        // Copies the groups into a new list, so appending the local group does not alter the list
        // held by `ContactManager`.
        List<ContactGroupEntity> groups = new ArrayList<ContactGroupEntity>();
        groups.addAll((List<ContactGroupEntity>) ContactManager.getInstance().getAllGroups().getData());

        ContactGroupEntity localEntity = new ContactGroupEntity();
        ContactEntity[] c = LocalContactManager.getInstance().getContacts(getActivity());
		for (int i = 0; i < c.length; i++) {
            // Pointing every device contact at the local group lets `onListRowEvent` find that
            // group's row through `contact.group`, just as for server contacts.
            c[i].group = localEntity;
        }
        localEntity.setTitle("本地通讯录");
        localEntity.setAllContacts(Arrays.asList(c));
        groups.add(localEntity);


        List<GroupAndContactList> groupCons = new ArrayList<ContactContactSelFragment.GroupAndContactList>();
        // `m_contactListView` is left null here and is filled in only when the adapter inflates
        // the row.
        for (int i = 0; i < groups.size(); i++) {
            GroupAndContactList groupCon = new GroupAndContactList();
            groupCon.m_group = groups.get(i);
            groupCons.add(groupCon);
        }

        ViewGroup list = (ViewGroup) findViewById(R.id.view_body_group_list);
        ScrollView sView = (ScrollView) findViewById(R.id.view_body_group_list_scroll);

        MyGroupSelListViewAdapter groupViewAdapter = new MyGroupSelListViewAdapter(getInflater());
        m_groupListView = new MyListView(sView, list, groupViewAdapter, getInflater());

        m_groupListView.setDatas(groupCons);

		return view;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_contactcontactsel;
	}

	@Override
	public void doSubmit() {

        List<ContactEntity> contacts = getSelectedContacts();

        getCommandTransferManager().previous(contacts);

	}

    @Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		List<ContactEntity> contacts = getSelectedContacts();
		if (contacts.size() == 0) {
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.NO_SELECTIONS, "联系人", null));
		}
		return result;
	}

	private List<ContactEntity> getSelectedContacts() {
		List<ContactEntity> out = new ArrayList<ContactEntity>();

		// Every row must already be inflated, because each `m_contactListView` is set inside
		// `inflate`. Contacts are collected group by group in list order.
		List<GroupAndContactList> gcons = (List<GroupAndContactList>) m_groupListView.getDataList();
		for (int i = 0; i < gcons.size(); i++) {
			List<ContactEntity> contacts = (List<ContactEntity>) gcons.get(i).m_contactListView.getCheckedData();
			out.addAll(contacts);
		}
		return out;
	}

	/**
	 * Pairs a group with its nested contact list. `equals` also accepts a bare
	 * `ContactGroupEntity`, which lets `getViewByData(group)` in `onListRowEvent` match a row by
	 * its group alone.
	 */
	protected class GroupAndContactList {
		public ContactGroupEntity m_group;
		public UIFListView m_contactListView;

		@Override
		public boolean equals(Object l) {
			if (l instanceof ContactGroupEntity) {
				if (m_group.equals(l)) {
					return true;
				}
			} else if (l instanceof GroupAndContactList) {
				GroupAndContactList g = (GroupAndContactList) l;
				if (m_group.equals(g.m_group)) {
					return true;
				}
			}
			return false;
		}
	}

	protected class MyGroupSelListViewAdapter extends MyListViewAdapter {

		public MyGroupSelListViewAdapter(LayoutInflater inf) {
			super(inf);
		}

		@Override
		public boolean isCheckedable() {
			return true;
		}

		@Override
		public ViewGroup inflate(Object m) {
			GroupAndContactList groupCon = (GroupAndContactList) m;

			final ContactGroupEntity group = groupCon.m_group;
			final ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_contact_group_contact_sel, null);

			TextView t = (TextView) row.findViewById(R.id.view_body_row_group_name);
			t.setTag(groupCon);
			// The counter starts as "title(0/total)" because nothing is checked yet. For example,
			// a group of 4 contacts shows "(0/4)".
			t.setText(group.getTitle()+"(0/"+group.getContactNum()+")");


			View groupView = row.findViewById(R.id.view_body_row_group_container);
			groupView.setTag(groupCon);
			// Tapping a group header expands it (collapsing all others) or collapses it
			groupView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Expanding first hides every group's contact list, then shows this one, so at
					// most one group is open at a time. Tapping an open group just hides it.
					GroupAndContactList groupCon = (GroupAndContactList) v.getTag();
					if (groupCon.m_contactListView.getVisibility() == View.GONE) {
						for (int i = 0; i < m_groupListView.size(); i++) {
							GroupAndContactList g = (GroupAndContactList) m_groupListView.getViewByIndex(i).getTag();
							g.m_contactListView.setVisibility(View.GONE);
						}
						groupCon.m_contactListView.setVisibility(View.VISIBLE);
					} else if (groupCon.m_contactListView.getVisibility() == View.VISIBLE) {
						groupCon.m_contactListView.setVisibility(View.GONE);
					}
				}
			});

			View r = row.findViewById(R.id.view_body_row_group_checked_container);
			r.setTag(groupCon);
			CheckBox c = (CheckBox) row.findViewById(R.id.view_body_row_group_checked);
			c.setTag(groupCon);
			// The checkbox cannot be clicked directly, so it changes only through the container
			// click below or through `setChecked`.
			c.setClickable(false);
			r.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GroupAndContactList gcon = (GroupAndContactList) view.getTag();
					ContactGroupEntity group = gcon.m_group;
					TextView groupView = (TextView) row.findViewById(R.id.view_body_row_group_name);
					CheckBox checkView = (CheckBox) row.findViewById(R.id.view_body_row_group_checked);
					// Whichever branch runs, the following `setChecked` flips the box and fires
					// the listener at 336. That listener re-applies check-all or uncheck-all and
					// the counter for the new state, so the final result follows the box's new
					// value.
					if (checkView.isChecked()) {
						gcon.m_contactListView.checkAll();
						groupView.setText(group.getTitle()+"("+group.getContactNum()+"/"+group.getContactNum()+")");
						checkView.setChecked(false);
					} else {

						gcon.m_contactListView.unCheckAll();
						groupView.setText(group.getTitle()+"("+(0)+"/"+group.getContactNum()+")");
						checkView.setChecked(true);
					}
				}
			});
			// This listener is also triggered by the adapter's `setChecked`. A checked state
			// selects every contact in the group and shows "(n/n)"; unchecked clears them and
			// shows "(0/n)".
			c.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton view, boolean checked) {
					GroupAndContactList gcon = (GroupAndContactList) view.getTag();
					ContactGroupEntity group = gcon.m_group;
					TextView groupView = (TextView) row.findViewById(R.id.view_body_row_group_name);
					if (checked) {
						gcon.m_contactListView.checkAll();
						groupView.setText(group.getTitle()+"("+group.getContactNum()+"/"+group.getContactNum()+")");
					} else {
						gcon.m_contactListView.unCheckAll();
						groupView.setText(group.getTitle()+"("+(0)+"/"+group.getContactNum()+")");
					}
				}

			});
			List<ContactEntity> contacts = group.getAllContacts();

			ViewGroup list = (ViewGroup) row.findViewById(R.id.view_body_row_contact_list);
			ScrollView sView = (ScrollView) row.findViewById(R.id.view_body_row_contact_list_scroll);

			ContactListSelectAdapter contactViewAdapter = new ContactListSelectAdapter(ContactContactSelFragment.this.getInflater(),
					ContactContactSelFragment.this);
			// The nested list starts hidden and is stored back into `groupCon`, so the expand
			// handler and `getSelectedContacts` can reach it.
			MyListView contactListView = new MyListView(sView, list, contactViewAdapter, ContactContactSelFragment.this.getInflater(), true);
			contactListView.setDatas(contacts);
			groupCon.m_contactListView = contactListView;
			contactListView.setVisibility(View.GONE);

			return row;
		}

		@Override
		public void setChecked(View parent, boolean checked) {
			// Works through the checkbox, so the change listener above runs and applies the
			// group-wide selection.
			CheckBox c = (CheckBox) parent.findViewById(R.id.view_body_row_group_checked);
			c.setChecked(checked);
		}
	}

	@Override
	public void onListRowEvent(View view, int command) {
		switch (command) {
		// A contact was toggled, so its group row's counter is rebuilt from the nested list's
		// checked count. For example, 2 of 5 checked gives "title(2/5)".
		case ContactListSelectAdapter.COMMAND_CONTACT_SEL:

			ContactEntity contact = (ContactEntity) view.getTag();
			ContactGroupEntity group = contact.group;

			// Finds the row by group alone, relying on `GroupAndContactList.equals` accepting a
			// `ContactGroupEntity`.
			View row = m_groupListView.getViewByData(group);
			GroupAndContactList list = (GroupAndContactList) row.getTag();

			int checkedNum = list.m_contactListView.getCheckedNum();

			TextView groupView = (TextView) row.findViewById(R.id.view_body_row_group_name);
			groupView.setText(group.getTitle()+"("+checkedNum+"/"+group.getContactNum() +")");
			if (checkedNum != 0) {
				if (checkedNum == list.m_contactListView.size()) {
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Intentionally empty; counters are updated in `onListRowEvent`.
	 */
	@Override
	public void onCheckedChanged(View view, boolean isChecked) {
	}
}
