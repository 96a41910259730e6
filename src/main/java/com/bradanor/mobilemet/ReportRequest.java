/*
 * Base for one retried web request. run fetches path with query through the model's client, parsed
 * as reportClass, then asks the subclass's validateResponse to check the object and post its
 * delivery to the handler. A false return or any exception counts as failure and reschedules this
 * same instance on the model's executor, so attempts carries over from try to try.
 */
package com.bradanor.mobilemet;

import android.util.Log;

import java.util.concurrent.TimeUnit;

abstract class ReportRequest implements Runnable {
    final Object payload;
    final WeatherModel manager;
    final String path;
    final String query;
    final Class reportClass;
    int attempts;

    abstract boolean validateResponse(Object payload, Object response);

    @Override
    public void run() {
        // When the network monitor reports busy, this run makes no request and schedules no retry.
        if (!manager.networkMonitor.isBusy()) {
            boolean success = false;
            try {
                Object response = manager.client.getObject(path, query, reportClass);
                if (validateResponse(payload, response)) {
                    success = true;
                } else {
                    Log.e("BaronWx:HourlyForecast", String.format("Invalid report (%1$s?%2$s)\n", path, query));
                }
            } catch (Exception e) {
                Log.e("BaronWx:HourlyForecast", String.format("%1$s?%2$s: %3$s\n", path, query, e.toString()));
            } finally {
                // Failed requests are retried after five seconds, up to six attempts in all.
                if (!success && ++attempts < 6) {
                    manager.executor.schedule(this, 5L, TimeUnit.SECONDS);
                }
            }
        }
    }

    ReportRequest(WeatherModel manager_, String path_, String query_, Object payload_, Class reportClass_) {
        manager = manager_;
        path = path_;
        query = query_;
        payload = payload_;
        reportClass = reportClass_;
        attempts = 0;
    }
}
