/*
 * Builds comment rows showing author, text and time. Row taps send COMMAND_COMMENT_DETAIL and
 * delete-button taps send COMMAND_COMMENT_DELETE, both with the comment as the view's tag. When
 * delete checking is on, the button is hidden unless the logged-in user wrote the comment.
 * handleComment turns stored content into display text: content without tags is parsed as HTML
 * directly, while content that had tags is reduced to plain text, stripped of entities and
 * prefixed with an inline icon. The result is capped at 100 characters.
 */
package com.melvalor.msg.listadapter;

import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvalor.android.engine.view.list.UIFListViewAdapterEventListener;
import com.melvalor.msg.R;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.manager.UserManager;
import com.melvalor.msg.util.Utility;
import com.melvalor.msg.view.MyListViewAdapter;

import java.util.regex.Pattern;

public class MsgCommentListAdapter extends MyListViewAdapter {
	public static final int COMMAND_COMMENT_DELETE = 30;
	public static final int COMMAND_COMMENT_DETAIL = 31;
	/**
	 * When false, every row keeps its delete button visible.
	 */
	private boolean checkDel = false;

	public MsgCommentListAdapter(LayoutInflater inf, UIFListViewAdapterEventListener listener, boolean chekDel)
	{
		super(inf, listener);
		this.checkDel = chekDel;
	}

	@Override
	public ViewGroup inflate(Object m)
	{
		final MsgCommentEntity comment = (MsgCommentEntity) m;
		ViewGroup row = (ViewGroup) inflater.inflate(R.layout.row_comment_msg_show, null);
		row.setTag(comment);

		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapterListener.onListRowEvent(v, COMMAND_COMMENT_DETAIL);
			}
		});

		TextView person = (TextView) row.findViewById(R.id.view_body_row_person);		
		person.setText(Utility.getUserShownName(comment.user));

		TextView contentView = (TextView) row.findViewById(R.id.view_body_row_content);
		contentView.setText(handleComment(comment.content));

		TextView createDate = (TextView) row.findViewById(R.id.view_body_row_time);
		createDate.setText(comment.getCtimeShow());

		ImageView image = (ImageView) row.findViewById(R.id.view_body_row_img);

		// With checking on, equals is called on the current user's name, so the user manager must
		// hold a user with a non-null name; INVISIBLE rather than GONE keeps the button's space,
		// so the row layout is the same either way.
		if (checkDel){
			//判断时候授权删除
			if (UserManager.getInstance().getUser().m_userName.equals(comment.user.m_userName))
			{
				
			}else{
				//不具备权限，隐藏按钮
				row.findViewById(R.id.view_body_row_delete).setVisibility(View.INVISIBLE);
			}
		}
		// The listener is attached even when the button is hidden; an invisible view receives no
		// taps, so only the author can trigger a delete.
		View button = row.findViewById(R.id.view_body_row_delete);
		button.setTag(comment);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				adapterListener.onListRowEvent(v, COMMAND_COMMENT_DELETE);
			}
		});

		return row;		
	}

	public Spanned handleComment(String comm) {
		String comment = getNoHTMLString(comm);
		Spanned sp;
		// Equal lengths mean the stripping removed nothing, so there were no tags or script or
		// style blocks, and the content is parsed as HTML as it is; for example, "hi &amp; bye"
		// keeps its length and shows as "hi & bye".
		if (comm.length() == comment.length())
		{
			sp = Html.fromHtml(comm);
		}
		else {
			// Strips named entities of 1 to 10 letters. For example, "a&nbsp;b" becomes "ab".
			comment = comment.trim().replaceAll("\\&[a-zA-Z]{1,10};", "").trim();					
			// When nothing readable is left, as with content that was only "<br>&nbsp;", the icon
			// is followed by a fixed coloured prompt instead of the text.
			if (comment.isEmpty())
			{
				// The img source is the drawable's resource id written as a decimal string;
				// imageGetter parses it back with Integer.parseInt to load the drawable.
				sp = Html.fromHtml("<img src='"+R.drawable.body_msg_list_comment_multi+"'/>"+"  <font color=\"#587abc\">点击查看全部</font>", imageGetter, null);	
			} 
			else {
				sp = Html.fromHtml("<img src='"+R.drawable.body_msg_list_comment_multi+"'/>"+comment, imageGetter, null);	
			}
		}
		// The limit counts displayed characters after the markup is turned into spans, and the
		// inline icon counts as one character; the cast holds because a subsequence of the span
		// builder from Html.fromHtml is itself a Spanned.
		if (sp.length() > 100)
			sp = (Spanned)sp.subSequence(0, 100);
		return sp;

	}
	private Html.ImageGetter imageGetter2 = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			Drawable drawable = inflater.getContext().getResources().getDrawable(R.drawable.body_msg_list_comment_multi);

			drawable.setBounds(0,-5, 0, 0);
			return drawable;
		}
	};

	/**
	 * Turns an img source back into a drawable, so the source must be a numeric resource id as
	 * built in handleComment, or parseInt throws. A top bound of -5 with the bottom at the
	 * intrinsic height makes the box five pixels taller than the image.
	 */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable drawable = inflater.getContext().getResources().getDrawable(id);
			drawable.setBounds(0,-5,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	/**
	 * Removes script and style blocks together with their content, then every remaining tag,
	 * leaving text and entities; for example, "<b>Hi</b><script>x()</script>&nbsp;" becomes
	 * "Hi&nbsp;". A null input, or any step that throws, gives an empty string.
	 */
	public static String getNoHTMLString(String htmlStr) {
		if (htmlStr == null)
			return "";

		String result = "";
		try {
			String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
			String regEx_style = "<[\\s]*?style[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?style[\\s]*?>";
			String regEx_html = "<[^>]+>";

			// Script and style blocks are removed before the general tag pattern runs, because
			// that pattern would strip only their tags and leave the code inside as visible text.
			Pattern p_script = Pattern
					.compile(regEx_script, Pattern.CASE_INSENSITIVE);

			htmlStr = p_script.matcher(htmlStr).replaceAll("");

			Pattern p_style = Pattern.compile(regEx_style,
					Pattern.CASE_INSENSITIVE);
			htmlStr = p_style.matcher(htmlStr).replaceAll("");

			Pattern p_html = Pattern.compile(regEx_html,
					Pattern.CASE_INSENSITIVE);
			result = p_html.matcher(htmlStr).replaceAll("");

		} catch (Exception e) {
		}
		return result;
	} 




}
