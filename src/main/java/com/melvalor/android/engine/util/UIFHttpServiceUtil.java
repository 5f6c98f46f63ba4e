/*
 * Helpers around Apache HttpClient responses and a per-request BasicHttpContext. They read the
 * status code, read the body as UTF-8 text, and set, find or clear a cookie named "sessionid". The
 * session methods work only when a cookie store sits in the context under
 * ClientContext.COOKIE_STORE, and setSession and getSession share that cookie name.
 */
package com.melvalor.android.engine.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;

/**
 * 实现本规范的，支持处理调用相关的工具类
 */
public class UIFHttpServiceUtil{ 

	/**
	 * Gives the same result as getStatusCode.
	 */
	public static int getStatusCodeForUrl(HttpResponse response){
		return response.getStatusLine().getStatusCode();
	}
	
	
    public static int getStatusCode(HttpResponse response){
        return response.getStatusLine().getStatusCode();
    }
    
    /**
     * 设置SESSION
     * 
     * @param localContext HttpContext
     * @param sessionid session
     */
    public static void setSession(BasicHttpContext localContext, String sessionid){
    	if(localContext != null){
            // The store must be a BasicCookieStore because of this cast. A null context or a
            // missing store makes the call do nothing.
            BasicCookieStore cookieStore = (BasicCookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE);

    		if(cookieStore != null){
                // No domain or path is set. BasicCookieStore.addCookie replaces an existing cookie
                // with the same name, domain and path, so repeated calls keep one sessionid.
                cookieStore.addCookie(new BasicClientCookie("sessionid", sessionid));
    		}
    	}
    }

    /**
     * 获取SESSION
     * 
     * @param localContext HttpContext
     */
    public static String getSession(BasicHttpContext localContext){
    	String result = null;
    	
        // Requires a non-null context that already holds a cookie store.
        CookieStore cookieStore = (CookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE);
        List<Cookie> list = cookieStore.getCookies();
        for(int i=0;i<list.size();i++){
        	Cookie cookie = list.get(i);
        	// Takes the first cookie named sessionid, and returns null when none matches.
        	if(cookie.getName().equals("sessionid")){
        		result = cookie.getValue();
        		break;
        	}
        }
        return result;
    }
    
    /**
     * 清除SESSION
     * 
     * @param localContext HttpContext
     * @param sessionid session
     */
    public static void clearSession(BasicHttpContext localContext, String sessionid){
    	if(localContext != null){
            BasicCookieStore cookieStore = (BasicCookieStore) localContext.getAttribute(ClientContext.COOKIE_STORE);
    		if(cookieStore != null){
                // Empties the whole store, removing every cookie and not only sessionid.
                cookieStore.clear();
    		}
    	}
    }
    
    
    /**
     * 把httpResponse转化为字符串
     * @param httpResponse
     * @return
     * @throws IOException
     */
    public static String parseResponse(HttpResponse httpResponse) throws IOException {
		// Requires a response with an entity. Decodes as UTF-8 line by line and ends every line,
		// the last included, with the system separator, so on Android "a\r\nb" becomes "a\nb\n".
		StringBuffer stringBuffer = new StringBuffer("");
		InputStream inputStream = httpResponse.getEntity().getContent();
		BufferedReader bufferedReader = new BufferedReader(
				new InputStreamReader(inputStream, HTTP.UTF_8));
		// Get the line breaks according to the different systems.
		String LineSeparator = System.getProperty("line.separator");
		while (true) {
			String line = bufferedReader.readLine();
			if (line == null) {
				break;
			}
			// Attach line breaks to each line of data
			stringBuffer.append(line + LineSeparator);
		}
		inputStream.close();
		bufferedReader.close();
		return stringBuffer.toString();
    }
}
