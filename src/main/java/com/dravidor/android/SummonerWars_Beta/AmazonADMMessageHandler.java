/*
 * Receives push messages from Amazon Device Messaging and turns the "text" extra into a tappable
 * status-bar notification that opens PlaydekActivity with the message's game and user ids.
 * Registration and unregistration callbacks pass the registration id on to AmazonStoreServices.
 * The nested receiver hands incoming broadcasts to this handler class.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.amazon.device.messaging.ADMMessageHandlerBase;
import com.amazon.device.messaging.ADMMessageReceiver;

public class AmazonADMMessageHandler extends ADMMessageHandlerBase {

	public static final String TAG = "Playdek_AmazonADM";
	public static final String MSG_KEY = "text"; 
	/**
	 * One fixed id, so each new notification replaces the one already shown instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 1;

	/**
	 * Hands this handler's class to the ADM receiver base so received broadcasts are delivered to
	 * this handler's callbacks.
	 */
	public static class MessageAlertReceiver extends ADMMessageReceiver {
		public MessageAlertReceiver() {
			super(AmazonADMMessageHandler.class);
		}
	}

	public AmazonADMMessageHandler() {
		super(AmazonADMMessageHandler.class.getName());
	}

	public AmazonADMMessageHandler(String className) {
		super(className);
	}

	private void sendNotification(String msg, int inGameId, int inUserId) {
		getApplicationContext();
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, PlaydekActivity.class);
		intent.putExtra("game", inGameId);
		intent.putExtra("user", inUserId);
		// SINGLE_TOP lets a PlaydekActivity already on top receive this intent rather than a new
		// instance starting.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, replacing its game
		// and user extras with the latest message's.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder fancyNotification = new Notification.Builder(this)
				.setSmallIcon(android.R.drawable.stat_sys_download);
		fancyNotification.setContentTitle("Summoner Wars");
		Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
		bigTextStyle.bigText(msg);
		fancyNotification.setStyle(bigTextStyle);
		fancyNotification.setContentText(msg);
		fancyNotification.setContentIntent(contentIntent);

		Notification notification = fancyNotification.build();
		// Assignment overwrites any other flags; auto-cancel dismisses the notification once it is
		// tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(NOTIFICATION_ID, notification);
	}

	@Override
	protected void onMessage(Intent intent) {
		final Bundle extras = intent.getExtras();
		String msg = extras.getString(MSG_KEY, "novalue");
		if (msg == "novalue") {
			Log.i(TAG, "Error couldn't find msg in bundle, killing the notification");
			return;
		}
		
		// Ids arrive as strings; a message carrying only text yields "-1", parsed to -1 for both
		// ids.
		String inGameId = extras.getString("game","-1");
		String inUserId = extras.getString("user","-1");
		
		sendNotification(msg, Integer.parseInt(inGameId), Integer.parseInt(inUserId));
	}

	@Override
	protected void onRegistered(String newRegistrationId) {
		Log.i("REGISTRATIONID", newRegistrationId);
		AmazonStoreServices.onRegistered(newRegistrationId);
	}

	@Override
	protected void onRegistrationError(String error) {
		Log.e(TAG, "ADMMessageHandler:onRegistrationError " + error);
	}

	@Override
	protected void onUnregistered(String oldRegistrationId) {
		Log.i(TAG, "ADMMessageHandler:onUnregistered");
		AmazonStoreServices.onUnregistered(oldRegistrationId);
	}
}
