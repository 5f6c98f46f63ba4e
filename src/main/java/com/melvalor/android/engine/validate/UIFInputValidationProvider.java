/*
 * Callback contract for building a message: reset, receive each entity, then return the text.
 */
package com.melvalor.android.engine.validate;

public interface UIFInputValidationProvider
{
	public void  init();
	
	public void  handleInputValidationEntity(UIFInputValidationEntity  entity);

	public String  getMessage();
}
