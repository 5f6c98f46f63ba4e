/*
 * Turns a validation result into one message through a swappable provider. The provider is reset
 * with init(), handed each entity in list order, and then asked for the message text. The provider
 * comes from the constructor or from a later init() call.
 */
package com.melvalor.android.engine.validate;

import com.melvalor.android.engine.error.UIFErrorManager;

import java.util.List;

public class UIFInputValidationManager
{
	public static final int  CODE_INPUTVALIDATION = UIFErrorManager.getUniqueCodeBase();
	
	private UIFInputValidationProvider  m_provider = null;
	
	
	public UIFInputValidationManager(UIFInputValidationProvider  provider)
	{
		this.m_provider  =  provider;
	}
	
	public void init(UIFInputValidationProvider  provider)
	{
		this.m_provider  =  provider;
	}
	
	public String  getInputValidationResultMessage(UIFInputValidationResult   validationResult)
	{
		getProvider().init();
		
		List<UIFInputValidationEntity>  all = validationResult.getInputValidationResults();
		for(int i=0; i<all.size(); i++)
		{
			UIFInputValidationEntity  entity  =  all.get(i);
			getProvider().handleInputValidationEntity(entity);
		}
		
		return  getProvider().getMessage();
	}

	protected  UIFInputValidationProvider  getProvider()
	{
		return  m_provider;
	}
}
