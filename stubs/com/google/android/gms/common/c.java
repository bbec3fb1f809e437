/*
 * Stand-in for Google Play services' connection callbacks (obfuscated name c).
 */
package com.google.android.gms.common;

import android.os.Bundle;

public interface c
{
	void onConnected(Bundle connectionHint);

	void onDisconnected();
}
