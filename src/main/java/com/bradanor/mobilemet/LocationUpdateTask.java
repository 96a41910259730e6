/*
 * Sends one device position to the web API off the main thread. doInBackground builds a location
 * update from the stored latitude and longitude and PUTs it to the mobile endpoint under the
 * account's locations path; the response bytes are ignored. onPostExecute then tells the
 * application the fetch is finished. IO and JSON parse failures are logged and swallowed, so the
 * task still completes normally and onPostExecute runs even when the request failed.
 */
package com.bradanor.mobilemet;

import android.os.AsyncTask;

import com.bradanor.webapi.BaronTextProducts$SaftnetLocationUpdate;
import com.bradanor.webapi.EndpointType;
import com.bradanor.webapi.RequestMethod;
import com.google.gson.JsonParseException;

import java.io.IOException;

final class LocationUpdateTask extends AsyncTask
{
  final BaronWeatherApplication app;
  private final int accountId;
  private final double latitude;
  private final double longitude;

  LocationUpdateTask(BaronWeatherApplication app, int accountId, double latitude, double longitude)
  {
    this.app = app;
    this.accountId = accountId;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  protected final Object doInBackground(Object[] params)
  {
    return sendLocationUpdate();
  }

  @Override
  protected final void onPostExecute(Object result)
  {
    BaronWeatherApplication.finishLocationFetch(app);
  }

  private Void sendLocationUpdate()
  {
    // The %1$d slot takes accountId, so for account 42 the path is
    // saftnet/accounts/42/locations/mobile.
    String path = String.format("saftnet/accounts/%1$d/locations/mobile", accountId);
    BaronTextProducts$SaftnetLocationUpdate update = new BaronTextProducts$SaftnetLocationUpdate();
    update.lat = latitude;
    update.lon = longitude;
    try
    {
      app.apiService.getBytes(path, update, EndpointType.MOBILE, RequestMethod.PUT);
    }
    catch (IOException e)
    {
      BaronWeatherApplication.logError(e);
    }
    catch (JsonParseException e)
    {
      BaronWeatherApplication.logError(e);
    }
    return null;
  }
}
