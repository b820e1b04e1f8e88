package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueColor;
import com.talmelin.core.config.v3.base.ConfigValueImage;
import com.talmelin.core.config.v3.base.ConfigValueString;

/** Configuration of the login screen. */
public class ConfigAppLogin extends ConfigAppViewBase {

    /** The "generic" login screen: background colour and image (drawable name). */
    public static class Generic {
        public ConfigValueColor backgroundColor = new ConfigValueColor("backgroundColor", "#ffffff");
        public ConfigValueImage backgroundImage = new ConfigValueImage("backgroundImage", "login_background");
    }

    public static class Templates {
        public Generic generic = new Generic();
    }

    /** Action-bar title on phones ("@KEY" is translated). */
    public ConfigValueString headerTitle = new ConfigValueString("headerTitle", "@GT_AUTH_LOGIN_FORM_GROUP_ACCESS_LABEL");
    public Templates templates = new Templates();

    public ConfigAppLogin() {
        super();
    }
}
