/*
 * Handles a tap in the find-place results: the tapped PlaceResult is saved as a new place, made
 * the active place, and then the activity closes.
 */
package com.bradanor.mobilemet;

import android.view.View;
import android.widget.AdapterView;

final class PlaceResultSelectListener
  implements AdapterView.OnItemClickListener
{
  final FindPlaceActivity activity;

  PlaceResultSelectListener(FindPlaceActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // position indexes the results adapter, so the cast holds only while that adapter contains
    // nothing but PlaceResult objects.
    PlaceResult place = (PlaceResult)activity.resultsAdapter.getItem(position);
    // The place is stored first so the id it returns can be passed to setPlace. The chooser then
    // closes.
    int placeId = activity.dataStore.addPlace(place.name, place.latitude, place.longitude, place.country);
    // The true flag is the same one that ClosePlacesListener and PlaceSelectListener pass when a
    // place is chosen.
    activity.app.setPlace(placeId, place.name, place.latitude, place.longitude, place.country, true);
    activity.finish();
  }
}
