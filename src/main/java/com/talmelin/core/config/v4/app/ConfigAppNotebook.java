/*
 * Notebook screen settings, using a notebook-specific top bar by default.
 */
package com.talmelin.core.config.v4.app;

public class ConfigAppNotebook extends ConfigAppViewBase
{
  public ConfigAppTopBar topbar = new ConfigAppNotebookTopBar();

  public ConfigAppNotebook()
  {
    super();
  }

}
