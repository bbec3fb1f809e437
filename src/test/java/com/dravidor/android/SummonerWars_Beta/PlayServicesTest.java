/*
 * Checks the Google Play services wiring: achievements through PlayStoreServices, push
 * registration and notifications, and analytics sessions. Achievements are sent only while the
 * games client is connected, and destroying the activity disconnects that client. The registration
 * ID is stored in the "PlaydekActivity" preferences together with the app version, and a new ID is
 * made when the stored version differs. A push goes from broadcast to receiver to
 * GcmIntentService, which posts a notification; tapping it hands the game and user numbers back to
 * the activity.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Achievements, push and analytics. */
@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest
{
	/**
	 * The registration ID expected after registering; it ends with the package name.
	 */
	static final String REG_ID = "reg:YOUR_GCM_SENDER_ID:" + Device.PKG;

	@Test
	public void achievements() throws Exception
	{
		Device.setUp(true);
		ActivityController<PlaydekActivity> c = Device.launch();
		PlaydekActivity a = c.get();
		PlayStoreServices s = a.m_GoogleServices;
		// The connection is reported from another thread, so the main looper runs until the client
		// reports that it is connected.
		Device.waitFor(() -> s.mbGamesConnected);
		List<String> unlocked = s.mGamesClient.m_Unlocked;
		// Achievement names match in any case. The unknown name is refused and sends nothing, so
		// exactly two IDs reach the client, in unlock order.
		assertTrue(a.ACH_UnlockAchievement("COM.DRAVIDOR.SUMMONERWARS.SWIFTVICTORY"));
		assertTrue(a.ACH_UnlockAchievement("com.dravidor.summonerwars.TheseLandsareMine"));
		assertFalse(a.ACH_UnlockAchievement("com.dravidor.summonerwars.Unknown"));
		assertEquals(Arrays.asList("CgkI_dGDku4LEAIQAQ", "CgkI_dGDku4LEAIQGg"), unlocked);

		// while not connected an unlock is refused, not kept for later
		s.onDisconnected();
		assertFalse(a.ACH_UnlockAchievement("com.dravidor.summonerwars.Heist"));
		s.onConnected(null);
		// Reconnecting does not resend the unlock that was refused, so the count stays at 2.
		assertEquals(2, unlocked.size());

		// a failure that has a resolution asks the player to sign in
		PendingIntent signIn = PendingIntent.getActivity(a, 0, new Intent("sign.in"), 0);
		// Code 4 is ConnectionResult.SIGN_IN_REQUIRED. The activity starts the attached intent
		// sender for a result, and unlocks are still refused meanwhile.
		s.onConnectionFailed(new ConnectionResult(4, signIn));
		assertFalse(a.ACH_UnlockAchievement("com.dravidor.summonerwars.Heist"));
		assertEquals(signIn.getIntentSender(), shadowOf(a).getLastIntentSenderRequest().intentSender);

		shadowOf(a).clearNextStartedActivities();
		a.ACH_ShowAchievements();
		// Showing achievements starts the games service's achievements screen.
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(a).getNextStartedActivity().getAction());

		// the game's end lets go of the games client
		c.pause().stop().destroy();
		assertFalse(s.mGamesClient.isConnected());
	}

	// launches, waits for the registration stored with this version
	static PlaydekActivity register(SharedPreferences prefs) throws Exception
	{
		PlaydekActivity a = Device.launch().get();
		// Registration finishes on another thread, so the wait needs both the stored version 88
		// and a non-empty ID in the activity.
		Device.waitFor(() -> prefs.getInt("appVersion", 0) == 88 && !a.getRegID().isEmpty());
		return a;
	}

	@Test
	public void registration() throws Exception
	{
		Device.setUp(true);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PlaydekActivity", Context.MODE_PRIVATE);
		assertEquals(REG_ID, register(prefs).getRegID());
		assertEquals(REG_ID, prefs.getString("reg_id", ""));

		// an id of this version is kept, one of another version is made again
		prefs.edit().putString("reg_id", "kept").commit();
		// When the stored version matches, the stored ID is used as it is, without registering
		// again.
		assertEquals("kept", register(prefs).getRegID());
		// The stored version 87 differs from 88, so the old ID is replaced and the new one is
		// stored.
		prefs.edit().putString("reg_id", "old").putInt("appVersion", 87).commit();
		assertEquals(REG_ID, register(prefs).getRegID());
		assertEquals(REG_ID, prefs.getString("reg_id", ""));
	}

	// a push as it arrives: broadcast, receiver, service (which frees the wake lock); the
	// notification posted
	static Notification push(Intent push)
	{
		Application app = RuntimeEnvironment.getApplication();
		// Clearing earlier starts makes the next started service the one the receiver starts for
		// this push.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(push.setAction("com.google.android.c2dm.intent.RECEIVE"));
		shadowOf(Looper.getMainLooper()).idle();
		// Runs the intent service's work directly; afterwards the wake lock taken for the push
		// must already be released.
		Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).handleIntent();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		return nm.getNotification(GcmIntentService.NOTIFICATION_ID);
	}

	@Test
	public void push() throws Exception
	{
		Device.setUp(true);
		ActivityController<PlaydekActivity> c = Device.launch();
		// without text nothing is shown
		assertNull(push(new Intent().putExtra("game", "12").putExtra("user", "34")));

		Notification n = push(new Intent().putExtra("text", "Your turn").putExtra("game", "12").putExtra("user", "34"));
		assertEquals("Your turn", n.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Your turn", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());

		// tapping it
		c.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		PlaydekActivity a = c.get();
		// hasIntentNotification is true once and then false, so reading it clears the flag; the
		// game and user come back as numbers parsed from the string extras.
		assertTrue(a.hasIntentNotification());
		assertFalse(a.hasIntentNotification());
		assertEquals(12, a.getIntentNotifyGame());
		assertEquals(34, a.getIntentNotifyUser());

		// the next push's notification brings its own game
		n = push(new Intent().putExtra("text", "Again").putExtra("game", "13").putExtra("user", "34"));
		// Tapping the second notification replaces the stored game with 13.
		c.newIntent(shadowOf(n.contentIntent).getSavedIntent());
		assertEquals(13, a.getIntentNotifyGame());
	}

	@Test
	public void analytics() throws Exception
	{
		Device.setUp(true);
		ActivityController<PlaydekActivity> c = Device.launch();
		// FlurryEvent returns true while a session is open. The log shows the session opened with
		// the package and key at launch, then each event, then the session closed by the stop.
		assertTrue(c.get().FlurryEvent("won"));
		c.pause().stop();
		assertEquals(Arrays.asList("session start " + Device.PKG + " key YOUR_FLURRY_API_KEY", "event session started",
				"event won", "session end " + Device.PKG),
				ShadowLog.getLogsForTag("Analytics").stream().map(l -> l.msg).collect(Collectors.toList()));
	}
}
