/*
 * Sets the units radio group to the metric or English button according to the app's saved metric
 * flag.
 */
package com.bradanor.mobilemet;

import android.widget.RadioGroup;

import com.wboy.wboystormtracker12.R;

final class UnitsSelectionUpdater
	implements UnitsSelectionListener {

	UnitsSelectionUpdater(final MobileMetActivity activity, final RadioGroup group) {
		this.activity = activity;
        this.unitsGroup = group;
	}
	
	final MobileMetActivity activity;
    private final RadioGroup unitsGroup;
	
	@Override
	public final void updateUnitsSelection() {
		// check fires the group's change listener, which stores the same choice again.
		this.unitsGroup.check(this.activity.app.isMetric() ? R.id.metricUnitsButton : R.id.englishUnitsButton);
	}
	
}
