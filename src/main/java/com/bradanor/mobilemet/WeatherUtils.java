/*
 * Shared helpers for the weather screens: the two UnitSettings instances, weekday and
 * compass-point tables, raw bitmap loading, 12-hour time formatting, error logging and a simple
 * message dialog. The static initializer fills every table and formatter once at class load, so
 * the public fields are set before any method here runs.
 */
package com.bradanor.mobilemet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wboy.wboystormtracker12.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

public final class WeatherUtils {
	public static final UnitSettings imperialFormatter;
	public static final UnitSettings metricFormatter;
	public static final String[] WEEKDAY_NAMES;
	public static final String[] COMPASS_POINTS;

	/**
	 * Swallows only IOException from close, so a failed close never replaces the decode result or
	 * its exception.
	 */
	private static void closeQuietly(final Closeable closeable) {
		try {
			closeable.close();
		}
		catch (IOException ex) {
		}
	}

	public static Bitmap loadRawBitmap(final Context context, final int resourceId) {
		final InputStream stream = context.getResources().openRawResource(resourceId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(stream);
		}
		finally {
			// The finally block closes the stream even if decoding throws.
			closeQuietly(stream);
		}
		return bitmap;
	}

	/**
	 * -1 means no image. INVISIBLE keeps the layout space.
	 */
	public static void setImageOrHide(final ImageView imageView, final int imageResource) {
		if (imageResource == -1) {
			imageView.setVisibility(View.INVISIBLE);
		}
		else {
			imageView.setVisibility(View.VISIBLE);
			imageView.setImageResource(imageResource);
		}
	}

	static {
		imperialFormatter = new ImperialFormatter();
		metricFormatter = new MetricFormatter();
		WEEKDAY_NAMES = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		// Seventeen entries: N repeats at the end so index 16, reached for directions near 360 by
		// MetarFormatter, still maps to north.
		COMPASS_POINTS = new String[] { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W",
				"WNW", "NW", "NNW", "N" };
	}

	public static float roundToTens(final float n) {
		// Rounds to the nearest multiple of ten: 34 gives 30, 35 gives 40, and -35 gives -30
		// because Math.round rounds halves up.
		return Math.round(n / 10.0f) * 10.0f;
	}

	/**
	 * 12-hour clock. withMinutes adds minutes and withZone appends the short zone name. Example:
	 * 14:05 gives "2:05 PM" plus the zone. Hour 0 shows as 12.
	 */
	static String formatTime(final Calendar calendar, final boolean withMinutes, final boolean withZone) {
		int hour = calendar.get(Calendar.HOUR);
		if (hour == 0) {
			hour = 12;
		}
		String amPm;
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			amPm = "AM";
		}
		else {
			amPm = "PM";
		}
		String zoneName = null;
		if (withZone) {
			final TimeZone timeZone = calendar.getTimeZone();
			// The daylight flag picks the summer or standard short name for the calendar's own
			// instant.
			zoneName = timeZone.getDisplayName(timeZone.inDaylightTime(calendar.getTime()), TimeZone.SHORT);
		}
		if (withMinutes) {
			final int minute = calendar.get(Calendar.MINUTE);
			if (withZone) {
				return String.format("%1$d:%2$02d %3$s %4$s", hour, minute, amPm, zoneName);
			}
			return String.format("%1$d:%2$02d %3$s", hour, minute, amPm);
		}
		else {
			if (withZone) {
				return String.format("%1$d%2$s %3$s", hour, amPm, zoneName);
			}
			// Without minutes the hour and marker join with no space, e.g. 2PM.
			return String.format("%1$d%2$s", hour, amPm);
		}
	}

	static void logError(final Exception exception) {
		Log.e("BaronWx:Current", exception.toString());
	}

	public static Dialog createMessageDialog(final Context context, final int titleId, final int messageId) {
		final Dialog dialog = new Dialog(context, R.style.BaronWxDialogTheme);
		dialog.setContentView(R.layout.message_box);
		dialog.setTitle(titleId);
		((TextView) dialog.findViewById(R.id.message)).setText(messageId);
		((Button) dialog.findViewById(R.id.okButton)).setOnClickListener(new MessageDismissListener(dialog));
		// The dialog is returned unshown, so the caller must show it.
		return dialog;
	}
}
