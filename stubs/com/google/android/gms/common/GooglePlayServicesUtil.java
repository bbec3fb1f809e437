/*
 * Stand-in for Google Play services' availability check: ConnectionResult.SUCCESS when the
 * package com.google.android.gms is installed on the device, else 1 (service missing).
 */
package com.google.android.gms.common;

import android.content.Context;
import android.content.pm.PackageManager;

public final class GooglePlayServicesUtil
{
	public static int isGooglePlayServicesAvailable(Context context)
	{
		try
		{
			// Unlike the real check, version and disabled state are ignored.
			context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
			return ConnectionResult.SUCCESS;
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			return 1;
		}
	}
}
