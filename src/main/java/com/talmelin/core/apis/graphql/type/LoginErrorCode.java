/*
 * Maps raw login error strings to constants, with $UNKNOWN as the fallback for unrecognized
 * values.
 */
package com.talmelin.core.apis.graphql.type;

public enum LoginErrorCode {
  BAD_CREDENTIALS("BAD_CREDENTIALS"),

  NO_ACCESS_TO_DISTRIBUTION_CHANNEL("NO_ACCESS_TO_DISTRIBUTION_CHANNEL"),

  USER_LOCKED("USER_LOCKED"),

  USER_NOT_ACTIVATED("USER_NOT_ACTIVATED"),

  /**
   * Auto generated constant for unknown enum values
   */
  $UNKNOWN("$UNKNOWN");

  private final String rawValue;

  LoginErrorCode(String rawValue) {
    this.rawValue = rawValue;
  }

  public String rawValue() {
    return rawValue;
  }

  /**
   * This scans every constant in turn. A null argument matches none, because equals(null) is
   * false, so it yields $UNKNOWN.
   */
  public static LoginErrorCode safeValueOf(String rawValue) {
    for (LoginErrorCode enumValue : values()) {
      if (enumValue.rawValue.equals(rawValue)) {
        return enumValue;
      }
    }
    return $UNKNOWN;
  }
}
