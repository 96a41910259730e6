/*
 * Fills the forecast page header for the hour at the slider position on a worker task.
 * onPreExecute, on the UI thread, formats the hourly forecast into texts and resource ids.
 * doInBackground loads the new background drawable and builds a cross-fade from the current one.
 * onPostExecute, back on the UI thread, applies the result to the owner's views. Each phase passes
 * its results to the next through this object's fields, and both UI-thread phases do nothing once
 * the owner's loadCounter has moved past requestId.
 */
package com.bradanor.mobilemet;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.view.View;

final class BackgroundTransitionTask
	extends AsyncTask<Object, Object, Object> {
	
	/**
	 * requestId should be the owner's loadCounter value when the task is created, so that a later
	 * request makes this one stale.
	 */
	public BackgroundTransitionTask(final ForecastPageView owner, final int requestId) {
		this.owner = owner;
		this.requestId = requestId;
		
		this.ready = false;
		this.transitionStarted = false;
		this.iconChanged = false;
	}
	
	private final int requestId;
	final ForecastPageView owner;
	
	@Override
	protected final void onPreExecute() {
		// Only the most recently started request updates the page
        if (this.requestId != owner.loadCounter) return;

        // A null hourly forecast still yields a formatter, built with a null report, so the fields
        // are filled either way.
        owner.updateCurrentHour();
		
		final ForecastPoint hourlyForecast = owner.dataSource.getHourlyForecast(owner.sliderIndex);
    	final HourlyForecastFormatter formatter = new HourlyForecastFormatter(hourlyForecast == null ? null : hourlyForecast.report, owner.units);

    	this.titleText = formatter.getTemperatureText();
    	this.subtitleText = formatter.getPrecipText();
    	this.detailText = formatter.getConditionText();
		
		this.backgroundRes = formatter.backgroundRes;
		this.iconRes = formatter.iconRes;
		
		// Read by doInBackground; it stays false when the request was already stale, so the worker
		// phase does nothing.
		this.ready = true;
	}
	
	String titleText;
	String subtitleText;
	String detailText;

	boolean ready;
	
    int backgroundRes;
    int iconRes;
    
    Drawable newBackground;
    TransitionDrawable transitionDrawable;
    
    boolean transitionStarted;
    boolean iconChanged;

	@Override
	protected final Object doInBackground(final Object... params) {
		if (this.ready) {
			// Compared against owner.shownIconRes, which onPostExecute sets to the last iconRes it
			// showed.
			if (this.iconRes != owner.shownIconRes) iconChanged = true;
		
			// The drawable is loaded only when the resource id differs from the one shown;
			// otherwise transitionStarted stays false and the header keeps its background.
			if (!this.isCancelled() && this.backgroundRes != owner.backgroundRes) {
				this.newBackground = owner.pageView.getResources().getDrawable(this.backgroundRes);
				if (this.newBackground != null) {
					// The old background is layer 0 and the new one layer 1, so startTransition
					// fades from the old image to the new one.
					final Drawable[] layers = new Drawable[] { owner.background, this.newBackground };
					this.transitionDrawable = new TransitionDrawable(layers);
					this.transitionStarted = true;
				}
			}
		}
		
		return null;
	}

	@Override
    protected final void onPostExecute(final Object result) {
        if (this.requestId != owner.loadCounter) return;

        final ForecastPageView owner = this.owner;

	    owner.temperatureText.setText(this.titleText);
	    owner.precipChanceText.setText(this.subtitleText);
	    owner.conditionText.setText(this.detailText);

	    // The header background, owner.background and owner.backgroundRes are only replaced
	    // together, so the next task's comparison and starting layer match what is on screen.
	    if (this.transitionStarted && this.transitionDrawable != null) {
		    owner.headerView.setBackgroundDrawable(this.transitionDrawable);

		    // Fades over 400 milliseconds.
		    this.transitionDrawable.startTransition(400);
		    owner.background = this.newBackground;
		    owner.backgroundRes = this.backgroundRes;
	    }

	    if (this.iconChanged) {
		    // -1 hides the image and leaves shownIconRes as it was, so the next -1 again counts as a
		    // change.
		    if (this.iconRes == -1) {
			    owner.conditionImage.setVisibility(View.INVISIBLE);
		    } else {
			    owner.conditionImage.setVisibility(View.VISIBLE);
			    owner.conditionImage.setImageResource(this.iconRes);
			    owner.shownIconRes = this.iconRes;
		    }
	    }
    }
    
}
