package com.dravidor.android.SummonerWars_Beta;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The screen that control passes to while an expansion file is missing or not unpacked. A
 * delivered file is unpacked into the app's external files folder and the game goes on; a missing
 * one is downloaded by AssetDownloaderService.
 */
public class AssetDownloaderActivity extends Activity
{
	private static final String TAG = "AssetDownloaderActivity";

	/**
	 * The byte size of this version's main expansion file is release data; it is set when the
	 * file is built for a release.
	 */
	static final long MAIN_EXPANSION_FILE_SIZE = 4 * 1024 * 1024;

	/**
	 * One expansion file the game needs: the main one (mIsBase) or a patch, the version code that
	 * goes into its name, and the byte size it must have to count as delivered.
	 */
	public static class XAPKFile
	{
		public final boolean mIsBase;
		public final int mFileVersion;
		public final long mFileSize;

		XAPKFile(boolean isBase, int fileVersion, long fileSize)
		{
			mIsBase = isBase;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}
	}

	/**
	 * Only the main file of this build's version code is needed; onCreate and walkExpansionFiles
	 * go through every entry here.
	 */
	public static final XAPKFile[] xAPKS = {
		new XAPKFile(true, BuildConfig.VERSION_CODE, MAIN_EXPANSION_FILE_SIZE)
	};

	TextView m_StatusText;

	static File expansionFile(XAPKFile xf)
	{
		// For the main file of version code 12 this gives "main.12." + the application id +
		// ".obb".
		String name = (xf.mIsBase ? "main." : "patch.") + xf.mFileVersion + "." + BuildConfig.APPLICATION_ID + ".obb";
		// The file is read from the shared obb folder under external storage; unpacked files go to
		// getExternalFilesDir instead.
		return new File(Environment.getExternalStorageDirectory(), "Android/obb/" + BuildConfig.APPLICATION_ID + "/" + name);
	}

	/**
	 * True when every entry of each expansion file (a zip) stands under path; false when a file
	 * is missing or can't be read.
	 */
	public static boolean expansionFilesUnpacked(String path)
	{
		return walkExpansionFiles(new File(path), false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_StatusText = new TextView(this);
		setContentView(m_StatusText);

		boolean bDelivered = true;
		for (XAPKFile xf : xAPKS)
		{
			// A file that is absent or not of the size listed in xAPKS counts as not delivered,
			// and the download path is taken.
			if (!Helpers.doesFileExist(this, Helpers.getExpansionAPKFileName(this, xf.mIsBase, xf.mFileVersion), xf.mFileSize, false))
			{
				bDelivered = false;
			}
		}

		if (bDelivered)
		{
			m_StatusText.setText("Unpacking game data...");
			// Unpacking copies the whole archive, so it runs on its own thread; the outcome comes
			// back through runOnUiThread because the text view and finish belong to the UI thread.
			final File target = getExternalFilesDir("");
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					final boolean bUnpacked = walkExpansionFiles(target, true);
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (bUnpacked)
							{
								// back to the game, which started this screen
								finish();
							}
							else
							{
								m_StatusText.setText("Unable to unpack game data.");
							}
						}
					});
				}
			}, "unpackExpansionFiles").start();
		}
		else
		{
			try
			{
				// The downloader library decides whether a download is still needed; the status
				// text is set only when the service class is found.
				DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), AssetDownloaderService.class);
				m_StatusText.setText("Downloading game data...");
			}
			catch (NameNotFoundException e)
			{
				Log.e(TAG, "Download service not found: " + e.getMessage());
				m_StatusText.setText("Unable to download game data.");
			}
		}
	}

	/**
	 * Goes through every entry of each expansion file: with bUnpack it writes the entry under
	 * target, else it checks that the entry stands there. False at the first missing entry or
	 * file that can't be read.
	 */
	static boolean walkExpansionFiles(File target, boolean bUnpack)
	{
		// One buffer of 65,536 bytes is reused for every entry of every file.
		byte[] buffer = new byte[64 * 1024];
		for (XAPKFile xf : xAPKS)
		{
			try
			{
				ZipFile zip = new ZipFile(expansionFile(xf));
				try
				{
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (entries.hasMoreElements())
					{
						ZipEntry entry = entries.nextElement();
						File out = new File(target, entry.getName());
						// In check mode only existence is tested; sizes and contents are not
						// compared.
						if (!bUnpack)
						{
							if (!out.exists())
							{
								return false;
							}
							continue;
						}
						if (entry.isDirectory())
						{
							out.mkdirs();
							continue;
						}
						// A zip need not list a folder before the files in it, so each file's
						// parent folders are made here.
						out.getParentFile().mkdirs();
						InputStream in = zip.getInputStream(entry);
						OutputStream os = new FileOutputStream(out);
						try
						{
							int n;
							// The loop stops when read returns -1 at the end of the entry.
							while ((n = in.read(buffer)) > 0)
							{
								os.write(buffer, 0, n);
							}
						}
						finally
						{
							// A failure on close throws IOException, which is caught below and
							// ends the walk with false.
							os.close();
							in.close();
						}
					}
				}
				finally
				{
					zip.close();
				}
			}
			catch (IOException e)
			{
				// Any read or write error ends the whole walk with false; entries already written
				// stay on disk.
				Log.e(TAG, "Reading " + expansionFile(xf) + " failed: " + e.getMessage());
				return false;
			}
		}
		// True also when the zips hold no entries.
		return true;
	}
}
