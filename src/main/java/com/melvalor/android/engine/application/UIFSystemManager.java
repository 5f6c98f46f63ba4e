package com.melvalor.android.engine.application;

import com.melvalor.android.engine.config.UIFConfigureManager;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;
import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.log.UIFLogProvider;
import com.melvalor.android.engine.user.UIFUser;
import com.melvalor.android.engine.user.UIFUserManager;
import com.melvalor.android.engine.validate.UIFInputValidationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns the system status and the registered applications. Every public transition is checked by
 * checkTransitValidation, and the other applications may veto it before it takes effect.
 */
public abstract class UIFSystemManager
{
    public static final int STATUS_START     = 0;

    /*
     * when system is just installed or no user 
     * has logged into or logged out, the state is 
     * unlogged.
     */
    public static final int STATUS_UNLOGGED  = 1;

    /*
     * when user just logged into, the state is logged
     */
    public static final int STATUS_LOGGED    = 2;
    
    
    /*
     * when user just activated, the state is active
     */
    public static final int STATUS_ACTIVE    = 3;
    
    
    /*
     * suspended state
     */
    public static final int STATUS_SUSPEND    = 4;
    
    /*
     * indicate log provider
     */
    private UIFLogProvider m_logProvider = null;
    
    /*
     * The current system configuration user
     */
    private UIFUser m_user = null;
    
    /*
     * system login status, ture when user has login, otherwise false
     */
    private boolean m_isLogged = false;
    
    /*
     * indicate current system status
     */
    private int m_sysStatus = STATUS_START;
    
    /*
     * system core modules
     */
    private UIFLogManager            m_logManager            = null;
    
    private UIFUserManager           m_userManager           = null;
    
    private UIFConfigureManager      m_configureManager      = null;
    
    private UIFErrorManager          m_errorManager          = null;
    
    private UIFInputValidationManager m_inputValidationManager = null;
    
    /*
     * application Manager
     */
    private List<UIFApplication> m_applications = null;
    
    /**
     * Constructor
     */
    public UIFSystemManager()
    {
        m_applications = new ArrayList<UIFApplication>();
        
        // Sets STATUS_UNLOGGED directly, without a transition check and before the log provider
        // exists, so nothing is logged for it.
        setSystemStatus(STATUS_UNLOGGED);
        
        m_logProvider = new UIFSystemManagerLogProvider();
    }
    
    /**
     * <pre>
     * If user has login, return current system user.
     * </pre>
     * 
     * @return the configuration user
     */
    public UIFUser getUser()
    {
        return m_user;
    }
    
    /**
     * set user
     * 
     * @param user User
     */
    private void setUser(UIFUser user)
    {
        m_user = user;
    }
    
    /**
     * <pre>
     * check if system already logged in
     * </pre>
     * 
     * @return true if user logined, else false
     */
    public boolean isLogged()
    {
        return m_isLogged;
    }
    
    /**
     * set if user logged
     * 
     * @param isLogged if system logged in
     */
    private void setIsLogged(boolean isLogged)
    {
        m_isLogged = isLogged;
    }
    
    /**
     * <pre>
     * application has or not been activated
     * </pre>
     * 
     * @return true if activated, else false
     */
    public boolean isActivated()
    {
        // Counts both ACTIVE (3) and SUSPEND (4).
        return getSystemStatus() >= STATUS_ACTIVE;
    }
    
    /**
     * <pre>
     * functon of login()
     * 
     *   <em> public final UIFServiceData login(UIFUser user)
     *  {
     *      int oldstatus = getSystemStatus();
     *      int newstatus = STATUS_LOGGED;
     *      
     *      // process for login
     *      doLogin(user);
     *      
     *      // end
     *      
     * 	    return data;
     *   }</em>
     * </pre>
     * 
     * @param user the user will login
     * @return  UIFServiceData that indicate "login" whether successful or not.
     *              and login user data stored in UIFServiceData.getData()
     * 
     */
    public final UIFServiceData login(UIFUser user)
    {
        // The check uses the system status. Only UNLOGGED to LOGGED (1 to 2) passes, so calling
        // login while already logged in is rejected.
        int oldstatus = getSystemStatus();
        int newstatus = STATUS_LOGGED;
        UIFServiceData data = null;
        // Stays true only when doLogin itself failed or something unexpected was thrown. A
        // rejected transition or an application veto happens before doLogin, so there is nothing
        // to undo.
        boolean needLogOut = true;
        
        try
        {
            checkTransitValidation(oldstatus, newstatus);
            
            // Any application can veto by throwing. Applications earlier in the list have already
            // been told and get no follow-up.
            informAppStatusWillChanged(oldstatus, newstatus);
            
            data = doLogin(user);
        }
        catch (UIFSystemStatusTransitException e)
        {
            needLogOut = false;
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        catch (UIFApplicationStatusTransitException e)
        {
            needLogOut = false;
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        catch (Exception e)
        {
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        finally
        {
            // On success the user is read back from data.getData(), so a doLogin override must
            // keep the user there.
            if (UIFErrorManager.isSuccess(data))
            {
                setUser((UIFUser) data.getData());
                setIsLogged(true);
                
                // Moves every application, and then the system status, to LOGGED.
                setAllAppStatus(newstatus);
                
                getLogManager().logMessage(m_logProvider,
                        new Object[] {String.valueOf(oldstatus),
                               String.valueOf(newstatus)});
            }
            else
            {
                // On failure the system status and user are left as they were.
                if (needLogOut)
                {
                    doLogout();
                }
            }
        }
        
        return data;
        
    }
    
    /**
     * <pre>
     * perform login operation, this will be invoked by login(UIFUser user)
     * Subclass may override this function, if subclass want to call this function
     * it should form like this:
     * <em>
     *      protected UIFServiceData doLogin(UIFUser user)
     *      {
     *          UIFServiceData data = super.doLogin(user);
     *      
     *          //   ......
     *          // code process
     *          //   ......
     *      
     *          return data;
     *      }
     *  </em>
     *  </pre>
     * 
     * @return UIFServiceData that indicate "login" whether successful or not.
     *              and login user data stored in UIFServiceData.getData()
     */
    protected UIFServiceData doLogin(UIFUser user)
    {
        // Default login always succeeds and carries the given user, null included.
        UIFServiceData data = UIFErrorManager.createSuccessServiceData();
        data.setData(user);
        return data;
    }
    
    /**
     * <pre>
     * functon of logout()
     * 
     *   <em> public final UIFServiceData logout()
     *  {
     *      int oldstatus = getSystemStatus();
     *      int newstatus = STATUS_UNLOGGED;
     *      
     *      // process for logout
     *      doLogout();
     *      
     *      // end
     *      
     * 	    return data;
     *   }</em>
     * </pre>
     * 
     * @return  UIFServiceData that indicate "logout" whether successful or not.
     * 
     */
    public final UIFServiceData logout()
    {
        int oldstatus = getSystemStatus();
        int newstatus = STATUS_UNLOGGED;
        // Starts as success. An unexpected exception below does not replace it, so the logout
        // state is still applied.
        UIFServiceData data = UIFErrorManager.createSuccessServiceData();
        boolean needSet = true;
        
        try
        {
            // Passes only from LOGGED (2 to 1) or START (0 to 1). From ACTIVE (3 to 1) it is
            // rejected, so deActivate must run first.
            checkTransitValidation(oldstatus, newstatus);
            
            informAppStatusWillChanged(oldstatus, newstatus);
            
            doLogout();
        }
        catch (UIFSystemStatusTransitException e)
        {
            needSet = false;
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);            
            
        }
        catch (UIFApplicationStatusTransitException e)
        {
            needSet = false;
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        catch (Exception e)
        {
            // The result is dropped, so data stays success and needSet stays true.
            getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        finally
        {
            if (needSet)
            {
                // The user is cleared and every application is set to UNLOGGED, along with the
                // system status.
                setUser(null);
                setIsLogged(false);
                
                setAllAppStatus(newstatus);
                
                getLogManager().logMessage(m_logProvider,
                        new Object[] {String.valueOf(oldstatus),
                        	   String.valueOf(newstatus)});
            }
        }
        
        return data;
    }
    
    /**
     * <pre>
     * perform logout operation, this will be invoked by logout() and by
     * login() when login fails.
     * Subclass may override this function, if subclass want to call this function
     * it should form like this:
     * <em>
     *      protected void doLogout()
     *      {
     *        //   ......
     *        // code process
     *        //   ......
     *      }
     *  </em>
     *  </pre>
     */
    protected void doLogout()
    {
        // do nothing
    }
    
    /**
     * active an application
     * 
     * @param application name want to activate
     * @return UIFServiceData that indicate "activate whether successful 
     *              or not.
     */
    public final UIFServiceData activate(String application)
    {
        // An unknown name gives null here: nothing is activated and failure data is returned.
        UIFApplication app = getApplicationByName(application);
        if (app == null)
        {
            return UIFErrorManager.createFailureServiceData(null);
        }
        return activate(app);
    }
    
    /**
     * active an application, this will be invoked by activate(String)
     * 
     * @param application the application will activate
     * @return UIFServiceData that indicate "activate" whether successful 
     *              or not.
     */
    public final UIFServiceData activate(UIFApplication application)
    {
        // Uses the application's own status, not the system status, so checking and the veto
        // notices see that application's old value.
        int oldstatus = application.getAppStatus();
        int newstatus = STATUS_ACTIVE;
        UIFServiceData data = null;
        boolean needDeActive = true;
        try
        {
            checkTransitValidation(oldstatus, newstatus);
            
            // The application being activated is not asked. The others can veto. Matching is by
            // name, so every application sharing that name is skipped.
            informAppStatusWillChangedWithException(oldstatus, 
                                                    newstatus, 
                                                    application);
            
            data = application.doActivate();
        }
        catch (UIFSystemStatusTransitException e)
        {
            // Failure came before doActivate ran, so the application is not deactivated.
            needDeActive = false;
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        catch (UIFApplicationStatusTransitException e)
        {
            needDeActive = false;
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        catch (Exception e)
        {
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        finally
        {
            if (UIFErrorManager.isSuccess(data))
            {
                // Only this application becomes ACTIVE. The others keep their status while the
                // system status becomes ACTIVE.
                setAppStatus(application, newstatus);
                
                // The system hook runs after the application status changes and before the system
                // status does.
                doActivate();
                setSystemStatus(newstatus);
                getLogManager().logMessage(m_logProvider,
                        new Object[] {String.valueOf(oldstatus),
                        	   String.valueOf(newstatus)});
            }
            else
            {
                if (needDeActive) 
                {
                	// Rolls back only when the application's doActivate failed or an unexpected
                	// exception was thrown.
                	application.doDeActivate();
                }
            }
        }
        
        return data;
    }
    
    /**
     * <pre>
     * perform activate operation
     * Subclass may override this function, if subclass want to call this function
     * it should form like this:
     * <em>
     *      protected void doActivate()
     *      {
     *          //   ......  code process if your want 
     *          
     *      
     *          return ;
     *      }
     *  </em>
     *  </pre>
     */
    protected void doActivate()
    {
        // do nothing
    }
    
    /**
     * deactivate the system
     * 
     * @return  UIFServiceData that indicate "deActivate" whether successful or
     *              not.
     * 
     */
    public final UIFServiceData deActivate()
    {
        // Uses the system status. Only ACTIVE to LOGGED (3 to 2) passes; from SUSPEND (4 to 2) it
        // is rejected.
        int oldstatus = getSystemStatus();
        int newstatus = STATUS_LOGGED;
        UIFServiceData data = UIFErrorManager.createSuccessServiceData();
        
        try
        {
            checkTransitValidation(oldstatus, newstatus);
            
            informAppStatusWillChanged(oldstatus, newstatus);
            
            List<UIFApplication> apps = getAllApplications();
            // Every registered application is deactivated, including ones never activated. Each
            // runs in its own try so one failure does not stop the rest.
            for (int i=0; i<apps.size(); i++)
            {
                try
                {
                    (apps.get(i)).doDeActivate();
                }
                catch (Exception e)
                {
                    getErrorManager().handleException(
                            UIFSystemManagerErrorHandler.CATEGARY,
                                            e,
                                            null);
                }
                    
            }
        }
        catch (UIFSystemStatusTransitException e)
        {
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);               
        }
        catch (UIFApplicationStatusTransitException e)
        {
            data = getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        catch (Exception e)
        {
            // The result is dropped, so data stays success and the finally block still moves
            // everything to LOGGED.
            getErrorManager().handleException(
                                    UIFSystemManagerErrorHandler.CATEGARY, 
                                    e, 
                                    null);
        }
        finally
        {
            if (UIFErrorManager.isSuccess(data))
            {
                doDeActivate();
                // All applications and the system status become LOGGED.
                setAllAppStatus(newstatus);
                getLogManager().logMessage(m_logProvider,
                        new Object[] {String.valueOf(oldstatus),
                        	   String.valueOf(newstatus)});
            }
        }
        
        return data;
    }
    
    /**
     * <pre>
     * perform deactivate operation, this will be invoked by deActivate()
     * Subclass may override this function, if subclass want to call this function
     * it should form like this:
     * <em>
     *      protected void doDeActivate()
     *      {
     *        //   ......
     *        // code process
     *        //   ......
     *      }
     *  </em>
     *  </pre>
     */
    protected void doDeActivate()
    {
        // do nothing
    }
    
    /**
     * Pause the system; always reports success.
     * 
     * @return UIFServiceData indicate if succeed
     */
    public UIFServiceData pause()
    {
        return UIFErrorManager.createSuccessServiceData();
    }
    
    /**
     * This function will be declared by subclass
     * 
     * @return UIFServiceData indicate if succeed
     */
    protected UIFServiceData doPause()
    {
        return UIFErrorManager.createSuccessServiceData();
    }
    
    /**
     * Resume the system; always reports success.
     * 
     * @return UIFServiceData indicate if succeed
     */
    public UIFServiceData resume()
    {
        return UIFErrorManager.createSuccessServiceData();
    }
    
    /**
     * This function will be declared by subclass
     * 
     * @return UIFServiceData indicate if succeed
     */
    protected UIFServiceData doResume()
    {
        return UIFErrorManager.createSuccessServiceData();
    }
    
    /**
     * <pre>
     * get current SystemStatus.
     *       0-----begin, system not initial
     *       1-----user not logged
     *       2-----User logged
     *       3-----activated
     *       4-----suspend
     * </pre>
     * 
     * @return the current system status
     */
    public int getSystemStatus()
    {
        return m_sysStatus;
    }
    
    /**
     * set system status
     * 
     * @param status the current system status
     */
    private void setSystemStatus(int status)
    {
        m_sysStatus = status;
    }
    
    /**
     * set app status
     * 
     * @param status app Status that will set
     */
    private void setAppStatus(UIFApplication app, int status)
    {
        // Delegates so the application logs its own change.
        app.setAppStatus(status);
    }
    
    /**
     * set Status to all applications.
     * 
     * @param status that will be set
     */
    private void setAllAppStatus(int status)
    {
        // Sets the status regardless of each application's current status. Each application logs
        // its own change before the system status is updated.
        List<UIFApplication> apps = getAllApplications();
        for (int i=0; i<apps.size(); i++)
        {
            setAppStatus((apps.get(i)), status);
        }
        
        // update system status
        m_sysStatus = status;
    }
    
    /**
     * Inform all application that system status is going to change
     * 
     * @param oldStatus  Origin status as :
     *        	{@link UIFSystemManager#STATUS_UNLOGGED}
     * @param newStatus  status that will transfer.(
     *        		See{@link UIFSystemManager#STATUS_UNLOGGED}
     * @throws UIFApplicationStatusTransitException 
     *                   Contain transitInformation
     */
    private void informAppStatusWillChanged(int oldStatus, int newStatus) 
    throws UIFApplicationStatusTransitException
    {
        // Applications are notified in registration order. The first one that throws stops the
        // loop.
        List<UIFApplication> apps = getAllApplications();
        for (int i=0; i<apps.size(); i++)
        {
            (apps.get(i)).onSystemStatusWillChanged(oldStatus, newStatus);
        }
    }
    
    /**
     * Inform all applications except the given one that system status is 
     * going to change.
     * @param oldStatus Origin status as {@link UIFSystemManager#STATUS_START}
     * @param newStatus Status that will transfer.See 
     *                      {@link UIFSystemManager#STATUS_ACTIVE}
     * @param app Application that won't be informed.
     * @throws UIFApplicationStatusTransitException Contain transitInformation
     */
    private void informAppStatusWillChangedWithException(int oldStatus, 
                                                         int newStatus,
                                                         UIFApplication app)
    throws UIFApplicationStatusTransitException
    {
        List<UIFApplication> apps = getAllApplications();
        for (int i=0; i<apps.size(); i++)
        {
            // Compares by name. The given application's name must not be null.
            if (!(app.getApplicationName()).equals(
            		(apps.get(i)).getApplicationName()))
            {
                (apps.get(i)).onSystemStatusWillChanged(oldStatus,newStatus);
            }
        }
    }
    
    /**
     * retrieve LogManager
     * 
     * @return current Log Manager
     * 
     */
    public UIFLogManager getLogManager()
    {
        return m_logManager;
    }
    
    /**
     * set LogManager
     * @param man Log Manager to be set
     * 
     */
    public void setLogManager(UIFLogManager man)
    {
        m_logManager = man;
    }
    
    /**
     * retrieve UserManager
     * 
     * @return current UserManager
     * 
     */
    public UIFUserManager getUserManager()
    {
        return m_userManager;
    }
    
    /**
     * set UserManager
     * 
     * @param man UserManager to be set
     * 
     */
    public void setUserManager(UIFUserManager man)
    {
        m_userManager = man;
    }
    
    /**
     * retrieve ConfigureManager
     * 
     * @return current Config Manager
     * 
     */
    public UIFConfigureManager getConfigureManager()
    {
        return m_configureManager;
    }
    
    /**
     * set ConfigManager
     * 
     * @param man Configure Manager to be set
     * 
     */
    public void setConfigureManager(UIFConfigureManager man)
    {
        m_configureManager = man;
    }
    
    /**
     * retrieve ErrorManager
     * 
     * @return current ErrorManager
     * 
     */
    public UIFErrorManager getErrorManager()
    {
        return m_errorManager;
    }
    
    /**
     * set ErrorManager
     * @param man ErrorManager to be set
     * 
     */
    public void setErrorManager(UIFErrorManager man)
    {
        m_errorManager = man;
    }
    
    /**
     * retrieve InputValidationManager
     * @return current InputValidationManager
     * 
     */
    public UIFInputValidationManager getInputValidationManager()
    {
        return m_inputValidationManager;
    }
    
    /**
     * set InputValidationManager
     * @param man InputValidationManager to be set
     * 
     */
    public void setInputValidationManager(UIFInputValidationManager man)
    {
        m_inputValidationManager = man;
    }
    
    /**
     * get all applications registered in list
     * @return a list that contain UIFApplication
     */
    protected List<UIFApplication> getAllApplications()
    {
        // Returns the live list, not a copy. Changes made through it alter the registration.
        return m_applications;
    }
    
    /**
     * get application that named as param appname
     * @param appname name indicate a unique application
     * @return application named appname in list
     */
    public UIFApplication getApplicationByName(String appname)
    {
        // Returns the first match in registration order. Returns null when nothing matches,
        // including for a null name.
        for (int i=0; i<m_applications.size(); i++)
        {
            UIFApplication app = m_applications.get(i);
            if ((app.getApplicationName()).equals(appname))
            {
                return app;
            }
        }
        
        return null;
    }
    
    /**
     * add an application to list
     * @param app need to add
     */
    protected void addApplication(UIFApplication app)
    {
        // No duplicate check. With a repeated name, getApplicationByName finds only the first.
        m_applications.add(app);
    }
    
    /**
     * <pre>
     * Check System Status transition validation
     *      0-----begin, system not initial
     *      1-----user not logged
     *      2-----User logged
     *      3-----activated
     *      4-----suspend
     *  
     *   Valid transition
     *  
     *         (0,1)     (1,2)     (2,3)     (3,4)     (4,3)
     *         still       login    activate   pause     resume
     *         begin    logged    active    suspend    activate
     *   |-----|-----------|-----------|-----------|-----------|
     * </pre>
     * 
     * @param oldstatus Old status
     * @param newstatus New status
     * @throws UIFSystemStatusTransitException Contain transitInformation
     */
    private void checkTransitValidation(int oldstatus, int newstatus) 
    throws UIFSystemStatusTransitException
    {
        // Allowed transitions are 0 to 1, 1 to 2, 1 to 0, 2 to 1, 2 to 3, 3 to 4, 3 to 2 and 4 to
        // 3. Anything else, including an unchanged status such as 2 to 2, throws.
        if (!((oldstatus == STATUS_START && 
                newstatus == STATUS_UNLOGGED) ||
              (oldstatus == STATUS_UNLOGGED && 
                (newstatus == STATUS_LOGGED || newstatus == STATUS_START)) ||
              (oldstatus == STATUS_LOGGED && 
                (newstatus == STATUS_UNLOGGED || newstatus == STATUS_ACTIVE)) ||
              (oldstatus == STATUS_ACTIVE && 
                (newstatus == STATUS_SUSPEND || newstatus == STATUS_LOGGED)) ||
              (oldstatus == STATUS_SUSPEND && newstatus == STATUS_ACTIVE)))
        {
            throw new UIFSystemStatusTransitException(oldstatus, newstatus);
        }
    }
}
