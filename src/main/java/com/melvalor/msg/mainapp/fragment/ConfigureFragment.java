/*
 * Settings screen for signature, bound phone, password and the auto-login choice, with fields
 * filled from the current user object. Submitting runs task 1 in the background. It first saves
 * the auto-login preference, then calls the server only for fields whose text differs from the
 * user object, collecting one message line per failed call. The result is shown; on failure the
 * fields are reloaded from the user object.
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
import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationResult;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.UserEntity;
import com.melvalor.msg.manager.UserManager;
import com.melvalor.msg.system.MsgBodyWithTopBottomSubmittableFragment;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.validation.MsgInputValidationProvider;

/**
 * 配置
 *
 */
public class ConfigureFragment extends MsgBodyWithTopBottomSubmittableFragment implements UIFAsyncTaskAction {
	
	
	public ConfigureFragment(UIFCommand currCommand, UIFApplicationActivity father) {
		super(currCommand, father);
	}	
	
	@Override
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = super.myOnCreateView(inflater,container,savedInstanceState);
		initView();
		// Called after the fields are filled, so the loaded values count as the unchanged
		// baseline.
		clearInputChanged();
		return view;
	}	
	
    @Override
    public UIFInputValidationResult checkInputValidation(){
    	UIFInputValidationResult result = new UIFInputValidationResult();
    	// Any password under 4 characters fails, including an empty one; "abc" (length 3) is
    	// rejected and "abcd" passes.
    	if(((TextView)findViewById(R.id.view_body_password)).getText().toString().length() < 4)
    		result.addInputValidationEntity(new UIFInputValidationEntity(MsgInputValidationProvider.USER_COMMENT, "密码少于四位",null));
		return result;    	
    }
	
	private void initView(){
		// The signature field is backed by m_firstName and the bound-phone field by m_lastName,
		// and the submit step compares against these same members.
		UserEntity user = (UserEntity)getSystemManager().getUser();
		TextView signature = (TextView)findViewById(R.id.view_body_signiture);
		signature.setText(user.m_firstName);
		TextView bindphone = (TextView)findViewById(R.id.view_body_bindphone);
		bindphone.setText(user.m_lastName);
		TextView password = (TextView)findViewById(R.id.view_body_password);
		password.setText(user.m_password);		
		TextView autologin = (TextView)findViewById(R.id.view_body_autologin);
		// Sets the toggle's Boolean tag, which getAutoLogin unboxes, so this must run before any
		// read.
		setAutoLogin(getConfigureManager().getBooleanAttribute(MsgConfigureManager.CONFIG_AUTOLOGIN));
		autologin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Flips the stored state; the tag, not the text, holds the value.
				boolean autologin = (Boolean)v.getTag();
				if(autologin){
					setAutoLogin(false);
				}else{
					setAutoLogin(true);
				}			
			}
		});
	}
	
	private void setAutoLogin(boolean autologin){
		TextView autologinview = (TextView)findViewById(R.id.view_body_autologin);
		// The text reads "auto login, no need to enter name and password each time" or "manual
		// login, name and password needed each time".
		autologinview.setTag(new Boolean(autologin));
		if(autologin){
			autologinview.setText("自动登录,这样就不用每次输入用户名和密码");
		}else{
			autologinview.setText("手动登录,每次需要提供用户名和密码");
		}
	}
	
	private boolean getAutoLogin(){
		TextView autologinview = (TextView)findViewById(R.id.view_body_autologin);
		return (Boolean)autologinview.getTag();		
	}
	
	public void doSubmit(){
		// Identifier 1 selects the only case handled in doAsyncTask and doUpdateWindow.
		getAsyncTaskManager().execute(1,getStringById(R.string.message_operation_submit),null, this); 
	}
	
	boolean m_ifSignSuccess = true;
	boolean m_ifBindPhoneSuccess = true;
	boolean m_ifChangPwSuccess = true;
	
	public UIFServiceData doAsyncTask(Object[] datas, int taskidentify){
		UIFServiceData outdata = null;
		switch(taskidentify){
			case 1:
				// 保存数据
				m_ifSignSuccess = true;
				// Reset on every submit so a failure from an earlier attempt does not carry over.
				m_ifBindPhoneSuccess = true;
				m_ifChangPwSuccess = true;
				UserEntity user = (UserEntity)getSystemManager().getUser();
				MsgConfigureManager configmanager = (MsgConfigureManager)getConfigureManager();
				// The preference is written before any server call and stays written even if those
				// calls fail.
				if(getAutoLogin()){
					configmanager.setAutoLogin(user.m_userName, user.m_password);
				}else{
					configmanager.setNotAutoLogin();
				}					
				UIFServiceData data = null;
				StringBuffer message = new StringBuffer();
				TextView signature = (TextView)findViewById(R.id.view_body_signiture);				
				// Unchanged text makes no call, so its flag stays true.
				if(!signature.getText().toString().equals(user.m_firstName)){
					data = UserManager.getInstance().userSign(signature.getText().toString());
					if(!UIFErrorManager.isSuccess(data)){
						m_ifSignSuccess = false;
						// Each failure adds a line "label： server message".
						message.append(getStringById(R.string.message_result_signature_no) + "： " +  data.getMessage() + "\n");
					}
				}
					
				TextView bindphone = (TextView)findViewById(R.id.view_body_bindphone);	
				if(!bindphone.getText().toString().equals(user.m_lastName)){
					data = UserManager.getInstance().bindPhone(bindphone.getText().toString());		
					if(!UIFErrorManager.isSuccess(data)){
						m_ifBindPhoneSuccess = false;
						message.append(getStringById(R.string.message_result_bindphone_no) + "： " +  data.getMessage() + "\n");
					}
				}
				
				TextView password = (TextView)findViewById(R.id.view_body_password);
				if(!password.getText().toString().equals(user.m_password)){
					data = UserManager.getInstance().changePW(password.getText().toString());
					if(!UIFErrorManager.isSuccess(data)){
						m_ifChangPwSuccess = false;
						message.append(getStringById(R.string.message_result_changepw_no) + "： " +  data.getMessage() + "\n");
					}else if(getAutoLogin()){
						configmanager.setAutoLogin(user.m_userName, user.m_password);	// 自动登录保存新密码
					}
				}
				
				// Success only when all three attempted changes succeeded, or none was needed.
				if(m_ifBindPhoneSuccess && m_ifChangPwSuccess && m_ifSignSuccess){
					outdata = UIFErrorManager.createSuccessServiceData();
				}else{
					// data holds the last call made. If it succeeded, an earlier one failed and
					// the generic error code is used; otherwise that call's own code is used. For
					// example, signature fails and password succeeds, which gives
					// RETURN_CODE_ERROR.
					outdata = new UIFServiceData(UIFErrorManager.isSuccess(data) ? UIFErrorManager.RETURN_CODE_ERROR : data.getCode(), message.toString(), null);
				}
				
				break;
		}	
		// Any identifier other than 1 yields null.
		return outdata;
	}
	
	public void doUpdateWindow(UIFServiceData data, int taskidentify) {
		switch(taskidentify){
			case 1:
				if(UIFErrorManager.isSuccess(data)){
					this.clearInputChanged();
					// The message reads "changed successfully"; clearing the changed state makes
					// the saved values the new baseline.
					getMessageManager().showMessage("修改成功");
				}else{
					getMessageManager().showMessage(data.getMessage());	
					// Refills every field and the toggle from the user object and stored config,
					// discarding the edits.
					initView();
				}
				break;
		}		
	}

	@Override
	public String getSubmitTitle() {
		return getStringById(R.string.top_command_save);
	}



	public void cancelTask() {
	}



	@Override
	protected int getLayoutId() {
		return R.layout.fragment_main_configure;
	}

}
