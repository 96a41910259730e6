/*
 * Runnable that, when run, calls startLapseTimer on the activity it was built with.
 */
package com.bradanor.mobilemet;

final class LapseTicker implements Runnable {
    final TiledProductsActivity activity;

    LapseTicker(final TiledProductsActivity activity) {
		this.activity = activity;
	}

    @Override
	public final void run() {
		this.activity.startLapseTimer();
	}
}
