/*
 * Handles query changes for the find-place screen. A change is dropped unless the activity is
 * idle, stored while a search runs, and otherwise starts a CITY search.
 */
package com.bradanor.mobilemet;

final class CityTextWatcher extends TextChangeListener
{
  final FindPlaceActivity activity;

  CityTextWatcher(FindPlaceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onQueryChanged(String query)
  {
    if (!activity.idle)
      return;
    if (activity.searching)
    {
      // Only the newest query is kept; an earlier stored one is overwritten.
      activity.lastQuery = query;
      return;
    }
    activity.startSearch(LookupType.CITY, query);
  }
}
