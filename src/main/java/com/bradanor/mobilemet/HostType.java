package com.bradanor.mobilemet;

/**
 * Declares three host kinds, SERVICE, TABHOST and MAPVIEW, in that order.
 */
public enum HostType
{
  SERVICE, TABHOST, MAPVIEW;
}
