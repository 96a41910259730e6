/*
 * Fetches the basic forecast for one day at a location and hands it back to that location. The
 * constructor builds the query from the slot's time and the location's coordinates. ReportRequest
 * runs it and calls validateResponse, which posts a delivery when the nested data is present.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import com.bradanor.webapi.BaronTextProducts$NDFDBasic;
import com.bradanor.webapi.BaronTextProducts$NDFDBasic$Report;

import java.util.Date;

final class DailyForecastRequest extends ReportRequest {
    final LocationForecasts location;

    @Override
    final boolean validateResponse(Object p, Object v) {
        boolean result = true;
        DailyForecast payload = (DailyForecast) p;
        BaronTextProducts$NDFDBasic response = (BaronTextProducts$NDFDBasic) v;
        BaronTextProducts$NDFDBasic$Report data = null;
        if (response != null && response.ndfd_basic != null && response.ndfd_basic.data != null) {
            data = response.ndfd_basic.data;
            manager.handler.post(new DailyForecastDelivery(this, payload, data));
        } else {
            // Codes: 1 for no response, 2 for no ndfd_basic, 3 for no data.
            Log.e("BaronWx:HourlyForecast", String.format("NDFDBasic: code %1$d",
                    response == null ? 1 : response.ndfd_basic == null ? 2 : response.ndfd_basic.data == null ? 3 : 0));
            result = false;
        }
        return result;
    }

    DailyForecastRequest(WeatherModel manager, Date time, LocationForecasts forecasts, DailyForecast timeSlot) {
        // The time is local midnight from fetchDaily, and dailyQuery sends only its date in UTC;
        // for example, midnight at UTC+2 is sent as the previous UTC day.
        super(manager, "reports/ndfd/basic.json", WeatherModel.dailyQuery(time, forecasts.latitude, forecasts.longitude), timeSlot, BaronTextProducts$NDFDBasic.class);
        location = forecasts;
    }
}
