/*
 * Application feature toggles, each a boolean value with its default; Gson fills them from the
 * features section of the config and keeps these defaults for absent keys.
 */
package com.talmelin.core.config.v4.app;

import com.talmelin.core.config.v3.base.ConfigValueBoolean;

public class ConfigAppFeatures
{
  /**
   * Synchronisation is on by default and is the only flag given a name.
   */
  public ConfigValueBoolean synchro = new ConfigValueBoolean("synchro", true);

  public ConfigValueBoolean changeLanguage = new ConfigValueBoolean("", true);
  public ConfigValueBoolean enableTranslation = new ConfigValueBoolean("", true);
  public ConfigValueBoolean notifications = new ConfigValueBoolean("", false);
  public ConfigValueBoolean termsValidationMandatory = new ConfigValueBoolean("", true);
  public ConfigValueBoolean bookWatermark = new ConfigValueBoolean("", false);
  public ConfigValueBoolean store = new ConfigValueBoolean("", false);
  public ConfigFeatureDictionary dictionary = new ConfigFeatureDictionary("", "", false);
  public ConfigValueBoolean accessAndPurchase = new ConfigValueBoolean("", false);

  public ConfigAppFeatures()
  {

  }
}
