/*
 * Routes exceptions from across the engine through an ordered chain of error handlers, and
 * supplies the result codes and factory methods for UIFServiceData. The constructor registers the
 * built-in handlers. handleException asks each handler in turn, falls back to a default handler,
 * then logs the exception through the system manager's log manager. Static helpers build and test
 * results and hand out blocks of custom codes from one shared counter.
 */
package com.melvalor.android.engine.error;

import com.melvalor.android.engine.application.UIFSystemManager;
import com.melvalor.android.engine.application.UIFSystemManagerErrorHandler;
import com.melvalor.android.engine.asynctask.UIFAsyncTaskErrorHandler;
import com.melvalor.android.engine.command.UIFCommandErrorHandler;
import com.melvalor.android.engine.config.UIFPropertyConfigureErrorHandler;
import com.melvalor.android.engine.entity.UIFEntityErrorHandler;
import com.melvalor.android.engine.fragment.UIFFragmentErrorHandler;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.menu.UIFMenuErrorHandler;
import com.melvalor.android.engine.message.UIFMessageErrorHandler;

import java.util.ArrayList;
import java.util.List;

public class UIFErrorManager
{
	public final static int RETURN_CODE_OK = 200;
	public final static int RETURN_CODE_ERROR = 100;

	/**
	 * Shared by all instances and starts at 10000, so the first getUniqueCodeBase call returns
	 * 20000 and the next returns 30000.
	 */
	private static int m_code = 10000;

	private UIFSystemManager m_systemManager = null;

	private List<UIFErrorHandler> m_handlers = null;

	private UIFErrorHandler m_defaultHandler = null;

	public UIFErrorManager( UIFSystemManager sysMan )
	{
		m_systemManager = sysMan;

		m_handlers = new ArrayList<UIFErrorHandler>();
		m_defaultHandler = new UIFDefaultErrorHandler();

		// 初始化系统自带的ERROR handler
		init( new UIFSystemManagerErrorHandler() );
		init( new UIFHttpErrorHandler() );
		init( new UIFCommandErrorHandler() );
		init( new UIFAsyncTaskErrorHandler() );
		init( new UIFEntityErrorHandler() );
		init( new UIFPropertyConfigureErrorHandler() );
		init( new UIFMenuErrorHandler() );
		init( new UIFMessageErrorHandler() );
		init( new UIFFragmentErrorHandler() );
	}

	public void init( UIFErrorHandler handler )
	{
		// Appends to the list, so handlers added later are asked after the built-in ones; adding
		// the same handler twice makes it asked twice.
		m_handlers.add( handler );
	}

	/**
	 * Every call logs e, whichever handler produced the result, and the returned result is never
	 * null.
	 */
	public UIFServiceData handleException( String categary , Exception e , Object obj )
	{
		UIFServiceData out = null;
		for( int i = 0 ; i < m_handlers.size() ; i++ )
		{
			out = m_handlers.get( i ).handleException( categary , e , obj );
			// The first non-null answer ends the search; a handler that returns null, such as
			// UIFHttpErrorHandler for other categories, passes the exception on.
			if( out != null ) break;
		}

		if( out == null )
		{
			out = m_defaultHandler.handleException( categary , e , obj );
		}

		if( out == null )
		{
			// Guards against a default handler that returns null; this failure result carries obj
			// instead of the exception.
			out = createFailureServiceData( obj );
		}

		// 记录到日志
		getLogManager().logException( e );

		return out;
	}

	public static boolean isSuccess( UIFServiceData data )
	{
		return data != null && data.getCode() == RETURN_CODE_OK;
	}

	public static UIFServiceData createSuccessServiceData( final Object obj )
	{
		return new UIFServiceData( RETURN_CODE_OK , null , obj );
	}

	public static UIFServiceData createSuccessServiceData()
	{
		return new UIFServiceData( RETURN_CODE_OK , null , null );
	}

	public static UIFServiceData createFailureServiceData( final Object obj )
	{
		return new UIFServiceData( RETURN_CODE_ERROR , null , obj );
	}

	/**
	 * 获得一个唯一的ERROR CODE，用来开发者自己扩展CODE。<br/>
	 * 
	 * 每次调用后，会返回递增多个CODE。不支持线程安全。
	 * 
	 * @return 返回自定义错误码的基准
	 * */
	public static int getUniqueCodeBase()
	{
		return ( m_code += 10000 );
	}

	protected UIFLogManager getLogManager()
	{
		return m_systemManager.getLogManager();
	}
}
