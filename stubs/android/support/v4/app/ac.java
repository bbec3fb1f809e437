/*
 * Stand-in for the support library's notification builder (obfuscated name ac): it builds a
 * platform Notification from its title, text, content intent and big text style.
 */
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class ac
{
	// title
	public CharSequence b;
	// text
	public CharSequence c;
	// content intent
	public PendingIntent d;

	private final Context m_Context;
	private int m_SmallIcon;
	private ab m_Style;

	public ac(Context context)
	{
		m_Context = context;
	}

	// sets the default small icon
	public ac a()
	{
		m_SmallIcon = android.R.drawable.stat_sys_download;
		return this;
	}

	public ac a(ab style)
	{
		m_Style = style;
		return this;
	}

	@SuppressWarnings("deprecation")
	public Notification b()
	{
		Notification.Builder builder = new Notification.Builder(m_Context)
				.setSmallIcon(m_SmallIcon)
				.setContentTitle(b)
				.setContentText(c)
				.setContentIntent(d);
		if (m_Style != null)
		{
			builder.setStyle(new Notification.BigTextStyle().bigText(m_Style.a));
		}
		return builder.build();
	}
}
