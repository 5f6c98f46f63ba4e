/*
 * A registration screen with two routes. The form route registers with a phone number and two
 * password fields, and it runs through the base submittable fragment's checkInputValidation and
 * doSubmit. The quick route asks the server for an account with a generated password. Both routes
 * run as async tasks on this object and are told apart by task id, 1 for the form and 3 for the
 * quick route. doAsyncTask does the server work and doUpdateWindow shows the outcome. Data handed
 * in through setData is passed unchanged to whichever login command runs next.
 */
package com.melvalor.msg.mainapp.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.message.UIFMessageAction;
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.msg.R;
import com.melvalor.msg.manager.UserManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.validation.MsgInputValidationProvider;

public class UserNewFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction
{
    /**
     * Holds the value last received through setData. It is forwarded untouched with every login
     * command this screen issues.
     */
    protected Object m_data = null;
    protected String m_command_login_manually = null;
    protected String m_command_login = null;
    /**
     * Holds the generated password of the last quick registration. Task 3 writes it in
     * doAsyncTask, and doUpdateWindow reads it back to store and display it. It stays null until
     * task 3 has run.
     */
    protected String m_password = null;
    
    public UserNewFragment(UIFCommand command, UIFApplicationActivity activity)
    {
        super(command, activity);
		// Both command names are resolved against the current package once, at construction, so
		// the click handlers and message actions can reuse them.
		m_command_login_manually=UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN_MANUALLY");
        m_command_login=UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN");
    }
    
    @Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View o = super.myOnCreateView(inflater, container, savedInstanceState);
    	
    	View view_body_quick_reg = this.findViewById(R.id.view_body_quick_reg);
    	view_body_quick_reg.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
                doCommand();                
    		}
    	});
    	
    	// This view leaves registration without creating an account and goes straight to the
    	// manual login command with the held data.
    	View view_body_kaoker = this.findViewById(R.id.view_body_kaoker);
    	view_body_kaoker.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
                getCommandTransferManager().command(m_command_login_manually, m_data);                
    		}
    	});
    	
    	return o;
    }
    
    public void doCommand()
    {
        // Task id 3 selects the generated-password branch in both doAsyncTask and doUpdateWindow.
        // No input array is passed because nothing from the form is used.
        getAsyncTaskManager().execute(3, getStringById(R.string.message_operation_register_user), null, this);    	
    }
    
    /**
     *  判断Bottom View是否可见，默认是不可见，如果有需要用到，重写该方法
     * 
     */
    @Override
    public boolean isBottomVisible()
    {
    	return false;
    }
    /**
     *  提交注册请求
     */
    @Override
    public void doSubmit()
    {
        getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_register_user), null, this);
    }
    /**
     *  检查输入是否合法
     * 
     * @return UIFInputValidationResult 校验结果
     * @see UIFInputValidationResult
     */
    @Override
    public UIFInputValidationResult checkInputValidation()
    {
        // Each failed rule adds its own entity, so one result can carry several messages. For
        // example, an empty phone plus passwords "abc" and "abd" yields three entries.
        UIFInputValidationResult inputresult = new UIFInputValidationResult();
        if (getPhone()==null||getPhone().trim().length()==0)
        {
            inputresult.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT,"手机号码",null));	        			
        }
        // Only the length is checked, and the text is not trimmed, so spaces count toward the
        // four-character minimum.
        if (getPassword1().length()<4)
        {
            inputresult.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.USER_COMMENT,"密码少于四位",null));	        			
        }
        if (getPassword1().equals(getPassword2())!=true)
        {
            inputresult.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.USER_COMMENT,"两次输入的密码不一致",null));	        			
        }
        return inputresult;
    }
    
    protected String getPhone()
    {
    	TextView v = (TextView)this.findViewById(R.id.view_body_phone);
    	return v.getText().toString();
    }
    
    protected String getPassword1()
    {
    	TextView v = (TextView)this.findViewById(R.id.view_body_password1);
    	return v.getText().toString();
    }
    
    protected String getPassword2()
    {
    	TextView v = (TextView)this.findViewById(R.id.view_body_password2);
    	return v.getText().toString();
    }
    
    @Override
    /**
     * 做指定AYSNC的ID的Task处理
     * @param inputdata 输入数据
     * @param taskId 任务ID
     * @return 服务数据
     */
    public UIFServiceData doAsyncTask(Object[] inputdata, int taskId)
    {
    	UIFServiceData data=null;
        switch (taskId)
        {
        	case 1:
        	{
        		data = UserManager.getInstance().registerUser(this.getPhone(),this.getPassword1(),this.getPassword2(),"true");
        		break;
        	}
        	case 3:
        	{
        		// The password is generated inside the task rather than in doUpdateWindow, so the
        		// value later stored and shown is the same one sent to the server.
        		m_password = UserManager.newPassword();
        		data = UserManager.getInstance().quickRegisterUser(m_password);
        		break;
        	}
        }
        return data;
    }
    
    /**
     * 刷新界面处理
     * @param data 服务数据
     * @param taskId 任务ID
     */
    @Override
    public void doUpdateWindow(UIFServiceData data, int taskId)
    {    	
        switch (taskId)
        {
            case 1:
            {
                // On success the user must confirm the message before moving to manual login. The
                // 0 argument is passed to the transfer manager as given.
                if (UIFErrorManager.isSuccess(data))
                {
                    this.getMessageManager().showMessageAndDoSth("注册新用户成功！  点击确定以后，返回登录界面", new UIFMessageAction(){
                    	@Override
                        public void doMessageAction()
                        {
                        	getCommandTransferManager().command(m_command_login_manually, 0, m_data);  
                        }
                    });
                }
                else
                {
                    this.getMessageManager().showMessage(data.getMessage());   	
                }
                break;
            }
	    	case 3:
	    	{
                if (UIFErrorManager.isSuccess(data))
                {
            		// The returned data is taken as the new user name. It and the generated
            		// password are saved as auto-login credentials before the message appears, so
            		// they are stored even if the dialog is never confirmed.
            		MsgConfigureManager configureManager=(MsgConfigureManager) this.getConfigureManager();
            		configureManager.setAutoLogin(data.getData().toString(),m_password);
	                this.getMessageManager().showMessageAndDoSth(data.getMessage()+"\n用户名:"+ data.getData() +"\n密码:"+m_password,new UIFMessageAction(){
	                    @Override
	                    public void doMessageAction()
	                    {
                            // Confirming leads to the login command rather than manual login,
                            // because credentials were just stored.
                            getCommandTransferManager().command(m_command_login,m_data);
	                    }
	                });
                }
                else
                {
                    this.getMessageManager().showMessage(data.getMessage());   	
                }
                break;
	    	}
        }
    }
    
    /**
     * 保存传入的数据
     * 
     * @param data 返回数据
     */
    @Override
    public void setData(String command, Object data)
    {
    	// Any incoming value replaces the previous one, and the command name is ignored.
    	m_data = data;
    }
    
	@Override
    protected int getLayoutId()
    {
    	return R.layout.fragment_main_usernew;
    }
	
	@Override
	public void cancelTask()
	{
	}
}
