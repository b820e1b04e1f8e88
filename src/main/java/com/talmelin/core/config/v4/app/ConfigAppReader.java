package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;
import com.talmelin.core.config.v3.base.ConfigValueNumber;

/** Configuration of the reader screen. minReadTime: ms a page must stay open to count as read. */
public class ConfigAppReader extends ConfigAppViewBase {

    public static class Features {
        public boolean disableConfigBookV3 = false;
        public boolean forceDefaultConfigBook = false;
        public ConfigValueBoolean debugWebView = new ConfigValueBoolean("debugWebView", false);
    }

    public ConfigValueNumber minReadTime = new ConfigValueNumber("minReadTime", 3000);
    public ConfigAppReaderTopBar topbar = new ConfigAppReaderTopBar();
    public Features features = new Features();

    public ConfigAppReader() {
        super();
    }
}
