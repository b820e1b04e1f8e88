package com.talmelin.core.ui.widgets.multilevellistview;

/**
 * <p>
 * Represents the list nest type: <code>SINGLE</code> or <code>MULTIPLE</code>.
 * </p>
 *
 */
public enum NestType
{
  SINGLE(0),
  MULTIPLE(1);

  private int value;

  NestType(int value)
  {
    this.value = value;
  }

  public int getValue()
  {
    return value;
  }

  public static NestType fromValue(int value)
  {
    switch(value)
    {
      case 0:
        return SINGLE;
      // Any value other than 0, negatives included, maps to MULTIPLE.
      default:
        return MULTIPLE;
    }
  }
}
