package com.talmelin.core.config.v4.app;

import java.util.ArrayList;

/** Language codes of the app, the first being the default. */
public class ConfigAppLanguagesList extends ArrayList<String> {
}
