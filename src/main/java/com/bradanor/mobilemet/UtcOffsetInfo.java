/*
 * Holds the time an offset was requested for, plus the resolved zone name and whole-hour offset.
 */
package com.bradanor.mobilemet;

import java.util.Date;

public final class UtcOffsetInfo {
    public Date time;
    public String zoneName;
    public int utcOffsetHours;

    public UtcOffsetInfo() {
    }
}
