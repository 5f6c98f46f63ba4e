/*
 * Shows the manual login form and submits it. On view creation it sizes and positions the login
 * area, the collapsible more-options area and its toggle button from the screen size. It also
 * fills a drop-down list of saved users from configuration and wires the buttons and checkboxes.
 * doSubmit starts async task 3 with the typed username and password. doAsyncTask logs in with
 * those plus the auto-login and remember-password boxes, and doUpdateWindow goes to activation on
 * success or shows the error.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.android.engine.view.list.UIFListView;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.UserAndPws;
import com.melvalor.msg.system.MsgApplication;
import com.melvalor.msg.system.MsgBodyWithTopBottomFragment;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.validation.MsgInputValidationProvider;
import com.melvalor.msg.view.MyListView;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.List;

public class LoginManuallyFragment extends MsgBodyWithTopBottomFragment implements UIFAsyncTaskAction {

	public static final int FAIL_LOGIN = 400;
	public static final int FAIL_INIT = 500;

	/**
	 * Payload from setData, forwarded with every command this screen sends.
	 */
	protected Object m_data = null;

	/**
	 * The activation command comes from the hosting activity; the register, recover-password and
	 * license commands are named commands in this fragment's package.
	 */
	protected String m_command_activate = null;
	protected String m_command_register = null;
	protected String m_command_recoverpw = null;

	protected String m_command_license = null;

	public LoginManuallyFragment(UIFCommand command, UIFApplicationActivity activityObj) {
		super(command, activityObj);

		m_command_activate = getActivityObj().getActivateFragmentCommand();

		m_command_register = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_NEWUSER");

		m_command_recoverpw = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_RECOVER_PW");

		m_command_license = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_USERLINCENSE");
	}

	@SuppressWarnings("deprecation")
	@Override
	protected View myOnCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragView = super.myOnCreateView(inflater, container, savedInstanceState);

		// getHeight and getWidth on Display are deprecated, hence the suppression; they supply the
		// screen size in pixels for all sizing below.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		// 手机屏幕高度
		int sheight = display.getHeight();

		// 手机屏幕宽度
		int swidth = display.getWidth();

		// 密码登录区域的宽度
		int login_area_width = (int) (swidth * 0.85);

		// 密码登录区域
		View loginAreaView = findViewById(R.id.view_body_login_area);
		// The width is 85% of the screen width, so a 1080 px screen gives 918 px. The area is
		// centred and placed below the blank spacer, so the spacer's height sets how far down the
		// form starts.
		RelativeLayout.LayoutParams loginAreaParams = new RelativeLayout.LayoutParams(login_area_width,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		loginAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		loginAreaParams.addRule(RelativeLayout.BELOW, R.id.view_body_upblank_area);
		loginAreaView.setLayoutParams(loginAreaParams);

		// 更多登录选项区域
		View moreOptionAreaView = findViewById(R.id.view_body_moreoption_area);
		RelativeLayout.LayoutParams moreOptionAreaParams = new RelativeLayout.LayoutParams(login_area_width,
		        RelativeLayout.LayoutParams.WRAP_CONTENT);
		moreOptionAreaParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		moreOptionAreaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		moreOptionAreaView.setLayoutParams(moreOptionAreaParams);

		// 密码登录区域
		loginAreaView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// Measured with UNSPECIFIED specs, so each height is the content's natural height and is
		// not limited by the screen.
		int login_area_height = loginAreaView.getMeasuredHeight();

		// 更多登录选项区域
		moreOptionAreaView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int moreoption_area_height = moreOptionAreaView.getMeasuredHeight();

		// 更多按钮区域
		View moreButtonView = findViewById(R.id.view_body_more_button);
		moreButtonView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		// This is the same view that is later cast to TextView and used as the more-options
		// toggle.
		int moreButtonHeight = moreButtonView.getMeasuredHeight();

		// 屏幕剩余高度
		int free_height = (int) (sheight - (login_area_height + moreoption_area_height + moreButtonHeight) * 1.2);

		// 屏幕高度的四分之一
		int sheight_fourth = (int) (sheight * 0.25);

		// 空白区域高度
		int up_blank_height = free_height < sheight_fourth ? free_height : sheight_fourth;

		// 空白区域
		View upBlankAreaView = findViewById(R.id.view_body_upblank_area);
		// The spacer height is the smaller of two values: the space left after the three areas
		// plus 20%, and a quarter of the screen. On a 1920 px screen with areas of 600, 200 and 60
		// px, 1920 - 860*1.2 = 888 is capped at 480. With 1400 px of areas, 240 is left and is
		// used as is.
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
		        up_blank_height);
		rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		upBlankAreaView.setLayoutParams(rllp);

		// 设置显示更多选项按钮的动作
		showOptionArea();
		// Called once before the listener is set, so the starting flag value of false lays out the
		// closed state.
		TextView moreOptionButton = (TextView) findViewById(R.id.view_body_more_button);
		moreOptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is flipped before showOptionArea runs, because that method reads the
				// flag to choose the layout.
				if (m_isMoreOptionOpen) {
					m_isMoreOptionOpen = false;
				} else {
					m_isMoreOptionOpen = true;
				}
				showOptionArea();
			}
		});

		// Must run before the next line and before the listeners, all of which use the
		// m_userListView assigned here.
		showAllUsers(inflater);

		m_userListView.setVisibility(View.GONE);

		// 点击空白处时隐藏用户选择列表
		fragView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Touches on the form hide the user list unless its root view has focus; returning
				// true consumes the touch.
				if (!m_userListView.getRootView().isFocused()) {
					m_userListView.setVisibility(View.GONE);
				}
				return true;
			}
		});

		// 点箭头显示用户选择列表
		fragView.findViewById(R.id.view_body_username_more).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow toggles the saved-user list between visible and gone.
				if (m_userListView.getVisibility() == View.VISIBLE) {
					m_userListView.setVisibility(View.GONE);
				} else {
					m_userListView.setVisibility(View.VISIBLE);
				}
			}
		});

		// 登陆按钮
		fragView.findViewById(R.id.view_body_login).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submit();
			}
		});

		// 注册按钮
		fragView.findViewById(R.id.view_body_new).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The register, recover-password and license links differ only in the command they
				// send, and each one carries m_data.
				getCommandTransferManager().command(m_command_register, m_data);
			}

		});

		// 找回密码按钮
		fragView.findViewById(R.id.view_body_recover_pw).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCommandTransferManager().command(m_command_recoverpw, m_data);
			}
		});

		// 许可协议文字按钮
		fragView.findViewById(R.id.body_view_agree2).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCommandTransferManager().command(m_command_license, m_data);
			}
		});

		CheckBox autoLoginBox = (CheckBox) findViewById(R.id.body_view_login_auto);
		autoLoginBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ticking auto-login also ticks remember-password; unticking it leaves
				// remember-password unchanged.
				if (isChecked) {
					CheckBox rm = (CheckBox) findViewById(R.id.body_view_rem_pw);
					rm.setChecked(true);
				}
			}
		});
		CheckBox agree = (CheckBox) findViewById(R.id.body_view_agree);
		// The license box starts ticked, so that validation check passes unless the user clears
		// it.
		agree.setChecked(true);
		return fragView;
	}

	@Override
	protected void doSubmit() {
		// The order matters: doAsyncTask reads the username from index 0 and the password from
		// index 1.
		String user = this.getUserName();
		String pw = this.getPassword();
		String[] inputViews = new String[] { user, pw };
		getAsyncTaskManager().execute(3, getStringById(R.string.message_operation_login), inputViews, this);
	}

	/**
	 * 是否显示更多选项区域
	 */
	private boolean m_isMoreOptionOpen = false;

	/**
	 * Lays out the toggle from m_isMoreOptionOpen. When open, the options area is shown and the
	 * button sits directly above it with the login_moreoption text. When closed, the area is
	 * hidden and the button is pinned to the parent bottom with the login_lessoption text. Fresh
	 * layout params replace the old ones on each call.
	 */
	private void showOptionArea() {
		View moreOptionArea = findViewById(R.id.view_body_moreoption_area);
		TextView moreButton = (TextView) findViewById(R.id.view_body_more_button);
		if (m_isMoreOptionOpen) {
			moreButton.setText(getStringById(R.string.login_moreoption));
			moreOptionArea.setVisibility(View.VISIBLE);
			View view = findViewById(R.id.view_body_more_button);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.ABOVE, R.id.view_body_moreoption_area);
			view.setLayoutParams(rllp);
		} else {
			moreButton.setText(R.string.login_lessoption);
			moreOptionArea.setVisibility(View.GONE);
			View view = findViewById(R.id.view_body_more_button);
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			        RelativeLayout.LayoutParams.WRAP_CONTENT);
			rllp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			view.setLayoutParams(rllp);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_loginmanually;
	}

	/**
	 * Assigned by showAllUsers; the touch, arrow and row listeners all use it.
	 */
	UIFListView m_userListView = null;

	private void showAllUsers(final LayoutInflater inflater) {
		try {
			ViewGroup container = (ViewGroup) findViewById(R.id.view_body_userlist);
			ScrollView sView = (ScrollView) findViewById(R.id.view_body_userlist_container);
			// Saved users are read from configuration under DATA_USERS as UserAndPws. Any
			// exception while building the list is printed and swallowed.
			List<UserAndPws.UserPw> dataSource = ((UserAndPws) this.getConfigureManager().getObjectAttribute(MsgConfigureManager.DATA_USERS, UserAndPws.class)).getUsers();
			MyUserListViewAdapter userViewAdapter = new MyUserListViewAdapter(inflater);
			m_userListView = new MyListView(sView, container, userViewAdapter, inflater);
			m_userListView.setDatas(dataSource);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	protected class MyUserListViewAdapter extends MyListViewAdapter {

		public MyUserListViewAdapter(LayoutInflater inf) {
			super(inf);
		}

		@Override
		public ViewGroup inflate(Object data) {
			// Builds one row per saved user. The row, the name and the delete button are all
			// tagged with the same entry, so click handlers read it back from the view.
			final UserAndPws.UserPw user = (UserAndPws.UserPw) data;

			final ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_login_user_sel, null);
			row.setTag(user);

			// 用户名
			TextView nameTextView = (TextView) row.findViewById(R.id.view_body_row_name);
			nameTextView.setText(user.m_username);
			nameTextView.setTag(user);
			nameTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {// 点击后赋值
					// Picking a user fills both fields and hides the list. It ticks
					// remember-password only when the saved password is non-null and non-empty,
					// and it unticks auto-login.
					UserAndPws.UserPw up = (UserAndPws.UserPw) v.getTag();
					m_userListView.setVisibility(View.GONE);
					EditText nameView = (EditText) findViewById(R.id.view_body_username);
					nameView.setText(up.m_username);
					EditText pwView = (EditText) findViewById(R.id.view_body_password);
					pwView.setText(up.m_password);
					if (up.m_password != null && !up.m_password.equals("")) {
						CheckBox rm = (CheckBox) findViewById(R.id.body_view_rem_pw);
						rm.setChecked(true);
					} else {
						CheckBox rm = (CheckBox) findViewById(R.id.body_view_rem_pw);
						rm.setChecked(false);
					}
					CheckBox autoLoginBox = (CheckBox) findViewById(R.id.body_view_login_auto);
					autoLoginBox.setChecked(false);
				}
			});

			// 删除按钮
			View deleteView = row.findViewById(R.id.view_body_row_delete);
			deleteView.setTag(user);
			deleteView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Removes the row first, then reloads the saved users from configuration
						// and removes the entry by username. It then writes the object back and
						// commits, so the deletion is stored.
						m_userListView.removeData(v.getTag());
						// 从UserAndPws中移除用户
						UserAndPws users = (UserAndPws) getConfigureManager().getObjectAttribute(MsgConfigureManager.DATA_USERS, UserAndPws.class);
						users.removeUser(((UserAndPws.UserPw) v.getTag()).m_username);

						// 更新配置文件中的users对象
						getConfigureManager().putObjectAttribute(MsgConfigureManager.DATA_USERS, users);
						getConfigureManager().commit();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			return row;
		}
	}

	private String getUserName() {
		EditText user = (EditText) findViewById(R.id.view_body_username);
		// Returns the raw, untrimmed text; only validation trims it.
		return user.getText().toString();
	}

	private String getPassword() {
		EditText pw = (EditText) findViewById(R.id.view_body_password);
		return pw.getText().toString();
	}

	private boolean getAgreeLicense() {
		CheckBox agree = (CheckBox) findViewById(R.id.body_view_agree);
		return agree.isChecked();
	}

	private boolean getRememberPw() {
		CheckBox rm = (CheckBox) findViewById(R.id.body_view_rem_pw);
		return rm.isChecked();
	}

	private boolean getAutoLogin() {
		CheckBox autoLoginBox = (CheckBox) findViewById(R.id.body_view_login_auto);
		return autoLoginBox.isChecked();
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] condition, int task) {
		UIFServiceData result = null;
		// Only task id 3 is handled; any other id returns null.
		switch (task) {
		case 3:
			String user = (String) condition[0];
			String pwr = (String) condition[1];
			MsgApplication application = (MsgApplication) getApplicationObj();
			// The checkbox states are read here, when the task runs, not when the form was
			// submitted.
			result = application.login(user, pwr, getAutoLogin(), getRememberPw());
			break;
		}
		return result;
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int task) {
		switch (task) {
		case 3:
			// Success takes the same route as automatic login. Failure only shows the message and
			// leaves the form in place.
			if (UIFErrorManager.isSuccess(data)) {
				// 登录成功
				getCommandTransferManager().command(m_command_activate, 0, m_data);
			} else {
				// 登录失败
				getMessageManager().showMessage(data.getMessage());
			}
			break;
		}
	}

	@Override
	public UIFInputValidationResult checkInputValidation() {
		UIFInputValidationResult result = new UIFInputValidationResult();
		// Input is trimmed, so whitespace-only input counts as blank. The three checks are
		// independent, so one result can carry up to three entries.
		if (getUserName().trim().equals("")) {
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT, getStringById(R.string.login_input_user), null));
		}

		if (getPassword().trim().equals("")) {
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT, getStringById(R.string.login_input_pw), null));
		}

		if(!getAgreeLicense()){
			// An unticked license box is reported as USER_COMMENT, not BLANK_INPUT.
			result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.USER_COMMENT, getStringById(R.string.login_input_agree), null));
		}
		return result;
	}

	@Override
	public void cancelTask() {
	}

	@Override
	public boolean isBottomVisible() {
		return false;
	}

	@Override
	public void setData(String command, Object data) {
		// Stores the payload that the click handlers and doUpdateWindow forward with their
		// commands.
		m_data = data;
	}

}
