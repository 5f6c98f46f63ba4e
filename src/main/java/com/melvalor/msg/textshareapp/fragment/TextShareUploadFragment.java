/*
 * Lets the user review a shared text item before sending it as a new message. setData keeps the
 * incoming TextShareEntity, view creation starts a load task, and the load result fills the title
 * and body from that entity. getContent builds the outgoing body from the same entity, and a
 * successful submit passes the result on to the message preview command.
 */
package com.melvalor.msg.textshareapp.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskManager;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.mainapp.fragment.MsgNewMsgFragment;
import com.melvalor.msg.textshareapp.app.TextShareEntity;
import com.melvalor.msg.util.Utility;

public class TextShareUploadFragment extends MsgNewMsgFragment{

	/**
	 * Set only by setData when it receives a TextShareEntity; the load and content paths read it
	 * directly, so setData has to run before the load task reports back.
	 */
	TextShareEntity textEntity;
	String m_command_msgpreview = null;
	
	public TextShareUploadFragment(UIFCommand command, UIFApplicationActivity activity) {
		super(command, activity);
		// Resolved once here so that each successful submit can dispatch to the preview command by
		// its full name.
		m_command_msgpreview = UIFCommand.getFullCommandName("main", "COMMAND_MSG_MSG_PREVIEW");
	}
	
	protected View myOnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view =  super.myOnCreateView(inflater, container, savedInstanceState);
		// The load task is queued only after the parent has built the view, because doUpdateWindow
		// looks up the body and title views by id when the task completes.
		this.getAsyncTaskManager().execute(UIFAsyncTaskManager.TASK_LOAD, this.getStringById(R.string.message_operation_load), null, this);
		return view;
	}

	public UIFServiceData doAsyncTask(Object[] param, int id){
		return super.doAsyncTask(param, id);
	}
	
	public void doUpdateWindow(UIFServiceData data, int id){
		switch(id){
		case UIFAsyncTaskManager.TASK_SUBMIT:
			if(UIFErrorManager.isSuccess(data))
				this.getCommandTransferManager().command(m_command_msgpreview, 0, data.getData());				
			else
				this.getMessageManager().showMessage(data.getMessage());
			break;
		case UIFAsyncTaskManager.TASK_LOAD:
			// URL entities hide the text editor and render their text as HTML in the web view, so
			// that body cannot be edited; other entities put their text in the editable body
			// field.
			if(textEntity.isUrl()){
				this.findViewById(R.id.view_body_content_container).setVisibility(View.GONE);
				this.findViewById(R.id.view_body_web).setVisibility(View.VISIBLE);
				WebView webView = (WebView)findViewById(R.id.view_body_web);
				Utility.showWebContent(webView, textEntity.getText(), this.getCommandTransferManager());
			}else{
				((EditText) this.findViewById(R.id.view_body_content)).setText(textEntity.getText());	
			}
			((EditText) this.findViewById(R.id.view_body_title)).setText(textEntity.getTitle());
			break;
		}
	}

	
	protected String getContent(){
		String content;
		// URL entities send their stored text as is, since the body was shown read-only. Otherwise
		// the edited text is sent, and a source URL, if present, is appended as an HTML link with
		// the URL HTML-encoded so that quotes cannot break the href attribute.
		if(textEntity.isUrl()){
			content = this.textEntity.getText();
		}else{
			TextView tv = ((TextView) this.findViewById(R.id.view_body_content));
			content = tv.getText().toString();
			if(textEntity.getUrl()!=null){
				content+="<br/><br/><a href='"+TextUtils.htmlEncode(textEntity.getUrl())+"'>点击此查看内容来源</a>";
			}			
		}
		return content;
	}
	
	public void setData(String command, Object data){
		super.setData(command, data);
		if(data!=null){
			if(data instanceof TextShareEntity){
				textEntity = (TextShareEntity)data;
			}
		}
	}
	
	public boolean isBottomVisible(){
		return false;
	}
}
