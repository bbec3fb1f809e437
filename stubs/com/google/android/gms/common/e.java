/*
 * Stand-in for Google Play services' availability check (obfuscated name e): 0 when the
 * package com.google.android.gms is installed on the device, else 1 (service missing).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class e
{
	public static int a(Context context)
	{
		try
		{
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return 0;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			return 1;
		}
	}
}
