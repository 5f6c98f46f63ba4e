/*
 * Builds the screen for forwarding a share to contacts. Building the view hides the summary and
 * history areas and starts task 2. Task 2's update step creates or re-attaches the
 * selected-contacts list and wires the contact input, the pick-contact button and the
 * add-by-number button. Contacts also arrive through setData from the contact pickers, and each
 * path adds a contact only when the list does not already hold it. Submitting runs task 1, which
 * shares to the selected list and then reports counts for each outcome; task 101 deletes a share
 * after a confirmed row event. The selected list belongs to this object and survives view
 * rebuilds, and setData's contact branch expects it to exist already.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.listadapter.ContactSelectedListAdapter;
import com.melvalor.msg.listadapter.ShareHistoryListAdapter;
import com.melvalor.msg.manager.ContactManager;
import com.melvalor.msg.manager.LocalContactManager;
import com.melvalor.msg.manager.ShareManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.util.Utility;
import com.melvalor.msg.view.MyListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareShareForwardFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction,
		UIFListViewAdapterEventListener {

	/**
	 * Task id for deleting a share; the other tasks use the literal ids 1 (share) and 2 (load).
	 */
	public static final int TASK_DELETE_SHARE = 101;

	UIFListView shareListView = null;

	/**
	 * Selected recipients, created once in the task 2 update and kept across view rebuilds; its
	 * size drives the count label and its data list is what task 1 shares to.
	 */
	UIFListView shareContactListView = null;
	/**
	 * Entity being forwarded, set by setData from the share menu or preview command; task 1 reads
	 * its id.
	 */
	MsgEntity share = null;
	/**
	 * Flipped by each tap on the summary text.
	 */
	boolean summaryShown = false;
	/**
	 * Set in the task 1 update when a recipient outside both result lists matches no server or
	 * device contact by phone.
	 */
	private boolean hasNewNumber = false;

	/**
	 * Full command names resolved in the constructor; setData compares incoming commands against
	 * them and the buttons and row events issue them.
	 */
	String m_command_share_menu1 = null;
	String m_command_share_preview = null;
	String m_command_contact_selcontact = null;
	String m_command_contact_sellocalcontact = null;
	String m_command_contact_newcontact = null;

	public ShareShareForwardFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);

		m_command_share_menu1 = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_MENU1_SHARE");
		m_command_share_preview = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_SHARE_SHARE_PREVIEW");
		m_command_contact_selcontact = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_CONTACT_SELCONTACT");
		m_command_contact_sellocalcontact = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_CONTACT_SELLOCALCONTACT");
		m_command_contact_newcontact = UIFCommand.getFullCommandName(getCurrentPackage(),
				"COMMAND_CONTACT_GROUP_NEWCONTACT");
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);

		// Fills the info section from the entity set by setData; before that call the field is
		// null.
		Utility.setMsgInfoSectionView((ViewGroup) view, share);
		final View v = findViewById(R.id.view_body_message_area);
		final CheckBox c = (CheckBox) findViewById(R.id.view_body_message);
		// The checkbox takes no clicks itself, so a tap anywhere in the surrounding area toggles
		// it once through the listener below; task 1 passes its state as the third argument to
		// shareTo.
		c.setClickable(false);
		v.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (c.isChecked()) {
					c.setChecked(false);
				} else {
					c.setChecked(true);
				}
			}

		});

		// Both areas start hidden; only the task 2 update wires the summary toggle.
		findViewById(R.id.view_body_share_summary).setVisibility(View.GONE);
		findViewById(R.id.view_body_history_list_scroll).setVisibility(View.GONE);

		// Task 2 does no background work, because doAsyncTask returns null for it; it exists to
		// run the list and input setup in doUpdateWindow.
		getAsyncTaskManager().execute(2, getStringById(R.string.message_operation_load), null, this);

		// While the list has not been created yet, the label shows 0.
		refreshSelectMethodText();
		return view;
	}

	/**
	 * Updates the selected-recipient count label; callers invoke it after changes to the list.
	 */
	private void refreshSelectMethodText() {
		TextView view = (TextView) findViewById(R.id.view_body_waysel);
		int num = 0;
		if (shareContactListView != null) {
			num = shareContactListView.size();
		}
		view.setText("已选择分享对象：  " + num + "人");
	}

	/**
	 * Starts task 1; the selection and checkbox state are read in the background step, not here.
	 */
	public void doSubmit() {
		getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_create_share), null, this);
	}

	public void setData(String command, Object data) {
		// Both share commands carry the entity to forward, which ShareEntity.toShareEntity
		// converts.
		if (m_command_share_menu1.equals(command) || m_command_share_preview.equals(command)) {
			share = ShareEntity.toShareEntity(data);
		} else if (m_command_contact_selcontact.equals(command) || m_command_contact_sellocalcontact.equals(command)) {
			// Contact pickers hand back a list; a non-empty one marks the input as changed, a null
			// one is ignored, and each contact is appended only if not already selected, so
			// picking the same contact twice keeps one row.
			List<ContactEntity> cs = (List<ContactEntity>) data;
			if (cs != null && cs.size() > 0) {
				setInputChanged();
			}
			if (cs != null) {
				for (int i = 0; i < cs.size(); i++) {
					if (shareContactListView.getIndexByData(cs.get(i)) == -1) {
						shareContactListView.addData(cs.get(i));
					}
				}
			}

		}
	}

	/**
	 * Task 101 removes the share passed as datas[0]; task 1 shares and then swaps the first result
	 * list for the refreshed history; any other id, including 2, returns null.
	 */
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		UIFServiceData data = null;
		switch (taskId) {

			case TASK_DELETE_SHARE: {
				ShareEntity d = (ShareEntity) datas[0];
				data = ShareManager.getInstance().removeShare(d);
				break;
			}

			case 1: {

				CheckBox mesView = (CheckBox) findViewById(R.id.view_body_message);
				data = ShareManager.getInstance().shareTo(share.id, shareContactListView.getDataList(),
						mesView.isChecked());

				// On success the service result is an array of lists: slot 0 is replaced with the
				// share's history, while slots 1 and 2 stay as the phone lists the update step
				// reports under the not-shared and repeated headings.
				if (UIFErrorManager.isSuccess(data)) {
					List<ShareEntity> shares = (List<ShareEntity>) ShareManager.getInstance()
							.getShareHistory(share.id).getData();
					List[] out = (List[]) data.getData();
					out[0] = shares;
				}
				break;
			}
		}
		return data;
	}

	public void doUpdateWindow(UIFServiceData data, int taskId) {
		switch (taskId) {

			case 1: {
				if (UIFErrorManager.isSuccess(data)) {
					clearInputChanged();
					List<String>[] datas = (List<String>[]) data.getData();
					// The total is read before clearAll below, because the success count is
					// derived from it.
					int allNum = shareContactListView.size();
					List<ContactEntity> selContacts = shareContactListView.getDataList();
					hasNewNumber = false;
					for (int i = 0; i < selContacts.size(); i++) {
						String phone = selContacts.get(i).phone;
						// Phones in either result list are skipped; only the others are checked
						// against server and device contacts.
						if (datas[1].contains(phone) || datas[2].contains(phone)) {

						} else {
							if (ContactManager.getInstance().getContactByPhone(phone) == null
									&& LocalContactManager.getInstance().getContactByPhone(phone, getActivityObj()) == null) {
								hasNewNumber = true;
							}
						}

					}
					// The selection is emptied after a successful share.
					shareContactListView.clearAll();

					StringBuffer message = new StringBuffer();
					// The success count is the selected total minus both lists: 5 selected with 1
					// not shared and 1 repeated reports 3.
					message.append(getStringById(R.string.message_result_share_ok) + "： ").append(
							allNum - datas[1].size() - datas[2].size());
					message.append("\n" + getStringById(R.string.message_result_share_no) + "： ").append(
							datas[1].size());
					message.append("\n" + getStringById(R.string.message_result_share_repeat) + "： ").append(
							datas[2].size());
					getMessageManager().showMessageAndReturn(message.toString());

				} else {
					getMessageManager().showMessage(data.getMessage());
				}
				break;
			}
			case TASK_DELETE_SHARE: {
				if (UIFErrorManager.isSuccess(data)) {
					// Removes the entity that removeShare returned from the history list.
					shareListView.removeData(data.getData());
					setSummaryAreaStatus();
				} else {
					getMessageManager().showMessage(data.getMessage());
				}
				break;
			}
			case 2: {

				// Task 2 returns null from doAsyncTask, so null counts as success here.
				if (data == null || UIFErrorManager.isSuccess(data)) {
					ViewGroup list = (ViewGroup) findViewById(R.id.view_body_selcontacts_list);
					ScrollView sView = (ScrollView) findViewById(R.id.view_body_selcontacts_list_scroll);
					// The list object outlives the view: the first build creates it with an empty
					// data list, and later builds only re-attach it to the new scroll view and
					// container, keeping the selection.
					if (shareContactListView == null) {
						ContactSelectedListAdapter contactSelViewAdapter = new ContactSelectedListAdapter(
								getInflater(), this);
						shareContactListView = new MyListView(sView, list, contactSelViewAdapter, getInflater());
						shareContactListView.setDatas(new ArrayList<ContactEntity>());
					} else {
						shareContactListView.resetParentView(sView, list);
					}

					// Suggestions hold server contacts first, then device contacts; the adapter
					// shows each entity through its toString.
					List<ContactEntity> listContactLocal = Arrays.asList(LocalContactManager.getInstance()
							.getContacts(getActivity()));
					final List<ContactEntity> listContact = new ArrayList<ContactEntity>();
					listContact.addAll((List<ContactEntity>) ContactManager.getInstance().getAllContacts().getData());
					listContact.addAll(listContactLocal);

					final AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.view_body_contact_input);
					autoCompleteTextView.setAdapter(new ArrayAdapter<ContactEntity>(getActivity(),
							android.R.layout.simple_dropdown_item_1line, listContact));
					// Suggestions appear after one typed character.
					autoCompleteTextView.setThreshold(1);

					autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							TextView t = (TextView) view;
							for (int i = 0; i < listContact.size(); i++) {
								// The picked row is matched back to an entity by comparing its
								// text with each candidate's toString; the first equal one is
								// added unless already selected, and the input is cleared whether
								// or not a match was found.
								if (t.getText().toString().equals(listContact.get(i).toString())) {
									if (shareContactListView.getIndexByData(listContact.get(i)) == -1) {
										shareContactListView.addData(listContact.get(i));
									}
									refreshSelectMethodText();
									break;
								}
							}

							autoCompleteTextView.setText("");

						}
					});
					// Opens the contact picker, whose result comes back through setData.
					findViewById(R.id.view_body_contact_sel).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							getCommandTransferManager().command(m_command_contact_selcontact, null);

						}
					});

					findViewById(R.id.view_body_contact_add).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Typed text is trimmed and must pass checkPhone; a valid number is
							// looked up in server contacts, then in device contacts, and otherwise
							// becomes a new entity with id -1 and the phone as its title.
							String phone = autoCompleteTextView.getText().toString().trim();
							if (checkPhone(phone)) {
								ContactEntity c = null;
								UIFServiceData con = ContactManager.getInstance().getContactByPhone(phone);
								if (con != null) {
									c = (ContactEntity) con.getData();
								} else {
									ContactEntity lcon = LocalContactManager.getInstance().getContactByPhone(phone,
											getActivityObj());
									if (lcon != null) {
										c = lcon;
									}
								}
								if (c == null) {
									c = new ContactEntity();
									c.title = phone;
									c.phone = phone;
									c.id = -1;
								}
								// A duplicate is not added and gets no toast, but the input is
								// still marked changed and the count refreshed.
								if (shareContactListView.getIndexByData(c) == -1) {
									shareContactListView.addData(c);
									Toast.makeText(getActivity(), "添加成功", Toast.LENGTH_SHORT).show();
									autoCompleteTextView.setText("");
								}
								setInputChanged();

								refreshSelectMethodText();
							} else {
								Toast.makeText(getActivity(), "号码格式错误", Toast.LENGTH_SHORT).show();
							}

						}
					});

					setSummaryAreaStatus();
					TextView s = (TextView) findViewById(R.id.view_body_share_summary);
					// Each tap flips summaryShown and reapplies the summary area status.
					s.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (summaryShown) {
								summaryShown = false;
							} else {
								summaryShown = true;
							}
							setSummaryAreaStatus();
						}
					});

				} else {
					getMessageManager().showMessage(data.getMessage());
				}
				break;
			}
		}
	}

	void setSummaryAreaStatus() {
	}

	/**
	 * Handles row events from both the history and selected-contact adapters; each row's tag
	 * carries its entity.
	 */
	public void onListRowEvent(final View view, int command) {

		switch (command) {
			case ShareHistoryListAdapter.COMMAND_SHARE_DELETE: {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getStringById(R.string.dialog_confirm_message_deletshare) + "?")
						.setCancelable(false)
						.setPositiveButton(getStringById(R.string.dialog_confirm_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										ShareEntity d = (ShareEntity) view.getTag();
										// The confirmed share goes to task 101 as datas[0]; its
										// row is removed only in the update step, after the
										// service succeeds.
										getAsyncTaskManager().execute(
												TASK_DELETE_SHARE,
												getStringById(R.string.message_operation_delete_share),
												new Object[] { d }, ShareShareForwardFragment.this);
									}
								})
						.setNegativeButton(getStringById(R.string.dialog_confirm_no),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}
			case ShareHistoryListAdapter.COMMAND_CONTACT_ADD: {

				// Passes the row's tag on to the new-contact command.
				getCommandTransferManager().command(m_command_contact_newcontact, view.getTag());

				break;
			}

			case ContactSelectedListAdapter.COMMAND_CONTACT_DELETE: {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage(getStringById(R.string.dialog_confirm_message_deleteselcontacts))
						.setCancelable(false)
						.setPositiveButton(getStringById(R.string.dialog_confirm_yes),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										ContactEntity d = (ContactEntity) view.getTag();
										// Removal happens only after confirmation, and the count
										// label is refreshed right after it.
										shareContactListView.removeData(d);
										refreshSelectMethodText();
									}
								})
						.setNegativeButton(R.string.dialog_confirm_no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
				AlertDialog alert = builder.create();
				alert.show();
				break;
			}

		}
	}

	/**
	 * The pattern must match the whole string: for example 13812345678 and 15912345678 pass, while
	 * 15412345678 (4 after 15) and 1381234567 (one digit short) fail.
	 */
	public boolean checkPhone(String phone) {
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	@Override
	public void cancelTask() {
	}

	@Override
	public UIFCommand[] getPageContext() {
		// Exposes the device-contact picker command for this page; its results come back through
		// setData.
		return new UIFCommand[] { getCommandManager().getCommand(m_command_contact_sellocalcontact) };
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_share);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_msgshare_new;
	}

}
