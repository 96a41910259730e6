/*
 * Immutable set of four drawable ids for one condition. Callers pick the day pair or the night
 * pair from a daylight flag, as the tests do.
 */
package com.bradanor.mobilemet;

/**
 * Drawable ids for one condition code; -1 in an icon slot means no icon.
 */
public final class WeatherArt
{
  public final int dayBackground;
  public final int nightBackground;
  public final int dayIcon;
  public final int nightIcon;

  public WeatherArt(int dayBackground, int nightBackground, int dayIcon, int nightIcon)
  {
    this.dayBackground = dayBackground;
    this.nightBackground = nightBackground;
    this.dayIcon = dayIcon;
    this.nightIcon = nightIcon;
  }
}
