/*
 * Stand-in for Google Play services' connection failure listener (obfuscated name d).
 */
package com.google.android.gms.common;

public interface d
{
	void onConnectionFailed(a_2 connectionResult);
}
