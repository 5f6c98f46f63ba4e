/*
 * Restores a flattened entity from its string by creating an instance of the class through its
 * no-argument constructor and letting the entity parse the value.
 */
package com.melvalor.android.engine.entity;

import com.melvalor.android.engine.error.UIFErrorManager;

	/**
	 * 序列化以及反序列化对象的管理类
	 *
	 */
	public class UIFFlatternEntityManager
	{
		
		/**
		 * 序列化String表示还原为存在的该类型对象
		 * @param value 被序列化的对象的String表示
		 * @param oclass 对象的类型
		 * @param errorMan 异常管理器
		 * @return 被序列化的对象的还原对象
		 */
		public static UIFFlatternEntity deFlattern(String value, Class oclass ,  UIFErrorManager errorMan)
		{
			UIFFlatternEntity entity = null;
			
			// Both null and the literal "null" mean no entity, so no instance is created.
			if ((value == null) || ( value.equals("null")))
			{
				return entity;
			}
			try
			{
				Object data = oclass.newInstance();
				// A class that does not implement the interface gives null without an error
				// report.
				if (data instanceof UIFFlatternEntity)
				{
					entity = (UIFFlatternEntity)data;
					entity.deFlattern(value);
				}
			}
			catch(Exception e)
			{
				errorMan.handleException(UIFEntityErrorHandler.CATEGARY_FLATTERN, e, value );		
				entity = null;
			}
			
				
			return entity;
		}
	
	}
