package com.google.android.vending.expansion.downloader.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.vending.expansion.downloader.l;
import com.dravidor.android.SummonerWars_Beta.R;

public final class y implements j
{
    // small icon resource, 0 means the default download icon
    int c;
    // value shown in the content info line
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

    @Override public Notification a(Context ctx)
    {
        Notification.Builder n = new Notification.Builder(ctx);
        n.setContentTitle(a);
        if ( d > 0 && -1 != e )
        {
            n.setProgress( (int)(d >> 8), (int)(e >> 8), false);
        }
        else
        {
            n.setProgress( 0, 0, true);
        }
        n.setContentText( l.a( e, d ) );
        n.setContentInfo( ctx.getString( R.string.bytes_remaining, l.a( f ) ) );
        if ( 0 != c )
        {
            n.setSmallIcon( c );
        }
        else
        {
            n.setSmallIcon( android.R.drawable.stat_sys_download );
        }
        n.setOngoing(true);
        n.setTicker( b );
        n.setContentIntent(g);
        n.setOnlyAlertOnce(true);
        return n.getNotification();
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
        this.g = intent;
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
