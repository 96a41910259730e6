/*
 * Search button handler on the find-place screen. It hides the keyboard, settles any idle-mode
 * state, and starts an ADDRESS lookup through startSearch unless a search is still marked as
 * running.
 */
package com.bradanor.mobilemet;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

final class PlaceSearchClickListener
  implements View.OnClickListener
{
  final FindPlaceActivity activity;
  private final EditText input;

  PlaceSearchClickListener(FindPlaceActivity activity, EditText input)
  {
    this.activity = activity;
    this.input = input;
  }

  @Override
public final void onClick(View view)
  {
    ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(input.getWindowToken(), 0);
    // The query is read before the idle handling, so it is the text as typed at the moment of the
    // click.
    String query = input.getText().toString();
    // In idle mode, clearIdle and finishSearch run first, and their effect on searching decides
    // the check that follows.
    if (activity.idle)
    {
      FindPlaceActivity.clearIdle(activity);
      FindPlaceActivity.finishSearch(activity);
    }
    // If a search is still marked as running, the click only hides the keyboard.
    if (!activity.searching)
    {
      activity.resultsAdapter.clear();
      // Old results are cleared before the address lookup starts.
      activity.progressBar.setVisibility(View.VISIBLE);
      // ADDRESS results are never dropped by PlaceSearchTask's idle check, because that check
      // applies only to CITY lookups.
      activity.startSearch(LookupType.ADDRESS, query);
    }
  }
}
