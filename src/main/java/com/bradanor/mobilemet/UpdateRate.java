/*
 * Declares three update speeds, NONE, SLOW and FAST, in that order.
 */
package com.bradanor.mobilemet;

public enum UpdateRate
{
  NONE, SLOW, FAST;
}
