/*
 * Keeps one LocationForecasts per location id and exposes the active one through its getters.
 * refreshLocations and getSnapshot fill the cache; setActiveLocation picks the active entry and
 * repeats whichever refreshes enableShortRange and enableLongRange have switched on. Requests run
 * on the shared executor and post results to handler; locations then schedule FlushTask, which
 * calls notifyListeners. The handler is created in the constructor, so the model must be built on
 * a thread with a Looper, and that thread runs deliveries and flushes.
 */
package com.bradanor.mobilemet;

import android.os.Handler;

import com.bradanor.webapi.BaronTextProducts;
import com.bradanor.webapi.BaronTextProducts$UTCOffsetResult$Report;
import com.bradanor.webapi.DateFormatter;
import com.bradanor.webapi.RequestManager;
import com.bradanor.webapi.WebApiClient;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Caches and fetches forecast and observation data.
 * <p>
 * Keeps a central store of forecast data. Individual location objects both request and
 * share data from the central store.
 */
public final class WeatherModel {
    /**
     * Pattern yyyy-MM-dd in UTC, used only by dailyQuery to send a bare date.
     */
    private static final
    DateFormatter dateFormat = new DateFormatter("yyyy-MM-dd", TimeZone.getTimeZone("UTC"));
    /**
     * Maps a boxed Integer location id to its LocationForecasts.
     */
    private final Map locationCache = new HashMap();
    private final ArrayList listeners = new ArrayList();
    /**
     * Active whenever setActiveLocation receives coordinates 0,0; it is never put in
     * locationCache.
     */
    private final LocationForecasts placeholder = new PlaceholderLocation(this);
    private LocationForecasts current = placeholder;
    private UnitSettings unitSystem;
    final WebApiClient client;
    final ScheduledThreadPoolExecutor executor;
    final RequestManager networkMonitor;
    /**
     * Set while a FlushTask is queued; LocationForecasts and FlushTask read and write it on the
     * handler thread.
     */
    boolean flushScheduled = false;
    Handler handler;
    /**
     * Once set, these stay on, and each later setActiveLocation repeats that refresh for the new
     * location.
     */
    private boolean shortRangeRequested;
    private boolean longRangeRequested;

    public WeatherModel(WebApiClient client_, ScheduledThreadPoolExecutor executor_, RequestManager networkMonitor_) {
        unitSystem = WeatherUtils.imperialFormatter;
        handler = new Handler();
        shortRangeRequested = false;
        longRangeRequested = false;
        client = client_;
        executor = executor_;
        networkMonitor = networkMonitor_;
    }

    /**
     * Calls listeners in the order they were added, on the caller's thread: FlushTask calls it
     * from the handler, while the setters call it directly.
     */
    final void notifyListeners() {
        for (Object listener1 : listeners) {
            ForecastListener listener = (ForecastListener) listener1;
            listener.onUpdate();
        }

    }

    public final void addListener(ForecastListener listener) {
        listeners.add(listener);
    }

    public final void removeListener(ForecastListener listener) {
        listeners.remove(listener);
    }

    public final void setUnitSystem(UnitSettings unitSystem_) {
        unitSystem = unitSystem_;
        notifyListeners();
    }

    public final UnitSettings getUnitSystem() {
        return unitSystem;
    }

    /**
     * Mark and sweep: clear every retained flag, re-mark or create the entry for each listed id,
     * then drop unmarked entries. New entries are constructed with retained already true, and a
     * repeated id reuses the same entry. The active location keeps its reference even if its entry
     * is dropped here.
     */
    public final void refreshLocations(List locations_) {
        Iterator iterator = locationCache.values().iterator();
        while (iterator.hasNext()) {
            LocationForecasts entry = (LocationForecasts) iterator.next();
            entry.retained = false;
        }

        for (Object location1 : locations_) {
            LocationSpec location = (LocationSpec) location1;
            int locationId = location.getLocationId();
            LocationForecasts forecasts = (LocationForecasts) locationCache.get(Integer.valueOf(locationId));
            if (forecasts != null) {
                forecasts.retained = true;
            } else {
                forecasts = new LocationForecasts(this, location.getLatitude(), location.getLongitude());
                locationCache.put(Integer.valueOf(locationId), forecasts);
            }
        }

        Iterator iterator1 = locationCache.entrySet().iterator();
        while (iterator1.hasNext()) {
            Map.Entry entry_ = (Map.Entry) iterator1.next();
            LocationForecasts entry = (LocationForecasts) entry_.getValue();
            if (!entry.retained) {
                iterator1.remove();
            }
        }

    }

    /**
     * Determines if a location in the cache has moved too far to be reused.
     *
     * @param location Current cached location
     */
    private static boolean hasMoved(LocationForecasts location, double latitude, double longitude) {
        // A tolerance of 1e-6 degrees matches the six decimals the query builders send.
        return Math.abs(location.latitude - latitude) > 1.0E-06D
                || Math.abs(location.longitude - longitude) > 1.0E-06D;
    }

    /**
     * Replaces the cached entry when it is missing or has moved, then triggers the current and
     * day-0 fetches. Because fetchCurrent publishes its first object at once, a new entry yields
     * non-null conditions and a non-null day 0 whose reports are still null; listeners hear when
     * they arrive.
     */
    public final ForecastSnapshot getSnapshot(int locationId, double latitude, double longitude) {
        LocationForecasts forecasts = (LocationForecasts) locationCache.get(Integer.valueOf(locationId));
        if (forecasts == null || hasMoved(forecasts, latitude, longitude)) {
            forecasts = new LocationForecasts(this, latitude, longitude);
            locationCache.put(locationId, forecasts);
        }
        forecasts.fetchCurrent();
        forecasts.fetchDaily(1);
        return new ForecastSnapshot(forecasts.getCurrent(), forecasts.getDaily(0));
    }

    public final void setActiveLocation(int locationId, double latitude, double longitude) {
        // Exactly 0,0 selects the placeholder, whose fetches do nothing.
        if (latitude == 0.0D && longitude == 0.0D) {
            current = placeholder;
        } else {
            current = (LocationForecasts) locationCache.get(Integer.valueOf(locationId));
            if (current == null || hasMoved(current, latitude, longitude)) {
                current = new LocationForecasts(this, latitude, longitude);
                locationCache.put(Integer.valueOf(locationId), current);
            }
        }
        // Both refreshes may run; they share daily slots and zoneInfo, so days 0 to 2 and the
        // offset are requested only once.
        if (shortRangeRequested) {
            current.refreshShortRange();
        }
        if (longRangeRequested) {
            current.refreshLongRange();
        }

        notifyListeners();
    }

    public final void enableShortRange() {
        shortRangeRequested = true;
        current.refreshShortRange();
        notifyListeners();
    }

    public final void enableLongRange() {
        longRangeRequested = true;
        current.refreshLongRange();
        notifyListeners();
    }

    public final boolean hasPendingHourly() {
        return current.hasPendingHourly();
    }

    /**
     * Covers what refreshShortRange requests: conditions plus the first three days.
     */
    public final boolean hasPendingCurrent() {
        return current.hasPendingCurrent() || current.hasPendingDaily(3);
    }

    /**
     * Scans every cached location for what getSnapshot fetches, conditions and day 0; the
     * placeholder is not in the cache.
     */
    public final boolean hasPendingAny() {
        for (Object aLocationCache : locationCache.values()) {
            LocationForecasts location = (LocationForecasts) aLocationCache;
            if (location.hasPendingCurrent()) {
                return true;
            }
            if (location.hasPendingDaily(1)) {
                return true;
            }
        }

        return false;
    }

    public final ForecastPoint getHourlyForecast(int hour) {
        return current.getHourly(hour);
    }

    public final Date getHourlyStart() {
        return current.getHourlyStart();
    }

    public final DailyForecast getDailyForecast(int day) {
        return current.getDaily(day);
    }

    public final CurrentConditions getCurrentConditions() {
        return current.getCurrent();
    }

    public final String getZoneName() {
        return current.getZoneName();
    }

    static String hourlyQuery(Date time, double lat, double lon) {
        String s = BaronTextProducts.DATE_FORMAT.format(time);
        // Locale.US keeps a dot as the decimal separator, and %.6f turns a latitude of 35.1 into
        // 35.100000.
        return String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&utc=%3$s", lat, lon, s);
    }

    static String dailyQuery(Date time, double lat, double lon) {
        String s = dateFormat.format(time);
        return String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&utc=%3$s", lat, lon, s);
    }

    static String metarQuery(double lat, double lon) {
        // Asks for the nearest report with no time parameter; the radius and age values are fixed.
        return String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&within_radius=100&max_age=70", lat, lon);
    }

    static String utcOffsetQuery(Date time, double lat, double lon) {
        String s = BaronTextProducts.DATE_FORMAT.format(time);
        return String.format(Locale.US, "lat=%1$.6f&lon=%2$.6f&utc=%3$s", lat, lon, s);
    }

    /**
     * Returns the zoneinfo name of the report, mapping US time zone abbreviations
     * when the report carries none.
     */
    static String resolveZoneName(BaronTextProducts$UTCOffsetResult$Report report) {
        // zoneinfo_name takes precedence over timezone; the result is null when the report has
        // neither.
        String result = null;
        if (report.zoneinfo_name != null) {
            result = report.zoneinfo_name;
        } else if (report.timezone != null) {
            result = report.timezone;
            // Only the first letter of a three-letter abbreviation is tested, so standard and
            // daylight forms map to one zone. Other abbreviations are returned unchanged.
            if (result.length() == 3) {
                // For example, CST and CDT both give America/Chicago, AKST gives
                // America/Anchorage, and GMT falls through unchanged.
                switch (result.charAt(0)) {
                    case 'H':
                        result = "Pacific/Honolulu";
                        break;
                    case 'C':
                        result = "America/Chicago";
                        break;
                    case 'M':
                        result = "America/Denver";
                        break;
                    case 'E':
                        result = "America/New_York";
                        break;
                    case 'P':
                        result = "America/Los_Angeles";
                }
            } else if (result.length() == 4 && result.charAt(0) == 'A' && result.charAt(1) == 'K') {
                result = "America/Anchorage";
            }
        }

        return result;
    }
}
