/*
 * Turns incoming cloud messages into a status-bar notification. onHandleIntent classifies the
 * intent, reads the text, game and user extras, and hands them to sendNotification.
 * sendNotification builds a notification that opens PlaydekActivity with game and user as int
 * extras. Both exits of onHandleIntent call GcmBroadcastReceiver.completeWakefulIntent, which
 * releases the receiver's wake lock.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
	public static final String TAG = "PLAYDEK_GCMS";
    public static final int NOTIFICATION_ID = 1;

    private NotificationManager mNotificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging.getInstance(this);

		// Resolve the message type; a RECEIVE intent without one counts as a regular message
		String messageType = null;
		if ( !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
			messageType = null;
		else {
			messageType = intent.getStringExtra("message_type");
			if ( messageType == null )
				messageType = "gcm";
		}


        // Only a message classified as "gcm" with non-empty extras raises a notification. Other
        // intents, such as a non-RECEIVE action that leaves messageType null, are just completed.
        if (!extras.isEmpty()) {
            if ("gcm".equals(messageType)) {
                String msg = extras.getString("text", "novalue");
                if(msg == "novalue"){
                    Log.i(TAG, "Error couldn't find msg in bundle, killing the notification");
                    GcmBroadcastReceiver.completeWakefulIntent(intent);
                    return;
                }
                // A missing game or user id defaults to "-1", which parses to -1 in the extras the
                // activity receives.
                String game = extras.getString("game", "-1");
                String user = extras.getString("user", "-1");

                sendNotification(msg,Integer.parseInt(game),Integer.parseInt(user));
            }
        }

        // Releases the wake lock taken by the receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String msg, int game, int user) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(this, PlaydekActivity.class);
        notificationIntent.putExtra("game", game);
        notificationIntent.putExtra("user", user);
        // With SINGLE_TOP, an activity instance already at the top of its task receives the intent
        // instead of a new instance being created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
        // extras, so the latest game and user win.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder =
                new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download);

        builder.setContentTitle("Summoner Wars");

        Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
        bigTextStyle.bigText(msg);

        builder.setStyle(bigTextStyle);


        builder.setContentText(msg);
        builder.setContentIntent(contentIntent);

        Notification notf = builder.build();
        // Replaces the flags with FLAG_AUTO_CANCEL alone, so tapping the notification dismisses
        // it.
        notf.flags = Notification.FLAG_AUTO_CANCEL;
        // With the fixed id 1, each new message replaces the previous notification instead of
        // stacking beside it.
        mNotificationManager.notify(NOTIFICATION_ID, notf);
    }
}
