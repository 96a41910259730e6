/*
 * Turns slider movement into an hour index on the forecast panel and starts a reload only when
 * that hour changes.
 */
package com.bradanor.mobilemet;

import android.widget.SeekBar;

import com.flurry.android.FlurryAgent;

final class HourlySeekListener implements SeekBar.OnSeekBarChangeListener {
	final ForecastPageView panel;
	
	HourlySeekListener(final ForecastPageView panel) {
		this.panel = panel;
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// For progress 0 to 100 this gives hours 0 to 23; progress 50 gives 1150 / 100 = 11.
		// Integer division maps several progress steps to one hour, and the check below avoids a
		// reload for each step.
		int hour = (progress * 23) / 100;
		if (hour != panel.sliderIndex) {
			panel.sliderIndex = hour;
			FlurryAgent.logEvent("forecast page: hourly slider did change");
			panel.startLoadTask();			
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) { }

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) { }
}
