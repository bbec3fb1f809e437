/*
 * Tests the text entry dialog the engine opens through INP_StartTextEntry. start builds the flat
 * string array the activity takes, nineteen strings per field. It launches the activity once per
 * test and runs the main looper so the InputDialogFragment exists before it is looked up by tag.
 * The tests then drive the fields with editor actions and touches and check the engine calls in
 * Device's log: text saved on done, entry ended on dismissal, focus following flow tags. Mode 100
 * shows the common field and mode 102 the four login fields.
 */
package com.dravidor.android.SummonerWars_Beta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Text entry as the engine starts it, through InputDialogFragment. */
@RunWith(RobolectricTestRunner.class)
public class TextEntryTest
{
	/**
	 * Kept across start calls in one test, so a second start reuses it; a test may set it first to
	 * use another activity class.
	 */
	PlaydekActivity activity;

	/** Starts entry with editbox entries of start texts, flow tags 0.. unless given. */
	InputDialogFragment start(int mode, String[] texts, int... flowTags) throws Exception
	{
		// Only the first start launches; mberPressKeptTakesTheGesture and countNotANumberThrows
		// assign their own activity before this runs.
		if (activity == null)
		{
			Device.setUp(false);
			activity = Device.launch().visible().get();
		}
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < texts.length; i++)
		{
			// Nineteen strings per field: the start text is third, and the flow tag seventh comes
			// from flowTags by index when given, else the index itself. start(102, texts, 0, 1, 3,
			// 2) gives "pw2" flow tag 3.
			entries.addAll(Arrays.asList("editbox", "17", texts[i], "hint", "next", "default",
					"" + (flowTags.length > 0 ? flowTags[i] : i), "false", "font", "12", "255 255 255 255", "", "64",
					"10 20", "200 40", "false", "false", "false", "id" + i));
		}
		activity.INP_StartTextEntry(mode, 0, entries.toArray(new String[0]));
		// The dialog is built when the main looper runs, so without idling entry() would return
		// null.
		idle();
		return entry();
	}

	InputDialogFragment entry()
	{
		return (InputDialogFragment) activity.getFragmentManager().findFragmentByTag("InputDialogFragment");
	}

	static void idle()
	{
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	ImeEditText field(InputDialogFragment f, int id)
	{
		return f.getView().findViewById(id);
	}

	@Test
	public void doneHandsTextToEngine() throws Exception
	{
		InputDialogFragment f = start(100, new String[] {"abc"});
		assertTrue(f.getDialog().isShowing());
		ImeEditText common = field(f, R.id.textEditCommon);
		assertEquals("abc", common.getText().toString());
		assertEquals("abc", activity.INP_GetText()[0]);

		activity.INP_ShowText(false);
		idle();
		// Hidden as INVISIBLE, not GONE, so the field keeps its place in the layout.
		assertEquals(View.INVISIBLE, common.getVisibility());

		// the engine moves the field
		activity.INP_UpdateTextEntry(30, 40, 150, 50);
		idle();
		RelativeLayout.LayoutParams frame = (RelativeLayout.LayoutParams) common.getLayoutParams();
		// The four numbers become left margin, top margin, width and height.
		assertArrayEquals(new int[] {30, 40, 150, 50}, new int[] {frame.leftMargin, frame.topMargin, frame.width, frame.height});

		common.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		List<String> log = Device.engineLog();
		// Done saves the text with mode 100 and field index 0, then marks entry inactive.
		assertEquals(Arrays.asList("nativeInputSaveText(abc, 100, 0)", "nativeInputSetTextEntryActive(false)"),
				log.subList(log.size() - 2, log.size()));
		assertNull(entry());
	}

	@Test
	public void endAndTouchOffDismiss() throws Exception
	{
		// a second start replaces the first
		start(100, new String[] {"old"});
		start(100, new String[] {"abc"});
		// Ending closes the entry that replaced the first one.
		activity.INP_EndTextEntry();
		idle();
		assertNull(entry());

		InputDialogFragment f = start(100, new String[] {"abc"});
		long now = SystemClock.uptimeMillis();
		// With the activity's own nativeInputGetShouldHide, a press at (1, 1) on the dialog view
		// closes the entry; compare KeepsEntryOpen.
		f.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		assertNull(entry());

		// the keyboard's previous action cancels
		f = start(100, new String[] {"abc"});
		field(f, R.id.textEditCommon).onEditorAction(EditorInfo.IME_ACTION_PREVIOUS);
		idle();
		assertNull(entry());
		// ended three times, text handed over none of them
		assertEquals(3, Device.engineLog().stream().filter(l -> l.equals("nativeInputSetTextEntryActive(false)")).count());
		assertFalse(Device.engineLog().stream().anyMatch(l -> l.startsWith("nativeInputSaveText")));
	}

	@Test
	public void loginFieldsFollowFlowTags() throws Exception
	{
		String[] texts = {"user", "pw", "pw2", "mail"};
		// Flow tags 0, 1, 3, 2 go to user, pw, pw2 and mail, so Next moves user, pw, mail, pw2,
		// then back to user.
		InputDialogFragment f = start(102, texts, 0, 1, 3, 2);
		ImeEditText user = field(f, R.id.textEditUsername);
		ImeEditText pw = field(f, R.id.textEditPassword);
		ImeEditText pw2 = field(f, R.id.textEditPassword2);
		ImeEditText mail = field(f, R.id.textEditEmail);
		assertArrayEquals(texts, activity.INP_GetText());
		// The field with flow tag 0 takes focus first.
		assertTrue(user.hasFocus());

		user.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(pw.hasFocus());
		pw.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(mail.hasFocus());
		// flow tag 3 stands before the email field
		mail.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(pw2.hasFocus());
		// no flow tag 4: back to the first
		pw2.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		assertTrue(user.hasFocus());
		// Focus goes to mail, which is at index 3 with flow tag 2, so the number picks a field by
		// its index rather than by its flow tag.
		activity.INP_UpdateFocus(3);
		idle();
		assertTrue(mail.hasFocus());
		// the keyboard shown at the start stays up
		assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());

		Device.clearEngineLog();
		mail.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// Done saves every field in entry order with its index, then ends with
		// nativeInputSetLoginActive rather than nativeInputSetTextEntryActive.
		assertEquals(Arrays.asList("nativeInputSaveText(user, 102, 0)", "nativeInputSaveText(pw, 102, 1)",
				"nativeInputSaveText(pw2, 102, 2)", "nativeInputSaveText(mail, 102, 3)",
				"nativeInputSetLoginActive(false)"), Device.engineLog());
	}

	/** An engine that keeps the text entry open on every press. */
	public static class KeepsEntryOpen extends PlaydekActivity
	{
		@Override
		protected boolean nativeInputGetShouldHide(float fXPos, float fYPos)
		{
			// Never allows hiding, whatever the press position.
			return false;
		}
	}

	@Test
	public void mberPressKeptTakesTheGesture() throws Exception
	{
		Device.setUp(false);
		// Built directly so the subclass is used; start then reuses this activity.
		activity = Robolectric.buildActivity(KeepsEntryOpen.class).create().start().resume().visible().get();
		InputDialogFragment f = start(103, new String[] {"name"});
		View decor = f.getDialog().getWindow().getDecorView();
		Device.clearEngineLog();
		long now = SystemClock.uptimeMillis();
		// With entry kept open, press, move and release on the dialog's decor reach the engine as
		// finger 0 at the raw coordinates, and the dialog stays.
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 400, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 310, 400, 0));
		decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 310, 400, 0));
		idle();
		assertTrue(f.getDialog().isShowing());
		assertEquals(Arrays.asList("nativeNotifyFingerPressed(0, 300.0, 400.0)", "nativeNotifyFingerMoved(0, 310.0, 400.0)",
				"nativeNotifyFingerReleased(0, 310.0, 400.0)"), Device.engineLog());
	}

	@Test
	public void countNotANumberThrows() throws Exception
	{
		Device.setUp(false);
		activity = Device.launch().visible().get();
		// The second string, where start puts "17", must parse as a number; "x" does not.
		activity.INP_StartTextEntry(100, 0, new String[] {"editbox", "x"});
		// thrown on the main thread when the dialog is built
		assertThrows(NumberFormatException.class, TextEntryTest::idle);
	}
}
