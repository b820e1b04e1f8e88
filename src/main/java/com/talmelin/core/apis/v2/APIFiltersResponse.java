package com.talmelin.core.apis.v2;

import com.talmelin.core.config.v4.app.ConfigFilter;

import java.util.ArrayList;

/** The shelf filters of an app. */
public class APIFiltersResponse extends ArrayList<ConfigFilter> {
}
