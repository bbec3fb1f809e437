/*
 * Checks the download progress notification that V14CustomNotification and V3CustomNotification
 * build from the same inputs. fill gives both a title, 4 MB total, 1 MB done, 3 MB remaining and a
 * tap intent. The V14 test reads the notification's extras; the V3 test inflates its RemoteViews
 * content view and reads the text views and the progress bar. Both expect byte counts shifted
 * right by 8, sizes with two decimals in MB, and an ongoing notification that opens the given
 * intent.
 */
package com.google.android.vending.expansion.downloader.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravidor.android.SummonerWars_Beta.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The expansion download's progress notification, as V14CustomNotification and V3CustomNotification build it: 1 MB of 4 MB done, 3 MB
 * remaining.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationBuilderTest
{
	/**
	 * 1,048,576 bytes.
	 */
	static final long MB = 1024 * 1024;

	Context ctx = RuntimeEnvironment.getApplication();
	/**
	 * The same instance is expected back as the notification's contentIntent.
	 */
	PendingIntent tap = PendingIntent.getActivity(ctx, 0, new Intent(), 0);

	void fill(DownloadNotification.ICustomNotification builder)
	{
		builder.setIcon();
		builder.setTitle("Downloading");
		builder.setTotalBytes(4 * MB);
		builder.setCurrentBytes(1 * MB);
		builder.setBytesRemaining(3 * MB);
		builder.setPendingIntent(tap);
	}

	@Test
	public void v14BuildsProgress()
	{
		V14CustomNotification builder = new V14CustomNotification();
		fill(builder);
		Notification n = builder.updateNotification(ctx);
		Bundle extras = n.extras;
		assertEquals("Downloading", extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Progress is in bytes shifted right by 8: 4 MB gives 16384 and 1 MB gives 4096.
		assertEquals(4 * MB >> 8, extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(1 * MB >> 8, extras.getInt(Notification.EXTRA_PROGRESS));
		assertFalse(extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
		// 1 MB of 4 MB reads "1.00MB / 4.00MB"; the 3 MB left read "3.00MB remaining".
		assertEquals("1.00MB / 4.00MB", extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("3.00MB remaining", extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		assertSame(tap, n.contentIntent);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);

		// total not known yet
		builder.setTotalBytes(-1L);
		assertTrue(builder.updateNotification(ctx).extras.getBoolean(Notification.EXTRA_PROGRESS_INDETERMINATE));
	}

	@Test
	public void v3BuildsProgress()
	{
		V3CustomNotification builder = new V3CustomNotification();
		fill(builder);
		Notification n = builder.updateNotification(ctx);
		// Inflates the RemoteViews into a real view, with no parent, so its children can be read.
		View v = n.contentView.apply(ctx, null);
		assertEquals("Downloading", ((TextView) v.findViewById(R.id.title)).getText().toString());
		assertEquals("1.00MB / 4.00MB", ((TextView) v.findViewById(R.id.status_text)).getText().toString());
		ProgressBar bar = v.findViewById(R.id.status_progress);
		assertEquals(4 * MB >> 8, bar.getMax());
		assertEquals(1 * MB >> 8, bar.getProgress());
		assertEquals("3.00MB remaining", ((TextView) v.findViewById(R.id.progress_text)).getText().toString());
		// 1 MB done of 4 MB shows as "25%".
		assertEquals("25%", ((TextView) v.findViewById(R.id.description)).getText().toString());
		assertSame(tap, n.contentIntent);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}
}
