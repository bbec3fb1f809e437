/*
 * Robolectric tests of the Amazon in-app store, achievements and the ADM push path. setUp starts
 * the activity through Device, loads PurchasingManager with an entitled bundle and a consumable,
 * sets both engine status values to 0, installs a new AmazonStoreServices, marks the activity as
 * on Amazon and then calls Initialize. Store replies arrive as main-looper tasks, so the tests
 * call idle before reading results; the engine log records the native calls the activity makes.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.amazon.inapp.purchasing.Item;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

/**
 * The Amazon store, set up as onCreate does when BuildSettings enables it, and called as
 * the engine calls PlaydekActivity; ADM intents delivered as Android delivers them.
 */
@RunWith(RobolectricTestRunner.class)
public class AmazonStoreTest
{
	static final String BUNDLE = "summonerwars.pe.bund";
	static final String TICKETS = "summonerwars.tier1tickets.pt2";
	static final String ADM = "com.amazon.device.messaging.intent.";

	PlaydekActivity activity;
	AmazonStoreServices store;

	@Before
	public void setUp() throws Exception
	{
		Device.setUp(false);
		PurchasingManager.clear();
		PurchasingManager.addItem(new Item(BUNDLE, Item.ItemType.ENTITLED, "$4.99", "Bundle", "All of it"));
		PurchasingManager.addItem(new Item(TICKETS, Item.ItemType.CONSUMABLE, "$0.99", "Tickets", "Some"));
		activity = Device.launch().get();
		activity.nativeIAPSetProductRequestStatus(0);
		activity.nativeIAPSetPurchaseStatus(0);

		store = new AmazonStoreServices();
		activity.m_AmazonServices = store;
		// m_bOnAmazon is private, so reflection sets it.
		Field onAmazon = PlaydekActivity.class.getDeclaredField("m_bOnAmazon");
		onAmazon.setAccessible(true);
		onAmazon.setBoolean(activity, true);
		store.Initialize(activity);
	}

	/**
	 * Runs the tasks now due on the main looper, where the store's replies are handled.
	 */
	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void catalogueThenUnpaidPurchases() throws Exception
	{
		// Once the queued replies run, the listed bundle has its name and price and the product
		// status reads 4.
		idle();
		assertEquals("Bundle", activity.IAB_GetProductName(BUNDLE));
		assertEquals(4.99f, activity.IAB_GetProductPrice(BUNDLE), 0.001f);
		assertEquals(4, activity.nativeIAPGetProductRequestStatus());

		// Buying sets status 2 at once and 3 once the reply runs. With no receipt added, the
		// bundle stays unowned and no cancel reaches the engine for it, while the consumable's
		// unpaid purchase does log nativeIAPCancelTransaction.
		assertTrue(activity.IAB_BuyProduct(BUNDLE));
		assertEquals(2, activity.nativeIAPGetPurchaseRequestStatus());
		idle();
		assertEquals(3, activity.nativeIAPGetPurchaseRequestStatus());
		assertFalse(activity.IAB_IsPurchased(BUNDLE));
		assertFalse(Device.engineLog().toString().contains("nativeIAPCancelTransaction"));

		activity.IAB_BuyConsumableProduct(TICKETS, 1, "payload");
		idle();
		assertEquals(3, activity.nativeIAPGetPurchaseRequestStatus());
		assertTrue(Device.engineLog().contains("nativeIAPCancelTransaction(" + TICKETS + ")"));
	}

	@Test
	public void restoreUnlocksAndValidates() throws Exception
	{
		idle();
		// Clearing the last notification and the engine log leaves only what the restore itself
		// produces.
		store.IAB_SetLastNotification(null);
		PurchasingManager.addReceipt(new Receipt(BUNDLE, Item.ItemType.ENTITLED, "t1"));
		PurchasingManager.addReceipt(new Receipt(TICKETS, Item.ItemType.CONSUMABLE, "t2"));
		Device.clearEngineLog();

		// Restore sets status 5 at once and 4 once the replies run. The entitled receipt unlocks
		// the bundle and becomes the last notification, while the consumable receipt goes to
		// validation instead.
		assertTrue(activity.IAB_RestorePurchases());
		assertEquals(5, activity.nativeIAPGetPurchaseRequestStatus());
		idle();
		assertEquals(4, activity.nativeIAPGetPurchaseRequestStatus());
		assertTrue(activity.IAB_IsPurchased(BUNDLE));
		assertEquals(BUNDLE, activity.IAB_GetLastNotification());
		// the consumable is validated with the user id and its token
		assertTrue(Device.engineLog().stream().anyMatch(line -> line.startsWith("nativeIAPStartValidation(" + TICKETS + ", ")
				&& line.endsWith(", amazon-user=[token]=t2)")));
	}

	@Test
	public void achievementOnceClientReady() throws Exception
	{
		// Before the looper runs, unlocking fails and showing logs nothing. After idle both act,
		// and the GameCircle log holds just one progress report and one overlay.
		assertFalse(activity.ACH_UnlockAchievement("x.faq1"));
		activity.ACH_ShowAchievements();
		idle();
		assertTrue(activity.ACH_UnlockAchievement("x.faq1"));
		activity.ACH_ShowAchievements();
		assertEquals("[progress faq1 100.0, achievements overlay]", ShadowLog.getLogsForTag("GameCircle").stream()
				.map(item -> item.msg).collect(Collectors.toList()).toString());
	}

	/** Android's delivery: the ADM receiver starts the handler, which handles the intent and stops. */
	static void deliver(Intent broadcast) throws Exception
	{
		// onReceive only starts the handler service. The test builds that service from the started
		// intent, runs one command and waits until it stops itself, so its work is done before any
		// assertion.
		Application app = RuntimeEnvironment.getApplication();
		new AmazonADMMessageHandler.MessageAlertReceiver().onReceive(app, broadcast);
		AmazonADMMessageHandler handler = Robolectric.buildIntentService(AmazonADMMessageHandler.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
		Device.waitFor(() -> shadowOf(handler).isStoppedBySelf());
	}

	@Test
	public void admMessagePostsNotification() throws Exception
	{
		ShadowNotificationManager nm = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
		// A message without text posts nothing. With text, notification 1 shows it, and tapping it
		// opens PlaydekActivity with game and user read as ints from the string extras.
		deliver(new Intent(ADM + "RECEIVE").putExtra("game", "12"));
		assertEquals(0, nm.size());

		deliver(new Intent(ADM + "RECEIVE").putExtra("text", "Your turn").putExtra("game", "12").putExtra("user", "34"));
		Notification n = nm.getNotification(1);
		assertEquals("Your turn", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(PlaydekActivity.class.getName(), tap.getComponent().getClassName());
		assertEquals(12, tap.getIntExtra("game", 0));
		assertEquals(34, tap.getIntExtra("user", 0));
	}

	@Test
	public void admRegistrationReachesRegId() throws Exception
	{
		// The id in a registration intent becomes the activity's registration id.
		deliver(new Intent(ADM + "REGISTRATION").putExtra("registration_id", "adm-7"));
		assertEquals("adm-7", activity.getRegID());
	}
}
