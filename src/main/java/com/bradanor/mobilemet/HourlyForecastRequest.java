/*
 * Fetches the hourly forecast for one UTC hour at a location and hands it back to that location.
 * The constructor builds the query from the slot's time and the location's coordinates.
 * ReportRequest runs it on the executor and calls validateResponse, which posts a delivery to the
 * handler when the nested data is present.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import com.bradanor.webapi.BaronTextProducts$NDFDHourly;
import com.bradanor.webapi.BaronTextProducts$NDFDHourly$Report;

import java.util.Date;

final class HourlyForecastRequest extends ReportRequest {
    final LocationForecasts location;

    @Override
    final boolean validateResponse(Object p, Object v) {
        boolean result = true;
        ForecastPoint payload = (ForecastPoint) p;
        BaronTextProducts$NDFDHourly response = (BaronTextProducts$NDFDHourly) v;
        BaronTextProducts$NDFDHourly$Report data = null;
        if (response != null && response.ndfd_hourly != null && response.ndfd_hourly.data != null) {
            data = response.ndfd_hourly.data;
            manager.handler.post(new HourlyForecastDelivery(this, payload, data));
        } else {
            // Codes: 1 for no response, 2 for no ndfd_hourly, 3 for no data.
            Log.e("BaronWx:HourlyForecast", String.format("NDFDHourly: code %1$d",
                    response == null ? 1 :
                            response.ndfd_hourly == null ? 2 :
                                    response.ndfd_hourly.data == null ? 3 : 0));
            // A false return makes ReportRequest log the path and query and schedule a retry.
            result = false;
        }
        return result;
    }

    HourlyForecastRequest(WeatherModel manager, Date time, LocationForecasts forecasts, ForecastPoint timeSlot) {
        super(manager, "reports/ndfd/hourly.json", WeatherModel.hourlyQuery(time, forecasts.latitude, forecasts.longitude), timeSlot, BaronTextProducts$NDFDHourly.class);
        location = forecasts;
    }
}
