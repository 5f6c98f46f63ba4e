/*
 * Sends one file plus four text fields to the server as a single multipart/form-data POST, and
 * turns the reply into a UIFServiceData; on HTTP 200 that result carries a MediaEntity built from
 * the JSON body. One shared instance holds the current connection, the monitor thread and the
 * canceled flag. cancelUploadFile sets the flag, and the monitor thread that uploadFile starts
 * sees it and disconnects the connection. The body is always written in the same order: the file
 * part, then the form fields, then the closing boundary. getUploadFileHtml separately formats an
 * uploaded MediaEntity as HTML.
 */
package com.melvalor.msg.service;

import android.app.Activity;
import android.text.TextUtils;

import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.util.UIFDeviceUtil;
import com.melvalor.msg.entity.MediaEntity;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.json.JSONObject;

/**
 * 服务：上传文件
 *
 */
public class UploadFileServiceUtil {
    /**
     * Created on the first getInstance call, so every caller shares one cancel flag and one
     * connection field.
     */
    private static UploadFileServiceUtil instance = null; 
    
	static String multipart_form_data="multipart/form-data";
	static String twoHyphens = "--";
	/**
	 * The same boundary is sent in the Content-Type header and written before every part, so both
	 * places must use this one value.
	 */
	static String  boundary ="****************fD4fH3gL0hK7aI6";
	/**
	 * Multipart framing lines end in CRLF, not a bare newline.
	 */
	static String lineEnd = "\r\n";
	
	/**
	 * Holds the connection of the latest uploadFile call; the monitor thread gets its own
	 * reference through its constructor.
	 */
	HttpURLConnection conn = null;
	boolean isStarted = false;
	/**
	 * Once set by cancelUploadFile, this stays true until reset(), and every uploadFile call
	 * returns code 100 without connecting. Volatile: the monitor thread reads it.
	 */
	volatile boolean canceled = false;
	/**
	 * A new monitor is started for each upload and stopped in uploadFile's finally block.
	 */
	InterruptThread monitor = null;
	ProgressListener progressListener = null;
	
	private UploadFileServiceUtil() { 
	}

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static UploadFileServiceUtil getInstance() {
		
		if (instance == null) {
			instance = new UploadFileServiceUtil();
		}
		return instance;
	}
	
	public void reset() {
		canceled = false;
	}
	
	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}
	/**
	 * Only sets the flag; an upload already running is cut off when the monitor thread disconnects
	 * the connection it is using.
	 */
	public void cancelUploadFile(){
		canceled = true;
	}
	
	/**
	 * 上传文件
	 * @param filestream 文件流
	 * @param filesize 文件大小
	 * @param filename 文件名
	 * @param title 文件标题
	 * @param ftype 文件类型
	 * @param sessionid session编号
	 * @return UIFServiceData 返回值上传文件成功时有数据 UIFServiceData{{@link MediaEntity}}
	 */
	public UIFServiceData uploadFile(final InputStream filestream, final long filesize, final String filename,
			final String title,
			final String ftype,
			final String sessionid) {
		// The flag is checked only once, at entry; a cancel that comes later is handled by the
		// monitor thread.
		if (canceled) {
			return new UIFServiceData(100, "新建收藏被中止", null);
		}

		DataOutputStream dos = null;
		BufferedReader reader = null;
		OutputStream ops = null;
		int responseCode = 0;
		MediaEntity media = null;
		try {
			
			// Properties is a Hashtable, so the fields go out in hash order, not insertion order;
			// a null ftype, title or sessionid throws NullPointerException here, and the catch
			// below turns it into a result.
			Properties params = new Properties();
			params.put("source", "test_source");
			params.put("ftype", ftype);
			params.put("title", title);
			params.put("sessionid", sessionid);
			Set<Entry<Object, Object>> entrys = params.entrySet();
			URL url = new URL(ServerService.getServerUrl() + "/iapi/media/");
			conn = (HttpURLConnection) url.openConnection();
			// The connect timeout is 300000 ms, which is five minutes.
			conn.setConnectTimeout(300000);
			conn.setDoInput(true); //允许输入流
            conn.setDoOutput(true); //允许输出流
            conn.setUseCaches(false); //不允许使用缓存
            conn.setDefaultUseCaches(false);
            conn.setRequestMethod("POST"); //请求方式
            conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("Content-Type", multipart_form_data + "; boundary=" + boundary);
			conn.setRequestProperty("ENCTYPE", "multipart/form-data");
			// The session is sent as a raw Cookie header on this request.
			conn.setRequestProperty("Cookie", "sessionid=" + sessionid);
			
			
			// The monitor starts before connect(), so a cancel made while connecting also
			// disconnects.
			monitor = new InterruptThread(Thread.currentThread(), conn);
			monitor.start();
			
			conn.connect();
			
			
			// This replaces the process-wide default CookieHandler with a new manager on every
			// call.
			CookieManager cookieManager = new CookieManager();
			CookieHandler.setDefault(cookieManager);
			HttpCookie cookie = new HttpCookie("sessionid", sessionid);
			cookie.setDomain("upload.example");
			cookie.setPath("/");
			cookie.setSecure(true);
			cookieManager.getCookieStore().add(new URI("https://upload.example"), cookie);
			
			ops = conn.getOutputStream();   
			dos = new DataOutputStream(ops);
			// filestream is only read here, never closed; the caller keeps ownership of it.
			this.addFileContent(filestream, filesize, filename, dos);
			this.addFormField(entrys, dos);
			//文件结束标志
			dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
			dos.flush();

			// Blocks until the server sends its status line after the full body.
			responseCode = conn.getResponseCode();
			System.out.println("----------------------------------------------- Upload  " + responseCode + "  ");
			// For a status of 400 or more the body comes from getErrorStream, because
			// getInputStream throws for error statuses.
			InputStream resultStream = (responseCode >= 400) ? conn.getErrorStream() 
					: conn.getInputStream();
			reader = new BufferedReader(new InputStreamReader(resultStream));
			StringBuilder sb = new StringBuilder();   
			String line = null;   
			
			while ((line = reader.readLine()) != null) {   
				// Each line is re-terminated with CRLF, so the text passed on ends in CRLF.
				sb.append(line + lineEnd);   
			}  
			System.out.println(sb);
			// Only 200 counts as success; 201 and every other code go to handleHttpError with the
			// body text.
			switch (responseCode) {
				case 200:
					JSONObject json = new JSONObject(sb.toString());
					media = MediaEntity.buildMediaInstanceByJson(json);
					return new UIFServiceData(200, "上传文件成功", media);
				default : {
					return ServiceErrorUtil.handleHttpError(responseCode, sb.toString());
				}
			}
	       
		}
		catch (Exception exce) {
			// Every exception ends here and becomes a result: I/O failures, the RuntimeExceptions
			// thrown by addFileContent and addFormField, and JSON parse errors.
			exce.printStackTrace();
			return ServiceErrorUtil.handleServiceException(exce);
		}
		finally {
        	// Close failures are ignored; the disconnect and monitor.end() below still run,
        	// because they sit outside this inner try.
        	try {
        		if (reader != null) {
                	reader.close(); 
        		}
        		if (dos != null) {
        			dos.close();
        		}
        		if (ops != null) {
        			ops.close();
        		}
			} catch (IOException ee) {
			}
        	if (conn != null) {
        		conn.disconnect();
        	}
        	// Without end() the monitor loop would keep spinning after the upload finished.
        	if (monitor != null) {
        		monitor.end();
        	}
		}
		
	}
	
	/** 取消上传时断开连接的监视线程 */
	protected class InterruptThread extends Thread {
		Thread parent;
		HttpURLConnection con;
		/**
		 * Volatile because end() is called on the upload thread while run() reads the flag on the
		 * monitor thread.
		 */
		volatile boolean end = false;
		
		public InterruptThread(Thread parent, HttpURLConnection con) {
			this.parent = parent;
			this.con = con;
			end = false;
		}
		/**
		 * Polls canceled in a tight loop until end is set; on a cancel it disconnects con once and
		 * then exits.
		 */
		public void run() {
			while(!end) {
				if (canceled) {
					System.out.println("Timer thread forcing parent to quit connection");
					con.disconnect();
					System.out.println("Timer thread closed connection held by parent, exiting");
					end = true;
				}
			}

		}
		public void end() {
			end = true;
		}
		
	}	
	
	/**
	 * Sums the character length of the multipart framing: the file part header, every field part,
	 * and the closing boundary. File bytes are not counted.
	 */
	private int getSize(String filename, Set<Entry<Object, Object>> entrys) {
		int total = 0;
		StringBuilder sb = new StringBuilder();
		sb.append(twoHyphens + boundary + lineEnd);
		sb.append("Content-Disposition: form-data; name=\"imgFile\"; filename=\""
				 + filename + "\"" + lineEnd);
		sb.append("Content-Type: application/octet-stream" + lineEnd);
		sb.append(lineEnd);
		total += sb.length();
		sb = new StringBuilder();
		//长度
		Iterator<Entry<Object, Object>> it = entrys.iterator();
		
		while (it.hasNext()) {
			Entry<Object, Object> entry = it.next();
			sb.append(twoHyphens + boundary + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
			sb.append(lineEnd);
			sb.append(entry.getValue() + lineEnd);
		}
		total += sb.length();
		sb = new StringBuilder();
		//文件结束符长度
		sb.append(twoHyphens);
		sb.append(boundary);
		sb.append(twoHyphens);
		sb.append(lineEnd);
		total += sb.length();
		return total;
	}

	/** 添加文件内容 */
	private void addFileContent(InputStream fileInputStream, long filesize, String filename, DataOutputStream dos) {
		// The file is copied in chunks of at most 8 KiB. The buffer is sized from filesize and
		// later reads from available() when it is above 0, else fill the buffer; for example,
		// filesize 20000 gives a first read of up to 8192. If filesize is 0, the buffer is empty
		// and no file bytes are written.
		int maxBufferSize = 8 * 1024;
		long bytesAvailable = filesize;
		long chunkSize = Math.min(bytesAvailable, maxBufferSize);

		StringBuilder sb = new StringBuilder();
		sb.append(twoHyphens + boundary + lineEnd);
		sb.append("Content-Disposition: form-data; name=\"imgFile\"; filename=\"" 
				 + filename + "\"" + lineEnd);
		sb.append("Content-Type: application/octet-stream" + lineEnd);
		sb.append(lineEnd);
		
		try {
			// The part header is encoded as UTF-8, so a non-ASCII filename goes out as UTF-8
			// bytes.
			dos.write(sb.toString().getBytes("UTF-8"));
			bytesAvailable = fileInputStream.available(); // 返回可以被读取的大小
		    byte[] buffer = new byte[(int)chunkSize];
		    int i = 0;
		    int bRead = fileInputStream.read(buffer, 0, (int)chunkSize);
		    // filesize only sizes the buffer and never caps the copy; the stream is read until
		    // read() returns 0 or -1. With filesize 100 and a stream of 1000 bytes, all 1000 bytes
		    // are sent in chunks of up to 100.
		    while (bRead > 0)
		    {
		    	dos.write(buffer, 0, bRead);
		    	bytesAvailable = fileInputStream.available();
		    	chunkSize = bytesAvailable > 0 ? Math.min(bytesAvailable, buffer.length) : buffer.length;
		    	bRead = fileInputStream.read(buffer, 0, (int)chunkSize);
		        i++;
		    }
			// This CRLF ends the file part before the next boundary line.
			dos.writeBytes(lineEnd);
		} 
		catch (IOException e) {
			e.printStackTrace();
			// Wrapped unchecked so that it reaches uploadFile's catch block.
			throw new RuntimeException(e);
		}
		
	}
	/**
	 * Writes each field as its own part: the boundary line, a Content-Disposition line with the
	 * key, a blank line, then the value and CRLF. All field parts are encoded as UTF-8 in a single
	 * write.
	 */
	private void addFormField(Set<Entry<Object, Object>> entrys, DataOutputStream dos) {
		StringBuilder sb = new StringBuilder();
		Iterator<Entry<Object, Object>> it = entrys.iterator();
		while (it.hasNext()) {
			Entry<Object, Object> entry = it.next();
			sb.append(twoHyphens + boundary + lineEnd);
			sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + lineEnd);
			sb.append(lineEnd);
			sb.append(entry.getValue() + lineEnd);
		}
		try {
			dos.write(sb.toString().getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}

	}

	/**
	 * 预览文件格式化的html
	 * @param media
	 * @return String 文件插入到收藏内容中的html格式
	 */
	public static String getUploadFileHtml(MediaEntity media,Activity activity) {
		// For type "image", the url and title are HTML-escaped, and the method builds an img tag
		// as wide as the screen plus a link. Every other type returns mediaHtml unchanged. A null
		// url becomes the text "null" through String.valueOf.
		String type = media.fType;
		if ("image".equals(type)) {
			String url = TextUtils.htmlEncode(String.valueOf(media.url)), title = TextUtils.htmlEncode(media.title);
			return "<img src=\"" + url + "\" width=\"" + UIFDeviceUtil.getScreenWidth(activity) + "\" alt=\"" + title
					+ "\" /><br/><a href=\"" + url + "\" target=\"_blank\">" + title + "</a>";
		}
		else {
			return media.mediaHtml;
		}
	}
}
