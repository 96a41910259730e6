/*
 * Fetches the nearest observation report for a location and hands it back to that location. The
 * constructor builds a query from the location's coordinates alone, with no time. ReportRequest
 * runs it on the executor and passes the parsed object to validateResponse, which posts a delivery
 * on success.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import com.bradanor.webapi.BaronTextProducts$Metar;
import com.bradanor.webapi.BaronTextProducts$Metar$Report;

final class CurrentConditionsRequest extends ReportRequest {
    final LocationForecasts location;

    @Override
    final boolean validateResponse(Object p, Object v) {
        boolean result = true;
        CurrentConditions payload = (CurrentConditions) p;
        BaronTextProducts$Metar response = (BaronTextProducts$Metar) v;
        BaronTextProducts$Metar$Report data = null;
        if (response != null && response.metars != null && response.metars.data != null) {
            data = response.metars.data;
            manager.handler.post(new CurrentConditionsDelivery(this, payload, data));
        } else {
            // The logged code names the first missing level: 1 for no response, 2 for no metars, 3
            // for no data.
            Log.e("BaronWx:HourlyForecast", String.format("Current conditions: code %1$d",
                    response == null ? 1 :
                            response.metars == null ? 2 :
                                    response.metars.data == null ? 3 : 0));
            // A false return makes ReportRequest log the path and query and schedule a retry.
            result = false;
        }
        return result;
    }

    CurrentConditionsRequest(WeatherModel manager, LocationForecasts forecasts, CurrentConditions conditions) {
        super(manager, "reports/metar/nearest.json", WeatherModel.metarQuery(forecasts.latitude, forecasts.longitude), conditions, BaronTextProducts$Metar.class);
        location = forecasts;
    }
}
