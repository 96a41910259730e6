/*
 * Fixed pair returned by WeatherModel.getSnapshot: a location's current conditions and first daily
 * slot, whose reports may still be null.
 */
package com.bradanor.mobilemet;

public final class ForecastSnapshot {
    public final CurrentConditions conditions;
    public final DailyForecast daily;

    public ForecastSnapshot(CurrentConditions conditions_, DailyForecast daily_) {
        conditions = conditions_;
        daily = daily_;
    }
}
