/*
 * Turns non-success HTTP responses into a result or an exception. A 400 body is parsed as JSON
 * whose values are message arrays and becomes a UIFServiceData carrying the status and the joined
 * messages. 401 raises UIFUnloggedException, and every other status raises
 * UIFHttpOperationException with a user-facing message. handleServiceException passes any
 * exception to the app's error manager.
 */
package com.melvalor.msg.service;

import com.melvalor.android.engine.error.UIFHttpOperationException;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.user.UIFUnloggedException;
import com.melvalor.android.engine.util.UIFHttpServiceUtil;
import com.melvalor.msg.system.MsgSystemManager;

import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceErrorUtil {

	public static UIFServiceData handleHttpError(int statusCode,
			HttpResponse response) throws Exception {
		// Reads the body as text and delegates to the string overload.
		String responseString = UIFHttpServiceUtil.parseResponse(response);
		return handleHttpError(statusCode, responseString);
	}

	public static UIFServiceData handleHttpError(int statusCode,
			String responseString) throws Exception {
		// parser response, if is json string, gen message;
		UIFServiceData result = null;
		// Only 400 returns normally and every other branch throws, so callers get a result only
		// for bad requests.
		switch (statusCode) {
		case 400: // bad request
			result = handleBadRequest(statusCode, responseString);
			
			break;
		case 401: // login need.
			throw new UIFUnloggedException();
			
		case 403: // forbidden
			// Unlike 404 and the default case, the 403 exception does not carry the response body.
			throw new UIFHttpOperationException(statusCode,
					"被禁止访问服务器资源,请检查防火墙或相关设置", null);
		case 404: // not found
			throw new UIFHttpOperationException(statusCode, "内容已不存在",
					responseString);
		default:
			throw new UIFHttpOperationException(statusCode, "服务器错误("
					+ statusCode + ")", responseString);
		}
		return result;
	}

	protected static UIFServiceData handleServiceException(Exception e) {
		return MsgSystemManager.getInstance().getErrorManager()
				.handleException("UIFHttpErrorHandler", e, null);
	}
	
	private static UIFServiceData handleBadRequest(int statusCode, String responseString) throws Exception{
		UIFServiceData sd = null;
		// A body that is not a JSON object makes this constructor throw a JSONException, which
		// propagates to the caller.
		JSONObject jsonObj = new JSONObject(responseString.toString());
		Iterator<String> it = jsonObj.keys();
		StringBuffer message = new StringBuffer();
		int i = 0;
		// Example: {"name":["a","b"],"phone":["c"]} gives lines a, b and c separated by newlines,
		// in the order keys() yields them.
		while(it.hasNext()){
			if(i != 0){
				message.append("\n");
			}
			String key = it.next();
			JSONArray jsonLines = jsonObj.optJSONArray(key);
			
			for(int j=0; j < jsonLines.length();j++){
				if(j != 0){
					message.append("\n");
				}
				String line = jsonLines.getString(j);
				message = message.append(line);
			}
			i++;
		}
		// The status code, 400 here, travels with the joined message.
		sd = new UIFServiceData(statusCode, message.toString(), null);
		return sd;
	}
}
