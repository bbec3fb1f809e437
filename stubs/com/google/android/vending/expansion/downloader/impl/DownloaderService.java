/*
 * Stand-in for the expansion downloader's service, which the app's download service extends. The
 * real one asks the store's licence server where to download the expansion files; that server
 * can't be had here, and this stand-in's licence check always refuses: the service logs the
 * refusal and stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public abstract class DownloaderService extends IntentService
{
	private static final String TAG = "DownloaderService";

	public DownloaderService()
	{
		super("DownloaderService");
	}

	// the app's licence key, sent with the licence check
	public abstract String getPublicKey();

	// the receiver that restarts the download
	public abstract String getAlarmReceiverClassName();

	@Override
	protected void onHandleIntent(Intent intent)
	{
		Log.i(TAG, "licence check for " + getPackageName() + " with a key of " + getPublicKey().length() + " characters");
		Log.w(TAG, "licence refused: not licensed, no download (restart through " + getAlarmReceiverClassName() + ")");
		stopSelf();
	}
}
