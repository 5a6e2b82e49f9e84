package com.example.espglobalizedcontrol;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import stubs.IotUnitStandIn;

// Starts the stand-in of stubs/ for each test and points the JVM's proxy at it
public abstract class StandInTestCase {

	static final String LOCAL = "http://192.168.4.1:9786";
	static final String GLOBAL = "http://iot-server.example";

	HttpServer standIn;

	@Before
	public void startStandIn() throws Exception {
		standIn = IotUnitStandIn.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.getAddress().getPort()));
		MainActivity.pub_ip = GLOBAL;
		MainActivity.stateRequest = 0;
	}

	// Lets the requests of the test end first; the proxy setting stays, so that nothing goes to the app's fixed addresses
	@After
	public void stopStandIn() throws InterruptedException {
		settle();
		standIn.stop(0);
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// The options menu as the activity itself inflates it
	static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}

	// Selects an item of the activity's own options menu
	static void select(Activity activity, int id) {
		MenuItem item = optionsMenu(activity).findItem(id);
		assertNotNull("menu item " + id, item);
		activity.onOptionsItemSelected(item);
	}

	// Opens the screen that a menu item of MainActivity starts, from the Intent that it fires
	static Activity open(MainActivity main, int id) throws Exception {
		select(main, id);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	// Idles the main looper until the condition holds, for ten seconds at most
	static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	// Waits until every LongOperation sent so far has come back and been handled
	static void settle() throws InterruptedException {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitUntil("the requests", () -> pool.getTaskCount() == pool.getCompletedTaskCount());
		shadowOf(Looper.getMainLooper()).idle();
	}

	// What another client of the unit or server sends, through the same proxy
	static void send(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.getInputStream().readAllBytes();
	}
}
