/*
 * Supplies the message template that each UIFApplication logs when its status changes, filed as a
 * plain message under the APPLICATION module.
 */
package com.melvalor.android.engine.application;

import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.log.UIFTemplateLogProvider;

public class UIFApplicationLogProvider extends UIFTemplateLogProvider
{

    public UIFApplicationLogProvider(String AppName)
    {
        // The two # marks line up with the old and new status strings that setAppStatus passes to
        // logMessage.
        super("Application " + 
                       AppName + 
        		       " status is changed from # to #");
    }

    public int getLogType()
    {
        return UIFLogManager.TYPE_MESSAGE;
    }
    
    public String getLogModule()
    {
        return "APPLICATION";
    }        
}
