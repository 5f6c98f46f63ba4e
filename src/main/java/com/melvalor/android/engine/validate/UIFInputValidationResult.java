/*
 * Collects validation entities in the order they are added; the list is created on the first add
 * and stays null before it.
 */
package com.melvalor.android.engine.validate;

import java.util.ArrayList;
import java.util.List;

public class UIFInputValidationResult
{
	public static final int SUCCESS  = 1;	
	public static final int FAILURE  = 2;		

	List<UIFInputValidationEntity>  m_results = null;
	
	public void  addInputValidationEntity(UIFInputValidationEntity  entity)
	{
		if(m_results == null)
		{
			m_results = new ArrayList<UIFInputValidationEntity>();
		}
		m_results.add(entity);
	}
	
    public List<UIFInputValidationEntity>  getInputValidationResults()
    {
		return m_results;
    }
    
    
	/**
	 * Success means no entity was recorded, whether the list is still null or empty.
	 */
	public boolean  ifValicationSuccess()
	{
		if(m_results == null || m_results.size() == 0)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
