/*
 * Base class for the Robolectric app tests. Before each test it starts a new StubServer and resets
 * the static fields the app keeps between screens; after each test it stops the server. waitFor
 * polls a condition while idling the main looper. loginAs and rob call the app's own business
 * classes and block until their listener fires. The remaining helpers build activities, follow
 * started intents, simulate touches and location fixes, and find, read or click views.
 */
package com.android.rundriver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.devlib.listener.OnResultListener;
import com.android.devlib.model.BaseBean;
import com.android.rundriver.activity.MainActivity;
import com.android.rundriver.activity.myorder.DoonOrderFragment;
import com.android.rundriver.activity.myorder.MyOrderMainActivity;
import com.android.rundriver.activity.ordersource.OrderSourceActivity;
import com.android.rundriver.activity.ordersource.RobOrderActivity;
import com.android.rundriver.activity.ordersource.model.OrderBiz;
import com.android.rundriver.activity.userinfo.model.UserinfoBiz;
import com.android.rundriver.application.MyApplication;
import com.android.rundriver.host.StubServer;
import com.android.rundriver.service.MyReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Starts a fresh server stand-in for each test and clears the app's static state. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Protected so a test can swap it for a server with other data; stopServer then stops
	 * whichever one is current.
	 */
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer();
		// Static fields outlive a single test in the same JVM; for example, a userBean left behind
		// by loginAs would make the next test start logged in.
		MyApplication.userBean = null;
		MyApplication.isOpenPush = true;
		MyApplication.sqlitedb = null;
		MyApplication.sqLiteDBHelper = null;
		MainActivity.isLaunch = false;
		// Clears the shared list rather than replacing it, so existing references to it see the
		// empty list.
		MyReceiver.voiceNames.clear();
		OrderSourceActivity.isLaunching = false;
		OrderSourceActivity.handler = null;
		RobOrderActivity.isLaunching = false;
		MyOrderMainActivity.handler = null;
		DoonOrderFragment.handler = null;
		// The host knows every sound the app plays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
	}

	@After
	public void stopServer() {
		// Stops the server the test ended with, including one a test put in place itself.
		server.stop();
	}

	protected MyApplication app() {
		return (MyApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (replies arrive on it), at most 15 s. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Polls roughly every 20 ms, so there are at most about 750 rounds before the deadline.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Idling runs everything queued on the main looper, including work posted there from
			// background threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		// A last check after the deadline, so a condition met during the final sleep still passes;
		// otherwise the test fails with this message.
		assertTrue("condition not met in time", condition.call());
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Looks at the newest toast only, so an earlier matching toast followed by a
				// different one does not count.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Logs in through the app's own UserinfoBiz, as LoginActivity does. */
	protected void loginAs(String phone) throws Exception {
		// A one-element array lets the anonymous listener set a flag that this method reads.
		final boolean[] done = { false };
		// The status in the listener is ignored: the wait ends on any reply, success or failure,
		// and the result shows up in the app's state.
		UserinfoBiz.getInstance().login(app(), phone, "123456", "0", "32.05", "118.78", new OnResultListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				done[0] = true;
			}
		});
		// Blocks the test until the reply has been handled on the main looper.
		waitFor(() -> done[0]);
	}

	/** Grabs the order through the app's own OrderBiz, as RobOrderActivity does. */
	protected void rob(String orderId) throws Exception {
		final boolean[] done = { false };
		OrderBiz.getInstance().robOrder(app(), orderId, new OnResultListener() {
			@Override
			public void onResult(int status, String text, BaseBean bean) {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
	}

	protected <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the activity through create, start, post-create, resume and visible, in that
		// order.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the activity that the given one asked for last. */
	protected Activity next(Activity from) {
		// Takes the intent off the shadow's list, so a later call returns a different intent or
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started", intent != null);
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** A finger drawn over the view from one height to another. */
	protected static void drag(View view, float fromY, float toY) {
		long time = SystemClock.uptimeMillis();
		// Down, one move at the midpoint, then up 100 ms later, all at x 100; e.g. dragging from
		// 800 to 200 passes through 500.
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, 100, (fromY + toY) / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	/** A location fix from the network provider, as the location stand-in listens to it. */
	protected void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		// Handed to the shadow LocationManager, which passes it to the listeners registered for
		// the network provider.
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		// Runs whatever those listeners posted to the main looper before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first view under root that shows the text. */
	protected static View withText(View root, String text) {
		// Depth-first, root before children, so the first match in layout order wins; only an
		// exact match of the whole text counts.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void setText(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		// performClick returns false when the view has no click listener, which fails the test; an
		// unknown id gives null and throws.
		assertTrue("not clickable: " + id, view.performClick());
	}
}
