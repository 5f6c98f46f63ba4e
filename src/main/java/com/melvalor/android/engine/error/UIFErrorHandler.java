/*
 * Contract for turning a categorised exception into a UIFServiceData; UIFErrorManager treats a
 * null result as "not handled".
 */
package com.melvalor.android.engine.error;

public interface UIFErrorHandler{
	UIFServiceData handleException(String categary,Exception e,Object obj);
}
