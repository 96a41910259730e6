/*
 * Holds a forecast day's views so they are looked up once. The small view gives the root, text and
 * icon of the compact day tile. The large view gives the text, icon and high/low, precipitation
 * and wind lines of the paged detail view. ForecastPanel.bindDay writes into these fields.
 */
package com.bradanor.mobilemet;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wboy.wboystormtracker12.R;

final class DayViewHolder {
	
	/**
	 * Both views must already be inflated from layouts that contain these ids. bindDay accepts a
	 * null largeDayText but uses every other large field without a null check.
	 */
	DayViewHolder(final ExpandablePanel parent, final View smallView, final View largeView) {
		this.panel = parent;
		this.smallRoot = (RelativeLayout)smallView.findViewById(R.id.fcstDaySmall);
		this.smallDayText = (TextView)smallView.findViewById(R.id.dayText);
		this.largeDayText = (TextView)largeView.findViewById(R.id.dayTextLarge);

        this.largeHiLo = (TextView)largeView.findViewById(R.id.dayLohi);
        this.largePrecip = (TextView)largeView.findViewById(R.id.dayPrecip);
        this.largeWind = (TextView)largeView.findViewById(R.id.dayWind);

        this.smallIcon = (ImageView)smallView.findViewById(R.id.dayImage);
		this.largeIcon = (ImageView)largeView.findViewById(R.id.dayImageLarge);
	}
	
	final ExpandablePanel panel;
	
	public final RelativeLayout smallRoot;
	public final TextView smallDayText;
	public final TextView largeDayText;

    public final TextView largeHiLo;
    public final TextView largePrecip;
    public final TextView largeWind;

    public final ImageView smallIcon;
	public final ImageView largeIcon;
	
}
