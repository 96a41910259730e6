/*
 * Click handler on one day's small view. It asks the panel's controller to activate basePanel at
 * dayIndex, the day's position, from 0 to 6, in the order ForecastPanel builds its days.
 */
package com.bradanor.mobilemet;

import android.view.View;

final class DayClickListener
	implements View.OnClickListener {
	
	public DayClickListener(final ForecastPanel parent, final ExpandablePanel basePanel, final int dayIndex) {
		this.panel = parent;
		this.dayIndex = dayIndex;
		this.basePanel = basePanel;
	}
	
	final ForecastPanel panel;
	
	private final int dayIndex;
	private final ExpandablePanel basePanel;
	
	@Override
	public final void onClick(final View view) {
		this.panel.getController().activate(this.basePanel, this.dayIndex);
	}
	
}
