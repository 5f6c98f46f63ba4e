/*
 * Registers an account with no form. As soon as its view is built, it starts an async task that
 * reads the device's own line number and registers it, using a password generated once per
 * fragment instance. On success it saves the last eleven characters of the number and the password
 * for auto-login, shows them, and then runs the login command. On failure it sends the user to
 * manual login, with or without a message first.
 */
package com.melvalor.msg.mainapp.fragment;

import android.content.Context;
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
import com.melvalor.msg.R;
import com.melvalor.msg.manager.UserManager;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemOperationFragment;

public class UserNewPhoneFragment extends MsgSystemOperationFragment implements UIFMessageAction, UIFAsyncTaskAction
{
    /**
     * The password is fixed when the instance is created, so every registration attempt by this
     * instance sends the same one. username is filled in by the task.
     */
    private String username=null,pwd=UserManager.newPassword();
    private String m_command_manually_login=null;
    private String m_command_login = null;

    public UserNewPhoneFragment(UIFCommand command,UIFApplicationActivity activity)
    {
        super(command,activity);
    }

    @Override
    protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View o = super.myOnCreateView(inflater, container, savedInstanceState);
        m_command_manually_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN_MANUALLY");
        m_command_login = UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN");
        // Registration starts immediately on view creation. The task id 3 is passed, but
        // doAsyncTask does not look at it.
        getAsyncTaskManager().execute(3, getStringById(R.string.message_operation_register_user), null, this);
        return o;
    }

    @Override
    public void doMessageAction()
    {

    }

    @Override
    public void cancelTask()
    {

    }

    @Override
    public UIFServiceData doAsyncTask(Object[] objects, int i)
    {
        //手机号码
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE); // 取得相关系统服务
        // The line number may be missing or shorter than eleven characters. Either case returns an
        // error result instead of attempting registration.
        username=tm.getLine1Number();
        if (username==null||username.length()<11){
            return new UIFServiceData(UIFErrorManager.RETURN_CODE_ERROR, "无法获取本机手机号码", null);
        }
        // Only the last eleven characters become the user name, so a number written as "+86"
        // followed by eleven digits registers as just those digits.
        return UserManager.getInstance().registerUser(username.substring(username.length()-11),pwd,pwd,"true");
    }

    @Override
    public void doUpdateWindow(UIFServiceData uifServiceData, int i)
    {
        if (UIFErrorManager.isSuccess(uifServiceData)){

            MsgConfigureManager configureManager=(MsgConfigureManager) this.getConfigureManager();
            // The same eleven-character cut is repeated here, so the saved and displayed name
            // match the one that was registered.
            configureManager.setAutoLogin(username.substring(username.length()-11),pwd);
            getMessageManager().showMessageAndDoSth("注册成功!\n用户名:" + username.substring(username.length()-11) + "\n密码:" + pwd, new UIFMessageAction() {
                @Override
                public void doMessageAction() {

                    getCommandTransferManager().command(m_command_login, null);
                }
            });
        }else {
			// If the message exactly matches this text (a user with the name already exists), the
			// dialog is skipped and manual login opens directly. Any other error is shown first
			// and leads to manual login once confirmed.
			if (uifServiceData.getMessage().equals("已存在一位使用该名字的用户。")){
				getCommandTransferManager().command(m_command_manually_login,0, null);
			}else {
				getMessageManager().showMessageAndDoSth(uifServiceData.getMessage(), new UIFMessageAction() {
					@Override
					public void doMessageAction() {

						getCommandTransferManager().command(m_command_manually_login,0, null);

					}
				});
			}

        }
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_blank;
    }
}
