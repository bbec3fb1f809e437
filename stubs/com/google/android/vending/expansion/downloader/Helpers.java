/*
 * Stand-in for the expansion downloader's helpers: the expansion file's name,
 * whether it stands in the app's obb folder, and the texts of the progress notification.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

public final class Helpers
{
	// the expansion file name, e.g. main.88.com.example.obb
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode)
	{
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	// whether the file stands in the app's obb folder with that size
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch)
	{
		File file = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName() + "/" + fileName);
		if (file.exists())
		{
			if (file.length() == fileSize)
			{
				return true;
			}
			if (deleteFileOnMismatch)
			{
				file.delete();
			}
		}
		return false;
	}

	// progress text, e.g. "1.50MB / 3.00MB"
	public static String getDownloadProgressString(long overallProgress, long overallTotal)
	{
		if (overallTotal <= 0)
		{
			return "";
		}
		return megabytes(overallProgress) + " / " + megabytes(overallTotal);
	}

	// percent text, e.g. "50%"
	public static String getDownloadProgressPercent(long overallProgress, long overallTotal)
	{
		if (overallTotal <= 0)
		{
			return "";
		}
		return (overallProgress * 100 / overallTotal) + "%";
	}

	// the size text for bytes_remaining
	public static String getSizeString(long bytes)
	{
		return megabytes(bytes);
	}

	private static String megabytes(long bytes)
	{
		return String.format(Locale.US, "%.2fMB", bytes / (1024.0 * 1024.0));
	}
}
