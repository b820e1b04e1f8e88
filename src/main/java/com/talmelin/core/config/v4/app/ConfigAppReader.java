package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;
import com.talmelin.core.config.v3.base.ConfigValueNumber;
import com.talmelin.core.config.v3.base.ConfigValueString;

/** Configuration of the reader screen. minReadTime: ms a page must stay open to count as read. */
public class ConfigAppReader extends ConfigAppViewBase {

    public static class Features {
        public boolean disableConfigBookV3 = false;
        public boolean forceDefaultConfigBook = false;
        public ConfigValueBoolean debugWebView = new ConfigValueBoolean("debugWebView", false);
        public ConfigValueBoolean highlight = new ConfigValueBoolean("highlight", true);
        public ConfigValueBoolean note = new ConfigValueBoolean("note", true);
        public ConfigValueBoolean tts = new ConfigValueBoolean("tts", true);
        public ConfigValueBoolean accessibility = new ConfigValueBoolean("accessibility", true);
        public ConfigValueBoolean textcopy = new ConfigValueBoolean("textcopy", true);
        /** Terms, support and privacy entries in the reader's menu. */
        public Boolean displayLinks = false;
    }

    /** Reader navigation hints: the assignment report entry shows "always" or "ifexercise". */
    public static class NavigationHelpers {
        public ConfigValueString display_report_assignment = new ConfigValueString("display_report_assignment", "always");
    }

    /** Reader sidebar: icons of the selected / other entries (drawable names) and its header. */
    public static class Sidebar {
        public String selectedIcon = "ic_toc_bullet_on";
        public String unselectedIcon = "ic_toc_bullet_off";
        public ConfigValueBoolean isBelinCei = new ConfigValueBoolean("isBelinCei", false);
        public ConfigValueBoolean display_header = new ConfigValueBoolean("display_header", true);
    }

    public NavigationHelpers navigation_helpers = new NavigationHelpers();
    public Sidebar sidebar = new Sidebar();

    public ConfigValueNumber minReadTime = new ConfigValueNumber("minReadTime", 3000);
    public ConfigAppReaderTopBar topbar = new ConfigAppReaderTopBar();
    public Features features = new Features();

    public ConfigAppReader() {
        super();
    }
}
