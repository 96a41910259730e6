/*
 * Loads the saved places on a background thread and hands them to the UI. doInBackground turns
 * each row of the data store's places cursor into a PlaceRecord. onPostExecute always runs the
 * callback first. Then, unless the activity has been destroyed, it passes the list to
 * setStationPoints and, when a weather model exists, to that model.
 */
package com.bradanor.mobilemet;

import android.database.Cursor;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

final class LoadPlacesTask extends AsyncTask
{

    final TiledProductsActivity activity;
    private final Callback callback;

    LoadPlacesTask(TiledProductsActivity activity, Callback callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    protected final Object doInBackground(Object params[])
    {
        return loadPlaces();
    }

    protected final void onPostExecute(Object result)
    {
        List list = (List)result;
        // Runs before the destroyed check, so it runs on every completion, even after the activity
        // is gone.
        callback.call();

        if (!activity.destroyed)
        {
            activity.setStationPoints(list);

            if (activity.weatherModel != null)
            {
                activity.weatherModel.refreshLocations(list);
            }
        }
    }

    private List loadPlaces()
    {
        List list = new ArrayList();
        Cursor cursor = activity.dataStore.queryPlaces();
        try
        {
            // On an empty cursor moveToFirst is false, so the list is returned empty.
            for (boolean flag = cursor.moveToFirst(); flag; flag = cursor.moveToNext())
            {
                // The column order id, name, lat, lon, country must match the queryPlaces query.
                int id = cursor.getInt(0);
                String name = cursor.getString(1);
                double lat = cursor.getDouble(2);
                double lon = cursor.getDouble(3);
                String country = cursor.getString(4);
                list.add(new PlaceRecord(id, name, lat, lon, country));
            }

        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
        return list;
    }

}
