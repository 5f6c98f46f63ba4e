/*
 * Checks the server for a newer client and then routes the user on. Building the view starts a
 * background task whose only work is checkClientUpdate. The update step compares versions and
 * forces an upgrade, offers an optional one, or goes straight to buildFirstView. Accepting an
 * upgrade opens the download URL in a browser and finishes the activity, while declining or having
 * no newer version leads to registration or login. A failed check shows its message with this
 * object as the action, so dismissing it finishes the activity.
 */
package com.melvalor.msg.mainapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.message.UIFMessageAction;
import com.melvalor.android.engine.view.dialog.UIFConfirmDialogWraper;
import com.melvalor.android.engine.view.dialog.UIFDialogTask;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ClientUpdateEntity;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;
import com.melvalor.msg.system.MsgSystemOperationFragment;
import com.melvalor.msg.util.Utility;

public class UpgradeFragment extends MsgSystemOperationFragment implements UIFMessageAction, UIFAsyncTaskAction {

	String m_command_help_welcome = null;

	private String m_command_register = null;
	private String m_command_phone_register = null;
	private String m_command_login = null;

	public UpgradeFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);
		m_command_help_welcome = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_WELCOME_HELPER");
		m_command_register = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWUSER");
		m_command_phone_register = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_PHONE_NEWUSER");
		m_command_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN");
	}

	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater, container, savedInstanceState);
		// The id 3 is not inspected; doAsyncTask runs the same check for any id.
		getAsyncTaskManager().execute(3, getStringById(R.string.message_operation_update), null, this);
		return view;
	}

	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		return ServerService.getInstance().checkClientUpdate();
	}

	public void doUpdateWindow(UIFServiceData data, int taskId) {
		if (UIFErrorManager.isSuccess(data)) {
			final ClientUpdateEntity update = (ClientUpdateEntity) data.getData();
			String currentVersion = MsgSystemManager.getInstance().getVersion();
			// An upgrade prompt appears only when Utility.isHigherVersion rates the server version
			// above the current one; otherwise the flow goes straight on.
			if (Utility.isHigherVersion(update.version, currentVersion)) {
				// A forced upgrade offers no way forward: the message's action opens the URL and
				// closes the activity.
				if (update.forced) {
					getMessageManager().showMessageAndDoSth(getStringById(R.string.dialog_confirm_message_forceupgrade),
							new UIFMessageAction() {

								public void doMessageAction() {
									Uri uriUrl = Uri.parse(update.url);
									Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
									startActivity(launchBrowser);
									quit();
								}
							});
				} else {
					UIFConfirmDialogWraper dialogWraper = new UIFConfirmDialogWraper(getActivityObj(),
							getStringById(R.string.dialog_confirm_message_upgrade) + "?");
					// The first button accepts and the second declines; both cancel the dialog
					// before acting.
					Dialog dialog = dialogWraper.getNextDialog(-1, null, new UIFDialogTask() {

						public void buttonTask1(Dialog dialog) {
							getDialogManager().cancelDialog(dialog);
							Uri uriUrl = Uri.parse(update.url);
							Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
							startActivity(launchBrowser);
							quit();

						}

						@Override
						public void buttonTask2(Dialog dialog) {
							getDialogManager().cancelDialog(dialog);
							buildFirstView();
						}
					});
					getDialogManager().showDialog(dialog);
				}
			} else {
				buildFirstView();
			}
		} else {
			getMessageManager().showMessageAndDoSth(data.getMessage(), this);
		}
	}

	private void quit() {
		this.getActivity().finish();
	}

	protected void buildFirstView() {
		// The first-use flag is cleared before routing, so later launches go to login.
		if (getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_FIRSTUSE)) {

			// 第一次使用：取不到本机号码时进入普通注册界面，否则进入手机号注册界面
			getConfigureManager().putBooleanAttribute(MsgConfigureManager.CONFIG_FIRSTUSE, false);
			TelephonyManager manager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);

			String lineNumber = manager.getLine1Number();
			// A null or empty line number sends the user to plain registration with an extra 0
			// argument; any other number leads to phone registration.
			if (lineNumber == null || lineNumber.equals("")) {
				getCommandTransferManager().command(m_command_register, 0, null);
			} else {
				getCommandTransferManager().command(m_command_phone_register, null);
			}
		} else {
			// Login receives Integer 0 as its data.
			getCommandTransferManager().command(m_command_login, Integer.valueOf(0));
		}
	}

	public void cancelTask() {

	}

	/**
	 * Runs when the failed-check message is dismissed and closes the activity.
	 */
	public void doMessageAction() {
		getActivity().finish();

	}

	/**
	 * Top and bottom bars are hidden on this screen.
	 */
	public boolean isTopVisible() {
		return false;
	}
	public boolean isBottomVisible() {
		return false;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_blank;
	}
}
