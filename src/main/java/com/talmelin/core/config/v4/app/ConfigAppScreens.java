/*
 * Per-screen configuration, one field per screen, filled by Gson from the screens section. Field
 * names matter: launchView resolves a screen by looking up the field of that name, getWorkflow
 * reads the login, workspace, desk and reader flags, and checkUsersReadOnly switches off register
 * and passwordRecovery. Each starts from its default so absent screens still have settings.
 */
package com.talmelin.core.config.v4.app;

public class ConfigAppScreens
{
  public ConfigAppSplashscreen splashscreen = new ConfigAppSplashscreen();
  public ConfigAppLogin login = new ConfigAppLogin();
  public ConfigAppWorkspace workspace = new ConfigAppWorkspace();
  public ConfigAppRegister register = new ConfigAppRegister();
  public ConfigAppPasswordRecovery passwordRecovery = new ConfigAppPasswordRecovery();
  public ConfigAppDesk desk = new ConfigAppDesk();
  public ConfigAppStats stats = new ConfigAppStats();
  public ConfigAppShelf shelf = new ConfigAppShelf();
  public ConfigAppStore store = new ConfigAppStore();
  public ConfigAppNotebook notebook = new ConfigAppNotebook();
  public ConfigAppAssignments assignments = new ConfigAppAssignments();
  public ConfigAppMessaging messaging = new ConfigAppMessaging();
  public ConfigAppContentDetails contentDetails = new ConfigAppContentDetails();
  public ConfigAppReader reader = new ConfigAppReader();
  public ConfigAppUserProfile userProfile = new ConfigAppUserProfile();
  public ConfigAppLanguages languages = new ConfigAppLanguages();
  public ConfigAppFilters filters = new ConfigAppFilters();
  public ConfigAppUserInputs userInputs = new ConfigAppUserInputs();

  public ConfigAppScreens()
  {

  }
}
