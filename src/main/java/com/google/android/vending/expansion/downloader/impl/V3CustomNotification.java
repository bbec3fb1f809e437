/*
 * Builds the download progress notification without a builder. The constructor makes one
 * Notification, and each updateNotification call fills it with a fresh RemoteViews layout showing
 * title, progress text, bar, bytes remaining and percent, then returns that same object. The
 * setters only store values, so nothing changes on screen until the next update.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.vending.expansion.downloader.Helpers;
import com.dravidor.android.SummonerWars_Beta.R;

@SuppressWarnings("deprecation")
public final class V3CustomNotification implements DownloadNotification.ICustomNotification
{
    // icon resource
    int mIcon;
    // value shown in the progress text line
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
    // notification reused for every build
    Notification mNotification;

    public V3CustomNotification()
    {
        mNotification = new Notification();
    }

    @Override public Notification updateNotification(Context ctx)
    {
        // mIcon stays 0 until setIcon is called; the same value also sets the layout's app icon.
        mNotification.icon = mIcon;
        // Flags are OR-ed into the reused object, so once set they stay set in all later updates.
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        // FLAG_ONLY_ALERT_ONCE is added only above API level 10.
        if( Build.VERSION.SDK_INT > 10 )
        {
            mNotification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
        }

        // A new RemoteViews on each call replaces the whole content view, so no view state carries
        // over from an earlier update.
        RemoteViews data = new RemoteViews( ctx.getPackageName(), R.layout.status_bar_ongoing_event_progress_bar );
        data.setTextViewText( R.id.title, mTitle );
        data.setViewVisibility( R.id.status_text, View.VISIBLE );
        data.setTextViewText( R.id.status_text, Helpers.getDownloadProgressString( mCurrentBytes, mTotalBytes ) );
        data.setViewVisibility( R.id.status_progress, View.VISIBLE );
        // The shift by 8 keeps byte counts within int range and keeps their ratio: 300 MiB total
        // with 150 MiB done gives 614,400 of 1,228,800. The bar spins when the total is 0 or still
        // -1.
        data.setProgressBar( R.id.status_progress, (int)(mTotalBytes >> 8), (int)(mCurrentBytes >> 8), mTotalBytes <= 0 );
        data.setViewVisibility( R.id.progress_text, View.VISIBLE );
        data.setTextViewText( R.id.progress_text, ctx.getString( R.string.bytes_remaining, Helpers.getSizeString( mBytesRemaining ) ) );
        data.setTextViewText( R.id.description, Helpers.getDownloadProgressPercent( mCurrentBytes, mTotalBytes ) );
        data.setImageViewResource( R.id.appIcon, mIcon );
        mNotification.contentView = data;
        // The intent is set again on each update, so a new intent set through setPendingIntent
        // takes effect at the next call.
        mNotification.contentIntent = mPendingIntent;

        return mNotification;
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
        mPendingIntent = intent;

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
