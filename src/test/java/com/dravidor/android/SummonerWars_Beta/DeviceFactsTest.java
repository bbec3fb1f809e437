/*
 * Checks what PlaydekActivity tells the engine about the device: its name, storage folders, device
 * type, app version, GL ES version and network state. It also covers opening a URL, UUID
 * generation, exit and the static digest helpers. Each test first prepares the Robolectric device
 * with Device.setUp and then launches the activity.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.HexFormat;
import java.util.UUID;

/**
 * What PlaydekActivity tells the engine about the device, and its small helpers.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceFactsTest
{
	@Test
	public void deviceFacts() throws Exception
	{
		Device.setUp(true);
		PlaydekActivity game = Device.launch().get();
		// The name joins the manufacturer to the model with a capital first letter. A model that
		// already starts with the manufacturer is not doubled, so both models give the same name.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("samsung SM-G900");
		assertEquals("Samsung SM-G900", game.FS_GetDeviceName(0));
		ShadowBuild.setModel("SM-G900");
		assertEquals("Samsung SM-G900", game.FS_GetDeviceName(0));

		// Folder codes 1, 2 and 3 give the external files folder, the internal files folder and
		// the external storage root; any other code, such as 4, gives an empty string.
		assertEquals(game.getExternalFilesDir(null).getAbsolutePath(), game.FS_GetDirectoryPath(1));
		assertEquals(game.getFilesDir().getAbsolutePath(), game.FS_GetDirectoryPath(2));
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(), game.FS_GetDirectoryPath(3));
		assertEquals("", game.FS_GetDirectoryPath(4));

		assertEquals(1, game.GetDeviceType());
		assertEquals(88, game.getAppVersion());
		ConfigurationInfo gl = new ConfigurationInfo();
		// The major version sits in the high 16 bits and the minor in the low 16, so 0x30000
		// stands for GL ES 3.0, which GetGLESVersion returns unchanged.
		gl.reqGlEsVersion = 0x30000;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		assertEquals(0x30000, game.GetGLESVersion());

		ShadowConnectivityManager net = shadowOf((ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE));
		// The default active network counts as available. A network that is only connecting does
		// not, and neither does having no active network at all.
		assertTrue(game.isNetworkAvailable());
		net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTING,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTING));
		assertFalse(game.isNetworkAvailable());
		net.setActiveNetworkInfo(null);
		assertFalse(game.isNetworkAvailable());
	}

	@Test
	public void deviceWithoutGooglePlay() throws Exception
	{
		Device.setUp(false);
		// Without the Google Play package installed, the device type is 2 instead of 1.
		assertEquals(2, Device.launch().get().GetDeviceType());
	}

	@Test
	public void urlIdentifiersAndExit() throws Exception
	{
		Device.setUp(true);
		PlaydekActivity game = Device.launch().get();
		// Clearing earlier starts makes the next started activity the viewer that OpenURL opened.
		shadowOf(game).clearNextStartedActivities();
		assertTrue(game.OpenURL("https://example.com/news"));
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("https://example.com/news"), view.getData());

		byte[] id = game.IAB_GenerateUUIDBytes();
		assertEquals(16, id.length);
		// most significant half first: the version nibble of a random UUID is 4
		assertEquals(0x40, id[6] & 0xf0);
		String text = game.IAB_GenerateUUIDString();
		// The round trip through UUID.fromString shows the string is in canonical form, and a
		// second call gives a different value.
		assertEquals(text, UUID.fromString(text).toString());
		assertNotEquals(text, game.IAB_GenerateUUIDString());

		game.ExitApplication();
		// ExitApplication finishes the activity rather than only hiding it.
		assertTrue(game.isFinishing());
	}

	@Test
	public void digestsOfAbc()
	{
		HexFormat hex = HexFormat.of();
		// The expected values are the standard MD5 and SHA-256 digests of the three bytes "abc".
		// Both helpers return null for null input instead of throwing.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex.formatHex(PlaydekActivity.IAB_MD5("abc".getBytes())));
		assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad",
				hex.formatHex(PlaydekActivity.IAB_SHA256("abc".getBytes())));
		assertNull(PlaydekActivity.IAB_MD5(null));
		assertNull(PlaydekActivity.IAB_SHA256(null));
	}
}
