package com.bradanor.mobilemet;

final class CityTextWatcher extends TextChangeListener
{
  final FindPlaceActivity activity;

  CityTextWatcher(FindPlaceActivity findplaceactivity)
  {
    activity = findplaceactivity;
  }

  @Override
  public final void onQueryChanged(String s)
  {
    // Ignored unless idle. While a search runs, only the newest query is kept for later.
    if (!activity.idle)
      return;
    if (activity.searching)
    {
      activity.lastQuery = s;
      return;
    }
    activity.startSearch(LookupType.CITY, s);
  }
}
