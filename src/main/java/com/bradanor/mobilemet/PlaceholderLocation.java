/*
 * Location with zero coordinates whose slots carry times but never reports. The four fetch
 * overrides are empty and the three hasPending overrides return false, so refreshes on it start no
 * requests and it never reports pending work. The constructor fills all seven daily slots from
 * local midnight and all 24 hourly slots, and it sets an empty zoneInfo so getZoneName returns
 * null.
 */
package com.bradanor.mobilemet;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Stand-in used while no location is active: holds empty time slots and never fetches.
 */
final class PlaceholderLocation extends LocationForecasts {

    @Override
    public final void fetchHourly() {
    }

    @Override
    public final void fetchDaily(int limit) {
    }

    @Override
    public final void fetchCurrent() {
    }

    @Override
    public final void fetchUtcOffset() {
    }

    public PlaceholderLocation(WeatherModel manager) {
        super(manager, 0.0D, 0.0D);
        GregorianCalendar time = new GregorianCalendar();
        time.set(Calendar.HOUR_OF_DAY, 0);
        time.set(Calendar.MINUTE, 0);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        dailyStart = time.getTime();

        for (int i = 0; i < 7; ++i) {
            DailyForecast interval = new DailyForecast();
            dailySlots[i] = interval;
            interval.time = time.getTime();
            time.add(Calendar.DATE, 1);
        }

        initHourlySlots();
        zoneInfo = new UtcOffsetInfo();
    }

    private void initHourlySlots() {
        Calendar localCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        localCal.set(Calendar.MINUTE, 0);
        localCal.set(Calendar.SECOND, 0);
        localCal.set(Calendar.MILLISECOND, 0);
        // Unlike fetchHourly, these slots begin one hour after the top of the current UTC hour,
        // and hourlyStart equals slot 0's time.
        localCal.add(Calendar.HOUR_OF_DAY, 1);
        hourlyStart = localCal.getTime();

        for (int i = 0; i < 24; ++i) {
            ForecastPoint interval = new ForecastPoint();
            hourlySlots[i] = interval;
            interval.time = localCal.getTime();
            interval.hour = i;
            localCal.add(Calendar.HOUR_OF_DAY, 1);
        }

    }

    @Override
    public final boolean hasPendingHourly() {
        return false;
    }

    @Override
    public final boolean hasPendingDaily(int limit) {
        return false;
    }

    @Override
    public final boolean hasPendingCurrent() {
        return false;
    }
}
