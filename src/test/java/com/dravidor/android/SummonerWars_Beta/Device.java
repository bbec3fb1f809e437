package com.dravidor.android.SummonerWars_Beta;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Environment;
import android.os.Looper;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part of a run on the Robolectric device: the engine stand-in's folder as the app's
 * native library folder, mounted external storage and, for a device with Google Play, the package
 * com.google.android.gms and the store's billing service (its stand-in).
 */
public class Device
{
	/**
	 * The package whose applicationInfo setUp edits; LaunchTest points its library folder
	 * elsewhere through the same name.
	 */
	public static final String PKG = "com.dravidor.android.SummonerWars_Beta";
	public static final Intent BILLING = new Intent("com.android.vending.billing.InAppBillingService.BIND")
			.setPackage("com.android.vending");

	public static void setUp(boolean bGooglePlay) throws IOException
	{
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		// The library folder comes from the engine.dir property; if it lacks the engine library,
		// launch throws "Unable to find native library".
		pm.getInternalMutablePackageInfo(PKG).applicationInfo.nativeLibraryDir = System.getProperty("engine.dir");
		// Mounted external storage is needed, because launch passes its root to nativeMain.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InAppBillingService.clear();
		// Cleared here so a test's log holds only calls from its own run.
		clearEngineLog();
		if (bGooglePlay)
		{
			// With com.google.android.gms installed, GetDeviceType reports 1; without it, it
			// reports 2.
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			gms.applicationInfo = new ApplicationInfo();
			gms.applicationInfo.packageName = gms.packageName;
			pm.installPackage(gms);

			ResolveInfo billing = new ResolveInfo();
			billing.serviceInfo = new ServiceInfo();
			billing.serviceInfo.packageName = "com.android.vending";
			billing.serviceInfo.name = InAppBillingService.class.getName();
			pm.addResolveInfoForIntent(BILLING, billing);
			// A bind to BILLING gets the binder of a fresh InAppBillingService.
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(BILLING,
					new ComponentName("com.android.vending", InAppBillingService.class.getName()),
					new InAppBillingService().onBind(BILLING));
		}
	}

	public static ActivityController<PlaydekActivity> launch()
	{
		// Created, started and resumed but not visible; tests that need a window or the soft
		// keyboard add visible().
		return Robolectric.buildActivity(PlaydekActivity.class).create().start().resume();
	}

	/** Runs the main looper until the condition holds, for answers that come from other threads. */
	public static void waitFor(Callable<Boolean> condition) throws Exception
	{
		// 500 tries 10 ms apart give up after about 5 s plus the looper's work.
		for (int i = 0; i < 500; i++)
		{
			// The main looper is idled before each check, so results posted back from other
			// threads are run first.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
			{
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	/** What the engine stand-in has printed, a line a call. */
	public static List<String> engineLog() throws IOException
	{
		// A missing log file means no call has been printed yet, so an empty list is returned.
		Path log = Paths.get(System.getenv("ENGINE_LOG"));
		return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : new java.util.ArrayList<String>();
	}

	public static void clearEngineLog() throws IOException
	{
		Files.deleteIfExists(Paths.get(System.getenv("ENGINE_LOG")));
	}
}
