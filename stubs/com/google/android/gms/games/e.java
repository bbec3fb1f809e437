/*
 * Stand-in for the Play Games client builder (obfuscated name e): it gathers what the client is
 * made from.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.view.View;

public final class e
{
	public Context a;
	public com.google.android.gms.common.c b;
	public com.google.android.gms.common.d c;
	public String d;
	public String[] e;
	public int f;
	public View g;
	public String h;

	public e(Context context, com.google.android.gms.common.c callbacks, com.google.android.gms.common.d listener)
	{
		a = context;
		b = callbacks;
		c = listener;
		d = context.getPackageName();
		e = new String[0];
	}
}
