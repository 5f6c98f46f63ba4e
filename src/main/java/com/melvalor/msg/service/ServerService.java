/*
 * Makes every call to the server through one shared client. Each public method picks an HTTP
 * method, a path with an optional id and tail, a response kind and form pairs, and passes them to
 * call. call builds the URL from the configured server address and sends the request with a child
 * of one shared context, so the session cookie is reused. It turns a 200 body into entities
 * through parse and build, and any other status or exception becomes an error UIFServiceData.
 * startRequest and endRequest wrap every request to keep the in-flight count behind
 * serviceStarted.
 */
package com.melvalor.msg.service;

import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.util.UIFHttpServiceUtil;
import com.melvalor.msg.entity.ClientUpdateEntity;
import com.melvalor.msg.entity.ContactEntity;
import com.melvalor.msg.entity.ContactGroupEntity;
import com.melvalor.msg.entity.MsgCommentEntity;
import com.melvalor.msg.entity.MsgEntity;
import com.melvalor.msg.entity.MsgGroupEntity;
import com.melvalor.msg.entity.ShareEntity;
import com.melvalor.msg.entity.UnreadMsgCommentEvent;
import com.melvalor.msg.entity.UnreadShareEvent;
import com.melvalor.msg.entity.UnreadSharedCommentEvent;
import com.melvalor.msg.entity.UserEntity;
import com.melvalor.msg.system.MsgConfigureManager;
import com.melvalor.msg.system.MsgSystemManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务：与服务器交互的全部调用
 * 服务器地址取自配置MsgConfigureManager.CONFIG_SERVER_URL，会话保存在cookie sessionid中。
 * 每个调用返回UIFServiceData，成功时code为200；失败时带有可显示的消息，未登录时为CODE_UNLOGGED。
 */
public class ServerService extends ServerServiceUtil {
	/**
	 * Created lazily by getInstance, so all callers share one client, one cookie store and one
	 * request count.
	 */
	private static ServerService instance = null;

	/**
	 * 有请求正在进行时为true，SystemService的轮询据此跳过查询
	 */
	public volatile boolean serviceStarted = false;
	/**
	 * Number of requests in flight; it changes only inside the synchronized startRequest and
	 * endRequest.
	 */
	private int m_requests = 0;

	private DefaultHttpClient m_httpClient = null;
	/**
	 * 各请求共用的上下文，其中的BasicCookieStore保存会话cookie
	 */
	private BasicHttpContext m_localContext = null;

	// 响应数据的类型
	private static final int DATA_NONE = 0;
	/**
	 * Response kinds choose the builder in build; added to DATA_LIST they also choose list
	 * parsing.
	 */
	private static final int DATA_USER = 1;
	private static final int DATA_CLIENT = 2;
	private static final int DATA_MSGGROUP = 3;
	private static final int DATA_MSG = 4;
	private static final int DATA_COMMENT = 5;
	private static final int DATA_SHARE = 6;
	private static final int DATA_CONTACTGROUP = 7;
	private static final int DATA_CONTACT = 8;
	private static final int DATA_EVENTS = 9;
	private static final int DATA_SHARERESULT = 10;
	// 加上元素类型：返回该类型实体的列表
	private static final int DATA_LIST = 100;

	/**
	 * Marks a call with no id segment; any real id, including 0 and negative ids, differs from it.
	 */
	private static final int NO_ID = Integer.MIN_VALUE;

	private ServerService() {
		// The pooling manager lets requests from several threads share one client.
		m_httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		// Timeouts are in milliseconds: 20 seconds to connect and 60 seconds waiting for data.
		HttpConnectionParams.setConnectionTimeout(m_httpClient.getParams(), 20000);
		HttpConnectionParams.setSoTimeout(m_httpClient.getParams(), 60000);
		setAgent(m_httpClient);
		m_localContext = new BasicHttpContext();
		// Cookies set by the server, including the session cookie, are kept in this store and sent
		// with later calls.
		m_localContext.setAttribute(ClientContext.COOKIE_STORE, new BasicCookieStore());
	}

	/**
	 * Synchronized, so two threads calling it first cannot create two clients.
	 */
	public static synchronized ServerService getInstance() {
		if (instance == null) {
			instance = new ServerService();
		}
		return instance;
	}

	/**
	 * 服务器地址，例如 http://iapi.example
	 */
	public static String getServerUrl() {
		// Read from the configuration on every call, so a changed address takes effect on the next
		// request.
		return MsgSystemManager.getInstance().getConfigureManager()
				.getStringAttribute(MsgConfigureManager.CONFIG_SERVER_URL);
	}

	/**
	 * 当前会话编号，上传文件时使用；未登录时为null
	 */
	public String getSessionId() {
		return UIFHttpServiceUtil.getSession(m_localContext);
	}

	/**
	 * 丢弃会话
	 */
	public UIFServiceData clear() {
		// Logout is sent only when there is a session. Its result is ignored, the local session is
		// cleared either way, and the method always returns success.
		if (getSessionId() != null) {
			call("POST", "/iapi/account/logout/", DATA_NONE);
		}
		UIFHttpServiceUtil.clearSession(m_localContext, getSessionId());
		return UIFErrorManager.createSuccessServiceData();
	}

	// 用户 -------------------------------

	/**
	 * @return 成功时数据为登录的UserEntity
	 */
	public UIFServiceData userLogin(String username, String password) {
		UIFServiceData data = call("POST", "/iapi/account/login/", DATA_USER,
				"username", username, "password", password);
		if (UIFErrorManager.isSuccess(data)) {
			// The parsed user keeps the login name and password that were sent.
			UserEntity user = (UserEntity) data.getData();
			user.m_userName = username;
			user.m_password = password;
		}
		return data;
	}

	public UIFServiceData userRegister(String username, String password1, String password2, String agree) {
		return call("POST", "/iapi/account/register/", DATA_NONE, "username", username,
				"password1", password1, "password2", password2, "agree", agree);
	}

	/**
	 * @return 成功时数据为新用户（toString为用户名），密码为给定的password
	 */
	public UIFServiceData userQuickRegister(String password) {
		UIFServiceData data = call("POST", "/iapi/account/quickregister/", DATA_USER, "password", password);
		if (UIFErrorManager.isSuccess(data)) {
			// Replaces the success message with fixed text.
			data.setMessage("注册成功");
		}
		return data;
	}

	public UIFServiceData userGetVerifyCode(String phone) {
		return call("POST", "/iapi/account/verifycode/", DATA_NONE, "mobile", phone);
	}

	public UIFServiceData userResetPwUsingVerfyCode(String mobile, String smscode, String password1, String password2) {
		return call("POST", "/iapi/account/resetpw/", DATA_NONE, "mobile", mobile, "smscode", smscode,
				"new_password1", password1, "new_password2", password2);
	}

	public UIFServiceData userSign(String signature) {
		return call("POST", "/iapi/account/sign/", DATA_NONE, "first_name", signature);
	}

	public UIFServiceData bindWithPhone(String phone) {
		return call("POST", "/iapi/account/phone/", DATA_NONE, "phone", phone);
	}

	public UIFServiceData userChangePw(String oldPassword, String newPassword) {
		return call("POST", "/iapi/account/password/", DATA_NONE,
				"old_password", oldPassword, "new_password", newPassword);
	}

	/**
	 * 不需要登录
	 * @return 成功时数据为ClientUpdateEntity
	 */
	public UIFServiceData checkClientUpdate() {
		return call("GET", "/iapi/client/", DATA_CLIENT);
	}

	// 收藏 -------------------------------

	public UIFServiceData getAllMsgGroups() {
		// DATA_LIST + DATA_MSGGROUP is 103, so parse reads a JSON array and builds one
		// MsgGroupEntity per element.
		return call("GET", "/iapi/msggroups/", DATA_LIST + DATA_MSGGROUP);
	}

	public UIFServiceData getAllMsgs() {
		return call("GET", "/iapi/msgs/", DATA_LIST + DATA_MSG);
	}

	public UIFServiceData getMsg(int msgId) {
		// Example: getMsg(5) requests the server address + /iapi/msgs/5/ and parses one MsgEntity.
		return call("GET", "/iapi/msgs/", msgId, "/", DATA_MSG);
	}

	public UIFServiceData createMsg(int groupId, String title, String content) {
		return call("POST", "/iapi/msgs/", DATA_MSG, "group", String.valueOf(groupId),
				"title", title, "content", content);
	}

	public UIFServiceData createMsgGroup(String title) {
		return call("POST", "/iapi/msggroups/", DATA_MSGGROUP, "title", title);
	}

	/**
	 * 组改名
	 */
	public UIFServiceData updateMsgGroup(int groupId, String title) {
		return call("POST", "/iapi/msggroups/", groupId, "/", DATA_NONE, "title", title);
	}

	/**
	 * 把收藏移到另一个组
	 */
	public UIFServiceData updateMsgGroup(int msgId, int groupId) {
		// Overloads the rename above; the (int, int) signature selects the move.
		return call("POST", "/iapi/msgs/", msgId, "/", DATA_NONE, "group", String.valueOf(groupId));
	}

	public UIFServiceData deleteMsg(int msgId) {
		return call("DELETE", "/iapi/msgs/", msgId, "/", DATA_NONE);
	}

	/**
	 * 组里的收藏一并删除
	 */
	public UIFServiceData deleteMsgGroup(int groupId) {
		return call("DELETE", "/iapi/msggroups/", groupId, "/", DATA_NONE);
	}

	/**
	 * 同时标记这些评论为已读
	 */
	public UIFServiceData getAllMsgComments(int msgId) {
		return call("GET", "/iapi/msgs/", msgId, "/comments/", DATA_LIST + DATA_COMMENT);
	}

	public UIFServiceData createMsgComment(int msgId, String content) {
		return call("POST", "/iapi/msgs/", msgId, "/comments/", DATA_COMMENT, "content", content);
	}

	public UIFServiceData deleteComment(int commentId) {
		return call("DELETE", "/iapi/comments/", commentId, "/", DATA_NONE);
	}

	/**
	 * 把收到的分享存为自己的收藏
	 * @return 成功时数据为新的MsgEntity
	 */
	public UIFServiceData turnShareToMsg(int shareId, String title, int groupId) {
		return call("POST", "/iapi/shares/", shareId, "/save/", DATA_MSG,
				"title", title, "group", String.valueOf(groupId));
	}

	// 分享 -------------------------------

	/**
	 * @return 成功时数据为收到的ShareEntity列表
	 */
	public UIFServiceData getAllShares() {
		return call("GET", "/iapi/shares/", DATA_LIST + DATA_SHARE);
	}

	/**
	 * 第一次获取时服务器记下阅读时间
	 */
	public UIFServiceData getShare(int shareId) {
		return call("GET", "/iapi/shares/", shareId, "/", DATA_SHARE);
	}

	public UIFServiceData deleteShare(int shareId) {
		return call("DELETE", "/iapi/shares/", shareId, "/", DATA_NONE);
	}

	/**
	 * @return 成功时数据为该收藏分享出去的ShareEntity列表，shareMaster为接收者
	 */
	public UIFServiceData getShareHistoryByMsg(int msgId) {
		return call("GET", "/iapi/msgs/", msgId, "/shares/", DATA_LIST + DATA_SHARE);
	}

	/**
	 * @return 成功时数据为List[3]：[0]留给调用者，[1]未送达的号码，[2]已分享过的号码
	 */
	public UIFServiceData createShare(int msgId, List<ContactEntity> contacts, boolean sms) {
		// Two slots per contact plus two for sms. For two contacts the pairs are phone,p1,
		// phone,p2, sms,true.
		String[] params = new String[contacts.size() * 2 + 2];
		for (int i = 0; i < contacts.size(); i++) {
			// The name phone repeats, so the form carries one phone value per contact, in list
			// order.
			params[i * 2] = "phone";
			params[i * 2 + 1] = contacts.get(i).phone;
		}
		params[params.length - 2] = "sms";
		// sms is sent as the text true or false.
		params[params.length - 1] = String.valueOf(sms);
		return call("POST", "/iapi/msgs/", msgId, "/shares/", DATA_SHARERESULT, params);
	}

	// 事件 -------------------------------

	/**
	 * @return 成功时数据为三个列表：未读分享、我的收藏的新评论、收到的分享的新评论
	 */
	public UIFServiceData getAllEvents() {
		return call("GET", "/iapi/events/", DATA_EVENTS);
	}

	// 通讯录 -------------------------------

	public UIFServiceData getAllContactGroups() {
		return call("GET", "/iapi/contactgroups/", DATA_LIST + DATA_CONTACTGROUP);
	}

	public UIFServiceData getAllContats() {
		return call("GET", "/iapi/contacts/", DATA_LIST + DATA_CONTACT);
	}

	public UIFServiceData createContact(int groupId, String title, String phone) {
		return call("POST", "/iapi/contacts/", DATA_CONTACT, "group", String.valueOf(groupId),
				"title", title, "phone", phone);
	}

	public UIFServiceData createContactGroup(String title) {
		return call("POST", "/iapi/contactgroups/", DATA_CONTACTGROUP, "title", title);
	}

	public UIFServiceData updateContactGroup(int groupId, String title) {
		return call("POST", "/iapi/contactgroups/", groupId, "/", DATA_NONE, "title", title);
	}

	public UIFServiceData updateContact(int contactId, String title, String phone, int groupId) {
		return call("POST", "/iapi/contacts/", contactId, "/", DATA_NONE, "title", title,
				"phone", phone, "group", String.valueOf(groupId));
	}

	public UIFServiceData deleteContact(int contactId) {
		return call("DELETE", "/iapi/contacts/", contactId, "/", DATA_NONE);
	}

	/**
	 * 组里的联系人一并删除
	 */
	public UIFServiceData deleteContactGroup(int groupId) {
		return call("DELETE", "/iapi/contactgroups/", groupId, "/", DATA_NONE);
	}

	// 网页 -------------------------------

	/**
	 * @return 网页的html，无法获取时为null
	 */
	public String getHtml(String url) {
		// Counted like any other request, so serviceStarted stays true while the page loads.
		startRequest();
		HttpResponse response = null;
		try {
			// Uses a new context instead of one built on m_localContext, so the session cookie
			// store is not used.
			response = m_httpClient.execute(new HttpGet(url), new BasicHttpContext());
			// Any status other than 200, and any exception, gives null and never an error object.
			if (UIFHttpServiceUtil.getStatusCode(response) != 200) {
				return null;
			}
			return UIFHttpServiceUtil.parseResponse(response);
		} catch (Exception e) {
			return null;
		} finally {
			endRequest(response);
		}
	}

	// 请求 -------------------------------

	private UIFServiceData call(String method, String path, int kind, String... params) {
		// Calls without an id pass NO_ID and an empty tail, so the path is sent as given.
		return call(method, path, NO_ID, "", kind, params);
	}

	/**
	 * 发送请求到 服务器地址+path+id+tail，POST时params为表单的名、值对
	 */
	private UIFServiceData call(String method, String path, int id, String tail, int kind, String... params) {
		startRequest();
		HttpResponse response = null;
		try {
			if (id != NO_ID) {
				// checkIdValid runs before the id joins the path; anything it throws is handled by
				// the catch below.
				checkIdValid(id);
				// Example: path /iapi/msgs/, id 7 and tail /comments/ give /iapi/msgs/7/comments/.
				path = path + id + tail;
			}
			String url = addChannelToUrl(getServerUrl() + path);
			HttpRequestBase request;
			if (method.equals("POST")) {
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				// params are read as name, value pairs; only POST uses them, and GET and DELETE
				// ignore them.
				for (int i = 0; i < params.length; i += 2) {
					// checkNullPointer is applied to each value, not to the names.
					checkNullPointer(params[i + 1]);
					pairs.add(new BasicNameValuePair(params[i], params[i + 1]));
				}
				HttpPost post = new HttpPost(url);
				// The form body is sent as URL-encoded pairs in UTF-8.
				post.setEntity(new UrlEncodedFormEntity(pairs, HTTP.UTF_8));
				request = post;
			} else if (method.equals("DELETE")) {
				request = new HttpDelete(url);
			} else {
				request = new HttpGet(url);
			}
			// 子上下文：各线程的请求状态分开，cookie仍取自共用的上下文
			response = m_httpClient.execute(request, new BasicHttpContext(m_localContext));
			// checkResponseHeader runs on every response, before the status is read.
			checkResponseHeader(response);
			int statusCode = UIFHttpServiceUtil.getStatusCode(response);
			if (statusCode != 200) {
				return ServiceErrorUtil.handleHttpError(statusCode, response);
			}
			// Only status 200 gets here. The body is parsed by kind and wrapped as success, and a
			// JSON error goes to the catch.
			return UIFErrorManager.createSuccessServiceData(parse(kind, UIFHttpServiceUtil.parseResponse(response)));
		} catch (Exception e) {
			return ServiceErrorUtil.handleServiceException(e);
		} finally {
			// Runs on every exit, including the early error return, so the count always goes back
			// down.
			endRequest(response);
		}
	}

	private synchronized void startRequest() {
		m_requests++;
		serviceStarted = true;
	}

	private synchronized void endRequest(HttpResponse response) {
		if (response != null) {
			try {
				// Errors while closing are swallowed, so the count is still decremented.
				closeConnection(response);
			} catch (Exception e) {
			}
		}
		m_requests--;
		// Example: two overlapping calls raise the count to 2. After the first ends it is 1 and
		// serviceStarted stays true; after the second it is 0 and serviceStarted is false.
		serviceStarted = m_requests > 0;
	}

	private Object parse(int kind, String body) throws JSONException {
		// DATA_NONE gives null data without reading the body.
		if (kind == DATA_NONE) {
			return null;
		}
		// Kinds above DATA_LIST are arrays; subtracting DATA_LIST gives the element kind passed to
		// build.
		if (kind > DATA_LIST) {
			JSONArray array = new JSONArray(body);
			List<Object> out = new ArrayList<Object>();
			for (int i = 0; i < array.length(); i++) {
				out.add(build(kind - DATA_LIST, array.getJSONObject(i)));
			}
			return out;
		}
		// Otherwise the body must be a single JSON object.
		return build(kind, new JSONObject(body));
	}

	private Object build(int kind, JSONObject json) throws JSONException {
		switch (kind) {
		case DATA_USER:
			return UserEntity.buildInstanceByJson(json);
		case DATA_CLIENT:
			return ClientUpdateEntity.buildClientUpdateInstanceByJson(json);
		case DATA_MSGGROUP:
			return MsgGroupEntity.buildInstanceByJson(json);
		case DATA_MSG:
			return MsgEntity.buildMsgInstanceByJson(json);
		case DATA_COMMENT:
			return MsgCommentEntity.buildInstanceByJson(json);
		case DATA_SHARE:
			return ShareEntity.buildShareInstanceByJson(json);
		case DATA_CONTACTGROUP:
			return ContactGroupEntity.buildInstanceByJson(json);
		case DATA_CONTACT:
			return ContactEntity.buildInstanceByJson(json);
		case DATA_SHARERESULT:
			// Slot 0 starts as an empty list. The failed and repeated arrays must be present, or
			// getJSONArray throws and the call fails.
			return new List[] { new ArrayList<ShareEntity>(), strings(json.getJSONArray("failed")),
					strings(json.getJSONArray("repeated")) };
		default:
			// DATA_EVENTS, and any kind not listed above, ends here.
			return buildEvents(json);
		}
	}

	private List<String> strings(JSONArray array) throws JSONException {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < array.length(); i++) {
			out.add(array.getString(i));
		}
		return out;
	}

	/**
	 * shares：未读的分享（同分享的格式）；comments：有新评论的我的收藏，id为收藏id；
	 * sharecomments：有新评论的收到的分享，id为分享id
	 */
	private List<List> buildEvents(JSONObject json) throws JSONException {
		List<UnreadShareEvent> shares = new ArrayList<UnreadShareEvent>();
		// All three arrays must be present; a missing key throws and the whole call becomes an
		// error.
		JSONArray array = json.getJSONArray("shares");
		for (int i = 0; i < array.length(); i++) {
			UnreadShareEvent event = new UnreadShareEvent();
			ShareEntity share = ShareEntity.buildShareInstanceByJson(array.getJSONObject(i));
			// The event id is the share's id, and ctime is read from the raw element, giving null
			// when it is absent.
			event.id = share.shareId;
			event.setCtime(array.getJSONObject(i).optString("ctime", null));
			event.msg = share;
			shares.add(event);
		}
		List<UnreadMsgCommentEvent> comments = new ArrayList<UnreadMsgCommentEvent>();
		array = json.getJSONArray("comments");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEvent = array.getJSONObject(i);
			UnreadMsgCommentEvent event = new UnreadMsgCommentEvent();
			// optInt gives 0 when id is missing. A missing master or article is passed to the
			// builders as null.
			event.id = jsonEvent.optInt("id");
			event.setCtime(jsonEvent.optString("ctime", null));
			event.content = jsonEvent.optString("content");
			event.master = UserEntity.buildInstanceByJson(jsonEvent.optJSONObject("master"));
			event.msg = MsgEntity.buildMsgInstanceWithoutContentByJson(jsonEvent.optJSONObject("article"));
			comments.add(event);
		}
		List<UnreadSharedCommentEvent> sharedComments = new ArrayList<UnreadSharedCommentEvent>();
		array = json.getJSONArray("sharecomments");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jsonEvent = array.getJSONObject(i);
			UnreadSharedCommentEvent event = new UnreadSharedCommentEvent();
			event.id = jsonEvent.optInt("id");
			event.setCtime(jsonEvent.optString("ctime", null));
			event.msg = MsgEntity.buildMsgInstanceWithoutContentByJson(jsonEvent.optJSONObject("article"));
			sharedComments.add(event);
		}
		List<List> out = new ArrayList<List>();
		out.add(shares);
		out.add(comments);
		out.add(sharedComments);
		return out;
	}
}
