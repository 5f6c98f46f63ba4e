/*
 * Thrown by checkTransitValidation when a status pair is not in its allowed table.
 */
package com.melvalor.android.engine.application;

public class UIFSystemStatusTransitException extends Exception
{
    public int m_newStatus;
    
    public int m_oldStatus;
    
    public UIFSystemStatusTransitException(int oldstat, int newstat)
    {
        m_newStatus = newstat;
        m_oldStatus = oldstat;
    }
    
    /**
     * The message is built from the fields, so old 3 and new 1 gives "Invalid System status
     * transfer: 3 To 1".
     */
    public String getMessage()
    {
        return "Invalid System status transfer: " + 
                       m_oldStatus + " To " + m_newStatus;
    }
}
