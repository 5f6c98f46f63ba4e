/*
 * Shared view helpers for messages. showWebContent renders HTML in a WebView, sets the viewport
 * from width attributes found in the content, and sends media links and downloads to the app's
 * preview commands through MyDownload. The info-section methods fill in and wire up the detail
 * header for a message or share, and getUserShownName picks a display name using local contacts.
 * The remaining helpers format server times and compare version strings. The progress dialog
 * created in showWebContent is shared: the WebViewClient shows it for media links, and MyDownload
 * dismisses it.
 */
package com.melvalor.msg.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melvalor.android.engine.command.UIFCommandTransferManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.entity.UserEntity;
import com.melvalor.msg.manager.ContactManager;

import java.util.List;

public class Utility {
	
	/**
	 * Handles content the WebView hands off as a download. Audio suffixes go to the audio preview
	 * command, .3gp and .mp4 go to the video preview command, and anything else goes to an
	 * ACTION_VIEW intent so that another app can open it.
	 */
	private static class MyDownload implements DownloadListener{			
		private WebView webView;
		private UIFCommandTransferManager manager;
		private ProgressDialog dialog;
		public MyDownload(WebView v, UIFCommandTransferManager m, ProgressDialog d){
			webView = v;
			manager = m;
			dialog = d;
		}
		
		public void onDownloadStart(String url, String userAgent,
		        String contentDisposition, String mimetype,
		        long contentLength) {
			// Audio suffixes are tested first, so a URL ending in .3gpp is previewed as audio;
			// only a URL ending exactly in .3gp reaches the video branch.
			if(url.substring(url.length()-".mp3".length()).equals(".mp3") 
					|| url.substring(url.length()-".wav".length()).equals(".wav") 
					|| url.substring(url.length()-".amr".length()).equals(".amr")
					|| url.substring(url.length()-".3ga".length()).equals(".3ga")
					|| url.substring(url.length()-".3gpp".length()).equals(".3gpp")){
				manager.command("main--COMMAND_NEWMSG_PREVIEWAUDIO", url);
			}else if(url.substring(url.length()-".3gp".length()).equals(".3gp")			 
					|| url.substring(url.length()-".mp4".length()).equals(".mp4")){
				manager.command("main--COMMAND_NEWMSG_PREVIEWVIDEO", url);
			}else{
		        Uri uri = Uri.parse(url);
		        webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
			// Closes the dialog that shouldOverrideUrlLoading opened for a media link, whichever
			// branch handled the download.
			if(dialog.isShowing())
				dialog.dismiss();
		}
	}
	
	public static void showWebContent(WebView webView, String myContent, UIFCommandTransferManager commandtransfermanager)
	{	
		webView.getSettings().setJavaScriptEnabled(true); //支持js  
		webView.getSettings().setBuiltInZoomControls(true); //显示放大缩小 controler  
		webView.getSettings().setLoadsImagesAutomatically(true); //支持自动加载图片  
		webView.setInitialScale(0);
		webView.getSettings().setLoadWithOverviewMode(true);  
		webView.getSettings().setUseWideViewPort(true);  
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);  
		webView.setScrollbarFadingEnabled(false);  
		final ProgressDialog dialog = new ProgressDialog(webView.getContext());
		dialog.setMessage("正在准备播放...");
		webView.setWebViewClient(new WebViewClient(){			
			  // Returning false lets the WebView load every URL itself; the suffix check only
			  // decides whether to show the waiting dialog, which stays up until MyDownload
			  // dismisses it.
			  public boolean shouldOverrideUrlLoading(WebView view, String url) {
				  if(url.substring(url.length()-".mp3".length()).equals(".mp3") 
							|| url.substring(url.length()-".amr".length()).equals(".amr")
							|| url.substring(url.length()-".wav".length()).equals(".wav")
							|| url.substring(url.length()-".mp4".length()).equals(".mp4")
							|| url.substring(url.length()-".3gp".length()).equals(".3gp")
							|| url.substring(url.length()-".3ga".length()).equals(".3ga")
							|| url.substring(url.length()-".3gpp".length()).equals(".3gpp")){
						dialog.show();						
					}
				  return false;
			  }});  
	    webView.setDownloadListener(new MyDownload(webView, commandtransfermanager, dialog));
	    // width stays -1 unless some width attribute in the content exceeds the view's current
	    // width. getWidth is 0 before layout, so in that case any positive value counts.
	    int width = -1;
	    int scrW = webView.getWidth();
	    String[] widthStrArr = myContent.split("width=");
	    if(widthStrArr!=null && widthStrArr.length>=2){
	    	// Each piece after a split on width= starts with a value. A leading double quote makes
	    	// the closing quote the terminator; otherwise a space ends the value. For example,
	    	// width="800" gives s = 800" ..., end = 3 and wtemp = 800.
	    	for(int i=1; i<widthStrArr.length; i++){
	    		String s = widthStrArr[i];
	    		String tg = " ";
	    		if(s.length()>1 && s.substring(0, 1).equals("\"")){
	    			tg = "\"";
	    			s = s.substring(1);
	    		}
	    		int end = s.indexOf(tg);	    		
	    		// Only values of one to four characters are taken. A missing terminator or a
	    		// non-numeric value is skipped, and later matches overwrite earlier ones, so the
	    		// last qualifying width wins.
	    		if( end!=-1 && end!=0 && end<5){
		    		String wstr = s.substring(0, end);
		    		if(wstr!=null){
		    			try{
		    				Integer wtemp = new Integer(wstr);
		    				if(wtemp>scrW){
		    					width = wtemp;
		    				}
		    			}catch(Exception ex){
		    				
		    			}
		    		}
	    		}
	    	}
	    }
	    
	    String content = "";
	    // Without a qualifying width the viewport follows the device width. Otherwise it is fixed
	    // to the found value, for example width=800, so the page is laid out at the content's own
	    // width.
	    if(width==-1){
	    	content += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" 
				+ "<html><head>"
				+ "<meta name=\"viewport\" content=\"width=device-width, content=target-densitydpi=device-dpi, minimum-scale=0.01, maximum-scale=10 \" />" 
				+ "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
				+ "</head><body> ";	
		}else{
			content += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" 
				+ "<html><head>"
				+ "<meta name=\"viewport\" content=\"width="+width+", content=target-densitydpi=device-dpi, minimum-scale=0.01, maximum-scale=10 \" />" 
				+ "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
				+ "</head><body> ";			
		}
		content += myContent + " </body></html>";
		Log.i("TAG", content);
		webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);  
	}
	
	/**
	 * The show-info label toggles the info area between visible and gone. Counts fall back to 0
	 * when a list is null, and the shares list is used only for its size.
	 */
	public static void setMsgInfoSectionViewMore(final ViewGroup view, MsgEntity msg, List<ShareEntity> shares, List<MsgCommentEntity> comments){
		TextView tv = (TextView) view.findViewById(R.id.view_body_showinfo);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View v = view.findViewById(R.id.view_body_infoarea);
				if(v.getVisibility()==View.VISIBLE){
					v.setVisibility(View.GONE);
				}else{
					v.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv = (TextView) view.findViewById(R.id.view_body_title);
		tv.setText(msg.title);
		tv = (TextView) view.findViewById(R.id.view_body_createtime);
		tv.setText("创建时间：  "+msg.getCtimeShow());
		tv = (TextView) view.findViewById(R.id.view_body_updatetime);
		tv.setText("更新时间：  "+msg.getUtimeShow());
		tv = (TextView) view.findViewById(R.id.view_body_group);
		tv.setText("所属分组：  "+msg.group.getTitle());
		tv = (TextView) view.findViewById(R.id.view_body_comment);
		int commentCount = 0;
		if(tv!=null&&comments!=null)
			commentCount = comments.size();
		tv.setText("评论("+commentCount+")");
		tv.setVisibility(View.VISIBLE);
		tv = (TextView) view.findViewById(R.id.view_body_share);
		int shareCount = 0;
		if(tv!=null&&shares!=null)
			shareCount = shares.size();
		tv.setText("分享("+shareCount+")");
		tv.setVisibility(View.VISIBLE);
	}
	

	
	public static void setShareInfoSectionViewMore(final ViewGroup view, ShareEntity share, List<MsgCommentEntity> comments){
		TextView tv = (TextView) view.findViewById(R.id.view_body_showinfo);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				View v = view.findViewById(R.id.view_body_infoarea);
				if(v.getVisibility()==View.VISIBLE){
					v.setVisibility(View.GONE);
				}else{
					v.setVisibility(View.VISIBLE);
				}
			}
		});
		
		tv = (TextView) view.findViewById(R.id.view_body_title);
		tv.setText(share.title);
		tv = (TextView) view.findViewById(R.id.view_body_createtime);
		tv.setText("分享时间：  "+share.getCtimeShow());
		tv = (TextView) view.findViewById(R.id.view_body_updatetime);
		tv.setText("阅读时间：  "+share.getReadTimeShow());
		tv = (TextView) view.findViewById(R.id.view_body_comment);
		int commentCount = 0;
		if(tv!=null&&comments!=null)
			commentCount = comments.size();
		tv.setText("评论("+commentCount+")");
		tv.setVisibility(View.VISIBLE);
		// Share headers show the owner row and hide the share and group rows that message headers
		// use; those two are null-checked before hiding.
		view.findViewById(R.id.view_body_sharemaster_container).setVisibility(View.VISIBLE);
		tv = (TextView) view.findViewById(R.id.view_body_sharemaster);
		tv.setText("收藏作者：  "+getUserShownName(share.master));
		View v = view.findViewById(R.id.view_body_share);
		if(v!=null)
			v.setVisibility(View.GONE);
		v = view.findViewById(R.id.view_body_group);
		if(v!=null)
			v.setVisibility(View.GONE);
	}
	
	public static void setMsgInfoSectionView(final ViewGroup view, MsgEntity msg){
		TextView tv = (TextView) view.findViewById(R.id.view_body_title);
		tv.setText(msg.title);
	}
	/*
	 * 将服务器时间转成更加好看的时间格式
	 */
	public static String getFormedTimeStyle(String timestr){
			// Keeps the part before T, a space, and the first two colon fields after T, dropping
			// the rest: xTh:m:s becomes x h:m. Null or the text "null" gives null, and a string
			// without T is returned unchanged.
			String out = null;
			if(timestr!=null && !timestr.equals("null")){
				String[] realstrarr = timestr.split("T");
				if(realstrarr!=null && realstrarr.length>1){
					String[] realstrarr2 = realstrarr[1].split(":");
					StringBuffer buff = new StringBuffer();
					if(realstrarr.length>=1){
						buff.append(realstrarr[0]);
					}
					buff.append(" ");
					if(realstrarr2.length>=1){
						buff.append(realstrarr2[0]);
					}
					if(realstrarr2.length>=2){
						buff.append(":");
						buff.append(realstrarr2[1]);
					}
					out = buff.toString();
				}else{
					out = timestr;
				}
			}
		return out;
	}
	
	public static String getUserShownName(UserEntity user){
		String telphone = user.m_lastName;
		String username = user.m_userName;
		String nickname = user.m_firstName;
		String shownName = nickname;
		// A contact found for m_lastName wins and sets m_inKaoke to true. Otherwise the flag is
		// cleared and the first non-blank of m_firstName and m_userName is used, falling back to
		// m_lastName even if that is blank.
		UIFServiceData data = ContactManager.getInstance().getContactByPhone(telphone);
		if(data!=null){
			ContactEntity contact = (ContactEntity) data.getData();
			user.m_inKaoke = true;
			shownName = contact.title;			
		}else{
			user.m_inKaoke = false;
			if(shownName==null || shownName.trim().equals("")){
				if(username!=null && !username.trim().equals("")){
					shownName = username;
				}else{
					shownName = telphone;
				}
			}
		}
		return shownName;
	}
	
	/**
	 * Compares dot-separated parts in turn: a part with more digits is higher ("2.0.10" over "2.0.9"),
	 * parts of one length compare as text. With all shared parts equal, the longer version is higher.
	 */
	public static boolean isHigherVersion(String newer, String older){
		// The dot is escaped because split takes a regex, where a bare dot would match every
		// character and leave no parts.
		String[] n = newer.split("\\."), o = older.split("\\.");
		for(int i=0;i<n.length && i<o.length;i++){
			int c = n[i].length()!=o[i].length() ? n[i].length()-o[i].length() : n[i].compareTo(o[i]);
			if(c!=0)
				return c>0;
		}
		return n.length>o.length;
	}
}
