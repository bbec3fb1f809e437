/*
 * Checks the activity's start and what it passes to the engine. This covers the native library
 * chosen by GL ES version, the first native calls, the catalogue filled at start, and the failure
 * when the library folder is empty. It also covers the lifecycle, focus, configuration, memory and
 * surface events forwarded later, with each native call appearing as one line in the engine log.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Environment;
import android.view.SurfaceHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The start, the library choice and the events the activity forwards to the engine. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest
{
	/**
	 * Looks for the line PlaydekActivity logs under its TAG after it loads the named library.
	 */
	static boolean loaded(String name)
	{
		return ShadowLog.getLogsForTag(PlaydekActivity.TAG).stream()
				.anyMatch(l -> l.msg.equals("Loaded library: " + name));
	}

	@Test
	public void startRunsEngineAndFillsCatalogue() throws Exception
	{
		Device.setUp(true);
		PlaydekActivity activity = Device.launch().get();

		// The first three calls are nativeMain with the external storage root, then nativeOnStart
		// and nativeOnResume, in lifecycle order.
		assertEquals(Arrays.asList("nativeMain(" + Environment.getExternalStorageDirectory().getAbsolutePath() + ")",
				"nativeOnStart()", "nativeOnResume()"), Device.engineLog().subList(0, 3));
		assertTrue(loaded("summonwar-android"));
		assertNotNull(activity.m_Typeface);
		// Right after launch the catalogue holds 16 products, and their IDs come back in the order
		// of ProductList.all_sku_list.
		assertEquals(16, activity.IAB_GetProductCount());
		String[] ids = activity.IAB_GetProductIDs();
		assertEquals(16, ids.length);
		assertEquals(ProductList.all_sku_list, Arrays.asList(ids));
	}

	@Test
	public void noLibraryFails() throws Exception
	{
		Device.setUp(true);
		// Points the native library folder at a new empty temporary folder, so no library can be
		// found.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(Device.PKG)
				.applicationInfo.nativeLibraryDir = Files.createTempDirectory("nolib").toString();

		// The launch throws before any native call, so the engine log stays empty.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> Device.launch());
		assertTrue(e.getMessage().contains("Unable to find native library"));
		assertTrue(Device.engineLog().isEmpty());
	}

	@Test
	public void gles3LoadsGL3Library() throws Exception
	{
		Device.setUp(false);
		ConfigurationInfo gles3 = new ConfigurationInfo();
		// Reporting GL ES 3.0 makes the activity load the GL3 build of the library, and the run
		// still reaches resume.
		gles3.reqGlEsVersion = 0x30000;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setDeviceConfigurationInfo(gles3);

		Device.launch();
		assertTrue(loaded("summonwar-androidGL3"));
		assertTrue(Device.engineLog().contains("nativeOnResume()"));
	}

	@Test
	public void forwardsLifecycleAndSurfaceEvents() throws Exception
	{
		Device.setUp(false);
		ActivityController<PlaydekActivity> controller = Device.launch().visible();
		PlaydekActivity activity = controller.get();
		// the holder Android hands the activity for the surface it took
		SurfaceHolder holder = ReflectionHelpers.getField(activity.getWindow().getDecorView().getViewRootImpl(),
				"mSurfaceHolder");
		// Clearing the log here drops the launch's calls, so only the events triggered below are
		// compared.
		Device.clearEngineLog();

		controller.windowFocusChanged(true);
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		activity.onLowMemory();
		activity.surfaceCreated(holder);
		// surfaceChanged forwards RGB_565 as its PixelFormat value 4, together with the width and
		// height; surfaces appear in the log as "object".
		activity.surfaceChanged(holder, PixelFormat.RGB_565, 800, 480);
		activity.surfaceDestroyed(holder);
		controller.windowFocusChanged(false);
		// Pausing adds no line to the expected log, and only the stop reaches the engine.
		controller.pause().stop();

		List<String> expected = Arrays.asList("nativeOnWindowFocusChanged(1)", "nativeConfigurationChanged()",
				"nativeOnLowMemory()", "nativeOnWindowCreated(object)", "nativeOnWindowChanged(4, 800, 480)",
				"nativeOnWindowDestroyed(object)", "nativeOnWindowFocusChanged(0)", "nativeOnStop()");
		assertEquals(expected, Device.engineLog());
	}
}
