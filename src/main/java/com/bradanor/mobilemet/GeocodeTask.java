/*
 * Looks up a typed address on a worker thread through the picker's API client and the
 * reports/geocode/address.json endpoint. The address is form-encoded as a single location
 * parameter, and the first entry of the response is kept. On the UI thread, onPostExecute ends the
 * picker's search state and, when that entry has exactly two coordinates, selects that location.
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

final class GeocodeTask
	extends AsyncTask<Object, Object, Object> {

	public GeocodeTask(final LocationPicker picker, final String address) {
		this.picker = picker;
        this.address = address;
    }

	final LocationPicker picker;
	private final String address;
	
	@Override
	protected final Object doInBackground(final Object... params) {
		return this.lookupAddress();
	}
	
	/**
	 * Returns null for an empty address, an empty or missing result, an I/O error or a JSON parse
	 * error; each failure after the request is logged rather than thrown.
	 */
	private BaronTextProducts$GeocodeLookupResult$Entry lookupAddress() {
        if (this.address.length() <= 0) return null;

        final List<NameValuePair> queryData = new ArrayList<NameValuePair>();
        queryData.add(new BasicNameValuePair("location", this.address));
        // URL-encodes as UTF-8, so an address such as "Main St" becomes location=Main+St.
        final String query = URLEncodedUtils.format(queryData, "UTF-8");

        try {
            final BaronTextProducts$GeocodeLookupResult lookupResult = (BaronTextProducts$GeocodeLookupResult)this.picker.apiClient.getObject("reports/geocode/address.json", query, BaronTextProducts$GeocodeLookupResult.class);

            // Only data[0] is used; any further matches are ignored.
            if (lookupResult != null && lookupResult.geocode != null && lookupResult.geocode.data != null && lookupResult.geocode.data.length > 0) {
                return lookupResult.geocode.data[0];
            }

            Log.e("BaronWx:AlertLoc", String.format("Geocode failed: %1$s", this.address));
        } catch (IOException e) {
            Log.e("BaronWx:AlertLoc", String.format("Geocode error: %1$s", e.getMessage()));
        } catch (JsonParseException e) {
            Log.e("BaronWx:AlertLoc", String.format("Malformed geocode response: %1$s", e.getMessage()));
        }

        return null;
    }
	
	@Override
	protected final void onPostExecute(final Object res) {
		final BaronTextProducts$GeocodeLookupResult$Entry entry = (BaronTextProducts$GeocodeLookupResult$Entry)res;

		// The search flag and the progress bar are reset before the result is checked, so they
		// clear on failure too.
		LocationPicker.clearSearchInProgress(this.picker);
		this.picker.progressBar.setVisibility(View.GONE);

		// With null or anything but two coordinates nothing is selected; otherwise coordinates[1]
		// is passed as the first argument and coordinates[0] as the second.
		if (entry == null || entry.coordinates == null || entry.coordinates.length != 2) return;
		this.picker.selectLocation(entry.coordinates[1], entry.coordinates[0]);
	}

}
