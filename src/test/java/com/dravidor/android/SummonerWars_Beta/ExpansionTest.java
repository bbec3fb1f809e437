/*
 * Follows the expansion file from launch to unpacked data. With no main expansion file, the launch
 * passes control to AssetDownloaderActivity, which starts AssetDownloaderService; that service
 * stops itself once the licence check is refused. A file of the expected size is unpacked into the
 * external files folder and marked as unpacked, and after that a launch starts nothing else. A
 * file of any other size is kept but not unpacked, and DownloadBroadcastReceiver starts the same
 * service directly.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Expansion files: the launch's check, AssetDownloaderActivity, the download service and
 * its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpansionTest
{
	/**
	 * The test application, fetched before each test after Device.setUp has prepared a Google Play
	 * device.
	 */
	Application app;

	@Before
	public void setUp() throws Exception
	{
		Device.setUp(true);
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The main expansion file: a zip with data/a.txt and a stored padding entry, written once with
	 * no padding to measure it, then padded to size bytes.
	 */
	File writeObb(long size) throws Exception
	{
		File obb = AssetDownloaderActivity.expansionFile(AssetDownloaderActivity.xAPKS[0]);
		obb.getParentFile().mkdirs();
		// The first pass writes the zip with pad 0 to measure it. pad then becomes the shortfall,
		// and the rewrite adds exactly pad stored bytes. For example, a bare zip of 200 bytes with
		// size 1000 gives pad 800 and a 1000-byte file, so size must exceed the bare length.
		for (long pad = 0; ; pad = size - obb.length())
		{
			ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
			zip.putNextEntry(new ZipEntry("data/a.txt"));
			zip.write("game data".getBytes());
			byte[] zeros = new byte[(int) pad];
			CRC32 crc = new CRC32();
			crc.update(zeros);
			ZipEntry padding = new ZipEntry("pad");
			// A stored entry needs its size and CRC before any data is written, which is why the
			// zero bytes are checksummed first.
			padding.setMethod(ZipEntry.STORED);
			padding.setSize(pad);
			padding.setCrc(crc.getValue());
			zip.putNextEntry(padding);
			zip.write(zeros);
			zip.close();
			// The first pass only measures; the method returns after the padded pass.
			if (pad > 0)
			{
				return obb;
			}
		}
	}

	/** The screen the launch passed control to, or null. */
	Intent launchNext()
	{
		// Each call builds and resumes a new PlaydekActivity, so each call repeats the expansion
		// check.
		return shadowOf(Device.launch().get()).getNextStartedActivity();
	}

	/** The next start of the download service (binds to the billing service are passed over), or null. */
	Intent downloadStarted()
	{
		Intent i;
		// Started intents that name no component are consumed and skipped by the condition itself,
		// which is why the loop body is empty.
		while ((i = shadowOf(app).getNextStartedService()) != null && i.getComponent() == null)
		{
		}
		return i;
	}

	@Test
	public void missingFileStartsDownloadThatIsRefused() throws Exception
	{
		Intent next = launchNext();
		assertEquals(AssetDownloaderActivity.class.getName(), next.getComponent().getClassName());

		Robolectric.buildActivity(AssetDownloaderActivity.class, next).create();
		Intent start = downloadStarted();
		assertEquals(AssetDownloaderService.class.getName(), start.getComponent().getClassName());

		// the service, started: the licence check is refused and it stops
		ServiceController<AssetDownloaderService> service = Robolectric.buildService(AssetDownloaderService.class, start);
		// The service gets flags 0 and start id 1. Its answer comes from another thread, so
		// waitFor keeps running the main looper until the service has stopped itself.
		service.create().startCommand(0, 1);
		Device.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
		assertTrue(ShadowLog.getLogsForTag("DownloaderService").toString().contains("licence refused"));
	}

	@Test
	public void receiverStartsDownload()
	{
		// An empty intent is enough for the receiver to start the download service.
		new DownloadBroadcastReceiver().onReceive(app, new Intent());
		assertEquals(AssetDownloaderService.class.getName(), downloadStarted().getComponent().getClassName());
	}

	@Test
	public void deliveredFileIsUnpacked() throws Exception
	{
		writeObb(AssetDownloaderActivity.MAIN_EXPANSION_FILE_SIZE);
		Intent next = launchNext();
		assertEquals(AssetDownloaderActivity.class.getName(), next.getComponent().getClassName());

		Activity downloader = Robolectric.buildActivity(AssetDownloaderActivity.class, next).create().get();
		// The downloader finishes itself once unpacking is done, and waiting for that gives the
		// file time to be extracted.
		Device.waitFor(() -> downloader.isFinishing());
		File out = app.getExternalFilesDir("");
		assertEquals("game data", new String(Files.readAllBytes(new File(out, "data/a.txt").toPath())));
		assertTrue(AssetDownloaderActivity.expansionFilesUnpacked(out.getPath()));
		// With the data unpacked, the download service is not started, and a fresh launch passes
		// control to no other screen.
		assertNull(downloadStarted());

		assertNull(launchNext());
	}

	@Test
	public void fileOfWrongSizeIsNotUnpacked() throws Exception
	{
		File obb = writeObb(AssetDownloaderActivity.MAIN_EXPANSION_FILE_SIZE - 1);
		Intent next = launchNext();
		assertEquals(AssetDownloaderActivity.class.getName(), next.getComponent().getClassName());

		AssetDownloaderActivity downloader = Robolectric.buildActivity(AssetDownloaderActivity.class, next).create().get();
		// A file one byte short counts as not delivered, so the activity shows the downloading
		// status and extracts nothing.
		assertEquals("Downloading game data...", downloader.m_StatusText.getText().toString());
		assertFalse(new File(app.getExternalFilesDir(""), "data/a.txt").exists());
		// kept for the downloader (l is asked not to delete it)
		assertTrue(obb.exists());
	}
}
