/*
 * Pairs one hourly slot's UTC time and index (0 to 23) with the hourly forecast report delivered
 * for it.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$NDFDHourly$Report;

import java.util.Date;

public final class ForecastPoint {
    public Date time;
    public int hour;
    public BaronTextProducts$NDFDHourly$Report report;

    public ForecastPoint() {
    }
}
