/*
 * Stand-in for the expansion downloader's download notification: only its progress notification
 * interface, which V14CustomNotification and V3CustomNotification implement.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class DownloadNotification
{
	public interface ICustomNotification
	{
		// builds the notification
		Notification updateNotification(Context ctx);

		// sets the default icon
		void setIcon();

		void setTotalBytes(long totalBytes);

		// content intent
		void setPendingIntent(PendingIntent intent);

		void setTitle(CharSequence title);

		void setCurrentBytes(long currentBytes);

		void setTicker(CharSequence ticker);

		void setBytesRemaining(long bytesRemaining);
	}
}
