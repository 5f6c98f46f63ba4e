/*
 * Turns shared text into the entity handed to login. When the title is empty, or is itself a URL,
 * myOnStart rebuilds it from the content's first TITLE_CUT characters; in the URL case the title
 * is kept as the url. When the content is a URL, an async task fetches the page, and the page's
 * <title> text and full HTML go forward. A null fetch shows a message, and once that is
 * acknowledged the original title and text go forward. Otherwise the entity goes straight to the
 * login command.
 */
package com.melvalor.msg.textshareapp.fragment;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskAction;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.message.UIFMessageAction;
import com.melvalor.msg.R;
import com.melvalor.msg.service.ServerService;
import com.melvalor.msg.system.MsgSystemOperationFragment;
import com.melvalor.msg.textshareapp.app.TextShareEntity;

public class TextSharePromptFragment extends MsgSystemOperationFragment implements UIFMessageAction, UIFAsyncTaskAction {


	TextShareEntity m_shareData = null;
	String m_command_login = null;

	public TextSharePromptFragment(UIFCommand command,
			UIFApplicationActivity activity) {
		super(command, activity);
		m_command_login = UIFCommand.getFullCommandName(this.getCurrentPackage(),
				"COMMAND_TEXTSHARE_LOGIN");
	}

	@Override
	protected void myOnStart() {
		String title;
		String url=null;
		String content;
			// Needs setData to have stored an entity; the content must also be non-null whenever
			// the title is empty or a URL, since its length is read.
			title=m_shareData.getTitle();
			content=m_shareData.getText();
			
			
			if (title==null||title.equals("")){
				//标题为空
				if (content.length()<=TITLE_CUT){
					// Example: a 5-character content becomes the whole title, while a 30-character
					// content gives its first 20 characters.
					title=content;
				}else{
					title=content.substring(0,TITLE_CUT);
				}
			}else{
				//标题不为空
				boolean isUrl=isUrl(title);
				if (isUrl){//标题为url,内容和标题合并.
					// A URL title is kept as the entity's url, and the title is replaced by a
					// content excerpt built the same way.
					url=title;
					if (content.length()<=TITLE_CUT){
						title=content;
					}else{
						title=content.substring(0,TITLE_CUT);
					}
				}else{//标题为普通字符串
					
				}
			}
		// Replaces the stored entity, so the async and message callbacks later read the rebuilt
		// title.
		m_shareData=new TextShareEntity(title,content,url);
		if (isUrl(content)){//内容为网址,取回网页
			// doAsyncTask ignores the task id and fetches m_shareData's text as the URL.
			getAsyncTaskManager().execute(1, getStringById(R.string.message_operation_load), null, this);
		}else{
			switchToNext(m_shareData);
		}
		
	}

	public static final int TITLE_CUT=20;
	
	private String getTitle(String html) {
		String result=null;
		int tagstart=html.indexOf("<title>", 0);
		if (tagstart!=-1){
			int tagend=html.indexOf("</title>",tagstart);
			if (tagend!=0){
				// Example: for "<title>Hi</title>" tagstart is 0 and tagend is 9, giving
				// substring(7, 9) = "Hi"; 7 is the length of "<title>".
				if (tagend-tagstart>=7){
					result=html.substring(tagstart+7,tagend);
				}
			}
		}
		return result;
	}
	
	private String getContent(String html) {
		return html;
	}

	private String getHtml(String url) {
		return ServerService.getInstance().getHtml(url);
	}

	private void switchToNext(TextShareEntity data) {
		getCommandTransferManager().command(m_command_login, 0, data);
	}

	private boolean isUrl(String data){
		if (data == null) {  
	        return false;  
	    }  
		boolean result=false;
	    String pattern = "\\bhttps?://[^\\s]+";  
	    result=data.matches(pattern);
	    return result;
	}

	@Override
	public void setData(String command, Object data) {
		if (data != null){
			// Anything else, including null, leaves the previous entity in place.
			if (data instanceof TextShareEntity){
				m_shareData=(TextShareEntity) data;
			}
		}
	}

	@Override
	public void cancelTask() {
	}

	@Override
	public UIFServiceData doAsyncTask(Object[] datas, int taskId) {
		String html=getHtml(m_shareData.getText());
		// Code 0 with the page HTML as data; doUpdateWindow reads only the data, and null means
		// the fetch failed.
		return new UIFServiceData(0,null,html);
	}

	@Override
	public void doUpdateWindow(UIFServiceData data, int taskId) {
		String html=(String) data.getData();
		if(html != null){
			String title=getTitle(html);
			String content=getContent(html);
			switchToNext(new TextShareEntity(title, content,true));
		}else{
			getMessageManager().showMessageAndDoSth("无法获取网页数据,将收藏网页链接",this);
		}
	}

	@Override
	public void doMessageAction() {
		// Runs after the failure message is acknowledged and passes false where the success path
		// passes true.
		switchToNext(new TextShareEntity(m_shareData.getTitle(), m_shareData.getText(),false));
	}

}
