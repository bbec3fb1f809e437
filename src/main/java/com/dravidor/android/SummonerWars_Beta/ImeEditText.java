/*
 * EditText that lets an outside KeyImeChange listener see keys before the input method does, and
 * that swallows long clicks.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;

public class ImeEditText extends EditText {
  private KeyImeChange keyImeChangeListener = null;

  public ImeEditText(Context context) {
    super(context);
  }

  public ImeEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ImeEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Passing null removes the listener, and onKeyPreIme then goes straight to the default handling.
   */
  public void setKeyImeChangeListener(KeyImeChange listner) {
    keyImeChangeListener = listner;
  }

  public interface KeyImeChange {
    public abstract boolean onKeyIme(int keyCode, KeyEvent event);
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    if(keyImeChangeListener != null){
      // A key the listener handled goes no further.
      if (keyImeChangeListener.onKeyIme(keyCode, event))
        return true;
    }
    return super.onKeyPreIme(keyCode, event);
  }

  /**
   * Returns true without calling super, so the long press counts as handled and the EditText's own
   * long-press behaviour never runs.
   */
  @Override
  public boolean performLongClick()
  {
    return true;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
	  return super.onTouchEvent(event);
  }
  

  
  
  @Override
  protected void onLayout (boolean changed, int left, int top, int right, int bottom) {
     super.onLayout (changed, left, top, right, bottom);
  }
}
