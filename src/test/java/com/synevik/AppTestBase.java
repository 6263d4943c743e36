/*
 * Gives the app tests their setup and helpers. Before each test it starts an ApiServer, points the
 * app at it through the api.host property, sets the location properties and resets
 * ProjectApplication's static state. After each test it stops the server and removes leftover
 * windows. The static helpers drive activities the way a user would and wait for the app's
 * asynchronous work: start and follow open activities, type and click act on views, settle waits
 * until requests stop, and text and toast read back what the screen shows.
 */
package com.synevik;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;
import com.synevik.config.ProjectApplication;
import com.synevik.config.UserSave;

/** Runs each test against a fresh API stand-in, with the device located in Hangzhou. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ApiServer api;

	@Before
	public void startApi() throws Exception {
		api = new ApiServer();
		// The host returned by start(0) becomes the api.host property, which AccountTest also uses
		// to build expected URLs.
		System.setProperty("api.host", api.start(0));
		System.setProperty("location.lat", "30.2741");
		System.setProperty("location.lng", "120.1551");
		System.setProperty("location.city", "杭州市");
		System.setProperty("location.district", "西湖区");
		System.setProperty("location.address", "浙江省杭州市西湖区");
		// the app's statics outlive a test in Robolectric's sandbox: start each test as a new run does
		ProjectApplication.save = new UserSave();
		ProjectApplication.taskManager = null;
		ProjectApplication.mlatitude = ProjectApplication.mlontitude = 0;
		ProjectApplication.cityLBS = ProjectApplication.addressLBS = ProjectApplication.cityLBSID = "";
		ProjectApplication.SelectCityId = ProjectApplication.SelectCityName = ProjectApplication.SelectCityLevel = "";
		ProjectApplication.selectCityParID = ProjectApplication.selectCityParName = ProjectApplication.userState = "";
	}

	/** Logs the stand-in's user in the way the login screen keeps it. */
	protected void loginAs(String userId) {
		// Copies the server record's fields into the saved user and persists it, skipping the
		// login screen. The userId must exist on the server, because find returns null for an
		// unknown one.
		com.alibaba.fastjson.JSONObject u = api.find("users", "userId", userId);
		UserSave save = ProjectApplication.save;
		save.userId = userId;
		save.userName = u.getString("userName");
		save.nickName = u.getString("nickName");
		save.tel = u.getString("mobilePhone");
		save.email = u.getString("email");
		save.grade = u.getString("userRank");
		save.photoUrl = u.getString("userPhoto");
		save.saveUser(ProjectApplication.mContext);
	}

	@After
	public void stopApi() {
		api.stop();
		// countdown timers and image loads outlive a test: detach its windows so that they lay nothing out in the next one
		android.view.WindowManagerGlobal wm = android.view.WindowManagerGlobal.getInstance();
		// Iterates over a copy, because removing views changes the global window list.
		for (View v : new java.util.ArrayList<View>(wm.getWindowViews()))
			wm.removeView(v, true);
	}

	/** Lets the main looper and the requests run until the condition holds (at most 15 s). */
	public static void waitFor(BooleanSupplier condition) {
		// Uses a 15 s deadline in real time. Each round advances the main looper by 16 ms of
		// virtual time, then sleeps 10 ms of real time so that work on other threads, such as the
		// server's replies, can progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			// a frame's worth of time, so that layout passes run too
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets the app run until it has sent no request for a while and its main looper is idle. */
	public static void settle(ApiServer api) {
		long begin = System.currentTimeMillis();
		// Done once 300 ms of real time pass with no new request, counted from the later of the
		// call and the last request, so even a step with no requests waits at least 300 ms.
		waitFor(() -> System.currentTimeMillis() - Math.max(begin, api.lastRequest) > 300);
	}

	/** Runs the steps while the app's requests are held back, as on a slow network, then sends them. */
	public static <T> T beforeReplies(Supplier<T> steps) {
		// While the steps run, AsyncTasks queue on a paused executor. After the override is reset,
		// runAll executes them, even if the steps threw.
		PausedExecutorService held = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(held);
		try {
			return steps.get();
		} finally {
			ShadowPausedAsyncTask.reset();
			held.runAll();
		}
	}

	/** Starts an activity the way the system does, up to onResume. */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setup() runs create, start, postCreate, resume and visible, so the activity has a window
		// and its views get laid out.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Starts the activity another one asked for, with that intent. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Fails when the activity started nothing or started a different class; when nothing was
		// started, the message shows null.
		if (next == null || !expected.getName().equals(next.getComponent().getClassName()))
			throw new AssertionError("expected " + expected.getSimpleName() + ", got " + next);
		return start(expected, next);
	}

	public static String toast() {
		// Returns null when no toast has been shown.
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	/** The visible text of a view tree, one line per text view. */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Skips hidden and zero-height views along with their subtrees, so only text that was
		// actually laid out counts.
		if (v.getVisibility() != View.VISIBLE || v.getHeight() == 0)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}

	/**
	 * Sets the text directly, which runs text watchers but sends no key events.
	 */
	public static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	public static void click(Activity a, int id) {
		// performClick calls the click listener synchronously; any work it starts still needs
		// settle or waitFor.
		a.findViewById(id).performClick();
	}
}
