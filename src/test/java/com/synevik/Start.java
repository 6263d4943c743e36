package com.synevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import com.synevik.activity.HelpActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.WelcomeActivity;

/**
 * The start: launches the app's LAUNCHER activity in its host, Robolectric, against the API
 * stand-in, lets the splash run, follows the screens it starts and prints what they show.
 * Run: mvn -q test -Dtest=Start (the device position comes from the location.* settings).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ApiServer api = new ApiServer();
		if (System.getProperty("api.host") == null)
			System.setProperty("api.host", api.start(0));
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		print(welcome);
		// the switch check goes out at once; the splash timer then runs 2 s
		AppTestBase.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return welcome.isFinishing();
		});
		Activity screen = welcome;
		if (shadowOf(screen).peekNextStartedActivity() == null) {
			System.out.println("The splash did not go on: " + AppTestBase.toast());
			return;
		}
		if (HelpActivity.class.getName().equals(shadowOf(screen).peekNextStartedActivity().getComponent().getClassName())) {
			screen = AppTestBase.follow(screen, HelpActivity.class);
			print(screen);
			Button go = (Button) ((android.view.ViewGroup) ((android.support.v4.view.ViewPager) screen
					.findViewById(R.id.help_viewpager)).getAdapter().instantiateItem(new android.widget.FrameLayout(screen), 2)).getChildAt(1);
			go.performClick();
		}
		Activity main = AppTestBase.follow(screen, MainActivity.class);
		AppTestBase.settle(api);
		print(main);
	}

	private static void print(Activity a) {
		System.out.println("==== " + a.getClass().getSimpleName() + " ====");
		System.out.print(AppTestBase.text(a.getWindow().getDecorView()));
	}
}
