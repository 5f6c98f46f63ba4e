/*
 * Describes one command: a short name within a package, display texts, an image id and an optional
 * fragment class that makes it a page command. Two commands are equal when their name and package
 * match. The static helpers join and split full names of the form package--name.
 */
package com.melvalor.android.engine.command;

public class UIFCommand
{
	/**
	 * Values for m_type; this class only stores the type.
	 */
	public static final int COMMAND_STARTER = 0;
	public static final int COMMAND_MIDDLE = 1;
	public static final int COMMAND_SUBMIT = 2;
	
	private String m_name = null;
	private String m_packName = null;
	private String m_brief = null;
	private String m_description = null;
	private String m_title = null;
	private int m_imageId = -1;
	private String m_imageName = null;
	private Class m_fragmentClass = null;
	
	private int m_type = -1;
	
	@Override
	public boolean equals(Object c)
	{
		try
		{
			if(c!=null && c instanceof UIFCommand)
			{
				UIFCommand cc = (UIFCommand)c;
				// A null name or package on this command throws here and is caught below, so the
				// result is false.
				if(m_name.equals(cc.m_name) && m_packName.equals(cc.m_packName))
				{
					return true;
				}
			}
		}
		catch(Exception e)
		{
			
		}
		return false;
	}
	public boolean isPageCommand()
	{
		return m_fragmentClass!=null;
	}
	/**
	 * The one title also fills brief and description, and the fragment class stays null, so this
	 * is not a page command.
	 */
	public UIFCommand(String name,int imageId,String title,int type)
	{
		m_name = name;
		m_imageId = imageId;
		m_brief = title;
		m_description = title;
		m_title = title;
		m_type = type;
		m_fragmentClass = null;
	}
	public UIFCommand(String name,int imageId,String title,int type,Class fragclass)
	{
		m_name = name;
		m_imageId = imageId;
		m_brief = title;
		m_description = title;
		m_title = title;
		m_type = type;
		m_fragmentClass = fragclass;
	}
	public UIFCommand(String name,int imageId,String title,String brief,String desc,int type,Class fragclass)
	{
		m_name = name;
		m_imageId = imageId;
		m_brief = brief;
		m_description = desc;
		m_title = title;
		m_type = type;
		m_fragmentClass = fragclass;
	}
	public Class getFragmentClass()
	{
		return m_fragmentClass;
	}
	public int getType()
	{
		return m_type;
	}
	public void setPackName(String packName)
	{
		m_packName = packName;
	}
	public String getName()
	{
		// Returns package--name; before setPackName the package part reads as null, e.g.
		// null--home.
		return getFullCommandName(m_packName,m_name);
	}
	public String getCommandName()
	{
		return m_name;
	}
	public String getPackageName()
	{
		return m_packName;
	}
	
	public String getTitle()
	{
		return m_title;
	}
	
	public String getBrief()
	{
		return m_brief;
	}
	
	public String getDescription()
	{
		return m_description;
	}
	
	public int getImageId()
	{
		return m_imageId;
	}
	
	public String getImageName()
	{
		return m_imageName;
	}
	public static String getCommandName(String fullname)
	{
		// For pay--send the split gives two parts, and the result is send. A name without -- is
		// returned whole. Three or more parts give an empty string.
		String[] ns = fullname.split("--");
		if(ns != null)
		{
			if(ns.length == 2)
				return ns[1];
			else if(ns.length == 1)
				return ns[0];
		}
		return "";
	}
	public static String getPackageName(String fullname)
	{
		String[] ns = fullname.split("--");
		if(ns != null && ns.length >=1)
			return ns[0];
		return "";
	}
	public static String getFullCommandName(String pack, String name)
	{
		return pack+"--"+name;
	}
}
