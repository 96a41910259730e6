/*
 * Geocoding lookup that runs off the main thread and hands its entries to the find-place screen.
 * doInBackground calls fetchEntries, which builds a CITY or ADDRESS query, asks the activity's API
 * service, and returns the entries or null. onPostExecute then runs on the main thread: it ends
 * the search state, hides the progress bar and rebuilds the results list. The activity's idle flag
 * and lastQuery link successive tasks, so stale CITY results are ignored and a city query saved
 * while a lookup ran is started when this one finishes.
 */
package com.bradanor.mobilemet;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.bradanor.webapi.BaronTextProducts$GeocodeLookupResult;
import com.bradanor.webapi.BaronTextProducts$GeocodeLookupResult$Entry;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Runs one geocode lookup in the background, then fills the activity's results list on the main
 * thread.
 */
final class PlaceSearchTask extends AsyncTask
{
  /**
   * The activity supplies the API service, the adapter, the progress bar, and the idle and search
   * state used by both halves of the task.
   */
  final FindPlaceActivity activity;
  /**
   * Selects the endpoint and parameter name in fetchEntries, and decides in onPostExecute whether
   * a stale result is dropped.
   */
  private final LookupType type;
  private final String query;

  @Override
  protected final Object doInBackground(Object[] params)
  {
    // Runs on the background thread; its return value, either an entry array or null, arrives
    // unchanged in onPostExecute.
    return fetchEntries();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    BaronTextProducts$GeocodeLookupResult$Entry[] entries = (BaronTextProducts$GeocodeLookupResult$Entry[])result;
    // A CITY result that arrives after idle mode has ended is dropped, and the list and progress
    // bar are left as they are.
    if ((type == LookupType.CITY) && (!activity.idle))
      return;
    // finishSearch runs before any entries are checked, so the search state ends even when entries
    // is null.
    FindPlaceActivity.finishSearch(activity);
    activity.progressBar.setVisibility(View.GONE);
    // The list is cleared before adding, so a null or empty result leaves an empty list instead of
    // the old entries.
    activity.resultsAdapter.clear();
    if (entries != null)
    {
      int count = entries.length;
      for (int i = 0; i < count; i++)
      {
        BaronTextProducts$GeocodeLookupResult$Entry entry = entries[i];
        // Entries without a city, a state or a two-element coordinates array are skipped.
        if ((entry.city == null) || (entry.state == null) || (entry.coordinates == null) || (entry.coordinates.length != 2))
          continue;
        String name = FindPlaceActivity.formatEntry(entry);
        // coordinates holds longitude at index 0 and latitude at index 1, so they are swapped into
        // PlaceResult's latitude, longitude order; for example, [-74.0, 40.7] gives latitude 40.7
        // and longitude -74.0.
        activity.resultsAdapter.add(new PlaceResult(name, entry.coordinates[1], entry.coordinates[0], entry.country));
      }
    }
    // a city query typed while this lookup was running is started now
    if ((activity.idle) && (activity.lastQuery != null))
    {
      activity.startSearch(LookupType.CITY, activity.lastQuery);
      // lastQuery is cleared after the search starts, so the same saved query is not started
      // twice.
      activity.lastQuery = null;
    }
  }

  public PlaceSearchTask(FindPlaceActivity activity, LookupType type, String query)
  {
    this.activity = activity;
    this.type = type;
    this.query = query;
  }

  private BaronTextProducts$GeocodeLookupResult$Entry[] fetchEntries()
  {
    String path, parameter;
    // An empty query sends no request and returns null, so the list is simply cleared.
    if (query.length() <= 0)
    	return null;
    // CITY searches by place name; every other type uses the address endpoint with the location
    // parameter.
    if (type == LookupType.CITY)
    {
      path = "reports/geocode/city.json";
      parameter = "name";
    }	else
    {
      path = "reports/geocode/address.json";
      parameter = "location";
    }
    List<NameValuePair> queryData = new ArrayList<NameValuePair>();
    queryData.add(new BasicNameValuePair(parameter, query));
    // For example, a CITY query of "New York" gives "name=New+York".
    String encodedQuery = URLEncodedUtils.format(queryData, "UTF-8");
    try
    {
      // getObject receives the relative path, the encoded query and the class to parse into, and
      // its result is cast back to that class.
      BaronTextProducts$GeocodeLookupResult lookupResult = (BaronTextProducts$GeocodeLookupResult)
          (activity.apiService.getObject(path, encodedQuery, BaronTextProducts$GeocodeLookupResult.class));
      // A response missing geocode or its data is logged and treated like a failure.
      if ((lookupResult != null) && (lookupResult.geocode != null) && (lookupResult.geocode.data != null))
        return lookupResult.geocode.data;
      Log.e("BaronWx:FindPlace", String.format("Geocode failed: %1$s", query));
      return null;
    }
    catch (IOException e)
    {
      // Network and response errors both return null, so onPostExecute treats them like an empty
      // result.
      Log.e("BaronWx:FindPlace", String.format("Geocode error: %1$s", e.getMessage()));
      return null;
    }
    catch (JsonParseException e)
    {
      Log.e("BaronWx:FindPlace", String.format("Malformed geocode response: %1$s", e.getMessage()));
      return null;
    }
  }
}
