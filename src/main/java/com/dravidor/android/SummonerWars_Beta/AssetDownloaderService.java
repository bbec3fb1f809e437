package com.dravidor.android.SummonerWars_Beta;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The app's expansion file download service: the downloader library does the work with the app's
 * licence key, and DownloadBroadcastReceiver restarts it.
 */
public class AssetDownloaderService extends DownloaderService {

	/**
	 * The library uses this key to check the store's licence response before it downloads.
	 */
	@Override
	public String getPublicKey() {
		return PlayStoreServices.RSA_PUBLIK_KEY;
	}

	/**
	 * The library's alarm restarts a stopped download through this receiver.
	 */
	@Override
	public String getAlarmReceiverClassName() {
		return DownloadBroadcastReceiver.class.getName();
	}
}
