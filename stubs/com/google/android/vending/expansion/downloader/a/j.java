/*
 * Stand-in for the expansion downloader's progress notification interface (obfuscated name j),
 * which y and z implement.
 */
package com.google.android.vending.expansion.downloader.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public interface j
{
	// builds the notification
	Notification a(Context ctx);

	// sets the default icon
	void a();

	// total bytes
	void a(long totalBytes);

	// content intent
	void a(PendingIntent intent);

	// title
	void a(CharSequence title);

	// current bytes
	void b(long currentBytes);

	// ticker
	void b(CharSequence ticker);

	// bytes remaining
	void c(long value);
}
