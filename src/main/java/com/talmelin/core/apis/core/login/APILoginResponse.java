/*
 * Holds a login reply and chooses which accepted condition applies to it. getLastConditionAccepted
 * switches on the configured app type. Library looks for the app whose id matches the configured
 * studio id and otherwise takes the first app. Lms takes the first institution. Either path
 * returns null when no entry is found.
 */
package com.talmelin.core.apis.core.login;

import com.talmelin.core.apis.core.APIBase;
import com.talmelin.core.apis.v2.user.AcceptedCondition;
import com.talmelin.core.apis.v2.user.App;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.models.Institution;

import java.util.ArrayList;

public class APILoginResponse extends APIBase {

    public String session;
    public String identity;
    public String email;
    public Boolean active;

    public ArrayList<Institution> institutions = new ArrayList<>();
    public ArrayList<App> apps = new ArrayList<>();

    private AcceptedCondition getAppConditionAccepted() {
        App app = this.getApp();
        // The first app is used only when no id matches; an empty list yields null.
        if(app == null && apps.size() > 0) {
            app = apps.get(0);
        }
        return (app != null)?app.getLastTCVersionAccepted():null;
    }

    private AcceptedCondition getInstitutionConditionAccepted() {
        Institution institution = this.getInstitution();
        return (institution != null)?institution.getLastTCVersionAccepted():null;
    }


    protected App getApp() {
        for (App app : apps) {
            // The configuration is read again on each iteration, and if ids repeat, the first
            // match wins.
            if (app.id.equals(ConfigManager.getInstance().getConfigApp().getAppStudioId())) {
                return app;
            }
        }
        return null;
    }

    protected Institution getInstitution() {
        if (this.institutions != null && institutions.size() > 0) {
            return this.institutions.get(0);
        }
        return null;
    }

    public AcceptedCondition getLastConditionAccepted() {
        switch (ConfigManager.getInstance().getConfigApp().getAppType()) {
            case Library:
                return getAppConditionAccepted();
            case Lms:
                return getInstitutionConditionAccepted();
        }
        // Reached for any app type other than Library or Lms.
        return null;
    }

    public String getSession() {
        return session;
    }

    /**
     * Returns this so setters can be chained.
     */
    public APILoginResponse setSession(String session) {
        this.session = session;
        return this;
    }
}
