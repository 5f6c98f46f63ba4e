package com.melvalor.android.engine.application;

import com.melvalor.android.engine.activity.UIFApplicationActivity;
import com.melvalor.android.engine.command.UIFCommand;
import com.melvalor.android.engine.command.UIFCommandManager;
import com.melvalor.android.engine.config.UIFConfigureManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.log.UIFLogProvider;
import com.melvalor.android.engine.user.UIFUserManager;

import java.util.List;

/**
 * Base for an application run by a UIFSystemManager. The manager sets its status; subclasses can
 * veto system status changes and supply activate and deactivate behaviour.
 */
public abstract class UIFApplication
{
    private UIFSystemManager m_systemManager = null;
    
    private UIFApplicationActivity m_activity = null;
    
    private UIFLogProvider m_logProvider = null;
    
    private UIFCommandManager m_CommandManager = null;
    
    /**
     * Holds STATUS_START only until the constructor moves it to STATUS_UNLOGGED.
     */
    private int             m_appStatus = UIFSystemManager.STATUS_START;
    
    private List            m_activityData  = null;
    
    private UIFCommand      m_currentCommand = null;
    /**
     * constructor
     */
    public UIFApplication(UIFSystemManager man)
    {
        // Must be assigned before setAppStatus below, which reaches the log manager through this
        // reference. The manager passed in therefore needs its log manager set first, or
        // construction throws NullPointerException.
        m_systemManager = man;
        // getApplicationName() is abstract and runs here before subclass fields are initialised,
        // so an override must not depend on its own instance fields.
        m_logProvider = new UIFApplicationLogProvider(getApplicationName());
        
        /*
         * We set app status as UNLOGGED for default
         */
        setAppStatus(UIFSystemManager.STATUS_UNLOGGED);
    }
    
    public UIFCommandManager getCommandManager()
    {
        return m_CommandManager;
    }
    
    public void setCommandManager(UIFCommandManager man)
    {
        m_CommandManager = man;
    }
    
    /**
     * set the activity this application belongs to
     * 
     * @param activity the activity
     */
    public void setActivity(UIFApplicationActivity activity)
    {
        m_activity = activity;
    }
    
    /**
     * get Activity to this app
     */
    public UIFApplicationActivity getActivity()
    {
        return m_activity;
    }
    
    /**
     * retrieve SystemManager
     * 
     * @return SystemManager
     */
    protected UIFSystemManager getSystemManager()
    {
        return m_systemManager;
    }
    
    /**
     * retrieve LogManager
     * 
     * @return LogManager
     */
    protected UIFLogManager getLogManager()
    {
        return getSystemManager().getLogManager();
    }
    
    /**
     * retrieve UserManager
     * 
     * @return UserManager
     */
    protected UIFUserManager getUserManager()
    {
        return getSystemManager().getUserManager();
    }
    
    /**
     * retrieve Configure Manager
     * 
     * @return ConfigureManager
     */
    protected UIFConfigureManager getConfigureManager()
    {
        return getSystemManager().getConfigureManager();
    }
    
    /**
     * retrieve ErrorManager
     * 
     * @return ErrorManager
     */
    protected UIFErrorManager getErrorManager()
    {
        return getSystemManager().getErrorManager();
    }
    
    /**
     * get AppStatus
     * 
     * @return AppStatus  {@link UIFSystemManager#STATUS_UNLOGGED}
     */
    public int getAppStatus()
    {
        return m_appStatus;
    }
    
    /**
     * set AppStatus
     * 
     * @param status Status that will be set 
     *                 {@link UIFSystemManager#STATUS_UNLOGGED}
     */
    protected void setAppStatus(int status)
    {
        // No transition check is made here; any value is accepted. The manager does the checking.
        int oldStatus = m_appStatus;
        m_appStatus = status;
        
        // Fills the provider's two '#' with the old and new status. The constructor's call logs
        // "from 0 to 1".
        getLogManager().logMessage(m_logProvider, 
                                   new Object[] {String.valueOf(oldStatus),
                                   String.valueOf(status)});
    }
    
    public boolean isActivated()
    {
        // True for both STATUS_ACTIVE (3) and STATUS_SUSPEND (4).
        return getAppStatus() >= UIFSystemManager.STATUS_ACTIVE;
    }
    
    /**
     * Changing System Status Event<br>
     * <br>
     * When SystemStatus is going to be changed, this function will be 
     * called to notify this Application of the transition.<br>
     * It has the parameters newStatus & oldStatus to indicate the 
     * detail status transition.<br>
     * This function is to be implemented by its subclass.
     * @param oldStatus From status that will transfer.
     * @param newStatus To status that will transfer.
     * @throws UIFApplicationStatusTransitException 
     *      when an exception occur, this exception will be thrown.
     */
    protected abstract void onSystemStatusWillChanged(int oldStatus, 
                                                      int newStatus) 
    throws UIFApplicationStatusTransitException;
    
    /**
     * Get Application name<br>
     * The application name is used to look the application up, so it 
     * should be unique.
     * @return  The name of this application.
     */
    public abstract String getApplicationName();
    
    /**
     * This will be called when Application is activated.
     * It should be implemented by its subclass.
     * 
     * @return UIFServiceData that indicate activation succeed or not.
     */
    protected abstract UIFServiceData doActivate();
    
    /**
     * This will be called when Application is deactivated.
     * It should be implemented by its subclass.
     */
    protected abstract void doDeActivate();
    
    /**
     * store some data that occur in activity, this method & retrieveActivityData
     *  can assist developer to save data and restore it later.
     * @param data will be stored when need
     */
    public void storeActivityData(List data)
    {
        // Keeps the caller's list reference, so later changes to that list are visible through
        // retrieveActivityData. Null is accepted.
        m_activityData = data;
    }
    
    /**
     * get the data that stored in storeActivityData
     * @return data been stored
     */
    public List retrieveActivityData()
    {
        return m_activityData;
    }
    
    /**
     * store the current command
     * @param command store the ccurrent command
     */
    public void storeCurrentCommand(UIFCommand command)
    {
        m_currentCommand = command;
    }
    
    /**
     * retrieve the current command
     * @return the current command
     */
    public UIFCommand retrieveCurrentCommand()
    {
        return m_currentCommand;
    }
}
