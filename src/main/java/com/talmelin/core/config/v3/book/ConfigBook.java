/*
 * Builds the reader's book configuration from a JSON file or asset. Legacy files are parsed
 * straight into this class by a shared Gson instance that sends every ConfigValue type through
 * ConfigValueDeserializer. Files whose top-level "version" is 4 are parsed into ConfigBook4, and
 * their features and top bar display mode are copied onto the legacy fields, with the ConfigBook4
 * kept alongside. loadV2 combines a bundle copy with the file, while load and loadFromAsset parse
 * legacy JSON only. Flags in the app config, read through ConfigManager, can force the bundle copy
 * or the default book instead of the file.
 */
package com.talmelin.core.config.v3.book;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
import com.talmelin.core.config.v4.book.ConfigBook4;
import com.talmelin.core.managers.ConfigManager;
import com.talmelin.core.utils.FileUtils;
import com.talmelin.core.utils.SerializableManager;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigBook extends Config implements Serializable {

  /**
   * Kept constant so the serialized form used by SerializableManager.cloneSerializable in loadV2
   * stays readable by this class.
   */
  private static final long serialVersionUID = 1;

  public ConfigBookFunctionalities functionalities = new ConfigBookFunctionalities();
  public ConfigBookReader reader = new ConfigBookReader();
  public ConfigBookNavigationHelpers navigation_helpers = new ConfigBookNavigationHelpers();
  public ConfigBookSearch search = new ConfigBookSearch();

  public ConfigBookTopBar topbar = new ConfigBookTopBar();
  public ConfigBookSidebar sidebar = new ConfigBookSidebar();

  /**
   * Holds the parsed version-4 source after loadConfig maps it; stays null for legacy files and
   * for books made by load or loadFromAsset.
   */
  public ConfigBook4 config4;

  /**
   * Created on the first parseConfigBook call and reused for every later parse.
   */
  public static Gson gson;

  public ConfigBook()
  {
    super();
    setVersion(2);
    sidebar = new ConfigBookSidebar();
    navigation_helpers = new ConfigBookNavigationHelpers();
    functionalities = new ConfigBookFunctionalities();
  }

  /**
   * Returns the given book unchanged when the file cannot be read. For version 4 it mutates that
   * same book; otherwise the given book is dropped and replaced by the ConfigManager default or by
   * a fresh parse, which reads the file a second time.
   */
  private static ConfigBook loadConfig(String configBookPath, ConfigBook configBook)
  {
    String fileContent = FileUtils.readFile(configBookPath, "UTF-8");
    if(fileContent==null) {
      return configBook;
    }
    if(isVersion4(fileContent)) {
      GsonBuilder gsonBuilder = new GsonBuilder();
      ConfigBook4 configBook4 = gsonBuilder.create().fromJson(fileContent, ConfigBook4.class);
      ConfigBook.applyConfig4(configBook, configBook4);
      configBook.config4 = configBook4;
    } else {
      if (ConfigManager.getInstance().getConfigApp().screens.reader.features.disableConfigBookV3) {
        configBook = ConfigManager.getInstance().getDefaultConfigBook();
      } else {
        configBook = ConfigBook.parseConfigBook(FileUtils.readFile(configBookPath, "UTF-8"));
      }
    }

    return configBook;
  }

  private static boolean isVersion4(String fileContent)
  {
    try {
      JSONObject configBook = new JSONObject(fileContent);
      // Only a top-level "version" equal to 4 counts; a missing key or any other number falls
      // through to the legacy parser, and malformed JSON is logged and also treated as legacy.
      return (configBook.has("version") && (configBook.getInt("version") == 4));
    } catch (JSONException e) {
      Log.e("isConfigBook4", "Could not parse malformed JSON in ConfigBook.class");
      return false;
    }
  }

  /**
   * Returns null when no file exists at the path, so callers must check; version-4 files are not
   * recognised here.
   */
  public static ConfigBook load(String configBookPath) {
    File file = new File(configBookPath);
    if(!file.exists()) return null;
    return ConfigBook.parseConfigBook(FileUtils.readFile(configBookPath, "UTF-8"));
  }

  public static ConfigBook loadFromAsset(Context context, String filename) {
    return ConfigBook.parseConfigBook(FileUtils.readFileToStringFromAssets(context, filename));
  }

  public static ConfigBook loadV2(ConfigBook configBookFromBundle, String configBookPath)
  {
    // Cloning means applyConfig4 mutates the copy rather than the caller's instance; if the clone
    // is null, a new default book is used as the base.
    ConfigBook configBook = SerializableManager.cloneSerializable(configBookFromBundle);
    if (ConfigManager.getInstance().getConfigApp().screens.reader.features.forceDefaultConfigBook) {
      return configBook;
    }
    return loadConfig(configBookPath, configBook != null ? configBook : new ConfigBook());
  }

  public ConfigBook(ConfigBook4 configBook4)
  {
    super();
    // Only the version is copied; every section keeps its field-initialized defaults.
    setVersion(configBook4.getVersion());
  }

  private static void applyConfig4(ConfigBook configBook3, ConfigBook4 configBook4)
  {
    configBook3.functionalities.bookmarks.setValue(configBook4.getFeatures().getBookmarks());
    configBook3.functionalities.highlight.setValue(configBook4.getFeatures().getHighlights());
    configBook3.functionalities.search.setValue(configBook4.getFeatures().getSearch());
    configBook3.functionalities.notes.setValue(configBook4.getFeatures().getNotes());
    configBook3.functionalities.accessibility.setValue(configBook4.getFeatures().getAccessibility());

    configBook3.topbar.title.setValue(configBook4.getTopbar().getDisplay().getTitle());
    // Example: mode "delay" with delay 3 sets above and toggable to true and timeout to 3; "tap"
    // sets timeout 0, "always" sets both flags false and timeout null, and any other mode leaves
    // the top bar fields as they were.
    switch (configBook4.getTopbar().getDisplay().getMode()) {
      case "always": {
        configBook3.topbar.above.setValue(false);
        configBook3.topbar.toggable.setValue(false);
        configBook3.topbar.timeout.setValue(null);
        break;
      }
      case "tap": {
        configBook3.topbar.above.setValue(true);
        configBook3.topbar.toggable.setValue(true);
        configBook3.topbar.timeout.setValue(0);
        break;
      }
      case "delay": {
        configBook3.topbar.above.setValue(true);
        configBook3.topbar.toggable.setValue(true);
        configBook3.topbar.timeout.setValue(configBook4.getTopbar().getDisplay().getDelay());
        break;
      }
      default: {
        break;
      }
    }
  }

  private static ConfigBook parseConfigBook(String config)
  {
    // Each ConfigValue subtype needs its own registration because registerTypeAdapter matches only
    // the exact declared field type.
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
      gson = gsonBuilder.create();
    }
    return gson.fromJson(config, ConfigBook.class);
  }

}
