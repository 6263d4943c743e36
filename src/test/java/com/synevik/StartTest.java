package com.synevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Test;

import com.synevik.activity.HelpActivity;
import com.synevik.activity.LoginActivity;
import com.synevik.activity.MainActivity;
import com.synevik.activity.WelcomeActivity;

/** The start: splash, first-launch guide, main screen with its five tabs. */
public class StartTest extends AppTestBase {

	@Test
	public void firstLaunchGoesThroughTheGuideToTheFilledMainScreen() {
		Activity welcome = start(WelcomeActivity.class, null);
		waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return welcome.isFinishing();
		});
		Activity help = follow(welcome, HelpActivity.class);
		ViewPager pages = help.findViewById(R.id.help_viewpager);
		((ViewGroup) pages.getAdapter().instantiateItem(new FrameLayout(help), 2)).getChildAt(1).performClick();
		MainActivity main = follow(help, MainActivity.class);
		settle(api);
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		String home = text(main.getWindow().getDecorView());
		assertTrue(home, home.contains("杭州") && home.contains("美食") && home.contains("PV：¥1.20")
				&& home.contains("一元特购开启") && home.contains("火锅满百减二十") && home.contains("西湖小馆"));
		// pulled down, the home screen reloads and closes its header again
		ViewGroup refresh = main.findViewById(R.id.refresh_root);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 100 }, { MotionEvent.ACTION_MOVE, 600 }, { MotionEvent.ACTION_UP, 600 } })
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		assertTrue(refresh.getChildAt(0).getLayoutParams().height > 0);
		settle(api);
		assertEquals(0, refresh.getChildAt(0).getLayoutParams().height);

		tabs.setCurrentTab(1);
		settle(api);
		assertEquals("near", tabs.getCurrentTabTag());
		assertTrue(text(main.getWindow().getDecorView()).contains("西湖小馆"));
		tabs.setCurrentTab(2);
		settle(api);
		assertEquals("shop", tabs.getCurrentTabTag());
		assertTrue(text(main.getWindow().getDecorView()).contains("苏打饼干"));
		for (int tab = 3; tab <= 4; tab++) {
			tabs.setCurrentTab(tab);
			settle(api);
			// logged out, the cart and mine tabs send the user to log in
			assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
