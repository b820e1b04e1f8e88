package com.talmelin.core.config.v4.app;

import java.util.ArrayList;

/** Ordered screen keys. */
public class ConfigAppWorkflow extends ArrayList<String> {
}
