/*
 * Builds the download progress notification with Notification.Builder. The downloader stores byte
 * counts, title, ticker, icon and intent through the setters, then calls updateNotification, which
 * builds a new ongoing notification from the values last set. Byte counts that were never set stay
 * at -1, which selects a spinning bar.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import com.google.android.vending.expansion.downloader.Helpers;
import com.dravidor.android.SummonerWars_Beta.R;

public final class V14CustomNotification implements DownloadNotification.ICustomNotification
{
    // small icon resource, 0 means the default download icon
    int mIcon;
    // value shown in the content info line
    long mBytesRemaining;
    // total bytes
    long mTotalBytes = -1L;
    // current bytes
    long mCurrentBytes = -1L;
    // content intent
    PendingIntent mPendingIntent;
    // title
    CharSequence mTitle;
    // ticker
    CharSequence mTicker;

    @Override public Notification updateNotification(Context ctx)
    {
        Notification.Builder n = new Notification.Builder(ctx);
        n.setContentTitle(mTitle);
        // A determinate bar needs a positive total and a known current count; otherwise the bar
        // spins.
        if ( mTotalBytes > 0 && -1 != mCurrentBytes )
        {
            // Both counts are shifted right by 8 (divided by 256) so that large byte counts fit in
            // an int and keep their ratio: 4 GiB becomes 16,777,216.
            n.setProgress( (int)(mTotalBytes >> 8), (int)(mCurrentBytes >> 8), false);
        }
        else
        {
            n.setProgress( 0, 0, true);
        }
        n.setContentText( Helpers.getDownloadProgressString( mCurrentBytes, mTotalBytes ) );
        n.setContentInfo( ctx.getString( R.string.bytes_remaining, Helpers.getSizeString( mBytesRemaining ) ) );
        // An icon left at 0 falls back to the system download icon, the same one setIcon stores.
        if ( 0 != mIcon )
        {
            n.setSmallIcon( mIcon );
        }
        else
        {
            n.setSmallIcon( android.R.drawable.stat_sys_download );
        }
        n.setOngoing(true);
        n.setTicker( mTicker );
        n.setContentIntent(mPendingIntent);
        // Later updates under the same notification id then don't sound or vibrate again.
        n.setOnlyAlertOnce(true);
        return n.getNotification();
    }

    @Override public void setIcon()
    {
        mIcon = android.R.drawable.stat_sys_download;
    }

    @Override public void setTotalBytes(long totalBytes)
    {
        this.mTotalBytes = totalBytes;
    }

    @Override public void setPendingIntent(PendingIntent intent)
    {
        this.mPendingIntent = intent;
    }

    @Override public void setTitle(CharSequence title)
    {
        this.mTitle = title;
    }

    @Override public void setCurrentBytes(long currentBytes)
    {
        this.mCurrentBytes = currentBytes;
    }

    @Override public void setTicker(CharSequence ticker)
    {
        this.mTicker = ticker;
    }

    @Override public void setBytesRemaining(long bytesRemaining)
    {
        this.mBytesRemaining = bytesRemaining;
    }
}
