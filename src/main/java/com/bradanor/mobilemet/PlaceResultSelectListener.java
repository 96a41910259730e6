package com.bradanor.mobilemet;

import android.view.View;
import android.widget.AdapterView;

final class PlaceResultSelectListener
  implements AdapterView.OnItemClickListener
{
  final FindPlaceActivity activity;

  PlaceResultSelectListener(FindPlaceActivity findplaceactivity)
  {
    activity = findplaceactivity;
  }

  @Override
  public final void onItemClick(AdapterView adapterview, View view, int i, long l)
  {
    PlaceResult localPlaceResult = (PlaceResult)activity.resultsAdapter.getItem(i);
    // The place is stored first so the id it returns can be passed to setPlace. The chooser then
    // closes.
    int j = activity.dataStore.addPlace(localPlaceResult.name, localPlaceResult.latitude, localPlaceResult.longitude, localPlaceResult.country);
    activity.app.setPlace(j, localPlaceResult.name, localPlaceResult.latitude, localPlaceResult.longitude, localPlaceResult.country, true);
    activity.finish();
  }
}
