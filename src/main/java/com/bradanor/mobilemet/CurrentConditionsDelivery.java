/*
 * Carries a fetched observation report from the worker thread to its location: it is posted to the
 * model's handler, and its run stores the report through onCurrentReport on the handler's thread.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$Metar$Report;

final class CurrentConditionsDelivery implements Runnable {
    final CurrentConditionsRequest parent;
    private final CurrentConditions current;
    private final BaronTextProducts$Metar$Report report;

    @Override
    public final void run() {
        parent.location.onCurrentReport(current, report);
    }

    CurrentConditionsDelivery(CurrentConditionsRequest parent_, CurrentConditions current_, BaronTextProducts$Metar$Report report_) {
        parent = parent_;
        current = current_;
        report = report_;
    }
}
