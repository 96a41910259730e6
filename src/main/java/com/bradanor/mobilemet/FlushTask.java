package com.bradanor.mobilemet;

final class FlushTask implements Runnable {
    final WeatherModel manager;

    @Override
    public final void run() {
        // Cleared before notifying, so reports delivered during listener callbacks can schedule
        // another flush.
        manager.flushScheduled = false;
        manager.notifyListeners();
    }

    private FlushTask(WeatherModel manager) {
        this.manager = manager;
    }

    FlushTask(WeatherModel manager, byte marker) {
        this(manager);
    }
}
