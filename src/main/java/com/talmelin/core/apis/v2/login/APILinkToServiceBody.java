/*
 * Holds the credentials plus a workspace id, an App of type "distrib" and the fixed type
 * "androidTablet"; the constructor fills everything but the credentials from ConfigManager's
 * current app configuration.
 */
package com.talmelin.core.apis.v2.login;

import com.talmelin.core.apis.v2.user.App;
import com.talmelin.core.apis.v2.user.Condition;
import com.talmelin.core.config.v4.app.ConfigApp;
import com.talmelin.core.config.v4.app.ConfigAppTermsAndConditions;
import com.talmelin.core.managers.ConfigManager;

public class APILinkToServiceBody
{
    public String       email;
    public String       password;
    public String       workspace_id;
    public App          app;
    public String       type;

    public APILinkToServiceBody(String iEmail, String iPassword)
    {
        email   = iEmail;
        password= iPassword;
        ConfigApp configApp = ConfigManager.getInstance().getConfigApp();
        workspace_id = configApp.getWorkspaceId();
        app = new App()
                .setId(configApp.getAppStudioId())
                .setType("distrib");
        ConfigAppTermsAndConditions tAc = configApp.getTermsAndConditions();
        // A terms-and-conditions entry is added only when the configuration has one; otherwise the
        // conditions list is replaced by null rather than left empty.
        if (tAc != null)
            app.conditions.add(new Condition(tAc));
        else
            app.conditions = null;
        type = "androidTablet";
    }
}
