package com.bradanor.mobilemet;

public interface LocationSpec {
    /**
     * Cache key in WeatherModel; specs with the same id share one LocationForecasts.
     */
    int getLocationId();

    double getLatitude();

    double getLongitude();
}
