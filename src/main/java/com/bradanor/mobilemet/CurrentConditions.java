/*
 * Pairs a five-minute UTC request time with the observation report delivered for it.
 */
package com.bradanor.mobilemet;

import com.bradanor.webapi.BaronTextProducts$Metar$Report;

import java.util.Date;

public final class CurrentConditions {
    public Date time;
    public BaronTextProducts$Metar$Report report;

    public CurrentConditions() {
    }
}
