/*
 * Expandable panel for the current conditions page. The constructor looks up every text and image
 * view once. bindConditions then formats the model's current report with the given units and
 * calendar and writes it into those views. The day or night background and icon are swapped only
 * when their resource ids change. expand and collapse switch between a short placeholder and the
 * full conditions table, and change the weight of the more-conditions row to match.
 */
package com.bradanor.mobilemet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.wboy.wboystormtracker12.R;

import java.util.GregorianCalendar;

public final class CurrentConditionsPanel
	extends ExpandablePanel {

	public CurrentConditionsPanel(
		final View basePanel,
		final ItemGroup parent,
		final View textPanel,
		final ImageView toggleImage,
		final WeatherModel dataSource,
		final View backgroundView) {
		
		// textPanel becomes the clickable header and basePanel the panel that getPanel returns.
		super(textPanel, parent, basePanel, toggleImage);
		
		this.dataSource = dataSource;
		this.root = basePanel;
		this.backgroundView = backgroundView;
		
		this.temperatureText = (TextView)basePanel.findViewById(R.id.temperature);
		this.feelsLikeText = (TextView)basePanel.findViewById(R.id.feelsLike);
		this.conditionText = (TextView)basePanel.findViewById(R.id.conditionText);
		this.conditionIcon = (ImageView)basePanel.findViewById(R.id.conditionImage);
		this.timeText = (TextView)basePanel.findViewById(R.id.currentTimeText);
		this.windText = (TextView)basePanel.findViewById(R.id.wind);
		this.dewptText = (TextView)basePanel.findViewById(R.id.dewpt);
		this.humidityText = (TextView)basePanel.findViewById(R.id.humidity);
		this.visibilityText = (TextView)basePanel.findViewById(R.id.visibility);
		this.pressureText = (TextView)basePanel.findViewById(R.id.pressure);

		this.moreConditionsButton = basePanel.findViewById(R.id.moreConditions);
		this.placeholderText = basePanel.findViewById(R.id.currentConditionsPlaceholderText);
		this.moreConditionsTable = basePanel.findViewById(R.id.moreConditionsTable);

		// Starts from the default background so bindConditions can compare resource ids; it does
		// not set backgroundView itself.
		this.backgroundRes = R.drawable.background_default;
        this.background = basePanel.getResources().getDrawable(this.backgroundRes);

		// Weights 36 expanded and 20 collapsed, with zero height, so the row's share of the parent
		// layout's height follows the weight.
		this.expandedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 36f);
		this.collapsedParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 20f);
		
		// The bottom margin is read from the button's layout params before either set replaces
		// them, so both states keep the margin from the inflated layout.
		final LinearLayout.LayoutParams basePanelParams = (LinearLayout.LayoutParams)this.moreConditionsButton.getLayoutParams();
		final int bottomMargin = basePanelParams.bottomMargin;
		this.expandedParams.setMargins(0, 0, 0, bottomMargin);
		this.collapsedParams.setMargins(0, 0, 0, bottomMargin);
	}

	private final WeatherModel dataSource;
	
	private final TextView temperatureText;
	private final TextView feelsLikeText;
	private final TextView conditionText;
	private final TextView timeText;
	
	private final ImageView conditionIcon;
	
	private final TextView windText;
	private final TextView humidityText;
	private final TextView dewptText;
	private final TextView visibilityText;
	private final TextView pressureText;
	
	private final View moreConditionsButton;
	private final View placeholderText;
	private final View moreConditionsTable;
	
	private final View root;
	private final View backgroundView;

	private int backgroundRes;
    private Drawable background;

	@Override
	public final void expand(final int index) {
		// unchanged is still true before the first expand or collapse, so that first call is not
		// logged; super.expand then clears the flag.
		if (!this.unchanged) FlurryAgent.logEvent("currents page: currents panel clicked");
		
		super.expand(index);
		
		this.placeholderText.setVisibility(View.GONE);
		this.moreConditionsTable.setVisibility(View.VISIBLE);
		this.moreConditionsButton.setLayoutParams(this.expandedParams);
	}
	
	@Override
	public final void collapse() {
		super.collapse();
		
		this.placeholderText.setVisibility(View.VISIBLE);
		this.moreConditionsTable.setVisibility(View.GONE);
		this.moreConditionsButton.setLayoutParams(this.collapsedParams);
	}
	
	private final LinearLayout.LayoutParams expandedParams;
	private final LinearLayout.LayoutParams collapsedParams;
	
	/**
	 * Starts at 0, so the first bind applies any icon id other than 0, including -1.
	 */
	private int currentIconRes;
 
	/**
	 * Must run on the UI thread because it writes straight into views. A missing current report is
	 * passed to the formatter as a null report rather than skipped.
	 */
	final void bindConditions(
		final UnitSettings units,
		final GregorianCalendar calendar) {
		
		final CurrentConditions conditions = this.dataSource.getCurrentConditions();
    	final MetarFormatter formatter = new MetarFormatter(conditions == null ? null : conditions.report, units, calendar);
    	
    	final WeatherArt weatherArt = formatter.getWeatherIcon();
    	final boolean daylight = formatter.isDaylight();
    	
    	// The daylight flag picks both the background and the icon, so the two always match in
    	// time of day.
    	final int backgroundRes = daylight ? weatherArt.dayBackground : weatherArt.nightBackground;
    	final int iconRes = daylight ? weatherArt.dayIcon : weatherArt.nightIcon;
    	
	    // The drawable is reloaded and set only on a change, so repeated binds with the same
	    // conditions keep the current background object.
	    if (backgroundRes != this.backgroundRes) {
	    	final Drawable background = this.root.getResources().getDrawable(backgroundRes);
	    	
	    	this.backgroundView.setBackgroundDrawable(background);
	    	this.background = background;
	    	this.backgroundRes = backgroundRes;
	    }

	    if (iconRes != this.currentIconRes) {
	    	this.currentIconRes = iconRes;
	    	
	    	// -1 marks a missing icon and hides the image; it is still stored, so a second -1 in a
	    	// row changes nothing.
	    	if (iconRes == -1) {
	    		this.conditionIcon.setVisibility(View.INVISIBLE);
	    	} else {
	    		this.conditionIcon.setVisibility(View.VISIBLE);
	    		this.conditionIcon.setImageResource(iconRes);
	    	}
	    }
	    
	    final String tempText = formatter.getTemperatureText();
	    final String feelsLikeText = formatter.getFeelsLikeText();
	    
	    this.temperatureText.setText(tempText);
	    
	    // When feels-like text equals the temperature text, e.g. both read 72 degrees, the line is
	    // blanked rather than repeating the value.
	    if (tempText.equals(feelsLikeText)) {
	    	this.feelsLikeText.setText("");
	    } else {
	    	this.feelsLikeText.setText(String.format("Feels like: %1$s", feelsLikeText));
	    }
	    
	    this.conditionText.setText(formatter.getWeatherCode());
	    this.timeText.setText(formatter.getIssueTimeText());
	    
	    this.windText.setText(formatter.getWindText());
	    this.dewptText.setText(formatter.getDewPointText());
	    this.humidityText.setText(formatter.getHumidityText());
	    this.visibilityText.setText(formatter.getVisibilityText());
	    this.pressureText.setText(formatter.getPressureText());
	}

}
