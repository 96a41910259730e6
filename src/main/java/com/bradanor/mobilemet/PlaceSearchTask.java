package com.bradanor.mobilemet;

import android.os.AsyncTask;
import android.util.Log;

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
  final FindPlaceActivity activity;
  private final LookupType type;
  private final String query;

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchEntries();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    BaronTextProducts$GeocodeLookupResult$Entry[] arrayOfEntry = (BaronTextProducts$GeocodeLookupResult$Entry[])paramObject;
    // A CITY result that arrives after idle mode has ended is dropped, and the list and progress
    // bar are left as they are.
    if ((type == LookupType.CITY) && (!activity.idle))
      return;
    FindPlaceActivity.finishSearch(activity);
    // 8 is View.GONE.
    activity.progressBar.setVisibility(8);
    activity.resultsAdapter.clear();
    if (arrayOfEntry != null)
    {
      int i = arrayOfEntry.length;
      for (int j = 0; j < i; j++)
      {
        BaronTextProducts$GeocodeLookupResult$Entry localEntry = arrayOfEntry[j];
        // Entries without a city, a state or a two-element coordinates array are skipped.
        if ((localEntry.city == null) || (localEntry.state == null) || (localEntry.coordinates == null) || (localEntry.coordinates.length != 2))
          continue;
        String str = FindPlaceActivity.formatEntry(localEntry);
        activity.resultsAdapter.add(new PlaceResult(str, localEntry.coordinates[1], localEntry.coordinates[0], localEntry.country));
      }
    }
    // a city query typed while this lookup was running is started now
    if ((activity.idle) && (activity.lastQuery != null))
    {
      activity.startSearch(LookupType.CITY, activity.lastQuery);
      activity.lastQuery = null;
    }
  }

  public PlaceSearchTask(FindPlaceActivity findplaceactivity, LookupType lookuptype, String s)
  {
    activity = findplaceactivity;
    type = lookuptype;
    query = s;
  }

  private BaronTextProducts$GeocodeLookupResult$Entry[] fetchEntries()
  {
    String str1, str2;
    // An empty query sends no request and returns null, so the list is simply cleared.
    if (query.length() <= 0)
    	return null;
    if (type == LookupType.CITY)
    {
      str1 = "reports/geocode/city.json";
      str2 = "name";
    }	else
    {
      str1 = "reports/geocode/address.json";
      str2 = "location";
    }
    List<NameValuePair> localArrayList = new ArrayList<NameValuePair>();
    localArrayList.add(new BasicNameValuePair(str2, query));
    // For example, a CITY query of "New York" gives "name=New+York".
    String str3 = URLEncodedUtils.format(localArrayList, "UTF-8");
    try
    {
      BaronTextProducts$GeocodeLookupResult localGeocodeLookupResult = (BaronTextProducts$GeocodeLookupResult)
          (activity.apiService.getObject(str1, str3, BaronTextProducts$GeocodeLookupResult.class));
      // A response missing geocode or its data is logged and treated like a failure.
      if ((localGeocodeLookupResult != null) && (localGeocodeLookupResult.geocode != null) && (localGeocodeLookupResult.geocode.data != null))
        return localGeocodeLookupResult.geocode.data;
      Log.e("BaronWx:FindPlace", String.format("Geocode failed: %1$s", new Object[] { query }));
      return null;
    }
    catch (IOException localIOException)
    {
      // Network and response errors both return null, so onPostExecute treats them like an empty
      // result.
      Log.e("BaronWx:FindPlace", String.format("Geocode error: %1$s", new Object[] { localIOException.getMessage() }));
      return null;
    }
    catch (JsonParseException localac)
    {
      Object[] arrayOfObject = new Object[1];
      arrayOfObject[0] = localac.getMessage();
      Log.e("BaronWx:FindPlace", String.format("Malformed geocode response: %1$s", arrayOfObject));
      return null;
    }
  }
}
