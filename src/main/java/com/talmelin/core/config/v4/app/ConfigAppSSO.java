/*
 * One single sign-on provider as read from the config's ssos list.
 */
package com.talmelin.core.config.v4.app;

import com.google.gson.annotations.SerializedName;

public class ConfigAppSSO
{
  public String id;
  public String label;
  public String endpoint;
  public String endpointForgotPasssword;
  public String issuerUrl;
  public String clientId;
  public String redirectUri;
  public String protocol;

  /**
   * JSON key "default", a Java keyword; false when absent.
   */
  @SerializedName(value = "default")
  public Boolean _default = false;

  public ConfigAppSSO()
  {

  }
}
