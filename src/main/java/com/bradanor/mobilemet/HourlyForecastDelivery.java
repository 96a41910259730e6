/*
 * Carries a fetched hourly report from the worker thread to its location: it is posted to the
 * model's handler, and its run stores the report through onHourlyReport on the handler's thread.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$NDFDHourly$Report;

final class HourlyForecastDelivery implements Runnable {
    final HourlyForecastRequest parent;
    private final ForecastPoint hourly;
    private final BaronTextProducts$NDFDHourly$Report report;

    @Override
    public final void run() {
        parent.location.onHourlyReport(hourly, report);
    }

    HourlyForecastDelivery(HourlyForecastRequest parent_, ForecastPoint hourly_, BaronTextProducts$NDFDHourly$Report report_) {
        parent = parent_;
        hourly = hourly_;
        report = report_;
    }
}
