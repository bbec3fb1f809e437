/*
 * Starts AssetDownloaderService when a broadcast arrives and the downloader library judges a
 * download needed. A NameNotFoundException from that check is only logged.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class DownloadBroadcastReceiver extends BroadcastReceiver {

	private static final String TAG = "DownloadBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			Log.i(TAG, "onReceive! Trying to start download...");

			DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent,
					AssetDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i(TAG,"NameNotFoundException: " + e.getMessage());
		}
	}
}
