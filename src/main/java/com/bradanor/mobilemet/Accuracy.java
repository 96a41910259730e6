/*
 * Declares three ordered accuracy levels, LOW, MEDIUM and HIGH, with ordinals 0 to 2.
 */
package com.bradanor.mobilemet;

public enum Accuracy
{
  LOW, MEDIUM, HIGH;
}
