package com.google.android.vending.expansion.downloader.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.vending.expansion.downloader.l;
import com.dravidor.android.SummonerWars_Beta.R;

@SuppressWarnings("deprecation")
public final class z implements j
{
    // icon resource
    int c;
    // value shown in the progress text line
    long f;
    // total bytes
    long d = -1L;
    // current bytes
    long e = -1L;
    // content intent
    PendingIntent g;
    // title
    CharSequence a;
    // ticker
    CharSequence b;
    // notification reused for every build
    Notification h;

    public z()
    {
        h = new Notification();
    }

    @Override public Notification a(Context ctx)
    {
        h.icon = c;
        h.flags |= Notification.FLAG_ONGOING_EVENT;
        if( Build.VERSION.SDK_INT > 10 )
        {
            h.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }

        RemoteViews data = new RemoteViews( ctx.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar );
        data.setTextViewText( R.id.title, a );
        data.setViewVisibility( R.id.status_text, View.VISIBLE );
        data.setTextViewText( R.id.status_text, l.a( e, d ) );
        data.setViewVisibility( R.id.status_progress, View.VISIBLE );
        data.setProgressBar( R.id.status_progress, (int)(d >> 8), (int)(e >> 8), d <= 0 );
        data.setViewVisibility( R.id.progress_text, View.VISIBLE );
        data.setTextViewText( R.id.progress_text, ctx.getString( R.string.bytes_remaining, l.a( f ) ) );
        data.setTextViewText( R.id.description, l.b( e, d ) );
        data.setImageViewResource( R.id.appIcon, c );
        h.contentView = data;
        h.contentIntent = g;

        return h;
    }

    @Override public void a()
    {
        c = android.R.drawable.stat_sys_download;
    }

    @Override public void a(long totalBytes)
    {
        this.d = totalBytes;

    }

    @Override public void a(PendingIntent intent)
    {
        g = intent;

    }

    @Override public void a(CharSequence title)
    {
        this.a = title;

    }

    @Override public void b(long currentBytes)
    {
        this.e = currentBytes;

    }

    @Override public void b(CharSequence ticker)
    {
        this.b = ticker;

    }

    @Override public void c(long value)
    {
        this.f = value;

    }
}
