/*
 * Carries one validation finding: an integer code, the name of the input it concerns, and any
 * attached data object.
 */
package com.melvalor.android.engine.validate;

public class UIFInputValidationEntity
{
 	public static final int USER_COMMENT  = 100;
 	
	public String m_inputName = null;
	public int m_code  = -1;
	public Object  m_data = null;
	
	public UIFInputValidationEntity(int code, String inputName, Object data)
	{
		this.m_code = code;
		this.m_inputName = inputName;
		this.m_data = data;
	}
}
