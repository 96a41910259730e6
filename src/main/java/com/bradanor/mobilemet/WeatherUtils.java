package com.bradanor.mobilemet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wboy.wboystormtracker12.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shared formatting, resource and dialog helpers.
 */
public final class WeatherUtils {
	public static final UnitSettings imperialFormatter;
	public static final UnitSettings metricFormatter;
	public static final String[] WEEKDAY_NAMES;
	public static final String[] COMPASS_POINTS;

	/**
	 * Close failures are swallowed so they never mask the result or an earlier exception.
	 */
	private static void closeQuietly(final Closeable closeable) {
		try {
			closeable.close();
		}
		catch (IOException ex) {
		}
	}

	/**
	 * The stream is closed even if decoding throws. The result is null if the data can't be
	 * decoded.
	 */
	public static Bitmap loadRawBitmap(final Context context, final int n) {
		final InputStream openRawResource = context.getResources().openRawResource(n);
		Bitmap decodeStream;
		try {
			decodeStream = BitmapFactory.decodeStream(openRawResource);
		}
		finally {
			closeQuietly(openRawResource);
		}
		return decodeStream;
	}

	/**
	 * -1 means no image. 4 is INVISIBLE, which keeps the layout space.
	 */
	public static void setImageOrHide(final ImageView imageView, final int imageResource) {
		if (imageResource == -1) {
			imageView.setVisibility(4);
		}
		else {
			imageView.setVisibility(0);
			imageView.setImageResource(imageResource);
		}
	}

	static {
		imperialFormatter = new ImperialFormatter();
		metricFormatter = new MetricFormatter();
		WEEKDAY_NAMES = new String[] { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };
		// 17 entries. N repeats at index 16 so that bearings near 360 map back to north.
		COMPASS_POINTS = new String[] { "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W",
				"WNW", "NW", "NNW", "N" };
	}

	/**
	 * Example: 34 gives 30 and 35 gives 40, since Math.round rounds halves up.
	 */
	public static float roundToTens(final float n) {
		return Math.round(n / 10.0f) * 10.0f;
	}

	/**
	 * 12-hour clock. b adds minutes and b2 appends the short zone name. Example: 14:05 gives "2:05
	 * PM" plus the zone. Hour 0 shows as 12.
	 */
	static String formatTime(final Calendar calendar, final boolean b, final boolean b2) {
		int n = calendar.get(Calendar.HOUR);
		if (n == 0) {
			n = 12;
		}
		String s;
		if (calendar.get(Calendar.AM_PM) == 0) {
			s = "AM";
		}
		else {
			s = "PM";
		}
		String string = null;
		if (b2) {
			final TimeZone timeZone = calendar.getTimeZone();
			string = timeZone.getDisplayName(timeZone.inDaylightTime(calendar.getTime()), 0);
		}
		if (b) {
			final int value = calendar.get(Calendar.MINUTE);
			if (b2) {
				return String.format("%1$d:%2$02d %3$s %4$s", new Object[] { n, value, s, string });
			}
			return String.format("%1$d:%2$02d %3$s", new Object[] { n, value, s });
		}
		else {
			if (b2) {
				return String.format("%1$d%2$s %3$s", new Object[] { n, s, string });
			}
			return String.format("%1$d%2$s", new Object[] { n, s });
		}
	}

	static void logError(final Exception exception) {
		Log.e("BaronWx:Current", exception.toString());
	}

	/**
	 * Takes title and message resource ids. OK dismisses the dialog. The caller shows it.
	 */
	public static Dialog createMessageDialog(final Context context, final int n, final int n2) {
		final Dialog dialog = new Dialog(context, R.style.BaronWxDialogTheme);
		dialog.setContentView(R.layout.message_box);
		dialog.setTitle(n);
		((TextView) dialog.findViewById(R.id.message)).setText(n2);
		((Button) dialog.findViewById(R.id.okButton)).setOnClickListener(new MessageDismissListener(dialog));
		return dialog;
	}
}
