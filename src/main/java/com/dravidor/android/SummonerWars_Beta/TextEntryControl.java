/*
 * Plain data holder with public fields describing one text-entry box built on an ImeEditText: its
 * placement, colours, font, hint and starting text, input flags, and return-key and keyboard
 * types. Defaults leave every flag off and set font size 12 and an m_MaxStrEntry of 64.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

public class TextEntryControl {
  public ImeEditText control;

  public int[]   m_Pos;
  public int[]   m_Size;

  public short[] m_TextColor;
  public short[] m_BackgroundColor;

	public String  m_Unique;
	public String  m_FontName;
	public String  m_HintText;
	public String  m_StartText;

  public boolean m_IsAutoCorrect           = false;
  public boolean m_IsPassword              = false;
  public boolean m_IsMultiline             = false;
  public boolean m_UseHintText             = false;

  public int     m_ReturnKeyType           = EditorInfo.IME_ACTION_UNSPECIFIED;
  public int     m_KeyboardType            = InputType.TYPE_NULL;
  public int     m_FontSize                = 12;
  public int     m_MaxStrEntry             = 64;
  public int     m_FlowTag                 = 0;
}
