/*
 * Parses the application configuration JSON into typed sections and answers queries about it.
 * fromJson fills the public fields through a shared Gson instance with custom deserializers, keeps
 * the raw JSON for dotted-key lookups in getBooleanValue, and indexes links by type for the
 * contact, privacy and terms getters. loadFromAsset also registers every listed language with
 * LocalizationManager when loading the main config file. The screens section drives both
 * getWorkflow, which derives the screen order from enabled flags, and launchView, which picks an
 * activity class by reflection. overrideConfig lets a local config replace the service URLs and
 * the SSO list.
 */
package com.talmelin.core.config.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talmelin.core.config.v3.base.ConfigValue;
import com.talmelin.core.config.v3.base.ConfigValueBoolean;
import com.talmelin.core.config.v3.base.ConfigValueColor;
import com.talmelin.core.config.v3.base.ConfigValueColorList;
import com.talmelin.core.config.v3.base.ConfigValueDeserializer;
import com.talmelin.core.config.v3.base.ConfigValueImage;
import com.talmelin.core.config.v3.base.ConfigValueNumber;
import com.talmelin.core.config.v3.base.ConfigValueNumberList;
import com.talmelin.core.config.v3.base.ConfigValueSelect;
import com.talmelin.core.config.v3.base.ConfigValueString;
import com.talmelin.core.config.v3.base.ConfigValueStringList;
import com.talmelin.core.config.v3.book.Config;
import com.talmelin.core.managers.LocalizationManager;
import com.talmelin.core.sso.SSOManagers;
import com.talmelin.core.utils.FileUtils;
import com.talmelin.core.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigApp extends Config
{
  public Boolean dynamicConfig = false;

  public ConfigAppThemes theme = new ConfigAppThemes();
  public ConfigAppWorkflow workflow = new ConfigAppWorkflow();
  public ConfigAppFeatures features = new ConfigAppFeatures();
  public ConfigAppScreens screens = new ConfigAppScreens();
  /**
   * Defaults to English and French; a languages entry in the JSON replaces this list.
   */
  public ConfigAppLanguagesList languages = this.createDefaultLanguages();
  public ArrayList<ConfigAppLink> links = new ArrayList<>();
  public ArrayList<ConfigAppSSO> ssos = new ArrayList<>();
  public Boolean usersReadOnly = false;

  public Integer editor;
  public String appStudio_id;
  public String workspace_id;
  public String type; // Library | Lms | Specific (undefined)

  public static final String CONFIG_PATH = "config.json";
  public static final String LOCAL_CONFIG_PATH = "localConfig.json";

  /**
   * Mapped from the JSON key "hapiURL"; the dbn URL below is mapped from "dbnURL" the same way.
   */
  @SerializedName(value="hapiURL")
  private String mHapiUrl;

  @SerializedName(value="dbnURL")
  private String mDbnUrl;

  /**
   * Set by fromJson from the same text Gson parsed; getBooleanValue reads through it, and being
   * transient keeps it out of Gson's mapping.
   */
  private transient JSONObject mJsonConfig;
  /**
   * Transient, so Gson never fills it; fromJson must call rebuildLinkMap after parsing or the link
   * getters find nothing.
   */
  private transient HashMap<String, ConfigAppLink> mLinks = new HashMap<String, ConfigAppLink>();

  public static Gson gson;
  public static final String TAG = "ConfigApp";

  public enum AppType
  {
    Library,
    Lms,
    Specific
  }

  public ConfigApp()
  {
    super();
  }

  public static ConfigApp fromJson(String jsonConfig)
  {
    if(gson==null) {
      GsonBuilder gsonBuilder = new GsonBuilder();
      gsonBuilder.registerTypeAdapter(ConfigValue.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueBoolean.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueString.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueStringList.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueSelect.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueColor.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueImage.class, new ConfigValueDeserializer());

      gsonBuilder.registerTypeAdapter(ConfigValueColorList.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueNumberList.class, new ConfigValueDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigValueNumber.class, new ConfigValueDeserializer());

      gsonBuilder.registerTypeAdapter(ConfigAppThemes.class, new ConfigAppThemesDeserializer());
      gsonBuilder.registerTypeAdapter(ConfigAppLanguagesList.class, new ConfigAppLanguagesListDeserializer());

      gson = gsonBuilder.create();
    }


    ConfigApp instance = null;
    try {
      // Every occurrence of "splashscreen1" in the raw text, in keys and values alike, becomes
      // "generic" before both parses.
      String rawConfig = jsonConfig.replaceAll("splashscreen1", "generic");
      instance = gson.fromJson(rawConfig, ConfigApp.class);
      instance.mJsonConfig = new JSONObject(rawConfig);
      instance.rebuildLinkMap();
    } catch (Exception e) {
      Log.e(TAG, e.getMessage());
    }
    return instance;
  }

  public static ConfigApp loadFromAsset(Context context, String filename)
  {
    ConfigApp instance = ConfigApp.fromJson(FileUtils.readFileToStringFromAssets(context, filename));
    if(instance!=null) {
      // Languages are registered only for the main config.json, each from asset lang_<code>.json;
      // the first listed language becomes the default and the device locale picks the current one.
      if(filename.equals(CONFIG_PATH)) {
        for(String lang: instance.languages) {
          LocalizationManager.getInstance().addLanguage(lang, FileUtils.readFileToStringFromAssets(context,"lang_"+lang+".json"));
        }
        LocalizationManager.getInstance().setDefaultLanguage(instance.languages.get(0));
        LocalizationManager.getInstance().setCurrentLanguage(Locale.getDefault().getLanguage());
      }
    }
    return instance;
  }

  /**
   * Only ever turns screens off, so it must run after the config is parsed and has no effect when
   * users are not read-only.
   */
  public void checkUsersReadOnly()
  {
    if( !usersReadOnly ) return;

    // disable register & password recovery
    screens.register.enabled = false;
    screens.passwordRecovery.enabled = false;
  }

  public String getAppStudioId()
  {
    return appStudio_id;
  }

  public AppType getAppType()
  {
    // An explicit type wins and is matched case-sensitively, so only "lms" and "library" map to
    // their types. Without it, a non-empty appStudio_id gives Library when workspace_id is also
    // non-empty and Lms otherwise, e.g. appStudio_id "a" with workspace_id "" gives Lms.
    if( this.type != null ) {
      switch (this.type) {
        case "lms":
          return AppType.Lms;
        case "library":
          return AppType.Library;
        default:
          return AppType.Specific;
      }
    } else if ((this.appStudio_id != null) && !this.appStudio_id.isEmpty()) {
      if( (this.workspace_id != null) && !this.workspace_id.isEmpty() ) return AppType.Library;
      return AppType.Lms;
    }

    return AppType.Specific;
  }

  // Retrieve a boolean value nested in the application config.
  // 
  // @param secureKey: string representing the "compound key" of the expected value, separated by a dot
  // @param defaultValue: value used if key is not found
  // @return boolean value if the key is found, defaultValue otherwise
  public boolean getBooleanValue(String secureKey, boolean defaultValue)
  {
    // Example: "screens.reader.enabled" walks screens then reader and reads enabled; a missing or
    // non-object segment returns defaultValue, and a key with no dot is read from the top level.
    String[] splittedKeys = secureKey.split("\\.");
    JSONObject parent = resolveJsonParent(splittedKeys);

    if (parent != null) {
      return parent.optBoolean(splittedKeys[splittedKeys.length - 1], defaultValue);
    } else {
      return defaultValue;
    }
  }

  public String getContact()
  {
    // Gives an empty string rather than null when no contact link with a non-empty url was
    // indexed.
    ConfigAppLink link = mLinks.get("contact");
    if(link!=null) {
      return link.url;
    }
    return "";
  }

  public String getDbnUrl()
  {
    return mDbnUrl;
  }

  public ConfigAppSSO getDefaultSSO()
  {
    // Returns the first SSO flagged default, or null when none is.
    for (ConfigAppSSO sso: ssos)
    {
      if (sso._default) return sso;
    }
    return null;
  }

  public String getHapiUrl()
  {
    return mHapiUrl;
  }

  public String getPrivacyPolicy()
  {
    ConfigAppLink link = mLinks.get("privacy");
    if(link!=null) {
      return link.url;
    }
    return "";
  }

  public ConfigAppSSO getSSOById(String id)
  {
    // First match by id, ignoring case; null if none.
    for (ConfigAppSSO sso: ssos)
    {
      if (sso.id.equalsIgnoreCase(id)) return sso;
    }
    return null;
  }

  public ArrayList<ConfigAppSSO> getSSOList()
  {
    return ssos;
  }

  public ConfigAppTermsAndConditions getTermsAndConditions()
  {
    ConfigAppLink link = mLinks.get("terms");
    ConfigAppTermsAndConditions tac = null;

    // A terms link with a blank url is treated as absent, giving null.
    if (link != null && !StringUtils.isBlank(link.url)) {
      tac = new ConfigAppTermsAndConditions();
      tac.version = link.version;
      tac.url = link.url;
    }

    return tac;
  }

  public ConfigAppWorkflow getWorkflow()
  {
    // Built fresh from the screens' enabled flags on each call; the parsed workflow field is not
    // consulted. The order is splashscreen, then login, workspace, desk and reader as enabled,
    // with workspace kept only when login is enabled. Example: login off, desk and reader on gives
    // splashscreen, desk, reader.
    ConfigAppWorkflow dataWorkflow = new ConfigAppWorkflow();
    dataWorkflow.add(0, "splashscreen");
    if( screens.login.isEnabled() ) {
      dataWorkflow.add(1, "login");

      if( screens.workspace.isEnabled() ) {
        dataWorkflow.add(2, "workspace");

        if( screens.desk.isEnabled() ) {
          dataWorkflow.add(3, "desk");
          if ( screens.reader.isEnabled() ) {
            dataWorkflow.add(4, "reader");
          }
        } else {
          if ( screens.reader.isEnabled() ) {
            dataWorkflow.add(3, "reader");
          }


        }
      } else {
        if( screens.desk.isEnabled() ) {
          dataWorkflow.add(2, "desk");
          if ( screens.reader.isEnabled() ) {
            dataWorkflow.add(3, "reader");
          }
        } else {
          if ( screens.reader.isEnabled() ) {
            dataWorkflow.add(2, "reader");
          }


        }
      }
    } else {
      if( screens.desk.isEnabled() ) {
        dataWorkflow.add(1, "desk");
        if ( screens.reader.isEnabled() ) {
          dataWorkflow.add(2, "reader");
        }
      } else {
        if ( screens.reader.isEnabled() ) {
          dataWorkflow.add(1, "reader");
        }


      }
    }
    return dataWorkflow;
  }

  public String getWorkspaceId()
  {
    return workspace_id;
  }

  public boolean hasSameSSOs(ConfigApp currentConfig) {
    // SSO lists match when sizes are equal and every SSO of the other config has an id found here,
    // ignoring case, with the same protocol, also ignoring case.
    if(ssos.size()==currentConfig.ssos.size()) {
      boolean same = true;
      for(ConfigAppSSO sso: currentConfig.ssos) {
        ConfigAppSSO ssoApp = getSSOById(sso.id);
        if(ssoApp==null || !ssoApp.protocol.equalsIgnoreCase(sso.protocol)) {
          same = false;
          break;
        }
      }
      return same;
    } else {
      return false;
    }
  }

  public void launchView(Activity callerActivity, String screenName) {
    // The screen config is read by reflection: field screenName on screens, then its String field
    // current. The activity class name is screenName, "_Activiy_" and current, converted by
    // StringUtils.toPascalCase and prefixed with the app package. Missing fields or classes only
    // print a stack trace, and no activity is started.
    String prefixClass = screenName + "_Activiy_";

    try {
      Field field = screens.getClass().getField(screenName);
      Object screen = field.get(screens);

      field = screen.getClass().getField("current");
      String value = (String) field.get(screen);

      String className = prefixClass + value;
      Intent screenIntent = new Intent(callerActivity, callerActivity.getClassLoader().loadClass(callerActivity.getPackageName() + "." + StringUtils.toPascalCase(className)));
      callerActivity.startActivity(screenIntent);

    } catch (NoSuchFieldException e) {
      e.printStackTrace();
    } catch (IllegalAccessException e) {
      e.printStackTrace();
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }

  public void overrideConfig(Context context, ConfigApp localConfig) {
    // Only values the local config actually sets replace these; a non-empty SSO list replaces the
    // whole list, and the SSO managers are rebuilt afterwards so they see the new entries.
    if (localConfig.getHapiUrl() != null) this.setHapiUrl(localConfig.getHapiUrl());
    if (localConfig.getDbnUrl() != null) this.setDbnUrl(localConfig.getDbnUrl());
    if (localConfig.ssos.size() > 0) {
      ssos.clear();
      ssos.addAll(localConfig.ssos);
      SSOManagers.createInstanceFromConfig(context, this);
    }
  }

  public ConfigApp setDbnUrl(String dbnUrl)
  {
    mDbnUrl = dbnUrl;
    return this;
  }

  public ConfigApp setHapiUrl(String hapiUrl)
  {
    mHapiUrl = hapiUrl;
    return this;
  }

  /*
  *
  *   Private methods
  *
  * */

  private void rebuildLinkMap() {
    mLinks.clear();

    // Links with an empty url are skipped, and a later link with the same type replaces an earlier
    // one.
    for( ConfigAppLink link: links ) {
      if( !link.url.isEmpty() ) {
        mLinks.put(link.type, link);
      }
    }
  }

  private ConfigAppLanguagesList createDefaultLanguages()
  {
    ConfigAppLanguagesList langs = new ConfigAppLanguagesList();
    langs.add("en");
    langs.add("fr");
    return langs;
  }

  private JSONObject resolveJsonParent(String[] splittedKeys)
  {
    // Walks every segment except the last; any missing key or non-object value raises
    // JSONException, which becomes null.
    JSONObject parent = mJsonConfig;

    try {
      for (int i = 0; i < splittedKeys.length - 1; i++) {
        parent = parent.getJSONObject(splittedKeys[i]);
      }
    } catch (JSONException e) {
      return null;
    }

    return parent;
  }

}
