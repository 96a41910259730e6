/*
 * Holds one location's forecast slots and starts the web requests that fill them. The hourly,
 * daily and current fetches compute a time key and queue a ReportRequest subclass on the model's
 * executor only for a new key (or, for days, a slot not yet requested). Each delivery later calls
 * the matching on-report method on the model's handler thread, which stores the report in its slot
 * object and schedules one batched listener flush. Slot objects exist before their reports arrive,
 * so pending work shows as a non-null slot whose report is null, which is what the hasPending
 * methods test.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$Metar$Report;
import com.bradanor.webapi.BaronTextProducts$NDFDBasic$Report;
import com.bradanor.webapi.BaronTextProducts$NDFDHourly$Report;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

class LocationForecasts {
    public final double latitude;
    public final double longitude;
    /**
     * Index i holds the hour starting i+2 hours after the current UTC hour; entries are null until
     * fetchHourly first runs.
     */
    protected final ForecastPoint[] hourlySlots;
    /**
     * Indexed from today's local midnight; a null entry means the day has not been requested since
     * the last reset.
     */
    protected final DailyForecast[] dailySlots;
    final WeatherModel manager;
    /**
     * Mark that WeatherModel.refreshLocations uses to decide which cache entries survive.
     */
    public boolean retained;
    protected CurrentConditions currentConditions;
    protected Date hourlyStart;
    protected Date dailyStart;
    /**
     * Time keys of the latest hourly, daily and current fetches; a fetch repeats only when its
     * newly computed key differs.
     */
    protected Date lastHourlyTime;
    protected Date lastDailyTime;
    protected Date lastMetarTime;
    protected UtcOffsetInfo zoneInfo;

    public LocationForecasts(WeatherModel manager, double latitude, double longitude) {
        currentConditions = null;
        hourlyStart = null;
        dailyStart = null;
        lastHourlyTime = null;
        lastDailyTime = null;
        lastMetarTime = null;
        zoneInfo = null;
        retained = true;
        this.manager = manager;
        this.hourlySlots = new ForecastPoint[24];
        this.dailySlots = new DailyForecast[7];
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * Short-range refresh: current conditions, the first three days and the zone.
     */
    public final void refreshShortRange() {
        fetchCurrent();
        fetchDaily(3);
        fetchUtcOffset();
    }

    public final void refreshLongRange() {
        fetchDaily(7);
        fetchHourly();
        fetchUtcOffset();
    }

    public void fetchHourly() {
        Calendar localCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        localCal.set(Calendar.MINUTE, 0);
        localCal.set(Calendar.SECOND, 0);
        localCal.set(Calendar.MILLISECOND, 0);
        Date startTime = localCal.getTime();
        // At most one hourly batch is requested per UTC hour; a repeat call within the same hour
        // leaves the slots untouched.
        if (!startTime.equals(this.lastHourlyTime)) {
            this.lastHourlyTime = startTime;
            // Slots start two hours past the current hour, while hourlyStart keeps the top of the
            // hour; at 14:37 UTC, hourlyStart is 14:00, slot 0 is 16:00 and slot 23 is 15:00 the
            // next day.
            localCal.add(Calendar.HOUR_OF_DAY, 2);
            this.hourlyStart = startTime;

            for (int i = 0; i < 24; ++i) {
                ForecastPoint interval = new ForecastPoint();
                this.hourlySlots[i] = interval;
                Date time = interval.time = localCal.getTime();
                interval.hour = i;
                manager.executor.execute(new HourlyForecastRequest(this.manager, time, this, interval));
                localCal.add(Calendar.HOUR_OF_DAY, 1);
            }
        }

    }

    public void fetchDaily(int limit) {
        // Uses the device's default time zone, unlike the hourly and current fetches, which use
        // UTC.
        Calendar localCal = new GregorianCalendar();
        localCal.set(Calendar.MINUTE, 0);
        localCal.set(Calendar.SECOND, 0);
        localCal.set(Calendar.MILLISECOND, 0);
        Date startTime = localCal.getTime();
        localCal.set(Calendar.HOUR_OF_DAY, 0);
        Date localStartTime = localCal.getTime();
        // Entering a new local hour clears all seven slots, so each day is requested again on this
        // and later calls.
        if (!startTime.equals(lastDailyTime)) {
            for (int i = 0; i < 7; ++i) {
                dailySlots[i] = null;
            }

            lastDailyTime = startTime;
            dailyStart = localStartTime;
        }

        // Only null slots get a request, but the calendar advances at every index, so slot i
        // always covers day i. Calling fetchDaily(3) and then fetchDaily(7) within one hour
        // requests days 0 to 2, then only days 3 to 6.
        for (int i = 0; i < limit; ++i) {
            if (dailySlots[i] == null) {
                DailyForecast interval = new DailyForecast();
                dailySlots[i] = interval;
                Date time = interval.time = localCal.getTime();
                manager.executor.execute(new DailyForecastRequest(this.manager, time, this, interval));
            }

            localCal.add(Calendar.DATE, 1);
        }

    }

    public void fetchCurrent() {
        Calendar localCal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        localCal.set(Calendar.SECOND, 0);
        localCal.set(Calendar.MILLISECOND, 0);
        int i = localCal.get(Calendar.MINUTE);
        // Rounds the minute down to a multiple of five, so 14:37:52 becomes 14:35:00 and each
        // five-minute bucket gets one request.
        localCal.set(Calendar.MINUTE, i - i % 5);
        Date time = localCal.getTime();
        if (!time.equals(this.lastMetarTime)) {
            this.lastMetarTime = time;
            CurrentConditions interval = new CurrentConditions();
            // Only the first fetch publishes its empty object at once; later ones wait for
            // onCurrentReport, so the previous report stays visible meanwhile.
            if (currentConditions == null) {
                currentConditions = interval;
            }

            interval.time = time;
            manager.executor.execute(new CurrentConditionsRequest(this.manager, this, interval));
        }

    }

    public void fetchUtcOffset() {
        // zoneInfo is assigned before the request is queued, so this instance starts at most one
        // offset request.
        if (zoneInfo == null) {
            zoneInfo = new UtcOffsetInfo();
            Date time = new Date();
            zoneInfo.time = time;
            manager.executor.execute(new UtcOffsetRequest(this.manager, time, this, zoneInfo));
        }
    }

    /**
     * The flag lives on the model and is shared by all locations, so reports arriving from any
     * location within a second after the first produce a single notification.
     */
    private void scheduleFlush() {
        if (!this.manager.flushScheduled) {
            this.manager.handler.postDelayed(new FlushTask(manager), 1000L);
            manager.flushScheduled = true;
        }
    }

    public final void onHourlyReport(ForecastPoint time, BaronTextProducts$NDFDHourly$Report report) {
        time.report = report;
        this.scheduleFlush();
    }

    public final void onDailyReport(DailyForecast time, BaronTextProducts$NDFDBasic$Report report) {
        time.report = report;
        this.scheduleFlush();
    }

    public final void onCurrentReport(CurrentConditions time, BaronTextProducts$Metar$Report report) {
        time.report = report;
        // A late response for an older bucket fills its own object but does not replace the
        // conditions being shown.
        if (time.time.equals(lastMetarTime)) {
            currentConditions = time;
        }

        this.scheduleFlush();
    }

    public final void onUtcOffset(UtcOffsetInfo info, String zoneName, int utcOffset) {
        info.zoneName = zoneName;
        info.utcOffsetHours = utcOffset;
        this.scheduleFlush();
    }

    /**
     * True while any requested hourly slot or any requested daily slot (all seven are checked)
     * lacks a report; slots never requested (null) do not count.
     */
    public boolean hasPendingHourly() {
        boolean result = true;
        for (ForecastPoint value : hourlySlots) {
            if (value != null && value.report == null) {
                return result;
            }
        }

        for (DailyForecast value : dailySlots) {
            if (value != null && value.report == null) {
                return result;
            }
        }

        return false;
    }

    /**
     * limit must lie between 0 and 7; only the first limit daily slots are checked.
     */
    public boolean hasPendingDaily(int limit) {
        boolean result = false;
        for (int i = 0; i < limit; ++i) {
            if (dailySlots[i] != null && dailySlots[i].report == null) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Pending when the shown conditions have no report yet or belong to an older bucket than the
     * latest request; before the first fetch the value is null and counts as not pending.
     */
    public boolean hasPendingCurrent() {
        return currentConditions != null && (currentConditions.report == null
                || !currentConditions.time.equals(lastMetarTime));
    }

    public final ForecastPoint getHourly(int hour) {
        return hour >= 0 && hour < 24 ? hourlySlots[hour] : null;
    }

    public final Date getHourlyStart() {
        return hourlyStart;
    }

    public final DailyForecast getDaily(int day) {
        return day >= 0 && day < 7 ? dailySlots[day] : null;
    }

    public final CurrentConditions getCurrent() {
        return currentConditions;
    }

    /**
     * Null before fetchUtcOffset runs and until an offset response has been delivered.
     */
    public final String getZoneName() {
        return zoneInfo != null ? zoneInfo.zoneName : null;
    }
}
