/*
 * Checks how PlaydekActivity passes touches and keys to the engine and how it drives the soft
 * keyboard. The forwarded native calls are read from the engine log, which is cleared after launch
 * so that only each test's own events appear.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Arrays;

/** Touches, keys and the soft keyboard. */
@RunWith(RobolectricTestRunner.class)
public class InputTest
{
	/**
	 * Sends a single-pointer event at (x, 100), using the same time as both the down time and the
	 * event time.
	 */
	static void touch(PlaydekActivity activity, int action, float x)
	{
		long now = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
	}

	@Test
	public void movesPassOnlyPastSlop() throws Exception
	{
		Device.setUp(false);
		PlaydekActivity activity = Device.launch().get();
		Device.clearEngineLog();

		// From the press at 100, the move to 112 is dropped and the one to 113 passes, so the slop
		// is more than 12 and no more than 13. After a move has passed, the move back to 105 is
		// reported too, although it is only 5 from the press. The move to 210 is 10 from the new
		// press and is dropped.
		touch(activity, MotionEvent.ACTION_DOWN, 100);
		touch(activity, MotionEvent.ACTION_MOVE, 112);
		touch(activity, MotionEvent.ACTION_MOVE, 113);
		touch(activity, MotionEvent.ACTION_MOVE, 105);
		touch(activity, MotionEvent.ACTION_UP, 105);
		// a new press starts a new slop
		touch(activity, MotionEvent.ACTION_DOWN, 200);
		touch(activity, MotionEvent.ACTION_MOVE, 210);

		assertEquals(Arrays.asList("nativeNotifyFingerPressed(0, 100.0, 100.0)",
				"nativeNotifyFingerMoved(0, 113.0, 100.0)", "nativeNotifyFingerMoved(0, 105.0, 100.0)",
				"nativeNotifyFingerReleased(0, 105.0, 100.0)", "nativeNotifyFingerPressed(0, 200.0, 100.0)"),
				Device.engineLog());
	}

	@Test
	public void keysAndKeyboard() throws Exception
	{
		Device.setUp(false);
		PlaydekActivity activity = Device.launch().visible().get();
		Device.clearEngineLog();

		// This constructor makes an ACTION_MULTIPLE event that carries the characters "xyz".
		activity.dispatchKeyEvent(new KeyEvent(SystemClock.uptimeMillis(), "xyz", 0, 0));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// only ACTION_MULTIPLE replaces the characters, only BACK's release reaches the engine
		assertEquals("xyz", activity.getDispatchedKeyEvent());
		// The 4 is the BACK key code; its release is the only key event logged.
		assertEquals(Arrays.asList("nativeNotifyKeyReleased(0, 4)"), Device.engineLog());

		ShadowInputMethodManager ime = shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		// showIme and hideIme switch the soft keyboard on and off, and showKeyboard with true
		// shows it again.
		activity.showIme(0);
		assertTrue(ime.isSoftInputVisible());
		activity.hideIme(0);
		assertFalse(ime.isSoftInputVisible());
		activity.showKeyboard(true, 0);
		assertTrue(ime.isSoftInputVisible());
	}
}
