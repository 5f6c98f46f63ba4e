/*
 * Maps exceptions reported under its own category to a UIFServiceData whose code and user-facing
 * message are chosen by exception type. The specific codes are offsets from a base drawn from
 * UIFErrorManager's shared counter when the class is initialised. The HTTP status constants are
 * declared alongside, but handleException does not use them.
 */
package com.melvalor.android.engine.error;

import com.melvalor.android.engine.user.UIFUnloggedException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class UIFHttpErrorHandler implements UIFErrorHandler
{
	/**
	 * Callers must pass exactly this string as the category for this handler to answer.
	 */
	public final static String CATEGARY = "UIFHttpErrorHandler";

	public final static int HTTP_CODE_OK = 200;
	public final static int HTTP_CODE_CREATED = 201;
	public final static int HTTP_CODE_DELETED = 204; // Request has been fulfilled.
	public final static int HTTP_CODE_BADREQUEST = 400;
	public final static int HTTP_CODE_UNAUTHORIZED = 401;
	public final static int HTTP_CODE_FORBIDDEN = 403;
	public final static int HTTP_CODE_NORESOURCE = 404; // 'Not Found'.
	public final static int HTTP_CODE_DUPLICATE = 409; // 'Conflict'.
	public final static int HTTP_CODE_GONE = 410;
	public final static int HTTP_CODE_THROTTLED = 503;
	public final static int HTTP_CODE_NOTIMPLEMENTED = 501;

	/**
	 * Drawn once at class initialisation; if the counter yields 20000, CODE_NULL is 20001 and
	 * CODE_UNLOGGED is 20007.
	 */
	public final static int CODE_BASE = UIFErrorManager.getUniqueCodeBase();

	public final static int CODE_NULL = CODE_BASE + 0x1; // null pointer exception
	public final static int CODE_PARSE = CODE_BASE + 0x2; // 数据传输错误/中断，请稍候重试." JSONException
	public final static int CODE_NETWORK = CODE_BASE + 0x3; // 网络连接错误." IOException
	public final static int CODE_FILENOTFOUND = CODE_BASE + 0x4;
	public final static int CODE_NETWORKTIMEOUT = CODE_BASE + 0x5; // 访问超时"SocketTimeoutException ConnectionTimeoutException
	public final static int CODE_UNKNOWNEXCEPTION = CODE_BASE + 0x6; // 未知错误. Unknown Error
	public final static int CODE_UNLOGGED = CODE_BASE + 0x7; // 没有登录

	public UIFHttpErrorHandler()
	{
	}

	@Override
	public UIFServiceData handleException( String categary , Exception e , Object obj )
	{
		UIFServiceData out = null;

		// Any other category returns null, so UIFErrorManager moves on to the next handler.
		if( CATEGARY.equals( categary ) )
		{
			if( e instanceof UIFHttpOperationException )
			{
				UIFHttpOperationException htx = (UIFHttpOperationException) e;
				// The exception's own code and message are used unchanged; the data is the
				// exception itself, not its m_data.
				out = new UIFServiceData( htx.m_code , htx.m_message , e );
			}
			else if( e instanceof UIFUnloggedException )
			{
				out = new UIFServiceData( CODE_UNLOGGED , "没有登录" , e );
			}
			else if( e instanceof NullPointerException )
			{
				out = new UIFServiceData( CODE_NULL , "null pointer exception" , e );
			}
			else if( e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException )
			{
				// Timeouts are tested before IOException because both timeout types are
				// IOException subclasses and would otherwise be reported as CODE_NETWORK.
				out = new UIFServiceData( CODE_NETWORKTIMEOUT , "访问超时" , e );
			}
			else if( e instanceof IOException )
			{
				out = new UIFServiceData( CODE_NETWORK , "网络连接错误" , e );
			}
			else if( e instanceof JSONException )
			{
				out = new UIFServiceData( CODE_PARSE , "数据传输错误/中断，请稍候重试" , e );
			}
			else
			{
				out = new UIFServiceData( CODE_UNKNOWNEXCEPTION , "未知错误" , e );
			}
		}

		return out;
	}
}
