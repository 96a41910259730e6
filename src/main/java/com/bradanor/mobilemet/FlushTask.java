/*
 * Delayed handler task that closes a batch of reports: it clears the model's flush flag, then
 * notifies listeners.
 */
package com.bradanor.mobilemet;

final class FlushTask implements Runnable {
    final WeatherModel manager;

    @Override
    public final void run() {
        manager.flushScheduled = false;
        manager.notifyListeners();
    }

    FlushTask(WeatherModel manager) {
        this.manager = manager;
    }
}
