package com.bradanor.mobilemet;

enum LookupType
{
  /**
   * Chooses the geocode endpoint and the query parameter name in GeocodeTask2.
   */
  CITY, ADDRESS;
}
