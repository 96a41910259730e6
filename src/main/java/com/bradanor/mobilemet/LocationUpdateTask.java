package com.bradanor.mobilemet;

import android.os.AsyncTask;

import com.bradanor.webapi.BaronTextProducts$SaftnetLocationUpdate;
import com.bradanor.webapi.EndpointType;
import com.bradanor.webapi.RequestMethod;
import com.google.gson.JsonParseException;

import java.io.IOException;

/**
 * AsyncTask that PUTs the device position for one account off the main thread. Afterwards, on the
 * main thread, it starts a forecast fetch.
 */
final class LocationUpdateTask extends AsyncTask
{
  final BaronWeatherApplication app;
  private final int accountId;
  private final double latitude;
  private final double longitude;

  LocationUpdateTask(BaronWeatherApplication baronweatherapplication, int i, double d, double d1)
  {
    this.app = baronweatherapplication;
    accountId = i;
    latitude = d;
    longitude = d1;
  }

  @Override
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    return sendLocationUpdate();
  }

  @Override
  protected final void onPostExecute(Object paramObject)
  {
    // Runs even when the PUT failed, because errors are only logged and null is always returned.
    BaronWeatherApplication.finishLocationFetch(app);
  }

  private Void sendLocationUpdate()
  {
    // For example, accountId 42 gives "saftnet/accounts/42/locations/mobile".
    String str = String.format("saftnet/accounts/%1$d/locations/mobile", new Object[] { Integer.valueOf(accountId) });
    BaronTextProducts$SaftnetLocationUpdate localSaftnetLocationUpdate = new BaronTextProducts$SaftnetLocationUpdate();
    localSaftnetLocationUpdate.lat = latitude;
    localSaftnetLocationUpdate.lon = longitude;
    try
    {
      app.apiService.getBytes(str, localSaftnetLocationUpdate, EndpointType.MOBILE, RequestMethod.PUT);
    }
    catch (IOException localIOException)
    {
      BaronWeatherApplication.logError(localIOException);
    }
    catch (JsonParseException localac)
    {
      BaronWeatherApplication.logError(localac);
    }
    return null;
  }
}
