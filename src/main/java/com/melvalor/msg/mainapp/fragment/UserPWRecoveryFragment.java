/*
 * A password reset by SMS code. The user requests a code for a phone number, then submits the
 * phone, the code and a new password typed twice. Both actions are async tasks on this object.
 * Task 3 requests the code and is started by the get-code view after a phone-only check. Task 1
 * performs the reset and is started by doSubmit after the full checkInputValidation. doAsyncTask
 * reads the form and calls the user manager. doUpdateWindow reports the result, relabels the code
 * view after any request, and after a successful reset moves to manual login with the data kept
 * from setData.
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
import com.melvalor.msg.validation.MsgInputValidationProvider;

public class UserPWRecoveryFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction
{
    /**
     * Holds the value received through setData. It is passed to the login command after a
     * successful reset.
     */
    protected Object m_data = null;
    /**
     * Holds the manual-login command name, resolved once at construction.
     */
    protected String m_loginCommand = null;
    
    public UserPWRecoveryFragment(UIFCommand command, UIFApplicationActivity activity)
    {
        super(command, activity);
        m_loginCommand=UIFCommand.getFullCommandName(getCurrentPackage(), "COMMAND_LOGIN_MANUALLY");
    }
    
    @Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View o = super.myOnCreateView(inflater, container, savedInstanceState);
    	
    	View view_body_get_verify = this.findViewById(R.id.view_body_get_verify);
    	view_body_get_verify.setOnClickListener(new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v)
    		{
    			// Only the phone is checked before a code is requested, so a code can be asked for
    			// before any password is typed.
    			UIFInputValidationResult result = checkPhone();
                if (result.ifValicationSuccess()==true)
                {
                    // The outer instance is passed explicitly because `this` inside the listener
                    // refers to the anonymous click listener.
                    getAsyncTaskManager().execute(3, getStringById(R.string.message_operation_recover_pw), null, UserPWRecoveryFragment.this);    	
                }
                else
                {
                    // The input validation manager builds the shown text from the entities
                    // collected in the result.
                    getMessageManager().showMessage(getInputValidationManager().getInputValidationResultMessage(result));
                }
    		}
    	});
    	
    	return o;
    }
    
    /**
     * An empty or whitespace-only phone gives one BLANK_INPUT entity. Any other text passes,
     * because its format is not checked.
     */
    public UIFInputValidationResult checkPhone()
    {
        UIFInputValidationResult inputresult = new UIFInputValidationResult();
        if (getPhone()==null||getPhone().trim().length()==0)
        {
            inputresult.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT,"手机号码",null));	        			
        }
        return inputresult;
    }
    
    @Override
    public void doSubmit()
    {
        getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_recover_pw), null, this);        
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
        // Unlike checkPhone, this checks every field, and each failed rule adds its own entity.
        // For example, a filled phone, a blank code and passwords "abc" and "abd" give three
        // entries.
        UIFInputValidationResult inputresult = new UIFInputValidationResult();
        if (getPhone()==null||getPhone().trim().length()==0)
        {
            inputresult.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT,"手机号码",null));	        			
        }
        if (getVerifyCode()==null||getVerifyCode().trim().length()==0)
        {
            inputresult.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.BLANK_INPUT,"验证码",null));	        			
        }
        // Only the untrimmed length is tested, so four spaces meet the minimum.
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
        		// The code and both password entries are sent exactly as typed, including the
        		// repeat.
        		data = UserManager.getInstance().userResetPwUsingVerfyCode(this.getPhone(),this.getVerifyCode(),this.getPassword1(),this.getPassword2());
        		break;
        	}
        	case 3:
        	{
        		// Requesting a code uses only the phone field.
        		data = UserManager.getInstance().getVerifyCode(this.getPhone());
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
                if (UIFErrorManager.isSuccess(data))
                {
                    // The user has to confirm the message before returning to manual login with
                    // the held data. The 0 argument is passed as given.
                    this.getMessageManager().showMessageAndDoSth("重设密码成功！  点击确定以后，返回登录界面", new UIFMessageAction(){
                        @Override
                        public void doMessageAction()
                        {
                        	getCommandTransferManager().command(m_loginCommand, 0, m_data);    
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
                	this.getMessageManager().showMessage("验证码请求发送成功，请检查手机短信，获得验证码");  
                }
                else
                {
                    this.getMessageManager().showMessage(data.getMessage());
                }
            	// The code view is relabelled after every request, whether it succeeded or failed,
            	// so a new request can be made from the same view.
            	TextView t = (TextView)findViewById(R.id.view_body_get_verify);           	
            	t.setText("重获验证码");
                break;
	    	}
        }
    }
    
    protected String getPhone()
    {
    	TextView v = (TextView)this.findViewById(R.id.view_body_phone);
    	return v.getText().toString();
    }
    
    protected String getVerifyCode()
    {
    	TextView v = (TextView)this.findViewById(R.id.view_body_verifycode);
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
    public boolean isBottomVisible()
    {
    	return false;
    }
    
    /**
     * 保存传入的数据
     * 
     * @param data 返回数据
     */
    @Override
    public void setData(String command, Object data)
    {
    	// Any incoming value replaces the previous one, and the command argument is ignored.
    	m_data = data;
    }
	@Override
	public void cancelTask()
	{
	}
    
    @Override
    protected int getLayoutId()
    {
    	return R.layout.fragment_main_userpwrecovery;
    }
}
