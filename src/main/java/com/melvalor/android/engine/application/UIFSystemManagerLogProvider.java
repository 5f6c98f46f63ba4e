/*
 * Supplies the template UIFSystemManager logs once a login, logout, activation or deactivation
 * commits, filed as a message under SYSTEM MANAGER.
 */
package com.melvalor.android.engine.application;

import com.melvalor.android.engine.log.UIFLogManager;
import com.melvalor.android.engine.log.UIFTemplateLogProvider;

public class UIFSystemManagerLogProvider extends UIFTemplateLogProvider
{

    public UIFSystemManagerLogProvider()
    {
        // The two # marks match the old and new status strings, for example 1 and 2 after a login.
        super("System status is transform from # to #");
    }

    public int getLogType()
    {
        return UIFLogManager.TYPE_MESSAGE;
    }
    
    public String getLogModule()
    {
        return "SYSTEM MANAGER";
    }        
}
