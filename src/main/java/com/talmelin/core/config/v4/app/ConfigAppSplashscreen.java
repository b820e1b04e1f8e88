/*
 * Nests the splashscreen's background colour, background image and logo under templates.generic.
 * The inherited current field also defaults to "generic".
 */
package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueColor;
import com.talmelin.core.config.v3.base.ConfigValueImage;

/** Configuration of the splashscreen screen. */
public class ConfigAppSplashscreen extends ConfigAppViewBase {

    /** The "generic" splashscreen: background colour and image, logo (drawable name). */
    public static class Generic {
        public ConfigValueColor backgroundColor = new ConfigValueColor("backgroundColor", "#ffffff");
        /**
         * Starts with a null image name, unlike logo, which names a drawable.
         */
        public ConfigValueImage backgroundImage = new ConfigValueImage("backgroundImage", null);
        public ConfigValueImage logo = new ConfigValueImage("logo", "app_logo_generic");
    }

    public static class Templates {
        public Generic generic = new Generic();
    }

    public Templates templates = new Templates();

    public ConfigAppSplashscreen() {
        super();
    }
}
