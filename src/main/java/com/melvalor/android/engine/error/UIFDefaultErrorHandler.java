/*
 * Fallback error handler that answers any exception with RETURN_CODE_ERROR, an empty message and
 * the exception as data.
 */
package com.melvalor.android.engine.error;

public class UIFDefaultErrorHandler implements UIFErrorHandler{
	public UIFDefaultErrorHandler(){
		
	}
	@Override
	public UIFServiceData handleException(String categary,Exception e,Object obj){
		return new UIFServiceData(UIFErrorManager.RETURN_CODE_ERROR,"",e);
	}
}
