/*
 * Turns validation results into user-facing text. Each entity passed to
 * handleInputValidationEntity becomes one message line, chosen by its code, and getMessage joins
 * the collected lines with newlines. init must run before either method, since it creates both
 * buffers.
 */
package com.melvalor.msg.validation;

import com.melvalor.android.engine.validate.UIFInputValidationEntity;
import com.melvalor.android.engine.validate.UIFInputValidationProvider;

import java.util.ArrayList;
import java.util.List;

public class MsgInputValidationProvider implements UIFInputValidationProvider
{
	public static final int BLANK_INPUT       = 1;
	public static final int NO_SELECTION      = 2;
	public static final int NO_SELECTIONS     = 3;
	public static final int FILE_SIZE         = 4;
	public static final int FILE_TYPE         = 5;
	public static final int USER_COMMENT      = 6;
	
	/**
	 * Holds the joined text. getMessage appends to it, so it keeps earlier output until init
	 * replaces it.
	 */
	private StringBuffer    m_content         = null;
	private List<StringBuffer> m_messages     = null;
	
	/**
	 * Codes outside the six constants fall to the default case and still add an empty entry, which
	 * shows up as an empty line in getMessage.
	 */
	public void handleInputValidationEntity(UIFInputValidationEntity validation)
	{
		StringBuffer out = new StringBuffer();
		switch (validation.m_code) {
		// blank input
		case BLANK_INPUT:
			out.append("输入项").append(validation.m_inputName).append("不能为空");
			break;
		// no selection
		case NO_SELECTION:	
			out.append(validation.m_inputName).append("还没有选择");
			break;
		// no selections
		case NO_SELECTIONS:
			out.append("选择项").append(validation.m_inputName).append("不能为空");
			break;
		// too large file
		case FILE_SIZE:
			out.append("文件").append(validation.m_data).append("的尺寸太大");
			break;
		// not supported file type
		case FILE_TYPE:
			out.append(validation.m_data).append("不是支持的文件类型");
			break;
		case USER_COMMENT: 
			out.append(validation.m_inputName);
			break;
		default:
			break;
		}
		m_messages.add(out);
	}
	
	public void init()
	{
		m_content = new StringBuffer();
		m_messages = new ArrayList<StringBuffer>();
	}
	
	public String getMessage()
	{
		for (int i=0; i<m_messages.size(); i++) {
			m_content.append(m_messages.get(i).toString());
			m_content.append("\n");
		}
		return m_content.toString();
	}
}
