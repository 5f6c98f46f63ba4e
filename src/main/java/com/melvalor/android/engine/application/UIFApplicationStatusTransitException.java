/*
 * Carries the application plus the old and new status of a transition that an application's
 * onSystemStatusWillChanged rejects.
 */
package com.melvalor.android.engine.application;

public class UIFApplicationStatusTransitException extends Exception
{
    public UIFApplication m_application;
    
    public int m_newStatus;
    
    public int m_oldStatus;
    
    /**
     * No message is given to Exception, so getMessage returns null, and the error handler copies
     * that null into its service data.
     */
    public UIFApplicationStatusTransitException(UIFApplication app, 
            int oldstat, int newstat)
    {
        m_newStatus = newstat;
        m_oldStatus = oldstat;
        m_application = app;
    }
}
