/*
 * A full-screen, frameless dialog builds text-entry boxes, a label and a backdrop image from a
 * flat array of string descriptors. It shows the soft keyboard and reports typed text and keyboard
 * state to the host activity through its native input methods. newInstance packs a mode, a second
 * int and the descriptor array into arguments, and onCreate reads them back. onCreateView inflates
 * the layout and wires the editor-action, IME-key and layout listeners, and every onResume
 * rebuilds the widgets with BuildDialog. The mode in mParam1 decides which of the five edit boxes
 * are used and which native callbacks fire. Confirming keys, the back key and dismissing touches
 * all go through EndTextEntry, then hide the keyboard and dismiss.
 */
package com.dravidor.android.SummonerWars_Beta;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;

public class InputDialogFragment extends DialogFragment
                                 implements TextWatcher,
                                            View.OnLayoutChangeListener,
                                            View.OnTouchListener,
                                            TextView.OnEditorActionListener,
                                            ImeEditText.KeyImeChange
{

    /**
     * Mode values held in mParam1; each picks the edit boxes that BuildDialog, INP_GetText and the
     * INP_ methods touch, and the native calls EndTextEntry makes.
     */
    private static final int TET_Normal = 100;
    private static final int TET_Node = 101;
    private static final int TET_Login = 102;
    private static final int TET_Mber = 103;
    
    /**
     * Arguments to SoftKeyboardIMM: hide the soft keyboard, or force it open.
     */
    private static final int IDF_IMM_Hide = 0;
    private static final int IDF_IMM_Show = 1;

    /**
     * Visible window height seen on the last global layout pass; the listener acts only when the
     * new height differs from this one.
     */
    int priorVisibleHeight;
    /**
     * Registers a global layout listener on the root view that infers whether the keyboard is up
     * from how much of the window the visible display frame leaves uncovered. Only TET_Mber mode
     * forwards the result to the host activity. Called once from onCreateView.
     */
    private void InstallGlobalLayoutListener(View v)
    {
        //-- install a global layout listener to determine when keyboard is shown
        View rootView = v.getRootView();
        
        ViewTreeObserver observer = rootView.getViewTreeObserver();
        
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout()
            {
                int visible = visibleHeight(rootView);
                // Repeated layout passes with the same visible height send nothing, so the host
                // hears only of changes.
                if (visible != priorVisibleHeight)
                {
                    int h = rootView.getRootView().getHeight();
                    int diff = h - visible;
                    // A gap larger than a quarter of the root height counts as a shown keyboard.
                    // Example: a root 1920 px tall with 1100 px visible gives diff 820, which is
                    // above 480, so 830 is reported after the 10 px added below. With 1850 px
                    // visible, diff is 70, which counts as hidden, so 0 is reported.
                    if (diff > (h/4))
                    {
                        if (mParam1 == TET_Mber)
                        {
                            // mListener is null after onDetach, so the check covers a layout pass
                            // that arrives once the activity has gone.
                            PlaydekActivity pfr = (PlaydekActivity) mListener;
                            if (pfr != null)
                            {
                                diff += 10;
                                pfr.nativeInputSignalKeyboardShown(diff);  //signal on client that keyboard is vis with size (in pixels).
                            }
                        }
                    }
                    else
                    {
                        //keyboard is not showing.
                        
                        if (mParam1 == TET_Mber)
                        {
                            PlaydekActivity pfr = (PlaydekActivity) mListener;
                            if (pfr != null)
                            {
                                pfr.nativeInputSignalKeyboardShown(0);  //signal on client that keyboard is not vis.
                            }
                        }
                    }
                    // Recorded after either branch so that the same height is not reported twice.
                    priorVisibleHeight = visible;
                }
            }
        });
    }

    /**
     * Height of the part of the window left uncovered by system bars and the soft keyboard, taken
     * from the visible display frame.
     */
    final int visibleHeight(View v)
    {
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }



    //-----------------------------------------------------------------------------------------
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Mode chosen by the caller, compared against the TET_ values throughout.
     */
    int mParam1;
    private int mParam2;
    /**
     * Flat descriptor array read by BuildDialog: each entry is a type name, a count, and then that
     * many values.
     */
    private String[] mParam3;
    
    /**
     * TextEntryControl records in descriptor order, filled by BuildDialog and searched by flow tag
     * in the IME_ACTION_NEXT handler. Cleared at the start of each build.
     */
    protected ArrayList mControlList = new ArrayList();
    
    /**
     * The attached activity, set in onAttach and nulled in onDetach; cast to the host activity
     * class wherever native calls are made.
     */
    OnFragmentInteractionListener mListener;

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the Uri it was given.
         */
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Walks mParam3 and configures one widget per descriptor. An editbox entry fills the next edit
     * box, or the common box in TET_Normal, from 17 values; a label entry sets the left label; an
     * image entry shows the backdrop; a custom entry does nothing. It needs getView, so it runs
     * from onResume after onCreateView. Each run first hides every widget and rebuilds
     * mControlList, so widgets not named in the descriptors stay gone.
     */
    protected void BuildDialog()
    {
        HideAllWidgets();
        
        View v = getView();

        TextView l0 = (TextView)       v.findViewById(R.id.textLeftLabel);
        ImageView i0 = (ImageView)     v.findViewById(R.id.imageViewBackdrop);

        mControlList.clear();
        
        //----------------------------------
        int etextboxcount = 0;
        
        // The index advances by 2 plus the declared count for every entry. Example:
        // ["label","5",text,x,size,pos,sz,"editbox","17",...] reads the label from indexes 2 to 6,
        // and the next type is read at index 7.
        for (int i=0;i < mParam3.length;)
        {
            String entryType = mParam3[i];
            // The count is parsed as a decimal int; a missing or non-numeric count throws and
            // aborts the build.
            int valueCount = Integer.parseInt(mParam3[i+1]);
            
            
            i += 2;  //type and count
            
            // Type names are matched case-insensitively.
            String typeLower = entryType.toLowerCase();
            if (typeLower.equals("editbox"))
            {
                // The n-th editbox descriptor maps to box n in getEditBox order: 0 username, 1
                // password, 2 second password, 3 email. A null result skips the descriptor, but it
                // is still counted below.
                ImeEditText tc = getEditBox(etextboxcount, getView());
                
                // TET_Normal uses only the common box, so every editbox descriptor in that mode
                // reconfigures the same view.
                if (mParam1 == TET_Normal)
                    tc = getEditBox(4, getView());
                
                if (tc != null)
                {
                    TextEntryControl te = new TextEntryControl();

                    // Seventeen values follow an editbox type and count, in this fixed order. A
                    // declared count below 17 makes the next entry start inside these values.
                    te.m_StartText = mParam3[i+0];
                    te.m_HintText = mParam3[i+1];
                    te.m_ReturnKeyType = StrToReturnKeyTypeIndex(mParam3[i+2]);
                    te.m_KeyboardType = StrToKeyboardTypeIndex(mParam3[i+3]);
                    // The flow tag orders focus for the NEXT action; tags need not follow list
                    // order.
                    te.m_FlowTag = Integer.parseInt(mParam3[i+4]);
                    te.m_IsPassword = Boolean.parseBoolean(mParam3[i+5]);
                    te.m_FontName = mParam3[i+6];
                    te.m_FontSize = Integer.parseInt(mParam3[i+7]);
                    te.m_TextColor = StrToColorArray4(mParam3[i+8]);
                    te.m_BackgroundColor = StrToColorArray4(mParam3[i+9]);
                    te.m_MaxStrEntry = Integer.parseInt(mParam3[i+10]);
                    te.m_Pos = StrToIntVecArray2(mParam3[i+11]);
                    te.m_Size = StrToIntVecArray2(mParam3[i+12]);
                    te.m_UseHintText = Boolean.parseBoolean(mParam3[i+13]);
                    te.m_IsMultiline = Boolean.parseBoolean(mParam3[i+14]);
                    te.m_IsAutoCorrect = Boolean.parseBoolean(mParam3[i+15]);
                    te.m_Unique = mParam3[i+16];
                    
                    // The four colour values are read as R G B A and reordered for argb; an alpha
                    // of 0 leaves the layout's text colour untouched. Example: "255 0 0 255" gives
                    // opaque red.
                    if (te.m_TextColor[3] != 0)
                        tc.setTextColor(Color.argb(te.m_TextColor[3], te.m_TextColor[0], te.m_TextColor[1], te.m_TextColor[2]));

                    // A password box replaces the requested keyboard type outright; the multiline
                    // and autocorrect flags are ORed on afterwards, so they still apply to it.
                    if (te.m_IsPassword == true)
                        te.m_KeyboardType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    
                    if (te.m_IsMultiline == true)
                        te.m_KeyboardType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;

                    if (te.m_IsAutoCorrect == true)
                        te.m_KeyboardType |= InputType.TYPE_TEXT_FLAG_AUTO_CORRECT;

                    // IME_FLAG_NO_FULLSCREEN stops the keyboard from switching to its full-screen
                    // extract editor, which keeps the dialog's own box in view.
                    tc.setImeOptions(te.m_ReturnKeyType |
                                     EditorInfo.IME_FLAG_NO_FULLSCREEN);
                    
                    tc.setInputType(te.m_KeyboardType);
                    
                    if (te.m_UseHintText == true)
                    {
                        tc.setHint(te.m_HintText);
                        // Only TET_Mber drops the start text when a hint is used; other modes
                        // still set the start text over the hint.
                        if (mParam1 == TET_Mber) //clear start text if using for hint
                            te.m_StartText = "";
                    }

                    
                    // Caps the length at the descriptor's maximum; a maximum of 0 accepts no
                    // characters.
                    tc.setFilters(new InputFilter[] {
                        new InputFilter.LengthFilter(te.m_MaxStrEntry)
                    });
                    
                    // The transformation method does the masking; the input type above only sets
                    // the keyboard variation.
                    if (te.m_IsPassword == true)
                        tc.setTransformationMethod(PasswordTransformationMethod.getInstance ());
                    
                    // The size is in points; a size of 0 keeps the size set in the layout.
                    if (te.m_FontSize != 0)
                        tc.setTextSize(TypedValue.COMPLEX_UNIT_PT, te.m_FontSize);

                    
                    {
                        // Uses the host activity's typeface while attached, and the default
                        // typeface otherwise.
                        PlaydekActivity pfr = (PlaydekActivity) mListener;
                        if (pfr != null)
                            tc.setTypeface(pfr.m_Typeface);
                        else
                            tc.setTypeface(Typeface.DEFAULT);
                    }
                    
                    // Other modes place the box absolutely: its width and height come from the
                    // size pair, and its position becomes left and top margins inside the
                    // RelativeLayout.
                    if (mParam1 != TET_Normal) //normal keeps the frame from the layout.
                    {
                        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(te.m_Size[0], te.m_Size[1]);
                        rp.leftMargin  = te.m_Pos[0];
                        rp.topMargin   = te.m_Pos[1];

                        tc.setLayoutParams(rp);
                    }
                    
                    tc.setVisibility(View.VISIBLE);


                    // Resource 0 removes the background drawable.
                    tc.setBackgroundResource(0); //android uglyness
                    
                    // Only the first editbox descriptor takes focus and forces the keyboard open.
                    if (etextboxcount == 0)
                    {
                        tc.requestFocus();
                        
                        SoftKeyboardIMM(IDF_IMM_Show);
                    }
                    
                    // The listener is added before setText so the start text itself fires
                    // afterTextChanged, which in Mber mode reports it to the native side. It is
                    // removed first because BuildDialog runs on every resume.
                    tc.removeTextChangedListener(this);
                    tc.addTextChangedListener(this);
                    
                    tc.setText(te.m_StartText);
                    
                    te.control = tc;
                    mControlList.add(te);

                }

                // Counted even when the box lookup failed, so descriptor order keeps matching the
                // box index.
                etextboxcount = etextboxcount + 1;
            }
            else if (typeLower.equals("label"))
            {
                // Label values are text, an unread slot, font size in points, position and size;
                // only the text and the font size are applied.
                String labelText = mParam3[i+0];
                int fontSize = Integer.parseInt(mParam3[i+2]);
                int[] pos = StrToIntVecArray2(mParam3[i+3]);
                int[] sz = StrToIntVecArray2(mParam3[i+4]);


                
                if (l0 != null)
                {
                    l0.setVisibility(View.VISIBLE);
                    l0.setText(labelText);
                    l0.setLongClickable(false);
                    l0.setTypeface(Typeface.DEFAULT);

                    if (fontSize != 0)
                        l0.setTextSize(TypedValue.COMPLEX_UNIT_PT, fontSize);
                }
            }
            else if (typeLower.equals("image"))
            {
                // Only the backdrop's visibility changes; its frame comes from the layout.
                int[] pos = StrToIntVecArray2(mParam3[i+1]);
                int[] sz = StrToIntVecArray2(mParam3[i+2]);
                
                if (i0 != null)
                    i0.setVisibility(View.VISIBLE);
            }
            else if (typeLower.equals("custom"))
            {
                //rfu
            }


            // Skips this entry's values whatever its type, unknown types included.
            i += valueCount;
        }
        
        //---------------------------------
    }

    /**
     * Hides the soft keyboard without ending entry or dismissing the dialog.
     */
    public void DismissTheKeyboard()
    {
        SoftKeyboardIMM(IDF_IMM_Hide);
    }
    
    /**
     * Hands the result to the host activity by mode, and does nothing while detached. TET_Normal
     * and TET_Node save the first entry only when blTextEntered is true, then clear
     * text-entry-active. TET_Login saves four entries with indexes 0 to 3 and clears login-active.
     * TET_Mber always saves the first entry, signals text ready only when the text was confirmed,
     * and always signals the keyboard hidden.
     */
    protected void EndTextEntry(boolean blTextEntered)
    {
        PlaydekActivity pfr = (PlaydekActivity) mListener;
        if (pfr == null)
            return;
        
        // Slots the mode does not fill stay null.
        String[] entries = INP_GetText();
        
        if (mParam1 == TET_Normal)
        {
            if (blTextEntered == true)
            {
                pfr.nativeInputSaveText(entries[0], mParam1, 0);
            }
            pfr.nativeInputSetTextEntryActive(false);
        }
        else if (mParam1 == TET_Node)
        {
            if (blTextEntered == true)
            {
                pfr.nativeInputSaveText(entries[0], mParam1, 0);
            }
            pfr.nativeInputSetTextEntryActive(false);
        }
        else if (mParam1 == TET_Login)
        {
            if (blTextEntered)
            {
                pfr.nativeInputSaveText(entries[0], mParam1, 0);
                pfr.nativeInputSaveText(entries[1], mParam1, 1);
                pfr.nativeInputSaveText(entries[2], mParam1, 2);
                pfr.nativeInputSaveText(entries[3], mParam1, 3);
            }
            pfr.nativeInputSetLoginActive(false);
        }
        else if (mParam1 == TET_Mber)
        {
            pfr.nativeInputSaveText(entries[0], mParam1, 0);

            if (blTextEntered)
                pfr.nativeInputSignalTextReady();

            //-- Keyboard hidden
            pfr.nativeInputSignalKeyboardHidden();  //let callback know the keyboard went away.
        }

    }
    
    /**
     * Sets all five edit boxes, the label and the backdrop to GONE, so that BuildDialog shows only
     * what the descriptors list.
     */
    protected void HideAllWidgets()
    {
        View v = getView();
        EditText t0 = (EditText)       v.findViewById(R.id.textEditUsername);
        EditText t1 = (EditText)       v.findViewById(R.id.textEditPassword);
        EditText t2 = (EditText)       v.findViewById(R.id.textEditPassword2);
        EditText t3 = (EditText)       v.findViewById(R.id.textEditEmail);
        EditText t4 = (EditText)       v.findViewById(R.id.textEditCommon);
        
        TextView l0 = (TextView)       v.findViewById(R.id.textLeftLabel);
        ImageView i0 = (ImageView)     v.findViewById(R.id.imageViewBackdrop);
        
        if (t0 != null)
            t0.setVisibility(View.GONE);

        if (t1 != null)
            t1.setVisibility(View.GONE);
        
        if (t2 != null)
            t2.setVisibility(View.GONE);

        if (t3 != null)
            t3.setVisibility(View.GONE);
        
        if (t4 != null)
            t4.setVisibility(View.GONE);
        
        if (l0 != null)
            l0.setVisibility(View.GONE);
        
        if (i0 != null)
            i0.setVisibility(View.GONE);

    }
    
    /**
     * Returns a four-slot array. TET_Login fills slots 0 to 3 from the username, password, second
     * password and email boxes. TET_Normal fills slot 0 from the common box, and TET_Node and
     * TET_Mber fill slot 0 from the username box. Slots the mode does not fill stay null.
     */
    public String[] INP_GetText()
    {
        View v = getView();
        ImeEditText t0 = (ImeEditText)       v.findViewById(R.id.textEditUsername);
        ImeEditText t1 = (ImeEditText)       v.findViewById(R.id.textEditPassword);
        ImeEditText t2 = (ImeEditText)       v.findViewById(R.id.textEditPassword2);
        ImeEditText t3 = (ImeEditText)       v.findViewById(R.id.textEditEmail);
        ImeEditText t4 = (ImeEditText)       v.findViewById(R.id.textEditCommon);
        
        String[] entries = new String[4];
        
        if (mParam1 == TET_Login)
        {
            if (t0 != null)
            {
                entries[0] = t0.getText().toString();
            }
            
            if (t1 != null)
            {
                entries[1] = t1.getText().toString();
            }
            
            if (t2 != null)
            {
                entries[2] = t2.getText().toString();
            }
            
            if (t3 != null)
            {
                entries[3] = t3.getText().toString();
            }
        }
        else if (mParam1 == TET_Normal)
        {
            if (t4 != null)
        {
            entries[0] = t4.getText().toString();
        }
        }
        else if (mParam1 == TET_Node || mParam1 == TET_Mber)
        {
            if (t0 != null)
            {
                entries[0] = t0.getText().toString();
            }
        }

        return entries;
    }
    
    /**
     * Shows the mode's single box, or makes it INVISIBLE, which keeps its layout space; TET_Login
     * has no branch here.
     */
    public void INP_ShowText(boolean vis)
    {
        if (mParam1 == TET_Normal)
        {
            ImeEditText tc = getEditBox(4, getView());
            //synchronize ?
            if (tc != null)
            {
                if (vis == true)
                    tc.setVisibility(View.VISIBLE);
                else
                    tc.setVisibility(View.INVISIBLE);
            }
        }
        else if ((mParam1 == TET_Node) || (mParam1 == TET_Mber))
        {
            ImeEditText tc = getEditBox(0, getView());
            if (tc != null)
            {
                if (vis == true)
                    tc.setVisibility(View.VISIBLE);
                else
                    tc.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * Repositions the mode's single box. Right and bottom are used as the width and height of the
     * new layout params, and left and top become margins. Example: (100, 200, 300, 50) gives a 300
     * by 50 box at 100, 200.
     */
    public void INP_UpdateEditTextFrame(int left, int top, int right, int bottom)
    {
        View v = getView();
        
        if (mParam1 == TET_Normal)
        {
            EditText tc = getEditBox(4, v);
            
            if (tc != null)
            {
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(right, bottom);
                rp.leftMargin = left;
                rp.topMargin  = top;
                tc.setLayoutParams(rp);
            }
        }
        else if ((mParam1 == TET_Node) || (mParam1 == TET_Mber))
        {
            EditText tc = getEditBox(0, v);
            
            if (tc != null)
            {
                RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(right, bottom);
                rp.leftMargin = left;
                rp.topMargin  = top;
                tc.setLayoutParams(rp);
            }
        }
    }
    
    /**
     * Only TET_Login acts here: it clears the current focus, focuses box idx (0 to 3 in getEditBox
     * order) and forces the keyboard open again.
     */
    public void INP_UpdateFocus(int idx)
    {
        if (mParam1 == TET_Login)
        {
            View focused = getDialog().getCurrentFocus();
            if (focused != null)
                focused.clearFocus();
            
            EditText tc = getEditBox(idx, getView());
            if (tc != null)
            {
                tc.requestFocus();
                
                SoftKeyboardIMM(IDF_IMM_Show);
            }
        }
    }
    
    
    /**
     * Show targets whichever view holds focus in the dialog window, and hide uses the decor view's
     * window token. Both need an attached activity and a live dialog.
     */
    protected void SoftKeyboardIMM(int mode)
    {
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        Window mywindow = getDialog().getWindow();
        if ((imm == null) || (mywindow == null))
            return;
        
        if (mode == IDF_IMM_Show)
            imm.showSoftInput(mywindow.getCurrentFocus(), InputMethodManager.SHOW_FORCED);  //force show
        else if (mode == IDF_IMM_Hide)
            imm.hideSoftInputFromWindow(mywindow.getDecorView().getWindowToken(), 0);
    }
    
    /**
     * Every choice but email includes the visible-password variation, which in practice turns off
     * suggestions; unknown names fall back to the default text type. For "number+" the text
     * variation bit is ORed onto the number class.
     */
    protected int StrToKeyboardTypeIndex(String ktstr)
    {
        int kt = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        String lc = ktstr.toLowerCase();
        if (lc.equals("default"))
        {
            kt = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        }
        else if (lc.equals("email"))
        {
            kt =  InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT;
        }
        else if (lc.equals("search"))
        {
            kt= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        }
        else if (lc.equals("url"))
        {
            kt= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT;
        }
        else if (lc.equals("number+"))
        {
            kt= InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_NUMBER;

        }
        
        return kt;
    }

    /**
     * Maps a case-insensitive action name to an EditorInfo IME action. Unknown names and "default"
     * give IME_ACTION_UNSPECIFIED, which onEditorAction treats as a confirm.
     */
    protected int StrToReturnKeyTypeIndex(String actionName)
    {
        int action = EditorInfo.IME_ACTION_UNSPECIFIED;
        String lc = actionName.toLowerCase();
        if (lc.equals("default"))
        {
            action = EditorInfo.IME_ACTION_UNSPECIFIED;
        }
        else if (lc.equals("go"))
        {
            action = EditorInfo.IME_ACTION_GO;
        }
        else if (lc.equals("search"))
        {
            action = EditorInfo.IME_ACTION_SEARCH;
        }
        else if (lc.equals("next"))
        {
            action = EditorInfo.IME_ACTION_NEXT;
        }
        else if (lc.equals("send"))
        {
            action = EditorInfo.IME_ACTION_SEND;
        }
        else if (lc.equals("done"))
        {
            action = EditorInfo.IME_ACTION_DONE;
        }
        else if (lc.equals("previous"))
        {
            action = EditorInfo.IME_ACTION_PREVIOUS;
        }
        
        return action;
    }

    
    /**
     * Parses up to two space-separated floats into a pair that defaults to zeros. Parts past the
     * second are ignored, and a part that is not a number throws NumberFormatException.
     */
    protected float[] StrToVecArray2(String estr)
    {
        float[] result;
        
        result = new float[] {0,0};
        
        if (estr.isEmpty() == false)
        {
            String[] parts = estr.split("[ ]+");
            
            for (int plp=0;plp < parts.length;plp++)
            {
                if (plp < result.length)
                    result[plp] = Float.parseFloat(parts[plp]);
            }
        }
        
        return result;
    }
    
    /**
     * Like StrToVecArray2, but rounds each value to the nearest int: "10.6 4.2" gives {11, 4}, and
     * "7" gives {7, 0}.
     */
    protected int[] StrToIntVecArray2(String estr)
    {
        int[] result;
        
        result = new int[] {0,0};
        
        if (estr.isEmpty() == false)
        {
            String[] parts = estr.split("[ ]+");
            
            for (int plp=0;plp < parts.length;plp++)
            {
                if (plp < 2)
                    result[plp] = Math.round(Float.parseFloat(parts[plp]));
            }
        }
        
        return result;
    }

    /**
     * Parses up to four space-separated shorts, used as R G B A. Missing parts stay 0, so "255 128
     * 0" has alpha 0 and BuildDialog's colour check skips it.
     */
    protected short[] StrToColorArray4(String estr)
    {
        short[] result;
        
        result = new short[] {0,0,0,0};
        
        if (estr.isEmpty() == false)
        {
            String[] parts = estr.split("[ ]+");
            
            for (int plp=0;plp < parts.length;plp++)
            {
                if (plp < result.length)
                    result[plp] = Short.parseShort (parts[plp]);

            }
        }
        
        return result;
    }
    
    
    /**
     * Stores the arguments in a Bundle so they survive the fragment being recreated; onCreate
     * reads them back.
     */
    public static InputDialogFragment newInstance(int param1, int param2, String[] param3)
    {
        InputDialogFragment fragment = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        args.putStringArray(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    public InputDialogFragment() {
        // Required empty public constructor
    }

    /**
     * With no arguments the mode stays 0, which matches none of the TET_ values, and mParam3 stays
     * null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            mParam1 = getArguments().getInt(ARG_PARAM1);
            mParam2 = getArguments().getInt(ARG_PARAM2);
            mParam3 = getArguments().getStringArray(ARG_PARAM3);
        }
        
        // A frameless, translucent, full-screen style lets the host activity show around the
        // widgets.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.text_entry_layout, container);
        ImeEditText t0 = (ImeEditText)       v.findViewById(R.id.textEditUsername);
        ImeEditText t1 = (ImeEditText)       v.findViewById(R.id.textEditPassword);
        ImeEditText t2 = (ImeEditText)       v.findViewById(R.id.textEditPassword2);
        ImeEditText t3 = (ImeEditText)       v.findViewById(R.id.textEditEmail);
        ImeEditText t4 = (ImeEditText)       v.findViewById(R.id.textEditCommon);
        
        TextView l0 = (TextView)       v.findViewById(R.id.textLeftLabel);
        ImageView i0 = (ImageView)     v.findViewById(R.id.imageViewBackdrop);
        
        // All five boxes send editor actions and IME key events here, whatever the mode.
        t0.setOnEditorActionListener(this);
        t1.setOnEditorActionListener(this);
        t2.setOnEditorActionListener(this);
        t3.setOnEditorActionListener(this);
        t4.setOnEditorActionListener(this);
        
        t0.setKeyImeChangeListener (this);
        t1.setKeyImeChangeListener (this);
        t2.setKeyImeChangeListener (this);
        t3.setKeyImeChangeListener (this);
        t4.setKeyImeChangeListener (this);
        
        // Dimming is cleared here and added back only for TET_Normal in onResume.
        if (getDialog().getWindow() != null)
        {
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getDialog().getWindow().clearFlags(0);

            // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog window to the windows behind
            // it. The soft input mode pans rather than resizes the window and asks for the
            // keyboard to stay visible.
            getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                                                     | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        }

        
        
        getDialog().setCancelable(true);
        
        
        //-- global layout
        InstallGlobalLayoutListener(v);
        
        v.getRootView().addOnLayoutChangeListener(this);
        
        
        //--send notification that keyboard is shown
        PlaydekActivity pfr = (PlaydekActivity) mListener;
        // Sent in every mode with -1, whereas the layout listener sends a pixel height or 0, and
        // only in TET_Mber.
        if (pfr != null)
            pfr.nativeInputSignalKeyboardShown(-1);  //signal on client that keyboard is vis with size (in pixels)

        return v;
    }
    
    /**
     * Runs each time the dialog resumes. It dims the backdrop for TET_Normal, stretches the window
     * to match its parent and rebuilds the widgets. It also routes touches on the root view to
     * onTouch.
     */
    public void onResume()
    {
        //-- dim
        Window w = getDialog().getWindow();
        if (w != null)
        {
            if (mParam1 == TET_Normal)
            {
                w.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WindowManager.LayoutParams wl = w.getAttributes ();
                wl.dimAmount = 0.5f;
                w.setAttributes(wl);
            }
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        
        BuildDialog();
        
        // Touches on the root view that no box consumes reach onTouch.
        getView().setOnTouchListener(this);  //this is for background
        
        super.onResume();
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a clearer message when the activity lacks the interface.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                         + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Afterwards every native call path sees null and skips its call.
        mListener = null;
    }

    
    //---------------------------------------------------------------------------------------------
    public void afterTextChanged (Editable s)
    {
        // Only TET_Mber streams each edit to the host, including the start text set in
        // BuildDialog.
        if (mParam1 == TET_Mber)
        {
            PlaydekActivity pfr = (PlaydekActivity) mListener;
            if (pfr != null)
                pfr.nativeInputSignalTextChanged(s.toString());
        }
    }
    
    public void beforeTextChanged (CharSequence s, int start, int count, int after)
    {
    }
    
    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
    
    
    //------------------------------------------------
    @Override
    public boolean onEditorAction (TextView v, int actionId, KeyEvent event)
    {
        // Every action except NEXT ends entry, hides the keyboard and dismisses; PREVIOUS ends
        // without submitting, and the rest submit. True marks the action as consumed; unknown ids
        // return false so the default handling runs.
        boolean retval = true;
        
        switch (actionId)
        {
            case EditorInfo.IME_ACTION_GO:
                    {
                        EndTextEntry(true);
                        SoftKeyboardIMM(IDF_IMM_Hide);
                        dismiss();
                    }
                break;
            case EditorInfo.IME_ACTION_SEARCH:
                    {
                        EndTextEntry(true);
                        SoftKeyboardIMM(IDF_IMM_Hide);
                        dismiss();
                    }
                break;
            case EditorInfo.IME_ACTION_NEXT:
                    {
                        // Moves focus by flow tag: the focused control's tag plus one is looked
                        // up, and if no control has it, focus wraps to the first list entry.
                        // Example: with tags 0, 1 and 2, focus on tag 1 moves to tag 2, and focus
                        // on tag 2 looks for 3, finds none and goes to the first control.
                        Iterator it = null;
                        int nextFlowTag = -1;
                        boolean focusMoved = false;
                        
                        for (it = mControlList.iterator(); it.hasNext();)
                        {
                            TextEntryControl te = (TextEntryControl) it.next();
                            if (te.control != null)
                            {
                                if (nextFlowTag == -1 && te.control.hasFocus()) //nextFlowTag becomes the flow tag of the next control.
                                {
                                    nextFlowTag = te.m_FlowTag+1;
                                }
                            }
                        }
                        // The next flow tag may stand anywhere in the list, before the focused
                        // control too.
                        for (it = mControlList.iterator(); it.hasNext() && focusMoved == false;)
                        {
                            TextEntryControl te = (TextEntryControl) it.next();
                            if (te.control != null)
                            {
                                if (nextFlowTag == te.m_FlowTag)
                                {
                                    te.control.requestFocus();
                                    focusMoved = true;
                                }
                            }
                        }
                        //no control with the next flow tag, so cycle to the first one.
                        if (focusMoved == false)
                        {
                            // An empty list, as when no editbox descriptor matched a box, leaves
                            // focus where it is.
                            if (mControlList.size() > 0)
                            {
                                TextEntryControl first = (TextEntryControl) mControlList.get(0);
                                if (first.control != null)
                                    first.control.requestFocus();  //cycle to front
                            }
                        }
                    }
                break;
            case EditorInfo.IME_ACTION_SEND:
                    {
                        EndTextEntry(true);
                        SoftKeyboardIMM(IDF_IMM_Hide);
                        dismiss();
                    }
                break;
            case EditorInfo.IME_ACTION_DONE:
                    {
                        
                        EndTextEntry(true);
                        SoftKeyboardIMM(IDF_IMM_Hide);
                        dismiss();
                    }
                break;
            case EditorInfo.IME_ACTION_PREVIOUS:
                    {
                        // Previous cancels: the text is not submitted.
                        EndTextEntry(false);
                        SoftKeyboardIMM(IDF_IMM_Hide);
                        dismiss();
                    }
                break;
            case EditorInfo.IME_ACTION_UNSPECIFIED:
                {
                    EndTextEntry(true);
                    SoftKeyboardIMM(IDF_IMM_Hide);
                    dismiss();
                }
                break;
            // Unknown action ids fall through to the default editor handling.
            default:
                retval = false;
                break;
        }
        
        return retval;
    }
    
    
    //---------------------------------------------------------------------------------------------
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
    {
    }
    
    //---------------------------------------------------------------------------------------------
    public void displayViewInfo(View v, String tag)
    {
        // Logs a view's frame, its translation-adjusted position, its window and screen locations,
        // the visible display frame, its global visible rect, its focused rect and its drawing
        // rect, all at verbose level.
        if (v == null)
        {
            Log.v(tag, "View is null");
            return;
        }
        
        Log.v(tag, String.format("onLayoutChange() view:%s l:%d t:%d r:%d b:%d", v.toString(),
                                 v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
        Log.v(tag, String.format("onLayoutChange() gx:%f gy:%f", v.getX(), v.getY()));
        
        int[] winloc = new int[2];
        v.getLocationInWindow(winloc);
        int[] scrloc = new int[2];
        v.getLocationOnScreen(scrloc);
        Log.v(tag, String.format("onLayoutChange() windowloc %d %d", winloc[0], winloc[1]));
        Log.v(tag, String.format("onLayoutChange() screenloc %d %d", scrloc[0], scrloc[1]));
        
        Rect r = new Rect();
        v.getWindowVisibleDisplayFrame(r);
        Log.v(tag, String.format("onLayoutChange() rect(L,T,R,B) %d %d %d %d", r.left, r.top, r.right, r.bottom));
        
        Rect vr = new Rect();
        v.getGlobalVisibleRect(vr);
        Log.v(tag, String.format("onLayoutChange() visrect(L,T,R,B) %d %d %d %d", vr.left, vr.top, vr.right, vr.bottom));
        vr.bottom = r.bottom;
        
        v.getFocusedRect(r);
        Log.v(tag, String.format("onLayoutChange() focrect(L,T,R,B) %d %d %d %d", r.left, r.top, r.right, r.bottom));
        
        v.getDrawingRect(r);
        Log.v(tag, String.format("onLayoutChange() drawrect(L,T,R,B) %d %d %d %d", r.left, r.top, r.right, r.bottom));
    }
    
    //---------------------------------------------------------------------------------------------
    protected ImeEditText getEditBox(int idx, View v)
    {
        // Maps 0 to 4 onto the username, password, second password, email and common boxes; any
        // other index gives null. A null view falls back to getView, and if that is null too the
        // result is null.
        ImeEditText tc = null;
        
        if (v == null)
            v = getView();
        
        if (v != null)
        {
            switch (idx)
            {
                case 0:
                    tc = (ImeEditText)       v.findViewById(R.id.textEditUsername);
                    break;
                case 1:
                    tc = (ImeEditText)       v.findViewById(R.id.textEditPassword);
                    break;
                case 2:
                    tc = (ImeEditText)       v.findViewById(R.id.textEditPassword2);
                    break;
                case 3:
                    tc = (ImeEditText)       v.findViewById(R.id.textEditEmail);
                    break;
                case 4:
                    tc = (ImeEditText)       v.findViewById(R.id.textEditCommon);
                    break;
                default:
                    break;
            }
        }
        return tc;
    }

    //---------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyIme(int keyCode, KeyEvent event)
    {
        // Back from the keyboard cancels: the text is not submitted, the keyboard hides and the
        // dialog closes. Returning true stops further handling of the key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            EndTextEntry(false);
            SoftKeyboardIMM(IDF_IMM_Hide);
            dismiss();
            return true;
        }
        return false;
    }
    
    //---------------------------------------------------------------------------------------------
    public boolean onTouch(View v, MotionEvent event)
    {
        // Handles touches on the dialog's root view. In TET_Mber a press asks the host whether
        // that point should hide the dialog; if not, the press is forwarded as finger 0 and kept.
        // Any other press cancels entry and dismisses.
        int action = event.getAction();
        
        PlaydekActivity pfr = (PlaydekActivity)  mListener;
        
        // An outside event cancels entry and dismisses, then falls past the checks below and
        // returns false.
        if (action == MotionEvent.ACTION_OUTSIDE)
        {
            EndTextEntry(false);
            SoftKeyboardIMM(IDF_IMM_Hide);
            dismiss();
        }
        // Releases and moves are forwarded as finger 0 in view coordinates.
        if (action == MotionEvent.ACTION_UP)
        {
            float x = event.getX();
            float y = event.getY();
            
            if (pfr != null)
                pfr.nativeNotifyFingerReleased(0, x, y);
        }
        else if (action == MotionEvent.ACTION_MOVE)
        {
            float x = event.getX();
            float y = event.getY();
            
            if (pfr != null)
                pfr.nativeNotifyFingerMoved(0, x, y);
        }
        else if (action == MotionEvent.ACTION_DOWN)
        {
            float x = event.getX();
            float y = event.getY();

            // Defaults to dismissing; only TET_Mber with an attached host can keep the dialog
            // open.
            boolean dismisscontrol = true;
            
            if (mParam1 == TET_Mber)
            {
                //-- dismiss if outside of what we really care those being the dialog text entry box.
                
                if (pfr != null)
                {
                    // The host decides from the press point whether the dialog should hide.
                    if (pfr.nativeInputGetShouldHide(x, y) == false)
                        dismisscontrol = false;
                }
            }
            
            if (pfr != null)
            {
                // Only a kept press reaches the host; a dismissing press is not forwarded.
                if (dismisscontrol == false)
                    pfr.nativeNotifyFingerPressed(0, x, y);
            }

            
            if (dismisscontrol == true)
            {
                EndTextEntry(false);
                SoftKeyboardIMM(IDF_IMM_Hide);
                dismiss();
                return true;
            }
            // A kept press takes the gesture, so its moves and release come here too.
            return true;
        }
        return false;
    }
    
    //---------------------------------------------------------------------------------------------

    public boolean touchesControl(float x, float y, MotionEvent me)
    {
        // Hit-tests (x, y) against the mode's boxes, using hit rects in parent coordinates.
        // TET_Mber and TET_Node test the username box, and TET_Normal tests the common box and
        // then a visible backdrop. TET_Login tests each visible box 0 to 3.
        Rect r = new Rect();
        View v = getView();
        
        boolean hittest = false;
        
        if ((mParam1 == TET_Mber) || (mParam1 == TET_Node))
        {
            ImeEditText tc = getEditBox(0, v);
            
            tc.getHitRect(r);
            if (r.contains ((int) x, (int) y) == true)
                hittest = true;
        }
        else if (mParam1 == TET_Normal)
        {
            ImeEditText tc = getEditBox(4, v);
            
            tc.getHitRect(r);
            if (r.contains ((int) x, (int) y) == true)
            {
                return true;
            }
            
            ImageView i0 = (ImageView)     v.findViewById(R.id.imageViewBackdrop);
            {
                if (i0 != null)
                {
                    if (i0.getVisibility() == View.VISIBLE)
                    {
                        i0.getHitRect(r);
                        if (r.contains ((int) x, (int) y) == true)
                        {
                            return true;
                        }
                    }
                }
            }
        }
        else if (mParam1 == TET_Login)
        {
            for (int i=0;i < 4;i++)
            {
                ImeEditText tc = getEditBox(i, v);
                if (tc != null)
                {
                    if (tc.getVisibility() == View.VISIBLE)
                    {
                        tc.getHitRect(r);
                        if (r.contains ((int) x, (int) y) == true)
                        {
                            // The event is handed straight to the hit box's own touch handling
                            // before reporting the hit.
                            tc.onTouchEvent(me);  //takeover
                            return true;
                        }

                    }
                }
            }
        }

        
        return hittest;
    }

}
