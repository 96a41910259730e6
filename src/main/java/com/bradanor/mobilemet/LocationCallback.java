package com.bradanor.mobilemet;

import android.location.Location;

/**
 * Single-method callback that receives an android.location.Location through onLocation.
 */
public interface LocationCallback
{
  public abstract void onLocation(Location location);
}
