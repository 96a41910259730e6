/*
 * Radio group handler for the units dialog. It switches the activity's unit formatter, passes it
 * to the weather provider, saves the choice in the app state, logs it and closes the dialog.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.widget.RadioGroup;

import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

final class UnitsCheckedListener
	implements RadioGroup.OnCheckedChangeListener {

	UnitsCheckedListener(final MobileMetActivity activity, final Dialog unitsDialog) {
		this.activity = activity;
		this.dialog = unitsDialog;
    }
	
	final MobileMetActivity activity;
	private final Dialog dialog;

	@Override
	public final void onCheckedChanged(final RadioGroup radioGroup, final int checkedId) {
        // Any checked id other than the metric button, including the English button, selects
        // imperial.
        final boolean metric = checkedId == R.id.metricUnitsButton;

        this.activity.unitSystem = metric ? WeatherUtils.metricFormatter : WeatherUtils.imperialFormatter;
        this.activity.weatherProvider.setUnitSystem(this.activity.unitSystem);
        this.activity.app.setMetric(metric);

        // Compares the formatter references just assigned, so the event always matches the saved
        // choice.
        final String digest = this.activity.unitSystem == WeatherUtils.metricFormatter
                ? "unit system chosen -- metric"
                : "unit system chosen -- english";

        FlurryAgent.logEvent(digest);

        this.dialog.dismiss();
	}
	
}
