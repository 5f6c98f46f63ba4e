/*
 * Stand-in for the app's server (the service that com.melvalor.msg.service.ServerService and
 * UploadFileServiceUtil talk to), which can't be had here. Written from what ServerService sends and
 * what the app's entity builders read. It listens on 127.0.0.1 and keeps everything in memory:
 * users and sessions, verify codes, collection groups, collections, comments, shares, events,
 * contacts, uploaded media, the client release and a few pages.
 *
 * Protocol: paths under /iapi/, form-encoded POST bodies, JSON answers; 400 answers
 * {"field":["message"]}, 401 means no valid session (cookie sessionid), 404 an unknown or foreign id.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	private final HttpServer server;
	private final ExecutorService executor;
	private final Random random = new Random();
	private int nextId = 1;

	private final List<User> users = new ArrayList<User>();
	private final Map<String, User> sessions = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final List<String> smsNotices = new ArrayList<String>();
	private final List<Group> msgGroups = new ArrayList<Group>();
	private final List<Msg> msgs = new ArrayList<Msg>();
	private final List<Comment> comments = new ArrayList<Comment>();
	private final List<Share> shares = new ArrayList<Share>();
	private final List<Group> contactGroups = new ArrayList<Group>();
	private final List<Contact> contacts = new ArrayList<Contact>();
	private final List<Media> media = new ArrayList<Media>();
	private final Map<String, String> pages = new HashMap<String, String>();
	private String releaseVersion = "2.0.0.3";
	private String releaseUrl = null;
	private boolean releaseForced = false;

	static class User { int id; String username, password, firstName = "", phone = ""; }
	static class Group { int id; User owner; String title, ctime; boolean isDefault; }
	static class Msg { int id; User owner; Group group; String title, content, ctime, utime; }
	static class Comment { int id; Msg msg; User author; String content, ctime; Map<User, String> reads = new HashMap<User, String>(); }
	static class Share { int id; Msg msg; User from, to; String ctime, readtime; boolean fromDeleted, toDeleted; }
	static class Contact { int id; User owner; Group group; String title, phone, ctime; }
	static class Media { int id; User owner; String title, ftype, name, ctime; byte[] bytes; }

	/** A refused request: its status and, for 400, the field and message. */
	static class Fail extends Exception {
		final int status;
		final String field;
		Fail(int status, String field, String message) {
			super(message);
			this.status = status;
			this.field = field;
		}
	}

	/** One request: method, path segments after the host, form fields, the session's user. */
	static class Req {
		String method, session;
		String[] seg;
		Map<String, List<String>> form = new HashMap<String, List<String>>();
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		User user;
		String param(String name) {
			List<String> values = form.get(name);
			return values == null ? "" : values.get(0);
		}
		int id(int index) throws Fail {
			try {
				return Integer.parseInt(seg[index]);
			} catch (RuntimeException e) {
				throw new Fail(404, null, "内容已不存在");
			}
		}
	}

	/** A server on 127.0.0.1 and the given port (0: any free port); call start(). */
	public StubServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
	}

	public StubServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** The address to give the app, such as http://127.0.0.1:8000 */
	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The verify code last texted to this phone, or null. */
	public synchronized String getSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The share notices texted so far, one "phone: text" each. */
	public synchronized List<String> getSmsNotices() {
		return new ArrayList<String>(smsNotices);
	}

	/** The client release offered to the app. */
	public synchronized void setRelease(String version, String url, boolean forced) {
		releaseVersion = version;
		releaseUrl = url;
		releaseForced = forced;
	}

	/** Forgets every session, as when sessions expire: the next call of a client answers 401. */
	public synchronized void endSessions() {
		sessions.clear();
	}

	/** Serves a page at this path (such as "/page/1.html"). */
	public synchronized void putPage(String path, String html) {
		pages.put(path, html);
	}

	/** Runs the stand-in alone: java stubs.server.StubServer PORT */
	public static void main(String[] args) throws Exception {
		StubServer stub = new StubServer(Integer.parseInt(args[0])).start();
		System.out.println("stand-in server at " + stub.getUrl());
		Thread.currentThread().join();
	}

	// HTTP -------------------------------

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Req req = read(ex);
			Object out;
			synchronized (this) {
				out = route(req, ex);
			}
			if (out instanceof byte[]) {
				body = (byte[]) out;
				type = URLConnection.guessContentTypeFromName(req.seg[req.seg.length - 1]);
				if (type == null) {
					type = "application/octet-stream";
				}
			} else if (out instanceof String) {
				body = ((String) out).getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=utf-8";
			} else {
				body = json(out).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Fail f) {
			status = f.status;
			body = json(obj(f.field == null ? "detail" : f.field, list(f.getMessage()))).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			body = json(obj("detail", list(String.valueOf(e)))).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private Req read(HttpExchange ex) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		String path = ex.getRequestURI().getPath();
		req.seg = path.substring(1).split("/");
		byte[] data = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			readMultipart(req, data, type.substring(type.indexOf("boundary=") + 9));
		} else {
			for (String pair : new String(data, StandardCharsets.UTF_8).split("&")) {
				if (pair.length() > 0) {
					int eq = pair.indexOf('=');
					String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
					add(req, name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String session = null;
		String cookies = ex.getRequestHeaders().getFirst("Cookie");
		if (cookies != null) {
			for (String cookie : cookies.split(";")) {
				if (cookie.trim().startsWith("sessionid=")) {
					session = cookie.trim().substring(10);
				}
			}
		}
		if (session == null) {
			session = req.param("sessionid");
		}
		req.session = session;
		synchronized (this) {
			req.user = sessions.get(session);
		}
		return req;
	}

	private static void add(Req req, String name, String value) {
		List<String> values = req.form.get(name);
		if (values == null) {
			req.form.put(name, values = new ArrayList<String>());
		}
		values.add(value);
	}

	/** Parts are split at "--boundary"; a part without headers (an empty one) is skipped. */
	private static void readMultipart(Req req, byte[] data, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		List<Integer> at = new ArrayList<Integer>();
		for (int i = 0; i + delimiter.length <= data.length; i++) {
			int j = 0;
			while (j < delimiter.length && data[i + j] == delimiter[j]) {
				j++;
			}
			if (j == delimiter.length) {
				at.add(i);
				i += delimiter.length - 1;
			}
		}
		for (int k = 0; k + 1 < at.size(); k++) {
			int start = at.get(k) + delimiter.length + 2;
			int end = at.get(k + 1) - 2;
			int headEnd = -1;
			for (int i = start; i + 3 < end + 2 && headEnd < 0; i++) {
				if (data[i] == '\r' && data[i + 1] == '\n' && data[i + 2] == '\r' && data[i + 3] == '\n') {
					headEnd = i;
				}
			}
			if (headEnd < 0 || end < headEnd + 4) {
				continue;
			}
			String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			byte[] content = new byte[end - headEnd - 4];
			System.arraycopy(data, headEnd + 4, content, 0, content.length);
			if (filename != null) {
				req.files.put(name, content);
				add(req, name, filename);
			} else {
				add(req, name, new String(content, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0) {
			return null;
		}
		i += name.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	// Routes -------------------------------

	private Object route(Req req, HttpExchange ex) throws Exception {
		String path = "/" + String.join("/", req.seg);
		String page = pages.get(path);
		if (page == null) {
			page = pages.get(path + "/");
		}
		if (page != null) {
			return page;
		}
		String[] s = req.seg;
		String what = s.length > 1 ? s[1] : "";
		boolean post = req.method.equals("POST");
		boolean delete = req.method.equals("DELETE");
		if (s[0].equals("app") && what.equals("agreement")) {
			return "<html><head><title>用户协议</title></head><body><h3>用户协议</h3>"
					+ "<p>使用本服务即表示您同意：您对自己收藏和分享的内容负责；不得利用本服务传播违法信息；"
					+ "我们会妥善保管您的数据，除法律要求外不向第三方提供。</p></body></html>";
		}
		if (s[0].equals("app") && what.equals("download")) {
			return "<html><head><title>客户端下载</title></head><body>客户端 " + releaseVersion + "</body></html>";
		}
		if (s[0].equals("media") && s.length == 3) {
			Media m = find(media, req.id(1));
			if (m == null) {
				throw new Fail(404, null, "内容已不存在");
			}
			return m.bytes;
		}
		if (!s[0].equals("iapi")) {
			throw new Fail(404, null, "内容已不存在");
		}
		if (what.equals("client")) {
			return obj("version", releaseVersion, "url", releaseUrl == null ? getUrl() + "/app/download/" : releaseUrl,
					"forced", releaseForced);
		}
		if (what.equals("account") && post && s.length > 2) {
			Object out = account(req, s[2], ex);
			if (out != null) {
				return out;
			}
		}
		if (req.user == null) {
			throw new Fail(401, null, "没有登录");
		}
		User u = req.user;
		if (what.equals("account") && post && s.length > 2) {
			if (s[2].equals("logout")) {
				sessions.remove(req.session);
				return obj();
			}
			if (s[2].equals("sign")) {
				u.firstName = req.param("first_name");
				return userJson(u);
			}
			if (s[2].equals("phone")) {
				String phone = req.param("phone");
				User other = userByPhone(phone);
				if (other != null && other != u) {
					throw new Fail(400, "phone", "该手机号码已被其他用户绑定。");
				}
				u.phone = phone;
				return userJson(u);
			}
			if (s[2].equals("password")) {
				if (!u.password.equals(req.param("old_password"))) {
					throw new Fail(400, "old_password", "原密码不正确。");
				}
				u.password = req.param("new_password");
				return userJson(u);
			}
		}
		if (what.equals("msggroups")) {
			return groups(req, msgGroups, true);
		}
		if (what.equals("contactgroups")) {
			return groups(req, contactGroups, false);
		}
		if (what.equals("msgs")) {
			return msgs(req);
		}
		if (what.equals("comments") && delete && s.length == 3) {
			Comment c = find(comments, req.id(2));
			if (c == null || (c.author != u && c.msg.owner != u)) {
				throw new Fail(404, null, "内容已不存在");
			}
			comments.remove(c);
			return obj();
		}
		if (what.equals("shares")) {
			return shares(req);
		}
		if (what.equals("events")) {
			return events(u);
		}
		if (what.equals("contacts")) {
			return contacts(req);
		}
		if (what.equals("media") && post) {
			return upload(req, u);
		}
		throw new Fail(404, null, "内容已不存在");
	}

	/** The account calls that need no session; null for the others. */
	private Object account(Req req, String call, HttpExchange ex) throws Fail {
		if (call.equals("login")) {
			User u = userByName(req.param("username"));
			if (u == null || !u.password.equals(req.param("password"))) {
				throw new Fail(400, "__all__", "请输入正确的用户名和密码。");
			}
			String session = UUID.randomUUID().toString().replace("-", "");
			sessions.put(session, u);
			ex.getResponseHeaders().add("Set-Cookie", "sessionid=" + session + "; Path=/");
			return userJson(u);
		}
		if (call.equals("register")) {
			String name = req.param("username");
			if (name.length() == 0) {
				throw new Fail(400, "username", "请输入用户名。");
			}
			if (userByName(name) != null) {
				throw new Fail(400, "username", "已存在一位使用该名字的用户。");
			}
			if (!req.param("password1").equals(req.param("password2"))) {
				throw new Fail(400, "password2", "两次输入的密码不一致。");
			}
			if (!req.param("agree").equals("true")) {
				throw new Fail(400, "agree", "请先同意用户协议。");
			}
			User u = newUser(name, req.param("password1"));
			// 以手机号码注册时即绑定该号码
			if (name.matches("\\d+") && userByPhone(name) == null) {
				u.phone = name;
			}
			return userJson(u);
		}
		if (call.equals("quickregister")) {
			String name;
			do {
				name = "kk" + (100000 + random.nextInt(900000));
			} while (userByName(name) != null);
			return userJson(newUser(name, req.param("password")));
		}
		if (call.equals("verifycode")) {
			String phone = req.param("mobile");
			if (userByPhone(phone) == null) {
				throw new Fail(400, "mobile", "该手机号码没有绑定用户。");
			}
			String code = String.valueOf(100000 + random.nextInt(900000));
			smsCodes.put(phone, code);
			System.out.println("stand-in server: SMS to " + phone + ": verify code " + code);
			return obj();
		}
		if (call.equals("resetpw")) {
			String phone = req.param("mobile");
			User u = userByPhone(phone);
			if (u == null || !req.param("smscode").equals(smsCodes.get(phone))) {
				throw new Fail(400, "smscode", "验证码不正确。");
			}
			if (!req.param("new_password1").equals(req.param("new_password2"))) {
				throw new Fail(400, "new_password2", "两次输入的密码不一致。");
			}
			u.password = req.param("new_password1");
			smsCodes.remove(phone);
			return obj();
		}
		return null;
	}

	private User newUser(String name, String password) {
		User u = new User();
		u.id = nextId++;
		u.username = name;
		u.password = password;
		users.add(u);
		msgGroups.add(newGroup(u, "我的收藏", true));
		contactGroups.add(newGroup(u, "我的通讯录", true));
		return u;
	}

	private Group newGroup(User owner, String title, boolean isDefault) {
		Group g = new Group();
		g.id = nextId++;
		g.owner = owner;
		g.title = title;
		g.isDefault = isDefault;
		g.ctime = now();
		return g;
	}

	/** Collection groups or contact groups: list, create, rename, delete (with what they hold). */
	private Object groups(Req req, List<Group> all, boolean ofMsgs) throws Fail {
		User u = req.user;
		if (req.seg.length == 2) {
			if (req.method.equals("POST")) {
				Group g = newGroup(u, req.param("title"), false);
				all.add(g);
				return groupJson(g);
			}
			List<Object> out = new ArrayList<Object>();
			for (Group g : all) {
				if (g.owner == u && g.isDefault) {
					out.add(groupJson(g));
				}
			}
			for (int i = all.size() - 1; i >= 0; i--) {
				if (all.get(i).owner == u && !all.get(i).isDefault) {
					out.add(groupJson(all.get(i)));
				}
			}
			return out;
		}
		Group g = owned(all, req.id(2), u);
		if (req.method.equals("DELETE")) {
			if (g.isDefault) {
				throw new Fail(400, "group", "默认分组不能删除。");
			}
			all.remove(g);
			if (ofMsgs) {
				msgs.removeIf(m -> m.group == g);
			} else {
				contacts.removeIf(c -> c.group == g);
			}
			return obj();
		}
		g.title = req.param("title");
		return groupJson(g);
	}

	/** Collections: list, create, fetch, move, delete; their comments and shares. */
	private Object msgs(Req req) throws Fail {
		User u = req.user;
		String[] s = req.seg;
		boolean post = req.method.equals("POST");
		if (s.length == 2) {
			if (post) {
				Msg m = new Msg();
				m.id = nextId++;
				m.owner = u;
				m.group = owned(msgGroups, parseId(req.param("group")), u);
				m.title = req.param("title");
				m.content = req.param("content");
				m.ctime = m.utime = now();
				msgs.add(m);
				return msgJson(m, true);
			}
			List<Object> out = new ArrayList<Object>();
			for (int i = msgs.size() - 1; i >= 0; i--) {
				if (msgs.get(i).owner == u) {
					out.add(msgJson(msgs.get(i), false));
				}
			}
			return out;
		}
		int id = req.id(2);
		if (s.length == 4 && (s[3].equals("comments") || s[3].equals("shares"))) {
			// the user's own collection, or one shared with them: they may comment on it and forward it
			Msg m = null;
			for (Msg x : msgs) {
				if (x.id == id && x.owner == u) {
					m = x;
				}
			}
			for (Share x : shares) {
				if (x.msg.id == id && x.to == u && !x.toDeleted) {
					m = x.msg;
				}
			}
			if (m == null) {
				throw new Fail(404, null, "内容已不存在");
			}
			if (s[3].equals("shares")) {
				if (post) {
					return share(m, u, req.form.get("phone"), req.param("sms").equals("true"));
				}
				List<Object> out = new ArrayList<Object>();
				for (int i = shares.size() - 1; i >= 0; i--) {
					Share x = shares.get(i);
					if (x.msg == m && x.from == u && !x.fromDeleted) {
						out.add(shareJson(x, x.to, false));
					}
				}
				return out;
			}
			if (post) {
				Comment c = new Comment();
				c.id = nextId++;
				c.msg = m;
				c.author = u;
				c.content = req.param("content");
				c.ctime = now();
				c.reads.put(u, c.ctime);
				comments.add(c);
				return commentJson(c, u);
			}
			List<Object> out = new ArrayList<Object>();
			for (Comment c : comments) {
				if (c.msg == m) {
					out.add(commentJson(c, u));
					if (!c.reads.containsKey(u)) {
						c.reads.put(u, now());
					}
				}
			}
			return out;
		}
		Msg m = owned(msgs, id, u);
		if (req.method.equals("DELETE")) {
			msgs.remove(m);
			return obj();
		}
		if (post) {
			m.group = owned(msgGroups, parseId(req.param("group")), u);
			return msgJson(m, false);
		}
		return msgJson(m, true);
	}

	/** Shares (or forwards) the collection to the users bound to these phones. */
	private Object share(Msg m, User from, List<String> phones, boolean sms) {
		List<Object> failed = new ArrayList<Object>();
		List<Object> repeated = new ArrayList<Object>();
		for (String phone : phones == null ? new ArrayList<String>() : phones) {
			User to = userByPhone(phone);
			if (to == null) {
				failed.add(phone);
				continue;
			}
			boolean before = false;
			for (Share x : shares) {
				before |= x.msg == m && x.to == to && !x.toDeleted;
			}
			if (before) {
				repeated.add(phone);
				continue;
			}
			Share x = new Share();
			x.id = nextId++;
			x.msg = m;
			x.from = from;
			x.to = to;
			x.ctime = now();
			shares.add(x);
			if (sms) {
				String notice = phone + ": " + (from.firstName.length() > 0 ? from.firstName : from.username) + "与您分享了收藏《" + m.title + "》";
				smsNotices.add(notice);
				System.out.println("stand-in server: SMS to " + notice);
			}
		}
		return obj("failed", failed, "repeated", repeated);
	}

	/** Received shares: list, fetch (marks read), delete, save as a collection. */
	private Object shares(Req req) throws Fail {
		User u = req.user;
		if (req.seg.length == 2) {
			List<Object> out = new ArrayList<Object>();
			for (int i = shares.size() - 1; i >= 0; i--) {
				Share x = shares.get(i);
				if (x.to == u && !x.toDeleted) {
					out.add(shareJson(x, x.from, false));
				}
			}
			return out;
		}
		Share x = find(shares, req.id(2));
		boolean mine = x != null && x.to == u && !x.toDeleted;
		if (!mine && (x == null || x.from != u || x.fromDeleted)) {
			throw new Fail(404, null, "内容已不存在");
		}
		if (req.method.equals("DELETE")) {
			if (mine) {
				x.toDeleted = true;
			} else {
				x.fromDeleted = true;
			}
			return obj();
		}
		if (req.seg.length == 4 && req.seg[3].equals("save") && mine) {
			Msg m = new Msg();
			m.id = nextId++;
			m.owner = u;
			m.group = owned(msgGroups, parseId(req.param("group")), u);
			m.title = req.param("title");
			m.content = x.msg.content;
			m.ctime = m.utime = now();
			msgs.add(m);
			return msgJson(m, true);
		}
		if (mine && x.readtime == null) {
			x.readtime = now();
		}
		return shareJson(x, mine ? x.from : x.to, true);
	}

	/** The user's unread shares, and unread comments on their collections and on shares they received. */
	private Object events(User u) {
		List<Object> unreadShares = new ArrayList<Object>();
		List<Object> msgComments = new ArrayList<Object>();
		List<Object> shareComments = new ArrayList<Object>();
		for (int i = shares.size() - 1; i >= 0; i--) {
			Share x = shares.get(i);
			if (x.to == u && !x.toDeleted) {
				if (x.readtime == null) {
					unreadShares.add(shareJson(x, x.from, false));
				}
				Comment last = lastUnread(x.msg, u, x.id);
				if (last != null) {
					shareComments.add(obj("id", x.id, "ctime", last.ctime, "article", articleJson(x.msg, false)));
				}
			}
		}
		for (int i = msgs.size() - 1; i >= 0; i--) {
			Msg m = msgs.get(i);
			Comment last = m.owner == u ? lastUnread(m, u, 0) : null;
			if (last != null) {
				msgComments.add(obj("id", m.id, "ctime", last.ctime, "content", last.content,
						"master", userJson(last.author), "article", articleJson(m, false)));
			}
		}
		return obj("shares", unreadShares, "comments", msgComments, "sharecomments", shareComments);
	}

	/** The latest comment on the collection, newer than the given id, that the user hasn't read. */
	private Comment lastUnread(Msg m, User u, int after) {
		Comment last = null;
		for (Comment c : comments) {
			if (c.msg == m && c.id > after && !c.reads.containsKey(u)) {
				last = c;
			}
		}
		return last;
	}

	/** Contacts: list, create, update (title, phone, group), delete. */
	private Object contacts(Req req) throws Fail {
		User u = req.user;
		if (req.seg.length == 2) {
			if (req.method.equals("POST")) {
				Contact c = new Contact();
				c.id = nextId++;
				c.owner = u;
				c.ctime = now();
				setContact(c, req);
				contacts.add(c);
				return contactJson(c);
			}
			List<Object> out = new ArrayList<Object>();
			for (int i = contacts.size() - 1; i >= 0; i--) {
				if (contacts.get(i).owner == u) {
					out.add(contactJson(contacts.get(i)));
				}
			}
			return out;
		}
		Contact c = owned(contacts, req.id(2), u);
		if (req.method.equals("DELETE")) {
			contacts.remove(c);
			return obj();
		}
		setContact(c, req);
		return contactJson(c);
	}

	private void setContact(Contact c, Req req) throws Fail {
		c.group = owned(contactGroups, parseId(req.param("group")), c.owner);
		c.title = req.param("title");
		c.phone = req.param("phone");
	}

	/** Keeps an uploaded file (field imgFile) and answers where it is served. */
	private Object upload(Req req, User u) throws Fail {
		byte[] bytes = req.files.get("imgFile");
		if (bytes == null) {
			throw new Fail(400, "imgFile", "没有上传文件。");
		}
		Media m = new Media();
		m.id = nextId++;
		m.owner = u;
		m.name = req.param("imgFile");
		m.title = req.param("title");
		m.ftype = req.param("ftype");
		m.bytes = bytes;
		m.ctime = now();
		media.add(m);
		String url;
		try {
			url = getUrl() + "/media/" + m.id + "/" + URLEncoder.encode(m.name, "UTF-8").replace("+", "%20");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		String html = m.ftype.equals("image") ? "<img src=\"" + url + "\" alt=\"" + m.title + "\" />"
				: "<a href=\"" + url + "\">" + m.title + "</a>";
		return obj("id", m.id, "title", m.title, "ctime", m.ctime, "ftype", m.ftype, "mediaHtml", html,
				"mediaDetail", obj("url", url, "size", bytes.length));
	}

	// Look-ups -------------------------------

	private User userByName(String name) {
		for (User u : users) {
			if (u.username.equals(name)) {
				return u;
			}
		}
		return null;
	}

	private User userByPhone(String phone) {
		for (User u : users) {
			if (phone != null && phone.length() > 0 && phone.equals(u.phone)) {
				return u;
			}
		}
		return null;
	}

	private static <T> T find(List<T> all, int id) {
		for (T x : all) {
			if (idOf(x) == id) {
				return x;
			}
		}
		return null;
	}

	/** The item with this id that the user owns; 404 otherwise. */
	private static <T> T owned(List<T> all, int id, User u) throws Fail {
		T x = find(all, id);
		User owner = x instanceof Group ? ((Group) x).owner : x instanceof Msg ? ((Msg) x).owner
				: x instanceof Contact ? ((Contact) x).owner : null;
		if (x == null || owner != u) {
			throw new Fail(404, null, "内容已不存在");
		}
		return x;
	}

	private static int idOf(Object x) {
		if (x instanceof Group) return ((Group) x).id;
		if (x instanceof Msg) return ((Msg) x).id;
		if (x instanceof Comment) return ((Comment) x).id;
		if (x instanceof Share) return ((Share) x).id;
		if (x instanceof Contact) return ((Contact) x).id;
		return ((Media) x).id;
	}

	private static int parseId(String value) throws Fail {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new Fail(404, null, "内容已不存在");
		}
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss"));
	}

	// JSON -------------------------------

	private static Map<String, Object> userJson(User u) {
		return obj("id", u.id, "username", u.username, "first_name", u.firstName, "last_name", u.phone);
	}

	private static Map<String, Object> groupJson(Group g) {
		return obj("id", g.id, "title", g.title, "is_default", g.isDefault, "systype", g.isDefault, "ctime", g.ctime);
	}

	private static Map<String, Object> msgJson(Msg m, boolean withContent) {
		Map<String, Object> out = obj("id", m.id, "title", m.title, "ctime", m.ctime, "utime", m.utime,
				"group", obj("id", m.group.id));
		if (withContent) {
			out.put("content", m.content);
		}
		return out;
	}

	private static Map<String, Object> articleJson(Msg m, boolean withContent) {
		Map<String, Object> out = obj("id", m.id, "title", m.title, "master", userJson(m.owner));
		if (withContent) {
			out.put("content", m.content);
		}
		return out;
	}

	/** master: the sharer for received shares, the recipient in a collection's share history. */
	private static Map<String, Object> shareJson(Share x, User master, boolean withContent) {
		return obj("id", x.id, "ctime", x.ctime, "readtime", x.readtime, "article", articleJson(x.msg, withContent),
				"master", userJson(master));
	}

	/** readtime: when the asking user first read it, null if new to them. */
	private static Map<String, Object> commentJson(Comment c, User reader) {
		return obj("id", c.id, "content", c.content, "ctime", c.ctime, "readtime", c.reads.get(reader),
				"master", userJson(c.author));
	}

	private static Map<String, Object> contactJson(Contact c) {
		return obj("id", c.id, "title", c.title, "phone", c.phone, "ctime", c.ctime, "group", obj("id", c.group.id));
	}

	private static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (int i = 0; i < pairs.length; i += 2) {
			out.put((String) pairs[i], pairs[i + 1]);
		}
		return out;
	}

	private static List<Object> list(Object... items) {
		List<Object> out = new ArrayList<Object>();
		for (Object item : items) {
			out.add(item);
		}
		return out;
	}

	static String json(Object value) {
		StringBuilder sb = new StringBuilder();
		write(sb, value);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object value) {
		if (value == null) {
			sb.append("null");
		} else if (value instanceof Map) {
			sb.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(first ? "" : ",");
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				first = false;
			}
			sb.append('}');
		} else if (value instanceof Collection) {
			sb.append('[');
			boolean first = true;
			for (Object item : (Collection<?>) value) {
				sb.append(first ? "" : ",");
				write(sb, item);
				first = false;
			}
			sb.append(']');
		} else if (value instanceof Number || value instanceof Boolean) {
			sb.append(value);
		} else {
			String s = value.toString();
			sb.append('"');
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}
}
