package com.example.espglobalizedcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends StandInTestCase {

	static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	static MainActivity launchLocal() throws Exception {
		MainActivity main = launch();
		select(main, R.id.local);
		settle();
		return main;
	}

	@Test
	public void generalSettingsLoadAndApplyMailAndThreshold() throws Exception {
		MainActivity main = launchLocal();
		Activity config = open(main, R.id.gn_config);
		waitUntil("the mail id", () -> text(config, R.id.editText1).equals("owner@example.com"));
		assertEquals("30", text(config, R.id.editText2));

		type(config, R.id.editText1, "me@home.example");
		type(config, R.id.editText2, "45");
		click(config, R.id.button1);
		waitUntil("the unit's Ok", () -> ShadowToast.showedToast("Configured Successfully"));

		Activity again = open(main, R.id.gn_config);
		waitUntil("the new mail id", () -> text(again, R.id.editText1).equals("me@home.example"));
		assertEquals("45", text(again, R.id.editText2));
	}

	@Test
	public void networkSettingsOnTheUnitInLocal() throws Exception {
		MainActivity main = launchLocal();
		Activity config = open(main, R.id.nw_config);
		waitUntil("the connection status", () -> text(config, R.id.textView4).equals("Connected"));
		assertEquals("HomeWiFi", text(config, R.id.editText1));
		assertEquals("homepass", text(config, R.id.editText2));
		assertEquals("192.168.1.50", text(config, R.id.editText3));
		assertEquals("255.255.255.0", text(config, R.id.editText4));
		assertEquals("192.168.1.1", text(config, R.id.editText5));
		assertTrue(config.findViewById(R.id.editText3).isEnabled());

		type(config, R.id.editText1, "Attic Net");
		type(config, R.id.editText2, "p&ss");
		click(config, R.id.button1);
		assertEquals(LOCAL + "/config.html?ssid=Attic+Net&password=", ShadowToast.getTextOfLatestToast());

		Activity again = open(main, R.id.nw_config);
		waitUntil("the new ssid", () -> text(again, R.id.editText1).equals("Attic Net"));
		assertEquals("p&ss", text(again, R.id.editText2));
	}

	@Test
	public void networkSettingsThroughTheServerInGlobal() throws Exception {
		MainActivity main = launch();
		settle();
		Activity config = open(main, R.id.nw_config);
		assertEquals("Connect with Local for ip, nm, gw configuration", ShadowToast.getTextOfLatestToast());
		assertFalse(config.findViewById(R.id.editText3).isEnabled());
		assertFalse(config.findViewById(R.id.editText4).isEnabled());
		assertFalse(config.findViewById(R.id.editText5).isEnabled());
		waitUntil("the ssid", () -> text(config, R.id.editText1).equals("HomeWiFi"));

		type(config, R.id.editText1, "Cellar");
		type(config, R.id.editText2, "psk2");
		click(config, R.id.button1);
		assertEquals(GLOBAL + "/office_use/device/Server_Main_File.php?ssid=Cellar&psk=",
				ShadowToast.getTextOfLatestToast());

		// reads back from the unit itself
		select(main, R.id.local);
		Activity again = open(main, R.id.nw_config);
		waitUntil("the new ssid", () -> text(again, R.id.editText1).equals("Cellar"));
		assertEquals("psk2", text(again, R.id.editText2));
	}

	@Test
	public void networkInfoLoadsAndRefreshes() throws Exception {
		MainActivity main = launchLocal();
		Activity info = open(main, R.id.nw_info);
		waitUntil("the ssid", () -> text(info, R.id.textView3).equals("HomeWiFi"));
		assertEquals("192.168.1.50", text(info, R.id.textView6));
		assertEquals("255.255.255.0", text(info, R.id.textView9));
		assertEquals("192.168.1.1", text(info, R.id.textView12));

		send(LOCAL + "/config.html?ssid=Garage&password=x");
		click(info, R.id.button1);
		waitUntil("the new ssid", () -> text(info, R.id.textView3).equals("Garage"));
	}

	@Test
	public void settingsScreensMenuToastsTheMode() throws Exception {
		MainActivity main = launchLocal();
		for (int screen : new int[] { R.id.gn_config, R.id.nw_config, R.id.nw_info }) {
			Activity activity = open(main, screen);
			assertEquals(2, optionsMenu(activity).size());
			select(activity, R.id.global);
			assertEquals("Its Global", ShadowToast.getTextOfLatestToast());
			select(activity, R.id.local);
			assertEquals("Its Local", ShadowToast.getTextOfLatestToast());
		}
	}
}
