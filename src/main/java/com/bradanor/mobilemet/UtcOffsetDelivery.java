/*
 * Carries a resolved zone name and offset from the worker thread to its location: it is posted to
 * the model's handler, and its run stores them through onUtcOffset.
 */
package com.bradanor.mobilemet;

final class UtcOffsetDelivery implements Runnable {
    final UtcOffsetRequest parent;
    private final UtcOffsetInfo info;
    private final String zoneName;
    private final int utcOffsetHours;

    @Override
    public final void run() {
        parent.location.onUtcOffset(info, zoneName, utcOffsetHours);
    }

    UtcOffsetDelivery(UtcOffsetRequest parent_, UtcOffsetInfo info_, String zoneName_, int utcOffsetHours_) {
        parent = parent_;
        info = info_;
        zoneName = zoneName_;
        utcOffsetHours = utcOffsetHours_;
    }
}
