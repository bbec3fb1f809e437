/*
 * Stand-in for the expansion downloader's service starter: it starts the
 * app's download service when this version's main expansion file is not in the obb folder.
 */
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

/**
 * The library's starter returns an int status; this one returns a boolean.
 */
public final class DownloaderClientMarshaller
{
	// true when the download service was started
	public static boolean startDownloadServiceIfRequired(Context context, Intent notificationIntent, Class<?> serviceClass)
			throws PackageManager.NameNotFoundException
	{
		PackageManager pm = context.getPackageManager();
		// throws NameNotFoundException when the class is not a declared service
		pm.getServiceInfo(new ComponentName(context, serviceClass), 0);

		int versionCode = pm.getPackageInfo(context.getPackageName(), 0).versionCode;
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + context.getPackageName()
				+ "/" + Helpers.getExpansionAPKFileName(context, true, versionCode));
		if (file.exists())
		{
			return false;
		}

		Intent service = new Intent(context, serviceClass);
		service.putExtra("notification", notificationIntent);
		context.startService(service);
		return true;
	}
}
