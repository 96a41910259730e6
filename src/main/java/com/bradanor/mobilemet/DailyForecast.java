/*
 * Pairs one day's start time (local midnight) with the basic forecast report delivered for it.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$NDFDBasic$Report;

import java.util.Date;

public final class DailyForecast {
    public Date time;
    public BaronTextProducts$NDFDBasic$Report report;
    public DailyForecast() {
    }
}
