/*
 * Callback the model invokes after batched reports, unit changes or active-location changes.
 */
package com.bradanor.mobilemet;

public interface ForecastListener {
    void onUpdate();
}
