/*
 * Carries a fetched daily report from the worker thread to its location: it is posted to the
 * model's handler, and its run stores the report through onDailyReport on the handler's thread.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$NDFDBasic$Report;

final class DailyForecastDelivery implements Runnable {
    final DailyForecastRequest parent;
    private final DailyForecast forecast;
    private final BaronTextProducts$NDFDBasic$Report report;

    @Override
    public final void run() {
        parent.location.onDailyReport(forecast, report);
    }

    DailyForecastDelivery(DailyForecastRequest parent_, DailyForecast forecast_, BaronTextProducts$NDFDBasic$Report report_) {
        parent = parent_;
        forecast = forecast_;
        report = report_;
    }
}
