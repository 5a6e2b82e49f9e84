package com.example.espglobalizedcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends StandInTestCase {

	static final int[] SWITCHES = { R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4, R.id.switch5 };

	static boolean checked(MainActivity activity, int n) {
		return ((Switch) activity.findViewById(SWITCHES[n - 1])).isChecked();
	}

	@Test
	public void opensInGlobalModeAndAsksTheServerForTheStartState() throws Exception {
		send(GLOBAL + "/office_use/for_client/Server_Main_File.php?btn2=ON");
		MainActivity activity = launch();
		settle();

		assertEquals("Global", text(activity, R.id.textView11));
		assertTrue("the start state is shown", checked(activity, 2));
		assertEquals("N/A", text(activity, R.id.textView1));
		assertEquals(6, optionsMenu(activity).size());
		assertNull("no error", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshReadsTheButtonsFromTheServerInGlobalAndFromTheUnitInLocal() throws Exception {
		MainActivity activity = launch();
		settle();
		send(GLOBAL + "/office_use/for_client/Server_Main_File.php?btn2=ON");
		click(activity, R.id.button1);
		waitUntil("switch 2 on", () -> checked(activity, 2));
		assertEquals("N/A", text(activity, R.id.textView1));
		assertFalse(checked(activity, 1));
		settle();

		send(LOCAL + "/app_ctrl_page?btn4=ON");
		select(activity, R.id.local);
		click(activity, R.id.button1);
		waitUntil("switch 4 on", () -> checked(activity, 4));
		assertEquals("27", text(activity, R.id.textView1));
		assertTrue(checked(activity, 2));
	}

	@Test
	public void switchesSendTheirStateToTheServerInGlobalAndToTheUnitInLocal() throws Exception {
		MainActivity activity = launch();
		((Switch) activity.findViewById(R.id.switch3)).setChecked(true);
		select(activity, R.id.local);
		((Switch) activity.findViewById(R.id.switch5)).setChecked(true);
		((Switch) activity.findViewById(R.id.switch3)).setChecked(false);
		((Switch) activity.findViewById(R.id.switch1)).setChecked(true);
		settle();

		// read back through a new screen, in Global, from the server
		select(activity, R.id.global);
		MainActivity again = launch();
		settle();
		click(again, R.id.button1);
		waitUntil("switch 5 on", () -> checked(again, 5));
		assertTrue(checked(again, 1));
		assertFalse(checked(again, 3));
	}

	@Test
	public void menuSwitchesTheMode() {
		MainActivity activity = launch();

		select(activity, R.id.local);
		assertEquals("Local", text(activity, R.id.textView11));
		assertEquals(LOCAL, MainActivity.pub_ip);
		assertTrue(ShadowToast.showedToast("Please make sure that you are locally connected to IoT Unit"));

		select(activity, R.id.global);
		assertEquals("Global", text(activity, R.id.textView11));
		assertEquals(GLOBAL, MainActivity.pub_ip);
		assertEquals("Remote Access", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensTheSettingsScreensAndKeepsTwoOfThemToLocal() throws Exception {
		MainActivity activity = launch();
		settle();

		int shown = ShadowToast.shownToastCount();
		select(activity, R.id.gn_config);
		select(activity, R.id.nw_info);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(shown + 2, ShadowToast.shownToastCount());
		assertEquals("It works only on Local", ShadowToast.getTextOfLatestToast());
		assertTrue(open(activity, R.id.nw_config) instanceof NetworkConfigMainActivity);

		select(activity, R.id.local);
		assertTrue(open(activity, R.id.gn_config) instanceof GenConfigMainActivity);
		assertTrue(open(activity, R.id.nw_info) instanceof NetworkInfoMainActivity);

		select(activity, R.id.about_us);
		assertEquals("Smart Home IoT", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backAsksBeforeLeaving() {
		MainActivity staying = launch();
		staying.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit", shadowOf(dialog).getTitle().toString());
		assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(staying.isFinishing());

		MainActivity leaving = launch();
		leaving.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(leaving.isFinishing());
		Intent home = shadowOf(leaving).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void unreachableUnitShowsTheErrorAsAToastAndTheScreensGoOn() throws Exception {
		standIn.stop(0);
		MainActivity activity = launch();
		waitUntil("the error of the start request", () -> ShadowToast.shownToastCount() == 1);

		select(activity, R.id.local);
		int shown = ShadowToast.shownToastCount();
		NetworkInfoMainActivity info = (NetworkInfoMainActivity) open(activity, R.id.nw_info);
		waitUntil("the error of the network info", () -> ShadowToast.shownToastCount() == shown + 1);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertEquals("", text(info, R.id.textView3));

		// the refresh toasts its address and its URL, then the error
		click(activity, R.id.button1);
		waitUntil("the error of the refresh", () -> ShadowToast.shownToastCount() == shown + 4);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertFalse(activity.isFinishing());
		assertEquals("Local", text(activity, R.id.textView11));
	}
}
