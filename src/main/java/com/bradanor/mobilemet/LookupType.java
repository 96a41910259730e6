package com.bradanor.mobilemet;

enum LookupType
{
  /**
   * Chooses the geocode endpoint and the query parameter name in PlaceSearchTask.
   */
  CITY, ADDRESS;
}
