// Stands in for the Android device that hosts the app: starts the weather-API stand-in, then the app
// under Robolectric as Android would (the manifest's Application, then the launcher activity), gives it
// a GPS fix, shows each tab, saves a screenshot of each under target/ and prints what each tab shows.
// Run by the README's start command; it is not one of the tests.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.bradanor.mobilemet.MobileMetActivity;
import com.bradanor.testing.AppTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import weatherapi.stub.WeatherApiServer;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	private static final String[] TABS = { "current", "forecast", "map" };

	@Test
	public void start() throws Exception {
		WeatherApiServer server = WeatherApiServer.start();
		try {
			Application app = RuntimeEnvironment.getApplication();
			shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			LocationManager locations = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
			shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
			shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

			for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				Location fix = new Location(provider);
				fix.setLatitude(Double.parseDouble(System.getProperty("lat", "34.7304")));
				fix.setLongitude(Double.parseDouble(System.getProperty("lon", "-86.5861")));
				// Each provider gets this one fix only, while on a device the providers keep
				// sending fresh fixes as long as the app listens.
				fix.setTime(System.currentTimeMillis());
				shadowOf(locations).simulateLocation(fix);
			}
			MobileMetActivity activity = Robolectric.buildActivity(MobileMetActivity.class).setup().get();
			settle(activity, 4);

			TabHost tabs = activity.getTabHost();
			new File("target").mkdirs();
			for (int i = 0; i < TABS.length; i++) {
				tabs.setCurrentTab(i);
				settle(activity, 6);
				File png = new File("target", "tab-" + TABS[i] + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					draw(activity).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("== " + TABS[i] + " tab (" + png + ")");
				print(activity.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView());
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Runs the main looper, with real time for the app's background threads, for the given seconds,
	 * and draws the screen twice a second as a display would.
	 */
	private static void settle(Activity activity, int seconds) throws InterruptedException {
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
			if (i % 5 == 0)
				draw(activity);
		}
	}

	private static Bitmap draw(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Every frame is laid out and drawn at a fixed 480 by 800 pixels, not at the size of a
		// real display.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
