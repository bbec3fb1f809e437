/*
 * Hands each received broadcast on to GcmIntentService and keeps the device awake until that
 * service is done. onReceive gives the hand-off a new id, sends a copy of the intent carrying that
 * id, and stores a partial wake lock under it. completeWakefulIntent, called with the same intent,
 * looks the id up and releases the lock. The static map and counter are shared by both paths and
 * guarded by the map's monitor.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Receives the push broadcast and hands it to GcmIntentService, holding a wake lock until the
 * service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String EXTRA_WAKE_LOCK_ID = "com.dravidor.android.SummonerWars_Beta.wakelockid";
	// A lock not released by the service ends by itself after this time.
	private static final long WAKE_LOCK_TIMEOUT = 60 * 1000;

	private static final SparseArray<PowerManager.WakeLock> m_ActiveWakeLocks = new SparseArray<PowerManager.WakeLock>();
	private static int m_NextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		synchronized (m_ActiveWakeLocks) {
			int id = m_NextId++;
			Intent service = new Intent(intent);
			service.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			// When the service can't be started, no lock is taken, though the id is still used up.
			if (context.startService(service) == null) {
				return;
			}

			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Playdek:push " + id);
			wl.setReferenceCounted(false);
			wl.acquire(WAKE_LOCK_TIMEOUT);
			m_ActiveWakeLocks.put(id, wl);
		}
	}

	public static void completeWakefulIntent(Intent intent) {
		// A missing extra gives 0, which is never issued because ids start at 1, so nothing is
		// released.
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (m_ActiveWakeLocks) {
			PowerManager.WakeLock wl = m_ActiveWakeLocks.get(id);
			if (wl != null) {
				wl.release();
				m_ActiveWakeLocks.remove(id);
			}
		}
	}
}
