/*
 * Stand-in for the support library's big text notification style (obfuscated name ab): the
 * long text shown when the notification is expanded.
 */
package android.support.v4.app;

public class ab
{
	// the big text
	public CharSequence a;
}
