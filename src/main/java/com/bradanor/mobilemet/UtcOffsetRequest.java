/*
 * Fetches the time zone for a location at a given moment and hands it back to that location. The
 * constructor builds the query from the request time and coordinates. validateResponse resolves a
 * zone name through WeatherModel.resolveZoneName and posts a delivery only when a name results.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import com.bradanor.webapi.BaronTextProducts$UTCOffsetResult;
import com.bradanor.webapi.BaronTextProducts$UTCOffsetResult$Report;

import java.util.Date;

final class UtcOffsetRequest extends ReportRequest {
    final LocationForecasts location;

    @Override
    final boolean validateResponse(Object p, Object v) {
        boolean result = true;
        UtcOffsetInfo payload = (UtcOffsetInfo) p;
        BaronTextProducts$UTCOffsetResult response = (BaronTextProducts$UTCOffsetResult) v;
        String zoneName = null;
        int zoneOffset = 0;
        BaronTextProducts$UTCOffsetResult$Report data = null;
        if (response != null && response.utc_offset != null && response.utc_offset.data != null) {
            data = response.utc_offset.data;
            zoneName = WeatherModel.resolveZoneName(data);
            // Integer division by 100 keeps whole hours, so "-0500" gives -5 and "+0530" gives 5;
            // text that parseInt rejects throws, which ReportRequest logs and retries.
            zoneOffset = Integer.parseInt(data.utc_offset) / 100;
        }

        // Code 0 means the data was present but held neither zoneinfo_name nor timezone.
        if (zoneName != null) {
            manager.handler.post(new UtcOffsetDelivery(this, payload, zoneName, zoneOffset));
        } else {
            Log.e("BaronWx:HourlyForecast", String.format("UTC offset: code %1$d",
                    response == null ? 1 :
                            response.utc_offset == null ? 2 :
                                    response.utc_offset.data == null ? 3 : 0));
            result = false;
        }
        return result;
    }

    UtcOffsetRequest(WeatherModel manager, Date time, LocationForecasts forecasts, UtcOffsetInfo timeSlot) {
        super(manager, "reports/utcoffset/datetime.json", WeatherModel.utcOffsetQuery(time, forecasts.latitude, forecasts.longitude), timeSlot, BaronTextProducts$UTCOffsetResult.class);
        location = forecasts;
    }
}
