/*
 * Turns the two status-transition exceptions into UIFServiceData with a code for each kind, but
 * only for calls tagged with CATEGARY; any other call yields null.
 */
package com.melvalor.android.engine.application;

import com.melvalor.android.engine.error.UIFErrorHandler;
import com.melvalor.android.engine.error.UIFErrorManager;
import com.melvalor.android.engine.error.UIFServiceData;

public class UIFSystemManagerErrorHandler implements UIFErrorHandler
{
    /**
     * UIFSystemManager passes this exact string as the category on every handleException call it
     * makes.
     */
    public static final String CATEGARY = "UIFSystemManagerErrorHandler";
    
    /**
     * Both codes are fixed offsets from this base, which is read once when the class is
     * initialised.
     */
    public final static int      CODE_BASE                             = UIFErrorManager.getUniqueCodeBase();
    public final static int      CODE_SYSTEM_TRANSITSTATE              = CODE_BASE + 1;
    public final static int      CODE_APP_TRANSITSTATE                 = CODE_BASE + 2;
    
    public UIFSystemManagerErrorHandler()
    {
    }
    
    public UIFServiceData handleException(String categary, Exception e, 
                                          Object data)
    {
        UIFServiceData serviceData = null;
        // A different category returns null without the exception being looked at.
        if (!CATEGARY.equals(categary))
        {
            return serviceData;
        }
        
        // Any other exception, such as one thrown inside doLogin, matches neither branch and
        // returns null.
        if (e instanceof UIFSystemStatusTransitException)
        {
            // For example, activating an application still at status 1 gives the message "Invalid
            // System status transfer: 1 To 3".
            serviceData = new UIFServiceData(
                                CODE_SYSTEM_TRANSITSTATE, 
                                e.getMessage(),
                                e);
        }
        else if (e instanceof UIFApplicationStatusTransitException)
        {
            serviceData = new UIFServiceData(
                                CODE_APP_TRANSITSTATE, 
                                e.getMessage(),
                                      e);
        }
        
        return serviceData;
    }
    
}
