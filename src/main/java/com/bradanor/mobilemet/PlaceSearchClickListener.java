package com.bradanor.mobilemet;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class PlaceSearchClickListener
  implements View.OnClickListener
{
  final FindPlaceActivity activity;
  private final EditText input;

  PlaceSearchClickListener(FindPlaceActivity findplaceactivity, EditText edittext)
  {
    activity = findplaceactivity;
    input = edittext;
  }

  @Override
public final void onClick(View paramView)
  {
    ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(input.getWindowToken(), 0);
    String str = input.getText().toString();
    if (activity.idle)
    {
      FindPlaceActivity.clearIdle(activity);
      FindPlaceActivity.finishSearch(activity);
    }
    // If a search is still marked as running, the click only hides the keyboard.
    if (!activity.searching)
    {
      activity.resultsAdapter.clear();
      // 0 is View.VISIBLE; old results are cleared before the address lookup starts.
      activity.progressBar.setVisibility(0);
      activity.startSearch(LookupType.ADDRESS, str);
    }
  }
}
